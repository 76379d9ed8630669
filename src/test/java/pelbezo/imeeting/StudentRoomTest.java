/*
 * Walks a student through a phone room against the room that `Stub` keeps: entering, the title
 * bar, raising the hand, leaving, being put out, reconnecting, chat, questions, emoji and bullet
 * comments. Most tests enter with `Classroom.student`. Those that need another class build their
 * own section and first put a teacher in that room through `Stub`. Each test then acts on views
 * and waits with `Classroom.await` until the screen or the room state returned by
 * `Stub.state("room")` changes. `status` parses that state as JSON to read the student's hand bit.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import danmaku.ui.widget.DanmakuSurfaceView;
import testsupport.Stub;

/** The student's room on a phone against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentRoomTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivity> room;

    @Test
    public void enteringTheClassShowsTheRoom() {
        room = Classroom.student(MainActivity.class);
        Classroom.awaitText(room.get().findViewById(R.id.chatListView), "欢迎小李进入课堂");
        String users = Stub.state("room");
        // The teacher 1002 has role 4 and the student 1001 has role 2 in the room's user list.
        assertTrue(users, users.contains("\"webId\":1002,\"nick\":\"王老师\",\"role\":4")
                && users.contains("\"webId\":1001,\"nick\":\"小李\",\"role\":2"));
    }

    @Test
    public void theCourseTitleHasItsRoomLeftOfTheToolbarIcons() {
        room = Classroom.student(MainActivity.class);
        View bar = room.get().findViewById(R.id.actionBarContainer_mainonly);
        TextView title = bar.findViewById(R.id.actionbar_title);
        assertEquals("安卓开发入门", title.getText().toString());
        View icons = (View) bar.findViewById(R.id.nav_more_btn).getParent();
        // The title text's right edge, its right minus its right padding, must not pass the left
        // edge of the box holding the toolbar icons.
        assertTrue(title.getRight() - title.getPaddingRight() <= icons.getLeft());
    }

    @Test
    public void raisingTheHandReachesTheRoomAndTheTeacherLowersIt() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        View hand = a.findViewById(R.id.btn_handup);
        Classroom.await("the hand-up button", () -> hand.getVisibility() == View.VISIBLE);
        hand.performClick();
        // `Classroom.dialog` returns the text of the dialog that is showing, here the hand-up
        // question.
        assertEquals("现在要举手发言？", Classroom.dialog());
        Classroom.answer("确定");
        View raised = a.findViewById(R.id.btn_handup_text);
        assertEquals(View.VISIBLE, raised.getVisibility());
        // `status` masks the status to bit 32, so 32 means the hand is up; absence gives -1 and 0
        // means down.
        Classroom.await("the raised hand in the room", () -> status(1001) == 32);
        // The room's status command for 1001 with 0 and 32 is what the test sends, after which the
        // raised marker must leave the screen.
        Stub.room("status", "5101", "1001", "0", "32");
        Classroom.await("the hand lowered", () -> raised.getVisibility() != View.VISIBLE);
    }

    @Test
    public void leavingTheClassAsksFirstAndTakesTheStudentOutOfTheRoom() {
        room = Classroom.student(MainActivity.class);
        // The thread is taken while still in the room, so the test keeps the same object that it
        // later waits on to end.
        Thread files = WebDAVServerMgr.getInstance().m_ChatFileThread;
        // The back key is sent straight to `onKeyDown`; the activity answers with the leave
        // question.
        room.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出课堂？", Classroom.dialog());
        Classroom.answer("确定");
        assertTrue(room.get().isFinishing());
        Classroom.await("the student to leave the room", () -> !Stub.state("room").contains("小李"));
        Classroom.await("the room's file thread to end", () -> !files.isAlive());
    }

    @Test
    public void aClassWithoutAnEstimatedLengthIsNotEndedByTheClock() {
        Stub.room("teacher", "5101");
        Properties section = Classroom.section(5101, 1001, "小李", "3");
        // The key is spelled EastimateTime, as the section reads it; 0 gives the class no
        // estimated length.
        section.setProperty("EastimateTime", "0");
        room = Classroom.enter(MainActivity.class, section);
        // After 2.5 seconds no dialog may be showing, since the clock must not end a class that
        // has no length.
        Classroom.pause(2500);
        assertNull(Classroom.dialog());
    }

    @Test
    public void theTeacherPuttingTheStudentOutShowsWhy() {
        room = Classroom.student(MainActivity.class);
        Stub.room("kick", "5101", "1001");
        Classroom.await("the kick-out notice", () -> "抱歉，管理员请你离开！".equals(Classroom.dialog()));
    }

    @Test
    public void aDroppedConnectionIsReconnected() {
        room = Classroom.student(MainActivity.class);
        View overlay = room.get().findViewById(R.id.main_reconnection);
        Stub.room("drop", "5101", "1001");
        // the stand-in takes the student back at once, so the overlay may show only between two of the client's
        // messages: the screen is looked at after each one
        ShadowLooper main = ShadowLooper.shadowMainLooper();
        // The deadline is 15 seconds ahead, measured with `nanoTime`, which is not affected by
        // changes to the wall clock.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!(overlay.getVisibility() == View.VISIBLE && Classroom.texts(overlay).contains("正在重连，请稍候..."))) {
            assertTrue("timed out waiting for the reconnecting overlay", System.nanoTime() < end);
            // When the main looper is idle the test yields so that other threads can post
            // messages. Otherwise it runs a single task, so the overlay is checked between every
            // two messages.
            if (main.isIdle()) {
                Thread.yield();
            } else {
                main.runOneTask();
            }
        }
        // Once the overlay is gone the student must be listed in the room again.
        Classroom.await("the room again", () -> overlay.getVisibility() == View.GONE);
        assertTrue(Stub.state("room").contains("小李"));
    }

    /** The student's status bits as the room keeps them. */
    private static int status(long webId) {
        // The state is read as JSON with meetings, each holding users, and the user is matched by
        // webId.
        com.google.gson.JsonObject room = com.google.gson.JsonParser.parseString(Stub.state("room")).getAsJsonObject();
        for (com.google.gson.JsonElement m : room.getAsJsonArray("meetings")) {
            for (com.google.gson.JsonElement u : m.getAsJsonObject().getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("webId").getAsLong() == webId) {
                    return u.getAsJsonObject().get("status").getAsInt() & 32;
                }
            }
        }
        // -1 is returned when the user is found in no meeting, and it never equals 32.
        return -1;
    }

    @Test
    public void publicChatIsSeenByAllAndTheTeachersAnswerShows() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        a.findViewById(R.id.switch_chat_to).performClick();
        assertEquals("切换到公聊", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.chatsend)).setText("老师好");
        a.findViewById(R.id.sendchatcontent).performClick();
        View chat = a.findViewById(R.id.chatListView);
        Classroom.awaitText(chat, "老师好");
        Stub.room("say", "5101", "同学们好");
        Classroom.awaitText(chat, "同学们好");
        String state = Stub.state("room");
        // The room stores the student's message as a text field, showing it went through the room
        // and was not only shown locally.
        assertTrue(state, state.contains("\"text\":\"老师好\""));
    }

    @Test
    public void aQuestionIsListedAndTheTeachersAnswerShows() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        a.findViewById(R.id.btn_askques_view_btn).performClick();
        View ask = a.getAskViewPager();
        ((EditText) ask.findViewById(R.id.chatsend)).setText("老师，布局里的权重属性是怎样分配剩余空间的呢？");
        ask.findViewById(R.id.sendchatcontent).performClick();
        View list = ask.findViewById(R.id.listviewaskques);
        Classroom.awaitText(list, "老师，布局里的权重属性是怎样分配剩余空间的呢？");
        Stub.room("answer", "5101", "1", "按权重比例分配");
        Classroom.await("the answer button", () -> Classroom.button(list, "展开回复") != null);
        Classroom.tap(Classroom.button(list, "展开回复"));
        Classroom.awaitText(list, "按权重比例分配");
    }

    @Test
    public void aClassWithoutPublicChatOnlyTalksToTheTeacher() {
        Stub.room("teacher", "5103");
        // Class 5103 is entered with "2" in place of "3", and its chat starts in teacher-only
        // mode, as the hint below shows.
        room = Classroom.enter(MainActivity.class, Classroom.section(5103, 1001, "小李", "2"));
        MainActivity a = room.get();
        EditText input = a.findViewById(R.id.chatsend);
        assertEquals("想对老师说什么...", input.getHint().toString());
        a.findViewById(R.id.switch_chat_to).performClick();
        assertEquals("当前仅限与老师进行私聊！", ShadowToast.getTextOfLatestToast());
        input.setText("老师我有个问题");
        a.findViewById(R.id.sendchatcontent).performClick();
        Classroom.awaitText(a.findViewById(R.id.chatListView), "老师我有个问题");
        // Type 3 in the room state marks the message as going to the teacher only.
        Classroom.await("the message with the teacher only", () -> Stub.state("room").contains("\"type\":3"));
        Stub.room("tell", "5103", "1001", "请讲");
        Classroom.awaitText(a.findViewById(R.id.chatListView), "请讲");
    }

    @Test
    public void anEmojiPickedFromThePanelIsSent() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        a.findViewById(R.id.switch_chat_to).performClick();
        a.findViewById(R.id.showemotionview).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.expressionlayout).getVisibility());
        GridView emotions = a.findViewById(R.id.expressionview);
        // Position 3 of the emoji grid is the face the input then shows as text.
        emotions.performItemClick(emotions.getAdapter().getView(3, null, emotions), 3, 3);
        EditText input = a.findViewById(R.id.chatsend);
        assertEquals("[鼓掌]", input.getText().toString());
        a.findViewById(R.id.sendchatcontent).performClick();
        Classroom.awaitText(a.findViewById(R.id.chatListView), "[鼓掌]");
        // The room receives the emoji as text content together with an emo property of "1".
        assertTrue(Stub.state("room").contains("{\"props\":{\"emo\":\"1\"},\"content\":\"[鼓掌]\"}"));
    }

    @Test
    public void inFullScreenTheChatRunsAsBulletComments() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        a.findViewById(R.id.button_intofullscreen).performClick();
        // Idling the main looper runs the full-screen click's work before the orientation changes.
        ShadowLooper.idleMainLooper();
        // Adding the land qualifier and then delivering the new configuration turns the device the
        // way a rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        room.configurationChange(a.getResources().getConfiguration());
        Classroom.await("full screen", a::isFullScreenMode);
        DanmakuSurfaceView comments = a.findViewById(R.id.module_tanmu_landscape_view);
        Stub.room("say", "5101", "大家注意看屏幕");
        // The visible list can be null before the first comment, so it is checked before its
        // collection is searched.
        Classroom.await("the bullet comment", () -> comments.getCurrentVisibleDanmakus() != null
                && comments.getCurrentVisibleDanmakus().getCollection().stream().anyMatch(d -> String.valueOf(d.text).contains("大家注意看屏幕")));
    }
}
