/*
 * A send-only message for CMD_RequestPrivilege: encode writes the source and then the target user
 * ID as two four-byte ints, while decode always returns false and reads nothing.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestPrivilegePDU extends IPDU {

	public int ReqSourceUserID = 0;
	public int ReqTargetUserID = 0;
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_RequestPrivilege;

	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(false == BaseEncode(buf))
		{
			return false;
		}
		buf.putInt(ReqSourceUserID);
		buf.putInt(ReqTargetUserID);
		return true;
	}

}
