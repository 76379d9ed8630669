/*
 * Starts the embedded player with the intent action "android.intent.action.PELBEZO_ZEROBOOK" and
 * no extra flags. It first compares the player's local version code with wxbAndroidVersion. If the
 * player is older, an upgrade dialog opens and ("fail", "need_update") is reported in place of a
 * launch. Otherwise ("success", "run_wxb_plugin") is reported.
 */
package net.quatenex.zerobook_android.util.pelbezo.runner;

import android.app.Activity;
import android.view.View;

import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook.common.component.install.InstallManager;
import net.quatenex.zerobook.common.util.AppUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.util.pelbezo.ToastUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;

import org.json.JSONObject;

import pelbezo.common.VPUtils;

public class PelbezoPluginRunner implements PelbezoRunner {
    private Activity activity;
    private PelbezoCallBack callBack;

    @Override
    public void start(final Activity activity, final JSONObject params, final String action, PelbezoCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // params and its operateJson must be non-null, since both are dereferenced without checks.
        final JSONObject operateJson = params.optJSONObject("operateJson");
        JSONObject paramJson = params.optJSONObject("paramJson");

        // 根据返回的版本判断播放器是否需要更新，并弹出更新提示
        if (update(activity, operateJson)) {
            callBack.run("fail", "need_update");
            return;
        }

        AppUtil.start(activity, "android.intent.action.PELBEZO_ZEROBOOK", action, paramJson, null);
        callBack.run("success", "run_wxb_plugin");
    }

    // 检测版本是否满足要求
    private boolean update(final Activity activity, final JSONObject operateJson) {
        // optLong gives 0 when the key is absent, so a missing online version never asks for an
        // upgrade.
        Long onlineVersion = operateJson.optLong("wxbAndroidVersion");
        Long wxbVersion;
        try {
            wxbVersion = Long.parseLong(VPUtils.getAppVersionCode(activity));
        } catch (Exception e) {
            // If the local version can't be read or parsed, it is treated as equal to the online
            // one, so no prompt is shown.
            wxbVersion = onlineVersion;
        }
        // Example: online 120 and local 115 shows the dialog and returns true; online 115 and
        // local 120 returns false and the launch goes on.
        if (onlineVersion > wxbVersion) {
            String title = "升级提醒";
            String content = "当前版本过低，升级之后才能播放!";
            String submit = "升级";
            String cancel = "取消";
            ToastUtil.confirm(activity, title, content, submit, cancel, new ToastUtil.ToastOnClickListener() {
                @Override
                public void onClick(String flag, View view, BoxView box) {
                    box.dismiss();
                    if ("cancel".equals(flag)) {
                        return;
                    }
                    // Upgrade downloads come from netstudyApkUrl; a blank value shows an error
                    // toast and nothing is downloaded.
                    String updateUrl = operateJson.optString("netstudyApkUrl");
                    if (ValidateUtil.isBlank(updateUrl)) {
                        ToastUtil.error(activity, "升级地址不存在，请联系客服！");
                        return;
                    }
                    InstallManager manager = new InstallManager(activity, updateUrl, true);
                    manager.instalAsy();
                }
            });
            return true;
        }
        return false;
    }
}
