/*
 * Carries a user ID and a naming count for CMD_REQUEST_NAMINGINFO. After the base part come a
 * four-byte int and then an eight-byte long, twelve bytes in all, in the same order both ways.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestNamingInfoPDU extends IPDU {
	public int dwUserID;
	public long lNamingTimes;
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_REQUEST_NAMINGINFO;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( false == BaseDecode(buf) )
		{
			return false;
		}
		
		dwUserID = buf.getInt();
		lNamingTimes = buf.getLong();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( false == BaseEncode(buf) )
		{
			return false;
		}
		
		buf.putInt(dwUserID);
		buf.putLong(lNamingTimes);
		return true;
	}

}
