/*
 * One user's answers to a vote: user ID, nickname and a list with one CVoteUserOneAnswer per slot.
 * The constructor picks a version byte from the PDU protocol version. On encode, that byte decides
 * whether each slot uses the newer tagged form, which can hold text, or the older form holding
 * only a short. decode makes the same choice from the version byte it reads.
 */
package pelbezo.vote;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.mtmgr.PDU.IPDU;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CVoteUserAnswer extends ArchiveObj {
    static final int CVoteUserAnswer_VERSION = 3;

    public long  m_ullWebUserID;
    public String m_wsNickName;
    public ArrayList<CVoteUserOneAnswer> m_AnswerList;

    public byte    m_bVersion;

    public CVoteUserAnswer() {
        m_AnswerList = new ArrayList<CVoteUserOneAnswer>();
        if (IPDU.getPDUVersion() >= 825372724) {
            m_bVersion = CVoteUserAnswer_VERSION;
        }else {
            m_bVersion = 2;
        }

    }

    /**
     * Resets the list to nCount default slots (choice 0, not text), so callers can then set any
     * slot below nCount by index.
     */
    public void prepare(int nCount) {
        m_AnswerList.clear();
        for (int i = 0; i < nCount; i++) {
            CVoteUserOneAnswer answer = new CVoteUserOneAnswer();
            m_AnswerList.add(answer);
        }
    }

    /**
     * Returns 0 when nIndex is at or past the end of the list.
     */
    public  short  getAnswer(short nIndex) {

        if (m_AnswerList.size() > 0 && nIndex < m_AnswerList.size()) {
            return m_AnswerList.get(nIndex).m_wAsnwer;
        }

        return  0;
    }

    /**
     * Returns an empty string when nIndex is at or past the end of the list.
     */
    public  String  getAnswerText(short nIndex) {

        if (m_AnswerList.size() > 0 && nIndex < m_AnswerList.size()) {
            return m_AnswerList.get(nIndex).m_wsAsnwerText;
        }

        return  "";
    }

    public void  append(int nAnswer) {
        CVoteUserOneAnswer answer = new CVoteUserOneAnswer();

        answer.m_bText = 0;
        answer.m_wAsnwer = (short)nAnswer;

        m_AnswerList.add(answer);
    }

    public void  appendText(String str) {
        CVoteUserOneAnswer answer = new CVoteUserOneAnswer();

        answer.m_bText = 1;
        answer.m_wsAsnwerText = str;

        m_AnswerList.add(answer);
    }

    public void decode(VPByteStream in) throws IOException {
       byte ver = in.readByte();
        m_wsNickName = in.readVPString();
        m_ullWebUserID = in.readLong();
        m_AnswerList.clear();
        // The count is a signed short, matching encode; prepare sizes the list first so each
        // decoded slot can be placed with set.
        short count = in.readShort();
        prepare(count);
        for (int i = 0; i < count; i++) {
            CVoteUserOneAnswer answer = new CVoteUserOneAnswer();
            // Streams with version 3 or above carry the tagged slot form; older ones carry only
            // the short choice value.
            if (ver >= CVoteUserAnswer_VERSION) {
                answer.decode(in);
            }else {
                answer.decodeOldData(in);
            }

            m_AnswerList.set(i, answer);
        }
    }

    public void decodeOldData(VPByteStream in) throws IOException {
        decode(in);
    }

    public void encode(VPByteStream out) throws IOException {
        out.writeByte(m_bVersion);
        out.writeVPString(m_wsNickName);
        out.writeLong(m_ullWebUserID);
        out.writeShort((short)m_AnswerList.size());
        for (int i = 0; i < m_AnswerList.size(); i++) {
            CVoteUserOneAnswer answer = m_AnswerList.get(i);
            if (answer != null) {
                if (m_bVersion >= CVoteUserAnswer_VERSION) {
                    answer.encode(out);
                }else {
                    answer.encodeOldData(out);
                }
            }
        }
    }

}
