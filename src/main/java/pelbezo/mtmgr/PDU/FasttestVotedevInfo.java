/*
 * Receive-only message: encode writes nothing and returns false, while decode reads a count byte
 * and then that many 4-byte IDs.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FasttestVotedevInfo  extends IPDU{
	public List<Long> InfoVector = new ArrayList<Long>();
		
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_VOTEDEV_INFO;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		return false;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;
	
		byte bInfoSize = buffer.get();
		for(int i=0; i<bInfoSize; ++i) {
			// Each int is widened to long with its sign, so 0xFFFFFFFF becomes -1, and is appended
			// after any entries InfoVector already holds.
			long InfoID = buffer.getInt();
			InfoVector.add(InfoID);
		}
		return true;
	}
}
