/*
 * Holds one chat content segment, a string property map followed by a content string, and reads or
 * writes it through the map and string helpers of the PDU that owns it.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class ChatInfo {
	public ChatInfo()
	{
		PropMap = new TreeMap<String,String>();
		m_content = new String();
	}
	/**
	 * Reads the map first and then the content, which matches the order encode writes them in.
	 */
	public void decode(IPDU pdu, ByteBuffer byteBuffer)
	{
		// Entries are read into the existing PropMap, so keys that are already there stay unless
		// the stream holds the same key.
		pdu.ReadMap(byteBuffer, PropMap, String.class,String.class);
		this.m_content = pdu.ReadString(byteBuffer);	
	}
	
	public void encode(IPDU pdu, ByteBuffer byteBuffer)
	{
		pdu.WriteMap(byteBuffer, PropMap, String.class,String.class);
		pdu.WriteString(byteBuffer, this.m_content);			
	}

	public Map<String,String> PropMap;
	public String   m_content;
}
