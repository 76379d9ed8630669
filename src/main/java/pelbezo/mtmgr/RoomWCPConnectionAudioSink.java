/*
 * Handles events on the audio connection. Connecting records the reason and receive time and
 * signals the waiting event. Disconnecting clears the time and posts OP_ONDISCONNECT to the room
 * work thread with this connection type and the reason. Received 22-byte keepalive echoes only
 * refresh the time, and other data goes to the AV engine.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.wcp.IWCPConnection;

public final class RoomWCPConnectionAudioSink extends WCPConnectionSinkBase {
    public int m_dwLastRecvTimeStamp;
    public long m_lastAudioTime;

    // connection type
    public RoomWCPConnectionAudioSink( ) {
    	m_dwLastRecvTimeStamp = 0;
    	m_lastAudioTime = 0;
    	// Sent as arg1 of the disconnect message, where MtMgrWorkThread.onDisconnect switches on
    	// it.
    	m_ConType = 52;
    }
    
    @Override
    public void onConnect(IWCPConnection conn,  int reason )
    {
    	m_Reason = reason;
    	m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
    	setEvent();
    }

    @Override
    public void onDisconnect(IWCPConnection conn, int  reason )
    {
    	m_dwLastRecvTimeStamp = 0;
    	
        VPLog.logI("-Audio OnDisconnect Reason=%d", reason);
        
        m_RoomWorkThread.postMessage( MtMgrWorkThread.EHandler.OP_ONDISCONNECT, m_ConType, reason, conn );
    }

    @Override
    public void onReceive(IWCPConnection conn, ByteBuffer data)
    {
    	int dataSize = data.remaining();
    	
		// 保活udp包长度为22
    	if (dataSize ==  22) {
    		m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
    		return;
    	}

    	// avengine destroyed            	
        if (m_Room.m_AVEngine == null)
            return;
        
        // Once the AV engine is gone, audio data no longer refreshes the receive time.
        m_dwLastRecvTimeStamp = VPUtils.timeGetTime();
        
        // The first audio packet seeds the time, so its elapsed gap is 0 and is never logged.
        if( m_lastAudioTime == 0 ){
        	m_lastAudioTime = VPUtils.timeGetTime64();
        }
        long now = VPUtils.timeGetTime64();
        long timeElapsed = now - m_lastAudioTime;
        m_lastAudioTime = now;
        if( timeElapsed > 200 ){
    		  VPLog.logW("- audio receive timeElapsed=%d", timeElapsed );
        }
        
    	// Passes the buffer's backing array with the count of unread bytes as the length.
    	m_Room.m_AVEngine.IncomingAudioData(data.array(), data.remaining());
    }
}
