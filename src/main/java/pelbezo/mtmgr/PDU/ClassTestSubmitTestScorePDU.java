/*
 * Submits a class test score: after the common header, encode writes a 64-bit user id and a 32-bit
 * float score, and decode reads them back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ClassTestSubmitTestScorePDU extends IPDU {
	public ClassTestSubmitTestScorePDU(){
		super();
		ullWebUserID = 0;
		fTestScore = 0 ;
	}
	public void init(){
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_SUBMIT_TESTSCORE;
	}
	public boolean encode(ByteBuffer byteBuffer) {
		if(!BaseEncode(byteBuffer))
			return false;

		byteBuffer.putLong(this.ullWebUserID);     
		// The score takes four bytes as an IEEE float, right after the 8-byte id.
		byteBuffer.putFloat(this.fTestScore);     
		return true;
	}

	public boolean decode(ByteBuffer byteBuffer) {
		if(!BaseDecode(byteBuffer))
			return false;

		this.ullWebUserID = byteBuffer.getLong();   
		this.fTestScore = byteBuffer.getFloat();   
		return true;
	}
	public long ullWebUserID;//在线用户ID
	public float fTestScore;//测试成绩
};
