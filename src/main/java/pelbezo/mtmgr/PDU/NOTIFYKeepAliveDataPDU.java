/*
 * Reads a keep-alive notification: after the common header from BaseDecode, two ints in order,
 * user ID then result; encode writes nothing and returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NOTIFYKeepAliveDataPDU extends IPDU{ 
	
	public int dwUserID = 0;
	public int dwResult = 0;
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_NOTIFY_KeepAliveData;	
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by))) return false;
		dwUserID=by.getInt();
		dwResult=by.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
