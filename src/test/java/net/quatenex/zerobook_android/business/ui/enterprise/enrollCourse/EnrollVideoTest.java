/*
 * Tests video-course sign-up, opened from the sign-up entry in the classes tab's video list. It
 * covers outside courses, inside courses with a position filter, paging without duplicates, and
 * the switch tip across leaving and returning. openSignUp logs in as stu01, marks the tip as
 * shown, switches to the video tab and returns the started EnrollVideoActivity. The paging test
 * first copies an existing video course eleven times into the corp stub state, so both lists need
 * a pull-up to reach the last copy.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitView;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.find;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static testsupport.Pages.next;
import static testsupport.Pages.popup;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video.EnrollVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.Pages;
import testsupport.Stub;

/** Signing up for outside and inside video courses. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EnrollVideoTest {

    /** Opens video sign-up from the video tab's header. */
    private EnrollVideoActivity openSignUp() {
        login("stu01");
        DataUtil.setData("has_show_enroll_course", true);
        CenterActivity center = tabs(1, null);
        awaitView(center, R.id.elec_live_recyclerView);
        tap(center.getWindow().getDecorView(), "视频课");
        View videos = awaitView(center, R.id.elec_video_recyclerView);
        // The sign-up link belongs to the video list, so it is tapped only after a known course
        // there has rendered.
        awaitText(videos, "企业文化与价值观");
        tap(videos, "报名");
        return next(center, EnrollVideoActivity.class);
    }

    @Test
    public void signingUpForAnOutsideVideoCoursePutsItAmongMyVideoCourses() {
        EnrollVideoActivity signUp = openSignUp();
        View list = awaitView(signUp, R.id.page_recyclerView);
        awaitText(list, "沟通技巧精讲");
        // The member's own course is not offered. Signing up for course 202 goes through a confirm
        // dialog, removes the row's button and sends an order request.
        assertNull("signed-up courses are not offered", find(list, "安卓界面布局"));
        tap(row(list, "沟通技巧精讲"), "立即报名");
        View confirm = Pages.dialog();
        assertTrue(texts(confirm).contains("你要报名该课程吗？"));
        tap(confirm, "确定");
        // The success dialog is a new dialog, so the latest one is read again instead of reusing
        // confirm.
        Stub.await("the sign-up", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "报名成功") != null);
        assertNull(find(row(list, "沟通技巧精讲"), "立即报名"));
        assertTrue(asked("/order/quickReportCorpVod.htm", "vodId=202"));

        // The second argument opens the classes tab straight on the attend-video page, where the
        // new course must be listed.
        CenterActivity center = tabs(1, "/course/attendVideo");
        awaitText(awaitView(center, R.id.elec_video_recyclerView), "沟通技巧精讲");
    }

    @Test
    public void insideVideoCoursesFilterByPositionAndSignUp() {
        EnrollVideoActivity signUp = openSignUp();
        tap(signUp.getWindow().getDecorView(), "内部视频课");
        View list = awaitView(signUp, R.id.enroll_video_course_recyclerView);
        awaitText(list, "代码评审实践");
        assertNull("signed up", find(row(list, "客户拜访流程"), "立即报名"));

        // The position picker has two levels: choosing 技术 and then its all entry sends
        // positionCode=P02, drops the other course and relabels the filter.
        tap(signUp.getWindow().getDecorView(), "岗位：全部");
        tap(popup(), "技术");
        tap(popup().findViewById(R.id.select_list_level_two), "全部");
        Stub.await("the courses for the position", () -> find(list, "客户拜访流程") == null);
        assertTrue(asked("/corpClassroom/vodReportCourse.htm", "positionCode=P02"));
        assertTrue(texts(signUp.getWindow().getDecorView()).contains("岗位：技术"));

        // Inside sign-up reports by exactly one toast and stores an elective enrollment for vod
        // 504 with no videos done.
        tap(row(list, "代码评审实践"), "立即报名");
        tap(Pages.dialog(), "确定");
        Pages.toast("报名成功");
        assertTrue(Stub.state("corp").contains("{\"userId\":1001,\"vodId\":504,\"studyType\":\"ELECTIVE\",\"done\":[]}"));
        assertNull(find(row(list, "代码评审实践"), "立即报名"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void loadingMoreVideoCoursesShowsEachCourseOnce() {
        login("stu01");
        // Each copy is a deepCopy, because adding one JsonObject again and then setting its id
        // would change every entry. Ids 601 to 611 are each paired with an outsideVods entry for
        // corp 1 with quota 30.
        JsonObject corp = JsonParser.parseString(Stub.state("corp")).getAsJsonObject();
        for (int i = 1; i <= 11; i++) {
            JsonObject vod = corp.getAsJsonArray("vods").get(0).getAsJsonObject().deepCopy();
            vod.addProperty("id", 600 + i);
            vod.addProperty("vodName", "外部视频课" + i);
            corp.getAsJsonArray("vods").add(vod);
            corp.getAsJsonArray("outsideVods").add(JsonParser.parseString("{\"corpId\":1,\"vodId\":" + (600 + i) + ",\"quota\":30}"));
        }
        // The state is written back before the classes tab opens, so the first load already sees
        // the copies.
        Stub.put("corp", corp.toString());
        DataUtil.setData("has_show_enroll_course", true);
        CenterActivity center = tabs(1, null);
        awaitView(center, R.id.elec_live_recyclerView);
        tap(center.getWindow().getDecorView(), "视频课");
        View videos = awaitView(center, R.id.elec_video_recyclerView);
        awaitText(videos, "企业文化与价值观");
        tap(videos, "报名");
        EnrollVideoActivity signUp = next(center, EnrollVideoActivity.class);
        View list = awaitView(signUp, R.id.page_recyclerView);
        awaitText(list, "外部视频课1");
        // After the pull-up the last copy must appear, and copies 10 and 11 must each be listed
        // exactly once, so an overlapping page fails the counts.
        TabUi.pullUp(signUp.findViewById(R.id.page_refreshLayout));
        awaitText(list, "外部视频课11");
        List<String> shown = texts(list);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "外部视频课11"));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "外部视频课10"));

        // The inside tab lists the copies too and is paged and counted the same way.
        tap(signUp.getWindow().getDecorView(), "内部视频课");
        View inside = awaitView(signUp, R.id.enroll_video_course_recyclerView);
        awaitText(inside, "外部视频课6");
        TabUi.pullUp(signUp.findViewById(R.id.enroll_video_course_refreshLayout));
        awaitText(inside, "外部视频课11");
        shown = texts(inside);
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "外部视频课11"));
    }

    @Test
    public void theTipIsStillDismissedWhenTheUserLeavesAndReturnsWhileItShows() {
        login("stu01");
        // No shown-tip flag is set, so the tip appears. The activity then pauses, stops, restarts,
        // starts and resumes, as if the user left and came back.
        ActivityController<EnrollVideoActivity> screen =
                Robolectric.buildActivity(EnrollVideoActivity.class).setup();
        Stub.await("the tip", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        screen.pause().stop().restart().start().resume();
        // After three seconds of looper time, both the first tip and the latest popup, which may
        // be a second tip shown on return, must be closed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(tip.isShowing());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
