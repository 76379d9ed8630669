/*
 * Tests the past micro-course list, which setUp opens through the 往期 link in the first tab's 每日微课
 * section and waits on until the first course shows. Pull-up paging, the sort filter popup, a tap
 * that starts the video player, and recovery from a failed page load are each driven through TabUi
 * and Pages while Stub serves the data. TabUi.settle and Stub.await are repeated throughout
 * because results arrive asynchronously.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.find;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.common.VideoWatchActivity;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** Past micro-courses with their sort filter and paging, and playing one. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DailyCourseTest {

    private DailyCourseActivity past;

    @Before
    public void setUp() {
        Stub.fresh();
        CenterActivity center = tab(0);
        awaitText(center, "每日微课");
        // 往期 has no id, so it is looked up within the parent of the 每日微课 heading.
        tap((View) find(center.getWindow().getDecorView(), "每日微课").getParent(), "往期");
        past = next(center, DailyCourseActivity.class);
        awaitText(past, "如何开口提问");
    }

    @Test
    public void pastMicroCoursesPageToTheLastOne() {
        assertTrue(texts(past).contains("往期微课"));
        // 配色小技巧 is on the second page, so it must not show before a pull-up.
        assertFalse(texts(past).contains("配色小技巧"));
        TabUi.pullUp(past.findViewById(R.id.daily_course_refreshView));
        awaitText(past, "配色小技巧");
        List<String> shown = texts(past);
        // After the second page the footer reads 没有更多数据了, marking it as the last page.
        assertTrue(shown.toString(), shown.contains("一分钟看懂布局") && shown.contains("没有更多数据了"));
    }

    @Test
    public void microCourseWithoutVideoSaysItIsUnderMaintenance() {
        TabUi.pullUp(past.findViewById(R.id.daily_course_refreshView));
        awaitText(past, "配色小技巧");
        tap(past, "配色小技巧");
        // This course has no video in the seed data, so the tap only shows the toast and starts no
        // activity.
        Pages.toast("视频正在维护中，请稍后观看");
        assertEquals(null, shadowOf(past).getNextStartedActivity());
    }

    @Test
    public void filterShowsOneSortAndItsMicroCoursePlays() {
        // The filter title is clicked directly, and settle() lets the popup appear before its
        // lists are searched.
        past.findViewById(R.id.daily_course_select_title).performClick();
        TabUi.settle();
        tap(Pages.popup().findViewById(R.id.select_list_level_one), "职场管理");
        tap(Pages.popup().findViewById(R.id.select_list_level_two), "全部");
        // Waits for another sort's course to disappear rather than for a new title, because 如何开口提问
        // was already shown before filtering.
        Stub.await("filtered", () -> {
            TabUi.settle();
            return !texts(past).contains("一分钟看懂布局");
        });
        assertTrue(texts(past).contains("分类：职场管理"));
        tap(past, "如何开口提问");
        Stub.await("player", () -> {
            TabUi.settle();
            return shadowOf(past).peekNextStartedActivity() != null;
        });
        Intent player = Pages.started(past, VideoWatchActivity.class);
        assertEquals("如何开口提问", player.getStringExtra("videoTitle"));
        // The player needs the course title and its id 402 under WeCourseId; with 0 as the
        // default, a missing extra fails the check.
        assertEquals(402, player.getLongExtra("WeCourseId", 0));
    }

    @Test
    public void loadMoreAfterAFailedOneShowsTheFailedPage() {
        // The home state is saved for restoring, and replacing it with an empty object makes the
        // next page request fail.
        String home = Stub.state("home");
        Stub.put("home", "{}");
        TabUi.pullUp(past.findViewById(R.id.daily_course_refreshView));
        awaitText(past, "加载失败");
        Stub.put("home", home);
        // The failed page must not have been added to the list.
        assertFalse(texts(past).contains("配色小技巧"));
        // With the data restored, another pull-up requests page two again and shows it.
        TabUi.pullUp(past.findViewById(R.id.daily_course_refreshView));
        awaitText(past, "配色小技巧");
    }
}
