/*
 * Shows the recommended columns as a paged list, and only for a logged-in user. If the user is
 * logged in, initData starts an automatic refresh. The listener then asks the presenter for page
 * 1, and pulling up asks for the next page. The presenter answers through onRequestSuccess. That
 * method stops whichever indicator is running, turns load-more on or off from currentPage and
 * totalPage, and then either replaces the list or appends to it. The page field links each request
 * to how its answer is handled.
 */
package net.quatenex.zerobook_android.business.ui.activity.column;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;

/**
 * 推荐专栏
 */
public class ColumnListActivity extends BaseActivity<ColumnListPresenter> implements ColumnListContract.View{

    @BindView(R.id.column_list_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.column_list_recyclerView)
    RecyclerView mRecycler;
    @BindView(R.id.column_list_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.column_list_rootView)
    FrameLayout mRootView;

    private ColumnListAdapter mAdapter;
    private View footView;
    private SpecialView specialView;

    /**
     * Page last requested. It is 0 until the first refresh, refresh resets it to 1 and load-more
     * adds 1. onRequestSuccess reads it when the answer arrives to choose between replacing and
     * appending, so it always reflects the most recent request.
     */
    private int page=0;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_column_list_activity;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRootView;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {

        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        mHeaderView.createTitle("推荐专栏");

        mAdapter=new ColumnListAdapter(R.layout.zb_column_list_item);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);
        // The content is blocked while a refresh or load runs, and load-more stays off until a
        // response shows there are more pages.
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setEnableFooterFollowWhenLoadFinished(true);
        mRefresh.setEnableLoadMore(false);

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the response replaces the whole list.
                page=1;
                mPresenter.requestData(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is incremented before the request, so a response for page 2 and later
                // is appended.
                page++;
                mPresenter.requestData(page);
            }
        });
        // Inflated once with no parent and reused as the end-of-list footer each time the last
        // page is reached.
        footView=LayoutInflater.from(this).inflate(R.layout.zb_common_list_foot,null,false);

        // Shown as the adapter's empty view when page 1 has no columns.
        specialView=new SpecialView(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter=new ColumnListPresenter();
    }

    @Override
    protected void initData() {
        // With no login, the not-logged-in view is shown and no refresh or request is started.
        if (!LoginUtil.isLogin()){
            getSpecialView().showNotLogin();
            return;
        }
        // Fires the onRefresh listener, which requests page 1.
        mRefresh.autoRefresh();
    }

    @Override
    public void onRequestSuccess(ColumnListEntity.DataBean dataBean) {
        // This runs before the null check, so the matching indicator stops even when no data came
        // back.
        if (page==1){
            mRefresh.finishRefresh();
        }else {
            mRefresh.finishLoadMore();
        }
        if (dataBean==null){
            return;
        }
        int currentPage=dataBean.getCurrentPage();
        int totalPage=dataBean.getTotalPage();
        // Example: currentPage 3 and totalPage 3 turn load-more off and show footView. currentPage
        // 1 and totalPage 3 turn it on and remove the footer. Clearing the footer layout first
        // keeps only one footView in it when several last-page responses arrive.
        if (currentPage>=totalPage){
            mRefresh.setEnableLoadMore(false);
            if (mAdapter.getFooterLayout()!=null){
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        }else {
            mRefresh.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }
        List<IndexColumnBean> mList=dataBean.getIndexColumnList();
        // Page 1 replaces the data. An empty first page clears the rows and shows "暂无专栏" as the
        // empty view.
        if (page==1){
            if(mList==null||mList.size()==0){
                mAdapter.setNewData(null);
                specialView.showEmpty(null,"暂无专栏",null);
                mAdapter.setEmptyView(specialView);
                return;
            }
            getSpecialView().dismiss();
            mAdapter.setNewData(mList);
            return;
        }
        // On later pages, an empty or null list adds nothing and leaves the existing rows as they
        // are.
        if (mList==null||mList.size()==0){
            return;
        }
        mAdapter.addData(mList);
    }

    @Override
    public void onRequestFaild() {

    }
}
