/*
 * Adds a hidden, full-width view at the top of the activity's decor view, as tall as
 * Util.getStatusHeightIfNeed reports. Callers enable it and set its background color to tint the
 * status bar area.
 */
package net.quatenex.zerobook.common.component.statusbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.quatenex.zerobook.common.util.Util;

/**
 * 状态栏透明(FLAG_TRANSLUCENT_STATUS)时，在状态栏下方铺一层有色的view作为状态栏颜色
 */
public class SystemStatusManager {
    private final View statusBarTintView;

    public SystemStatusManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Util.getStatusHeightIfNeed(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        // Added after the existing content, so it draws above it.
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // A hidden view keeps its background, so the color can be set before or after enabling.
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }
}
