/*
 * Drives the 我的 tab of CenterActivity under Robolectric with a paused main looper. Each test logs
 * in a stub user or stays logged out, opens the tab screen on tab 0 and taps 我的 by its label. It
 * then clicks an item and reads the Intent the activity started, the visible fragment and its
 * ViewPager page, or the text of a view. The helpers share the controller and center fields, so
 * me() or loaded() has to run before any helper that reads center. Tests that need the server's
 * personal-centre data use loaded(), which also waits until the logged-in part has replaced the
 * logged-out one.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import static net.quatenex.zerobook_android.business.ui.TabUi.click;
import static testsupport.Pages.login;
import static net.quatenex.zerobook_android.business.ui.TabUi.next;
import static net.quatenex.zerobook_android.business.ui.TabUi.start;
import static net.quatenex.zerobook_android.business.ui.TabUi.tap;
import static net.quatenex.zerobook_android.business.ui.TabUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.TabUi;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered.EnterpriseVerifyActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.AttentionActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.detail.MeetDetailActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.meet.list.MyMeetActivity;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.list.PracticeListActivity;
import net.quatenex.zerobook_android.business.ui.fragment.course.CourseFragment;
import net.quatenex.zerobook_android.enums.NavTypeOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import testsupport.Pages;
import testsupport.Stub;

/** 我的 on the tab screen, opened as the splash hands over (tab 0) and a tap on 我的. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalCentreTest {

    /**
     * Used to take the activity back through its lifecycle between the screens a test opens; only
     * me() assigns it.
     */
    private ActivityController<CenterActivity> controller;
    /**
     * Every helper looks its views up here, so it is null until me() runs; the college-switch test
     * replaces it with a second activity after destroying the first.
     */
    private CenterActivity center;

    @Before
    public void fresh() {
        // Runs before every test and ahead of any login, so each test builds on Pages.fresh()
        // rather than on what an earlier test left.
        Pages.fresh();
    }

    /** The tab screen on 我的. */
    private void me() {
        // tabIndex 0 opens the tab screen as the splash hands over; 我的 is then picked by its text,
        // not by an index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class).putExtra("tabIndex", 0);
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        controller = Robolectric.buildActivity(CenterActivity.class, intent).setup();
        center = controller.get();
        // Tapping by label keeps working when the tab order changes, as it does after switching to
        // the college version.
        tap(center.findViewById(R.id.buttonLayout), "我的");
    }

    private List<String> tabs() {
        // Tab labels in layout order; entry 0 tells the personal version (首页) from the college
        // version (学院).
        return texts(center.findViewById(R.id.buttonLayout));
    }

    private Intent opened(int id) {
        // Clicks the view and returns the Intent center started in response, read through
        // TabUi.next.
        click(center.findViewById(id));
        return next(center);
    }

    private String text(int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    private Fragment shownTab() {
        // Returns the first visible fragment, or null when none is visible; the tests treat it as
        // the selected tab's fragment.
        for (Fragment page : center.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                return page;
            }
        }
        return null;
    }

    private static ViewPager pager(View view) {
        // The course tab's sub-pages are read through this pager's getCurrentItem.
        return Pages.find(view, ViewPager.class);
    }

    @Test
    public void kCoinsAndPurchaseRecordsOpenTheirPages() {
        login("stu01");
        me();
        assertTrue(opened(R.id.m_k_coins).getStringExtra("url").endsWith("/center/rechargeAppleAmount.htm"));
        // Pause, stop, restart, start and resume bring the tab screen back to the front, as
        // returning from the opened page would, before the next click.
        controller.pause().stop().restart().start().resume();
        Intent records = opened(R.id.m_consumption);
        assertEquals(WebActivity.class.getName(), records.getComponent().getClassName());
        assertTrue(records.getStringExtra("url").endsWith("/center/buyRecord.htm"));
        // navType is a bit set, Header OR TitleWhithBlack; a missing extra reads 0 and fails the
        // comparison.
        assertEquals(NavTypeOption.Header.getValue() | NavTypeOption.TitleWhithBlack.getValue(), records.getIntExtra("navType", 0));
    }

    @Test
    public void myLiveVideoAndFaceToFaceCoursesOpenTheCourseTab() {
        login("tea01");
        me();
        click(center.findViewById(R.id.m_video_item));
        // The item switches the bottom tab, so the visible fragment is now the course tab rather
        // than 我的.
        assertTrue(shownTab() instanceof CourseFragment);
        // The pager moves to page 1 after the tab switch, so this is polled, running
        // TabUi.settle() before each check, instead of asserted at once.
        Stub.await("video courses", () -> {
            TabUi.settle();
            return pager(shownTab().getView()).getCurrentItem() == 1;
        });
        // The items sit on 我的, so the test goes back to it before each one; video maps to page 1,
        // face-to-face to page 2, courses to page 0.
        tap(center.findViewById(R.id.buttonLayout), "我的");
        click(center.findViewById(R.id.m_face_to_face));
        assertEquals(2, pager(shownTab().getView()).getCurrentItem());
        tap(center.findViewById(R.id.buttonLayout), "我的");
        click(center.findViewById(R.id.m_course));
        assertEquals(0, pager(shownTab().getView()).getCurrentItem());
    }

    @Test
    public void inTheCollegeMeetingsHomeworkAndFollowsOpen() {
        // The flag is set before login so that 我的 is built in the enterprise version.
        DataUtil.setData("is_Enterprise_Version", true);
        loaded("stu01");
        // Two meetings to come (one running), four homework not submitted (one past its time limit).
        assertEquals("待参加 2", text(R.id.m_meet_tv));
        assertEquals("待完成 4", text(R.id.m_practice_tv));
        assertEquals("季度经营分析会", text(R.id.m_meet_des));
        assertEquals("陈培训师丨会议中", text(R.id.m_meet_time));
        // The enter button shows because one of the meetings is running.
        assertEquals(View.VISIBLE, center.findViewById(R.id.m_meet_enter).getVisibility());
        Intent detail = opened(R.id.m_meet_item);
        assertEquals(MeetDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 0 is the default for a missing meet_id, so the check also fails when the extra is
        // absent.
        assertEquals(8201, detail.getIntExtra("meet_id", 0));
        controller.pause().stop().restart().start().resume();
        assertEquals(MyMeetActivity.class.getName(), opened(R.id.m_meet).getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        assertEquals(PracticeListActivity.class.getName(), opened(R.id.m_practice).getComponent().getClassName());
        controller.pause().stop().restart().start().resume();
        assertEquals(AttentionActivity.class.getName(), opened(R.id.m_collection).getComponent().getClassName());
    }

    @Test
    public void switchingToTheCollegeChangesTheTabsForGood() {
        loaded("stu01");
        assertEquals("首页", tabs().get(0));
        // The tabs are rebuilt only after the switch has been handled, so the first label is
        // polled until it reads 学院.
        click(center.findViewById(R.id.m_switch_version));
        Stub.await("enterprise tabs", () -> {
            TabUi.settle();
            return tabs().get(0).equals("学院");
        });
        // The stub's personal state records the switch for userId 1001 with appType 1.
        assertTrue(Stub.state("personal").contains("{\"userId\":1001,\"appType\":1}"));
        // The first activity is destroyed so the next one has to take the version from what was
        // stored, not from a live screen.
        controller.pause().stop().destroy();

        Intent again = new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class).putExtra("tabIndex", 0);
        // A second activity from the same intent, with no controller kept, opens straight on the
        // college tabs, showing the choice outlived the first activity.
        center = Robolectric.buildActivity(CenterActivity.class, again).setup().get();
        assertEquals(List.of("学院", "上课", "统计", "我的"), tabs());
        tap(center.findViewById(R.id.buttonLayout), "我的");
        // 我的 on the new activity loads its data again, and the switch item is only clicked once
        // that has arrived.
        shown();
        click(center.findViewById(R.id.m_switch_version));
        Stub.await("personal tabs", () -> {
            TabUi.settle();
            return tabs().get(0).equals("首页");
        });
    }

    @Test
    public void aStudentWithoutACompanyStaysInThePersonalVersion() {
        loaded("stu02");
        // stu02 has no company, so the switch item is hidden and company registration is offered
        // instead.
        assertEquals(View.GONE, center.findViewById(R.id.m_switch_version).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.m_enterprise_registered).getVisibility());
        assertEquals("首页", tabs().get(0));
        assertFalse(tabs().contains("学院"));
    }

    @Test
    public void loggedOutTheItemsAskToLogIn() {
        me();
        Intent login = opened(R.id.m_material);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told it was opened from 我的; false is the default if the extra is
        // missing.
        assertTrue(login.getBooleanExtra("is_from_person", false));
    }

    @Test
    public void loggedOutEnterpriseRegistrationAsksToLogInFirst() {
        me();
        // The intent from the registration item is used to start EnterpriseVerifyActivity, whose
        // texts are then read from its decor view.
        EnterpriseVerifyActivity verify = start(EnterpriseVerifyActivity.class, opened(R.id.personal_enterprise_registered));
        List<String> shown = texts(verify.getWindow().getDecorView());
        assertTrue(shown.contains("注册企业前请先登录"));
        tap(verify.getWindow().getDecorView(), "去登录");
        // Its 去登录 button leads on to LoginActivity.
        assertEquals(LoginActivity.class.getName(), next(verify).getComponent().getClassName());
    }

    // ---- these start from what /center/personalCenterApp.htm answers ----------------------------

    /** 我的 once the personal centre's data has arrived. */
    private void loaded(String name) {
        // The order matters: the user logs in before the tab screen is built, and shown() waits
        // for the data that login makes the server answer.
        login(name);
        me();
        shown();
    }

    /** Waits for the personal centre's data: it swaps the logged-out part for the logged-in one. */
    private void shown() {
        Stub.await("personal centre", () -> {
            TabUi.settle();
            // Both conditions are required, so a screen that shows both parts, or neither, keeps
            // the wait going.
            return center.findViewById(R.id.m_login_display).getVisibility() == View.VISIBLE
                    && center.findViewById(R.id.m_no_login_display).getVisibility() == View.GONE;
        });
    }

    @Test
    public void aLecturerOpensHisPageAndWallet() {
        loaded("tea01");
        // tea01's lecturer page carries his id, 1002, in the query.
        assertTrue(opened(R.id.m_personal_teacher_enter).getStringExtra("url").endsWith("/tea/teaHomePage.htm?teaId=1002"));
        controller.pause().stop().restart().start().resume();
        // For tea01 this item is the wallet.
        assertTrue(opened(R.id.m_learningpoint_or_income).getStringExtra("url").endsWith("/center/myWallet.htm"));
    }

    @Test
    public void aLecturerWithoutAShareSeesFollowsInsteadOfAWallet() {
        loaded("tea02");
        // For tea02 the same item opens the follows list instead of the wallet.
        assertEquals(AttentionActivity.class.getName(), opened(R.id.m_learningpoint_or_income).getComponent().getClassName());
    }

    @Test
    public void theCurrentClassOpensItsPage() {
        loaded("tea01");
        assertEquals(View.VISIBLE, center.findViewById(R.id.m_course_item).getVisibility());
        Intent page = opened(R.id.m_course_item);
        // Only the path and parameter name are checked, so any course id passes.
        assertTrue(page.getStringExtra("url").contains("/courseDetail.htm?courseId="));
    }
}
