package net.quatenex.zerobook_android.business.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.util.TaskUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** What the tab, course and personal-centre tests do as a user: open a tab or a screen, read it, tap a text, pick. */
public final class TabUi {

    private TabUi() {
    }

    /** Starts the launcher's splash, skips its countdown and taps tab index on the tab screen it opens. */
    public static CenterActivity tab(int index) {
        // The start's configuration is fetched once a process; an earlier test's run does not count here.
        TaskUtil.hasInit = false;
        TaskUtil.loading = false;
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class, Pages.launch()).setup().get();
        ((ViewGroup) center.findViewById(R.id.buttonLayout)).getChildAt(index).performClick();
        settle();
        return center;
    }

    /** The home tab once its feed is in (its last section, the videos, shows). */
    public static CenterActivity home() {
        CenterActivity center = tab(0);
        awaitText(center, "安卓界面布局");
        return center;
    }

    /** The page of tab index (the tab screen holds all four pages, three hidden). */
    public static View page(CenterActivity center, int index) {
        return center.getSupportFragmentManager().findFragmentByTag("CenterTab_" + index).getView();
    }

    /** The intent of the screen that from started last. */
    public static Intent next(Activity from) {
        return Pages.started(from);
    }

    /** The page that from opened last in WebActivity. */
    public static String opened(Activity from) {
        return Pages.started(from, WebActivity.class).getStringExtra("url");
    }

    /** Starts the screen that from started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, Pages.started(from, type));
    }

    /** Starts the activity with the intent its starter sends and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return screen;
    }

    /** Runs what is due on the main thread, and 3 s of delayed work (refresh animations, toasts). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits until the screen shows text (answers come on other threads), then returns all it shows. */
    public static List<String> awaitText(Activity screen, String text) {
        try {
            Stub.await(text, () -> {
                settle();
                return find(screen.getWindow().getDecorView(), text) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + texts(screen));
        }
        return texts(screen);
    }

    /** The texts shown under root, laid out on a tall screen so whole lists are bound. */
    public static List<String> texts(View root) {
        layout(root);
        return Pages.texts(root);
    }

    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The shown views with this id under root (rows of a list). */
    public static List<View> all(View root, int id) {
        layout(root);
        List<View> found = new ArrayList<View>();
        collectIds(root, id, found);
        return found;
    }

    private static void collectIds(View v, int id, List<View> found) {
        if (v.isShown() && v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectIds(((ViewGroup) v).getChildAt(i), id, found);
            }
        }
    }

    /** The shown view whose text is text, or null. */
    public static View find(View root, String text) {
        layout(root);
        return Pages.withText(root, text);
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        click(v);
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
    }

    /** Taps the view with this id in the list row that shows the text. */
    public static void tap(View root, String text, int id) {
        View row = find(root, text);
        assertNotNull("no \"" + text + "\" shown", row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row.findViewById(id));
    }

    /** Taps the view (or its nearest clickable parent), then lets the screen settle. */
    public static void click(View view) {
        Pages.tap(view);
        settle();
    }

    /** Turns the wheels of the latest picker to these items and confirms. */
    public static void pick(int... items) {
        View root = Pages.dialog();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        wheels(root, wheels);
        for (int i = 0; i < items.length; i++) {
            wheels.get(i).setValue(items[i]);
        }
        tap(root, "确定");
    }

    private static void wheels(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Pulls the list in this refresh layout up past its footer, as a finger does, to load the next page. */
    public static void pullUp(View refresh) {
        drag(refresh, -1000);
    }

    /** Pulls the list down past its header, to reload it. */
    public static void pullDown(View refresh) {
        drag(refresh, 1000);
    }

    private static void drag(View refresh, int dy) {
        layout(refresh.getRootView());
        long t = SystemClock.uptimeMillis();
        int y = refresh.getHeight() / 2;
        int[] ys = {y, y + Integer.signum(dy) * 100, y + dy, y + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], 500, ys[i], 0);
            refresh.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    /** The messages of the app's toast views (dialogs that close themselves) shown so far. */
    public static List<String> toasts() {
        List<String> messages = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.tv_msg);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }
}
