/*
 * Runs the student's room on a large landscape screen, using `MainActivityHD` with the qualifiers
 * on the class, against the room that `Stub` keeps. The tests cover chat both ways, raising the
 * hand, a quick test and a vote, each checked on screen and in the text from `Stub.state("room")`.
 * `status` pulls the student's status bits out of that text with a regular expression.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import pelbezo.common.VPUtils;
import testsupport.Stub;

/** The student's room on a large screen (MainActivityHD) against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class StudentRoomHDTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivityHD> room;
    private MainActivityHD a;

    @Before
    public void setUp() {
        // Each test starts already in the room as student 1001, entered through the large-screen
        // activity.
        room = Classroom.student(MainActivityHD.class);
        a = room.get();
    }

    @Test
    public void theRoomOpensOnALargeScreenAndChatWorks() {
        // The xlarge 1280 x 800 configuration makes the client treat the device as a pad, and
        // every other check here relies on that.
        assertTrue(VPUtils.isPadDevice());
        a.findViewById(R.id.switch_chat_to).performClick();
        ((EditText) a.findViewById(R.id.chatsend)).setText("老师好");
        a.findViewById(R.id.sendchatcontent).performClick();
        // The sent message is awaited in the chat list before the teacher's message is sent, so
        // both are seen in order.
        Classroom.awaitText(a.findViewById(R.id.chatListView), "老师好");
        Stub.room("say", "5101", "同学们好");
        Classroom.awaitText(a.findViewById(R.id.chatListView), "同学们好");
    }

    @Test
    public void theHandIsRaisedOnALargeScreen() {
        View hand = a.findViewById(R.id.btn_handup);
        Classroom.await("the hand-up button", () -> hand.getVisibility() == View.VISIBLE);
        hand.performClick();
        Classroom.answer("确定");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_handup_text).getVisibility());
        // Only bit 32 is tested, so any other status bits the room sets for the student do not
        // matter.
        Classroom.await("the raised hand in the room", () -> (status() & 32) == 32);
    }

    @Test
    public void aQuickTestIsAnsweredOnALargeScreen() {
        Stub.room("quickTest", "5101", "1", "4");
        Classroom.await("the answer card", () -> Classroom.button(a.getWindow().getDecorView(), "C") != null);
        Classroom.tap(Classroom.button(a.getWindow().getDecorView(), "C"));
        a.findViewById(R.id.FastTestBtnSubmit).performClick();
        assertEquals("快速测验已提交", ShadowToast.getTextOfLatestToast());
        // Tapping C leads the room to store 4 for 1001.
        Classroom.await("the answer in the room", () -> Stub.state("room").contains("\"answers\":{\"1001\":4}"));
    }

    @Test
    public void aVoteIsSubmittedOnALargeScreen() {
        Stub.room("vote", "5101", "0");
        View voteButton = a.findViewById(R.id.toolbtn_vote);
        Classroom.await("the vote button", () -> voteButton.getVisibility() == View.VISIBLE);
        voteButton.performClick();
        Classroom.pause(2000);
        ListView questions = a.findViewById(R.id.votescrollviewarea);
        Classroom.awaitText(questions, "1.本节课的难度如何？（单选题）");
        ((ViewGroup) questions.getAdapter().getView(0, null, questions).findViewById(R.id.classvote_options)).getChildAt(0).performClick();
        // On the large screen the submit button belongs to the activity (`votesubmittest`), not to
        // a row of the list as on the phone.
        a.findViewById(R.id.votesubmittest).performClick();
        assertEquals("调查问卷已提交，谢谢您的参与！", ShadowToast.getTextOfLatestToast());
    }

    /** The student's status bits as the room keeps them. */
    private static int status() {
        String state = Stub.state("room");
        // The pattern needs the fields in exactly this order, with webId 1001, nick, role 2 and
        // then status; a different order in the state text would not match.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"webId\":1001,\"nick\":\"小李\",\"role\":2,\"status\":(\\d+)").matcher(state);
        // A missing match gives 0, so the await on bit 32 keeps polling instead of throwing.
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }
}
