/*
 * Launches the external player app with the intent action "android.intent.action.PELBEZO". If the
 * app is missing, or is older than wxbMinVersion, it instead offers to install or upgrade it and
 * calls start again once the package-added broadcast arrives. Results reach PelbezoCallBack as a
 * (status, reason) pair. The static mReceiver is shared by all instances, so only one install
 * listener is registered at a time. The step markers gathered in appLog are uploaded on the launch
 * path.
 */
package net.quatenex.zerobook_android.util.pelbezo.runner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook.common.component.install.InstallManager;
import net.quatenex.zerobook.common.util.AppUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.util.pelbezo.ToastUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

public class PelbezoAppRunner implements PelbezoRunner {
    // 主要是为了获取安装应用的结果
    private static BroadcastReceiver mReceiver = null;
    /**
     * Kept from the latest start call so that error() can show its toast on that activity.
     */
    private Activity activity;
    private PelbezoCallBack callBack;

    @Override
    public void start(final Activity activity, final JSONObject params,
                      final String action, final PelbezoCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // Empty input is reported through the callback as ("fail", "error") along with a toast.
        if (params == null) {
            error("启动不能参数为空！");
            return;
        }

        String appLog = "PelbezoAppRunner.info【" + params.toString() + "】\n";
        final JSONObject operateJson = params.optJSONObject("operateJson");
        final JSONObject paramJson = params.optJSONObject("paramJson");

        if (operateJson == null || paramJson == null) {
            error("启动不能参数为空！");
            return;
        }

        boolean vpInstall = PelbezoUtil.hasInstall(activity);
        appLog += "PelbezoAppRunner.start_1\n";

        boolean canRun = true;
        // isNull is true both for a missing key and for JSON null, so without a minimum version
        // canRun stays true and only installation is checked.
        if (!operateJson.isNull("wxbMinVersion")) {
            canRun = PelbezoUtil.canWrf(operateJson.optString("wxbMinVersion"));
        }

        appLog += "PelbezoAppRunner.start_1.1\n";
        if (vpInstall && canRun) {
            List<Integer> flags = new ArrayList<>();
            // One list entry holds both flags ORed together, so the player starts in a fresh task
            // with earlier activities of that task cleared.
            flags.add(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            AppUtil.start(activity, "android.intent.action.PELBEZO", action, paramJson, flags);
            appLog += "PelbezoAppRunner.start_7\n";
            // Success is reported once the intent is sent, not when playback ends.
            callBack.run("success", "run_wxb_app");
            LogUtil.logToServer(appLog+"PelbezoAppRunner.start_8\n");
        } else {
            appLog += "PelbezoAppRunner.start_2\n";

            final String apkUrl = operateJson.optString("wxbAndroidApkUrl");
            if (ValidateUtil.isBlank(apkUrl)) {
                appLog += "PelbezoAppRunner.start_3\n";
                error("播放器下载地址为空，导致下载失败，请联系客服！");
                return;
            }
            appLog += "PelbezoAppRunner.start_4\n";
            // After the install broadcast, start runs again on the main thread with the same
            // arguments. Installation and version are checked anew, so an app that is still too
            // old brings the prompt back.
            install(activity, apkUrl, vpInstall, new Runnable() {
                @Override
                public void run() {
                    // 安装完成后在主线程重新启动
                    ContextUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            start(activity, params, action, callBack);
                        }
                    });
                }
            });
            appLog += "PelbezoAppRunner.start_6\n";
        }

    }

    /**
     * vpInstall true means the app is present but too old, so the dialog uses upgrade wording;
     * false uses install wording. Choosing cancel only closes the dialog and does not call the
     * callback. The broadcast listener is registered before the download starts, so the
     * package-added event can't come in before it is listening.
     */
    public void install(final Activity activity, final String apkUrl, boolean vpInstall,
                        final Runnable success) {
        String title = "学习工具(无限宝)安装";
        String content;
        String submit;
        if (vpInstall) {
            content = "播放器版本过低，需要升级后重新点击播放!";
            submit = "升级";
        } else {
            content = "您还没有安装学习工具客户端!";
            submit = "安装";
        }

        ToastUtil.confirm(activity, title, content, submit, "取消", new ToastUtil.ToastOnClickListener() {
            @Override
            public void onClick(String flag, View view, BoxView box) {
                box.dismiss();
                if ("cancel".equals(flag)) {
                    return;
                }
                if (!ValidateUtil.isBlank(apkUrl)) {
                    wxbInstallListener(activity, success);
                    InstallManager manager = new InstallManager(activity, apkUrl, true);
                    manager.instalAsy();
                }
            }
        });
    }

    // 注册广播接收器，安装apk后进行继续播放流程
    private synchronized void wxbInstallListener(final Activity activity, final Runnable succes) {
        // Drops any receiver left by an earlier prompt, so repeated prompts never stack listeners.
        if (mReceiver != null) {
            ContextUtil.getContext().unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // For a package: URI, the scheme-specific part is the package name. Only the
                // player's "pelbezo.imeeting" package counts.
                String packagename = intent.getData().getSchemeSpecificPart();
                if (!Intent.ACTION_PACKAGE_ADDED.equals(action)
                        || !"pelbezo.imeeting".equals(packagename)) {
                    return;
                }
                if (succes != null) {
                    succes.run();
                }
                // The receiver unregisters itself after the first match, so success runs at most
                // once per registration, and clearing mReceiver stops the next call from
                // unregistering it twice.
                context.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addDataScheme("package");
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Registered on the application context so that it keeps listening while the install
        // screen covers the activity.
        activity.getApplicationContext().registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Reports ("fail", "error") to the callback before showing the toast.
     */
    private void error(String msg) {
        callBack.run("fail", "error");
        ToastUtil.error(activity, msg);
    }

}
