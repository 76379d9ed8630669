/*
 * Tests live-course sign-up, reached from the sign-up entry in the classes tab's live list, for
 * outside courses and for courses on the inside tab. openSignUp logs in, marks the switch tip as
 * already shown, taps the entry and returns the started EnrollLiveActivity. dialog() rereads the
 * latest dialog on each call, so after confirming, the same helper returns the result dialog. The
 * last test opens the screen directly without the tip flag, to see the tip and the header switch
 * to video sign-up.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static testsupport.Pages.popup;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static testsupport.Pages.next;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video.EnrollVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stub;

/** Signing up for outside and inside live courses. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnrollLiveTest {

    /** Opens course sign-up from the live tab's header, as a member does. */
    private EnrollLiveActivity openSignUp(String user) {
        login(user);
        DataUtil.setData("has_show_enroll_course", true);
        CenterActivity center = tabs(1, null);
        // The sign-up text is awaited inside the live list so the tap happens only once the list
        // holds it.
        awaitText(awaitView(center, R.id.elec_live_recyclerView), "报名");
        tap(center.findViewById(R.id.elec_live_recyclerView), "报名");
        return next(center, EnrollLiveActivity.class);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void signingUpForAnOutsideCoursePutsItAmongMyCourses() {
        EnrollLiveActivity signUp = openSignUp("stu01");
        View list = awaitView(signUp, R.id.page_recyclerView);
        awaitText(list, "高效沟通系列课");
        // Courses already owned and a full course offer no sign-up; the open outside course shows
        // 20 places left.
        assertNull("signed-up courses are not offered", find(list, "安卓开发入门"));
        assertNull("a full course has no sign-up", find(row(list, "Java 进阶套餐"), "立即报名"));
        assertTrue(texts(row(list, "高效沟通系列课")).contains("剩余名额：20"));

        // Confirming must bring up the success dialog and send an order request for course 103.
        // The course then appears in the classes tab's live list.
        tap(row(list, "高效沟通系列课"), "立即报名");
        assertTrue(texts(dialog()).contains("你要报名该课程吗？"));
        tap(dialog(), "确定");
        Stub.await("the sign-up", () -> find(dialog(), "报名成功") != null);
        assertTrue(asked("/order/quickReportCorpCourse.htm", "courseId=103"));

        CenterActivity center = tabs(1, null);
        awaitText(awaitView(center, R.id.elec_live_recyclerView), "高效沟通系列课");
    }

    @Test
    public void signingUpForAnInsideCourseMarksItSignedUp() {
        EnrollLiveActivity signUp = openSignUp("stu01");
        tap(signUp.getWindow().getDecorView(), "内部直播课");
        View list = awaitView(signUp, R.id.inside_course_recyclerView);
        awaitText(list, "销售沟通技巧");
        // An inside course already signed up shows that state instead of a sign-up button.
        assertTrue(texts(row(list, "季度业务复盘")).contains("已报名"));
        assertNull(find(row(list, "季度业务复盘"), "立即报名"));

        tap(row(list, "销售沟通技巧"), "立即报名");
        tap(dialog(), "确定");
        Stub.await("the sign-up", () -> find(dialog(), "报名成功") != null);
        // The corp stub must hold an elective enrollment of user 1001 in course 402, and the row
        // loses its button.
        assertTrue(Stub.state("corp").contains("{\"userId\":1001,\"courseId\":402,\"studyType\":\"ELECTIVE\"}"));
        assertNull(find(row(list, "销售沟通技巧"), "立即报名"));
    }

    @Test
    public void signingUpForALiveInsideCourseEntersIt() {
        // For stu04 the course is live, so the confirmation offers to enter the live room.
        // Confirming asks to enter course 401 and reports the internal sign-up.
        EnrollLiveActivity signUp = openSignUp("stu04");
        tap(signUp.getWindow().getDecorView(), "内部直播课");
        View list = awaitView(signUp, R.id.inside_course_recyclerView);
        awaitText(list, "新员工入职培训");
        tap(row(list, "新员工入职培训"), "立即报名");
        assertTrue(texts(dialog()).contains("你要报名该课程并进入直播吗？"));
        tap(dialog(), "确定");
        Stub.await("the classroom asked", () -> asked("/enterCourse.htm", "courseId=401"));
        assertTrue(asked("/corpClassroom/reportInternalTrain.htm", "courseId=401"));
    }

    @Test
    public void theHeaderSwitchesToVideoSignUpAndTheTipShowsUntilDismissed() {
        login("stu01");
        // Built directly after login without the shown-tip flag, so the switch tip pops up.
        EnrollLiveActivity signUp = org.robolectric.Robolectric.buildActivity(EnrollLiveActivity.class).setup().get();
        Stub.await("the tip", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertTrue(texts(popup()).get(0).contains("切换"));
        // Advancing the paused main looper by three seconds lets delayed work run; afterwards the
        // tip must be recorded as shown.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(DataUtil.getBoolean("has_show_enroll_course"));

        // The header button starts video sign-up and finishes this screen.
        signUp.findViewById(R.id.zb_header_right_btn).performClick();
        assertEquals(EnrollVideoActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signUp.isFinishing());
    }
}
