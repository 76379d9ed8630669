/*
 * Shows a paged, pull-to-refresh list of outside video courses for one sort number and lets the
 * user sign up for a course from its row. Paging works as on the live course page: a refresh
 * requests page 1, load more requests the next page, and results come back through loadDataSuccess
 * or showFaild. Beside the adapter, the fragment keeps its own copy of the loaded courses in
 * courseList, built in the same order, so a row position points to the same course in both lists.
 * The adapter's bottom click opens a confirm dialog, and confirming calls signUp, which enrolls
 * the course and marks the row as signed up on success.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.InsideVideoCourseEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollCourseModel;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class VideoCoursePageFragment extends BaseLazyFragment<VideoCoursePagePresenter> implements VideoCoursePageContract.View {
    
    /**
     * Stays -1 until initView stores the newest request id from RequestUtil, and while it is -1
     * neither onHiddenChanged nor onResume reloads.
     */
    private long mRequestId = -1;
    private static final String TAG = "VideoCoursePage";
    /**
     * Holds the page index last requested. For example, with 2 loaded, load more asks for 3, and
     * if that fails the counter returns to 2.
     */
    private int page;
    private EnrollVideoCourseAdapter mAdapter;

    private String mSortNo;
    
    @BindView(R.id.page_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.page_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private View footView;
    private SpecialView mSpecialView;
    
    /**
     * mRefreshLayout must already be bound or autoRefresh throws. The refresh then reloads page 1
     * with the new sort number.
     */
    public void setSortNo(String sortNo)
    {
        this.mSortNo = sortNo;
        this.mRefreshLayout.autoRefresh();
    }

    public VideoCoursePageFragment() {
    }

   /**
    * Stores sortNo under the key "sortNo", which initView reads back.
    */
   public static VideoCoursePageFragment newInstance(long userId, long subjectId, String sortNo)
   {
       VideoCoursePageFragment fragment = new VideoCoursePageFragment();
       Bundle bundle = new Bundle();
       bundle.putString("sortNo",sortNo);
       fragment.setArguments(bundle);
       return    fragment;
   }



    @Override
    protected void initPresenter() {
        mPresenter = new VideoCoursePagePresenter();
    }

    @Override
    protected void initView() {
        //拿到sortNo
        Bundle bundle = getArguments();
        // Throws if the fragment has no arguments, so it must be created through newInstance or
        // otherwise given a Bundle.
        this.mSortNo = bundle.getString("sortNo");

        // Locks the list during refresh and load-more, and keeps the footer following the content
        // after loading ends.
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
                mPresenter.requestData(mSortNo,++page);
            }
        });

        //占位符View
        mSpecialView = new SpecialView(getContext());
        mSpecialView.showCustmoise("没有相关课程",R.drawable.zb_icon_empty_state_search);

        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        mAdapter = new EnrollVideoCourseAdapter(R.layout.zb_enterprise_enroll_video_course_item, true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Sets the baseline id for the checks in onHiddenChanged and onResume.
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        //设置报名按钮的回调
        mAdapter.setBottomClickListener(new EnrollVideoCourseAdapter.OnBottomClickListener() {
            // position is final, so the OK listener signs up exactly the row that was tapped.
            @Override
            public void onItemClick(final int position) {
                final ConfirmView confirmView = new ConfirmView(getContext());
                confirmView.setContentMsg("你要报名该课程吗？");
                // Only the title line shows the question, because the content line is hidden.
                confirmView.setContentVisibility(View.GONE);
                confirmView.setTitleMsg("你要报名该课程吗？");
                confirmView.setTitleSize(16);
                // An ARGB colour, fully opaque dark grey.
                confirmView.setTitleColor(0xFF333333);
                // The paddings are written in dp and converted to pixels for the current screen
                // density.
                confirmView.setTitlePadding(UIUtil.dip2px(20,getContext()),UIUtil.dip2px(20,getContext())
                        ,UIUtil.dip2px(20,getContext()),UIUtil.dip2px(10,getContext()));
                confirmView.setOkBtnListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The dialog closes before signUp starts, and signUp then shows its own
                        // loading toast.
                        confirmView.dismiss();
                        signUp(position);
                    }
                });
                confirmView.show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_outside_course_page;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, "onHiddenChanged: "+hidden );
        // When shown again with a validated id, the id is renewed and mIsDataLoaded is cleared
        // before super handles the change.
        if(!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only while visible, renewing the id before the refresh starts.
        if(isVisible() && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            lazyLoadData();
        }
    }

    @Override
    protected void lazyLoadData() {
        // Goes through onRefresh, so the page counter resets to 1.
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
     * Holds a copy of every course shown, which signUp uses to find the course at a row position.
     * It is null until the first page-1 result arrives, so load-more appends and signUp both
     * depend on a refresh having succeeded first.
     */
    private List<InsideVideoCourseEntity> courseList;
    /**
     * The end-of-list test compares the response's page numbers. For example, currentPage 4 of
     * totalPage 4 disables load more and adds the foot view, while 1 of 4 enables it. Whether rows
     * are replaced or appended follows this fragment's page field.
     */
    @Override
    public void loadDataSuccess(EnrollVideoCourseEntity.DataBean enrollCourseEntity) {
        //主要是去更改加载更多的状态
        if(enrollCourseEntity.getCurrentPage()>=enrollCourseEntity.getTotalPage())
        {
            mRefreshLayout.setEnableLoadMore(false);
            // Clears any footer already attached, so only one foot view remains after repeated
            // last-page results.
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
            // A null or empty list sets the placeholder before the adapter is emptied.
            if(ValidateUtil.isEmpty(enrollCourseEntity.getCourseList())){
                mAdapter.setEmptyView(mSpecialView);
            }
            // Builds a new ArrayList, which is empty when the response list is null, so later
            // addAll calls grow this copy and not the response's list.
            this.courseList = enrollCourseEntity.getCourseList() == null ? new ArrayList<InsideVideoCourseEntity>() : new ArrayList<InsideVideoCourseEntity>(enrollCourseEntity.getCourseList());
            // The adapter receives the response list itself, so the adapter and courseList hold
            // the same items but are separate lists.
            this.mAdapter.setNewData(enrollCourseEntity.getCourseList());
        }
        else
        {
            mRefreshLayout.finishLoadMore();
            // Adds the same items in the same order to both lists, which keeps row positions
            // aligned.
            if(enrollCourseEntity.getCourseList()!=null)
            {
                this.courseList.addAll(enrollCourseEntity.getCourseList());
                this.mAdapter.addData(enrollCourseEntity.getCourseList());
            }
        }

    }

    /**
     * 报名指定位置的外部视频课程
     */
    private void signUp(final int position)
    {
        // position indexes courseList, which must be non-null and hold more than position items,
        // or get throws.
        final InsideVideoCourseEntity entity = courseList.get(position);
        // A null entry ends the call quietly, before any toast is shown.
        if(entity==null){
            return;
        }

        // The loading toast stays up until one of the callbacks dismisses it.
        final ToastView toastView = ToastUtil.loading(getContext(), "正在加载中...");

        new EnrollCourseModel().enrollOutsideVideoCourse(entity.getId(), new ResponseCallback<SignUpEntity.DataBean>() {
            @Override
            public void onFailure(String message, boolean tokenExpired) {
                toastView.dismiss();
                // Shows the failure message from the callback as an error toast.
                ToastUtil.error(getContext(), message, null);
            }

            @Override
            public void onSuccess(SignUpEntity.DataBean data) {
                toastView.dismiss();
                // Marks the row in the adapter's own list at the position used to read courseList,
                // then redraws every row so the change appears.
                mAdapter.getData().get(position).setSingUp(true);
                mAdapter.notifyDataSetChanged();
                ToastUtil.success(getContext(),"报名成功",null);
            }
        });

    }

}
