/*
 * One vote question: a title, a type byte (single choice, multiple choice or text) and a list of
 * option strings. It is serialized as version byte, title, type, option count, then each option.
 */
package pelbezo.vote;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CVoteQuestion extends ArchiveObj {
    static final int CVoteQuestion_VERSION = 2;

    public static final byte VOTE_TYPE_SINGLE = 0; //radio button
    public static final byte VOTE_TYPE_MULTI = 1; //check box
    public static final byte VOTE_TYPE_TEXT = 2; //text

    public String    m_wsQuestion;//title

    public ArrayList<String>  m_wsQuestionList;//list

    public  byte  m_bVoteType;

    /**
     * Written as the leading byte by encode; decode reads that byte but does not store it.
     */
    public  byte  m_bVersion;

    public CVoteQuestion() {
        m_bVersion = CVoteQuestion_VERSION;
        m_wsQuestionList = new ArrayList<String>();

    }

    /**
     * Appends decoded options to the current list without clearing it, so decoding into a used
     * object keeps its old options ahead of the new ones.
     */
    public void decode(VPByteStream in) throws IOException {
        byte ver = in.readByte();
        m_wsQuestion = in.readVPString();
        m_bVoteType = in.readByte();
        int nCount = in.readInt();
        for (int i = 0; i < nCount; i++) {
            String str = new String();
            str = in.readVPString();
            m_wsQuestionList.add(str);
        }
    }

    public void decodeOldData(VPByteStream in) throws IOException {
        decode(in);
    }

    public void encode(VPByteStream out) throws IOException {
        out.writeByte(m_bVersion);
        out.writeVPString(m_wsQuestion);
        out.writeByte(m_bVoteType);
        out.writeInt(m_wsQuestionList.size());
        int len = m_wsQuestionList.size();
        for (int i = 0; i < len; i++) {
            String str = m_wsQuestionList.get(i);
            out.writeVPString(str);
        }

    }

}
