/*
 * Carries an attention message in a Call Presenter command: after the common header, the whole
 * payload is one string, written by encode and read back by decode through the shared string
 * helpers.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class CallPresenterPDU extends IPDU {
    public CallPresenterPDU(){
        super();
    }
    public void init(){
        m_Cmd = CMD_PDU_Value.CMD_Call_Presenter;
    }

    public boolean encode(ByteBuffer byteBuffer) {
        if(!BaseEncode(byteBuffer))
            return false;
        // The message goes straight after the base header, so decode must read it back at the same
        // point.
        WriteString(byteBuffer,this.m_szAttentionMsg);

        return true;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        if(!BaseDecode(byteBuffer))
            return false;

        this.m_szAttentionMsg = ReadString(byteBuffer);

        return true;
    }
    public String m_szAttentionMsg;
}
