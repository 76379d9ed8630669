/*
 * Reads a single user-join notification: the total count int, then one UserAckInfo record decoded
 * with this PDU passed in; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyUserJoinPDU extends IPDU {
	
	public int dwTotalCount = 0;
	public UserAckInfo AckInfo = new UserAckInfo();
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserJoin;

	}

	@Override
	public boolean decode(ByteBuffer by) {
		if(!BaseDecode(by)) return false;
		// 总数
		this.dwTotalCount = by.getInt();
		AckInfo.decode(this, by);
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
