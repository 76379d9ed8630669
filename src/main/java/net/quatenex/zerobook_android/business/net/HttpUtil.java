/*
 * Single shared network client: the first getInstance() call builds one OkHttpClient and one
 * Retrofit ApiService bound to the app domain, and later calls reuse them. Requests pass through
 * three interceptors: logging, a header step that adds User-Agent and stored cookies, and a step
 * that saves Set-Cookie values, so cookies from one call go out with later calls. The four
 * string/JSON helpers run on the io scheduler and deliver to the Observer on the main thread.
 * createDownloadObservable streams a ResponseBody to a file while reporting progress.
 */
package net.quatenex.zerobook_android.business.net;

import android.util.Log;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.business.net.download.DownloadInfo;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtil {

    private static final String TAG = "HttpUtil";
    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null instance also sees its fully built apiService.
     */
    private static volatile HttpUtil instance;

    private ApiService apiService;

    private HttpUtil() {
        // Retrofit tries converter factories in the order added, so JsonConverterFactory gets
        // first chance at each type and Gson handles only what it declines. The base URL is read
        // once here, while the cookie interceptors call ZerobookUtil.getDomain() on every request.
        Retrofit retrofit = new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(ZerobookUtil.getDomain())
                .addConverterFactory(JsonConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * OkHttp 客户端
     */
    private OkHttpClient getOkHttpClient() {
        // OkHttp runs application interceptors in the order added, so the Cookie header is
        // attached before sending, and the cookie-saving step is the first to see the response on
        // the way back.
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(getLoggingInterceptor())
                .addInterceptor(getHeadInterceptor())
                .addInterceptor(saveCookieInterceptor())
                .build();
    }

    /**
     * 日志拦截器
     */
    private Interceptor getLoggingInterceptor() {
        final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        return logging;
    }

    /**
     * 保存cookie拦截器
     */
    private Interceptor saveCookieInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                if (chain == null)
                    return null;
                Request request = chain.request();
                // Cookies are read only after proceed returns, so they are stored for later
                // requests; the current request already carried the Cookie header built before it
                // was sent.
                Response response = chain.proceed(request);
                // Each Set-Cookie line is split on ";" and only its first part, the name=value
                // pair, is kept and split at the first "=". For example, "a=b=c; Path=/" stores a
                // as "b=c". A pair with no "=" is dropped, and everything is stored under the
                // current domain.
                if (!response.headers("Set-Cookie").isEmpty()) {
                    List<String> cookies = response.headers("Set-Cookie");
                    if (!ValidateUtil.isEmpty(cookies)) {
                        for (String cookie : cookies) {
                            String[] cookies2 = cookie.split(";");
                            if (!ValidateUtil.isEmpty(cookies2)) {
                                for (String cookie2 : cookies2) {
                                    String[] cookies3 = cookie2.split("=", 2);
                                    if (cookies3.length > 1)
                                        CookieUtil.setCookie(cookies3[0], cookies3[1], ZerobookUtil.getDomain(), ContextUtil.getContext());
                                    break;
                                }
                            }
                        }
                    }
                }
                return response;
            }
        };
    }

    /**
     * Header Interceptor
     */
    private Interceptor getHeadInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The Cookie value is rebuilt from CookieUtil on every request, so a cookie saved
                // from the previous response is included.
                Request updateRequest = request.newBuilder()
                        .addHeader("User-Agent", "Android " + ContextUtil.getContext().getAppIdentification())
                        .addHeader("Cookie", CookieUtil.getAllCookies(ZerobookUtil.getDomain(), ContextUtil.getContext()))
                        .build();
                return chain.proceed(updateRequest);
            }
        };
    }

    public static HttpUtil getInstance() {
        // The unsynchronized check skips the lock once the client is built, and the second check
        // inside the lock stops two threads that both saw null from building two clients.
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * get
     */
    public void getString(String url, Map<String, String> params, Observer<String> callback) {
        // A null params map becomes an empty HashMap before the call. Nothing is returned, so the
        // caller cancels through the Disposable passed to its Observer's onSubscribe.
        getApiService().getString(url, params == null ? new HashMap<>() : params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * post
     */
    public void postString(String url, Map<String, String> params, Observer<String> callback) {
        getApiService().postString(url, params == null ? new HashMap<>() : params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * get
     */
    public void getJson(String url, Map<String, String> params, Observer<JSONObject> callback) {
        getApiService().getJson(url, params == null ? new HashMap<>() : params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * post
     */
    public void postJson(String url, Map<String, String> params, Observer<JSONObject> callback) {
        getApiService().postJson(url, params == null ? new HashMap<>() : params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Nothing runs until subscription; each subscriber then reads the body and writes it to
     * filePath, creating missing parent directories first. The same DownloadInfo object is passed
     * to every onNext and updated in place, so a consumer that keeps it sees later values.
     */
    public static Observable<DownloadInfo> createDownloadObservable(ResponseBody response, String filePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadInfo>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadInfo> emitter) {

                File futureStudioIconFile = new File(filePath);
                if (!futureStudioIconFile.exists()) {
                    File parent = futureStudioIconFile.getParentFile();
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }
                DownloadInfo info = new DownloadInfo();
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    byte[] buf = new byte[2048];
                    // If contentLength is 0 and any bytes are read, the division below throws
                    // ArithmeticException, which the catch turns into onError with a new
                    // Exception.
                    long contentLength = response.contentLength();
                    long total = 0;
                    is = response.byteStream();
                    fos = new FileOutputStream(futureStudioIconFile);
                    int progress = 0;
                    while (true) {
                        int len = is.read(buf);
                        if (len != -1) {
                            total += len;
                            fos.write(buf, 0, len);

                            // The percentage is an integer and an event is emitted only when it
                            // rises, so there is at most one event per whole percent. Example:
                            // with contentLength 10000, reading 2048 bytes gives 2048*100/10000 =
                            // 20 and fires an event; the next read, at 4096, gives 40.
                            int currentProgress = (int) (total * 100 / contentLength);
                            if (currentProgress > progress) {
                                info.totalSize = contentLength;
                                info.currentSize = total;
                                Log.e(TAG, "subscribe: " + currentProgress);
                                emitter.onNext(info);
                                progress = currentProgress;
                            }
                        } else {
                            break;
                        }
                    }
                    // totalSize and currentSize are set only when an event is emitted, so this
                    // compares the last emitted values. A 1000-byte body read fully ends at
                    // 1000/1000 and completes, while a stream that stops at 500 of 1000 signals an
                    // error.
                    if (info.totalSize == info.currentSize) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("下载失败"));
                    }
                    fos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(new Exception("网络异常"));
                } finally {

                    // Both streams are closed here whether the copy succeeded or failed; a close
                    // failure is only printed, not sent to the emitter.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
