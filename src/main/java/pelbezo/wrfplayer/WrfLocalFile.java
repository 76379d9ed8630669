/*
 * Reads a local media file through IWrfMediaFile: seek only records an offset, and each read
 * re-seeks the RandomAccessFile there and advances by the bytes actually read. The typed readers
 * take 2 or 4 bytes and reorder them through FormatTransfer, and open must succeed before reading.
 */
package pelbezo.wrfplayer;

import java.io.IOException;
import java.io.RandomAccessFile;

import pelbezo.common.FormatTransfer;

public class WrfLocalFile implements IWrfMediaFile {

    private long                     m_nPosition = 0;
    private java.io.RandomAccessFile m_rafFile = null;

    public WrfLocalFile(){

    }

    @Override
    public boolean seek(long nPosition){
        m_nPosition = nPosition;
        return true;
    }

    /**
     * End of file and any exception, including reading before open, give 0, so the position never
     * moves backwards.
     */
    @Override
    public int read(byte[] buffer, int nLen){
        int nRead = 0;
        try {
            m_rafFile.seek(m_nPosition);
            nRead = m_rafFile.read(buffer, 0, nLen);
            if (nRead < 0) {
                nRead = 0;
            }
            m_nPosition += nRead;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRead;               // 返回实际读取的字节数
    }

    /**
     * pIsEOFFlag[0] becomes true only when all four bytes were read; a short read returns 0, yet
     * still advances the position by the bytes it got.
     */
    @Override
    public int readInt(boolean[] pIsEOFFlag){
        int nValue = 0;
        byte[] dwSizeBytes = new byte[4];
        int nReadLen = read(dwSizeBytes, 4);
        if (nReadLen == 4) {
            nValue = FormatTransfer.reverseInt(FormatTransfer.hBytesToInt(dwSizeBytes));
        }
        pIsEOFFlag[0] =  (nReadLen == 4);

        return nValue;
    }
    /**
     * Returned as a long so the full unsigned 32-bit range fits.
     */
    @Override
    public long readUInt(boolean[] pIsEOFFlag){
        long dwValue = 0;
        byte[] dwSizeBytes = new byte[4];
        int nReadLen = read(dwSizeBytes, 4);
        if (nReadLen == 4) {
            dwValue = FormatTransfer.reverseUInt(FormatTransfer.hBytesToInt(dwSizeBytes));
        }
        pIsEOFFlag[0] =  (nReadLen == 4);
        return dwValue;
    }
    /**
     * Same flag rule as readInt, for two bytes.
     */
    @Override
    public short readShort(boolean[] pIsEOFFlag){
        short nValue = 0;
        byte[] nSizeBytes = new byte[2];
        int nReadLen = read(nSizeBytes, 2);
        if (nReadLen == 2) {
            nValue = FormatTransfer.reverseShort(FormatTransfer.hBytesToShort(nSizeBytes));
        }
        pIsEOFFlag[0] =  (nReadLen == 2);

        return nValue;
    }
    /**
     * Flag is true when the byte was read; otherwise 0 is returned.
     */
    @Override
    public byte readByte(boolean[] pIsEOFFlag){
        byte byByte = 0;
        byte[] szBytes = new byte[1];
        int    nReadLen = read(szBytes, 1);
        if (nReadLen == 1) {
            byByte = szBytes[0];
        }
        pIsEOFFlag[0] =  (nReadLen == 1);

        return byByte;
    }

    /**
     * Closes any open handle first, then opens the path held by WrfPlayerCtrlMgr read-only; any
     * failure returns false.
     */
    @Override
    public boolean open(){
        try {
            if(m_rafFile != null){
                m_rafFile.close();
                m_rafFile = null;
            }
            m_rafFile = new RandomAccessFile(WrfPlayerCtrlMgr.getInstance().m_strMediaFile, "r");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void close(){
        try {
            if(m_rafFile != null){
                m_rafFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close throws, so a later open starts fresh.
        m_rafFile = null;
    }

    /**
     * Same as open() but with the path given directly.
     */
    public boolean   open(String strMediaFile) {
        try {
            if(m_rafFile != null){
                m_rafFile.close();
                m_rafFile = null;
            }
            m_rafFile = new RandomAccessFile(strMediaFile, "r");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public long     getPosition(){ return m_nPosition; }
    @Override
    public void setMediaFileType(MediaFileType eType){};

    @Override
    public void     setLocalFileInterface(WrfNetFileCache pNetFile){}
}
