/*
 * Runs downloads one at a time on a dedicated Looper thread and reports each outcome on the thread
 * that called init. init must come first and run on a thread with a Looper: it creates the result
 * handler there, starts the worker and blocks until run has built m_Handler. downloadURL queues an
 * OP_GET_FILE message. onGetFile writes to a file or a stream and posts the filled HTTPDownNode
 * back as OP_GET_FILE_RESULT, whose handler calls the callback. Sending OP_EXIT to the worker
 * handler quits its loop.
 */
package pelbezo.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class HTTPDown implements Runnable{
	/**
	 * Set by the worker under this object's lock once m_Handler exists; init waits on this monitor
	 * until it turns true.
	 */
	private boolean m_bThreadCreated = false;
	private long m_nLastLog = 0;

	private EHandler m_Handler = null;
	private Handler m_ResultHandler = null;

	public class EHandler extends Handler {
		public static final int OP_IDLE = 99;
		public static final int OP_EXIT = 100;
	    public final static int OP_GET_FILE = 1;
	    public final static int OP_GET_FILE_RESULT = 2;

		public EHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OP_GET_FILE: {
					onGetFile(msg);
					break;
				}			
			// Queued by the idle handler each time the queue empties; the 20 ms sleep limits this
			// idle-repost cycle to about one pass per 20 ms.
			case OP_IDLE: {
					onIdle();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
				}
			case OP_EXIT: {
					VPLog.logI("- HTTPDown OP_EXIT this=%s.", this);
					getLooper().quit();
					break;
				}
			}
		}
	}

	/**
	 * Carries one request to the worker and its result back; the worker fills m_bResult and
	 * m_nResHTTPStatus before posting the node to the result handler.
	 */
	public class HTTPDownNode {
		String m_strResultURL = "";
		String m_strFileName = "";
		String m_strDefaultCharset = "";
		ByteArrayOutputStream m_os = null;
		boolean m_bResult = false;
		int m_nResHTTPStatus = 0;
		HTTPDownCallBack m_pHTTPDownCallBack = null;
	}

	public interface HTTPDownCallBack {		
		abstract public void onDownloadURL(boolean bDownloadOK, String url, String strFileName, 
				ByteArrayOutputStream os, int nResHTTPStatus);
	}
	
	public int init(String threadname) {
		// A Handler built with no Looper argument binds to the calling thread's Looper, so
		// callbacks run on the thread that called init.
		m_ResultHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj == null)
					return;
				if (msg.what == EHandler.OP_GET_FILE_RESULT) {
					HTTPDownNode pNode = (HTTPDownNode)msg.obj;
					if (pNode != null) {
						if (pNode.m_pHTTPDownCallBack != null) {
							pNode.m_pHTTPDownCallBack.onDownloadURL(pNode.m_bResult, pNode.m_strResultURL, pNode.m_strFileName, 
									pNode.m_os, pNode.m_nResHTTPStatus);
						}
					}
				}
			}
		};


		Thread run = new Thread(this);
		run.start();
		run.setName(threadname);
		// Wait m_Handler created
		synchronized (this) {
			try {
				while (!m_bThreadCreated) {
					this.wait();
				}
			} catch (InterruptedException e) {
			}
		}
		VPLog.logI("- HTTPDown init this=%s.", this);
		return 0;
	}

	@Override
	public void run() {
		Looper.prepare();
		Looper loop = Looper.myLooper();
		m_Handler = new EHandler(loop);

		// Returning true keeps this handler registered, so every time the queue drains another
		// OP_IDLE is queued.
		Looper.myQueue().addIdleHandler(
			new MessageQueue.IdleHandler() {
				@Override
				public boolean queueIdle() {
					Message msg = m_Handler.obtainMessage(EHandler.OP_IDLE, 0, 0, null);
					m_Handler.sendMessage(msg);
					return true;
				}
			});
		// Now, m_Handler can be used.
		synchronized (this) {
			m_bThreadCreated = true;
			this.notify();
		}
		Looper.loop();
	}

	public void downloadURL(String url, String strFileName, HTTPDownCallBack pHTTPDownCallBack) {
		VPLog.log("- HTTPDown downloadURL url=%s file=%s this=%s.", url, strFileName, this);
		HTTPDownNode pNode = new HTTPDownNode();
		pNode.m_strResultURL = url;
		pNode.m_strFileName = strFileName;
		pNode.m_pHTTPDownCallBack = pHTTPDownCallBack;
		// Before init has finished, m_Handler is null; the request is then only logged and its
		// callback is never called.
		if (m_Handler != null) {
			Message msg = m_Handler.obtainMessage(EHandler.OP_GET_FILE, 0, 0, pNode);
			m_Handler.sendMessage(msg);
		} else {
			VPLog.logW("- HTTPDown downloadURL m_Handler == null this=%s.", this);
		}
	}
	
	public void downloadURL(String url, String strFileName, 
			ByteArrayOutputStream os, String strDefaultCharset, HTTPDownCallBack pHTTPDownCallBack) {
		VPLog.log("- HTTPDown downloadURL url=%s file=%s defaultCharset=%s this=%s.", url, strFileName, strDefaultCharset, this);
		HTTPDownNode pNode = new HTTPDownNode();
		pNode.m_strResultURL = url;
		pNode.m_strFileName = strFileName;
		pNode.m_os = os;
		pNode.m_strDefaultCharset = strDefaultCharset;
		pNode.m_pHTTPDownCallBack = pHTTPDownCallBack;
		if (m_Handler != null) {
			Message msg = m_Handler.obtainMessage(EHandler.OP_GET_FILE, 0, 0, pNode);
			m_Handler.sendMessage(msg);
		} else {
			VPLog.logW("- HTTPDown downloadURL m_Handler == null this=%s.", this);
		}
	}

	public void onIdle() {
		long now = SystemClock.uptimeMillis();
		long diff = (now - m_nLastLog);
		// Throttles the idle log to one line per 60 000 ms of uptime.
		if (60 * 1000 <= diff) {
			m_nLastLog = now;
			VPLog.logI("- HTTPDown onIdle this=%s.", this);
		}
	}

	public void onGetFile(Message msg) {
		HTTPDownNode pNode = (HTTPDownNode)msg.obj;
		if (pNode == null) {
			VPLog.logE("- HTTPDown pNode == null this=%s.", this);
			return ;			
		}
		boolean bDownloadOK = false;
		// One-element array used as an out parameter so VPUtils.downloadURL can hand back the HTTP
		// status; it reads 0 unless that call stores a value.
		Integer[] pRsultHTTPStatus = new Integer[1];
		pRsultHTTPStatus[0] = 0;
		try {
			VPLog.log("- HTTPDown download start url=%s file=%s defaultCharset=%s this=%s.", 
					pNode.m_strResultURL, pNode.m_strFileName, pNode.m_strDefaultCharset, this);
			// A non-empty file name selects the file path, and its directory is created first; an
			// empty name downloads into the caller's stream using the default charset.
			if (!pNode.m_strFileName.isEmpty()) { // down to file 
				try {
				    String strFileDir = VPUtils.getFileDir(pNode.m_strFileName);
				    File tempDir = new File(strFileDir); // create dir
				    tempDir.mkdirs();
					bDownloadOK = VPUtils.downloadURL(pNode.m_strResultURL, pNode.m_strFileName, pRsultHTTPStatus);
				} catch (Exception e) {
		        	String strError = e.getMessage();
		        	if (strError == null)
		        		strError = "";
		        	VPLog.logW("- HTTPDown Exception msg=%s this=%s.", strError, this);
					bDownloadOK = false;
				}
			} else { // down to stream
				try {
					bDownloadOK = VPUtils.downloadURL(pNode.m_strResultURL, "", 
							pNode.m_os, pNode.m_strDefaultCharset, pRsultHTTPStatus, null);
				} catch (Exception e) {
		        	String strError = e.getMessage();
		        	if (strError == null)
		        		strError = "";
		        	VPLog.logW("- HTTPDown Exception msg=%s this=%s.", strError, this);
					bDownloadOK = false;
				}
			}
			pNode.m_bResult = bDownloadOK;
			pNode.m_nResHTTPStatus = pRsultHTTPStatus[0];
			VPLog.log("- HTTPDown download end url=%s file=%s defaultCharset=%s bDownloadOK=%b HTTPStatus=%d this=%s.", 
					pNode.m_strResultURL, pNode.m_strFileName, pNode.m_strDefaultCharset, bDownloadOK, pRsultHTTPStatus[0], this);
		} catch (Exception e) {
        	String strError = e.getMessage();
        	if (strError == null)
        		strError = "";
        	VPLog.logW("- HTTPDown Exception msg=%s this=%s.", strError, this);
		}
		// The node is posted even on failure, so the callback receives bDownloadOK false and
		// whatever status was recorded; a null node returns earlier and posts nothing.
		if (m_ResultHandler != null) {
			Message msgNotify = m_ResultHandler.obtainMessage(EHandler.OP_GET_FILE_RESULT, 0, 0, pNode);
			m_ResultHandler.sendMessage(msgNotify);				
		}		
	}
}
