/*
 * Collects the server-info reply on the login connection. onConnect stores the error code and
 * signals the waiting thread. A CMD_GETSERVERINFORESEX_PDU buffer is decoded into m_ResPDU, and
 * the thread is signalled again only if decoding succeeds.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pelbezo.mtmgr.PDU.CMD_PDU_Value;
import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.wcp.IWCPConnection;

/**
 * 登录连接的Sink，处理服务器信息请求的结果
 * 
 */
public final class RoomWCPConnectionLoginSink extends WCPConnectionSinkBase
{
   public GetServerInfoResPDU	m_ResPDU;

   @Override
   public void onConnect( IWCPConnection Con , int ErrorCode )
   {
      m_Reason = ErrorCode;
      setEvent( );
   }

   @Override
   public void onDisconnect( IWCPConnection Con , int ErrorCode )
   {}

   @Override
   public void onReceive( IWCPConnection Con , ByteBuffer data )
   {
      data.order( ByteOrder.LITTLE_ENDIAN );
      // An absolute read of the two-byte id at offset 0 leaves the position for decode; every
      // other id is dropped.
      short cmdid = data.getShort( 0 );

      switch( cmdid )
      {
         case CMD_PDU_Value.CMD_GETSERVERINFORESEX_PDU :
         {
            m_ResPDU = new GetServerInfoResPDU( );
            if( m_ResPDU.decode( data ))
               setEvent( );
            else
               m_ResPDU = null;
            break;
         }
         default :
            break;
      }
   }

}
