/*
 * Caches a remote file on disk in 10240-byte blocks so that it can be read while it downloads.
 * open() names a data file (.wtf) and a status file (.wif) after the lowercased MD5 of the URL. It
 * then fetches block 0 into memory, which also yields the total length, and sizes both files to
 * that length. Downloaders report finished byte ranges to onDownLoadProcess, which sets status
 * bytes; checkAllBlockOK reads them back. read() serves block 0 from memory and later bytes from
 * the data file, but only once their blocks are marked. One downloader serves blocking
 * downloadData calls and the other serves background startAutoDownload requests.
 */
package pelbezo.wrfplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

import pelbezo.common.MD5;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.IWrfMediaFile.MediaFileType;

public class WrfNetFileCache
{
    /**
     * Block n covers bytes n*10240 through n*10240+10239; block 0 is the header.
     */
    static public final int g_nBlockSize = 10 * 1024;
    
    private String m_strFileURL;
    
    private Boolean m_bOpen = false;
    
    private String m_strLocalDataFileCache;
    private String m_strLocalInfoFileCache;
    
    private WrfDownloader m_NormalDataDownloader;
    private WrfDownloader m_ElementDownloader;
    
    /**
     * Holds block 0; read() takes header bytes only from here, never from the data file.
     */
    private ByteBuffer m_FileHeaderPtr = ByteBuffer.allocate(g_nBlockSize);
    /**
     * Set by onDownLoadProcess when a reported range lies wholly in block 0; downloadData and
     * checkAllBlockOK do nothing until then.
     */
    private boolean m_bFileHeaderDownloaded = false;

    private long m_nFileTotalLength = 0;
    /**
     * The index of the last block, not a count: a 25000-byte file has blocks 0, 1 and 2, and this
     * holds 2.
     */
    private int  m_nTotalBlockNumber = 0;
    
    private int m_nElementAutoDownloadBlock = 0;
    private int m_nElementEndBlock = 0;

    /**
     * One byte per block; 0 means missing and onDownLoadProcess writes 1. Each seek and the read
     * or write after it are done under a lock on this object, so no other caller can move the
     * pointer between them.
     */
    private RandomAccessFile m_rafLocalInfoFile = null;
    private RandomAccessFile m_rafLocalDataFile = null;

    public WrfNetFileCache()
    {
        m_strLocalDataFileCache = null;
        m_strLocalInfoFileCache = null;
        
        m_NormalDataDownloader = null;;
        m_ElementDownloader = null;
        
        m_strFileURL = null;
    }
    
