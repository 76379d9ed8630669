/*
 * Plays an MP4 in VPMP4PlayerMainActivity through Robolectric's media player, which is given the
 * clip's length before the activity starts. setUp resets the Stub and points the app's storage
 * root at a temporary folder, and tearDown winds down any player a test built. The first test
 * gives the clip a 320×240 picture through a create listener, then checks the total time, the
 * running clock, the play report and pausing. The second leaves the picture size unset and checks
 * only that playback starts.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import pelbezo.common.VPUtils;
import pelbezo.wrfplayer.WrfPlayerTest;
import testsupport.Stub;

/**
 * The MP4 replay player with the intent ReplayFileListViewController.doPlayMP4orM3U8File sends (the decoded
 * addresses); the video is one the stand-in server serves ("recording"/"videos"), the device's decoder is
 * Robolectric's media player, which reports the clip's size and length.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VPMP4PlayerMainActivityTest {

    /**
     * Falls back to a local address when the domain property is unset.
     */
    private static final String DOMAIN = System.getProperty("zerobook.domain", "http://127.0.0.1:18080");

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private ActivityController<VPMP4PlayerMainActivity> player;

    @Before
    public void setUp() {
        Stub.fresh();
        // Points VPUtils' static storage root into the rule's temporary folder, so anything the
        // player writes is removed after each test.
        VPUtils.m_VPSDRoot = sdcard.getRoot().getAbsolutePath() + "/Pelbezo/";
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
    }

    @Test
    public void videoPlaysWithItsBarAndReportsThePlayingTime() throws Exception {
        String url = DOMAIN + "/files/rec/m1.mp4";
        // Registers a length of 60000 ms and no preparation delay for this URL; the player must
        // open this exact URL for the info to apply.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Runs for each MediaPlayer the shadow creates; videoWidth and videoHeight are private
        // fields of the shadow, hence the reflection.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            try {
                for (String name : new String[]{"videoWidth", "videoHeight"}) {
                    Field f = ShadowMediaPlayer.class.getDeclaredField(name);
                    f.setAccessible(true);
                    f.setInt(shadow, name.equals("videoWidth") ? 320 : 240);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPMP4PlayerMainActivity.class);
        intent.putExtra("Title", "第一讲 课后视频");
        intent.putExtra("URLMP4", url);
        intent.putExtra("URLM3U8", "");
        intent.putExtra("PlayingReportURL", DOMAIN + "/rec/report.htm?id=m1&user=stu01");
        player = Robolectric.buildActivity(VPMP4PlayerMainActivity.class, intent).setup();
        final VPMP4PlayerMainActivity a = player.get();

        // 60000 ms is formatted as 00:01:00 once the player is prepared.
        WrfPlayerTest.await("prepared", () -> ((TextView) a.findViewById(R.id.totalplaytimetext)).getText().toString()
                .equals("00:01:00"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrfpausebtn).getVisibility());
        // The times are zero-padded HH:MM:SS, so string order matches time order and a result of 0
        // or more means at least 2 seconds have played.
        WrfPlayerTest.await("the clock", () -> ((TextView) a.findViewById(R.id.curplaytimetext)).getText().toString()
                .compareTo("00:00:02") >= 0);
        // The id and user from the report URL must reach the recording state along with a seconds
        // field.
        WrfPlayerTest.await("the report", () -> Stub.state("recording").contains("\"id\":\"m1\",\"user\":\"stu01\",\"seconds\":"));

        a.findViewById(R.id.wrfpausebtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrfplaybtn).getVisibility());
        String at = ((TextView) a.findViewById(R.id.curplaytimetext)).getText().toString();
        // Two seconds while paused must leave the clock unchanged.
        WrfPlayerTest.playFor(2000);
        assertEquals(at, ((TextView) a.findViewById(R.id.curplaytimetext)).getText().toString());
        assertTrue(WrfPlayerTest.shows(a.findViewById(R.id.actionBarContainer), "第一讲 课后视频"));
    }

    @Test
    public void aClipWithoutAPictureStillPlays() {
        String url = DOMAIN + "/files/rec/m1.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VPMP4PlayerMainActivity.class);
        intent.putExtra("Title", "第一讲 录音");
        intent.putExtra("URLMP4", url);
        player = Robolectric.buildActivity(VPMP4PlayerMainActivity.class, intent).setup();
        final VPMP4PlayerMainActivity a = player.get();

        WrfPlayerTest.await("prepared", () -> ((TextView) a.findViewById(R.id.totalplaytimetext)).getText().toString()
                .equals("00:01:00"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrfpausebtn).getVisibility());
    }
}
