/*
 * Twelve-byte privilege record of three ints; encode writes them and decode reads them back in the
 * same order, so the two stay symmetric.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class UserPrivilegeInfo{
	public int TargetUserID = 0;							//	目标用户ID
	public int UserPrivilege = 0;						//	用户权限（数值）
	public int UserPrivilegeMask = 0;					//	用户权限掩码（数值）
	
	public void decode(ByteBuffer pByte){
		this.TargetUserID = pByte.getInt();
		this.UserPrivilege = pByte.getInt();
		this.UserPrivilegeMask = pByte.getInt();
	}
	
	public void encode(ByteBuffer pByte){
		pByte.putInt(TargetUserID);
		pByte.putInt(UserPrivilege);
		pByte.putInt(UserPrivilegeMask);
	}
}
