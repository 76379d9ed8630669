/*
 * Defines the contract of a meeting room. It covers login and join, sending over the command,
 * bulk, audio and video paths, connection cleanup and reconnect, traffic, loss and RTT figures,
 * speaking and video control, and room state. Nested types supply a result holder for calls that
 * report several values, the room state enum, channel and module ids, and server address info.
 */
package pelbezo.mtmgr;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Set;

import pelbezo.av.AVEngine;
import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.mtmgr.PDU.JoinMeetingPDU;

public interface IRoom {
    
    /**
     * Passed into advLogin and getWebDAVServer to carry their results. objParam and strParam stay
     * null until an implementation fills them.
     */
    public static class RetInfo {
        public int      	response;
        public Object      	objParam;
        public String       strParam;
        public int 	intParam;
        public int 	intParam2;
        
        public RetInfo() {
        	response = 0;
        	intParam = 0;
        	intParam2 = 0;
        }
    };
    
    /**
     * MtMgrWorkThread moves a room to RS_IN_MEETING when the join succeeds. Its audio, video and
     * command keepalives run only in that state.
     */
    public static enum RoomState {
    	RS_FREE,
    	RS_LOGIN_ING,
    	RS_IN_MEETING
    }

	public abstract boolean joinMeetingComplete(boolean success);
    
    public abstract String getJoinResultExtraInfo(byte error );
    
    public abstract boolean setContext(Context ctx, SurfaceView capture, SurfaceView renderer );
    
    public abstract boolean setAVEngine(AVEngine engine );
    
    public abstract boolean setRoomSink( IRoomSink sink );

    /**
     * Results come back through retInfo as well as the boolean return.
     */
    public abstract boolean advLogin(final String strReqServer, final JoinMeetingPDU pdu, RetInfo retInfo );
    
    public abstract boolean getWebDAVServer(final Set<Integer> userIDList, RetInfo retInfo );
    
    public boolean sendPDU(ByteBuffer data);
    
    public boolean sendPDU2( IPDU pdu );
    
    public boolean sendBulkData( int option, ByteBuffer data );
    
    public boolean sendByAudio( ByteBuffer data );
    
    public boolean sendByVideo( ByteBuffer data );
    
    /**
     * The byte selects which connection to clean.
     */
    public abstract void cleanConn(byte ct); // connection type

    public abstract void forceReconnect();
    
    public abstract int getAVReconnectTimes();
    
    public abstract int getVideoRTT(); //返回当前视频RTT值
    
    public abstract double getAVLostPacketsRate(); //返回音视频丢包率
    
    public abstract long getInTraffic();
    
    public abstract long getOutTraffic();
    
    public boolean forwardByCommand(IPDU pdu, int userID, boolean led);

    public abstract void leaveMeeting();

    /**
     * Fills the caller's ServerConnInfo rather than returning a new one.
     */
    public abstract boolean getServerConnInfo( ServerConnInfo info );

    public abstract void initAVEngine();

    public abstract void release();

    public abstract void allowSpeak(int uid);

    public abstract void denySpeak(int uid);
    
    public abstract void closeVideo(int uid);
    
    public abstract void displayVideo(int userID);

    public abstract void displayVideoInView(int userID, SurfaceView sv);
    
    public void setClientStatus(byte clientStatus);
    
    public abstract String getNetProvider();
    
    public abstract Date getServerTime();
    
	/**
	 * Channel ids.
	 */
	public static final int CID_Doc = 1;
	public static final int CID_DS = 2;
	public static final int CID_SmoothDoc = 11;
	public static final int CID_SmoothDS = 12;
	
	/**
	 * Module ids.
	 */
	public static final int MID_DocView = 1;
	public static final int MID_DesktopShare = 2;
    
	public SurfaceView createCaptureView(Context ctx);
	
	public SurfaceView createRendererView(Context ctx);
	
	public boolean setMainThreadHandler(Handler handler);
	
	public boolean getNeedRestartCameraFlag();

	public abstract boolean isConnCleaned();

	public abstract RoomState getRoomState();
	
	public abstract void postRelogin();
	
	/**
	 * As a member of an interface this class is implicitly public and static. The port reads 0
	 * until getServerConnInfo fills it.
	 */
	public class ServerConnInfo {
		public String m_strServerAddr;
		public int m_nServerPort;
		
		public ServerConnInfo() {
		 	m_nServerPort = 0;
		}
	}
	
}
