/*
 * The receive-only answer to the document status query. Decode reads a count byte and then, for
 * each entry, a DBID string and its one-byte status. It stores them in a HashMap where a repeated
 * DBID keeps the later status, and encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class ServerDocQueryStatusResPDU extends IPDU {

	public Map<String, Byte> m_DocDBID_Status_map = new HashMap<String, Byte>();
	
	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_SERVERDOC_QUERY_STATUS_RES_PDU;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		String strDocDBID;
		if(!BaseDecode(buf)) {
			return false;
		}
		byte bCount = buf.get();
		for(byte i=0;i<bCount;i++) {
			strDocDBID = ReadString(buf);
			byte bStatus = buf.get();
			m_DocDBID_Status_map.put(strDocDBID,bStatus);
		}
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		return false;
	}

}
