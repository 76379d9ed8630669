/*
 * Reads the server's reply to a connect: after the BaseDecode header, three ints in order, result,
 * user ID, then meeting ID; encode writes nothing and returns false here.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 回应连接数据
 *
 */
public class NotifyConnectDataPDU extends IPDU {
	
	public int dwResult = 0;
	public int dwUserID = 0;
	public int dwMeetingID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_Connect_Data;
	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!(BaseDecode(by))) return false;
		dwResult=by.getInt();
		dwUserID=by.getInt();
		dwMeetingID=by.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
