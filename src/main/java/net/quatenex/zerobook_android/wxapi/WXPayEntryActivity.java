package net.quatenex.zerobook_android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.business.service.WXPayService;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook_android.constant.ZerobookConstant;

/**
 * WeChat calls this screen back with the result of a payment (WXPayService.pay). It marks that a
 * result came (WXPayService.payCallback, read by ActivityUtil when the order page resumes), hands
 * the result to the page that asked (NotifyUtil "PAY_WECHAT": status success, cancel or fail, and
 * msg), and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayService.APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPayService.payCallback = true;
            Map<String, Object> result = new HashMap<>();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result.put("status", "success");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result.put("status", "cancel");
            } else {
                result.put("status", "fail");
            }
            result.put("msg", resp.errStr == null ? "" : resp.errStr);
            NotifyUtil.getInstance().notify(ZerobookConstant.PAY_WECHAT, result);
        }
        finish();
    }
}
