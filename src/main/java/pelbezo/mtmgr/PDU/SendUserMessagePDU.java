/*
 * A generic key/value message under CMD_SendUserMessage that sends PropMap as a count byte
 * followed by each key and value string. The static strings name keys and value prefixes that
 * callers put into the map, while the codec itself treats every pair the same way.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

public class SendUserMessagePDU extends IPDU {

    public static String ASSIST_OPT_UPPIC = "uppic:";
    public static String ASSIST_OPT_NEXT = "next";
    public static String ASSIST_OPT_PREV = "prev";
    public static String ASSIST_OPT_CPS = "cps:";
    public static String ASSIST_OPT_SWTDOC = "swtdoc";

    public static String ASSIST_RESPONSE_UPPIC = "uppic:";
    public static String ASSIST_RESPONSE_DLPIC = "dlpic:";
    public static String ASSIST_RESPONSE_PICERR = "picerr:";

    public static String CMDASSIST_OPT = "ao";
    public static String CMDASSIST_RESPONSE = "arsp";
    public static String CMDYUNTAI = "yt";
    public static String CMDKICKOUT = "ko";
    public static String AUDIO_RECON_TOK = "ar";
    public static String VIDEO_RECON_TOK = "vr";

	public Map<String,String> PropMap = new TreeMap<String, String>();
	
	@Override
	public boolean encode(ByteBuffer buf)
	{
		if(!BaseEncode((buf)) )
			return false;
		
		// Because PropMap is a TreeMap, the pairs go out sorted by key, and the count byte keeps
		// only the low eight bits of the map size.
		buf.put((byte)PropMap.size());
		for(Map.Entry<String, String>entry : PropMap.entrySet())
		{
			WriteString(buf, entry.getKey() );
			WriteString(buf, entry.getValue() );
		}
		
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf)
	{
		String key;
		String value;
		
		if(!BaseDecode(buf) )
			return false;
		
		// PropMap is not cleared here, so decoded pairs merge into any existing ones, and a
		// repeated key keeps the value read last.
		byte by =  buf.get();
		for(byte i = 0 ; i < by ; i ++)
		{
			key = new String();
			value = new String();
			
			key = ReadString(buf);
			value = ReadString(buf);
			PropMap.put(key, value);
		}
		
		return true;
	}

	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SendUserMessage;
	}
}
