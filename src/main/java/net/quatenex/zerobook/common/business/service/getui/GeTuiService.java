/*
 * Starts the GeTui push SDK and turns push data into system notifications. addNotification builds
 * an intent for the app's notify activity, carrying the message url (or a default url) and a
 * notification id. It posts the notification under that id. createNotifyId makes each id from the
 * current wall-clock time plus a shared counter; it is synchronized so concurrent callers read and
 * advance the counter one at a time.
 */
package net.quatenex.zerobook.common.business.service.getui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.igexin.sdk.PushManager;

import java.util.Date;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android_lib.R;

import org.json.JSONObject;

/**
 * 个推服务
 */
public class GeTuiService {

    /**
     * <p>Description:启动推送信息
     *
     */
    public static void startPush(Context context) {
        // The SDK is initialised with the push service class first, and then receives the intent
        // service that will get the push callbacks.
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context, GeTuiPushIntentService.class);
    }

    /**
     * 显示推送通知
     *
     * @param noticeData json格式通知数据
     *                   title:标题
     *                   content:内容
     *                   url: 通知链接
     */
    public static void addNotification(Context context, JSONObject noticeData) {
        int notifyId = createNotifyId();
        Intent notificationIntent = new Intent(context, ContextUtil.getContext().getNotifyActivity());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String url = noticeData.optString("url");
        // A missing or blank "url" falls back to the configured default, so the notify activity
        // always gets a url extra.
        if(ValidateUtil.isBlank(url)) {
            notificationIntent.putExtra("url", ContextUtil.getContext().getDefaultNotifyUrl());
        } else {
            notificationIntent.putExtra("url", url);
        }
        // The same id goes to the activity as an extra, to the pending intent as its request code,
        // and to NotificationManager.notify.
        notificationIntent.putExtra("id", notifyId);
        //构建消息通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        //弹出信息，震动等配置
        builder.setDefaults(-1);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.push));
        builder.setSmallIcon(R.drawable.push_small, 1);
        builder.setContentTitle(noticeData.optString("title"));
        builder.setContentText(noticeData.optString("content"));
        builder.setTicker(noticeData.optString("content"));
        //点击通知时跳转到的Activity
        PendingIntent  contentIntent = PendingIntent.getActivity(context, notifyId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Because the request code is notifyId, each notification keeps its own extras.
        // FLAG_UPDATE_CURRENT only swaps extras when an id repeats.
        builder.setContentIntent(contentIntent);
        //发出一条通知
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        manager.notify(notifyId, notification);
    }

    /**
     * Sequence counter shared by all calls. It runs 0 to 99 and then wraps to 0.
     */
    private static int count = 0;

    /**
     * Each id is hhmmssNN in local time, parsed as a decimal int. For example, 09:05:07 with
     * counter 3 formats as "09050703", which gives 9050703. The largest value is 23595999, which
     * fits in an int. The same second and counter value give the same id again.
     */
    @SuppressLint("DefaultLocale")
    private static synchronized int createNotifyId() {
        Date date = new Date();
        int seq = count;
        count = (count + 1) % 100;
        return Integer.parseInt(String.format("%02d%02d%02d%02d", date.getHours(), date.getMinutes(), date.getSeconds(), seq));
    }

}
