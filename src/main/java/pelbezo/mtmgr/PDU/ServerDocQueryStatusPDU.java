/*
 * A send-only status query under CMD_SERVERDOC_QUERY_STATUS_PDU: encode writes the user ID, a
 * count byte and then each document DBID string in list order. Decode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ServerDocQueryStatusPDU extends IPDU {

	public int m_dwUserID = 0;
	public ArrayList<String> m_strDocDBID_vec = new ArrayList<String>();
	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_SERVERDOC_QUERY_STATUS_PDU;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(!BaseEncode(buf)) {
			return false;
		}
		buf.putInt(m_dwUserID);
		// The count is the list size cut to its low eight bits.
		buf.put((byte)m_strDocDBID_vec.size());
		for(String fString:m_strDocDBID_vec) {
			WriteString(buf,fString);
		}
		return true;
	}

}
