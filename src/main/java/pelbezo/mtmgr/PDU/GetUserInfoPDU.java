/*
 * Asks about another user: encode writes the sender's UserID and the QueryUserID as two ints after
 * the base fields, and decode reads them back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

//indicate which info he is inquiring
public class GetUserInfoPDU  extends IPDU {

	public int UserID = 0;
	public int QueryUserID = 0;
	
	public GetUserInfoPDU(){
		
	}
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_GetUserComputerStatues;		
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		if(!BaseEncode(buffer))
			return false;
		buffer.putInt(UserID);
		buffer.putInt(QueryUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;	
		UserID = buffer.getInt();
		QueryUserID =buffer.getInt();
		return true;
	}
	
}
