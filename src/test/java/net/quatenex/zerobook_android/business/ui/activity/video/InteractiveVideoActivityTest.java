/*
 * Exercises the interactive learning player. The play helper opens it for a lesson and course,
 * waits until the catalogue holds at least two lessons, and lays the catalogue out so its rows
 * exist. The prepared helper fakes the VideoView becoming ready with a three-second duration.
 * Tests then drive playback by hand through the shadow VideoView's listeners and the paused main
 * looper. Progress reports, likes and comments are checked in the server's kept media state and on
 * screen. setUp signs in stu01 with the enterprise flag off, and the company-video tests turn the
 * flag on before play.
 */
package net.quatenex.zerobook_android.business.ui.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import testsupport.Pages;
import testsupport.Stub;

/** The learning player as a course list or a page opens it (PageUtil.startLearningVideo), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InteractiveVideoActivityTest {

    /**
     * Set by play and read by every helper, so play must run before them.
     */
    private InteractiveVideoActivity player;

    @Before
    public void signIn() {
        Stub.fresh();
        // Loads the app's start configuration before login.
        Pages.config();
        Pages.login("stu01");
        // Off by default, so lessons here are the OPEN kind; the CORP tests switch it on
        // themselves.
        DataUtil.setData("is_Enterprise_Version", false);
    }

    /** Opens the player on a lesson, reporting every second, and waits for its catalogue. */
    private void play(long videoId, long vodId, String vodType) {
        Activity host = Pages.host();
        // Every call uses the same title and file; videoId and vodId choose the lesson and course.
        // For example, 302 is the last lesson of course 201.
        PageUtil.startLearningVideo("第一课 线性布局", ZerobookUtil.getUploadFileUrl("video1.mp4"), host, videoId, 1, vodId, vodType);
        player = Pages.next(host, InteractiveVideoActivity.class);
        RecyclerView catalogue = player.findViewById(R.id.video_catalog_recyclerView);
        // The catalogue fills from a request, so this polls until at least two lessons are bound.
        Stub.await("the catalogue", () -> catalogue.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates row views only after measure and layout. A 1080 by 1920 area fits
        // both rows, which findViewHolderForAdapterPosition needs later.
        catalogue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        catalogue.layout(0, 0, 1080, 1920);
    }

    private ShadowVideoView video() {
        return shadowOf((VideoView) player.findViewById(R.id.interactive_video_view));
    }

    /** The file is ready: VideoView hands over its player. */
    private void prepared() {
        // The shadow never prepares a real file, so the duration is set and onPrepared is called
        // by hand. 3000 ms shows as 00:03. Idling then runs whatever the player posted in
        // response.
        video().setDuration(3000);
        video().getOnPreparedListener().onPrepared(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playingReportsTheProgressAndTheNextStartResumesWhereItStopped() {
        play(301, 201, "OPEN");
        assertEquals(ZerobookUtil.getUploadFileUrl("video1.mp4"), video().getVideoURIString());
        prepared();
        assertEquals("00:03", text(R.id.interactive_video_total_time));
        // Each report waits for the one before: the server may take two at once in any order.
        Stub.await("the start report", () -> Stub.state("media").contains("\"videoId\":301,\"lastPlayPos\":0,\"playDuration\":0,\"opt\":\"server_start\""));
        ((VideoView) player.findViewById(R.id.interactive_video_view)).seekTo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Stub.await("the report a second on", () -> Stub.state("media").contains("\"videoId\":301,\"lastPlayPos\":2,\"playDuration\":2,\"opt\":\"server_time\""));
        // Here the play button acts as pause, and the pause report carries the same position, 2.
        player.findViewById(R.id.interactive_video_play).performClick();
        Stub.await("the pause report", () -> Stub.state("media").contains(
                "{\"userId\":1001,\"videoId\":301,\"lastPlayPos\":2,\"playDuration\":2,\"opt\":\"server_pause\"}"));

        // At the end the player offers the next lesson, and 继续学习 plays it.
        video().getOnCompletionListener().onCompletion(null);
        // A lesson with a next one ends in a confirm dialog; its OK loads the second lesson and
        // sends server_stop for the first at position 2.
        assertEquals("重新播放即再次观看该视频\n继续学习即播放下一个视频",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_ok).performClick();
        assertEquals("第二课 相对布局", text(R.id.interactive_video_title));
        Stub.await("the stop report", () -> Stub.state("media").contains("\"videoId\":301,\"lastPlayPos\":2,\"playDuration\":2,\"opt\":\"server_stop\""));

        // The next start resumes where the server kept it.
        play(301, 201, "OPEN");
        // The server kept lastPlayPos 2 from the reports, so reopening lesson 301 starts at 2000
        // ms.
        assertEquals(2000, ((VideoView) player.findViewById(R.id.interactive_video_view)).getCurrentPosition());
    }

    @Test
    public void theLastLessonEndsWithAllDone() {
        // Lesson 302 is the catalogue's last, so completion gives the all-done toast and shows the
        // replay button instead of the next-lesson dialog.
        play(302, 201, "OPEN");
        prepared();
        video().getOnCompletionListener().onCompletion(null);
        assertEquals("全部课程已播放完成", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, player.findViewById(R.id.interactive_video_replay).getVisibility());
    }

    @Test
    public void theCatalogueListsTheLessonsAndATapSwitches() {
        play(301, 201, "OPEN");
        RecyclerView catalogue = player.findViewById(R.id.video_catalog_recyclerView);
        // The first tab's title carries the lesson count, here 2.
        assertEquals("目录(2)", ((SlidingTabLayout) player.findViewById(R.id.video_interactive_tabLayout)).getTitleView(0).getText().toString());
        View second = catalogue.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("第二课 相对布局", ((TextView) second.findViewById(R.id.item_video_play_title)).getText().toString());
        assertEquals("时长： 00:10", ((TextView) second.findViewById(R.id.item_video_play_time)).getText().toString());
        // Tapping the row switches title and file, and that lesson's like count loads afterwards,
        // hence the wait for 1.
        second.performClick();
        assertEquals("第二课 相对布局", text(R.id.interactive_video_title));
        assertTrue(video().getVideoURIString().endsWith("/files/video1.mp4"));
        Stub.await("the second lesson's likes", () -> "1".equals(text(R.id.video_like)));
    }

    @Test
    public void aLikeCountsOnce() {
        play(301, 201, "OPEN");
        // One like raises the count from 1 to 2 and stores the user 1001 / video 301 pair. A
        // second tap leaves the count at 2.
        assertEquals("1", text(R.id.video_like));
        player.findViewById(R.id.video_like).performClick();
        Pages.toast("点赞成功");
        assertEquals("2", text(R.id.video_like));
        assertTrue(Stub.state("media").contains("{\"userId\":1001,\"videoId\":301}"));
        player.findViewById(R.id.video_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(R.id.video_like));
    }

    @Test
    public void commentsAreListedAndAPostedOneJoinsThem() {
        play(301, 201, "OPEN");
        SlidingTabLayout tabs = player.findViewById(R.id.video_interactive_tabLayout);
        // Index 1 is the comments tab; its list fills asynchronously, so the count of two is
        // awaited.
        tabs.getTitleView(1).performClick();
        RecyclerView list = player.findViewById(R.id.video_comment_recyclerView);
        Stub.await("the comments", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("评论(2)", tabs.getTitleView(1).getText().toString());
        // The input bar is the comment tab's last row (the rows of the list carry the same ids).
        ViewGroup tab = (ViewGroup) player.findViewById(R.id.video_comment_ll).getParent();
        View bar = tab.getChildAt(tab.getChildCount() - 1);
        EditText input = bar.findViewById(R.id.video_comment_et);
        View send = bar.findViewById(R.id.video_comment_bt);
        send.performClick();
        assertEquals("评论为空！", ShadowToast.getTextOfLatestToast());
        // A string of 101 NUL characters, each replaced, gives 101 copies of one character, which
        // is one over the accepted length.
        input.setText(new String(new char[101]).replace('\0', '好'));
        send.performClick();
        assertEquals("评论长度超限！", ShadowToast.getTextOfLatestToast());
        input.setText("老师讲得真好");
        send.performClick();
        // Only after the server answers does the list reach three rows; the tab title follows with
        // 3.
        Stub.await("the new comment", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("评论(3)", tabs.getTitleView(1).getText().toString());
        assertTrue(Stub.state("media").contains("\"videoId\":301,\"userId\":1001,\"content\":\"老师讲得真好\""));
    }

    @Test
    public void leavingACompanyVideoAsksForARatingFirst() {
        // Enterprise version with a CORP video: back asks for a rating through a bottom dialog
        // fragment tagged BottomDialog.
        DataUtil.setData("is_Enterprise_Version", true);
        play(391, 291, "CORP");
        player.onBackPressed();
        // The dialog shows asynchronously, so this polls the fragment manager by its tag.
        Stub.await("the rating question", () -> player.getSupportFragmentManager().findFragmentByTag("BottomDialog") != null);
        DialogFragment ask = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("BottomDialog");
        ask.getDialog().findViewById(R.id.tv_go_comment).performClick();
        Intent page = shadowOf(player).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The comment button opens the rating web page for vodId 291 with formPlayer=true and
        // finishes the player.
        assertTrue(page.getStringExtra("url").endsWith("/classroom/corpVodComment.htm?vodId=291&formPlayer=true"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void aRatedCompanyVideoJustCloses() {
        // A second fresh start replaces setUp's stu01 session with stu02, for whom back closes the
        // player without the rating question.
        Stub.fresh();
        Pages.login("stu02");
        DataUtil.setData("is_Enterprise_Version", true);
        play(391, 291, "CORP");
        player.onBackPressed();
        Stub.await("the player to close", () -> player.isFinishing());
    }
}
