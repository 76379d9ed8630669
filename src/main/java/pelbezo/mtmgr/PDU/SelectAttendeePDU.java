/*
 * A message for CMD_SELECT_ATTENDEE_PDU that serves two flows told apart by m_bType: SA_TYPE_RACE_
 * codes 1 to 7 and SA_TYPE_RANDOM_ codes 50 to 56. The body is three bytes, a four-byte start
 * time, a count byte followed by that many attendee records, and finally a string map handled by
 * WriteMap and ReadMap. Each AttendeeInfo writes and reads itself through the owning PDU's string
 * helpers, so its records sit inline in the same buffer.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SelectAttendeePDU extends IPDU {

	public final static byte SA_TYPE_UNKNOWN 				= 0;
	public final static byte SA_TYPE_RACE_START 			= 1;
	public final static byte SA_TYPE_RACE_END 				= 2;
	public final static byte SA_TYPE_RACE_ATTENDEE_ANSWER 	= 3;
	public final static byte SA_TYPE_RACE_ANSWER_RESULT 	= 4;
	public final static byte SA_TYPE_RACE_STOP 				= 5;
	public final static byte SA_TYPE_RACE_ATTENDEE_SELECTED = 6;
	public final static byte SA_TYPE_RACE_GOOD_ANSWER 		= 7;
	public final static byte SA_TYPE_RANDOM_START 			= 50;
	public final static byte SA_TYPE_RANDOM_START_FAILED 	= 51;
	public final static byte SA_TYPE_RANDOM_END 			= 52;
	public final static byte SA_TYPE_RANDOM_USER_LIST 		= 53;
	public final static byte SA_TYPE_RANDOM_STOP 			= 54;
	public final static byte SA_TYPE_RANDOM_USER_RESULT 	= 55;
	public final static byte SA_TYPE_RANDOM_GOOD_ANSWER 	= 56;
	
	public static final String SA_INFO_SHOW_NOTIFY = "sn";
	public static final String SA_INFO_VALUE_YES = "1";
	
	public byte m_bType = 0;
	/**
	 * m_bCount is its own byte on the wire and is kept separate from the attendee count byte
	 * written after m_dwStartTime.
	 */
	public byte m_bCount = 0;
	public byte m_bTime = 0;
	public int m_dwStartTime = 0;
	
	public static class AttendeeInfo {
		public String strNickName = new String();
		public long ullWebID = 0;
		
		/**
		 * The nickname comes first and the eight-byte ID second, and decode below must read them
		 * in that same order.
		 */
		public void encode(IPDU pdu, ByteBuffer buf ) {
			pdu.WriteString(buf,strNickName);
			buf.putLong(ullWebID);
		}
		
		public void decode(IPDU pdu, ByteBuffer buf) {
			strNickName = pdu.ReadString(buf);
			ullWebID = buf.getLong();
		}
	}
	
	public ArrayList<AttendeeInfo> m_Attendee_List = new ArrayList<SelectAttendeePDU.AttendeeInfo>();
	
	public Map<String, String> m_Info = new TreeMap<String, String>();
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_SELECT_ATTENDEE_PDU;

	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(!BaseDecode(buf))
		{
			return false;
		}
		
		m_bType = buf.get();
		m_bCount = buf.get();
		m_bTime = buf.get();
		m_dwStartTime = buf.getInt();
		
		// The record count is read as a signed byte. Records are appended to whatever
		// m_Attendee_List already holds, because nothing clears the list first.
		byte bCount = buf.get();
		for( byte i = 0; i < bCount; i++ ) {
			AttendeeInfo ai = new AttendeeInfo();
			ai.decode(this,buf);
			m_Attendee_List.add(ai);
		}
		ReadMap(buf, m_Info, String.class, String.class);
		
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(!BaseEncode(buf))
		{
			return false;
		}
		buf.put(m_bType);
		buf.put(m_bCount);
		buf.put(m_bTime);
		buf.putInt(m_dwStartTime);
		
		// With 127 or fewer attendees the byte equals the list size, so three entries give count 3
		// followed by three records.
		byte bCount = (byte)m_Attendee_List.size();
		buf.put(bCount);
		for( byte i = 0; i < bCount; i++ ) {
			AttendeeInfo ai = m_Attendee_List.get(i);
			ai.encode(this,buf);
		}
		WriteMap(buf,m_Info, String.class,String.class);
		
		return true;
	}

}
