/*
 * Downloads byte ranges of a remote file over HTTP on its own looper thread, writes them at their
 * file offsets into either a ByteBuffer or a RandomAccessFile, and reports each completed block to
 * a WrfNetFileCache. Callers call start() so the handler exists, then setStartParams, then queue
 * ranges with startDownload(start, len); the first request posts a message whose handler runs
 * execute() on this thread. execute loops over the newest queued range, widens it to notify-block
 * boundaries, drops it once the cache reports its blocks present, and otherwise streams it through
 * onReceiveContent, which calls Request_Complete once per read. m_DownloadItemList is shared with
 * caller threads under its own monitor, and m_isRunning is the stop flag both sides read.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class WrfDownloader extends Thread {

    /**
     * ON_START_DOWNLOAD is the handler message code; of the DOWN_URL_* codes, DOWNING keeps the
     * read loop in onReceiveContent going while ERROR, FINISHED and CLOSE end it.
     */
    private final int ON_START_DOWNLOAD = 1;
    private final int DOWN_URL_ERROR = -1;                //下载地址Error
    private final int DOWN_URL_DOWNING = 0;                 //下载地址Ok
    private final int DOWN_URL_FINISHED = 1;                //下载文件结束
    private final int DOWN_URL_CLOSE = 2;                //下载时打开文件失败
    private final int DOWN_URL_REDIRECT = 3;                //Redirect
    private final int DOWN_URL_PROCESS = 4;                //Download Process

    /**
     * Caps one stream read at 1024 bytes; Request_Complete also cuts a read short at the end of
     * the current notify block.
     */
    private final int m_nDownloadBlockSize = 1024;                                // 每次下载块的大小
    /**
     * Volatile because run() assigns it on the downloader thread while start() and startDownload()
     * read it on caller threads.
     */
    private volatile Handler m_Handler = null;          // 当前线程的handler
    private Looper m_Looper = null;

    /**
     * File offset where the bytes staged in m_dataCache will be written; it advances only when a
     * whole block, or the file tail, is flushed.
     */
    private long m_nCurrentReadPos = 0;                // 下载的当前数据位置
    /**
     * Fill level of m_dataCache, from 0 up to m_nNotifyBlockSize.
     */
    private int m_nCurrentCacheReadPos = 0;                // 下载的当前Chache数据位置
    /**
     * Start offset of the next range passed to onDownLoadProcess; it steps by m_nNotifyBlockSize
     * per flush.
     */
    private long m_nCurrentNotifiedPos = 0;            // 通知的当前数据位置
    /**
     * Inclusive byte range of the current HTTP request, aligned to notify blocks by execute().
     */
    private long m_nFromPos = 0;                       // 下载数据的起始位置
    private long m_nToPos = 0;                         // 下载数据的终止位置
    /**
     * Set by the HEAD request in getLengthFromUrl; 0 means unknown, which turns off end-of-file
     * clamping in execute() and Request_Complete.
     */
    private long            m_nFileTotalLen    = 0;                // 文件总长度
    /**
     * Bytes the response still owes; reduced per flushed block, and 0 makes Request_Complete
     * report the range finished.
     */
    private long            m_nAvailContentLen = 0;             // 网络有效内容长度
    private long            m_nNotifyBlockSize = 0;             // Process Notify Size
    private String          m_strFileURL = null;                // 下载文件的URL地址
    /**
     * Allocated by the first setStartParams call with that call's block size and reused
     * afterwards.
     */
    private byte[]          m_dataCache  = null;                // 临时保存下载的数据
    private boolean         m_bFinished   = false;              // 下载是否结束了
    private boolean         m_bSucceed    = false;              // 下载是否成功
    public  boolean         m_bDownloadFlag = false;                // 数据下载标记
    /**
     * True while execute() is inside its loop, so stopDownload only waits on m_stopEvent when a
     * loop will signal it.
     */
    public  volatile boolean m_bNeedWaitStopEvent = false;      // 标识终止时是否需要等待StopEvent消息
    /**
     * Cleared whenever this class signals m_downloadEvent for a finished range; the shown code
     * never sets it back to true.
     */
    public  volatile boolean m_bDownloadEventTimeOut = true;    // 标识是否检测下载等待DownEvent超时标记
    private volatile boolean m_isRunning = false;               // 标识线程状态
    public  Object      m_Event           = new Object();       // 等待事件
    public  Object      m_NotifyEvent     = new Object();       // Handler Notify事件
    public  Object      m_downloadEvent   = new Object();       // 通知事件
    public  Object      m_stopEvent       = new Object();       // 终止事件

    private DataInputStream m_dataStream  = null;               // 下载数据流
    private HttpURLConnection m_urlConnect = null;              // 网络链接
    private WrfNetFileCache m_pNetFileCache = null;            // 本地文件
    private ByteBuffer      m_pData        = null;             // 数据缓存
    private java.io.RandomAccessFile  m_rafDataFile= null;              // 数据缓存

    /**
     * Pending ranges; both startDownload(long, long) and execute() trim it so only the newest
     * requests survive, and the item being served stays in the list until execute() removes it as
     * done.
     */
    private List<DownloadItem> m_DownloadItemList= null;      // Download请求列表

    public WrfDownloader(){
        m_DownloadItemList = new ArrayList<DownloadItem>();
    }

    @Override
    public void run() {
        // The looper must be prepared on this thread before the Handler is bound to it.
        Looper.prepare();
        m_Looper = Looper.myLooper();
        try {
            m_Handler = new Handler(m_Looper) {
                public void handleMessage(Message msg) {
                    if (msg.what == ON_START_DOWNLOAD) {
                        WrfDownloader.this.execute();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signals the object start() waits on, after m_Handler is assigned.
        VPUtils.doNotify(m_NotifyEvent);
        Looper.loop();
    }

    @Override
    public synchronized void start(){
        super.start();
        // Skips the wait when run() has already created the handler.
        if(null == m_Handler){
            VPUtils.doWaitFor(m_NotifyEvent);
        }
    }

    /**
     * Quitting the looper stops further messages; an execute() loop already running leaves only
     * because m_isRunning becomes false.
     */
    public void exit(){
        if(m_Looper != null) {
            m_Handler = null;
            m_Looper.quit();
            m_isRunning = false;
        }
    }

    public void startDownload(){
        if(m_Handler != null) {
            // m_isRunning also means execute() is scheduled or running, so a repeat call posts
            // nothing.
            if(m_isRunning) { return; }                   // 正在执行直接返回
            WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = true;
            m_isRunning = true;
            // Posted rather than called so execute() runs on the downloader thread, not the
            // caller's.
            Message msg = m_Handler.obtainMessage(ON_START_DOWNLOAD, 0, 0, null);
            m_Handler.sendMessage(msg);
        }
    }

    public void stopDownload(){
        if(m_isRunning) {
            // Clearing the flag first makes the loops in execute() and onReceiveContent exit; the
            // two notifications wake execute() if it is waiting.
            m_isRunning = false;
            VPUtils.doNotify(m_downloadEvent);
            VPUtils.doNotify(m_Event);
            // Blocks until execute() signals m_stopEvent at the end of its loop, so the flags
            // below are reset only after downloading stops.
            if(m_bNeedWaitStopEvent){ VPUtils.doWaitFor(m_stopEvent); }
            m_bFinished   = false;
            m_bSucceed    = false;
        }
    }

    /**
     * Request_Complete positions this buffer at the absolute file offset, so buffer index equals
     * file offset.
     */
    public boolean setStartParams(String strFileURL, WrfNetFileCache netFileCache, ByteBuffer pData, int nBlockSize){
        m_strFileURL = strFileURL;
        m_pNetFileCache = netFileCache;
        m_pData = pData;
        m_rafDataFile = null;
        m_nNotifyBlockSize = nBlockSize;
        if(m_dataCache == null){
            m_dataCache = new byte[nBlockSize];
        }
        return true;
    }

    /**
     * Clears m_pData so Request_Complete writes through seek and write on the file instead.
     */
    public boolean setStartParams(String strFileURL,
                                  WrfNetFileCache netFileCache,
                                  java.io.RandomAccessFile dataFile,
                                  int nBlockSize){
        m_strFileURL = strFileURL;
        m_pNetFileCache = netFileCache;
        m_pData = null;
        m_rafDataFile = dataFile;
        m_nNotifyBlockSize = nBlockSize;
        if(m_dataCache == null){
            m_dataCache = new byte[nBlockSize];
        }
        return true;
    }

    /**
     * The stop position is inclusive: start 100 and length 50 give 100..149. Older pending items
     * are dropped first, so at most the range in progress and this one remain.
     */
    public boolean startDownload(long dwStartPos, long dwLen){
        DownloadItem item = new DownloadItem();
        item.dwStartPos = dwStartPos;
        item.dwStopPos = dwStartPos + dwLen - 1;
        synchronized (m_DownloadItemList){
            while (m_DownloadItemList.size() > 1){
                m_DownloadItemList.remove(0);
            }
            m_DownloadItemList.add(item);
            // Runs inside the list lock, so execute() cannot take the list between adding the item
            // and scheduling.
            if(!m_isRunning) { startDownload(); }
        }
        return true;
    }

    private void execute(){
        long FromPos = 0;
        long ToPos = 0;
        DownloadItem curItem = null;

        // Fills m_nFileTotalLen before any range is served; a failed HEAD leaves 0.
        getLengthFromUrl(true);
        m_bNeedWaitStopEvent = true;

        while(m_isRunning) {
            boolean bNullList = false;

            synchronized (m_DownloadItemList){
                if(m_DownloadItemList.isEmpty()) {
                    bNullList = true;
                }
                else{
                    // Only the newest request is served; older ones are discarded.
                    while (m_DownloadItemList.size() > 1){
                        m_DownloadItemList.remove(0);
                    }
                    // The item is not removed here, so the same range is re-examined on each pass
                    // until the cache reports it done or a newer request replaces it.
                    DownloadItem item = m_DownloadItemList.get(m_DownloadItemList.size() - 1);
                    curItem = item;
                    FromPos = item.dwStartPos;
                    ToPos = item.dwStopPos;
                    bNullList = false;
                }
            }

            if(bNullList){
                // 无下载项，则等待
                if(m_isRunning) { VPUtils.doWaitFor(m_Event, 500); }
                continue;
            }
            // 按照数据块范围重新构造下载数据范围
            if(m_pNetFileCache != null){
                int nBlockIdxFrom = 0;
                int nBlockIdxTo = 0;

                // The range becomes whole notify blocks; for example with block size 65536 and
                // block indexes 1 and 3, the request is bytes 65536 to 262143.
                nBlockIdxFrom = m_pNetFileCache.getPosBlock(FromPos);
                nBlockIdxTo = m_pNetFileCache.getPosBlock(ToPos);
                // A request lying wholly in block 0 before the header is downloaded fetches
                // exactly block 0.
                if ((nBlockIdxFrom == 0) && (nBlockIdxTo == 0) && (!m_pNetFileCache.isHeaderDownloaded())) {
                    m_nFromPos = nBlockIdxFrom * m_nNotifyBlockSize;
                    m_nToPos = (nBlockIdxTo + 1) * m_nNotifyBlockSize - 1;
                } else {
                    // Otherwise block 0 is excluded from a range that spans further blocks.
                    if((nBlockIdxFrom == 0) && (nBlockIdxTo != 0)){ nBlockIdxFrom = 1;}
                    // The returned index is used as the first block still to fetch; 0, or an
                    // offset past the file end, means the whole range is already present.
                    int nBlockIdx = m_pNetFileCache.checkAllBlockOK(nBlockIdxFrom, nBlockIdxTo);
                    m_nFromPos = nBlockIdx * m_nNotifyBlockSize;
                    if((nBlockIdx == 0 || m_nFromPos > m_nFileTotalLen - 1) && m_nFileTotalLen > 0){    // 检查是否已完成
                        synchronized (m_DownloadItemList) {
                            if (!m_DownloadItemList.isEmpty()) {
                                // Removes only the served item, so a request added meanwhile stays
                                // queued.
                                m_DownloadItemList.remove(curItem);
                            }
                            if (m_DownloadItemList.isEmpty()) {
                                // Wakes anyone waiting on m_downloadEvent once no request remains.
                                VPUtils.doNotify(m_downloadEvent);
                                m_bDownloadEventTimeOut = false;
                            }
                        }
                        continue;
                    }
                    // Example: block size 65536, last block index 3 and file length 200000 give
                    // 262143, clamped to 199999.
                    m_nToPos = (nBlockIdxTo + 1) * m_nNotifyBlockSize - 1;
                    if(m_nFileTotalLen > 0 && m_nToPos > m_nFileTotalLen - 1){
                        m_nToPos = m_nFileTotalLen - 1;
                    }
                }
            }
            // 开始下载
            m_bFinished = false;
            // The result is ignored; the next pass re-checks the blocks through checkAllBlockOK to
            // decide whether to fetch again.
            onReceiveContent();
        }
        // Lets a stopDownload() waiting on m_stopEvent return.
        VPUtils.doNotify(m_stopEvent);
        m_bNeedWaitStopEvent = false;
    }

    private boolean onReceiveContent() {

        // Drops a connection left from an earlier request before opening a new one.
        if(null != m_urlConnect){
            m_urlConnect.disconnect();
            m_urlConnect = null;
        }

        boolean bNetworkError = true;
        try {
            URL url = new URL(m_strFileURL);
            m_urlConnect = (HttpURLConnection) url.openConnection();
            m_urlConnect.setConnectTimeout(2000);
            m_urlConnect.setRequestMethod("GET");
            // HTTP ranges are inclusive, matching m_nFromPos and m_nToPos.
            m_urlConnect.setRequestProperty("Range", "bytes=" + m_nFromPos + "-" + m_nToPos);
            m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
            // 添加Referer
            String strREF = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
            // Falls back to a fixed default Referer when the player has none set.
            if (strREF == null || strREF.isEmpty()) {
                strREF = "http://defaultref.example";
            }
            m_urlConnect.setRequestProperty("Referer", strREF);
            m_urlConnect.connect();
            if(WrfPlayerCtrlMgr.getInstance().isPrepareOK()){
                VPLog.logI("Range:bytes= %d - %d", m_nFromPos, m_nToPos);
            }
            // Stopped during connect: returns without touching the network-error flags; finally
            // still disconnects.
            if (!m_isRunning) { return true; }
            int nResponseCode = m_urlConnect.getResponseCode();
            // Redirects are followed once by hand, repeating the ranged GET at the Location with
            // the returned cookie and a longer timeout.
            if (nResponseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    nResponseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    nResponseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                String location  = m_urlConnect.getHeaderField("Location");
                String cookieval = m_urlConnect.getHeaderField("Set-Cookie");
                m_urlConnect.disconnect();
                url = new URL(location);
                m_urlConnect = (HttpURLConnection) url.openConnection();
                m_urlConnect.setRequestProperty("Cookie", cookieval);
                m_urlConnect.setConnectTimeout(5000);
                m_urlConnect.setRequestMethod("GET");
                m_urlConnect.setRequestProperty("Range", "bytes=" + m_nFromPos + "-" + m_nToPos);
                m_urlConnect.setRequestProperty("Connection", "Keep-Alive");
                m_urlConnect.connect();
                if (!m_isRunning) { return true; }
                nResponseCode = m_urlConnect.getResponseCode();
            }

            m_nAvailContentLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
            int ret = DOWN_URL_DOWNING;
            // Only 200 and 206 start reading. Any other status ends the call as a network error.
            if (m_urlConnect.getResponseCode() == HttpURLConnection.HTTP_OK ||
                    m_urlConnect.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {

                // Both positions restart at the range start for every request.
                m_nCurrentReadPos = m_nFromPos;
                m_nCurrentNotifiedPos = m_nFromPos;
                m_dataStream = new DataInputStream(m_urlConnect.getInputStream());
            } else {
                throw new java.io.IOException("HTTP " + m_urlConnect.getResponseCode());
            }
            // A partly filled block from an earlier request is discarded, since writing restarts
            // at m_nFromPos.
            m_nCurrentCacheReadPos = 0;
            while (m_isRunning && ret == DOWN_URL_DOWNING) {                // 循环读取并保存数据
                ret = Request_Complete();
                // 修改等待处理请求项状态
                synchronized (m_DownloadItemList){
                    // A newer request arrived: only it is kept and this transfer is abandoned so
                    // execute() can serve it.
                    if(m_DownloadItemList.size() > 1){
                        while (m_DownloadItemList.size() > 1){
                            m_DownloadItemList.remove(0);
                        }
                        // 有新的请求项，结束本次下载
                        break;
                    }
                }
            }
            // 关闭数据流
            if(null != m_dataStream){
                m_dataStream.close();
                m_dataStream = null;
            }
            // CLOSE and ERROR return false from inside the try, so bNetworkError stays set but the
            // player check below is not reached.
            if (ret == DOWN_URL_CLOSE) {
                m_bFinished = true;
                m_bSucceed  = false;
                return false;
            } else if (ret == DOWN_URL_ERROR) {
                m_bFinished = false;
                m_bSucceed  = false;
                return false;
            } else if (ret == DOWN_URL_FINISHED) {
                m_bFinished = true;
                m_bSucceed  = true;
            }
            bNetworkError = false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(null != m_urlConnect){
                m_urlConnect.disconnect();
                m_urlConnect = null;
            }
        }
        // 网络未正常工作时关闭播放器
        if(bNetworkError && WrfPlayerCtrlMgr.getInstance().isPrepareOK()){
            WrfPlayerCtrlMgr.getInstance().m_bIsNetworkOK = false;
            m_isRunning = false;
        }
        return m_bSucceed;
    }

    /**
     * Performs one read step: fills m_dataCache toward a full notify block and flushes it when
     * full or at the file end.
     */
    private int Request_Complete() {
        int ret = DOWN_URL_ERROR;
        if ((m_urlConnect != null) && (m_dataStream != null) && (m_dataCache != null)) {
            // A range already marked finished ends the loop at once.
            if (m_bFinished) {
                return DOWN_URL_FINISHED;
            }
            m_bDownloadFlag = true;
            try {
                long nRemainFileLen = 0;
                int  nCurReadLen  = m_nDownloadBlockSize;
                long nCurWriteLen = 0;
                if (m_nFileTotalLen > 0) {
                    // With a known length, the read is limited by the range length, 1024, the rest
                    // of the file and the response bytes left; for example range 0 to 65535, file
                    // 200000 and 65536 bytes left give 1024.
                    nCurReadLen  = (int)Math.max(Math.min(m_nToPos - m_nFromPos + 1, m_nDownloadBlockSize), 1);
                    nRemainFileLen = m_nFileTotalLen - m_nFromPos + 1;
                    nCurReadLen = (int)Math.max(Math.min(nRemainFileLen, nCurReadLen), 1);
                    nCurReadLen = (int)Math.min(nCurReadLen, m_nAvailContentLen);
                }

                // Keeps a read inside the current block: block size 65536 with 65000 bytes staged
                // gives min(1024, 536) = 536.
                nCurWriteLen   = Math.min(nCurReadLen, m_nNotifyBlockSize - m_nCurrentCacheReadPos);
                int nReadLen   = (nCurWriteLen != 0 ? m_dataStream.read(m_dataCache, m_nCurrentCacheReadPos, (int) nCurWriteLen) : 0);

                if (nReadLen > 0) {
                    m_nCurrentCacheReadPos += nReadLen;
                }

                if (!m_isRunning) {
                    return DOWN_URL_DOWNING;
                }

                m_bDownloadFlag = true;

                // Flushes when the block is full or the staged bytes reach the file length; a file
                // of 200000 bytes ends with a partial block written as it is.
                if ((m_pNetFileCache != null) && (nReadLen != 0) &&
                        (((m_nCurrentReadPos + m_nCurrentCacheReadPos) >= m_nFileTotalLen) ||
                                m_nCurrentCacheReadPos == m_nNotifyBlockSize )) {
                    // 写数据定位到准确位置
                    synchronized (WrfRecordReader.m_ReadSync) {
                        if (m_pData != null) {
                            ((Buffer) m_pData).position((int) m_nCurrentReadPos);
                            m_pData.put(m_dataCache, 0, m_nCurrentCacheReadPos);
                        }
                        else if(m_rafDataFile != null ){
                            m_rafDataFile.seek(m_nCurrentReadPos);
                            m_rafDataFile.write(m_dataCache, 0, m_nCurrentCacheReadPos);
                        }
                    }
                    if (!m_isRunning) {
                        return DOWN_URL_DOWNING; // 外部停止情况
                    }

                    m_nCurrentReadPos += m_nCurrentCacheReadPos;
                    m_nAvailContentLen -= m_nCurrentCacheReadPos;
                    // Reports the flushed block as an inclusive range capped at the file length; a
                    // true result ends the request as an error.
                    boolean bResult = m_pNetFileCache.onDownLoadProcess(m_nCurrentNotifiedPos, (Math.min(m_nFileTotalLen, m_nCurrentNotifiedPos + m_nNotifyBlockSize - 1)));
                    if (bResult) {
                        return DOWN_URL_ERROR;
                    }
                    m_nCurrentNotifiedPos += m_nNotifyBlockSize;
                    m_nCurrentCacheReadPos = 0;
                }

                // Continues while bytes arrive and the response has bytes left; otherwise the
                // range is finished and waiters on m_downloadEvent are woken.
                if ((nReadLen > 0) && (m_nAvailContentLen != 0)) {
                    ret = ((nReadLen > 0) || (m_nCurrentReadPos >= m_nToPos) || (nReadLen != 0))? DOWN_URL_DOWNING : DOWN_URL_ERROR;
                } else {
                    ret = DOWN_URL_FINISHED;
                    // 本次请求数据完成
                    VPUtils.doNotify(m_downloadEvent);          // 通知请求完成
                    m_bDownloadEventTimeOut = false;
                }
            } catch (Exception e) {
                // An exception leaves ret as DOWN_URL_ERROR, which ends the read loop.
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Sends a HEAD request for the file length; on a redirect m_strFileURL is replaced by the
     * Location and one more call is made with bOriginal false, which stops further redirects.
     */
    private long getLengthFromUrl(boolean bOriginal){
        boolean bRedirect = false;
        try {
            URL url = new URL(m_strFileURL);
            m_urlConnect = (HttpURLConnection) url.openConnection();
            m_urlConnect.setRequestMethod("HEAD");
            // 添加Referer
            String strREF = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
            if (strREF == null || strREF.isEmpty()) {
                strREF = "http://defaultref.example";
            }
            m_urlConnect.setRequestProperty("Referer", strREF);
            int nResponseCode = m_urlConnect.getResponseCode();
            if (nResponseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    nResponseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    nResponseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                m_strFileURL = m_urlConnect.getHeaderField("Location");
                bRedirect = true;
            }
            m_nFileTotalLen = VPUtils.getHttpContentLengthLong(m_urlConnect);
        } catch (Exception e) {
            e.printStackTrace();
            // Zero on failure, so later code treats the length as unknown.
            m_nFileTotalLen = 0;
        } finally{
            if(null != m_urlConnect){
                m_urlConnect.disconnect();
                m_urlConnect = null;
            }
        }

        if(bOriginal && bRedirect){
            return getLengthFromUrl(false);
        }
        else {
            return m_nFileTotalLen;
        }
    }

    /**
     * execute() overwrites this value with the HEAD result when it starts.
     */
    public void   setFileTotalLen(long nTotalLen) { m_nFileTotalLen = nTotalLen; }
    public long   getFileTotalLen() { return m_nFileTotalLen; }
    public boolean  getRunning() { return m_isRunning; }
}
