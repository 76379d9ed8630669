/*
 * A send-only search request under CMD_SearchUser: encode writes dwSource, UserID and SearchType
 * as four-byte ints and then SearchKey through WriteString. Decode returns false and reads
 * nothing.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class SearchUserPDU extends IPDU {
	public int  dwSource = 0;
	public int 	UserID = 0;
	public int  SearchType = 0;
	public String SearchKey = new String();
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_SearchUser;

	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if(false == BaseEncode(buf))
		{
			return false;
		}
		buf.putInt(dwSource);
		buf.putInt(UserID);
		buf.putInt(SearchType);
		WriteString(buf, SearchKey);
		return true;
	}
}
