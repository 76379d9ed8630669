/*
 * Asks for class test results for one web user: after the common header, the payload is just that
 * user's 64-bit id, written by encode and read by decode.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ClassTestGetTestResultPDU extends IPDU {
	public ClassTestGetTestResultPDU()	{
		super();
		ullWebUserID = 0;
	}
	public void init(){
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_GET_TESTRESULT;
	}
	public boolean encode(ByteBuffer byteBuffer) {
		if(!BaseEncode(byteBuffer))
			return false;

		// Written as an 8-byte long right after the header.
		byteBuffer.putLong(this.ullWebUserID);     

		return true;
	}

	public boolean decode(ByteBuffer byteBuffer) {
		if(!BaseDecode(byteBuffer))
			return false;

		this.ullWebUserID = byteBuffer.getLong();   

		return true;
	}
	public long ullWebUserID;//在线用户ID

};
