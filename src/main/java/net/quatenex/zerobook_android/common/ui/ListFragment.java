/*
 * Generic paged list screen. A SmartRefreshLayout wraps a RecyclerView with a vertical
 * LinearLayoutManager; pull-to-refresh asks the presenter for page 1 and load-more asks for the
 * next page. Results come back through setData or setError, which stop the refresh animations,
 * feed the ListAdapter and turn off load-more on the last page or on empty or failed results.
 * currentPage and totalPages are shared between the listener and these callbacks. The adapter and
 * padding must be set before initView for the empty-view listener and padding to apply, and a
 * RequestUtil request id decides when a resumed or reshown fragment loads again.
 */
package net.quatenex.zerobook_android.common.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.RequestUtil;

public class ListFragment<T> extends BaseLazyFragment implements ListContract.View {
    private static final String TAG = "ListFragment";

    private SmartRefreshLayout refreshView;

    private SpecialView mEmptyView;

    public ListAdapter<T> mAdapter;

    public ListPresenter mPresenter;

    private RecyclerView recyclerView;

    /**
     * Stays -1 until initView stores the newest id from RequestUtil; the reload checks below are
     * skipped while it is -1.
     */
    private long mRequestId = -1L;

    /**
     * 1-based page index; onRefresh resets it to 1 and each setData overwrites it.
     */
    public int currentPage;

    public int totalPages;

    private String emptyRemind;

    /**
     * Padding stored by setPadding and applied to the RecyclerView in initView, so it must be set
     * before the view is created.
     */
    int left, top, right, bottom;


    private SpecialView.SpecialViewListener specialViewListener = new SpecialView.SpecialViewListener() {

        @Override
        public void onOperatorBtnClicked() {
            // The empty view's button sends a logged-out user to login; otherwise it resets the
            // adapter to its empty state and starts a refresh, which reloads page 1.
            if (!LoginUtil.isLogin()) {
                PageUtil.startLogin(getContext(), false);
            } else {
                if (TextUtils.isEmpty(emptyRemind)){
                    mAdapter.showEmpty(true);
                } else {
                    mAdapter.showEmpty(emptyRemind, true);
                }
                refreshView.autoRefresh();
            }
        }

    };

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }


    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        // 刷新监听
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: on page 3 of 3 both animations stop and load-more is disabled; on page
                // 2 of 3 the page advances to 3 and the presenter is asked for it.
                if (currentPage == totalPages) {
                    refreshView.finishRefresh();
                    refreshView.finishLoadMore();
                    refreshView.setEnableLoadMore(false);
            } else {
                if (mPresenter != null) {
                    currentPage = currentPage + 1;
                    mPresenter.getData(currentPage);
                } else {
                    Log.e(TAG, "ListPresenter is null");
                }
            }
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Setting both counters to 1 makes onLoadMore stop rather than request more pages
            // until setData reports the real page count.
            currentPage = 1;
            totalPages = 1;
            if (mAdapter != null) {
                // Hides the footer left over from the previous last page before reloading.
                mAdapter.showNoMoreData(false);
            } else {
                Log.e(TAG, "adapter is null");
            }
            if (mPresenter != null) {
                mPresenter.getData(currentPage);
            } else {
                Log.e(TAG, "ListPresenter is null");
            }
            // Load-more is re-enabled because setData and setError turn it off at the last page
            // and on errors.
            refreshView.setEnableLoadMore(true);
        }
    };

    /**
     * Whether the adapter's footer is shown once the last page arrives; set through
     * setShowNoMoreData.
     */
    private boolean showNoMoreData;


    @Override
    protected int getLayoutId() {
        return R.layout.zb_fragment_common_list;
    }

    @Override
    protected void initView() {
        super.initView();
        refreshView = mRootView.findViewById(R.id.common_refresh);
        recyclerView = mRootView.findViewById(R.id.common_list_rv);
        recyclerView.setPadding(left,top,right,bottom);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty view and its button listener are wired only when an adapter was set before
        // this point; setAdapter called later attaches the adapter without them.
        if (mAdapter != null) {
            recyclerView.setAdapter(mAdapter);

            // 设置 EmptyView 的监听
            mEmptyView = new SpecialView(getContext());
            mEmptyView.setSpecialViewListener(specialViewListener);
            mAdapter.setEmptyView(mEmptyView);
        }

        refreshView.setOnRefreshLoadMoreListener(refreshListener);

        // Stores the current request id so that onResume and onHiddenChanged can later tell
        // whether data must be loaded again.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // When RequestUtil accepts the stored id, it is replaced with the newest one and
            // mIsDataLoaded is cleared before super.onHiddenChanged runs, so the base class sees
            // the data as not loaded.
            if (mRequestId != -1L && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            }
        }

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check on resume, followed by lazyLoadDataIfPrepared to start loading again.
        if (mRequestId != -1L && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }
    @Override
    protected void lazyLoadData() {
        // Loading goes through the refresh layout, whose refresh calls onRefresh and so requests
        // page 1.
        refreshView.autoRefresh();
    }

    public void setPresenter(ListPresenter presenter) {
        this.mPresenter = presenter;
    }

    public void setAdapter(ListAdapter<T> mAdapter) {
        this.mAdapter = mAdapter;
        if (recyclerView != null){
            recyclerView.setAdapter(mAdapter);
        } else {
            Log.e(TAG, "recyclerView is null");
        }
    }

    public void setEmpty(String emptyRemind){
        this.emptyRemind = emptyRemind;
    }

    @Override
    public void setData(int pageIndex, int pageCount, List mList) {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        // The page index and count from the result override the values set by the listeners.
        currentPage = pageIndex;
        totalPages = pageCount;
        if (mAdapter != null) {
            // An empty page, first or later, also ends load-more; showEmptyView then clears the
            // list on page 1 or shows a toast on later pages.
            if (mList == null || mList.size() == 0) {
                refreshView.setEnableLoadMore(false);
                showEmptyView();
            } else {
                // Page 1 replaces the adapter contents, and later pages append.
                mAdapter.updata(mList, pageIndex == 1);
                // Example: pageIndex 3 with pageCount 3 is the last page, so load-more is disabled
                // and the footer follows showNoMoreData.
                if (pageIndex == pageCount) {
                    refreshView.setEnableLoadMore(false);
                    mAdapter.showNoMoreData(showNoMoreData);
                }
            }
        } else {
            Log.e(TAG, "adapter is null");
        }
    }

    @Override
    public void setError(String msg) {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        // Errors also stop load-more; a pull-to-refresh turns it back on.
        refreshView.setEnableLoadMore(false);
        if (mAdapter != null) {
            showEmptyView();
        } else {
            Log.e(TAG, "adapter is null");
        }
    }

    private void showEmptyView() {
        if (TextUtils.isEmpty(emptyRemind)){
            // currentPage 1 means a refresh, so the adapter clears its rows and shows the empty
            // view; a later page keeps its rows and gets a toast.
            mAdapter.showEmpty( currentPage == 1 ? true : false);
        } else {
            mAdapter.showEmpty(emptyRemind, ( currentPage == 1 ? true : false));
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setShowNoMoreData(boolean b){
        this.showNoMoreData = b;
    }

    /**
     * Only stores the values; initView applies them.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
