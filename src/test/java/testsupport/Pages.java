package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.AppStatusManager;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.TaskUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Steps the app's screens rest on: the splash's configuration, a login, a page opened as the app opens it. */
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

    /** Signs in through the app's own client, so the cookies land where the app keeps them. */
    public static void login(String name) {
        HttpUtil.getInstance().getApiService().loginApp(name, "e10adc3949ba59abbe56e057f20f883e").blockingFirst();
    }

    /** A plain screen to start others from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the host started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity host, Class<T> type) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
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
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first text view in the tree that shows the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
