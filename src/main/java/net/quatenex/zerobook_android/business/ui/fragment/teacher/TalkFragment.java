/*
 * Shows face-to-face courses as a paged list. A refresh sets page to 1, and load-more raises it
 * before calling TalkPresenter.requestData; results return through requestDataSuccess or
 * requestDataFaild. The shared page field decides, on success, whether to replace or append the
 * data, and on failure whether to roll back. The response's currentPage and totalPage control
 * whether load-more stays enabled and whether the end-of-list footer appears. The refresh layout
 * and recycler view are bound by ButterKnife before initView uses them.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.TalkEntity;
import net.quatenex.zerobook_android.business.ui.adapter.TalkAdapter;
import net.quatenex.zerobook_android.business.widget.SpecialView;

/**
 * 类描述:老师-面对面列表
 */

public class TalkFragment extends BaseLazyFragment<TalkPresenter> implements TalkContract.View {
    private static final String TAG = "TalkFragment";

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private SpecialView mEmptyView;
    private View footView;
    private TalkAdapter mAdapter;
    /**
     * The page number of the latest request; a value of 1 means the request was a refresh.
     */
    private int page;

    public static TalkFragment newInstance() {
        TalkFragment fragment = new TalkFragment();
        return fragment;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TalkPresenter();
    }

    @Override
    protected void initView() {
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.requestData(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increments, so the request asks for the next page; requestDataFaild undoes
                // this if the load fails.
                mPresenter.requestData(++page);
            }
        });
        //empty item
        mEmptyView = new SpecialView(getContext());
        // Built once and attached only when the first page returns no courses.
        mEmptyView.showEmpty(null, "暂无数据", null);
        // footer
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);
        this.footView = footView;
        //adapter
        mAdapter = new TalkAdapter(R.layout.zb_talk_item);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoadData() {
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_talk_fragment;
    }

    private void loadData() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void showFaild(boolean isFirstPage, String message) {
        if (!isFirstPage) {
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh(false);
        }
        super.showFaild(isFirstPage);
    }

    @Override
    public void requestDataSuccess(TalkEntity entity) {
        // Example: currentPage 2 of totalPage 2 turns off load-more and shows the footer, while
        // page 1 of 3 turns it on and removes the footers. The footer layout is cleared before the
        // add, so the footer is never attached twice.
        if (entity.getCurrentPage() >= entity.getTotalPage()) {
            mRefreshLayout.setEnableLoadMore(false);
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }
        List<TalkEntity.CoursesBean> courses = entity.getCourses();
        // The page field, not the response, decides the mode. The empty view is set before
        // setNewData, so an empty first page shows it.
        if (this.page == 1) {
            mRefreshLayout.finishRefresh();
            if (courses == null || courses.size() == 0) {
                mAdapter.setEmptyView(mEmptyView);
            }
            mAdapter.setNewData(courses);
        } else {
            mRefreshLayout.finishLoadMore();
            // A later page with null courses leaves the list as it is, and only the load-more
            // state is finished.
            if (courses != null) {
                mAdapter.addData(courses);
            }
        }
    }

    @Override
    public void requestDataFaild(String message) {
        // Example: a failed load of page 4 rolls back to 3 so the next load-more retries page 4; a
        // failed refresh keeps the page at 1.
        boolean isFirstPage = this.page == 1;
        if (!isFirstPage) {
            this.page--;
        }
        showFaild(isFirstPage, message);
    }
}
