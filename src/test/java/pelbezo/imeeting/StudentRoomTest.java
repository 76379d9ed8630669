package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import testsupport.Stub;

/** The student's room on a phone against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentRoomTest {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private ActivityController<MainActivity> room;

    @Before
    public void setUp() {
        Stub.fresh();
        Classroom.device(sdcard.getRoot());
    }

    @After
    public void tearDown() {
        Classroom.leave(room);
    }

    @Test
    public void enteringTheClassShowsTheRoom() {
        Stub.room("teacher", "5101");
        room = Classroom.enter(MainActivity.class, Classroom.section(5101, 1001, "小李", "3"));
        String users = Stub.state("room");
        assertTrue(users, users.contains("\"nick\":\"小李\""));
    }
}
