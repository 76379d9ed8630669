/*
 * Opens an external app by intent, passing it the caller's params. If that app is missing, or its
 * version is below params' minVersionCode, a dialog offers to download it. Before the download
 * starts, a receiver for package-install broadcasts is registered; when it sees the app installed,
 * it calls openWxb again. The single instance is held weakly, so the receiver it owns lives only
 * as long as the instance. Each step appends a marker to a trace string, which is sent with
 * LogUtil.logToServer.
 */
package net.quatenex.zerobook.common.business.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.install.InstallManager;
import net.quatenex.zerobook.common.util.AppUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

public class WxbService {

    /**
     * A weak reference lets the instance be collected when no caller holds it; getInstance then
     * builds a new one.
     */
    private static WeakReference<WxbService> wxbServiceReference;


    /**
     * Only one receiver is kept at a time. wxbInstallListener unregisters the old one before it
     * registers a new one.
     */
    private BroadcastReceiver mReceiver; //安装成功后消息监听的广播接收者

    /**
     * Every call sends its trace to the server, whether or not a new instance was created.
     */
    public static WxbService getInstance() {
        String content = "WxbService.getInstance_1\n";
        WxbService instance = wxbServiceReference == null ? null : wxbServiceReference.get();
        if (instance == null) {
            content += "WxbService.getInstance_2\n";
            instance = new WxbService();
            wxbServiceReference = new WeakReference<>(
                    instance);
        }
        content += "WxbService.getInstance_3\n";
        LogUtil.logToServer(content);
        return instance;
    }

    public void openWxb(final Activity activity, final Map<String, String> params){
        String content = "WxbService.openWxb_1\n";

        try {
            content += "WxbService.openWxb_2\n";
            if (!AppUtil.isInstall(activity, "pelbezo.imeeting")) {
                content += "WxbService.openWxb_3\n";
                installWxb(activity, params, "您还没有安装学习工具客户端!", "安装");
                content += "WxbService.openWxb_4\n";
                return;
            }
            content += "WxbService.openWxb_5\n";
            // For example, with minVersionCode "120" and installed version 110, the update dialog
            // is shown. A non-numeric value makes parseInt throw, and the catch logs it.
            String minVersionCode = params.get("minVersionCode");
            content += "WxbService.openWxb_6\n";
            if(!ValidateUtil.isBlank(minVersionCode)){
                content += "WxbService.openWxb_7\n";
                if(AppUtil.getVersionCode("pelbezo.imeeting")<Integer.parseInt(minVersionCode)){
                    content += "WxbService.openWxb_8\n";
                    installWxb(activity, params, "学习工具客户端版本过低", "更新");
                    content += "WxbService.openWxb_9\n";
                    return;
                }
            }
            content += "WxbService.openWxb_10\n";
            // The params map is passed to the target app through AppUtil.start.
            AppUtil.start(activity, "android.intent.action.PELBEZO", "android.intent.category.PELBEZO.LOGIN", params);
            content += "WxbService.openWxb_11\n";
        } catch (Exception e) {
            content += "WxbService.openWxb_12"+e.getMessage();
            LogUtil.error(e,WxbService.class);
        }finally {
            // In finally, so the trace is sent on every path, including the early returns and the
            // exception.
            LogUtil.logToServer(content);
        }


    }


    /**
     * content is the dialog message and btn is the label of its OK button.
     */
    private void installWxb(final Activity activity, final Map<String, String> params, String content, String btn) {
        final ConfirmView dialog = new ConfirmView(activity);
        dialog.setTitleMsg("学习工具(无限宝)安装");
        dialog.setContentMsg(content);
        dialog.setOkBtnName(btn);
        dialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The OK button is disabled while loading, so repeated taps do not start more
                // downloads.
                dialog.setContentMsg("加载中...");
                dialog.getOkBtn().setClickable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String downloadUrl = params.get("wxbAndroidApkUrl");

                            // With a blank download URL nothing is downloaded or registered, and
                            // the dialog is just dismissed.
                            if (!ValidateUtil.isBlank(downloadUrl)) {
                                // The listener is registered before the download starts, so the
                                // install broadcast cannot arrive before the listener exists.
                                wxbInstallListener(activity,params);
                                InstallManager idu = new InstallManager(activity, downloadUrl, true);
                                idu.instalAsy();
                            }

                            dialog.dismiss();

                        } catch (Exception e) {
                            // On failure, ContextUtil.post is used to turn the dialog into a retry
                            // prompt and re-enable OK, so the user can try again.
                            ContextUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.setContentMsg("网络访问异常!");
                                    dialog.setOkBtnName("重试");
                                    dialog.getOkBtn().setClickable(true);
                                }
                            });
                        }
                    }
                }).start();
            }
        });
        dialog.show();
    }

    /**
     * 监听app安装完成消息，自动跳转到app
     *
     * @param activity
     * @param params
     */
    private synchronized void wxbInstallListener(final Activity activity, final Map<String, String> params){
        // Unregisters the previous receiver through the same application context it was registered
        // on, so repeated installs do not leave several receivers listening.
        if(mReceiver!=null){
            activity.getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Uri uriPath = intent.getData();// package:com.packname
                // The broadcast data is a package: URI, and its scheme-specific part is the
                // package name.
                String packname = uriPath.getSchemeSpecificPart();
                if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                    if (packname.equals("pelbezo.imeeting")) {
                        // After the target package is added, the receiver posts openWxb and
                        // unregisters itself, so the app is opened once per registration.
                        ContextUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                openWxb(activity, params);
                            }
                        });
                        context.unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: data URI, and the filter matches them only when this
        // scheme is declared.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Registered on the application context so it keeps receiving after the activity is gone.
        activity.getApplicationContext().registerReceiver(mReceiver, filter);
    }

    /**
     * If the instance is collected while still listening, its receiver is unregistered here.
     */
    @Override
    protected void finalize() {
        if (mReceiver != null) {
            ContextUtil.getContext().unregisterReceiver(mReceiver);
        }
    }
}
