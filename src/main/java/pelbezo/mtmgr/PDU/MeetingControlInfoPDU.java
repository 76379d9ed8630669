/*
 * Carries a batch of ControlInfo entries after the header and six fields. encode lets each entry
 * write itself into the buffer, and decode creates entries and lets each read itself from the same
 * buffer. dwCurrentNum tells decode how many entries to read.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class MeetingControlInfoPDU extends IPDU{
	public byte dwCommand = 0;
	public int dwFromUser = 0;
	public int dwTotal = 0;
	public int dwPos = 0;
	public int dwCurrentNum = 0;
	public int dwTimeStamp = 0;
	public ArrayList<ControlInfo> SyncList = new ArrayList<ControlInfo>( );


	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_Notify_SyncObjectByCMD;
	}

	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode(buf) )
			return false;
	    buf.put( dwCommand );
	    buf.putInt( dwFromUser );
	    buf.putInt( dwTotal );
	    buf.putInt( dwPos );
	    buf.putInt( dwCurrentNum );
	    buf.putInt( dwTimeStamp );
	    // Every SyncList entry is written whatever dwCurrentNum says, so dwCurrentNum must equal
	    // SyncList.size() for the receiver to read them all.
	    for ( Iterator< ControlInfo > iterator = SyncList.iterator( );iterator.hasNext( );) 
	    {
	    	ControlInfo next = iterator.next( );
	    	next.encode( this, buf );
		}
	    return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		if( !BaseDecode(buf) )
			return false;
	    dwCommand = buf.get( );
	    dwFromUser = buf.getInt( );
	    dwTotal = buf.getInt( );
	    dwPos = buf.getInt( );
	    dwCurrentNum = buf.getInt( );
	    dwTimeStamp = buf.getInt( );
	    // Stops after dwCurrentNum entries or when the buffer is empty, whichever comes first;
	    // entries are appended to SyncList without clearing it.
	    for( int i=0;i<dwCurrentNum && buf.hasRemaining( );i++ )
	    {
	      ControlInfo info = new ControlInfo( );
	      info.decode( this, buf );
	      SyncList.add( info );
	    }
		return true;
	}
}
