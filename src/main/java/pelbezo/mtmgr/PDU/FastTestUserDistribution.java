/*
 * Holds one result entry's two user counts, read and written as two ints with the vote-device
 * count first, 8 bytes in all.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class FastTestUserDistribution  {
	
	public int dwVoteDevUserNum;	//通过投票设备回上来的用户数
	public int dwClientUserNum;	//通过客户端回上来的用户数
	
	public FastTestUserDistribution(){
		dwVoteDevUserNum = 0;
		dwClientUserNum = 0;
	}

	public void decode(ByteBuffer buffer) {
		dwVoteDevUserNum = buffer.getInt();
		dwClientUserNum = buffer.getInt();
	}
	
	public void encode(ByteBuffer buffer){
		buffer.putInt(dwVoteDevUserNum);
		buffer.putInt(dwClientUserNum);
	}
	
	public int getUserNum(){
		// Plain int sum, e.g. 3 device users and 5 client users give 8.
		return dwVoteDevUserNum+dwClientUserNum;
	}

}
