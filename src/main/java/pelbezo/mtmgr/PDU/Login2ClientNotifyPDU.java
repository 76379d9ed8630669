/*
 * Carries a notice made of a two-byte type, the meeting id and the broadcast type, then a count
 * byte and that many pairs of length-prefixed strings. encode writes the TreeMap in ascending key
 * order. decode clears the map before filling it, so each decode replaces the earlier contents.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class Login2ClientNotifyPDU extends IPDU {
						  
	public static final int LOGIN2CLIENT_NOTIFYTYPE_WEBDAVSVR_ABNORMAL = 1;         
	public static final int LOGIN2CLIENT_NOTIFYTYPE_WEBDAVSVR_NOSVRTOHAVESVR = 2;   
	public static final int LOGIN2CLIENT_NOTIFYTYPE_RTMPSVR_ABNORMAL = 3;				
	public static final int LOGIN2CLIENT_NOTIFYTYPE_RTMPSVR_NOSVRTOHAVESVR = 4;
	
	
	public int m_dwMeetID = 0;
	public int m_dwBroadcastType = 0;
	public short m_wType = 0;
	/**
	 * On decode a repeated key keeps its last value.
	 */
	public Map < String, String > m_NotifyInfo = new TreeMap<String, String>();
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_LOGIN2CLIENT_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode(buf) )
			return false;
		buf.putShort( m_wType );
		buf.putInt( m_dwMeetID );
		buf.putInt( m_dwBroadcastType );

		buf.put( (byte)m_NotifyInfo.size() );
		for ( Iterator< Entry< String, String > > iterator = m_NotifyInfo.entrySet().iterator( );iterator.hasNext(); ) 
		{
			Entry< String, String > ExtraInfoValue = iterator.next( );
			String key = ExtraInfoValue.getKey( );
			String value = ExtraInfoValue.getValue( );
            WriteString( buf, key );
            WriteString( buf, value );
		}
	    return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( !BaseDecode(buf) )
			return false;
		
		m_wType = buf.getShort( );
		m_dwMeetID = buf.getInt( );
		m_dwBroadcastType = buf.getInt( );
		
		 m_NotifyInfo.clear( );
		 // Read as a signed byte, matching the cast in encode, so up to 127 pairs round-trip.
		 byte nSize = buf.get( );
		 for( int i=0;i<nSize;i++ )
		 {
			 String key = new String( );
			 String value = new String( );

			 key = ReadString( buf );
			 value = ReadString( buf );

			 m_NotifyInfo.put( key,value );
		 }
		return true;
	}
	

}
