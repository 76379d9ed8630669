/*
 * Requests host privilege with a message that is only the shared header tagged CMD_Call_Host;
 * encode and decode add no fields.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 请求主持权限PDU
 */
public class CallHostPDU extends IPDU
{
	public CallHostPDU()
	{
		
	}
	
	@Override
	public void init()
	{
		m_Cmd = CMD_PDU_Value.CMD_Call_Host;	
	}

	@Override
	public boolean encode(ByteBuffer data)
	{
		if( !BaseEncode(data) )
			return false;
		return true;
	}

	@Override
	public boolean decode(ByteBuffer data) 
	{
		if( !BaseDecode( data ) )
			return false;
		return true;
	}

}
