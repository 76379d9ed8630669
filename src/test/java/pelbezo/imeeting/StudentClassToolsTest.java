/*
 * Tests the class tools a teacher starts, as seen and answered by student 1001 in room 5101. Each
 * test issues a `Stub.room` command, waits with `Classroom.await` for the card, list or view that
 * it brings up, acts on it, and then checks the answer in the text from `Stub.state("room")`.
 * `drawnPage` draws the document area into a bitmap and reports the size of the page image, which
 * the document and whiteboard tests compare against the expected scaled sizes. The pen tests reach
 * into `VPDocView` and `RemoteDocument` to check the annotation a pen command leaves on the
 * current page.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.ByteBuffer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.penobj.LineObject;
import pelbezo.mtmgr.PDU.FastTestAnswerPDU;
import testsupport.Stub;

/** The class tools a teacher starts, answered on the student's phone, against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentClassToolsTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivity> room;
    private MainActivity a;

    @Before
    public void setUp() {
        // `Classroom.student` enters the room as the student before every test, so each command
        // below reaches a client that is already in the room.
        room = Classroom.student(MainActivity.class);
        a = room.get();
    }

    /**
     * This shorthand keeps the answer-card lookups short. The lookup returns null until a matching
     * button exists, which the awaits depend on.
     */
    static Button button(View view, String text) {
        return Classroom.button(view, text);
    }

    @Test
    public void aQuickTestIsAnsweredOnTheAnswerCard() {
        // The HD test sends the same arguments and taps C; there the room stores 4 for that
        // answer.
        Stub.room("quickTest", "5101", "1", "4");
        Classroom.await("the answer card", () -> button(a.getWindow().getDecorView(), "B") != null);
        assertEquals("老师发布了快速测验，快来完成测验吧！", ShadowToast.getTextOfLatestToast());
        Classroom.tap(button(a.getWindow().getDecorView(), "B"));
        a.findViewById(R.id.FastTestBtnSubmit).performClick();
        assertEquals("快速测验已提交", ShadowToast.getTextOfLatestToast());
        // Only the presence of an answer for 1001 is checked here, not its value.
        Classroom.await("the answer in the room", () -> Stub.state("room").contains("\"answers\":{\"1001\":"));
    }

    @Test
    public void aQuickTestAnswerIsReadBackWithoutWritingTheMessage() {
        FastTestAnswerPDU sent = new FastTestAnswerPDU();
        sent.ullWebUserID = 1001;
        sent.bAnswer = 2;
        // Sixteen bytes are enough for this message. `flip` sets the limit to the bytes written
        // and the position to 0, so `decode` reads exactly what `encode` wrote.
        ByteBuffer buf = ByteBuffer.allocate(16);
        sent.encode(buf);
        buf.flip();
        FastTestAnswerPDU got = new FastTestAnswerPDU();
        // A read-only buffer throws on any write, so this decode passes only if it reads the
        // message without writing into it.
        assertTrue(got.decode(buf.asReadOnlyBuffer()));
        assertEquals(1001, got.ullWebUserID);
        assertEquals(2, got.bAnswer);
    }

    @Test
    public void aRollCallIsConfirmedInTime() {
        Stub.room("rollCall", "5101", "30");
        View confirm = a.findViewById(R.id.button_rollcall_confirm);
        Classroom.await("the roll call", () -> Classroom.texts(a.getWindow().getDecorView()).contains("老师正在点名，请确认签到"));
        // the client takes no answer in its first 5 s (its tick counts from its start), as no user answers that soon
        Classroom.await("5 s since the client's start", () -> VPUtils.getTickCount() > 5000);
        confirm.performClick();
        // The pattern accepts a replies object with exactly one numeric key and a numeric value;
        // neither the user nor the value is fixed.
        Classroom.await("the confirmation in the room", () -> Stub.state("room").matches(".*\"replies\":\\{\"\\d+\":\\d+}.*"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rollcall_success_textview).getVisibility());
    }

    @Test
    public void aVoteIsFilledInAndSubmitted() {
        Stub.room("vote", "5101", "0");
        View voteButton = a.findViewById(R.id.toolbtn_vote);
        Classroom.await("the vote button", () -> voteButton.getVisibility() == View.VISIBLE);
        voteButton.performClick();
        // The two-second pause lets the vote list fill in before its rows are read.
        Classroom.pause(2000);
        ListView questions = a.findViewById(R.id.votescrollviewarea);
        Classroom.awaitText(questions, "1.本节课的难度如何？（单选题）");
        // Row 0 holds the first question; its options are children of `classvote_options`, and
        // index 1 is the second option.
        View row = questions.getAdapter().getView(0, null, questions);
        ((ViewGroup) row.findViewById(R.id.classvote_options)).getChildAt(1).performClick();
        // On the phone, the submit button sits inside the list's second row rather than on the
        // activity.
        questions.getAdapter().getView(1, null, questions).findViewById(R.id.vote_submittest).performClick();
        assertEquals("调查问卷已提交，谢谢您的参与！", ShadowToast.getTextOfLatestToast());
        Classroom.await("the answer in the room", () -> Stub.state("room").contains("\"func\":\"AnsAppend\",\"by\":1001"));
    }

    @Test
    public void anUnderstandCardAnswersTheTeacher() {
        // Arguments 4 and 0 on the quick-test command bring up the understand card rather than an
        // answer card.
        Stub.room("quickTest", "5101", "4", "0");
        View understood = a.findViewById(R.id.button_understand);
        Classroom.await("the understand card", () -> Classroom.texts(a.getWindow().getDecorView()).contains("这部分内容你听懂了吗？"));
        understood.performClick();
        assertEquals("老师已收到你的反馈", ShadowToast.getTextOfLatestToast());
        // The room stores 1 for 1001 after the understood button is clicked.
        Classroom.await("the answer in the room", () -> Stub.state("room").contains("\"answers\":{\"1001\":1}"));
    }

    @Test
    public void aRaceIsWonByTapping() {
        Stub.room("race", "5101", "1", "30");
        View race = a.findViewById(R.id.button_race);
        Classroom.await("the race", () -> race.isShown());
        // The test waits half a second after the race button shows and then taps it.
        Classroom.pause(500);
        race.performClick();
        Classroom.await("the student among the winners", () -> Stub.state("room").contains("\"chosen\":[1001]"));
        // The `user_1` slot shows the winner's nickname once the room has chosen 1001.
        Classroom.awaitText(a.findViewById(R.id.user_1), "小李");
    }

    @Test
    public void aRandomDrawShowsWhoWasDrawn() {
        Stub.room("random", "5101", "1");
        Classroom.awaitText(a.findViewById(R.id.random_selected), "小李");
    }

    @Test
    public void theTeachersPraiseIsShown() {
        Stub.room("praise", "5101", "1001");
        Classroom.awaitText(a.findViewById(R.id.praise_nofity_txt), "老师表扬了 小李 同学");
    }

    @Test
    public void theAnnouncementShowsAboveTheChat() {
        Stub.room("announce", "5101", "下课后请提交作业");
        View notice = a.findViewById(R.id.notice_layout);
        Classroom.await("the announcement", () -> notice.getVisibility() == View.VISIBLE);
        assertEquals("下课后请提交作业", ((TextView) a.findViewById(R.id.textNotice)).getText().toString());
    }

    @Test
    public void takingAwayPublicChatLeavesOnlyPrivateChat() {
        a.findViewById(R.id.switch_chat_to).performClick();
        assertEquals("切换到公聊", ShadowToast.getTextOfLatestToast());
        TextView input = a.findViewById(R.id.chatsend);
        assertEquals("请输入公聊内容", input.getHint().toString());
        Stub.room("privilege", "5101", "1001", "0", "1");
        Classroom.await("chat to the teacher only", () -> "想对老师说什么...".equals(String.valueOf(input.getHint())));
        a.findViewById(R.id.switch_chat_to).performClick();
        assertEquals("当前仅限与老师进行私聊！", ShadowToast.getTextOfLatestToast());
    }

    /** Draws the document area as the screen does: the size of the image the document view made of its page. */
    private String drawnPage() {
        View area = a.findViewById(R.id.docview_withcontent);
        // Before layout the width is 0 and a bitmap of that size cannot be made, so the method
        // returns an empty string and the callers' awaits keep polling.
        if (area.getWidth() == 0) {
            return "";
        }
        // The bitmap only gives `draw` a canvas; it is the drawing itself that leads the document
        // view to set the page image.
        area.draw(new Canvas(Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888)));
        Drawable page = ((ImageView) a.findViewById(R.id.imageView_content)).getDrawable();
        // The page is reported as its intrinsic width x height, for example "320x180".
        return page == null ? "" : page.getIntrinsicWidth() + "x" + page.getIntrinsicHeight();
    }

    @Test
    public void aDocumentTheTeacherOpensIsShownWithItsPageAndPenMarks() {
        Stub.room("document", "5101", "0");
        View doc = a.findViewById(R.id.docview_doc);
        Classroom.await("the document", () -> doc.getVisibility() == View.VISIBLE);
        assertEquals("第一课 环境搭建.ppt", DocManger.getInstance().getActiveDoc().getDocumentName());
        // the first page's picture (160 x 90) across the document area (320 wide)
        Classroom.await("the first page's picture", () -> drawnPage().equals("320x180"));
        assertEquals(View.GONE, a.findViewById(R.id.docview_loading).getVisibility());
        // The points (20, 45) and (140, 45) give a level line; the leading 1 is passed to the
        // command as it stands.
        Stub.room("pen", "5101", "1", "20", "45", "140", "45");
        RemoteDocument shown = ((VPDocView) a.findViewById(R.id.ViewSynDsView2)).getCurDoc();
        // The pen mark comes in from the room, so the current page's annotation list is polled
        // until something is added.
        Classroom.await("the teacher's line on the page", () -> !shown.getCurrentPage().mAnnotationList.isEmpty());
        assertTrue(shown.getCurrentPage().mAnnotationList.get(0) instanceof LineObject);
    }

    @Test
    public void theDocumentIsDrawnAgainAfterItsCacheIsReleased() {
        Stub.room("document", "5101", "0");
        Classroom.await("the first page's picture", () -> drawnPage().equals("320x180"));
        ((VPDocView) a.findViewById(R.id.ViewSynDsView2)).clearMemory();
        // No await here: the draw inside `drawnPage` must bring the page back on its own, at the
        // same 320 x 180.
        assertEquals("320x180", drawnPage());
    }

    @Test
    public void theTeachersLevelLineIsHitBesideItsBody() {
        Stub.room("document", "5101", "0");
        Classroom.await("the document", () -> a.findViewById(R.id.docview_doc).getVisibility() == View.VISIBLE);
        Stub.room("pen", "5101", "1", "20", "45", "140", "45");
        RemoteDocument shown = ((VPDocView) a.findViewById(R.id.ViewSynDsView2)).getCurDoc();
        Classroom.await("the teacher's line on the page", () -> !shown.getCurrentPage().mAnnotationList.isEmpty());
        // The point (80, 47) lies at the line's middle x, (20 + 140) / 2 = 80, but 2 units below y
        // = 45, so the hit test must also accept points just beside the line.
        assertTrue(shown.getCurrentPage().mAnnotationList.get(0).testInRange(80, 47));
    }

    @Test
    public void aWhiteboardTheTeacherOpensIsShown() {
        Stub.room("whiteboard", "5101", "白板1");
        View doc = a.findViewById(R.id.docview_doc);
        Classroom.await("the whiteboard", () -> doc.getVisibility() == View.VISIBLE);
        assertEquals("白板  白板1", DocManger.getInstance().getActiveDoc().getDocumentName());
        // its white page (950 x 1150) across the document area
        Classroom.await("the white page", () -> drawnPage().equals("320x387"));
    }

    @Test
    public void theTeachersSharedDesktopIsShownAndAskedFor() {
        View share = a.findViewById(R.id.module_deskshareview_box);
        assertEquals(View.GONE, share.getVisibility());
        Stub.room("share", "5101", "on");
        Classroom.await("the shared desktop", () -> share.getVisibility() == View.VISIBLE);
        // While the shared desktop shows, the document box is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.module_docview_box).getVisibility());
        // Showing the share makes the client ask the room for the screen, which leaves a
        // screenRequests entry in the state.
        Classroom.await("the screen asked for", () -> Stub.state("room").contains("\"screenRequests\":"));
        Stub.room("share", "5101", "off");
        Classroom.await("the document again", () -> share.getVisibility() == View.GONE);
    }

    @Test
    public void theTeachersVideoIsShownAndTheRoomFollowsIntoVideoMode() {
        View video = a.findViewById(R.id.videoview);
        Stub.room("video", "5101", "on");
        Classroom.await("the teacher's video", () -> video.getVisibility() == View.VISIBLE);
        Stub.room("videoMode", "5101", "on");
        // The teacher's video and video mode are separate commands, and the room follows video
        // mode on and back off.
        Classroom.await("video mode", a::isUIInVideoMode);
        Stub.room("videoMode", "5101", "off");
        Classroom.await("back from video mode", () -> !a.isUIInVideoMode());
    }

    @Test
    public void aVideoLayoutWithTheTeacherOnTheTenthTileKeepsTheVideoMode() {
        // The teacher command returns the teacher's id, which the layout command below uses.
        String teacher = Stub.room("teacher", "5101");
        Stub.room("video", "5101", "on");
        Stub.room("videoMode", "5101", "on");
        Classroom.await("video mode", a::isUIInVideoMode);
        // The entry teacher:9 puts the teacher on tile index 9, which is the tenth tile counting
        // from 0.
        Stub.room("window", "5101", "VM_SYNC", "0", teacher + ":9");
        // Waiting until `SyncMgr` holds the layout shows that the client has taken it in before
        // video mode is checked.
        Classroom.await("the layout", () -> (teacher + ":9").equals(SyncMgr.getInstance().getWindowAddParam("VM_SYNC")));
        // The half-second pause leaves time for any mode change the layout might cause, before the
        // assertion that video mode still holds.
        Classroom.pause(500);
        assertTrue(a.isUIInVideoMode());
    }

    @Test
    public void aClassTestIsAnsweredAndScored() {
        Stub.room("classTest", "5101", "1");
        View testButton = a.findViewById(R.id.toolbtn_classtest);
        Classroom.await("the class test button", () -> testButton.getVisibility() == View.VISIBLE);
        assertEquals("老师发布了课堂练习，快来完成课堂练习吧！", ShadowToast.getTextOfLatestToast());
        testButton.performClick();
        View sheet = a.findViewById(R.id.test_during_listview);
        Classroom.await("the answer sheet", () -> Classroom.button(sheet, "A") != null);
        Classroom.tap(Classroom.button(sheet, "A"));
        // The two-second pause comes after tapping A and before submitting.
        Classroom.pause(2000);
        Classroom.button(sheet, "提交").performClick();
        Classroom.await("the answer in the room", () -> Stub.state("room").contains("\"func\":\"AddUserAnswer\",\"by\":1001"));
        // A score of 100.0 is what the room computes for the answer A.
        Classroom.await("the score in the room", () -> Stub.state("room").contains("\"scores\":{\"1001\":{\"score\":100.0"));
    }
}
