/*
 * Tests the login screen, built fresh for each test with is_from_person false, using the Account
 * helpers to type, tap, wait for new screens and fake WeChat's reply. Each path ends by checking
 * LoginUtil's signed-in flag and the loginName or isTea cookie on the app's domain. Some also
 * check the stub server's users or login state. Covered are password and SMS sign-in with wrong
 * input refused, the role dialog for two-role accounts, QQ being absent, and WeChat sign-in for a
 * bound account and for a new one that must first bind a phone.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import testsupport.Stub;

/** Signing in from the login screen, as 我的 and the other starters open it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginTest {

    private ActivityController<LoginActivity> login;

    @Before
    public void openLogin() {
        // fresh() resets the stub data and relaunches the app, so no account values from an
        // earlier test carry over.
        fresh();
        login = open(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("is_from_person", false));
    }

    /**
     * Reads from the domain's cookie store, which sign-in fills and logout clears.
     */
    private static String cookie(String name) {
        return CookieUtil.getCookie(name, ZerobookUtil.getDomain(), RuntimeEnvironment.getApplication());
    }

    private void signIn(String name, String password) {
        type(login.get(), R.id.m_user_name, name);
        type(login.get(), R.id.m_password, password);
        tap(login.get(), R.id.m_login);
    }

    @Test
    public void accountAndPasswordSignInAndCloseTheScreen() {
        signIn("stu01", "123456");
        // The screen closes only after the server answers, hence the wait instead of a direct
        // check.
        Stub.await("the login screen closes", () -> login.get().isFinishing());
        assertTrue(loggedIn());
        assertEquals("stu01", cookie("loginName"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        signIn("stu01", "654321");
        // The toast carries the server's message, and the screen stays open for another try.
        toast("密码错误");
        assertFalse(loggedIn());
        assertFalse(login.get().isFinishing());
    }

    @Test
    public void anSmsCodeSignsInAndAWrongOneIsRefused() {
        tap(login.get(), R.id.m_login_phone);
        Activity phone = next(LoginPhone.class);
        String code = smsCode(phone, "13800000004");
        toast("验证码已发送");
        // Chooses a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(phone, R.id.m_sms_code, code.equals("000000") ? "111111" : "000000");
        tap(phone, R.id.m_login);
        toast("验证码错误");
        assertFalse(loggedIn());

        type(phone, R.id.m_sms_code, code);
        tap(phone, R.id.m_login);
        // Success closes both the phone screen and the login screen beneath it.
        Stub.await("both login screens close", () -> phone.isFinishing() && login.get().isFinishing());
        // The cookie reads stu02 even though a phone number was typed, because the seed account
        // with 13800000004 is stu02.
        assertEquals("stu02", cookie("loginName"));
    }

    @Test
    public void aTwoRoleAccountPicksTeacher() {
        signIn("dual01", "123456");
        // dual01 has two roles, so nobody is signed in until a role is picked in the CommonDialog.
        Stub.await("the role dialog", () -> login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        assertFalse(loggedIn());
        DialogFragment roles = (DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog");
        roles.getView().findViewById(R.id.login_by_teacher).performClick();
        Stub.await("the login screen closes", () -> login.get().isFinishing());
        // Choosing teacher sets isTea to 11, and the server records identity 11 for user 1006.
        assertEquals("11", cookie("isTea"));
        assertTrue(Stub.state("users").contains("\"id\":1006,\"loginName\":\"dual01\",\"phone\":\"13800000006\","
                + "\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"identity\":\"11\""));
    }

    @Test
    public void qqSaysItIsNotInstalled() {
        // No QQ package is installed on the test device, so the app only shows a toast.
        tap(login.get(), R.id.login_qq);
        toast("您还未安装QQ客户端");
        assertFalse(loggedIn());
    }

    @Test
    public void weChatsAnswerSignsInABoundAccount() {
        // weChat() returns the intent the button started, and its package shows WeChat was opened;
        // wx-code-1 belongs to an already bound account, so sign-in follows with no extra step.
        assertEquals("com.tencent.mm", weChat(login, R.id.login_wechat, "wx-code-1").getComponent().getPackageName());
        Stub.await("the login screen closes", () -> login.get().isFinishing());
        assertEquals("stu01", cookie("loginName"));
    }

    @Test
    public void aNewWeChatAccountBindsAPhoneThenIsSignedIn() {
        // wx-code-2 belongs to a WeChat user with no bound account, so the app goes on to
        // BindPhone.
        weChat(login, R.id.login_wechat, "wx-code-2");
        Activity bind = next(BindPhone.class);
        String code = smsCode(bind, "13900000009");
        type(bind, R.id.m_sms_code, code);
        tap(bind, R.id.m_confirm);
        toast("登录成功");
        assertTrue(bind.isFinishing());
        // The new account's login name is the bound phone, and the stub's login state links the
        // WeChat union id, nickname and avatar to a user id.
        assertEquals("13900000009", cookie("loginName"));
        assertTrue(Stub.state("login").contains("\"unionId\":\"wx-union-2\",\"nickname\":\"微信新朋友\",\"avatar\":\"avatar2.png\",\"userId\":"));
    }

    @Test
    public void aSecondTwoRoleAccountSignsInAsItself() {
        // Appends a second two-role user by replacing the closing bracket of the users array; its
        // identity starts as 10.
        Stub.put("users", Stub.state("users").replaceFirst("]$", ",{\"id\":1099,\"loginName\":\"dual02\",\"phone\":\"13800000099\","
                + "\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"identity\":\"10\",\"roles\":[\"10\",\"11\"]}]"));
        signIn("dual01", "123456");
        Stub.await("the role dialog", () -> login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        ((DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog")).dismiss();
        // The dialog must be gone first, or the next wait would pass on the old dialog.
        Stub.await("the dialog closes", () -> login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog") == null);
        signIn("dual02", "123456");
        Stub.await("the role dialog again", () -> login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog") != null);
        DialogFragment roles = (DialogFragment) login.get().getSupportFragmentManager().findFragmentByTag("CommonDialog");
        // Picking student for dual02 must sign in dual02, not dual01 from the dismissed dialog.
        roles.getView().findViewById(R.id.login_by_student).performClick();
        Stub.await("the login screen closes", () -> login.get().isFinishing());
        assertEquals("dual02", cookie("loginName"));
    }
}
