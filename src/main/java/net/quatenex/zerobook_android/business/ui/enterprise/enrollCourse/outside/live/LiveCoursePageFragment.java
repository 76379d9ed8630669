/*
 * Shows a paged, pull-to-refresh list of live courses for one sort number, fetched through
 * LiveCoursePagePresenter. A refresh sets the page counter to 1 and requests that page, and
 * loading more raises the counter first and then requests it. Results come back through
 * loadDataSuccess or showFaild. These end the refresh or load-more animation, switch load more on
 * or off from the returned page numbers, and either replace or append the adapter rows. The
 * request id from RequestUtil is checked again when the fragment is shown or resumed, and if
 * RequestUtil validates it the list is marked for reload or reloaded.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.live;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollCoursePageAdapter;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class LiveCoursePageFragment extends BaseLazyFragment<LiveCoursePagePresenter> implements LiveCoursePageContract.View {
    
    /**
     * Stays -1 until initView stores the newest request id, and while it is -1 neither
     * onHiddenChanged nor onResume reloads anything.
     */
    private long mRequestId = -1;
    private static final String TAG = "CoursePageFragment";
    /**
     * Holds the page index last requested. It is 1 after a refresh, raised before each load-more
     * request and lowered again when that request fails.
     */
    private int page;
    private EnrollCoursePageAdapter mAdapter;

    private String mSortNo;
    
    @BindView(R.id.page_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.page_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private View footView;
    private SpecialView mSpecialView;
    
    /**
     * mRefreshLayout must already be bound or the autoRefresh call throws. The refresh then
     * requests page 1 with the new sort number.
     */
    public void setSortNo(String sortNo)
    {
        this.mSortNo = sortNo;
        this.mRefreshLayout.autoRefresh();
    }

    public LiveCoursePageFragment() {
    }

    /**
     * Stores sortNo under the key "sortNo", the same key initView reads back.
     */
    public static LiveCoursePageFragment newInstance(long userId,long subjectId,String sortNo) {
        LiveCoursePageFragment fragment = new LiveCoursePageFragment();
        Bundle args = new Bundle();
        args.putString("sortNo",sortNo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initPresenter() {
        mPresenter = new LiveCoursePagePresenter();
    }

    @Override
    protected void initView() {
        //拿到传参设置当前页的课程
        Bundle bundle = getArguments();
        // getArguments is null unless the fragment was given arguments, as newInstance does, and
        // this call would then throw.
        this.mSortNo = bundle.getString("sortNo");

        // Blocks touches on the list while a refresh or load-more runs, and keeps the footer
        // following the content once loading has finished.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.requestData(mSortNo,page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses pre-increment. After page 2 has loaded this requests page 3, and if that
                // fails showFaild steps back to 2, so the next pull asks for 3 again.
                mPresenter.requestData(mSortNo,++page);
            }
        });

        //占位符View
        mSpecialView = new SpecialView(getContext());
        mSpecialView.showCustmoise("没有相关课程",R.drawable.zb_icon_empty_state_search);

        // Inflated once here and reused as the end-of-list footer each time the last page arrives.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        mAdapter = new EnrollCoursePageAdapter(R.layout.zb_enterprise_enroll_course_item, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Sets the baseline id that onHiddenChanged and onResume compare against later.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_outside_course_page;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again and RequestUtil validates the stored id, the id is
        // renewed and mIsDataLoaded is cleared before super runs, so the base class sees the data
        // as not loaded.
        if(!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment reloads here, and the id is renewed before the reload starts.
        if(isVisible() && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            lazyLoadData();
        }
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh goes through the listener's onRefresh, so a lazy load always starts again
        // from page 1.
        mRefreshLayout.autoRefresh();
    }


    //接口回调
    @Override
    public void showFaild(boolean refresh, String msg) {
        super.showFaild(refresh, msg);
        // A failed refresh clears the list, turns load more off and shows the placeholder. A
        // failed load-more steps the page back, ends the footer and keeps the existing rows.
        if(refresh)
        {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        }
        else
        {
            page--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    /**
     * The end-of-list test uses the response's own page numbers. For example, currentPage 3 of
     * totalPage 3 turns load more off and shows the foot view, while 2 of 3 turns it on and
     * removes footers. Whether rows are replaced or appended depends instead on this fragment's
     * page field.
     */
    @Override
    public void loadDataSuccess(CorpProductDetailPagerEntity.DataBean enrollCourseEntity) {
        //主要是去更改加载更多的状态
        if(enrollCourseEntity.getCurrentPage()>=enrollCourseEntity.getTotalPage())
        {
            mRefreshLayout.setEnableLoadMore(false);
            // Clears any footer already attached, so repeated last-page results leave only one
            // foot view.
            if(mAdapter.getFooterLayout()!=null)mAdapter.getFooterLayout().removeAllViews();
            mAdapter.addFooterView(footView);
        }
        else
        {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        if(page==1)
        {
            //刷新是直接全部刷新
            mRefreshLayout.finishRefresh();
            // A null or empty list sets the placeholder before setNewData, so the emptied adapter
            // shows it.
            if(ValidateUtil.isEmpty(enrollCourseEntity.getCourseList())){
                mAdapter.setEmptyView(mSpecialView);
            }
            this.mAdapter.setNewData(enrollCourseEntity.getCourseList());
        }
        else
        {
            mRefreshLayout.finishLoadMore();
            // A null list on load-more leaves the existing rows as they are.
            if(enrollCourseEntity.getCourseList()!=null)
                this.mAdapter.addData(enrollCourseEntity.getCourseList());
        }
    }

}
