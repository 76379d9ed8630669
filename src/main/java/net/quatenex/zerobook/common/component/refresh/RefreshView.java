/*
 * Adds, around the content view supplied by VertivalContentView's ContentAdapter, a top loading
 * spinner, pull-to-refresh, load-more at the bottom and a full-size overlay for status pages.
 * Pull-to-refresh is driven by touch: onInterceptTouchEvent takes a downward drag when canPullDown
 * allows it, and onTouchEvent moves the content by half the drag and starts the refresh past the
 * header height. Load-more is driven by scroll changes in the view tree, which call
 * checkVerticalLoad. Three flags, verticalRefreshing, verticalLoadRequested and
 * verticalLoadFinished, link the two features. Callers end each cycle with stopLoading,
 * stopVerticalLoad or failVerticalLoad.
 */
package net.quatenex.zerobook.common.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.refresh.component.HorizonView;
import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.ContentAdapter;
import net.quatenex.zerobook.common.util.Util;

/**
 * 刷新组件：包住一个ListView、WebView、RecyclerView或CoordinatorLayout，提供
 * 页面加载圈(startLoading/stopLoading)、下拉刷新、滑到底部加载更多，以及盖在内容上的状态页(showSpecialViewResource)。
 * 下拉刷新和加载更多是否出现、出现后做什么，都由RefreshViewEvent决定。
 */
public class RefreshView extends VertivalContentView {

    /**
     * When null, both pull-to-refresh and load-more stay off.
     */
    private RefreshViewEvent refreshViewEvent;

    private HorizonView loadingView;
    private boolean loading;

    private VerticalView verticalView;
    private View specialView;

    /**
     * The system's minimum finger travel, in pixels, before a move counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * The current downward shift of the content, in pixels; it is compared with the header height
     * on release.
     */
    private int pullOffset;
    /**
     * True from a completed pull until stopLoading; while set, no new pull or load-more starts.
     */
    private boolean verticalRefreshing;

    /**
     * Set when the bottom was reached and load-more was asked for; cleared once the bottom is
     * out of sight again (for example after rows were appended), so each arrival asks once.
     */
    private boolean verticalLoadRequested;
    /**
     * Set by stopVerticalLoad and cleared only when a new pull-to-refresh starts.
     */
    private boolean verticalLoadFinished;
    /**
     * Keeps the load row from being added to the adapter more than once.
     */
    private boolean loadViewAdded;

