package pelbezo.imeeting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import pelbezo.weblogin.VPWebLoginMgr;
import testsupport.Stub;

/**
 * A class's room entered the way the class list enters it (ClassListViewController.joinMeeting): the class's
 * section of the class list's INI becomes the meeting's start parameters, then the room screen starts with
 * LoginMode "Param". The room is the stand-in meeting server's (Stub.room drives its teacher).
 */
public final class Classroom {

    private Classroom() {
    }

    /** The [mtN] section of a class as the class list's INI gives it, for the seed's classes. */
    static Properties section(int meetId, long webId, String nick, String memberPrivilege) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        long now = System.currentTimeMillis();
        Properties p = new Properties();
        p.setProperty("Index_INI", "1");
        p.setProperty("MeetId", String.valueOf(meetId));
        p.setProperty("Meeting-Subject", "安卓开发入门");
        p.setProperty("Meeting-Chairman", "王老师");
        p.setProperty("Meeting-Duration", "08:00:00-23:00:00");
        p.setProperty("MeetStartTime", format.format(new Date(now - 30 * 60000L)));
        p.setProperty("MeetCurrTime", format.format(new Date(now)));
        p.setProperty("EastimateTime", "600");
        p.setProperty("Meeting-AddTime", "10");
        p.setProperty("timesId", "3");
        p.setProperty("listenType", "0");
        p.setProperty("ServerIP", "127.0.0.1");
        p.setProperty("NickName", nick);
        p.setProperty("userId", String.valueOf(webId));
        p.setProperty("MemberPrivilege", memberPrivilege);
        return p;
    }

    /** Starts the room screen for the class as joinMeeting does and waits until it is in the room. */
    static <T extends Activity> ActivityController<T> enter(Class<T> screen, Properties section) {
        ActivityController<T> room = start(screen, section);
        View overlay = room.get().findViewById(R.id.main_reconnection);
        await("the room's login overlay to go", () -> overlay.getVisibility() == View.GONE
                && MeetingMgr.getInstance().isMeetingLogined());
        return room;
    }

    /** A room test's device (a rule): the server at its seed, a Device, and the room last started left after the test. */
    public static class Device extends TemporaryFolder {
        @Override
        protected void before() throws Throwable {
            super.before();
            Stub.fresh();
            device(getRoot());
            started = null;
        }

        @Override
        protected void after() {
            try {
                leave(started);
            } finally {
                super.after();
            }
        }
    }

    private static ActivityController<? extends Activity> started;

    /** The student 小李 (web id 1001) entering class 5101, whose teacher the stand-in plays. */
    static <T extends Activity> ActivityController<T> student(Class<T> screen) {
        Stub.room("teacher", "5101");
        return enter(screen, section(5101, 1001, "小李", "3"));
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Properties section) {
        BaseActivity.s_pFirstActivity = null;
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
        MeetingMgr.getInstance().setMeetingStartParam(section);
        if (!MeetingMgr.getInstance().loadLoginInfoFromProperties()) {
            throw new IllegalStateException("课堂启动参数错误");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("LoginMode", "Param");
        ActivityController<T> room = Robolectric.buildActivity(screen, intent).setup();
        started = room;
        return room;
    }

    /** The device: a storage folder of its own with 4 GB free, storage, microphone and camera allowed, started from the app. */
    static void device(File sdcard) {
        VPUtils.m_VPSDRoot = sdcard.getAbsolutePath() + "/Pelbezo/";
        ShadowStatFs.registerStats(sdcard, 2_000_000, 1_000_000, 1_000_000);
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        VPWebLoginMgr.getInstance().m_b3rdAppCall = true;
    }

    /** The texts a user sees under view: shown text views and the rows their lists would show. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                collect(adapter.getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown button under view (or in the rows of its lists) whose text is text, or null. */
    static Button button(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Button b = button(list.getAdapter().getView(i, null, list), text);
                if (b != null) {
                    return b;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Waits until the texts under view hold text. */
    static void awaitText(View view, String text) {
        await("\"" + text + "\" on the screen", () -> texts(view).contains(text));
    }

    /**
     * Runs the main looper with its clock following real time (the room's timers and delayed steps come due as on a
     * device) until the condition holds; fails after 15 s.
     */
    static void await(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the button of the dialog on top that reads label. */
    static void answer(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which) != null && label.contentEquals(dialog.getButton(which).getText())) {
                dialog.getButton(which).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** A finger's tap on the view: down and up at its middle. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The user looks at the screen for ms milliseconds (the device's clocks move on). */
    static void pause(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L;
        await(ms + " ms", () -> System.nanoTime() > end);
    }

    /** The message of the dialog on top. */
    static String dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Leaves the room as closing the screen does, once no login or relogin is under way (their threads outlive the
     * screen and would join the next test's room).
     */
    public static void leave(ActivityController<? extends Activity> room) {
        await("the room's logins to end", () -> MeetingMgr.getInstance().m_bPostRelogin == 0
                && Thread.getAllStackTraces().keySet().stream()
                        .noneMatch(t -> t.isAlive() && "MeetingMgr.LoginThread".equals(t.getName())));
        if (room != null && !room.get().isDestroyed()) {
            room.pause().stop().destroy();
            // A command connection still polling when the next test resets the server would report the reset as a
            // dropped line and log the next test's class in a second time.
            await("the room's command connection to close", () -> MeetingMgr.getInstance().isMeetingLogined()
                    || Thread.getAllStackTraces().keySet().stream()
                            .noneMatch(t -> t.isAlive() && "WCPConnectionThread.49".equals(t.getName())));
        }
    }
}
