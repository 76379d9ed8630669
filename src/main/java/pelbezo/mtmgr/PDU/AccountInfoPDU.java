/*
 * Serializes the account-info command. After the shared header from BaseEncode, encode writes
 * CommandID, SourceUserID and TargetUserID as ints, then a one-byte count, then each InfoMap entry
 * as a key byte followed by a string. decode reads the same layout in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class AccountInfoPDU extends IPDU
{
   // CommandID
   public static final int AICID_QueryInfo			= 0;
   public static final int AICID_InfoContent		= 1;

   // InfoIndex
   public static final int AI_UnitInfo				= 1;
   public static final int AI_ClassInfo			= 2;
   public static final int AI_ContactInfo			= 3;

   public int									CommandID	= 0;
   public int									SourceUserID	= 0;
   public int									TargetUserID	= 0;
   /**
    * Keys are meant to be InfoIndex values such as AI_ClassInfo. The TreeMap makes encode emit
    * entries in ascending key order, and a repeated key on decode keeps the last string.
    */
   public Map<Byte,String>						InfoMap;

   public AccountInfoPDU( )
   {
      InfoMap = new TreeMap<Byte,String>( );
   }
   
   @Override
   public void init( )
   {
      m_Cmd = CMD_PDU_Value.CMD_AccountInfo;
   }

   @Override
   public boolean encode( ByteBuffer data )
   {
      if( !BaseEncode( data ))
         return false;
      
      data.putInt( CommandID );
      data.putInt( SourceUserID );
      data.putInt( TargetUserID );
      
      // The count is one signed byte, so the map must hold at most 127 entries for decode's loop
      // to read them all back.
      data.put( (byte)InfoMap.size() );
      for( Map.Entry<Byte,String> info: InfoMap.entrySet( ))
      {
         data.put( info.getKey( ));
         WriteString( data, info.getValue( ));
      }
      return true;
   }

   @Override
   public boolean decode( ByteBuffer data )
   {
      if( !BaseDecode( data ))
         return false;
      
      CommandID = data.getInt( );
      SourceUserID = data.getInt( );
      TargetUserID = data.getInt( );
      
      // Cleared first so that a reused instance holds only the entries of the latest message.
      InfoMap.clear( );
      byte mapSize = data.get( );
      for( int i = 0; i < mapSize; i ++ )
      {
         Byte infoIndex = data.get( );
         String info = ReadString( data );
         InfoMap.put( infoIndex, info );
      }
      
      return true;
   }

}
