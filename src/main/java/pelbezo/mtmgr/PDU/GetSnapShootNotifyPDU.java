/*
 * Parses a snapshot notification: a short type (TYPE_SCREENSHOOT or TYPE_CAMERA), the target's web
 * user ID and user ID, then a count byte and that many parameters, each a key byte such as
 * WEBINTERFACE_PARAM_UUID and a string. Encode is not supported.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class GetSnapShootNotifyPDU extends IPDU {
	public static final int TYPE_SCREENSHOOT = 1;         // 截屏
	public static final int TYPE_CAMERA      = 2;         // 摄像头快照
	
	public short wType = 0;         
	public long ullWebUID = 0;         /// 称为 TargetWebUserID
	public int dwMTID = 0;             /// 称为 TargetUserID
	public Map<Byte, String> ParamMap = new TreeMap<Byte, String>(); //存储WEBINTERFACE_PARAM_TYPE -> string pair

	
	public static final Byte WEBINTERFACE_PARAM_UUID = 1;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_GETSNAPSHOOT_NOTIFY_PDU;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		return false;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if (!BaseDecode(buffer))
			return false;
		
		wType = buffer.getShort();
		ullWebUID = buffer.getLong();
		dwMTID = buffer.getInt();
		
		// Cleared first so only this message's parameters remain; a repeated key keeps the last
		// string read.
		ParamMap.clear();
		byte ParamCount = buffer.get();
		for(int i =0;i<ParamCount;i++)	{
			Byte key = buffer.get();
			String value = ReadString(buffer);
			ParamMap.put(key, value);
		}

		return true;
	}
}
