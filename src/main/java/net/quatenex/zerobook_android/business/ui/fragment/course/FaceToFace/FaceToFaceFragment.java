/*
 * Shows a paged list of face-to-face courses with pull-to-refresh and load-more. Refresh resets
 * page to 1 and load-more increments it, and each gesture asks the presenter for that page with
 * type 1. The presenter answers through loadDataSuccess or showFaild. Those callbacks read page to
 * decide whether the result replaces the list or is appended, and showFaild steps it back after a
 * failed load-more. Data is only fetched once the fragment is lazily shown and the user is logged
 * in. The callbacks rely on the adapter, footer and empty view that initView creates.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.FaceToFace;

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

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.FaceToFaceEntity;
import net.quatenex.zerobook_android.business.ui.adapter.FaceToFaceAdapter;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;

public class FaceToFaceFragment extends BaseLazyFragment<FaceToFacePresenter> implements FaceToFaceContract.View {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Empty-state view handed to the adapter when the first page has no courses or a refresh
     * fails; its message is set once in initView.
     */
    private SpecialView mSpecialView;

    private FaceToFaceAdapter mAdapter;
    /**
     * Starts at 0, but every refresh sets it to 1 before requesting, so a value of 1 in
     * loadDataSuccess marks a first-page result.
     */
    private int page;

    public static FaceToFaceFragment newInstance() {
        return new FaceToFaceFragment();
    }

    /**
     * Footer shown under the list once the last page is reached; it is inflated once and reused on
     * every load.
     */
    private View footView;

    @Override
    protected void initPresenter() {
        mPresenter = new FaceToFacePresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        // Blocking content during refresh and load-more stops taps on rows while the list is about
        // to be replaced or extended.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                mPresenter.requestData(page, 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.requestData(page, 1);
            }
        });

        //添加空视图
        mSpecialView = new SpecialView(getContext());
        mSpecialView.showEmpty(null, "没有要上的课", null);

        //添加数据加载完毕布局
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        mAdapter = new FaceToFaceAdapter(R.layout.zb_facetoface_item);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoadData() {
        // Without a login, the base class's not-logged-in view is shown and no request is made.
        // Otherwise autoRefresh runs onRefresh, which sets page to 1 and requests the first page.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void loadDataSuccess(FaceToFaceEntity.DataBean data) {
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();

        // Example: currentPage 3 of totalPage 3 disables load-more and shows footView, while
        // currentPage 1 of 3 re-enables load-more and drops all footers. The footer layout is
        // emptied first so footView is detached before it is added again.
        if (currentPage >= totalPage) {
            //当数据不够的时候不加载更多
            mRefreshLayout.setEnableLoadMore(false);
            //显示底部全部加载完毕
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        // page is 1 only after a refresh, so this branch replaces the rows; any higher page is
        // appended instead.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            // When the first page is also the last, the refresh layout is marked as having no more
            // data, so its own footer stops offering load-more.
            mRefreshLayout.setNoMoreData(data.getCurrentPage() >= data.getTotalPage());
            //数据加载完毕
            if (data.getCurrentPage() >= data.getTotalPage()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }

            // The empty view is attached before setNewData so that an empty or null course list
            // shows it in place of rows.
            if (ValidateUtil.isEmpty(data.getCourses())) {
                mAdapter.setEmptyView(mSpecialView);
            }

            mAdapter.setNewData(data.getCourses());
        } else {
            mRefreshLayout.finishLoadMore();

            // A null course list on a later page leaves the rows unchanged, but the load-more has
            // already been finished above.
            if (data.getCourses() != null) {
                mAdapter.addData(data.getCourses());
            }
        }
    }

    @Override
    public void showFaild(boolean isLoadData, String msg) {
        super.showFaild(isLoadData, msg);
        // When isLoadData is true the failure counts as a refresh failure: load-more is turned
        // off, the list is cleared and the empty view is shown. Otherwise the load-more is ended
        // as failed and page steps back so the same page is requested again.
        if (isLoadData) {
            mRefreshLayout.finishRefresh(false);
            //请求失败不加载更多
            mRefreshLayout.setEnableLoadMore(false);

            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        } else {
            page--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_facetoface_layout;
    }


}
