/*
 * Carries a list of user status records both ways: an int count, then each UserStatusInfo in
 * order. Decode appends, so reusing an instance keeps earlier entries.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NotifyUserStatusInfoEXPDU extends IPDU {
	public ArrayList<UserStatusInfo> StatusInfoArray = new ArrayList<UserStatusInfo>();

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfoEX;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		if (!BaseEncode(by))
			return false;
		by.putInt(StatusInfoArray.size());
		for (UserStatusInfo userStatusInfo : StatusInfoArray)
			userStatusInfo.encode(by);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!BaseDecode(by))
			return false;
		int nFirstPartCount = by.getInt();
		for (int i = 0; i < nFirstPartCount; i++) {
			UserStatusInfo userStatusInfo = new UserStatusInfo();
			userStatusInfo.decode(by);
			StatusInfoArray.add(userStatusInfo);
		}
		return true;
	}

}
