/*
 * Carries one user's status both ways: an int request source ID, then the nested UserStatusInfo
 * record, with encode and decode in that same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 此负载结构为UserStatusInfo
 *
 */
public class NotifyUserStatusInfoPDU extends IPDU {
	public int ReqSourceUserID = 0;//服务器请求的
	public UserStatusInfo UserStatusInfoData = new UserStatusInfo();

	@Override
	public void init() {
		this.m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfo;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		if (!BaseEncode(by))
			return false;
		by.putInt(ReqSourceUserID);
		UserStatusInfoData.encode(by);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!BaseDecode(by))
			return false;
		ReqSourceUserID = by.getInt();
		UserStatusInfoData.decode(by);
		return true;
	}

}
