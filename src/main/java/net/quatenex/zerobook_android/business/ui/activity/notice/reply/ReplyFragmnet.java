/*
 * Lazily loaded fragment that lists the signed-in user's reply and like notices, with
 * pull-to-refresh and load-more. A refresh resets paging to page 1; each load-more requests the
 * next page until currentPage equals totalPages. ReplyPresenter answers through setMassageNumber
 * and setReplyData, or through setReplyError, and these update the adapter and the refresh
 * indicators. mRequestId is checked against RequestUtil on resume and when the fragment is shown
 * again, to decide whether the data must be reloaded.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.reply;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

public class ReplyFragmnet extends BaseLazyFragment implements ReplyContract.View {


    public static ReplyFragmnet newInstance() {
        return new ReplyFragmnet();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The inflated root view is handed to the base class as the container for its status view.
        return (ViewGroup) mRootView;
    }

    private ReplyPresenter presenter;

    private SmartRefreshLayout refreshView;
    private RecyclerView recyclerView;
    private ReplyAdapter mAdapter;
    /**
     * Both values are overwritten with the server's numbers in setReplyData; onLoadMore compares
     * them to decide whether another page exists.
     */
    public int currentPage;
    public int totalPages;

    /**
     * -1 means no id has been recorded yet; initView stores the newest id so later checks have
     * something to compare against.
     */
    private long mRequestId = -1;

    @Override
    protected void initView() {
        refreshView = mRootView.findViewById(R.id.notice_refresh);
        recyclerView = mRootView.findViewById(R.id.m_notice_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter = new ReplyPresenter(this);
        mAdapter = new ReplyAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshView.setOnRefreshLoadMoreListener(refreshListener);
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }


    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {


        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // For example, with currentPage 3 and totalPages 3 there is nothing left to load, so
            // the indicators stop and load-more is switched off.
            if (currentPage == totalPages) {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                refreshView.setEnableLoadMore(false);
            } else {
                if (presenter != null) {
                    // The page is advanced before the request is sent, so setMassageNumber sees
                    // the requested page; setReplyData then replaces it with the page the server
                    // reports.
                    currentPage += 1;
                    presenter.getReplyData(currentPage);
                }
            }
        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // A refresh starts paging again from page 1, hides the footer, and turns load-more
            // back on, in case an earlier last page or error had switched it off.
            currentPage = 1;
            totalPages = 1;
            if (mAdapter != null) {
                mAdapter.showNoMoreData(false);
            }
            if (presenter != null) {
                presenter.getReplyData(currentPage);
            }
            refreshView.setEnableLoadMore(true);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible and validateRequestId returns true, the newest id is
        // stored and mIsDataLoaded is cleared before super runs, so the data counts as not loaded.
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
        // Same check as in onResume's counterpart, but here the status view is hidden and a lazy
        // load is attempted straight away.
        if (mRequestId != -1) {
            if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
                if (getSpecialView().isShowing()) {
                    getSpecialView().setVisibility(View.GONE);

                }
                lazyLoadDataIfPrepared();

            }
        }
    }


    @Override
    protected void lazyLoadData() {

        // When logged in, autoRefresh starts the refresh animation, which triggers onRefresh and
        // so the page 1 request; otherwise the not-logged-in status is shown.
        if (LoginUtil.isLogin()) {
            refreshView.autoRefresh();
        } else {
            getSpecialView().showNotLogin();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_common_notice_fragment;
    }

    @Override
    public void setReplyData(int currentPage, int totalPages, List userMessages) {
        // Both indicators are stopped first, whether this answer came from a refresh or from a
        // load-more.
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        if (mAdapter != null) {
            // A null or empty page clears the whole list and shows the placeholder with the
            // reply/like empty message.
            if (userMessages == null || userMessages.size() == 0) {
                showEmptyView();
            } else {
                // Page 1 replaces the list and later pages are appended.
                mAdapter.updata(userMessages, currentPage == 1);
                if (currentPage == totalPages) {
                    //没有更多数据了
                    refreshView.setEnableLoadMore(false);
                    // On the last page, load-more is disabled and the no-more-data footer is shown.
                    mAdapter.showNoMoreData(true);
                }

            }
        }
    }

    @Override
    public void setReplyError(String msg) {
        // After an error, load-more stays off until the next refresh. Only on page 1 is the list
        // replaced by the placeholder, so pages already loaded stay visible.
        refreshView.setEnableLoadMore(false);
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        if (mAdapter != null && currentPage == 1) {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        mAdapter.showEmpty("暂无回复/赞");
    }

    @Override
    public void setMassageNumber(int bulletinNum, int messageThemeNum, int messageCollectNum) {
        // Because the presenter calls this before setReplyData, currentPage here is still the page
        // that was requested, so the counts reach the host NoticeActivity only for page 1
        // requests.
        if (currentPage == 1) {
            if (getActivity() != null) {
                ((NoticeActivity) getActivity()).setMassageNumber(bulletinNum,messageThemeNum,messageCollectNum);
            }
        }
    }
}
