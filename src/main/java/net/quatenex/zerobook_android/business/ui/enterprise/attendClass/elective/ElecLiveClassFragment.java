/*
 * Shows a paged, pull-to-refresh list of live elective courses in one of two modes. One mode lists
 * current courses under a header with sign-up and ended-course buttons; the other lists ended
 * courses and is chosen when showHead is false. initView builds the list adapter, the header
 * (bound through ViewHolder) and two filter popups, a course-type popup and a course-sort popup. A
 * refresh or load-more sends the page number and the filter fields to the presenter, and the
 * results are handled in loadDataSuccess and showFaild. Picking a filter rewrites its header label
 * and calls autoRefresh, so the list restarts from page 1. The replay button on a course opens a
 * bottom dialog of its videos, and tapping a video checks it, may ask for confirmation, then
 * fetches player parameters and passes them to PelbezoUtil.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.model.entity.CoursePlaybackEntity;
import net.quatenex.zerobook_android.business.model.entity.CourseVideoBean;
import net.quatenex.zerobook_android.business.model.entity.VerifyPlaybackEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.EndClassActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassModel;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;
import net.quatenex.zerobook_android.view.CircleProgressBar;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;
import net.quatenex.zerobook_android.widget.popupWindow.CourseSortsPopupWindow;
import net.quatenex.zerobook_android.widget.popupWindow.CourseTypePopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选修课--直播课Fragment
 */

