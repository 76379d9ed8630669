/*
 * Reads a notification that a user may not speak: the BaseDecode header, then one int user ID;
 * encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 撤销举手后，不允许用户发言
 *
 */
public class NotifyDenySpeakPDU extends IPDU {
	
	public int dwUserID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_DenySpeak;

	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by))) return false;
		dwUserID=by.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
