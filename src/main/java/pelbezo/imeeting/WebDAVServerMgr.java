/*
 * Manages the WebDAV server settings and the chat file and log transfers that use them.
 * startInital creates two worker threads with their result Handlers and a retry timer. Download
 * requests go to ChatFileThread and are tracked by file name in m_DownloadFileStatus; the chat
 * handler marks each result as OK or failed and broadcasts it through SyncMgr. A one-second timer
 * advances a tick counter and re-requests failed image and vmg downloads after 2, 5 and 10 ticks,
 * up to four attempts in all. leaveMeeting tears all of this down, so startInital must run again
 * before new downloads are sent.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;

import pelbezo.chat.ChatFileThread;
import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.mtmgr.PDU.LogFilePDU;

public class WebDAVServerMgr {
	
	public static final int FILE_TYPE_IMG = 1;
	public static final int FILE_TYPE_VMG = 2;
	
	private static WebDAVServerMgr _instance = new WebDAVServerMgr();
	
	private int m_dwID = 0;
	private String m_strIP = null;
	private int m_dwPort = 0;
	private final String m_strUserName = "webdav_user";
	private final String m_strPassword = "<WEBDAV_PASSWORD>";
	private final String m_strRootPath = "/uploads";
	private boolean m_bIsServerAvailable = false;
	
	protected ChatFileThread m_ChatFileThread = null;
	protected Handler	m_ChatFileHandler = null;	
	protected LogFileThread m_LogFileThread = null;
	protected Handler	m_LogFileHandler = null;	
	/**
	 * Tick count of the retry timer, one per second since startInital; the times in
	 * DownloadFileStatus are recorded in these ticks.
	 */
	private float m_fCurrentDownLoadTime = 0;
	private Timer m_downloadTimer = null;
	
	/**
	 * Download state of one file, matched by strFileName. After any setFile call, exactly one of
	 * bDownloading, bDownloadOK and bDownloadFailed is true, and iDownLoadTimes counts the
	 * attempts that have finished.
	 */
	public static class DownloadFileStatus
	{
		public DownloadFileStatus()
		{
			iDownLoadTimes = 0;
			fLastDownLoadTime = 0;
			fNextDownLoadTime = 0;
			bReDownloading = false;
		}
		
		public String strFileName;
		
		public boolean bDownloading;	
		public boolean bDownloadFailed;
		public boolean bDownloadOK;
		public int iDownLoadTimes;
		public float fLastDownLoadTime;
		public float fNextDownLoadTime;
		public boolean bReDownloading;
		
		public int		iFileType;
		public int		iPosition;
	}
	
	/**
	 * CopyOnWriteArraySet lets the timer thread iterate while the handler or callers add entries.
	 * Entries do not override equals, so names stay unique only because setFileDownloading
	 * searches before adding.
	 */
	Set<DownloadFileStatus> m_DownloadFileStatus = new CopyOnWriteArraySet<DownloadFileStatus>();
	
	
	public WebDAVServerMgr()
	{
		
	}
	
	/**
	 * Also resets the tick counter to 0, so times recorded in the next meeting start fresh.
	 */
	public void leaveMeeting()
	{
		m_DownloadFileStatus.clear();
		
		if( m_downloadTimer != null )
		{
			m_downloadTimer.cancel();
			m_downloadTimer = null;
		}
				
		if(m_ChatFileThread != null )
		{
			m_ChatFileThread.exit();
			m_ChatFileThread = null;			
		}
		
		if(m_LogFileThread != null )
		{
			m_LogFileThread.exit();
			m_LogFileThread = null;			
		}
		
		if( m_ChatFileHandler != null )
		{
			m_ChatFileHandler = null;
		}
		
		if( m_LogFileHandler != null )
		{
			m_LogFileHandler = null;
		}
		
		m_fCurrentDownLoadTime = 0;
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
	 * thread that has one, and results are handled on that thread.
	 */
	public void startInital()
	{
		// chat
		m_ChatFileHandler = new Handler(){
    		@Override
			public void handleMessage(Message msg) {
    			switch( msg.what  )
    			{
    			// arg2 == 1 means success; arg1 and obj (the file name) are passed on to listeners
    			// unchanged.
    			case 1: // 图片下载完成
    				if( msg.arg2 == 1 )
    				{
    					setFileDownloadOk((String)msg.obj);
        				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_IMG,
        											msg.arg1,
        											msg.arg2,
        											msg.obj);
    				}
    				else
    				{
    					// A failure is broadcast only when iDownLoadTimes reaches 4, that is, once
    					// the first attempt and three retries have all failed; earlier failures
    					// are left to the retry timer.
    					DownloadFileStatus downloadFileStatus = setFileDownloadFailed((String)msg.obj);
    					if( downloadFileStatus != null 
    							&& downloadFileStatus.iDownLoadTimes >= 4)
    					{
	        				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_IMG,
	        											msg.arg1,
	        											msg.arg2,
	        											msg.obj);
    					}
    				    				
    				}
    				break;
    			case 3: // vmg 下载完成
    				if( msg.arg2 == 1 )
    				{
        				// 下载成功，更新下载状态      					
        				setFileDownloadOk((String)msg.obj);
        				
        				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_VMG,
        						msg.arg1,
        						msg.arg2,
        						msg.obj);	
    				}
    				else
    				{
    					DownloadFileStatus downloadFileStatus = setFileDownloadFailed((String)msg.obj);
    					if( downloadFileStatus != null 
    							&& downloadFileStatus.iDownLoadTimes >= 4)
    					{
	        				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_VMG,
	        											msg.arg1,
	        											msg.arg2,
	        											msg.obj);
    					}
    				}
        				
        				break;
        			// Both branches broadcast the same local filter file name, so listeners tell
        			// success from failure by arg2.
        			case 5: // 聊天过滤文件下载完成
        				if( msg.arg2 == 1 )
        				{
        					SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_FILTER,
								msg.arg1,
								msg.arg2,
								ChatMgr.kChatFilterFileLocalName);        					
        				    				
    					}
    					else
    					{
    						SyncMgr.getInstance().broadMessage(SyncMgr.BWM_GET_CHAT_FILTER,
								msg.arg1,
								msg.arg2,
								ChatMgr.kChatFilterFileLocalName);
    					}
        				break;
        			default:
        				break;
    			}
    		}    	  
    	 };
		m_ChatFileThread = new ChatFileThread(m_ChatFileHandler);
		m_ChatFileThread.start();
				
		//log
		m_LogFileHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			}			
		};
		m_LogFileThread = new LogFileThread(m_LogFileHandler);
		m_LogFileThread.start();
				
		
		// down load fail retry
		m_downloadTimer = new Timer();
		m_downloadTimer.schedule(new TimerTask() {
			@Override
			public void run() {

					// The first run has delay 0, so the counter is 1 on the first tick.
					m_fCurrentDownLoadTime++;

					for (DownloadFileStatus status: m_DownloadFileStatus)
					{
						if( status.bDownloadFailed == true
								&& status.bReDownloading == false
								&& status.iDownLoadTimes < 4)
						{
							// 还可以尝试在此下载
							float fLastNextDownLoadTime = status.fNextDownLoadTime;
							if( status.iDownLoadTimes == 1 )	
							{
								// 第一次失败后，2秒后重新下载							
								status.fNextDownLoadTime = status.fLastDownLoadTime + 2;								
							}
							else if( status.iDownLoadTimes == 2 )	
							{
								// 第二次失败后，5秒后重新下载							
								status.fNextDownLoadTime = status.fLastDownLoadTime + 5;
							}
							else if( status.iDownLoadTimes == 3 )	
							{
								// 第三次失败后，10秒后重新下载							
								status.fNextDownLoadTime =  status.fLastDownLoadTime + 10;
							}
							
							if( fLastNextDownLoadTime > 0
									&& m_fCurrentDownLoadTime >= fLastNextDownLoadTime)
							{
								// setFileReDownloading sets bReDownloading, so the entry is
								// skipped until the thread reports again; only image and vmg types
								// are retried.
								if( status.iFileType == FILE_TYPE_IMG)
								{
									if(m_ChatFileThread != null )
									{
										setFileReDownloading(status.strFileName);  
										m_ChatFileThread.getImg(status.strFileName, status.iPosition);
									}
	
								}
								else if( status.iFileType == FILE_TYPE_VMG)
								{
									if(m_ChatFileThread != null )
									{
										setFileReDownloading(status.strFileName);
										m_ChatFileThread.getVmg(status.strFileName, status.iPosition);
									}											
								}												
							}	
						}						
					}
			} }, 0, 1 * 1000);		
	}
	
	public static WebDAVServerMgr getInstance()
	{
		return _instance;
	}
	
	public String getServerIP()
	{
		return m_strIP;
	}
	
	public int getServerPort()
	{
		return m_dwPort;
	}
	
	public int getServerID()
	{
		return m_dwID;
	}
	
	/**
	 * Expects three tab-terminated fields, ID, IP and port, for example "7\thost\t8080\t". The
	 * port needs its trailing tab, and a missing tab or a non-numeric ID or port makes substring
	 * or Integer.valueOf throw. On success the server is marked available.
	 */
	public void setWebDAVPara(String strParam)
	{
		// 参数格式: ID\tIP\tPort\t
		if( strParam == null
				|| strParam.length() < 1)
			return;
		
		int iIndeBegin = 0;
		int iIndexEnd = strParam.indexOf("\t", iIndeBegin);
		String strID = strParam.substring(iIndeBegin, iIndexEnd);
		
		iIndeBegin = iIndexEnd+1;
		iIndexEnd = strParam.indexOf("\t", iIndeBegin);
		String strIP = strParam.substring(iIndeBegin, iIndexEnd);
		
		iIndeBegin = iIndexEnd+1;
		iIndexEnd = strParam.indexOf("\t", iIndeBegin);
		String strPort = strParam.substring(iIndeBegin, iIndexEnd);
		
		m_dwID = Integer.valueOf(strID);
		m_strIP = strIP;
		m_dwPort = Integer.valueOf(strPort);
		
		enbleWebDAVServer(true);
	}

	public void enbleWebDAVServer(Boolean bEnable)
	{
		m_bIsServerAvailable =  bEnable;
	}
	
	public boolean isServerAvailable()
	{
		return m_bIsServerAvailable;
	}
	
	public String getFullWebDAVPath(String fileName)
	{
		MeetingMgr mgr = MeetingMgr.getInstance();
		
		int dwMeetingID = mgr.meetingID();
		
		String strPathTemplate = "http://%s:%d%s/%d/%s";
		String strDestPath = String.format(strPathTemplate,
					this.m_strIP,
					this.m_dwPort,
					m_strRootPath,
					dwMeetingID,
					fileName);
		
		return strDestPath;
	}
	
	/**
	 * Skips a file that is already downloading, downloaded or failed, unless bImmediately is true,
	 * which restarts its status with zero attempts. The status is recorded even when the thread is
	 * null.
	 */
	public void getChatImgFromNet(String strFileName, int dwPosition, boolean bImmediately)
	{
		//下载 聊天区图片
		if( isNeedDownloadFile( strFileName)
				|| bImmediately == true)
		{
			setFileDownloading(strFileName, FILE_TYPE_IMG, dwPosition);
			if(m_ChatFileThread != null )
			{
				m_ChatFileThread.getImg(strFileName,dwPosition);
			}
		}
	}
	
	/**
	 * Same rules as getChatImgFromNet, applied to vmg files.
	 */
	public void getChatVmgFromNet(String strFileName, int dwPosition, boolean bImmediately)
	{
		//下载 聊天区 vmg 文件
		if( isNeedDownloadFile( strFileName)
				|| bImmediately == true)
		{
			setFileDownloading(strFileName, FILE_TYPE_VMG, dwPosition);
			if(m_ChatFileThread != null )
			{
				m_ChatFileThread.getVmg(strFileName, dwPosition);
			}
		}
	}
	
	/**
	 * The filter file is not tracked in the status set, so it is never retried; its result arrives
	 * as message 5.
	 */
	public void getChatFilterFromNet(String strFileName)
	{
		//下载 聊天过滤文件
		if( m_ChatFileThread != null )
		{
			m_ChatFileThread.getChatFilter(strFileName);
		}
	}
	
	public void pushLogFileZipToNet(LogFilePDU pdu)
	{
		if( m_LogFileThread != null )
		{
			m_LogFileThread.pushLogZip(pdu);
		}
	}	
	
	/**
	 * Blocks the caller while it uploads with the class credentials; returns false when the file
	 * does not exist or an IOException occurs.
	 */
	public boolean pushFileToNet(File  fileContext, String strFileWebDavPath)
	{
		// 上传文件必须等待，发送失败，需要提示用户
		if( fileContext.exists() == false)    		
			return false;

		boolean bRetPut = true;

		Sardine  sardine = SardineFactory.begin(WebDAVServerMgr.getInstance().getUserName(),
			WebDAVServerMgr.getInstance().getPassWord());

		InputStream   inputStream = null;
		try {
			
			inputStream = new FileInputStream(fileContext);
			
			sardine.put(WebDAVServerMgr.getInstance().getFullWebDAVPath(strFileWebDavPath), inputStream);
			inputStream.close();
			
		} catch (IOException e) {
			VPLog.logW(e.toString());
			e.printStackTrace();
			bRetPut = false;
		} finally {
			if( inputStream != null )
			{
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return  bRetPut;
	}

	public String getPassWord()
	{
		return m_strPassword;
	}
	
	public String getUserName()
	{
		return m_strUserName;
	}

	/**
	 * Returns true for unknown names and for entries that have no state flag set.
	 */
	protected boolean isNeedDownloadFile(String strFileName)
	{
		for(DownloadFileStatus status : m_DownloadFileStatus )
		{
			if( status.strFileName.compareTo(strFileName) == 0 )
			{
				if( status.bDownloading == true
					|| status.bDownloadOK == true
					|| status.bDownloadFailed == true )
				{
					// 正在下载 或者 已经下载成功 或者 已经下载失败，都不会再下载了
					return false;				
				}			
			}
		}	
		
		return true;
	}
	
	/**
	 * Reuses the entry for a name that already exists instead of adding a second one, resets the
	 * attempt count and the retry target, and stamps the start tick.
	 */
	protected DownloadFileStatus setFileDownloading(String strFileName,int iFileType, int iPosition)
	{

		for(DownloadFileStatus status : m_DownloadFileStatus)
		{

			if( status.strFileName.compareTo(strFileName) == 0 )
			{
				status.bDownloading = true;
				status.bDownloadFailed = false;
				status.bDownloadOK = false;
				status.bReDownloading = false;
				status.iDownLoadTimes = 0; 
				status.fNextDownLoadTime = 0;
				
				status.iFileType = iFileType;
				status.iPosition = iPosition;
				
				status.fLastDownLoadTime = m_fCurrentDownLoadTime;		
				
				return status;
			}
		}
		
		// 在set中没有
		DownloadFileStatus status = new DownloadFileStatus();
		status.strFileName = strFileName;
		status.bDownloading = true;
		status.bDownloadFailed = false;
		status.bDownloadOK = false;
		status.bReDownloading = false;
		status.iDownLoadTimes = 0; 
		status.fNextDownLoadTime = 0;
		
		status.iFileType = iFileType;
		status.iPosition = iPosition;
		
		status.fLastDownLoadTime = m_fCurrentDownLoadTime;	  
		
		m_DownloadFileStatus.add(status);
		
		return status;
	}
	
	/**
	 * Returns null when the name was never registered; the handler still broadcasts the success.
	 */
	protected DownloadFileStatus setFileDownloadOk(String strFileName)
	{
		for(DownloadFileStatus status : m_DownloadFileStatus)
		{
			if( status.strFileName.compareTo(strFileName) == 0 )
			{
				status.bDownloading = false;
				status.bDownloadFailed = false;
				status.bDownloadOK = true;
				status.bReDownloading = false;
				status.iDownLoadTimes++;				
				
				VPLog.logI("FileDownload Success!");				
				
				return status;
			}
		}

		return null;
	}
	
	/**
	 * Counting the attempt and zeroing fNextDownLoadTime hands the entry to the retry timer; for
	 * an unknown name it returns null and the handler broadcasts nothing.
	 */
	protected DownloadFileStatus setFileDownloadFailed(String strFileName)
	{
		for(DownloadFileStatus status : m_DownloadFileStatus)
		{
			if( status.strFileName.compareTo(strFileName) == 0 )
			{
				status.bDownloading = false;
				status.bDownloadFailed = true;
				status.bDownloadOK = false;
				status.bReDownloading = false;
				status.iDownLoadTimes++;
				status.fNextDownLoadTime = 0;
				
				VPLog.logI("FileDownload Failed!");
								
				return status;
			}
		}		
		return null;
	}
	
	/**
	 * Keeps bDownloadFailed set so that isNeedDownloadFile still refuses a new download, and
	 * stamps the tick from which the next delay is measured.
	 */
	protected DownloadFileStatus setFileReDownloading(String strFileName)
	{
		for(DownloadFileStatus status : m_DownloadFileStatus)
		{
			if( status.strFileName.compareTo(strFileName) == 0 )
			{
				status.bDownloading = false;
				status.bDownloadFailed = true;
				status.bDownloadOK = false;
				status.bReDownloading = true;
				
				status.fLastDownLoadTime = m_fCurrentDownLoadTime;
				
				VPLog.logI("FileDownload ReLoading!");
								
				return status;
			}
		}		
		return null;
	}
}
