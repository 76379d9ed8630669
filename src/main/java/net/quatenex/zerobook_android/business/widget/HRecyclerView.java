/*
 * A RecyclerView that keeps horizontal drags for itself and hands other gestures to an outer
 * ViewGroup supplied through setParentRecycler. It does this by toggling the parent's
 * requestDisallowInterceptTouchEvent inside dispatchTouchEvent, and then passes every event on
 * unchanged. The start point recorded on ACTION_DOWN is the only state shared between events.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 子Rv滑动分发的逻辑思路是（以横向滑动的子RV为例）：
 * 1.1 当手指按下时记录下此刻的位置（x0,y0），并让父布局不拦截事件。
 * <p>
 * 1.2 当手指开始滑动，判断x,y方向上滑动的距离d1,d2，如果d1>mTouchSlop&&d1>d2，表明横向滑动，父布局继续不拦截，由子Rv自己滑动；
 * 反之允许父布局拦截，由父布局处理纵向滑动。本质上控制横向滑动还是纵向滑动，都是通过父布局的requestDisallowInterceptTouchEvent()来控制的。
 */
public class HRecyclerView extends RecyclerView {
    private static final String TAG = "HRecyclerView";

    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slop is read once per view and scaled for the device's density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private final int mTouchSlop;
    //期望父布局得到触碰事件的控件View
    private ViewGroup parent;

    /**
     * With no parent set, every branch skips its request and the view handles touches as a plain
     * RecyclerView.
     */
    public void setParentRecycler(ViewGroup parent) {
        this.parent = parent;
    }

    private float startX;
    private float startY;

    //根据滑动方向决定是否允许父布局拦截事件：横向滑动时禁止父布局拦截，其余情况允许
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            //按下时先禁止父布局拦截，并记录起点
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                startX = e.getX();
                startY = e.getY();
                break;
            //滑动时根据方向决定父布局是否可以拦截
            case MotionEvent.ACTION_MOVE:
                float x = e.getX();
                float y = e.getY();
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // Distances are measured from the ACTION_DOWN point, not from the previous move,
                // so the decision can flip during one gesture. Example with a slop of 16 px:
                // dx=40, dy=10 keeps the parent out; dx=40, dy=50 or dx=10, dy=2 lets it
                // intercept.
                if (dx > mTouchSlop && dx > dy) {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                } else {
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            // getAction() is compared without masking, so secondary-pointer actions fall through
            // to the default case.
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        // The flag changes only affect what the parent may intercept; this view still processes
        // every event itself.
        return super.dispatchTouchEvent(e);
    }
}
