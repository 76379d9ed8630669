// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ScrollingView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * A layout around one content view. Pulling the content down past the header's height and letting
 * go starts a refresh; pulling it up at its end (with load-more enabled and more data to come)
 * starts loading more. The header or footer stays shown until finishRefresh / finishLoadMore.
 * Headers and footers come from the default creators unless the layout holds its own.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_MS = 250;

    private enum State { IDLE, PULL_DOWN, PULL_UP, REFRESHING, LOADING }

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private State mState = State.IDLE;
    private float mSpinner;
    private ValueAnimator mAnimator;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mDisableContentWhenRefresh;
    private boolean mDisableContentWhenLoading;
    private boolean mFooterFollowWhenLoadFinished;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(false);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    // ---- children ----

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mHeader == null) {
                mHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mFooter == null) {
                mFooter = (RefreshFooter) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
                    mContent = child;
                    break;
                }
            }
        }
        // With no creator set, no header is made here and pulling down does nothing;
        // SmartRefreshLayout falls back to a built-in header, and likewise a footer, instead.
        if (mHeader == null && sHeaderCreator != null) {
            mHeader = sHeaderCreator.createRefreshHeader(getContext(), this);
        }
        if (mFooter == null && sFooterCreator != null) {
            mFooter = sFooterCreator.createRefreshFooter(getContext(), this);
            mFooter.setNoMoreData(mNoMoreData);
        }
        addEdgeView(mHeader == null ? null : mHeader.getView());
        addEdgeView(mFooter == null ? null : mFooter.getView());
    }

    private void addEdgeView(View view) {
        if (view == null || view.getParent() == this) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (isEdge(child)) {
                child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        int measuredHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            measuredHeight = height;
        } else {
            measuredHeight = contentHeight + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                measuredHeight = Math.min(measuredHeight, height);
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - h, left + w, top);
            } else if (mFooter != null && child == mFooter.getView()) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + w, top + lp.topMargin + h);
            }
        }
        moveSpinner(mSpinner);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    private boolean isEdge(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView());
    }

    private int headerHeight() {
        return mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mFooter == null ? 0 : mFooter.getView().getMeasuredHeight();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((mState == State.REFRESHING && mDisableContentWhenRefresh)
                || (mState == State.LOADING && mDisableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mState == State.IDLE && !mDragging) {
                    if (dy > mTouchSlop && canPullDown()) {
                        mDragging = true;
                        mState = State.PULL_DOWN;
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        mDragging = true;
                        mState = State.PULL_UP;
                    }
                    mLastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at a fixed half rate with no limit, while
                // SmartRefreshLayout damps the pull and caps it at a multiple of the header or
                // footer height.
                float spinner = (ev.getY() - mDownY) * DRAG_RATE;
                if (mState == State.PULL_DOWN) {
                    spinner = Math.max(0, spinner);
                    if (mHeader != null) {
                        mHeader.onPulling(headerHeight() == 0 ? 0 : spinner / headerHeight());
                    }
                } else {
                    spinner = Math.min(0, spinner);
                    if (mFooter != null) {
                        mFooter.onPulling(footerHeight() == 0 ? 0 : -spinner / footerHeight());
                    }
                }
                moveSpinner(spinner);
                mLastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mState == State.PULL_DOWN && headerHeight() > 0 && mSpinner >= headerHeight()
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh();
                } else if (mState == State.PULL_UP && footerHeight() > 0 && -mSpinner >= footerHeight()
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startLoadMore();
                } else {
                    mState = State.IDLE;
                    animateSpinner(0, null);
                }
                return true;
            default:
                return true;
        }
    }

    private boolean canPullDown() {
        return mEnableRefresh && mHeader != null && mContent != null && !scrollTarget().canScrollVertically(-1);
    }

    /**
     * Loading more starts only from a pull-up here; SmartRefreshLayout by default also starts it
     * on its own when the content is scrolled to its end.
     */
    private boolean canPullUp() {
        return mEnableLoadMore && !mNoMoreData && mFooter != null && mContent != null
                && !scrollTarget().canScrollVertically(1);
    }

    /** The content itself, or the first scrolling view inside it. */
    private View scrollTarget() {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(mContent);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view.getVisibility() == VISIBLE && (view instanceof ScrollingView || view instanceof AbsListView
                    || view instanceof ScrollView || view instanceof WebView)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return mContent;
    }

    // ---- spinner ----

    private void moveSpinner(float spinner) {
        // Every child moves by the same amount, header and footer included; SmartRefreshLayout
        // instead places each edge view according to that view's own spinner style.
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void animateSpinner(float to, final Runnable end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, to);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && end != null) {
                    end.run();
                }
            }
        });
        mAnimator.start();
    }

    private void startRefresh() {
        mState = State.REFRESHING;
        if (mHeader != null) {
            mHeader.onRefreshing();
        }
        animateSpinner(headerHeight(), null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mState = State.LOADING;
        if (mFooter != null) {
            mFooter.onLoading();
        }
        animateSpinner(-footerHeight(), null);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public SmartRefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    /**
     * Kept for the callers; here the footer says there is no more data when the end is pulled
     * up, and a pull-up then loads nothing.
     */
    @Override
    public SmartRefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        // In SmartRefreshLayout this flag keeps the footer shown under the content once no more
        // data is set; here it is only stored.
        mFooterFollowWhenLoadFinished = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mFooter != null) {
            mFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        return this;
    }

    /**
     * Starts a refresh as if pulled, once the layout is shown (so a listener set after this call
     * still hears it). Answers false when a refresh or load is already running.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != State.IDLE) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mState == State.IDLE) {
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        // The header springs back as soon as onFinish is called, while SmartRefreshLayout first
        // keeps it shown for the time its onFinish returns.
        if (mState == State.REFRESHING) {
            if (mHeader != null) {
                mHeader.onFinish(success);
            }
            mState = State.IDLE;
            animateSpinner(0, null);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == State.LOADING) {
            if (mFooter != null) {
                mFooter.onFinish(success);
            }
            mState = State.IDLE;
            animateSpinner(0, null);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        setNoMoreData(true);
        return finishLoadMore(true);
    }

    @Override
    public boolean isLoading() {
        return mState == State.LOADING;
    }
}
