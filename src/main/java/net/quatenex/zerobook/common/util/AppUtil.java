/*
 * Static helpers for the device's ANDROID_ID, checks on installed packages and launching other
 * apps by intent. Both start overloads build the intent through createIntent, which adds the
 * category only when it is not blank. They then copy params in as string extras before starting
 * the intent from the given activity.
 */
package net.quatenex.zerobook.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用相关工具
 */
public class AppUtil {

    /**
     * 设备号(ANDROID_ID)；context为null时用应用的context
     */
    public static String getDeviceId(Context context) {
        if (context == null) {
            // Falls back to ContextUtil's context, so callers without a context can still read the
            // id.
            context = ContextUtil.getContext();
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean isInstall(Context context, String packageName) {
        try {
            // Flags 0 asks only for basic package info. A missing package throws
            // NameNotFoundException, which means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 已安装应用的versionCode，未安装时为0
     */
    public static int getVersionCode(String packageName) {
        try {
            // Uses ContextUtil's context, so no caller context is needed; 0 also stands for not
            // installed.
            PackageInfo info = ContextUtil.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 按action和category启动其他应用，params的每一项作为字符串extra传入
     */
    public static void start(Activity activity, String action, String category, JSONObject params, List<Integer> flags) {
        Intent intent = createIntent(action, category);
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each JSON value into its string form, so the number 3 becomes
                // "3".
                intent.putExtra(key, params.optString(key));
            }
        }
        if (flags != null) {
            for (Integer flag : flags) {
                // Each flag is OR-ed into the intent's flags, so a duplicate has no extra effect.
                intent.addFlags(flag);
            }
        }
        // startActivity throws ActivityNotFoundException when no app handles the intent; that is
        // left to the caller.
        activity.startActivity(intent);
    }

    /**
     * 按action和category启动其他应用，params的每一项作为字符串extra传入
     */
    public static void start(Activity activity, String action, String category, Map<String, String> params) {
        Intent intent = createIntent(action, category);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        activity.startActivity(intent);
    }

    private static Intent createIntent(String action, String category) {
        Intent intent = new Intent(action);
        if (!ValidateUtil.isBlank(category)) {
            intent.addCategory(category);
        }
        return intent;
    }
}