    public boolean open()
    {
        if (m_bOpen) {
            return true;
        }
        
        VPLog.logI("start");
        
        if (m_NormalDataDownloader != null) {
            m_NormalDataDownloader.exit();
            m_NormalDataDownloader = null;
        }
        
        m_NormalDataDownloader = new WrfDownloader();
        m_NormalDataDownloader.start();

        if (m_ElementDownloader != null) {
            m_ElementDownloader.exit();
            m_ElementDownloader = null;
        }
        
        m_ElementDownloader = new WrfDownloader();
        m_ElementDownloader.start();

        // Both downloaders are already running, so this failure path must exit them as well.
        if (!WrfPlayerCtrlMgr.getInstance().isNetworkFile()) {
            VPLog.logI("Open failed ,PlayCtrlMgr.getInstance().isNetworkFile() is false");
            exitDownloaders();
            return false;
        }
        
        // prepare local cache
        m_strFileURL = WrfPlayerCtrlMgr.getInstance().m_strMediaFile;
        // The cache names depend only on the URL, so a later open() of the same URL finds the
        // blocks it already has on disk.
        String strMD5 = MD5.stringMD5(m_strFileURL);
        strMD5=strMD5.toLowerCase();
        WrfPlayerCtrlMgr.getInstance().setLocalFileCache(strMD5);
        String cacheFilename = WrfPlayerCtrlMgr.getWPLocalCacheDir()+strMD5;
        m_strLocalDataFileCache = cacheFilename;
        m_strLocalDataFileCache += ".wtf";

        m_strLocalInfoFileCache = WrfPlayerCtrlMgr.getWPLocalCacheDir();
        m_strLocalInfoFileCache += strMD5;
        m_strLocalInfoFileCache += ".wif";
        
        if(VPUtils.isTVDevice()){
        	iMeetingApp.getInstance().cleanTmpFilesOnTV(); //TV端加网络文件请求时，采用此方法删除全部缓存文件。
        }
        // Removes the other temp files under WPLocalCache and keeps only this URL's two files.
        Set<String> keepFiles=new HashSet<String>();
        keepFiles.add(m_strLocalDataFileCache);
        keepFiles.add(m_strLocalInfoFileCache);
        iMeetingApp.getInstance().cleanTmpFilesExcept("WPLocalCache", keepFiles);
        
        // Block 0 must arrive first, because its download gives the total length that
        // createMapping uses to size the files.
        Boolean bDownloadDone = downloadCoreData();
        if (!bDownloadDone) {
            exitDownloaders();
            return false;
        }
        
        if(!createMapping()) {
            exitDownloaders();
            return false;
        }
        
        m_bOpen = true;
        VPLog.logI("done");
        return true;
    }

    private void exitDownloaders()
    {
        if (m_NormalDataDownloader != null) {
            m_NormalDataDownloader.stopDownload();
            m_NormalDataDownloader.exit();
            m_NormalDataDownloader = null;
        }
        if (m_ElementDownloader != null) {
            m_ElementDownloader.stopDownload();
            m_ElementDownloader.exit();
            m_ElementDownloader = null;
        }
    }
 
    /**
     * Fetches block 0 into m_FileHeaderPtr in up to 5 attempts. Each attempt waits in 5-second
     * slices and reads one outcome per slice. If m_bDownloadEventTimeOut is found cleared, the
     * download is done. If m_bDownloadFlag was not set again during the slice, the attempt stalled
     * and ends. If the downloader has stopped, the whole call returns false.
     */
    private boolean downloadCoreData()
    {
        VPLog.logI("start");
        
        // begin file header download
        m_NormalDataDownloader.setStartParams(m_strFileURL, this, m_FileHeaderPtr, g_nBlockSize);
        boolean bDownloadDone = false;
        for (int nTryTime = 0; nTryTime < 5; nTryTime++) {
        	m_NormalDataDownloader.startDownload(0L, (long) g_nBlockSize);
        	
        	while (true) {
                // Set before each wait, so that only a completion signalled during this wait can
                // clear it.
                m_NormalDataDownloader.m_bDownloadEventTimeOut = true;
                VPUtils.doWaitFor(m_NormalDataDownloader.m_downloadEvent, 5000);
                if (!m_NormalDataDownloader.getRunning()) {
                    return false;
                }
                if (!m_NormalDataDownloader.m_bDownloadEventTimeOut) { // download done
                    m_nFileTotalLength = m_NormalDataDownloader.getFileTotalLen();
                    bDownloadDone = true;
                    break;
                }
                if (!m_NormalDataDownloader.m_bDownloadFlag) {
                    bDownloadDone = false;
                    break;
                }
                
                // Reset after each slice, so the next check sees only what happened in that slice.
                m_NormalDataDownloader.m_bDownloadFlag = false;                
            }          
        	
        	if (bDownloadDone) {
        		break;
        	}
        	
            VPLog.logI(" nTryTime=%d", nTryTime);

        }
        
        m_nFileTotalLength = m_NormalDataDownloader.getFileTotalLen();
        m_ElementDownloader.setFileTotalLen(m_nFileTotalLength);
        m_nTotalBlockNumber = getPosBlock(m_nFileTotalLength);
                
        // A length of zero or less fails the open, even when the attempt reported that it was
        // done.
        if (m_nFileTotalLength <= 0) {
        	bDownloadDone = false;
        }
        
        if (m_NormalDataDownloader == null) {
        	return false;
        }
    	
        if (!bDownloadDone) {
        	m_NormalDataDownloader.stopDownload();
        }
        
        
        VPLog.logI("bDownloadDone is %b", bDownloadDone);
        return bDownloadDone;
    }
    
