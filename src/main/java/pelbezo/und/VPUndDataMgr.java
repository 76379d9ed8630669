/*
 * Loads a document file (from a local path, or from an http/https URL that is first downloaded to
 * a local cache) and hands the decoded RemoteDocument back through a callback. openFile creates
 * the result Handler, picks the download or local path and runs doOpenFile on a worker thread.
 * doOpenFile checks the header, then walks the length-prefixed records: it decodes the document
 * and writes embedded images to the background-image directory through saveBKImg and saveBKImgM.
 * Results reach the callback as Handler messages. startInital must run before a URL can be
 * downloaded.
 */
package pelbezo.und;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import pelbezo.common.BaseActivity;
import pelbezo.common.HTTPDown;
import pelbezo.common.MD5;
import pelbezo.common.VPFile;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;

public class VPUndDataMgr {
    /**
     * Eagerly created single instance; every caller shares the handler, callback and downloader
     * held below.
     */
    private static VPUndDataMgr _instance = new VPUndDataMgr();

    @SuppressLint({ "HandlerLeak", "UseValueOf" })
    private Handler m_ResultHandler = null;

    public static VPUndDataMgr getInstance()
    {
        return _instance;
    }

    public static interface VPUndDataCallBack
        {
            public void onUndDataOK(RemoteDocument doc);
            public void onUndDataFailed(int errcode);
        }
    /**
     * Holds only one listener; each setUndDataCallBack call replaces the previous one, and null
     * silences results.
     */
    private VPUndDataCallBack m_pCallBack = null;

    /**
     * Stays null until startInital runs; while it is null, openFile ignores URLs without any
     * callback.
     */
    private HTTPDown m_pHTTPDown = null;

    public void startInital()
    {
        VPLog.log("startInital");
        // The null check makes repeated calls reuse one downloader instead of creating another.
        if (m_pHTTPDown == null)
        {
            m_pHTTPDown = new HTTPDown();
            m_pHTTPDown.init("VPUndDataMgr");
        }
    }

    public void setUndDataCallBack(VPUndDataCallBack call)
    {
        m_pCallBack = call;
    }

    public void leaveMeeting()
    {
        VPLog.log("leaveMeeting");
    }

    /**
     * These codes travel in arg2 of failure messages and are turned into user text by
     * getUndErrorText.
     */
    public static  final int UND_ERR_NONE									= 0;
    public static  final int UND_ERR_FILE_OPEN								= 1;
    public static  final int UND_ERR_FILE_INVALID							= 2;
    public static  final int UND_ERR_FILE_FORMAT							= 3;
    public static  final int UND_ERR_FILE_OLDVERSION						= 4;
    public static  final int UND_ERR_FILE_NEWVERSION						= 5;
    public static  final int UND_ERR_CONNECT								= 6;

    public static final int OP_OPEN_UND_RESULT = 1;     //打开Und的结果处理

    @SuppressLint("HandlerLeak")
    public void openFile(final String strFilePath)
    {
        if (m_ResultHandler == null)
        {
            // On success, obj holds the document and is registered with NetObjClientImpl before
            // the listener sees it. On failure, obj is null and arg2 holds the error code.
            m_ResultHandler = new Handler() {
                public void handleMessage(Message msg) {

                    switch (msg.what)
                    {
                        case OP_OPEN_UND_RESULT:
                            if (msg.obj != null)
                            {
                                RemoteDocument doc = (RemoteDocument)msg.obj;
                                if (m_pCallBack != null)
                                {
                                    NetObjClientImpl.getInstance().pushNetObj(doc);
                                    m_pCallBack.onUndDataOK(doc);
                                }
                            }
                            else
                            {
                                if (m_pCallBack != null)
                                    m_pCallBack.onUndDataFailed(msg.arg2);
                            }
                            break;
                    }
                }
            };
        }

        boolean bIsURL = false;
        // Case-insensitive prefix test. The length guards stop substring from throwing on short
        // paths such as "a.und".
        if ((strFilePath.length() >= 7 && strFilePath.substring(0, 7).equalsIgnoreCase("http://")) || (strFilePath.length() >= 8 && strFilePath.substring(0, 8).equalsIgnoreCase("https://")))
        {
            bIsURL = true;
        }

        if (bIsURL)
        {
            if (m_pHTTPDown != null)
            {
                // The lowercase MD5 of the URL names the cache file, so the same URL always
                // downloads to the same local .und path.
                String strDigest = MD5.stringMD5(strFilePath).toLowerCase();

                final String filePath = String.format("%s%s.und", VPUtils.getVPLocalDir("und"), strDigest);
                final VPUndDataMgr mgr = this;
                m_pHTTPDown.downloadURL(strFilePath, filePath, new HTTPDown.HTTPDownCallBack() {

                    @Override
                    public void onDownloadURL(boolean bOK, String strURL, String strFilePath, ByteArrayOutputStream baData, int nValue) {
                        if (bOK)
                        {
                            new Thread() {
                                public void run() {
                                    doOpenFile(strFilePath);
                                }
                            }.start();
                        }
                        else
                        {
                            // A download failure calls the listener directly on the downloader's
                            // callback thread rather than through m_ResultHandler.
                            if (mgr.m_pCallBack != null)
                                mgr.m_pCallBack.onUndDataFailed(UND_ERR_CONNECT);
                        }
                    }
                });
            }
        }
        else
        {
            // Local paths are parsed off the calling thread. The result comes back only through
            // the Handler.
            new Thread() {
                public void run() {
                    doOpenFile(strFilePath);
                }
            }.start();
        }
    }

