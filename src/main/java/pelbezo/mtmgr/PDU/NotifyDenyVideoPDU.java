/*
 * Reads a notification refusing video, with the same layout as the allow case: header, then
 * result, requesting user ID and video source user ID; encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class NotifyDenyVideoPDU extends IPDU {
	
	
	public int dwResult = 0;
	public int dwRequestVideoUID = 0;
	public int dwVideoSourceUID = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_DenyVideo;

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
