/*
 * Carries a user ID and a one-byte bTime under CMD_ReplyNaming. Decode and encode both put the
 * four-byte ID before the single byte, and both stop early with false if the base step fails.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ReplyNamingPDU extends IPDU {

	public int dwUserID = 0;
	public byte bTime = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_ReplyNaming;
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
