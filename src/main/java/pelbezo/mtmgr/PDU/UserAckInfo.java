/*
 * Fills one user's acknowledgement record from a ByteBuffer, reading the fields in a fixed order
 * and handing the nickname to the PDU's own string reader.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class UserAckInfo{
	/** 用户ID */
	public int UserID = 0;	
	/**用户所属角色类型*/
	public short Role = 0;	
	/**用户状态*/
	public int Status = 0;			
	/**用户真实姓名或昵称*/
	public String NickName = new String();	
	/**用户WebID*/
	public long WebUserID = 0;
	/**用户所属proxy id*/
	public int ProxyId = 0;
	
	/**
	 * Reads int, short, int, string, long and int in that order, each advancing the buffer
	 * position; any change to the order misaligns every later field.
	 */
	public void decode(IPDU pdu, ByteBuffer byteArr)
	{
		this.UserID = byteArr.getInt();
		this.Role = byteArr.getShort();
		this.Status = byteArr.getInt();
		this.NickName = pdu.ReadString(byteArr);
		this.WebUserID = byteArr.getLong();
		this.ProxyId = byteArr.getInt();
	}
}
