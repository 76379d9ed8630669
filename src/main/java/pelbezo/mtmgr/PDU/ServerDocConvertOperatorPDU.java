/*
 * A send-only request under CMD_SERVERDOC_CONVERT_OPERATOR_PDU, where m_wType holds an operator
 * type such as SERVERDOC_CONVERT_OPERATOR_TYPE_OPEN (1) or SERVERDOC_CONVERT_OPERATOR_TYPE_CANCEL
 * (2). Encode writes a two-byte type, a four-byte user ID, an eight-byte web ID and a four-byte
 * length. It then writes five strings, and last a count byte followed by byte-keyed string pairs.
 * Decode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ServerDocConvertOperatorPDU extends IPDU {
	public static final int SERVERDOC_CONVERT_OUTTYPE = 1;
	public static final String SERVERDOC_CONVERT_OUTTYPE_NONE = "1";
	public static final String SERVERDOC_CONVERT_OUTTYPE_PICTURE = "2";

	public static final int SERVERDOC_CONVERT_OPERATOR_TYPE_OPEN = 1;
	public static final int SERVERDOC_CONVERT_OPERATOR_TYPE_CANCEL = 2;

	public short m_wType = 0;
	public int m_dwUserID = 0;
	public long m_ullWebID = 0;
	public int m_dwDocLength = 0;
	public String m_strUserNickName = new String();
	public String m_strDocURL = new String();
	public String m_strDocDBID = new String();
	public String m_strDocGUID = new String();
	public String m_strDocName = new String();
	public Map<Byte,String> m_Info = new TreeMap<Byte, String>();

	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_SERVERDOC_CONVERT_OPERATOR_PDU;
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
		buf.putShort(m_wType);
		buf.putInt(m_dwUserID);
		buf.putLong(m_ullWebID);
		buf.putInt(m_dwDocLength);
		WriteString(buf,m_strUserNickName);
		WriteString(buf,m_strDocURL);
		WriteString(buf,m_strDocDBID);
		WriteString(buf,m_strDocGUID);
		WriteString(buf,m_strDocName);
		buf.put((byte)m_Info.size());
		// Each key goes out as one raw byte ahead of its string, and the TreeMap emits keys in
		// ascending signed order, so key 1 is written before key 2.
		for(Map.Entry<Byte, String> entry:m_Info.entrySet()) {
			buf.put(entry.getKey().byteValue());
			WriteString(buf,entry.getValue());
		}
		return true;
	}

}
