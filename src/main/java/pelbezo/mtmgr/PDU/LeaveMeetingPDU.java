/*
 * Sends the command header followed by the four-byte user id, six bytes in all; decode returns
 * false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class LeaveMeetingPDU extends IPDU{
	public int dwUserID = 0;
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_LeaveMeeting;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode(buf) )
			return false;
		buf.putInt( dwUserID );
	    return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

}
