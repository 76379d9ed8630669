/*
 * Tests the UND document reader started the way another app starts it. An intent with the
 * PELBEZO.UND category and a KeyGen-encoded document address first goes to LoginActivity, which
 * must start VPUndMainActivity. The reader is then built from that same started intent. One test
 * loads a three-page document and checks its title, page counter, pen marks and page buttons. The
 * other marks the document as an older version and expects the reader to refuse it. The reader's
 * controller is kept in a field so tearDown can call onExit after each test.
 */
package pelbezo.und;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import pelbezo.common.KeyGen;
import pelbezo.docview.RemoteDocument;
import pelbezo.docview.VPDocView;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.imeeting.R;
import pelbezo.weblogin.Client;
import pelbezo.weblogin.LoginActivity;
import pelbezo.wrfplayer.WrfPlayerTest;

/**
 * The UND reader as another app starts it (category PELBEZO.UND with the document's address), reading a document
 * that the stand-in server writes from its data ("recording"/"und").
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VPUndMainActivityTest {

    private static final String DOMAIN = System.getProperty("zerobook.domain", "http://127.0.0.1:18080");

    /**
     * Before each test, points the client's storage root at a fresh temporary folder, grants
     * storage, audio and camera permissions, and resets the server's state.
     */
    @Rule
    public Client.Device sdcard = new Client.Device();

    /**
     * Stays null until open() builds the reader, so a test that fails earlier skips onExit in
     * tearDown.
     */
    private ActivityController<VPUndMainActivity> reader;

    @After
    public void tearDown() {
        if (reader != null) {
            reader.get().onExit();
        }
    }

    /**
     * The address /files/und/<id>.und is encoded before it goes into the extra; for id "u1" that
     * is DOMAIN + "/files/und/u1.und". The login screen, not the test, picks the reader, and the
     * component check confirms that routing before the reader is built.
     */
    private VPUndMainActivity open(String id) throws Exception {
        Intent intent = new Intent("android.intent.action.PELBEZO_ZEROBOOK");
        intent.addCategory("android.intent.category.PELBEZO.UND");
        intent.putExtra("Pelbezo.Und.URLForUnd",
                new KeyGen("KEYGEN_KEY_PLACEHOLDER").encodeStr(DOMAIN + "/files/und/" + id + ".und"));
        intent.putExtra("Pelbezo.Und.From", "Zerobook");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(VPUndMainActivity.class.getName(), started.getComponent().getClassName());
        reader = Robolectric.buildActivity(VPUndMainActivity.class, started).setup();
        return reader.get();
    }

    /**
     * Joins the current and total page labels with nothing between them, so an expected "1/3" is
     * the two label texts read together.
     */
    private static String pageText(VPUndMainActivity a) {
        return ((TextView) a.findViewById(R.id.bar_curpagenum)).getText() + ""
                + ((TextView) a.findViewById(R.id.bar_totalpagenum)).getText();
    }

    /** The pen marks on the page the reader's document view shows. */
    private static java.util.List<PenObj> pens(VPUndMainActivity a) {
        // Reads the page the view shows right now, so after a page button click the list reflects
        // the new page.
        RemoteDocument doc = ((VPDocView) a.findViewById(R.id.ViewSynDsView2)).getCurDoc();
        return doc.getPage(doc.getCurPageNow()).mAnnotationList;
    }

    @Test
    public void documentOpensTurnsPagesAndShowsPenMarks() throws Exception {
        final VPUndMainActivity a = open("u1");
        // Uses the progress bar container becoming visible as the sign that the document has
        // loaded.
        WrfPlayerTest.await("the document", () -> a.findViewById(R.id.processBarContainer).isShown());
        assertTrue(WrfPlayerTest.shows(a.findViewById(R.id.actionBarContainer), "安卓入门讲义"));
        assertEquals("1/3", pageText(a));
        // the slide show's first page shows its picture, not "本页加载失败"
        final ListView pages = a.findViewById(R.id.DocListView);
        // Rows are laid out later, so this waits until a first row exists and its failure view is
        // GONE.
        WrfPlayerTest.await("the first page's picture", () -> pages.getChildCount() > 0
                && pages.getChildAt(0).findViewById(R.id.pagefailed).getVisibility() == View.GONE);
        assertTrue(pens(a).get(0) instanceof LineObject);
        // color_trans turns the stored color into ARGB; 0xFFFF0000 is opaque red.
        assertEquals(0xFFFF0000, pens(a).get(0).color_trans(pens(a).get(0).m_dwColor));
        a.findViewById(R.id.nextpage_btn).performClick();
        assertEquals("2/3", pageText(a));
        assertTrue(pens(a).get(0) instanceof RectObject);
        a.findViewById(R.id.nextpage_btn).performClick();
        assertEquals("3/3", pageText(a));
        // The last page has no pen marks, and the next button is disabled there.
        assertTrue(pens(a).isEmpty());
        assertTrue(!a.findViewById(R.id.nextpage_btn).isEnabled());
        a.findViewById(R.id.prepage_btn).performClick();
        assertEquals("2/3", pageText(a));
    }

    @Test
    public void documentOfAnOlderVersionIsRefused() throws Exception {
        // Sets the "version" field of recording u2 to 1400 before the reader opens it, which makes
        // the reader treat it as an older document.
        WrfPlayerTest.setRecording("und", "u2", "version", 1400);
        final VPUndMainActivity a = open("u2");
        WrfPlayerTest.await("the error", () -> WrfPlayerTest.shows(a.findViewById(R.id.undreaderoverview_box),
                "打开失败，旧版课件请使用电脑查看！"));
        // After the refusal the progress bar container is hidden, not left waiting.
        assertEquals(View.GONE, a.findViewById(R.id.processBarContainer).getVisibility());
    }
}
