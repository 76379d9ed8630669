/*
 * Forwards every read, seek and position call to a backend that open() creates: a network reader
 * when WrfPlayerCtrlMgr reports a network file, otherwise a local one. The cache given to
 * setLocalFileInterface reaches only the network backend, so it must be set before open(). Every
 * call except open, close and setLocalFileInterface uses the backend, so open() must come first.
 * close() drops the backend.
 */
package pelbezo.wrfplayer;

public class WrfMediaFile implements IWrfMediaFile
{
    
    private WrfNetFileCache m_pInterface = null;
    private IWrfMediaFile   m_pMediaFile = null;
    
    
    public boolean seek(long nPos)
    {
        return m_pMediaFile.seek(nPos);
    }
    
    public int  read(byte[] buf, int nCount)
    {
        return m_pMediaFile.read(buf, nCount);
    }
    
    public int  readInt(boolean[] ok)
    {
        return m_pMediaFile.readInt(ok);
    }
    
    public long  readUInt(boolean[] ok)
    {
        return m_pMediaFile.readUInt(ok);
    }
    
    public short  readShort(boolean[] ok)
    {
        return m_pMediaFile.readShort(ok);
    }
    
    public byte  readByte(boolean[] ok)
    {
        return m_pMediaFile.readByte(ok);
    }
    
    public void setLocalFileInterface(WrfNetFileCache pNetFile)
    {
        m_pInterface = pNetFile;
    }
    
    public boolean open()
    {
        if (WrfPlayerCtrlMgr.getInstance().isNetworkFile()) {
            // A new backend is made on each open(), so the read position starts over.
            m_pMediaFile = new WrfNetworkFile();
            m_pMediaFile.setLocalFileInterface(m_pInterface);
        } else {
            m_pMediaFile = new WrfLocalFile();
        }
        
        return m_pMediaFile.open();
    }
    
    public void close()
    {
        if (m_pMediaFile != null) {
            m_pMediaFile.close();
            m_pMediaFile = null;
        }
    }

    public void setMediaFileType(MediaFileType eType)
    {
        m_pMediaFile.setMediaFileType(eType);
    }

    @Override public long getPosition() { return m_pMediaFile.getPosition(); }
}
