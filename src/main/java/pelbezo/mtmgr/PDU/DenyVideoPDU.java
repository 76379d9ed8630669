/*
 * Sends a deny-video command: after the common header, encode writes the target user id and then
 * the source id as two 4-byte ints. Both ids start at 0.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class DenyVideoPDU extends IPDU {


    public DenyVideoPDU(){
        super();
        dwUserID=0;
        dwSourceId=0;
    }
    public void init(){
        m_Cmd = CMD_PDU_Value.CMD_DenyVideo;
    }

    public boolean encode(ByteBuffer byteBuffer) {
        if(!this.BaseEncode(byteBuffer))
            return false;
        // The target user id goes first and the source id second.
        byteBuffer.putInt(dwUserID);
        byteBuffer.putInt(dwSourceId);

        return true;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        return false;

    }


    public int   dwUserID;
    public int   dwSourceId;

}
