/*
 * Reads a batch of user privilege records: an int count, then that many UserPrivilegeInfo entries
 * each decoded in turn; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NotifyPrivilegeInfoEXPDU extends IPDU {
	
	public ArrayList<UserPrivilegeInfo> userPrivilegeInfoArray = new ArrayList<>();

	@Override
	public void init() {
		this.m_Cmd = CMD_PDU_Value.CMD_Notify_PrivilegeInfoEX;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by)))
			return false;
		int nSize = 0;
		nSize = by.getInt();
		int i = 0;
		// Records are appended, so decoding twice into one object keeps earlier entries; a count
		// of zero leaves the list unchanged.
		for(i = 0 ; i < nSize ; i++) {
			UserPrivilegeInfo userPrivilegeInfo = new UserPrivilegeInfo();
			userPrivilegeInfo.decode(by);
			userPrivilegeInfoArray.add(userPrivilegeInfo);
		}
		return true;
	}

}