    /**
     * Header constants. The minimum and maximum version are both 1500, so doOpenFile accepts
     * version 1500 and nothing else.
     */
    public static final int VP_UND_FLAG			= 0x56505544;
    public static  final int VP_UND_VERID				= 1500;
    public static final int VP_UND_NEW_FORMAT_START_VERID     = 1500;
    public static  final int VP_UND_ATTRIB_VPPT		= 0x00000001;
    public static  final int VP_UND_ATTRIB_IMGPEN	= 0x00000002;
    public static  final int VP_UND_ATTRIB_MOBILE	= 0x00000004;

    private void doOpenFile(String filePath)
    {
        VPLog.log("doOpenFile> file=%s", filePath);
        RemoteDocument pTotalDoc = null;

        VPFile file = new VPFile();
        final boolean[] bError2 = new boolean[1];
        if (!file.open(filePath))
        {
            VPLog.logE("doOpenFile open error file=%s", filePath);
            postFailedMessage(UND_ERR_FILE_OPEN);
        }
        else
        {

            int nFlag = file.readInt(bError2);
            if (!bError2[0] || nFlag != VP_UND_FLAG)
            {
                VPLog.logE("doOpenFile file format invalid. file=%s", filePath);
                postFailedMessage(UND_ERR_FILE_FORMAT);
            }
            else
            {
                int nVerId = file.readInt(bError2);
                // Versions below the new-format start count as old; versions above VP_UND_VERID
                // are rejected as too new.
                if (nVerId < VP_UND_NEW_FORMAT_START_VERID)
                {
                    VPLog.logE("doOpenFile file format old. file=%s", filePath);
                    postFailedMessage(UND_ERR_FILE_OLDVERSION);
                }
                else if (nVerId > VP_UND_VERID)
                {
                    VPLog.logE("doOpenFile file format too new. file=%s", filePath);
                    postFailedMessage(UND_ERR_FILE_NEWVERSION);
                }
                else
                {
                    int nFlag2 = file.readInt(bError2);
                    // The file must carry the mobile attribute bit (0x4). Files without it are
                    // reported as old versions even when the version number passes.
                    if ((nFlag2 & VP_UND_ATTRIB_MOBILE) == 0)
                    {
                        VPLog.logE("doOpenFile file format old2. file=%s", filePath);
                        postFailedMessage(UND_ERR_FILE_OLDVERSION);
                    }
                    else
                    {
                        // header: flag, version, attributes
                        int nPos = 4 * 3;
                        // nPos tracks the byte offset that should follow each record. Example:
                        // after the 12-byte header, a record with length 100 moves nPos to 12 + 4
                        // + 100 = 116, and the loop continues while the file size is larger.
                        int nFileSize = (int) file.getLength();
                        do {
                            try
                            {
                                int nObjLen = file.readInt(bError2);
                                nPos += 4;
                                nPos += nObjLen;

                                // The record body is read whole into a buffer sized from its
                                // length prefix. This advances the file past the record even when
                                // its type is not handled below.
                                byte[] bBuffer = new byte[nObjLen];
                                file.read(bBuffer, nObjLen);

                                VPByteStream stream = new VPByteStreamImpl(bBuffer);
                                // The runtime name at the start of each record picks the handler.
                                // Unrecognised names are skipped. If several document records
                                // appear, the last one decoded is the one returned.
                                String strRuntimeName = stream.readVPString();
                                if (strRuntimeName.equals("CRemoteDocument") || strRuntimeName.equals("CWhiteBoardDocument"))
                                {
                                    pTotalDoc = new RemoteDocument();
                                    if (strRuntimeName.equals("CWhiteBoardDocument"))
                                        pTotalDoc.m_bWhiteBoard = 1;
                                    pTotalDoc.decode(stream);
                                    pTotalDoc.getPageCount(); // 确保pages的数据都被解析过
                                }
                                else if (strRuntimeName.equals("BKImg_M"))
                                {
                                    saveBKImgM(stream);
                                }
                                else if (strRuntimeName.equals("CBKImgNetObj"))
                                {
                                    // Background image records are written to disk only when the
                                    // decoded document is a fitted JPG PPT or ZIP, or an IE JPG
                                    // H5DOP document.
                                    if ((pTotalDoc.m_bFitVPPT == RemoteDocument.VPPT_FIT_JPG_PPT ||
                                            pTotalDoc.m_bFitVPPT == RemoteDocument.VPPT_FIT_JPG_ZIP ||
                                            pTotalDoc.m_bVPPT == RemoteDocument.VPPT_IE_JPG_H5DOP))
                                        saveBKImg(stream);
                                }
                                else if (strRuntimeName.equals("CPenImgNetObj"))
                                {
                                    saveBKImg(stream);
                                }
                            }
                            catch (Exception e)
                            {
                                // Any exception in a record drops the whole document and stops the
                                // walk, so the caller receives UND_ERR_FILE_FORMAT.
                                VPLog.logE("doOpenFile parse error. file=%s", filePath);
                                pTotalDoc = null;
                                break;
                            }
                        } while (nFileSize > nPos);

                        if (pTotalDoc != null)
                        {
                            postOkMessage(pTotalDoc);
                        }
                        else
                        {
                            postFailedMessage(UND_ERR_FILE_FORMAT);
                        }
                    }
                }
            }
        }

        VPLog.log("doOpenFile< file=%s", filePath);
    }

