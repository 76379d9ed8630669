/*
 * Declares the read side of a media file: open, seek, read integers, bytes or blocks at the
 * current position, and close. Integer readers take a one-element boolean array as an out flag,
 * and an enum tags the file's content kind.
 */
package pelbezo.wrfplayer;

public interface IWrfMediaFile {

  public enum MediaFileType {

    MT_Normal, MT_Element, MT_BKImage, MT_Chat, MT_SeekChat, MT_ChatImage, MT_Describ,
    MT_ChatVmg,
  };

  public void setMediaFileType(MediaFileType theType);

  public void setLocalFileInterface(WrfNetFileCache cacheFile);

  public long getPosition();

  public int readInt(boolean[] lpOverflowRet);

  public short readShort(boolean[] lpOverflowRet);

  public byte readByte(boolean[] lpOverflowRet);

  public long readUInt(boolean[] lpOverflowRet);

  public boolean seek(long pos);

  public int read(byte[] pBuf, int nLeng);

  public boolean open();

  public void close();
}
