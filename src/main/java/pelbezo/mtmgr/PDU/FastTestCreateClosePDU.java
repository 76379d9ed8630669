/*
 * Carries a fast-test create/close message: a web user ID, a packed type/option byte and a client
 * answer byte, written after the base fields and read back in the same order. getType, getOptions
 * and setTypeAndOption all read or write the two nibbles of bType.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class FastTestCreateClosePDU  extends IPDU{
	
	public long ullWebUserID = 0;
	public byte bType = 0;//低4位为类型，高4位为操作选项
	
	public byte bClientAnswer = 0;
	
	public  FastTestCreateClosePDU(){
		super();
	}
	
	public byte getType()
	{
		return (byte)(bType & 0x0f);
	}

	public void setTypeAndOption(int VoteType,int OptionMask)
	{
		// Each argument is masked to four bits, e.g. VoteType 2 and OptionMask 5 give 0x52, and
		// OptionMask 0x15 still stores only 5.
		bType = (byte)((VoteType & 0x0f) | ((OptionMask & 0x0f) << 4 ));
	}
	
	public int getOptions()
	{
		// The 0xff mask stops sign extension: bType 0x52 gives 5, and 0xF2 gives 15 rather than
		// -1.
		int options = ((bType & 0xff) >> 4) ;
		if(options == 0) {
			if (getType() == 1) {
				options = 4;	//类型1未带操作选项时默认使用选项4
			}
		}
		return options;
	}
		
	@Override
	public void init() {
		m_Cmd = CMD_PDU_Value.CMD_FASTTEST_CREATE_CLOSE;
	}
	
	@Override
	public boolean encode(ByteBuffer buffer) {
		if (!BaseEncode(buffer))
			return false;
		buffer.putLong(ullWebUserID);
		buffer.put(bType);
		buffer.put(bClientAnswer);
		return true;
	}

	@Override
	public boolean decode(ByteBuffer buffer) {
		if (!BaseDecode(buffer))
			return false;
		ullWebUserID = buffer.getLong();
		bType = buffer.get();
		bClientAnswer = buffer.get();
		return true;
	}

}
