/*
 * Requests storage permission, then downloads url to FileUtil.BASE_DIR followed by filePath with
 * the caller's callback. filePath is appended with no separator added. If permission is denied, a
 * permission dialog is shown and the callback is never called.
 */
package net.quatenex.zerobook_android.util;

import android.content.Context;

import net.quatenex.zerobook.common.util.ConfirmUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook_android.listener.PermissionsCallback;

public class FileDownloadUtil {

	private static final String TAG = "FileDownloadUtil";
	
	public static void download(final Context context, final String filePath, final String url, final XHttpUtil.XDownLoadCallBack callBack) {
        PermissionWrap.requestStorage(new PermissionsCallback() {
			@Override
			public void onGranted() {
				XHttpUtil.getInstance().downLoadFile(url, FileUtil.BASE_DIR + filePath, null, callBack);
			}

			@Override
			public void onDenied() {
				ConfirmUtil.showPermission(context, "读写手机存储");
			}
		});
	}
}
