/*
 * Tests SettingActivity for stu02 and each screen it starts: web pages for about and help,
 * feedback, cache clearing, logout back to CenterActivity, and WeChat binding on BindThirdAccount.
 * Helpers from Account open the settings screen for a seeded user, tap views by id and pick up
 * started intents or activities, and results are checked in views, toasts and the stub's login
 * state.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.setting;

import static net.quatenex.zerobook_android.business.ui.activity.longin.Account.*;
import static testsupport.Pages.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.BindThirdAccount;
import net.quatenex.zerobook_android.business.ui.activity.personal.FeedbackActivity;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.Pages;
import testsupport.Stub;

/** 我的 → 设置 and what it opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingTest {

    /**
     * Resets before each test so feedback, bindings or a logout do not carry over.
     */
    @Before
    public void start() {
        fresh();
    }

    @Test
    public void settingsShowTheMaskedPhoneAndWhatCanBeChanged() {
        SettingActivity settings = settings("stu02");
        // stu02 has a phone, so it is shown masked and the rows offer 修改密码 and 更换手机号 rather than
        // binding.
        assertEquals("138****0004", text(settings, R.id.m_phone_tv));
        assertEquals("修改密码", text(settings, R.id.m_modify_password_tv));
        assertEquals("更换手机号", text(settings, R.id.m_bind_phone_tv));
        assertTrue(settings.findViewById(R.id.m_sigout).isShown());
    }

    @Test
    public void aboutAndHelpOpenTheirPages() {
        SettingActivity settings = settings("stu02");
        tap(settings, R.id.m_about);
        // started() is read right after each tap, so the about and help intents are not mixed up.
        Intent about = started();
        tap(settings, R.id.m_new_hands_helping);
        Intent help = started();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // Both URLs are ZerobookUtil's domain plus a fixed path.
        assertEquals(ZerobookUtil.getDomain() + "/center/aboutSoft.htm", about.getStringExtra("url"));
        assertEquals(ZerobookUtil.getDomain() + "/center/help.htm", help.getStringExtra("url"));
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        tap(settings("stu02"), R.id.m_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        // Saving with an empty text is refused first, with a toast.
        tap(feedback, R.id.zb_header_right_btn);
        toast("意见不能为空");
        type(feedback, R.id.m_feedback_text, "视频能否倍速播放");
        type(feedback, R.id.m_feedback_contact, "stu02@example.com");
        tap(feedback, R.id.zb_header_right_btn);
        toast("意见提交成功");
        assertTrue(feedback.isFinishing());
        // The stored feedback in the login state carries user id 1004 with the question and
        // contact typed.
        assertTrue(Stub.state("login").contains("\"userId\":1004,\"question\":\"视频能否倍速播放\",\"contactInfo\":\"stu02@example.com\""));
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        SettingActivity settings = settings("stu02");
        // 2048 bytes are written to the cache dir and onResume is called by hand before the label
        // is read: 2048 / 1024 gives 2.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(settings.getCacheDir(), "page.cache"))) {
            out.write(new byte[2048]);
        }
        settings.onResume();
        assertEquals("2.00KB", text(settings, R.id.m_cache_size));
        tap(settings, R.id.m_clear_cache);
        // Clearing needs the dialog's confirmation; afterwards the label reads 0.00M and the file
        // is gone.
        tapText(Pages.dialog(), "确认");
        assertEquals("0.00M", text(settings, R.id.m_cache_size));
        assertFalse(new File(settings.getCacheDir(), "page.cache").exists());
    }

    @Test
    public void logOutShowsTheLoggedOutPersonalPage() {
        SettingActivity settings = settings("stu02");
        tap(settings, R.id.m_sigout);
        CenterActivity center = next(CenterActivity.class);
        // Logout finishes settings and starts CenterActivity showing the login button with the
        // logged-in display hidden.
        assertTrue(settings.isFinishing());
        assertFalse(loggedIn());
        assertTrue(center.findViewById(R.id.m_login_bt).isShown());
        assertEquals(View.GONE, center.findViewById(R.id.m_login_display).getVisibility());
    }

    @Test
    public void weChatIsBoundAndUnbound() {
        tap(settings("stu02"), R.id.m_third_party);
        // The started intent builds a controller for BindThirdAccount.
        ActivityController<BindThirdAccount> third = open(BindThirdAccount.class, started());
        // weChat is given the item id and code wx-code-2, and the intent it returns targets the
        // WeChat app package.
        assertEquals("com.tencent.mm", weChat(third, R.id.wechat_item, "wx-code-2").getComponent().getPackageName());
        toast("绑定成功");
        assertTrue(third.get().findViewById(R.id.wechat_avatar_iv).isShown());
        // The stub stores the bound account's openId, unionId, nickname and avatar against user
        // 1004.
        assertTrue(Stub.state("login").contains("\"openId\":\"wx-open-2\",\"unionId\":\"wx-union-2\",\"nickname\":\"微信新朋友\","
                + "\"avatar\":\"avatar2.png\",\"userId\":1004"));

        // Tapping the bound item again asks to unbind; confirming removes the binding record and
        // shows the status view again.
        tap(third.get(), R.id.wechat_item);
        tapText(Pages.dialog(), "确定");
        toast("解绑成功");
        assertTrue(third.get().findViewById(R.id.wechat_status).isShown());
        assertFalse(Stub.state("login").contains("\"nickname\":\"微信新朋友\",\"avatar\":\"avatar2.png\",\"userId\""));
    }
}
