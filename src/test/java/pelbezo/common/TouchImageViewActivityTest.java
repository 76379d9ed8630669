/*
 * Tests the picture viewer along two routes. In the first, the recording player opens a replayed
 * chat, a picture link in a chat row is tapped, and the intent it tries to start is replayed into
 * a new viewer. There a double tap must double the fitted scale and a drag must shift the picture
 * right. In the second, the viewer opens directly on two files written to the rule's folder, the
 * pager moves to the second one, and the first option must save exactly its bytes. Only the first
 * test sets the player field, which tearDown closes.
 */
package pelbezo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import pelbezo.imeeting.R;
import pelbezo.weblogin.Client;
import pelbezo.wrfplayer.WrfPlayerMainActivity;
import pelbezo.wrfplayer.WrfPlayerTest;

/**
 * The picture viewer as the recording player opens it: a picture sent in the replayed chat is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TouchImageViewActivityTest {

    @Rule
    public Client.Device sdcard = new Client.Device();

    /**
     * Stays null in the second test, so tearDown's check leaves nothing to close there.
     */
    private ActivityController<WrfPlayerMainActivity> player;

    @After
    public void tearDown() {
        if (player != null) {
            player.get().onExit();
            // the finished player is destroyed as the system does (its listeners unregister)
            player.pause().stop().destroy();
        }
    }

    /** The picture link in a chat row (the image span of the line that carries it), or null. */
    private static Object[] pictureLink(View view) {
        // Returns the view together with its first span, because the span's onClick needs the view
        // it sits in.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            if (links.length > 0) {
                return new Object[]{view, links[0]};
            }
        }
        // Rows are built through the adapter with no recycled view, so rows not yet laid out are
        // searched too; the else keeps an AdapterView's own laid-out children from being searched
        // a second time.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object[] found = pictureLink(list.getAdapter().getView(i, null, (ViewGroup) list));
                if (found != null) {
                    return found;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Object[] found = pictureLink(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The nine values come out in row-major order, so Matrix.MSCALE_X (index 0) is the horizontal
     * scale and MTRANS_X (index 2) is the horizontal shift.
     */
    private static float[] matrix(View image) {
        float[] v = new float[9];
        ((android.widget.ImageView) image).getImageMatrix().getValues(v);
        return v;
    }

    /**
     * Every event of one gesture is given the same down time while at moves forward, so the view
     * reads them as one press; metaState is 0.
     */
    private static void touch(View v, int action, long down, long at, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void chatPictureOpensZoomsAndPans() throws Exception {
        player = WrfPlayerTest.open("r1", "");
        final View chat = player.get().getChatViewPager();
        // The chat fills in later, so the test polls until a link appears and then searches again
        // to fetch it.
        WrfPlayerTest.await("the picture line", () -> pictureLink(chat) != null);
        Object[] link = pictureLink(chat);
        ((ClickableSpan) link[1]).onClick((View) link[0]);
        // Robolectric only records the intent and does not launch it, so the viewer is built from
        // that same intent below.
        Intent intent = shadowOf(player.get()).getNextStartedActivity();
        assertEquals(TouchImageViewActivity.class.getName(), intent.getComponent().getClassName());
        // endsWith is case-sensitive, so the saved chat picture's path must end in upper-case
        // .PNG.
        assertTrue(intent.getStringExtra("FilePath").endsWith(".PNG"));

        TouchImageViewActivity viewer = Robolectric.buildActivity(TouchImageViewActivity.class, intent).setup().get();
        WrfPlayerTest.playFor(200);
        final View image = viewer.findViewById(R.id.imgview);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The scale after first layout is the baseline; the double tap must make it exactly twice
        // this, within 0.001.
        float fit = matrix(image)[Matrix.MSCALE_X];
        float cx = image.getWidth() / 2f;
        float cy = image.getHeight() / 2f;
        // The second tap comes 100 ms after the first ends, inside the usual double-tap window,
        // while the drag starts at t+1000, far enough later that it is not read as a third tap.
        long t = SystemClock.uptimeMillis();
        // a double tap zooms in twice
        touch(image, MotionEvent.ACTION_DOWN, t, t, cx, cy);
        touch(image, MotionEvent.ACTION_UP, t, t + 50, cx, cy);
        touch(image, MotionEvent.ACTION_DOWN, t + 150, t + 150, cx, cy);
        touch(image, MotionEvent.ACTION_UP, t + 150, t + 200, cx, cy);
        assertEquals(fit * 2, matrix(image)[Matrix.MSCALE_X], 0.001f);
        // a drag moves the zoomed picture
        float x0 = matrix(image)[Matrix.MTRANS_X];
        long d = t + 1000;
        // The finger moves 40 px and then 80 px right of centre, so a panning view must raise the
        // horizontal shift.
        touch(image, MotionEvent.ACTION_DOWN, d, d, cx, cy);
        touch(image, MotionEvent.ACTION_MOVE, d, d + 50, cx + 40, cy);
        touch(image, MotionEvent.ACTION_MOVE, d, d + 100, cx + 80, cy);
        touch(image, MotionEvent.ACTION_UP, d, d + 150, cx + 80, cy);
        assertTrue(matrix(image)[Matrix.MTRANS_X] > x0);
    }

    @Test
    public void savingAfterASwipeSavesThePictureShown() throws Exception {
        File dir = sdcard.newFolder("chat");
        File first = new File(dir, "first.png");
        File second = new File(dir, "second.jpg");
        // The two files get different contents and extensions, so both the saved name and its
        // bytes show which picture was saved.
        java.nio.file.Files.write(first.toPath(), new byte[]{1, 2, 3});
        java.nio.file.Files.write(second.toPath(), new byte[]{4, 5, 6, 7});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TouchImageViewActivity.class);
        intent.putExtra("FilePath", first.getAbsolutePath());
        // The list's order sets the pager positions: the first file is item 0 and the second is
        // item 1.
        intent.putStringArrayListExtra("ImageList", new ArrayList<>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath())));
        TouchImageViewActivity viewer = Robolectric.buildActivity(TouchImageViewActivity.class, intent).setup().get();
        // In paused looper mode, work posted during setup runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // the user swipes to the second picture and chooses to save it
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        AdapterView<?> options = viewer.findViewById(R.id.promptpanel);
        // Clicks row 0 of the options list with no row view; the assertions below treat that row
        // as saving.
        options.performItemClick(null, 0, 0);
        File[] saved = new File(VPUtils.getImageSaveDir()).listFiles();
        // Exactly one file is expected, so the save directory must be empty before this save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertArrayEquals(new byte[]{4, 5, 6, 7}, java.nio.file.Files.readAllBytes(saved[0].toPath()));
    }
}
