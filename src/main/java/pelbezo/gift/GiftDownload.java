/*
 * Downloads gift images on one background thread from a queue keyed by directory name, with one
 * URL per key, and passes the resulting image data to the gift manager on the thread that created
 * this object. addDownload puts entries and wakes the worker, startDownload launches the worker
 * once, and exit clears the queue and stops it. The worker picks an entry, saves the file under a
 * local Gift/<dir>/ folder unless the file is already there, then either unpacks a zip or uses a
 * single png, and posts an ImageDataAndDir through m_DownloadHandler. Fields describing the
 * current entry are written by the worker and read by the helper methods it calls.
 */
package pelbezo.gift;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class GiftDownload {
    /**
     * Message payload that pairs the queue key with the image data built for it.
     */
    public class ImageDataAndDir{
        public GiftImageData imagedata = null;
        public String strDir = "";
    }
    public  final static int GIFT_PNG = 1;
    public  final static int GIFT_ZIP = 2;
    private final String GiftPicPath = "Gift/";
    private int m_TryTimes = 0;
    /**
     * With the > checks in run and doDownload, a failing URL gets up to four attempts: failures
     * raise m_TryTimes to 1, 2, 3 and 4, and only 4 exceeds this limit.
     */
    private int m_MaxTryTimes = 3;
    private int m_Type = 0;
    private String m_strDownLoadURL = "";
    private String m_strDirName     = "";
    private String m_strZipFilePath = "";
    private volatile boolean m_isRunning      = false;
    private boolean m_bDownLoadComplete = false;
    private GiftViewController  m_pVC = null;
    /**
     * Queue of pending work, mapping dir name to URL; every access in this class locks on the map
     * itself, and put replaces the URL of an existing key.
     */
    public Map<String, String> m_GiftDownLoadMap = new HashMap<>();
    /**
     * Monitor the worker sleeps on while the queue is empty; addDownload and exit notify it.
     */
    private Object   m_event = new Object();
    public GiftDownload(GiftViewController receiver)
    {
        m_pVC = receiver;
    }

    public void startDownload()
    {
        m_bDownLoadComplete = false;
        // Prevents a second worker thread; a call made while the worker is running only clears the
        // completion flag.
        if(m_isRunning)
            return;
        m_isRunning = true;
        new Thread() {

            @Override
            public void run() {
                while(m_isRunning) {
                    String strDownloadURL = "";
                    String strDirName     = "";
                    boolean waitForSignal = false;
                    synchronized (m_GiftDownLoadMap) {
                        waitForSignal = m_GiftDownLoadMap.isEmpty();
                        if (!waitForSignal) {
                            // The entry picked on the last pass is removed once it finished or ran
                            // out of attempts, but only if its URL is unchanged, so a newer URL
                            // put for the same dir stays queued.
                            if(m_bDownLoadComplete   || m_TryTimes > m_MaxTryTimes) {
                                if (m_strDownLoadURL.equals(m_GiftDownLoadMap.get(m_strDirName)))
                                    m_GiftDownLoadMap.remove(m_strDirName);
                            }
                            if (!m_GiftDownLoadMap.isEmpty()) {
                                // Takes the first entry in HashMap iteration order that has a
                                // non-empty key and value; that order is not insertion order.
                                for (Map.Entry<String, String> entry : m_GiftDownLoadMap.entrySet())
                                {
                                    strDirName = entry.getKey();
                                    strDownloadURL = entry.getValue();
                                    if(! strDirName.isEmpty() && !strDownloadURL.isEmpty()) {
                                        m_strDirName = strDirName;
                                        m_strDownLoadURL = strDownloadURL;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if(!strDownloadURL.isEmpty()) {
                        // The file name is the part after the last slash with a trailing ?1
                        // dropped: .../gifts/rose.zip?1 gives rose.zip, which is typed as zip by
                        // its case-insensitive ending; any other name is treated as png.
                        int posIdx = strDownloadURL.lastIndexOf("/") + 1;
                        int endIdx = strDownloadURL.length();
                        String fileName = "";
                        if (strDownloadURL.endsWith("?1")) {
                            fileName = strDownloadURL.substring(posIdx, endIdx - 2);
                        } else {
                            fileName = strDownloadURL.substring(posIdx, endIdx);
                        }
                        if (fileName.toLowerCase().endsWith("zip"))
                            m_Type = GIFT_ZIP;
                        else {
                            m_Type = GIFT_PNG;
                        }
                        String strRootPath = VPUtils.getVPLocalDir(GiftPicPath + strDirName);
                        String strSaveToFile = strRootPath + fileName;
                        if (m_Type == GIFT_ZIP) {
                            m_strZipFilePath = strRootPath + fileName;
                        }
                        // Reset for each entry so the retry count and the completion flag checked
                        // at the top of the next pass refer to this entry.
                        m_TryTimes = 0;
                        m_bDownLoadComplete = false;
                        doDownload(strDownloadURL, strSaveToFile);
                    }
                    // Only an empty queue makes the worker sleep; otherwise it loops straight into
                    // the next pick.
                    if(waitForSignal) {
                        VPUtils.doWaitFor(m_event);
                    }
                }
                m_isRunning = false;
            }
        }.start();
    }
    public void exit()
    {
        synchronized (m_GiftDownLoadMap) {
            m_GiftDownLoadMap.clear();
        }
        // Cleared after the queue is emptied, so the woken worker finds nothing to pick and leaves
        // its loop; results still in flight are dropped by the m_isRunning checks before sending
        // and again in the handler.
        m_isRunning = false;
        VPUtils.doNotify(m_event);
    }
    public void addDownload(String strDirName, String strDownloadURL)
    {
        if(strDownloadURL.isEmpty() || strDirName.isEmpty())
            return;
        synchronized (m_GiftDownLoadMap) {

            m_GiftDownLoadMap.put(strDirName, strDownloadURL);
        }
        VPUtils.doNotify(m_event);
    }
    /**
     * Retries by recursion, raising m_TryTimes after each failed download; once the count exceeds
     * the maximum, a message whose image data has m_bLoad false reports the failure. A file
     * already present at the target path is used without downloading.
     */
    private void doDownload(String strDownloadURL, String strSaveToFile)
    {
        if(strDownloadURL.isEmpty())
            return;
        if( m_TryTimes > m_MaxTryTimes)
        {
            if(!m_bDownLoadComplete) {
                ImageDataAndDir oneDir = new ImageDataAndDir();
                GiftImageData oneImage = new GiftImageData();
                oneImage.m_bLoad = false;
                oneDir.strDir = m_strDirName;
                oneDir.imagedata = oneImage;
                Message msgOfApply = getHandler().obtainMessage(STA_DOWNLOADED, oneDir);
                if (m_isRunning)
                    m_DownloadHandler.sendMessage(msgOfApply);
            }
            return;
        }
        if(!VPUtils.isFilePathExists(strSaveToFile)) {
            if (VPUtils.downloadURL(strDownloadURL, strSaveToFile, "")) {
                m_bDownLoadComplete = true;
                if (m_Type == GIFT_ZIP) {
                    doUnZipAndLoadImg();
                } else {
                    doLoadPngImg(strSaveToFile);
                }
            } else {
                m_TryTimes++;
                VPLog.logI("STA_DOWNLOADING m_TryTimes=%d", m_TryTimes);
                doDownload(strDownloadURL, strSaveToFile);
            }
        }
        else {
            m_bDownLoadComplete = true;
            if (m_Type == GIFT_ZIP) {
                doUnZipAndLoadImg();
            } else {
                doLoadPngImg(strSaveToFile);
            }
        }
    }
    private  String  getUnZipPath()
    {
        int posIdx = m_strDownLoadURL.lastIndexOf("/") + 1;
        int endIdx = m_strDownLoadURL.length();
        String fileName = "";
        if (m_strDownLoadURL.endsWith("?1")) {
            fileName = m_strDownLoadURL.substring(posIdx, endIdx - 2);
        }
        else
        {
            fileName = m_strDownLoadURL.substring(posIdx, endIdx);
        }
        // Drops the extension, so rose.zip unpacks into Gift/<dir>/rose beside the zip.
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        return GiftPicPath+m_strDirName+"/" + fileName;
    }
    private void doUnZipAndLoadImg()
    {
        String unZipDir = VPUtils.getVPLocalDir(getUnZipPath());
        GiftZip giftzip = new GiftZip();
        giftzip.init(m_strZipFilePath, unZipDir);
        giftzip.doUnZipFile();
        GiftImageData oneImage = new GiftImageData();
        Map<Integer, String> giftImagMap =  giftzip.getGiftImagMap();
        // Keys 100 and 40 are read from the still image map and key 120 from the animation map;
        // only keys that are present are copied.
        int imgType = 100;
        if(giftImagMap.containsKey(100))
        {
            oneImage.setGiftImg(100, giftImagMap.get(imgType));
        }
        imgType = 40;
        if(giftImagMap.containsKey(imgType))
        {
            oneImage.setGiftImg(40, giftImagMap.get(imgType));
        }
        Map<Integer, List<String>> giftAnimMap = giftzip.getGiftAnimMap();
        imgType = 120;
        if(giftAnimMap.containsKey(imgType))
        {
            List<String> giftImageSet = giftAnimMap.get(imgType);
            for (int idx=0; idx < giftImageSet.size(); idx++)
            {
                oneImage.addGiftAnimImg(imgType, giftImageSet.get(idx));
            }
        }
        String strAnimJson = giftzip.readAnimJson();
        // The animation JSON is attached only when it is non-empty.
        if(!strAnimJson.isEmpty())
        {
            oneImage.setAnimJsonContent(strAnimJson);
        }
        ImageDataAndDir oneDir = new ImageDataAndDir();
        oneDir.strDir = m_strDirName;
        oneDir.imagedata = oneImage;
        Message msgOfApply = getHandler().obtainMessage(STA_DOWNLOADED, oneDir);
        if(m_isRunning)
            m_DownloadHandler.sendMessage(msgOfApply);
    }
    /**
     * The one picture serves as the still at both sizes that an unpacked zip gives.
     */
    private void doLoadPngImg(String strPngFile)
    {
        GiftImageData oneImage = new GiftImageData();
        oneImage.setGiftImg(100, strPngFile);
        oneImage.setGiftImg(40, strPngFile);
        ImageDataAndDir oneDir = new ImageDataAndDir();
        oneDir.strDir = m_strDirName;
        oneDir.imagedata = oneImage;
        Message msgOfApply = getHandler().obtainMessage(STA_DOWNLOADED, oneDir);
        if(m_isRunning)
            m_DownloadHandler.sendMessage(msgOfApply);
    }
    private static final int  STA_DOWNLOADED  = 2;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs GiftDownload,
     * which must have a Looper; handleMessage runs on that thread, not on the worker.
     */
    private Handler  m_DownloadHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case STA_DOWNLOADED:
                    // Drops results that arrive after exit or when there is no controller.
                    if(m_pVC != null && m_isRunning) {
                        ImageDataAndDir oneDir = (ImageDataAndDir) (msg.obj);
                        if (oneDir != null) {
                            GiftMgr.getInstance().addOneGiftImg(m_pVC, oneDir.strDir, oneDir.imagedata);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    public Handler getHandler()
    {
        return  m_DownloadHandler;
    }

    public int getDownloadCount()
    {
        // Counts entries still queued, including the one being downloaded, because that entry is
        // removed only on the worker's following pass.
        synchronized (m_GiftDownLoadMap) {
            return m_GiftDownLoadMap.size();
        }
    }
}
