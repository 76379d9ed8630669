/*
 * Notification PDU whose decode reads one int user count after the base part; encode writes
 * nothing.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class UserCountsNotifyPDU extends IPDU{
	public int m_usercount=0;

	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_USERCOUNTS_NOTIFY_PDU;	//	-32728
	}

	public boolean encode(ByteBuffer pByte)
	{		
		// Always reports failure without writing to the buffer.
		return false;
	}

	public boolean decode(ByteBuffer pByte){

		if (!this.BaseDecode(pByte))
			return false;	
		m_usercount = pByte.getInt();
		return true;
	}
}
