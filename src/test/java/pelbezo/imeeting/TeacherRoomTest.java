/*
 * Drives the teacher's phone room through Robolectric with the looper paused, waiting on Classroom
 * helpers until posted work has run. teacher() builds the class properties that both this test and
 * the large-screen one enter with, and setUp puts student 1001 in room 5101 through the Stub
 * before the room starts. Each test acts through one of the room's view pagers or a screen the
 * room starts, then checks the views or the Stub's room state for the result.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import testsupport.Stub;

/** The course's teacher in the class's room on a phone, with a student in the room (played by the stand-in). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeacherRoomTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivityTeacher> room;
    private MainActivityTeacher a;

    /** The class as the class list gives it to its teacher (listenType -2, the class's cloud documents). */
    static Properties teacher() {
        // Classroom.section gives the base properties for class 5101 and teacher 1002; the lines
        // below add the listen type and the document address.
        Properties p = Classroom.section(5101, 1002, "王老师", "3");
        p.setProperty("listenType", "-2");
        // The domain comes from a system property; if it is unset, string concatenation makes the
        // address begin with "null".
        p.setProperty("DocURL", System.getProperty("zerobook.domain") + "/room/docs.htm?");
        return p;
    }

    @Before
    public void setUp() {
        Stub.room("student", "5101", "1001");
        room = Classroom.enter(MainActivityTeacher.class, teacher());
        a = room.get();
    }

    @Test
    public void aQuickTestIsStartedAndTheStudentsAnswerShows() {
        a.findViewById(R.id.btn_exam_view_btn).performClick();
        // After the exam button is clicked, the quick test is shown in the chat custom pager.
        View exam = a.getChatCustomViewPager();
        Classroom.tap(exam.findViewById(R.id.singlechosebtn));
        exam.findViewById(R.id.dotest_btn2).performClick();
        // A single-choice test is recorded with type 1 and 4 options.
        Classroom.await("the test in the room", () -> Stub.state("room").contains("\"quickTest\":{\"type\":1,\"options\":4"));
        // The student answers 2, which the second rank line shows as option B holding the whole
        // 100.0%.
        Stub.room("answerQuick", "5101", "1001", "2");
        Classroom.awaitText(exam.findViewById(R.id.test_result_tip2), "（共1人参加了测验）");
        View b = exam.findViewById(R.id.test_rankline2);
        assertEquals("B", Classroom.texts(b.findViewById(R.id.option_text)).trim());
        assertEquals("100.0%", Classroom.texts(b.findViewById(R.id.ratio_text)).trim());
    }

    @Test
    public void aRaisedHandIsListedAndClearing() {
        a.findViewById(R.id.btn_handsup_view_btn).performClick();
        View hands = a.getHandsUpViewPager();
        // The hand goes up after the hands pager is open, so the list must refresh to show 李同学.
        Stub.room("hand", "5101", "1001", "up");
        Classroom.awaitText(hands.findViewById(R.id.handsup_content_list), "李同学");
        hands.findViewById(R.id.handsup_topblock_handclear_btn).performClick();
        assertEquals("已取消所有人举手并清空音视频", ShadowToast.getTextOfLatestToast());
        // Clearing hands shows its toast at once; the room then records the student with status
        // 580.
        Classroom.await("the hand down in the room", () -> Stub.state("room").contains("\"webId\":1001,\"nick\":\"李同学\",\"role\":2,\"status\":580"));
    }

    @Test
    public void theUserListGivesAStudentTheMicrophone() {
        a.findViewById(R.id.module_online_num_bar).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(UserListTeacherActivity.class.getName(), started.getComponent().getClassName());
        // The room is paused after its intent is read, as the system pauses an activity covered by
        // a new one.
        room.pause();
        ActivityController<UserListTeacherActivity> screen = Robolectric.buildActivity(UserListTeacherActivity.class, started).setup();
        UserListTeacherActivity list = screen.get();
        ListView users = list.findViewById(R.id.userlist_content_list);
        Classroom.awaitText(users, "李同学");
        // Row 1 is built from the adapter only so that its mic button can be clicked.
        View row = users.getAdapter().getView(1, null, users);
        row.findViewById(R.id.userlist_item_mic_btn).performClick();
        assertEquals("已打开 李同学 的麦克风", ShadowToast.getTextOfLatestToast());
        Classroom.await("the student speaking in the room", () -> Stub.state("room").contains("\"nick\":\"李同学\",\"role\":2,\"status\":581"));
        // getChildAt(1) is the row actually laid out, and its tag holds the flash timer being
        // checked.
        View speaking = users.getChildAt(1);
        Classroom.await("the student's mic flashing", () -> flashTimer(speaking) != null);
        screen.pause().stop().destroy();
        // After the list screen is destroyed, a short pause lets posted work run before both
        // timers must be cleared.
        Classroom.pause(300);
        assertNull("the closed list's row keeps its timer", flashTimer(speaking));
        assertNull("the closed list keeps its timer", timer(pelbezo.common.UserListBaseAdapter.class, "m_timer", users.getAdapter()));
        // Resumes the room to match the pause above.
        room.resume();
    }

    /** The timer that flashes the mic of a user list's row. */
    private static Object flashTimer(View row) {
        // The row's tag is its UserListItemView, which owns m_flashTimer.
        return timer(pelbezo.common.UserListBaseAdapter.UserListItemView.class, "m_flashTimer", row.getTag());
    }

    /**
     * Reads a private field by reflection; any reflective failure becomes an
     * IllegalStateException, so the test fails instead of passing on a null.
     */
    private static Object timer(Class<?> owner, String name, Object of) {
        try {
            java.lang.reflect.Field timer = owner.getDeclaredField(name);
            timer.setAccessible(true);
            return timer.get(of);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theTeacherChatsWithTheStudents() {
        View chat = a.getChatViewPager();
        ((EditText) chat.findViewById(R.id.chatsend)).setText("同学们好");
        chat.findViewById(R.id.sendchatcontent).performClick();
        // The teacher's own message shows first, then the student's reply after the Stub sends it.
        Classroom.awaitText(chat.findViewById(R.id.chatListView), "同学们好");
        Stub.room("chatToAll", "5101", "1001", "老师好");
        Classroom.awaitText(chat.findViewById(R.id.chatListView), "老师好");
        // The teacher's message reached the room state as a text entry.
        assertTrue(Stub.state("room").contains("\"text\":\"同学们好\""));
    }

    @Test
    public void switchingHandsUpOffTellsTheRoom() {
        a.findViewById(R.id.btn_handsup_view_btn).performClick();
        View hands = a.getHandsUpViewPager();
        // The allow button switches hands-up off, as the toast and the empty-list text confirm.
        hands.findViewById(R.id.handsup_topblock_allow_btn).performClick();
        assertEquals("取消举手权限", ShadowToast.getTextOfLatestToast());
        assertEquals("当前未开启举手功能", Classroom.texts(hands.findViewById(R.id.handsup_content_nouser_text)).trim());
        // The room records AHU with d1 set to 0.
        Classroom.await("hands-up off in the room", () -> Stub.state("room").contains("\"AHU\":{\"d1\":0"));
    }
}
