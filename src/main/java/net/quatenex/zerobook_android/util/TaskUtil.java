/*
 * Fetches the app's server configuration and applies it at startup, and supplies a recently cached
 * copy of it to the version check. startAync guards with the shared static flags, then schedules
 * start(getServerConfig()) on a ThreadUtils task, while push and WeChat registration run at once
 * on the calling thread. getServerConfig adds device parameters to the config URL, tries the
 * request up to three times, and caches the raw JSON with its fetch time. getUpdateConfig reuses
 * that cache while it is under thirty minutes old and otherwise refetches.
 */
package net.quatenex.zerobook_android.util;

import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

import net.quatenex.zerobook.common.business.manager.VersionManager;
import net.quatenex.zerobook.common.business.service.WXPayService;
import net.quatenex.zerobook.common.business.service.getui.GeTuiService;
import net.quatenex.zerobook.common.util.AppUtil;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.ResourceCacheUtil;
import net.quatenex.zerobook.common.util.ThreadUtils;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.http.HttpUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskUtil {
    /**
     * 是否正在初始化
     */
    public static boolean loading;
    /**
     * Set only when start receives a non-null config; together with loading it gates startAync, so
     * a failed fetch lets a later call try again.
     */
    public static boolean hasInit;

    /**
     * 检查版本更新
     */
    public static void updateVersion() {
        // Scheduled rather than run inline because getUpdateConfig may make a network request.
        ThreadUtils.schedule(new Runnable() {
            @Override
            public void run() {
                VersionManager.checkVersionAndInstall(getUpdateConfig());
            }
        });
    }

    public static void startAync() {
        if (!loading && !hasInit) {
            // 防止别的地方调用两次此方法运行
            loading = true;
            ThreadUtils.schedule(new Runnable() {
                @Override
                public void run() {
                    start(getServerConfig());
                }
            });

            // Runs right away without waiting for the scheduled config fetch to finish.
            GeTuiService.startPush(ContextUtil.getContext());
            //初始化微信
            WXPayService.regToWX(ContextUtil.getContext());
        }
    }

    /**
     * 开始执行任务,此方法运行在后台线程
     */
    public static void start(JSONObject response) {
        // Cleared before anything else so that, when the fetch returned null, the guard in
        // startAync opens again.
        loading = false;
        if (response != null) {
            hasInit = true;
        }

        // 初始化参数
        ConfigUtil.initConfig(response);

        // A navigation failure is only logged, so resource cleanup and the white list still run.
        try {
            // 初始化导航
            NavUtil.initNav();
        } catch (Exception e) {
            LogUtil.error(e, TaskUtil.class);
        }

        // 删除过期资源
        ResourceCacheUtil.deleteOverTimeResource();

        // 没有拿到配置时不处理白名单
        if (response == null) {
            return;
        }
        JSONArray items = response.optJSONArray("whiteList");
        if (items == null) {
            // Without a whiteList array, the stored list is left as it was and scanSignCodeUrl is
            // not saved either.
            return;
        }
        Set<String> whileList = new HashSet<String>();
        for (int i = 0; i < items.length(); i++) {
            whileList.add(items.optString(i));
        }
        DataUtil.setData("white_list", whileList);

        // 扫码的地址
        DataUtil.setData("scanSignCodeUrl", response.optString("scanSignCodeUrl"));
    }

    /**
     * 获取服务器配置信息
     */
    public static JSONObject getServerConfig() {
        // Cookies are read once and reused for every retry.
        String cookies = CookieUtil.getAllCookies(ZerobookUtil.getDomain(), ContextUtil.getContext());
        String url = ContextUtil.getContext().getConfigUrl();

        // 设备号
        String deviceId = AppUtil.getDeviceId(null);
        // 推送号
        String clientId = DataUtil.getData("ge_tui_client_id");

        // Blank device or push ids are left off the URL; deviceType is always added.
        if (!ValidateUtil.isBlank(deviceId)) {
            url = UrlUtil.addParams(url, "deviceId" + "=" + deviceId);
        }

        // 推送号
        if (!ValidateUtil.isBlank(clientId)) {
            url = UrlUtil.addParams(url, "clientId" + "=" + clientId);
        }

        // 设备类别
        url = UrlUtil.addParams(url, "deviceType" + "=" + "ANDROID");

        // Up to three attempts, made back to back with no delay; a JSON parse failure also counts
        // as a failed attempt, and after the third failure null is returned.
        int retryCount = 0;
        while (true) {
            try {
                String appIdentification = ContextUtil.getContext().getAppIdentification();
                String json = HttpUtil.getString(url, cookies, appIdentification);

                // 缓存服务配置文件
                DataUtil.setData("server_config", json);
                // This timestamp is what getUpdateConfig uses to decide whether the cache is still
                // fresh.
                DataUtil.setData("get_server_config_time", System.currentTimeMillis());

                return JsonUtil.parseJson(json);
            } catch (Exception e) {
                // Host-resolution failures, as when there is no network, are retried without being
                // logged.
                if (!(e instanceof UnknownHostException)) {
                    LogUtil.error(e, TaskUtil.class);
                }
                // 尝试3次
                retryCount++;
                if (retryCount >= 3) {
                    return null;
                }
            }
        }
    }

    public static JSONObject getUpdateConfig() {
        // 上次拉取服务配置文件时间
        long lastTime = DataUtil.getLong("get_server_config_time");

        // 半小时拉取一次
        if (System.currentTimeMillis() - lastTime < (3600 * 1000 / 2)) {
            try {
                return JsonUtil.parseJson(DataUtil.getString("server_config"));
            } catch (JSONException e) {
                e.printStackTrace();
                // A cached string that no longer parses falls back to a fresh fetch.
                return getServerConfig();
            }
        }

        return getServerConfig();
    }
}
