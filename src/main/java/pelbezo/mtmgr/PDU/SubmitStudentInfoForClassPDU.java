/*
 * A send-only message under CMD_SubmitStudentInfoForClass: encode writes an eight-byte web user
 * ID, one byte for bIsUsingVP and then the nickname string. Decode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class SubmitStudentInfoForClassPDU extends IPDU {

	public long ullWebUserId = 0;
	public boolean bIsUsingVP = false;
	public String szNickName = new String();
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_SubmitStudentInfoForClass;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( false == BaseEncode(buf) )
		{
			return false;
		}
		
		buf.putLong(ullWebUserId);
		// The flag goes out as byte 1 for true and byte 0 for false.
		if(true == bIsUsingVP)
		{
			buf.put((byte)1);
		}
		else
		{
			buf.put((byte)0);
		}
		
		
		WriteString(buf,szNickName);
		
		return true;
	}

}
