package pelbezo.wrfplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.IniReader;
import pelbezo.common.KeyGen;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.R;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import testsupport.Stub;

/**
 * The recording player as the client starts it for a [WRFPlay] login answer (LoginActivity.gotoWRFPlay), playing a
 * recording that the stand-in server writes from its data ("recording"), with HEAD and Range.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WrfPlayerTest {

    private static final String DOMAIN = System.getProperty("zerobook.domain", "http://127.0.0.1:18080");

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private ActivityController<WrfPlayerMainActivity> player;

    @Before
    public void setUp() {
        Stub.fresh();
        VPUtils.m_VPSDRoot = sdcard.getRoot().getAbsolutePath() + "/Pelbezo/";
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.get().onExit();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** The [WRFPlay] part of the login answer for recording id, then the player its starter opens. */
    private WrfPlayerMainActivity play(String id, String extra) throws Exception {
        String url = new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(DOMAIN + "/files/rec/" + id + ".wrf");
        String ini = "[WRFPlay]\r\nTitle=回放\r\nURL=" + url + "\r\nShowChat=show\r\n" + extra;
        VPWebLoginMgr.getInstance().m_IniFile = new IniReader(ini.getBytes(Charset.forName("GB2312")));
        VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.gotoWRFPlay();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WrfPlayerMainActivity.class.getName(), intent.getComponent().getClassName());
        player = Robolectric.buildActivity(WrfPlayerMainActivity.class, intent).setup();
        return player.get();
    }

    /** Every text the view shows, list rows included. */
    static List<String> texts(View view) {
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

    static boolean shows(View view, String text) {
        for (String t : texts(view)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static String time(WrfPlayerMainActivity a) {
        return ((TextView) a.findViewById(R.id.curplaytimetext)).getText().toString();
    }

    @Test
    public void recordingPlaysPagesChatAndVideoOnTheClock() throws Exception {
        final WrfPlayerMainActivity a = play("r1", "");
        final View chat = a.getChatViewPager();
        Stub.await("the first chat line", () -> shows(chat, "同学们好，开始上课"));
        RemoteDocument doc = a.getDocViewController().getDocView().getCurDoc();
        assertEquals("第一讲 课件", doc.getDocumentName());
        assertTrue(!shows(chat, "老师好"));
        Stub.await("page 2 and the second line", () -> shows(chat, "老师好")
                && a.getDocViewController().getDocView().getCurDoc().getCurPageNow() == 2);
        assertTrue(a.getWrfVideoViewController().isRemoteVideoViewShowed());
        System.out.println("time " + time(a));
    }
}
