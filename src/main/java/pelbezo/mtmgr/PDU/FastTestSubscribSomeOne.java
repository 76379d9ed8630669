/*
 * Builds and parses a subscribe request: one action byte, then the requester's and the subscribed
 * user's web IDs as two longs, 17 bytes after the base fields, with decode reading exactly what
 * encode writes.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

//申请订阅某人
public class FastTestSubscribSomeOne extends IPDU {
	public byte bAction = 0;
	public long ullRequestWebUserID = 0;	//申请者
	public long ullSubscribWebUserID = 0;	//被订阅者
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_SUBSCRIB_SOMEONE;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		if(!BaseEncode(buffer))
			return false;
		
		buffer.put(bAction);
		buffer.putLong(ullRequestWebUserID);
		buffer.putLong(ullSubscribWebUserID);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;
		
		bAction = buffer.get();
		ullRequestWebUserID = buffer.getLong();
		ullSubscribWebUserID = buffer.getLong();
		
		return true;
	}

}
