/*
 * Reads a WRF recording, local or fetched through WrfNetFileCache, and supplies its timed records
 * to playback. openRecordFile validates the header and section table, loads the frame,
 * document-image and description indexes, and opens one IWrfMediaFile cursor per section over the
 * shared cache. start positions the cursors at the first frame index and sets two worker threads
 * working: the main thread fills m_CachedMessages with message records and with chat records no
 * later than the last data time, and the document thread loads background images into
 * m_NetObjMaps. Seeks travel as WM_SEEKPOS messages to the main thread; m_ReadSync, m_MessageSync
 * and m_ObjectSync guard cursors, message cache and image map.
 */
package pelbezo.wrfplayer;

import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import pelbezo.common.FormatTransfer;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordMediaPosInfo;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * One instance owns every section cursor for a single open recording; stop tears it down once,
 * after which the cursors, cache and thread wrappers are null.
 */
public class WrfRecordReader {
    /**
     * Message code for a seek request; seekTimePosition posts it to the main thread, and the
     * document thread dispatches the same code to its own handler.
     */
    private static final int WM_SEEKPOS =                    0x0002;
    
    /**
     * doMainWork stops reading new records while m_CachedMessages holds more than this many,
     * waiting with a 200 timeout and rechecking until playback drains the cache.
     */
    private static int WM_MAXCACHE_COUNT =           2000; //为了防止占用内存过多
    
    /**
     * Taken from WrfPlayerCtrlMgr during open; it appears only in the unsupported-codec log
     * message.
     */
    private String m_strMediaFileName = null;
    
    /**
     * Time of the last record read from the message section, audio records included; reset to 0 on
     * every seek.
     */
    private long m_uLastReadMediaTime = 0;
    /**
     * Time of the last message record that is not an audio or audio-mute event.
     * doReadNextMessageObject passes it as the upper time bound for chat records, so chat is never
     * delivered ahead of the message data already read.
     */
    private long m_uLastReadDataMediaTime = 0;
    
    /**
     * Tick count at which the current buffering wait ends, or 0 when none is pending. It is set
     * 5000 ticks ahead when needed blocks are missing and cleared by getBufferStates once reached
     * or when paused.
     */
    private long m_nWaitToTickForBuffer = 0;
    
    /**
     * Set only after openRecordFile passes every step; a repeated open then returns true at once,
     * and start refuses to run while it is false.
     */
    private boolean m_bMediaFileOpen = false;
    
    /**
     * Copy of openRecordFile's argument; when false the chat, seek-chat, chat-image and voice
     * cursors stay null and prepareData skips their indexes.
     */
    private boolean m_bReadChatData = true;
    /**
     * Cleared by the image loaders when an index entry or the record it points to cannot be read.
     */
    private boolean m_bFileOK = true;
    
    //determined the document read thread to determine whether to download all documents from the network
    private volatile boolean m_bCanLoadImage = false; 
    //exits the downloaded thread flag
    private volatile boolean m_bExitDocThreadEvent = false;
    //exit termination thread
    private volatile boolean m_bExitMainThreadEvent = false;
    //Stop waiting for the download thread
    private volatile boolean m_bNeedWaitDocThreadEvent = false;
    //Stop waiting for the termination thread
    private volatile boolean m_bNeedWaitMainThreadEvent = false;
    //Enter the preparation stage, stop preparation file
    private volatile boolean m_bStopPrepare = false;

    
    //File reads the location collection
    private Set<Long> m_ChatReadPosSet = new HashSet<Long>();
    //Data synchronization for m_CachedMessages
    private Object m_MessageSync = new Object();
    //synchronization objects for m_NetObjMaps
    private Object m_ObjectSync = new Object();
    //Mark exit the thread
    private Object m_hExitDocThreadEvent = new Object();
    //Wake up thread
    private Object m_hWaitDocThreadEvent = new Object();
    //Mark exit the thread
    private Object m_hExitMainThreadEvent = new Object();
    //Wake up thread
    private Object m_hWaitMainThreadEvent = new Object();
    
    //File local cache interface object
    private WrfNetFileCache m_NetFileCache = new WrfNetFileCache();
    //Basic class media file
    private IWrfMediaFile m_pMainMediaFile = null;
    //Document image file class
    private IWrfMediaFile m_pDocImgFile = null;
    //Chat message file class
    private IWrfMediaFile m_pChatFile = null;
    //Seek class media file
    private IWrfMediaFile m_pSeekChatFile = null;
    //Chat picture file class
    private IWrfMediaFile m_pChatImgFile = null;
    //DescribFile
    private IWrfMediaFile m_pDescribFile = null;
    //Voice message media file class
    private IWrfMediaFile m_pChatVmgFile = null;
    
    //whiteboard image index information
    public List<WrfRecordReaderDef.DocIndexObject> m_DocImgIndexesArray = new ArrayList<WrfRecordReaderDef.DocIndexObject>(); 
    //Frame index information
    public List<WrfRecordReaderDef.FrameIndexObject> m_FrameIndexObjectArray = new ArrayList<WrfRecordReaderDef.FrameIndexObject>();
    //Chat picture index information
    public List<WrfRecordReaderDef.ChatImgIndexObject> m_ChatImgIndexesArray = new ArrayList<WrfRecordReaderDef.ChatImgIndexObject>();
    //Voice message index information
    public List<WrfRecordReaderDef.ChatVmgIndexObject> m_ChatVmgIndexesArray = new ArrayList<WrfRecordReaderDef.ChatVmgIndexObject>();
    //write the description of the event
    public List<WrfRecordElement> m_DescribInfo = new ArrayList<WrfRecordElement>();
    //Cache message
    public List<WrfRecordElement> m_CachedMessages = new ArrayList<WrfRecordElement>();
    //background image Map
    public Map<String, WrfRecordElement> m_NetObjMaps = new HashMap<String, WrfRecordElement>();
    
    /**
     * Reference count starting at 1; stop proceeds only when the decrement lands exactly on 0, so
     * the teardown runs on the first call and any later call sees a negative value and returns.
     */
    private AtomicInteger m_nRef = new AtomicInteger(1);

    //main operation thread
    private WrfDoMainThread m_hMainThread = null;
    //document reading thread
    private WrfDoDocReadThread m_hDocumentReadThread = null;
    
    //read the file header information
    private WrfRecordFileHeader m_ReadFileHeader                = new WrfRecordFileHeader(); 
    //Read the offset information in the file
    private WrfRecordMediaPosInfo m_RecordMediaPosInfo          = new WrfRecordMediaPosInfo();
    //Page information list
    private List<WrfOneRecordSection> m_RecordSectionList       = new ArrayList<WrfOneRecordSection>();
    
    /**
     * Opens the recording named by WrfPlayerCtrlMgr and returns true only when every step
     * succeeds; most failures show an error mask with WRF_ERR_FILE_INVALID, while header problems
     * report WRF_ERR_FILE_FORMAT or WRF_ERR_FILE_VERSION from inside checkMediaVersion. The steps
     * run in a fixed order because each reads positions filled in by the one before: header,
     * section table, indexes, then description data.
     */
    public boolean openRecordFile(boolean bOpenChatFile)
    {
        if (m_bMediaFileOpen)
            return true;
        
        // Worker threads from an earlier attempt are exited and replaced so each open starts with
        // fresh main and document threads; start later calls startMainWork and startReadDocWork on
        // these.
        if (m_hMainThread != null) {
            m_hMainThread.exit();
            m_hMainThread = null;
        }
        
        if (m_hDocumentReadThread != null) {
            m_hDocumentReadThread.exit();
            m_hDocumentReadThread = null;
        }
        
        // readDescribDataInfo rebuilds the section list, so entries from a previous open are
        // dropped first.
        if (m_RecordSectionList != null) {
            m_RecordSectionList.clear();
        }

        m_hMainThread = new WrfDoMainThread(this);
        m_hMainThread.start();
        
        m_hDocumentReadThread = new WrfDoDocReadThread(this);
        m_hDocumentReadThread.start();
        
        //Get file name
        m_strMediaFileName = WrfPlayerCtrlMgr.getInstance().m_strMediaFile;
        
        //Open the local cache file
        boolean bAllBlockEmpty = m_NetFileCache.open();
        // Opening the cache can take time for a network file, so a stop requested meanwhile is
        // honored before any cursor is built.
        if (WrfPlayerCtrlMgr.getInstance().isStop())
        {
            VPLog.logI("wrf play is stop");
            return false;
        }
        // For a network recording a false result from the cache open makes the file unusable; for
        // a local file that result is ignored.
        if (!bAllBlockEmpty && WrfPlayerCtrlMgr.getInstance().isNetworkFile())
        {
            VPLog.logI("wrf play is invalid");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        //Basic class media file
        m_pMainMediaFile = new WrfMediaFile();
        //Set the local cache file
        m_pMainMediaFile.setLocalFileInterface(m_NetFileCache);
        //Document image file class
        m_pDocImgFile = new WrfMediaFile();
        //Set the local cache file
        m_pDocImgFile.setLocalFileInterface(m_NetFileCache);
        
        //Whether to read chat data
        m_bReadChatData = bOpenChatFile;
        // Every cursor is a separate IWrfMediaFile over the same cache, so each keeps its own
        // position in the same bytes. The chat cursors exist only when chat reading was requested,
        // and later code checks them for null.
        if (m_bReadChatData)
        {
            //Chat message file class
            m_pChatFile = new WrfMediaFile();
            //Set the local cache file
            m_pChatFile.setLocalFileInterface(m_NetFileCache);
            
            //Chat message seek file class
            m_pSeekChatFile = new WrfMediaFile();
            //Set the local cache file
            m_pSeekChatFile.setLocalFileInterface(m_NetFileCache);
            
            //Chat picture file class
            m_pChatImgFile = new WrfMediaFile();
            //Set the local cache file
            m_pChatImgFile.setLocalFileInterface(m_NetFileCache);
            
            //Voice message file class
            m_pChatVmgFile = new WrfMediaFile();
            //Set the local cache file
            m_pChatVmgFile.setLocalFileInterface(m_NetFileCache);
        }
        
        //Open the file
        if (!m_pMainMediaFile.open())
        {
            VPLog.logI("m_pMainMediaFile open fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }

        //setting type file
        m_pMainMediaFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Element);
        
        //Open the file
        if (!m_pDocImgFile.open())
        {
            VPLog.logI("m_pDocImgFile open fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }

        //Setting the Type File
        m_pDocImgFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_BKImage);
        
        // A separate seek-chat cursor lets readChatMsg scan from the first frame without moving
        // m_pChatFile until it resyncs it on purpose.
        if (m_bReadChatData) {
            //Open the file
            if (!m_pChatFile.open())
            {
                VPLog.logI("m_pChatFile open fail");
                WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
                return false;
            }

            //Setting the Type File
            m_pChatFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Chat);
            
            //Open the file
            if (!m_pSeekChatFile.open())
            {
                VPLog.logI("m_pSeekChatFile open fail");
                WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
                return false;
            }

            //Setting the Type File
            m_pSeekChatFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_SeekChat);
            
            //Open the file
            if (!m_pChatImgFile.open())
            {
                VPLog.logI("m_pChatImgFile open fail");
                WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
                return false;
            }

            //Setting the Type File
            m_pChatImgFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_ChatImage);
            
            //Open the file
            if (!m_pChatVmgFile.open())
            {
                VPLog.logI("m_pChatVmgFile open fail");
                WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
                return false;
            }

            //Setting the Type File
            m_pChatVmgFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_ChatVmg);
        }
        

