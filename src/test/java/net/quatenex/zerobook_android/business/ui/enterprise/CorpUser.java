package net.quatenex.zerobook_android.business.ui.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.activity.MainActivity;
import net.quatenex.zerobook_android.common.AppTempData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.Pages;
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
        Pages.config();
        Pages.login(loginName);
        DataUtil.setData("is_Enterprise_Version", true);
        AppTempData.getInstance().setUserId(String.valueOf(id));
        AppTempData.getInstance().setRealName(realName);
        AppTempData.getInstance().setCanCreateMeeting(canCreateMeeting);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** stu01 (1001, 李同学), who may create meetings. */
    public static void stu01() {
        signIn("stu01", 1001, "李同学", true);
    }

    /** Starts an activity with the intent its starter sent. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity shows text, then returns the activity. */
    public static <T extends Activity> T shows(T activity, String text) {
        try {
            Stub.await(text, () -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(activity), e);
        }
        return activity;
    }

    /** The texts the activity shows, blanks around them left out. */
    public static List<String> texts(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = Pages.texts(activity.getWindow().getDecorView());
        texts.replaceAll(String::trim);
        return texts;
    }

    /** The shown view under root whose text is text (leading and trailing blanks aside). */
    public static TextView find(View root, String text) {
        for (TextView view : Pages.textViews(root)) {
            if (text.equals(view.getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view showing text in the activity (its clickable parent when the text itself is not). */
    public static void tap(Activity activity, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        click(find(activity.getWindow().getDecorView(), text), text);
    }

    /** Taps the view showing text in the latest dialog. */
    public static void tapDialog(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        click(find(Pages.dialog(), text), text);
    }

    private static void click(View view, String text) {
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        Pages.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
