/*
 * Wraps a JNI audio/video engine. Most methods are native; the Java side tracks which remote users
 * are being rendered, reads user id and frame size from incoming and outgoing video packets, and
 * forwards engine events to an AVEngineCallback. StartVideoRenderExt adds users to m_videoSizeMap
 * and the Stop methods remove them. IncomingVideoDataExt passes a packet to the native decoder
 * only for a user in that map and reports size changes first. A Timer-driven loop calls
 * DelayDelete once a second between StartDelayDelete and StopDelayDelete.
 */
package pelbezo.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.webrtc.videoengine.ViERenderer;
import org.webrtc.videoengine.VideoCaptureAndroid;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

/**
 * AVEngine提供音视频操作接口
 * 
 * */

public class AVEngine implements Camera.ErrorCallback{

	/**
	 * Receiver of engine events; each forwarding method checks it for null, so events are dropped
	 * while it is unset.
	 */
	private AVEngineCallback _avEngineCallback = null;
	/**
	 * Maps a rendered user id to that user's last seen frame size packed into one int, height in
	 * the upper 16 bits and width in the lower 16, or 0 before the first frame. Created lazily and
	 * accessed under synchronized(this).
	 */
	private HashMap<Integer, Integer> m_videoSizeMap = null;
	/**
	 * Size of the last outgoing camera frame, 0x0 until one is seen.
	 */
	private int m_iCameraWidth =0;
	private int m_iCameraHeight = 0;
	/**
	 * Non-null while the periodic delete task is scheduled.
	 */
	private Timer m_deleteTimer = null;

	static {
		// Loads the JNI library when the class is initialized; every native method below depends
		// on it.
		System.loadLibrary("AVEngineJni");
	}

	/**
	 * Leaves the callback unset and does not touch the camera error listener.
	 */
	AVEngine() {
		_avEngineCallback = null;
	}

	/**
	 * 构造函数，在创建AVEngine后立即调用
	 * <p>
	 * 需定义AVEngineCallback的子类，并在此方法中传入实例
	 */
	public AVEngine(AVEngineCallback avEngineCallback) {
		_avEngineCallback = avEngineCallback;

		// Clears the camera error listener; onError receives camera errors only after
		// SetAVEngineCallback registers this instance.
		VideoCaptureAndroid.SetCameraErrorCallback(null);
	}
	
	@Override
	public void onError(int error, Camera camera) {
		// Only eviction and media-server death are forwarded; other camera error codes are
		// ignored.
		if (_avEngineCallback != null)
			if (error == Camera.CAMERA_ERROR_EVICTED || error == Camera.CAMERA_ERROR_SERVER_DIED)
				_avEngineCallback.OnCameraError(error);
	}

	/**
	 * 创建渲染视图
	 */
	public static SurfaceView CreateRendererView(Context context) {
		return ViERenderer.CreateRenderer(context, false);
	}

	/**
	 * 创建采集视图
	 */
	public static SurfaceView CreateCaptureView(Context context) {
		return ViERenderer.CreateLocalRenderer(context);
	}

	/**
	 * 重新设置AVEngine回调(用于代码）
	 */
	public void SetAVEngineCallback(AVEngineCallback avEngineCallback) {
		_avEngineCallback = avEngineCallback;
		// Unlike the public constructor, this also registers the engine as the camera error
		// listener.
		VideoCaptureAndroid.SetCameraErrorCallback(this);
	}