public class ElecLiveClassFragment extends BaseLazyFragment<ElecLiveClassPresenter>
        implements ElecLiveClassContract.View {
    @BindView(R.id.elec_live_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.elec_live_recyclerView)
    RecyclerView mRecyclerView;

    private LiveClassAdapter mAdapter;
    private SpecialView mSpecialView;

    private View footView;
    private ViewHolder classHolder;

    /**
     * The number of the last page requested. A refresh sets it to 1, a load-more increments it
     * before the request, and a failed load-more decrements it again. loadDataSuccess tests page
     * == 1 to decide between replacing and appending the list.
     */
    private int page;
    /**
     * Course-type code from CourseTypePopupWindow, sent with each page request. It stays 0 until a
     * type is picked.
     */
    private int studyTypeflag = 0;
    /**
     * Set once in onCreate from the showHead argument and sent with every page request.
     */
    private int sfEndFlag = 0;  //0：正在上的课，1：已结束的课
    /**
     * sortNo and sortCorpId come from CourseSortsPopupWindow and are sent with each request. They
     * hold "" and 0 until a sort is picked.
     */
    private String sortNo = "";
    private long sortCorpId;
    private CourseTypePopupWindow popupWindow;
    private CourseSortsPopupWindow sortsPopupWindow;
    /**
     * Cached sort list. While it is null or empty, opening the sort filter fetches it from the
     * server first.
     */
    private List<CourseSortsBean> courseSorts;
    /**
     * The replay dialog. showDialog shows it again if it exists but is hidden, and onPause
     * dismisses and drops it so the next replay builds a new one.
     */
    private BottomDialog bottomDialog;
    /**
     * Arguments key under which newInstance stores showHead and onCreate reads it back.
     */
    private static String SHOW_HEAD = "show_head";
    private boolean showHead;
    /**
     * Stays -1 until initView stores the newest request id from RequestUtil. onHiddenChanged
     * checks this id to decide whether to force a reload.
     */
    private long mRequestId = -1;
    /**
     * Rebuilt each time showDialog creates a new dialog. viewBiding attaches it to the dialog's
     * list.
     */
    private BaseQuickAdapter mRepalyAdapter;

    /**
     * showHead is passed through fragment arguments, so it is restored when the system recreates
     * the fragment.
     */
    public static ElecLiveClassFragment newInstance(boolean showHead) {
        ElecLiveClassFragment fragment = new ElecLiveClassFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_HEAD, showHead);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, showHead stays false but sfEndFlag stays 0. The header then hides its
        // sign-up area while requests still ask for current courses.
        if (getArguments() != null) {
            showHead = getArguments().getBoolean(SHOW_HEAD);
            if(!showHead) {
                sfEndFlag = 1;  //已结束课程
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_elec_live_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // The empty view gets a different message in each mode and is installed only when a load
        // returns nothing or fails.
        mSpecialView = new SpecialView(getContext());
        if (showHead) {
            mSpecialView.showEmpty(null, "没有要上的课", null);
        } else {
            mSpecialView.showEmpty(null, "暂无课程", null);
        }
        mAdapter = new LiveClassAdapter(R.layout.zb_enterprise_live_class_item, showHead);
        mAdapter.setButtonClickListener(clickListener);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent because the adapter adds it as its header view.
        // ViewHolder binds the header's fields and clicks.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_common_head, null, false);
        classHolder = new ViewHolder(headView);
        // In current-course mode only the outside sign-up button stays, with its two texts set. In
        // ended mode the sign-up row, the ended-courses button and its divider are hidden, so only
        // the filter row is left.
        if (showHead) {
            classHolder.headSignUpInside.setVisibility(View.GONE);
            classHolder.headOutsideText.setText("直播课");
            classHolder.headOutsideText1.setText("报名");
            classHolder.headOutsideText1.setVisibility(View.VISIBLE);
            classHolder.headSignUpOutside.setBackgroundResource(R.drawable.shape_rect_grad_orange);
            classHolder.endClass.setText("已结束课程");
        } else {
            classHolder.headSignUp.setVisibility(View.GONE);
            classHolder.endClass.setVisibility(View.GONE);
            classHolder.endClassLine.setVisibility(View.GONE);
        }
        // Footer added by loadDataSuccess once the last page has arrived.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);
        mAdapter.setHeaderView(headView);
        // Keeps the header, and with it the filter row, visible above the empty view when the list
        // has no data.
        mAdapter.setHeaderAndEmpty(true);
        // The list cannot be touched while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 with the current filter fields, so a filter
                // change set before autoRefresh takes effect here.
                page = 1;
                mPresenter.requestData(page, studyTypeflag, sfEndFlag, sortNo, sortCorpId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the call. For example, with pages 1 and 2 loaded,
                // this requests 3; if that fails, showFaild sets page back to 2.
                mPresenter.requestData(++page, studyTypeflag, sfEndFlag, sortNo, sortCorpId);
            }
        });
        // The current newest request id is stored as the baseline that onHiddenChanged later
        // checks.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        popupWindow = new CourseTypePopupWindow(getContext());
        popupWindow.setOnCourseTypeSeleted(new CourseTypePopupWindow.OnCourseTypeSeleted() {
            @Override
            public void onDismiss() {
                // When the popup closes, the tab indicator is hidden and both labels are restyled
                // according to whether their filter is active.
                classHolder.mSelectIndex.setVisibility(View.GONE);
                checkSelectedStatus();
            }

            @Override
            public void OnCourseTypeSeleted(String typeName, int type) {
                // Picking the all-types entry puts the placeholder label back. checkSelectedStatus
                // compares against that label, so the text must be set before it runs.
                if (typeName.equals("全部")) {
                    classHolder.endClassTitle.setText("选课类型");
                } else {
                    classHolder.endClassTitle.setText(typeName);
                }
                checkSelectedStatus();
                // The filter is stored before autoRefresh, whose onRefresh reads it.
                studyTypeflag = type;
                mRefreshLayout.autoRefresh();
            }
        });
        sortsPopupWindow = new CourseSortsPopupWindow(getContext());
        sortsPopupWindow.setOnCourseTypeSeleted(new CourseSortsPopupWindow.OnCourseSortsSeleted() {
            @Override
            public void onDismiss() {
                classHolder.mSelectIndex.setVisibility(View.GONE);
                checkSelectedStatus();
            }

            @Override
            public void onCourseSortsSeleted(String title, String code, long corpId) {
                // As with the type popup, the all entry puts back the placeholder that
                // checkSelectedStatus treats as no filter.
                if (title.equals("全部")) {
                    classHolder.sortsTitle.setText("课程分类");
                } else {
                    classHolder.sortsTitle.setText(title);
                }
                checkSelectedStatus();
                sortNo = code;
                sortCorpId = corpId;
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ElecLiveClassPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The base class gets the fragment's root view as the container for its special view. The
        // cast throws if that root is not a ViewGroup.
        return (ViewGroup) mRootView;
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh fires onRefresh, which loads page 1 with the current filters.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again and RequestUtil accepts the stored id, the id is
        // advanced and mIsDataLoaded is cleared. This happens before super.onHiddenChanged runs,
        // so the base class sees the cleared flag.
        if (!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;//强制加载数据
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void showFaild(boolean isRefresh, String msg) {
        super.showFaild(isRefresh, msg);
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        } else {
            page--;
            mRefreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void loadDataSuccess(LiveClassEntity.DataBean bean) {
        // Load-more is turned on first and then off again if the last page has arrived. For
        // example, currentPage 3 with totalPage 3 disables it and shows footView, while 2 of 3
        // keeps it on and removes the footer.
        mRefreshLayout.setEnableLoadMore(true);
        if (bean.getCurrentPage() >= bean.getTotalPage()) {
            mRefreshLayout.setEnableLoadMore(false);
            // The footer layout is emptied before footView is added, so a later refresh that also
            // reaches the last page does not add footView a second time.
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }
        List<LiveClassEntity.DataBean.CoursesBean> courses = bean.getCourses();
        // A page-1 response replaces the list, or shows the empty view if it has no courses. A
        // later page is appended, and an empty later page only finishes the load-more.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            if (courses != null && courses.size() > 0) {
                getSpecialView().dismiss();
                mAdapter.setNewData(courses);
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(mSpecialView);
            }
        } else {
            mRefreshLayout.finishLoadMore();
            if (courses != null && courses.size() > 0) {
                mAdapter.addData(courses);
            }
        }
    }

    /**
     * An inner class so its click handler can use the fragment's fields and methods. Its fields
     * are bound to the header view by ButterKnife in the constructor.
     */
    class ViewHolder {
        @BindView(R.id.head_sign_up_outside_text1)
        TextView headOutsideText1;
        @BindView(R.id.head_sign_up_inside_text1)
        TextView headInsideText1;
        @BindView(R.id.head_sign_up_outside)
        LinearLayout headSignUpOutside;
        @BindView(R.id.head_sign_up_inside)
        LinearLayout headSignUpInside;
        @BindView(R.id.head_sign_up_outside_text)
        TextView headOutsideText;
        @BindView(R.id.head_sign_up_inside_text)
        TextView headInsideText;
        @BindView(R.id.head_sign_up)
        LinearLayout headSignUp;
        @BindView(R.id.head_root)
        LinearLayout headRoot;
        @BindView(R.id.end_class)
        TextView endClass;
        @BindView(R.id.end_class_line)
        View endClassLine;
        @BindView(R.id.end_class_title)
        TextView endClassTitle;
        @BindView(R.id.end_class_title_line)
        ImageView endClassTitleLine;
        @BindView(R.id.end_class_item)
        LinearLayout endClassItem;
        @BindView(R.id.select_arrow)
        ImageView selectArrow;
        @BindView(R.id.course_sort_select_index)
        ImageView mSelectIndex;
        @BindView(R.id.end_class_type)
        TextView sortsTitle;
        @BindView(R.id.select_type_arrow)
        ImageView sortsArrow;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The sign-up and ended-courses buttons open their activities only when LoginUtil reports
         * a login. The two filter tabs highlight themselves and then toggle their popup.
         */
        @OnClick({R.id.end_class_title_ll, R.id.end_class_type_ll,R.id.head_sign_up_outside, R.id.head_sign_up_inside, R.id.end_class})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.head_sign_up_outside:
                    if(LoginUtil.isLogin()){
                        startActivity(new Intent(getContext(), EnrollLiveActivity.class));
                    }
                    break;
                case R.id.end_class:
                    if(LoginUtil.isLogin()) {
                        Intent intent = new Intent(getContext(), EndClassActivity.class);
                        intent.putExtra("title", "已结束课程");
                        intent.putExtra("fragment_name", "ELEC_LIVE");
                        startActivity(intent);
                    }
                    break;
                case R.id.end_class_title_ll:
                    showSelectedStatus(true);
                    showPopupWindow(popupWindow);
                    break;
                case R.id.end_class_type_ll:
                    showSelectedStatus(false);
                    // The sort list is fetched while the cache is missing or empty, and
                    // getSortsList opens the popup itself on success. Otherwise the cached list is
                    // shown straight away.
                    if (courseSorts == null || courseSorts.size() <= 0) {
                        getSortsList();
                    } else {
                        showPopupWindow(sortsPopupWindow);
                    }
                    break;
            }
        }
    }

    /**
     * flag is true for the type tab and false for the sort tab. The indicator is moved to a 30dp
     * or 140dp left margin, and the chosen tab gets the highlight colour and an up arrow. The
     * indicator's layout params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private void showSelectedStatus(boolean flag) {
        classHolder.mSelectIndex.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classHolder.mSelectIndex.getLayoutParams();
        layoutParams.leftMargin = UIUtil.dip2px(flag ? 30 : 140);
        classHolder.mSelectIndex.setLayoutParams(layoutParams);
        classHolder.endClassTitle.setTextColor(Color.parseColor(flag ? "#FC4A5B" : "#333333"));
        classHolder.sortsTitle.setTextColor(Color.parseColor(flag ? "#333333" : "#FC4A5B"));
        classHolder.selectArrow.setImageResource(flag ? R.drawable.zb_icon_arrow_up_red : R.drawable.zb_icon_arrow_down);
        classHolder.sortsArrow.setImageResource(flag ? R.drawable.zb_icon_arrow_down : R.drawable.zb_icon_arrow_up_red);
    }

    /**
     * Filter state is read from the label text. A label equal to its placeholder gets the plain
     * style and a down arrow; any other label keeps the highlight colour with a highlighted down
     * arrow.
     */
    private void checkSelectedStatus() {
        if (classHolder.endClassTitle.getText().toString().trim().equals("选课类型")) {
            classHolder.endClassTitle.setTextColor(0xff333333);
            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
        } else {
            classHolder.endClassTitle.setTextColor(0xfffc4a5b);
            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_down_red);
        }
        if (classHolder.sortsTitle.getText().toString().trim().equals("课程分类")) {
            classHolder.sortsTitle.setTextColor(0xff333333);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_down);
        } else {
            classHolder.sortsTitle.setTextColor(0xfffc4a5b);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_down_red);
        }
    }

    private void getSortsList() {
        showLoading();
        // The sort list comes from one of two server paths, picked by mode to match current or
        // ended courses.
        String path = showHead ? "/corpClassroom/userCourseSorts.htm" : "/corpClassroom/userCompleteCourseSorts.htm";
        HttpUrlModel.get(path, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject s) {
                hideLoading();
                ClassSortsBean bean = new Gson().fromJson(s.toString(), ClassSortsBean.class);
                // Only code 200 caches the list, hands it to the popup and opens it. Any other
                // code shows the server message, or a generic retry message if that message is
                // empty.
                if (bean.getCode() == 200) {
                    ClassSortsBean.DataBean dataBean = bean.getData();
                    courseSorts = dataBean.getCourseSorts();
                    sortsPopupWindow.setSortList(courseSorts);
                    showPopupWindow(sortsPopupWindow);
                } else {
                    String msg = bean.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        show("获取数据失败，请重试。");
                    } else {
                        show(msg);
                    }
                }
            }

            @Override
            public void onFailure(String error, boolean isNetWorkError) {
                hideLoading();
                show("获取数据失败，请重试。");
            }
        });
    }

    /**
     * A call while the popup is showing closes it, so tapping a tab again toggles its popup.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        if (popupWindow == null || popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // The popup height fills the space from the bottom of the title label to the bottom point.
        // For example, a bottom point of 1920 with the title at y 300 and 60 tall gives 1560.
        int[] location = new int[2];
        classHolder.endClassTitle.getLocationInWindow(location);
        int editHeight = classHolder.endClassTitle.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, reports the full display size including system
        // bars. Older versions use getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int navigationBarHeight = 0;
        // A non-zero bottom point from CenterActivity or EndClassActivity takes the place of the
        // display height.
        if (getActivity() instanceof CenterActivity) {
            navigationBarHeight = ((CenterActivity) getActivity()).getBootomPoint();
        } else if (getActivity() instanceof EndClassActivity) {
            navigationBarHeight = ((EndClassActivity) getActivity()).getBootomPoint();
        }
        int screenHeight = navigationBarHeight != 0 ? navigationBarHeight : metrics.heightPixels;
        popupWindow.setHeight(screenHeight - editHeight - location[1]);
        // The popup opens anchored just below the type title label.
        popupWindow.showAsDropDown(classHolder.endClassTitle);
    }

    @Override
    public void onPause() {
        // The dialog is dismissed and dropped on pause, so the next replay request builds a new
        // one.
        if (bottomDialog != null && bottomDialog.isVisible()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
        super.onPause();
    }

    /**
     * Fills the dialog layout when it is created. The list gets mRepalyAdapter, which must already
     * be set, and the cancel button dismisses the dialog.
     */
    private BottomDialog.ViewListener viewBiding = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            RecyclerView replayList = (RecyclerView) v.findViewById(R.id.replay_list);
            replayList.setLayoutManager(new LinearLayoutManager(getContext()));
            replayList.setAdapter(mRepalyAdapter);
            v.findViewById(R.id.replay_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomDialog.dismiss();
                }
            });
        }
    };

    private LiveClassAdapter.OnButtonClickListener clickListener = new LiveClassAdapter.OnButtonClickListener() {
        @Override
        public void onItemClick(int position, long courseId) {
            // The course's playback videos are fetched through the presenter's model and listed in
            // the replay dialog. Any failure shows that the course cannot be replayed.
            mPresenter.getmModel().getRePlayerCourses(courseId, new ResponseCallback<CoursePlaybackEntity.DataBean>() {
                @Override
                public void onSuccess(CoursePlaybackEntity.DataBean dataBeanResponse) {
                    showDialog(dataBeanResponse.getCourseVideoList());
                }

                @Override
                public void onFailure(String error, boolean isNetWorkError) {
                    show("该课程无法回放");
                }
            });
        }
    };

    private void showDialog(List<CourseVideoBean> courseVideoList) {
        // An existing hidden dialog is shown again as it is, keeping its adapter and the videos it
        // already had.
        if (bottomDialog != null && bottomDialog.isHidden()) {
            bottomDialog.show();
            return;
        }
        mRepalyAdapter = new BaseQuickAdapter<CourseVideoBean, BaseViewHolder>(R.layout.zb_replay_list_item) {
            @Override
            protected void convert(BaseViewHolder helper, CourseVideoBean item) {
                // The number shown is 1-based and comes from the item's index in the data, so the
                // third video shows 3.
                final int position = mData.indexOf(item) + 1;
                final CircleProgressBar progressBar = helper.getView(R.id.replay_video_progress);
                int courseProgress = item.getCompleteDegree();
                // An expired video shows its progress in muted colours. A playable video shows its
                // remaining valid time and progress in an accent colour. Any other video shows its
                // valid-until date and no progress bar.
                if (item.isPlayOver()) {
                    helper.setGone(R.id.replay_video_remind, true);
                    helper.setText(R.id.replay_video_remind, "已过期");
                    helper.setTextColor(R.id.replay_video_remind, 0xff999999);
                    helper.setTextColor(R.id.replay_video_name, 0xff777777);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setmProgressColor(0xff999999);
                    progressBar.setmProgressBackgroundColor(0xffdedede);
                    progressBar.setProgress(courseProgress);
                } else if (item.isPlayVideo()) {
                    helper.setGone(R.id.replay_video_remind, true);
                    helper.setText(R.id.replay_video_remind, "剩余有效期：" + item.getRemainValidTime());
                    helper.setTextColor(R.id.replay_video_remind, 0xffffb000);
                    helper.setTextColor(R.id.replay_video_name, 0xff333333);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setmProgressColor(0xffffb000);
                    progressBar.setmProgressBackgroundColor(0xfff9eac6);
                    progressBar.setProgress(courseProgress);
                } else {
                    helper.setGone(R.id.replay_video_remind, true);
                    helper.setText(R.id.replay_video_remind, "有效期至：" + FormatUtil.longToDate("yyyy-MM-dd", item.getValidEndTime()));
                    helper.setTextColor(R.id.replay_video_remind, 0xff777777);
                    helper.setTextColor(R.id.replay_video_name, 0xff333333);
                    progressBar.setVisibility(View.GONE);
                }
                helper.setText(R.id.replay_video_position, position + "");
                helper.setText(R.id.replay_video_name, item.getVideoName());
                // The divider is turned off for the last row only: with 4 videos, the fourth row
                // has none.
                helper.setGone(R.id.replay_video_line, position == mData.size() ? false : true);
            }
        };
        mRepalyAdapter.setNewData(courseVideoList);
        mRepalyAdapter.setOnItemClickListener(itemClickListener);
        // The dialog is created with viewBiding, so its list is bound to the adapter built just
        // above.
        bottomDialog = BottomDialog.create(getFragmentManager())
                .setViewListener(viewBiding)
                .setLayoutRes(R.layout.zb_replay_list_dialog)
                .setDimAmount(0.3f)
                .setTag("BottomDialog")
                .show();
    }

    private BaseQuickAdapter.OnItemClickListener itemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            final CourseVideoBean item = (CourseVideoBean) mRepalyAdapter.getData().get(position);
            // Expired videos are refused here before any request is made.
            if (item.isPlayOver()) {
                show("该视频已过期");
                return;
            }
            final int courseVideoId = item.getId();
            // verifyFirstPlay decides what happens next. A null result means the course cannot be
            // replayed, RETURN "1" shows a confirmation with the watch duration and expiry date
            // before playing, and any other value plays at once.
            new LiveClassModel().verifyFirstPlay(courseVideoId, new ResponseCallback<VerifyPlaybackEntity.DataBean>() {
                @Override
                public void onSuccess(final VerifyPlaybackEntity.DataBean dataBean) {
                    if (dataBean == null) {
                        show("该课程无法回放");
                        return;
                    }
                    if (dataBean.getRETURN().equals("1")) {
                        final ConfirmView confirmView = new ConfirmView(getContext());
                        confirmView.setImageRes(R.drawable.zb_icon_replay_remind);
                        confirmView.setTitleMsg("观看有效期" + String.valueOf(dataBean.getVideoPlayDuration()) + "小时");
                        confirmView.setContentMsg("如果一直未看，" + dataBean.getDATE() + "后也会过期，请及时会看哦~");
                        confirmView.setCancelBtnName("稍后再看");
                        confirmView.setOkBtnName("开始观看");
                        confirmView.setTitleColor(0xff444444);
                        confirmView.setMsgColor(0xff777777);
                        confirmView.setOkBtnColor(0xff444444);
                        confirmView.setCancelBtnColor(0xff444444);
                        confirmView.setOkBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmView.dismiss();
                                enterWXB(courseVideoId);
                            }
                        });
                        confirmView.show();
                    } else {
                        enterWXB(courseVideoId);
                    }
                }

                @Override
                public void onFailure(String error, boolean isNetWorkError) {
                    show("该课程无法回放");
                }
            });
        }
    };

    private void enterWXB(long courseId) {
        // The replay dialog is closed before the loading toast appears. Both the success and the
        // failure callback dismiss that toast.
        if (bottomDialog != null && bottomDialog.isVisible()) {
            bottomDialog.dismiss();
        }
        final ToastView loading = ToastUtil.loading(getContext(), "正在加载中...");
        new LiveClassModel().getEnterWrfRePlayerParams(courseId, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                loading.dismiss();
                JSONObject object = (JSONObject) o;
                if (o == null) {
                    show("课程正在维护，请稍后再试。");
                    return;
                }
                try {
                    // RETURN "1" hands the whole response to PelbezoUtil; otherwise MSG is shown.
                    // A missing RETURN or MSG throws JSONException, which shows the maintenance
                    // message.
                    if (object.getString("RETURN").equals("1")) {
                        try {
                            // This inner catch covers parsing, the put and PelbezoUtil.start. Any
                            // of these failing is logged and shows the maintenance message.
                            JSONObject jsonParam = JsonUtil.parseJson(object.toString());
                            JSONObject operateJson = jsonParam.optJSONObject("operateJson");
                            if (operateJson != null) {
                                // The current Context is put into operateJson under "activity" for
                                // PelbezoUtil.
                                operateJson.put("activity", getContext());
                            }
                            PelbezoUtil.start(jsonParam, new PelbezoCallBack() {
                                @Override
                                public void run(String errCode, String msg) {
                                    // Errors reported back by PelbezoUtil are only logged, with
                                    // the error code used as the log tag.
                                    Log.e(errCode, msg);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.error(e.getMessage());
                            show("课程正在维护，请稍后再试。");
                        }
                    } else {
                        // A RETURN other than "1" shows the server's MSG text to the user.
                        String message = object.getString("MSG");
                        show(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    show("课程正在维护，请稍后再试。");
                }
            }

            @Override
            public void onFailure(String error, boolean isNetWorkError) {
                loading.dismiss();
                show("课程正在维护，请稍后再试。");
            }
        });
    }
}
