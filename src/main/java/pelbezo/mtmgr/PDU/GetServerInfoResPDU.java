/*
 * Parses the server information reply: a response code and svrip, then, unless the response is 1,
 * three ports, the proxy ID, the user ID, a provider set, a type string, a disk parameter string
 * and a string map. Encode is not supported.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GetServerInfoResPDU  extends IPDU{
	
	public short	response = 0;
	public int		svrip = 0;
	public short[]	svrport = new short[3];
	public int		proxyid = 0;
	public int		dwUserID = 0;				
	public Set<String> Provider = new HashSet<String>();
	public String	szType = new String();
	public String	NetDiskParam = new String();
	public Map <String, String> m_Info = new HashMap <String, String>();
	
	
	@Override
	public void init () {
		m_Cmd = CMD_PDU_Value.CMD_GETSERVERINFORESEX_PDU;
	}
	
	@Override
	public boolean encode (ByteBuffer buffer) {
		return false;
	}
	
	@Override
	public boolean decode (ByteBuffer buffer) {
		if (!BaseDecode(buffer))
			return false;
		
		response = buffer.getShort();
		svrip    = buffer.getInt();
		// Response 1 stops after svrip and still reports success, leaving every later field at its
		// default and svrip in its original byte order.
		if (response == 1)
			return true;
		
		// 字节序反转
		byte[] iin = new byte[4];
		iin[3] = (byte) ((svrip >> 0) & 0xFF);
		iin[2] = (byte) ((svrip >> 8) & 0xFF);
		iin[1] = (byte) ((svrip >> 16) & 0xFF);
		iin[0] = (byte) ((svrip >> 24) & 0xFF);   

		// Reassembles the bytes in reverse order, e.g. 0x11223344 becomes 0x44332211.
		svrip = (iin[0] & 0xFF) | ((iin[1] & 0xFF) << 8) | ((iin[2] & 0xFF) << 16) | ((iin[3] & 0xFF) << 24);
		
		svrport[0] = buffer.getShort();
		svrport[1] = buffer.getShort();
		svrport[2] = buffer.getShort();
		proxyid = buffer.getInt();
		dwUserID = buffer.getInt();
		
		
		ReadSet(buffer, Provider, String.class);
		szType = ReadString(buffer);
		NetDiskParam = ReadString(buffer);
		
		ReadMap(buffer, m_Info, String.class, String.class);
		
		return true;
	}

}
