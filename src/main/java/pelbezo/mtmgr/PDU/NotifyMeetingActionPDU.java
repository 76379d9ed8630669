/*
 * Carries a meeting action, such as praise, criticism or a chat ban, from one user to another, in
 * both directions. Encode and decode use the same order: two user ID ints, two shorts for action
 * and notify type, two nickname strings, then the extension map through WriteMap and ReadMap. Any
 * change to one side must be mirrored in the other.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class NotifyMeetingActionPDU extends IPDU
{
    public int m_dwSrcUserID = 0;
    public int m_dwDstUserID = 0;
    public short m_wOptType = 0;       //操作类型。1-表扬；2-批评; 3-禁止聊天; 4-取消禁止聊天操作
    public short m_wNotifyType = 0;    //1-所有人可见  2-管理员可见  3-仅目标用户可见
    public String m_strSrcNickName = "";
    public String m_strDstNickName = "";

    /**
     * Byte-keyed extra strings serialized after the nicknames; an empty map is still written by
     * WriteMap.
     */
    public Map<Byte, String> m_ExtInfo = new HashMap<>();

	public static final int		ACTION_OPTTYPE_PRAISE           = 1;  //表扬
	public static final int		ACTION_OPTTYPE_CRITICISM        = 2;  //批评
	public static final int		ACTION_OPTTYPE_DENY_CHAT        = 3;  //禁止聊天
	public static final int 	ACTION_OPTTYPE_DENY_CHAT_CANCEL = 4;  //取消禁止聊天
	public static final int		ACTION_OPTTYPE_UNKNOWN          = 0;  //保留类型

	//通知类型
	public static final int NOTIFY_ALL		= 1; //所有人可见
	public static final int NOTIFY_MANAGER  = 2; //管理员可见
	public static final int NOTIFY_SINGLE   = 3; //单个用户可见

    @Override
    public void init()
    {
        m_Cmd = CMD_PDU_Value.CMD_NOTIFY_MEETING_ACTION_PDU;
    }
	/**
	 * The field order here must match decode exactly, since the receiver reads by position only.
	 */
	@Override
	public boolean encode(ByteBuffer by)
	{
		if (!(BaseEncode(by))) return false;
		by.putInt(m_dwSrcUserID);
		by.putInt(m_dwDstUserID);
		by.putShort(m_wOptType);
		by.putShort(m_wNotifyType);
		WriteString(by, this.m_strSrcNickName);
		WriteString(by, this.m_strDstNickName);
        WriteMap(by, this.m_ExtInfo, Byte.class, String.class);
        return true;
	}
    /**
     * Reads in the order encode writes; each step consumes bytes, so a reordering shifts every
     * later field.
     */
    @Override
    public boolean decode(ByteBuffer by)
    {
        if (!(BaseDecode(by))) return false;
        m_dwSrcUserID = by.getInt();
        m_dwDstUserID = by.getInt();
        m_wOptType = by.getShort();
        m_wNotifyType = by.getShort();
        m_strSrcNickName=ReadString(by);
        m_strDstNickName = ReadString(by);
        ReadMap(by, this.m_ExtInfo, Byte.class, String.class);
        return true;
    }
}
