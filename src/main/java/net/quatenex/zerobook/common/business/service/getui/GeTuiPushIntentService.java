/*
 * Handles intents that carry a push client id and/or a message payload, one intent at a time on
 * the IntentService worker thread. The id is stored through DataUtil. The payload JSON goes either
 * to an in-app "notify_url" listener, when the app is in the foreground, or to GeTuiService as a
 * system notification.
 */
package net.quatenex.zerobook.common.business.service.getui;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.NotifyUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 接收个推的事件：extra "clientId" 为本机推送号，保存供服务端配置使用；
 * extra "payload" 为一条消息(json：title、content、url)，应用在前台且有页面监听"notify_url"时交给该页面弹框，否则发系统通知。
 */
public class GeTuiPushIntentService extends IntentService {

    public GeTuiPushIntentService() {
        super("GeTuiPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra("clientId");
        // One intent may carry both extras; the client id is saved first and the payload is still
        // handled.
        if (!ValidateUtil.isBlank(clientId)) {
            DataUtil.setData("ge_tui_client_id", clientId);
        }
        String payload = intent.getStringExtra("payload");
        if (ValidateUtil.isBlank(payload)) {
            return;
        }
        try {
            final JSONObject noticeData = new JSONObject(payload);
            final NotifyUtil notifyUtil = NotifyUtil.getInstance();
            // Both conditions are needed for the in-app route: with the app in the background or
            // no page listening, the message becomes a system notification instead.
            if (!ContextUtil.getContext().isBackground() && notifyUtil.hasNotify("notify_url")) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("info", noticeData);
                notifyUtil.notify("notify_url", params);
            } else {
                GeTuiService.addNotification(this, noticeData);
            }
        } catch (Exception e) {
            // Malformed payload JSON ends up here, so that message is logged and dropped.
            LogUtil.error(e, GeTuiPushIntentService.class);
        }
    }
}
