/*
 * Singleton that lets an assistant device drive the presenter's document remotely: next and
 * previous page, switching documents, laser-pointer positions from the gyroscope, and photo upload
 * with progress tracking. Each command first checks that a presenter ID is set and online and, for
 * most commands, that the presenter is not a mobile user. It then forwards a SendUserMessagePDU to
 * that user through the room. Photos are queued on an AssistantPhotoThread bound to the callback
 * Handler, so setCallBackHandler must run before uploads. Upload progress is kept in three percent
 * counters: the local share is simulated, the host's shares arrive through onHostNotify, and
 * checkUploadTimeOut fails the upload when host replies stop.
 */
package pelbezo.imeeting;

import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

import pelbezo.assistant.AssistantPhotoThread;
import pelbezo.common.AlbumCom;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;

public class RemoteControlPadMgr {
	public static final int PHOTO_CODE = 1;

	/**
	 * Negative, so the pointer moves opposite to the sign of the rotation angle.
	 */
	private static final float ANGLESCALE = -4.3f;
	/**
	 * Compared against differences of VPUtils.getTickCount() values, so it is in that clock's
	 * units.
	 */
	private static final int MAXTIMEOUT = 10000;
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final RemoteControlPadMgr _instance = new RemoteControlPadMgr();


	private long m_realWebUserID = 0;
	private int m_realUserID = 0;
	private double m_attitude_yaw = 0, m_attitude_pitch = 0, m_attitude_roll = 0;
	private SensorManager m_SensorManager = null;
	private Sensor m_GyroscopeSensor = null;
	private double m_cps_Pos_X = 0;
	private double m_cps_Pos_Y = 0;
	private double m_cps_LastPos_X = 0;
	private double m_cps_LastPos_Y = 0;
	AssistantPhotoThread m_PhotoThread= null;
	
	private long m_lastReceiveMsgTimer= 0;
	private int m_nAssistorUploadPicPercent = 0;
	private int m_nHostDownloadPicPercent = 0;
	private int m_nHostUploadDocPercent = 0;
	private Handler m_callBackHandler = null;
	
	
	public void init() {
		m_attitude_yaw = 0;
		m_attitude_pitch = 0;
		m_attitude_roll = 0;
		m_cps_Pos_X = 0;
		m_cps_Pos_Y = 0;
		m_cps_LastPos_X = 0;
		m_cps_LastPos_Y = 0;
		// The thread is restarted only if one already exists; otherwise it waits for
		// setCallBackHandler to create it with the current handler.
		if (m_PhotoThread != null) {
			m_PhotoThread.exit();
			m_PhotoThread = new AssistantPhotoThread(m_callBackHandler);
			m_PhotoThread.start();
		}
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;
		m_lastReceiveMsgTimer = 0;
	}

