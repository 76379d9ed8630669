package net.quatenex.zerobook_android.util;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * HTTP over xUtils for the older screens: GET with query parameters, multipart upload and file
 * download. Every request carries the app's cookies and identity, like HttpUtil's requests, and
 * callbacks run on the main thread.
 */
public class XHttpUtil {

    private static volatile XHttpUtil instance;

    /**
     * Result of a request. onSuccess gets the response text (the saved File for a download).
     */
    public interface XCallBack {
        void onSuccess(Object result);

        /**
         * @param isOnCallback true when the failure came from the caller's own onSuccess
         */
        void onError(boolean isOnCallback);
    }

    /**
     * Result and progress of a download.
     */
    public interface XDownLoadCallBack extends XCallBack {
        void onLoading(long total, long current, boolean isDownloading);

        void onCancelled();
    }

    private XHttpUtil() {
    }

    public static XHttpUtil getInstance() {
        if (instance == null) {
            synchronized (XHttpUtil.class) {
                if (instance == null) {
                    instance = new XHttpUtil();
                }
            }
        }
        return instance;
    }

    private RequestParams createParams(String url) {
        RequestParams params = new RequestParams(url);
        // Set, not added: xUtils puts its own (empty) Cookie header first, and a server reads one.
        params.setHeader("Cookie", CookieUtil.getAllCookies(ZerobookUtil.getDomain(), ContextUtil.getContext()));
        params.addHeader("User-Agent", "Android " + ContextUtil.getContext().getAppIdentification());
        return params;
    }

    /**
     * Hands a text answer, or the failure, on to callBack.
     */
    private static Callback.CommonCallback<String> forward(final XCallBack callBack) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        };
    }

    /**
     * GET url with the given query parameters (may be null).
     */
    public Callback.Cancelable get(String url, Map<String, String> maps, final XCallBack callBack) {
        RequestParams params = createParams(url);
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, forward(callBack));
    }

    /**
     * Multipart POST: the text fields of maps (may be null) and, under each key of fileMaps, every
     * file of its list.
     */
    public Callback.Cancelable upLoadFile(String url, Map<String, String> maps, Map<String, List<File>> fileMaps, final XCallBack callBack) {
        RequestParams params = createParams(url);
        params.setMultipart(true);
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        if (fileMaps != null) {
            for (Map.Entry<String, List<File>> entry : fileMaps.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (File file : entry.getValue()) {
                    params.addBodyParameter(entry.getKey(), file);
                }
            }
        }
        return x.http().post(params, forward(callBack));
    }

    /**
     * Downloads url to filePath, replacing a file already there.
     *
     * @param maps query parameters, may be null
     * @return the request, so the caller can cancel it
     */
    public Callback.Cancelable downLoadFile(String url, String filePath, Map<String, String> maps, final XDownLoadCallBack callBack) {
        RequestParams params = createParams(url);
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        params.setSaveFilePath(filePath);
        params.setAutoRename(false);
        return x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callBack.onLoading(total, current, isDownloading);
            }

            @Override
            public void onSuccess(File result) {
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callBack.onCancelled();
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
