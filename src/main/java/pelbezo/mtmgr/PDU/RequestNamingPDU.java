/*
 * Uses the same body layout as ReplyNamingPDU, here under CMD_RequestNaming: a four-byte user ID
 * and then one byte bTime, five bytes after the base part.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestNamingPDU extends IPDU {

	public int dwUserID = 0;
	public byte bTime = 0;
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_RequestNaming;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( false == BaseDecode(buf) )
		{
			return false;
		}
		
		dwUserID = buf.getInt();
		bTime = buf.get();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(false == BaseEncode(buf))
		{
			return false;
		}
		
		buf.putInt(dwUserID);
		buf.put(bTime);
		return true;
	}

}
