/*
 * Builds the reply to a user information query: it echoes UserID and QueryUserID, sends QueryMask,
 * then writes a count byte and pairs of info key and string value. Each FLAG bit selects a
 * category, and only the INFO keys of the selected categories go into the reply. Only encoding is
 * supported, and decode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class GetUserInfoResPDU extends IPDU {

	/**
	 * All bits are set, so by default every category is included.
	 */
	public final int FLAG_USERINFO_ALL = 0xFFFFFFFF;
	public final int FLAG_USERINFO_OS = 0x00000001;
	public final int FLAG_USERINFO_CPU = 0x00000002;
	public final int FLAG_USERINFO_NETWORK = 0x00000004;
	public final int FLAG_USERINFO_AUDIO = 0x00000008;
	public final int FLAG_USERINFO_MEM = 0x00000010;
	public final int FLAG_USERINFO_DISK = 0x00000020;
	public final int FLAG_USERINFO_USER = 0x00000040;
	
	/**
	 * Info keys are sent as one byte each; the OS keys start at 1 and each later category starts
	 * at the next multiple of ten, from CPU at 11 to user at 61.
	 */
	public final byte INFO_USERINFO_OS = 1;
	public final byte INFO_USERINFO_IE = 2;
	
	public final byte INFO_USERINFO_CPU_VENDOR = 11;
	public final byte INFO_USERINFO_CPU_NUM = 12;
	public final byte INFO_USERINFO_CPU_ID = 13;
	public final byte INFO_USERINFO_CPU_NAME = 14;
	public final byte INFO_USERINFO_CPU_FREQ = 15;
	public final byte INFO_USERINFO_CPU_USAGE = 16;
	public final byte INFO_USERINFO_CPU_VPUSAGE = 17;
	
	public final byte INFO_USERINFO_NETWORK_SVRIP = 21;
	public final byte INFO_USERINFO_NETWORK_SVRTYPE = 22;
	public final byte INFO_USERINFO_NETWORK_RTT = 23;
	public final byte INFO_USERINFO_NETWORK_FLUX_IN = 24;
	public final byte INFO_USERINFO_NETWORK_FLUX_OUT = 25;
	public final byte INFO_USERINFO_NETWORK_FLUX_IN_NEED = 26;
	public final byte INFO_USERINFO_NETWORK_FLUX_OUT_NEED = 27;
	
	public final byte INFO_USERINFO_AUDIO_FREQ_CAP = 31;
	public final byte INFO_USERINFO_AUDIO_FREQ_PLAY = 32;
	public final byte INFO_USERINFO_AUDIO_WORK_STATE = 33;
	
	public final byte INFO_USERINFO_MEM_TOTAL = 41;
	public final byte INFO_USERINFO_MEM_USED = 42;
	public final byte INFO_USERINFO_MEM_VPUSED = 43;
	
	public final byte INFO_USERINFO_DISK_TOTAL = 51;
	public final byte INFO_USERINFO_DISK_USED = 52;
	
	public final byte INFO_USERINFO_USER_NAME = 61;
	public final byte INFO_USERINFO_USER_SCHOOL = 62;
	public final byte INFO_USERINFO_USER_CLASS = 63;
	public final byte INFO_USERINFO_USER_PHONE = 64;

	public int UserID = 0;
	public int QueryUserID = 0;
	/**
	 * The mask is sent as given, even when it has bits that no category checks.
	 */
	public int QueryMask = FLAG_USERINFO_ALL;
	public String ServerIP = new String();	
	public short ServerType = 0;
	public short RTT = 0;
	public CCpuInfo cpu_info = new CCpuInfo();								
	public short wMemTotal = 0;								
	public short wMemUsed = 0;								
	public short wMemVPUsed = 0;								
	public short wDiskTotal = 0;								
	public short wDiskUsed = 0;								
	public short wInFlux = 0;			/// 网络流量				
	public short wOutFlux = 0;								
	public short wNeedInFlux = 0;		/// 需要网络流量				
	public short wNeedOutFlux = 0;								
	public String OSDisplayString = new String();								
	public float fCapFreq = 0;			/// 麦克风频率				
	public float fPlayFreq = 0;								
	public int iWorkState = 0;			/// AUDIOWORKSTATE				
	public String strName = new String();								
	public String strSchool = new String();								
	public String strClass = new String();								
	public String strPhone = new String();								
	

	public GetUserInfoResPDU(){
				
	}
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_GetUserComputerStatues;
	}

	@Override
	public boolean encode(ByteBuffer buffer) {
		if(!BaseEncode(buffer))
		return false;
	
		buffer.putInt(UserID);
		buffer.putInt(QueryUserID);
		buffer.putInt(QueryMask);
		
		// The TreeMap writes entries in ascending key order whatever order they were added in, so
		// CPU_NUM (12) goes out before CPU_ID (13) although it is put after it.
		Map<Byte, String> info = new TreeMap<Byte, String>();
		// Each flag is one low bit, so the AND is either zero or the flag itself. For example,
		// QueryMask 0x11 selects OS and memory, giving keys 1, 2, 41, 42 and 43 and a count of 5.
		if ((QueryMask & FLAG_USERINFO_OS) > 0)	{
			info.put(INFO_USERINFO_OS, OSDisplayString);
			// This key always carries the same fixed text whenever the OS category is asked for.
			info.put(INFO_USERINFO_IE, "Android Client");
		}
		
		if ((QueryMask & FLAG_USERINFO_CPU) > 0) {
			info.put(INFO_USERINFO_CPU_VENDOR, cpu_info.VendorIdentifier);
			info.put(INFO_USERINFO_CPU_ID, cpu_info.Identifier);
			info.put(INFO_USERINFO_CPU_NAME, cpu_info.ProcessorNameString);
			// Numeric values are sent as decimal text, not binary.
			info.put(INFO_USERINFO_CPU_NUM, String.valueOf(cpu_info.ProcesserNum));
			info.put(INFO_USERINFO_CPU_FREQ, String.valueOf(cpu_info.Frequency));
			info.put(INFO_USERINFO_CPU_USAGE, String.valueOf(cpu_info.TotalUsage));
			info.put(INFO_USERINFO_CPU_VPUSAGE, String.valueOf(cpu_info.VPUsage));
		}
		
		if ((QueryMask & FLAG_USERINFO_NETWORK) > 0) {
			info.put(INFO_USERINFO_NETWORK_SVRIP, ServerIP);
			info.put(INFO_USERINFO_NETWORK_SVRTYPE, String.valueOf(ServerType));
			info.put(INFO_USERINFO_NETWORK_RTT, String.valueOf(RTT));
			info.put(INFO_USERINFO_NETWORK_FLUX_IN, String.valueOf(wInFlux));
			info.put(INFO_USERINFO_NETWORK_FLUX_OUT, String.valueOf(wOutFlux));
			info.put(INFO_USERINFO_NETWORK_FLUX_IN_NEED, String.valueOf(wNeedInFlux));
			info.put(INFO_USERINFO_NETWORK_FLUX_OUT_NEED, String.valueOf(wNeedOutFlux));
		}
		
		if ((QueryMask & FLAG_USERINFO_AUDIO) > 0) {
			// String.valueOf writes floats with a decimal point, so 44100.0f is sent as "44100.0".
			info.put(INFO_USERINFO_AUDIO_FREQ_CAP, String.valueOf(fCapFreq));
			info.put(INFO_USERINFO_AUDIO_FREQ_PLAY, String.valueOf(fPlayFreq));
			info.put(INFO_USERINFO_AUDIO_WORK_STATE, String.valueOf(iWorkState));
		}
		
		if ((QueryMask & FLAG_USERINFO_MEM) > 0) {
			info.put(INFO_USERINFO_MEM_TOTAL, String.valueOf(wMemTotal));
			info.put(INFO_USERINFO_MEM_USED, String.valueOf(wMemUsed));
			info.put(INFO_USERINFO_MEM_VPUSED, String.valueOf(wMemVPUsed));
		}
		
		if ((QueryMask & FLAG_USERINFO_DISK) > 0) {
			info.put(INFO_USERINFO_DISK_TOTAL, String.valueOf(wDiskTotal));
			info.put(INFO_USERINFO_DISK_USED, String.valueOf(wDiskUsed));
		}
		
		if ((QueryMask & FLAG_USERINFO_USER) > 0) {
			// The four user strings are sent as held, including the empty strings they start with.
			info.put(INFO_USERINFO_USER_NAME, strName);
			info.put(INFO_USERINFO_USER_SCHOOL, strSchool);
			info.put(INFO_USERINFO_USER_CLASS, strClass);
			info.put(INFO_USERINFO_USER_PHONE, strPhone);
		}
		
		// With every category selected the map holds 28 entries, so one count byte covers any
		// mask.
		buffer.put((byte) info.size());
		for ( Map.Entry<Byte, String> iter : info.entrySet() ) {
			buffer.put(iter.getKey());
			// Each entry is its one-byte key followed by its value, written with WriteString.
			WriteString(buffer, iter.getValue());
		}
		
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		return false;
	}
}