    private void saveBKImg(VPByteStream stream)
    {
        try
        {
            // Fields are read in stream order even when unused. Skipping a read would misalign
            // every later field.
            Byte bHasImg = stream.readByte();
            WGuid id = stream.readVPGuid();     // objid，即文件id
            long nDataSize = stream.readLong();
            stream.readInt();
            Byte bHasImgData = stream.readByte();
            WGuid id2 = stream.readVPGuid();
            int nNetType = stream.readInt();
            byte bFormat[] = new byte[4];
            stream.readFully(bFormat, 0, 4);
            // The four-byte tag decides the file suffix: JPGZ and H5JZ are stored as .imgz, JPEG
            // and WPNG as .img. Any other tag posts a format failure and writes nothing, but the
            // outer record walk carries on.
            String strFormat = new String(bFormat, "GBK");
            boolean bCompress = false;
            if (strFormat.compareToIgnoreCase("JPGZ") == 0 || strFormat.compareToIgnoreCase("H5JZ") == 0)
                bCompress = true;
            else if (strFormat.compareToIgnoreCase("JPEG") == 0 || strFormat.compareToIgnoreCase("WPNG") == 0)
                bCompress = false;
            else
            {
                VPLog.logW("saveBKImg format invalid. file_id=%s", id.toString());
                postFailedMessage(UND_ERR_FILE_FORMAT);
                return;
            }

            int nDataID = stream.readInt();
            int nDataCount = stream.readInt();
            // The section length prefix sizes the buffer. Only this section is saved, under the
            // GUID from the first id field.
            int nSectionSize = stream.readInt();
            byte [] bBuffer = new byte[nSectionSize];
            stream.readFully(bBuffer);

            VPUtils.saveBufferToFile(bBuffer, VPUtils.getBKImgDir() + id.toString() + (bCompress ? ".imgz" : ".img"));
            VPLog.log("saveBKImg OK. file_id=%s", id.toString());
        }
        catch (Exception e)
        {
        }
    }

