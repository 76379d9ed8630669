/*
 * Receives upload results: progress, then a response or an error, with onAfter as an optional
 * hook.
 */
package net.quatenex.zerobook_android.util.uploadFile;

import okhttp3.Call;

public abstract class RequestCallBack<T> {

  public void onAfter() {
  }

  public abstract void onError(Call call, Exception e);

  public abstract void onResponse(T response);

  public abstract void onProgress(long total, long current, boolean done);
}
