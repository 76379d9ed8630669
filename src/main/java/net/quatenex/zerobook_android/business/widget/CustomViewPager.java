/*
 * A ViewPager whose swipe paging can be disabled with setScrollable. When disabled, the pager
 * neither intercepts nor handles touches itself, but dispatch still reaches its children. Page
 * changes made from code are not affected, because only touch handling is overridden.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private static final String TAG = "CustomViewPager";


    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, which means normal ViewPager paging.
     */
    private boolean scrollable = true;

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the children, so the pager's own drag detection
        // never starts.
        return scrollable ? super.onInterceptTouchEvent(ev) : scrollable;
    }

    PointF downP = new PointF();
    PointF curP = new PointF();
    float oldx = 0;
    float first = 0;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, touches that reach the pager itself are reported as unhandled and pass
        // back up to its parent.
        return scrollable ? super.onTouchEvent(ev) : scrollable;
    }

}
