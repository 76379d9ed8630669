/*
 * Shows a user's video courses as a paged list with pull-to-refresh and load-more. lazyLoadData
 * starts an automatic refresh when the user is logged in. The refresh listener resets page to 1,
 * load-more raises it, and each case asks the presenter for that page. The presenter answers
 * through loadDataSuccess or showFaild, and both read the shared page field to decide between
 * replacing and appending the list or between the two failure paths. The notEnd flag from the
 * arguments chooses the course set, the empty text and whether a header is shown.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.VideoCourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;
import net.quatenex.zerobook_android.business.ui.activity.course.EndCourseActivity;
import net.quatenex.zerobook_android.business.ui.adapter.VideoCourseAdapter;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;

/**
 * The user's video courses, created through newInstance with a notEnd flag: true lists the courses
 * still valid, with a header leading to the video list and to the expired courses; false lists the
 * expired ones (EndCourseActivity).
 */
public class VideoCourseFragment extends BaseLazyFragment<VideoCoursePresenter> implements VideoCourseContract.View {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String NOT_END = "NOT_END";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private boolean notEnd;
    private VideoCourseAdapter mAdapter;
    private SpecialView mEmptyView;
    private View footView;
    /**
     * 0 until the first refresh; after that it is the number of the last page requested.
     */
    private int page;

    /**
     * notEnd travels in the arguments bundle, so it is still there when the fragment is recreated.
     */
    public static VideoCourseFragment newInstance(boolean notEnd) {
        VideoCourseFragment fragment = new VideoCourseFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NOT_END, notEnd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment created without arguments keeps notEnd false and so shows the expired
        // courses.
        if (getArguments() != null) {
            notEnd = getArguments().getBoolean(NOT_END);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoCoursePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_course_video_layout;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The layout's root must be a ViewGroup, or this cast throws when the base class asks for
        // the container.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        mEmptyView = new SpecialView(getContext());
        // The empty message differs between the valid list and the expired list.
        mEmptyView.showEmpty(null, notEnd ? "没有要上的课" : "暂无课程", null);

        // The adapter gets notEnd too, so its items can be drawn differently for the two lists.
        mAdapter = new VideoCourseAdapter(R.layout.zb_course_video_item, notEnd);
        // The list's own size does not depend on how many items it holds, so item changes need no
        // relayout of the RecyclerView.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        if (notEnd) {
            // Only the list of valid courses gets a header, with links to the video list and to
            // the expired courses.
            View head = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_class_head, null, false);
            // Teachers do not see the row that opens the video list.
            head.findViewById(R.id.head_rl).setVisibility(LoginUtil.isTeacher() ? View.GONE : View.VISIBLE);
            // The header's tip row is never used on this screen.
            head.findViewById(R.id.tip_ll).setVisibility(View.GONE);
            ((TextView) head.findViewById(R.id.course_name)).setText("视频课");
            ((TextView) head.findViewById(R.id.end_class)).setText("已过期课程");
            head.findViewById(R.id.head_rl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the video list, passing an empty string as its second argument.
                    PageUtil.startVideoListActivity(v.getContext(), "");
                }
            });
            head.findViewById(R.id.end_class).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EndCourseActivity must read these extras under the same literal keys,
                    // "title" and "fragment_name".
                    Intent intent = new Intent(v.getContext(), EndCourseActivity.class);
                    intent.putExtra("title", "已过期课程");
                    intent.putExtra("fragment_name", "END_VIDEO");
                    startActivity(intent);
                }
            });
            mAdapter.setHeaderView(head);
            // Keeps the header visible while the empty view is showing.
            mAdapter.setHeaderAndEmpty(true);
        }

        //添加数据加载完毕布局
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        // Blocks touches on the list while a refresh or a load-more is running, so the rows cannot
        // be tapped while they are being replaced.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        // Once loading has finished for good, the footer follows the end of the content instead of
        // staying fixed below it.
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page before the request is what makes loadDataSuccess replace the list
                // instead of appending to it.
                page = 1;
                mPresenter.requestData(page, notEnd);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request because loadDataSuccess reads it to choose
                // between appending and replacing.
                page++;
                mPresenter.requestData(page, notEnd);
            }
        });
    }

    @Override
    protected void lazyLoadData() {
        // Without a login no request is made and the base class's not-logged-in view is shown.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
        } else {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void loadDataSuccess(VideoCourseEntity.DataBean data) {
        // Example: currentPage 3 and totalPage 3 count as the last page, so load-more is turned
        // off; totalPage 0 with currentPage 1 is also treated as the last page.
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();
        List<VideoCourseEntity.DataBean.VideoItemBean> courses = data.getCourses();
        // The interval must be decimal digits, since Long.parseLong throws on any other text; an
        // empty or null value is skipped.
        if (!TextUtils.isEmpty(data.getTimeInterval())) {
            mAdapter.updataInterval(Long.parseLong(data.getTimeInterval()));
        }

        // On the last page load-more is turned off and the end footer shown once.
        if (currentPage >= totalPage) {
            mRefreshLayout.setEnableLoadMore(false);
            // Emptying the footer container first keeps a repeated last-page response, for example
            // after a refresh, from stacking a second copy of footView.
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            // When more pages remain, any end footer left from an earlier response is taken away.
            mAdapter.removeAllFooterView();
        }

        // page 1 replaces the list; later pages append.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            // An empty first page clears the list and shows mEmptyView; on the valid list the
            // header stays visible because of setHeaderAndEmpty.
            if (courses != null && courses.size() > 0) {
                getSpecialView().dismiss();
                mAdapter.setNewData(courses);
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(mEmptyView);
            }
        } else {
            mRefreshLayout.finishLoadMore();
            // An empty later page adds nothing, and load-more simply finishes.
            if (courses != null && courses.size() > 0) {
                mAdapter.addData(courses);
            }
        }
    }

    @Override
    public void showFaild(boolean isLoadData, String msg) {
        // The base class handles the message first, and the list state is fixed up afterwards.
        super.showFaild(isLoadData, msg);
        // A failed first page clears the list and turns load-more off; a failed later page steps
        // page back and ends the load-more.
        if (isLoadData) {
            // Marks the refresh as failed and turns load-more off, since there is no first page to
            // continue from.
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mEmptyView);
            mAdapter.setNewData(null);
        } else {
            // Example: a failure while loading page 3 sets page back to 2, so the next load-more
            // asks for page 3 again instead of skipping it.
            page--;
            mRefreshLayout.finishLoadMore(false);
        }
    }
}
