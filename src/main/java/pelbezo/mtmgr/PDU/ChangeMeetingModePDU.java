/*
 * Carries a Change Meeting Mode command: the common header followed by a single mode byte. Both
 * the constructor and init reset the mode to 0.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

public class ChangeMeetingModePDU extends IPDU{
    public ChangeMeetingModePDU() {
        super();
        m_MeetingMode = 0;
    }

    public void init() {
        m_Cmd = CMD_PDU_Value.CMD_ChangeMeetingMode;
        m_MeetingMode = 0;
    }

    public boolean encode(ByteBuffer byteBuffer) {
        if(!BaseEncode(byteBuffer))
            return false;
        // The mode takes exactly one signed byte on the wire, so only values from -128 to 127 fit.
        byteBuffer.put(this.m_MeetingMode);
        return true;
    }

    public boolean decode(ByteBuffer byteBuffer) {
        if(!BaseDecode(byteBuffer))
            return false;

        this.m_MeetingMode = byteBuffer.get();
        return true;
    }

    public byte      m_MeetingMode;

}