    private void saveBKImgM(VPByteStream stream)
    {
        try {
            // Creates the image directory before writing, because saveBufferToFile is given a path
            // inside it.
            File FILE = new File(VPUtils.getBKImgDir());
            if (!FILE.exists())
                FILE.mkdirs();

            int nFlag = stream.readInt();
            // A record without the mobile image flag posts a format failure and is not saved.
            if (nFlag != WrfRecordFileHeader.WRF_MOBILEIMG_FLAG)
            {
                VPLog.logW("saveBKImgM error format.");
                postFailedMessage(UND_ERR_FILE_FORMAT);
                return;
            }

            stream.readByte();
            String strFileId = stream.readVPString();
            String strFormat = stream.readVPString();
            // Width and height are read only to move the stream to the size field; they are not
            // used.
            int nWidth = stream.readInt();
            int nHeight = stream.readInt();
            int nFileSize = stream.readInt();
            byte [] imgDate = new byte[nFileSize];
            stream.readFully(imgDate);

            // Only the H5JZ and ZIP formats are stored with the compressed .imgz suffix; every
            // other format gets .img.
            boolean bCompress = (!strFormat.equals("H5JZ") && !strFormat.equals("ZIP")) ? false : true;
            String strImgDir = VPUtils.getBKImgDir();
            String strImgPath = strImgDir + strFileId + (bCompress ? ".imgz" : ".img");
            // The file id comes from the record and forms part of the path, so an id such as
            // "../x" that resolves outside the image directory is refused and nothing is written.
            if (!isPathInDir(strImgDir, strImgPath))
            {
                VPLog.logW("saveBKImgM invalid file_id=%s", strFileId);
                return;
            }
            VPUtils.saveBufferToFile(imgDate, strImgPath);
            VPLog.log("saveBKImgM OK. file_id=%s", strFileId);
        }
        catch (Exception e) {
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments are resolved before the prefix test. A
     * trailing separator is added first, so "/a/img2/f" does not count as inside "/a/img". Any
     * IOException counts as outside.
     */
    private static boolean isPathInDir(String strDir, String strPath)
    {
        try {
            String strBase = new File(strDir).getCanonicalPath();
            if (!strBase.endsWith(File.separator))
                strBase += File.separator;
            String strTarget = new File(strPath).getCanonicalPath();
            return strTarget.startsWith(strBase);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Silently drops the result if no Handler exists; openFile always creates one before starting
     * a worker.
     */
    private void postOkMessage(RemoteDocument pDoc)
    {
        if (m_ResultHandler == null)
            return;

        // arg2 stays 0 here. The Handler tells success from failure by whether obj is null.
        Message msg = m_ResultHandler.obtainMessage(OP_OPEN_UND_RESULT, 0, 0, pDoc);
        m_ResultHandler.sendMessage(msg);
    }

    private void postFailedMessage(int errcode)
    {
        if (m_ResultHandler == null)
            return;

        Message msg = m_ResultHandler.obtainMessage(OP_OPEN_UND_RESULT, 0, errcode, null);
        m_ResultHandler.sendMessage(msg);
    }

    public void openFileTest()
    {
        // Initialises the downloader first, because openFile skips URLs while it is missing.
        startInital();
        openFile("http://203.0.113.9:8088/test.und");
    }

    public String m_strUndFilePath = "";
    public String m_strUndFinishURL = "";
    public String m_strUndFrom = "";
    /**
     * Reads urllogin.txt from the local directory, skips its first two lines and takes the trimmed
     * third line as the file path. With fewer than three lines it returns with the flag still
     * false. The flag becomes true once the file opens and the read completes or throws.
     */
    public void loadUndLoginInfoFromSDFile()
    {
        GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = false;
        m_strUndFilePath = "";
        String strConfigFile = VPUtils.getVPLocalDir("") + "urllogin.txt";
        File file = new File(strConfigFile);
        if(file.isFile() && file.exists())
        {
            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String lineTxt = null;
                try {
                    if((lineTxt = br.readLine()) == null)
                        return;
                    if ((lineTxt = br.readLine()) == null){
                        return;
                    }

                    if((lineTxt = br.readLine()) == null) { // 读“Und地址”信息
                        return;
                    }
                    m_strUndFilePath = lineTxt.trim();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try {
                        br.close();
                    }
                    catch (IOException e) {
                    }
                }

                GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void updateProcessBar()
    {
        BaseActivity activity = iMeetingApp.getInstance().getMainActivity();
        if (activity != null)
        {
            // Assumes the main activity is a VPUndMainActivity; any other activity type makes the
            // cast throw ClassCastException.
            VPUndMainActivity undAcitvity = (VPUndMainActivity)activity;
            undAcitvity.updateProcessBar();
        }
    }

    /**
     * Maps error codes to user-facing Chinese messages. UND_ERR_NONE and any unknown code fall
     * through to the generic failure text.
     */
    public String getUndErrorText(int nErrorCode)
    {
        if (nErrorCode == UND_ERR_FILE_INVALID)
        {
            return "打开失败，可能文件不存在或网络问题！";
        }
        else if (nErrorCode == UND_ERR_FILE_OPEN)
        {
            return "打开失败，在打开文件时出现异常！";
        }
        else if (nErrorCode == UND_ERR_FILE_FORMAT)
        {
            return "打开失败，不支持当前文件作为Und文档打开！";
        }
        else if (nErrorCode == UND_ERR_FILE_OLDVERSION)
        {
            return "打开失败，旧版课件请使用电脑查看！";
        }
        else if (nErrorCode == UND_ERR_FILE_NEWVERSION)
        {
            return "打开失败，不支持当前版本的文件！";
        }
        else if (nErrorCode == UND_ERR_CONNECT)
        {
            return "哦，网络似乎开小差了～";
        }
        else
        {
            return "抱歉，Und文档打开失败～";
        }
    }
}
