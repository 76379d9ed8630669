package net.quatenex.zerobook_android.business.ui.activity.longin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.business.ui.activity.CenterActivity;
import net.quatenex.zerobook_android.business.ui.activity.personal.setting.SettingActivity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Pages;
import testsupport.Stub;

/** What the sign-in tests do as a user: open screens, type, tap, read toasts, and what WeChat answers. */
public final class Account {

    private static Intent tabs;

    private Account() {
    }

    /** Seed data, no one signed in, no account values kept from an earlier test; the app started from the launcher. */
    public static void fresh() {
        Stub.fresh();
        tabs = Pages.launch();
    }

    /** The tab screen as the splash opened it in fresh(). */
    public static ActivityController<CenterActivity> tabs() {
        return open(CenterActivity.class, tabs);
    }

    public static CenterActivity tabScreen() {
        return tabs().get();
    }

    public static void showTab(CenterActivity center, int index) {
        ((ViewGroup) center.findViewById(R.id.buttonLayout)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in as name, 我的 loaded (it keeps the phone and password for the settings), then 设置 opened from it. */
    public static SettingActivity settings(String name) {
        Pages.login(name);
        CenterActivity center = tabScreen();
        showTab(center, 3);
        Stub.await("我的 loaded", () -> AppTempData.getInstance().getLoginPassword() != null);
        tap(center, R.id.m_setting);
        return next(SettingActivity.class);
    }

    /** Signs out as 设置 does: the server ends the session, the app drops the domain's cookies. */
    public static void logout() {
        HttpUtil.getInstance().getApiService().exitApp("").blockingFirst();
        CookieUtil.removeAllCookies(ZerobookUtil.getDomain(), RuntimeEnvironment.getApplication());
    }

    public static boolean loggedIn() {
        return LoginUtil.isLogin();
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent of the screen the app started last. */
    public static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits for the app to start the screen, then opens it as the app started it. */
    public static <T extends Activity> T next(Class<T> expected) {
        Application app = RuntimeEnvironment.getApplication();
        Stub.await(expected.getSimpleName() + " started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = started();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent).get();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the shown view whose text is text (header buttons have no ids). */
    public static void tapText(View root, String text) {
        View view = Pages.withText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        Pages.tap(view);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the phone, taps 获取验证码 and returns the code the server sent to it (printed on its console). */
    public static String smsCode(Activity screen, String phone) {
        type(screen, R.id.m_phone, phone);
        tap(screen, R.id.m_get_sms_code);
        Stub.await("an SMS code for " + phone, () -> !"null".equals(Stub.memory("sms:" + phone)));
        return Stub.memory("sms:" + phone);
    }

    /** With WeChat on the device, taps its button: WeChat opens over the screen, answers code, the screen is back. */
    public static Intent weChat(ActivityController<?> screen, int button, String code) {
        installWeChat();
        tap(screen.get(), button);
        Intent wechat = started();
        screen.pause().stop();
        weChatAnswers(code);
        screen.restart().resume();
        return wechat;
    }

    /** WeChat is on the device. */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers a sign-in the user agreed to: the auth code, sent to the app's WXEntryActivity as WeChat does. */
    private static void weChatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "zerobook_login_by_wechat_sdk";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        next(WXEntryActivity.class);
    }
}
