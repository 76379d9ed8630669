/*
 * A single answer slot holding either a choice number or a text, told apart by m_bText. The
 * current format writes the flag byte and then either the text or the short. The old format has no
 * flag and carries only the short.
 */
package pelbezo.vote;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CVoteUserOneAnswer extends ArchiveObj {
    public    short   m_wAsnwer;		//choice answer
    public    String    m_wsAsnwerText;	//text answer
    public byte        m_bText;   //is text answer

    public CVoteUserOneAnswer() {
        m_bText = 0;
        m_wAsnwer = 0;
        m_wsAsnwerText = "";
    }

    public void decode(VPByteStream in) throws IOException {
        m_bText = in.readByte();
        if (m_bText != 0) {
            m_wsAsnwerText = in.readVPString();
        }else {
            m_wAsnwer = in.readShort();
        }
    }

    /**
     * Old streams carry no flag, so every slot is read back as a choice.
     */
    public void decodeOldData(VPByteStream in) throws IOException {
        m_bText = 0;
        m_wAsnwer = in.readShort();
    }

    public void encode(VPByteStream out) throws IOException {
        out.writeByte(m_bText);
        if (m_bText != 0) {
            out.writeVPString(m_wsAsnwerText);
        }else {
            out.writeShort(m_wAsnwer);
        }
    }

    public void encodeOldData(VPByteStream out) throws IOException {
        out.writeShort(m_wAsnwer);
    }
};
