/*
 * Shows a confirm dialog saying that the named permission is off. Its OK button opens this app's
 * system settings page and closes the dialog.
 */
package net.quatenex.zerobook.common.util;

import android.content.Context;
import android.view.View;

import com.qw.soul.permission.SoulPermission;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;

public class ConfirmUtil {

    /**
     * 提示权限是否开启弹层
     */
    public static void showPermission(Context mContext, String permission) {
        final ConfirmView confirmView = new ConfirmView(mContext);
        // The permission name fills both placeholders, %1$s and %2$s, in the message.
        confirmView.setContentMsg(String.format("%1$s权限未开启，部分功能您将无法使用，请到设置中心-智人播客开启%2$s权限",
                permission, permission));
        confirmView.setOkBtnName("去设置");
        confirmView.setOkBtnColor(0xff3478f6);
        confirmView.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen opens before the dialog closes.
                SoulPermission.getInstance().goApplicationSettings();
                confirmView.dismiss();
            }
        });
        confirmView.show();
    }
}
