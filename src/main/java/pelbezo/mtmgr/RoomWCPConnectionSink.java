/*
 * Decodes every received buffer as a GetServerInfoResPDU and discards it, keeping no state; the
 * connect and disconnect callbacks do nothing.
 */
package pelbezo.mtmgr;

import java.nio.ByteBuffer;

import pelbezo.mtmgr.PDU.GetServerInfoResPDU;
import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.IWCPConnectionSink;

public class RoomWCPConnectionSink implements IWCPConnectionSink
{

   @Override
   public void onConnect( IWCPConnection Con , int ErrorCode )
   {

   }

   @Override
   public void onDisconnect( IWCPConnection Con , int ErrorCode )
   {

   }

   @Override
   public void onReceive( IWCPConnection Con , ByteBuffer data )
   {
      GetServerInfoResPDU pdu = new GetServerInfoResPDU();
      pdu.decode( data );
   }

}
