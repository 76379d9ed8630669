/*
 * Enters a course. If operateJson already has data, params go straight to the callback. Otherwise
 * a loading dialog is shown, paramJson is sent as a query map to the enter-course API, and the
 * reply's RETURN code picks the next step. The fields params, wbLoadingView and callBack hold
 * per-call state for the private helpers, so handle must run before them. Failures and dialog
 * choices write a "status" into params and pass params back; success passes the server reply
 * instead.
 */
package net.quatenex.zerobook_android.util.pelbezo.handler;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.BoxView;
import net.quatenex.zerobook.common.component.dialog.WxbLoadingView;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.constant.ZerobookConstant;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoCourseHandler implements PelbezoHandler {
    private JSONObject params;
    private WxbLoadingView wbLoadingView;

    private PelbezoHandlerCallBack callBack;

    @Override
    public void handle(final JSONObject params, final PelbezoHandlerCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
        // params must carry an operateJson object, because the hasData check below reads it
        // directly; paramJson is only needed on the request path.
        final JSONObject operateJson = params.optJSONObject("operateJson");
        final JSONObject paramJson = params.optJSONObject("paramJson");

        if (operateJson.optBoolean("hasData")) {
            callBack.run(params);
        } else {
            // The Activity is stored inside operateJson as a plain object, not as JSON data, so
            // the caller must put a real Activity instance there.
            final Activity activity = (Activity) operateJson.opt("activity");
            wbLoadingView = new WxbLoadingView(activity);
            wbLoadingView.show();

            final String url = ZerobookUtil.getPage(ZerobookConstant.api_enter_course);
            Map<String, String> map = null;
            try {
                map = JsonUtil.parseToMap(paramJson);
            } catch (JSONException e) {
                LogUtil.error(e, PelbezoCourseHandler.class);
            }
            // A JSONException while parsing leaves map null, so bad paramJson ends here with
            // status "fail" and no request is made.
            if (map == null) {
                error("参数错误", activity);
                return;
            }
            // Of the observer's callbacks, only onNext and onError act; both route failures
            // through error() so the loader closes.
            HttpUtil.getInstance().getJson(url, map, new Observer<JSONObject>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    if (jsonObject == null) {
                        error("网络请求失败", activity);
                        return;
                    }
                    enterCourse(jsonObject, activity);
                }

                @Override
                public void onError(Throwable e) {
                    error("网络请求失败", activity);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    private void enterCourse(final JSONObject result, final Context activity) {

        // RETURN 0 shows the server MSG and reports "fail" when the alert is closed. RETURN 2 asks
        // for login: cancel reports "cancel", while confirm opens the login page without calling
        // back. RETURN 1 is success. Any other value takes no branch.
        if (result.optInt("RETURN") == 0) {
            wbLoadingView.dismiss();
            ToastUtil.alert(activity, result.optString("MSG"), new ToastUtil.ToastOnClickListener() {
                @Override
                public void onClick(String flag, View view, BoxView box) {
                    box.dismiss();
                    toCallBack("fail");
                }
            });
        } else if (result.optInt("RETURN") == 2) {
            wbLoadingView.dismiss();
            ToastUtil.confirm(activity, null, result.optString("MSG"), "去登录", "取消", new ToastUtil.ToastOnClickListener() {
                @Override
                public void onClick(String flag, View view, BoxView box) {
                    box.dismiss();
                    if ("cancel".equals(flag)) {
                        toCallBack("cancel");
                        return;
                    }
                    PageUtil.startLogin(activity, false);
                }
            });
        } else if (result.optInt("RETURN") == 1) {
            // 延时1s关闭加载框
            UIUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wbLoadingView.dismiss();
                }
            }, 1000);
            // Here the callback gets the server reply itself rather than params, while the loader
            // stays visible for one more second.
            callBack.run(result);
        }
    }

    /**
     * Reports "fail" first, then closes the loader and shows msg as an error toast.
     */
    private void error(String msg, Context context) {
        toCallBack("fail");
        wbLoadingView.dismiss();
        ToastUtil.error(context, msg);
    }

    /**
     * Writes status into the caller's own params object, so the callback sees "fail" or "cancel"
     * under the key "status" next to the original operateJson and paramJson.
     */
    private void toCallBack(String status) {
        try {
            params.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.run(params);
    }

}
