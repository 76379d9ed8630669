/*
 * Exercises the courses tab (center tab 2) with its live, video and face-to-face pages for a
 * student, a teacher and a logged-out user. Each test starts from Stub.fresh() and opens the tab
 * through open(). open() logs in first when a user is given, then waits for a known text, after
 * which page() reads the tab's page. Taps are checked by the URL or activity started next. Several
 * waits call TabUi.settle() inside Stub.await so pending work runs between polls. The center field
 * is set by open() or by the sign-in test and must be set before page() is used.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course;

import static net.quatenex.zerobook_android.business.ui.TabUi.awaitText;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.opened;
import static testsupport.Pages.started;
import static net.quatenex.zerobook_android.business.ui.TabUi.tab;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.course.EndCourseActivity;
import net.quatenex.zerobook_android.business.ui.activity.courseList.CourseListActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.video.InteractiveVideoActivity;
import net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse.LiveClassFragment;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.weblogin.Client;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import testsupport.Pages;
import testsupport.Stub;

/** The courses tab: my live, video and face-to-face courses for a student and a teacher. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoursesTabTest {

    /**
     * Folder handed to Client.prepare as the storage root in the recording-player test; JUnit
     * deletes it after each test.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Base URL that the expected detail URLs are built on.
     */
    private final String domain = ZerobookUtil.getDomain();
    private CenterActivity center;

    @Before
    public void setUp() {
        // Resets the Stub before every test so each test starts from its initial state.
        Stub.fresh();
    }

    private View page() {
        return TabUi.page(center, 2);
    }

    /** The courses tab of user (null: logged out), once it shows text. */
    private void open(String user, String text) {
        // A null user skips the login, leaving the tab in its logged-out state.
        if (user != null) {
            Pages.login(user);
        }
        center = tab(2);
        // Waiting for a text known to be on the loaded page keeps assertions from running against
        // an empty list.
        awaitText(center, text);
    }

    @Test
    public void studentSeesLiveCoursesPagedWithTheReplayTipOnce() {
        open("stu01", "安卓开发入门");
        List<String> shown = texts(page());
        // The first page holds a live course with its live badge and enter button plus a package;
        // the assertion message carries all shown texts.
        assertTrue(shown.toString(), shown.contains("直播中") && shown.contains("进入直播") && shown.contains("Java 进阶套餐"));
        assertFalse(shown.contains("Kotlin 入门"));
        assertEquals("7天内结束课程可回看哦~", ((TextView) page().findViewById(R.id.course_tip)).getText().toString());
        // Lets pending work run so the endcourse flag in the preferences file named after the user
        // has been saved before it is read.
        TabUi.settle();
        assertTrue(center.getSharedPreferences("stu01", Context.MODE_PRIVATE).getBoolean("endcourse", false));
        assertFalse(shown.contains("职场写作"));
        // Pulling up the refresh layout loads the next page, which brings in the course absent
        // from the first.
        TabUi.pullUp(page().findViewById(R.id.refreshLayout));
        awaitText(center, "职场写作");
    }

    @Test
    public void teacherSeesTheCoursesTaughtWithoutStudentRows() {
        open("tea01", "Java 进阶套餐");
        // For a teacher the header row and the tip row are hidden, so isShown() is false for both.
        assertFalse(page().findViewById(R.id.head_rl).isShown());
        assertFalse(page().findViewById(R.id.tip_ll).isShown());
        assertTrue(texts(page()).contains("进入直播"));
        // A teacher's ended-classes link goes to completeCourseDiv, while a student's goes to
        // completeOptionalDiv for the same subtype 11.
        page().findViewById(R.id.end_class).performClick();
        assertEquals(domain + "/course/completeCourseDiv.htm?courseSubtypeId=11", opened(center));
    }

    @Test
    public void loggedOutAsksToLogIn() {
        open(null, "登录以后才能看到更多信息哦~");
        // Logged out, the login prompt replaces the list, so no course title appears.
        assertFalse(texts(page()).contains("安卓开发入门"));
    }

    @Test
    public void signingInFromTheTabShowsTheStudentsCourses() {
        // Builds the center screen directly instead of through open(), so the test can pause and
        // resume it around the login screen.
        ActivityController<CenterActivity> tabs = Robolectric.buildActivity(CenterActivity.class, Pages.launch()).setup();
        center = tabs.get();
        // Selects the courses tab by its label in the bottom button bar.
        tap(center.findViewById(R.id.buttonLayout), "课程");
        awaitText(center, "登录以后才能看到更多信息哦~");
        tap(page(), "去登录");
        LoginActivity login = next(center, LoginActivity.class);
        // Pausing and stopping the center screen mirrors it going into the background while the
        // login screen is in front; restart().resume() later brings it back so the tab can load
        // for the new user.
        tabs.pause().stop();
        ((TextView) login.findViewById(R.id.m_user_name)).setText("stu01");
        ((TextView) login.findViewById(R.id.m_password)).setText("123456");
        login.findViewById(R.id.m_login).performClick();
        // Waiting until the login screen is finishing keeps the tabs from being resumed before the
        // login has completed.
        Stub.await("the login screen closes", login::isFinishing);
        tabs.restart().resume();
        awaitText(center, "安卓开发入门");
    }

    /** The live page's view, made again as a back stack would (no new onCreate), then shown again. */
    private View remadeLivePage() {
        // The live page is a child fragment of the tab fragment tagged CenterTab_2.
        FragmentManager fm = center.getSupportFragmentManager().findFragmentByTag("CenterTab_2").getChildFragmentManager();
        for (Fragment live : fm.getFragments()) {
            if (live instanceof LiveClassFragment) {
                // Each transaction is committed with commitNow, so the view is torn down before it
                // is rebuilt and the rebuilt view exists before it is returned.
                fm.beginTransaction().detach(live).commitNow();
                fm.beginTransaction().attach(live).commitNow();
                // Marks the page visible, as a pager does when it shows a page.
                live.setUserVisibleHint(true);
                return live.getView();
            }
        }
        // Reached only when no child fragment is a LiveClassFragment.
        throw new AssertionError("no live page");
    }

    @Test
    public void liveCoursesLoadAgainWhenThePageIsMadeAgain() {
        open("stu01", "安卓开发入门");
        View live = remadeLivePage();
        Stub.await("the live courses again", () -> {
            // settle() inside the wait lets the reload advance between checks of the rebuilt view.
            TabUi.settle();
            return texts(live).contains("安卓开发入门");
        });
    }

    @Test
    public void loggedOutLivePageAsksToLogInWhenMadeAgain() {
        open(null, "登录以后才能看到更多信息哦~");
        // A logged-out page that is rebuilt must still show the login prompt.
        assertTrue(texts(remadeLivePage()).contains("登录以后才能看到更多信息哦~"));
    }

    @Test
    public void nothingToAttendSaysSo() {
        // stu02 has no courses to attend, so the empty text is the one awaited.
        open("stu02", "没有要上的课");
    }

    @Test
    public void enterLiveAsksTheServerToEnterThatCourse() {
        open("stu01", "进入直播");
        tap(page(), "进入直播");
        Stub.await("enterCourse", () -> {
            TabUi.settle();
            // Passes once the recorded /enterCourse.htm parameters name course 101, the course
            // whose enter button was tapped.
            return Stub.memory("asked /enterCourse.htm").contains("courseId=101");
        });
    }

    @Test
    public void rowAndHeaderOpenDetailEndedAndAllCourses() {
        open("stu01", "安卓开发入门");
        // A row opens the course detail, the ended-classes link opens the optional-course page,
        // and the header row starts the course list titled for live courses.
        tap(page(), "安卓开发入门");
        assertEquals(domain + "/courseDetail.htm?courseId=101", opened(center));
        page().findViewById(R.id.end_class).performClick();
        assertEquals(domain + "/course/completeOptionalDiv.htm?courseSubtypeId=11", opened(center));
        TabUi.settle();
        page().findViewById(R.id.head_rl).performClick();
        assertEquals("直播课", started(center, CourseListActivity.class).getStringExtra("Course_TITLE"));
    }

    @Test
    public void videoCoursesShowProgressAndALessonOpensThePlayer() {
        open("stu01", "安卓开发入门");
        // Switches to the video page by its label and waits for one of its courses.
        tap(page(), "视频课");
        awaitText(center, "安卓界面布局");
        List<String> shown = texts(page());
        // A video course shows how many of its videos were learned, the days left and a start
        // button, and the expired course stays out of this list.
        assertTrue(shown.toString(), shown.contains("已学习1/2视频") && shown.contains("剩余20天") && shown.contains("开始学习"));
        assertFalse(shown.contains("沟通技巧精讲"));
        tap(page(), "继续学习");
        Stub.await("the player", () -> {
            TabUi.settle();
            // peekNextStartedActivity looks without consuming, so started() below can still take
            // the same intent.
            return shadowOf(center).peekNextStartedActivity() != null;
        });
        Intent player = started(center, InteractiveVideoActivity.class);
        assertEquals(domain + "/files/video1.mp4", player.getStringExtra("videoUrl"));
        // The player extras carry the file URL under the domain, lesson id 302 and course id 201.
        assertEquals(302, player.getLongExtra("VideoId", 0));
        assertEquals(201, player.getLongExtra("vodId", 0));
    }

    @Test
    public void aRecordedLessonStartsTheRecordingPlayer() throws Exception {
        // Client.prepare gets the temporary folder as its storage root before the tab opens.
        Client.prepare(sdcard.getRoot());
        open("stu01", "安卓开发入门");
        tap(page(), "视频课");
        awaitText(center, "界面设计基础");
        // Start-learning on this course leads to the recording player rather than the video
        // player.
        tap(page(), "开始学习");
        // its WRF file: the live-classroom client signs in and starts the recording player on it
        Client.fromApp();
        Client.started(WrfPlayerMainActivity.class);
        // The meeting name in GlobalSetting must be the lesson's title.
        assertEquals("第1课时 环境搭建", GlobalSetting.getInstance().m_strMeetingName);
        // Ends the client run begun by Client.fromApp().
        Client.end();
    }

    @Test
    public void expiredVideoCoursesAreListedApart() {
        open("stu01", "安卓开发入门");
        tap(page(), "视频课");
        awaitText(center, "安卓界面布局");
        // The expired-courses entry opens a separate screen that lists only expired courses, so
        // the active course must not appear there.
        tap(page(), "已过期课程");
        EndCourseActivity expired = next(center, EndCourseActivity.class);
        awaitText(expired, "沟通技巧精讲");
        assertFalse(texts(expired).contains("安卓界面布局"));
    }

    @Test
    public void faceToFaceTabListsMySessions() {
        open("stu01", "安卓开发入门");
        tap(page(), "面对面");
        awaitText(center, "面对面：安卓职业规划");
        // The face-to-face page lists one session, and the other session must not be listed here.
        assertFalse(texts(page()).contains("面对面：沟通答疑"));
        tap(page(), "面对面：安卓职业规划");
        // Tapping a session opens the talk detail for course 104.
        assertEquals(domain + "/talkDetail.htm?courseId=104", opened(center));
    }
}
