/*
 * Covers the timetable reached from the classes tab header. It tests a member's weekly list with
 * paging back a week, an empty timetable that redirects to sign-up, the login prompt when logged
 * out, and a trainer's monthly teaching calendar. openTimetable logs in as the given user, taps
 * the header button and returns the CurriculumActivity that the click started. Checks pair
 * on-screen text with request parameters recorded by the stub. Date values are computed from the
 * current clock.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static testsupport.Pages.next;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.nextUrl;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import testsupport.Stub;

/** The company timetable, and the trainer's month calendar. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CurriculumTest {

    /** Opens the timetable from the classes tab's header, as a member does. */
    private CurriculumActivity openTimetable(String user) {
        login(user);
        CenterActivity center = tabs(1, null);
        awaitView(center, R.id.attend_class_headerView).findViewById(R.id.zb_header_right_btn).performClick();
        return next(center, CurriculumActivity.class);
    }

    @Test
    public void timetableShowsThisWeeksCoursesAndPagesByWeek() {
        CurriculumActivity timetable = openTimetable("stu01");
        View list = awaitView(timetable, R.id.recyclerView);
        awaitText(list, "新员工入职培训");
        assertTrue(texts(timetable.getWindow().getDecorView()).contains("课表"));
        // The live required course shows the required mark, live badge, trainer and enter button;
        // the elective shows its own mark; the course that is not live has no enter button.
        assertTrue(texts(row(list, "新员工入职培训")).containsAll(java.util.Arrays.asList("必", "直播中", "主讲：陈培训师", "进入直播")));
        assertTrue(texts(row(list, "安卓开发入门")).contains("选"));
        assertNull(find(row(list, "季度业务复盘"), "进入直播"));

        tap(row(list, "新员工入职培训"), "进入直播");
        // the live-classroom client is started on that course (taken off before the next screen is read)
        assertEquals(PelbezoConstant.PELBEZO_PLUGIN_ACTION, testsupport.Pages.started(timetable).getAction());
        // Entering asks the classroom service for course 401, while clicking the row itself opens
        // the internal detail page.
        assertTrue(asked("/enterCourse.htm", "courseId=401"));
        row(list, "新员工入职培训").performClick();
        assertTrue(nextUrl(timetable).endsWith("/classroom/internalTrainDetail.htm?courseId=401"));

        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (day + 5) % 7 counts the days since
        // Monday. On a Wednesday (4) it is 2, which steps back to Monday, and the extra -7 reaches
        // last week's Monday.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7);
        // The week label is saved first so the wait below can tell when the earlier week has been
        // drawn.
        String before = ((TextView) timetable.findViewById(R.id.tv_cur_week_day)).getText().toString();
        tap(timetable.getWindow().getDecorView(), "上一周");
        // The request must carry last week's Monday as today, with cpType=1; the label must then
        // start with that Monday as MM月dd日.
        Stub.await("the week before", () -> asked("/classroom/getScheduleItem.htm",
                "today=" + new SimpleDateFormat("yyyy-MM-dd").format(monday.getTime()), "cpType=1"));
        Stub.await("its dates", () -> !before.equals(((TextView) timetable.findViewById(R.id.tv_cur_week_day)).getText().toString()));
        assertTrue(((TextView) timetable.findViewById(R.id.tv_cur_week_day)).getText().toString()
                .startsWith(new SimpleDateFormat("MM月dd日").format(monday.getTime())));
    }

    @Test
    public void emptyTimetableLeadsToCourseSignUpOnTheClassesTab() {
        // For stu04 the list shows only the sign-up link.
        CurriculumActivity timetable = openTimetable("stu04");
        View list = awaitView(timetable, R.id.recyclerView);
        awaitText(list, "暂无课程，去报名");
        tap(list, "暂无课程，去报名");
        // The link opens the classes tab at index 1 on the attend-course page and finishes the
        // timetable; the default of 0 makes a missing tab index fail.
        Intent classes = shadowOf(timetable).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), classes.getComponent().getClassName());
        assertEquals(1, classes.getIntExtra("tabIndex", 0));
        assertEquals("/course/attendCourse.htm", classes.getStringExtra("url"));
        assertTrue(timetable.isFinishing());
    }

    @Test
    public void loggedOutTimetableButtonOnlyAsksToLogIn() {
        Stub.fresh();
        DataUtil.setData("is_Enterprise_Version", true);
        CenterActivity center = tabs(1, null);
        center.findViewById(R.id.attend_class_headerView).findViewById(R.id.zb_header_right_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null once the queue is empty, so the loop drains every
        // started intent and fails if any targets the timetable.
        for (Intent started; (started = shadowOf(center).getNextStartedActivity()) != null; ) {
            assertFalse(CurriculumActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void trainerSeesTeachingCalendarByMonth() {
        // trainer01 sees both a teaching tab and an attending tab; the teaching tab shows a month
        // calendar.
        CurriculumActivity timetable = openTimetable("trainer01");
        View root = timetable.getWindow().getDecorView();
        awaitText(root, "授课课表");
        assertTrue(texts(root).contains("听课课表"));
        tap(root, "授课课表");
        View list = awaitView(timetable, R.id.calendar_recyclerView);
        awaitText(list, "新员工入职培训");
        Calendar month = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: January appears as 1 in the title.
        String title = month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月授课课表";
        assertTrue(texts(root).contains(title));
        assertTrue(asked("/classroom/getTrainerScheduleItem.htm", "month=" + new SimpleDateFormat("yyyy-MM").format(month.getTime())));

        // month is advanced after the tap so the same Calendar yields next month's parameter and
        // title. Stepping back must restore the first title with the course still shown.
        tap(root, "下月");
        month.add(Calendar.MONTH, 1);
        String next = new SimpleDateFormat("yyyy-MM").format(month.getTime());
        Stub.await("next month", () -> asked("/classroom/getTrainerScheduleItem.htm", "month=" + next));
        assertTrue(texts(root).contains(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月授课课表"));
        tap(root, "上月");
        month.add(Calendar.MONTH, -1);
        assertTrue(texts(root).contains(title));
        assertFalse(find(root, "新员工入职培训") == null);
    }
}
