/*
 * Archive list of failed-image records, written as a version byte followed by the list; unlike the
 * record type, decode keeps the version byte it reads.
 */
package pelbezo.docview;

import java.io.IOException;
import java.util.ArrayList;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;

public class WFailedImgOpt extends ArchiveObj
{
  public ArrayList<WFailedImgInfo>    m_ImgList = new ArrayList<WFailedImgInfo>();
  public byte                         m_bVersion = 1;

  @Override
  public void decode(VPByteStream hByteStream) throws IOException {
    m_bVersion = hByteStream.readByte();
    m_ImgList =  (ArrayList<WFailedImgInfo>) hByteStream.readVPObjList(WFailedImgInfo.class);
  }

  @Override
  public void encode(VPByteStream hByteStream) throws IOException {
    hByteStream.writeByte(m_bVersion);
    hByteStream.writeVPObjList(m_ImgList);
  }
}
