/*
 * Starts a session in the external Pelbezo app. enterCourse packs a course id and sequence,
 * together with the calling activity, into a two-part JSON request and passes it to start. start
 * checks that request and lets a handler chosen by the "operate" value process it. From the
 * handler's result it then picks a runner and an intent category, and passes the caller's callback
 * on to that runner. hasInstall and canWrf check whether the external package is present and new
 * enough; start does not call them itself.
 */
package net.quatenex.zerobook_android.util.pelbezo;

import android.app.Activity;
import android.content.Context;

import net.quatenex.zerobook.common.util.AppUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.util.pelbezo.handler.PelbezoCourseHandler;
import net.quatenex.zerobook_android.util.pelbezo.handler.PelbezoHandler;
import net.quatenex.zerobook_android.util.pelbezo.handler.PelbezoHandlerCallBack;
import net.quatenex.zerobook_android.util.pelbezo.handler.PelbezoVodHandler;
import net.quatenex.zerobook_android.util.pelbezo.runner.PelbezoAppRunner;
import net.quatenex.zerobook_android.util.pelbezo.runner.PelbezoPluginRunner;
import net.quatenex.zerobook_android.util.pelbezo.runner.PelbezoRunner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维智工具类
 */

public class PelbezoUtil {

  public static void enterCourse(Context activity, long courseId, long seq) {
    try {
      JSONObject params = new JSONObject();
      JSONObject operateJson = new JSONObject();
      JSONObject paramJson = new JSONObject();
      operateJson.put("operate", "course");
      operateJson.put("activity", activity);
      paramJson.put("courseId", courseId);
      paramJson.put("seq", seq);
      params.put("operateJson", operateJson);
      params.put("paramJson", paramJson);
      // Results are dropped, because the empty callback ignores every status.
      start(params, new PelbezoCallBack() {
        @Override
        public void run(String status, String msg) {

        }
      });
    } catch (JSONException e) {
      LogUtil.error(e.getMessage());
    }
  }

  /**
   * A malformed request comes back as ("fail", "error_params"), but a null request returns without
   * calling back at all.
   */
  public static void start(JSONObject params, final PelbezoCallBack callBack) {
    if (params == null) {
      return;
    }
    JSONObject operateJson = params.optJSONObject("operateJson");
    JSONObject paramJson = params.optJSONObject("paramJson");
    if (operateJson == null) {
      callBack.run("fail", "error_params");
      return;
    }
    // The activity travels as an object inside the JSON, so it must be an Activity instance; the
    // runner later starts from it.
    final Activity activity = (Activity) operateJson.opt("activity");
    if (activity == null) {
      callBack.run("fail", "error_params");
      return;
    }
    if (paramJson == null) {
      ToastUtil.error(activity, "启动参数为空！");
      callBack.run("fail", "error_params");
      return;
    }
    String operate = operateJson.optString("operate");
    // Any operate other than "vod", including a missing one, uses the course handler.
    PelbezoHandler handler = new PelbezoCourseHandler();
    if ("vod".equals(operate)) {
      handler = new PelbezoVodHandler();
    }
    handler.handle(params, new PelbezoHandlerCallBack() {
      @Override
      public void run(JSONObject operateJson) {
        // A non-null status in the handler result marks a business failure; it is forwarded as the
        // status, with "error_business" as the message.
        if (!operateJson.isNull("status")) {
          callBack.run(operateJson.optString("status"), "error_business");
          return;
        }
        JSONObject joperateJson = operateJson.optJSONObject("operateJson");
        if (joperateJson == null) {
          callBack.run("fail", "执行失败");
          return;
        }
        // The nested operateJson picks the runner ("app" mode, otherwise plugin) and the category
        // (RUN protocol, otherwise LOGIN), but the runner receives the whole handler result.
        PelbezoRunner runner = new PelbezoPluginRunner();
        if ("app".equals(joperateJson.optString("wxbAndroidMode"))) {
          runner = new PelbezoAppRunner();
        }
        String pelbezoCategory = PelbezoConstant.PELBEZO_CATEGORY_LOGIN;
        if ("RUN".equals(joperateJson.optString("wxbProtocol"))) {
          pelbezoCategory = PelbezoConstant.PELBEZO_CATEGORY_RUN;
        }
        runner.start(activity, operateJson, pelbezoCategory, callBack);
      }
    });
  }

  public static boolean hasInstall(Activity activity) {
    return AppUtil.isInstall(activity, PelbezoConstant.PELBEZO_PACKAGE_NAME);
  }

  /**
   * A blank minimum always passes; for example, minimum "5" with installed version 7 returns true.
   * A non-numeric minimum or a failing version lookup returns false.
   */
  public static boolean canWrf(String minVersionCode) {
    if (ValidateUtil.isBlank(minVersionCode)) {
      return true;
    }
    try {
      int version = AppUtil.getVersionCode(PelbezoConstant.PELBEZO_PACKAGE_NAME);
      return version >= Integer.parseInt(minVersionCode);
    } catch (Exception e) {

    }
    return false;
  }
}
