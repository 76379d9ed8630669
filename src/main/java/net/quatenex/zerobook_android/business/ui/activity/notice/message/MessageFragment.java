/*
 * Hosts the notice list: a SmartRefreshLayout drives pull-to-refresh and load-more,
 * MessagePresenter fetches pages, and the replies come back through the MessageContract.View
 * callbacks into MessageAdapter. currentPage and totalPages are shared between the refresh
 * listener and those callbacks and decide when load-more stops. A request id taken from
 * RequestUtil is checked on resume and when the fragment is shown again. When
 * RequestUtil.validateRequestId accepts it, a newer id is stored and the data is marked for
 * reloading.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.util.RequestUtil;

/**
 * 短信息
 */

public class MessageFragment extends BaseLazyFragment implements MessageContract.View, MessageAdapter.onItemClickListener {

    private static final String TAG = "MessageFragment";
    public int currentPage;
    public int totalPages;
    private SmartRefreshLayout refreshView;
    private RecyclerView recyclerView;
    private MessagePresenter presenter;
    private MessageAdapter mAdapter;
    /**
     * -1 means no id has been taken yet; initView sets it, and until then the reload checks in
     * onHiddenChanged and onResume are skipped.
     */
    private long mRequestId = -1;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return ((ViewGroup) mRootView);
    }

    @Override
    protected void initView() {
        refreshView = mRootView.findViewById(R.id.notice_refresh);
        recyclerView = mRootView.findViewById(R.id.m_notice_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter = new MessagePresenter(this);
        mAdapter = new MessageAdapter();
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        refreshView.setOnRefreshLoadMoreListener(refreshListener);
        // The id stored here is what the later resume and show checks pass to validateRequestId.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_common_notice_fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Marks the data as not loaded before calling super, so the base class sees the new state.
        if (!hidden && mRequestId != -1) {
            if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequestId != -1) {
            if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
                // Any special view still showing is hidden before the lazy reload so the list can
                // be seen.
                if (getSpecialView().isShowing()) {
                    getSpecialView().setVisibility(android.view.View.GONE);
                }
                lazyLoadDataIfPrepared();
            }
        }
    }

    @Override
    protected void lazyLoadData() {
        // Logged-out users get the not-logged-in view and no request; otherwise autoRefresh leads
        // into onRefresh below.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
            return;
        }
        refreshView.autoRefresh();
    }

    @Override
    public void setNoticeData(int currentPage, int totalPage, List noticeData) {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        this.currentPage = currentPage;
        this.totalPages = totalPage;
        if (mAdapter != null) {
            // An empty page, even a later one, clears the list down to the empty placeholder.
            if (noticeData == null || noticeData.size() == 0) {
                showEmptyView();
            } else {
                // Page 1 replaces the list and later pages append; when the page just received is
                // the last one, for example page 3 of 3, load-more is turned off and the footer
                // row appears.
                mAdapter.updata(noticeData, currentPage == 1);
                if (currentPage == totalPage) {
                    refreshView.setEnableLoadMore(false);
                    mAdapter.showNoMoreData(true);
                }
            }
        }
    }

    @Override
    public void setNoticeError(String e) {
        // Load-more is disabled after any error; the list is replaced by the empty view only while
        // on the first page.
        refreshView.setEnableLoadMore(false);
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        if (mAdapter != null && currentPage == 1) {
            showEmptyView();
        }
    }

    @Override
    public void setMassageNumber(int notice, int myTheme, int myFavorite) {
        // Counts are forwarded only while on the first page, and the host activity is cast to
        // NoticeActivity.
        if (currentPage == 1 && getActivity() != null) {
            ((NoticeActivity) getActivity()).setMassageNumber(notice, myTheme, myFavorite);
        }
    }

    private void showEmptyView() {
        mAdapter.showEmpty("暂无通知");
    }

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            // At the last page no request is made; otherwise currentPage is advanced before the
            // request, and setNoticeData later overwrites it with the page the server reports.
            if (currentPage == totalPages) {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                refreshView.setEnableLoadMore(false);
            } else {
                if (presenter != null) {
                    currentPage++;
                    presenter.getNoticeData(currentPage);
                }
            }

        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            // A refresh restarts from page 1, hides the footer and re-enables load-more, which
            // setNoticeData turns off again once the last page arrives.
            currentPage = 1;
            totalPages = 1;
            if (mAdapter != null) {
                mAdapter.showNoMoreData(false);
            }
            if (presenter != null) {
                presenter.getNoticeData(currentPage);
            }
            refreshView.setEnableLoadMore(true);
        }
    };

    @Override
    public void onDeteleClick(int currentCount) {
        if (getActivity() != null) {
            ((NoticeActivity) getActivity()).minusMassageNumber();
        }
    }

    /**
     * Lets the host reload the list through the same onRefresh path.
     */
    public void refreshData() {
        refreshView.autoRefresh();
    }

}
