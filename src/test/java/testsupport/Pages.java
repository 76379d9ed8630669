package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.TaskUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Steps the app's screens rest on: the splash's configuration, a login, the launch, a page opened as the app opens it;
 * reading and tapping what a screen, a dialog or a popup shows.
 */
public final class Pages {

    private static HandlerThread bridge;

    private Pages() {
    }

    /** What the splash does before the tab screen: the server's configuration and the route table. */
    public static void config() {
        TaskUtil.start(TaskUtil.getServerConfig());
        AppStatusManager.getInstance().setAppStatus(0);
        // A device's external storage stays where the app's FileUtil found it; each test here gets a new one.
        File external = new File(FileUtil.BASE_DIR).getParentFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Seed data on the server, and the app as its splash leaves it (config()). */
    public static void fresh() {
        Stub.fresh();
        config();
    }

    /** Signs in (password 123456) through the app's own client, so the cookies land where the app keeps them. */
    public static void login(String name) {
        String code = HttpUtil.getInstance().getApiService().loginApp(name, "e10adc3949ba59abbe56e057f20f883e")
                .blockingFirst().getCode();
        if (!"200".equals(code) || !LoginUtil.isLogin()) {
            throw new AssertionError("login failed for " + name);
        }
    }

    /** Starts the launcher's splash and skips its countdown once its configuration is in: the tab screen's intent. */
    public static Intent launch() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Stub.await("the start's configuration", () -> DataUtil.getData("user_data_upload_file_url") != null);
        splash.findViewById(R.id.countdownProgressView).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        if (intent == null || !CenterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("the splash started " + intent);
        }
        return intent;
    }

    /** A plain screen to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the host started last, created and resumed. */
    public static <T extends Activity> T next(Activity host, Class<T> type) {
        return Robolectric.buildActivity(type, started(host, type)).setup().get();
    }

    /** The intent of the screen that from started last, once it has started one. */
    public static Intent started(Activity from) {
        Stub.await("a screen started from " + from.getClass().getSimpleName(),
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The intent of the screen that from started last, which must be a type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = started(from);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return intent;
    }

    /** Waits for the toast with this text. */
    public static String toast(String text) {
        Stub.await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    /** A page of the app's site opened as the app opens it (PageUtil with the route table's entry). */
    public static WebActivity open(String page) {
        Activity host = host();
        PageUtil.startActivity(host, NavUtil.getNavBean(page.replaceAll("\\?.*", "")), ZerobookUtil.getPage(page));
        return next(host, WebActivity.class);
    }

    /** Runs a bridge call as a page does: on the WebView's JavaBridge thread, then lets the main thread work. */
    public static void js(Runnable call) {
        if (bridge == null) {
            bridge = new HandlerThread("JavaBridge");
            bridge.setDaemon(true);
            bridge.start();
        }
        FutureTask<Void> task = new FutureTask<>(call, null);
        new Handler(bridge.getLooper()).post(task);
        try {
            task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    /** The first view in the tree that passes, depth first, or null. */
    public static View find(View root, Predicate<View> which) {
        if (which.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), which);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown text view under root whose text is text, or null. */
    public static TextView withText(View root, String text) {
        for (TextView view : textViews(root)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    /** The shown text views under root that show a text, in layout order. */
    public static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<TextView>();
        collect(root, out);
        return out;
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        for (TextView view : textViews(root)) {
            out.add(view.getText().toString());
        }
        return out;
    }

    private static void collect(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the view, or the nearest view around it that takes taps (a row takes a tap on its text). */
    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The window of the dialog shown now (the app's toast views, confirms and bottom sheets are dialogs). */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return dialog.getWindow().getDecorView();
    }

    /** The texts of the dialog shown now, none when no dialog is up. */
    public static List<String> dialogTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : texts(dialog.getWindow().getDecorView());
    }

    /** The content of the popup window shown last, once it shows (some load their lists first). */
    public static View popup() {
        Stub.await("a popup window", () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
