/*
 * Archive record of one image that failed to load, written as a version byte, the image GUID, a
 * long web ID and an int user ID.
 */
package pelbezo.docview;

import java.io.IOException;

import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

public class WFailedImgInfo extends ArchiveObj
{
  public WGuid                          m_wgFailedImgID = new WGuid();// @brief 加载失败图片id
  public byte                           m_bVersion = 1;               // @brief 版本
  public long                           m_ullWebID = 0;               // @brief 网络id
  public int                            m_dwUserID = 0;               // @brief 用户id

  public WFailedImgInfo()
  {
      m_wgFailedImgID.clear();
  }


  @Override
  public void decode(VPByteStream hByteStream) throws IOException {
      // The version byte is discarded and m_bVersion is left unchanged.
      hByteStream.readByte();
      m_wgFailedImgID = hByteStream.readVPGuid();
      m_ullWebID  = hByteStream.readLong();
      m_dwUserID = hByteStream.readInt();
  }

  @Override
  public void encode(VPByteStream hByteStream) throws IOException {
      hByteStream.writeByte(m_bVersion);
      hByteStream.writeVPGuid(m_wgFailedImgID);
      hByteStream.writeLong(m_ullWebID);
      hByteStream.writeInt(m_dwUserID);
  }
}
