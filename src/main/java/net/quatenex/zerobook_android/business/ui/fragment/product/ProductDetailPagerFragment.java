/*
 * Shows one product's paged course list in a pull-to-refresh RecyclerView. When it first becomes
 * visible it triggers a refresh, which requests page 1, and each load-more requests the next page.
 * The presenter reports back through requestDataSuccess, which replaces or appends adapter data
 * and sets the no-more-data state from currentPage and totalPage. Failures arrive through
 * showFaild, which either clears the list or rolls the page counter back. The page field is the
 * shared state that ties each request to its response.
 */
package net.quatenex.zerobook_android.business.ui.fragment.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.ui.adapter.ProductDetailAdapter;
import net.quatenex.zerobook_android.business.widget.SpecialView;

public class ProductDetailPagerFragment extends BaseLazyFragment<ProductDetailPagerPresenter> implements
        ProductDetailPagerContract.View {

    /**
     * Arguments travel in a Bundle so they survive fragment re-creation. The string is stored
     * under sortNo and is later sent as the request's productType.
     */
    public static ProductDetailPagerFragment newInstance(long productId, String productIdStr) {

        ProductDetailPagerFragment fragment = new ProductDetailPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putLong("productId", productId);
        bundle.putString("sortNo", productIdStr);
        fragment.setArguments(bundle);

        return fragment;
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private ProductDetailAdapter mAdapter;

    private long mProductId;
    private String mSortNo;

    private int page;

    private SpecialView mSpecialView;

    @Override
    protected void initPresenter() {
        mPresenter = new ProductDetailPagerPresenter();
    }

    @Override
    protected void initView() {

        mProductId = getArguments().getLong("productId");
        mSortNo = getArguments().getString("sortNo");

        // Content is blocked during refresh and load-more, so the list cannot be scrolled or
        // tapped while its data is being replaced.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);               // 打开底部跟随列表Footer
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts at page 1, and requestDataSuccess uses page == 1 to
                // decide between replacing and appending.
                page = 1;
                mPresenter.requestData(mProductId, mSortNo, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page advances before the request is sent. A failed load-more steps it back.
                mPresenter.requestData(mProductId, mSortNo, ++page);
            }
        });

        mSpecialView = new SpecialView(getContext());
        // The empty view is built once and reused both for an empty first page and for a failed
        // refresh.
        mSpecialView.showEmpty(null, "没有要上的课", null);

        mAdapter = new ProductDetailAdapter(R.layout.zb_product_detail_item);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh fires onRefresh, so the first load goes through the same page-1 path as a
        // manual pull.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void requestDataSuccess(ProductDetailPagerEntity.DataBean result) {

        // The local page counter, not result.getCurrentPage(), picks the branch, so the response
        // is handled according to the request the counter last sent.
        if (page == 1) {

            mRefreshLayout.finishRefresh();
            // For example, currentPage 1 of totalPage 1 marks no more data right away, while 1 of
            // 3 leaves load-more open.
            mRefreshLayout.setNoMoreData(result.getCurrentPage() >= result.getTotalPage());
            if (result.getCurrentPage() >= result.getTotalPage()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }

            if (ValidateUtil.isEmpty(result.getCourses())) {
                mAdapter.setEmptyView(mSpecialView);
                // An empty first page also disables load-more, so the footer cannot request page
                // 2.
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mRefreshLayout.setEnableLoadMore(true);
            }
            mAdapter.setNewData(result.getCourses());

        } else if (result.getCurrentPage() < result.getTotalPage()) {
            // Reached when this page comes before the last, for example page 2 of 3. A null course
            // list is skipped so addData is never given null.
            mRefreshLayout.finishLoadMore();
            if (result.getCourses() != null) {
                mAdapter.addData(result.getCourses());
            }

        } else {
            // The last page has been reached, for example 3 of 3 or beyond, so the footer shows no
            // more data while the page's courses are still appended.
            mRefreshLayout.finishLoadMoreWithNoMoreData();
            if (result.getCourses() != null) {
                mAdapter.addData(result.getCourses());
            }
        }
    }

    @Override
    public void showFaild(boolean error, String msg) {
        super.showFaild(error, msg);

        // error true is handled as a failed refresh: the list is cleared to the empty view and
        // load-more is disabled. false is handled as a failed load-more, which keeps the current
        // items.
        if (error) {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        } else {
            mRefreshLayout.finishLoadMore(false);
            // Undoes the ++page from onLoadMore so the next load-more retries the same page; page
            // 1 is never decremented.
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_product_detail_pager_fragment;
    }
}
