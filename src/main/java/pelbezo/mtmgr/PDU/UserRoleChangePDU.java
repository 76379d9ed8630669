/*
 * PDU announcing a user's role change: init stamps the command ID, encode appends a 4-byte user ID
 * and a 2-byte role after the base part, and decode reads them back in that same order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 用户角色改变通知PDU
 */
public class UserRoleChangePDU extends IPDU {

    /**
     * 构造函数
     */
    public UserRoleChangePDU() {
        super();
    }

    @Override
    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_UserRoleChange;
    }

    public boolean encode(ByteBuffer pByte) {
        // If the base part fails, the body is not written and false is returned to the caller.
        boolean flag = BaseEncode(pByte);
        if (!flag) {
            return false;
        }

        pByte.putInt(UserID);
        pByte.putShort(UserRole);

        return true;

    }

    public boolean decode(ByteBuffer pByte) {
        boolean flag = BaseDecode(pByte);
        if (!flag) {
            return false;
        }
        UserID = pByte.getInt();
        UserRole = pByte.getShort();
        return true;
    }

    /**
     * 用户ID
     */
    public int UserID = 0;
    /**
     * 用户角色
     */
    public short UserRole = 0;

}