    /**
     * Any scroll anywhere in this window's view tree re-checks whether the bottom has been
     * reached.
     */
    private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            checkVerticalLoad();
        }
    };

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshViewEvent(RefreshViewEvent refreshViewEvent) {
        this.refreshViewEvent = refreshViewEvent;
    }

    // ---------------------------------------------------------------- 页面加载圈

    /**
     * 在顶部居中显示加载圈
     */
    public void startLoading() {
        if (loadingView == null) {
            loadingView = new HorizonView(getContext());
            // This relies on HorizonView having set RelativeLayout params on itself; with none, lp
            // would be null.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            lp.topMargin = Util.dip2px(getContext(), 10);
            addView(loadingView, lp);
        }
        // Brought to front on each start so it stays above content or a status page added since.
        loadingView.bringToFront();
        loadingView.start();
        loading = true;
    }

    /**
     * 停止加载圈，同时结束正在进行的下拉刷新
     */
    public void stopLoading() {
        loading = false;
        if (loadingView != null) {
            loadingView.stop();
        }
        // stopLoading also ends a pull-to-refresh: the header collapses and the event is told, but
        // only if a refresh was actually running.
        if (verticalRefreshing) {
            verticalRefreshing = false;
            resetPull();
            if (refreshViewEvent != null) {
                refreshViewEvent.stopVerticalRefresh();
            }
        }
    }

    /**
     * 加载圈在转或下拉刷新未结束时为true
     */
    public boolean isLoading() {
        return loading || verticalRefreshing;
    }

    // ---------------------------------------------------------------- 状态页

    /**
     * 用布局layoutId盖住内容(先移除已有的)；布局根view实现SpecialViewDataDelegate时把data交给它
     */
    public void showSpecialViewResource(int layoutId, Object data) {
        removeSpecialView();
        // Inflating with attachToRoot false keeps this RelativeLayout's layout params on the root,
        // while addView below replaces them with full-size ones.
        specialView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (specialView instanceof SpecialViewDataDelegate) {
            ((SpecialViewDataDelegate) specialView).setSpecialViewData(data);
        }
        addView(specialView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The spinner is kept above the new status page, so loading stays visible over it.
        if (loadingView != null) {
            loadingView.bringToFront();
        }
    }

    public void removeSpecialView() {
        if (specialView != null) {
            removeView(specialView);
            specialView = null;
        }
    }

    // ---------------------------------------------------------------- 加载更多

    /**
     * 底部行显示"正在加载"
     */
    public void startVerticalLoad() {
        ensureVerticalView().getVerticalLoadView().showLoading();
    }

    /**
     * 没有更多数据，不再请求加载更多；onlyOnePage为true(只有一页)时不显示提示
     */
    public void stopVerticalLoad(boolean onlyOnePage) {
        // Only a new pull-to-refresh clears this flag; until then checkVerticalLoad no longer asks
        // for more.
        verticalLoadFinished = true;
        ensureVerticalView().getVerticalLoadView().showNoMore(onlyOnePage);
        if (refreshViewEvent != null) {
            refreshViewEvent.stopVerticalLoad();
        }
    }

    /**
     * 加载失败；再次滑到底部时重新请求
     */
    public void failVerticalLoad() {
        // Unlike stopVerticalLoad, nothing is marked finished, so once the bottom leaves sight and
        // is reached again, checkVerticalLoad asks once more.
        ensureVerticalView().getVerticalLoadView().showFail();
        if (refreshViewEvent != null) {
            refreshViewEvent.stopVerticalLoad();
        }
    }

    private void checkVerticalLoad() {
        if (refreshViewEvent == null || !refreshViewEvent.showVerticalLoad()) {
            return;
        }
        ContentAdapter adapter = getContentAdapter();
        if (adapter == null) {
            return;
        }
        VerticalView vertical = ensureVerticalView();
        // The adapter decides where the load row goes; the flag is set only if it actually got a
        // parent, so a failed add is retried on the next scroll.
        if (!loadViewAdded && vertical.getVerticalLoadView().getParent() == null) {
            adapter.addVerticalLoadView(vertical.getVerticalLoadView());
            loadViewAdded = vertical.getVerticalLoadView().getParent() != null;
        }
        if (adapter.hasScrolledBottom(vertical, this)) {
            // At most one request per arrival at the bottom, and none after the end was reported
            // or during a refresh.
            if (!verticalLoadRequested && !verticalLoadFinished && !verticalRefreshing) {
                verticalLoadRequested = true;
                refreshViewEvent.startVerticalLoad();
            }
        } else if (verticalLoadRequested) {
            verticalLoadRequested = false;
            if (!verticalLoadFinished) {
                vertical.getVerticalLoadView().showIdle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The scroll listener is registered only while attached, matching its removal on detach.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        super.onDetachedFromWindow();
    }

    // ---------------------------------------------------------------- 下拉刷新

    private VerticalView ensureVerticalView() {
        // Created on first use by either feature, so the header and the load row always belong to
        // the same VerticalView.
        if (verticalView == null) {
            verticalView = new VerticalView(getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, verticalView.getHeaderHeight());
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(verticalView, lp);
        }
        return verticalView;
    }

    private boolean canPullDown() {
        if (refreshViewEvent == null || verticalRefreshing) {
            return false;
        }
        // A true canForgiveVerticalRefresh turns pulling off even when showVerticalRefresh is
        // true.
        if (!refreshViewEvent.showVerticalRefresh() || refreshViewEvent.canForgiveVerticalRefresh()) {
            return false;
        }
        ContentAdapter adapter = getContentAdapter();
        // A pull starts only when the content is scrolled to its top.
        return adapter != null && adapter.getScrollY() <= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with a slop of 16 px, a 10 px downward move is left to the child,
                // while 20 px at the top starts a drag.
                if (!dragging && ev.getY() - downY > touchSlop && canPullDown()) {
                    dragging = true;
                    // Resetting the anchor to this point makes the pull offset start from 0
                    // instead of jumping by the slop.
                    downY = ev.getY();
                    ensureVerticalView().bringToFront();
                }
                break;
            default:
                break;
        }
        // Once dragging is true, the rest of the gesture comes to onTouchEvent instead of the
        // child.
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the pull feels heavier than a scroll.
                setPullOffset((int) Math.max(0, (ev.getY() - downY) / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 60 px header, the finger must travel at least 120 px (offset 60) for the
                // release to start a refresh; less snaps back.
                if (pullOffset >= ensureVerticalView().getHeaderHeight()) {
                    startVerticalRefresh();
                } else {
                    resetPull();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startVerticalRefresh() {
        verticalRefreshing = true;
        // A refresh reloads from the start, so "no more" and any pending request are cleared and
        // the load row returns to idle.
        verticalLoadFinished = false;
        verticalLoadRequested = false;
        VerticalView vertical = ensureVerticalView();
        vertical.getVerticalLoadView().showIdle();
        // The content stays shifted by exactly the header height while refreshing, until
        // stopLoading resets it.
        setContentOffset(vertical.getHeaderHeight());
        vertical.showRefreshing();
        refreshViewEvent.startVerticalRefresh();
    }

    private void setPullOffset(int offset) {
        pullOffset = offset;
        setContentOffset(offset);
        ensureVerticalView().setPullOffset(offset);
    }

    private void resetPull() {
        setPullOffset(0);
    }

    private void setContentOffset(int offset) {
        ContentAdapter adapter = getContentAdapter();
        if (adapter != null) {
            // Translation only moves the drawing, so the content's own scroll position and layout
            // are untouched.
            adapter.getView().setTranslationY(offset);
        }
    }
}
