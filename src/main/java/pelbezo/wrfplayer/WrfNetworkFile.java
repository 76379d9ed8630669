/*
 * Reads a network file through the shared WrfNetFileCache and keeps its own byte position. seek()
 * sets that position, and read() advances it by the count the cache leaves in the size slot. The
 * typed readers build on read(); on a short read they set ok[0] to false and return 0. close()
 * leaves the cache untouched.
 */
package pelbezo.wrfplayer;

import pelbezo.common.FormatTransfer;

public class WrfNetworkFile implements IWrfMediaFile
{
    private long m_nPosition;
	 private WrfNetFileCache m_pNetFileCache = null;

	 public WrfNetworkFile()
	 {
		 m_nPosition = 0;
	 };

	
	 public boolean seek(long nPos)
	 {
		 m_nPosition = nPos;

		 if (m_pNetFileCache == null) {
			 return false;
		 }

		 // Block 0 always counts as ready because the cache keeps it in memory; any other block is
		 // ready only when checkAllBlockOK finds it marked.
		 int nBlock = m_pNetFileCache.getPosBlock(nPos);
		 if (nBlock==0)
		     return true;
		 return (m_pNetFileCache.checkAllBlockOK(nBlock,nBlock) == 0);
	 }

	
	 public int read(byte[] buf, int nSize)
	 {
		 if(m_pNetFileCache == null) {
			 return 0;
		 }
		  
		 int[] nSize_ptr = new int[] { nSize };
		 m_pNetFileCache.read(m_nPosition, buf, nSize_ptr);
		 m_nPosition += nSize_ptr[0];
		 return nSize_ptr[0];
	 }
	
	 public int readInt(boolean[] ok)
	 {
		 byte[] buf = new byte[4];
		 ok[0] = read(buf, 4) == 4;
		 if (!ok[0]) {
			 return 0;
		 }

		 int n = FormatTransfer.hBytesToInt(buf);
		 return FormatTransfer.reverseInt(n);
	 }
	
    public long readUInt(boolean[] ok)
    {
        byte[] buf = new byte[4];
        ok[0] = read(buf, 4) == 4;
        if (!ok[0]) {
            return 0;
        }
        
        int n = FormatTransfer.hBytesToInt(buf);
        return FormatTransfer.reverseUInt(n);

    }
    
     
    public short readShort(boolean[] ok)
    {
        byte[] buf = new byte[2];
        ok[0] = read(buf, 2) == 2;
        if (!ok[0]) {
            return 0;
        }

        return FormatTransfer.reverseShort(FormatTransfer.hBytesToShort(buf));
    }
	
    public byte readByte(boolean[] ok)
    {
        byte[] buf = new byte[1];
        ok[0] = read(buf, 1) == 1;
        if (!ok[0]) {
            return 0;
        }
        
        return buf[0];
    }
	
	 public void setLocalFileInterface(WrfNetFileCache pNetFile)
	 {
     m_pNetFileCache = pNetFile;
	 }
 	 
	 public boolean open()
	 {
		 if(!WrfPlayerCtrlMgr.getInstance().isNetworkFile()) {
			 return false;
		 }
		 
		 // Succeeds only in network mode with a cache already set, because seek(0) returns false
		 // when there is no cache.
		 return seek(0);
	 }
		 
	 public void close()
	 {
         
	 }

     @Override public void setMediaFileType(MediaFileType eType) {}

     @Override public long getPosition() { return m_nPosition; }

};
