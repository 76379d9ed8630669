/*
 * Shows a paged, pull-to-refresh list of elective video courses, either the ones still to study
 * (showHead true) or completed ones (showHead false, sent to the presenter as isEnd 1). A header
 * above the list holds a sign-up entry, a link to completed courses and two filter tabs, each of
 * which opens a popup. Picking an item in a popup stores the filter in fields and triggers
 * autoRefresh. Refresh and load-more call the presenter with page, isEnd, studyTypeflag, sortNo
 * and sortCorpId. The presenter answers through loadDataSuccess or showFaild, which replace or
 * append adapter data and keep page consistent. The sort list is fetched over HTTP on first use
 * and cached in courseSorts.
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

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.EndClassActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video.EnrollVideoActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.widget.popupWindow.CourseSortsPopupWindow;
import net.quatenex.zerobook_android.widget.popupWindow.CourseTypePopupWindow;

import org.json.JSONObject;

public class ElecVideoClassFragment extends BaseLazyFragment<ElecVideoClassPresenter> implements ElecVideoClassContract.View {
    private static String SHOW_HEAD = "show_head";
    @BindView(R.id.elec_video_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.elec_video_refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private SpecialView mSpecialView;
    private VideoClassAdapter mAdapter;
    private boolean showHead;
    /**
     * One-based page of the last request. It is reset to 1 on refresh, incremented on load-more
     * and stepped back after a failed load-more.
     */
    private int page;
    /**
     * Passed straight to the presenter: 1 when the fragment lists completed courses, otherwise 0.
     */
    private int isEnd = 0;
    /**
     * Course type filter chosen in the type popup; it stays 0 until a type is picked.
     */
    private int studyTypeflag = 0;
    private String sortNo;//课程分类NO
    private long sortCorpId;//课程分类corpId
    /**
     * Cached sort list. While it is null or empty, tapping the sort tab fetches the list instead
     * of opening the popup.
     */
    private List<CourseSortsBean> courseSorts;

    private CourseTypePopupWindow popupWindow;
    private CourseSortsPopupWindow sortsPopupWindow;

    private ViewHolder classHolder;
    private View footView;
    /**
     * Request id captured in initView and compared in onHiddenChanged. The value -1 means initView
     * has not run yet.
     */
    private long mRequestId = -1;

    /**
     * Stores showHead in the fragment arguments, which Android keeps across fragment recreation,
     * and onCreate reads it back from there.
     */
    public static ElecVideoClassFragment newInstance(boolean showHead) {
        ElecVideoClassFragment fragment = new ElecVideoClassFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_HEAD, showHead);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            showHead = getArguments().getBoolean(SHOW_HEAD);
            // In completed-course mode the presenter is asked for isEnd 1. Without arguments, both
            // showHead and isEnd keep their default values.
            if (!showHead) {
                isEnd = 1;
            }
        }
    }

    @Override
    protected void initView() {
        mSpecialView = new SpecialView(getContext());

        if (showHead) {
            mSpecialView.showEmpty(null, "没有要上的课", null);
        } else {
            mSpecialView.showEmpty(null, "暂无课程", null);
        }

        mAdapter = new VideoClassAdapter(R.layout.zb_item_common_video_course, showHead);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The header is inflated without a parent and then handed to the adapter as the list
        // header. classHolder binds its views and click handling.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_common_head, null, false);
        classHolder = new ViewHolder(headView);

        // To-study mode shows only the outside sign-up button, relabelled, plus the
        // completed-courses link. Completed mode hides the sign-up row, that link and its divider.
        if (showHead) {
            classHolder.headSignUpInside.setVisibility(View.GONE);
            classHolder.headOutsideText.setText("视频课");
            classHolder.headOutsideText1.setText("报名");
            classHolder.headOutsideText1.setVisibility(View.VISIBLE);
            classHolder.headSignUpOutside.setBackgroundResource(R.drawable.shape_rect_grad_blue);
            classHolder.endClass.setText("已学完课程");
        } else {
            classHolder.headSignUp.setVisibility(View.GONE);
            classHolder.endClass.setVisibility(View.GONE);
            classHolder.endClassLine.setVisibility(View.GONE);
        }

        mAdapter.setHeaderView(headView);
        mAdapter.setHeaderAndEmpty(true);

        // Footer that marks the end of the list. loadDataSuccess attaches it once the last page
        // arrives.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        // The list content ignores touches while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, and loadDataSuccess uses page == 1 to
                // decide whether to replace the data rather than append to it.
                page = 1;
                mPresenter.requestData(page, isEnd, studyTypeflag, sortNo, sortCorpId);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The pre-increment sends the next page, for example 2 after the first refresh.
                // showFaild undoes this step if the request fails.
                mPresenter.requestData(++page, isEnd, studyTypeflag, sortNo, sortCorpId);
            }
        });

        // The id is captured after setup so onHiddenChanged can later compare against it.
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        initPopupWindow();
    }

    private void initPopupWindow() {
        popupWindow = new CourseTypePopupWindow(getContext());
        popupWindow.setOnCourseTypeSeleted(new CourseTypePopupWindow.OnCourseTypeSeleted() {
            @Override
            public void OnCourseTypeSeleted(String selectItem, int type) {
                // Choosing the all entry restores the default label. checkSelectedStatus then
                // reads that label as no filter and greys the tab out, while any other choice
                // turns the tab red.
                if (selectItem.equals("全部")) {
                    classHolder.endClassTitle.setText("选课类型");
                } else {
                    classHolder.endClassTitle.setText(selectItem);
                }

                checkSelectedStatus();

                // The type is stored before autoRefresh is called, so the onRefresh call that
                // follows already sends it.
                studyTypeflag = type;
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {
                // Hiding the indicator and recomputing the colours also covers dismissal without a
                // choice, which undoes the red up-arrow set by showSelectedStatus.
                classHolder.mSelectIndex.setVisibility(View.GONE);
                checkSelectedStatus();
            }
        });

        sortsPopupWindow = new CourseSortsPopupWindow(getContext());
        sortsPopupWindow.setOnCourseTypeSeleted(new CourseSortsPopupWindow.OnCourseSortsSeleted() {
            @Override
            public void onCourseSortsSeleted(String sortName, String course_sort_no, long id) {
                if (sortName.equals("全部")) {
                    classHolder.sortsTitle.setText("课程分类");
                } else {
                    classHolder.sortsTitle.setText(sortName);
                }

                checkSelectedStatus();

                // sortNo and sortCorpId are always sent together, and both come from the same
                // picked entry.
                sortNo = course_sort_no;
                sortCorpId = id;
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {
                classHolder.mSelectIndex.setVisibility(View.GONE);
                checkSelectedStatus();
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ElecVideoClassPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void lazyLoadData() {
        // Loading goes through autoRefresh, so onRefresh sends page 1 with the current filters.
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible and validateRequestId returns true for the stored id,
        // a fresh id is stored and mIsDataLoaded is cleared. This happens before super runs, so
        // the base class sees the data as not yet loaded.
        if (!hidden) {
            if (mRequestId != -1) {
                if (RequestUtil.validateRequestId(mRequestId, getContext())) {
                    mRequestId = RequestUtil.getNewestRequestId(getContext());
                    mIsDataLoaded = false;
                }
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void loadDataSuccess(VideoClassEntity.DataBean data) {
        mRefreshLayout.setEnableLoadMore(true);
        // Paging state example: currentPage 3 of totalPage 3 is the last page, so load-more is
        // disabled and the end footer is shown. Page 1 of 3 keeps load-more switched on.
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();
        List<VideoClassEntity.DataBean.VideoItemBean> list = data.getCourses();
        String timeInterval = data.getTimeInterval();
        // timeInterval must hold a decimal long, because Long.parseLong throws on null or on any
        // other text.
        mAdapter.updataInterval(Long.parseLong(timeInterval));
        if (currentPage >= totalPage) {
            mRefreshLayout.setEnableLoadMore(false);
            // Clearing the footer layout before adding the footer keeps a single end footer across
            // repeated last-page responses.
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        // page decides between replacing and appending: page 1 came from onRefresh, and anything
        // higher came from onLoadMore.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            if (list != null && list.size() > 0) {
                getSpecialView().dismiss();
                mAdapter.setNewData(list);
            } else {
                // An empty first page clears the list and shows the empty message for the current
                // mode, which was set in initView.
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(mSpecialView);
            }
        } else {
            mRefreshLayout.finishLoadMore();
            // An empty later page appends nothing and only ends the load animation.
            if (list != null && list.size() > 0) {
                mAdapter.addData(list);
            }
        }
    }

    @Override
    public void showFaild(boolean showErr, String msg) {
        super.showFaild(showErr, msg);
        // When showErr is true, this is treated as a failed refresh: the refresh ends as failed,
        // load-more is blocked and the empty view is shown with no data. Otherwise it is treated
        // as a failed load-more.
        if (showErr) {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        } else {
            mRefreshLayout.finishLoadMore(false);
            // Stepping page back makes the next load-more ask for the same page again. For
            // example, a failed request for page 3 leaves page at 2, so ++page yields 3 on the
            // next try.
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_elec_video_fragment;
    }

    class ViewHolder {
        @BindView(R.id.head_sign_up_outside_text)
        TextView headOutsideText;
        @BindView(R.id.head_sign_up_inside_text)
        TextView headInsideText;
        @BindView(R.id.head_sign_up_outside_text1)
        TextView headOutsideText1;
        @BindView(R.id.head_sign_up_inside_text1)
        TextView headInsideText1;
        @BindView(R.id.head_sign_up_outside)
        LinearLayout headSignUpOutside;
        @BindView(R.id.head_sign_up_inside)
        LinearLayout headSignUpInside;
        @BindView(R.id.head_sign_up)
        LinearLayout headSignUp;
        @BindView(R.id.course_sort_select_index)
        ImageView mSelectIndex;

        @BindView(R.id.end_class_title_line)
        ImageView endClassTitleLine;
        @BindView(R.id.end_class_title)
        TextView endClassTitle;
        @BindView(R.id.select_arrow)
        ImageView selectArrow;
        @BindView(R.id.end_class)
        TextView endClass;
        @BindView(R.id.end_class_line)
        View endClassLine;
        @BindView(R.id.end_class_item)
        LinearLayout endClassItem;
        @BindView(R.id.head_root)
        LinearLayout headRoot;

        @BindView(R.id.end_class_type)
        TextView sortsTitle;
        @BindView(R.id.select_type_arrow)
        ImageView sortsArrow;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick({R.id.end_class_title_ll, R.id.end_class_type_ll, R.id.head_sign_up_outside, R.id.head_sign_up_inside, R.id.end_class})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.end_class_title_ll:
                    showSelectedStatus(true);
                    showPopupWindow(popupWindow);
                    break;
                case R.id.end_class_type_ll:
                    showSelectedStatus(false);
                    // The sort popup needs a list. When none is cached, getSortsList fetches it
                    // and opens the popup once the fetch succeeds.
                    if (courseSorts == null || courseSorts.size() <= 0) {
                        getSortsList();
                    } else {
                        showPopupWindow(sortsPopupWindow);
                    }

                    break;
                case R.id.head_sign_up_outside:
                    // Sign-up opens only for a logged-in user, and the completed-course list below
                    // requires the student role; otherwise the tap does nothing.
                    if (LoginUtil.isLogin()) {
                        startActivity(new Intent(getContext(), EnrollVideoActivity.class));
                    }
                    break;
                case R.id.end_class:
                    if (LoginUtil.isStudent()) {
                        Intent intent = new Intent(getContext(), EndClassActivity.class);
                        intent.putExtra("title", "已学完课程");
                        // The extras pass a title and an ELEC_VIDEO tag to EndClassActivity.
                        intent.putExtra("fragment_name", "ELEC_VIDEO");
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Marks one tab as open. It moves the indicator under that tab (30 dp for the type tab, 140 dp
     * for the sort tab) and colours its label red with an up arrow. It also resets the other tab
     * to grey with a down arrow.
     */
    private void showSelectedStatus(boolean isAll) {
        classHolder.mSelectIndex.setVisibility(View.VISIBLE);
        // This cast requires mSelectIndex to sit inside a RelativeLayout in the header layout.
        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) classHolder.mSelectIndex.getLayoutParams();
        headerParams.leftMargin = UIUtil.dip2px(isAll ? 30 : 140);
        classHolder.mSelectIndex.setLayoutParams(headerParams);

        if (isAll) {
            classHolder.endClassTitle.setTextColor(Color.parseColor("#FC4A5B"));
            classHolder.sortsTitle.setTextColor(Color.parseColor("#333333"));


            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_up_red);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_down);
        } else {
            classHolder.endClassTitle.setTextColor(Color.parseColor("#333333"));
            classHolder.sortsTitle.setTextColor(Color.parseColor("#FC4A5B"));

            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_up_red);
        }
    }

    //检查popupWindow消失后两个文字和箭头的状态
    private void checkSelectedStatus() {
        // The label text is the only record of whether a filter is set, so these default strings
        // must exactly match the ones set in the popup callbacks.
        if (classHolder.endClassTitle.getText().toString().trim().equals("选课类型")) {//未选择选课类型
            classHolder.endClassTitle.setTextColor(0xff333333);
            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
        } else {
            classHolder.endClassTitle.setTextColor(0xffFC4A5B);
            classHolder.selectArrow.setImageResource(R.drawable.zb_icon_arrow_down_red);
        }

        if (classHolder.sortsTitle.getText().toString().trim().equals("课程分类")) {//未选择课程分类
            classHolder.sortsTitle.setTextColor(0xff333333);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_down);
        } else {
            classHolder.sortsTitle.setTextColor(0xffFC4A5B);
            classHolder.sortsArrow.setImageResource(R.drawable.zb_icon_arrow_down_red);
        }
    }

    private void getSortsList() {
        // The endpoint depends on the mode, so the to-study and completed lists each get their own
        // set of sorts.
        showLoading();
        String url = "/corpClassroom/userVodSorts.htm";
        if (!showHead) {//已学课程的课程的列表
            url = "/corpClassroom/userCompleteVodSorts.htm";
        }
        HttpUrlModel.get(url, new ResponseCallback<JSONObject>() {
            @Override
            public void onFailure(String errorMsg, boolean netWorkError) {
                hideLoading();
                show("获取数据失败，请重试。");
            }

            @Override
            public void onSuccess(JSONObject response) {
                hideLoading();
                // The response is serialised back to a string and parsed into ClassSortsBean with
                // Gson.
                ClassSortsBean bean = new Gson().fromJson(response.toString(), ClassSortsBean.class);
                // Only code 200 caches the list and opens the popup. Any other code shows the
                // server message, or a generic retry text when that message is empty.
                if (bean.getCode() == 200) {
                    ClassSortsBean.DataBean data = bean.getData();
                    courseSorts = data.getCourseSorts();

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
        });
    }


    private void showPopupWindow(PopupWindow pw) {
        // Works as a toggle: a hidden popup is sized and shown below the type label, and a popup
        // that is already showing is dismissed.
        if (pw != null && !pw.isShowing()) {
            int[] location = new int[2];
            classHolder.endClassTitle.getLocationInWindow(location);
            int high = classHolder.endClassTitle.getHeight();

            DisplayMetrics d = new DisplayMetrics();
            // getRealMetrics exists from API 17 and includes the system bars, while older versions
            // fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(d);
            else
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

            int bottom = 0;
            // Both host activities expose a bottom point. Any other host, or a bottom point of
            // zero, falls back to the screen height.
            if (getActivity() instanceof CenterActivity) {
                bottom = ((CenterActivity) getActivity()).getBootomPoint();
            } else if (getActivity() instanceof EndClassActivity) {
                bottom = ((EndClassActivity) getActivity()).getBootomPoint();
            }
            // The height runs from below the type label down to the bottom point. For example,
            // bottom 1800, label top 400 and label height 100 give 1300 px.
            int totalHeight = bottom != 0 ? bottom : d.heightPixels;
            pw.setHeight(totalHeight - high - location[1]);
            pw.showAsDropDown(classHolder.endClassTitle);
        } else {
            pw.dismiss();
        }
    }
}
