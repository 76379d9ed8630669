/*
 * Holds one control entry and reads or writes it through a PDU's string helpers in a fixed order:
 * name, two ints, then the string data.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ControlInfo {
	public ControlInfo()
	{
        Name = new String();
        dwUserData1 = 0;
        dwUserData2 = 0;
        StringData = new String();
        dwTimeStamp = 0 ;
	}
	public String  Name ;    
	public int dwUserData1;
	public int dwUserData2;
	public String  StringData;
	public int dwTimeStamp;  
	public void decode(IPDU pdu, ByteBuffer byteBuffer)
	{
		Name = pdu.ReadString(byteBuffer);
		// The two user data ints sit between the strings, four bytes each, in the same order as
		// encode.
		dwUserData1 = byteBuffer.getInt();
		dwUserData2 = byteBuffer.getInt();
		StringData = pdu.ReadString(byteBuffer);
	}
	
	/**
	 * dwTimeStamp is not written here.
	 */
	public void encode(IPDU pdu,ByteBuffer byteBuffer)
	{
		pdu.WriteString(byteBuffer, Name);
		byteBuffer.putInt(dwUserData1);
		byteBuffer.putInt(dwUserData2);
		pdu.WriteString(byteBuffer, StringData);
	}

}
