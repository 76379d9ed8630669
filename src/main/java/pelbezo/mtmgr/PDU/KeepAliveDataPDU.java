/*
 * Sends a keep-alive message: the command header, the user id, the web user id as eight bytes and
 * a two-byte client status, 16 bytes in all; decode returns false.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class KeepAliveDataPDU extends IPDU{

	public int dwUserID = 0;
	public long ullWebUserID = 0;
	public short wClientStatus = 0;

	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_KeepAliveData;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode( buf ) )
	        return false;
	    buf.putInt( dwUserID );
	    buf.putLong( ullWebUserID );
	    buf.putShort( wClientStatus );

	    return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

}
