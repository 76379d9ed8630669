package net.quatenex.zerobook_android.business.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

    public interface OnSoftInputChangedListener {
        /**
         * @param height the keyboard's height in pixels, 0 when it is hidden
         */
        void onSoftInputChanged(int height);
    }

    /**
     * Reports each change of the soft keyboard's height: the part of the window that the visible
     * frame leaves uncovered at the bottom, less what was uncovered at registration (a navigation
     * bar), so registration must happen while the keyboard is hidden.
     */
    public static void registerSoftInputChangedListener(Activity activity, final OnSoftInputChangedListener listener) {
        final View contentView = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        final int baseline = getSoftInputHeight(contentView);
        final int[] lastHeight = {0};
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = Math.max(getSoftInputHeight(contentView) - baseline, 0);
                if (height != lastHeight[0]) {
                    lastHeight[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    private static int getSoftInputHeight(View contentView) {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        int height = contentView.getRootView().getHeight() - frame.bottom;
        return Math.max(height, 0);
    }
}
