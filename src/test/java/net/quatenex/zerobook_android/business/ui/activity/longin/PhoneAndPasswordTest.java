/*
 * Drives the settings screen's password and phone flows under Robolectric against the stubbed
 * backend, checking both the toasts shown and the stub's "users" state. Each test resets with
 * fresh(), opens SettingActivity signed in as a seeded account through settings(name), then taps
 * through to the activity that screen starts and picks it up with next. The order of steps
 * matters: a code is requested or read before it is typed, and the confirm tap comes last.
 */
package net.quatenex.zerobook_android.business.ui.activity.longin;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.ui.activity.personal.setting.SettingActivity;
import net.quatenex.zerobook_android.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Stub;

/** Changing the password, binding a phone and changing it: from 我的 → 设置. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhoneAndPasswordTest {

    /**
     * Resetting before every test keeps a changed password, phone or login name from one test out
     * of the next.
     */
    @Before
    public void start() {
        fresh();
    }

    @Test
    public void thePasswordChangesWithACodeSentToThePhone() {
        SettingActivity settings = settings("stu02");
        tap(settings, R.id.m_modify_password);
        ModifyPasswordActivity modify = next(ModifyPasswordActivity.class);
        // The number is shown masked, keeping the first three and last four digits of 13800000004.
        assertEquals("验证手机号码：138****0004", ((TextView) modify.findViewById(R.id.m_phone_number)).getText().toString());
        tap(modify, R.id.m_get_verification_code);
        toast("验证码已发送");
        // The code typed is whatever the stub holds under "sms:" plus the phone, which can only
        // exist once the get-code tap above has gone through.
        type(modify, R.id.m_verification_code, Stub.memory("sms:13800000004"));
        type(modify, R.id.m_new_password, "pass99");
        // A mismatched confirmation is tried first, so the form is seen to refuse it before the
        // matching pair is accepted.
        type(modify, R.id.m_check_password, "pass98");
        tap(modify, R.id.chang_password);
        toast("两次输入的密码不一致");
        type(modify, R.id.m_check_password, "pass99");
        tap(modify, R.id.chang_password);
        toast("修改成功");
        assertTrue(modify.isFinishing());
        // The stored password is the MD5Util digest of the new one, found right after the
        // account's phone in the stub's users JSON.
        assertTrue(Stub.state("users").contains("\"phone\":\"13800000004\",\"password\":\"" + MD5Util.getMD5Str("pass99")));
    }

    @Test
    public void aUserWithoutPhoneBindsOne() {
        SettingActivity settings = settings("stu03");
        // stu03 is seeded without a phone, so the row reads 未绑定 and the bind flow runs rather than
        // the change flow.
        assertEquals("未绑定", ((TextView) settings.findViewById(R.id.m_phone_tv)).getText().toString());
        tap(settings, R.id.m_bind_phone);
        BindPhone bind = next(BindPhone.class);
        type(bind, R.id.m_sms_code, smsCode(bind, "13900000003"));
        tap(bind, R.id.m_confirm);
        toast("绑定手机号成功");
        assertTrue(bind.isFinishing());
        assertTrue(Stub.state("users").contains("\"loginName\":\"stu03\",\"phone\":\"13900000003\""));
    }

    @Test
    public void changingThePhoneThatIsTheUserNameAsksToSignInAgain() {
        // This account's login name is its phone number, so changing the phone also renames the
        // account.
        SettingActivity settings = settings("13800000008");
        assertEquals("更换手机号", ((TextView) settings.findViewById(R.id.m_bind_phone_tv)).getText().toString());
        tap(settings, R.id.m_bind_phone);
        BindPhone bind = next(BindPhone.class);
        type(bind, R.id.m_sms_code, smsCode(bind, "13900000008"));
        tap(bind, R.id.m_confirm);
        toast("更改手机号成功");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("您的用户名已被修改为 13900000008 ,请重新登录!",
                ((TextView) prompt.findViewById(net.quatenex.zerobook_android_lib.R.id.zb_confirm_content)).getText().toString());
        // Confirming the prompt must finish both BindPhone and SettingActivity, so the user has to
        // sign in again under the new name.
        tapText(prompt.getWindow().getDecorView(), "确定");
        assertTrue(bind.isFinishing() && settings.isFinishing());
        assertTrue(Stub.state("users").contains("\"loginName\":\"13900000008\",\"phone\":\"13900000008\""));
    }
}
