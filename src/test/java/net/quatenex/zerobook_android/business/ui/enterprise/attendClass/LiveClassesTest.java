/*
 * Covers the company version's live course list on the center screen's classes tab, entering a
 * live course in the classroom client, and the ended-course screen with its replays.
 * openLiveCourses resets the server, signs in, opens tab 1, and waits for the list and its filter
 * bar; tests use that list as the root for finding, tapping and reading rows. Requests are checked
 * in the server's request log through asked. The classroom client is driven through Client, which
 * each test that needs it prepares on a temporary folder from the rule.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static testsupport.Pages.next;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.nextUrl;
import static testsupport.Pages.popup;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.Client;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import testsupport.Pages;
import testsupport.Stub;

/** My company live courses, entering one, the ended ones and their replays. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveClassesTest {

    /**
     * A new folder for each test, given to Client.prepare as the client's storage root; JUnit
     * removes it afterwards.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private View openLiveCourses(String user) {
        login(user);
        CenterActivity center = tabs(1, null);
        View list = awaitView(center, R.id.elec_live_recyclerView);
        // Waiting for the filter label means the list header is bound; tests still wait for course
        // names themselves.
        awaitText(list, "选课类型");
        return list;
    }

    @Test
    public void myLiveCoursesListWithTheStudyTypeAndSortFilters() {
        View list = openLiveCourses("stu01");
        awaitText(list, "新员工入职培训");
        // A course running now shows its live status, the required tag and an enter button.
        assertTrue(texts(row(list, "新员工入职培训")).containsAll(java.util.Arrays.asList("直播中", "必修", "进入直播")));
        assertFalse(texts(row(list, "安卓开发入门")).contains("必修"));
        assertTrue(texts(row(list, "季度业务复盘")).toString().contains("开课丨陈培训师"));
        // A course not yet open shows its lecturer line but no enter button.
        assertNull("not yet time to enter", find(row(list, "季度业务复盘"), "进入直播"));

        tap(list, "选课类型");
        // Picking elective in the popup reloads with studyTypeflag=2, so required courses leave
        // the list.
        tap(popup(), "选修课");
        Stub.await("elective courses only", () -> find(list, "新员工入职培训") == null);
        assertTrue(asked("/corpClassroom/openCorpCourses.htm", "studyTypeflag=2"));
        assertTrue(texts(list).contains("安卓开发入门"));

        // The filter label now reads the chosen type, so it is tapped by that text to go back to
        // all.
        tap(list, "选修课");
        tap(popup(), "全部");
        tap(list, "课程分类");
        View sorts = popup();
        // Sorts are picked in two steps, a parent and then its child; the reload carries the
        // child's sortNo C0101 with sortCorpId 1.
        tap(sorts, "入职培训");
        tap(sorts, "企业文化");
        Stub.await("courses of the sort only", () -> find(list, "季度业务复盘") == null);
        assertTrue(asked("/corpClassroom/openCorpCourses.htm", "sortNo=C0101", "sortCorpId=1"));
        assertTrue(texts(list).contains("新员工入职培训"));
        assertTrue(texts(list).contains("企业文化"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the client's phone screens (on a pad it opens its pad screens)
    public void enterLiveOpensThatCourseInTheClassroomClient() throws Exception {
        // The client gets its storage before anything starts it.
        Client.prepare(sdcard.getRoot());
        View list = openLiveCourses("stu01");
        awaitText(list, "新员工入职培训");
        find(row(list, "新员工入职培训"), "进入直播").performClick();
        // Tapping enter first sends enterCourse for course 401; the client steps below follow that
        // answer.
        Stub.await("the classroom asked", () -> asked("/enterCourse.htm", "courseId=401"));
        // the client signs in and its class list starts the course's room
        Client.fromApp();
        Intent classes = Client.started(ClassListActivity.class);
        // The class list is started for meeting 5401, the room tied to course 401.
        assertEquals(5401, classes.getIntExtra("MeetingID", 0));
        Client.open(ClassListActivity.class, classes);
        // The classroom's main screen is started in Param login mode with the course's name as its
        // meeting name.
        assertEquals("Param", Client.started(MainActivity.class).getStringExtra("LoginMode"));
        assertEquals("新员工入职培训", GlobalSetting.getInstance().m_strMeetingName);
        Client.end();
    }

    @Test
    public void endedCoursesReplayAnOutsideCourseAfterTheViewingPeriodDialog() throws Exception {
        Client.prepare(sdcard.getRoot());
        View list = openLiveCourses("stu01");
        // The list's context is the center screen, which starts the ended-course activity.
        CenterActivity center = (CenterActivity) list.getContext();
        tap(list, "已结束课程");
        EndClassActivity ended = next(center, EndClassActivity.class);
        View endedList = awaitView(ended, R.id.elec_live_recyclerView);
        awaitText(endedList, "Git 版本管理");
        assertTrue(texts(ended.getWindow().getDecorView()).contains("已结束课程"));
        // A course with a replay shows the replay label and its button in its row.
        assertTrue(texts(row(endedList, "安全生产规范")).containsAll(java.util.Arrays.asList("有回放", "观看回放")));

        tap(row(endedList, "Git 版本管理"), "观看回放");
        // The replay list is a dialog; waiting for its expired marker ensures its rows are bound
        // before any are tapped.
        Stub.await("the replay list", () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已过期") != null);
        View replays = Pages.dialog();
        row(replays, "Git 版本管理（下）").performClick();
        // An expired replay is refused with a toast only.
        assertEquals("该视频已过期", ShadowToast.getTextOfLatestToast());
        row(replays, "Git 版本管理（上）").performClick();
        // A valid replay first shows the 48-hour viewing period dialog. Starting then sends
        // enterWrfPlayer for video 601 with forceEnter=0 and stores a viewing record for user
        // 1001.
        Stub.await("the viewing period dialog", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "观看有效期48小时") != null);
        tap(Pages.dialog(), "开始观看");
        Stub.await("the recording player asked", () -> asked("/enterWrfPlayer.htm", "videoId=601", "forceEnter=0"));
        assertTrue(Stub.state("corp").contains("{\"userId\":1001,\"videoId\":601,"));
        // the live-classroom client signs in and starts the recording player on that replay's file
        Client.fromApp();
        Client.started(WrfPlayerMainActivity.class);
        assertEquals("Git 版本管理（上）", GlobalSetting.getInstance().m_strMeetingName);
        Client.end();

        tap(row(endedList, "安全生产规范"), "观看回放");
        // This course's replay skips the dialogs and opens the internal vod detail page for vodId
        // 503.
        assertTrue(nextUrl(ended).endsWith("/classroom/internalVodDetail.htm?vodId=503"));
    }

    @Test
    public void memberWithoutCoursesSeesNothingToAttend() {
        // stu04 has no courses, so the list shows its empty text and no enter button.
        View list = openLiveCourses("stu04");
        awaitText(list, "没有要上的课");
        assertNull(find(list, "进入直播"));
    }
}
