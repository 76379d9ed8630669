/*
 * Listens for push messages posted under the "notify_url" key and turns each one into a confirm
 * dialog that can open a notice page. registeNotify hooks a listener into NotifyUtil. That
 * listener moves onto the UI thread through a view and passes the message's "info" JSON to
 * alertNotification. Choosing "查看" in that dialog calls showNotify, which starts the notice detail
 * page. A static isAlert flag shared by all calls keeps at most one dialog open: it is set when a
 * dialog shows and cleared only by the dialog's two buttons.
 */
package net.quatenex.zerobook_android.util;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.NotifyUtil;

import org.json.JSONObject;

/**
 * 个推工具类
 */
public class GeTuiUtil {

    /**
     * True while a dialog from alertNotification is on screen; notifications that arrive meanwhile
     * are dropped, not queued.
     */
    private static boolean isAlert = false;

    /**
     *注册个推推送
     */
    public static void registeNotify(Activity activity, View view){
        // The earlier listener under this key is removed and isAlert is reset, so re-registering
        // from a new activity is not blocked by a dialog flag left over from the previous one.
        NotifyUtil.getInstance().remove("notify_url");
        isAlert = false;
        // Weak references stop the listener from keeping the activity and view alive; once either
        // is cleared, messages are ignored.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(activity);
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        NotifyUtil.getInstance().register("notify_url", new NotifyUtil.NotifyListen(){

            @Override
            public void run(Map<String, Object> params) {
                if(null == params){
                    return ;
                }
                View postView = viewRef.get();
                if(null == postView){
                    return ;
                }
                // View.post runs the dialog work on the UI thread. The message's "info" entry must
                // be a JSONObject for the cast inside to succeed.
                postView.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject dataJson = (JSONObject)params.get("info");
                        if(null == dataJson){
                            return ;
                        }
                        Activity current = activityRef.get();
                        // A finishing or collected activity cannot host the dialog, so the message
                        // is skipped.
                        if(null == current || current.isFinishing()){
                            return ;
                        }
                        GeTuiUtil.alertNotification(current, dataJson);
                    }
                });
            }
        });
    }

    /**
     * 消息展示工具方法
     */
    public static void  alertNotification(final Activity activity, final JSONObject dataJson){
        if(!isAlert) {
            isAlert = true;
            final ConfirmView confirm = new ConfirmView(activity);
            confirm.setTitleMsg(dataJson.optString("title"));
            confirm.setContentMsg(dataJson.optString("content"));
            confirm.setOkBtnName("查看");
            confirm.setCancelBtnName("关闭");
            confirm.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    // -1 keeps the current activity open after the notice page starts.
                    GeTuiUtil.showNotify(activity, dataJson.optString("url"), -1);
                    isAlert = false;
                }
            });
            confirm.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm.dismiss();
                    isAlert = false;
                }
            });
            confirm.show();
        }
    }

    /**
     * 消息跳转工具方法
     */
    public static void showNotify(final Activity activity, final String url, int finishCosen){
        PageUtil.startNoticeDetail(activity, url);
        // Only a positive value closes the calling activity; zero or a negative value leaves it
        // running.
        if(finishCosen > 0){
            activity.finish();
        }
    }

}
