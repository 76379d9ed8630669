/*
 * Toggles the light-status-bar system UI flag on the window's decor view, which turns the status
 * bar icons and text dark.
 */
package net.quatenex.zerobook.common.component.statusbar;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏文字颜色
 */
public class StatusForegroundColor {

    /**
     * dark为true时状态栏文字用深色，否则浅色。系统支持(API 23起)时返回true，否则不做改变返回false
     */
    public static boolean setForegroundColor(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decorView = window.getDecorView();
        // Existing flags are read and only that one bit is changed, so other system UI flags on
        // the decor view are kept.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        return true;
    }
}
