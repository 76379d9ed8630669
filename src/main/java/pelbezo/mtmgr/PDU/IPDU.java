/*
 * Base class for the binary messages. Each subclass sets its command code in init, then its encode
 * calls BaseEncode and its decode calls BaseDecode before touching its own fields, so every
 * message starts with a little-endian 16-bit command code. The Write and Read helpers store
 * strings, sets and maps in a shared layout: a one-byte count or a two-byte length, then the data.
 * A static version value, shared by all instances and toggled by switchPDUVersion, drives the
 * feature checks and the version JoinMeetingPDU sends.
 */
package pelbezo.mtmgr.PDU;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public abstract class IPDU {
	public static final int SERVER_VERSION = 0x31353032;
	public static final int SERVER_VERSION2 = 0x31353031;
	public short m_Cmd;
	
	/**
	 * Shared by all instances; starts at SERVER_VERSION, and each can check compares it with a
	 * fixed threshold.
	 */
	private static int g_nCurrentPDUVersion = SERVER_VERSION;

	public static boolean canUseVPPT() {
		return g_nCurrentPDUVersion >= 0x31323032;
	}
	public static boolean canOpenDoc() {
		return g_nCurrentPDUVersion >= 0x31323035;
	}
	/**
	 * With SERVER_VERSION current this returns true, because the value equals the threshold; after
	 * one switchPDUVersion call the value is SERVER_VERSION2, one lower, and it returns false.
	 */
	public static boolean canUseHTTPsDocPage() {
		return g_nCurrentPDUVersion >= 0x31353032;
	}

	public static int getPDUVersion() {
		return g_nCurrentPDUVersion;
	}
	/**
	 * Any value other than SERVER_VERSION becomes SERVER_VERSION, so repeated calls alternate
	 * between the two; the field is static, so the change affects every later encode.
	 */
	public static void switchPDUVersion() {
		g_nCurrentPDUVersion = g_nCurrentPDUVersion == SERVER_VERSION ? SERVER_VERSION2 : SERVER_VERSION;
	}

	/**
	 * init runs from this constructor before subclass field initializers, so it should set only
	 * IPDU fields such as m_Cmd; a subclass field it set would be replaced by that field's
	 * initializer, if it has one.
	 */
	public IPDU() {
		init();
	}

	public abstract void init();

	public boolean BaseEncode(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putShort(m_Cmd);
		return true;
	}

	/**
	 * Consumes the two-byte command and returns false when it differs from this object's m_Cmd;
	 * the decode methods here then return false at once, leaving the buffer two bytes ahead.
	 */
	public boolean BaseDecode(ByteBuffer buf) {
		buf.order(ByteOrder.LITTLE_ENDIAN);
		short nCmd = buf.getShort();
		return nCmd == m_Cmd;
	}

	public abstract boolean encode(ByteBuffer buf);

	public abstract boolean decode(ByteBuffer buf);

	public boolean WriteBoolean(ByteBuffer buffer, boolean bValue) {
		try {
			buffer.put((bValue) ? (byte) 1 : 0);
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * Only the byte 1 reads as true; any other value reads as false, and so does an empty buffer
	 * once the caught exception is printed.
	 */
	public boolean ReadBoolean(ByteBuffer buffer) {
		boolean bValue = false;
		try {
			bValue = (buffer.get() == 1) ? true : false;
		} catch (Exception exc) {
			exc.printStackTrace();
			bValue = false;
		}
		return bValue;
	}

	/**
	 * Writes an unsigned 16-bit length, then the GBK bytes; lengths above 65535 wrap in the cast.
	 * A null value is written as an empty string.
	 */
	public boolean WriteString(ByteBuffer buffer, String value) {
		try {
			byte[] byArr = (value == null) ? new byte[0] : value.getBytes("GBK");

			buffer.putShort((short) byArr.length);
			buffer.put(byArr);
			return true;
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		return false;
	}

	/**
	 * The mask reads the prefix as unsigned, so 0xFFFF gives 65535 rather than -1. Returns null,
	 * after consuming only the prefix, when fewer bytes remain than the length names.
	 */
	public String ReadString(ByteBuffer buffer) {
		int wLen = buffer.getShort() & 0xFFFF;
		if (wLen > buffer.remaining())
			return null;// error
	    byte[] byArray = new byte[wLen];
	    buffer.get(byArray);
	    String sRet = null;
	    try {
	    sRet = new String(byArray, "GBK");
	    }
	    catch (UnsupportedEncodingException ex) {
	    }
	    return sRet;
	 }
	

	public boolean WriteSet(ByteBuffer buffer, Set<?> set, Class<?> valClass) {
		buffer.put((byte) set.size());
		for (Iterator<?> iterator = set.iterator(); iterator.hasNext();) {
			Object setVal = iterator.next();
			if (valClass == Integer.class) {
				buffer.putInt((Integer) setVal);
			} else if (valClass == String.class) {
				WriteString(buffer, (String) setVal);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * The count is read as a signed byte, so it must be 0 to 127 to round-trip; a written size of
	 * 200 reads back as -56 and the loop adds nothing.
	 */
	public boolean ReadSet(ByteBuffer buffer, Set setVal, Class<?> valClass) {
		byte nSize = buffer.get();
		int i = 0;
		while (i < nSize) {
			if (valClass == Integer.class) {
				int data = buffer.getInt();
				setVal.add(data);
			} else if (valClass == String.class) {
				String s = ReadString(buffer);
				setVal.add(s);
			} else {
				return false;
			}
			i++;
		}
		return true;
	}
	/**
	 * Each entry is its key then its value, each an int, a single byte or a length-prefixed string
	 * chosen by the class arguments; an unsupported class returns false with earlier entries
	 * already written.
	 */
	public <KeyType, ValueType> boolean WriteMap( ByteBuffer buffer, Map<KeyType, ValueType> map, Class<?> keyClass, Class<?> valClass)
	{
	    buffer.put( (byte) map.size() );
	    Set<Map.Entry<KeyType, ValueType>> set = map.entrySet( );
	    for ( Iterator<?> iter=set.iterator( );iter.hasNext( );) 
	    {
	    	Map.Entry<KeyType, ValueType> entry = (Entry<KeyType, ValueType>) iter.next( );
	        if ( keyClass == Integer.class )
	        {
	            buffer.putInt( (Integer) entry.getKey( ) );
	        }
	        else if ( keyClass == Byte.class )
	        {
	            buffer.put( (Byte) entry.getKey( ) );
	        }
	        else if ( keyClass == String.class )
	        {
	            WriteString( buffer, (String) entry.getKey( ) );
	        }
	        else
	        {
	            return false;
	        }

	        if ( valClass == Integer.class )
	        {
	            buffer.putInt( (Integer) entry.getValue( ) );
	        }
	        else if ( valClass == Byte.class )
	        {
	            buffer.put( (Byte) entry.getValue( ) );
	        }
	        else if ( valClass == String.class )
	        {
	            WriteString( buffer, (String) entry.getValue( ) );
	        }
	        else
	        {
	            return false;
	        }
	    }
	    return true;
	}

	/**
	 * Also accepts Long keys, read as eight bytes; entries go into the caller's map without
	 * clearing it, and a repeated key keeps its last value.
	 */
	@SuppressWarnings("unchecked")
	public boolean ReadMap( ByteBuffer buffer, Map map, Class<?> keyClass, Class<?> valClass)
	{
	    byte nSize = buffer.get( );
	    for ( int i=0;i<nSize;i++ )
	    {

	        Object key = null;
	        if ( keyClass == String.class )
	        {
	            key = ReadString( buffer );
	        }
	        else if ( keyClass == Integer.class )
	        {
	        	key = (Integer)buffer.getInt( );
	        }
	        else if ( keyClass == Byte.class )
	        {
	        	key = (Byte)buffer.get( );
	        }
	        else if ( keyClass == Long.class )
	        {
	        	key = (Long)buffer.getLong( );
	        }
	        else
	        {
	            return false;
	        }

	        Object val = null;
	        if ( valClass == String.class )
	        {
	        	val = ReadString( buffer );
	        }
	        else if ( valClass == Integer.class )
	        {
	        	val = (Integer)buffer.getInt( );
	        }
	        else if ( valClass == Byte.class )
	        {
	        	val = (Byte)buffer.get( );
	        }
	        else
	        {
	            return false;
	        }
	        
	        map.put( key, val );
	    }

	    return true;
	}
	
}