    /**
     * Receives a finished byte range and marks only the blocks that the range covers completely.
     * Returns true when up to 10 blocks after the range are already marked, and false otherwise,
     * including for a header-only range.
     */
    public boolean onDownLoadProcess(long nBegin, long nEnd)
    {
        int firstBlock = getPosBlock(nBegin);
        int endBlock = getPosBlock(nEnd);
       
        // Example: nBegin 15000 and nBegin-1 both fall in block 1, so block 1 began before the
        // range and is skipped. nBegin 10240 gives block 1 against block 0, so block 1 counts. At
        // the right edge, nEnd 25000 drops block 2, while nEnd 20479 keeps block 1. A short last
        // block is kept once nEnd reaches the last byte of the file.
        int leftEdgeBlock = getPosBlock(nBegin-1);
        int rightEdgeBlock = getPosBlock(nEnd+1);
        
        // only count blocks that are completely covered by the downloaded range
        if(nBegin>0&&firstBlock==leftEdgeBlock)
        	firstBlock++;
        if(endBlock==rightEdgeBlock&&nEnd+1<m_nFileTotalLength)
        	endBlock--;
        // A range inside block 0 only means the header has arrived; the header lives in memory, so
        // no status byte is written for it.
        if ((firstBlock==0) && (endBlock==0)) {
            m_bFileHeaderDownloaded = true;
            return false;
        }
    	
    	try {
    		if (m_rafLocalInfoFile == null) {
        		return false;
        	}

    		int nCount = endBlock - firstBlock + 1;
    		if (nCount > 0) {
    			byte[] status = new byte[nCount];
    			for (int i = 0; i < nCount; i++) {
    				status[i] = (byte) 1;
    			}
    			
    			synchronized (m_rafLocalInfoFile) {
    				m_rafLocalInfoFile.seek((long)(firstBlock));
    				m_rafLocalInfoFile.write(status);
    			}
    	    }
    	    
    		// check whether the following blocks are already loaded
    		try {  	
    	    	// Looks ahead at most 10 blocks and stops at the last block: endBlock 8 with last
    	    	// block 12 inspects blocks 9 to 12.
    	    	nCount = Math.min(10, m_nTotalBlockNumber - endBlock);
    	    	if (nCount > 0) {
        			byte[] status = new byte[nCount];
        			synchronized (m_rafLocalInfoFile) {
        				m_rafLocalInfoFile.seek((long)(endBlock+1));
        				m_rafLocalInfoFile.read(status);
        			}
        			
        			for (int i = 0; i < nCount; i++) {
        				if (status[i] == (byte) 0)
        					return false;
        			}
    	    	}
    			
    			return true;
    		}
    		catch (Exception e) {
    			e.printStackTrace();
    			// An error during this look-ahead returns true, whereas an error while marking
    			// falls through to false.
    			return true;
    		}
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return false;
    }

    /**
     * Integer division: position 25000 is in block 2, and position 10239 is in block 0.
     */
    public int getPosBlock(long nPos) 
    {
    	return (int)(nPos / g_nBlockSize); //g_nBlockSize==1024 * 10
    }
    
    /**
     * Deletes stale cache files, then opens both files read-write. A data file whose size differs
     * from the total length is deleted together with its status file. A data or status file left
     * without its partner is also deleted, so old status bytes never describe other data.
     */
    private boolean createMapping()
    {
        if (m_rafLocalDataFile != null) {
            return true;
        }
                
        try {
        	File dataFile = new File(m_strLocalDataFileCache);
        	File cfgFile = new File(m_strLocalInfoFileCache);
        	
        	if (dataFile.exists()) {
        		FileInputStream in = new FileInputStream(dataFile);
        		int fileSize = in.available();
        		in.close();
        		
        		if ((long)fileSize != m_nFileTotalLength) {
        			dataFile.delete();
        			File checkfile = new File(m_strLocalInfoFileCache);
        			if(checkfile.exists())
        				checkfile.delete();
        		}
        		
        		VPLog.logI("delete %s", m_strLocalDataFileCache);
        	}
        	
        	if (dataFile.exists() && !cfgFile.exists()) {
            	dataFile.delete();
            }
            
            if (!dataFile.exists() && cfgFile.exists()) {
            	cfgFile.delete();
            }
            
            //映射两个文件
    		m_rafLocalInfoFile= new RandomAccessFile(m_strLocalInfoFileCache, "rw");
    		// One status byte for each index 0 to m_nTotalBlockNumber: a 25000-byte file gets 3
    		// bytes.
    		m_rafLocalInfoFile.setLength((m_nFileTotalLength/g_nBlockSize)+1);
            
    		m_rafLocalDataFile = new RandomAccessFile(m_strLocalDataFileCache, "rw");
    		m_rafLocalDataFile.setLength(m_nFileTotalLength);
    		
    		VPLog.log("create file map");
            return true;
        }
        catch (Exception e) {
        	VPLog.log("create file map fail");
        }
        
        return false;
    }
    
    /**
     * Starts a background fetch from the first unmarked block in the range nStart to nStart+nSize.
     * Only MT_Element requests start anything, and nothing starts when every block is already
     * marked.
     */
    public void startAutoDownload(MediaFileType eFileType, long nStart, long nSize)
    {
        // calculate download block range
        int beginBlock = getPosBlock(nStart);
        int endBlock = getPosBlock(nStart + nSize);
        // Block 0 is dropped when the range goes past it, because the header is never fetched into
        // the data file.
        if (beginBlock==0 && endBlock!=0)
        	beginBlock++;
        
        beginBlock = checkAllBlockOK(beginBlock, endBlock);
        if (beginBlock == 0) {
            // all loaded
            return;
        }
        
        if (eFileType == MediaFileType.MT_Element) {
            m_nElementAutoDownloadBlock = beginBlock;
            m_nElementEndBlock = endBlock;
            
            m_ElementDownloader.setStartParams(m_strFileURL, this, m_rafLocalDataFile, g_nBlockSize);
            // Example: first missing block 3 and endBlock 5 give start 30720 and a second argument
            // of 3*10240-1 = 30719.
            m_ElementDownloader.startDownload(beginBlock * (long) g_nBlockSize, (endBlock - beginBlock + 1) * (long) g_nBlockSize - 1);
        }
    }
    
    public boolean downloadData(long nStart, long nSize, int nTryTimes)
    {
    	boolean bRet = false;
    	
    	if (nTryTimes <= 0) {
    		nTryTimes = 1;
    	}
    	
    	for (int i=0;i<nTryTimes;i++) {
    		bRet = downloadData(nStart, nSize);
    		if (bRet) {
    			break;
    		}
    		else {
    			VPLog.logW(" download error nTryTimes=%d", i);
    		}
    	}

    	if (!bRet) {
    		VPLog.logE(" download error ");
    	}
    	
    	return bRet;
    }
    
    /**
     * Blocking fetch into the data file. It returns false until the header is in, and true at once
     * when every block is already marked.
     */
    private boolean downloadData(long nStart, long nSize)
    {
    	if (!m_bFileHeaderDownloaded) {
        	return false;
        }
    	
    	m_NormalDataDownloader.setStartParams(m_strFileURL, this, m_rafLocalDataFile, g_nBlockSize);
    	
    	// skip the part covered by the file header
    	long lOffset = 0;
    	// Bytes inside block 0 come from the header buffer, so the start moves to 10240 and the
    	// size shrinks. nStart 4000 with nSize 20000 becomes 10240 with 13760, which covers blocks
    	// 1 and 2. A request wholly within the header, such as 0 with 500, reduces to block 0 only
    	// and returns true.
    	if (nStart >= g_nBlockSize) {
    		lOffset = 0;
    	} else {
    		lOffset = Math.min(nSize, g_nBlockSize - nStart);
    		nSize -= lOffset;
    	}
    	nStart += lOffset;
    	
        int beginBlock = getPosBlock(nStart);
        int endBlock = getPosBlock(nStart + nSize);
        
        beginBlock = checkAllBlockOK(beginBlock, endBlock);
        if (beginBlock == 0) {
            // all loaded
            return true;
        }
    	
        m_NormalDataDownloader.startDownload(beginBlock * (long) g_nBlockSize, (endBlock - beginBlock + 1) * (long) g_nBlockSize - 1);
    	
		boolean bDownloadDone = false;
		// Uses the same 5-second slice scheme as downloadCoreData, but with a single attempt. The
		// downloader reference is checked around the wait because close() and exitDownloaders set
		// it to null.
		while (true) {
			if (m_NormalDataDownloader == null) {
				return false;
			}

			m_NormalDataDownloader.m_bDownloadEventTimeOut = true;
			VPUtils.doWaitFor(m_NormalDataDownloader.m_downloadEvent, 5000);

			if (m_NormalDataDownloader == null) {
				return false;
			}

			if (!m_NormalDataDownloader.getRunning()) {
				return false;
			}

			if (!m_NormalDataDownloader.m_bDownloadEventTimeOut) {
				bDownloadDone = true;
				break;
			}
			
			if (!m_NormalDataDownloader.m_bDownloadFlag) {
				break;
			}

			m_NormalDataDownloader.m_bDownloadFlag = false;
		}

		if (m_NormalDataDownloader == null) {
        	return false;
        }
    	
        if (!bDownloadDone) {
        	m_NormalDataDownloader.stopDownload();
        	return false;
        }
    	
    	return true;
    }
    
    public void stopNormalDownLoad() {
    	if (m_NormalDataDownloader != null)
    		m_NormalDataDownloader.stopDownload();
    }
    
    /**
     * Returns the first block from begin_block to end_block whose status byte is 0, or 0 when all
     * are marked. Block 0 itself is never checked. It also returns 0 when the header flag is
     * unset, when the status file is not open, or when reading the status file fails.
     */
    public int checkAllBlockOK(int begin_block, int end_block)
    {
        if (!m_bFileHeaderDownloaded) {
        	return 0;
        }
    	
      	if (m_rafLocalInfoFile == null) {
    		return 0;
    	}
      	
        // look header
        if (begin_block == 0) {
            if (m_bFileHeaderDownloaded) {
                begin_block += 1;
            }
        }

        int nCount = end_block - begin_block + 1;
		// The range stops at the last block: begin 1 and end 5 on a 25000-byte file check only
		// blocks 1 and 2.
		nCount = Math.min(m_nTotalBlockNumber - begin_block + 1, nCount);
		if (nCount > 0) {
			byte[] status = new byte[nCount];
           
			try {
				synchronized (m_rafLocalInfoFile) {
					m_rafLocalInfoFile.seek((long) (begin_block));
					m_rafLocalInfoFile.read(status);
                   }
                   
				for (int i = 0; i < nCount; i++) {
					if (status[i] == (byte) 0) {
						return begin_block + i;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
      }
      
      return 0;
    }
    
    /**
     * Copies nSize[0] bytes from nPosition into buf. It returns false when checkAllBlockOK reports
     * a missing block. It also returns false when fewer bytes were copied, and then sets nSize[0]
     * to the number actually copied.
     */
    public boolean read(long nPosition, byte[] buf, int[] nSize)
    {
    	int nRead = nSize[0];
    
    	// read header part
    	int nHeaderReaded = 0;
    	if ((nPosition < g_nBlockSize)) {
    		// Example: nPosition 10000 with size 1000 takes 240 header bytes, then reads 760 bytes
    		// from the data file at offset 10240 into buf from index 240.
    		nHeaderReaded = (int) Math.min(nSize[0], g_nBlockSize - nPosition);
    		nRead = nSize[0] - nHeaderReaded;
    		
    		m_FileHeaderPtr.position((int)nPosition);
    		m_FileHeaderPtr.get(buf, 0, nHeaderReaded);
    		m_FileHeaderPtr.position((int)nPosition);
    	}
      
    	long lPosition = nPosition + nHeaderReaded;
    	int begin_block = getPosBlock(lPosition);
    	int end_block = getPosBlock(lPosition + nRead);
    	if (checkAllBlockOK(begin_block, end_block) != 0) {
    		return false;
    	}
      
    	try {
    		m_rafLocalDataFile.seek(lPosition);
            // Caps the read at the bytes left in the data file after lPosition.
            nRead = (int) Math.min(nRead, m_rafLocalDataFile.length() - nPosition - nHeaderReaded);
            
            m_rafLocalDataFile.read(buf, nHeaderReaded, nRead);
		} catch (Exception e) {
			e.printStackTrace();
		}
      
    	int nWholeSize = nRead + nHeaderReaded;
    	if (nWholeSize != nSize[0]) {
    		nSize[0] = nWholeSize;
    		return false;
      }
      
    	return true;
    }
    
    /**
     * Restarts only the element downloader, using its startDownload with no arguments.
     */
    public void retryDownload()
    {
        if (m_ElementDownloader != null) {
            m_ElementDownloader.startDownload();
        }
    }

    public void unMapping()
    {
        try {
    		if (m_rafLocalInfoFile!= null) {
    			m_rafLocalInfoFile.close(); 
    			m_rafLocalInfoFile=null;
    		}
    		
    		if (m_rafLocalDataFile!= null) {
    			m_rafLocalDataFile.close();
    			m_rafLocalDataFile=null;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    public boolean isHeaderDownloaded()
    {
    	return m_bFileHeaderDownloaded;
    }
    
    /**
     * Stops and exits both downloaders and logs the ticks each one took, then closes both files.
     * Returns false if the cache is not open.
     */
    public boolean close()
    {
    	if (!m_bOpen) {
    		return false;
    	}
    	
    	long nBeginTick = VPUtils.getTickCount();
    	
    	if (m_NormalDataDownloader != null) {
            m_NormalDataDownloader.stopDownload();
            m_NormalDataDownloader.exit();
            m_NormalDataDownloader=null;
        }
        
    	long nNormalDataDownloaderTick = VPUtils.getTickCount();
    	
        if (m_ElementDownloader != null) {
        	m_ElementDownloader.stopDownload();
        	m_ElementDownloader.exit();
        	m_ElementDownloader=null;
        }

    	long nElementDownloaderTick = VPUtils.getTickCount();

    	VPLog.logI("NormalDataDownloader stop time is %d", (int)(nNormalDataDownloaderTick-nBeginTick));
    	VPLog.logI("ElementDownloader stop time is %d", (int)(nElementDownloaderTick-nNormalDataDownloaderTick));
    	
        unMapping();
        
        m_bOpen = false;
        
        return true;
    }
    
    public long getFileTotalLen()
    {
    	return m_nFileTotalLength;
    }
    
    /**
     * Recomputed from the length as the last block index, not a count; after open() it matches
     * m_nTotalBlockNumber.
     */
    public int getTotalBlockNum()
    {
    	return (int)(m_nFileTotalLength/g_nBlockSize);
    }
}
