/*
 * Checks the college tab, at index 0, for a logged-in member and for a visitor who has not logged
 * in. openCollege logs in and waits for a known course in the college list. The logged-in tests
 * then read the header, the three ranking slots and the course and trainer rows, or click entries
 * and inspect the activities started. The logged-out test resets the stub and checks that the tab
 * prompts for login and never requests the college data.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.college;

import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.asked;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.awaitText;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.login;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.row;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tabs;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.tap;
import static net.quatenex.zerobook_android.business.ui.enterprise.CorpTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live.EnrollLiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stub;

/** The college tab and what it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CollegeTest {

    /**
     * Returns once the recycler shows the training course, so later lookups see loaded rows.
     */
    private CenterActivity openCollege() {
        login("stu01");
        CenterActivity center = tabs(0, null);
        awaitText(center.findViewById(R.id.college_recycler), "新员工入职培训");
        return center;
    }

    @Test
    public void collegeShowsItsNameTopLearnersRecentCoursesAndTrainers() {
        CenterActivity center = openCollege();
        View list = center.findViewById(R.id.college_recycler);
        assertTrue(texts(center.findViewById(R.id.college_headerView)).contains("启明商学院"));
        // Each of the three ranking slots has its own name view, checked by id.
        assertEquals("李同学", ((TextView) list.findViewById(R.id.learning_start_one_name)).getText().toString());
        assertEquals("陈培训师", ((TextView) list.findViewById(R.id.learning_start_two_name)).getText().toString());
        assertEquals("孙同学", ((TextView) list.findViewById(R.id.learning_start_third_name)).getText().toString());
        // The internal course shows a live badge with its trainer; the outside course shows
        // remaining places and no live badge.
        assertTrue(texts(row(list, "新员工入职培训")).containsAll(java.util.Arrays.asList("直播中", "内部课", "直播中丨陈培训师")));
        assertTrue(texts(row(list, "高效沟通系列课")).containsAll(java.util.Arrays.asList("外部课", "剩余名额：20")));
        assertFalse(texts(row(list, "高效沟通系列课")).contains("直播中"));
        // The trainer row is found through its count label and must also show the name and a
        // review.
        assertTrue(texts(row(list, "开课数")).containsAll(java.util.Arrays.asList("陈培训师", "讲解清晰", "开课数：4 丨 开课时长：5")));

        // The explain button opens a rules dialog, read as Robolectric's latest dialog; its
        // confirm button must close it.
        list.findViewById(R.id.learning_start_explain).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(rules.isShowing());
        assertTrue(texts(rules.getWindow().getDecorView()).toString().contains("每周一更新排名"));
        tap(rules.getWindow().getDecorView(), "知道了");
        assertFalse(rules.isShowing());
    }

    @Test
    public void recentCourseRowsOpenTheInternalOrTheOutsideCoursePage() {
        CenterActivity center = openCollege();
        View list = center.findViewById(R.id.college_recycler);
        row(list, "新员工入职培训").performClick();
        // getNextStartedActivity pops one intent per call, so each click is read in turn: course
        // 401 goes to the internal training page and course 103 to the general course page.
        Intent internal = shadowOf(center).getNextStartedActivity();
        assertTrue(internal.getStringExtra("url").endsWith("/classroom/internalTrainDetail.htm?courseId=401"));
        row(list, "高效沟通系列课").performClick();
        assertTrue(shadowOf(center).getNextStartedActivity().getStringExtra("url").endsWith("/courseDetail.htm?courseId=103"));
    }

    @Test
    public void moreOnRecentLiveOpensCourseSignUpAndTheHeaderOpensMessages() {
        CenterActivity center = openCollege();
        // The more link leads to live sign-up, and the header's right button leads to notices.
        tap(center.findViewById(R.id.college_recycler), "更多");
        assertEquals(EnrollLiveActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.college_headerView).findViewById(R.id.zb_header_right_btn).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutCollegeAsksToLogInAndLoadsNothing() {
        // The stub is reset and only the enterprise flag is set, so the tab opens with no user
        // logged in.
        Stub.fresh();
        net.quatenex.zerobook.common.util.DataUtil.setData("is_Enterprise_Version", true);
        CenterActivity center = tabs(0, null);
        awaitText(center.findViewById(R.id.college_contentLayout), "登录以后才能看到更多信息哦~");
        // The college endpoint must be absent from everything asked.
        assertFalse(asked().contains("/corp/college/corpCollege.htm"));
    }
}
