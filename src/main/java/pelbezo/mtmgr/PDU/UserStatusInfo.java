/*
 * Twelve-byte status record of three ints; encode and decode use the same order, so a record
 * written by one reads back through the other.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class UserStatusInfo{
	public int TargetUserID = 0;					//	目标用户ID
	public int UserStatus = 0;						//	用户状态（数值）
	public int UserStatusMask = 0;					//	用户状态掩码（数值）
	public void decode(ByteBuffer pByte){
		this.TargetUserID = pByte.getInt();
		this.UserStatus = pByte.getInt();
		this.UserStatusMask = pByte.getInt();
	}
	
	public void encode(ByteBuffer pByte){
		pByte.putInt(TargetUserID);
		pByte.putInt(UserStatus);
		pByte.putInt(UserStatusMask);
	}
}
