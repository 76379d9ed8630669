package pelbezo.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import pelbezo.imeeting.iMeetingApp;

/**
 * Catches uncaught exceptions of the live-classroom client: the crash report (time, user, site,
 * device and stack trace) is written to the log and to a file in the "crash" folder, then the
 * exception goes on to the handler that was installed before. sendLogMailWithCrashInfo packs this
 * run's log files and hands them to a mail app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler _instance = new CrashHandler();

	/** Where crash reports go, "http://server:8086/upload_file"; set at login. */
	public String m_strServerURL = "";
	/** The site the user logged in at. */
	public String m_strWebURL = "";
	public String m_strUserID = "";

	private Context m_Context = null;
	private Thread.UncaughtExceptionHandler m_DefaultHandler = null;
	private boolean m_bInstalled = false;

	private CrashHandler()
	{
	}

	public static CrashHandler getInstance()
	{
		return _instance;
	}

	/** Installs the handler once; later calls only update the context. */
	public void init(Context context)
	{
		m_Context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (!m_bInstalled)
		{
			m_DefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
			m_bInstalled = true;
		}
	}

	/** Puts the handler that was installed before back in place. */
	public void dismissCrashHandler()
	{
		if (m_bInstalled)
		{
			if (Thread.getDefaultUncaughtExceptionHandler() == this)
			{
				Thread.setDefaultUncaughtExceptionHandler(m_DefaultHandler);
			}
			m_bInstalled = false;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		try
		{
			String strReport = buildReport(ex);
			VPLog.logE(strReport);
			String strDir = VPUtils.getVPLocalDir("crash");
			new File(strDir).mkdirs();
			String strName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			VPUtils.saveStringToFile(strReport, strDir + "crash-" + strName + ".txt");
		}
		catch (Throwable e)
		{
			// the report is best effort; the exception still goes on below
		}
		if (m_DefaultHandler != null)
		{
			m_DefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Packs this run's log files into one zip and opens a mail app with it attached; crashInfo,
	 * when not null, goes into the mail text. Returns quietly when there are no logs or no
	 * activity to start the mail app from.
	 */
	public void sendLogMailWithCrashInfo(String crashInfo)
	{
		Context context = iMeetingApp.getInstance().m_pCurrentActivity;
		if (context == null)
			context = m_Context;
		if (context == null)
			return;

		Vector<String> fileNames = new Vector<String>();
		VPLog.getLogFileNames(fileNames);
		Collection<File> files = new ArrayList<File>();
		for (String strName : fileNames)
		{
			File file = new File(strName);
			if (file.exists())
				files.add(file);
		}

		StringBuilder text = new StringBuilder();
		text.append("User: ").append(m_strUserID).append('\n');
		text.append("Site: ").append(m_strWebURL).append('\n');
		text.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
				.append(", Android ").append(Build.VERSION.RELEASE).append('\n');
		if (crashInfo != null)
			text.append('\n').append(crashInfo).append('\n');

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/zip");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Log " + m_strUserID);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		if (!files.isEmpty())
		{
			File zip = new File(VPUtils.getVPLocalDir("logZip") + "log-"
					+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".zip");
			try
			{
				zip.getParentFile().mkdirs();
				ZipUtils.zipFiles(files, zip);
				Uri uri = null;
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
				{
					uri = Uri.fromFile(zip);
				}
				else
				{
					String strAuthority = VPFileProvider.getAuthority("pelbezo.common.VPFileProvider");
					if (!strAuthority.isEmpty())
						uri = VPFileProvider.getUriForFile(context, strAuthority, zip);
				}
				if (uri != null)
				{
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}
			}
			catch (IOException e)
			{
				VPLog.logE("zip log files failed: %s", e.getMessage());
			}
		}
		Intent chooser = Intent.createChooser(intent, "Send log");
		if (!(context instanceof android.app.Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(chooser);
		}
		catch (Exception e)
		{
			VPLog.logE("no mail app: %s", e.getMessage());
		}
	}

	private String buildReport(Throwable ex)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		pw.println("User: " + m_strUserID);
		pw.println("Site: " + m_strWebURL);
		pw.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
		ex.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}
}
