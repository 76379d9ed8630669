/*
 * Carries one status value and mask applied to many users: three ints, an ID count, then that many
 * ID ints, in the same order for encode and decode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class NotifyUserStatusInfoMassPDU extends IPDU {

	public int  ReqSourceUserID = 0;
	public int  UserStatus = 0;
	public int  UserStatusMask = 0;
	public List<Integer> UserIDVector = new ArrayList<Integer>();
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_UserStatusInfoMass;
	}

	/**
	 * Returns true once the list holds 300 or more IDs, so a caller can send this batch and start
	 * another; adding the 300th ID returns true.
	 */
	public boolean addUserID(int id){
		UserIDVector.add(id);
		if(UserIDVector.size() >= 300){
			return true;
		}else
			return false;
	}
	
	@Override
	public boolean encode(ByteBuffer by) {
		if (!BaseEncode(by))
			return false;
		by.putInt(ReqSourceUserID);
		by.putInt(UserStatus);
		by.putInt(UserStatusMask);
		by.putInt(UserIDVector.size());
		for (int i : UserIDVector)
			by.putInt(i);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!BaseDecode(by))
			return false;
		ReqSourceUserID = by.getInt();
		UserStatus = by.getInt();
		UserStatusMask = by.getInt();
		// Each ID is appended to any already in the list; a count of zero adds nothing.
		int num = by.getInt();
		for(int i = 0; i < num; ++i){
			Integer tst = by.getInt();
			UserIDVector.add(tst);
		}
		return true;
	}
	
}
