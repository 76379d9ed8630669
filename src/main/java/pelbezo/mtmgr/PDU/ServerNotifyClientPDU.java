/*
 * A receive-only server notice under CMD_SERVER_NOTIFY_CLIENT_PDU: decode reads a four-byte code
 * and one text parameter string after the base part. Encode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ServerNotifyClientPDU extends IPDU {
	public int dwCode = 0;
	public String strTextParam = new String();
	
	@Override
	public boolean decode(ByteBuffer buf)
	{
		if(!BaseDecode(buf))
		{
			return false;
		}
		
		dwCode = buf.getInt();
		strTextParam = ReadString(buf);
		return true;
	}

	@Override
	public boolean encode(ByteBuffer buf)
	{
		return false;
	}

	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_SERVER_NOTIFY_CLIENT_PDU;
	}

}
