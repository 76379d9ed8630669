/*
 * Shows one paged list of practice items, either the pending set or the other set depending on the
 * isPending argument. Pull-to-refresh resets page to 1 and load-more advances it; each asks
 * PracticeListPresenter for that page. The presenter answers through onSuccess or onFailure, which
 * stop the matching refresh indicator and then replace the adapter data for page 1 or append to it
 * for later pages. Loading is lazy: lazyLoadData triggers autoRefresh only when the user is logged
 * in. onResume and onHiddenChanged clear mIsDataLoaded when RequestUtil validates the stored
 * request id, so the list can be fetched again.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class PracticeListFragment extends BaseLazyFragment<PracticeListPresenter> implements PracticeListContract.View {
    @BindView(R.id.practice_recyclerView)
    RecyclerView mRecycler;
    @BindView(R.id.practice_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.practice_rootView)
    LinearLayout mRoot;

    /**
     * Holds the page last requested. onSuccess resets it to the server's currentPage, and
     * onFailure steps it back after a failed load-more.
     */
    private int page = 1;
    private PracticeListAdapter mAdapter;
    private boolean isPending;
    private SpecialView specialView;
    /**
     * Stays -1 until initView stores the newest request id from RequestUtil. While it is -1, the
     * reload checks in onResume and onHiddenChanged are skipped.
     */
    private long mRequestId = -1;

    /**
     * The flag goes into the arguments bundle so onCreate can read it back, including when the
     * system recreates the fragment from its arguments.
     */
    public static PracticeListFragment newInstance(boolean isPending) {
        PracticeListFragment fragment = new PracticeListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPending", isPending);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, isPending keeps its default of false.
        if (getArguments() != null) {
            isPending = getArguments().getBoolean("isPending");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_list_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRoot;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PracticeListPresenter();
    }

    @Override
    protected void initView() {
        specialView = new SpecialView(getContext());
        specialView.showCustmoise("暂无练习", R.drawable.zb_icon_empty_state_course);

        mAdapter = new PracticeListAdapter(isPending);
        mAdapter.setEmptyView(specialView);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);

        // Both callbacks pass the isPending value read in onCreate, so every request queries the
        // set this fragment was created for.
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.requestData(page, isPending);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                mPresenter.requestData(page, isPending);
            }
        });

        // Baseline id that onResume and onHiddenChanged compare against later.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Acts only when the fragment becomes visible. If the request id check passes, a fresh
        // baseline is taken and the data is marked unloaded. Otherwise, a showing while isFirstIn
        // is false sets it and also marks the data unloaded. Both flags change before
        // super.onHiddenChanged runs.
        if (!hidden) {
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            } else {
                if (!isFirstIn) {
                    isFirstIn = true;
                    mIsDataLoaded = false;
                }
            }

        }
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as in onHiddenChanged, but here the reload is requested directly through
        // lazyLoadDataIfPrepared.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    @Override
    protected void lazyLoadData() {
        // When the user is not logged in, the not-login view is shown and no request is made.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
            return;
        }

        // autoRefresh fires the onRefresh callback above, so the first load goes through the
        // page-1 path.
        mRefresh.autoRefresh();
    }

    @Override
    public void onSuccess(PracticeListEntity.DataBean dataBean) {
        // Picks which indicator to stop based on the page that was requested.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }

        int currentPage = dataBean.getCurrentPage();
        int totalPage = dataBean.getTotalPage();
        // The server's page number replaces the local counter.
        page = currentPage;

        mRefresh.setEnableLoadMore(currentPage == totalPage);

        // Load-more ends up enabled while pages remain, for example currentPage 2 of totalPage 5,
        // and disabled at 5 of 5.
        if (currentPage == totalPage) {
            mRefresh.setEnableLoadMore(false);
        } else {
            mRefresh.setEnableLoadMore(true);
        }
        // One device clock reading is taken for the whole page, so every item on that page gets
        // its absolute deadline from the same base.
        long serverTime = System.currentTimeMillis();
        List<PracticeListEntity.PracticeBean> practiceList = dataBean.getPracticeList();
        if (practiceList != null) {
            for (PracticeListEntity.PracticeBean bean : practiceList) {
                if (bean.getSubDeadLine() > 0) {
                    bean.setDeadLine(bean.getSubDeadLine() + serverTime);
                } else {
                    bean.setDeadLine(0);
                }
            }
        }

        if (page == 1) {
            // An empty first page switches off load-more and shows the empty view built in
            // initView.
            if (practiceList == null || practiceList.size() == 0) {
                mRefresh.setEnableLoadMore(false);
                mAdapter.setEmptyView(specialView);
                mAdapter.showNoData(true);
            }
            mAdapter.updata(practiceList);
        } else {
            // Later pages are appended to what is already shown.
            mAdapter.addData(practiceList);
        }

        //无更多内容
        if (currentPage == totalPage) {
            mAdapter.showNoMoreData(true);
        }
    }

    @Override
    public void onFailure(boolean isShowToast, String message) {
        // A failed load-more undoes the increment from onLoadMore, so a retry asks for the same
        // page. For example, if page 3 fails, page returns to 2 and the next load-more requests 3
        // again.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
            page--;
        }

        showFaild(isShowToast, message);
    }
}
