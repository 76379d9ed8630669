/*
 * Answers a vote's written question as a student. The room's vote button opens the question list,
 * and the first option of the first question starts VoteEditActivity. The typed text comes back to
 * the list after the editor is closed with the back key, and the room is paused and resumed around
 * the editor as the system would do. The submit row then sends the answer, which must reach the
 * Stub's room state as hex bytes.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import testsupport.Stub;

/** A vote's written question, answered in the vote editor (VoteEditActivity) on a phone. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VoteEditTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivity> room;

    @Test
    public void aWrittenAnswerIsTypedInTheEditorAndSubmitted() {
        room = Classroom.student(MainActivity.class);
        MainActivity a = room.get();
        // The vote reaches the room only after the room has started, so the vote button is awaited
        // before it is clicked.
        Stub.room("vote", "5101", "2");
        View voteButton = a.findViewById(R.id.toolbtn_vote);
        Classroom.await("the vote button", () -> voteButton.getVisibility() == View.VISIBLE);
        voteButton.performClick();
        // Gives the vote list 2 seconds of posted work before it is read.
        Classroom.pause(2000);
        ListView questions = a.findViewById(R.id.votescrollviewarea);
        Classroom.awaitText(questions, "（请点击输入100字以内）");
        ((ViewGroup) questions.getAdapter().getView(0, null, questions).findViewById(R.id.classvote_options)).getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteEditActivity.class.getName(), started.getComponent().getClassName());
        room.pause();
        ActivityController<VoteEditActivity> screen = Robolectric.buildActivity(VoteEditActivity.class, started).setup();
        VoteEditActivity editor = screen.get();
        ((EditText) editor.findViewById(R.id.vote_edit)).setText("希望多讲例子");
        // Back is sent through onKeyDown before the screen is destroyed; the text then appears in
        // the list below.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.pause().stop().destroy();
        room.resume();
        Classroom.awaitText(questions, "希望多讲例子");
        // The submit button is in adapter row 1, after the question row.
        questions.getAdapter().getView(1, null, questions).findViewById(R.id.vote_submittest).performClick();
        assertEquals("调查问卷已提交，谢谢您的参与！", ShadowToast.getTextOfLatestToast());
        // the answer's text as the vote object carries it (UTF-16LE)
        String text = "0C5E1B671A59B28B8B4F505B";
        // The pattern allows any hex bytes before the answer's own bytes and any text after them.
        Classroom.await("the answer in the room", () -> Stub.state("room").matches(".*\"func\":\"AnsAppend\",\"by\":1001,\"bytes\":\"[0-9A-F]*" + text + ".*"));
    }
}
