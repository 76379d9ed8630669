/*
 * Shows a paged list of live courses, either ongoing or finished as chosen by the notEnd argument,
 * with pull-to-refresh and load-more driving LiveClassPresenter. newInstance stores the flag in
 * the arguments and onCreate reads it back. initView builds the adapter and, for ongoing courses,
 * a header whose ViewHolder offers links and a one-time tip. Refresh sets page to 1 and load-more
 * increments it. loadDataSuccess uses page to choose between replacing and appending rows, and
 * showFaild undoes the increment after a failed load-more. A per-user endcourse preference records
 * that the tip was seen.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.ui.adapter.LiveCourseAdapter;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class LiveClassFragment extends BaseLazyFragment<LiveClassPresenter> implements LiveClassContract.View {
    /**
     * Set in onCreate from the arguments. It stays false when no arguments are
     * present.
     */
    private boolean notEnd;//true代表进行中课程,false代表已结束
    /**
     * Argument key under which newInstance stores notEnd and onCreate reads it back.
     */
    private static String NOT_END = "NOT_END";
    /**
     * Preferences named after the logged-in user that hold the endcourse flag. They are opened at
     * the end of initView, so they can be read only after initView has run.
     */
    private SharedPreferences sp;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rootView)
    LinearLayout rootView;
    private LiveCourseAdapter adapter;
    /**
     * The page last requested; 1 means the next result replaces the list rather than extending it.
     */
    private int page = 1;
    /**
     * Header holder; it stays null for finished-course lists, which is why every use is
     * null-checked.
     */
    private ViewHolder classHolder;
    private View footView;
    private SpecialView specialView;

    public static LiveClassFragment newInstance(boolean notEnd) {
        LiveClassFragment fragment = new LiveClassFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(NOT_END, notEnd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            notEnd = getArguments().getBoolean(NOT_END);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LiveClassPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_class_layout;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return rootView;
    }

    @Override
    protected void initView() {

        specialView = new SpecialView(getContext());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new LiveCourseAdapter(R.layout.zb_enterprise_class_item, "直播课", notEnd);
        recyclerView.setAdapter(adapter);

        // Only ongoing-course lists get the header. Teachers have its head_rl row hidden.
        if (notEnd) {
            View head = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_class_head, null, false);
            classHolder = new ViewHolder(head);
            if (LoginUtil.isTeacher()) {
                classHolder.headRl.setVisibility(View.GONE);
            } else {
                classHolder.headRl.setVisibility(View.VISIBLE);
            }
            classHolder.courseName.setText("直播课");
            classHolder.endClass.setText("已结束课程");
            adapter.setHeaderView(head);
            // Keeps the header visible together with the empty view when there are no courses.
            adapter.setHeaderAndEmpty(true);
        }
        //添加数据加载完毕布局
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                mPresenter.requestData(page, notEnd);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                mPresenter.requestData(page, notEnd);
            }
        });
        refreshLayout.setDisableContentWhenLoading(true);
        refreshLayout.setDisableContentWhenRefresh(true);
        refreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        String username = LoginUtil.getLoginName();
        // Because the file name is the login name, the tip flag is remembered separately for each
        // user.
        sp = getActivity().getSharedPreferences(username, Context.MODE_PRIVATE);
    }

    @Override
    protected void lazyLoadData() {
        // Without a login, the not-logged-in view is shown and nothing is requested. Otherwise
        // autoRefresh runs onRefresh, which loads page 1.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
        } else {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void loadDataSuccess(EnterpriseClassEntity data) {
        refreshLayout.setEnableLoadMore(true);
        EnterpriseClassEntity.DataBean data1 = data.getData();

        int currentPage = data1.getCurrentPage();
        int totalPage = data1.getTotalPage();

        //第一次见该用户显示3秒提示
        String validBackPlayTime = data1.getValidBackPlayTime();
        // The tip shows only when there is a header, the user is not a teacher and endcourse is
        // still false. Its text is validBackPlayTime followed by a fixed suffix. After 3000 ms it
        // is hidden and endcourse is committed, so later loads hide it at once.
        if (classHolder != null && !sp.getBoolean("endcourse", false) && !LoginUtil.isTeacher()) {
            classHolder.tipll.setVisibility(View.VISIBLE);
            classHolder.courseTip.setText(validBackPlayTime + "天内结束课程可回看哦~");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    classHolder.tipll.setVisibility(View.GONE);
                    sp.edit().putBoolean("endcourse", true).commit();
                }
            }, 3 * 1000);
        } else if (classHolder != null) {
            classHolder.tipll.setVisibility(View.GONE);
        }


        // Example: currentPage 2 of totalPage 2 disables load-more and shows footView, while
        // currentPage 1 of 2 enables load-more and drops all footers. Emptying the footer layout
        // first detaches footView before it is added again.
        if (currentPage >= totalPage) {
            //当数据不够的时候不加载更多
            refreshLayout.setEnableLoadMore(false);
            //显示底部全部加载完毕
            if (adapter.getFooterLayout() != null) {
                adapter.getFooterLayout().removeAllViews();
            }
            adapter.addFooterView(footView);

        } else {
            refreshLayout.setEnableLoadMore(true);
            adapter.removeAllFooterView();
        }
        List<EnterpriseClassEntity.DataBean.CoursesBean> courses = data1.getCourses();

        // page is 1 only after a refresh, so this branch replaces the rows and shows the header
        // content.
        if (page == 1) {
            refreshLayout.finishRefresh();
            if (classHolder != null) {
                classHolder.headRoot.setVisibility(View.VISIBLE);
            }
            // Same page test as above. When the first page is also the last, the refresh layout is
            // marked as having no more data.
            refreshLayout.setNoMoreData(!(currentPage < totalPage));

            // With courses, any special view from the base class is dismissed and the rows are
            // replaced. With none, the rows are cleared and the empty view is shown below the
            // header.
            if (null != courses && courses.size() > 0) {
                getSpecialView().dismiss();
                adapter.setNewData(courses);
            } else {
                adapter.setNewData(null);
                //如果是空的头布局也要显示
                specialView.showEmpty(null, "没有要上的课", null);
                adapter.setEmptyView(specialView);
            }
        } else {
            refreshLayout.finishLoadMore();
            // An empty or null later page adds nothing, but the load-more has already been
            // finished.
            if (null != courses && courses.size() > 0) {
                adapter.addData(courses);
            }
        }
    }

    @Override
    public void showFaild(boolean isLoadData, String msg) {
        super.showFaild(isLoadData, msg);
        // Failure handling is chosen by page, not by isLoadData. A failed refresh disables
        // load-more. A failed load-more steps page back so that the next load-more retries the
        // same page. Example: a request for page 3 fails, page returns to 2, and the next
        // load-more requests 3 again.
        if (page == 1) {
            refreshLayout.finishRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            page--;
            refreshLayout.finishLoadMore(false);
            refreshLayout.setEnableLoadMore(true);
        }
    }


    /**
     * Holds the header views of an ongoing list, bound by ButterKnife in its constructor. It
     * handles clicks on the header row, the finished-courses link and the tip's close button, and
     * it uses the outer fragment's sp.
     */
    class ViewHolder {

        @BindView(R.id.head_root)
        FrameLayout headRoot;
        @BindView(R.id.head_rl)
        RelativeLayout headRl;
        @BindView(R.id.course_name)
        TextView courseName;
        @BindView(R.id.end_class)
        TextView endClass;
        @BindView(R.id.close_iv)
        ImageView close;
        @BindView(R.id.tip_ll)
        LinearLayout tipll;
        @BindView(R.id.course_tip)
        TextView courseTip;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.head_rl, R.id.end_class, R.id.close_iv})
        public void onViewClicked(View view) {
            // head_rl opens the live list. end_class opens a finished-course page chosen by role,
            // with courseSubtypeId=11 added to its URL. close_iv hides the tip.
            switch (view.getId()) {
                case R.id.head_rl:
                    PageUtil.startLiveListActivity(view.getContext(), "", "");
                    break;
                case R.id.end_class:
                    // Non-teachers and teachers get different page paths; the nav entry and the
                    // URL are both built from that path.
                    if (!LoginUtil.isTeacher()) {
                        String page = "/course/completeOptionalDiv.htm";
                        NavEntity entity = NavUtil.getNavBean(page);
                        String  url = UrlUtil.addParams(ZerobookUtil.getPage(page), "courseSubtypeId=11");
                        PageUtil.startActivity(view.getContext(), entity, url);
                    } else {
                        String page = "/course/completeCourseDiv.htm";
                        NavEntity entity = NavUtil.getNavBean(page);
                        String url = UrlUtil.addParams(ZerobookUtil.getPage(page), "courseSubtypeId=11");
                        PageUtil.startActivity(view.getContext(), entity, url);
                    }
                    break;
                case R.id.close_iv:
                    tipll.setVisibility(View.GONE);
                    // This is the same flag the delayed hide sets, so closing the tip early also
                    // marks it as seen for this user.
                    sp.edit().putBoolean("endcourse", true).commit();
                    break;
            }
        }
    }


}
