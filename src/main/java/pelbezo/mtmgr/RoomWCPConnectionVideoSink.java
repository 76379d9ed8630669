/*
 * Handles the video connection: 22-byte buffers are treated as round-trip probes that feed
 * m_VideoRTT, and all other buffers go to the room's AV engine. m_dwLastRecvTimeStamp is refreshed
 * on connect, on each type-4 probe and on each video buffer. It is reset to 0 on disconnect, which
 * is also posted to the room work thread as message 5.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.wcp.IWCPConnection;

/**
 * 视频连接的Sink。根据收到的数据长度区分RTT探测包与视频数据，视频数据交给AVEngine。
 * 
 */
public final class RoomWCPConnectionVideoSink extends WCPConnectionSinkBase
{
   public RTT		m_VideoRTT;
   public int		m_dwLastRecvTimeStamp;

   public RoomWCPConnectionVideoSink( )
   {
      m_dwLastRecvTimeStamp = 0;
      m_ConType = 53; // 用于识别
      m_VideoRTT = new RTT( );
   }

   @Override
   public void onConnect( IWCPConnection Con , int ErrorCode )
   {
      m_Reason = ErrorCode;
      m_dwLastRecvTimeStamp = VPUtils.timeGetTime( );
      setEvent( );
   }

   @Override
   public void onDisconnect( IWCPConnection Con , int ErrorCode )
   {
      m_dwLastRecvTimeStamp = 0;
      VPLog.logI( "-Video OnDisconnect Reason=%d" , ErrorCode );
      m_RoomWorkThread.postMessage( 5 , m_ConType , ErrorCode , Con );
   }

   @Override
   public void onReceive( IWCPConnection Con , ByteBuffer data )
   {
      if( m_Room.m_AVEngine == null )
         return;
      int pduLen = data.remaining( );
      // A probe is read as five little-endian ints: a type, then channel, user id, sent time and
      // an added RTT. With the clock at 1500, a sent time of 1400 and an added RTT of 30, setRTT
      // gets 130. Probes of any other type are dropped without refreshing the timestamp.
      if( pduLen == 22 )// 长度为22的是RTT探测包
      {
         data.order( ByteOrder.LITTLE_ENDIAN );
         int type = data.getInt( );
         if( type == 4 )
         {
            int videoChannel = data.getInt( );
            int userID = data.getInt( );
            int dwTimeStamp = data.getInt( );
            int dwActualRTT = data.getInt( );
            int nRTT = VPUtils.timeGetTime( ) - dwTimeStamp;
            nRTT = nRTT + dwActualRTT;
            m_dwLastRecvTimeStamp = VPUtils.timeGetTime( );
            m_VideoRTT.setRTT( nRTT );
         }
         return;
      }
      else
      {
         m_dwLastRecvTimeStamp = VPUtils.timeGetTime( );
         // Passes the buffer's backing array together with the remaining byte count as the length.
         m_Room.m_AVEngine.IncomingVideoDataExt( data.array( ) , data.remaining( ) );
      }
   }

}
