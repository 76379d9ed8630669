/*
 * Checks the weekly timetable reached from the right header button of tab 2. Logged out, the
 * button shows a login toast and starts nothing; logged in, it opens the timetable with the
 * current week's date range and courses, which turns to the next week and back. week() computes
 * the expected Monday-to-Sunday label from the device clock, so the test holds on any day it runs.
 * A row's title opens the course detail, and its enter button sends an enterCourse request.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.TimetableActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import testsupport.Pages;
import testsupport.Stub;

/** The weekly timetable with the previous and next week. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TimetableTest {

    @Before
    public void setUp() {
        // Fresh Stub state per test keeps the logged-out test from seeing the other test's login.
        Stub.fresh();
    }

    /** "monday~sunday" of the week weeks from this one. */
    private static String week(int weeks) {
        // A Chinese locale with yyyy-MM-dd, the format the range label is compared against.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar monday = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday, as Calendar numbers Sunday 1
        // to Saturday 7: Wednesday (4) gives 9 % 7 = 2, Sunday (1) gives 6, Monday (2) gives 0.
        // Subtracting it reaches this week's Monday, and 7 * weeks moves by whole weeks, so weeks
        // = 1 lands on next Monday.
        monday.add(Calendar.DAY_OF_MONTH, 7 * weeks - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        String from = day.format(monday.getTime());
        // Sunday is six days after that Monday.
        monday.add(Calendar.DAY_OF_MONTH, 6);
        return from + "~" + day.format(monday.getTime());
    }

    @Test
    public void loggedOutTimetableAsksToLogIn() {
        CenterActivity center = tab(2);
        TabUi.page(center, 2).findViewById(R.id.zb_header_right_btn).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Nothing is started, so the toast is the only response.
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void weekShowsMyCoursesAndTurnsToTheNextAndBack() {
        Pages.login("stu01");
        CenterActivity center = tab(2);
        TabUi.page(center, 2).findViewById(R.id.zb_header_right_btn).performClick();
        TimetableActivity timetable = next(center, TimetableActivity.class);
        awaitText(timetable, "安卓开发入门");
        // The page's own status bar: white, with dark icons.
        assertTrue((timetable.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        TextView range = timetable.findViewById(R.id.tv_cur_week_day);
        // The range label starts on the current week.
        assertEquals(week(0), range.getText().toString());
        assertTrue(texts(timetable).contains("主讲：王老师"));
        assertFalse(texts(timetable).contains("职场写作"));

        // Next week shows a different course and drops this week's, and the previous week brings
        // the first list back; each step is awaited because the list reloads.
        timetable.findViewById(R.id.next_week_day).performClick();
        awaitText(timetable, "职场写作");
        assertEquals(week(1), range.getText().toString());
        assertFalse(texts(timetable).contains("安卓开发入门"));
        timetable.findViewById(R.id.pre_week_day).performClick();
        awaitText(timetable, "安卓开发入门");

        tap(timetable, "安卓开发入门");
        // Tapping the title opens the course detail for course 101.
        assertEquals(ZerobookUtil.getDomain() + "/courseDetail.htm?courseId=101", opened(timetable));
        View row = TabUi.find(timetable.getWindow().getDecorView(), "安卓开发入门");
        // Climbs from the title text to the first ancestor holding an enter button, which is that
        // course's row, so the button clicked belongs to this course.
        while (row.findViewById(R.id.tv_btn) == null) {
            row = (View) row.getParent();
        }
        View enter = row.findViewById(R.id.tv_btn);
        enter.performClick();
        Stub.await("enterCourse", () -> {
            TabUi.settle();
            // settle() inside the wait lets the request go out; the check passes once the recorded
            // enterCourse parameters name course 101.
            return Stub.memory("asked /enterCourse.htm").contains("courseId=101");
        });
    }
}
