/*
 * Runs WebDAV downloads of chat pictures, voice messages and the chat filter file on a thread with
 * its own looper, so callers never block on the network. Public get methods queue a message,
 * handleMessage routes it by op code, and getFileFromNet builds the remote URL and local path from
 * the same op code and copies the stream to disk. The result goes back to the handler given to the
 * constructor as a message with the same op code, the caller's port echoed in arg1, 1 or 0 in arg2
 * for success or failure, and the file name in obj.
 */
package pelbezo.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.ralrenor.sardine.Sardine;
import de.ralrenor.sardine.SardineFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import pelbezo.common.VPLog;
import pelbezo.imeeting.WebDAVServerMgr;

public class ChatFileThread extends Thread
{
	/**
	 * Created inside run() on this thread, so it is null until the thread has started running and
	 * again after exit(); get calls made while it is null are dropped without any reply.
	 */
	private Handler m_Handler = null;
	private Looper m_Looper = null;
	/**
	 * Receives the result messages; it is used on this thread but belongs to whoever constructed
	 * the object.
	 */
	private Handler m_WebDavHandler = null;
	// 以下分别是图片、语音消息、聊天过滤文件的远程目录
	private final String ChatPicPath = "ChatPicture/";
	private final String ChatVmgPath = "VoiceMsg/";
	private final String ChatFilterPath = "ChatFilter/";

	/**
	 * The same codes are used both as the request what on this thread's queue and as the reply
	 * what sent to the result handler.
	 */
	public static final int OP_GET_IMG = 1;
	public static final int OP_PUSH_IMG = 2;
	public static final int OP_GET_VMG = 3;
	public static final int OP_PUSH_VMG = 4;
	public static final int OP_GET_CHAT_FILTER = 5;

	public ChatFileThread(Handler webDavHandler)
	{
		super();
		m_WebDavHandler = webDavHandler;
	}

