/*
 * A receive-only reply under CMD_SERVERDOC_CONVERT_OPERATOR_RES_PDU. Decode reads a four-byte
 * status, expected to be one of the DOC_ constants 0 to 9, and then the document's DBID and GUID
 * strings. Encode returns false and writes nothing.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ServerDocConvertOperatorResPDU extends IPDU {
	public static final int DOC_STATUS_UNDEF = 0;
	public static final int DOC_CONVERT_ADD_OK = 1;
	public static final int DOC_CONVERT_CANCEL_OK = 2;
	public static final int DOC_CONVERT_OK = 3;
	public static final int DOC_CONVERT_NOSERVER = 4;
	public static final int DOC_DOWNLOAD_FAILED = 5;
	public static final int DOC_CONVERT_FAILED = 6;
	public static final int DOC_CONVERT_UNKNOWN = 7;
	public static final int DOC_CONVERT_START = 8;
	public static final int DOC_STATUS_UNKNOWN = 9;
	
	/**
	 * Holds the raw int read from the buffer, so a value outside the DOC_ constants is stored
	 * unchanged.
	 */
	public int m_dwResponse = 0;
	public String m_strDocDBID = new String();
	public String m_strDocGUID = new String();
	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_SERVERDOC_CONVERT_OPERATOR_RES_PDU;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(!BaseDecode(buf)) {
			return false;
		}
		m_dwResponse = buf.getInt();
		m_strDocDBID = ReadString(buf);
		m_strDocGUID = ReadString(buf);
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		return false;
	}

}
