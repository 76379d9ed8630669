/*
 * Plays WRF recordings that the test server serves from its "recording" data. open puts a
 * [WRFPlay] INI with an encoded file URL into VPWebLoginMgr, calls LoginActivity.gotoWRFPlay and
 * builds the player from the intent that call sent. The player works through delayed posts, so
 * await steps the paused main looper in 20 ms slices while real time passes. The tests poll the
 * clock text, the current page, and the chat and overlay texts until they match. Server data and
 * the reports the player sends are read and changed through Stub's "recording" state. tearDown
 * exits and destroys any player a test left open.
 */
package pelbezo.wrfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.IniReader;
import pelbezo.common.KeyGen;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.WPageObj;
import pelbezo.imeeting.R;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.Client;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import testsupport.Pages;
import testsupport.Stub;

/**
 * The recording player as the client starts it for a [WRFPlay] login answer (LoginActivity.gotoWRFPlay), playing a
 * recording that the stand-in server writes from its data ("recording"), with HEAD and Range.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WrfPlayerTest {

    /**
     * Base address of the server, taken from the system property when it is set. Every file,
     * validation and report URL below is built on it.
     */
    private static final String DOMAIN = System.getProperty("zerobook.domain", "http://127.0.0.1:18080");

    @Rule
    public Client.Device sdcard = new Client.Device();

    /**
     * Set by play and by the last test. Tests that destroy the player themselves set it back to
     * null so that tearDown skips it.
     */
    private ActivityController<WrfPlayerMainActivity> player;

    @After
    public void tearDown() {
        if (player != null) {
            player.get().onExit();
            // Idling runs the posts that onExit queued before the lifecycle calls.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the finished player is destroyed as the system does (its listeners unregister)
            player.pause().stop().destroy();
        }
    }

    private WrfPlayerMainActivity play(String id, String extra) throws Exception {
        player = open(id, extra);
        return player.get();
    }

    /** The [WRFPlay] part of the login answer for recording id, then the player its starter opens. */
    public static ActivityController<WrfPlayerMainActivity> open(String id, String extra) throws Exception {
        // The recording address is encoded with KeyGen, as the login answer carries it, so the
        // starter must decode it before the player downloads.
        String url = new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(DOMAIN + "/files/rec/" + id + ".wrf");
        // INI lines end in CRLF. extra appends further keys of the same section, such as preview,
        // validation or report settings.
        String ini = "[WRFPlay]\r\nTitle=回放\r\nURL=" + url + "\r\nShowChat=show\r\n" + extra;
        // the client's download hands the INI on as UTF-8 (VPUtils.downloadURL)
        VPWebLoginMgr.getInstance().m_IniFile = new IniReader(ini.getBytes(StandardCharsets.UTF_8));
        // Turned off so that the starter reads the INI, not the replay file map that the replay
        // list fills.
        VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.gotoWRFPlay();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Checks that the [WRFPlay] answer led the starter to the recording player.
        assertEquals(WrfPlayerMainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WrfPlayerMainActivity.class, intent).setup();
    }

    /** Every text the view shows, list rows included. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                out.addAll(texts(list.getAdapter().getView(i, null, (ViewGroup) list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Matches a substring, not the whole text, of any text that texts collects.
     */
    public static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The clock text is HH:MM:SS with zero padding, so comparing the strings orders them as times;
     * for example "00:00:09" compares below "00:00:13".
     */
    private static String time(WrfPlayerMainActivity a) {
        return ((TextView) a.findViewById(R.id.curplaytimetext)).getText().toString();
    }

    /** Runs the main looper, its clock going with the real one (the player's delayed posts), until the condition holds. */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        // Allows at most 15 s of real time. Each pass idles 20 ms of looper time and sleeps 20 ms
        // of real time, so the player's clock keeps close to the wall clock.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the player run for ms of real time. */
    public static void playFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Reuses await with a condition that depends only on time, so the looper keeps running
        // while the time passes.
        await("time", () -> System.currentTimeMillis() >= end);
    }

    private static int page(WrfPlayerMainActivity a) {
        RemoteDocument doc = a.getDocViewController().getDocView().getCurDoc();
        // Returns 0 while no document is open, so page checks simply keep waiting.
        return doc == null ? 0 : doc.getCurPageNow();
    }

    /** Changes one recording of the server's data (a field set to a JSON value). */
    public static void setRecording(String list, String id, String field, Object value) throws Exception {
        // Parses the whole state, sets the field on each item of the list whose id matches, and
        // writes the area back. An id that is not found changes nothing.
        org.json.JSONObject area = new org.json.JSONObject(Stub.state("recording"));
        org.json.JSONArray items = area.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                items.getJSONObject(i).put(field, value);
            }
        }
        Stub.put("recording", area.toString());
    }

    private static View overlay(WrfPlayerMainActivity a) {
        return a.findViewById(R.id.module_playoverview_box);
    }

    @Test
    public void recordingPlaysPagesChatAndVideoOnTheClock() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        final View chat = a.getChatViewPager();
        await("the first chat line", () -> shows(chat, "同学们好，开始上课"));
        RemoteDocument doc = a.getDocViewController().getDocView().getCurDoc();
        assertEquals("第一讲 课件", doc.getDocumentName());
        assertTrue(!shows(chat, "老师好"));
        await("page 2 and the second line", () -> shows(chat, "老师好") && page(a) == 2);
        assertTrue(a.getWrfVideoViewController().isRemoteVideoViewShowed());
        // The total time of recording r1 is 29 s.
        assertEquals("00:00:29", ((TextView) a.findViewById(R.id.totalplaytimetext)).getText().toString());
        await("the clock at 3 s", () -> time(a).compareTo("00:00:03") >= 0);
        // the teacher closes the video at 6 s
        await("the video closed", () -> !a.getWrfVideoViewController().isRemoteVideoViewShowed());
        // Only checked after the video closes: the video must not close before the clock has
        // reached 6 s.
        assertTrue(time(a).compareTo("00:00:06") >= 0);
    }

    @Test
    public void pauseHoldsTheRecordingAndPlayGoesOn() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        final View chat = a.getChatViewPager();
        await("the first chat line", () -> shows(chat, "同学们好，开始上课"));
        a.findViewById(R.id.wrfpausebtn).performClick();
        // Pausing shows the play button in place of the pause button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrfplaybtn).getVisibility());
        String at = time(a);
        playFor(3000);
        // While paused, the clock text stays the same through 3 s of real time and no further chat
        // line arrives.
        assertEquals(at, time(a));
        assertTrue(!shows(chat, "老师好"));
        a.findViewById(R.id.wrfplaybtn).performClick();
        await("the next line", () -> shows(chat, "老师好"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.wrfpausebtn).getVisibility());
    }

    @Test
    public void draggingTheBarSeeksPageChatAndClock() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        final View chat = a.getChatViewPager();
        await("the first chat line", () -> shows(chat, "同学们好，开始上课"));
        android.widget.SeekBar bar = (android.widget.SeekBar) a.findViewById(R.id.seekbar);
        // The bar's listener is driven by hand in the order a touch produces: start tracking, a
        // change from the user, then stop tracking.
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(450);
        drag.onProgressChanged(bar, 450, true);
        drag.onStopTrackingTouch(bar);
        // 450/1000 of 30 s: after the teacher turned to page 3 (12 s) and said so (13 s)
        await("page 3", () -> page(a) == 3 && shows(chat, "请看第三页"));
        assertTrue(shows(chat, "老师好"));
        await("the clock past 13 s", () -> time(a).compareTo("00:00:13") >= 0);
        // The seek lands at 13.5 s, so a clock still under 17 s shows that playback went on from
        // there and did not restart.
        assertTrue(time(a).compareTo("00:00:17") < 0);
    }

    @Test
    public void speedButtonStepsThroughTheSpeeds() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        TextView speed = (TextView) a.findViewById(R.id.wrfspeedbtn);
        // Each click steps to the next speed: one click gives 1.25, and two more give 2.0, so one
        // speed lies between those two.
        assertEquals("1.0X", speed.getText().toString());
        speed.performClick();
        assertEquals("1.25X", speed.getText().toString());
        speed.performClick();
        speed.performClick();
        assertEquals("2.0X", speed.getText().toString());
        // at twice the speed, 8 s of the recording pass in about 4 s
        await("the clock at 1 s", () -> time(a).compareTo("00:00:01") >= 0);
        long start = System.currentTimeMillis();
        await("the clock at 9 s", () -> time(a).compareTo("00:00:09") >= 0);
        long took = System.currentTimeMillis() - start;
        // The window of 3 to 6 s leaves room around the expected 4 s for the polling and looper
        // steps.
        assertTrue("took " + took, took > 3000 && took < 6000);
    }

    @Test
    public void tappingASectionJumpsThere() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        final android.widget.GridView sections = (android.widget.GridView) a.getChatCustomViewPager()
                .findViewById(R.id.sectionGridview);
        // Waits for both sections; the second shows 00:12, its start time.
        await("the sections", () -> sections.getAdapter().getCount() == 2);
        assertTrue(shows(sections, "标签2") && shows(sections, "00:12"));
        View second = sections.getAdapter().getView(1, null, sections);
        // performItemClick calls the grid's item listener as a tap on position 1 would.
        sections.performItemClick(second, 1, 1);
        await("page 3 at 12 s", () -> page(a) == 3 && time(a).compareTo("00:00:12") >= 0);
        // Under 15 s shows that the jump landed at the section's 12 s and not later.
        assertTrue(time(a).compareTo("00:00:15") < 0);
    }

    @Test
    public void previewStopsAtItsLimitWithTheTip() throws Exception {
        // A PreviewTime of 3000 is expected to stop play at 3 s, which the clock check below
        // bounds between 3 and 5 s.
        final WrfPlayerMainActivity a = play("r1", "PreviewTime=3000\r\nPreviewEndTips=试看结束，请购买课程\r\n");
        await("the preview end", () -> overlay(a).isShown() && shows(overlay(a), "试看结束，请购买课程"));
        assertTrue(WrfPlayerCtrlMgr.getInstance().isStop());
        assertTrue(time(a).compareTo("00:00:03") >= 0 && time(a).compareTo("00:00:05") < 0);
    }

    @Test
    public void validationRefusalStopsThePlayer() throws Exception {
        String validate = DOMAIN + "/rec/validate.htm?id=r2&user=stu02";
        // Play must wait on the server's check for r2 and stu02, with a 2 s timeout; the server
        // refuses it.
        final WrfPlayerMainActivity a = play("r2", "ValidationURL=" + validate + "\r\nValidationTimeOut=2\r\n");
        await("the refusal", () -> overlay(a).isShown() && shows(overlay(a), "该回放仅限本课程学员观看"));
        // The server stored the check request with the user id and a mac field, which shows the
        // player did ask.
        assertTrue(Stub.state("recording").contains("\"user\":\"stu02\",\"mac\""));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void stoppingReportsTheProgress() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "PlayReportURL=" + DOMAIN + "/rec/report.htm?id=r1&user=stu01&pos=\r\n");
        await("the clock at 2 s", () -> time(a).compareTo("00:00:02") >= 0);
        // Exits and destroys the player here and clears player, so that tearDown does not exit it
        // a second time.
        a.onExit();
        player.pause().stop().destroy();
        player = null;
        String reports = Stub.state("recording");
        // The report carries position 2, the clock in whole seconds when onExit ran.
        assertTrue(reports, reports.contains("\"id\":\"r1\",\"user\":\"stu01\",\"position\":2"));
    }

    @Test
    public void aSecondPauseAddsNoPlayedTime() throws Exception {
        long start = System.currentTimeMillis();
        final WrfPlayerMainActivity a = play("r1", "PlayReportURL=" + DOMAIN + "/rec/report.htm?id=r1&user=stu01&pos=\r\n");
        await("the clock at 2 s", () -> time(a).compareTo("00:00:02") >= 0);
        a.findViewById(R.id.wrfpausebtn).performClick();
        // as the buffer check does when the data comes back while the player is in the background
        WrfPlayerCtrlMgr.getInstance().pause();
        a.onExit();
        player.pause().stop().destroy();
        player = null;
        org.json.JSONArray reports = new JSONObject(Stub.state("recording")).getJSONArray("reports");
        // The last report is the one the player sent on exit.
        long played = reports.getJSONObject(reports.length() - 1).getLong("seconds");
        // The played seconds may not exceed the whole seconds of wall time since just before play
        // started.
        assertTrue("played " + played, played <= (System.currentTimeMillis() - start) / 1000);
    }

    @Test
    public void aRangeTheServerAnswersWith404StopsTheDownloadAsANetworkError() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        await("the first chat line", () -> shows(a.getChatViewPager(), "同学们好，开始上课"));
        // while the recording plays, a range of a file the server no longer has
        final WrfDownloader downloader = new WrfDownloader();
        // start runs the downloader's thread. setStartParams gives it the URL and a 10240-byte
        // buffer, and startDownload asks for the range 0 to 10240 of a file the server answers
        // with 404.
        downloader.start();
        downloader.setStartParams(DOMAIN + "/files/rec/gone.wrf", null, java.nio.ByteBuffer.allocate(10240), 10240);
        downloader.startDownload(0, 10240);
        try {
            await("the download stopped", () -> !downloader.getRunning());
            // The control manager's network flag is read while the recording is still playing; the
            // failed range must have cleared it.
            assertTrue(!WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK);
        } finally {
            // Called in finally so that the downloader's thread ends even when the wait or the
            // assert fails.
            downloader.exit();
        }
    }

    @Test
    public void damagedHeaderShowsTheFormatError() throws Exception {
        // The server then writes r2 with a headerSize of 35, which the player must reject with the
        // format error.
        setRecording("recordings", "r2", "headerSize", 35);
        final WrfPlayerMainActivity a = play("r2", "");
        await("the error", () -> overlay(a).isShown() && shows(overlay(a), "播放失败，不支持当前文件的播放！"));
    }

    @Test
    public void olderRecorderVersionIsRefused() throws Exception {
        // Version 1000 in r2's data must lead to the version error, not the format error.
        setRecording("recordings", "r2", "version", 1000);
        final WrfPlayerMainActivity a = play("r2", "");
        await("the error", () -> overlay(a).isShown() && shows(overlay(a), "播放失败，不支持当前版本文件的播放！"));
    }

    @Test
    public void theSeedsReplay701PlaysFromTheClientsStart() throws Exception {
        // the app's answer for the WRF lesson (video 305, replay file 701) starts the client with RUN
        Pages.login("stu01");
        // blockingFirst waits for the app's API answer for video 305 after the login.
        JSONObject answer = HttpUtil.getInstance().getApiService().getEnterWrfPlayerParams("305", 0).blockingFirst();
        // PelbezoUtil.start starts the client from the activity that operateJson carries.
        answer.getJSONObject("operateJson").put("activity", Robolectric.buildActivity(Activity.class).setup().get());
        PelbezoUtil.start(answer, (status, msg) -> { });
        // Client.started picks the started intent that carries the RUN category, and LoginActivity
        // is built from it.
        Robolectric.buildActivity(LoginActivity.class, Client.started("client",
                i -> i.hasCategory(PelbezoConstant.PELBEZO_CATEGORY_RUN))).setup();
        player = Robolectric.buildActivity(WrfPlayerMainActivity.class, Client.started(WrfPlayerMainActivity.class)).setup();
        final WrfPlayerMainActivity a = player.get();
        final AdapterView<?> sections = a.getChatCustomViewPager().findViewById(R.id.sectionGridview);
        await("the sections, the clock at 3 s and its chat line", () -> sections.getAdapter().getCount() == 2
                && time(a).compareTo("00:00:03") >= 0 && shows(a.getChatViewPager(), "老师好"));
        // a section row's picture as the row makes it from its page object (this host's graphics fake a picture
        // that is not there, so the row on screen shows one either way)
        for (int i = 0; i < 2; i++) {
            WPageObj page = new WPageObj();
            page.decode(new VPByteStreamImpl(((WrfOneRecordSection) sections.getAdapter().getItem(i)).m_PageObjData));
            // Each section's page data must decode to a page whose static background picture is
            // 160 px wide.
            assertEquals(160, page.getPageBKStaticImage(true, false).getWidth());
        }
    }
}
