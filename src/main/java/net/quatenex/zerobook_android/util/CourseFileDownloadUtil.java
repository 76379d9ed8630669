/*
 * Downloads a file on behalf of a web page and reports back by calling a named JavaScript function
 * in the web view. Both public download entry points first request storage permission through
 * PermissionWrap and show a permission dialog if it is denied. The four-argument path shows a
 * native progress dialog with a cancel button and calls fn(true) or fn(false). The five-argument
 * path shows no native UI and sends status, percentage and file id to fn. callback and jsArg limit
 * the function name to a dotted identifier and the arguments to numbers or JSON-quoted strings.
 */
package net.quatenex.zerobook_android.util;

import android.view.View;

import net.quatenex.zerobook.common.component.progress.FileDownloadProgressView;
import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook_android.listener.PermissionsCallback;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

import org.json.JSONObject;
import org.xutils.common.Callback;

import java.util.regex.Pattern;

public class CourseFileDownloadUtil {

	private static final String TAG = "CourseFileDownloadUtil";

	/**
	 * Accepts dotted JavaScript identifiers such as "Course.onDone". Anything with parentheses,
	 * quotes or spaces fails matches(), so no script runs.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	/**
	 * An optional minus sign, digits and an optional fraction: "-12.5" matches, while "1e3" and
	 * "12." do not.
	 */
	private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

	private static void callback(ZerobookWebView zerobookWebView, String fn, String args) {
		// A null or non-matching name is dropped silently, so the page gets no callback at all.
		if (fn == null || !CALLBACK_NAME.matcher(fn).matches()) {
			return;
		}
		// For example, fn "a.b" with args "2,50,7" loads "javascript:a.b(2,50,7);".
		zerobookWebView.loadUrl("javascript:" + fn + "(" + args + ");");
	}

	private static String jsArg(String value) {
		if (value == null) {
			return "null";
		}
		// A numeric value passes unquoted so the page receives a number: "42" stays 42, while "4a"
		// becomes the string "4a".
		if (NUMBER.matcher(value).matches()) {
			return value;
		}
		return JSONObject.quote(value).replace("%", "\\u0025");
	}
	
	public static void download(final String filePath, final String url, final ZerobookWebView zerobookWebView, final String fn) {
        PermissionWrap.requestStorage(new PermissionsCallback() {
			@Override
			public void onGranted() {
				downloadFile(filePath, url, zerobookWebView, fn);
			}

			@Override
			public void onDenied() {
				ConfirmUtil.showPermission(zerobookWebView.getContext(), "读写手机存储");
			}
		});
	}

	private static void downloadFile(final String filePath, final String url, final ZerobookWebView zerobookWebView, final String fn) {
		// The dialog is shown before the transfer starts and is dismissed on success, error or
		// cancel.
		final FileDownloadProgressView fileDownloadProgressView = new FileDownloadProgressView(zerobookWebView.getContext());
		fileDownloadProgressView.show();
		// cancelable is final so the cancel listener below can capture it; that listener is
		// attached after the download has begun.
		final Callback.Cancelable cancelable = XHttpUtil.getInstance().downLoadFile(url, filePath, null, new XHttpUtil.XDownLoadCallBack() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            	fileDownloadProgressView.updateProgress(total, current);
            }

            @Override
            public void onSuccess(Object result) {
            	fileDownloadProgressView.dismiss();
				callback(zerobookWebView, fn, "true");
            }

            @Override
            public void onError(boolean isOnCallback) {
            	fileDownloadProgressView.dismiss();
				callback(zerobookWebView, fn, "false");
            }

            // A cancelled download only closes the dialog; fn is not called.
            @Override
            public void onCancelled() {
				fileDownloadProgressView.dismiss();
            }
        });
		
		fileDownloadProgressView.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelable != null) {
					cancelable.cancel();
				}
			}
		});
	}

	/**
	 * Same permission flow as the four-argument download, but on grant it reports progress to the
	 * page instead of showing a dialog.
	 */
	public static void download(final String filePath, final String url, final ZerobookWebView zerobookWebView, final String fn, final String fileId) {
		checkPermission(filePath, url, zerobookWebView, fn, fileId);
	}
	
	private static void checkPermission(final String filePath, final String url, final ZerobookWebView zerobookWebView, final String fn, final String fileId) {
        PermissionWrap.requestStorage(new PermissionsCallback() {
			@Override
			public void onGranted() {
				downloadWithProgress(filePath, url, zerobookWebView, fn, fileId);
			}

			@Override
			public void onDenied() {
				ConfirmUtil.showPermission(zerobookWebView.getContext(), "读写手机存储");
			}
		});
	}

	/**
	 * Public, so a caller can start it without the permission request. Status codes sent to fn: 2
	 * while loading, 0 with 100 on success, 1 with 0 on error. Nothing is sent on cancel.
	 */
	public static void downloadWithProgress(final String filePath, final String url, final ZerobookWebView zerobookWebView, final String fn, final String fileId) {
		XHttpUtil.getInstance().downLoadFile(url, filePath, null, new XHttpUtil.XDownLoadCallBack() {
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            	// Multiplies before dividing in long arithmetic, then truncates: 512 of 2048 bytes
            	// gives 51200 / 2048 = 25.
            	int percentage = (int) ((current * 100)/total);
            	// With fileId "7" at 25 percent, this calls fn(2,25,7).
            	callback(zerobookWebView, fn, "2," + percentage + "," + jsArg(fileId));
            }

            @Override
            public void onSuccess(Object result) {
				callback(zerobookWebView, fn, "0,100," + jsArg(fileId));
            }

            @Override
            public void onError(boolean isOnCallback) {
				callback(zerobookWebView, fn, "1,0," + jsArg(fileId));
            }

            @Override
            public void onCancelled() {
				
            }
        });
	}
}
