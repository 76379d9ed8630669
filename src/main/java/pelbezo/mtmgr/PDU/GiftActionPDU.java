/*
 * Serializes a gift action message. After the command header from IPDU, encode writes the action
 * byte, the sender id and nickname, the GiftGUID string, three ints for gift count, combo count
 * and first combo time, and a string-to-string map. decode reads these back in the same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class GiftActionPDU extends IPDU{
	public static final byte GAID_Reward = (byte) 0x01;
	
	public byte ActionID = 0;//GAID_Reward
	public int FromUserID = 0;
	public String FromUserNickName = "";
	public String GiftGUID = "";
	public int GiftNum = 0;
	public int ComboNum = 0;
	public int FirstComboTime = 0;
	/**
	 * decode adds entries to this map without clearing it, so decoding twice into one object
	 * merges both maps.
	 */
	public Map<String, String> m_Info = new HashMap<String, String>();
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_GiftAction;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if (!BaseEncode(buf))
			return false;
		buf.put(ActionID);
		buf.putInt(FromUserID);
		WriteString(buf, FromUserNickName);
		WriteString(buf, GiftGUID);
		buf.putInt(GiftNum);
		buf.putInt(ComboNum);
		buf.putInt(FirstComboTime);
		WriteMap(buf, m_Info, String.class, String.class);

		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if (!BaseDecode(buf))
			return false;
		ActionID = buf.get();
		FromUserID = buf.getInt();
		FromUserNickName = ReadString(buf);
		GiftGUID = ReadString(buf);
		GiftNum = buf.getInt();
		ComboNum = buf.getInt();
		FirstComboTime = buf.getInt();
		ReadMap(buf, m_Info, String.class, String.class);

		return true;
	}

}
