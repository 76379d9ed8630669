/*
 * A command-only message for CMD_RequestAllStudentsInfoForClass: encode and decode add no body, so
 * each returns only the result of BaseEncode or BaseDecode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class RequestAllStudentInfoForClassPDU extends IPDU {
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_RequestAllStudentsInfoForClass;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(!BaseDecode(buf))
		{
			return false;
		}
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(!BaseEncode(buf))
		{
			return false;
		}
		return true;
	}

}
