/*
 * A 16-byte identifier whose text form is 32 hex digits, two per byte. fromStr and toString
 * convert between the two forms, while decode and encode move the raw bytes.
 */
package pelbezo.netobj;

import java.io.IOException;

import pelbezo.common.VPUtils;

public class WGuid
{
	protected byte[] id;

	public WGuid()
	{
		id = new byte[16];
	}
			
	public final void clear()
	{
		for(int i = 0; i<16; i++)
		{
			id[i] = 0;
		}
	}
	
	public final void generateGuID()
	{
		String guid =  VPUtils.generateGUID();
		this.fromStr(guid);		
	}
	
	public final boolean isSet()
	{
		for(int i = 0; i < id.length; i++)
		{
			if( id[i] != 0 )
			{
				return true;
			}
		}
		
		return false;
	}
	
	public final void fromStr(String guid)
	{
		// Clearing first means a string that is not exactly 32 characters leaves an all-zero ID,
		// for which isSet returns false. A non-hex pair throws NumberFormatException, with the
		// earlier bytes already filled.
		this.clear();

		if( guid.length() != 32 )
		{
			return;
		}
		
		int i = 0;
		String temp;
		for (int k = 0; k < guid.length() - 1;  k+=2)
		{
			temp = guid.substring(k, k + 2);
			id[i] = (byte) Integer.parseInt(temp, 16);
			i++;
		}
	}
	
	public final String toString()
	{
		String guid = new String();
		for(int i = 0; i < 16; i++)
		{
			// Bytes are signed, so 0x9C (-100) formats as "FFFFFF9C" and is cut to its last two
			// digits, while 10 formats as "A" and is padded to "0A".
			String temp = Integer.toHexString(id[i]).toUpperCase();
			if( temp.length() > 2 )
			{
				temp = temp.substring(temp.length()-2, temp.length()-2+2);
			}
			else if( temp.length() < 2 )
			{
				temp = "0" + temp;
			}
			guid = guid + temp;
		}

		return guid;
	}

	public final boolean equals(WGuid another)
	{
		if( id.length != another.id.length )
		{
			return false;
		}

		for(int i = 0; i < id.length; i++)
		{
			if( id[i] != another.id[i] )
			{
				return false;
			}
		}

		return true;
	}

	public final void decode(VPByteStream istream) throws IOException
	{
		istream.readFully(id);
	}
	
	public final void encode(VPByteStream oStream) throws IOException
	{
		oStream.write(id);
	}
}
