/*
 * Serializes one question's id, closed flag, type, answer count, standard answer and marks to a
 * VPByteStream. decode accepts a version byte, reading the whole mark from version 2 and the
 * hundredths mark from version 3. encode always writes the version 3 layout.
 */
package pelbezo.exam;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class COneQuestion extends ArchiveObj {

  public short questionId;
  public boolean bClosed;
  public byte bTestMark;
  public byte questionType;
  public byte bAsnwerNum;
  public byte bCentiTestMark;
  public int dwStdAsnwer;

  public COneQuestion() {
    questionId = 0;
    bClosed = false;
    questionType = 0;
    bAsnwerNum = 0;
    dwStdAsnwer = 0;
    bTestMark = 0;
    bCentiTestMark = 0;
    m_bVersion = 3;
  }

  public void decode(VPByteStream stream) throws IOException {
    byte bVersion = stream.readByte();
    questionId = stream.readShort();
    bClosed = stream.readBoolean();
    questionType = stream.readByte();
    bAsnwerNum = stream.readByte();
    dwStdAsnwer = stream.readInt();
    // Fields skipped for older versions keep their previous values, which are 0 on a freshly
    // constructed object.
    if (bVersion >= 2) {
      bTestMark = stream.readByte();
    }
    if (bVersion >= 3) {
      bCentiTestMark = stream.readByte();
    }
  }

  /**
   * Reads the layout that has no version byte, which carries neither mark byte.
   */
  public void decodeOldData(VPByteStream stream) throws IOException {
    questionId = stream.readShort();
    bClosed = stream.readBoolean();
    questionType = stream.readByte();
    bAsnwerNum = stream.readByte();
    dwStdAsnwer = stream.readInt();
  }

  public void encode(VPByteStream stream) throws IOException {
    stream.writeByte(m_bVersion); //bVersion
    stream.writeShort(questionId);
    stream.writeBoolean(bClosed);
    stream.writeByte(questionType);
    stream.writeByte(bAsnwerNum);
    stream.writeInt(dwStdAsnwer);
    stream.writeByte(bTestMark);
    stream.writeByte(bCentiTestMark);
  }

  public byte m_bVersion;
}
