/*
 * Tests entering a live class from the app's side. PelbezoUtil.enterCourse on a bare activity
 * sends an intent to the client, and the test follows it by opening each started intent in turn:
 * LoginActivity, the class list, then the room screen. Pages.login decides who is logged in to the
 * app, and that user decides the outcome. A student joins MainActivity and the course's teacher
 * gets the teacher's room. A trainer's entry uses the run category with an encoded address. With
 * no login a confirm dialog appears, and a user who has not joined the course gets an alert.
 */
package pelbezo.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook.common.component.dialog.AlertView;
import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import pelbezo.common.KeyGen;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import testsupport.Pages;
import testsupport.Stub;

/**
 * The app enters a live class as a course row's "进入直播" does (PelbezoUtil.enterCourse, then /enterCourse.htm); the
 * client it starts signs in at the stand-in's classroom site and goes on to the class. (Replays: LiveClassesTest,
 * CoursesTabTest; meetings: MeetTest.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassroomEntryTest {

    /**
     * Before each test, gives the client a temporary storage folder and clears its click timer and
     * meeting flags. After each test, closes the opened screens and waits for the class list's
     * network threads, so nothing carries into the next test.
     */
    @Rule
    public Client.Session client = new Client.Session();

    /**
     * Plays the app's screen: enterCourse is given this activity, and its own queue of started
     * activities shows whether the app's login was opened.
     */
    private Activity app;

    @Before
    public void setUp() {
        app = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent the app sends to the client, checked to reach its login screen. */
    private Intent toClient(String category) {
        // Drains the application's started-activity queue, skipping intents until one carries the
        // plugin action, and fails the wait if none comes.
        Intent intent = Client.started("client", i -> PelbezoConstant.PELBEZO_PLUGIN_ACTION.equals(i.getAction()));
        assertTrue(intent.hasCategory(category));
        // Checks that the manifest routes this action and category to LoginActivity, because the
        // tests then open LoginActivity directly instead of resolving the intent.
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    /** The client opens the class list, which joins the class the app asked for: the room screen's intent. */
    private Intent joinsTheClass(Intent toClient) {
        // Logging in with the app's intent must start the class list for meeting 5101. The list
        // then joins that class by itself: it starts MainActivity in "Param" mode and records the
        // meeting name in GlobalSetting.
        Client.open(LoginActivity.class, toClient);
        Intent list = Client.started(ClassListActivity.class);
        assertEquals(5101, list.getIntExtra("MeetingID", 0));
        Client.open(ClassListActivity.class, list);
        Intent room = Client.started(MainActivity.class);
        assertEquals("Param", room.getStringExtra("LoginMode"));
        assertEquals("安卓开发入门", GlobalSetting.getInstance().m_strMeetingName);
        return room;
    }

    @Test
    public void liveCourseSignsTheClientInAndJoinsTheClass() {
        Pages.login("stu01");
        PelbezoUtil.enterCourse(app, 101, 0);

        Intent intent = toClient(PelbezoConstant.PELBEZO_CATEGORY_LOGIN);
        // With the login category, the site, user and meeting ID travel as plain extras; the site
        // has the host:port/ form that Client.site() builds.
        assertEquals(Client.site(), intent.getStringExtra("Pelbezo.Login.URL"));
        assertEquals("stu01", intent.getStringExtra("Pelbezo.Login.UserName"));
        assertEquals("5101", intent.getStringExtra("Pelbezo.Login.MeetingID"));
        MainActivity room = Client.open(MainActivity.class, joinsTheClass(intent));
        // The room is ready only when the reconnection view is gone and MeetingMgr reports the
        // meeting login done.
        Client.await("the room", () -> room.findViewById(R.id.main_reconnection).getVisibility() == View.GONE
                && MeetingMgr.getInstance().isMeetingLogined());
        // the class list's session and gift token are the meeting server's
        assertTrue(Stub.state("room"), Stub.state("room").contains("\"webId\":1001,\"nick\":\"李同学\",\"role\":2"));
        assertEquals("gt-5101-3", GlobalSetting.getInstance().m_strGiftToken);
    }

    @Test
    public void theCoursesTeacherEntersTheTeachersRoom() {
        Pages.login("tea01");
        PelbezoUtil.enterCourse(app, 101, 0);

        Client.open(LoginActivity.class, toClient(PelbezoConstant.PELBEZO_CATEGORY_LOGIN));
        Client.open(ClassListActivity.class, Client.started(ClassListActivity.class));
        // the class list gives the course's teacher (listenType -2) the teacher's room
        Client.open(MainActivityTeacher.class, Client.started(MainActivityTeacher.class));
        Client.await("the teacher in the room", () -> MeetingMgr.getInstance().isMeetingLogined());
        // The teacher appears in the room's state with role 4, where the student in the first test
        // has role 2.
        assertTrue(Stub.state("room"), Stub.state("room").contains("\"webId\":1002,\"nick\":\"王老师\",\"role\":4"));
    }

    /**
     * The qualifiers give a large landscape screen, on which the client starts the HD class list
     * and HD teacher room.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void theTeachersRollCallOnALargeScreenCountsTheClassesStudents() {
        Pages.login("tea01");
        PelbezoUtil.enterCourse(app, 101, 0);

        Client.open(LoginActivity.class, toClient(PelbezoConstant.PELBEZO_CATEGORY_LOGIN));
        Client.open(ClassListActivityHD.class, Client.started(ClassListActivityHD.class));
        MainActivityTeacherHD room = Client.open(MainActivityTeacherHD.class, Client.started(MainActivityTeacherHD.class));
        // Waits until the session's roll call is counted before opening the menu, so the result
        // screen has a roll call to show.
        Client.await("the session's roll call", () -> RollCallMgr.getInstance().getAllRollCallTimesCount(false) == 1);
        // The roll call entry sits in the top bar's "more" menu; tapping it starts
        // RollcallInfoActivityHD, which is opened from that intent.
        room.findViewById(R.id.topbar_more_info_btn).performClick();
        room.findViewById(R.id.topmenu_rollcall_layout).performClick();
        View result = Client.open(RollcallInfoActivityHD.class, Client.started(RollcallInfoActivityHD.class))
                .findViewById(R.id.rollcall_view);
        Client.await("the roll call's result", () -> Client.shown(result).contains("已到：2人"));
        assertTrue(Client.shown(result), Client.shown(result).contains("应到：2人"));
    }

    @Test
    public void runProtocolHandsTheClientAnEncodedAddressThatJoinsTheClass() throws Exception {
        Pages.login("trainer01");
        PelbezoUtil.enterCourse(app, 101, 0);

        // With the run category the address travels encoded, with "VP" named as the encoding, and
        // is decoded with the same KeyGen key the app used.
        Intent intent = toClient(PelbezoConstant.PELBEZO_CATEGORY_RUN);
        assertEquals("VP", intent.getStringExtra("Pelbezo.Run.URLEncodeType"));
        String url = new KeyGen("KEYGEN_KEY_PLACEHOLDER").decodeStr(intent.getStringExtra("Pelbezo.Run.URLForRun"));
        // Only the start and the end of the decoded address are checked; the pwd2 value between
        // them is left open.
        assertTrue(url, url.startsWith("http://" + Client.site() + "courseList.action?uid=trainer01&pwd2="));
        assertTrue(url, url.endsWith("&MeetId=5101"));
        // The run intent must reach the same class list and room as the login intent.
        joinsTheClass(intent);
    }

    /** The dialog the course entry ends in. */
    private Dialog answer(Class<? extends Dialog> kind) {
        // Waits until the newest dialog is of the given kind and showing, then returns that same
        // dialog.
        Client.await("dialog", () -> kind.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void notLoggedInAsksToLogInAndOpensTheAppsLogin() {
        PelbezoUtil.enterCourse(app, 101, 0);

        Dialog confirm = answer(ConfirmView.class);
        assertEquals("请先登录后再进入直播课堂",
                ((TextView) confirm.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_confirm_content)).getText().toString());
        TextView ok = confirm.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_confirm_ok);
        assertEquals("去登录", ok.getText().toString());
        // Confirming starts the app's own login screen, which shows up on the activity's queue,
        // not the client's LoginActivity.
        ok.performClick();
        assertEquals(net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void courseTheUserHasNotJoinedShowsTheServersMessage() {
        Pages.login("stu02");
        PelbezoUtil.enterCourse(app, 101, 0);

        Dialog alert = answer(AlertView.class);
        assertEquals("您还没有报名该课程",
                ((TextView) alert.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_alert_content)).getText().toString());
        // After the alert, nothing is started from the app.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
