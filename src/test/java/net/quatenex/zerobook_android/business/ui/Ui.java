package net.quatenex.zerobook_android.business.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.util.TaskUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.Stub;

/** What the personal-centre tests do as a user: log in, start a screen, read it, tap a text, pick in a picker. */
public final class Ui {

    private Ui() {
    }

    /** Server back to its seed; the app as its splash leaves it: configuration loaded, screens not sent back to it. */
    public static void fresh() {
        Stub.fresh();
        TaskUtil.start(TaskUtil.getServerConfig());
        AppStatusManager.getInstance().setAppStatus(0);
    }

    /** Logs in through the app's own client (password 123456), so the cookies land where the app keeps them. */
    public static void login(String name) {
        HttpUtil.getInstance().getApiService().loginApp(name, "e10adc3949ba59abbe56e057f20f883e").blockingFirst();
    }


    /** Starts the activity with the intent its starter sends and lets it settle. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs what is due on the main looper, frames included. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the text shows in the activity's window, then returns all the texts shown there. */
    public static List<String> await(Activity activity, String text) {
        try {
            Stub.await(text, () -> {
                settle();
                return texts(activity.getWindow().getDecorView()).contains(text);
            });
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": "
                    + texts(activity.getWindow().getDecorView()));
        }
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out, null);
        return out;
    }

    /** Taps the view, then lets the screen settle (ButterKnife ignores a second tap until then). */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps the shown view with exactly this text under root (or the nearest one around it that takes taps). */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Taps the view with this id in the list row that shows the text. */
    public static void tap(View root, String text, int id) {
        View row = find(root, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(id).performClick();
        settle();
    }

    private static View find(View root, String text) {
        List<View> found = new ArrayList<View>();
        collect(root, new ArrayList<String>(), view -> {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                found.add(view);
            }
        });
        assertNotNull("no \"" + text + "\" shown", found.isEmpty() ? null : found.get(0));
        return found.get(0);
    }

    /** The latest dialog's texts. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** Turns the wheels of the latest picker to these items and confirms. */
    public static void pick(int... items) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        collect(root, new ArrayList<String>(), view -> {
            if (view instanceof NumberPicker) {
                wheels.add((NumberPicker) view);
            }
        });
        for (int i = 0; i < items.length; i++) {
            wheels.get(i).setValue(items[i]);
        }
        tap(root, "确定");
    }

    private interface Visit {
        void visit(View view);
    }

    private static void collect(View view, List<String> texts, Visit visit) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (visit != null) {
            visit.visit(view);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, visit);
            }
        }
    }

    /** The activity the app started last from this one. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started from " + activity.getClass().getSimpleName(), intent);
        return intent;
    }
}
