/*
 * Writes formatted log lines to rotating files through java.util.logging, with the file writes
 * done on a dedicated looper thread. The static logE, logW, log and logI calls reach the
 * singleton's private log(), which adds the time, level, thread and caller location and then posts
 * the line to LogThread's handler. That handler maps the level back and passes the line to the
 * Logger, whose FileHandler init() opened. The same thread prunes old files first, and logV goes
 * only to logcat.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class VPLog {

	private final int m_ReserverFileNum = 100;	// at most file number
	/**
	 * Prefix of this instance's log file names; it stays empty if init() fails before opening the
	 * file, and then getLogFileNames returns without touching its argument.
	 */
	private String m_FileHeadName = "";
	private Logger m_log;
	private int m_PID;
	private LogThread m_LogThread;
	private FileHandler m_FileHandler;

	/**
	 * Byte limit per file (10 MiB) before FileHandler rotates through its 25 generations, %g 0 to
	 * 24.
	 */
	private final int m_FileLen = 10485760;
	private final int m_ProcessLogFileNum = 25;
	
	
	public VPLog() {
		m_log = Logger.getLogger("Pelbezo");
		m_PID = 0;
		m_LogThread = new LogThread();
		init();
	}
	
	/**
	 * Owns the looper thread that does all file writes; logging callers on other threads only
	 * enqueue messages.
	 */
	public class LogThread implements Runnable{
		private boolean m_bThreadCreated = false;
		private Handler m_Handler;
		
		/**
		 * Blocks until run() has created m_Handler, which postLog needs; the while loop guards
		 * against spurious wakeups.
		 */
		public int init()
		{
			Thread pT = new Thread(this);
			pT.start();
			pT.setName("VPLog.LogThread");
			synchronized (this) {
				try {
					while (!m_bThreadCreated) {
						this.wait();
					}
				} catch (InterruptedException e) {
				}
			}
			return 0;
		}
		public void run() {
			Looper.prepare();
			Looper local = Looper.myLooper();
			m_Handler = new Handler(local) {
				@Override
				public void handleMessage(Message msg) {
					// what 0 carries a log line with the level's intValue in arg1 (INFO 800,
					// WARNING 900, SEVERE 1000); what 1 asks for cleanup.
					switch(msg.what)
					{
						case 0:
						{
							Level lvl = null;
							if (msg.arg1 == Level.INFO.intValue()) {
								lvl = Level.INFO;
							} else if (msg.arg1 == Level.WARNING.intValue()) {
								lvl = Level.WARNING;
							} else if (msg.arg1 == Level.SEVERE.intValue()) {
								lvl = Level.SEVERE;
							} else {
								// Unknown levels become FINEST, which the file handler's INFO
								// threshold drops.
								lvl = Level.FINEST;
							}
							m_log.logp(lvl, null, null, (String)msg.obj);
						}
						break;
						case 1:
						{
							cleanOldFile();
						}
						break;
						default:
							break;
					}
				}
			};
			/** clean old log files,
			 * every time init will reserve 100 log files. */
			Message m = m_Handler.obtainMessage(1, 0, 0, null);
			m_Handler.sendMessage(m);

			// Signals init() only after the cleanup is queued, so the FIFO queue runs it before
			// any log line posted later.
			synchronized(this){
				m_bThreadCreated = true;
				this.notify();
			}
			Looper.loop();
		}
 		public void postLog(Level lvl, String strLog){
			Message m = m_Handler.obtainMessage(0, lvl.intValue(), 0, strLog);
			m_Handler.sendMessage(m);
		}
	}	
    
	//clean useless log fils
	public void cleanOldFile()
	{
		try {
			String strPath = VPUtils.getVPLocalDir("log");
			File logDir = new File(strPath);
			File[] logFiles = logDir.listFiles();
			if (logFiles == null)  return;
			
			TreeMap<Long, File> mapLogs = new TreeMap<Long, File>();
			
			String strTmp = "";
			int nLen = logFiles.length;
			for (int i = 0; i < nLen; i++) {
				strTmp = logFiles[i].getName();
				
				String strExt = strTmp.substring(strTmp.length()-4, strTmp.length());
				if (strExt.equals(".lck")) {
					logFiles[i].delete();
				} else if (strExt.equals(".log")){
					mapLogs.put(logFiles[i].lastModified(), logFiles[i]);
				}
			}
			
			// E.g. 103 logs gives nRm 3; the TreeMap iterates in ascending time, so the three
			// oldest go. With 100 or fewer, nRm <= 0 and the loop breaks at once.
			int nRm = mapLogs.size() - m_ReserverFileNum;
		
			Set<Long> setT = mapLogs.keySet();
			for (Long nTime : setT) {
				if (nRm > 0) {
					mapLogs.get(nTime).delete();
					nRm--;
				} else {
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Created when the class loads, so the first static call starts the thread and opens the file.
	 */
	static private VPLog _instance = new VPLog();
	
	// Reset singleton.
	static public void reset() {
		if (_instance != null) {
			final VPLog old = _instance;
			// Runs after the old instance's queued lines, then detaches its file and ends its looper.
			old.m_LogThread.m_Handler.post(new Runnable() {
				public void run() {
					if (old.m_FileHandler != null) {
						old.m_log.removeHandler(old.m_FileHandler);
						old.m_FileHandler.close();
					}
					Looper.myLooper().quit();
				}
			});
			_instance = null;
			_instance = new VPLog();
		}
	}
	
	/**
	 * Starts the looper thread, then opens the FileHandler; append is false, so each init writes
	 * new files.
	 */
	public void init() {
		m_LogThread.init();

	    try {
	    	m_PID = android.os.Process.myPid();
	    	String strPath = VPUtils.getVPLocalDir("log");
	    	
	    	Date cur_date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String sW= formatter.format(cur_date);
            
	    	// %u is FileHandler's unique number and %g the generation, so the first file is
	    	// AndroidMeeting_<yyyyMMdd_HHmmss>_0_0.log under the VPUtils log directory.
	    	FileHandler h = new FileHandler(strPath + "AndroidMeeting_" + sW + "_%u_%g.log", m_FileLen, m_ProcessLogFileNum, false);
	    	
	        // Writes only the message and a newline, since log() already put the time, level and
	        // source into the text.
	        class TestLogFormatter extends Formatter {
	          public String format( LogRecord rec ) {
	            StringBuffer s = new StringBuffer();
	            s.append( rec.getMessage() + "\n" );
	            return s.toString();
	          }
	        }

	        h.setFormatter( new TestLogFormatter() );

	        h.setLevel(Level.INFO);
	        m_log.addHandler(h);
	        m_FileHandler = h;
	        m_log.setLevel(Level.ALL);
	        
	        m_FileHeadName = "AndroidMeeting_" + sW;

	    } catch (SecurityException e) {
	        e.printStackTrace();

	    } catch (IOException e) {
        e.printStackTrace();
	    }
	}
	
	/**
	 * Runs on the caller's thread, because the stack frame and thread identity must be the
	 * caller's; only the finished string crosses to the looper.
	 */
	private void log(String strLog, Level level) {
		StackTraceElement frame = null;
		// Depth 4 assumes exactly one public wrapper (logE, logW, log, logI) between the caller
		// and this method; any other call depth reports the wrong frame. A shorter stack (a
		// thread's run() calling in directly, on a VM without Android's extra top frame) uses the
		// deepest frame.
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		frame = trace[Math.min(4, trace.length - 1)];
		
		Thread pThread = Thread.currentThread();
		
        Date cur_date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String sW= formatter.format(cur_date);
		
        String strTime = "[" + sW + "]";
        String strLevel = null;
        if (level == Level.SEVERE) {
        	strLevel = "[ERR]";
        } else if (level == Level.WARNING) {
        	strLevel = "[WAR]";
        } else if (level == Level.INFO) {
        	strLevel = "[INF]";
        } else {
        	return;
        }
        
        String strThread = "[" + m_PID + ":" + pThread.getId() + "-" + pThread.getName() + "]";
        
        String strFileName = frame.getFileName();
        String strMthdName = frame.getMethodName();
        
        if (strFileName == null) {
        	strFileName = "null";
        } else {
        	if (strFileName.substring(strFileName.length() - 5).equalsIgnoreCase(".java")) {
        		strFileName = strFileName.substring(0, strFileName.length() - 5);
        	}
        }
        
        if (strMthdName == null) {
        	strMthdName = "null";
        }
        
        String strLine = strFileName + ":" + strMthdName + "(" + frame.getLineNumber() + ")";
        
        String strValue = strTime + strLevel + strThread + strLine + " " + strLog;
        
		m_LogThread.postLog(level, strValue);
	}
	
	static public void logE(String strLog) {
		_instance.log(strLog, Level.SEVERE);
	}
	
	/**
	 * The format variants run String.format on the caller's thread, so a bad format string throws
	 * there.
	 */
	static public void logE(String arg, Object... args) {
		String strLog = String.format(arg, args);
		_instance.log(strLog, Level.SEVERE);
	}
	
	static public void logW(String strLog) {
		_instance.log(strLog, Level.WARNING);
	}
	
	static public void logW(String arg, Object... args) {
		String strLog = String.format(arg, args);
		_instance.log(strLog, Level.WARNING);
	}
	
	static public void log(String strLog) {
		_instance.log(strLog, Level.INFO);
	}
	
	static public void log(String arg, Object... args) {
		String strLog = String.format(arg, args);
		_instance.log(strLog, Level.INFO);
	}
	
	static public void logI(String strLog) {
		_instance.log(strLog, Level.INFO);
	}
	
	static public void logI(String arg, Object... args) {
		String strLog = String.format(arg, args);
		_instance.log(strLog, Level.INFO);
	}
	
	static public void logV(String arg, Object... args) {
		String strLog = String.format(arg, args);
		Log.v("Pelbezo", strLog);
	}
	
	static public void logV(String strLog) {
		Log.v("Pelbezo", strLog);
	}
	
	/**
	 * Fills fileNames with full paths of the .log files whose names contain this session's head
	 * name; their order follows listFiles, which is unspecified.
	 */
	static public void getLogFileNames(Vector<String> fileNames) {
		String strFileHead = _instance.m_FileHeadName;
		if (strFileHead.isEmpty()) {
			return;
		}
		
		fileNames.clear();
		try {
			String strPath = VPUtils.getVPLocalDir("log");
			File logDir = new File(strPath);
			File[] logFiles = logDir.listFiles();
			if (logFiles == null)  return;
			
			TreeMap<Long, File> mapLogs = new TreeMap<Long, File>();
			
			String strTmp = "";
			int nLen = logFiles.length;
			for (int i = 0; i < nLen; i++) {
				strTmp = logFiles[i].getName();
				
				String strExt = strTmp.substring(strTmp.length()-4, strTmp.length());
				
				if (strExt.equals(".lck")) {
					continue;
				}
				
				if (strExt.equals(".log") && strTmp.contains(strFileHead)){
					fileNames.add(VPUtils.getVPLocalDir("log") + strTmp);
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
