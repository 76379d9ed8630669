/*
 * Styles an activity's status bar on KitKat and later, and does nothing on older releases.
 * setStatusBarTransparent makes the bar translucent and then tries to set the text color. If that
 * fails and needForegroundColor is set, it adds a tint instead, and with resettingTag it also
 * applies AndroidBug5497Workaround.
 */
package net.quatenex.zerobook.common.component.statusbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

public class StatusManager {

    /**
     * 设置状态栏透明
     */
    @SuppressLint("InlinedApi")
    public static void setStatusBarTransparent(Activity activity, boolean needForegroundColor, boolean resettingTag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 设置状态栏字体颜色
            if (!StatusForegroundColor.setForegroundColor(activity.getWindow(), needForegroundColor)) {
                //不支持改变状态栏字体颜色，所以用状态栏颜色替代
                if (needForegroundColor) {
                    SystemStatusManager tintManager = new SystemStatusManager(activity);
                    tintManager.setStatusBarTintEnabled(true);
                    // This is an ARGB color with alpha 0x55 over black, which gives a partly
                    // transparent dark tint.
                    tintManager.setStatusBarTintColor(0x55000000);
                }
            }
            if (resettingTag) {
                AndroidBug5497Workaround.assistActivity(activity);
            }
        }
    }

    /**
     * 设置状态栏字体颜色
     */
    public static void setStatusBarFontColor(Activity activity, boolean darkFont) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result of setForegroundColor is ignored here, so devices that can't change the
            // text color get no fallback tint.
            StatusForegroundColor.setForegroundColor(activity.getWindow(), darkFont);
        }
    }


}
