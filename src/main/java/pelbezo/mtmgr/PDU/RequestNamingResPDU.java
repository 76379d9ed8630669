/*
 * The reply to a naming request under CMD_RequestNamingRes. It holds a result code,
 * REQUEST_NAMING_RESPONSE_OK (1) or REQUEST_NAMING_RESPONSE_FAILED (2), and a naming count.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestNamingResPDU extends IPDU {

	public static final int REQUEST_NAMING_RESPONSE_OK = 1;
	public static final int REQUEST_NAMING_RESPONSE_FAILED = 2;
	
	public int m_dwResponse;
	public long m_lNamingTimes;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_RequestNamingRes;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( false == BaseDecode(buf) )
		{
			return false;
		}
		
		m_dwResponse = buf.getInt();
		// The count arrives as a four-byte int and is widened to long with its sign kept, so the
		// bytes for -1 give -1L.
		m_lNamingTimes = buf.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( false == BaseEncode(buf) )
		{
			return false;
		}
		
		// Encode writes the response and m_lNamingTimes as four bytes each, as decode reads them.
		buf.putInt(m_dwResponse);
		buf.putInt((int) m_lNamingTimes);
		return true;
	}


}
