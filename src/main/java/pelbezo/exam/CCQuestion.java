/*
 * Holds a question set (owner web user id, nickname, start and end times, attribute bits and a
 * list of COneQuestion) and converts it to and from a VPByteStream in a fixed field order. Lookups
 * scan the item list in order for the first non-null item with a matching question id. append
 * merges another set into this one using the same id match.
 */
package pelbezo.exam;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class CCQuestion extends ArchiveObj {

  public ArrayList<COneQuestion> m_ItemList;
  public long m_WebUserID;
  public String m_wsNickName;
  public int m_dwStartTime;
  public int m_dwEndTime;
  public Byte m_bVersion;
  public int m_dwAttributes;

  public static final int QA_SEEANSWER = 1;

  public static final int QUESTION_ATTRIB_BASE = (1 << 0);

  public CCQuestion() {
    m_ItemList = new ArrayList<>();
    m_WebUserID = 0;
    m_wsNickName = "";
    m_dwStartTime = 0;
    m_dwEndTime = 0;
    m_bVersion = 2;
    m_dwAttributes = 0;
  }

  public void decode(VPByteStream stream) throws IOException {
    byte version = stream.readByte();
    m_WebUserID = stream.readLong();
    m_wsNickName = stream.readVPString();

    m_dwStartTime = stream.readInt();
    m_dwEndTime = stream.readInt();

    // The item list is replaced by the decoded list, so items held before decoding are not kept.
    m_ItemList = (ArrayList<COneQuestion>) stream.readVPObjList(COneQuestion.class);
    // Streams with a version byte of 1 or lower end after the item list, so they receive only the
    // base attribute bit.
    if (version >= 2) {
      m_dwAttributes = stream.readInt();
    } else {
      m_dwAttributes = QUESTION_ATTRIB_BASE;
    }
  }

  public void encode(VPByteStream stream) throws IOException {
    // The attributes int is written unconditionally, so the output follows decode's version 2
    // branch; m_bVersion defaults to 2.
    stream.writeByte(m_bVersion);
    stream.writeLong(m_WebUserID);
    stream.writeVPString(m_wsNickName);

    stream.writeInt(m_dwStartTime);
    stream.writeInt(m_dwEndTime);
    stream.writeVPObjList(m_ItemList);
    stream.writeInt(m_dwAttributes);
  }

  /**
   * An id already present is passed to clone with the incoming question. An unknown id gets a new
   * COneQuestion that is cloned from it and appended, so later duplicates in other match that
   * appended entry.
   */
  public void append(CCQuestion other) {
    int nLen2 = other.m_ItemList.size();
    for (int i = 0; i < nLen2; i++) {
      COneQuestion qst2 = other.m_ItemList.get(i);
      COneQuestion qst1 = getOneQuestion(qst2.questionId);
      if (null != qst1) {
        qst1.clone(qst2);
      } else {
        COneQuestion qstNew = new COneQuestion();
        qstNew.clone(qst2);
        m_ItemList.add(qstNew);
      }
    }
  }

  public void setAttribute(int dwAttrib, boolean bSet) {
    if (bSet) {
      m_dwAttributes |= dwAttrib;
    } else {
      m_dwAttributes &= ~dwAttrib;
    }
  }

  /**
   * True only when every bit of dwAttrib is set. For example, attributes 1 with dwAttrib 3 gives
   * false, and dwAttrib 0 always gives true.
   */
  public boolean getAttribute(int dwAttrib) {
    return (boolean) ((m_dwAttributes & dwAttrib) == dwAttrib);
  }

  public COneQuestion getOneQuestion(Short questionId) {
    int nLen = m_ItemList.size();
    for (int i = 0; i < nLen; i++) {
      COneQuestion question = m_ItemList.get(i);
      if (null != question && question.questionId == questionId) {
        return question;
      }
    }
    return null;
  }

  /**
   * Returns 0 when no item matches, which looks the same as a stored standard answer of 0.
   */
  public int getOneQuestionStdAnswer(Short questionId) {
    int nLen = m_ItemList.size();
    int dwStd = 0;
    for (int i = 0; i < nLen; i++) {
      COneQuestion question = m_ItemList.get(i);
      if (null != question && question.questionId == questionId) {
        dwStd = question.dwStdAsnwer;
        break;
      }
    }
    return dwStd;
  }

  public float getOneQuestionMark(Short questionId) {
    int nLen = m_ItemList.size();
    for (int i = 0; i < nLen; i++) {
      COneQuestion question = m_ItemList.get(i);
      if (null != question && question.questionId == questionId) {
        // Adds the whole mark and the hundredths. For example, bTestMark 3 and bCentiTestMark 50
        // give 3.5.
        return (float)question.bTestMark + ((float)question.bCentiTestMark / 100.0f);
      }
    }
    return 0.0f;
  }

  public int getQuestionSize() {
    return m_ItemList.size();
  }
}
