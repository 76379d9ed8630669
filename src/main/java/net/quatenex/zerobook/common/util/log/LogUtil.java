package net.quatenex.zerobook.common.util.log;

import android.os.Build;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.business.manager.VersionManager;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;

/**
 * Logging entry points. Messages go to MobclickAgent only while the server switch is on.
 */
public class LogUtil extends LogBase {

	public static void debug(String msg) {
		if (msg == null) {
			return;
		}
		// Only debug builds log here, and a null msg is ignored.
		if (ContextUtil.getContext().isDebug()) {
			Log.d("zerobook", msg);
			if (isOpenSwitch()) {
				MobclickAgent.reportError(ContextUtil.getContext(),msg);
			}
		}	
	}

	public static void info(String msg) {
		Log.i("zerobook", msg);
		if (isOpenSwitch()) {
			MobclickAgent.reportError(ContextUtil.getContext(), msg);
		}
	}

	public static void error(Throwable e, Class<?> clazz) {
		Log.i("zerobook", "", e);
		// clazz must not be null.
		Log.i("zerobook", clazz.getName());
		if (isOpenSwitch()) {
			MobclickAgent.reportError(ContextUtil.getContext(), e);
		}
	}

	public static void error(String msg) {
		Log.i("zerobook", msg);
		if (isOpenSwitch()) {
			MobclickAgent.reportError(ContextUtil.getContext(), msg);
		}
	}

	/**
	 * 写入本地日志，等待上传
	 */
	public static void logToServer(String msg) {
		// Fields of one JSON record. The version is left out when unknown, and date is epoch
		// milliseconds.
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", String.valueOf(LOG_LEVEL_INFO));
		if (VersionManager.getLocalVersion() != null)
			params.put("version", VersionManager.getLocalVersion());
		params.put("date", new Date().getTime() + "");
		params.put("sdk", Build.VERSION.SDK);
		params.put("device", Build.MODEL);
		params.put("content", msg);
		params.put("os", "android");
		params.put("realName", DataUtil.getData("USER_DATA_REAL_NAME"));
		params.put("userName", DataUtil.getData("USER_DATA_USER_NAME"));
		params.put("platType", DataUtil.getData("USER_DATA_PLAT_TYPE"));
		// Goes to the level-1 file, which syncLogToServer later uploads.
		LogUtil.writeLocal(params, LOG_LEVEL_INFO);
	}

	/**
	 * 
	 * 记录崩溃信息到本地日志
	 * 
	 * @param ex
	 */
	public static void crash(Throwable ex) {
		StringBuffer msg = new StringBuffer();
		// Header lines end in CRLF, then a blank line comes before the stack trace.
		msg.append("version:").append(VersionManager.getLocalVersion())
				.append("\r\n");
		msg.append("date:").append(new Date().getTime()).append("\r\n");
		msg.append("sdk:").append(Build.VERSION.SDK).append("\r\n");
		msg.append("device:").append(Build.MODEL).append("\r\n");
		msg.append("\r\n");
		msg.append(collectCrashInfo(ex));
		LogUtil.writeLocal(msg.toString());
	}

	private static String collectCrashInfo(Throwable ex) {

		// A null throwable leaves only the header in the crash log.
		if (ex == null) {
			return "";
		}

		Throwable cause = ex;

		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter);
		ex.printStackTrace(writer);

		// Walks the cause chain, printing each cause again on its own after the full trace.
		while ((cause = cause.getCause()) != null) {
			cause.printStackTrace(writer);
		}

		String result = stringWriter.toString();
		Log.i("bqt", "【错误信息】" + result);
		writer.close();
		return result;
	}

}
