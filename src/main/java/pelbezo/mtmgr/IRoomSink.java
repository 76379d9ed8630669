/*
 * Receives callbacks from a room: disconnects per connection type, relogin requests, received
 * command and bulk data, and per-user calls. MtMgrWorkThread invokes onRelogin, and it invokes
 * onDisconnect only for the command connection.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

public interface IRoomSink {

    // 连接断开
    public void onDisconnect(byte connType, int error);

    public void onRelogin();

    // 收到服务器发来的消息
    public void onReceive(byte connType, ByteBuffer buffer, short size);
    
    // 收到服务器发来的批量控制消息
    public void onReceiveBulkData(byte connType, ByteBuffer buffer, short size);
    
    public void onUserCall(int userId, int callType, Object param);
    
	public static final int UCR_AUDIO_MIC_VOLUME = 1;
	public static final int UCR_AUDIO_SPEAKER_VOLUME = 2;
	public static final int UCR_VIDEO_REMOTE_SIZE_CHANGE = 3;
	public static final int UCR_VIDEO_LOCAL_SIZE_CHANGE = 4;
    
	/**
	 * Implicitly static as a member of an interface, so it can be implemented without an IRoomSink
	 * instance.
	 */
	public interface IPDUReceiver
	{
		public void onReceivePDU(ByteBuffer pdu, byte connType);
	}

}
