/*
 * Fetches the share parameters for a topic and hands the raw JSONObject to a ResponseCallback
 * instead of a presenter. The call runs on the io scheduler and the callback runs on the Android
 * main thread. A null reply or any error becomes onFailure with true.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

import org.json.JSONObject;

public class ShareModel {
    /**
     * There is no state, so one instance can serve any number of calls. topicId goes unchanged to
     * getShareParams.
     */
    public void loadData( String topicId, final ResponseCallback callback) {
        HttpUtil.getInstance().getApiService().getShareParams(topicId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        
                    }

                    @Override
                    public void onNext(JSONObject value) {
                        // A null reply is reported with a fixed message of its own. A non-null
                        // object goes on as it is, without a check on its content.
                        if (value==null){
                            callback.onFailure("获取分享参数失败",true);
                        }else {
                            callback.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure text is e.toString(), so it holds the exception class name.
                        // Unlike HttpUrlModel, no stack trace is printed.
                        callback.onFailure(e.toString(),true);

                    }

                    @Override
                    public void onComplete() {
                        
                    }
                });
    }
}
