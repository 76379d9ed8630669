package net.quatenex.zerobook_android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook_android.application.ZerobookApplication;

/**
 * WeChat calls back here (the SDK's <package>.wxapi.WXEntryActivity) with the answer to a request. The auth code of
 * a WeChat sign-in is handed on under DataUtil "access_token", which the screen that asked for it reads on resume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZerobookApplication.getWxApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ZerobookApplication.getWxApi().handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            DataUtil.setData("access_token", ((SendAuth.Resp) resp).code);
        }
    }
}
