/*
 * Checks VideoWatchActivity as opened through PageUtil: plain playback and pause, the offer of the
 * full course on leaving a micro-course preview, and the brightness swipe. Playback is simulated
 * by giving ShadowMediaPlayer a fixed length, calling the VideoView's prepared listener by hand
 * with a prepared player, then draining the paused main looper.
 */
package net.quatenex.zerobook_android.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.VideoView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import testsupport.Pages;
import testsupport.Stub;

/** The plain player (a page's startVideo, a micro-course with its full course to buy). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoWatchActivityTest {

    @Before
    public void start() {
        Stub.fresh();
        Pages.config();
    }

    @Test
    public void playsTheFileAndPauses() throws Exception {
        Activity host = Pages.host();
        PageUtil.startVideo("倾听", ZerobookUtil.getUploadFileUrl("video1.mp4"), host);
        VideoWatchActivity player = Pages.next(host, VideoWatchActivity.class);
        VideoView view = player.findViewById(R.id.video_view);
        ShadowVideoView video = shadowOf(view);
        assertEquals(ZerobookUtil.getUploadFileUrl("video1.mp4"), video.getVideoURIString());
        assertEquals("倾听", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        // VideoView's own player, prepared on the file: three seconds long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(ZerobookUtil.getUploadFileUrl("video1.mp4"));
        // A separate player prepared on the same source carries the 3000 ms length into the
        // listener, since the VideoView's own player is not reached here.
        mp.prepare();
        video.getOnPreparedListener().onPrepared(mp);
        // The looper is paused, so the time text and playback state update only once posted work
        // is run.
        shadowOf(Looper.getMainLooper()).idle();
        // 3000 ms shows as 00:03 after the slash.
        assertTrue(((TextView) player.findViewById(R.id.video_time)).getText().toString().endsWith("/00:03"));
        assertTrue(view.isPlaying());
        // Tapping the play button while playing pauses the video.
        player.findViewById(R.id.video_play).performClick();
        assertFalse(view.isPlaying());
        // For a plain video, back finishes at once, unlike the preview below.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void leavingAPreviewOffersTheFullCourse() {
        Activity host = Pages.host();
        // 201 is the course id that later appears in the detail page's address.
        PageUtil.startWeCourseVideo("安卓界面布局 片段", ZerobookUtil.getUploadFileUrl("video1.mp4"), 201, 501, host);
        VideoWatchActivity player = Pages.next(host, VideoWatchActivity.class);
        player.onBackPressed();
        // Back on a preview does not finish; it asks first.
        assertFalse(player.isFinishing());
        assertEquals("您想要购买完整视频吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.zb_confirm_ok).performClick();
        Intent detail = shadowOf(player).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ZerobookUtil.getPage("/openVodDetail.htm?vodId=201"), detail.getStringExtra("url"));
        // The detail page opens in WebActivity with the Share bit set in navType, and the player
        // closes after that.
        assertTrue((detail.getIntExtra("navType", 0) & NavTypeOption.Share.getValue()) > 0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFirstSwipeStartsFromTheScreenBrightness() {
        Activity host = Pages.host();
        PageUtil.startVideo("倾听", ZerobookUtil.getUploadFileUrl("video1.mp4"), host);
        VideoWatchActivity player = Pages.next(host, VideoWatchActivity.class);
        Settings.System.putInt(player.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 153);
        // 153 of 255 is 0.6 system brightness, and a swipe of 60 over a height of 600 adds 0.1,
        // giving 0.7.
        player.changBrightness(60, 600);
        assertEquals(0.7f, player.getWindow().getAttributes().screenBrightness, 0.01f);
        // 0.6 + 120/600 = 0.8, not 0.7 + 0.2: the second call keeps the base read on the first
        // swipe and takes its distance as a total, not a step.
        player.changBrightness(120, 600);
        assertEquals(0.8f, player.getWindow().getAttributes().screenBrightness, 0.01f);
    }
}
