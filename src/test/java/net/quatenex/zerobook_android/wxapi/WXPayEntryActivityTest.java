/*
 * Feeds WXPayEntryActivity a pay result the way WeChat delivers it. answer() packs a PayResp into
 * a bundle, sends it with the SDK's MMessageActV2, takes the intent Robolectric recorded and
 * builds the activity from it. The effects are checked through a NotifyUtil listener on PAY_WECHAT
 * and through the static WXPayService.payCallback flag. A cancelled payment must also reach the
 * order page, which reads and clears that flag.
 */
package net.quatenex.zerobook_android.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import net.quatenex.zerobook.common.business.service.WXPayService;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.js.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.HashMap;
import java.util.Map;

import testsupport.Pages;
import testsupport.Stub;

/** WeChat calls the app back with the payment's result, as its SDK sends it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WXPayEntryActivityTest {

    @Before
    public void start() {
        Stub.fresh();
        Pages.config();
        // The flag is static, so it is cleared before each test to keep one test's result out of
        // the next.
        WXPayService.payCallback = false;
    }

    /** WeChat's answer: the SDK's own message to this app's pay screen. */
    private static WXPayEntryActivity answer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // toBundle writes the response's fields, errCode among them, under the SDK's own keys.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // WeChat's SDK delivers pay results to the wxapi.WXPayEntryActivity class inside the
        // target package, the class built below.
        args.targetClassName = args.targetPkgName + ".wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send starts an activity; under Robolectric that only records the intent, which is taken
        // here from the application.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void thePaymentResultReachesThePageThatAsked() {
        Map<String, Object> heard = new HashMap<>();
        // The listener copies each notified map into heard, so its status can be read afterwards.
        NotifyUtil.getInstance().register("PAY_WECHAT", heard::putAll);
        // A user cancel must report status cancel and set payCallback for the order page.
        WXPayEntryActivity entry = answer(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("cancel", heard.get("status"));
        assertTrue(WXPayService.payCallback);
        assertTrue(entry.isFinishing());

        // The order page, back on top, asks its page to check the order, and closes.
        WebActivity order = Pages.open("/order/orderPay.htm?order.id=9");
        // Opening the order page consumes the flag.
        assertFalse(WXPayService.payCallback);
        assertEquals("javascript:rechargeAppleAmount.checkResult();", shadowOf(order.getWebView()).getLastLoadedUrl());
        assertTrue(order.isFinishing());
    }

    @Test
    public void aPaidResultIsSuccess() {
        Map<String, Object> heard = new HashMap<>();
        NotifyUtil.getInstance().register("PAY_WECHAT", heard::putAll);
        // ERR_OK must report success.
        answer(BaseResp.ErrCode.ERR_OK);
        assertEquals("success", heard.get("status"));
    }
}
