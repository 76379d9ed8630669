/*
 * Shows a teacher's month calendar above a list of the selected day's courses. Every month change
 * (arrow buttons, swiping, pull-to-refresh, the lazy first load) calls the presenter's requestData
 * with a "yyyy-MM" string, and the presenter answers through loadDataSuccess or showFaild. On
 * success each course title becomes a "yyyy-M-d" key: markData tells the calendar which days to
 * mark, and cacheDdata holds each day's course list. Both maps are cleared on every successful
 * response. Tapping a day reads only from cacheDdata and sends no request. The flags isClick,
 * isOtherMonth and isRefresh carry state between a request and its response.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.widget.CustomFrameLayout;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.view.calendarview.Utils;
import net.quatenex.zerobook_android.view.calendarview.component.CalendarAttr;
import net.quatenex.zerobook_android.view.calendarview.component.CalendarViewAdapter;
import net.quatenex.zerobook_android.view.calendarview.interf.OnSelectDateListener;
import net.quatenex.zerobook_android.view.calendarview.model.CalendarDate;
import net.quatenex.zerobook_android.view.calendarview.view.Calendar;
import net.quatenex.zerobook_android.view.calendarview.view.MonthPager;

/**
 * Function:教师课程表页面
 */

public class TeacherCurriculumFragment extends BaseLazyFragment<TeacherCurriculumPresenter> implements TeacherCurriculumContract.View {


    private static final String TAG = "TeacherCurriculum";

    private MonthPager monthPager;
    private CustomFrameLayout monthPagerContract;
    private LinearLayout nextMonthBtn, preMonthBtn;
    private CalendarViewAdapter calendarAdapter;
    /**
     * The last pager position seen. onPageSelected compares the new position against it to tell a
     * forward move from a backward one, so it must start at the index set in initMonthPager.
     */
    private int currentPosition = 0;
    /**
     * Set by the arrow buttons and cleared in onPageSelected and in both response callbacks, so
     * repeated presses while a page change is pending are ignored.
     */
    private boolean isClick = false;
    private TextView showView;
    /**
     * The year and month on screen; its day is rewritten after each response. selectDate starts as
     * this same object (see initCalendar), so until a day is tapped, changes to currentDate also
     * show through selectDate.
     */
    private CalendarDate currentDate;
    private CalendarDate selectDate;
    /**
     * Keys are "yyyy-M-d" strings from conversiontoMarkDate and every value is "0"; the map is
     * handed to calendarAdapter to mark days.
     */
    HashMap<String, String> markData = new HashMap<>();

    /**
     * The day of month at start-up. It is reused to place the selection whenever a month is
     * reached by paging, clamped to that month's length.
     */
    private int currentDay;
    private ArrayList<Calendar> currentCalendars;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TeacherCurriculumAdapter mAdapter;
    private SpecialView specialView;
    private String preMonth, nextMonth;
    //请求的日期字符串和数据的映射
    HashMap<String, List<CourseEntity>> cacheDdata = new HashMap<>();

    /**
     * Set when a day of an adjacent month is tapped. The next response reads it to keep the tapped
     * day instead of currentDay, then clears it.
     */
    private boolean isOtherMonth;
    /**
     * Set by pull-to-refresh and read and cleared by the next response in the same way as
     * isOtherMonth.
     */
    private boolean isRefresh;

    /**
     * Stays -1 until initView stores an id; onHiddenChanged checks it with RequestUtil to decide
     * whether to reload.
     */
    private long mRequestId = -1;




