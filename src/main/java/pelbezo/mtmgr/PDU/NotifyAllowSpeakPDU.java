/*
 * Reads the notification that lets a user speak after raising a hand: header via BaseDecode, then
 * user ID and target ID as two ints; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 举手之后，允许发言时候的操作
 *
 */
public class NotifyAllowSpeakPDU extends IPDU {
	public int dwUserID = 0;
	public int dwTargetID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_AllowSpeak;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!BaseDecode(by))
			return false;
		dwUserID = by.getInt();
		dwTargetID = by.getInt();		
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
