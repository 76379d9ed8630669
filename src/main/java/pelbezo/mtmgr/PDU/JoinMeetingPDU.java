/*
 * Builds the join request for a meeting: ints, a long and shorts, a nickname string and a
 * byte-keyed map of extra strings, all written after the command header. dwMeetingAttrib packs
 * several settings into bits, and the set and get methods change or read their own bits in place:
 * bit 0 permanent meeting, bits 1-3 packet pattern, bits 4-7 audio type, bit 8 audio packet type,
 * bit 9 channel type, bit 10 audio mix, bit 11 server type. decode returns false and reads
 * nothing.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class JoinMeetingPDU extends IPDU{
	public static final byte JOIN_EXTRAINFO_SCHOOL = 1;
	public static final byte JOIN_EXTRAINFO_CLASS = 2;
	public static final byte JOIN_EXTRAINFO_PHONE = 3;    //手机号
	public static final byte JOIN_EXTRAINFO_USERIP = 4;		//用户IP
	public static final byte JOIN_EXTRAINFO_MAC_ADDR = 5;		//MAC地址
	public static final byte JOIN_EXTRAINFO_NOTIFYWEBROLE = 9;	//原始web身份 	   
  
	public static final int TYPE_DEVICE_UNKNOWN = 0;
	public static final int TYPE_DEVICE_MOBILE = 1;
	public static final int TYPE_DEVICE_PC = 2;
	public static final int TYPE_MD_PHONE = TYPE_DEVICE_UNKNOWN << 2;
	public static final int TYPE_MD_PAD = TYPE_DEVICE_MOBILE << 4;
	public static final int TYPE_MOS_ANDROID = 0;
	public static final int TYPE_MOS_IOS = 256;
	
  	/**
  	 * Taken from the shared version when the object is built; encode reads it again, so the
  	 * version current at encode time is what gets sent.
  	 */
  	public int dwVersion = getPDUVersion();				//版本信息
	public int dwMeetingID = 0;		//房间ID
	public int dwUserID = 0;		//用户ID
	public String szNickName = new String();	//用户昵称
	public int dwProxyServerID = 0;//当前用户所在的代理ID
	public long ullWebUserID = 0;//当前的Web用户ID
	public int dwCompanyID = 0;
	public short wUserRole = 0;//用户角色
	public int dwMeetingAttrib = 0;   //房间属性标志位
	public short wtimesId = 0;     //房间的开始次数
	public int dwClientType = TYPE_DEVICE_MOBILE;     //客户端类型
	/**
	 * The TreeMap sends entries in ascending key order; the keys are the JOIN_EXTRAINFO_ bytes
	 * above.
	 */
	public Map<Byte,String> ExtraInfo = new TreeMap<Byte,String>();//extra info, flag , value
	
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_JoinMeeting;
	}

	public void setPermanentMeeting( Boolean bSet )
	{
		if ( bSet )
			dwMeetingAttrib |= 0x0001;
		else
			dwMeetingAttrib &= ~0x0001;
	}

	/**
	 * Example: with dwMeetingAttrib 0x0b, shifting right by one gives 5 and the mask keeps three
	 * bits, so the pattern is 5.
	 */
	public int getPacketPattern( )
	{
	    return (dwMeetingAttrib>>1) & 0x07;
	}

	public void setPacketPattern( int nType )
	{
		// Replaces bits 1-3 with the new pattern.
		dwMeetingAttrib = (dwMeetingAttrib & ~0x0e) | ((nType & 0x07)<<1);
	}

	public int getAudioType( )
	{
	    return (dwMeetingAttrib>>4)&0x0f;
	}

	/**
	 * Example: setAudioType(3) clears 0xf0 and ors in 0x30; an argument of 0x13 is masked to 3
	 * first, so no other field changes.
	 */
	public void setAudioType( int nType)
	{
		dwMeetingAttrib &=~0xf0;		
		dwMeetingAttrib |= (nType&0x0f)<<4;
	}

	/**
	 * Reads six bits, 4 through 9, combining audio type, audio packet type and channel type; with
	 * audio type 3 and bit 8 set it returns 0x13.
	 */
	public int getAudioAttribute( )
	{
	    return (dwMeetingAttrib>>4)&0x3F;
	}

	public void setAudioPacketType( int nType )
	{
		// Sets or clears bit 8 according to the argument.
		dwMeetingAttrib = (dwMeetingAttrib & ~0x0100) | ((nType & 0x01)<<8);
	}

	public void setAudioChannelType( int nType )
	{
	    dwMeetingAttrib = (dwMeetingAttrib & ~0x0200) | ((nType & 0x01)<<9);
	}
	public void setServerType( Boolean bSet )
	{
		if( bSet )
			dwMeetingAttrib|=0x0800;
		else
			dwMeetingAttrib&=~0x0800;
	}
	public int getServerType()
	{
		return (dwMeetingAttrib>>11)&0x01;
	}
	public void setAudioMixType( Boolean bSet )
	{
		if( bSet )
			dwMeetingAttrib|=0x0400;
		else
			dwMeetingAttrib&=~0x0400;
	}
	public int getAudioMixType()
	{
		return (dwMeetingAttrib>>10)&0x01;
	}
	public int getMeetingAttrib(){
		return dwMeetingAttrib;
	}
	public void setMeetingAttrib(int nMeetingAttrib){
		dwMeetingAttrib=nMeetingAttrib;
	}
	@Override
	public boolean encode(ByteBuffer buf) {
		if( !BaseEncode(buf) )
			return false;
		dwVersion = getPDUVersion();
		buf.putInt( dwVersion);
		buf.putInt( dwMeetingID );
		buf.putInt( dwUserID );
		WriteString( buf, szNickName );
		buf.putInt( dwProxyServerID );
		buf.putLong( ullWebUserID );
		buf.putInt( dwCompanyID );
	    buf.putShort( wUserRole );
	    buf.putInt( dwMeetingAttrib );
	    buf.putShort( wtimesId );
	    buf.putInt( dwClientType );
	    
	    // The count is one byte, so the map must hold at most 127 entries for the count to stay
	    // positive; each entry is the key byte and a length-prefixed string.
	    buf.put( (byte)ExtraInfo.size( ) );
	    Iterator<Entry<Byte, String>> it = ExtraInfo.entrySet().iterator();  
	    while (it.hasNext()) 
	    {  
	  	  Entry<Byte, String> entry = it.next();  
		  buf.put( entry.getKey( ) );
		  WriteString( buf, entry.getValue( ) );
		  
	    } 
	    
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buf) {
		return false;
	}

}
