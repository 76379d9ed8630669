/*
 * Decodes a live vote result: type, the creator's web user ID, then a count byte followed by that
 * many entries, each a key byte and a FastTestUserDistribution. Encode writes only the header
 * fields and a zero count.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

//投票结果通知
public class FastTestNotifyResult  extends IPDU{
	public byte bType = 0;			//投票类型
	public long ullWebUserID = 0;	//投票创建者的网页用户id
	public Map<Byte, FastTestUserDistribution> ResultMap = new TreeMap<Byte, FastTestUserDistribution>();	//实时投票结果
	public boolean m_bHaveVoteDeviceResult = false;	//结果中是否有通过投票设备回来的
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_NOTIFY_RESULT;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		if(!BaseEncode(buffer))
			return false;
		
		buffer.put(bType);
		buffer.putLong(ullWebUserID);
		buffer.put((byte)0);		//结果数为0
		
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if(!BaseDecode(buffer))
			return false;
		
		bType = buffer.get();
		ullWebUserID = buffer.getLong();
		
		byte ResultCount = buffer.get();
		ResultMap.clear();
		// Entries go into a TreeMap, so a repeated key keeps the last distribution read and
		// iteration runs in key order.
		for(int i =0;i<ResultCount;i++)	
		{
			byte key = buffer.get();
			FastTestUserDistribution value = new FastTestUserDistribution();
			value.decode(buffer);
			ResultMap.put(key, value);
			
			// The flag is set as soon as any decoded entry counts users who answered through vote
			// devices.
			if (value.dwVoteDevUserNum > 0) {
				m_bHaveVoteDeviceResult = true;
			}
		}

		return true;
	}

}
