/*
 * A multipurpose screen-monitoring message under CMD_ScreenMonitor, where CommandID selects the
 * operation from the SMCID_ constants 0 to 13. The body is four ints (CommandID, SourceUserID,
 * TargetUserID, UserData), one string, then a count byte followed by that many key/value string
 * pairs. Encode and decode use exactly this order, so any change must be made in both.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ScreenMonitorPDU extends IPDU{

	public final static int SMCID_SnapShoot = 0;		// 抓图
	public final static int SMCID_SmallPicUploaded = 1;// 上传小图
	public final static int SMCID_RequestBigPic = 2;	// 访问大图
	public final static int SMCID_BigPictureUploaded = 3;// 上传大图
	public final static int SMCID_Error = 4;		// 访问不存在的图片
	public final static int SMCID_Warning = 5;		// 网络质量警告
	public final static int SMCID_SiftSchool = 6;		// 修改监看场景
	public final static int SMCID_StudentMonitor = 7;	// 修改学生信息
	public final static int SMCID_MonitorQuickInfo = 8;	// 快速监控
	public final static int SMCID_StudentFocus = 9;	// 学生注视
	public final static int SMCID_LoginNotReady = 10;	// 学生未登录好抓图
	public final static int SMCID_GetUserCommInfo = 11;	// 获取学生的通信状态
	public final static int SMCID_GetUserCommInfoRes= 12;// 回复通信状态
	public final static int SMCID_WarningAll = 13;		// 整体网络质量警告
	
	public final static String SMINFOMAP_RTT = "RTT";
	public final static String SMINFOMAP_ISP = "ISP";
	public final static String SMINFOMAP_AVLOST = "AVL";
	public final static String SMINFOMAP_AVRECONN = "AVR";
	public final static String SMINFOMAP_TRAFFIC = "TFC";
	
	public int CommandID = 0;
	public int SourceUserID = 0;
	public int TargetUserID = 0;
	public int UserData = 0;
	public String StringData = new String();
	/**
	 * The SMINFOMAP_ strings are the keys expected here. Because this is a TreeMap, encode writes
	 * the pairs sorted by key.
	 */
	public Map<String,String> InfoMap = new TreeMap<String, String>();
	
	@Override
	public boolean encode(ByteBuffer buf)
	{
		if(!BaseEncode((buf)) )
			return false;
		
		buf.putInt(CommandID);
		buf.putInt(SourceUserID);
		buf.putInt(TargetUserID);
		buf.putInt(UserData);
		WriteString(buf, StringData);
		
		// The pair count is a single byte and the cast keeps only the low eight bits of the size.
		// Decode reads that byte as signed, so its loop picks up all the pairs only while the map
		// holds 127 or fewer.
		buf.put((byte)InfoMap.size());
		for(Map.Entry<String, String>entry : InfoMap.entrySet())
		{
			WriteString(buf, entry.getKey() );
			WriteString(buf, entry.getValue() );
		}
		
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf)
	{
		if(!BaseDecode(buf) )
			return false;
		
		CommandID = buf.getInt();
		SourceUserID = buf.getInt();
		TargetUserID = buf.getInt();
		UserData = buf.getInt();
		StringData = ReadString(buf);
		
		// Clearing first means a reused object holds only the pairs from this buffer. If a key
		// appears twice in the buffer, the value read last is kept.
		InfoMap.clear();
		
		byte by =  buf.get();
		for(byte i = 0 ; i < by ; i ++)
		{
			String key = ReadString(buf);
			String value = ReadString(buf);
			InfoMap.put(key, value);
		}
		
		return true;
	}

	@Override
	public void init() 
	{
		m_Cmd = CMD_PDU_Value.CMD_ScreenMonitor;
	}
}
