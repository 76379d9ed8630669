/*
 * Base dialog that applies a shared style, disables dismissal by touching outside and sizes its
 * window to wrap its content, shifted by -50 on y. Subclasses supply post and must call
 * super.onCreate so these window settings apply.
 */
package net.quatenex.zerobook.common.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import net.quatenex.zerobook_android_lib.R;

public abstract class BoxView extends Dialog {

    public BoxView(Context context) {
        super(context, R.style.Zbdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // x and y are offsets from the position the window's gravity gives it.
        lp.x = 0;// 新位置X坐标
        lp.y = -50; // 新位置Y坐标
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    public abstract void post(Runnable r);
}
