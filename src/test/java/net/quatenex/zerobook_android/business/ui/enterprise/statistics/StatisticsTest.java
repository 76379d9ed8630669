/*
 * Drives the statistics tab of the center screen under Robolectric with a paused looper. Each test
 * logs in as a student, a student with no records or a trainer, and selects tab 2. It then waits
 * for the record list and compares figures that are set after loading, reading them through
 * text(). pickRange changes the range, and the test checks that the chart request carries the
 * matching timeIndex. Taps on rows and on the header button are checked through the URL or
 * activity started next, so each check must follow its own tap.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.nextUrl;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import testsupport.Pages;
import testsupport.Stub;

/** Learning and teaching statistics, and messages from the header. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StatisticsTest {

    /** The text of a view, once the code has set it (such texts start empty). */
    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Polls until the view holds at least one character, naming the wait after the view's
        // resource entry so a timeout says which text never arrived; reading at once could return
        // the initial empty text.
        Stub.await("a text in " + view.getResources().getResourceEntryName(id), () -> view.length() > 0);
        return view.getText().toString();
    }

    /** Picks a range in the date dialog that the range row opens. */
    private static void pickRange(View root, int rangeRow, String range) {
        root.findViewById(rangeRow).performClick();
        // Both a dialog and the wanted option inside its decor view must exist before the tap, so
        // the option is not looked for in a dialog still without it.
        Stub.await("the range dialog", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), range) != null);
        // Taps the option by its text inside the dialog returned by Pages.dialog().
        tap(Pages.dialog(), range);
    }

    @Test
    public void liveStatisticsShowHoursClassesAndRecordsAndChangeRange() {
        login("stu01");
        // Awaiting the record list and one known course title makes sure the page has loaded
        // before its figures are read.
        CenterActivity center = tabs(2, null);
        View records = awaitView(center, R.id.recyclerView);
        awaitText(records, "安全生产规范");
        View root = center.getWindow().getDecorView();
        // Weekly hours appear as a whole number while total hours keep one decimal, as the next
        // two assertions expect.
        assertEquals("2", text(root, R.id.tv_statistic_learn_time_week));
        assertEquals("2.0", text(root, R.id.tv_statistic_learn_time_total));
        // The weekly class count 3 is the sum of the online 2 and offline 1 shown below it.
        assertEquals("本周学习课次 3", text(root, R.id.tv_statistic_learn_class_week));
        assertEquals("线上 2", text(root, R.id.tv_statistic_learn_class_week_online));
        assertEquals("线下 1", text(root, R.id.tv_statistic_learn_class_week_offline));
        // A record row shows the title with mode and minutes, the earnestness label and its
        // percentage as separate texts, so containsAll checks them whatever their order.
        assertTrue(texts(row(records, "Git 版本管理")).containsAll(Arrays.asList("Git 版本管理(线上 40分钟)", "认真度：", "40%")));

        // Choosing the last month must update the range label and lead to a study-time request
        // with timeIndex=2; the video test expects timeIndex=3 for three months.
        pickRange(root, R.id.ll_statistic_learn_time_range, "最近一个月");
        assertEquals("最近一个月", text(root, R.id.tv_statistic_learn_time_range));
        Stub.await("the month's chart", () -> asked("/corp/stat/corpCourseStudyTimeStat.htm", "timeIndex=2"));

        // Tapping a record opens the internal training detail for that course, checked by the URL
        // of the next started page.
        row(records, "新员工入职培训").performClick();
        assertTrue(nextUrl(center).endsWith("/classroom/internalTrainDetail.htm?courseId=401"));
        // The right button inside the statistics header starts the notice screen.
        root.findViewById(R.id.statistics_headerView).findViewById(R.id.zb_header_right_btn).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoStatisticsShowHoursVideosAndRecordsAndChangeRange() {
        login("stu01");
        CenterActivity center = tabs(2, null);
        awaitView(center, R.id.recyclerView);
        View root = center.getWindow().getDecorView();
        // The video section is picked by its label; its records live in a separate recycler, so
        // the wait switches to that id.
        tap(root, "视频课");
        View records = awaitView(center, R.id.statistic_video_recyclerView);
        awaitText(records, "安卓界面布局");
        // Video figures: today 0, this week 1, total 1.2 hours and 3 lessons, each read through
        // text() because they arrive after the list.
        assertEquals("0", text(root, R.id.tv_statistic_video_learn_time_today));
        assertEquals("1", text(root, R.id.tv_statistic_video_learn_time_week));
        assertEquals("1.2", text(root, R.id.tv_statistic_video_learn_time_total));
        assertEquals("3", text(root, R.id.tv_statistic_video_learn_class_total));
        assertTrue(texts(row(records, "客户拜访流程")).containsAll(Arrays.asList("客户拜访流程(已学100%)", "55分钟")));

        // Three months maps to timeIndex=3 on the video study-time request.
        pickRange(root, R.id.ll_statistic_video_learn_time_range, "最近三个月");
        assertEquals("最近三个月", text(root, R.id.tv_statistic_video_learn_time_range));
        Stub.await("the three months' chart", () -> asked("/corp/stat/corpVodStudyTimeStat.htm", "timeIndex=3"));
        // A video record opens the open video detail page for vodId 201.
        row(records, "安卓界面布局").performClick();
        assertTrue(nextUrl(center).endsWith("/openVodDetail.htm?vodId=201"));
    }

    @Test
    public void withoutRecordsGoToStudyOpensTheClassesTab() {
        // stu04 has no records, so the list shows the empty text and a go-to-study button instead
        // of rows.
        login("stu04");
        CenterActivity center = tabs(2, null);
        View records = awaitView(center, R.id.recyclerView);
        awaitText(records, "最近有点懒，无学习记录");
        tap(records, "去学习");
        // The started intent asks for tab index 1 and carries the attend-course path as its url
        // extra.
        Intent classes = shadowOf(center).getNextStartedActivity();
        assertEquals(1, classes.getIntExtra("tabIndex", 0));
        assertEquals("/course/attendCourse.htm", classes.getStringExtra("url"));
    }

    @Test
    public void trainerSeesListeningAndTeachingStatistics() {
        login("trainer01");
        CenterActivity center = tabs(2, null);
        View root = center.getWindow().getDecorView();
        // A trainer gets two sections, listening and teaching statistics; the teaching label is
        // awaited before the listening label is checked.
        awaitText(root, "授课统计");
        assertTrue(texts(root).contains("听课统计"));
        tap(root, "授课统计");
        View records = awaitView(center, R.id.statistic_teacher_recyclerView);
        awaitText(records, "安全生产规范");
        // Teaching figures: one lesson given and 1.0 hours, while the hot tag container lists the
        // tag texts.
        assertEquals("1", text(root, R.id.tv_statistic_teacher_give_lessons_times));
        assertEquals("1.0", text(root, R.id.tv_statistic_teacher_give_lessons_time));
        assertTrue(texts(root.findViewById(R.id.hot_tag_container)).containsAll(Arrays.asList("讲解清晰", "案例丰富")));
        assertTrue(texts(row(records, "安全生产规范")).contains("安全生产规范(学员2人)"));
        // Trainer rows show the student count in the title and carry no earnestness label, so find
        // returns null.
        assertNull("trainers see no earnestness", find(row(records, "安全生产规范"), "认真度"));
        row(records, "安全生产规范").performClick();
        // The trainer's row opens the internal training detail for course 403.
        assertTrue(nextUrl(center).endsWith("/classroom/internalTrainDetail.htm?courseId=403"));
    }
}
