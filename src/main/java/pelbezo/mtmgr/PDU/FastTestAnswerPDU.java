/*
 * Carries a fast-test answer: after the common header, encode writes an 8-byte user id followed by
 * a one-byte answer, and decode reads them back in that order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class FastTestAnswerPDU extends IPDU {
	public FastTestAnswerPDU(){
		super();
		ullWebUserID = 0;
		bAnswer = 0;
	}
	public void init(){
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_ANSWER;
	}
	public boolean encode(ByteBuffer byteBuffer) {
		if(!BaseEncode(byteBuffer))
			return false;

		byteBuffer.putLong(this.ullWebUserID);     
		// The answer fits in a single signed byte.
		byteBuffer.put(this.bAnswer);     
		return true;
	}

	public boolean decode(ByteBuffer byteBuffer) {
		if(!BaseDecode(byteBuffer))
			return false;

		this.ullWebUserID = byteBuffer.getLong();   
		this.bAnswer = byteBuffer.get();   
		return true;
	}
	public long ullWebUserID;//用户ID
	public byte bAnswer;
};
