/*
 * Posts multipart form uploads to the app's domain over one shared OkHttp client. upLoadFile turns
 * a parameter map into form fields and file parts, and each file body reports progress as its
 * bytes are written. It then adds cookie and user-agent headers and enqueues the call. Every
 * callback, whether progress, success or failure, is posted through the application's main handler
 * rather than run on OkHttp's own threads.
 */
package net.quatenex.zerobook_android.util.uploadFile;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

@SuppressWarnings("ALL")
public class UploadFileHttp {

  private final static String TAG = "UploadFileHttp";

  private static UploadFileHttp uploadFileHttp;
  private final Handler handler;
  private static OkHttpClient okHttpClient;
  private static final String CHARSET_NAME = "UTF-8";
  private static final MediaType MEDIA_OBJECT_STREAM =
      MediaType.parse("application/octet-stream");

  /**
   * Creates the single instance lazily with double-checked locking; the constructor sets up the
   * client and handler once.
   */
  public static UploadFileHttp getInstance() {
    if (uploadFileHttp == null) {
      synchronized (UploadFileHttp.class) {
        if (uploadFileHttp == null) {
          uploadFileHttp = new UploadFileHttp();
        }
      }
    }
    return uploadFileHttp;
  }

  private UploadFileHttp() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // Connect, read and write each allow 300 seconds, so a slow upload of a large file is not cut
    // off early.
    builder.connectTimeout(300, TimeUnit.SECONDS);
    builder.readTimeout(300, TimeUnit.SECONDS);
    builder.writeTimeout(300, TimeUnit.SECONDS);
    okHttpClient = builder.build();
    this.handler = ZerobookApplication.getMainHandler();
  }

  // 用于上传文件，参数
  public void upLoadFile(String url, Map<String, Object> params, RequestCallBack callBack) {
    // Locking on the application context lets only one caller at a time build a request; the
    // upload itself runs after enqueue, outside the lock.
    synchronized (ZerobookApplication.getContext()) {
      params = getRequestMap(params);
      Log.e("请求参数", params.toString().replaceAll(",", "\n"));
      MultipartBody.Builder builder = new MultipartBody.Builder();
      builder.setType(MultipartBody.FORM);
      for (String key : params.keySet()) {
        Object object = params.get(key);
        // Every value must be non-null, because non-file values are sent as their toString text; a
        // File becomes a named octet-stream part that reports progress.
        if (!(object instanceof File)) {
          builder.addFormDataPart(key, object.toString());
        } else {
          File file = (File) object;
          builder.addFormDataPart(key, file.getName(),
              createCustomRequestBody(MEDIA_OBJECT_STREAM, file, callBack));
        }
      }
      RequestBody requestBody = builder.build();
      Request request = new Request.Builder()
              .url(ZerobookUtil.getDomain() + url)
              .post(requestBody)
              .addHeader("Cookie", CookieUtil.getAllCookies(ZerobookUtil.getDomain(), ContextUtil.getContext()))
              .addHeader("User-Agent", "Android " + ContextUtil.getContext().getAppIdentification())
              .build();
      requestClient(request, callBack);
    }
  }


  /**
   * 请求参数中加入device参数，值为ANDROID
   */
  private static <T> Map<String, T> getRequestMap(Map<String, T> map) {
    Map<String, T> hashMap = new HashMap<>();
    // device is put first, so a device key supplied by the caller overrides it through putAll.
    hashMap.put("device", (T) "ANDROID");
    hashMap.putAll(map);
    return hashMap;
  }

  /**
   * 连接设置
   */
  private void requestClient(Request request, final RequestCallBack callback) {
    try {
      okHttpClient.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
          sendFailResultCallBack(call, e, callback);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
          // A non-2xx status closes the body and is reported as an IOException such as "HTTP 500";
          // otherwise the whole body is read as a string and delivered.
          if (!response.isSuccessful()) {
            response.body().close();
            sendFailResultCallBack(call, new IOException("HTTP " + response.code()), callback);
            return;
          }
          sendSuccessfulCallBack(response.body().string(), callback);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      // If building or enqueuing the call throws, the error is reported with a null Call.
      sendFailResultCallBack(null, e, callback);
    }
  }

  /**
   * 成功回调更新UI
   */
  private void sendSuccessfulCallBack(final Object object, final RequestCallBack callback) {
    if (callback == null) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        // On success onResponse runs before onAfter, while the failure path calls onAfter first.
        callback.onResponse(object);
        callback.onAfter();
      }
    });
  }

  /**
   * 失败回调更新UI
   */
  private void sendFailResultCallBack(final Call call, final Exception e,
      final RequestCallBack callback) {
    if (callback == null) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        callback.onAfter();
        callback.onError(call, e);
      }
    });
  }

  /**
   * 进度回传
   */
  private void sendProgressCallBack(final long totalBytes, final long remainingBytes,
      final boolean done, final RequestCallBack listener) {
    if (listener == null) {
      return;
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        // The second argument is the number of bytes still to send, not the number already sent.
        listener.onProgress(totalBytes, remainingBytes, done);
      }
    });
  }


  /**
   * 请求体
   */
  public RequestBody createCustomRequestBody(final MediaType contentType, final File file,
      final RequestCallBack listener) {
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return contentType;
      }

      @Override
      public long contentLength() {
        return file.length();
      }

      @Override
      public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
          source = Okio.source(file);
          Buffer buf = new Buffer();
          Long remaining = contentLength();
          // Reads at most 2048 bytes per pass and reports after each write. A 5000-byte file
          // reports remaining values of 2952, 904 and 0, and done is true only on the last report,
          // because remaining is updated before the comparison is evaluated.
          for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
            sink.write(buf, readCount);
            sendProgressCallBack(contentLength(), remaining -= readCount, remaining == 0, listener);
          }
        } catch (Exception e) {
          e.printStackTrace();
          // Rethrowing lets OkHttp fail the call and reach onFailure; the finally block closes the
          // file either way.
          throw e;
        } finally {
          if (source != null) {
            source.close();
          }
        }
      }
    };
  }
}
