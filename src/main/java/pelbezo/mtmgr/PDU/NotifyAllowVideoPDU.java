/*
 * Reads a notification granting video: after the BaseDecode header, three ints in order, result,
 * requesting user ID, then video source user ID; encode writes nothing and returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyAllowVideoPDU extends IPDU {
	
	public int dwResult = 0;
	public int dwRequestVideoUID = 0;
	public int dwVideoSourceUID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_AllowVideo;

	}

	@Override
	public boolean decode(ByteBuffer by) {
		if (!BaseDecode(by))
			return false;
		dwResult=by.getInt();
		dwRequestVideoUID=by.getInt();
		dwVideoSourceUID=by.getInt();
		return true;
	}

	@Override
	public boolean encode(ByteBuffer by) {
		return false;
	}

}