	public void run()
	{
		// Looper.prepare must run before the Handler is built on this thread, and Looper.loop
		// blocks until exit() quits the looper.
		Looper.prepare();
		m_Looper = Looper.myLooper();
		m_Handler = new Handler(m_Looper)
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case OP_GET_IMG:
					onGetImg(msg);
					break;
				case OP_PUSH_IMG:
					break;
				case OP_GET_VMG:
					onGetVmg(msg);
					break;
				case OP_PUSH_VMG:
					break;
				case OP_GET_CHAT_FILTER:
					onGetChatFilter(msg);
					break;
				default:
					break;
				}
			};
		};

		Looper.loop();

	}

	public void exit()
	{
		if (m_Looper != null)
		{
			m_Handler = null; // 由于此后需要mHandler判断是否为null,所以先设为null,先交给垃圾回收
			m_Looper.quit();
		}
	}

	public void getImg(String filePath, int port)
	{
		if (m_Handler != null)
		{
			// The port goes into arg1 only so it can be copied back unchanged in the reply.
			Message msg = m_Handler.obtainMessage(OP_GET_IMG, port, 0, filePath);
			m_Handler.sendMessage(msg);
		}
	}

	public void getVmg(String filePath, int port)
	{
		if (m_Handler != null)
		{
			Message msg = m_Handler.obtainMessage(OP_GET_VMG, port, 0, filePath);
			m_Handler.sendMessage(msg);
		}
	}

	public void getChatFilter(String fileName)
	{
		if (m_Handler != null)
		{
			// The filter request has no port, so arg1 is 0 and the reply carries 0 as well.
			Message msg = m_Handler.obtainMessage(OP_GET_CHAT_FILTER, 0, 0, fileName);
			m_Handler.sendMessage(msg);
		}
	}

	private void onGetImg(Message msg)
	{
		boolean isSuccess = false;
		// An IOException is logged and counts as a failure, so the caller still gets a reply with
		// arg2 = 0.
		try
		{
			isSuccess = getFileFromNet(msg);
		}
		catch (IOException e)
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}
		if (isSuccess && m_WebDavHandler != null)
		{
			// arg2 = 1 marks success; msg.obj is the remote file name as passed to getImg.
			Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_IMG, msg.arg1, 1, msg.obj);
			m_WebDavHandler.sendMessage(fwdMsg);
		}
		else
		{
			Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_IMG, msg.arg1, 0, msg.obj);
			m_WebDavHandler.sendMessage(fwdMsg);
		}
	}

	private void onGetVmg(Message msg)
	{
		boolean isSuccess = false;
		try
		{
			isSuccess = getFileFromNet(msg);
		}
		catch (IOException e)
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}
		if (isSuccess && m_WebDavHandler != null)
		{
			Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_VMG, msg.arg1, 1, msg.obj);
			m_WebDavHandler.sendMessage(fwdMsg);
		}
		else
		{
			Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_VMG, msg.arg1, 0, msg.obj);
			m_WebDavHandler.sendMessage(fwdMsg);
		}
	}

	private void onGetChatFilter(Message msg)
	{
		boolean isSuccess = false;
		try
		{
			isSuccess = getFileFromNet(msg);
		}
		catch (IOException e)
		{
			VPLog.logW(e.toString());
			e.printStackTrace();
		}
		// Unlike the other two handlers, no reply at all is sent when there is no result handler.
		if (m_WebDavHandler != null)
		{
			if (isSuccess)
			{
				Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_CHAT_FILTER, msg.arg1, 1, msg.obj);
				m_WebDavHandler.sendMessage(fwdMsg);
			}
			else
			{
				Message fwdMsg = m_WebDavHandler.obtainMessage(OP_GET_CHAT_FILTER, msg.arg1, 0, msg.obj);
				m_WebDavHandler.sendMessage(fwdMsg);
			}
		}
	}

	private boolean getFileFromNet(Message msg) throws IOException
	{
		String fileName = (String) msg.obj;
		boolean bSucc = false;

		// A new client is made for each download with the current credentials from
		// WebDAVServerMgr, so changed credentials take effect on the next request.
		Sardine sardine = SardineFactory.begin(WebDAVServerMgr.getInstance().getUserName(), WebDAVServerMgr.getInstance().getPassWord());

		String relUrl = null;

		if (msg.what == OP_GET_IMG)
		{
			relUrl = ChatPicPath + fileName;
		}
		else if (msg.what == OP_GET_VMG)
		{
			relUrl = ChatVmgPath + fileName;
		}
		else if (msg.what == OP_GET_CHAT_FILTER)
		{
			relUrl = ChatFilterPath + fileName;
		}
		// An op code other than the three get codes yields no path, and the method returns false.
		if (relUrl == null)
		{
			return bSucc;
		}
		String url = WebDAVServerMgr.getInstance().getFullWebDAVPath(relUrl);
		// A file absent on the server returns false before any local file is created.
		if (!sardine.exists(url))
		{
			return bSucc;
		}

		InputStream iStream = sardine.get(url);
		String localPath = null;
		String tmpLocalPath = null;
		if (msg.what == OP_GET_IMG)
		{
			localPath = ChatMgr.getImgDir();
		}
		else if (msg.what == OP_GET_VMG)
		{
			localPath = ChatMgr.getVmgDir();
		}
		else if (msg.what == OP_GET_CHAT_FILTER)
		{
			localPath = ChatMgr.getChatFilterDir();
		}
		if (localPath == null)
		{
			return bSucc;
		}
		String localDir = localPath;
		// The local name is the remote name appended to the op's directory, so a remote name of
		// "a.jpg" for OP_GET_IMG lands at getImgDir() + "a.jpg".
		localPath += fileName;
		tmpLocalPath = localPath;
		if (msg.what == OP_GET_CHAT_FILTER)
		{
			// 聊天过滤文件以固定的本地文件名保存
			tmpLocalPath = localDir + ChatMgr.kChatFilterFileLocalName;
		}
		File destFile = new File(tmpLocalPath);
		// The canonical-path check rejects any name that resolves outside localDir, for example
		// one holding "../", before anything is written.
		if (!isInsideDir(new File(localDir), destFile))
		{
			iStream.close();
			return bSucc;
		}
		FileOutputStream oStream = null;
		try
		{
			if (!destFile.exists())
			{
				destFile.createNewFile();
			}
			// FileOutputStream truncates an existing file, so a repeated download replaces the
			// earlier copy.
			oStream = new FileOutputStream(destFile);
			int len = 0;
			byte[] buffer = new byte[1024];
			while ((len = iStream.read(buffer, 0, 1024)) != -1)
			{
				if (msg.what == OP_GET_CHAT_FILTER)
				{
					// 聊天过滤文件按字节异或解码
					for (int i = 0; i < len; i++)
					{
						// Because of the byte cast only the constant's low eight bits reach the
						// result, and each byte is changed independently, so chunk boundaries do
						// not matter.
						buffer[i] = (byte) (0xFFFFFFA5 ^ (int) buffer[i]);
					}
				}
				oStream.write(buffer, 0, len);
			}
		}
		finally
		{
			// Both streams are closed also when creating, reading or writing fails.
			if (oStream != null)
			{
				oStream.close();
			}
			iStream.close();
		}
		// Reached only when the whole stream was copied without an exception; any failure inside
		// the try propagates to the caller as an IOException.
		bSucc = true;

		return bSucc;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException
	{
		// Canonical paths resolve "..", "." and symbolic links, so both sides are compared in
		// their final form.
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is added so a sibling with a longer name does not match: with base
		// "/d/chat", "/d/chat2/x" fails but "/d/chat/x" passes; a file equal to the directory
		// itself also fails.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.startsWith(prefix);
	}
}
