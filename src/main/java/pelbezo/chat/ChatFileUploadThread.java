/*
 * Uploads the locally saved chat picture to the server's picture directory on a looper thread of
 * its own and reports the outcome to a callback handler. run() builds the handler and wakes any
 * caller waiting in uploadImg, which then queues a request naming the remote file. onPushPhoto
 * pushes the fixed temporary file, sends UPLOAD_IMG_OK or UPLOAD_IMG_FAIL to the callback, and
 * removes the temporary file only after a successful upload.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import pelbezo.common.VPLog;
import pelbezo.imeeting.WebDAVServerMgr;

public class ChatFileUploadThread extends Thread
{
	private static final String ChatPicDir = "ChatPicture/";
	private static final int CF_UPLOAD_IMG = 1;
	private Handler m_upLoadFileHandler = null;
	private Looper m_Looper = null;
	private Handler m_CallBackHandler = null;

	/**
	 * These are the what values the callback handler receives; they are separate from the internal
	 * CF_UPLOAD_IMG code.
	 */
	public static final int UPLOAD_IMG_OK = 1;
	public static final int UPLOAD_IMG_FAIL = 2;

	public ChatFileUploadThread(Handler callback)
	{
		super();
		m_CallBackHandler = callback;
	}

	public void run()
	{
		Looper.prepare();
		m_Looper = Looper.myLooper();
		m_upLoadFileHandler = new Handler(m_Looper)
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case CF_UPLOAD_IMG:
					onPushPhoto(msg);
					break;
				default:
					break;
				}
			};
		};
		// Locks on the thread object, the same monitor uploadImg waits on, so notifyAll wakes
		// callers blocked before the handler existed.
		synchronized (this)
		{
			notifyAll();
		}

		Looper.loop();

	}

	public void exit()
	{
		if (m_Looper != null)
		{
			m_upLoadFileHandler = null; // 由于此后需要mHandler判断是否为null,所以先设为null,先交给垃圾回收
			m_Looper.quit();
		}
	}

	/**
	 * userData is the remote file name. A null or empty name is reported as a failure. A request
	 * made right after start() waits until run() has made the handler, as HandlerThread.getLooper
	 * does; one made after exit() is dropped.
	 */
	public void uploadImg(String userData)
	{
		synchronized (this)
		{
			// isAlive() stops the wait when the thread has not been started or has already ended,
			// so the call then falls through and drops the request; an interrupt also ends the
			// wait early.
			while (m_upLoadFileHandler == null && isAlive())
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}
		if (m_upLoadFileHandler != null)
		{
			Message msg = m_upLoadFileHandler.obtainMessage(CF_UPLOAD_IMG, 0, 0, userData);
			m_upLoadFileHandler.sendMessage(msg);
		}
	}

	private void onPushPhoto(Message msg)
	{
		// The local file is always chattemp.jpg in the chat image directory; the message supplies
		// only the remote name.
		String localPath = ChatMgr.getChatImgDir();
		localPath = localPath + "chattemp.jpg";
		String fileName = (String) msg.obj;
		File file = new File(localPath);
		boolean bSucc = false;
		if (fileName != null && !fileName.isEmpty() && file.exists())
		{
			bSucc = WebDAVServerMgr.getInstance().pushFileToNet(file, ChatPicDir + fileName);
		}

		if (bSucc)
		{
			// 通过Handler通知回调方
			if (m_upLoadFileHandler != null && m_CallBackHandler != null)
			{
				// The message is only obtained from the upload handler; sendMessage on the
				// callback handler retargets it, so it is delivered on the callback's thread.
				msg = m_upLoadFileHandler.obtainMessage(UPLOAD_IMG_OK, 0, 0, null);
				m_CallBackHandler.sendMessage(msg);
			}
			else
			{
				if (m_upLoadFileHandler == null)
				{
					VPLog.logW(" m_upLoadFileHandler=null");
				}
				if (m_CallBackHandler == null)
				{
					VPLog.logW(" m_CallBackHandler=null");
				}
			}
			// 删除临时图片文件
			if (file.exists())
			{
				// Deleted only after a successful push; on failure the temporary file stays in
				// place.
				file.delete();
			}
		}
		else
		{
			VPLog.log("upload chat image failed");
			if (m_upLoadFileHandler != null && m_CallBackHandler != null)
			{
				msg = m_upLoadFileHandler.obtainMessage(UPLOAD_IMG_FAIL, 0, 0, null);
				m_CallBackHandler.sendMessage(msg);
			}
			else
			{
				if (m_upLoadFileHandler == null)
				{
					VPLog.logW(" m_upLoadFileHandler=null");
				}
				if (m_CallBackHandler == null)
				{
					VPLog.logW(" m_CallBackHandler=null");
				}
			}
		}
	}
}
