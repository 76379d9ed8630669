/*
 * Receives the room's callbacks and passes each incoming packet to the receiver registered for its
 * type. A Handler registered for the type gets it as a Message; otherwise an IPDUReceiver
 * registered for it is called directly on the receiving thread, and unregistered types are
 * dropped. Bulk data and user calls go to a main-thread Handler as messages with what 2 and 3, and
 * are dropped while none is set. A disconnect with reason 49 cleans the connection and posts a
 * relogin only while MeetingMgr's m_bPostRelogin is 0.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.IRoomSink;

public class RoomSink implements IRoomSink
{
	//一个PDU只能有一个处理入口
	private Map<Short, IPDUReceiver> m_MapPDUReceiver = new TreeMap<Short, IPDUReceiver>();
	private Map<Short, Handler> m_MapPDUHandler = new TreeMap<Short, Handler>();
	public IRoom m_Room = null;
	private Handler m_MainThreadMsgHandler = null;

	@Override
	public void onDisconnect(byte reason, int data)
	{
		//网络断开时清理连接并重新登录，其它原因无须处理
		if( reason == 49 )
		{
			VPLog.logW("RoomSink OnDisconnect " + reason);
			
			if( !m_Room.isConnCleaned() )
			{
				VPLog.logI("CleanConn");
				m_Room.cleanConn(reason);
			}

			if( reason == 49 && m_Room.isConnCleaned() && MeetingMgr.getInstance().m_bPostRelogin == 0 )
			{
				// Set before postRelogin, so repeated disconnects do not post a second relogin
				// while the flag stays 1.
				MeetingMgr.getInstance().m_bPostRelogin = 1;
				VPLog.logI("PostRelogin");
				m_Room.postRelogin();
			}
		}
	}

	@Override
	public void onReceive(byte isFromServer, ByteBuffer data, short dwType)
	{
		// The Handler map takes precedence, so a type registered in both maps reaches only its
		// Handler.
		if( !dispatchPDU(isFromServer, data, dwType) )
		{
			dispatchPDU2(isFromServer, data, dwType);
		}
	}

	@Override
	public void onReceiveBulkData(byte isFromServer, ByteBuffer data, short dwType)
	{
		if( m_MainThreadMsgHandler == null )
			return;
		
		// what is 2, arg1 the isFromServer byte, arg2 the packet type, obj the buffer itself.
		Message msg = m_MainThreadMsgHandler.obtainMessage(2, isFromServer, dwType, data);

		m_MainThreadMsgHandler.sendMessage(msg);
	}
	
	public boolean setMainThreadHandler(Handler handler)
	{
		m_MainThreadMsgHandler = handler;
		return true;
	}

	private boolean setPDUReceiver(short dwType, IPDUReceiver pdureceiver)
	{
		IPDUReceiver pdu = null;
		
		synchronized (m_MapPDUReceiver) {
			pdu = m_MapPDUReceiver.get(dwType);
			
			if( pdu != null )
				m_MapPDUReceiver.remove(dwType);
			
			m_MapPDUReceiver.put(dwType, pdureceiver);
			return true;
		}
	}
	
	public boolean setPDUReceiver(short dwType, Handler pdureceiver)
	{
		Handler pdu = null;
		
		synchronized (m_MapPDUHandler) {
			pdu = m_MapPDUHandler.get(dwType);
			
			if( pdu != null )
				m_MapPDUHandler.remove(dwType);
			
			m_MapPDUHandler.put(dwType, pdureceiver);
			return true;
		}
	}
	
	public boolean dispatchPDU(byte isFromServer, ByteBuffer data, short dwType) {
		Handler pdu = null;
		
		synchronized (m_MapPDUHandler) {
			// Only the lookup runs under the lock; the message is sent after it is released.
			pdu = m_MapPDUHandler.get(dwType);
			
			if( pdu ==  null )
				return false;
		}
		
		// what is the packet type, so negative types such as -32207 match RollCallMgr's cases
		// directly; arg2 is the bytes remaining at dispatch time, and obj is the same buffer.
		Message msg = pdu.obtainMessage(dwType, isFromServer, data.remaining(), data);
		pdu.sendMessage(msg);
		return true;
	}
	
	public boolean dispatchPDU2(byte isFromServer, ByteBuffer data, short dwType) {
		IPDUReceiver pdu = null;
		
		synchronized (m_MapPDUReceiver) {
			pdu = m_MapPDUReceiver.get(dwType);
			
			if( pdu ==  null )
				return false;
		}
		
		// Runs synchronously on the thread that called onReceive.
		pdu.onReceivePDU(data, isFromServer);
		return true;
	}
	
	public void setRoom(IRoom room)
	{
		m_Room = room;
	}

	@Override
	public void onUserCall(int msgID, int param, Object userdata)
	{
		if( m_MainThreadMsgHandler == null )
			return;
		// what is 3, with the message ID, parameter and user data in arg1, arg2 and obj.
		Message msg = m_MainThreadMsgHandler.obtainMessage(3, msgID, param, userdata);
		m_MainThreadMsgHandler.sendMessage(msg);
	}

	@Override
	public void onRelogin()
	{
		MeetingMgr.getInstance().onRelogin();
	}
}
