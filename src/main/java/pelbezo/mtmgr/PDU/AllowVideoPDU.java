/*
 * Builds the allow-video command: after the shared header it writes dwUserID and dwSourceId as
 * ints, then nVideoChannel as a two-byte char.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 开放视频权限
 */
public class AllowVideoPDU extends IPDU
{
	public int dwUserID = 0;	//用户ID
	public int dwSourceId= 0;   //请求者ID
	public char nVideoChannel = 0;
	public AllowVideoPDU()
	{
	}

	@Override
	public void init() 
	{
		m_Cmd = CMD_PDU_Value.CMD_AllowVideo;
	}

	@Override
	public boolean encode(ByteBuffer data)
	{
		if( !BaseEncode( data ))
		    return false;
        data.putInt( dwUserID ); 
        data.putInt( dwSourceId );
        // putChar writes the channel as an unsigned 16-bit value in the buffer's byte order.
        data.putChar( nVideoChannel );
		return true;
	}

	@Override
	public boolean decode(ByteBuffer data) 
	{
	     return false;
	}

}
