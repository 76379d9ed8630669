/*
 * Handles the command connection. It signals a waiting thread when the connection opens or when
 * the join-meeting reply decodes, reassembles bulk data per channel, and passes other commands in
 * the CMD_BASE range to the room's sink. Disconnects go to the room work thread as message 5
 * instead of being handled here.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.NotifyJoinMeetingPUD;
import pelbezo.wcp.IWCPConnection;

/**
 * 命令连接的Sink：处理进入会议的结果、拼接BulkData数据包，其余命令转交给会议的m_RoomSink。
 * 
 */
public final class RoomWCPConnectionCommandSink extends WCPConnectionSinkBase
{
   public NotifyJoinMeetingPUD							m_ResPDU;
   /**
    * Holds one receiver per channel byte, created on the first packet for that channel and kept
    * afterwards.
    */
   public Map<Byte,BulkDataReceiver>					m_BulkDataReceiverMap	= new HashMap<Byte,BulkDataReceiver>();

   public RoomWCPConnectionCommandSink( )
   {
      m_ConType = 49;
   }

   @Override
   public void onConnect( IWCPConnection Con , int ErrorCode )
   {
      m_Reason = ErrorCode;
      setEvent( );
   }

   @Override
   public void onReceive( IWCPConnection Con , ByteBuffer data )
   {
      // Byte order is set before any read. getShort(0) is an absolute read, so it leaves the
      // position unchanged for the decode that follows.
      data.order( ByteOrder.LITTLE_ENDIAN );
      short cmdid = data.getShort( 0 );
      switch( cmdid )
      {
         case CMD_PDU_Value.CMD_Notify_JoinMeeting :
         {
            m_ResPDU = new NotifyJoinMeetingPUD( );
            if( m_ResPDU.decode( data ))
            {
               // A result of 0 stores the assigned user id. The waiter is woken on any decoded
               // reply, so it must check dwResult itself. If decode fails, m_ResPDU is null and no
               // event is set, so the waiter runs out its time.
               if( m_ResPDU.dwResult == 0 )
                  MeetingMgr.getInstance( ).setMyUserID( m_ResPDU.dwUserID );
               setEvent( );
            }
            else
               m_ResPDU = null;
            break;
         }
         case CMD_PDU_Value.CMD_SendBulkData :
         {
            // 按通道号分别拼接分片的BulkData
            byte channelId = data.get( 2 );
            // The channel byte is read at absolute offset 2, right after the two-byte command id.
            BulkDataReceiver receiver = m_BulkDataReceiverMap.get( channelId );
            if( receiver == null )
            {
               receiver = new BulkDataReceiver( );
               m_BulkDataReceiverMap.put( channelId , receiver );
            }
            receiver.pushSinglePacket( data );
            // Only a non-null result is passed on to the room sink, tagged with CMD_SendBulkData
            // as the command id.
            ByteBuffer wholeData = receiver.getWholePacket( );
            if( wholeData != null )
               m_Room.m_RoomSink.onReceiveBulkData( m_ConType , wholeData , cmdid );
            break;
               
         }
         default :
         {
            // Every CMD_PDU_Value id is negative, so this forwards any command from that range not
            // handled above; non-negative ids are only logged.
            if( cmdid < 0 )
            {
               if( m_Room.m_RoomSink == null )
                  return;
               m_Room.m_RoomSink.onReceive( m_ConType , data , cmdid );
            }
            else
               VPLog.logW( "OnReceive Unknown cmd:0x%04x Len=%d" , cmdid , data.remaining( ));
         }
      }
   }

   @Override
   public void onDisconnect( IWCPConnection Con , int ErrorCode )
   {
      m_RoomWorkThread.postMessage( 5 , m_ConType , ErrorCode , Con );
   }

}
