/*
 * Runs the app's launch path under Robolectric and records each screen it reaches. It builds the
 * launcher activity, moves the paused main looper past the splash's countdown, then builds
 * whatever activity the splash asked for from the recorded intent. On that screen it taps each tab
 * of the bottom bar from last to first, printing the visible fragment's class and writing a
 * picture after each tap. show() prints and draws, and collect() gathers the texts; collect() is
 * public and static because ClassroomPictures reuses it.
 */
package net.quatenex.zerobook_android.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start on the Robolectric host (README: "Start"): the launcher activity with the real
 * Application, the splash's countdown, then the activity it opens. Prints each screen's visible texts and
 * writes a picture of it under target/. The stand-in server (stubs/server) answers at zerobook.domain. Not a test: surefire runs it only when named (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    @Test
    public void start() throws Exception {
        testsupport.Stub.fresh();
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        show("splash", splash);
        // The looper is paused, so posted and delayed work runs only as its clock is moved; six
        // seconds carries it past the splash's countdown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Robolectric does not launch the next activity by itself; it only records the intent,
        // which is read here and built by hand below.
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("[start] the splash opened nothing");
            return;
        }
        // The target class is looked up by the name in the intent's component, so this follows
        // whichever screen the splash chooses.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // Building with the intent hands its extras to the new screen.
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show("tab screen", screen);
        System.out.println("[start] files from the configuration: " + DataUtil.getString("user_data_upload_file_url"));
        ViewGroup tabs = screen.findViewById(R.id.buttonLayout);
        // Counting down leaves index 0 as the last tab tapped, so the final picture shows the
        // first tab again.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Several fragments may be attached at once; only the ones currently visible are
            // printed.
            for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (page.isVisible()) {
                    System.out.println("[start] tab " + i + ": " + page.getClass().getName());
                }
            }
            show("tab " + i + " page", screen);
        }
        show("tab screen, first tab again", screen);
    }

    /** Prints the texts the activity shows and writes target/start-NAME.png. */
    static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("[start] " + name + ": " + activity.getClass().getName());
        System.out.println("[start] " + name + " shows: " + texts);
        // The window is measured and laid out at exactly 1080 by 1920 pixels before drawing, so
        // every picture has that size whatever the configured display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Spaces become hyphens, so "tab screen" is written as target/start-tab-screen.png; the
        // target directory must already exist or the stream throws.
        File file = new File("target/start-" + name.replace(' ', '-') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] picture: " + file.getAbsolutePath());
    }

    /** The texts shown under view, in order (the classroom pictures print them too). */
    public static void collect(View view, List<String> texts) {
        // A view that is gone, invisible or under a hidden ancestor is skipped with its whole
        // subtree, so texts of pages not on screen are left out.
        if (!view.isShown()) {
            return;
        }
        // The walk is depth-first in child order, so a parent's text comes before its children's;
        // empty text views add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
