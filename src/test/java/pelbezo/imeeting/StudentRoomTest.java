package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import testsupport.Stub;

/** The student's room on a phone against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentRoomTest {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private ActivityController<MainActivity> room;

    @Before
    public void setUp() {
        Stub.fresh();
        Classroom.device(sdcard.getRoot());
    }

    @After
    public void tearDown() {
        Classroom.leave(room);
    }

    @Test
    public void enteringTheClassShowsTheRoom() {
        Stub.room("teacher", "5101");
        room = Classroom.enter(MainActivity.class, Classroom.section(5101, 1001, "小李", "3"));
        String users = Stub.state("room");
        assertTrue(users, users.contains("\"nick\":\"小李\""));
    }

    @Test
    public void publicChatIsSeenByAllAndTheTeachersAnswerShows() {
        Stub.room("teacher", "5101");
        room = Classroom.enter(MainActivity.class, Classroom.section(5101, 1001, "小李", "3"));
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
        assertTrue(state, state.contains("\"text\":\"老师好\""));
    }
}
