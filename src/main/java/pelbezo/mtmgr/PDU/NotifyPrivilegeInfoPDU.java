/*
 * Carries one user's privilege record both ways: an int request source ID, the nested
 * UserPrivilegeInfo, then one action byte. Encode and decode follow that same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyPrivilegeInfoPDU extends IPDU {
	
	public int ReqSourceUserID = 0;//服务器请求的
	
	public UserPrivilegeInfo UserPrivilegeInfoData = new UserPrivilegeInfo();
	
	 public byte bActiveAction = 0;

	@Override
	public void init() {
		this.m_Cmd = CMD_PDU_Value.CMD_Notify_PrivilegeInfo;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		if(!(BaseEncode(by))) return false;
		by.putInt(ReqSourceUserID);
		// The nested record writes its own bytes in place, so the action byte lands right after
		// it.
		UserPrivilegeInfoData.encode(by);
		by.put(bActiveAction);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if(!(BaseDecode(by))) return false;
		ReqSourceUserID = by.getInt();
		UserPrivilegeInfoData.decode(by);
		bActiveAction = by.get();
		
		return true;
	}

}
