package net.quatenex.zerobook.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * View工具
 */
public class ViewUtil {

    /**
     * 触摸点(屏幕坐标)是否落在view的范围内
     */
    public static boolean inRangeOfView(View view, MotionEvent ev) {
        if (view == null || ev == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }
}
