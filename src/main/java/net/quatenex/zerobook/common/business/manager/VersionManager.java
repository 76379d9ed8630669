/*
 * Reads the installed app's version from the package manager and compares it with the "android"
 * entry of a server config. When the config names a higher versionCode and a download location, a
 * ConfirmView is shown on the current activity, and confirming hands the resolved apk URL to
 * InstallManager. Both version getters share getPackageInfo, so a lookup failure gives null for
 * the name and 0 for the code.
 */
package net.quatenex.zerobook.common.business.manager;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import org.json.JSONObject;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.install.InstallManager;
import net.quatenex.zerobook.common.util.Constant;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

/**
 * 应用版本：本地版本号，以及按服务器配置检查更新
 */
public class VersionManager {

    /**
     * 本地版本名(versionName)，取不到时为null
     */
    public static String getLocalVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    /**
     * 本地内部版本号(versionCode)，取不到时为0
     */
    public static int getLocalInnerVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Any failure while resolving the package info is turned into null, which the two public
     * getters map to null and 0.
     */
    private static PackageInfo getPackageInfo() {
        try {
            ContextUtil context = ContextUtil.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按服务器配置的"android"项检查更新：其versionCode大于本地版本号时，在当前页面提示更新，
     * 确认后下载"name"给出的安装包并安装。"content"为提示文字(可无)。配置为空时不做处理。
     */
    public static void checkVersionAndInstall(JSONObject config) {
        if (config == null) {
            return;
        }
        final JSONObject android = config.optJSONObject("android");
        if (android == null) {
            return;
        }
        // A relative name is a file of the upload file domain, as the config's other file paths.
        String name = android.optString("name");
        // A blank name stays blank and stops the check below, and a name starting with "http" is
        // used as is. Any other name, such as "app.apk", becomes the stored upload file domain
        // followed by "/app.apk".
        final String apkUrl = ValidateUtil.isBlank(name) || name.startsWith("http") ? name
                : DataUtil.getData(Constant.USER_DATA_UPLOAD_FILE_DOMAIN) + "/" + name;
        // optInt gives 0 when "versionCode" is missing, so a missing code never passes the
        // comparison. If the local code cannot be read it counts as 0, so any positive online code
        // triggers the prompt.
        int onlineVersion = android.optInt("versionCode");
        if (ValidateUtil.isBlank(apkUrl) || onlineVersion <= getLocalInnerVersion()) {
            return;
        }
        // The dialog is built inside ContextUtil.post rather than on the caller's thread, the same
        // way InstallManager posts its UI work.
        ContextUtil.post(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ContextUtil.getContext().getCurrentActivity();
                // With no live activity the prompt is dropped, not queued, so it appears only on a
                // later call to this method.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                try {
                    final ConfirmView confirmView = new ConfirmView(activity);
                    confirmView.setTitleMsg("版本更新");
                    String content = android.optString("content");
                    confirmView.setContentMsg(ValidateUtil.isBlank(content) ? "发现新版本，是否立即更新？" : content);
                    confirmView.setOkBtnName("更新");
                    confirmView.setCancelBtnName("以后再说");
                    // Setting this listener replaces ConfirmView's default dismiss, so the dialog
                    // is closed here before the download starts; the cancel button keeps the
                    // default dismiss.
                    confirmView.setOkBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmView.dismiss();
                            new InstallManager(activity, apkUrl, true).instalAsy();
                        }
                    });
                    confirmView.show();
                } catch (Exception e) {
                    LogUtil.error(e, VersionManager.class);
                }
            }
        });
    }
}
