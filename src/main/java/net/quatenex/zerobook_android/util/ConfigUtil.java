/*
 * Copies a server config JSON object into stored values through DataUtil and does nothing for a
 * null object. Upload, file, default-page, log and apk settings are written only when their key is
 * present and not JSON null. The default page and log path are resolved against
 * ZerobookUtil.getDomain(). The cache, debug and two wxbAndroid keys are written on every call. A
 * true refreshAgain clears TaskUtil.hasInit so ActivityUtil.onResume starts the tasks again.
 */
package net.quatenex.zerobook_android.util;

import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.UrlUtil;

import org.json.JSONObject;

public class ConfigUtil {

    public static void initConfig(JSONObject obj) {
        if (obj == null) {
            return;
        }

        // isNull is true both for a missing key and for JSON null, so in either case the
        // previously stored value is kept.
        if (!obj.isNull("trainUploadFileDomain")) {
            DataUtil.setData("user_data_upload_file_url", obj.optString("trainUploadFileDomain").trim());
        }

        if (!obj.isNull("trainFileDomain")) {
            DataUtil.setData("user_data_file_url", UrlUtil.getDomain(obj.optString("trainFileDomain")).trim());
        }

        if (!obj.isNull("defaultPage")) {
            DataUtil.setData("user_data_default_page", UrlUtil.createUrl(ZerobookUtil.getDomain(), obj.optString("defaultPage")).trim());
        }

        if (!obj.isNull("canLog")) {
            DataUtil.setData("log_switch", obj.optString("canLog"));
        }

        if (!obj.isNull("logUrl")) {
            DataUtil.setData("log_url", UrlUtil.createUrl(ZerobookUtil.getDomain(), obj.optString("logUrl")));
        }

        // optString yields "" for a missing key, so these keys are overwritten with an empty
        // string rather than kept.
        DataUtil.setData("user_data_cache", obj.optString("cache"));

        DataUtil.setData("user_data_debug", obj.optString("debug"));

        // optBoolean returns a primitive, false when the key is missing, so the boxed value is
        // never null.
        Boolean refreshAgain = obj.optBoolean("refreshAgain");
        if (refreshAgain != null && refreshAgain) {
            TaskUtil.hasInit = false;
        }

        if (!obj.isNull("android")) {
            // Only the "name" field of the "android" object is stored, as the apk URL.
            DataUtil.setData("zerobookApkUrl", obj.optJSONObject("android").optString("name"));
        }

        DataUtil.setData("wxbAndroidMode", obj.optString("wxbAndroidMode"));
        DataUtil.setData("wxbAndroidVersion", obj.optString("wxbAndroidVersion"));
    }
}
