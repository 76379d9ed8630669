/*
 * Runs a looper thread that keeps a Room's connections alive. init starts the thread and blocks
 * until its handler exists. An idle handler then posts OP_IDLE whenever the queue drains, so
 * onIdle runs over and over. It sends an audio/video keepalive every 1.5 s, checks the AV
 * connections every 0.5 s, and sends a command keepalive every 6 s. Other messages move the room
 * into the meeting and connect audio and video, reconnect a dropped audio or video link, or pass
 * command loss and relogin to the room sink.
 */
package pelbezo.mtmgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.mtmgr.PDU.KeepAliveDataPDU;
import pelbezo.wcp.WCP;

public class MtMgrWorkThread implements Runnable {
	/**
	 * OP_LOGIN, OP_ONCONNECT and OP_ONRECEIVE have no case here, so such messages are dropped.
	 */
	public class EHandler extends Handler
	{
		public static final int OP_LOGIN = 1;
		public static final int OP_JOINMEETINGOK = 2;
		public static final int OP_IDLE = 3;
		public static final int OP_ONCONNECT = 4;
		public static final int OP_ONDISCONNECT = 5;
		public static final int OP_ONRECEIVE = 6;
		public static final int OP_EXIT = 7;
		public static final int OP_RELOGIN = 101;
		
		public EHandler( Looper looper )
		{
			super( looper );
		}
		
		public void handleMessage( Message msg ) {
			switch( msg.what )
			{
				case OP_JOINMEETINGOK:
					onJoinMeetingOK();
					break;
				case OP_IDLE:
					onIdle();
					// The idle handler re-posts OP_IDLE every time the queue empties. This 20 ms
					// sleep keeps that loop from spinning the thread at full speed.
					try {
				        Thread.sleep(20);
				    } catch (InterruptedException e) {
				        e.printStackTrace();
				    }
					break;
				case OP_ONDISCONNECT:
					onDisconnect(msg);
					break;
				case OP_EXIT:
					getLooper().quit();
					break;
					
				case OP_RELOGIN:
					// A relogin request is dropped when no room or sink is attached.
					if ( m_Room == null )
						break;
					if ( m_Room.m_RoomSink == null )
						break;
					
					m_Room.m_RoomSink.onRelogin();
					break;
			}
		}
		
	}
	
	private EHandler m_Handler;
	
	private Room m_Room;
	
	private boolean m_bThreadCreated = false;

	// 客户端状态
	private byte m_bClientStatus = 0;
	
	private ByteBuffer m_VideoRTTPacketBuffer, m_AudioProxyPacketBuffer;
	
	private long m_AVKeepaliveTimer;
	private long m_AVConnCheckTimer;
	private long m_CmdKeepaliveTimer;
	
	public MtMgrWorkThread() {
		
	}
	
	/**
	 * Must run before postMessage, because m_Handler is created on the new thread. The wait loop
	 * also covers spurious wakeups. An interrupt ends the wait early, and the handler may then
	 * still be unset.
	 */
	public int init( Room room ) {
		m_Room = room;
		
		Thread th = new Thread( this );
		th.start();
		th.setName("MtMgrWorkThread");
		
		synchronized( this )
		{
		    try {
				while ( m_bThreadCreated == false )
				{
					wait();
				}
		    } catch (InterruptedException e) {
			}
		}
		
		// With the timers at 0, each task fires on the first idle pass once uptime exceeds its
		// interval.
		m_AVKeepaliveTimer = 0;
		m_AVConnCheckTimer = 0;
		
		return 0;
	}
	
	public void run() {
		Looper.prepare();
		
		Looper looper = Looper.myLooper();
		
		m_Handler = new EHandler( looper );
		
		//空闲处理
		MessageQueue queue = Looper.myQueue();
		// Returning true keeps this idle handler registered, so OP_IDLE is posted after every
		// drain, not just once.
		queue.addIdleHandler(new MessageQueue.IdleHandler() {
			public boolean queueIdle() {
				Message msg  = m_Handler.obtainMessage( EHandler.OP_IDLE, 0, 0, null );
				m_Handler.sendMessage(msg);
				return true;
			}
		});

		// Locks the same object init waits on, so notify wakes init only after the handler exists.
		synchronized( MtMgrWorkThread.this )
		{
			m_bThreadCreated = true;
			notify();
		}
		
		Looper.loop();
	}
	
	public void postMessage( int id, int arg1, int arg2, Object obj ) {
		Message msg = m_Handler.obtainMessage( id, arg1, arg2, obj );
		m_Handler.sendMessage(msg);
	}
	
	public void onIdle() {
		long now = SystemClock.uptimeMillis();
		
		// Example: a timer value of 10000 and a now of 11600 differ by 1600 ≥ 1500, so the
		// keepalive fires and the timer becomes 11600.
		if ( Math.abs( m_AVKeepaliveTimer - now ) >= 1500 ) { // 1.5秒
			m_AVKeepaliveTimer = now;
			onAVKeepalive();
		}
		
		if ( Math.abs( m_AVConnCheckTimer - now ) >= 500 ) { // 0.5秒
			m_AVConnCheckTimer = now;
			onAVConnCheck();
		}
		
		if ( Math.abs( m_CmdKeepaliveTimer - now ) >= 6000 ) { // 6秒
			m_CmdKeepaliveTimer = now; 
			onCmdKeepalive();
		}
	}
	
	private void onAVConnCheck() {
		m_Room.avConnCheck();
	}