    public static TeacherCurriculumFragment newInstance() {
        TeacherCurriculumFragment fragment = new TeacherCurriculumFragment();
        return fragment;
    }



    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_curriculum_teacher_fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TeacherCurriculumPresenter();
    }


    @Override
    protected void initView() {
        //Calendar
        monthPager = mRootView.findViewById(R.id.calendar_view);
        monthPagerContract = mRootView.findViewById(R.id.calendar_view_contract);
        preMonthBtn = mRootView.findViewById(R.id.pre_month);
        nextMonthBtn = mRootView.findViewById(R.id.next_month);
        showView = mRootView.findViewById(R.id.tv_cur_month);
        //课程
        mRefreshLayout = mRootView.findViewById(R.id.calendar_refreshLayout);
        mRecyclerView = mRootView.findViewById(R.id.calendar_recyclerView);
        specialView = new SpecialView(getContext());

        // Refresh reloads only the current month, with no paging, and content touches are disabled
        // while it runs.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Set before the request so that the response keeps the day that was selected.
                isRefresh = true;
                mPresenter.requestData(getDateString(currentDate));
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TeacherCurriculumAdapter(R.layout.zb_timetable_item_course, null);
        mRecyclerView.setAdapter(mAdapter);

        specialView.showCustmoise("暂无要上的课", R.drawable.zb_icon_empty_state_teach);

        // Stores the newest id now so that a later onHiddenChanged can tell whether it has
        // changed.
        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // Runs last because the date listener it installs uses mAdapter and specialView.
        initCalendar();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {

        //检查request id
        if (!hidden) {
            // When the fragment is shown again, an id accepted by validateRequestId is swapped for
            // the newest one and mIsDataLoaded is cleared. On the first showing isFirstIn is set
            // instead. Both flag changes happen before super.onHiddenChanged runs.
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                mIsDataLoaded = false;
            } else if (!isFirstIn) {
                isFirstIn = true;
                mIsDataLoaded = false;
            }


        }
        super.onHiddenChanged(hidden);

    }

    private void initCalendar() {
        currentDate = new CalendarDate();
        // Same object as currentDate, not a copy.
        selectDate = currentDate;
        showView.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月授课课表");
        currentDay = currentDate.getDay();
        // Computed fallbacks until a response supplies the neighbour months.
        preMonth = getMonth(currentDate, true);
        nextMonth = getMonth(currentDate, false);

        nextMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the press while an earlier move is still pending.
                if (!isClick) {
                    isClick = true;
                    monthPager.setCurrentItem(monthPager.getCurrentPosition() + 1);

                }
            }
        });
        preMonthBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick) {
                    isClick = true;
                    monthPager.setCurrentItem(monthPager.getCurrentPosition() - 1);
                }
            }
        });

        CustomDayView customDayView = new CustomDayView(getContext(), R.layout.zb_calendar_custom_day);
        calendarAdapter = new CalendarViewAdapter(
                getContext(),
                onSelectDateListener,
                CalendarAttr.CalendayType.MONTH,
                customDayView);

        calendarAdapter.setWeekArrayType(1);


        initMonthPager();

    }

    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        // Start from CURRENT_DAY_INDEX; onPageSelected counts months relative to this position.
        currentPosition = MonthPager.CURRENT_DAY_INDEX;
        monthPager.setCurrentItem(currentPosition);
        // Added after setCurrentItem, so the initial positioning cannot reach onPageSelected and
        // send a request.
        monthPager.addOnPageChangeListener(onPageChangeListener);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by distance from centre: position 0 is opaque, and position ±0.75
                // gives sqrt(0.25) = 0.5.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
    }

    private OnSelectDateListener onSelectDateListener = new OnSelectDateListener() {
        @Override
        public void onSelectDate(CalendarDate date) {
            selectDate = date;
            // Uses only cached data; a missing or empty list shows specialView as the empty state.
            List<CourseEntity> data = cacheDdata.get(date.toString());
            if (data != null && data.size() > 0) {
                mAdapter.setNewData(data);
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(specialView);
            }

        }

        @Override
        public void onSelectOtherMonth(int position) {
            // Read and cleared by the next response so that it keeps the tapped day.
            isOtherMonth = true;
            monthPager.selectOtherMonth(position);
        }
    };

    private MonthPager.OnPageChangeListener onPageChangeListener = new MonthPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            isClick = false;
            int year = currentDate.getYear();
            int month = currentDate.getMonth();
            // Only the direction of the change is used, and it moves exactly one month. For
            // example, month 12 of year Y moving forward becomes month 1 of Y+1, and month 1
            // moving back becomes month 12 of Y-1.
            if (position > currentPosition) {
                month++;
                if (month == 13) {
                    month = 1;
                    year++;
                }
            } else if (position < currentPosition) {
                month--;
                if (month == 0) {
                    month = 12;
                    year--;
                }
            }
            currentPosition = position;
            currentDate.setYear(year);
            currentDate.setMonth(month);
            showView.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月授课课表");
            // The day for the new month is set in the response handler, not here.
            mPresenter.requestData(getDateString(currentDate));

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    protected void lazyLoadData() {
        mPresenter.requestData(getDateString(currentDate));

    }

    @Override
    public void loadDataSuccess(TeacherCurriculumEntity.DataBean data) {
        mRefreshLayout.finishRefresh();
        isClick = false;//请求完成后才可以点击

        if (data != null) {
            preMonth = data.getPreMonth();
            nextMonth = data.getNextMonth();
        } else {
            preMonth = getMonth(currentDate, true);
            nextMonth = getMonth(currentDate, false);
        }


        //每次都应该清除缓存
        cacheDdata.clear();
        markData.clear();
        // When reached by paging, currentDay is clamped: a currentDay of 31 in a 30-day month
        // selects day 30. Otherwise the day from selectDate is kept.
        if (!isOtherMonth && !isRefresh) {
            int monthDays = Utils.getMonthDays(currentDate.getYear(), currentDate.getMonth());
            if (currentDay > monthDays) {
                currentDate.setDay(monthDays);
            } else {
                currentDate.setDay(currentDay);
            }
        } else {
            //选中当前月份或者刷新则是根据 前一天选中日期定位
            currentDate.setDay(selectDate.getDay());
            isOtherMonth = false;
            isRefresh = false;
        }

        List<TeacherCurriculumEntity.DataBean.CoursesBean> courses = data != null ? data.getCourses() : null;
        // Even with no courses, the cleared marks are still pushed so that the previous month's
        // marks disappear, and the date is saved before the redraw.
        if (courses == null || courses.size() == 0) {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(specialView);
            hideLoading();
            calendarAdapter.setMarkData(markData);
            CalendarViewAdapter.saveDate(currentDate);
            calendarAdapter.invalidateCurrentCalendar();
            return;
        }
        for (TeacherCurriculumEntity.DataBean.CoursesBean cours : courses) {
            // Every returned day is marked, but only days with a non-empty list get a cache entry,
            // so a marked day can still show the empty view.
            String markDate = conversiontoMarkDate(cours.getTitle());
            markData.put(markDate, "0");
            List<CourseEntity> courseList = cours.getCourseList();
            if (courseList != null && courseList.size() > 0) {
                cacheDdata.put(markDate, courseList);
            }
        }
        // Marks and date are set before invalidateCurrentCalendar so that the redraw uses them.
        calendarAdapter.setMarkData(markData);
        CalendarViewAdapter.saveDate(currentDate);
        calendarAdapter.invalidateCurrentCalendar();
        // Shows the courses for the day that currentDate now points to.
        List<CourseEntity> data2 = cacheDdata.get(currentDate.toString());
        if (data2 != null && data2.size() > 0) {
            mAdapter.setNewData(data2);
        } else {
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(specialView);
        }
        hideLoading();


    }


    @Override
    public void showFaild(boolean visiable, String result) {
        mRefreshLayout.finishRefresh();
        isClick = false;//请求完成后才可以点击
        hideLoading();
        // Places the day the same way as loadDataSuccess, but markData and cacheDdata are not
        // cleared here, so the previous entries remain.
        if (!isOtherMonth && !isRefresh) {
            int monthDays = Utils.getMonthDays(currentDate.getYear(), currentDate.getMonth());
            if (currentDay > monthDays) {
                currentDate.setDay(monthDays);
            } else {
                currentDate.setDay(currentDay);
            }
        } else {
            //选中当前月份或者刷新则是根据 前一天选中日期来定位
            currentDate.setDay(selectDate.getDay());
            isOtherMonth = false;
            isRefresh = false;
        }

        preMonth = getMonth(currentDate, true);
        nextMonth = getMonth(currentDate, false);
        show("数据获取失败，稍后再试。");
    }


    /**
     * A flag of true gives the previous month and false the next, padded to two digits. Month 1
     * with true gives "(Y-1)-12", and month 9 with false gives "Y-10".
     */
    private String getMonth(CalendarDate date, boolean flag) {
        int month = date.getMonth();
        int year = date.getYear();
        if (flag) {
            month--;
            if (month == 0) {
                month = 12;
                year = year - 1;
            }
        } else {
            month++;
            if (month == 13) {
                month = 1;
                year = year + 1;
            }
        }
        return year + "-" + (month < 10 ? "0" + month : month);
    }

    /**
     * 根据CalendarDate对象获取时间字符串
     */

    public String getDateString(CalendarDate date) {
        // Builds the "yyyy-MM" request string; month 4 becomes "04".
        int year = date.getYear();
        int month = date.getMonth();
        return year + "-" + (month > 9 ? month : "0" + month);
    }

    /**
     * 将 2017-04-01格式转成必须2017-4-1样式
     */
    public String conversiontoMarkDate(String data) {
        // If strict parsing fails, falls back to splitting on '-' and re-parsing each part as an
        // int. This drops leading zeros and skips non-numeric parts, so "2017-04-x" yields
        // "2017-4".
        String markDate = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = format.parse(data);
            format = new SimpleDateFormat("yyyy-M-d");
            markDate = format.format(date);
            return markDate;
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        String[] arr = data.split("-");
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            try {
                int num = Integer.parseInt(arr[i]);
                markDate += num + "-";
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
        // Removes the trailing '-'. If no part parsed, markDate is empty and substring with end
        // index -1 throws.
        markDate = markDate.substring(0, markDate.length() - 1);
        return markDate;
    }


}
