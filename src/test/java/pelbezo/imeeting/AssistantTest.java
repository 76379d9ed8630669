package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPUtils;
import testsupport.Stub;

/**
 * The teaching assistant on the teacher's phone (AssistantActivity): the client's debug login with the teacher's
 * Login.txt (role 4 on a phone) joins the class as the teacher's assistant; the teacher on a large screen is the
 * stand-in's.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AssistantTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<AssistantActivity> room;
    private AssistantActivity a;

    @Before
    public void setUp() throws Exception {
        // the client's folder in the device's shared storage, where the camera may write (the file provider's paths)
        VPUtils.m_VPSDRoot = new File(Environment.getExternalStorageDirectory(), "Pelbezo").getAbsolutePath() + "/";
        Stub.room("teacher", "5101");
        // Login.txt: unused, servers, nickname, web id, meeting, role, client type
        File login = new File(VPUtils.getVPLocalDir(""), "Login.txt");
        Files.write(login.toPath(), "debug\n127.0.0.1\n王老师\n1002\n5101\n4\n1\n".getBytes(StandardCharsets.UTF_8));
        BaseActivity.s_pFirstActivity = null;
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_IMEETING);
        MeetingMgr.getInstance().setMeetingStartParam(null);
        assertTrue(MeetingMgr.getInstance().loadLoginInfoFromSDFile());
        assertTrue(iMeetingApp.getInstance().isAssistantMode());
        room = Robolectric.buildActivity(AssistantActivity.class, new Intent()).setup();
        a = room.get();
        View overlay = a.findViewById(R.id.main_reconnection_layout);
        Classroom.await("the assistant in the room", () -> overlay.getVisibility() == View.GONE
                && MeetingMgr.getInstance().isMeetingLogined());
    }

    @After
    public void tearDown() {
        a.leaveMeeting(); // as the assistant's exit does: its screen alone stays in the class
        Classroom.leave(room);
    }

    /** A finger moves up the assistant's page area (a swipe, shorter than the laser pen's hold). */
    private void swipeUp() {
        View body = a.findViewById(R.id.assistantbody);
        long now = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void aSwipeTurnsTheTeachersPageAndAPhotoReachesTheTeacher() throws Exception {
        swipeUp();
        Classroom.await("the page turned at the teacher", () -> Stub.state("room").contains("\"assistOps\":[\"next\"]"));
        a.findViewById(R.id.nav_camera_btn).performClick();
        Intent camera = shadowOf(a).getNextStartedActivity();
        File photo = new File(RemoteControlPadMgr.getImgPath());
        Files.copy(new File(System.getProperty("user.dir"), "stubs/server/files/avatar1.png").toPath(), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgshowlayout).getVisibility());
        a.findViewById(R.id.btn_photosure).performClick();
        Classroom.awaitText(a.findViewById(R.id.uploadimglayout), "100%");
        assertTrue(Stub.state("room").contains("\"uppic:Helper/AssistPhoto.png\""));
    }

    @Test
    public void backAsksBeforeLeavingTheClass() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出课堂？", Classroom.dialog());
        assertFalse(a.isFinishing());
    }
}