        //检查文件格式
        if (!checkMediaVersion()) {
            // Every failing path inside checkMediaVersion already shows its own error mask, so
            // none is shown here.
            VPLog.logI("checkMediaVersion fail");
            return false;
        }
        
        //Fill DocIndexes array
        if(!readDocIndexInfo())
        {
            VPLog.logI("readDocIndexInfo fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        //Read Frame Index
        if (!readFrameIndexInfo())
        {
            VPLog.logI("readFrameIndexInfo fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        //时间描述数据长度是0的话就不初始化
        if(m_RecordMediaPosInfo.m_dwDescribDataLen != 0){
            // The description cursor is built only when the section table lists description data;
            // readDescribDataInfo returns early in the zero-length case, so it never reaches a
            // null cursor.
            m_pDescribFile = new WrfMediaFile();
            //Set the local cache file
            m_pDescribFile.setLocalFileInterface(m_NetFileCache);
            
            //Open file
            if (!m_pDescribFile.open())
            {
                VPLog.logI("m_pDescribFile open fail");
                WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
                return false;
            }
            
            //setting type file
            m_pDescribFile.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Describ);
        }
        
        //Read describ data
        if (!readDescribDataInfo())
        {
            VPLog.logI("readDescribDataInfo fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        //Frame index information can not be empty
        int nIndexCount = m_FrameIndexObjectArray.size();
        // start and readChatMsg read frame index entry 0 unconditionally, and all seeking goes
        // through these entries, so a file without any is rejected.
        if (nIndexCount == 0)
        {
            VPLog.logI("m_FrameIndexObjectArray size is 0");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        // Network files are not prepared here; prepareData checks m_bStopPrepare between downloads
        // so it can be abandoned. Its result here does not change the return value.
        if (!WrfPlayerCtrlMgr.getInstance().isNetworkFile()) {
            prepareData();
        }
        
        // Assigns and returns in one step, marking the reader open only after every check passed.
        return m_bMediaFileOpen = true;
    }
    
    /**
     * Reads the header and section table, then rejects the file if any listed section ends past
     * the file size. Example: a chat section at 1000 with length 500 needs a file of at least 1500
     * bytes. A size of 0 skips these bounds checks.
     */
    private boolean checkMediaVersion()
    {
        //Read the file header information
        if (!readRecordHeadInfo())
        {
            VPLog.logI("readRecordHeadInfo fail");
            return false;
        }
        
        //Read data location information
        if (!readRecordMediaPosInfo())
        {
            VPLog.logI("readRecordMediaPosInfo fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT);
            return false;
        }

        //Check that every data section lies within the file
        boolean bEnough = true; //Effective
        {
            //Get file size
            long nFileSize = 0;
            // A network file's length comes from the cache, a local file's from the file system.
            if (WrfPlayerCtrlMgr.getInstance().isNetworkFile())
            {
                nFileSize = m_NetFileCache.getFileTotalLen();
            }
            else
            {
                File file = new File(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
                nFileSize = file.length();
            }
                
            //Only check when the file size is known
            if (nFileSize != 0)
            {
                //Verify that messaging data is valid
                if (nFileSize < m_RecordMediaPosInfo.m_dwMsgFilePos + m_RecordMediaPosInfo.m_dwMsgDataLen)
                {
                    bEnough = false;
                }
                // The mobile document-image index is the one checked because readDocIndexInfo
                // reads only the mobile pair.
                if (nFileSize < m_RecordMediaPosInfo.m_dwDocImgIndexFilePosMobile + 
                        m_RecordMediaPosInfo.m_dwDocImgIndexDataLenMobile)
                {
                    bEnough = false;
                }
                //Verify whether the frame byte data is valid
                if (nFileSize < m_RecordMediaPosInfo.m_dwFrameIndexFilePos + 
                        m_RecordMediaPosInfo.m_dwFrameIndexDataLen)
                {
                    bEnough = false;
                }
                //Verify that chat data is valid
                if (nFileSize < m_RecordMediaPosInfo.m_dwChatFilePos + 
                        m_RecordMediaPosInfo.m_dwChatDataLen)
                {
                    bEnough = false;
                }
                // Verify that describe data is valid
                if (nFileSize < m_RecordMediaPosInfo.m_dwDescribFilePos + 
                        m_RecordMediaPosInfo.m_dwDescribDataLen)
                {
                    bEnough = false;
                }
                //Verify that the picture data is valid
                if (nFileSize < m_RecordMediaPosInfo.m_dwImgFilePos + 
                        m_RecordMediaPosInfo.m_dwImgDataLen)
                {
                    bEnough = false;
                }
            }
        }
        if (!bEnough)
        {
            VPLog.logI("bEnough is false");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT);
            return false;
        }
         
        return true;
    }
    
    //Read the file header information
    private boolean readRecordHeadInfo()
    {
        //Seek float to header
        m_pMainMediaFile.seek(0);
        
        // nHeaderLeft counts header bytes not yet consumed, starting from m_dwSize minus the 8
        // bytes of tag and size; each optional field is read only while enough bytes remain, so a
        // shorter header leaves trailing fields at their existing values. All fields together take
        // 52 bytes, so m_dwSize must be at most 60 and end on a field boundary: 60 reads every
        // field, 56 stops before the tail-time field, while 62 leaves 2 bytes and is rejected.
        int nHeaderLeft = 0;
        // A one-element array lets each read report success by reference; once it turns false
        // every later guarded read is skipped and the final leftover check fails.
        boolean[] bReadSucess = new boolean[1];
        bReadSucess[0] = true;
        
        m_ReadFileHeader.m_uFileTag = m_pMainMediaFile.readInt(bReadSucess);
        // The first 4 bytes must equal this tag value for the file to be treated as WRF.
        if (!bReadSucess[0] || (m_ReadFileHeader.m_uFileTag != 5722694))
        {
            VPLog.logI("m_uFileTag read fail or not is WRF");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT);
            return false;
        }

        m_ReadFileHeader.m_dwSize = m_pMainMediaFile.readInt(bReadSucess);
        if (!bReadSucess[0])
        {
            VPLog.logI("m_dwSize read fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT);
            return false;
        }
        
        nHeaderLeft = m_ReadFileHeader.m_dwSize - 8;

        if (nHeaderLeft >= 4 && bReadSucess[0])
        {
            m_ReadFileHeader.m_uVersion = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        // The version is checked even when the header was too short to hold it, in which case the
        // field's existing value is compared.
        if ((m_ReadFileHeader.m_uVersion < WrfRecordFileHeader.WRF_SUPPORTED_VERSION) 
                || (m_ReadFileHeader.m_uVersion > WrfRecordFileHeader.WRF_CURRENT_VERSION))
        {
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_VERSION);
            return false;
        }
        
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_RecordAttrib = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uStartRecordTime = VPUtils.unSignedInt(m_pMainMediaFile.readInt(bReadSucess));
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uEndRecordTime = VPUtils.unSignedInt(m_pMainMediaFile.readInt(bReadSucess));
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uPrimaryIntervalSec = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uAudioCodec = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        
        //Older audio codecs are not supported
        if (m_ReadFileHeader.m_uAudioCodec != 1330664787)
        {
            VPLog.logI("audio codec is old. FileName=%s ver=%d flag=%d", m_strMediaFileName, m_ReadFileHeader.m_uVersion, m_ReadFileHeader.m_RecordAttrib);
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_VERSION);
            return false;
        }
        
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uAudioSampleRate = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uAudioChannels = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_uVideoCodec = m_pMainMediaFile.readInt(bReadSucess);
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 2 && bReadSucess[0]) {
            m_ReadFileHeader.m_wWindowCount = m_pMainMediaFile.readShort(bReadSucess);
            nHeaderLeft -= 2;
        }
        if (nHeaderLeft >= 2 && bReadSucess[0]) {
            m_ReadFileHeader.m_wVideoBitRate = m_pMainMediaFile.readShort(bReadSucess); 
            nHeaderLeft -= 2;
        }
        if (nHeaderLeft >= 2 && bReadSucess[0]) {
            m_ReadFileHeader.m_wVideoWidth = m_pMainMediaFile.readShort(bReadSucess);
            nHeaderLeft -= 2;
        }
        if (nHeaderLeft >= 2 && bReadSucess[0]) {
            m_ReadFileHeader.m_wVideoHeight = m_pMainMediaFile.readShort(bReadSucess);
            nHeaderLeft -= 2;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_dwDeletedHeaderTimes = VPUtils.unSignedInt(m_pMainMediaFile.readInt(bReadSucess));
            nHeaderLeft -= 4;
        }
        if (nHeaderLeft >= 4 && bReadSucess[0]) {
            m_ReadFileHeader.m_dwDeletedTailTimes = VPUtils.unSignedInt(m_pMainMediaFile.readInt(bReadSucess));
            nHeaderLeft -= 4;
        }

        // Leftover bytes mean the header is longer than every known field or ends inside one; both
        // count as a format error.
        if(nHeaderLeft != 0 || !bReadSucess[0]){
            VPLog.logI("nHeaderLeft is %d,bReadSucess is %b",nHeaderLeft,bReadSucess[0]);
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT);
            return false;
        }
        
        // The file must be recorded in mobile format
        if((m_ReadFileHeader.m_RecordAttrib & 0x800) == 0 ) {
            VPLog.log("m_RecordAttrib is error");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_VERSION);
            return false;
        }
        
        return true;
    }

    //获取是否处于缓存中
    public boolean getBufferStates(int[] bufferState,long[] waitSecond)
    {
        // Reports buffering through the out arrays: state 0 means no wait pending, 1 means still
        // waiting with the remaining ticks in waitSecond, and 2 means the wait just ended. State 2
        // is reported once, because reaching it clears the deadline and the next call reports 0.
        // Example: deadline 10000 at tick 8000 gives state 1 and 2000; at tick 10500 it gives
        // state 2 and 0.
        if(m_nWaitToTickForBuffer == 0){
            bufferState[0] = 0;
            waitSecond[0] = 0;
        } else {
            long nCurTick = VPUtils.getTickCount();
            if (nCurTick >= m_nWaitToTickForBuffer)
            {//Cache end
                bufferState[0] = 2;
                waitSecond[0] = 0;
                m_nWaitToTickForBuffer = 0;
            }
            else
            {
                bufferState[0] = 1;
                waitSecond[0] = m_nWaitToTickForBuffer - VPUtils.getTickCount();
                
                //No buffering while paused
                if (WrfPlayerCtrlMgr.getInstance().isWrfInPause())
                {
                    // Pausing cancels the wait outright, so a paused player is never shown as
                    // buffering.
                    bufferState[0] = 2;
                    waitSecond[0] = 0;
                    m_nWaitToTickForBuffer = 0;
                }
            }
        }
        return true;
    }
    
    //Read data location information
    private boolean readRecordMediaPosInfo()
    {
        // The section table starts right after the header, at offset m_dwSize.
        m_pMainMediaFile.seek(m_ReadFileHeader.m_dwSize);
        
        boolean[] bReadSucess = new boolean[1];
        bReadSucess[0] = true;
        
        //Read the data
        m_RecordMediaPosInfo.m_dwSize = m_pMainMediaFile.readInt(bReadSucess);
        int nReadLen = (int)m_RecordMediaPosInfo.m_dwSize;
        // The stated block size is capped at the struct's size, so extra bytes of a larger block
        // are ignored rather than rejected. A smaller block fills only the leading fields: a size
        // of 36 leaves 32 bytes and fills the first eight, message position through
        // m_dwDocImgDataLen.
        nReadLen = Math.min(nReadLen, WrfRecordMediaPosInfo.getSize());
        // The failure test comes after the clamp, but still returns before any field is read from
        // a failed size.
        if (!bReadSucess[0])
        {
            VPLog.logI("m_dwSize read fail");
            return false;
        }
        
        int nReadLeft = nReadLen - 4;
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwMsgFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwMsgDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgIndexFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgIndexDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwFrameIndexFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwFrameIndexDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        } 

        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwChatFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwChatDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4)) 
        {
            m_RecordMediaPosInfo.m_dwDescribFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4)) 
        {
            m_RecordMediaPosInfo.m_dwDescribDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwImgFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwImgDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwVmgFilePos = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwVmgDataLen = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        } 
        // The mobile document-image fields come last, so a shorter table leaves them unread; if
        // they stay zero, readDocIndexInfo loads no document index.
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgIndexFilePosMobile = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgIndexDataLenMobile = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgFilePosMobile = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        if (bReadSucess[0] && (nReadLeft >= 4))
        {
            m_RecordMediaPosInfo.m_dwDocImgDataLenMobile = m_pMainMediaFile.readUInt(bReadSucess);
            nReadLeft -= 4;
        }
        // Only a failed read is an error here; unlike the header, a short block or unread
        // remainder is accepted.
        if (!bReadSucess[0])
        {
            VPLog.logI("read fail,nReadLen=%d,nReadLeft=%d", nReadLen, nReadLeft);
            return false;
        }
        
        return true;
    }
  
    //Read the whiteboard index information
    private boolean readDocIndexInfo()
    {
        // Parses the mobile document-image index into m_DocImgIndexesArray. A zero length or
        // position means the file has none and counts as success; a length that is not a whole
        // number of entries fails.
        long nObjIndexFilePos = m_RecordMediaPosInfo.m_dwDocImgIndexFilePosMobile; //Object index位置
        int nObjIndexLen = (int)m_RecordMediaPosInfo.m_dwDocImgIndexDataLenMobile; //Object index Len长
        
        if ((nObjIndexLen == 0) || (nObjIndexFilePos == 0))
        {
            return true;
        }
        
        if (nObjIndexLen % WrfRecordReaderDef.getDocIndexObjectSize() != 0)
        {
            VPLog.logI("nObjIndexLen is %d", nObjIndexLen);
            return false;
        }
        
        // For a network file the bytes must be in the cache before the cursor can read them; every
        // section read during open uses this download, seek, then read order.
        if (!m_NetFileCache.downloadData(nObjIndexFilePos, nObjIndexLen, 5)) {
            VPLog.logI(" download error");
            return false;
        }
        
        if (!m_pMainMediaFile.seek(nObjIndexFilePos))
        {
            VPLog.logI("seek nObjIndexFilePos(%d) fail", nObjIndexFilePos);
            return false;
        }
        
        // Read nObjIndexLen bytes
        byte[] buffer = new byte[nObjIndexLen];
        int nReadLen = m_pMainMediaFile.read(buffer, buffer.length);
        if (nReadLen != buffer.length)
        {
            VPLog.logI("read nObjIndexLen(%d) byte fail", buffer.length);
            return false;
        }
        
        int nIndexCount = nObjIndexLen / WrfRecordReaderDef.getDocIndexObjectSize();
        // The array is filled only while empty, so a second parse does not duplicate entries.
        if (m_DocImgIndexesArray.size() == 0)
        {
            // Each entry is one fixed-size slot holding the object ID bytes, an unsigned 4-byte
            // file position and a 4-byte record length. Entry i starts at i times the slot size,
            // so with slot size S the third entry's position field begins at 2S plus the ID
            // length.
            for (int i = 0; i < nIndexCount; i++)
            {
                WrfRecordReaderDef.DocIndexObject objindex = new WrfRecordReaderDef.DocIndexObject();
                
                //Read ID
                int cp = WrfRecordReaderDef.getDocIndexObjectSize() * i;
                System.arraycopy(buffer, cp, objindex.m_ObjectID, 0, objindex.m_ObjectID.length);
                //Read File Position
                int start = WrfRecordReaderDef.getDocIndexObjectSize() * i + objindex.m_ObjectID.length;
                objindex.m_nFilePos = FormatTransfer.readUInt(buffer, start);
                //Read length
                start = WrfRecordReaderDef.getDocIndexObjectSize() * i + objindex.m_ObjectID.length + 4;
                objindex.m_nContentLength = FormatTransfer.readInt(buffer, start);
                //Add index later
                objindex.m_csObjectID = WrfRecordReaderDef.doBytesToString(objindex.m_ObjectID);
                // The string form of the ID is the key under which loadBKImg later stores the
                // image in m_NetObjMaps.
                m_DocImgIndexesArray.add(objindex);
            }
        }
        
        return true;
    }

    //Read FrameIndex information
    private boolean readFrameIndexInfo()
    {
        // Parses the frame index, the seek table used by start, readChatMsg, seekTimePosition and
        // seekToNext; a zero length or position leaves it empty, which openRecordFile then
        // rejects.
        long nFrameFilePos = m_RecordMediaPosInfo.m_dwFrameIndexFilePos;
        int nFrameIndexLen = (int)m_RecordMediaPosInfo.m_dwFrameIndexDataLen;
        if ((nFrameIndexLen == 0) || (nFrameFilePos == 0))
        {
            return true;
        }
        
        if (nFrameIndexLen % WrfRecordReaderDef.getFrameIndexObjectSize() != 0)
        {
            VPLog.logI("nFrameIndexLen is %d", nFrameIndexLen);
            return false;
        }
        
        if (!m_NetFileCache.downloadData(nFrameFilePos, nFrameIndexLen, 5)) {
            VPLog.logI(" download error");
            return false;
        }
        
        //Seek to FrameIndex location
        if (!m_pMainMediaFile.seek(nFrameFilePos))
        {
            VPLog.logI("m_pMainMediaFile seek %d fail", nFrameFilePos);
            return false;
        }
        
        // Read nFrameIndexLen Byte for use
        byte[] buffer = new byte[nFrameIndexLen];
        int nReadLen = m_pMainMediaFile.read(buffer, buffer.length);
        if (nReadLen != buffer.length)
        {
            VPLog.logI("m_pMainMediaFile read %d fail", buffer.length);
            return false;
        }
        
        //Get the length of this index group
        int nIndexCount = nFrameIndexLen / WrfRecordReaderDef.getFrameIndexObjectSize();
        
        // Each slot holds a 4-byte time, a 4-byte message-section position, a 32-byte description
        // and a 4-byte chat-section position, at offsets 0, 4, 8 and 40; each 4-byte value is
        // copied into tbytes and converted with FormatTransfer. Entries stay in file order, the
        // order in which the seek searches scan them.
        if (m_FrameIndexObjectArray.size() == 0)
        {
            byte[] tbytes = new byte[4];
            int startTemp = 0;
            for (int i = 0 ; i < nIndexCount ; i++)
            {
                WrfRecordReaderDef.FrameIndexObject fIndexObject = new WrfRecordReaderDef.FrameIndexObject();
                
                //Read TimePos
                startTemp = WrfRecordReaderDef.getFrameIndexObjectSize() * i;
                System.arraycopy(buffer, startTemp, tbytes, 0, tbytes.length);
                fIndexObject.m_uTimePos = FormatTransfer.reverseInt(FormatTransfer.hBytesToInt(tbytes));
                
                //Read File Position
                startTemp = WrfRecordReaderDef.getFrameIndexObjectSize() * i + 4;
                System.arraycopy(buffer, startTemp, tbytes, 0, tbytes.length);
                fIndexObject.m_nFilePos = FormatTransfer.reverseUInt(FormatTransfer.hBytesToInt(tbytes));
                
                //Read DESC
                startTemp = WrfRecordReaderDef.getFrameIndexObjectSize() * i + 8;
                System.arraycopy(buffer, startTemp, fIndexObject.m_Desc, 0, fIndexObject.m_Desc.length);
                
                //Read ChatFilePos
                startTemp = WrfRecordReaderDef.getFrameIndexObjectSize() * i + 8 + 32;
                System.arraycopy(buffer, startTemp, tbytes, 0, tbytes.length);
                fIndexObject.m_nChatFilePos = FormatTransfer.reverseUInt(FormatTransfer.hBytesToInt(tbytes));
                
                //Add to array
                m_FrameIndexObjectArray.add(fIndexObject);
            }
        }
        
        return true;
    }

    //Get the array of sections
    boolean getSections(List<WrfOneRecordSection> sectionArray)
    {
        // Replaces the caller's list with the page sections; it stays empty unless header
        // attribute bit 0x4000 is set. Returns false only for a null list.
        if (sectionArray == null)
        {
            return false;
        }
        sectionArray.clear();
        
        // Page sections are only present when the record has the section flag
        if ((m_ReadFileHeader.m_RecordAttrib & 0x4000) == 0x4000)
        {
            if (m_RecordSectionList != null)
            {
                sectionArray.addAll(m_RecordSectionList);
            }
        }
        
        return true;
    }

    /**
     * read the describe data information
     */
    private boolean readDescribDataInfo()
    {
        // Reads every description record into m_DescribInfo, then, when attribute bit 0x4000 is
        // set, turns each section-info record into a WrfOneRecordSection for getSections.
        long nDescribFilePos = m_RecordMediaPosInfo.m_dwDescribFilePos; 
        int nDescribLen = (int)m_RecordMediaPosInfo.m_dwDescribDataLen;
        
        if ((nDescribLen == 0) || (nDescribFilePos == 0))
        {
            return true;
        }
        
        
        if (!m_NetFileCache.downloadData(nDescribFilePos, nDescribLen, 5)) {
            VPLog.logI(" download error");
            return false;
        }
        
        if (!m_pDescribFile.seek(nDescribFilePos))
        {
            VPLog.logI("m_pDescribFile seek %d fail", nDescribFilePos);
            return false;
        }
        
        // A bound of 0 sets no time limit for this cursor, so the loop runs until
        // doReadNextElement reaches the section end or a read fails.
        long msgAnalysisTime = 0;
        while (doReadNextElement(m_pDescribFile, m_DescribInfo, msgAnalysisTime));
        
        if (m_RecordSectionList != null)
        {
            m_RecordSectionList.clear();
        }
        
        if ((m_ReadFileHeader.m_RecordAttrib & 0x4000) == 0x4000)
        {
            for (int i = 0; i < m_DescribInfo.size(); i++)
            {
                WrfRecordElement pElement = m_DescribInfo.get(i);
                // record section event
                if (pElement.getEvent() == WrfRecordFileHeader.REC_SECTION_INFO)
                {
                    
                    // Section payload layout: a skipped source time, the section time, document
                    // attribute, document and page GUIDs, page number, stay time and document
                    // name; whatever bytes remain become the page object data.
                    WrfOneRecordSection opr = new WrfOneRecordSection();
                
                    byte[] contentBuf = pElement.getContent();
                    VPByteStream ost = new VPByteStreamImpl(contentBuf);
                    try {
                        ost.readInt();    //sourcetime
                        opr.m_uTime = ost.readInt();
                        opr.m_dwDocAttribute = ost.readInt();
                        opr.m_strDocGUID = ost.readVPString();
                        opr.m_strPageGUID = ost.readVPString();
                        opr.m_uPageNo = ost.readInt();
                        opr.m_uPageStayTime = ost.readInt();
                        opr.m_strDocName = ost.readVPString();
                        opr.m_PageObjDataLength = ost.available();
                        opr.m_PageObjData = new byte[(int)opr.m_PageObjDataLength];
                        ost.readFully(opr.m_PageObjData);
                        // Bit 0 of the document attribute chooses the label: the name alone, or
                        // name plus page number, so a document named Intro on page 3 becomes Intro
                        // 3.
                        if ((opr.m_dwDocAttribute & 1) != 0)
                        {
                            opr.m_strDesc = opr.m_strDocName;
                        }
                        else
                        {
                          opr.m_strDesc = String.format("%s %d", opr.m_strDocName, opr.m_uPageNo);
                        }
                        // Added only after every field parsed; a payload that ends early throws
                        // IOException, which drops that one section and keeps the rest.
                        m_RecordSectionList.add(opr);
                    } catch (IOException e) {
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * Reads the chat image block and writes each image to the image directory. The block starts
     * with a 4-byte index size followed by that many index bytes; a null cursor or an empty
     * section counts as success.
     */
    private boolean readImgDataInfo(){
        if(m_pChatImgFile == null){
            return true;
        }
        long nChatImgFilePos = m_RecordMediaPosInfo.m_dwImgFilePos;
        int nChatImgLen = (int)m_RecordMediaPosInfo.m_dwImgDataLen;

        if(nChatImgFilePos == 0 || nChatImgLen == 0){
            return true;
        }
        
        if (!m_NetFileCache.downloadData(nChatImgFilePos, nChatImgLen, 5)) {
            VPLog.logI(" download error");
            return false;
        }
        
        if(!m_pChatImgFile.seek(nChatImgFilePos)){
            VPLog.logI("m_pChatImgFile seek %d fail", nChatImgFilePos);
            return false;
        }
        
        boolean[] bSucess = new boolean[1];

        int nIndexBufferSize = m_pChatImgFile.readInt(bSucess);
        if (!bSucess[0]) {
            VPLog.logI("m_pChatImgFile read false,nIndexBufferSize=%d",nIndexBufferSize);
            return false;
        }

        byte[] IndexBuffer = new byte[nIndexBufferSize];

        int nReadLen = m_pChatImgFile.read(IndexBuffer,nIndexBufferSize);
        if (nReadLen != nIndexBufferSize) {
            VPLog.logI("m_pChatImgFile read false,nReadLen=%d",nReadLen);
            return false;
        }
        
        // Integer division drops a partial trailing entry; with an entry size of 48, a 100-byte
        // index yields two entries.
        int nIndexCount = nIndexBufferSize / WrfRecordReaderDef.getChatImgIndexObjectSize();

        m_ChatImgIndexesArray.clear();

        VPByteStream ost = new VPByteStreamImpl(IndexBuffer);

        // Each entry holds the file ID bytes, an unsigned 4-byte position and a 4-byte length; a
        // stream error stops parsing but keeps the entries already read.
        for(int i = 0; i < nIndexCount; i++){
            try {
                WrfRecordReaderDef.ChatImgIndexObject objindex = new WrfRecordReaderDef.ChatImgIndexObject();
                ost.readFully(objindex.m_FileID,0,objindex.m_FileID.length);
                objindex.m_nFilePos = VPUtils.unSignedInt(ost.readInt());
                objindex.m_nContentLength = ost.readInt();
                objindex.m_csFileID = WrfRecordReaderDef.doBytesToString(objindex.m_FileID);
                m_ChatImgIndexesArray.add(objindex);
            } catch (Exception e) {
                e.printStackTrace();
                VPLog.logI("m_ChatImgIndexesArray add fail");
                break;
            }
        }
        
        // Each image is extracted right away; loadChatImg's result is not checked, so one
        // unreadable image neither stops the rest nor fails preparation.
        for(int i = 0; i < m_ChatImgIndexesArray.size(); i++){
            loadChatImg(m_ChatImgIndexesArray.get(i));
        }
        return true;
    }

    /**
     * Same layout and flow as readImgDataInfo, for the voice message block, with each file written
     * to the voice message directory.
     */
    private boolean readVmgDataInfo(){
        if(m_pChatVmgFile == null){
            return true;
        }

        long nChatVmgFilePos = m_RecordMediaPosInfo.m_dwVmgFilePos;
        int nChatVmgLen = (int)m_RecordMediaPosInfo.m_dwVmgDataLen;
        if(nChatVmgFilePos == 0 || nChatVmgLen == 0){
            return true;
        }
        
        if (!m_NetFileCache.downloadData(nChatVmgFilePos, nChatVmgLen, 5)) {
            VPLog.logI(" download error");
            return false;
        }

        if(!m_pChatVmgFile.seek(nChatVmgFilePos)){
            VPLog.logI("m_pChatVmgFile seek %d fail", nChatVmgFilePos);
            return false;
        }

        boolean[] bSucess = new boolean[1];

        int nIndexBufferSize = m_pChatVmgFile.readInt(bSucess);
        if (!bSucess[0]) {
            VPLog.logI("m_pChatVmgFile read fail,nIndexBufferSize=%d",nIndexBufferSize);
            return false;
        }

        byte[] IndexBuffer = new byte[nIndexBufferSize];

        int nReadLen = m_pChatVmgFile.read(IndexBuffer,nIndexBufferSize);
        if (nReadLen != nIndexBufferSize) {
            VPLog.logI("m_pChatVmgFile read fail,nReadLen=%d",nReadLen);
            return false;
        }

        int nIndexCount = nIndexBufferSize / WrfRecordReaderDef.getChatVmgIndexObjectSize();

        m_ChatVmgIndexesArray.clear();

        VPByteStream ost = new VPByteStreamImpl(IndexBuffer);

        for(int i = 0; i < nIndexCount; i++){
            try {
                WrfRecordReaderDef.ChatVmgIndexObject objindex = new WrfRecordReaderDef.ChatVmgIndexObject();
                ost.readFully(objindex.m_FileID,0,objindex.m_FileID.length);
                objindex.m_nFilePos =VPUtils.unSignedInt(ost.readInt());
                objindex.m_nContentLength = ost.readInt();
                objindex.m_csFileID = WrfRecordReaderDef.doBytesToString(objindex.m_FileID);
                m_ChatVmgIndexesArray.add(objindex);
            } catch (Exception e) {
                e.printStackTrace();
                VPLog.logI("m_ChatVmgIndexesArray add fail");
                break;
            }
        }
        
        for(int i = 0; i < m_ChatVmgIndexesArray.size(); i++){
            loadChatVmg(m_ChatVmgIndexesArray.get(i));
        }
        return true;
    }
    
    /**
     * Collects chat records from the first frame's chat position up to uCopyStartTime, returns
     * their count and places the set in pChatMsgArray[0]. The scan uses the seek-chat cursor, then
     * m_pChatFile is moved to where that scan stopped, so playback chat resumes after the records
     * returned here. With uCopyStartTime 0, doReadNextElement refuses chat records and the set is
     * empty.
     */
    public int readChatMsg(long uCopyStartTime, WrfRecordElementSet[] pChatMsgArray)
    {
        if (m_pSeekChatFile == null)
            return 0;
        
        if (pChatMsgArray == null)
            return 0;
        
        if (m_RecordMediaPosInfo.m_dwChatDataLen == 0)
        {
            return 0;
        }
        
        if (m_FrameIndexObjectArray.get(0).m_nChatFilePos == 0)
            return 0;
        
        m_pSeekChatFile.seek(m_FrameIndexObjectArray.get(0).m_nChatFilePos);
        
        List<WrfRecordElement> recordArray = new ArrayList<WrfRecordElement>();
        while (doReadNextElement(m_pSeekChatFile, recordArray, uCopyStartTime));
        
        WrfRecordElementSet recordSet = new WrfRecordElementSet();
        for (int i = 0; i < recordArray.size(); i++)
        {
            WrfRecordElement pElement = recordArray.get(i);
            
            recordSet.addRecordElement(pElement);
        }
        
        if (m_pChatFile != null)
        {
            long nOffset = m_pSeekChatFile.getPosition();
            m_pChatFile.seek(nOffset);
        }
        
        pChatMsgArray[0] = recordSet;
        
        return recordArray.size();
    }

    /**
     * Writes one background image to the BKImg directory as its ID plus .tmp and returns 0 on
     * failure, 2 when its type is ZIP or H5JZ, and 1 for any other type. The record comes from
     * m_NetObjMaps; if the document thread has not loaded it yet and is still running, the request
     * is handed to that thread and this call blocks in waitRead until it is served.
     */
    public int readBKImg(String csObjectID)
    {
        // IDs are matched by prefix against the index, so an ID absent from the recording returns
        // 0 without involving the thread.
        if (!bObjectExists(csObjectID))
        {
            return 0;
        }
        
        WrfRecordElement pNetObjectElement = null;
        
        synchronized (m_ObjectSync)
        {
            pNetObjectElement = m_NetObjMaps.get(csObjectID); 
            if (pNetObjectElement == null) 
            {
                pNetObjectElement = null; 
            }
        }

        if (pNetObjectElement == null)
        {
            // Set only by doReadDocWork and cleared when that loop ends or stop runs, so requests
            // go only to a thread still serving them.
            if (m_bCanLoadImage)
            {
                m_hDocumentReadThread.sendReadMsg(csObjectID);
                m_hDocumentReadThread.waitRead();
            }
            
            synchronized (m_ObjectSync)
            {
                WrfRecordElement pNetElement = m_NetObjMaps.get(csObjectID);
                if (pNetElement != null)
                {
                    pNetObjectElement = pNetElement;
                }
            }
        }
        
        if (pNetObjectElement == null)
        {
            return 0;
        }
        
        try
        {   
            VPLog.logI("- readBKImg() file_id=%s", csObjectID);
            
            String strNewFileName = VPUtils.getBKImgDir() + csObjectID+".tmp";
            // IDs whose path would resolve outside the BKImg directory, such as ones containing
            // ../ segments, are refused before anything is written.
            if (!isPathInDir(VPUtils.getBKImgDir(), strNewFileName))
            {
                VPLog.logW("- readBKImg invalid file_id=%s", csObjectID);
                return 0;
            }
            
            //Read ZIP package data in memory
            try
            {
                File fl = new File(VPUtils.getBKImgDir());
                fl.mkdirs();
                
                byte[] contentBuf = pNetObjectElement.getContent();
                VPByteStream ost = new VPByteStreamImpl(contentBuf);
                // Payload layout: a flag that must equal WRF_MOBILEIMG_FLAG, an index length byte,
                // an index string, a type string, width, height, content length and the content
                // bytes; width and height are read only to advance the stream.
                int dwFileFlag = ost.readInt();
                if (dwFileFlag != WrfRecordFileHeader.WRF_MOBILEIMG_FLAG)
                {
                    VPLog.logW("- readBKImg error format. file_id=%s dwFileFlag=%d", csObjectID, dwFileFlag);
                    return 0;
                }
                ost.readByte();     // index lenth
                ost.readVPString(); // index
                String strType = ost.readVPString(); 
                int nWidth = ost.readInt();
                int nHeight = ost.readInt();
                int dwContentLen = ost.readInt();
                byte[] tbuf = new byte[dwContentLen];
                ost.readFully(tbuf);
                
                // The type string decides only the return code; the content bytes are saved
                // unchanged either way.
                boolean isOldFormat = strType.equals("ZIP") || strType.equals("H5JZ");
                //save the new file
                VPUtils.saveBufferToFile(tbuf, strNewFileName);
                return isOldFormat ? 2 : 1;
            }
            catch (OutOfMemoryError e)
            {
                String msg = e.getMessage();
                VPLog.logW("- getBKImgPath() Exception. msg=%s", msg!= null?msg:"");
            }
            catch (Exception e)
            {
            }
            
        } 
        catch (OutOfMemoryError e)
        {
            String msg = e.getMessage();
            VPLog.logW("- getBKImgPath() Exception. msg=%s", msg!= null?msg:"");
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            VPLog.logW("- getBKImgPath() Exception. msg=%s", msg!= null?msg:"");
        }
        
        return 0;
    }

    /**
     * Extracts chat images and voice messages, then for a network file downloads the mobile
     * document images, the chat section and the start of the message data before handing the
     * message section to the cache's automatic download. m_bStopPrepare is rechecked after every
     * long step so another thread can abandon preparation between them; those aborts return false
     * without an error mask.
     */
    public boolean prepareData()
    {
        if (m_pMainMediaFile == null)
        {
            VPLog.logI("m_pMainMediaFile is null");
            return false;
        }
        
        if (m_pDocImgFile == null)
        {
            VPLog.logI("m_pDocImgFile is null");
            return false;
        }
        
        if (m_bStopPrepare)
        {
            VPLog.logI("m_bStopPrepare is true");
            return false;
        }
        
        if (m_bReadChatData)
        {
            //Chat images
            if (!readImgDataInfo())
            {
                VPLog.logI("readImgDataInfo is fail");
                return false;
            }
            
            // Voice messages
            if (!readVmgDataInfo())
            {
                VPLog.logI("readVmgDataInfo is fail");
                return false;
            }
        }
        
        if (m_bStopPrepare)
        {
            VPLog.logI("m_bStopPrepare is true");
            return false;
        }
        
        // local needless
        if (!WrfPlayerCtrlMgr.getInstance().isNetworkFile())
            return true;

        boolean bDocImgOK = m_NetFileCache.downloadData(m_RecordMediaPosInfo.m_dwDocImgFilePosMobile, (int)m_RecordMediaPosInfo.m_dwDocImgDataLenMobile, 5);
        
        if (m_bStopPrepare)
        {
            VPLog.logI("m_bStopPrepare is true");
            return false;
        }
        
        if (!bDocImgOK) {
            VPLog.logI("downloadData DocImg fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        boolean bChatOK = m_NetFileCache.downloadData(m_RecordMediaPosInfo.m_dwChatFilePos, (int)m_RecordMediaPosInfo.m_dwChatDataLen, 5);
        
        if (m_bStopPrepare) {
            VPLog.logI("m_bStopPrepare is true");
            return false;
        }
        
        if (!bChatOK) {
            VPLog.logI("downloadData Chat fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }
        
        // Only the first 1048576 bytes of the message section are fetched here; startAutoDownload
        // below then covers the whole message section from its start, after normal downloading is
        // stopped.
        boolean bMsgOK = m_NetFileCache.downloadData(m_RecordMediaPosInfo.m_dwMsgFilePos, 1024*1024, 5);
        
        if (m_bStopPrepare)
        {
            VPLog.logI("m_bStopPrepare is true");
            return false;
        }
        
        if (!bMsgOK) {
            VPLog.logI("downloadData Msg fail");
            WrfPlayerCtrlMgr.getInstance().showPlayErrMaskView(WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID);
            return false;
        }

        m_NetFileCache.stopNormalDownLoad();
        //Message data at the back
        m_NetFileCache.startAutoDownload(IWrfMediaFile.MediaFileType.MT_Element, m_RecordMediaPosInfo.m_dwMsgFilePos, m_RecordMediaPosInfo.m_dwMsgDataLen);

        return true;
    }

    /**
     * Reads one record at the cursor's position and appends it to RecordElementArray, returning
     * false when nothing was added. A record is a 4-byte unsigned time, a 1-byte event, a 4-byte
     * length and that many payload bytes. On most false paths the cursor is moved back to the
     * record start so the same record is tried again next call; callers loop on this until it
     * returns false.
     */
    private boolean doReadNextElement(IWrfMediaFile pMediaFile, List<WrfRecordElement> RecordElementArray, long maxDataWantTime)
    {
        if (pMediaFile == null)
        {
            VPLog.logI("pMediaFile is null");
            return false;
        }
        
        // m_ReadSync serializes this with the main thread's seek handling and with image loads,
        // which move the same cursors.
        synchronized (m_ReadSync)
        {
            if (pMediaFile == null)
            {
                VPLog.logI("pMediaFile is null");
                return false;
            }
            
            long nFilePos = pMediaFile.getPosition();
            
            long nEndPos = 0;
            // The end offset depends on which cursor was passed; any other cursor gets 0, which
            // turns the end check off.
            if (pMediaFile == m_pMainMediaFile)
            {
                nEndPos = m_RecordMediaPosInfo.m_dwMsgFilePos + m_RecordMediaPosInfo.m_dwMsgDataLen;
            }
            else if (pMediaFile == m_pChatFile || pMediaFile == m_pSeekChatFile)
            {
                nEndPos = m_RecordMediaPosInfo.m_dwChatFilePos + m_RecordMediaPosInfo.m_dwChatDataLen;
            }
            else if (pMediaFile == m_pDescribFile) 
            {
                nEndPos = m_RecordMediaPosInfo.m_dwDescribFilePos + m_RecordMediaPosInfo.m_dwDescribDataLen;
            }
            else if (pMediaFile == m_pChatImgFile)
            {
                nEndPos = m_RecordMediaPosInfo.m_dwImgFilePos + m_RecordMediaPosInfo.m_dwImgDataLen;
            }
            
            if (nEndPos > 0)
            {
                if (nFilePos >= nEndPos) {
                    return false;
                }
            }
            
            boolean[] bSucess = new boolean[1];

            //Read the time
            long uTime = VPUtils.unSignedInt(pMediaFile.readInt(bSucess));
            if (!bSucess[0])
            {
                VPLog.logI("pMediaFile read fail,nTime=%d", (int)uTime);
                return false;
            }
            
            // A positive bound stops before the first later record and leaves it unread; with a
            // bound of 5000, a record at 5100 is rewound and kept for a later call.
            if (maxDataWantTime > 0 && uTime > maxDataWantTime) {
                pMediaFile.seek(nFilePos);
                return false;
            }
            
            // Chat records are never read without a time bound, so after a seek no chat is
            // delivered until a non-audio message record has set m_uLastReadDataMediaTime.
            if (maxDataWantTime == 0 && (pMediaFile == m_pChatFile || pMediaFile == m_pSeekChatFile)) {
                pMediaFile.seek(nFilePos);
                return false;
            }
            
            //Read the event type
            byte uEvent = pMediaFile.readByte(bSucess);
            if (!bSucess[0])
            {
                VPLog.logI("pMediaFile read event fail");
                pMediaFile.seek(nFilePos);
                return false;
            }
            
            //Read the data length
            int nDataLength = pMediaFile.readInt(bSucess);
            if (!bSucess[0])
            {
                VPLog.logI("pMediaFile read fail,nDataLength=%d", nDataLength);
                pMediaFile.seek(nFilePos);
                return false;
            }
            
            // For network files the blocks from this record through its payload plus 1024 bytes,
            // capped at the message section end, must already be downloaded. At position 10000
            // with 200 payload bytes the range ends at 11224 unless the section ends sooner. If
            // any block is missing the record is rewound and a 5000-tick buffering deadline is
            // set, unless one is already running.
            if (m_NetFileCache.isHeaderDownloaded())
            {
                long nEnsureDataLen = nFilePos + nDataLength;
                nEnsureDataLen = Math.min(nEnsureDataLen + 1024, m_RecordMediaPosInfo.m_dwMsgFilePos + m_RecordMediaPosInfo.m_dwMsgDataLen);
                int nBlockID_Start = m_NetFileCache.getPosBlock(nFilePos);
                int nBlockID_End = m_NetFileCache.getPosBlock(nEnsureDataLen);
                
                // Data not downloaded yet: rewind and wait for the buffer
                if (m_NetFileCache.checkAllBlockOK(nBlockID_Start, nBlockID_End) != 0 && 
                        (nBlockID_End <= m_NetFileCache.getTotalBlockNum()))
                {
                    pMediaFile.seek(nFilePos);
                    
                    if (m_nWaitToTickForBuffer == 0){
                        m_nWaitToTickForBuffer = VPUtils.getTickCount() + 5000;
                    }
                    
                    return false;
                }
            }
            
            byte[] buffer = null;
            if (nDataLength > 0)
            {
                // A payload that runs past the section end, cannot be allocated, or cannot be read
                // in full makes the reader skip ahead: seekToNext posts a seek to the next frame
                // index past this record.
                if (nEndPos > 0 && nFilePos + nDataLength > nEndPos)
                {
                    VPLog.logI("nFilePos(%d) + nDataLength(%d) > nEndPos(%d)", nFilePos, nDataLength, nEndPos);
                    pMediaFile.seek(nFilePos);
                    seekToNext(nFilePos);
                    return false;
                }
                
                try
                {
                    buffer = new byte[nDataLength];
                }
                catch (OutOfMemoryError e)
                {
                    VPLog.logE(" OutOfMemoryError. nDataLength=%d", nDataLength);
                }
                
                if (buffer == null)
                {
                    pMediaFile.seek(nFilePos);
                    seekToNext(nFilePos);
                    return false;
                }
                
                if (pMediaFile.read(buffer, buffer.length) != buffer.length)
                {
                    VPLog.logI("pMediaFile read fail");
                    pMediaFile.seek(nFilePos);
                    seekToNext(nFilePos);
                    return false;
                }
            }
            
            WrfRecordElement pRecord = new WrfRecordElement();
            
            pRecord.m_uTime  = uTime;
            pRecord.m_uEvent = uEvent;
            pRecord.m_dwContentLength = nDataLength;
            pRecord.m_pContent = buffer;
            
            // Only message-section records move the playback clocks; audio and audio-mute events
            // update the media time but not the data time that bounds chat.
            if (pMediaFile == m_pMainMediaFile)
            {
                m_uLastReadMediaTime = uTime;
                // time stamp events do not carry data
                if ((uEvent & 0xFF) != WrfRecordFileHeader.REC_AUDIO && (uEvent & 0xFF) != WrfRecordFileHeader.REC_AUDIO_MUTE)
                {
                     m_uLastReadDataMediaTime = uTime;
                }
            }
            
            // checkPreDownload only inspects page-view events and leaves the record unchanged.
            checkPreDownload(pRecord);
            
            // Chat positions already returned since the last start or seek are refused, so the
            // chat loop in doReadNextMessageObject stops instead of delivering a record twice.
            if (pMediaFile == m_pChatFile)
            {
                if (m_ChatReadPosSet.contains(nFilePos))
                {
                    return false;
                }
                m_ChatReadPosSet.add(nFilePos);
            }
            
            // The main thread appends to m_CachedMessages while playback removes from it, so the
            // append holds m_MessageSync.
            synchronized (m_MessageSync)
            {
                try
                {
                    RecordElementArray.add(pRecord);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    VPLog.logI("arrRecord add fail");
                }
            }
            
            return true;
        }
    }

    /**
     * Pops description records in file order by copying the head into the caller's element and
     * removing it; returns false once all have been consumed.
     */
    public boolean readNextDescribElement(WrfRecordElement pRecordElement)
    {
        if (m_DescribInfo.size() > 0)
        {
            pRecordElement.copy(m_DescribInfo.get(0));
            m_DescribInfo.remove(0);
        }
        else
        {
            VPLog.log("readNextDescribElement fail");
            return false;
        }
        return true;
    }
    
    /**
     * Hands playback the oldest cached record in pRecordElement[0]. If the cache is empty and
     * bReadFromFile is true, one read batch runs on the calling thread first; with bReadFromFile
     * false an empty cache returns false.
     */
    public boolean readMessageElement(WrfRecordElement[] pRecordElement, boolean bReadFromFile)
    {
        if (pRecordElement == null)
        {
            VPLog.logI("pRecordElement is null");
            return false;
        }
                
        int nCount = 0;
        
        synchronized (m_MessageSync)
        {
            nCount = m_CachedMessages.size();
        }
        
        if (nCount == 0)
        {
            if (!bReadFromFile)
                return false;
            
            if (!doReadNextMessageObject())
            {
                VPLog.logI("nCount = %d ,doReadNextMessageObject fail", nCount);
                return false;
            }
        }
            
        // The size is tested again under the lock because a seek on another thread may have
        // emptied the cache since the first check.
        synchronized (m_MessageSync)
        {
            if(m_CachedMessages.size() > 0)
            {
                pRecordElement[0] = m_CachedMessages.get(0);
                m_CachedMessages.remove(0);
            }
            else
            {
                return false;
            }
        }

        return true;
    }
    
    /**
     * Discards every cached record; seeks call this so records from the old position are not
     * played after the jump.
     */
    private void cleanCachedMessages()
    {
        synchronized (m_MessageSync)
        {
            int nCount = m_CachedMessages.size();
            for (int i=0; i<nCount; i++)
            {        
                WrfRecordElement pElement = m_CachedMessages.get(i);
                
                if (pElement == null)
                    continue;
            }
            m_CachedMessages.clear();
        }
    }
    
    /**
     * Reads one message record, then up to 100 chat records no later than the last message data
     * time, all into m_CachedMessages. With the data time at 5000 and chat records at 4800, 4900
     * and 5100, the first two are added and the third waits. Returns true if either part added
     * anything.
     */
    private boolean doReadNextMessageObject()
    {
        boolean bMainMsg = false;
        boolean bChatMsg = false;
        
        bMainMsg = doReadNextElement(m_pMainMediaFile, m_CachedMessages, 0);
        
        int i = 0, nNeedReadCount = 100;
        for (i=0; i<nNeedReadCount; i++)
        {
            // 没有聊天数据，跳出循环
            if (m_pChatFile == null || m_RecordMediaPosInfo.m_dwChatDataLen <= 0)
                break;
            
            if (doReadNextElement(m_pChatFile, m_CachedMessages, m_uLastReadDataMediaTime))
                bChatMsg = true;
            else 
                break;
        }
        
        return bMainMsg || bChatMsg;
    }
    
    /**
     * Moves playback past a record that cannot be read: finds the first frame index whose message
     * position is greater than nPos, clears the cache and posts a seek to it with code 2, the
     * WM_SEEKPOS value. If no later index exists nothing is posted and the cursor stays at that
     * record.
     */
    private void seekToNext(long nPos)
    {
        if (m_FrameIndexObjectArray.size() < 1) 
            return;

        WrfRecordReaderDef.FrameIndexObject pFrameIndex = null;
        int nStartIndex = 0;

        //Find the first frame index after the given position
        for (int i = nStartIndex; i < m_FrameIndexObjectArray.size(); i++)
        {
            pFrameIndex = m_FrameIndexObjectArray.get(i);
            if (pFrameIndex.m_nFilePos <= nPos)
                continue;
            
            cleanCachedMessages();
            SeekObject pSeekObject = new SeekObject();
            pSeekObject.m_nFilePos = pFrameIndex.m_nFilePos;
            pSeekObject.m_nChatFilePos = pFrameIndex.m_nChatFilePos;
            m_hMainThread.sendMessage(2, 0, 0, pSeekObject);
            break;
        }
    }
    
    /**
     * Reads one document-image record from the position in its index entry and stores it in
     * m_NetObjMaps under the entry's string ID, for readBKImg to unpack. The cursor read runs
     * under m_ReadSync and the map update under m_ObjectSync.
     */
    public boolean loadBKImg(WrfRecordReaderDef.DocIndexObject pIndexObj)
    {
        if (pIndexObj == null)
        {
            VPLog.logI("indexOjb is null");
            m_bFileOK = false;
            return false;
        }
        
        if (pIndexObj.m_csObjectID == null)
        {
            VPLog.logI("indexObj.m_csObjectID is null");
            m_bFileOK = false;
            return false;
        }
        
        WrfRecordElement pElement = new WrfRecordElement();
        synchronized (m_ReadSync)
        {
            if (m_pDocImgFile == null)
            {
                VPLog.logI("m_pDocImgFile==null,img_id:%s", pIndexObj.m_csObjectID);
                m_bFileOK = false;
                return false;
            }
            
            //Seek float to the correct location
            m_pDocImgFile.seek(pIndexObj.m_nFilePos);
            
            boolean[] bSucess = new boolean[1];
           
            //Read m_uTime
            pElement.m_uTime = m_pDocImgFile.readInt(bSucess);
            if (!bSucess[0])
            {
                m_bFileOK = false;
                VPLog.logI("m_pDocImgFile read m_uTime fail,img_id=%s", pIndexObj.m_csObjectID);
                return false;
            }
            
            //Read m_uEvent
            pElement.m_uEvent = m_pDocImgFile.readByte(bSucess);
            if (!bSucess[0])
            {
                m_bFileOK = false;
                VPLog.logI("m_pDocImgFile read m_uEvent fail,img_id=%s", pIndexObj.m_csObjectID);
                return false;
            }
            
            //Read m_dwContentLength
            pElement.m_dwContentLength = m_pDocImgFile.readInt(bSucess);
            if (!bSucess[0])
            {
                m_bFileOK = false;
                VPLog.logI("m_pDocImgFile read m_dwContentLength fail,img_id=%s", pIndexObj.m_csObjectID);
                return false;
            }
            
            //The index length also counts 4 bytes of time, 1 byte of event and 4 bytes of length
            int nExtLen = 4 + 1 + 4;
            
            // The index length also covers the 9-byte record header, so a 1000-byte payload must
            // have an index length of 1009.
            if (pElement.m_dwContentLength + nExtLen != pIndexObj.m_nContentLength)
            {
                m_bFileOK = false;
                VPLog.logI("length is not match,pElement.m_dwContentLength=%d,nExtLen=%d,indexObj.m_nContentLength=%d,img_id=%s",
                        pElement.m_dwContentLength, nExtLen, pIndexObj.m_nContentLength, pIndexObj.m_csObjectID);
                return false;
            }
            
            if (pElement.m_dwContentLength > 0)
            {
                //new Contents and read contents
                try
                {
                    pElement.m_pContent  = new byte[(int)pElement.m_dwContentLength];
                }
                catch (OutOfMemoryError e)
                {
                    VPLog.logE(" OutOfMemoryError. m_dwContentLength=%d img_id=%s", (int)pElement.m_dwContentLength, pIndexObj.m_csObjectID);
                    m_bFileOK = false;
                    return false;
                }
                
                if (pElement.m_pContent == null)
                {
                    VPLog.logI("m_pDocImgFile read m_pContent fail,img_id=%s", pIndexObj.m_csObjectID);
                    m_bFileOK = false;
                    return false;
                }
                //read the data
                long nReadLen = m_pDocImgFile.read(pElement.m_pContent, (int)pElement.m_dwContentLength);
                if (nReadLen != pElement.m_dwContentLength)
                {
                    VPLog.logI("m_pDocImgFile read nReadLen fail,img_id=%s", pIndexObj.m_csObjectID);
                    pElement.m_pContent = null;
                    m_bFileOK = false;
                    return false;
                }
            }
        }
        
        synchronized (m_ObjectSync)
        {
            m_NetObjMaps.put(pIndexObj.m_csObjectID, pElement);
            return true;
        }
    }
    
    /**
     * Reads one chat image record and saves its payload to the image directory under the entry's
     * file ID. Here the index length must equal the payload length exactly, unlike document
     * images, and the file is written after the lock is released.
     */
    private boolean loadChatImg(WrfRecordReaderDef.ChatImgIndexObject pIndexObj)
    {
        if(pIndexObj == null){
            VPLog.logI("indexObj is null");
            return false;
        }
        
        if(pIndexObj.m_csFileID == null){
            VPLog.logI("m_csFileID is null");
            return false;
        }
        
        WrfRecordElement pElement = new WrfRecordElement();
        synchronized (m_ReadSync)
        {
            if(m_pChatImgFile == null){
                VPLog.logI("m_pChatImgFile==null,img_id:%s", pIndexObj.m_csFileID);
                return false;
            }
            
            if(!m_pChatImgFile.seek(pIndexObj.m_nFilePos)){
                VPLog.logI("m_pChatImgFile seek fail,img_id:%s", pIndexObj.m_csFileID);
                return false;
            }
            
            boolean[] bSucess = new boolean[1];
           
            //Read m_uTime
            pElement.m_uTime = VPUtils.unSignedInt(m_pChatImgFile.readInt(bSucess));
            if(!bSucess[0]){
                VPLog.logI("read m_uTime fail,img_id:%s", pIndexObj.m_csFileID);
                return false;
            }
            
            //Read m_uEvent
            pElement.m_uEvent = m_pChatImgFile.readByte(bSucess);
            if(!bSucess[0]){
                VPLog.logI("read m_uEvent fail,img_id:%s", pIndexObj.m_csFileID);
                return false;
            }
            
            //Read m_dwContentLength
            pElement.m_dwContentLength = m_pChatImgFile.readInt(bSucess);
            if(!bSucess[0]){
                VPLog.logI("read m_dwContentLength fail,img_id:%s", pIndexObj.m_csFileID);
                return false;
            }
            
            if(pElement.m_dwContentLength != pIndexObj.m_nContentLength){
                VPLog.logI("content length is not match,pElement.m_dwContentLength=%d,indexObj.m_nContentLength=%d,img_id:%s", (int)pElement.m_dwContentLength, pIndexObj.m_nContentLength,pIndexObj.m_csFileID);
                return false;
            }
            
            if (pElement.m_dwContentLength > 0)
            {
                //new Contents and read contents
                byte[] buffer = new byte[(int)pElement.m_dwContentLength];
                
                //read the data
                long nReadLen = m_pChatImgFile.read(buffer, (int)pElement.m_dwContentLength);
                if(nReadLen != pElement.m_dwContentLength){
                    VPLog.logI("read content fail,nReadLen = %d,m_dwContentLength=%d", (int)nReadLen,(int)pElement.m_dwContentLength);
                    m_bFileOK = false;
                    return false;
                }
                pElement.m_pContent = buffer;
            }
        }
        
        // IDs resolving outside the image directory are refused before anything is written.
        String strPathName = WrfPlayerCtrlMgr.getImgDir() + pIndexObj.m_csFileID;
        if (!isPathInDir(WrfPlayerCtrlMgr.getImgDir(), strPathName))
        {
            VPLog.logI("invalid img_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        boolean ret = VPUtils.saveBufferToFile(pElement.m_pContent, strPathName);
        
        return ret;
    }
    
    /**
     * Voice message counterpart of loadChatImg, saving to the voice message directory; this one
     * moves its cursor without taking m_ReadSync.
     */
    private boolean loadChatVmg(WrfRecordReaderDef.ChatVmgIndexObject pIndexObj)
    {
        if(pIndexObj == null){
            VPLog.logI("indexObj is null");
            return false;
        }
        
        if(pIndexObj.m_csFileID == null){
            VPLog.logI("m_csFileID is null");
            return false;
        }
        
        if(!m_pChatVmgFile.seek(pIndexObj.m_nFilePos)){
            VPLog.logI("m_pChatVmgFile seek fail,vmg_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        WrfRecordElement pElement = new WrfRecordElement();
        boolean[] bSucess = new boolean[1];
       
        //Read m_uTime
        pElement.m_uTime = VPUtils.unSignedInt(m_pChatVmgFile.readInt(bSucess));
        if(!bSucess[0]){
            VPLog.logI("read m_uTime fail,vmg_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        //Read m_uEvent
        pElement.m_uEvent = m_pChatVmgFile.readByte(bSucess);
        if(!bSucess[0]){
            VPLog.logI("read m_uEvent fail,vmg_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        pElement.m_dwContentLength = m_pChatVmgFile.readInt(bSucess);
        if(!bSucess[0]){
            VPLog.logI("read m_dwContentLength fail,vmg_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        if(pElement.m_dwContentLength != pIndexObj.m_nContentLength){
            VPLog.logI("content length is not match,pElement.m_dwContentLength=%d,indexObj.m_nContentLength=%d,vmg_id:%s", (int)pElement.m_dwContentLength, pIndexObj.m_nContentLength,pIndexObj.m_csFileID);
            return false;
        }
        
        if (pElement.m_dwContentLength > 0)
        {
            //new Contents and read contents
            byte[] buffer = new byte[(int)pElement.m_dwContentLength];
            
            //read the data
            long nReadLen = m_pChatVmgFile.read(buffer, (int)pElement.m_dwContentLength);
            if(nReadLen != pElement.m_dwContentLength){
                VPLog.logI("loadChatVmg is fail,vmg_id:%s,nReadLen=%d,m_dwContentLength=%d",pIndexObj.m_csFileID,(int)nReadLen,(int)pElement.m_dwContentLength);
                m_bFileOK = false;
                return false;
            }
            pElement.m_pContent = buffer;
        }
        
        String strPathName = WrfPlayerCtrlMgr.getVmgDir() + pIndexObj.m_csFileID;
        if (!isPathInDir(WrfPlayerCtrlMgr.getVmgDir(), strPathName))
        {
            VPLog.logI("invalid vmg_id:%s", pIndexObj.m_csFileID);
            return false;
        }
        
        boolean ret = VPUtils.saveBufferToFile(pElement.m_pContent, strPathName);
        
        return ret;
    }
    
    /**
     * Compares canonical paths so .. segments and links are resolved before the check. The
     * separator appended to the base keeps a sibling with a longer name from matching: a base of
     * /data/img accepts /data/img/a but not /data/img2/a. Any IOException counts as outside.
     */
    private static boolean isPathInDir(String strDir, String strPathName)
    {
        try
        {
            String strBase = new File(strDir).getCanonicalPath();
            String strTarget = new File(strPathName).getCanonicalPath();
            if (!strBase.endsWith(File.separator))
            {
                strBase += File.separator;
            }
            return strTarget.startsWith(strBase);
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    /**
     * Returns true when csFileName equals the start of some index ID, comparing it with a prefix
     * of the ID bytes of the same length; abc matches an ID beginning abc.
     */
    private boolean bObjectExists(String csFileName)
    {
        for (int i=0; i<m_DocImgIndexesArray.size(); i++)
        {
            WrfRecordReaderDef.DocIndexObject pIndexObj = m_DocImgIndexesArray.get(i);
            if (csFileName.compareTo(new String(pIndexObj.m_ObjectID).substring(0, csFileName.length())) == 0)
            {
                return true;
            }
        }
        
        return false;
    }
    
    // seek to record time through m_uTime
    public long seekTimePosition(long uWantTime)
    {
        // Finds the last frame index whose time does not exceed uWantTime and posts a seek to it,
        // returning that index's time, or -1 if nothing matched. Index times 0, 10000 and 20000
        // with a wanted time of 15000 pick 10000. The cursors move later, when the main thread
        // handles the message.
        if(m_FrameIndexObjectArray.size() < 1) 
            return -1;
        
        VPLog.log("- uWantTime=%d", uWantTime);
        boolean bSeek = false;
        long uSeekedTime = -1;
        
        WrfRecordReaderDef.FrameIndexObject pFrameIndex = null;
        
        //Find the last frame index that is not later than the wanted time
        for (int i = m_FrameIndexObjectArray.size()-1 ; i >= 0 ; i--)
        {
            pFrameIndex = m_FrameIndexObjectArray.get(i);
            if (pFrameIndex.m_uTimePos > uWantTime)
                continue;
            
            bSeek = true;
            cleanCachedMessages();
            
            uSeekedTime = pFrameIndex.m_uTimePos;

            SeekObject pSeekObject = new SeekObject();
            pSeekObject.m_nFilePos = pFrameIndex.m_nFilePos;
            pSeekObject.m_nChatFilePos = pFrameIndex.m_nChatFilePos;
            m_hMainThread.sendMessage(WM_SEEKPOS, 0, 0, pSeekObject);
            
            break;
        }
        
        // A time before the first index but not before the recording start jumps to the first
        // index instead of returning -1.
        if (!bSeek)
        {
            // 时间在录制开始和第一个帧索引之间时，跳到第一个帧索引
            if (m_FrameIndexObjectArray.isEmpty())
            {
                return uSeekedTime;
            }

            long uStartRecordTime = m_ReadFileHeader.m_uStartRecordTime;
            pFrameIndex = m_FrameIndexObjectArray.get(0);
            
            if (uStartRecordTime <= uWantTime && uWantTime <= pFrameIndex.m_uTimePos)
            {
                cleanCachedMessages();
                
                uSeekedTime = pFrameIndex.m_uTimePos;

                SeekObject pSeekObject = new SeekObject();
                pSeekObject.m_nFilePos = pFrameIndex.m_nFilePos;
                pSeekObject.m_nChatFilePos = pFrameIndex.m_nChatFilePos;
                m_hMainThread.sendMessage(WM_SEEKPOS, 0, 0, pSeekObject);
            }
        }
        
        return uSeekedTime;
    }
    
    /**
     * For network files, decodes the document and page GUIDs of each page-view event and logs
     * them; the record is left unchanged and parse errors are ignored.
     */
    private void checkPreDownload(WrfRecordElement pElement)
    {
        if (!m_NetFileCache.isHeaderDownloaded())
            return;
        
        // jump page event
        if (pElement.getEvent() == WrfRecordFileHeader.REC_LOCAL_VIEW_PAGE)
        {
            byte[] contentBuf = pElement.getContent();
            
            if (contentBuf == null)
                return;

            VPByteStream ost = new VPByteStreamImpl(contentBuf);
            
            String strDocGUID = new String();
            String strPageGUID = new String();
            try {
                strDocGUID = ost.readVPString();
                strPageGUID = ost.readVPString();
                VPLog.log("- checkPreDownload() doc_id=%s page_id=%s", strDocGUID, strPageGUID);
            } catch (IOException e) {}
        }
    }

    /**
     * Returns the reader's own header object, so callers see the fields parsed during open.
     */
    public WrfRecordFileHeader getRecordFileHeader()
    {
        return m_ReadFileHeader;
    }
    
    /**
     * Begins playback from the first frame index: forgets delivered chat positions, moves the
     * message and chat cursors to that entry's positions and starts work on both threads. Returns
     * false before openRecordFile has succeeded.
     */
    public boolean start()
    {
        if (!m_bMediaFileOpen)
            return false;
        
        if (m_FrameIndexObjectArray.size() == 0)
            return false;

        synchronized (m_ReadSync)
        {
            m_ChatReadPosSet.clear();
        }

        m_pMainMediaFile.seek(m_FrameIndexObjectArray.get(0).m_nFilePos);
        // The chat cursor is moved only when chat exists and the first index has a chat position;
        // otherwise it stays where it was.
        if (m_pChatFile != null && m_RecordMediaPosInfo.m_dwChatDataLen > 0 && m_FrameIndexObjectArray.get(0).m_nChatFilePos > 0)
        {
            m_pChatFile.seek(m_FrameIndexObjectArray.get(0).m_nChatFilePos);
        }
        
        m_hMainThread.startMainWork();
        
        //start document thread
        m_hDocumentReadThread.startReadDocWork();
        
        return true;
    }
    
    //Document thread
    public void doReadDocWork()
    {
        // Runs on the document thread. While it loops, m_bCanLoadImage lets readBKImg hand
        // requests here, and m_bNeedWaitDocThreadEvent tells stop to wait for this thread's exit
        // signal.
        m_bCanLoadImage = true;
        m_bNeedWaitDocThreadEvent = true;
        
        // Each pass handles queued seek messages, waits up to 50 on the wake event, then loads
        // every document image not yet in m_NetObjMaps; the loop ends after a pass finds nothing
        // left to load.
        while (true)
        {
            Message msg = new Message();
            while (m_hDocumentReadThread.peekMessage(msg))
            {   
                switch (msg.what)
                {
                case WM_SEEKPOS:
                    m_hDocumentReadThread.docReadWndProc(msg);
                    break;
                }
            }
            
            // The short wait lets stop interrupt the thread quickly by notifying
            // m_hWaitDocThreadEvent.
            VPUtils.doWaitFor(m_hWaitDocThreadEvent, 50);
            
            if (m_bExitDocThreadEvent)
            {
                VPUtils.doNotify(m_hExitDocThreadEvent);
                m_bNeedWaitDocThreadEvent = false;
                return;
            }
            
            boolean bExistNeedDown = false;
            for (int i=0; i<m_DocImgIndexesArray.size(); i++)
            {
                WrfRecordReaderDef.DocIndexObject pIndexObj = m_DocImgIndexesArray.get(i);
                String strFileName = new String(pIndexObj.m_ObjectID);
                
                WrfRecordElement pNetObjectElement = null;
                synchronized (m_ObjectSync)
                {
                    pNetObjectElement = m_NetObjMaps.get(strFileName);
                }
                if (pNetObjectElement != null)
                {
                    continue;
                }
                else
                {
                    bExistNeedDown = true;
                }
                
                // One failed image ends the thread and turns off on-demand loading, so later
                // readBKImg calls use only images already loaded.
                if (!loadBKImg(pIndexObj)) {
                    VPUtils.doNotify(m_hExitDocThreadEvent);
                    m_bNeedWaitDocThreadEvent = false;
                    m_bCanLoadImage = false;
                    return;
                }
            }
            
            if (!bExistNeedDown)
            {
                break;
            }
        }
        
        m_bNeedWaitDocThreadEvent = false;
        m_bCanLoadImage = false;
    }
    
    /**
     * Delegates to the cache; once stop has closed and dropped the cache this does nothing.
     */
    public void retryDownload()
    {
        if (m_NetFileCache != null)
        {
            m_NetFileCache.retryDownload();
        }
    }
    
    // Run the main thread
    public void doMainWork()
    {
        // Runs on the main thread until the exit flag is raised. Each pass applies queued seeks,
        // then reads one batch into m_CachedMessages unless the cache is over its limit.
        m_bNeedWaitMainThreadEvent = true;
        
        while (m_bExitMainThreadEvent == false)
        {
            Message msg = new Message();
            while (m_hMainThread.peekMessage(msg))
            {
                if(msg.what == WM_SEEKPOS)
                {
                    // Seek handling holds m_ReadSync so no record read runs against half-moved
                    // cursors. It moves both cursors, forgets delivered chat positions, empties
                    // the cache and resets both clocks.
                    synchronized (m_ReadSync)
                    {
                        SeekObject pSeekObject = (SeekObject)msg.obj;
                        
                        long nFilePos = pSeekObject.m_nFilePos;
                        long nChatFilePos = pSeekObject.m_nChatFilePos;

                        if (m_pMainMediaFile != null)
                        {
                            // 记录定位点
                            m_pMainMediaFile.seek(nFilePos);
                        }
                        
                        m_ChatReadPosSet.clear();
                        
                        // message data
                        if (m_pChatFile != null)
                        {
                           m_pChatFile.seek(nChatFilePos);
                        }
                        
                        // clean the cache need to analysis message
                        cleanCachedMessages();
                        
                        m_uLastReadMediaTime = 0;
                        m_uLastReadDataMediaTime = 0;

                        int nBlockID_Start = m_NetFileCache.getPosBlock(nFilePos);
                        VPLog.logI(" WM_SEEKPOS SeekTo nPos=%d dwStartBlock0=%d", nFilePos, nBlockID_Start);
                        
                        // For network files, if any block between the seek position and the
                        // message section end is missing, automatic download restarts from the
                        // seek position and a 5000-tick buffering deadline is set. A seek to 40000
                        // in a section ending at 100000 requests 60000 bytes.
                        if (m_NetFileCache.isHeaderDownloaded())
                        {
                            long nLen = m_RecordMediaPosInfo.m_dwMsgFilePos + m_RecordMediaPosInfo.m_dwMsgDataLen - nFilePos;

                            nBlockID_Start = m_NetFileCache.getPosBlock(nFilePos);
                            int nBlockID_End = m_NetFileCache.getPosBlock(nFilePos + nLen);
                            
                            // Restart downloading from the seek position if data is missing
                            if (m_NetFileCache.checkAllBlockOK(nBlockID_Start, nBlockID_End) != 0) 
                            {
                                m_NetFileCache.startAutoDownload(IWrfMediaFile.MediaFileType.MT_Element, nFilePos, nLen);
                                
                                m_nWaitToTickForBuffer = VPUtils.getTickCount() + 5000;
                            }
                        }
                    }
                }
            }
            
            // While playback has not drained the cache below the limit, the thread only waits and
            // rechecks the exit flag.
            if (m_CachedMessages.size() > WM_MAXCACHE_COUNT) {
                VPUtils.doWaitFor(m_hWaitMainThreadEvent, 200);
                if (m_bExitMainThreadEvent) {
                    VPUtils.doNotify(m_hExitMainThreadEvent);
                    m_bNeedWaitMainThreadEvent = false;
                    return;
                }
                continue;
            }
            
            // When nothing could be read, at the end or while waiting for data, the thread sleeps
            // up to 3000 or until notified.
            if (!doReadNextMessageObject())
            {
                VPUtils.doWaitFor(m_hWaitMainThreadEvent, 3000);
                if (m_bExitMainThreadEvent)
                {
                    VPUtils.doNotify(m_hExitMainThreadEvent);
                    m_bNeedWaitMainThreadEvent = false;
                    return;
                }
            }
        }
        
        // Reached when the exit flag is seen at the top of the loop; signals stop the same way the
        // early returns do.
        VPUtils.doNotify(m_hExitMainThreadEvent);
        m_bNeedWaitMainThreadEvent = false;
    }
    
    /**
     * Drops every loaded background image under m_ObjectSync.
     */
    private void cleanNetObjMaps()
    {
        synchronized (m_ObjectSync)
        {
            Iterator<String> iter = m_NetObjMaps.keySet().iterator();
            while(iter.hasNext())
            {
                String key = iter.next();
                WrfRecordElement value = m_NetObjMaps.get(key);
                
                if (value == null)
                    continue;
            }
            
            m_NetObjMaps.clear();
        }
    }
    
    /**
     * Tears everything down exactly once, as m_nRef allows. It raises the exit flags, wakes each
     * worker from its timed wait, and waits for a worker's exit signal only if that worker is
     * still inside its loop; then it exits the thread wrappers, closes the cache and closes all
     * cursors. The time spent on each wait is logged.
     */
    private void stop()
    {
        if (m_nRef.decrementAndGet() != 0)
            return;
        
        synchronized (m_ReadSync)
        {
            m_ChatReadPosSet.clear();
        }
        cleanNetObjMaps();
        
        m_bMediaFileOpen = false;
        m_bExitDocThreadEvent = true;
        m_bExitMainThreadEvent = true;
        m_bCanLoadImage = false;
        
        int nTime = 0;        
        int nCurTime = 0;
        int nEndTime = 0;
      
        nTime = VPUtils.getTickCount();        
        VPUtils.doNotify(m_hWaitDocThreadEvent);
        if (m_bNeedWaitDocThreadEvent)
        {
            VPUtils.doWaitFor(m_hExitDocThreadEvent);
        }
        
        nCurTime = VPUtils.getTickCount();    
        VPUtils.doNotify(m_hWaitMainThreadEvent);
        if (m_bNeedWaitMainThreadEvent)
        {
            VPUtils.doWaitFor(m_hExitMainThreadEvent);
        }
        
        nEndTime = VPUtils.getTickCount();
        
        VPLog.logI("DocThread stop time %d", nCurTime - nTime);
        VPLog.logI("WaitMainThread stop time %d", nEndTime - nCurTime);        
        
        if (m_hMainThread != null) {
            m_hMainThread.exit();
            m_hMainThread = null;
        }
        
        if(m_hDocumentReadThread != null) {
            m_hDocumentReadThread.exit();
            m_hDocumentReadThread = null;
        }
        
        // The cache is closed only after both workers have stopped reading through it.
        if (m_NetFileCache != null) {
            m_NetFileCache.close();
            m_NetFileCache = null;
        }
                
        if (m_RecordSectionList != null) {
            m_RecordSectionList.clear();
        }
        
        closeAllMeadiaFile();
    }
    
    /**
     * Runs stop on a new thread so the caller does not block while the workers wind down.
     */
    public void poststop()
    {
        Runnable stopRunnable = new Runnable() {
            @Override
            public void run() {
                stop();
            }
        };
        
        Thread stopThread = new Thread(stopRunnable);
        stopThread.start();
    }
    
    /**
     * Closes each cursor and nulls it; the document-image and chat-image cursors are closed under
     * m_ReadSync because image loads use them under that lock.
     */
    private void closeAllMeadiaFile()
    {
        if (m_pMainMediaFile != null) {
            m_pMainMediaFile.close();
            m_pMainMediaFile = null;
        }
        
        synchronized (m_ReadSync)
        {
            if (m_pDocImgFile != null) {
               m_pDocImgFile.close();
               m_pDocImgFile = null;
            }
        }
        
        if (m_pChatFile != null) {
            m_pChatFile.close();
            m_pChatFile = null;
        }
        
        if (m_pSeekChatFile != null) {
            m_pSeekChatFile.close();
            m_pSeekChatFile = null;
        }
        
        synchronized (m_ReadSync)
        {
            if (m_pChatImgFile != null) {
               m_pChatImgFile.close();
               m_pChatImgFile = null;
            }
        }
        
        if(m_pDescribFile != null){
            m_pDescribFile.close();
            m_pDescribFile = null;
        }
        
        if (m_pChatVmgFile != null) {
            m_pChatVmgFile.close();
            m_pChatVmgFile = null;
        }
    }
    
    /**
     * Only raises the flag that prepareData checks between steps.
     */
    public void setStopPrepareFlag()
    {
        m_bStopPrepare = true;
    }
    
    /**
     * Raises the same flag and, once the main and document-image cursors exist, also closes the
     * shared cache that every download goes through.
     */
    public void stopPrepare()
    {
        m_bStopPrepare = true;
        
        if (m_pMainMediaFile == null) {
            return;
        }
        
        if (m_pDocImgFile == null) {
            return;
        }
        
        m_NetFileCache.close();
    }

    /**
     * Static, so one lock is shared by every reader instance; it guards cursor positions and the
     * delivered-chat set.
     */
    public static Object m_ReadSync = new Object();
    /**
     * Carries the message and chat positions of a frame index to the main thread's seek handler.
     */
    public static class SeekObject
    {
        public long m_nFilePos              = 0;
        public long m_nChatFilePos          = 0;
    }
}
