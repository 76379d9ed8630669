package net.quatenex.zerobook_android.business.ui.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.MD5Util;
import net.quatenex.zerobook_android.util.TaskUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.Stub;

/** A company member of the seed signed in as the app signs in, in the enterprise version; screen reading helpers. */
public final class CorpUser {

    private CorpUser() {
    }

    /**
     * Fresh server; the launcher's splash (it marks the app as started); the start's configuration; login through the app's own call; the enterprise version as the app
     * records it; what the personal page keeps of the user (PersonalFragment.requestDataSuccess); camera and storage
     * granted as a user grants them.
     */
    public static void signIn(String loginName, long id, String realName, boolean canCreateMeeting) {
        Stub.fresh();
        Robolectric.buildActivity(MainActivity.class).setup();
        TaskUtil.start(TaskUtil.getServerConfig());
        HttpUtil.getInstance().getApiService().loginApp(loginName, MD5Util.getMD5Str("123456")).blockingFirst();
        DataUtil.setData("is_Enterprise_Version", true);
        AppTempData.getInstance().setUserId(String.valueOf(id));
        AppTempData.getInstance().setRealName(realName);
        AppTempData.getInstance().setCanCreateMeeting(canCreateMeeting);
        // The app keeps the storage root it read first (FileUtil.BASE_DIR); the device's storage stays there.
        File root = new File(FileUtil.BASE_DIR).getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** stu01 (1001, 李同学), who may create meetings. */
    public static void stu01() {
        signIn("stu01", 1001, "李同学", true);
    }

    /** The texts of the shown text views under view (the activity's window, or a dialog's). */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = texts(activity.getWindow().getDecorView());
        texts.replaceAll(String::trim);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view under root whose text is text (leading and trailing blanks aside). */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text in the activity (its clickable parent when the text itself is not). */
    public static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        click(find(activity.getWindow().getDecorView(), text), text);
    }

    /** The texts the latest dialog shows. */
    public static List<String> dialogTexts() {
        shadowOf(Looper.getMainLooper()).idle();
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the view showing text in the latest dialog. */
    public static void tapDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(find(dialog.getWindow().getDecorView(), text), text);
    }

    private static void click(View view, String text) {
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the content of a pull-to-refresh layout up past its footer and lets go (load more). */
    public static void pullUp(View layout) {
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() - 10;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 800, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
