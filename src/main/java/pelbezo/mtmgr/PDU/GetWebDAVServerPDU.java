/*
 * Requests a WebDAV server by sending the PDU version, a set of denied IDs and a string map;
 * decode reads the same layout back.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GetWebDAVServerPDU extends IPDU {

	public int		dwVersion = 0;
	public Set<Integer> m_vDenyedID = new HashSet<Integer>();
	public Map <String, String> m_Info = new TreeMap<String, String> ();

	@Override
	public void init () {
		m_Cmd = CMD_PDU_Value.CMD_GETWEBDAVSERVER_PDU;
		dwVersion = getPDUVersion();
		
	}
	
	@Override
	public boolean encode (ByteBuffer buffer) {
		if (!BaseEncode(buffer))
			return false;
		
		// The version comes from getPDUVersion on each encode, overriding any value placed in
		// dwVersion.
		dwVersion = getPDUVersion();
		buffer.putInt(dwVersion);
		WriteSet(buffer, m_vDenyedID, Integer.class);
		
		// The count is one byte, and the TreeMap order means the pairs go out sorted by key.
		buffer.put((byte) m_Info.size());
		for ( Map.Entry<String, String> iter : m_Info.entrySet() ) {
			Object key = iter.getKey();
			Object value = iter.getValue();
			
			WriteString(buffer, (String)key);
			WriteString(buffer, (String)value);
		}
		
		return true;
	}
	
	@Override
	public boolean decode (ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;
	
		// Decode reads the version and throws it away.
		buffer.getInt();	// 版本号，跳过
		ReadSet(buffer, m_vDenyedID, Integer.class);
		
		byte bConnSize = buffer.get();
		// m_Info is not cleared first, so earlier entries stay unless the same key replaces them.
		for(int i=0; i<bConnSize; ++i) {
			String key = new String();
			String value = new String();
			
			key = ReadString(buffer);
			value = ReadString(buffer);
			m_Info.put(key, value);
		}
		
		
		return true;
	}

	
}
