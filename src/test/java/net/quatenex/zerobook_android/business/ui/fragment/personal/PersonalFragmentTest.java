/*
 * Logs a user in from the 我的 tab, tab 3 of the tab screen, and checks what 我的 then shows: name and
 * balances, the college tabs for a company member, and a teacher's courses. Static helpers from
 * Account drive both the tab screen and the login screen. logInFromMyPage keeps the tab activity
 * paused and stopped while LoginActivity is in front, waits for the login screen to finish, then
 * restarts and resumes the tabs.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.longin.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;

import testsupport.Pages;
import testsupport.Stub;

/** Logging in from 我的, and 我的 showing the user's summary. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonalFragmentTest {

    @Before
    public void start() {
        // Runs before every test, so each one starts from what Account's fresh() sets up.
        fresh();
    }

    /** The tab screen on 我的, once name has logged in from there and it is back in front. */
    private static CenterActivity logInFromMyPage(String name) {
        ActivityController<CenterActivity> tabs = tabs();
        CenterActivity center = tabs.get();
        showTab(center, 3);
        // Logged out, the balance reads "-", so the later figures can only come from the login.
        assertEquals("-", text(center, R.id.m_learningpoint_or_income_number));
        tap(center, R.id.m_login_bt);
        LoginActivity login = next(LoginActivity.class);
        // The tab screen leaves the front while the login screen is used, as it would on a device.
        tabs.pause().stop();
        type(login, R.id.m_user_name, name);
        type(login, R.id.m_password, "123456");
        tap(login, R.id.m_login);
        // The tabs are brought back only after the login screen has finished.
        Stub.await("the login screen closes", login::isFinishing);
        tabs.restart().resume();
        return center;
    }

    @Test
    public void loggingInFromMyPageShowsTheNameAndCounters() {
        CenterActivity center = logInFromMyPage("stu02");
        // The name arrives after the tabs resume, so it is awaited; the balances are asserted only
        // after it shows.
        Stub.await("我的 shows the user", () -> "小赵".equals(text(center, R.id.m_nick)));
        assertEquals("120.00", text(center, R.id.m_learningpoint_or_income_number));
        assertEquals("8.50", text(center, R.id.m_k_coins_number));
        assertTrue(center.findViewById(R.id.m_login_display).isShown());
    }

    @Test
    public void aCompanyMemberLoggingInFromMyPageGetsTheCompanyTabs() {
        CenterActivity center = logInFromMyPage("stu01");
        // stu01 belongs to a company, so logging in also swaps the bottom tabs for the college
        // set.
        assertEquals(Arrays.asList("学院", "上课", "统计", "我的"), Pages.texts(center.findViewById(R.id.buttonLayout)));
    }

    @Test
    public void aTeachersPageShowsHisCoursesAndTheLiveOne() {
        // Here the login happens before the tab screen is built, not from 我的.
        login("tea01");
        CenterActivity center = tabScreen();
        showTab(center, 3);
        Stub.await("我的 shows the teacher", () -> "王老师".equals(text(center, R.id.m_nick)));
        // For a teacher this counter is labelled 粉丝.
        assertEquals("粉丝", text(center, R.id.m_attention_or_fans_text));
        assertEquals("待上课 2", text(center, R.id.m_course_tv));
        assertEquals("安卓开发入门", text(center, R.id.m_course_des));
        assertEquals("正在直播 ：直播中", text(center, R.id.m_course_time));
        assertTrue(center.findViewById(R.id.m_course_enter).isShown());
    }
}