	public void onActionNext() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法操作文档");
			return;
		}

		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}

		// Same guard order as onActionPrev and onActionSwitchDoc: presenter online first, then not
		// a mobile user, and only then is the command forwarded to m_realUserID.
		SendUserMessagePDU umPdu = new SendUserMessagePDU();
		umPdu.PropMap.put(
				SendUserMessagePDU.CMDASSIST_OPT,
				SendUserMessagePDU.ASSIST_OPT_NEXT);
		MeetingMgr.getInstance().m_Room.forwardByCommand(umPdu, m_realUserID, false);

	}

	public void onActionPrev() {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法操作文档");
			return;
		}

		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}

		SendUserMessagePDU umPdu = new SendUserMessagePDU();
		umPdu.PropMap.put(
				SendUserMessagePDU.CMDASSIST_OPT,
				SendUserMessagePDU.ASSIST_OPT_PREV);
		MeetingMgr.getInstance().m_Room.forwardByCommand(umPdu, m_realUserID, false);

	}
	
	public void upLoadPic(Bitmap bitmap) {
		// Computed before the null check; the same fixed path is used by takePhoto, so each new
		// photo overwrites the last one.
		String imgPath = getImgPath();
		VPLog.logI("upload assistant photo to net");
		if(bitmap == null) {
			VPLog.logI("assistant is failed");
			return;
		}
		if (!isRealUserOnline()) {
			Message msg = new Message();
			msg.what = AssistantActivity.UPLOAD_FAILD;
			// arg1 2 marks an offline presenter; arg1 1 is used for host-side errors and timeouts.
			msg.arg1 = 2;
			if (m_callBackHandler != null) {
				m_callBackHandler.sendMessage(msg);
			}
			return;
		}

		// reset progress state
		m_lastReceiveMsgTimer = 0;
		// Cleared before queuing so the timeout check and total progress start fresh; they are
		// cleared even when no photo thread exists and nothing gets queued.
		m_nAssistorUploadPicPercent = 0;
		m_nHostDownloadPicPercent = 0;
		m_nHostUploadDocPercent = 0;
		if(m_PhotoThread != null) {
			m_PhotoThread.pushPhoto(bitmap, imgPath);
		}
	}

	public void onActionSwitchDoc() {
		if(!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法切换文档");
			return;
		}
		
		if(UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}
		
		SendUserMessagePDU umPdu = new SendUserMessagePDU();
		umPdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_SWTDOC);
		MeetingMgr.getInstance().m_Room.forwardByCommand(umPdu, m_realUserID, false);

	}

	public void setRealWebUserID(long userID) {
		VPLog.logI("realWebUserID=%d", userID);
		m_realWebUserID = userID;
	}

	public long getRealWebUserID() {
		return m_realWebUserID;
	}

	public void setRealUserID(int userID) {
		VPLog.logI("setRealUserID=%d", userID);
		m_realUserID = userID;
	}

	public int getRealUserID() {
		return m_realUserID;

	}

	public boolean isRealUserOnline() {
		// An ID of 0 means no presenter has been set and counts as offline without asking UserMgr.
		return m_realUserID == 0 ? false : UserMgr.getInstance().isUserOnline(
				m_realUserID);
	}

	public void takePhoto() {
		VPLog.logI("use system camera to take photo");

		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法拍照");
			return;
		}

		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}
		AlbumCom.doTakePhoto(getImgPath());
	}
	
	/**
	 * Each axis is the saved base position plus angle/π × ANGLESCALE, clamped to [-1, 1]. Example:
	 * base 0, yaw 0.5 gives 0.5/3.1415926 × -4.3 ≈ -0.684; yaw 1.0 gives about -1.369, which
	 * clamps to -1. The position is updated even when the presenter is offline, but it is only
	 * sent when online.
	 */
	public void setAttitude(double yaw, double pitch, double roll) {
		m_attitude_yaw = yaw;
		m_attitude_pitch = pitch;
		m_attitude_roll = roll;

		m_cps_Pos_X = m_cps_LastPos_X + m_attitude_yaw / 3.1415926 * (ANGLESCALE);
		if (m_cps_Pos_X >= 1.0f)
			m_cps_Pos_X = 1.0f;
		if (m_cps_Pos_X <= -1.0f)
			m_cps_Pos_X = -1.0f;

		m_cps_Pos_Y = m_cps_LastPos_Y + m_attitude_pitch / 3.1415926
				* (ANGLESCALE);
		if (m_cps_Pos_Y >= 1.0f)
			m_cps_Pos_Y = 1.0f;
		if (m_cps_Pos_Y <= -1.0f)
			m_cps_Pos_Y = -1.0f;

		if (!isRealUserOnline()) {
			return;
		}

		SendUserMessagePDU umPdu = new SendUserMessagePDU();
		// The payload is the CPS prefix followed by "x,y" as Java's default double text.
		String val = SendUserMessagePDU.ASSIST_OPT_CPS + m_cps_Pos_X + ","
				+ m_cps_Pos_Y;
		umPdu.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, val);
		MeetingMgr.getInstance().m_Room.forwardByCommand(umPdu, m_realUserID, false);
	}

	//收到老师给的消息了，要敢设置计数器了
	public void onHostNotify(String value) {
		// value must not be null, and the suffix after the prefix must be an integer, or
		// Integer.valueOf throws NumberFormatException. Download progress also pins the local
		// share at 100 and resets the host's doc share to 0.
		if (value.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_DLPIC)) {
			value = value.substring(
					SendUserMessagePDU.ASSIST_RESPONSE_DLPIC.length(),
					value.length());
			setUploadProgressHostDownloadPicProgress(Integer.valueOf(value));
			updateLastReceiveRTimer();
		} else if (value.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_UPPIC)) {
			// Setting doc progress pins both other shares at 100, worth 45 together, so completion
			// hinges on the doc share alone.
			value = value.substring(
					SendUserMessagePDU.ASSIST_RESPONSE_UPPIC.length(),
					value.length());
			setUploadProgressHostUploadDocProgress(Integer.valueOf(value));
			updateLastReceiveRTimer();
			// UPLOAD_END is posted only when the weighted total reaches 100.
			if(m_callBackHandler != null && getTotalProgress() >= 100) {
				Message msg = new Message();
				msg.what = AssistantActivity.UPLOAD_END;
				m_callBackHandler.sendMessage(msg);
			}
		} else if (value
				.startsWith(SendUserMessagePDU.ASSIST_RESPONSE_PICERR)) {
			// 主讲端处理图片出错
			if(m_callBackHandler != null) {
				Message msg = new Message();
				msg.what = AssistantActivity.UPLOAD_FAILD;
				msg.arg1 = 1;
				m_callBackHandler.sendMessage(msg);
			}
		}
	}
	
	private void updateLastReceiveRTimer() {
		m_lastReceiveMsgTimer = VPUtils.getTickCount();
	}

	/**
	 * Returns false until the local share reaches 100. The first call after that stamps the time;
	 * a later call that finds the last host reply at least MAXTIMEOUT old returns true. With a
	 * handler, it posts UPLOAD_FAILD and resets the stamp. Without a handler, the stamp stays and
	 * every later call returns true.
	 */
	public boolean checkUploadTimeOut() {
		if (m_nAssistorUploadPicPercent < 100)
			return false;
		if (m_lastReceiveMsgTimer == 0)
			m_lastReceiveMsgTimer = VPUtils.getTickCount();
		else if (VPUtils.getTickCount() - m_lastReceiveMsgTimer >= MAXTIMEOUT) {
				if(m_callBackHandler != null) {
					m_lastReceiveMsgTimer = 0;		
					Message msg = new Message();
					msg.what = AssistantActivity.UPLOAD_FAILD;
					msg.arg1 = 1;
					m_callBackHandler.sendMessage(msg);
				}
			return true;
		}
		return false;
	}
	
	/**
	 * Simulated local progress: below 10 it adds 3–6, otherwise 24–27, and the result is capped at
	 * 100. Example: 0 → 5 → 9 → 13 → 38 → 64 → 89 → 100 after the cap.
	 */
	public void updateUploadProgressAssistorUploadPicProgress() {
		if (m_nAssistorUploadPicPercent < 100) {
			Random random = new Random();
			if (m_nAssistorUploadPicPercent < 10) {
				m_nAssistorUploadPicPercent += (random.nextInt(4) + 3);
			} else {
				m_nAssistorUploadPicPercent += (random.nextInt(4) + 24);
			}
		}

		if (m_nAssistorUploadPicPercent >= 100)
			m_nAssistorUploadPicPercent = 100;
	}

	private void setUploadProgressHostDownloadPicProgress(int nProgress) {
		m_nAssistorUploadPicPercent = 100;
		m_nHostDownloadPicPercent = nProgress;
		m_nHostUploadDocPercent = 0;
	}

	private void setUploadProgressHostUploadDocProgress(int nProgress) {
		m_nAssistorUploadPicPercent = 100;
		m_nHostDownloadPicPercent = 100;
		m_nHostUploadDocPercent = nProgress;
	}

	/**
	 * Weights are 25%, 20% and 55%, truncated by the int cast. Example: 100, 100 and 50 give 25 +
	 * 20 + 27.5 = 72.5, reported as 72.
	 */
	public int getTotalProgress() {
		int total = (int) (m_nAssistorUploadPicPercent * 0.25f
				+ m_nHostDownloadPicPercent * 0.20f
				+ m_nHostUploadDocPercent * 0.55f);

		return total;
	}

	public static RemoteControlPadMgr getInstance() {
		return _instance;
	}

	/**
	 * Any previous thread is exited first, and the new one is built after the handler is stored,
	 * so it reports to the new handler.
	 */
	public void setCallBackHandler(Handler callbackHandler) {
		if(m_PhotoThread != null) {
			m_PhotoThread.exit();
			m_PhotoThread = null;			
		}
		m_callBackHandler = callbackHandler;
		m_PhotoThread = new AssistantPhotoThread(m_callBackHandler);
		m_PhotoThread.start();
	}

	public static String getImgPath() {
		String imgPath = VPUtils.getVPLocalDir("Helper/") + "AssistPhoto.png";
		return imgPath;
	}

	/**
	 * Saves the current position as the base that setAttitude adds to, so the next session
	 * continues from where the pointer stopped.
	 */
	public void stopGyroscope(AssistantActivity act) {
		if (m_SensorManager != null) {
			VPLog.logI("stop Gyroscope");
			m_cps_LastPos_X = m_cps_Pos_X;
			m_cps_LastPos_Y = m_cps_Pos_Y;
			m_SensorManager.unregisterListener(act);
		}
	}
	
	public void startGyroscope(AssistantActivity act) {
		if (!isRealUserOnline()) {
			iMeetingApp.getInstance().showAppTips("主讲不在线，无法使用激光笔");
			return;
		}

		if (UserMgr.getInstance().isMobileUser(m_realUserID)) {
			iMeetingApp.getInstance().showAppTips("主讲是移动设备，不支持授课助手");
			return;
		}

		VPLog.logI("start Gyroscope");
		// The manager is kept even when no gyroscope exists, so stopGyroscope still runs its
		// unregister path.
		m_SensorManager = (SensorManager) act.getSystemService(act.SENSOR_SERVICE);
		m_GyroscopeSensor = m_SensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (m_GyroscopeSensor != null){
			// The activity itself is registered as the listener at game rate.
			m_SensorManager.registerListener(act, m_GyroscopeSensor, SensorManager.SENSOR_DELAY_GAME);
		}
		else {
			VPLog.logI("start Gyroscope faild");
			iMeetingApp.getInstance().showAppTips("该手机不支持激光笔");
		}
	}	
	
	public static long   createWebUserIDFromRealID(long nRealUserID){
		// & binds tighter than |, so the low 48 bits are kept and the constant's high bits are
		// OR-ed in. Example: 5 becomes 0x3100000000000005.
		return nRealUserID & 0xFFFFFFFFFFFFL | 0x3100000000000000L;
	}	
}
