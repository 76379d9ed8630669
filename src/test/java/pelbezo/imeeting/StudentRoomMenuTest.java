/*
 * Covers the top menu of the student's room: the details screen with its switches, and the
 * evaluation web page. `setUp` only starts the teacher. Each test builds its own section and
 * enters through `enter`, which stores the controller in `room` so the main activity can be paused
 * and resumed around the screen it opens. Rows of the details list are found by their text through
 * `position`, with each row built by the adapter.
 */
package pelbezo.imeeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

import net.quatenex.zerobook_android.util.ZerobookUtil;

import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import testsupport.Stub;

/** The room's top menu on the student's phone: the class's details, its evaluation page, low-flow mode. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StudentRoomMenuTest {

    @Rule
    public Classroom.Device device = new Classroom.Device();

    private ActivityController<MainActivity> room;

    @Before
    public void setUp() {
        // The student is not entered here, so that a test can add properties such as EvaluateURL
        // to the section first.
        Stub.room("teacher", "5101");
    }

    private MainActivity enter(Properties section) {
        room = Classroom.enter(MainActivity.class, section);
        return room.get();
    }

    @Test
    public void theDetailsShowTheClassAndLowFlowModeCanBeSwitchedOn() {
        MainActivity a = enter(Classroom.section(5101, 1001, "小李", "3"));
        a.findViewById(R.id.nav_more_btn).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailedInfoActivity.class.getName(), started.getComponent().getClassName());
        // The room is paused before the details screen is built, as happens when a new activity
        // covers it.
        room.pause();
        ActivityController<DetailedInfoActivity> details = Robolectric.buildActivity(DetailedInfoActivity.class, started).setup();
        ListView list = details.get().findViewById(R.id.detailed_info_list);
        String shown = Classroom.texts(list);
        // The shown text is the failure message, so a failing run prints what the list held.
        assertTrue(shown, shown.contains("5101") && shown.contains("安卓开发入门") && shown.contains("小李"));
        ((CompoundButton) list.getAdapter().getView(position(list, "省流模式"), null, list)
                .findViewById(R.id.vp_btn_switch)).setChecked(true);
        // The details screen is taken through pause, stop and destroy before the room resumes, in
        // the order that returning from it follows.
        details.pause().stop().destroy();
        room.resume();
        // The low-flow toast appears only after resuming, so it is awaited rather than read at
        // once.
        Classroom.await("low-flow mode", () -> "当前进入省流模式".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSwitchRowReusedWhileScrollingLeavesTheOtherSetting() {
        MainActivity a = enter(Classroom.section(5101, 1001, "小李", "3"));
        a.findViewById(R.id.nav_more_btn).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        ActivityController<DetailedInfoActivity> details = Robolectric.buildActivity(DetailedInfoActivity.class, started).setup();
        ListView list = details.get().findViewById(R.id.detailed_info_list);
        // The document-compatibility row is built first, then handed back below as convertView for
        // the bullet-comment row.
        View row = list.getAdapter().getView(position(list, "文档兼容模式"), null, list);
        list.getAdapter().getView(position(list, "弹幕"), row, list);
        // Reusing the row for another switch must leave useDocCompMode at its default of 0.
        assertEquals(0, iMeetingApp.getInstance().getpreint("useDocCompMode", 0));
        details.pause().stop().destroy();
    }

    @Test
    public void theEvaluationPageOpensTheClasssEvaluation() {
        Properties section = Classroom.section(5101, 1001, "小李", "3");
        // The address ends with "&" because the page appends its own parameter to it.
        String url = ZerobookUtil.getDomain() + "/room/evaluate.htm?meetId=5101&uid=1001&";
        section.setProperty("EvaluateURL", url);
        MainActivity a = enter(section);
        a.findViewById(R.id.nav_evaluate_btn).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), started.getComponent().getClassName());
        EvaluateActivity page = Robolectric.buildActivity(EvaluateActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.evaluate_html);
        // The loaded URL is the given one with VPAgent=AndroidPhone appended.
        assertEquals(url + "VPAgent=AndroidPhone", shadowOf(web).getLastLoadedUrl());
    }

    /** The position of the row that reads text. */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Classroom.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // An `AssertionError` fails the test with the row text that was missing, instead of
        // returning an index the caller would misuse.
        throw new AssertionError("no row " + text);
    }
}
