/*
 * Reads a notification that a user stepped away: the BaseDecode header, then user ID and the total
 * count as two ints; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyLeaveAWhilePDU extends IPDU {
	public int dwUserID = 0;
	public int dwTotalCount = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_LeaveAWhile;

	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by))) return false;		
		dwUserID=by.getInt();
		dwTotalCount=by.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
