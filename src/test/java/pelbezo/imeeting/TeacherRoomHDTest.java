/*
 * Drives the teacher's large-screen room through Robolectric with the looper paused, so each step
 * waits on Classroom.await or awaitText until posted work has run. setUp registers a student with
 * the Stub, then enters the room with the same class properties that TeacherRoomTest.teacher()
 * gives. Tests reach other screens from the top bar or through menu, and opened turns the intent
 * the room started into a live activity that tearDown later winds down. Most tests end by checking
 * the Stub's "room" state for the exact entry the teacher's action should have sent.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pelbezo.docview.DocManger;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import testsupport.Stub;

/** The course's teacher in the class's room on a large screen, with a student in the room (played by the stand-in). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TeacherRoomHDTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivityTeacherHD> room;
    /**
     * The room's live activity: every view lookup goes through it, and opened() pops the intents
     * it started.
     */
    private MainActivityTeacherHD a;

    @Before
    public void setUp() {
        // Registers student 1001 in room 5101 before entering, so the student is already present
        // when the teacher's room starts.
        Stub.room("student", "5101", "1001");
        // Enters with TeacherRoomTest.teacher(), so the phone and large-screen tests join with the
        // same class properties.
        room = Classroom.enter(MainActivityTeacherHD.class, TeacherRoomTest.teacher());
        a = room.get();
    }

    /** The screens a test opened over the room, closed at its end as the system closes them. */
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<ActivityController<?>>();

    @After
    public void tearDown() {
        // Screens are closed in the order they were opened, each going pause, stop, destroy so its
        // lifecycle ends as it would on a device.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** The screen the room started last, built as the system builds it. */
    private <T extends android.app.Activity> T opened(Class<T> screen) {
        // A one-slot array, because the lambda below may only write into the contents of an
        // effectively final variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity pops intents one at a time, so an intent for another class is
        // dropped while waiting; the wait ends only on one whose component names this screen.
        Classroom.await(screen.getSimpleName(), () -> (started[0] = shadowOf(a).getNextStartedActivity()) != null
                && started[0].getComponent() != null && screen.getName().equals(started[0].getComponent().getClassName()));
        // setup() takes the screen through create, start, resume and visible; it is recorded so
        // tearDown can destroy it.
        ActivityController<T> opened = Robolectric.buildActivity(screen, started[0]).setup();
        screens.add(opened);
        return opened.get();
    }

    /** The top bar's more button, then the menu item. */
    private void menu(int item) {
        a.findViewById(R.id.topbar_more_info_btn).performClick();
        // Checks that the full menu is showing before the item is clicked, so a failure points at
        // the menu rather than at the item's screen.
        assertEquals(View.VISIBLE, a.findViewById(R.id.topmenu_full_view).getVisibility());
        a.findViewById(item).performClick();
    }

    @Test
    public void aCloudDocumentIsOpenedAndShownToTheClass() {
        a.findViewById(R.id.topbar_open_doc_btn).performClick();
        DocOpenFileActivityHD files = opened(DocOpenFileActivityHD.class);
        ListView list = files.findViewById(R.id.docfile_list);
        // Waits for the second lesson's name, which shows the list has loaded before any row is
        // read.
        Classroom.awaitText(list, "第二课 界面布局");
        // The list's adapter counts header views, so header count plus one is the second file row;
        // with no headers that is position 1.
        int row = list.getHeaderViewsCount() + 1;
        assertEquals("第一课 环境搭建.ppt", Classroom.texts(list.getAdapter().getView(row, null, list).findViewById(R.id.item_doc_name)).trim());
        // Clicks with the same view, position and id that the adapter gives, as a tap on that row
        // would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        // Picking a file closes the file screen at once.
        assertTrue(files.isFinishing());
        Classroom.await("the document shown", () -> DocManger.getInstance().getActiveDoc() != null
                && "第一课 环境搭建.ppt".equals(DocManger.getInstance().getActiveDoc().getDocumentName()));
        // The Stub's room state must hold the document's docStates entry exactly as written.
        assertTrue(Stub.state("room").contains("\"docStates\":{\"301\":3}"));
    }

    @Test
    public void anAnnouncementIsPublishedToTheClass() {
        menu(R.id.topmenu_announcement_layout);
        AnnouncementActivityHD notice = opened(AnnouncementActivityHD.class);
        ((EditText) notice.findViewById(R.id.announcement_edit)).setText("下课后请提交作业");
        notice.findViewById(R.id.save_btn).performClick();
        assertTrue(notice.isFinishing());
        // The notice is stored as a DeclareText entry whose text ends in the typed words, and the
        // room's notice bar must then show it.
        Classroom.await("the announcement in the room", () -> Stub.state("room").contains("\"DeclareText\":{\"d1\":0,\"d2\":0,\"s\":\"3#1002&下课后请提交作业\"}"));
        Classroom.awaitText(a.findViewById(R.id.notice_layout), "下课后请提交作业");
    }

    @Test
    public void takingPublicChatFromTheStudentsDefaultPrivileges() {
        menu(R.id.topmenu_privilege_layout);
        PrivilegeInfoActivityHD privileges = opened(PrivilegeInfoActivityHD.class);
        ListView list = privileges.findViewById(R.id.privilegelist);
        // Waits for the public-chat row (公聊), since rows appear only after the list loads.
        Classroom.awaitText(list, "公聊");
        View chat = null;
        // Scans only the rows currently laid out; if several match, the last one's switch is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Classroom.texts(list.getChildAt(i)).contains("公聊")) {
                chat = list.getChildAt(i).findViewById(R.id.vp_btn_switch);
            }
        }
        // Public chat starts out allowed; if no row matched, chat is null and isChecked throws a
        // NullPointerException.
        assertTrue(((android.widget.CompoundButton) chat).isChecked());
        Classroom.tap(chat);
        // Turning the switch off sends an IMP2 entry that the room state must record with these
        // exact values.
        Classroom.await("public chat taken in the room", () -> Stub.state("room").contains("\"IMP2\":{\"d1\":1,\"d2\":0,\"s\":\"2\"}"));
    }

    @Test
    public void theSessionsLastRollCallIsShown() {
        // The session must already hold one roll call before the menu opens, so the screen has a
        // past result to show.
        Classroom.await("the session's roll calls", () -> RollCallMgr.getInstance().getAllRollCallTimesCount(false) == 1);
        menu(R.id.topmenu_rollcall_layout);
        RollcallInfoActivityHD rollCall = opened(RollcallInfoActivityHD.class);
        View result = rollCall.findViewById(R.id.rollcall_view);
        Classroom.awaitText(result, "12分钟前的点名结果");
        String shown = Classroom.texts(result);
        // Passing shown as the message prints the whole text if either count is missing.
        assertTrue(shown, shown.contains("已到：2人") && shown.contains("点到：1人"));
        // the roll call's button as a layout that sets its ring colour and radius inflates it
        View button = new pelbezo.common.CircleButton(rollCall, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.BtnRingColor, "#6950a1").addAttribute(R.attr.Radius, "30px").build());
        // UNSPECIFIED on both sides lets the button choose its own size from its attributes.
        button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The width is twice 30 + 3 + 4: with the 30 px radius that gives 2 × 37 = 74 px.
        assertEquals(2 * (30 + 3 + 4), button.getMeasuredWidth());
    }

    @Test
    public void aRollCallCountsTheStudentsWhoConfirm() {
        menu(R.id.topmenu_rollcall_layout);
        RollcallInfoActivityHD rollCall = opened(RollcallInfoActivityHD.class);
        rollCall.findViewById(R.id.rollcall_start).performClick();
        // The room's count reaching 2 and canRollCall turning false together show this roll call
        // is running.
        Classroom.await("the roll call in the room", () -> Stub.state("room").contains("\"times\":2")
                && !RollCallMgr.getInstance().canRollCall());
        // The student confirms the running roll call.
        Stub.room("confirm", "5101", "1001", "3");
        // At most 30 one-second ticks, each followed by a short pause so posted work runs; the
        // loop stops as soon as canRollCall is true again, meaning the roll call ended.
        for (int second = 0; second < 30 && !RollCallMgr.getInstance().canRollCall(); second++) {
            RollCallMgr.getInstance().onTimer(1000); // the roll call's clock runs out
            Classroom.pause(20);
        }
        View result = rollCall.findViewById(R.id.rollcall_info);
        // The result must be on screen and count the one student who confirmed.
        Classroom.await("the result", () -> result.isShown() && Classroom.texts(result).contains("点到：1人"));
    }

    @Test
    public void aFinishedRollCallIsTitledByItsTimeAndAnotherCanStart() {
        menu(R.id.topmenu_rollcall_layout);
        RollcallInfoActivityHD rollCall = opened(RollcallInfoActivityHD.class);
        rollCall.findViewById(R.id.rollcall_start).performClick();
        // Waits until the roll call is running before its clock is advanced.
        Classroom.await("the roll call", () -> !RollCallMgr.getInstance().canRollCall());
        for (int second = 0; second < 30 && !RollCallMgr.getInstance().canRollCall(); second++) {
            RollCallMgr.getInstance().onTimer(1000);
            Classroom.pause(20);
        }
        // After the clock has run out, the result is titled as one minute old.
        Classroom.awaitText(rollCall.findViewById(R.id.rollcall_view), "1分钟前的点名结果");
        // The start button reads 开始点名 again, so a new roll call can begin.
        assertEquals("开始点名", ((TextView) rollCall.findViewById(R.id.rollcall_start)).getText().toString());
    }

    @Test
    public void aQuickTestsResultsAreShownAndTheTestEnded() {
        a.findViewById(R.id.ce_btn).performClick();
        QExamActivityTheacherHD exam = opened(QExamActivityTheacherHD.class);
        // Picks the true/false kind of question before starting the test.
        Classroom.tap(exam.findViewById(R.id.truefalsebtn));
        exam.findViewById(R.id.dotest_btn).performClick();
        // The room records the new quick test with type 3 and 2 options.
        Classroom.await("the test in the room", () -> Stub.state("room").contains("\"quickTest\":{\"type\":3,\"options\":2"));
        Stub.room("answerQuick", "5101", "1001", "1");
        // The tip counts the one student who answered.
        Classroom.awaitText(exam.findViewById(R.id.test_result_tip2), "（共1人参加了测验）");
        // The first rank line holds 100.0%, since the only answer went to it.
        assertEquals("100.0%", Classroom.texts(exam.findViewById(R.id.test_rankline1).findViewById(R.id.ratio_text)).trim());
        exam.findViewById(R.id.overtest_btn).performClick();
        assertTrue(exam.isFinishing());
        // Closing the test sends a quick test of type 0 to the room.
        Classroom.await("the test closed in the room", () -> Stub.state("room").contains("\"quickTest\":{\"type\":0"));
    }

    @Test
    public void theStudentManagerWatchesWhetherTheStudentsAreInTheClass() {
        menu(R.id.topmenu_meetingrate_layout);
        StudentManagerActivityHD manager = opened(StudentManagerActivityHD.class);
        assertEquals("查看认真度", Classroom.texts(manager.findViewById(R.id.userManager_text)).trim());
        // The student starts out counted as attentive.
        Classroom.await("the student in class", () -> ScreenMonitorMgr.getInstance().getEarnestUser() == 1);
        // The student reports focus 0, which moves it from the attentive count to the warning
        // count.
        Stub.room("focus", "5101", "1001", "0");
        Classroom.await("the student gone from the class", () -> ScreenMonitorMgr.getInstance().getWarningUser() == 1
                && ScreenMonitorMgr.getInstance().getEarnestUser() == 0);
        // The online count stays at 2, since the student is still in the room though not
        // attentive.
        assertTrue(Classroom.texts(manager.findViewById(R.id.onlineNum)).contains("在线人数：2人"));
        manager.findViewById(R.id.BtnKnow).performClick();
        assertTrue(manager.isFinishing());
        // Confirming closes the manager, and the room's monitors list becomes empty.
        Classroom.await("the watching stopped", () -> Stub.state("room").contains("\"monitors\":[]"));
    }

    @Test
    public void theTeacherCallsTheAssistantAndTheAssistantsReminderShows() {
        // Assistant 1003 joins, so the host area lists 张老师 and the call button has someone to
        // reach.
        Stub.room("assistant", "5101", "1003");
        a.findViewById(R.id.btn_userlist_view_btn).performClick();
        View users = a.getUserListViewPager();
        Classroom.awaitText(users.findViewById(R.id.userlist_host_layout), "张老师");
        users.findViewById(R.id.userlist_host_usercall_btn).performClick();
        // The toast is checked right after the click, before the call reaches the room state.
        assertEquals("呼叫助教发送成功", ShadowToast.getTextOfLatestToast());
        Classroom.await("the call at the assistant", () -> Stub.state("room").contains("\"hostCalls\":1"));
        Stub.room("remind", "5101", "1003", "该点名了");
        // Classroom.dialog() gives the latest dialog's message; the title is checked on that same
        // dialog below.
        Classroom.await("the reminder", () -> "该点名了".equals(Classroom.dialog()));
        assertEquals("助教提醒", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aRollCallWhileTheAssistantsRunsIsRefused() {
        Stub.room("assistant", "5101", "1003");
        // The assistant's roll call is already running before the teacher opens the roll-call
        // screen.
        Stub.room("callRoll", "5101", "1003", "20");
        menu(R.id.topmenu_rollcall_layout);
        RollcallInfoActivityHD rollCall = opened(RollcallInfoActivityHD.class);
        rollCall.findViewById(R.id.rollcall_start).performClick();
        Classroom.await("the refusal", () -> "当前有用户正在点名，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // canRollCall staying true shows the teacher's manager never started a roll call of its
        // own.
        assertTrue(RollCallMgr.getInstance().canRollCall());
    }
}
