/*
 * Lazily loaded fragment that shows the followed-user notices page by page. The pull-to-refresh
 * layout drives loading: a refresh asks the presenter for page 1, and a load-more asks for the
 * next page. The presenter answers through setAttentionData or setAttentionError, and these stop
 * the spinners and update the adapter. currentPage and totalPages are shared between the refresh
 * listener and these callbacks. On resume or unhide, a request-id check can clear the loaded flag
 * and trigger a new load.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.attention;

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

public class NoticeAttentionFragment extends BaseLazyFragment implements NoticeAttentionContract.View {
    /**
     * Overwritten from each server response; load-more compares the two to know whether the last
     * page has been reached.
     */
    public int currentPage;
    public int totalPages;
    private RecyclerView recyclerView;
    private NoticeAttentionAdapter mAdapter;
    private SmartRefreshLayout refreshView;
    /**
     * -1 until initView runs. When RequestUtil.validateRequestId accepts the stored id, the
     * fragment takes the newest id and marks its data for reloading.
     */
    private long mRequestId = -1;
    private NoticeAttentionPresenter presenter;

    public static NoticeAttentionFragment newInstance() {
        return new NoticeAttentionFragment();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The root view hosts the SpecialView used for the not-logged-in message.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        refreshView = (SmartRefreshLayout) mRootView.findViewById(R.id.notice_refresh);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.m_notice_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The presenter and adapter are created before the listener is attached, so refresh
        // callbacks find both.
        presenter = new NoticeAttentionPresenter(this);
        mAdapter = new NoticeAttentionAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshView.setOnRefreshLoadMoreListener(refreshListener);
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // The loaded flag is reset before the super call, and only when the fragment becomes
        // visible.
        if (!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            // Hides any status view, such as the not-logged-in message, before the reload.
            if (getSpecialView().isShowing()) {
                getSpecialView().setVisibility(android.view.View.GONE);
            }
            lazyLoadDataIfPrepared();
        }
    }

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Already on the last page (for example page 3 of 3): stop both spinners and turn
            // load-more off instead of requesting.
            if (currentPage == totalPages) {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                refreshView.setEnableLoadMore(false);
            } else {
                if (presenter != null) {
                    // The page is advanced before the request; setAttentionData later overwrites
                    // it with the page the server reports.
                    currentPage++;
                    presenter.getAttentionData(currentPage);
                }
            }

        }

        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Resets paging to page 1, hides the footer, and turns load-more back on, since
            // reaching the last page or an error may have turned it off.
            currentPage = 1;
            totalPages = 1;
            if (mAdapter != null)
                mAdapter.showNoMoreData(false);
            if (presenter != null) {
                presenter.getAttentionData(currentPage);
            }
            refreshView.setEnableLoadMore(true);
        }
    };

    @Override
    protected void lazyLoadData() {
        // autoRefresh starts the refresh animation, and the listener's onRefresh then requests
        // page 1.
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
    public void setAttentionData(int currentpage, int totalpage, List list) {
        // Both spinners are stopped first, whatever the page holds.
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        this.currentPage = currentpage;
        this.totalPages = totalpage;
        if (mAdapter != null)
            if (list == null || list.size() == 0) {
                showEmptyView();
            } else {
                // Only page 1 replaces the rows; later pages append. For example, page 2 of 5 adds
                // to the rows of page 1.
                mAdapter.updata(list, currentpage == 1);
                // On the last page (for example 1 of 1), load-more is turned off and the footer
                // row is shown.
                if (currentpage == totalpage) {
                    refreshView.setEnableLoadMore(false);
                    mAdapter.showNoMoreData(true);
                }
            }
    }

    @Override
    public void setAttentionError(String string) {
        refreshView.setEnableLoadMore(false);
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        // Only a failure while on page 1 shows the placeholder; rows loaded earlier stay for
        // later-page failures.
        if (mAdapter != null && currentPage == 1)
            showEmptyView();
    }

    private void showEmptyView() {
        mAdapter.showEmpty("暂无关注");
    }

    @Override
    public void setMassageNumber(int bulltinNum, int messageThemeNum, int messageCollectNum) {
        // Counts are passed to the host activity only when currentPage is 1; the cast requires the
        // host to be a NoticeActivity.
        if (currentPage == 1)
            if (getActivity() != null)
                ((NoticeActivity) getActivity()).setMassageNumber(bulltinNum, messageThemeNum, messageCollectNum);
    }
}
