/*
 * Carries an end-of-test notice whose payload after the common header is a single 32-bit test
 * time. encode and decode handle that one int in the same position.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ClassTestNotifyEndTestPDU extends IPDU {
	public ClassTestNotifyEndTestPDU()	{
		super();
		iTestTime = 0;
	}
	public void init(){
		m_Cmd = CMD_PDU_Value.CMD_CLASSTEST_NOTIFY_ENDTEST;
	}
	public boolean encode(ByteBuffer byteBuffer) {
		if(!BaseEncode(byteBuffer))
			return false;

		// Four bytes, written directly after the base header.
		byteBuffer.putInt(this.iTestTime);     

		return true;
	}

	public boolean decode(ByteBuffer byteBuffer) {
		if(!BaseDecode(byteBuffer))
			return false;

		this.iTestTime = byteBuffer.getInt();  

		return true;
	}
	public int iTestTime;
};
