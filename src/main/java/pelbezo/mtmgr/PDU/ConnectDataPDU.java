/*
 * Sends connect data: after the common header, encode writes the user id, the meeting id and the
 * client type as three 4-byte ints in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ConnectDataPDU extends IPDU{

	public ConnectDataPDU() {
		super();
		this.dwUserID =0;
		this.dwMeetingID =0;
		// The client type starts as 1, and the ids start at 0 until the caller sets them.
		this.dwClientType = 1;
	}
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Connect_Data;
	}

	public boolean encode(ByteBuffer byteBuffer) {
		if(!this.BaseEncode(byteBuffer))
			return false;
		byteBuffer.putInt(this.dwUserID);
		byteBuffer.putInt(this.dwMeetingID);
		byteBuffer.putInt(this.dwClientType);
		return true;
	}

	public boolean decode(ByteBuffer byteBuffer) {
		return false;
	}  
	public int   dwUserID;     
	public int   dwMeetingID;
	public int   dwClientType; 	
}