	/**
	 * 启动延迟删除
	 * */
	public void StartDelayDelete() {
		// A second call while the timer runs does nothing.
		if (m_deleteTimer != null) {
			return;
		}

		m_deleteTimer = new Timer();
		// Handler() binds to the calling thread's Looper, so this must be called on a thread that
		// has one; DelayDelete(false) then runs on that thread rather than on the Timer thread.
		final Handler delayHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 开始定时删除任务
				case 11:
					DelayDelete(false);
					break;
				}
			}
		};

		TimerTask task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 11;
				delayHandler.sendMessage(msg);
			}
		};
		// Runs immediately, then every 1000 ms; the task only posts message 11 to the handler.
		m_deleteTimer.schedule(task, 0, 1000);
	}

	/**
	 * 停止延迟删除
	 * */
	public void StopDelayDelete() {
		if (m_deleteTimer != null) {
			m_deleteTimer.cancel();
			m_deleteTimer = null;
		}
		// Performs a final immediate delete even when no timer was active.
		DelayDelete(true);
	}

	/* --- 视频采集模块 --- */
	private native int StartVideoCapture(int mode, boolean front_camera, int hd_mode, boolean smooth, boolean useraw);

	/**
	 * 开启视频采集
	 * */
	public int StartVideoCaptureExt(int mode, boolean front_camera, int hd_mode, boolean smooth, boolean useraw) {
		// TV devices always get useraw false.
		if (VPUtils.isTVDevice()) {
			useraw = false;
		}
		return StartVideoCapture(mode, front_camera, hd_mode, smooth, useraw);
	}

	/**
	 * 关闭视频采集
	 */
	public native int StopVideoCapture();

	/* --- 视频编码和播放--- */
	private native int StartVideoRender(boolean mirror, int who, SurfaceView surface);

	/**
	 * 开启视频播放
	 * 
	 * @param who - 接收hyid的视频数据
	 * @param mirror - 是否让视频镜像
	 */
	public int StartVideoRenderExt(boolean mirror, int who, SurfaceView surface) {
		synchronized (this) {
			if (m_videoSizeMap == null) {
				m_videoSizeMap = new HashMap<Integer, Integer>();
			}
			VPLog.logI("StartVideoRenderExt Count=%d iVideoUserID=%d", m_videoSizeMap.size(), who);
			int value = 0;
			// Registers the user with size 0, overwriting any earlier size, so the first incoming
			// frame counts as a size change and triggers OnVideoSize.
			m_videoSizeMap.put(who, value);
		}

		// Mirroring is turned off on TV devices.
		if (VPUtils.isTVDevice()) {
			mirror = false;
		}

		return StartVideoRender(mirror, who, surface);
	}

	private native int StopVideoRender(int who);

	/**
	 * 关闭视频播放
	 * 
	 * @param who - 接收hyid的视频数据
	 */
	public int StopVideoRenderExt(int who) {
		synchronized (this) {
			if (m_videoSizeMap != null) {
				VPLog.logI("StopVideoRenderExt Count=%d iVideoUserID=%d", m_videoSizeMap.size(), who);
				// The map entry is removed under the lock; the native stop runs after the lock is
				// released.
				m_videoSizeMap.remove(who);
			}
		}
		return StopVideoRender(who);
	}

	/** 关闭所有用户的视频播放 */
	public int StopAllVideoRender() {
		Set<Integer> viewerList = null;
		synchronized (this) {
			if (m_videoSizeMap != null && m_videoSizeMap.size() > 0) {
				// 复制用户列表，clear()会清空keySet视图
				viewerList = new HashSet<Integer>(m_videoSizeMap.keySet());
				m_videoSizeMap.clear();
			}
		}

		// Native stops run outside the lock on the copied ids.
		if (viewerList != null) {
			Iterator<Integer> iterUser = viewerList.iterator();
			while (iterUser.hasNext()) {
				int iUserID_ = iterUser.next();
				StopVideoRender(iUserID_);
			}
		}

		return 0;
	}

	/** 开启视频的用户id列表 */
	public Set<Integer> GetVideoUsersID() {
		Set<Integer> viewerList = null;
		synchronized (this) {
			if (m_videoSizeMap != null && m_videoSizeMap.size() > 0) {
				viewerList = new HashSet<Integer>(m_videoSizeMap.keySet());
			}
		}

		// Never returns null; an empty set means no user is being rendered.
		if (viewerList == null) {
			viewerList = new HashSet<Integer>();
		}

		return viewerList;
	}

	/** 关闭除ids用户外其它用户的视频播放 */
	public void StopVideoRenderExceptUsers(Set<Integer> ids) {
		// Works in three steps: snapshot the ids under the lock, stop rendering for each id not in
		// ids without holding the lock, then remove those ids from the map under the lock. ids
		// must be non-null whenever some user is rendered.
		Set<Integer> viewerList = null;
		synchronized (this) {
			if (m_videoSizeMap != null && m_videoSizeMap.size() > 0) {
				viewerList = new HashSet<Integer>(m_videoSizeMap.keySet());
			}
		}
		
		Set<Integer> deleteList = new HashSet<Integer>();
		if (viewerList != null && viewerList.size() > 0) {
			Iterator<Integer> iterUser = viewerList.iterator();
			while (iterUser.hasNext()) {
				int iUserID_ = iterUser.next();
				if (!ids.contains(iUserID_)) {
					deleteList.add(iUserID_);
				}
			}
		}

		if (deleteList.size() > 0) {
			Iterator<Integer> iterUser = deleteList.iterator();
			while (iterUser.hasNext()) {
				int iUserID_ = iterUser.next();
				VPLog.logI("StopVideoRenderExceptUsers Count=%d iVideoUserID=%d", m_videoSizeMap.size(), iUserID_);
				StopVideoRender(iUserID_);
			}
		}

		synchronized (this) {
			if (deleteList.size() > 0) {
				Iterator<Integer> iterUser = deleteList.iterator();
				while (iterUser.hasNext()) {
					int iUserID_ = iterUser.next();
					m_videoSizeMap.remove(iUserID_);
				}
			}
		}
	}

	/**
	 * 获取某个用户的实际显示视频宽度
	 * 
	 * @return 无视频数据返回0
	 * */
	public int GetShowVideoWidth(int iVideoUserID) {
		int iVideoShowWidth_ = 0;
		synchronized (this) {
			if (m_videoSizeMap != null && m_videoSizeMap.containsKey(iVideoUserID)) {
				iVideoShowWidth_ = m_videoSizeMap.get(iVideoUserID);
				// The low 16 bits hold the width, e.g. 0x01E00280 gives 0x0280 = 640.
				iVideoShowWidth_ = (short) (iVideoShowWidth_ & 0xFFFF);
			}
		}
		return iVideoShowWidth_;
	}

	/**
	 * 获取某个用户的实际显示视频高度
	 * 
	 * @return 无视频数据返回0
	 * */
	public int GetShowVideoHeight(int iVideoUserID) {
		int iVideoShowHeight_ = 0;
		synchronized (this) {
			if (m_videoSizeMap != null && m_videoSizeMap.containsKey(iVideoUserID)) {
				iVideoShowHeight_ = m_videoSizeMap.get(iVideoUserID);
				// Clears the low 16 bits and shifts the height down, e.g. 0x01E00280 gives 0x01E0
				// = 480.
				iVideoShowHeight_ = (iVideoShowHeight_ & (~0xFFFF)) >> 16;
			}
		}
		return iVideoShowHeight_;
	}

	public int GetCameraWidth() {
		return m_iCameraWidth;
	}

	public int GetCameraHeight() {
		return m_iCameraHeight;
	}

	private native void IncomingVideoData(byte[] data, int len);

	/** 传入视频数据 */
	public void IncomingVideoDataExt(byte[] data, int len) {
		boolean bFlag_ = false;
		int iVideoUserID_ = GetVideoUserID(data, len);

		short iOldWidth_ = 0;
		short iOldHeight_ = 0;
		short iNewWidth_ = 0;
		short iNewHeight_ = 0;
		synchronized (this) {

			// Packets for users not registered by StartVideoRenderExt are dropped and never reach
			// the native decoder.
			if (m_videoSizeMap != null && m_videoSizeMap.containsKey(iVideoUserID_)) {
				bFlag_ = true;

				int value = m_videoSizeMap.get(iVideoUserID_);
				iOldWidth_ = (short) (value & 0xFFFF);
				iOldHeight_ = (short) ((value & (~0xFFFF)) >> 16);

				iNewWidth_ = (short) GetVideoWidth(data, len);
				iNewHeight_ = (short) GetVideoHeight(data, len);
				if (iNewWidth_ != iOldWidth_ || iNewHeight_ != iOldHeight_) {
					// 用户视频改变，更新用户视频大小
					value = iNewHeight_;
					value = (value << 16);
					value |= iNewWidth_;
					m_videoSizeMap.put(iVideoUserID_, value);

				}
			}
		}
		// The callback and the native call run outside the lock, and the size callback fires
		// before the packet is decoded.
		if (bFlag_) {
			if (iNewWidth_ != iOldWidth_ || iNewHeight_ != iOldHeight_) {
				// 回调用户视频大小改变
				if (_avEngineCallback != null)
					_avEngineCallback.OnVideoSize(iVideoUserID_, iNewWidth_, iNewHeight_);
			}

			IncomingVideoData(data, len);
		}

	}
	
	public native void SetVideoTransmit(boolean enable);

	private native void SetVideoUserID(int userid);
	
	/**
	 * Reads a little-endian 32-bit id from bytes 8 to 11; masking each shifted byte drops the sign
	 * extension of negative bytes. Example: bytes 0x01 0x02 0x00 0x00 give 0x0201 = 513. data must
	 * hold at least 12 bytes, and len is not consulted.
	 */
	private int GetVideoUserID(byte[] data, int len) {
		int temp_ = 0;
		int who = 0;
		temp_ = data[8] & 0xFF;
		who |= temp_;
		temp_ = data[9] << 8;
		who |= (temp_ & 0xFF00);
		temp_ = data[10] << 16;
		who |= (temp_ & 0xFF0000);
		temp_ = data[11] << 24;
		who |= (temp_ & 0xFF000000);
		return who;
	}

	/**
	 * Width is a little-endian 16-bit value at bytes 16 and 17, e.g. 0x80 0x02 gives 128 | 512 =
	 * 640.
	 */
	private int GetVideoWidth(byte[] data, int len) {
		int width = 0;
		int temp = 0;
		temp = data[16] & 0xFF;
		width |= temp;
		temp = data[17] << 8;
		width |= (temp & 0xFF00);
		return width;
	}

	/**
	 * Height is read the same way from bytes 18 and 19.
	 */
	private int GetVideoHeight(byte[] data, int len) {
		int height = 0;
		int temp = 0;
		temp = data[18] & 0xFF;
		height |= temp;
		temp = data[19] << 8;
		height |= (temp & 0xFF00);
		return height;
	}

	/* --- 音频采集模块 --- */
	/** 开启音频采集 */
	public native int StartAudioCapture();

	/** 关闭音频采集 */
	public native int StopAudioCapture();
	
	/** 激活/关闭音频数据传输 */
	public native void SetAudioTransmit(boolean flag);

	public native int Init(Context context, SurfaceView localView, SurfaceView remoteView);
	/* --- 信息接收模块 --- */
	/** 传入音频数据 */
	public native void IncomingAudioData(byte[] data, int len);
	
	/**
	 * Forwards outgoing audio data to the callback when one is set.
	 */
	public void OnSendAudioData(byte[] data, int size) {
		if(_avEngineCallback != null)
			_avEngineCallback.OnAudioDataSend(data, size);
	}

	public void OnAudioDataRecVolume(int recVol){
		if(_avEngineCallback != null)
			_avEngineCallback.OnAudioDataRecVolume(recVol);
	}
	public void OnAudioDataPlayVolume(int playVol){
		if(_avEngineCallback != null)
			_avEngineCallback.OnAudioDataPlayVolume(playVol);
	}

	/**
	 * Reads the size from the outgoing packet's header and reports OnCameraSize only when it
	 * differs from the stored size, e.g. the first 640x480 frame after the initial 0x0. The packet
	 * itself is always forwarded.
	 */
	public void OnSendVideoData(byte[] data, int size) {
		int width = 0;
		int height = 0;
		width = GetVideoWidth(data, size);
		height = GetVideoHeight(data, size);
		
		if (width != m_iCameraWidth || height != m_iCameraHeight) {
			m_iCameraWidth = width;
			m_iCameraHeight = height;
			if (_avEngineCallback != null) {
				_avEngineCallback.OnCameraSize(m_iCameraWidth, m_iCameraHeight);
			}
		}
				
		if (_avEngineCallback != null) {
			_avEngineCallback.OnVideoDataSend(data, size);
		}
	}

	/** 重置视频模块 */
	public native int Reset();

	/* --- 信息发送模块 --- */
	/*
	 * 设置会议信息
	 * 语音采样为语音投票 观众方调用
	 *   参数
	 * meetingId: 用户会议室ID
	 * roomId: 用户rmId
	 * who： 用户的userID
	 * audio: 1 for audio only, 0 for video
	 */
	public native void SetMeetingInfo(int meetingId, int loginRmid, int loginUserId, int audio);
	
	/**
	 * 设置用户有会控身份
	 * 设置演示者的id后，底层会根据会控身份的不同调用相应的语音接口（点名发言、排队发言、主动发言））
	 * 参数：
	 * who - 拥有会控身份的用户id，当前发言用户。为0时取消会控身份
	 * */
	public native void SetPresenterID(int who);

	/* --- 音视频控制---*/
	/**
	 * 打开视频模式采集
	 * */
	public native void Set169VideoFirst(boolean bVideoFirst);

	/**
	 * 开启语音采集和播放
	 * */
	public native int StartAudioRender();

	public native int StopAudioRender();

	/**
	 * 设置视频播放倍速
	 * @param level 加速级别 1-9 0代表不加速
	 *
	 * */
	public native void SetPlaySpeed(int level);

	/**
	 *  获得当前播放加速级别
	 * */
	public native int GetPlaySpeed();

	public native int GetAudioDataRemainMS();

	/** 获取指定级别的数据播放时间戳信息，精确到ms */
	public native int GetAudioDataPlayTimeStamp(int level);

	/**
	 * 播放语音短信
	 * @param strFileName 语音文件路径
	 * 
	 * @return true - 可以播放 false - 无法播放，已经在播放其他语音短信
	 * */
	public native boolean StartPlayVoiceMsg(String strFileName);

	/**
	 * 语音短信播放完毕，恢复媒体消息
	 * */
	public native boolean EndPlayVoiceMsg();

	/*
	 * 设置语音采样后发送
	 * 语音采样为语音投票 主持人/演示人方调用
	 * 参数
	 */
	public native void EnableCaptureVoteAudio(boolean bEnable);

	/*
	 * 语音投票是否激活
	 * 语音采样为语音投票 主持人/演示人方调用
	 * 返回 是否激活
	 */
	public native boolean IsCaptureVoteAudioEnabled();

	/*
	 * 设置播放收到的语音投票音频
	 * 语音采样为语音投票 观众方调用
	 * 参数
	 * bEnable 激活 还是 非激活
	 */
	public native void EnablePlayVoteAudio(boolean bEnable);
	

	/*
	 * 获得播放收到的语音投票音频是被激活的
	 * 语音采样为语音投票 观众方调用
	 */
	public native boolean IsPlayVoteAudioEnabled();

	/*
	 * 播放语音投票的声音文件
	 * 语音采样为语音投票 观众方调用
	 * 参数
	 * 1. representativeID[in] 代表人的ID
	 * 2. voteID [in] 投票ID
	 * 3. ispos [in] 是否是赞成投票
	 * 4. audio [in] 语音数据包
	 * 5. audioDataLen [in] 语音数据长度
	 */
	public native void VoteDeviceAudioIncoming(int representativeID, int voteID, int ispos, byte[] data, int dataLen);

	/**删除至多一秒前的数据*/
	public native void CleanOldAVData();

	/**间隔删除一秒以前的数据*/
	public native void DelayDelete(boolean bRightNow);

	public native int GetSpeakerUsers(int[] users);

	//是否启用摄像头的低速流
	public native void EnableCameraLowFlow(boolean enable);
	public native boolean CameraLowFlowIsEnabled();
	//设置摄像头数据
	private native void SetCameraLowFlowImg(byte[] bytes, int length, int w, int h);

	/** 获取音频每秒的发送数据包*/
	public native int GetAVTotalPacketsCount();
	public native int GetAVLostPacketsCount();
	/**
	 * Returns lost / total as a fraction, e.g. 5 lost of 200 gives 0.025. If either count is 0 the
	 * result is 0, which also avoids dividing by zero; 1.0 forces floating-point division.
	 */
	public double GetAVLostPacketsRate() {
		double rate = 0;
		int iTotalPackets = GetAVTotalPacketsCount();
		int iLostPackets = GetAVLostPacketsCount();
		if (iLostPackets != 0 && iTotalPackets != 0)
			rate = 1.0 * iLostPackets / iTotalPackets;
		return rate;
	}
	public native void StartCountAVLostPackets(int iUid);
	public native void StopCountAVLostPackets();
	public native void ResetAVLostPackets();
	
	/**获取设备播放的采样率*/
	public native int GetAudioPlayoutSampleRate();
	
	/**获取采集的采样率*/
	public native int GetAudioRecordingSampleRate();

	public static final int AVENGINE_CAMERA_ROTATE_0 = 0;
	public static final int AVENGINE_CAMERA_ROTATE_90 = 90;
	public static final int AVENGINE_CAMERA_ROTATE_180 = 180;
	public static final int AVENGINE_CAMERA_ROTATE_270 = 270;

	public static final int AVENGINE_AUIDO_CODEC_TYPE_OPUS = 0;
	public static final int AVENGINE_AUIDO_CODEC_TYPE_SPEEX = 1;

	public static final int AVENGINE_CAMERA_HDMODE_SMALL = 0;
	public static final int AVENGINE_CAMERA_HDMODE_MID = 1;
	public static final int AVENGINE_CAMERA_HDMODE_HIGH = 2;
	//回调事件 0：开始播放语音消息，1：停止播放语音消息
	public static final int AVENGINE_END_PLAY_CHAT_VMG = 1;
	/**
	 * Posts AVENGINE_END_PLAY_CHAT_VMG to ChatMgr's voice-message handler; nothing is sent while
	 * that handler is null.
	 */
	public void OnEndPlayVoiceMsg() {
		Handler chatVmgHandler = ChatMgr.getInstance().m_ReceiveChatVmgHandler;
		if (chatVmgHandler != null)
		{
			// 通知主程序播放结束，并恢复之前屏蔽的消息
			int what = AVENGINE_END_PLAY_CHAT_VMG;
			Message msg = chatVmgHandler.obtainMessage();
			msg.what = what;
			chatVmgHandler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Size of the last bitmap given to SetCameraLowFlowBitmap, 0x0 until then.
	 */
	private int m_nCameraLowFlowBitmapWidth = 0;
	private int m_nCameraLowFlowBitmapHeight = 0;
	public Point GetCameraLowFlowBitmapSize() {
		return new Point(m_nCameraLowFlowBitmapWidth, m_nCameraLowFlowBitmapHeight);
	}

	/**
	 * A null bitmap is ignored and leaves the recorded size unchanged. Otherwise the raw pixels,
	 * getByteCount bytes in the bitmap's own config, are copied into a heap buffer whose backing
	 * array goes to the native side with the dimensions.
	 */
	public void SetCameraLowFlowBitmap(Bitmap newBitmap) {
		if (newBitmap == null) {
			return;
		}

		int width = newBitmap.getWidth();
		int height = newBitmap.getHeight();
		m_nCameraLowFlowBitmapWidth = width;
		m_nCameraLowFlowBitmapHeight = height;

		int nByte = newBitmap.getByteCount();
		newBitmap.getRowBytes();
		ByteBuffer buffer = ByteBuffer.allocate(nByte);
		newBitmap.copyPixelsToBuffer(buffer);
		SetCameraLowFlowImg(buffer.array(), nByte, width, height);
	}
}
