/*
 * Shows a weekly course timetable in a RecyclerView, with pull-to-refresh and previous/next week
 * buttons, and fetches the data through TimetablePresenter. Each response sets the week range text
 * and stores the previous and next week keys it carries. It then flattens the week's day groups
 * into a title row followed by that day's course rows. The shown week is held in mCurWeekDay,
 * which starts null and only ever takes a key from the last response, so the week buttons always
 * move relative to the last loaded week. Data loads lazily, and a changed request ID makes the
 * fragment reload when it is shown again.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.Timetable;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.TimetableEntity;
import net.quatenex.zerobook_android.business.model.entity.TimetableSectionEntity;
import net.quatenex.zerobook_android.business.ui.adapter.TimetableAdapter;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.RequestUtil;

public class TimetableFragment extends BaseLazyFragment<TimetablePresenter> implements TimetableContract.View {
    @BindView(R.id.tv_cur_week_day)
    TextView mTvCurWeekDay;
    private SpecialView specialView;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * 0 by default and 1 for the enterprise curriculum; it is sent with every request.
     */
    private int requestType = 0;

    /**
     * Null until a week button is pressed, then copied from mPreWeekDay or mNextweekDay.
     */
    private String mCurWeekDay;
    private String mNextweekDay;
    private String mPreWeekDay;
    private TimetableAdapter mTimetableAdapter;
    // 记录页面一显示请求ID是否变化
    private long mRequestId = -1;

    private String type;
    /**
     * 获取实例
     *
     * @return TimetableFragment
     */
    public static TimetableFragment newInstance() {
        return new TimetableFragment();
    }

    /**
     * 获取实例
     *
     * @return TimetableFragment
     */
    public static TimetableFragment newInstance(String type) {
        // Only the exact string "enterprise_curriculum" stores an argument; any other value gives
        // the same fragment as newInstance(), and a null type throws NullPointerException on
        // equals.
        if (type.equals("enterprise_curriculum")) {
            TimetableFragment fragment = new TimetableFragment();
            Bundle bundle = new Bundle();
            // The type string is both the key and the value, and onCreate reads it back under the
            // same key.
            bundle.putString("enterprise_curriculum", type);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            return new TimetableFragment();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null, and initView treats that as the plain timetable.
        if (getArguments() != null) {
            type = getArguments().getString("enterprise_curriculum");
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_timetable_fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TimetablePresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        specialView = new SpecialView(getContext());

        // 设置刷新界面
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true); // 刷新的时候禁止内容的一切手势操作
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh passes isInit false, so the presenter shows no loading
                // indicator over the refresh header.
                requestData(false);
            }
        });

        // 设置RecyclerView
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 设置适配器
        mTimetableAdapter = new TimetableAdapter(R.layout.zb_timetable_item_course, R.layout.zb_timetable_item_title, null);
        if (type != null && type.equals("enterprise_curriculum")) {
            mTimetableAdapter.useCircular();
            // Every later request carries type 1, and the empty state becomes a link to a sign-up
            // page.
            requestType = 1;
            String str = "暂无课程，去报名";
            SpannableString spannableString = new SpannableString(str);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFB000"));
            // The message has eight characters, and the span from index 5 to 8 colours its last
            // three, 去报名.
            spannableString.setSpan(colorSpan, 5,8, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            specialView.showCustmoise(spannableString,R.drawable.zb_icon_empty_state_course, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //直接显示外联页面
                    PageUtil.startCenterActivity(getContext(), 1, "/course/attendCourse.htm");
                    // After starting the page, the host activity is finished; getActivity returns
                    // null once the fragment is detached, hence the check.
                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity != null) {
                        fragmentActivity.finish();
                    }
                }
            });
        } else {
            specialView.showEmpty("", "暂无课程", "");
        }

        mRecyclerView.setAdapter(mTimetableAdapter);

        //记录当前请求Id
        mRequestId = RequestUtil.getNewestRequestId(getContext());
    }

    /**
     * 页面显示隐藏
     *
     * @param hidden true 不可见，false 可见
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // When an ID was recorded and validateRequestId returns true, the newest ID is stored
            // and mIsDataLoaded is cleared, which makes the lazy load run again.
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            } else {
                // With no recorded ID, a reload is forced only the first time isFirstIn is found
                // false.
                if (!isFirstIn) {
                    isFirstIn = true;
                    mIsDataLoaded = false;
                }
            }
        }
        // The flags are changed before super.onHiddenChanged runs, so the base class sees the new
        // values.
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void lazyLoadData() {
        // The first lazy load passes isInit true, so the loading indicator is shown.
        requestData(true);
    }

    private void requestData(boolean isInit) {
        // When logged out, no request is made and the not-logged-in state is shown instead.
        if (!LoginUtil.isLogin()) {
            getSpecialView().showNotLogin();
            return;
        }
        mPresenter.requestData(isInit, mCurWeekDay, requestType);
    }

    /**
     * 请求数据成功
     */
    @Override
    public void requestDataSuccess(TimetableEntity.DataBean itemData) {
        // These keys are used by the next press of a week button.
        mPreWeekDay = itemData.getPreWeekDay();
        mNextweekDay = itemData.getNextweekDay();
        mTvCurWeekDay.setText(itemData.getMonday() + "~" + itemData.getSunday());

        // finishRefresh is called on every success, including initial and week-button loads where
        // no refresh was running.
        mRefreshLayout.finishRefresh();
        List<TimetableSectionEntity> datas = new ArrayList<>();
        List<TimetableEntity.DataBean.CourseWeekBean> courses = itemData.getCourses();
        // For example, Monday with two courses, Tuesday with none and Wednesday with one give five
        // rows: Monday title, two courses, Wednesday title, one course; Tuesday is skipped
        // entirely.
        if (courses != null && courses.size() > 0) {
            for (TimetableEntity.DataBean.CourseWeekBean courseWeekBean : courses) {
                List<CourseEntity> courseList = courseWeekBean.getCourseList();
                if (!ValidateUtil.isEmpty(courseList)) {
                    // 设置section，
                    datas.add(new TimetableSectionEntity(true, courseWeekBean.getTitle()));
                    for (CourseEntity course : courseList) {
                        datas.add(new TimetableSectionEntity(course));
                    }
                }
            }
        }
        mTimetableAdapter.setNewData(datas);
        // The list scrolls back to the top after each load, because the rows now belong to a
        // different week.
        mRecyclerView.smoothScrollToPosition(0);

        if (datas.size() == 0) {
            // The empty view is the specialView set up in initView, either the sign-up link or the
            // plain empty message.
            mTimetableAdapter.setEmptyView(specialView);
        }
    }

    @Override
    public void showFaild(boolean isFirstPage, String str) {
        super.showFaild(isFirstPage, str);
        // finishRefresh(false) ends the refresh header in its failed state.
        mRefreshLayout.finishRefresh(false);
    }

    @OnClick(R.id.pre_week_day)
    public void onPreWeekDayClicked() {
        // Before the first response mPreWeekDay is null, so this sends the same request as the
        // initial load.
        mCurWeekDay = mPreWeekDay;
        requestData(true);
    }

    @OnClick(R.id.next_week_day)
    public void onNextWeekDayClicked() {
        mCurWeekDay = mNextweekDay;
        requestData(true);
    }

}
