/*
 * Builds the allow-speak command: after the shared header it writes dwUserID, then dwSourceId,
 * each as a four-byte int.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 允许发言
 */
public class AllowSpeakPDU extends IPDU
{
	public int dwUserID = 0;	//用户ID
	public int dwSourceId= 0;   //请求者ID
	
	public AllowSpeakPDU()
	{
	}

	@Override
	public void init() 
	{
		m_Cmd = CMD_PDU_Value.CMD_AllowSpeak;
	}

	@Override
	public boolean encode(ByteBuffer data)
	{
		if( !BaseEncode( data ))
		    return false;
        data.putInt( dwUserID ); 
        data.putInt( dwSourceId );
		return true;
	}

	@Override
	public boolean decode(ByteBuffer data) 
	{
	     return false;
	}

}
