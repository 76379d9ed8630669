package net.quatenex.zerobook_android.business.ui.activity.notice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Lets a list row slide left to uncover the buttons laid out to its right (e.g. delete). A row is
 * dragged by its own scroll offset between 0 and the callback's horizontal range; on release it
 * snaps open when dragged past half the range, else closed. Touching any row closes the open one.
 */
public class ItemSlideHelper implements RecyclerView.OnItemTouchListener {

    /**
     * Supplies, per row, how far it may slide, and finds rows under a touch.
     */
    public interface Callback {
        int getHorizontalRange(RecyclerView.ViewHolder holder);

        RecyclerView.ViewHolder getChildViewHolder(View childView);

        View findTargetView(float x, float y);
    }

    private static final long ANIMATION_DURATION = 200;

    private final Callback mCallback;
    private final int mTouchSlop;

    private View mTargetView;
    private View mOpenView;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public ItemSlideHelper(Context context, Callback callback) {
        this.mCallback = callback;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int getRange(View view) {
        if (view == null) {
            return 0;
        }
        RecyclerView.ViewHolder holder = mCallback.getChildViewHolder(view);
        return holder == null ? 0 : mCallback.getHorizontalRange(holder);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mDragging = false;
                mTargetView = mCallback.findTargetView(x, y);
                // A touch on another row closes the open one and is swallowed.
                if (mOpenView != null && mOpenView != mTargetView) {
                    smoothScrollTo(mOpenView, 0);
                    mOpenView = null;
                    mTargetView = null;
                    return true;
                }
                // A tap on the open row outside its buttons closes it.
                if (mOpenView != null && mOpenView == mTargetView) {
                    int visibleRight = mOpenView.getRight() - mOpenView.getScrollX();
                    if (x < visibleRight) {
                        smoothScrollTo(mOpenView, 0);
                        mOpenView = null;
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTargetView == null || getRange(mTargetView) <= 0) {
                    return false;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    mLastX = x;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mDragging || mTargetView == null) {
            return;
        }
        int range = getRange(mTargetView);
        float x = e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = (int) (mTargetView.getScrollX() + (mLastX - x));
                mTargetView.scrollTo(Math.max(0, Math.min(range, scrollX)), 0);
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mTargetView.getScrollX() > range / 2) {
                    smoothScrollTo(mTargetView, range);
                    mOpenView = mTargetView;
                } else {
                    smoothScrollTo(mTargetView, 0);
                    if (mOpenView == mTargetView) {
                        mOpenView = null;
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void smoothScrollTo(final View view, int targetX) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        mAnimator = ValueAnimator.ofInt(view.getScrollX(), targetX);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }
}
