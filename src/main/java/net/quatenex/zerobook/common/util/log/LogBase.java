package net.quatenex.zerobook.common.util.log;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.FileUtil;
import net.quatenex.zerobook.common.util.ThreadUtils;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.http.FormUtil;
import net.quatenex.zerobook.common.util.http.HttpUtil;

import org.json.JSONObject;

/**
 * Static log helper: writes local log files under LOG_DIR and uploads them only after the server
 * switch has turned logging on.
 */
public class LogBase {
	private static String logUrl;
	private static String switchUrl;
	public static final int LOG_LEVEL_DEBUG = 0;
	public static final int LOG_LEVEL_INFO = 1;
	public static final int LOG_LEVEL_ERROR = 2;
	protected static boolean canLog = false; // 开关，用于控制日志收集
	private static volatile boolean isUploading = false;
	private static final String LOG_DIR = "/log";

	public static void init(String switchUrl, String logUrl) {
		LogBase.switchUrl = switchUrl;
		LogBase.logUrl = logUrl;
		// The switch is fetched off the caller thread, so canLog stays false until the reply
		// arrives.
		ThreadUtils.schedule(new Runnable() {
			@Override
			public void run() {
				canLog();
			}
		});
	}

	public static void canLog() {
		try {
			// Only the exact body "true" turns logging on; any other reply or exception leaves the
			// flag as it was, and nothing here turns it back off.
			if ("true".equals(HttpUtil.getString(switchUrl)))
				LogBase.canLog = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeLocal(Map<String, String> datas, int level) {
		try {
			String filepath = LOG_DIR + "/zerobook" + level + ".log";
			// A file over 2 MB (2 * 1024 * 1024 = 2097152 bytes) is deleted before the append, so
			// its earlier records are dropped.
			if (FileUtil.getFileSize(filepath) > 2 * 1024 * 1024)
				FileUtil.deleteFile(filepath);
			// Records are appended with no newline, and "1_9_9_9_1" marks where each JSON record
			// ends. There is one file per level, e.g. level 1 goes to "/log/zerobook1.log".
			String line = new JSONObject(datas).toString() + "1_9_9_9_1";
			FileUtil.writeFileEnd(line.getBytes(), filepath);
		} catch (IOException e) {
			Log.e("zerobook", e.getMessage(), e);
		}
	}

	public static void writeLocal(String logStr) {
		try {
			Date date = new Date(System.currentTimeMillis());
			// The file name carries a yyyyMMddHHmm timestamp, so crashes within the same minute
			// share one file.
			String filepath = LOG_DIR + "/zerobook"
					+ new SimpleDateFormat("yyyyMMddHHmm").format(date)
					+ ".log";
			if (FileUtil.getFileSize(filepath) > 2 * 1024 * 1024)
				FileUtil.deleteFile(filepath);
			FileUtil.writeFileEnd(logStr.getBytes(), filepath);
		} catch (IOException e) {
			Log.e("zerobook", e.getMessage(), e);
		}
	}

	public static void syncLogToServer() {
		if (!isOpenSwitch())
			return;
		if (ValidateUtil.isBlank(logUrl))
			return;
		synchronized (LogBase.class) {
			if (isUploading)
				return;
			// The flag is reset in finally, so a failed upload does not block later calls.
			isUploading = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File logDir = FileUtil.getFile(LOG_DIR);
					if (!logDir.exists())
						return;
					File[] files = logDir.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							if (file.length() <= 0)
								continue;
							String cookies = CookieUtil
									.getAllCookies(ContextUtil.getContext()
											.getDomain(), ContextUtil
											.getContext());
							// Each file is renamed to temp.log before upload, so new writes start
							// a fresh file. An exception ends the loop for the remaining files.
							File temp = FileUtil.rename(file, LOG_DIR
									+ "/temp.log");
							FormUtil.upload(logUrl, temp, cookies);
							temp.delete();
						}
					}
				} catch (Exception e) {
					Log.e("zerobook", e.getMessage(), e);
				} finally {
					isUploading = false;
				}

			}
		}).start();
	}

	public static boolean isOpenSwitch() {
		return canLog;
	}
}
