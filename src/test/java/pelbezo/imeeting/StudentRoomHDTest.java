package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import pelbezo.common.VPUtils;
import testsupport.Stub;

/** The student's room on a large screen (MainActivityHD) against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class StudentRoomHDTest {

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    private ActivityController<MainActivityHD> room;
    private MainActivityHD a;

    @Before
    public void setUp() {
        Stub.fresh();
        Classroom.device(sdcard.getRoot());
        Stub.room("teacher", "5101");
        room = Classroom.enter(MainActivityHD.class, Classroom.section(5101, 1001, "小李", "3"));
        a = room.get();
    }

    @After
    public void tearDown() {
        Classroom.leave(room);
    }

    @Test
    public void theRoomOpensOnALargeScreenAndChatWorks() {
        assertTrue(VPUtils.isPadDevice());
        a.findViewById(R.id.switch_chat_to).performClick();
        ((EditText) a.findViewById(R.id.chatsend)).setText("老师好");
        a.findViewById(R.id.sendchatcontent).performClick();
        Classroom.awaitText(a.findViewById(R.id.chatListView), "老师好");
        Stub.room("say", "5101", "同学们好");
        Classroom.awaitText(a.findViewById(R.id.chatListView), "同学们好");
    }
}
