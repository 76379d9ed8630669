package net.quatenex.zerobook_android.business.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.TaskUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Stub;

/** What the tab and course tests share: sign in as the app does, open a tab, read and tap what a screen shows. */
public final class TabUi {

    private TabUi() {
    }

    /** Signs in through the app's own /loginApp.htm call, so the cookies land where the app keeps them. */
    public static void login(String name) {
        HttpUtil.getInstance().getApiService().loginApp(name, MD5Util.getMD5Str("123456")).blockingFirst();
    }

    /** Starts the launcher's splash, skips its countdown and taps tab index on the tab screen it opens. */
    public static CenterActivity tab(int index) {
        // The start's configuration is fetched once a process; an earlier test's run does not count here.
        TaskUtil.hasInit = false;
        TaskUtil.loading = false;
        // ButterKnife ignores taps until a tap's re-enable runs on the main thread; an earlier test may have left it off.
        try {
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.await("the start's configuration", () -> DataUtil.getData("user_data_upload_file_url") != null);
        splash.findViewById(R.id.countdownProgressView).performClick();
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class, started(splash, CenterActivity.class)).setup().get();
        ((ViewGroup) center.findViewById(R.id.buttonLayout)).getChildAt(index).performClick();
        settle();
        return center;
    }

    /** The page of tab index (the tab screen holds all four pages, three hidden). */
    public static View page(CenterActivity center, int index) {
        return center.getSupportFragmentManager().findFragmentByTag("CenterTab_" + index).getView();
    }

    /** The intent of the screen that from started last, which must be a type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return intent;
    }

    /** The page that from opened last in WebActivity. */
    public static String opened(Activity from) {
        return started(from, WebActivity.class).getStringExtra("url");
    }

    /** Starts the screen that from started last, with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        T screen = Robolectric.buildActivity(type, started(from, type)).setup().get();
        settle();
        return screen;
    }

    /** Runs what is due on the main thread, and 3 s of delayed work (refresh animations, toasts). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits until the screen shows text (answers come on other threads). */
    public static void awaitText(Activity screen, String text) {
        try {
            Stub.await(text, () -> {
                settle();
                return find(screen.getWindow().getDecorView(), text) != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " on " + texts(screen));
        }
    }

    /** The texts shown under root, laid out on a tall screen so whole lists are bound. */
    public static List<String> texts(View root) {
        layout(root);
        List<String> texts = new ArrayList<String>();
        collect(root, texts, null);
        return texts;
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
        List<View> found = new ArrayList<View>();
        collect(root, new ArrayList<String>(), text == null ? null : found);
        for (View v : found) {
            if (text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /** Taps the shown view with this text (or its nearest clickable parent). */
    public static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    public static void tap(Activity screen, String text) {
        tap(screen.getWindow().getDecorView(), text);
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

    /** The content of the popup window shown last (the sort filters). */
    public static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup shown");
        }
        return popup.getContentView();
    }

    /** The dialog shown last (the app's toast views, confirms and bottom sheets are dialogs). */
    public static View dialogView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return dialog.getWindow().getDecorView();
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

    /** The texts of the dialog shown now, none when no dialog is up. */
    public static List<String> dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 20000);
    }

    private static void collect(View v, List<String> texts, List<View> views) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
            if (views != null) {
                views.add(v);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, views);
            }
        }
    }
}
