/*
 * A RecyclerView that declines to intercept a gesture which has turned horizontal, so inner views
 * keep such drags. All other gestures use RecyclerView's normal interception. It uses the same
 * horizontal test as HRecyclerView: dx beyond the touch slop and greater than dy, measured from
 * the ACTION_DOWN point.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * @description: 垂直滑动的RecyclerView
 */

public class VRecyclerView extends RecyclerView {

    public VRecyclerView(Context context) {
        this(context, null);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Read from ViewConfiguration, so it varies with screen density.
     */
    private final int mTouchSlop;

    private float startX;
    private float startY;

    //横向滑动时不拦截事件，交给子View处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // Example with a slop of 16 px: a move of dx=30, dy=5 returns false here and the
                // child keeps the drag. dx=10, dy=2 or dx=30, dy=40 goes to RecyclerView, which
                // may take the gesture as a vertical scroll.
                if (dx > mTouchSlop && dx > dy) {
                    //横向滑动时不拦截
                    return false;
                }
                break;
        }
        // DOWN, slow or vertical moves and every other action reach the superclass, which keeps
        // its own tracking up to date.
        return super.onInterceptTouchEvent(event);
    }
}
