/*
 * A receive-only server notification under CMD_SERVER_NOTIFY_PDU. Decode reads a two-byte m_wType,
 * expected to be one of the NOTIFY_TYPE_ codes 1 to 8, then a count byte and that many key/value
 * string pairs into m_Info_Map. The MEETTIMES_INFO_ strings name keys that may appear in that map.
 * Encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ServerNotifyPDU extends IPDU {
	public static final int NOTIFY_TYPE_MEETINFOCHANGE = 1;	//会议信息改变
	public static final int NOTIFY_TYPE_MEETINFO = 2;		//会议信息
	public static final int NOTIFY_TYPE_RECORD_INFO = 3;		//录制信息
	public static final int NOTIFY_TYPE_TIMESIDCHANGE = 4;		//房间管理信息改变
	public static final int NOTIFY_TYPE_ROOM_TO_PROXY_MEETINFO = 5;	//房间管理信息
	public static final int NOTIFY_TYPE_SWITCH_LOGINSERVER = 6;		//切换服务器了
	public static final int NOTIFY_TYPE_RELOGIN = 7;		//重新登录
	public static final int NOTIFY_TYPE_CURRENTTIMESID = 8;		//当前会议的 timesid
	
	public  static final String MEETTIMES_INFO_MEETID = "mtid";
	public  static final String MEETTIMES_INFO_TIMESID = "tid";
	public  static final String MEETTIMES_INFO_SIGNUPCOUNT = "suc";
	public  static final String MEETTIMES_INFO_SUBJECT = "msj";
	public  static final String MEETTIMES_INFO_STARTTIME = "mst";
	public  static final String MEETTIMES_INFO_EASTIMATETIME = "met";
	public  static final String MEETTIMES_INFO_DURATIONTIME = "mdt";
	public  static final String MEETTIMES_INFO_NEEDSSR = "mnr";
	public  static final String MEETTIMES_INFO_BEFORETIME = "mbt";
	public  static final String MEETTIMES_INFO_ADDTIME = "mat";
	public short m_wType = 0;
	public Map<String, String> m_Info_Map = new TreeMap<String, String>();

	@Override
	public void init() {
		m_Cmd =CMD_PDU_Value.CMD_SERVER_NOTIFY_PDU;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if(!BaseDecode(buf)) {
			return false;
		}
		m_wType = buf.getShort();
		// Clearing before the loop leaves only this message's pairs, and a key repeated in the
		// buffer keeps its last value.
		m_Info_Map.clear();
		// The count is a signed byte, so the loop runs for counts from 1 to 127 and does not run
		// at all for zero.
		byte aByte = buf.get();
		for(byte i=0;i<aByte;i++) {
			String strKey = new String();
			String strValue = new String();
			strKey = ReadString(buf);
			strValue = ReadString(buf);
			m_Info_Map.put(strKey, strValue);
		}
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		return false;
	}

}
