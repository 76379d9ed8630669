package pelbezo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;
import pelbezo.weblogin.LoginActivity;

/**
 * Draws the classroom client's screens to target/classroom-*.png, phone and pad: the login form, the class
 * list after a sign-in at a school site on this machine (INI answers), the user info, the room as student and
 * as teacher (no meeting server runs: the room shows as it waits). Not a test: run it by name
 * (-Dtest=ClassroomPictures).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassroomPictures {

    /**
     * A fresh folder per test serves as the SD card; prepare() points the app's storage root into
     * it.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /**
     * Written into every meeting's listenType by mt(); walk() sets 0 for the student tests and -2
     * for the teacher tests before the sign-in request is sent.
     */
    private int role;

    /** What the school site answers next; null: the sign-in and class list. */
    private volatile String answer;

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneStudent() throws Exception {
        // 360 by 640 dp at xxhdpi (3 pixels per dp) is 1080 by 1920 pixels, the size the pictures
        // are drawn at.
        walk("phone", 0, 1080, 1920);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneTeacher() throws Exception {
        walk("phone", -2, 1080, 1920);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void padStudent() throws Exception {
        // 1280 by 800 dp at mdpi (1 pixel per dp) is 1280 by 800 pixels.
        walk("pad", 0, 1280, 800);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
    public void padTeacher() throws Exception {
        walk("pad", -2, 1280, 800);
    }

    /** The document reader with no document, the video player, and the teacher's remote control as it signs in. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneReaderAndRemote() throws Exception {
        prepare();
        // An empty intent, so the reader opens with no document.
        Activity reader = Robolectric.buildActivity(pelbezo.und.VPUndMainActivity.class, new Intent()).setup().get();
        idle(3);
        show("phone-undreader", reader, 1080, 1920);
        Intent video = new Intent().putExtra("Title", "Lesson 2").putExtra("URLMP4", "http://127.0.0.1:9/lesson2.mp4");
        Activity player = Robolectric.buildActivity(pelbezo.imeeting.VPMP4PlayerMainActivity.class, video).setup().get();
        idle(3);
        show("phone-mp4player", player, 1080, 1920);
        pelbezo.imeeting.MeetingMgr.setMyRole((short) 4); // the remote control is the teacher's
        Activity remote = Robolectric.buildActivity(pelbezo.imeeting.AssistantActivity.class, new Intent()).setup().get();
        idle(3);
        show("phone-assistant", remote, 1080, 1920);
    }

    private void prepare() {
        pelbezo.common.BaseActivity.s_pFirstActivity = null; // the pad or phone test before this one
        pelbezo.imeeting.MeetingMgr.setMyRole((short) 0); // the teacher test before this one
        // Each call pops one recorded intent, so the empty loop drains the queue until it returns
        // null.
        while (shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the test before this one asked for
        }
        VPUtils.m_VPSDRoot = sdcard.getRoot().getAbsolutePath() + "/Pelbezo/";
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void walk(String kind, int r, int w, int h) throws Exception {
        prepare();
        // Port 0 lets the system pick a free port; the chosen port is read back when the site
        // address is typed into the form.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // answer is read on the server's thread while the test thread sets it, hence the
                // volatile field; it is read once, so one request cannot mix two bodies.
                String text = answer;
                // Bodies are encoded in GB2312, and the length sent is the byte count, not the
                // character count.
                byte[] body = (text != null ? text : ini()).getBytes("GB2312");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        site.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
            idle(2);
            show(kind + "-login", login, w, h);
            View loading = login.findViewById(R.id.load_layout);
            View form = login.findViewById(R.id.body_layout);
            // If the screen shows its wait instead of the form, the form is swapped in for one
            // picture and the views are put back, so the sign-in below starts from the state the
            // app set.
            if (loading.getVisibility() == View.VISIBLE) { // the form the sign-in wait stands for
                loading.setVisibility(View.GONE);
                form.setVisibility(View.VISIBLE);
                show(kind + "-login-form", login, w, h);
                form.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }
            {
                // Set before the tap, so the sign-in answer, built when the request arrives,
                // carries this role.
                role = r;
                ((EditText) login.findViewById(R.id.editTextURL)).setText("127.0.0.1:" + site.getAddress().getPort() + "/");
                ((EditText) login.findViewById(R.id.editTextUserName)).setText("stu01");
                ((EditText) login.findViewById(R.id.editTextPassword)).setText("123456");
                login.findViewById(R.id.buttonLogin).performClick();
                // next() returns null when nothing started; the finally block still stops the
                // site.
                Activity list = next(login, kind + "-classlist-" + r, w, h);
                if (list == null) {
                    return;
                }
                // The user button has one of two ids; whichever is found is tapped, and only if it
                // is shown.
                View actionbarUser = list.findViewById(R.id.nav_user_btn);
                if (actionbarUser == null) {
                    actionbarUser = list.findViewById(R.id.userlayout1);
                }
                if (actionbarUser != null && actionbarUser.isShown()) {
                    actionbarUser.performClick();
                    next(list, kind + "-userinfo-" + r, w, h);
                }
                // Only the student walk visits the recorded courses.
                if (r == 0) {
                    replays(list, kind, w, h);
                }
                View item = firstItem(list.findViewById(R.id.meetingListView));
                if (item != null) {
                    item.performClick();
                    // Lets the tap's work run before next() looks for the intent.
                    idle(2);
                    next(list, kind + "-room-" + r, w, h);
                }
            }
        } finally {
            // Stops at once, without waiting for open exchanges.
            site.stop(0);
        }
    }

    /** The recorded course's lessons, then its first lesson played. */
    private void replays(Activity list, String kind, int w, int h) throws Exception {
        // While answer holds the file list, every request gets it; the finally block restores null
        // so later requests get the sign-in answer again.
        answer = files();
        try {
            View recorded = list.findViewById(R.id.dbk_layout); // the pad's tab of recorded courses
            if (recorded != null) {
                recorded.performClick();
                idle(2);
                show(kind + "-classlist-recorded", list, w, h);
            }
            // History is the recorded course that ini() lists as ReplayCourse7.
            if (clickItem(list.findViewById(R.id.replayCourseListView), "History") == null) {
                return;
            }
            Activity files = next(list, kind + "-replayfiles", w, h);
            if (files == null) {
                return;
            }
            // Lesson 1 is the first file in files().
            if (clickItem(files.findViewById(R.id.fileListView), "Lesson 1") != null) {
                next(files, kind + "-wrfplayer", w, h);
            }
        } finally {
            answer = null;
        }
    }

    /** Taps the row whose data holds the text. */
    private static View clickItem(View list, String text) {
        // Only adapter views are searched by their data; anything else gives null.
        if (!(list instanceof android.widget.AdapterView)) {
            return null;
        }
        android.widget.AdapterView<?> view = (android.widget.AdapterView<?>) list;
        for (int p = 0; p < view.getCount(); p++) {
            Object item = view.getItemAtPosition(p);
            // The first item whose string form contains the text is chosen, even if the text is
            // only part of it.
            if (item != null && String.valueOf(item).contains(text)) {
                // Children are indexed from the first visible row: with first visible position 2,
                // position 5 is child 3; for a row off screen the child is null and the list
                // itself is returned.
                View child = view.getChildAt(p - view.getFirstVisiblePosition());
                view.performItemClick(child, p, view.getItemIdAtPosition(p));
                return child != null ? child : view;
            }
        }
        // When no item matches, the drawn text is searched for exactly, and the tap goes to the
        // nearest ancestor with a click listener below the list.
        View shown = find(list, text); // the pad's rows take the tap themselves
        for (View v = shown; v != null && v != list; v = (View) v.getParent()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return v;
            }
        }
        System.out.println("[pictures] no row " + text + " in " + list);
        return null;
    }

    private static View find(View view, String text) {
        // Depth-first, returning the first TextView whose whole text equals the given one;
        // visibility is not checked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String files() {
        // Three replay files, listed by number in List and each described in its own ReplayFileN
        // section; the course fields match ReplayCourse7 in ini().
        return "[result]\nresult=1\n[resultend]\nresultend=1\n[ReplayFileList]\nList=1,2,3\nPage=1\nIsLastPage=1\n"
                + "TotalNum=3\nSubjectName=History\nPresenterName=Teacher\nCourseName=History\nCourseID=7\n"
                + "[ReplayFile1]\nTitle=Lesson 1\nIndex_INI=1\nFileType=WRF\nFileState=2\nPlayState=2\nFileTime=2700\n"
                + "URL=http://127.0.0.1:9/lesson1.wrf\n"
                + "[ReplayFile2]\nTitle=Lesson 2\nIndex_INI=2\nFileType=MP4orM3U8\nFileState=2\nPlayState=2\nFileTime=1800\n"
                + "URLMP4=http://127.0.0.1:9/lesson2.mp4\n"
                + "[ReplayFile3]\nTitle=Lesson 3\nIndex_INI=3\nFileType=WRF\nFileState=1\nPlayState=1\nFileTime=0\n";
    }

    private static View firstItem(View list) {
        // Only a ListView with rows already drawn is tapped; otherwise null is returned.
        if (list instanceof android.widget.ListView && ((ViewGroup) list).getChildCount() > 0) {
            android.widget.ListView view = (android.widget.ListView) list;
            int position = view.getHeaderViewsCount(); // the first row under the pull-to-refresh header
            // With one header row and the list at the top, position 1 is child 1.
            View child = view.getChildAt(position - view.getFirstVisiblePosition());
            view.performItemClick(child, position, view.getItemIdAtPosition(position));
            return child;
        }
        return null;
    }

    private Activity next(Activity from, String name, int w, int h) throws Exception {
        Intent intent = null;
        // Polls up to 100 times: each round moves the looper clock one second and, when nothing
        // started, sleeps 100 ms of real time, so the wait is bounded at about 10 seconds of
        // sleeping.
        for (int i = 0; i < 100 && intent == null; i++) {
            idle(1);
            intent = shadowOf(from).getNextStartedActivity();
            // Intents without a component name no activity to build, so they are printed and
            // skipped.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("[pictures] " + name + ": also asked for " + intent);
                intent = shadowOf(from).getNextStartedActivity();
            }
            if (intent == null) {
                Thread.sleep(100);
            }
        }
        if (intent == null) {
            System.out.println("[pictures] " + name + ": nothing started");
            // The screen that did not move on is drawn instead, under a name ending in
            // -not-started.
            show(name + "-not-started", from, w, h);
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(3);
        show(name, screen, w, h);
        // When the room shows its reconnection view, it is hidden for a second picture named with
        // -inside.
        View waiting = screen.findViewById(R.id.main_reconnection);
        if (waiting != null && waiting.getVisibility() == View.VISIBLE) {
            // the room as it shows once signed in to the meeting server
            waiting.setVisibility(View.GONE);
            show(name + "-inside", screen, w, h);
        }
        return screen;
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock, running every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String ini() {
        // The meetings' start and current times are both now, formatted to the millisecond.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        // Two meetings, 1 and 2, are listed under mtid, and one recorded course, 7, under
        // ReplayCourseList.
        return "[result]\nresult=1\n[resultend]\nresultend=1\n[userinfo1]\nusername=stu01\nname=Student 1\n"
                + "projectname=Project\nunit=Unit\nclassname=Class 1\n[list]\nmtid=1,2\nnsmtid=\n"
                + mt(1, "Math", now) + mt(2, "English", now)
                + "[ReplayCourseList]\nList=7\nPage=1\nIsLastPage=1\n"
                + "[ReplayCourse7]\nTotalNum=2\nSubjectName=History\nPresenterName=Teacher\nCourseName=History\n"
                + "CourseID=7\nUpdateTo=2\n";
    }

    private String mt(int n, String subject, String now) {
        // For n = 1 this gives section mt1 with MeetId 1001; listenType takes role as it stands
        // when the answer is built, that is, when a request arrives.
        return "[mt" + n + "]\nMeetId=100" + n + "\nMeeting-Subject=" + subject + "\nMeeting-Chairman=Teacher\n"
                + "Meeting-Duration=00:00:00-23:59:00\nMeetStartTime=" + now + "\nMeetCurrTime=" + now
                + "\nEastimateTime=900\nMeeting-AddTime=60\ntimesId=1\nlistenType=" + role
                + "\nuserId=5001\nNickName=Student 1\nServerIP=127.0.0.1\n";
    }

    /** Prints the texts the activity shows and writes target/classroom-NAME.png. */
    static void show(String name, Activity activity, int w, int h) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Texts are gathered with Start.collect, so views not shown are left out.
        net.quatenex.zerobook_android.start.Start.collect(root, texts);
        System.out.println("[pictures] " + name + ": " + activity.getClass().getName() + " shows " + texts);
        // Drawn at exactly w by h pixels, for example 1280 by 800 in the pad tests; unlike
        // Start.show, spaces in the name are kept and no path is printed.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/classroom-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
