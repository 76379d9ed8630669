/*
 * Drives a student's room against the meeting server under three protocol branches. A class id the
 * server lacks must end in its refusal dialog. With keep-alives flowing, 35 simulated seconds show
 * no reconnect overlay; after the server stops them, the overlay must appear within 35 more. A
 * server request for the student's info must come back to the teacher with the school and class
 * set in the section.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import pelbezo.mtmgr.MtMgrWorkThread;
import pelbezo.mtmgr.Room;
import testsupport.Stub;

/** The meeting protocol's branches the student's room rests on, against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RoomProtocolTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    /**
     * Only holds the controller; the Device rule leaves the room that start last recorded.
     */
    private ActivityController<MainActivity> room;

    @Test
    public void aClassTheRoomServerDoesNotHoldIsRefusedWithTheReason() {
        room = Classroom.start(MainActivity.class, Classroom.section(5999, 1001, "小李", "3"));
        Classroom.await("the refusal", () -> "登录失败，实例化CMeeting失败(18)，退出课堂！".equals(Classroom.dialog()));
    }

    @Test
    public void keepAlivesKeepTheRoomAndTheirLossReconnects() {
        room = Classroom.student(MainActivity.class);
        View overlay = room.get().findViewById(R.id.main_reconnection);
        BooleanSupplier reconnecting = () -> overlay.getVisibility() == View.VISIBLE
                && Classroom.texts(overlay).contains("正在重连，请稍候...");
        // A false result means the overlay never showed reconnecting during all 35 steps.
        assertFalse(seconds(35, reconnecting));
        Stub.room("keepAlive", "5101", "false");
        assertTrue(seconds(35, reconnecting));
    }

    @Test
    public void aForwardedRequestReachesTheStudentAndItsAnswerTheTeacher() {
        Properties section = Classroom.section(5101, 1001, "小李", "3");
        section.setProperty("StuSchool", "零书学院");
        section.setProperty("StuClass", "安卓一班");
        Stub.room("teacher", "5101");
        room = Classroom.enter(MainActivity.class, section);
        // The request names the class and the student's web id, 1001.
        Stub.room("askInfo", "5101", "1001");
        Classroom.await("the student's answer at the teacher",
                () -> Stub.state("room").contains("\"accountInfo\":{\"" + MeetingMgr.myUserID() + "\":{\"1\":\"零书学院\",\"2\":\"安卓一班\""));
    }

    /**
     * Up to n seconds pass on the device (its clock moves on, the room's one-second timer ticks and its work thread has
     * its idle pass, which Robolectric stops after a sandbox's first test); true as soon as seen holds.
     */
    private static boolean seconds(int n, BooleanSupplier seen) {
        // Each step moves the device clock one second, ticks the room's timer and posts the idle
        // pass. It then checks up to five times with 20 ms of real waiting each, so 35 steps cover
        // 35 device seconds.
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            MeetingMgr.getInstance().onTimer(1000);
            ((Room) MeetingMgr.getInstance().m_Room).m_WorkThread.postMessage(MtMgrWorkThread.EHandler.OP_IDLE, 0, 0, null);
            for (int j = 0; j < 5; j++) {
                Classroom.pause(20);
                if (seen.getAsBoolean()) {
                    return true;
                }
            }
        }
        return false;
    }
}
