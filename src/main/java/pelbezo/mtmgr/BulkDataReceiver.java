/*
 * Reassembles one split bulk message. Each packet holds a 2-byte prefix, an 8-byte BULKCONTROLDATA
 * header, and then payload. A fragment with start position 0 allocates a fresh buffer of total+8
 * bytes, seeded with the re-encoded header. A later fragment is accepted only if its start
 * position equals the payload bytes already stored. Example: with a total of 1000, a first
 * 600-byte fragment leaves position 608, so the next fragment must start at 600.
 */
package pelbezo.mtmgr;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BulkDataReceiver {

	private ByteBuffer m_DataBuffer = null;
	private int m_BufferLen = 0;
	
	public boolean pushSinglePacket(ByteBuffer buf)
	{
	    if (buf.remaining() < 2)
	    	return false;

	    // skip the leading short
	    buf.getShort();

	    BULKCONTROLDATA bcdata = new BULKCONTROLDATA();
	    if (!bcdata.decode(buf))
	    	return false;

	    // A start of 0 always discards any partly built message and begins a new one.
	    if( bcdata.dwStartPos == 0 ){
	    	 m_DataBuffer = null;
	    	 m_BufferLen = bcdata.dwTotalBytes;
	    	 m_DataBuffer = ByteBuffer.allocate(m_BufferLen + 8);
	    	 m_DataBuffer.order(ByteOrder.LITTLE_ENDIAN);
	    	 ByteBuffer byteBuffer = bcdata.encode();
	    	 m_DataBuffer.put(byteBuffer);
	    }

	    if (m_DataBuffer == null || bcdata.dwStartPos + 8 != m_DataBuffer.position())
	    	return false;
	    
	    try {
	    	// If the fragment is larger than the space left, put transfers nothing and throws
	    	// BufferOverflowException. The exception is printed, and the method still returns
	    	// true.
	    	m_DataBuffer.put(buf);
	    } catch(Exception e){
	    	e.printStackTrace();
	    }

	    return true;
	}
	
	public ByteBuffer getWholePacket()
	{
	    // Completion means exactly total+8 bytes written. The flip resets the position to 0, so
	    // later calls return null and non-zero fragments are rejected until a new start fragment
	    // arrives.
	    if (m_DataBuffer != null && m_DataBuffer.position() == m_BufferLen + 8) {
	    	((Buffer) m_DataBuffer).flip();
	    	return m_DataBuffer;
	    }
	    return null;
	}
}
