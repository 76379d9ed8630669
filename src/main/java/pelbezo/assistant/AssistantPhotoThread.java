/*
 * Runs a Looper-based worker thread that saves captured photos to disk, uploads them to the WebDAV
 * server and notifies the remote presenter. Callers hand a bitmap and a target path to pushPhoto,
 * which queues an OP_PUSH_PHOTO message; the worker's handler then runs onPushPhoto off the
 * caller's thread. Failures go back through the handler given to the constructor, and exit stops
 * the loop.
 */
package pelbezo.assistant;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

public class AssistantPhotoThread extends Thread {
	/**
	 * Created in run on the worker thread and null until then, so pushPhoto calls made before the
	 * thread starts are dropped.
	 */
	private Handler m_Handler = null;
	private volatile Looper m_Looper = null;
	private volatile boolean m_Exit = false;
	private Handler m_CallBackHandler = null;
	public final static int OP_PUSH_PHOTO = 1;
	public AssistantPhotoThread(Handler callBackHandler) {
		m_CallBackHandler = callBackHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		m_Looper = Looper.myLooper();
		m_Handler = new Handler(m_Looper) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case OP_PUSH_PHOTO: {
					onPushPhoto(msg);
				}
					break;
				}
			}
		};
		// exit may have been called before the Looper existed; quitting here makes the following
		// loop return at once instead of waiting for messages.
		if (m_Exit) {
			m_Handler = null;
			m_Looper.quit();
		}
		Looper.loop();
	}

	/**
	 * Sets the flag first so that run can honor a request arriving before the Looper is created;
	 * otherwise it quits the running Looper, discarding messages still queued.
	 */
	public void exit() {
		m_Exit = true;
		if (m_Looper != null) {
			m_Handler = null;
			m_Looper.quit();
		}
	}

	public void pushPhoto(Bitmap bitmap, String filePath) {
		if (m_Handler != null) {
			PhotoInfo photoTemp = new PhotoInfo(bitmap, filePath);
			Message msg = m_Handler.obtainMessage(OP_PUSH_PHOTO, 0, 0,
					photoTemp);
			m_Handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the worker thread in a fixed order: the bitmap is written to filepath, that file is
	 * uploaded, and the local file is deleted at the end whatever the outcome.
	 */
	private void onPushPhoto(Message msg) {
		PhotoInfo photoTemp = (PhotoInfo) msg.obj;
		String fileLocalPath = photoTemp.filepath;
		File photoFile = new File(fileLocalPath);
		/** save bitmap to local */
		if (photoTemp.bitmap != null) {
			VPUtils.saveBitmap(photoTemp.bitmap, fileLocalPath);
		}

		/** upload picture to webdav */
		boolean isSuccess = false;
		String imageName = null;
		if (!RemoteControlPadMgr.getInstance().isRealUserOnline()) { //PC端演示人不在
			VPLog.log("pc persenter not online");
		} else if (photoFile.exists()) {
			// Takes the text after the last '/', e.g. "/sdcard/pic/a.jpg" yields "a.jpg"; a path
			// with no '/' past index 0, or one ending in '/', leaves imageName null.
			int pos = fileLocalPath.lastIndexOf('/');
			if (pos > 0 && pos < fileLocalPath.length() - 1) {
				imageName = fileLocalPath.substring(pos + 1,
						fileLocalPath.length());
			}
			isSuccess = WebDAVServerMgr.getInstance().pushFileToNet(photoFile,
					"Helper" + '/' + imageName);
		}
		
		// Only a successful upload notifies the presenter: the command is ASSIST_OPT_UPPIC
		// followed by the remote path "Helper/<name>", forwarded to the real user's id.
		if(isSuccess) {
			/** send picture upload notify message */
			SendUserMessagePDU pdu = new SendUserMessagePDU();
			String cmd = SendUserMessagePDU.ASSIST_OPT_UPPIC
					+ "Helper" + '/' + imageName;
			pdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, cmd);
			MeetingMgr.getInstance().m_Room.forwardByCommand(
					pdu,
					RemoteControlPadMgr.getInstance().getRealUserID(), false);
		} else {
			VPLog.log("photo upload failed");

			// An offline presenter, a missing file and a failed upload all end here; the callback
			// handler receives what 1002 with arg1 1.
			Message failmesage=new Message();
			failmesage.what=1002;
			failmesage.arg1=1;
			if (m_CallBackHandler != null) {
				m_CallBackHandler.sendMessage(failmesage);
			} else {
				VPLog.logW(" m_CallBackHandler=null");
			}
		}
		if (photoFile.exists()) {
			photoFile.delete();
		}
	}

	/** photo info struct */
	class PhotoInfo {
		public Bitmap bitmap = null;
		public String filepath = null;

		public PhotoInfo(Bitmap bitmap, String filepath) {
			this.bitmap = bitmap;
			this.filepath = filepath;
		}
	}
}
