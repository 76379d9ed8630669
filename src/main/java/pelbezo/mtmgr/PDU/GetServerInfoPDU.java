/*
 * Builds the server information request. init sets the command, version and an empty nickname.
 * encode writes the version, proxy IDs, meeting ID, nickname, web user ID, user ID, language,
 * server type choice, client type, role and then a key/value map. Decode is not supported and
 * returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GetServerInfoPDU  extends IPDU{

	public final static String INFOMAP_CLIENTIP             = "CIP";                    // 客户端IP
	public final static String INFOMAP_PROXYALLOCTYPE       = "PAT";                    // 代理分配方式
	public final static String INFOMAP_ISP                  = "ISP";                    // 运营商
	public final static String INFOMAP_SERVERIP             = "SIP";                    // svrip
	public final static String INFOMAP_CONNECTTYPE          = "CT";
	public final static String INFOMAP_SERVERTYPE           = "ST";
	public final static String INFOMAP_SEQUENCE             = "SEQ";
	
	public int  	dwVersion;
	public Set<Integer> m_vProxyID = new HashSet<Integer>();
	public int		dwMeetingID = 0;
	public long		ullWebUserID = 0;
	public String	 szNickName;
	public int		dwUserID = 0;
	public byte		LanguageID = 0;
	public byte		bClientUseServerType = 0;
	public int 	dwClientType = 0;
	public short	wUserRole = 0;
	public Map <String, String> m_Info = new TreeMap<String, String> ();

	@Override
	public void init () {
		m_Cmd = CMD_PDU_Value.CMD_GETSERVERINFOEX2_PDU;
		dwVersion  = getPDUVersion();
		// An empty nickname gives encode a string to write when the caller sets none.
		szNickName = new String ();
	}
	
	@Override
	public boolean encode (ByteBuffer buffer) {
		if (!BaseEncode(buffer))
			return false;
		
		// The version is refreshed on every encode, so a value set by hand on dwVersion is not
		// sent.
		dwVersion = getPDUVersion();
		buffer.putInt(dwVersion);
		// A HashSet has no fixed order, so the proxy IDs may go out in any order.
		WriteSet(buffer, m_vProxyID, Integer.class);
		buffer.putInt(dwMeetingID);
		WriteString(buffer, szNickName);
		buffer.putLong(ullWebUserID);
		buffer.putInt(dwUserID);
		buffer.put(LanguageID);
		buffer.put(bClientUseServerType);
		buffer.putInt(dwClientType);
		buffer.putShort(wUserRole);
		
		// The map size is sent as one byte, and the TreeMap writes its entries sorted by key, each
		// key followed by its value.
		buffer.put((byte) m_Info.size());
		for ( Map.Entry<String, String> iter : m_Info.entrySet() ) {
			Object key = iter.getKey();
			Object value = iter.getValue();
			
			WriteString(buffer, (String)key);
			WriteString(buffer, (String)value);
		}
		
		return true;
	}
	
	@Override
	public boolean decode (ByteBuffer buffer) {
		return false;
	}
}
