/*
 * Covers sign-up and a password reset started from LoginActivity, each passing through an SMS-code
 * screen (SignUp or ForgetPassword) into the shared SetPassword page. verifyPhone and setPassword
 * hold the steps both flows share, and signIn types credentials and waits for the login screen to
 * finish. Results are checked on screen through toasts and loggedIn(), and in the stub's users
 * state.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.quatenex.zerobook_android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import testsupport.Stub;

/** Sign-up and a forgotten password: each ends with a sign-in on the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignUpTest {

    @Before
    public void start() {
        fresh();
    }

    /**
     * Opened with its own explicit intent because each test begins on the login screen rather than
     * arriving from another activity.
     */
    private static LoginActivity login() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).get();
    }

    private static void signIn(LoginActivity login, String name, String password) {
        type(login, R.id.m_user_name, name);
        type(login, R.id.m_password, password);
        tap(login, R.id.m_login);
        // The looper is paused, so the sign-in reply comes later; the test waits until the login
        // activity finishes, which marks a successful sign-in.
        Stub.await("signed in as " + name, () -> login.isFinishing());
    }

    /** Types the SMS code sent to phone and goes on to the password page. */
    private static SetPassword verifyPhone(Activity screen, String phone) {
        type(screen, R.id.m_sms_code, smsCode(screen, phone));
        tap(screen, R.id.m_confirm);
        return next(SetPassword.class);
    }

    private static void setPassword(SetPassword page, String password, String again) {
        type(page, R.id.m_set_password, password);
        type(page, R.id.m_confirm_password, again);
        tap(page, R.id.m_confirm);
    }

    @Test
    public void signUpThenSignInAsTheNewUser() {
        LoginActivity login = login();
        tapText(login.getWindow().getDecorView(), "注册");
        SetPassword page = verifyPhone(next(SignUp.class), "13900000001");
        setPassword(page, "abc123", "abc123");
        // The first confirm is refused until the agreement box is ticked, which is why the same
        // button is tapped again after it.
        toast("请先阅读《用户协议》和《隐私政策》并同意");
        tap(page, R.id.user_agreement_FL);
        tap(page, R.id.m_confirm);
        Stub.await("signed up", () -> page.isFinishing());
        assertTrue(loggedIn());
        // The new account's login name is the phone it was registered with.
        assertTrue(Stub.state("users").contains("\"loginName\":\"13900000001\",\"phone\":\"13900000001\""));

        // Logs out and signs in on a new login screen, proving the stored password works and not
        // just the session left by sign-up.
        logout();
        signIn(login(), "13900000001", "abc123");
        assertTrue(loggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetThenSignsIn() {
        LoginActivity login = login();
        tap(login, R.id.m_forget_password);
        SetPassword page = verifyPhone(next(ForgetPassword.class), "13800000004");
        // A mismatched pair is rejected first; the same page then takes the matching pair.
        setPassword(page, "new123", "new124");
        toast("两次输入的密码不一致");
        setPassword(page, "new123", "new123");
        toast("设置密码成功");
        assertTrue(page.isFinishing());

        // The old password must now fail with 密码错误 before the new one succeeds on the same screen.
        type(login, R.id.m_user_name, "stu02");
        type(login, R.id.m_password, "123456");
        tap(login, R.id.m_login);
        toast("密码错误");
        signIn(login, "stu02", "new123");
        // The seeded password value must no longer appear beside this account's other fields in
        // the stub's users state.
        assertFalse(Stub.state("users").contains("e10adc3949ba59abbe56e057f20f883e\",\"identity\":\"10\",\"realname\":\"赵同学\""));
    }
}
