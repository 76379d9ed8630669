/*
 * A worker thread with its own Looper takes a LogFilePDU naming a log file, zips that one file
 * into the local logZip directory, uploads the zip to a WebDAV server and reports each stage back
 * to the requesting user through the meeting room. pushLogZip posts the PDU to the handler that
 * run creates, so requests made before run has set up the looper, or after exit, are dropped. The
 * replies are command 5 once zipping succeeds, then command 3 with the zip name and size after
 * upload, or command 4 with user data 4 after a zip error or 2 after an upload error.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;
import pelbezo.mtmgr.PDU.LogFilePDU;

public class LogFileThread extends Thread
{
	/**
	 * Created on the worker thread inside run; it is null before the looper is ready and again
	 * after exit, which is what pushLogZip checks.
	 */
	private Handler m_Handler = null;
	private Looper m_Looper = null;
	private Handler m_WebDavHandler = null ;
	public static final  int OP_PUSH_LOGZIP = 1;
	/**
	 * Remote folder prefix; the zip lands at this prefix plus the zip name, resolved by
	 * getFullWebDAVPath.
	 */
	private final String LogZipPath  = "LogZip/";
	public LogFileThread(Handler handler)
	{
		m_WebDavHandler = handler ;
	}
	@Override
	public void run()
	{
		// prepare must come before the Handler is built so the handler binds to this thread's
		// queue; loop then blocks until exit calls quit.
		Looper.prepare();
		m_Looper = Looper.myLooper();  
		m_Handler = new Handler(m_Looper){
			@Override
			public void handleMessage(Message msg){
				if ( msg.what == OP_PUSH_LOGZIP)
					onPushLogZip(msg);
			}
		};
		
		Looper.loop();
	}
	public void exit()
	{
		// m_Looper is null if exit runs before run has started, in which case nothing is stopped.
		if(m_Looper!=null )
		{
			m_Handler = null;
			m_Looper.quit() ;
		}
	}
	public void pushLogZip(LogFilePDU logFilePDU)
	{
		if (m_Handler != null)
		{
			Message msg = m_Handler.obtainMessage() ;
			msg.what = OP_PUSH_LOGZIP ;
			msg.obj = logFilePDU ;
			m_Handler.sendMessage(msg) ;
		}
	}
	private static boolean hasParentSegment(String strPath)
	{
		// Splits on both backslash and slash, so "a/..\b" yields parts a, .., b and returns true;
		// trimming also catches " .. ".
		for (String strPart : strPath.split("[\\\\/]"))
		{
			if (strPart.trim().equals(".."))
				return true;
		}
		return false;
	}
	private void onPushLogZip(Message msg){
		LogFilePDU logFilePDU = (LogFilePDU) msg.obj ; 
		final String strLogFileName = logFilePDU.m_NeedDownLogFile.strLogFileName;
		String strLocalLogDir = null ;
		String strFileName = null ;
		// Despite its name, dotpos is the last backslash: "Log\app.txt" gives 3, so the directory
		// is "Log" and the file "app.txt". A name with no backslash, a leading one or a trailing
		// one leaves both null, and no reply is sent at all.
		int 	dotpos = strLogFileName.lastIndexOf('\\');
		if(dotpos > 0 && dotpos < strLogFileName.length() - 1)
		{
			strLocalLogDir = strLogFileName.substring(0,dotpos);
			strFileName = strLogFileName.substring(dotpos+1, strLogFileName.length());
			
		}
		if(strFileName != null && strLocalLogDir != null
				&& !hasParentSegment(strLocalLogDir) && !hasParentSegment(strFileName))
		{
			final String strLocalLogPath= VPUtils.getVPLocalDir(strLocalLogDir) ;
			final String strZipPath =  VPUtils.getVPLocalDir("logZip") ;
			final String strFilePath = strLocalLogPath+strFileName;
			// The zip keeps the full file name plus ".zip", e.g. app.txt.zip.
			final String strZipFilePath = strZipPath+strFileName+".zip" ;
			boolean bRet = false ;
			
			
			Collection<File> files = new HashSet<File>();
			files.add(new File(strFilePath)) ;
			try {
				ZipUtils.zipFiles(files, new File(strZipFilePath));
				bRet = true ;
			} catch (IOException e) {
				e.printStackTrace();
				bRet = false ;
			}
			
			if(bRet == false)
			{
				// Zipping failed: command 4 with user data 4, and no upload is tried.
				LogFilePDU respPDU = new LogFilePDU();
				respPDU.m_byCommandID = 4;
				respPDU.m_dwSourceUserID = MeetingMgr.myUserID();
				respPDU.m_dwTargetUserID = logFilePDU.m_dwSourceUserID;
				respPDU.m_NeedDownLogFile.strLogFileName = logFilePDU.m_NeedDownLogFile.strLogFileName;
				respPDU.m_dwUserData = 4;
				MeetingMgr.getInstance().m_Room.forwardByCommand(respPDU, respPDU.m_dwTargetUserID,
						false);
			}
			else
			{
				// Sent before the upload starts, with size 0, as the zip size is reported only in
				// the later command 3.
				LogFilePDU respPDU = new LogFilePDU();
				respPDU.m_byCommandID = 5;
				respPDU.m_dwSourceUserID = MeetingMgr.myUserID();
				respPDU.m_dwTargetUserID = logFilePDU.m_dwSourceUserID;
				respPDU.m_NeedDownLogFile.strLogFileName = logFilePDU.m_NeedDownLogFile.strLogFileName;
				respPDU.m_NeedDownLogFile.dwLogFileSize = 0 ;
				MeetingMgr.getInstance().m_Room.forwardByCommand(respPDU, respPDU.m_dwTargetUserID,
						false);
				
				String strZipFail = null;
				// Repeats the earlier split on the same string, whose bounds already passed, so
				// strZipFail is always the plain file name here.
				dotpos = strLogFileName.lastIndexOf('\\');
				if(dotpos > 0 && dotpos < strLogFileName.length() - 1)
				{
					strZipFail = strLogFileName.substring(dotpos+1, strLogFileName.length());
				}
				
				boolean bUpload = false;
				long 	dwFileSize = 0 ;
				if(strZipFail != null)
				{
					strZipFail += ".zip" ;
					 // upload 
					Sardine sardine = SardineFactory.begin(WebDAVServerMgr.getInstance().getUserName(), 
							WebDAVServerMgr.getInstance().getPassWord());
					
					// Same path the zip was written to above.
					String strUploadFilePath = VPUtils.getVPLocalDir("logZip")+strZipFail;
					 File file = new File(strUploadFilePath);
					// If the zip is missing, bUpload stays false and a command 4 with user data 2
					// follows.
					if (file.exists())
					{
						dwFileSize = file.length() ;
						bUpload = true;
						FileInputStream fis = null;
						try {
							fis = new FileInputStream(file);
							String strWebDavPath = LogZipPath + strZipFail;
							sardine.put(WebDAVServerMgr.getInstance().getFullWebDAVPath(strWebDavPath), fis);
							fis.close();
						} catch (IOException e) {
							VPLog.logW(e.toString());
							e.printStackTrace();
							bUpload = false;
						} finally {
							if (fis != null) {
								try {
									fis.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						// The local zip is deleted whether or not the upload succeeded.
						file.delete();
						
					}
					
				}
				if(bUpload )
				{
					LogFilePDU restPDU = new LogFilePDU();
					// Success: carries the zip name and its byte size measured before upload.
					restPDU.m_byCommandID = 3;
					restPDU.m_dwSourceUserID = MeetingMgr.myUserID();
					restPDU.m_dwTargetUserID = logFilePDU.m_dwSourceUserID;
					restPDU.m_NeedDownLogFile.strLogFileName = logFilePDU.m_NeedDownLogFile.strLogFileName;
					restPDU.m_LogFileZipInfo.strLogFileName = strZipFail;
					restPDU.m_LogFileZipInfo.dwLogFileSize =(int)  dwFileSize;
					MeetingMgr.getInstance().m_Room.forwardByCommand(restPDU, restPDU.m_dwTargetUserID,
							false);
				}
				else
				{
					// Upload failed or the zip was absent: command 4 with user data 2.
					LogFilePDU logRestPDU = new LogFilePDU();
					logRestPDU.m_byCommandID = 4;
					logRestPDU.m_dwSourceUserID = MeetingMgr.myUserID();
					logRestPDU.m_dwTargetUserID = logFilePDU.m_dwSourceUserID;
					logRestPDU.m_NeedDownLogFile.strLogFileName = logFilePDU.m_NeedDownLogFile.strLogFileName;
					logRestPDU.m_dwUserData = 2;
					MeetingMgr.getInstance().m_Room.forwardByCommand(logRestPDU, logRestPDU.m_dwTargetUserID,
							false);
				}
				
			}
		}
	}
}
