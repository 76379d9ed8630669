/*
 * Shows one paged, pull-to-refresh list of live courses or recorded videos, set up by the
 * arguments that newInstance builds. initView wires the adapter and SmartRefreshLayout, whose
 * refresh and load-more callbacks ask the presenter for page 1 or the next page. The presenter
 * answers on the main thread through requestDataSuccess or requestDataFaild. The page field is the
 * shared state: it decides whether a result replaces the list or is appended, and it is rolled
 * back when a later page fails. Loading starts lazily through lazyLoadData, and both setSortNo and
 * becoming visible again can cause a fresh load.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class IndexPagerFragment extends BaseLazyFragment<IndexPagerPresenter> implements IndexPagerContract.View {
    @BindView(R.id.index_page_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.index_page_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.index_page_rootView)
    LinearLayout mRootView;

    private IndexPagerAdapter mAdapter;
    private SpecialView mSpecialView;
    /**
     * Checked against RequestUtil when the fragment becomes visible again.
     */
    private long mRequestId;

    //网络请求需要的参数
    private String type, sortNo;
    //直播/录播课程的标识
    private boolean isLive;
    /**
     * The last requested page: 1 after a refresh, raised by one before each load-more request.
     */
    private int page;
    /**
     * Inflated once in initView and reused as the end-of-list footer.
     */
    private View footView;

    public static IndexPagerFragment newInstance(String type, String sortNo, boolean isLive) {
        IndexPagerFragment fragment = new IndexPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        // A null sortNo is left out of the bundle, and onCreate then turns the missing value into
        // an empty string.
        if (sortNo != null) {
            bundle.putString("sortNo", sortNo);
        }
        bundle.putBoolean("isLive", isLive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
            sortNo = getArguments().getString("sortNo");
            isLive = getArguments().getBoolean("isLive");

            // Makes sure sortNo is not null before it is sent with any request.
            if (TextUtils.isEmpty(sortNo)) {
                sortNo = "";
            }
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new IndexPagerPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // When the fragment is shown again and RequestUtil accepts the stored id, it takes the
            // newest id and clears mIsDataLoaded before the super call.
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_index_layout;
    }

    @Override
    protected void initView() {
        mSpecialView = new SpecialView(getContext());
        mSpecialView.showEmpty(null, "暂无课程", null);

        mAdapter = new IndexPagerAdapter(R.layout.zb_home_course_pager_item, isLive);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);


        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        //加载没有更多数据的时候底部显示正常
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1; autoRefresh from lazyLoadData and setSortNo
                // reaches the presenter through this path.
                page = 1;
                mPresenter.requestData(page, type, sortNo, isLive);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The pre-increment moves page forward before the request, e.g. from 1 to 2.
                mPresenter.requestData(++page, type, sortNo, isLive);
            }
        });
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    @Override
    protected void lazyLoadData() {
        //加载第一页
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void requestDataSuccess(CoursePagerEntity.DataBean dataBean) {
        mRefreshLayout.setEnableLoadMore(true);

        int currentPage = dataBean.getCurrentPage();
        int totalPage = dataBean.getTotalPage();

        List dataList;

        if (isLive) {
            dataList = dataBean.getCourses();
        } else {
            dataList = dataBean.getVodList();
        }

        // On the last page (e.g. currentPage 3 of totalPage 3), load-more is turned off and
        // footView is shown. The footer layout is emptied first so footView has no parent when it
        // is added again, which ViewGroup would otherwise reject.
        if (currentPage >= totalPage) {
            mRefreshLayout.setEnableLoadMore(false);
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        // The local page field, not dataBean's currentPage, decides whether the list is replaced
        // or appended to.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            if (dataList == null || dataList.size() <= 0) {
                // An empty first page clears the list and shows the empty-state view built in
                // initView.
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(mSpecialView);
            } else {
                getSpecialView().dismiss();
                mAdapter.setNewData(dataList);
            }
        } else {
            mRefreshLayout.finishLoadMore();
            // An empty later page appends nothing; the footer logic above already shows whether
            // more pages exist.
            if (dataList != null && dataList.size() > 0) {
                mAdapter.addData(dataList);
            }
        }
    }

    @Override
    public void requestDataFaild() {
        // If the first page fails, the list is cleared and load-more turned off; if a later page
        // fails, the rows already shown are kept.
        super.showFaild(page == 1, "error data");
        if (page == 1) {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        } else {
            mRefreshLayout.finishLoadMore(false);
            //加载更多失败时回退页码，下次重新请求同一页
            page--;
        }
    }

    public void setSortNo(String sortNo) {
        // Only a changed value causes a reload; autoRefresh goes through onRefresh, so page starts
        // again at 1.
        if (this.sortNo == null || !this.sortNo.equals(sortNo)) {
            this.sortNo = sortNo;
            mRefreshLayout.autoRefresh();
        }
    }
}
