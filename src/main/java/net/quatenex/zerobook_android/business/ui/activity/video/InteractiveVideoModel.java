/*
 * Sends a video's play duration to the server and reports the outcome through a ResponseCallback
 * on the main thread. The request itself runs on an IO thread. A response with code 200 passes its
 * msg to onSuccess. A null response, any other code, or an error goes to onFailure, and isLogin is
 * always false.
 */
package net.quatenex.zerobook_android.business.ui.activity.video;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

import org.json.JSONObject;

/**
 * Description:
 * 视频播放时长上传模型
 */
public class InteractiveVideoModel {

    /**
     * Fallback failure text, used when the request errors or the server gives no message.
     */
    private static String errorMsg = "网络异常，本次播放不记录学习时长";

    public static void updatePlayDuration(long livingId, int playDuration, String resId,
                                          final ResponseCallback<String> callback) {
        HttpUtil.getInstance()
                .getApiService()
                .updatePlayDuration(livingId, playDuration, resId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject == null) {
                            callback.onFailure(errorMsg, false);
                        } else {
                            int code = jsonObject.optInt("code");
                            // optInt returns 0 when code is absent, so such a response fails. For
                            // example, code 500 with msg "x" reports "x", and with an empty msg it
                            // reports the fallback text.
                            if (code == 200) {
                                callback.onSuccess(jsonObject.optString("msg"));
                            } else {
                                String msg = jsonObject.optString("msg");
                                if (TextUtils.isEmpty(msg)) {
                                    callback.onFailure(errorMsg, false);
                                } else {
                                    callback.onFailure(msg, false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error collapses into the fallback message; the exception itself is
                        // not passed on.
                        callback.onFailure(errorMsg, false);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
