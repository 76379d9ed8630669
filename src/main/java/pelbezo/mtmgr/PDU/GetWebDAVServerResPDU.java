/*
 * Carries the WebDAV server reply: a response code and dwParam, then, unless the response is 1, a
 * data server info string and a string map sent as a count byte and key/value pairs. Encode and
 * decode follow the same layout.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class GetWebDAVServerResPDU extends IPDU {

	public short	response = 0;
	public int		dwParam = 0;
	public String	strDataSvrInfo;
	public Map <String, String> m_Info = new TreeMap <String, String> ();

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_GETWEBDAVSERVERRES_PDU;
	}


	@Override
	public boolean encode(ByteBuffer buffer) {
		if (!BaseEncode(buffer))
			return false;
		
		buffer.putShort(response);
		buffer.putInt(dwParam);
	
		// response为1时不带后续数据
		if (response == 1)
			return true;
		
		WriteString(buffer, strDataSvrInfo);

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
	public boolean decode(ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;
	
		response = buffer.getShort();
		dwParam = buffer.getInt();

		// On response 1, decode stops after dwParam and returns false, leaving strDataSvrInfo and
		// m_Info untouched.
		if (response == 1)
			return false;

		strDataSvrInfo = ReadString(buffer);
		
		byte bConnSize = buffer.get();
		// Cleared before filling, so the map holds only this reply's pairs.
		m_Info.clear();
		for(int i = 0; i < bConnSize; ++i) {
			String key = new String();
			String value = new String();
			
			key = ReadString(buffer);
			value = ReadString(buffer);
			m_Info.put(key, value);
		}

		
		return true;
	}

}
