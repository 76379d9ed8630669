/*
 * A FrameLayout whose touch handling can be switched off with setScrollable. While the flag is
 * false, every touch event is reported as handled at the dispatch step and is never passed to
 * children. While it is true, both dispatch and interception behave exactly as in FrameLayout.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CustomFrameLayout extends FrameLayout {
    private static final String TAG = "CustomFrameLayout";


    public CustomFrameLayout(@NonNull Context context) {
        super(context);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts true, so the layout behaves as a plain FrameLayout until setScrollable(false) is
     * called.
     */
    private boolean scrollable = true;

    //不可滚动时消费掉事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On the false branch !scrollable evaluates to true, so the whole gesture, ACTION_DOWN
        // included, is claimed here and no child sees it.
        return scrollable ? super.dispatchTouchEvent(ev) : !scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled this also returns true, so interception claims any event that does reach
        // this step.
        return scrollable?super.onInterceptTouchEvent(ev):!scrollable;
    }

    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }
}