	/**
	 * Sends nothing unless the room is in the meeting. The client status is the last value given
	 * to setClientStatus.
	 */
	private void onCmdKeepalive() {
		if (m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING )
			return;
		if (GlobalSetting.getInstance().m_bHasLoginDotTXTFile) {
			VPLog.logI("Send");
		}
		KeepAliveDataPDU pdu = new KeepAliveDataPDU();
		pdu.dwUserID = m_Room.m_dwUserID;
		pdu.ullWebUserID = m_Room.m_ullWebUserID;
		pdu.wClientStatus = m_bClientStatus;
		m_Room.sendPDU2( pdu );
	}

	private void onAVKeepalive() {
		if (m_Room.m_RoomState != IRoom.RoomState.RS_IN_MEETING )
			return;
		sendProxyPacket();
	}

	/**
	 * Rebuilds both packets with a fresh timestamp and copies each into a new buffer for sending.
	 * The copy moves the source position to its limit, and reset returns it to the mark at 0 so
	 * the source can be read again.
	 */
	private void sendProxyPacket() {
		createAVKeepalivePacket();
		
		ByteBuffer audio = ByteBuffer.allocate(30);
		audio.order(ByteOrder.LITTLE_ENDIAN);
		
		audio.put(m_AudioProxyPacketBuffer);
		((Buffer) audio).flip();
		((Buffer) m_AudioProxyPacketBuffer).reset();

		m_Room.sendByAudio(audio);
		
		ByteBuffer video = ByteBuffer.allocate(30);
		video.order(ByteOrder.LITTLE_ENDIAN);
		
		video.put(m_VideoRTTPacketBuffer);
		((Buffer) video).flip();
		((Buffer) m_VideoRTTPacketBuffer).reset();

		m_Room.sendByVideo(video);
	}
	
	public void onJoinMeetingOK() {
		// The state is set first so that later idle passes send keepalives. The connections are
		// opened before the first proxy packet is sent.
		m_Room.m_RoomState = IRoom.RoomState.RS_IN_MEETING;
		connectAudio();
		connectVideo();
		sendProxyPacket();
	}
	
	/**
	 * Each packet is five ints plus one short, 22 bytes in total. The audio packet uses command 3
	 * with a trailing 1, and the video packet uses command 4 with a trailing 0. The flip limits
	 * each buffer to 22 bytes, and the mark at position 0 is what sendProxyPacket resets to.
	 */
	private void createAVKeepalivePacket() {
		int ts = VPUtils.timeGetTime();
		
		// audio
		// 顺序：Position  数量  描述
		// 0-3  4 命令:3
		// 4-7  4 meetingid
		// 8-11  4 userid
		// 12-15  4 ts
		// 16-19  4 0
		// 20-21  2 1
		
		m_AudioProxyPacketBuffer = ByteBuffer.allocate(30);
		m_AudioProxyPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);
		m_AudioProxyPacketBuffer.putInt(3);
		m_AudioProxyPacketBuffer.putInt(m_Room.m_dwMeetingID);
		m_AudioProxyPacketBuffer.putInt(m_Room.m_dwUserID);
		m_AudioProxyPacketBuffer.putInt(ts);
		m_AudioProxyPacketBuffer.putInt(0);
		m_AudioProxyPacketBuffer.putShort((short)1);
		((Buffer) m_AudioProxyPacketBuffer).flip();

		((Buffer) m_AudioProxyPacketBuffer).mark();
		
		// video
		// 顺序：Position  数量  描述
		// 0-3  4 命令:4
		// 4-7  4 meetingid
		// 8-11  4 userid
		// 12-15  4 ts
		// 16-19  4 0
		// 20-21  2 0
		
		m_VideoRTTPacketBuffer = ByteBuffer.allocate(30);
		m_VideoRTTPacketBuffer.order(ByteOrder.LITTLE_ENDIAN);
		m_VideoRTTPacketBuffer.putInt(4);
		m_VideoRTTPacketBuffer.putInt(m_Room.m_dwMeetingID);
		m_VideoRTTPacketBuffer.putInt(m_Room.m_dwUserID);
		m_VideoRTTPacketBuffer.putInt(ts);
		m_VideoRTTPacketBuffer.putInt(0);
		m_VideoRTTPacketBuffer.putShort((short)0);
		((Buffer) m_VideoRTTPacketBuffer).flip();

		((Buffer) m_VideoRTTPacketBuffer).mark();
	}
	
	private void connectVideo() {
		m_Room.connectVideo();
	}

	private void connectAudio() {
		m_Room.connectAudio();
	}
	
	/**
	 * arg1 is the connection type and arg2 the reason, as posted by a connection sink. Audio and
	 * video drops are reconnected here, only a command drop goes to the room sink, and other types
	 * are ignored.
	 */
	public void onDisconnect(Message msg) {
		switch(msg.arg1)
		{
			case WCP.CONNECTION_TYPE_VIDEO:
			{
				VPLog.logI("CONNECTION_TYPE_VIDEO");
				connectVideo();
				break;
			}
			case WCP.CONNECTION_TYPE_AUDIO:
			{
				VPLog.logI("CONNECTION_TYPE_AUDIO");
				connectAudio();
				break;
			}
			case WCP.CONNECTION_TYPE_CMD:
			{
				VPLog.logI("CONNECTION_TYPE_CMD");
				m_Room.m_RoomSink.onDisconnect((byte)msg.arg1, msg.arg2);
				break;
			}
		}
	}

	/**
	 * Read by the next command keepalive.
	 */
	public void setClientStatus(byte bClientStatus) {
		m_bClientStatus = bClientStatus;
	}
}
