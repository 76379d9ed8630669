/*
 * Sends and receives one control command: the command header, a command byte, sender and receiver
 * ids, a user data int, a timestamp int and a length-prefixed string, with decode reading the
 * fields in the order encode writes them.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class MeetingControlCommandPDU extends IPDU{
	public byte dwCommand = 0;
    public int dwFromUserID = 0;
    public int dwToUserID = 0;
    public int dwUserData = 0;
    public int dwTimeStamp = 0;
    public String StringData = new String( );
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_SyncControlByCMD;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode(buf) )
			return false;
	    buf.put( dwCommand );
	    buf.putInt( dwFromUserID );
	    buf.putInt( dwToUserID );
	    buf.putInt( dwUserData );
	    buf.putInt( dwTimeStamp );
	    WriteString( buf, StringData );
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( !BaseDecode(buf) )
			return false;
	    dwCommand = buf.get( );
	    dwFromUserID = buf.getInt( );
	    dwToUserID = buf.getInt( );
	    dwUserData = buf.getInt( );
	    dwTimeStamp = buf.getInt( );
	    // ReadString returns null when the length exceeds the remaining bytes; that null is stored
	    // here and decode still returns true.
	    StringData = ReadString( buf );

	    return true;
	}

	

}
