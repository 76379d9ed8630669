/*
 * Static helpers that send HTTP requests through the shared API service from HttpUtil and report
 * the outcome to a ResponseCallback. Each request first passes its address through getUrl, so
 * callers may give either a full address or a path under the configured domain. Each pipeline runs
 * the network call on RxJava's io scheduler and switches to the Android main thread before any
 * callback method runs, so callback code may update views. A null result or any error becomes
 * onFailure with true as its second argument, and a value goes to onSuccess.
 */
package net.quatenex.zerobook_android.business.model;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class HttpUrlModel{

    /**
     * Fetches a JSON object with no query parameters. The Disposable handed to onSubscribe is not
     * kept, so nothing here can cancel the request once it starts, and the callback still fires
     * whenever the response arrives.
     */
    public static  void get(String url,ResponseCallback callback){

        // The address is resolved by getUrl before the service sees it, so a relative path such as
        // "/index.htm" gets the configured domain in front.
        HttpUtil.getInstance().getApiService().getJson(getUrl(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject value) {
                        // A null value is reported as a failure with a fixed message instead of
                        // reaching onSuccess, so onSuccess only receives a non-null object.
                        if(value==null){
                            callback.onFailure("请求数据为空",true);
                        }else {
                            callback.onSuccess(value);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The stack trace goes to standard error, and the callback gets
                        // e.toString(), which holds the exception class name followed by its
                        // message.
                        e.printStackTrace();
                        callback.onFailure(e.toString(),true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Works like the one-argument get, but also passes the map of string pairs to the service's
     * getJson overload together with the resolved address.
     */
    public static void get(String url, Map<String,String> map, ResponseCallback callback){
        HttpUtil.getInstance().getApiService()
                .getJson(HttpUrlModel.getUrl(url),map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject value) {
                        if(value==null){
                            callback.onFailure("请求数据为空",true);
                        }else {
                            callback.onSuccess(value);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString(),true);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns the raw response text instead of parsed JSON. The body is read and trimmed in a map
     * step that sits after subscribeOn and before observeOn, so the reading happens on the io
     * thread and only the finished String reaches the main thread.
     */
    public static void getString(String url,Map<String,String> map,ResponseCallback callback){
        HttpUtil.getInstance().getApiService()
                .getOtherString(HttpUrlModel.getUrl(url),map)
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // ResponseBody.string() reads the whole body into memory. trim then
                        // removes leading and trailing whitespace, so "  ok\n" reaches onSuccess
                        // as "ok". If reading throws, the exception goes to onError and not to
                        // onNext.
                        return responseBody.string().trim();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if(value==null){
                            callback.onFailure("请求数据为空",true);
                        }else {
                            callback.onSuccess(value);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString(),true);

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the map through the service's postJson call to the resolved address. Results and
     * failures are handled the same way as in get.
     */
    public static void post(String url,Map<String,String> map,ResponseCallback callback){
        HttpUtil.getInstance().getApiService()
                .postJson(HttpUrlModel.getUrl(url),map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject value) {
                        if(value==null){
                            callback.onFailure("请求数据为空",true);
                        }else {
                            callback.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        callback.onFailure(e.toString(),true);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Relative paths are resolved against the configured domain.
    @NonNull
    public static String getUrl(String url) {
        if(!url.startsWith("http://")&&!url.startsWith("https://")){
            url= ZerobookUtil.getDomain()+url;

        }
        return url;
    }
}
