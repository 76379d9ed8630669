/*
 * Base for objects that serialize themselves to a VPByteStream through paired encode and decode.
 * clone copies another object by first calling cleanObject, then encoding the source into an
 * in-memory buffer and decoding that buffer into this object; it returns false on an IOException.
 * The old-data methods default to the same encoding.
 */
package pelbezo.netobj;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ArchiveObj
{
	abstract public void decode(VPByteStream istream) throws IOException;
	abstract public void encode(VPByteStream ostream) throws IOException;
	
	
	public boolean clone(ArchiveObj lObj)
	{
		cleanObject();
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			VPByteStream ostream = new VPByteStreamImpl(os);
			lObj.encode(ostream);
			
			byte[] lBuf = os.toByteArray();
			InputStream is = new ByteArrayInputStream(lBuf);
			VPByteStream istream = new VPByteStreamImpl(is);
			decode(istream);
		} 
		catch (IOException e)
		{
			return false;
		}
		return true;
	}
	
	
	public void decodeOldData(VPByteStream istream) throws IOException
	{
		decode(istream);
	}
	
	
	public void encodeOldData(VPByteStream ostream) throws IOException
	{
		encode(ostream);
	}
	
	
	public void cleanObject()
	{
		
	}
}
