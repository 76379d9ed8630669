/*
 * Carries one user ID under the CMD_Notify_WebID_Duplicate command, written and read as a
 * four-byte int right after the part handled by BaseEncode and BaseDecode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyWebIDDuplicatePDU extends IPDU {
	public int dwUserID = 0;
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_WebID_Duplicate;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(!BaseDecode(buf))
		{
			return false;
		}
		dwUserID = buf.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(!BaseEncode(buf))
		{
			return false;
		}
		buf.putInt(dwUserID);
		return true;
	}

}
