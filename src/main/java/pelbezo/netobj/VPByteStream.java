/*
 * One stream type for both reading and writing, extending DataInput and DataOutput with helpers
 * for strings, short strings, GUIDs, raw buffers and object lists. NetObject.onCallProcedure uses
 * available() to detect the end of its arguments.
 */
package pelbezo.netobj;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public interface VPByteStream extends DataInput, DataOutput 
{
	public int available() throws IOException;
	
	public byte[] readVPBuffer() throws IOException;

	public WGuid readVPGuid() throws IOException;
	
	public List<?> readVPObjList(Class clazz) throws IOException;
	
	public String readVPString() throws IOException;	
	
	public String readVPShortString() throws IOException;

	public void writeVPGuid(WGuid wgGuid) throws IOException;

	public void writeVPObjList(List<?> value) throws IOException;
	
	public void writeVPString(String value) throws IOException;
	
	public void writeVPShortString(String value) throws IOException;
}
