package net.quatenex.zerobook.common.business.service;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import net.quatenex.zerobook.common.util.ThreadUtils;

import org.json.JSONObject;

public class WXPayService {


    public static final String   APP_ID             = "YOUR_WECHAT_APP_ID";

    private static IWXAPI api;
    public static boolean payCallback = false;

    /**
     * Builds requests to the WeChat open SDK through the static api field, which every method
     * replaces with a newly created instance. regToWX registers APP_ID. isWXAppInstalled reports
     * whether the client is present. pay runs on a task scheduled by ThreadUtils, copies the
     * server-signed order fields from the JSON into a PayReq, and sends it.
     */
    public static void regToWX(Context context){
        // The API is created here without an app id, and the id is supplied by registerApp on the
        // next line.
        api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(APP_ID);
    }

    public static boolean isWXAppInstalled(Context context){
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        return api.isWXAppInstalled();
    }
    /**
     * optString returns an empty string for a missing key, so an absent field is sent empty
     * instead of throwing. The keys must be the lowercase names read here.
     */
    public static void pay(final Context context, final JSONObject json) {
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                // A new API object is created for each payment and replaces the shared one.
                api = WXAPIFactory.createWXAPI(context, APP_ID);
                PayReq req = new PayReq();
                req.appId = APP_ID;
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.packageValue = json.optString("package");
                req.sign = json.optString("sign");
                api.sendReq(req);
            }
        });
    }



}
