/*
 * Carries one user ID for CMD_RequestEndNaming as a four-byte int after the base part. Each
 * direction returns false before reading or writing the ID when the base step fails.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestEndNamingPDU extends IPDU {

	public int m_dwUserID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_RequestEndNaming;

	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(false == BaseDecode(buf))
		{
			return false;
		}
		
		m_dwUserID = buf.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(false == BaseEncode(buf))
		{
			return false;
		}
		buf.putInt(m_dwUserID);
		return true;
	}

}
