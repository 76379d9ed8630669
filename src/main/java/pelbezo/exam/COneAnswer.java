/*
 * Serializes one answer (question id and answer value) behind a leading version byte; decode reads
 * and discards that byte, while decodeOldData reads records that have none.
 */
package pelbezo.exam;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class COneAnswer extends ArchiveObj {

  public short questionId;
  public int dwAsnwer;

  public COneAnswer() {
    m_bVersion = 1;
  }

  public void decode(VPByteStream stream) throws IOException {
    stream.readByte();
    questionId = stream.readShort();
    dwAsnwer = stream.readInt();
  }

  /**
   * For records written without a version byte; reads the same two fields in the same order.
   */
  public void decodeOldData(VPByteStream stream) throws IOException {
    questionId = stream.readShort();
    dwAsnwer = stream.readInt();
  }

  public void encode(VPByteStream stream) throws IOException {
    stream.writeByte(m_bVersion); //nVersion
    stream.writeShort(questionId);
    stream.writeInt(dwAsnwer);
  }

  public int getQuestionAns() {
    return this.dwAsnwer;
  }

  public byte m_bVersion;
}
