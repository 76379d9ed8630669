/*
 * Draws every app screen the manifest lists, each started by the same starters ScreensTest uses,
 * and saves each drawing as a PNG. For each starter, pictures() builds or re-intents the screen,
 * waits in settle() for replies to land, and draws the decor view with draw(). It then walks the
 * view tree in pages() to draw the extra pager pages. draw() also queues each bitmap on a shared
 * sheet, and flush() packs every three queued bitmaps side by side into one numbered sheet image.
 * Sign-in and the enterprise flag are set once, before any screen starts, so every picture of a
 * run shares one state.
 */
package net.quatenex.zerobook_android.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;

/**
 * Pictures of the app's screens, to look at: each screen the manifest registers, started as the walker (ScreensTest)
 * starts it, against the stand-in server, with each page of its pagers; written to target/pics/, three to a sheet
 * (sheet-N.png). Not a test: surefire runs it only when named. Options: -Dpics=REGEX (screens whose class name
 * matches), -Dpics.login=stu01|tea01 (signed in), -Dpics.ent=true (enterprise version).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Pictures {

    /**
     * Bitmaps waiting for the next sheet; draw() flushes once three are held, so this list never
     * holds more than three between calls.
     */
    private final List<Bitmap> sheet = new ArrayList<>();
    /**
     * Picture names kept in step with sheet, printed beside the sheet file they end up in.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Number of sheets written so far, which gives the N in sheet-N.png.
     */
    private int sheets;

    @Test
    public void pictures() throws Exception {
        testsupport.Stub.fresh();
        AppStatusManager.getInstance().setAppStatus(0);
        String login = System.getProperty("pics.login", "");
        if (!login.isEmpty()) {
            // blockingFirst waits for the first reply of the sign-in call, so every screen started
            // afterwards already sees the signed-in account.
            HttpUtil.getInstance().getApiService().loginApp(login, "e10adc3949ba59abbe56e057f20f883e").blockingFirst();
        }
        boolean enterprise = Boolean.getBoolean("pics.ent");
        DataUtil.setData("is_Enterprise_Version", enterprise);
        // The state becomes part of every file name; for example stu01 in the enterprise version
        // gives "stu01-ent", and no sign-in in the personal version gives "out".
        String state = (login.isEmpty() ? "out" : login) + (enterprise ? "-ent" : "");
        // The default "." finds a match in any non-empty class name, so without -Dpics every
        // screen is drawn.
        Pattern only = Pattern.compile(System.getProperty("pics", "."));
        android.content.Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain host activity whose shadow records the intents the starters fire, so each intent
        // can be taken back and used to build the screen itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new File("target/pics").mkdirs();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Activities of libraries, and screens the pattern rejects, are skipped.
            if (!info.name.startsWith("net.quatenex.zerobook_android.") || !only.matcher(info.name).find()) {
                continue;
            }
            Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
            // A screen with no registered starters gets one starter that fires a bare intent for
            // it.
            List<ScreensTest.Starter> starters = ScreensTest.STARTERS.getOrDefault(screen,
                    Collections.singletonList(h -> h.startActivity(new Intent(h, screen))));
            ActivityController<? extends Activity> running = null;
            for (int n = 0; n < starters.size(); n++) {
                // The name drops the package prefix and ends in the starter's index, for example
                // "business.ui.activity.CenterActivity-out-2".
                String name = info.name.substring("net.quatenex.zerobook_android.".length()) + "-" + state + "-" + n;
                try {
                    // Clearing first means the next started activity is the one this starter
                    // fired, and not an intent left over from an earlier run.
                    shadowOf(host).clearNextStartedActivities();
                    starters.get(n).start(host);
                    Intent intent = shadowOf(host).getNextStartedActivity();
                    // The tab screen takes its starters' intents in turn, as the walker gives them.
                    if (running != null && info.name.endsWith(".business.ui.activity.CenterActivity")) {
                        running.newIntent(intent);
                    } else {
                        // Every screen other than the tab screen is built anew for each starter,
                        // with setup taking it through create, start and resume.
                        running = Robolectric.buildActivity(screen, intent).setup();
                    }
                    settle();
                    View root = running.get().getWindow().getDecorView();
                    draw(root, name);
                    pages(root, name, new int[1]);
                } catch (Throwable e) {
                    System.out.println("[pics] " + name + " failed: " + e);
                }
            }
        }
        // Writes the last sheet, which can hold fewer than three pictures.
        flush();
    }

    /** Lets the stand-in server answer and the screen show the answer. */
    private static void settle() throws InterruptedException {
        // With the looper paused, replies posted from other threads run only when the main looper
        // idles. Fifteen rounds of idling plus a 60 ms sleep give them about 0.9 s to arrive and
        // be shown.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(60);
        }
    }

    /**
     * count is a one-element array so that every pager in the tree adds to one running number; the
     * page pictures of a screen are then named -p0, -p1 and so on, without clashes.
     */
    private void pages(View view, String name, int[] count) throws Exception {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            // At most six pages are drawn. The loop starts at page 1 because page 0 is the one
            // already drawn by the caller.
            int pages = pager.getAdapter() == null ? 0 : Math.min(pager.getAdapter().getCount(), 6);
            for (int i = 1; i < pages; i++) {
                pager.setCurrentItem(i, false);
                settle();
                // The whole window is drawn, not only the pager, so the picture shows the page
                // inside its screen.
                draw(pager.getRootView(), name + "-p" + (count[0]++));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pages(((ViewGroup) view).getChildAt(i), name, count);
            }
        }
    }

    private void draw(View root, String name) throws Exception {
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // Measuring and laying out at exactly the display size gives the decor view a full-screen
        // size even though it is never attached to a real window. At the configured w360dp with
        // xhdpi, the width is 720 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        write(bitmap, "target/pics/" + name + ".png");
        sheet.add(bitmap);
        names.add(name);
        // Every third picture completes a sheet.
        if (sheet.size() == 3) {
            flush();
        }
    }

    private void flush() throws Exception {
        if (sheet.isEmpty()) {
            return;
        }
        // The sheet has three 550-pixel slots: each picture is 540 wide with a 10-pixel gap. The
        // grey background shows in the gaps and in any slot left empty on the last sheet.
        Bitmap all = Bitmap.createBitmap(550 * 3, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(all);
        canvas.drawColor(0xFF888888);
        for (int i = 0; i < sheet.size(); i++) {
            // Each picture is scaled to 540 by 960 whatever its size; a 720 by 1280 screen scales
            // by exactly 0.75.
            canvas.drawBitmap(Bitmap.createScaledBitmap(sheet.get(i), 540, 960, true), i * 550, 0, null);
        }
        // The post-increment numbers the first sheet 0.
        String file = "target/pics/sheet-" + (sheets++) + ".png";
        write(all, file);
        System.out.println("[pics] " + file + ": " + names);
        sheet.clear();
        names.clear();
    }

    private static void write(Bitmap bitmap, String file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value of 100 for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
