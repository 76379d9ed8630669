package pelbezo.weblogin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.quatenex.zerobook_android.util.pelbezo.PelbezoConstant;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import testsupport.Pages;
import testsupport.Stub;

/** The live-classroom client as a user meets it, against the stand-in server in this JVM. */
public final class Client {

    private Client() {
    }

    /** A test's device (a rule): the client's folder on its storage, storage allowed, the server at its seed. */
    public static class Device extends TemporaryFolder {
        @Override
        protected void before() throws Throwable {
            super.before();
            device(getRoot());
        }
    }

    /** A test of the client (a rule): a Device, no state of an earlier test, and end() after the test. */
    public static class Session extends Device {
        @Override
        protected void before() throws Throwable {
            super.before();
            reset();
        }

        @Override
        protected void after() {
            try {
                end();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            } finally {
                super.after();
            }
        }
    }

    private static void device(File sdcard) {
        VPUtils.m_VPSDRoot = sdcard.getAbsolutePath() + "/Pelbezo/";
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        Stub.fresh();
    }

    /** The client's folder on the device, storage allowed, the server at its seed, no state of an earlier test. */
    public static void prepare(File sdcard) throws Exception {
        device(sdcard);
        reset();
    }

    private static void reset() throws Exception {
        Field click = LoginActivity.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        // a click less than a second after the last one (or after the client's start) is dropped
        click.setLong(null, -10000);
        pelbezo.common.BaseActivity.s_pFirstActivity = null; // the pad or phone test before this one
        iMeetingApp.getInstance().setIsInMeeting(false);
        iMeetingApp.getInstance().m_bReturnToLoginView = false;
        VPWebLoginMgr.getInstance().m_WebUserID = 0;
    }

    /** The screens a test opened, closed at its end (a class list asks its site again every minute). */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    /** Closes the screens and waits for the client's network threads, so that nothing of one test reaches the next. */
    public static void end() throws InterruptedException {
        // a room's login runs on a thread of its own that outlives the screen
        pelbezo.imeeting.Classroom.leave(null);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        long until = System.currentTimeMillis() + 20000;
        for (boolean running = true; running; ) {
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if ("MeetingListLoader.NetworkThread".equals(thread.getName())) {
                    thread.join(Math.max(1, until - System.currentTimeMillis()));
                    if (System.currentTimeMillis() >= until) {
                        throw new AssertionError("a network thread of the client still runs");
                    }
                    running = true;
                }
            }
        }
    }

    /** The stand-in server as a site typed on the login screen: host:port/. */
    static String site() {
        URI domain = URI.create(System.getProperty("zerobook.domain"));
        return domain.getHost() + ":" + domain.getPort() + "/";
    }

    /** Runs the main looper (with its clock) until the condition holds. */
    public static void await(String what, java.util.function.BooleanSupplier condition) {
        Stub.await(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The next activity started that matches, skipping others. */
    public static Intent started(String what, Predicate<Intent> which) {
        Intent[] found = new Intent[1];
        await(what, () -> {
            Intent next;
            while ((next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (which.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Intent started(Class<?> screen) {
        return started(screen.getSimpleName(), i -> i.getComponent() != null
                && screen.getName().equals(i.getComponent().getClassName()));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Opens the client's login screen with the intent the app sent it (PelbezoUtil), as the system would. */
    public static LoginActivity fromApp() {
        return open(LoginActivity.class, started("client", i -> PelbezoConstant.PELBEZO_PLUGIN_ACTION.equals(i.getAction())));
    }

    /** The client as a web page's startWxb starts it (PelbezoUtil.start): LOGIN, site, user and password. */
    static ActivityController<LoginActivity> fromWebPage(String site, String user, String password) throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject paramJson = new JSONObject().put("Pelbezo.Login.URL", site).put("Pelbezo.Login.UserName", user)
                .put("Pelbezo.Login.Password", password).put("Pelbezo.Run.From", "Zerobook");
        PelbezoUtil.start(new JSONObject().put("operateJson", new JSONObject().put("hasData", true).put("activity", page))
                .put("paramJson", paramJson), (status, msg) -> { });
        Intent intent = started("client", i -> PelbezoConstant.PELBEZO_PLUGIN_ACTION.equals(i.getAction()));
        return start(LoginActivity.class, intent);
    }

    /**
     * The client's login form, as a user meets it: a web page starts the client with a password the site
     * refuses, the site's message is confirmed, and the form shows with what was kept from earlier logins.
     */
    static ActivityController<LoginActivity> loginForm(String site, String user) throws Exception {
        ActivityController<LoginActivity> login = fromWebPage(site, user, "000000");
        await("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return login;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types site, user and password on the login form and taps the login button. */
    static void logIn(LoginActivity login, String site, String user, String password) {
        type(login, R.id.editTextURL, site);
        type(login, R.id.editTextUserName, user);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Logs in on the login form and opens the class list it starts. */
    static ClassListActivity signIn(String site, String user, String password) throws Exception {
        logIn(loginForm(site, user).get(), site, user, password);
        return open(ClassListActivity.class, started(ClassListActivity.class));
    }

    /** The shown texts of a view and its children, joined by "|". */
    static String shown(View view) {
        return String.join("|", Pages.texts(view));
    }

    /** The shown texts of each row on screen, headers left out. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount() && position < list.getCount() - list.getFooterViewsCount()) {
                rows.add(shown(list.getChildAt(i)));
            }
        }
        return rows;
    }

    /** Scrolls the row at an adapter position (headers not counted) into view and taps it. */
    static void tapRow(ListView list, int row) {
        int position = row + list.getHeaderViewsCount();
        list.setSelection(position);
        await("row " + row, () -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
    }
}
