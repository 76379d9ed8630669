/*
 * Drives playback of a record file read through WrfRecordReader, from a local path or over
 * HTTP/HTTPS, as one shared instance. play() opens the file, sets the video mode from header bits
 * and either prepares it at once or starts an async download job whose buffering ends through
 * doPrepareData(true) and WM_FINISH_BUFFER. executePlay() then starts a 10 ms tick that pulls
 * elements from the reader. Audio goes straight to WrfPlayerAVMgr; other elements wait in a render
 * list until the audio clock or paced wall-clock time reaches them, then reach the document,
 * video, chat and AV managers, partly through main-Looper Handlers. Three lock objects guard the
 * tick against play/pause/reset, the render list and the play-message queue. A second 1 s timer
 * polls a validation URL, and stop() tears down a session once its reference count reaches zero.
 */
package pelbezo.wrfplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import pelbezo.common.BaseActivity;
import pelbezo.common.FormatTransfer;
import pelbezo.common.KeyGen;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;
import pelbezo.mtmgr.PDU.ChatPDU;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfPauseTimeCalc;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

public class WrfPlayerCtrlMgr {
/**
 * Number of consecutive same-flag calls that isVideoNumMaxWithUpdate needs before it reports true.
 */
private static final int REGULAR_VIDEO_MAXNUM = 5;

public static final String Default_Referer = "http://defaultref.example";
/**
 * Cap on the chats rendChatTo returns. nChatCount starts at 1 and the loop breaks once it exceeds
 * 100, so at most 100 messages come back.
 */
private static final int SEEK_CHAT_MSG_COUNT = 100;

 /**
  * Error codes stored in m_playErrStauts by showPlayErrMaskView. In this class only the tick path
  * passes one, WRF_ERR_CONNECT, when the reader reports ready but the network flag is down.
  */
 public static final int WRF_ERR_NONE           = 0; ///< No error. 
 public static final int WRF_ERR_FILE_INVALID   = 1; ///< File Invalid. 
 public static final int WRF_ERR_FILE_FORMAT    = 2; ///< File format is not supported. 
 public static final int WRF_ERR_FILE_VERSION   = 3; ///< File version is not supported. 
 public static final int WRF_ERR_CONNECT        = 4; ///< Network connect failed. 
 public static final String WRF_ERR_FILE_INVALID_TEXT = "播放失败，可能文件不存在或网络问题！";
 public static final String WRF_ERR_FILE_FORMAT_TEXT  = "播放失败，不支持当前文件的播放！";
 public static final String WRF_ERR_FILE_VERSION_TEXT = "播放失败，不支持当前版本文件的播放！";
 public static final String WRF_ERR_CONNECT_TEXT      = "哦，网络似乎开小差了～";
/**
 * Message id that the 10 ms TimerTask posts to m_ControlHandler. That handler forwards each one to
 * the control thread.
 */
public static final  int  P_TIME = 1;
// Handler Msg
public static final int WM_MYMSTIMER = 101;
/**
 * Ids chain from WM_MYMSTIMER, so they run 101 through 107. m_RenderHandler acts on
 * WM_FINISH_BUFFER, WM_CHECKNOVIDEO, WM_PLAYELEMENT and WM_AVSTART and ignores the rest.
 */
public static final int WM_REALSTOP = WM_MYMSTIMER+1;
public static final int WM_CHECKNOVIDEO = WM_REALSTOP+1;
public static final int WM_PLAYELEMENT  = WM_CHECKNOVIDEO+1;
public static final int WM_FINISH_BUFFER = WM_PLAYELEMENT+1;
public static final int WM_AVOPT         = WM_FINISH_BUFFER+1;
public static final int WM_AVSTART       = WM_AVOPT+1;

/**
 * Results of loadValidationJson. doValidation turns them into changes of m_nValidationFailedCount.
 */
private static final int JSON_FORMAT_WRONG = 1;
private static final int JSON_ALLOW_PLAY = 2;
private static final int JSON_NOTALLOW_PLAY = 3;

/**
 * When m_nValidationFailedCount reaches this value, doValidation fills in a failure prompt for
 * showForceMsg to display.
 */
private static final int MaxValidationFailedCount = 5;


	//---------------------------------------------
	static public long g_uTransactionId = 0; 
	
	/**
	 * Built eagerly when the class loads. The Handler fields below are built at that moment too,
	 * both bound to the main Looper.
	 */
	private static WrfPlayerCtrlMgr _instance = new WrfPlayerCtrlMgr();
	
	public BaseActivity m_wrfPlayerMainActivity = null; 
	
	/**
	 * Created lazily by createRecordReader. myInit clears it while holding m_TimerCritSec, so it
	 * cannot vanish in the middle of an onMyMSTimer pass, which holds the same lock.
	 */
	private WrfRecordReader         m_pRecordReader = null;  
	public  String                  m_strMediaFile = null;           // 媒体文件路径WRF local
	public  String                  m_strTestMediaFile = null;
	public  String                  m_strStartPlayTips = null;
	public  String                  m_strPlayReportURL = null;
	public  String                  m_strPreviewEndTips = null;
	public  String                  m_strHTTPReferer = null;
	/**
	 * Compared by exact string equality in isWrfFileInUse. myInit resets it to null.
	 */
	private String 					  m_strLocalFileCache  = null;
	/**
	 * m_TimerCritSec serialises the tick with play(), pause() and myInit. m_RenderListCritSec
	 * guards m_RenderList. m_playMsgQCritSec guards m_playMsgQ.
	 */
	private Object                  m_TimerCritSec = new Object();
	private Object                  m_RenderListCritSec = new Object();
	private Object                  m_playMsgQCritSec = new Object();

	private boolean                 m_bNetworkFile    = false;
	private volatile boolean        m_bIsSeeking      = false;
	
	private volatile boolean        m_bPauseSeek      = false; // 暂停状态下拖放操作
	private volatile boolean        m_bHasSendVideoM      = false;
	private volatile boolean        m_bHasSendDSVideoM      = false;
	private volatile boolean        m_bHaveVideo      = false; 
	private volatile boolean        m_bWrfHaveVideo      = false; 
	private volatile boolean        m_bProcessMainFrame = true; 
      
	/**
	 * Counts REC_PRIMARY_KEY_START elements since the last REC_PRIMARY_KEY_STOP. checkDoIt passes
	 * gated events only while m_bProcessMainFrame is true or this count is zero.
	 */
	private AtomicInteger           m_nKeyFrameCounter = new AtomicInteger( 0 );
	private volatile boolean        m_bWaitForResume  = false;  // 恢复标识
	private volatile boolean        m_bPrepareOK   = false;  
	public  volatile boolean        m_bPlayToEnd   = false;  
	private boolean                 m_bShowChat    = true;
	private boolean                 m_bWrfInPause = false;
	public boolean      m_bTrackingTouchToEnd = false;
	public boolean      m_bTrackingTouch = false;    
	public boolean      m_bIsNetworkOK = true; 
	   
	/**
	 * Anchor pair for wall-clock pacing in rendPlayList: the record time of one released element
	 * and the tick at which it was released. Zeroing both, on resume from pause or in
	 * cleanPlayData, makes the next element re-anchor.
	 */
	private  long                  m_nLastFrameTimeStamp 		 = 0;
	private  long                  m_nLastLocalTimeStamp 		 = 0;
	/**
	 * Tick at which the last non-desktop-share video frame was handled. checkNoVideo treats a gap
	 * of more than 3 s as video having stopped.
	 */
	private volatile long                  m_nLastPlayWRFFrameTime = 0;
	private  volatile boolean       m_bNoticed      = false; 

	/**
	 * Record time of the last element released for rendering. getCurrTime converts it to the
	 * displayed position, and seekPosition sets it to the seek target.
	 */
	private  long                  m_uLastPlayTimeForDisplay  = 0;
	
 	private long m_OriginalDeleteTimeHeader = 0; // 原始删除时间 (删除文件头及尾的相对时间)
 	private long m_OriginalDeleteTimeTail = 0;

	private long m_RecordFileEndTime = 0;  // 文件中结束时间

	//--------------------------
	private long m_DeleteTimeHeader = 0;	// 删除文件头及尾经过暂停恢复转换后的相对时间
	private long m_DeleteTimeTail = 0;
	//-------------------------------------------------
	private long m_uSeekTime = 0;		// seek to file time
	public  long m_lPreviewTime      = 0;  // 预览时长
	public  long m_lSeekTo           = 0;  // 开始播放时间点 seek to

	// compute realtime
	private long m_ullStartTick = 0; 
	/**
	 * Tick of the last play or resume, or 0 while paused. pause() adds the elapsed span to
	 * m_dwTotalPlayedTime, and reportProgressToWeb reads both and then resets them.
	 */
	private long m_ullLastPlayTick   = 0;
	private long m_dwTotalPlayedTime = 0;


 	/**
 	 * Desktop-share counterparts of m_nLastPlayWRFFrameTime and m_bNoticed, checked by the same 3
 	 * s rule in checkNoVideo.
 	 */
 	private  volatile long         m_nLastDSPlayWRFFrameTime = 0;
	private  volatile boolean       m_bDSNoticed        = false; 

	private WrfVideoDecoderAndRenderHelper m_DecoderAndRenderHelper = null;

	public int m_playErrStauts = WRF_ERR_NONE;
	
	//-------------------------
	private int                 m_nRegularCheckNeedVideoMaxNum = 0;
	private int                 m_nRegularCheckNoNeedVideoMaxNum = 0;
	
	//-------------------------
	private WrfAsyncFileReaderJob m_pAsyncFile         = null;
	private WrfControlThread    m_controlThread    = null;
	
	public  enum PLAY_STATUS {
		PS_START,          
		PS_STOP, 
		PS_PLAY,          
		PS_PAUSE,
		PS_BUFFERING , 
		PS_BUFFER_FINISH 
	}
	/**
	 * Volatile because callers, the tick and the main-Looper handlers all read and write it.
	 */
	private volatile PLAY_STATUS     m_Status         = PLAY_STATUS.PS_STOP;
	private volatile PLAY_STATUS     m_statusBeforePause= PLAY_STATUS.PS_STOP;

	/**
	 * Reference count set to 1 by openRecordFile. stop() tears down only when its decrement
	 * reaches 0, and myInit sets it to null so later stop() calls do nothing.
	 */
	private  AtomicInteger          m_nRef             = null;

	// my timer
	private TimerTask m_TimerTask = null;
	private Timer m_MyTimer = null;
    public  WrfPlayerMainActivity.ENUM_VIEWTYPE m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_NULL;

 /**
  * Converts between file time and display time by leaving out recorded pause intervals and the
  * deleted head and tail. readDescribData feeds it the pause intervals, and executePlay feeds it
  * the start, end and deleted times.
  */
 private WrfPauseTimeCalc m_PauseTimeCalc = new WrfPauseTimeCalc();

	private Map<String, String> m_DescMap = new HashMap<String, String>();
	/**
	 * Filled with chat ids from REC_CHAT_DELETE2 descriptor entries in readDescribData.
	 */
	private Set<Integer> m_DeletedChatIDMap = new HashSet<Integer>();
	/**
	 * Non-audio elements waiting for their time to come. pushToPlayList inserts chats in
	 * record-time order and appends every other element.
	 */
	private List<WrfRecordElement> m_RenderList   = new ArrayList<WrfRecordElement>();
	/**
	 * FIFO of released elements, each stamped with the g_uTransactionId that was current when it
	 * was queued.
	 */
	private List<WrfRecordReaderDef.PlayMessage> m_playMsgQ   = new ArrayList<WrfRecordReaderDef.PlayMessage>();

	private Handler m_wrfMainHandler = null;
	private Handler m_wrfMsgHandler = null;

// --------------------------------------------------
// 回放文件验证 
private TimerTask m_TimerTask2 = null;
private java.util.Timer m_MyTimer2 = null;
/**
 * loadInfoFromProperties appends "&mac=" and the local MAC address whenever this is non-empty.
 */
public String m_strValidationURL = "";
/**
 * Counted in ticks of the 1 s validation timer. A new download starts when m_nValidaterCounter %
 * m_lValidationTimeOut equals 1, and a zero or negative value turns validation off.
 */
public long  m_lValidationTimeOut = 0;
public String m_strValidationFailedPromptMessage = "";
/**
 * Number of validation timer ticks since startup. It is never reset here, so the download schedule
 * follows it across sessions.
 */
private int m_nValidaterCounter = 0;
private int m_nValidationFailedCount = 0;
private boolean m_bValidaterJsonLoaded = false;
private String m_strValidationFilePath  = "";

	/**
	 * Returns false when the reader cannot be created or the file cannot be opened. Otherwise it
	 * builds a fresh decoder helper and picks the video mode from the header. Attribute bit 0x1000
	 * gives two videos, bit 8 gives one, and without either the window count decides: 0 or 1 gives
	 * none, 2 without bit 0x2000 gives one, anything else gives two. For example, attrib 0 with 2
	 * windows gives one video, while attrib 0x2000 with 2 windows gives two.
	 */
	public boolean openRecordFile()
	{
		// Reset to 1 per open, so the next stop() call brings it to zero and performs the full
		// teardown.
		m_nRef = new AtomicInteger(1);
		
		if( !createRecordReader() )
		{       
			VPLog.logE("createRecordReader failed");
			return false;
		}        

		if( !m_pRecordReader.openRecordFile(m_bShowChat) )
		{
			VPLog.logE("openRecordFile failed");
			return false;
		}  
		
		// The cast keeps only the low 16 bits, which still hold the 0x1000, 0x2000 and 8 flags
		// tested below.
		short attrib = (short)m_pRecordReader.getRecordFileHeader().getRecordAttrib();
		m_DecoderAndRenderHelper = new WrfVideoDecoderAndRenderHelper();
		m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
		if((attrib & 0x1000) != 0)
		{
			m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO);
		}
		else if((attrib & 8) == 8)
		{
			m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);
		}
		else 
		{
			short nWindowCount = m_pRecordReader.getRecordFileHeader().getWindowCount();
			if(nWindowCount <= 1){
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ZEROVIDEO);
			}
			else if(nWindowCount == 2 && ((attrib & 0x2000) == 0)){
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_ONEVIDEO);
			}
			else{               
				m_DecoderAndRenderHelper.setWRFMode(WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO);
			} 
		}

		VPLog.logI("openRecordFile success");

		return true;
	}

	/**
	 * Behaviour depends on the current status. While buffering, or after buffering finished, it
	 * only reports success. From pause it clears the pacing anchors under the tick lock so
	 * rendPlayList re-anchors, returns to PS_PLAY and retries the download. From stop it starts a
	 * new session. In PS_PLAY or PS_START it returns false. m_ullLastPlayTick is stamped at the
	 * end on every path.
	 */
	public boolean play()
	{           

		boolean bOK = false;
		if( m_Status == PLAY_STATUS.PS_BUFFERING  ||  m_Status == PLAY_STATUS.PS_BUFFER_FINISH)
		{
			bOK = true;
		}
		else if(m_Status == PLAY_STATUS.PS_PAUSE )
		{
			synchronized(m_TimerCritSec)
			{
				m_nLastLocalTimeStamp = 0;
				m_nLastFrameTimeStamp = 0;
				m_Status = PLAY_STATUS.PS_PLAY; 
				retryDownload();
			}
			bOK = true;
		}
		else if( m_Status == PLAY_STATUS.PS_STOP )
		{  
			m_Status  = PLAY_STATUS.PS_START;
			m_bPlayToEnd = false;
			m_bTrackingTouchToEnd = false;
						
			if(null != m_strMediaFile){
			String lowerCaseStr = m_strMediaFile.toLowerCase();
			// Recomputed here because myInit clears the flag after setMediaFile set it.
			m_bNetworkFile = (lowerCaseStr.indexOf("http://") == 0 || lowerCaseStr.indexOf("https://") == 0);
			}

			// 开始缓冲
			if(isNetworkFile() && !isPrepareOK())
			{ 
				// A network file that has not been prepared shows the buffering view and blocks
				// the caller for 500 ms before the file is opened.
				sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW ,1, 0);     
				try{
					Thread.sleep(500); 
				}catch(Exception e)
				{}
			}
			else
			{
				sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 0, 0);      
			}

			bOK = openRecordFile();

			// isStop() is checked because a stop() arriving during the open must win. In that case
			// neither the abnormal-stop message is sent nor playback started.
			if( bOK==false &&  !isStop() )
			{

				Message message = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(message);
			}
			else if(!isStop())
			{
				// A local file is prepared and started synchronously on this thread. A network
				// file enters PS_BUFFERING after any earlier download job is stopped and a new one
				// started. It stays there until doPrepareData(true) moves it to PS_BUFFER_FINISH.
				if(!m_bNetworkFile ){
					// 初始化 
					doPrepareData(false);  
					executePlay();           
				}
				else{  
					m_Status = PLAY_STATUS.PS_BUFFERING;  
					if(m_pAsyncFile != null)
					{
						m_pAsyncFile.exit();
						m_pAsyncFile = null;
					}
					
					// 建立异步下载线程 
					m_pAsyncFile = new WrfAsyncFileReaderJob();
					m_pAsyncFile.start();
					m_pAsyncFile.startRun();
				} 

				bOK = true;
			}


		}
		
		m_ullLastPlayTick   = VPUtils.getTickCount();
		VPLog.logI("onPlay result is %b",bOK);   
		return bOK;
	}
	

	/**
	 * Fails when there is no reader. On success with bSetState it sets PS_BUFFER_FINISH and posts
	 * WM_FINISH_BUFFER with arg1 1, which sets m_bPrepareOK and runs executePlay on the main
	 * Looper. Any failure posts an abnormal WM_STOPPLAY whatever bSetState is, provided the
	 * message handler is attached.
	 */
	public boolean doPrepareData(boolean bSetState)
	{
		boolean bOK = false;
		if(m_pRecordReader != null)
		{
			bOK = m_pRecordReader.prepareData();
		}
		if(bSetState && bOK) 
		{
			m_Status = PLAY_STATUS.PS_BUFFER_FINISH;
			Message message= m_RenderHandler.obtainMessage(WM_FINISH_BUFFER, 1, 0, null);
			m_RenderHandler.sendMessage(message);
		}
		if(!bOK){
			if(m_wrfMsgHandler != null)
			{
				Message message = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_STOPPLAY, WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL, 0, null);
				m_wrfMsgHandler.sendMessage(message);
			}
		}
		return bOK;
	}

	// 连续达到最大检测次数时返回true
	public boolean isVideoNumMaxWithUpdate(boolean bNeedVideo)
	{
		// Each flag has its own counter, and a call with the other flag resets it. The method
		// returns true only on the call that brings a counter to 5. Five calls with true return
		// false, false, false, false, true.
		int nCount;
		if(bNeedVideo)
		{
			if(m_nRegularCheckNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM)
			{
				m_nRegularCheckNeedVideoMaxNum++;
				nCount = m_nRegularCheckNeedVideoMaxNum;
			}
			else
			{
				// Once saturated, further same-flag calls yield 0 and return false, so the result
				// is true once per run of calls.
				nCount = 0;
			}
			m_nRegularCheckNoNeedVideoMaxNum = 0;
		}
		else
		{
			m_nRegularCheckNeedVideoMaxNum = 0;
			if(m_nRegularCheckNoNeedVideoMaxNum < REGULAR_VIDEO_MAXNUM)
			{
				m_nRegularCheckNoNeedVideoMaxNum++;
				nCount = m_nRegularCheckNoNeedVideoMaxNum;
			}
			else
			{
				nCount = 0;
			}
		}
		return nCount == REGULAR_VIDEO_MAXNUM;
	}

	/**
	 * 停止播放
	 * 
	 * @return bRet 是否停止成功
	 */
	public boolean stop() 
	{
		// Always returns true. A null m_nRef, before any open or after a teardown, makes this a
		// no-op.
		if(m_nRef != null)
		{
			int r = m_nRef.decrementAndGet();
			if(r == 0)
			{
				closeAskQ();
				// Runs once per session that has not already stopped. It updates the UI, reports
				// progress, tells the reader to stop preparing and bumps g_uTransactionId, so
				// doPlayMsg drops play messages queued under the old id.
				if( m_Status != PLAY_STATUS.PS_STOP   )
				{
					m_Status = PLAY_STATUS.PS_STOP;
					sendMainMsg(WrfPlayerMainActivity.MH_WRFBAR,WrfPlayerMainActivity.MH_WRFBAR_BTN,1);
					sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 0, 0);
					// Can block the caller for up to 3 s while it waits for the report request
					// thread.
					reportProgressToWeb();
					// stop async thead
					if(m_pRecordReader != null)
						m_pRecordReader.setStopPrepareFlag();
					++g_uTransactionId;
				}
				if(m_pAsyncFile != null)
				   m_pAsyncFile.exit();
				if(m_pRecordReader != null){
				   m_pRecordReader.poststop();
				}
				
				// The tick and control thread are stopped before the play data is cleared, so no
				// tick refills the lists mid-teardown. myInit then repeats the timer stop and
				// cleanup, which is harmless because both are idempotent.
				stopMyTimer();
				cleanPlayData();
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_STOP, 0, 0, null);
				WrfPlayerAVMgr.getInstance().stop();
				sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
				// destory all parameters
				myInit();                
			}
		}
		return true;
	}
	
	
	/**
	 * Resets the per-session state. The media path, tips, report URL, preview and seek settings,
	 * m_bPrepareOK and m_bShowChat are left alone; startInital clears those.
	 */
	private void myInit()
	 {
		if(m_pRecordReader != null)
		{
			synchronized(m_TimerCritSec)
			{
				m_pRecordReader = null;
			}
		}
		 m_nKeyFrameCounter.getAndSet(0);
	     m_bNetworkFile = false;
		 m_bWaitForResume   = false;
		 m_bProcessMainFrame = true;
		 m_bPauseSeek    = false;
		 m_bIsSeeking    = false;
		 m_bTrackingTouch = false;
		 m_bIsNetworkOK  = true;
		 m_bHasSendVideoM = false;
		 m_bHasSendDSVideoM = false;
		 m_bHaveVideo = false;
		 m_bWrfHaveVideo = false;
		 m_bNoticed      = false;
	     m_nLastPlayWRFFrameTime = 0;
	     
	     m_nLastFrameTimeStamp = 0 ;
		 m_nLastLocalTimeStamp = 0;
		 m_uLastPlayTimeForDisplay       = 0;
	     
		 m_nRegularCheckNeedVideoMaxNum = 0;
		 m_nRegularCheckNoNeedVideoMaxNum = 0;

		 m_pAsyncFile           = null;     
		 m_controlThread        = null;
		 m_Status        = PLAY_STATUS.PS_STOP;
         m_statusBeforePause = PLAY_STATUS.PS_STOP;
		 m_nRef          = null;
		 //---------------------------------------------
		 m_strLocalFileCache = null;
		 m_uSeekTime     = 0;  // seekTime
		 // With this at zero, the first parsed element posts a no-video check straight away.
		 m_dwLastCheckNoVideoTime = 0;
		 
         stopMyTimer();
     	 cleanPlayData();
	 }

	public void setWrfMainHandler(Handler wrfMainHandler){
		m_wrfMainHandler = wrfMainHandler;
	}

	public void setWrfMsgHandler(Handler msgHandler){
		m_wrfMsgHandler = msgHandler;
	}
	public void setLocalFileCache(String  localFileCache){
		m_strLocalFileCache = localFileCache;
	}
	/**
	 * mediaFile must not be null, since toLowerCase is called on it.
	 */
	public void setMediaFile(String mediaFile){
		  m_strMediaFile = mediaFile;
		  String lowerCaseStr = m_strMediaFile.toLowerCase();
		  m_bNetworkFile = (lowerCaseStr.indexOf("http://") == 0 || lowerCaseStr.indexOf("https://") == 0);
	}

	public void setSeeking(boolean bState){
		m_bIsSeeking  = bState;
	}

	/**
	 * Entering pause records the current status, so isPlayBeforPause can later tell whether
	 * playback was running.
	 */
	public void setWrfInPause(boolean bState){
		m_bWrfInPause  = bState;
		if(m_bWrfInPause)
		 {
			 m_statusBeforePause = m_Status;
		 }
	}

	public void setStatusBeforePause(PLAY_STATUS status){
		 m_statusBeforePause  = status;
	}

	/**
	 * Returns 0 without a reader. Otherwise it is the header's total time minus the deleted head
	 * and tail and all recorded pauses. For example, 600000 total, 10000 head, 5000 tail and 20000
	 * paused give 565000.
	 */
	public long getTotalTime()
	{
		if(m_pRecordReader == null) return 0;
		long pausedTime = m_PauseTimeCalc.getTotalPausedTime();
		long nTotalTime = m_pRecordReader.getRecordFileHeader().getRecordTotalTime();
		return nTotalTime - m_OriginalDeleteTimeHeader - m_OriginalDeleteTimeTail - pausedTime;
	}
	/**
	 * Returns 0 before any element has been displayed. Otherwise it takes the last displayed
	 * record time minus the record start, the deleted head and the pauses before that time, and
	 * clamps negative values to 0. For example, 150000 − 100000 − 10000 − 5000 gives 35000.
	 */
	public long getCurrTime()
	{
		if(m_pRecordReader == null) return 0;
		int nStartTime  = m_pRecordReader.getRecordFileHeader().getRecordStart();
		
		int pausedTime  = m_PauseTimeCalc.getPausedTime((int)m_uLastPlayTimeForDisplay);
		long nCurTime   = 0 ;
		nCurTime =  m_uLastPlayTimeForDisplay;
		if(0 == nCurTime)
		{
			return 0;
		}
		nCurTime -= nStartTime;
        nCurTime -= m_OriginalDeleteTimeHeader;
		nCurTime -= pausedTime;
		return (nCurTime >= 0) ? nCurTime : 0;
	}

	 public boolean    isSeeking()
	 { 
	    return m_bIsSeeking;
	 }

	 public boolean isShowChat(){
		return m_bShowChat;   
	 }

	 // 拖放
	 public long seekPosition(long displayedTime)
	 { 
		 
		// Returns -1 while buffering, stopped or starting, or while a previous seek has not
		// finished.
		if( m_Status == PLAY_STATUS.PS_BUFFERING 
			|| isStop() 
			|| isStart() ) 
		{
			return -1;
		}

		if(m_bIsSeeking)
			return -1;
		// 如果处于暂停状态，则自动变成播放状态再seek
		if(isPause())
		{
			// A paused session is first asked to play through whichever of the two player activity
			// classes is the main activity. Any other activity type leaves it paused.
			BaseActivity pmainActivity = iMeetingApp.getInstance().getMainActivity();
			if(pmainActivity != null){
				if(pmainActivity instanceof WrfPlayerMainActivity){
					WrfPlayerMainActivity playerMainActivity = (WrfPlayerMainActivity)pmainActivity;
					playerMainActivity.playerPlay("");
				} else if(pmainActivity instanceof WrfPlayerMainActivityHD){ // HD
					WrfPlayerMainActivityHD playerMainActivityHD = (WrfPlayerMainActivityHD)pmainActivity;
					playerMainActivityHD.playerPlay("");
				}
			}
		}

		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_SEEK,  0, 0, null);
		
	    m_pRecordReader.getRecordFileHeader().getRecordAttrib();
	
        // clear render list video
	    m_DecoderAndRenderHelper.clearUsersVideoInfo();
	    
	    closeAskQ();
		long nSeekPos = 0;
		m_uSeekTime = 0;
		m_bProcessMainFrame = true;
		
		// The display time is mapped to file time, and the reader seeks there. On success the
		// no-video notices are reset and m_uSeekTime is set. With m_bIsSeeking raised, the next
		// ticks replay every element up to that time before normal pacing resumes.
		long fileTime = m_PauseTimeCalc.getFileTimeFromDisplayTime(displayedTime);
		nSeekPos = m_pRecordReader.seekTimePosition(fileTime);
		if(nSeekPos!= -1) 
		{
			m_bNoticed  = false;
			m_bDSNoticed = false;
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();

			m_uSeekTime = fileTime;
			// set play time position
			m_uLastPlayTimeForDisplay = fileTime;
			m_bIsSeeking  = true;
			// Captured after the play request above. If the session is still paused, onMyMSTimer
			// keeps reading despite PS_PAUSE until this seek completes.
			m_bPauseSeek  = isPause();

			m_nRegularCheckNeedVideoMaxNum = 0;
			m_nRegularCheckNoNeedVideoMaxNum = 0;			
            // clear old Data
			cleanPlayData();
		}    
		else
		{
			// The reader returned -1, which is passed back, and no seek state has changed.
			VPLog.logI("uTime = %d",(int)fileTime);
		}
		
	    return nSeekPos;
	 }
	 
	 /**
	  * Exact, case-sensitive match against the cache path. A null cache means nothing is in use.
	  */
	 public boolean isWrfFileInUse(String currFileStr) {
		if(m_strLocalFileCache == null)
			return false;
		if(m_strLocalFileCache.compareTo(currFileStr) == 0)
			return true;
		return false;
	}
	
	public void stopPrepare(){
		m_pRecordReader.stopPrepare();
	}
	
	/**
	 * Fails only while buffering. Any other status becomes PS_PAUSE, and the running play span is
	 * added to the total. For example, a last play tick of 10000 and a current tick of 25000 add
	 * 15000.
	 */
	public boolean  pause()
	{
		synchronized(m_TimerCritSec)
		{
			if( m_Status == PLAY_STATUS.PS_BUFFERING )
				return false;

			m_Status = PLAY_STATUS.PS_PAUSE;
			if(m_ullLastPlayTick != 0)
				m_dwTotalPlayedTime += VPUtils.getTickCount() - m_ullLastPlayTick ;
			m_ullLastPlayTick    = 0;

			return true;
		}
	}
	/**
	 * 改变播放速度
	 * 
	 * @param nSpeed 播放速度，100为原始速度
	 * 
	 * @return bRet是否改变成功
	 */

 	public boolean  setPlayerSpeed(int nSpeed)
	{
		return WrfPlayerAVMgr.getInstance().setPlayerSpeed(nSpeed);
	}
	
	/**
	 * Percentage where 100 is normal speed. rendPlayList divides record-time gaps by speed/100
	 * when it paces by wall clock.
	 */
	public int  getPlayerSpeed()
	{
		return WrfPlayerAVMgr.getInstance().getPlayerSpeed();
	}
	
	
	/**
	 * Takes settings from the web-login parameter map when that mode is on, otherwise from the
	 * [WRFPlay] section of the ini file. Returns false on an empty map, a missing ini file or a
	 * URL that fails to decode. Non-numeric SeekTo, PreviewTime or ValidationTimeOut values throw
	 * NumberFormatException out of this method.
	 */
	public boolean loadInfoFromProperties()
	{
		String strValue2 = "";   
		String strValue3 = "";
		String strValue4 = "";
		String strValue5 = "";
		String strValue6 = "";
		String strValue7 = "";
		String strValue8 = "";
		String strValue9 = "";
		
		// 获得播放网址
		// [WRFPlay]
		// URL=wrf文件地址
		// SeekTo=StartTime
		// ShowChat=show/hide
		// PreviewTime=预览时长
		// PlayReportURL=报告网址，其后追加当前时间（单位秒）
		// Verify=防盗链加上参数
		// PreviewEndTips=预览结束提示
		// StartPlayTips=播放开始提示
		// [ValidationURL]=验证地址
		// [ValidationTimeOut]=验证间隔时间
		
		if (VPWebLoginMgr.getInstance().m_bUseReplayFileParamMap) {
			Map<String, String> paramMap = VPWebLoginMgr.getInstance().getReplayFileParamMap();
			if(paramMap.isEmpty()){
				VPLog.logE("paramMap.isEmpty()");
				return false;
			}
			strValue3 = paramMap.get("URL");
//			加密的URL通过自己的类进行解码
			strValue4 = paramMap.get("SeekTo");
			strValue5 = paramMap.get("PreviewTime");
			strValue6 = paramMap.get("ShowChat");			
			
			strValue2 = paramMap.get("ValidationTimeOut");
			strValue7 = paramMap.get("PlayReportURL");
			strValue8 = paramMap.get("PreviewEndTips");
			strValue9 = paramMap.get("StartPlayTips");
			m_strHTTPReferer = paramMap.get("Verify");
			m_strValidationURL = paramMap.get("ValidationURL");
		}else {
			if (VPWebLoginMgr.getInstance().m_IniFile == null) {
				VPLog.logE("m_IniFile is null");
				return false;
			}

			strValue3 = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "URL", "" );
			strValue4 = VPWebLoginMgr.getInstance().m_IniFile.getValue( "WRFPlay", "SeekTo", "0");
			strValue5 = VPWebLoginMgr.getInstance().m_IniFile.getValue( "WRFPlay", "PreviewTime", "0");
			strValue6 = VPWebLoginMgr.getInstance().m_IniFile.getValue( "WRFPlay", "ShowChat", "show" );

			strValue2 = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "ValidationTimeOut", "0");
			strValue7   = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "PlayReportURL", ""); // PlayReportURL
			strValue8 = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "PreviewEndTips", ""); // PreviewEndTips
			strValue9 = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "StartPlayTips", ""); // StartPlayTips
			m_strHTTPReferer = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "Verify", ""); // Verify
			m_strValidationURL = VPWebLoginMgr.getInstance().m_IniFile.getValue("WRFPlay", "ValidationURL", ""); // ValidationURL
		}
		// Missing map entries are replaced with the same defaults the ini lookups use, so both
		// sources parse alike.
		if( strValue3 == null)    strValue3 = "";
		if( strValue4 == null || strValue4.isEmpty() )	   strValue4 = "0";
		if( strValue5 == null || strValue5.isEmpty() )	   strValue5 = "0";
		if( strValue2 == null || strValue2.isEmpty() )	   strValue2 = "0";
		if( strValue6 == null || strValue6.isEmpty())      strValue6 = "show";
		if( strValue7 == null )    strValue7 = "";
		if( strValue8 == null )    strValue8 = "";
		if( strValue9 == null )    strValue9 = "";
		if( m_strHTTPReferer == null )    m_strHTTPReferer = "";
		if( m_strValidationURL == null )    m_strValidationURL = "";
		m_strPlayReportURL = strValue7;

		m_strPreviewEndTips = strValue8;
		m_strStartPlayTips = strValue9;
		// SeekTo is given in seconds and stored multiplied by 1000. PreviewTime and
		// ValidationTimeOut are stored as given.
		m_lSeekTo           = Long.parseLong( strValue4 ) * 1000;
		m_lPreviewTime      = Long.parseLong( strValue5 );      
		m_lValidationTimeOut = Long.parseLong( strValue2 );
		m_strValidationFailedPromptMessage = "";
		m_nValidationFailedCount = 0;
		if(m_strValidationURL != null && !m_strValidationURL.isEmpty()) {
			m_strValidationURL = m_strValidationURL + "&mac=";
			m_strValidationURL = m_strValidationURL + VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
		}
		// Any value other than "show", compared case-insensitively, hides chat.
		if (strValue6.toLowerCase().compareTo("show")==0)
			m_bShowChat=true;
		else
			m_bShowChat=false;

		VPLog.logI("WRFPlay URL is %s Before decodeStr",strValue3);
		String strMediaFile = "";
        try {
		// A decode failure on the media URL aborts loading.
		KeyGen keygenMediaFile = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
		strMediaFile = keygenMediaFile.decodeStr(strValue3);
        } catch(Exception e){
        	VPLog.logE("decode is failed");
			return false;
        }
        // Unlike the URL, a referer that fails to decode is only cleared, and loading goes on.
        try {
		KeyGen keygenReferer = new KeyGen("KEYGEN_KEY_PLACEHOLDER");
		if(!m_strHTTPReferer.isEmpty())
			m_strHTTPReferer = keygenReferer.decodeStr(m_strHTTPReferer);
        } catch(Exception e){
        	m_strHTTPReferer = "";
        }
		
		setMediaFile(strMediaFile);
		return true;
	}
	
	/**
	 * Reads urllogin.txt from the local directory and uses its second line as a test media path.
	 * It returns early, with the flag unset and the validation settings untouched, when the file
	 * is missing or has fewer than two lines. If reading throws, the flag is still set and
	 * validation is still disabled.
	 */
	public void loadWrfLoginInfoFromSDFile() {
		GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = false;
		String urlLogLine = null;
		m_strTestMediaFile = "";
		String LOGIN_INFO_FILE_NAME = "urllogin.txt";
		File file = new File(VPUtils.getVPLocalDir("")+LOGIN_INFO_FILE_NAME);
		if ((!file.isFile()) || (!file.exists())) {
			return;
		}
		try {
			InputStreamReader read = new InputStreamReader(
					new FileInputStream(file),"UTF-8");// 考虑到编码格式	
			BufferedReader bufferedReader = new BufferedReader(read);
			try {
				urlLogLine = bufferedReader.readLine();				
				if (urlLogLine == null)
					return;
				
				urlLogLine = bufferedReader.readLine();
				if (urlLogLine == null)
					return;
				
				m_strTestMediaFile = urlLogLine.trim();
				//该文件本地路径没加http://
				if(!m_strTestMediaFile.startsWith("http") && !m_strTestMediaFile.startsWith("https")){
					m_strTestMediaFile = getWPLocalCacheDir() + File.separator + m_strTestMediaFile;
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				bufferedReader.close();
			}
			//player's test		
			GlobalSetting.getInstance().m_bHasUrlLoginDotTXTFile = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 文件login没有验证相关的信息
		m_strValidationURL = "";
	    m_lValidationTimeOut = 0;
	    m_strValidationFailedPromptMessage = "";
	    m_nValidationFailedCount = 0;
	}
	
	public static String getWPLocalCacheDir() {
		return VPUtils.getVPLocalDir("WPLocalCache");	
	}
	// vmg/wrf image
	public static String getImgDir() {
		return VPUtils.getVPLocalDir("WrfImg/");		
	}
	
	public static String getVmgDir() {
		return VPUtils.getVPLocalDir("WrfVmg/");		
	}

	 public static WrfPlayerCtrlMgr getInstance()
	 {
		 return _instance;
	 }
	 
	 public boolean isNetworkFile()
	 {
     return (m_bNetworkFile);
	 }
	 //
	 public boolean isPrepareOK()
	 {
		 return m_bPrepareOK;
	 }
	 
	 public void retryDownload() {
		 if(m_pRecordReader != null)
		    m_pRecordReader.retryDownload();
	 }
	 
	 /**
	  * Fails if there is no reader or header, or if the reader will not start. The descriptor data
	  * is read before anything else because it loads the pause intervals that the later time
	  * conversions use. The method then sets the video flags from attribute bit 4, posts
	  * WM_AVSTART, starts both timers, enters PS_PLAY and computes the deleted-time bounds.
	  */
	 private boolean executePlay()
	 {
		 if(m_pRecordReader == null)
		 {   
			 return false;
		 }

		 WrfRecordFileHeader pHeader = m_pRecordReader.getRecordFileHeader();  
		 if( pHeader == null )
		 {
			 return false;
		 }
		 
	    readDescribData();

		sendMainMsg(WrfPlayerMainActivity.MH_WRFBAR, WrfPlayerMainActivity.MH_WRFBAR_TOTALTIME, 0);

	    if( !m_pRecordReader.start() )
		{
		   return false;
	    }

	    //---------------------------------------------------
	    int nAttrs = pHeader.getRecordAttrib();
	    // 是否包含音视频
	    m_DecoderAndRenderHelper.clearUsersVideoInfo();
	    if((nAttrs & 4) == 0) 
		{
			m_bHasSendVideoM = false;
			m_bHasSendDSVideoM = false;
	        m_bHaveVideo = false;
	        m_bWrfHaveVideo = false;
	        sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
		}
	    else
	    {
	    	m_bHasSendVideoM = false;
	    	m_bHasSendDSVideoM = false;
            m_bHaveVideo = false;
            m_bWrfHaveVideo = true;
	    }    

	   Message message= m_RenderHandler.obtainMessage(WM_AVSTART);
       m_RenderHandler.sendMessage(message);
       
       sendMainMsg(WrfPlayerMainActivity.MH_BUFFERVIEW, 0, 0);
       
	   startMyTimer();
       
	   // Set before the seek below, because seekPosition rejects stopped and starting states.
	   m_Status = PLAY_STATUS.PS_PLAY;

       m_OriginalDeleteTimeHeader = pHeader.getDeletedHeadTimes();
       m_OriginalDeleteTimeTail = pHeader.getDeletedTailTimes();
       

       m_PauseTimeCalc.setStartStopTime(pHeader.getRecordStart(), pHeader.getRecordEndTime());
       m_PauseTimeCalc.setHeaderTailTime(m_OriginalDeleteTimeHeader, m_OriginalDeleteTimeTail);

       // The deleted head and tail are converted through the pause calculator. A non-zero
       // converted head makes playback seek to display position 0 first.
       m_DeleteTimeHeader = m_PauseTimeCalc.convertDeletedHeader(m_OriginalDeleteTimeHeader);
       m_DeleteTimeTail = m_PauseTimeCalc.convertDeletedTail(m_OriginalDeleteTimeTail);
       // 跳转 
       if(m_DeleteTimeHeader != 0)
       {
    	   // seek
    	   seekPosition(0);
       }
       // doParseRecordElement ends playback at any element at or past this time, apart from the
       // file-end element itself.
       m_RecordFileEndTime = pHeader.getRecordEndTime() - m_DeleteTimeTail;
       
       // A pause requested before playback became ready is applied now. The resume overlay is
       // shown unless an error mask is already up.
       if(isWrfInPause())
       {
    	   Message pauseMainMessage = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY, 0, 0, null);
    	   m_wrfMsgHandler.sendMessage(pauseMainMessage);
    	   if(m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR)
    	   {
    	     m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_RESUME;
    	     sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
    	   }
       }
       sendMainMsg(WrfPlayerMainActivity.MH_SECTION_OK, 0, 0);
		
	    return true;

	 }
	 
	 // 被WrfControlThread定时回调
	public void  onMyMSTimer()
	{
		// The whole pass holds m_TimerCritSec. Each loop round checks the reader's buffer state,
		// reads at most one element when 500 ms or less of audio is queued, and either keeps
		// reading while the render list spans 3000 ms or less, or falls through to release due
		// elements and return.
		synchronized(m_TimerCritSec){
			WrfRecordElement[] element = new WrfRecordElement[1];

			while( true )
			{
				if(isStop() || isStart())
					return;
				
				int[] nstate = new int[1];
				long[] timetick = new long[1];
				// Buffer state 1 forces a pause. State 2 resumes play, unless the network flag is
				// down, which shows the connect error, or the UI is paused, which records play as
				// the pre-pause status and posts a pause.
				m_pRecordReader.getBufferStates(nstate, timetick );
				int state = nstate[0];
				long ullTime = timetick[0];
				if(state == 1)
					m_Status = PLAY_STATUS.PS_PAUSE;
				else if(state == 2){
					if(!m_bIsNetworkOK){
						if(m_maskViewType != WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR){
							showPlayErrMaskView(WRF_ERR_CONNECT);
						}
					}
					else{
						if(!isWrfInPause()){
							m_Status = PLAY_STATUS.PS_PLAY;
						} 
						else {
							m_statusBeforePause = PLAY_STATUS.PS_PLAY;
							// notify 
							Message msg = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PAUSEPLAY, 0, 0, null);
							m_wrfMsgHandler.sendMessage(msg);
						}
					}
				}
				// A pause exits without rendering, except during a seek started while paused.
				if(m_Status == PLAY_STATUS.PS_PAUSE && !m_bPauseSeek )
					break;

				if( m_Status == PLAY_STATUS.PS_BUFFERING || m_Status == PLAY_STATUS.PS_BUFFER_FINISH )
				{
					break;
				}

				// While waiting for a resume element, the render list is flushed on every round,
				// because rendPlayList releases everything in that state.
				if( m_bWaitForResume )
				{
					rendPlayList();
				}

				// Leaves early when more than 500 ms of audio is already queued, so reading cannot
				// run far ahead of the audio.
				if(WrfPlayerAVMgr.getInstance().getAudioDataRemainMS() <= 500) 
				{
					if((m_pRecordReader.readMessageElement(element,false)) == true)
					{   
						// Seek handling. While waiting for resume, elements are skipped until
						// REC_PAUSE_RESUME. Otherwise the play data is cleared, pause/resume
						// elements are applied through onPauseResume, and everything before a
						// REC_PRIMARY_KEY_START is skipped.
						if( m_bIsSeeking )
						{
							if( m_bWaitForResume )
							{
								// 等待恢复事件
								if( element[0].getEvent() != WrfRecordFileHeader.REC_PAUSE_RESUME)
								{
									element[0] = null;
									continue;
									
								}
							}
							else
							{
								// 清空一下播放队列
								cleanPlayData(); 

								if( element[0].getEvent() == WrfRecordFileHeader.REC_PAUSE_RESUME)
								{
									onPauseResume(element[0].getContent());
									element[0] = null;
									continue;
 
								}
								else
								{
									if( element[0].getEvent() != WrfRecordFileHeader.REC_PRIMARY_KEY_START )
									{
										element[0] = null;
										continue;
									}
								}
							}

							// The chat-seek message carries this lock, and the tick blocks on it
							// until the message handler has redrawn chat up to the element's time.
							// A stop during the wait ends the pass.
							final Object waitseekLock = new Object();

							Message message = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG, WrfPlayerMainActivity.PLAYER_CHATMSG_SEEK_CHAT, (int)( element[0].getRecordTime()), waitseekLock );
							m_wrfMsgHandler.sendMessage(message);
							VPUtils.doWaitFor(waitseekLock);
							if( isStop())
								return;

							// Every element up to the seek target is read and rendered at once.
							// Audio elements only move the audio timestamp, and the rest are
							// queued with the seeking flag. The first element past the target
							// stays in element[0] and is handled normally below.
							if(m_uSeekTime!=0)
							{
								// render all frame && audio   loop
								List<WrfRecordElement> playList = new ArrayList<WrfRecordElement>();
								while(element[0].getRecordTime() <= m_uSeekTime)
								{
									pushToPlayList(element[0],playList);
									element[0] = null;
									if((m_pRecordReader.readMessageElement(element, true)) == false)
										break;
								}
								// render all element
								rendPlayList(playList);
							}
							m_uSeekTime = 0;
							m_bIsSeeking  = false;
							if( m_bPauseSeek ) 
								m_bPauseSeek = false;
						}


						// Null when a skip above discarded the element or the catch-up read ran
						// out.
						if( element[0] == null )
							continue;

						int nEvent = element[0].getEvent();
						// Audio plays only in PS_PLAY, so audio read during a paused seek is
						// dropped. Its content is released right away.
						if( nEvent == WrfRecordFileHeader.REC_AUDIO || nEvent == WrfRecordFileHeader.REC_AUDIO_MUTE )
						{
							if(m_Status == PLAY_STATUS.PS_PLAY) {
								WrfPlayerAVMgr.getInstance().playAudio(element[0]);
							}
							element[0].m_pContent = null;
							element[0] = null;
						}
						else
						{ 
							synchronized(m_RenderListCritSec){
								pushToPlayList(element[0],m_RenderList);
							}
						}

						// Reading goes on until the render list spans more than 3000 ms. For
						// example, times 1000 to 3900 span 2900 and reading continues, while 1000
						// to 4100 spans 3100 and it stops.
						if(getPlayListTimes() <= 3000){
							continue;
						}
					}
				}
				// Reached when audio is already buffered, no element could be read, or the list is
				// full enough. One release batch runs per tick.
				rendPlayList();

				return;
			}
		}
	}


	// 读取描述数据信息
	private void readDescribData()
	{
		// Clears the previous pause intervals, key-values and deleted chat ids, then reads
		// descriptor elements until the reader returns false. Any exception ends the loop and
		// keeps what was read up to that point.
		if( m_pRecordReader==null )
			return;

		m_PauseTimeCalc.clear();
		m_DescMap.clear();
		m_DeletedChatIDMap.clear();
		try 
		{
			while( true )
			{
				WrfRecordElement element = new WrfRecordElement();
				if( !m_pRecordReader.readNextDescribElement(element) )
					break;

				ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(element.getContent()); 
				VPByteStream stream = new VPByteStreamImpl(byteArrayInputStream);
				// Only the low byte selects the record type. Key-value entries hold two strings,
				// pause entries a start and a stop int, and chat-delete entries a boolean followed
				// by the chat id.
				switch( element.getEvent() & 0xff )
				{
				case WrfRecordFileHeader.REC_KEYVALUE:
					{ 
						String key = stream.readVPString();
						String value = stream.readVPString();
						byteArrayInputStream.close();
						m_DescMap.put(key, value);
					}
					break;
				case WrfRecordFileHeader.REC_PAUSE_RESUME:
					{
						int startTime = stream.readInt();
						int stopTime = stream.readInt();
						byteArrayInputStream.close();
						
						m_PauseTimeCalc.setPauseResumeInfo(startTime,stopTime);					
					}
					break;
					
				case WrfRecordFileHeader.REC_CHAT_DELETE2:
					{
						stream.readBoolean();
						int nChatID=stream.readInt();
						byteArrayInputStream.close();
						
						m_DeletedChatIDMap.add(nChatID);   
					}
					break;
	            	 default:
	            		 break;
				}
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace(); 
		}
	}

	/**
	 * Posted at most every 200 ms from doParseRecordElement. Outside list mode, a 3 s gap without
	 * normal video frames hides the video once, until a frame clears m_bNoticed; in list mode the
	 * per-user tick check runs instead. Desktop share follows the same 3 s rule and closes its
	 * view.
	 */
	private void checkNoVideo()
	{

		if( !isShowVideoList() )
		{
			if(VPUtils.getTickCount()-m_nLastPlayWRFFrameTime >  3* 1000 
					&& !m_bNoticed)
			{
				m_bNoticed = true;
				m_bHasSendVideoM = false;
				m_bHaveVideo = false;
				m_nLastPlayWRFFrameTime = VPUtils.getTickCount();
				sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
			}
		}
		else
		{
			if(m_DecoderAndRenderHelper != null)
				m_DecoderAndRenderHelper.checkUsersVideoTick();
		}
		
		// The tick is also refreshed here, so a fresh 3 s window starts after the notice.
		if(VPUtils.getTickCount()-m_nLastDSPlayWRFFrameTime >  3* 1000 
				&& !m_bDSNoticed)
		{
			m_bHasSendDSVideoM = false;
			m_bDSNoticed = true;
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
			checkOpenCloseDSVideo(false, 0, "");
		}
	}
	
	  /**
	   * Takes the oldest queued message. Messages stamped with an older transaction id than the
	   * current one are discarded, which drops elements queued before the last stop.
	   */
	  private void doPlayMsg()
	  {
		WrfRecordReaderDef.PlayMessage pPlayMsg = getPlayMsg();
		if( pPlayMsg==null )
			return;

		if( pPlayMsg.m_uTransactionID == g_uTransactionId )
		{
			pPlayMsg.pRecordElement.setSeek( pPlayMsg.m_bSeeking );
			doParseRecordElement( pPlayMsg.pRecordElement );
		}
	  }
	  
	 /**
	  * Always returns true. Each push drains one message at once on the same thread, so the queue
	  * is normally empty again on return.
	  */
	 private boolean pushToPlayMsgQ(WrfRecordElement pElement,boolean bSeeking)
	 {
		WrfRecordReaderDef.PlayMessage pPlayMsg = new WrfRecordReaderDef.PlayMessage();
		pPlayMsg.m_bSeeking = bSeeking;
		pPlayMsg.pControl = this;
		pPlayMsg.pRecordElement = pElement;
		pPlayMsg.m_uTransactionID = g_uTransactionId;
		synchronized(m_playMsgQCritSec){
			m_playMsgQ.add( pPlayMsg );
		}

		doPlayMsg();
		return true;
	 }
	 
	 /**
	  * Removes and returns the head under the queue lock, or null when the queue is empty.
	  */
	 private WrfRecordReaderDef.PlayMessage getPlayMsg()
	 {
		 WrfRecordReaderDef.PlayMessage pPlayMsg = null;
		 synchronized(m_playMsgQCritSec)
		 {
			 if( m_playMsgQ.size()==0 )
				 return null;

			 pPlayMsg = m_playMsgQ.get(0);
			 m_playMsgQ.remove( 0 );
		 }

		 return pPlayMsg;
	 }
	 
	 /**
	  * Zeroes the pacing anchors and empties the render list, descriptor map and message queue. It
	  * also asks the message handler to close every document and has the AV manager drop old
	  * decoded data.
	  */
	 private void cleanPlayData()
	 {
		m_nLastLocalTimeStamp = 0;
		m_nLastFrameTimeStamp = 0;
		synchronized (m_RenderListCritSec) {
			m_RenderList.clear();
		}
		m_DescMap.clear();
		synchronized(m_playMsgQCritSec)
		{
			m_playMsgQ.clear(); 
		}
		if( m_wrfMsgHandler != null)
		{
			Message message = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CLOSEALLDOC);
			m_wrfMsgHandler.sendMessage(message);
		}

		// 清除音频解码数据
		WrfPlayerAVMgr.getInstance().cleanOldAVData();
	}

	 public PLAY_STATUS getPlayStatus()
	 {
		 return m_Status;
	 }

	 public boolean isPause()
	 {
		 return m_Status == PLAY_STATUS.PS_PAUSE;
	 }

	 public boolean isPlay()
	 {
		 return m_Status == PLAY_STATUS.PS_PLAY; 
	 }
	 
	 public boolean isStop()
	 {
		 return m_Status == PLAY_STATUS.PS_STOP; 
	 }

	 public boolean isStart()
	 {
		 return m_Status == PLAY_STATUS.PS_START; 
	 }
	 
	 public boolean isPlayBeforPause()
	 {
		 return m_statusBeforePause == PLAY_STATUS.PS_PLAY; 
	 }
	 
	 public boolean  isWrfInPause()
	 {
		 return m_bWrfInPause;
	 }
	 
	 public boolean isWrfHaveVideo()
	 {
		 return m_bWrfHaveVideo; 
	 }
	 
	 public boolean isHaveVideo()
	 {
		 return m_bHaveVideo; 
	 }
	 
	 public WrfRecordFileHeader getRecordFileHeader()
	 {
		 if( m_pRecordReader==null )
			 return null;

		 return m_pRecordReader.getRecordFileHeader();
	 }
	 
	 /**
	  * The first boolean in the content decides. True means pause: the tick waits, skipping
	  * elements until a resume. False ends both the waiting and the seeking and re-enables main
	  * frames. An unreadable payload counts as a pause.
	  */
	 private void onPauseResume( byte[] content )
	 {
		 boolean bPause = true;
		 ByteArrayInputStream is = new ByteArrayInputStream( content );
		 VPByteStream stream = new VPByteStreamImpl(is);
		 try
		 {
			bPause = stream.readBoolean();
		 }
		 catch( Exception e )
		 {
			e.printStackTrace(); 
		 }
		 if( bPause )
		 {
			 m_bWaitForResume = true;
			 m_bIsSeeking     = true;
		 }
		 else
		 {
			 m_bIsSeeking     = false;
			 m_bWaitForResume = false;
			 m_bProcessMainFrame = true;
		 }
	 }
	 
     /**
      * Null elements are ignored. A chat goes in front of the first element with a later time, so
      * equal times keep arrival order. For example, a chat at 200 into times 100 and 300 gives
      * 100, 200, 300. Every other element is appended.
      */
     private void pushToPlayList(WrfRecordElement element,List<WrfRecordElement> list)
     {
    	 if( element==null )
    		 return;
    	
    	 if( element.getEvent() == WrfRecordFileHeader.REC_CHAT )  
    	 {
    		 boolean bPush = false;
    		 for( int i=0; i<list.size(); i++ )
    		 {
    			 WrfRecordElement obj = list.get(i);
    			 if( obj==null )
    				 continue;
    			
    			 if( obj.getRecordTime()>element.getRecordTime() )
    			 {
    				 list.add( i, element );
    				 bPush = true;
    				 break;
    			 }
    		 }
    		 if( !bPush )
    			 list.add( element );
    	 }
    	 else
    	 {
    		 list.add( element );
    	 }
     }
     
    /**
     * Does nothing without a report URL. Otherwise it appends the current position in seconds, 0
     * when playback reached the end or the position is not below the total, then seconds since
     * startInital as start, played seconds as played, and the MAC address. Both play accumulators
     * are reset. For example, a position of 125400 ms reports 125.
     */
    private void reportProgressToWeb()
	{
		long uCurrTime = getCurrTime();
		long uTotalTime = getTotalTime();
    	
		if(m_strPlayReportURL == null || m_strPlayReportURL.isEmpty())
			return;
		
		// Zeroing both makes the test below report 0 for a finished file.
		if(m_bPlayToEnd){
			uCurrTime = 0;
			uTotalTime = 0;
		}
		String strReportFinal = "";
		if(uCurrTime >= uTotalTime){
			 strReportFinal = m_strPlayReportURL  + String.format("%d", 0);
		}
		else{
		 strReportFinal = m_strPlayReportURL  + String.format("%d", uCurrTime/1000);
		}
		// The running play span is counted in the report but not added to m_dwTotalPlayedTime,
		// which is reset to 0 just after.
		long uPlayedTimes = VPUtils.getTickCount();
		long uStartTimes = m_ullStartTick ;
    	strReportFinal += String.format("&start=%d", (uPlayedTimes  - uStartTimes)/1000);
		long dwPlayedTimes = m_dwTotalPlayedTime;
		if(m_ullLastPlayTick != 0)
		{
			dwPlayedTimes+= uPlayedTimes-m_ullLastPlayTick;
		}
		m_dwTotalPlayedTime = 0; 
		m_ullLastPlayTick = 0;
		strReportFinal += String.format("&played=%d",dwPlayedTimes/1000);
		String macStr =  VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
		strReportFinal += String.format("&mac=%s", macStr);
		// The request runs on a new thread, and the caller waits at most 3 s for it. A slow
		// request keeps running after the wait ends.
		final String  strFinalReportURL    = strReportFinal;
		// 使用线程进行拉取
		Thread newThread = new Thread(){
			@Override
			public void run() {   
				VPUtils.downloadURL(strFinalReportURL, "", "");
		}};
		VPLog.logI(strFinalReportURL);
		newThread.start();    
		try{
			// 最多等待3秒钟
			newThread.join(3 * 1000);
		}catch(InterruptedException ie){
			ie.printStackTrace();
		}
	}

	 /**
	  * Silently does nothing once leaveMeeting has detached the handler.
	  */
	 public void sendMainMsg(int msgId, int arg1, int arg2){   
		 if(m_wrfMainHandler!=null)
		 {
		   Message msg = m_wrfMainHandler.obtainMessage(msgId, arg1, arg2);
		   m_wrfMainHandler.sendMessage(msg); 
		 }
	 }

	 public void sendMainMsg(int msgId, int arg1, int arg2, Object obj){   
		 if(m_wrfMainHandler!=null)
		 {
			  Message msg = m_wrfMainHandler.obtainMessage(msgId, arg1, arg2, obj);
			   m_wrfMainHandler.sendMessage(msg);
			 
		 }
	 }
	 
	 /**
	  * Records the error code and switches the overlay type to the error mask, which later code
	  * checks so it does not replace the error with other overlays.
	  */
	 public void showPlayErrMaskView(int errStat){
	     m_playErrStauts = errStat;
	     m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_ERR;
	     sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
	     
	 }
	 
	  /**
	   * Stamps the session start tick used by the progress report, clears the configuration that
	   * myInit leaves alone, then resets the session.
	   */
	  public void startInital(){
		  m_ullStartTick = VPUtils.getTickCount();
 		  // 清空数据
		    m_strMediaFile = null;           // 媒体文件路径WRF local
            m_strStartPlayTips = null;
            m_strPlayReportURL = null;
            m_strPreviewEndTips = null;

            m_strHTTPReferer = null;
            m_lSeekTo = 0;  
            m_lPreviewTime      = 0; 
		    m_bPrepareOK   = false;
			m_bShowChat    = true;
		    myInit();
		    // On Android M or later, permissions are requested with code 123 through the current
		    // activity, or the main activity when there is none. The result callback ignores the
		    // outcome.
		    if(PermissionUtil.isAndroidMOrLater()){
				BaseActivity baseActivity = iMeetingApp.getInstance().m_pCurrentActivity;
				if(null == baseActivity){
					baseActivity = iMeetingApp.getInstance().getMainActivity();
					VPLog.logI(" Activity=%s",  String.valueOf(baseActivity));
				}
				if(null != baseActivity){
					PermissionUtil.requestPermissions(baseActivity, false, 123, new PermissionUtil.PermissionCallBack() {			
						@Override
						public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
						}
					});
				}
			}
		    
     }
	 
	  /**
	   * Resets the session and detaches both handlers, so later UI posts from this class become
	   * no-ops. Desktop-share UI is re-enabled for the next session.
	   */
	  public void leaveMeeting(){
		    myInit();
		    iMeetingApp.getInstance().setIsInMeeting(false);
		    WrfPlayerAVMgr.getInstance().leaveMeeting();
		    WrfPlayerDocViewMgr.getInstance().leaveMeeting();
		    setWrfMainHandler(null);
		    setWrfMsgHandler(null);
		    m_bDSOpenUINeeded = true;
     }
	  
	  public void doExit() {  
				if (iMeetingApp.getInstance().getIMainActivity() != null)
					iMeetingApp.getInstance().getIMainActivity().onExit(); 
	 }
	  
  /**
   * Forwards the 10 ms timer ticks to the control thread. This Handler, like m_RenderHandler,
   * runs on the main Looper, whichever thread first loads this class (the MP4 player does it
   * from a worker thread).
   */
  private   Handler m_ControlHandler = new Handler(Looper.getMainLooper()){
          
          @Override
			public void handleMessage(Message msg) {
				if(!iMeetingApp.getInstance().getIsInMeeting())
				{
					return;
				}
				switch (msg.what) {
				case P_TIME:
					 // m_controlThread is null after stopMyTimer, so ticks still queued when the
					 // timer was cancelled are dropped.
					 if(m_controlThread != null)
					 {
					     m_controlThread.sendTimerMsg();
					 }    
					break;
	
				default:
					break;
				}
				super.handleMessage(msg);
			}};
			
	 /**
	  * Runs on the main Looper: deferred playExecute, no-video checks, element rendering and AV
	  * engine start. Everything is ignored when not in a meeting.
	  */
	 private Handler m_RenderHandler = new Handler(Looper.getMainLooper()){
             
             @Override
				public void handleMessage(Message msg) {
					if(!iMeetingApp.getInstance().getIsInMeeting())
					{
						return;
					}
					switch (msg.what) {
	
					// Only arg1 == 1, as posted by doPrepareData(true), marks preparation done and
					// starts playback.
					case WM_FINISH_BUFFER:
						if( msg.arg1 == 1 )
						{
							m_bPrepareOK = true;
							executePlay();
						}
						break;
					case WM_CHECKNOVIDEO:
					{
						 checkNoVideo();
					}
						break;
					case WM_PLAYELEMENT:
					    {
					    	WrfRecordElement element = (WrfRecordElement)msg.obj;
								playElement(element);
						}
						break;
					case WM_AVSTART:
					{      
						   // 启动音视频引擎
						   WrfPlayerAVMgr.getInstance().startAVEngine();
						
					}
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}};


	/**
	 * Null elements are dropped. A reference is added before the element is posted, so it stays
	 * owned while the message waits on the main Looper.
	 */
	private  void  postPlayElement(WrfRecordElement pElement){
		if(pElement == null){
			return;
		}
		pElement.addRef();
		Message message= m_RenderHandler.obtainMessage(WM_PLAYELEMENT, 0, 0, pElement);
		m_RenderHandler.sendMessage(message);
	}

	// 由postPlayElement投递后在主线程渲染
	private void playElement(WrfRecordElement  pElement) {
		// The low byte of the event picks a handler. Document and view events go to
		// WrfPlayerDocViewMgr, where creating a document or setting the view also refreshes it.
		// Video frames, video open/close, sync objects and ask-question events have their own
		// methods, and anything else is logged.
		if(pElement == null) return;

		int nEvent = pElement.getEvent() & 0xff;
		 switch( nEvent )
		 {
		 case WrfRecordFileHeader.REC_OBJ_CREATE:
			 WrfPlayerDocViewMgr.getInstance().onCreateDocument( pElement.getContent(), pElement.getContentLength() );
			 WrfPlayerDocViewMgr.getInstance().refreshCurView();
			 break;
		 case WrfRecordFileHeader.REC_OBJ_DROP:
			 WrfPlayerDocViewMgr.getInstance().onDropDocument( pElement.getContent(), pElement.getContentLength() );
			 break;
		 case WrfRecordFileHeader.REC_OBJ_FUNCCALL:
			 WrfPlayerDocViewMgr.getInstance().onDocFunction( pElement.getContent(), pElement.getContentLength() );
			 break;
		 case WrfRecordFileHeader.REC_SETCURVIEW:
			 WrfPlayerDocViewMgr.getInstance().onSetCurView( pElement.getContent(), pElement.getContentLength() );
			 WrfPlayerDocViewMgr.getInstance().refreshCurView();
			 break;
		 case WrfRecordFileHeader.REC_SCROLL_VIEW:
			 WrfPlayerDocViewMgr.getInstance().onScrollView( pElement.getContent(), pElement.getContentLength() );
			 break;
		 case WrfRecordFileHeader.REC_CPS_VIEW:
			 WrfPlayerDocViewMgr.getInstance().onCPSMove(pElement.getContent(), pElement.getContentLength());
			 break;
		 case WrfRecordFileHeader.REC_VIDEO_IFRAME:
		 case WrfRecordFileHeader.REC_VIDEO2:
		 case WrfRecordFileHeader.REC_VIDEO_IFRAME2:
		 case WrfRecordFileHeader.REC_VIDEO3:
		 case WrfRecordFileHeader.REC_VIDEO_IFRAME3:
		 case WrfRecordFileHeader.REC_VIDEO:
			 playVideo(pElement);
			 break;  
         
			 case WrfRecordFileHeader.REC_VIDEO_OPENCLOSE:
				 onVideoOpenClose(pElement);
				 break;
		 case WrfRecordFileHeader.REC_LOCAL_VIEW_PAGE:
			 WrfPlayerDocViewMgr.getInstance().onLocalViewPage(pElement.getContent(), pElement.getContentLength());
			 break;
			 
		 case WrfRecordFileHeader.REC_SYNCOBJ_INFO:
			 onSyncObj(pElement);
			 break;
				 
		 case WrfRecordFileHeader.REC_ASKQ_INFO:
			 playAskQ(pElement);
			 break;
		  
		 default:
			  VPLog.logW("unknown event. bEvent=%d",nEvent);
			 break;
		 }

	}

	

	 /**
	  * The event type sets the key-frame flag and the header variant: 0 for plain, 1 for extended
	  * with the DS flag taken from the file attributes, 2 for ex3 with flags in the header. The
	  * frame is dropped when the content is null, shorter than 12 bytes or longer than its array.
	  * It is then routed as desktop share or normal video, the header is stripped and the payload
	  * handed to WrfPlayerAVMgr.
	  */
	 private void playVideo(WrfRecordElement pElement)
	 {
		 if(pElement == null) return;

		 byte[] content = pElement.getContent();
		 int nContentLen = (int)pElement.getContentLength();
		 int  nTimeStamp = (int)pElement.getRecordTime();
	     int bEvent     = pElement.getEvent();

	     boolean  bKeyFrame = false;
	     
	     int nExtInfo = 0;
	     switch( bEvent )
	     {
	     case WrfRecordFileHeader.REC_VIDEO:
	     case WrfRecordFileHeader.REC_VIDEO_IFRAME:
	    	 bKeyFrame = ( bEvent == WrfRecordFileHeader.REC_VIDEO_IFRAME ); 
	    	 nExtInfo = 0;
	    	 break;	
	     case WrfRecordFileHeader.REC_VIDEO2:
		 case WrfRecordFileHeader.REC_VIDEO_IFRAME2:
	    	 bKeyFrame = ( bEvent == WrfRecordFileHeader.REC_VIDEO_IFRAME2 );
	    	 nExtInfo = 1;
	    	 break;
	     case WrfRecordFileHeader.REC_VIDEO3:
	     case WrfRecordFileHeader.REC_VIDEO_IFRAME3:
	    	 bKeyFrame = ( bEvent == WrfRecordFileHeader.REC_VIDEO_IFRAME3 );
	    	 nExtInfo = 2;
	    	 break;
	     default:
	    	 bKeyFrame = false;
	    	 nExtInfo = 0;
	    	 break;
	     }

	     // Every variant reads width, height and user id as ints at offsets 0, 4 and 8, so 12
	     // bytes is the minimum.
	     if(content == null || nContentLen < 12 || nContentLen > content.length)
	    	 return;
     
		 int nWidth;
		 int nHeight;
		 int nUserID;
		 boolean bDSVideo = false;
		 boolean  bDoublePlay = false;
		 boolean  bAllLive = false;
		 long dwTime = 0;
		 int nHeaderLen = 0;
		 // The plain header has no local time, so dwTime stays 0.
		 if(nExtInfo == 0)
		 {
		   WrfRecordReaderDef.RecordVideoFrameInfo  infoHeader = new WrfRecordReaderDef.RecordVideoFrameInfo();
		   infoHeader.m_nWidth = FormatTransfer.readInt(content, 0);
		   infoHeader.m_nHeight = FormatTransfer.readInt(content, 4);
		   infoHeader.m_nUserID = FormatTransfer.readInt(content, 8);
	       nWidth = infoHeader.m_nWidth;
	       nHeight = infoHeader.m_nHeight;
	       nUserID = infoHeader.m_nUserID;
	       nHeaderLen = WrfRecordReaderDef.getRecordVideoFrameInfoSize();	
	       
		 }
		 else
		 {
			// The ex3 flags sit at offset 16: bit 0 marks desktop share, bit 1 double play, bit 2
			// all live. For example, flags 0x05 give desktop share and all live but not double
			// play.
			WrfRecordReaderDef.CRecordVideoFrameInfoEx3 infoHeader = new WrfRecordReaderDef.CRecordVideoFrameInfoEx3();
			if(nExtInfo == 1){
			  
			   nHeaderLen = WrfRecordReaderDef.getRecordVideoFrameInfoExSize();
			   bDSVideo = videoIsDS();
			}
			else if(nExtInfo == 2)
			{
				// doublePlay
				nHeaderLen = WrfRecordReaderDef.getRecordVideoFrameInfoEx3Size();
			   if(nContentLen < 20)
				   return;
			   infoHeader.m_dwExtInfo= FormatTransfer.readInt(content, 16);
			   bDSVideo = ((infoHeader.m_dwExtInfo) & 0x01) == 0x01;
			   bDoublePlay = ((infoHeader.m_dwExtInfo) & 0x02) == 0x02;
			   bAllLive     = ((infoHeader.m_dwExtInfo) & 0x04) == 0x04;
			}
			else
			{
				VPLog.logW("invalid data format nExtInfo=%d", nExtInfo);
				return;
			}

			if(nContentLen < 16)
				return;

		    infoHeader.m_nWidth = FormatTransfer.readInt(content, 0);
			infoHeader.m_nHeight = FormatTransfer.readInt(content, 4);
			infoHeader.m_nUserID = FormatTransfer.readInt(content, 8);  
			infoHeader.m_dwLocalTime = FormatTransfer.readInt(content, 12);            
			
			nWidth = infoHeader.m_nWidth;
			nHeight = infoHeader.m_nHeight;
			nUserID = infoHeader.m_nUserID; 
			dwTime  = infoHeader.m_dwLocalTime;
		}

		// The payload starts after the header size for its variant, so shorter content is dropped.
		if(nHeaderLen < 0 || nContentLen < nHeaderLen)
			return;
		
		// 添加到用户数据中  
		if(bDSVideo)
		{
			// 当前视频用户数据
			m_nLastDSPlayWRFFrameTime = VPUtils.getTickCount();
			m_bDSNoticed = false;
			
			// The desktop-share view is opened once per stretch of frames, until checkNoVideo
			// clears the flag. Frames for a user are dropped until a key frame for that user has
			// arrived.
			if(!m_bHasSendDSVideoM){
				m_bHasSendDSVideoM = true;
				checkOpenCloseDSVideo(true, WrfPlayerAVMgr.m_iFakeDSUserID, "");
				
			}
			
			if(m_DecoderAndRenderHelper != null)
			{
				if(bKeyFrame)
				{
					m_DecoderAndRenderHelper.setDSVideoKeyframeArrived(nUserID);
				}
				if(!m_DecoderAndRenderHelper.isDSVideoKeyframeArrived(nUserID))
				{
					return;
				}
			}
		}
		else
		{
			m_nLastPlayWRFFrameTime = VPUtils.getTickCount();
			m_bNoticed = false;
			
			if(m_DecoderAndRenderHelper != null)
				m_DecoderAndRenderHelper.updateUserVideoTick(nUserID);
            
			if( !m_bHasSendVideoM )
			{
				m_bHasSendVideoM = true;    
				m_bHaveVideo = true;
				sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 1, 0);
			}
				
			// In two-video mode, phones decode only the user being shown, and each user's frames
			// wait for a key frame. Pads skip the user filter but keep the key-frame rule.
			if(m_DecoderAndRenderHelper.getWRFMode() == WrfVideoDecoderAndRenderHelper.WRFMODE_TWOVIDEO)
			{
				// 找到正在显示的用户id，如果不是则返回
				if(!VPUtils.isPadDevice() && m_DecoderAndRenderHelper.getShowingVideoUserID() != nUserID)
					return;
				if(bKeyFrame)
				{
					m_DecoderAndRenderHelper.setVideoKeyframeArrived(nUserID);
				}
				if(!m_DecoderAndRenderHelper.isVideoKeyframeArrived(nUserID))
				{
					return;
				}
			}
			
			// Outside list mode, the single remote view is resized only when the frame size
			// differs from its current one.
			if( !isShowVideoList() )
			{
				WrfVideoViewController  pViewController =  iMeetingApp.getInstance().getIMainActivity().getWrfVideoViewController();
				if(pViewController != null)
				{
					if((pViewController.getRemoteVideoHeight() != nHeight) || (pViewController.getRemoteVideoWidth() != nWidth))
					{
						    pViewController.setRemoteVideoSize(nWidth, nHeight);
					}
				}
			}
		}

		// Copies the payload after the header. For example, 100 bytes of content with a 16-byte
		// header give 84 bytes.
		byte[] realContent = new byte[nContentLen - nHeaderLen];

		System.arraycopy(content, nHeaderLen, realContent, 0, nContentLen - nHeaderLen);
		
		WrfPlayerAVMgr.getInstance().playVideo(realContent, nUserID, nTimeStamp, bKeyFrame, (short)nWidth, (short)nHeight, bDSVideo, bDoublePlay, bAllLive);
	}

	
	/**
	 * Attribute bit 8 marks extended-header video as desktop share. It returns false without a
	 * reader but needs its header to be present.
	 */
	public boolean videoIsDS()
	{
		if( m_pRecordReader==null )
    		return false;
		
		int nAttrs= m_pRecordReader.getRecordFileHeader().getRecordAttrib();
		return ((nAttrs & 8) == 8);
	}

	/**
	 * A null parse result, for a hidden or filtered chat, sends nothing.
	 */
	private void playChat(WrfRecordElement pElement)
    {
		if (pElement == null)
			return;

		WrfRecordReaderDef.ChatMsg msg = getChatMsgFromElement(pElement);
		if( msg!=null )
		{
			Message message = m_wrfMsgHandler.obtainMessage(WrfPlayerMainActivity.WM_PLAYER_CHATMSG, WrfPlayerMainActivity.PLAYER_CHATMSG_CHAT, 0, msg);
			m_wrfMsgHandler.sendMessage(message);  
		}
	}

	/**
	 * For REC_CHAT, caption and text are read first. Type, id, attribute and sender role name
	 * follow, each only if enough bytes remain. For REC_CHAT_DELETE, a single flag and an id are
	 * read. Any other event yields a ChatMsg with default fields. A read error keeps what was
	 * parsed before it.
	 */
	private WrfRecordReaderDef.ChatMsg getChatMsgFromElement(WrfRecordElement pElement)
	{
		if (pElement == null)
			return null;

		byte[] content = pElement.getContent();
		VPByteStream is = new VPByteStreamImpl(content);
		WrfRecordReaderDef.ChatMsg chatMsg = new WrfRecordReaderDef.ChatMsg();

		boolean bshow = true;

		if(pElement.getEvent() == WrfRecordFileHeader.REC_CHAT)
		{

			String szCaption = "";
			String szMsgInfo = "";
			byte nMsgType = 0;
			int dwChatID = 0;
			int dwChatAttrib = 0;
			String szSenderRoleName = "";

			try
			{
				szCaption = is.readVPString();
				szMsgInfo = is.readVPString();

				// Each optional field is read only if the bytes remaining can hold it, so content
				// that ends after the text still parses.
				if(is.available() >= 1){	
					nMsgType = is.readByte();
				}
				if(is.available() >= 4){	
					dwChatID= is.readInt();
				}
				if(is.available() >= 4){	
					dwChatAttrib= is.readInt();
				}
				if(is.available() >= 4){	
					szSenderRoleName = is.readVPString();
				}
				// 网络文件不显示私聊消息
				if(nMsgType == ChatPDU.MSG_TYPE_TO_THE_ONE && m_bNetworkFile)
					bshow = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			chatMsg.bDeleteOpt = false;
			chatMsg.csCaption = szCaption;
			chatMsg.csMsgInfo = szMsgInfo;
			chatMsg.bMessageType = nMsgType;
			chatMsg.dwWrfChatID =dwChatID;
			chatMsg.dwChatAttribute = dwChatAttrib;
			chatMsg.csSenderRoleName =szSenderRoleName;

		}
		else if( pElement.getEvent() == WrfRecordFileHeader.REC_CHAT_DELETE )
		{
			boolean bSingle= false;
			int nChatID= 0;
			try
			{
				bSingle = is.readBoolean();
				nChatID=is.readInt();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			chatMsg.bDeleteOpt = true;
			chatMsg.bMessageType = bSingle?(byte)1:(byte)0;
			chatMsg.dwWrfChatID  = nChatID;
		}

		// Null means the chat is not shown, either because private chats are hidden for network
		// files or because a non-zero chat id is marked deleted.
		if( bshow == false || ( pElement.getEvent() == WrfRecordFileHeader.REC_CHAT && chatMsg.dwWrfChatID!=0 && isDeletedChat(chatMsg.dwWrfChatID)) )
			return null;

		return chatMsg;
	}
		
	private boolean isDeletedChat( int dwChatID )
	{
		return false;
	}
	
	/**
	 * Returns null with no reader, while buffering, or when the reader finds no chats up to the
	 * display time.
	 */
	public List<WrfRecordReaderDef.ChatMsg> rendChatTo( long uDisplayTime )
	{
		if(m_pRecordReader == null) return null;

		if(m_Status == PLAY_STATUS.PS_BUFFERING)
			return null;
		
		WrfRecordElementSet[] pChatSet = new WrfRecordElementSet[1];
		int nCount = m_pRecordReader.readChatMsg( uDisplayTime, pChatSet );
		if( nCount<1 )
			return null;

		List<WrfRecordReaderDef.ChatMsg> chatList = new ArrayList<WrfRecordReaderDef.ChatMsg>();
		int i = 0;
		int nChatCount = 1;
		if(pChatSet[0].getCount( )> 0)
		  i=pChatSet[0].getCount( )-1;
		else
		  i = -1;

		// Walks from the newest element back to the oldest. The first kept chat is added and each
		// older one is inserted at the front, so the list ends up in ascending time. For example,
		// times 10, 20, 30 are visited as 30, 20, 10 and yield [10, 20, 30].
		for(; i >=0; i--)
		{
			WrfRecordElement pRecordElement = pChatSet[0].getRecordElement(i);
			if( pRecordElement==null )
				continue;

			if(( pRecordElement.getEvent()==WrfRecordFileHeader.REC_CHAT) || (pRecordElement.getEvent() == WrfRecordFileHeader.REC_CHAT_DELETE))
			{
				if(nChatCount > SEEK_CHAT_MSG_COUNT){
					break;
				}
				WrfRecordReaderDef.ChatMsg chatMsgTmp = getChatMsgFromElement(pRecordElement);
				if(chatMsgTmp != null){
					if(nChatCount == 1)
					   chatList.add(chatMsgTmp);
					else
					   chatList.add(0, chatMsgTmp);
					nChatCount++;
				}
			}
		}

		pChatSet[0].release();

		return chatList;
	}   

	/**
	 * Due elements are moved out of the render list under its lock and pushed to the play queue
	 * only after the lock is released. Elements that are not yet due keep their place.
	 */
	private void rendPlayList()
	{
		List<WrfRecordElement> frameList = new ArrayList<WrfRecordElement>();
	
		synchronized(m_RenderListCritSec)
		{
			long timeStamp = WrfPlayerAVMgr.getInstance().getLastTimestamp();
			// 渲染视频
			for(int i=0; i<m_RenderList.size(); )
			{
				WrfRecordElement pElement = m_RenderList.get(i);
				if( pElement==null )
				{
					m_RenderList.remove(i);
					continue;
				}
				boolean bDoSth = false;
				long lRecordTime = pElement.getRecordTime(); 
				// When the audio clock returns 0xFFFFFFFF, timing follows the wall clock from the
				// anchor. An element is due once the tick delta reaches the record-time delta
				// divided by speed/100. Otherwise an element is due once its record time is at or
				// below the audio timestamp.
				if(timeStamp == 0xFFFFFFFFL)
				{
					//为了支持文件被截去第一帧时m_nLastLocalTimeStamp == 0 && m_nLastFrameTimeStamp == 0
					if((m_nLastLocalTimeStamp == 0 && m_nLastFrameTimeStamp == 0)||m_bWaitForResume)
					{
						m_nLastFrameTimeStamp = lRecordTime;
						m_nLastLocalTimeStamp = VPUtils.getTickCount64();
						bDoSth = true; 
					}
					else
					{
						long nCurrentRecordDeltaTime = lRecordTime - m_nLastFrameTimeStamp;
						long nCurTickCount = VPUtils.getTickCount64();
						long nTickDeltaTime = nCurTickCount - m_nLastLocalTimeStamp;
						int nSpeed = getPlayerSpeed();
						// For example, at speed 200 a record gap of 1000 ms is due after 500 ms of
						// ticks, and at 50 after 2000 ms.
						bDoSth = nTickDeltaTime >= (float)nCurrentRecordDeltaTime / (float)(nSpeed/100.0);
					}
				}
				else
				{
					bDoSth = lRecordTime <= timeStamp;
				}
				// While waiting for a resume, every element is released at once.
				if(m_bWaitForResume){
					bDoSth = true;
				}
				if( bDoSth )
				{
					m_uLastPlayTimeForDisplay = pElement.getRecordTime();
					m_RenderList.remove(i);
					frameList.add( pElement );
				}
				else
				{
					i++;
				}
			}
		}

		for(int i=0; i<frameList.size(); i++)
		{
			WrfRecordElement pRenderElement = frameList.get(i);
			pushToPlayMsgQ( pRenderElement,false);
		}
		frameList.clear();
	}

	/**
	 * Used for seek catch-up. Audio only moves the audio timestamp, and every other element is
	 * queued at once with the seeking flag, with no pacing.
	 */
	private void rendPlayList(List<WrfRecordElement> frameList)
	{
		for(int i=0; i<frameList.size(); i++)
		{
			WrfRecordElement pRenderElement = frameList.get(i);
			if( pRenderElement==null ) continue;
			int nEvent = pRenderElement.getEvent();
			long lRecordTime = pRenderElement.getRecordTime();
			//音频帧处理
			if(nEvent == WrfRecordFileHeader.REC_AUDIO || nEvent == WrfRecordFileHeader.REC_AUDIO_MUTE){
				WrfPlayerAVMgr.setAudioTimestamp(lRecordTime);
			}else{
				m_uLastPlayTimeForDisplay = pRenderElement.getRecordTime();
				pushToPlayMsgQ( pRenderElement,true);
			}
			
		}
	}

	/**
	 * Gated events pass while main frames are on, or while no primary-key start is pending.
	 */
	private boolean checkDoIt()
	{
		return m_bProcessMainFrame || m_nKeyFrameCounter.get()==0;
	}
	
	private void doParseRecordElement(WrfRecordElement pElement)
	{
		if(pElement == null){
			return;
		}
		if(m_Status == PLAY_STATUS.PS_STOP){
			return;
		}
			// Nothing is processed after a stop. Any element at or past the trimmed end time,
			// apart from the file end itself, stops playback and shows the end overlay.
			int nEvent = pElement.getEvent() & 0xff;
			//时间戳值
			long  lTimeStamp =  pElement.getRecordTime();
			//当渲染时大于文件结束时间，且不是结束消息，直接退出状态
	      	if((m_RecordFileEndTime != 0) &&((lTimeStamp) >= m_RecordFileEndTime) && (nEvent != WrfRecordFileHeader.REC_FILE_END))
	    	{
	      		sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
	    		m_wrfMsgHandler.sendEmptyMessage(WrfPlayerMainActivity.WM_STOPPLAY);
	    		m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
	    		sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
	      		return;
	    	}

			// Chats and video frames always pass. File end and pause/resume are gated by
			// checkDoIt. Document and view events also need the session not to be waiting for a
			// resume. Primary-key stop turns main frames off and zeroes the counter, while key
			// start increments it.
			switch( nEvent )
			{
			case WrfRecordFileHeader.REC_PAUSE_RESUME:
				if( checkDoIt() )
				{
					onPauseResume( pElement.getContent() );
				}
				break;
			  case WrfRecordFileHeader.REC_PRIMARY_KEY_STOP:
				 m_bProcessMainFrame = false;
				 m_nKeyFrameCounter.getAndSet(0);
                break;
			  case WrfRecordFileHeader.REC_PRIMARY_KEY_START:
				 m_nKeyFrameCounter.getAndIncrement();
				 break;
			  case WrfRecordFileHeader.REC_CHAT:
			  case WrfRecordFileHeader.REC_CHAT_DELETE:
				 playChat( pElement );
				 break;
			  case WrfRecordFileHeader.REC_FILE_END:
				 if( checkDoIt() )
				 {
					 	sendMainMsg(WrfPlayerMainActivity.MH_VIDEO, 0, 0);
			    		m_wrfMsgHandler.sendEmptyMessage(WrfPlayerMainActivity.WM_STOPPLAY);
			    		m_maskViewType = WrfPlayerMainActivity.ENUM_VIEWTYPE.EVT_PLAY_END;
			    		sendMainMsg(WrfPlayerMainActivity.MH_OVERVIEW, 1, 0);
			    		return;
				 }
			  break;
		   case WrfRecordFileHeader.REC_VIDEO_IFRAME:
		   case WrfRecordFileHeader.REC_VIDEO2:
		   case WrfRecordFileHeader.REC_VIDEO_IFRAME2:
		   case WrfRecordFileHeader.REC_VIDEO3:
		   case WrfRecordFileHeader.REC_VIDEO_IFRAME3:
		   case WrfRecordFileHeader.REC_VIDEO:
			   postPlayElement(pElement);
			   break;
			  case WrfRecordFileHeader.REC_OBJ_CREATE:
			  case WrfRecordFileHeader.REC_OBJ_DROP:
			  case WrfRecordFileHeader.REC_OBJ_FUNCCALL:
			  case WrfRecordFileHeader.REC_SETCURVIEW:
			  case WrfRecordFileHeader.REC_SCROLL_VIEW:
			  case WrfRecordFileHeader.REC_CPS_VIEW:
			  case WrfRecordFileHeader.REC_LOCAL_VIEW_PAGE:
			  case WrfRecordFileHeader.REC_VIDEO_OPENCLOSE:
			  case WrfRecordFileHeader.REC_SYNCOBJ_INFO:
          	  case WrfRecordFileHeader.REC_ASKQ_INFO:
				  // Waiting for resume drops these elements instead of deferring them.
				  if( !m_bWaitForResume )
				  {
					  if( checkDoIt() )
					  {
						  postPlayElement(pElement);
					  } 
				  }
			   break;
			  default:
				break;
			}

			// Throttles the no-video check to once per 200 ms of parsed elements.
			if(VPUtils.getTickCount64( ) - m_dwLastCheckNoVideoTime >= 200)
			{
				m_dwLastCheckNoVideoTime = VPUtils.getTickCount64();
				Message message= m_RenderHandler.obtainMessage(WM_CHECKNOVIDEO, 0, 0, null);
				m_RenderHandler.sendMessage(message);
				
			}
			
	}

	//
	private void startMyTimer()
	 {
	   // Any earlier timers and control thread are stopped first, so a restart never leaves two
	   // running. The tick repeats every 10 ms and the validation task every 1 s, each after the
	   // same initial delay.
	   stopMyTimer();
	   m_controlThread = new WrfControlThread(); 
	   m_controlThread.start();   
	   
	   m_TimerTask = new TimerTask(){
		   @Override
			public void run() {
				Message message = m_ControlHandler.obtainMessage(P_TIME);
				m_ControlHandler.sendMessage(message);
			} };
		m_MyTimer  = new Timer();
		// The TimerTask runs on the Timer's own thread and only posts P_TIME to m_ControlHandler.
		m_MyTimer.schedule(m_TimerTask, 10, 10);
		
		// 定时验证文件URL是否合法
		m_TimerTask2 = new TimerTask(){

			@Override
			public void run() {
				doValidation();
			}};
		m_MyTimer2  = new Timer();
		// doValidation runs directly on this Timer's thread, not through a handler.
		m_MyTimer2.schedule(m_TimerTask2, 1 * 1000, 1 * 1000);
		
	}

	/**
	 * Idempotent: each timer, task and the control thread is cancelled or exited only if present,
	 * then set to null.
	 */
	private void stopMyTimer()
	 {
		if(m_MyTimer != null)
 	   {
	     m_MyTimer.cancel();
 	     m_MyTimer = null;
 	   }
 	   if(m_TimerTask != null)
 	   {
 	     m_TimerTask.cancel();
 	     m_TimerTask = null;
 	   } 
 	   
		if(m_controlThread != null)
 	   {
 	     m_controlThread.exit();
 	     m_controlThread = null;
 	   }
 		// 请求已验证文件URL是否合法
 		if(m_MyTimer2 != null)
 	   {
 	     m_MyTimer2.cancel();
 	     m_MyTimer2 = null;
 	   }
 	   if(m_TimerTask2 != null)
 	   {
 	     m_TimerTask2.cancel();
 	     m_TimerTask2 = null;
 	   }
	 }
    
	/**
	 * 计数器
	 */
	private long m_dwLastCheckNoVideoTime = 0;
	
	/**
	 * 获取播放列表中录制元素区间
	 * 
	 * @return 录制元素播放列表区间
	 */
	private long getPlayListTimes()
	{
		// The span is taken from the two ends of the list, assuming they hold the earliest and
		// latest times. Returns 0 for an empty list.
		synchronized( m_RenderListCritSec )
		{
			if( m_RenderList.size()==0 )
				return 0;

			long uBeginTime = m_RenderList.get(0).getRecordTime();
			long uEndTime = m_RenderList.get( m_RenderList.size()-1 ).getRecordTime();
			return uEndTime - uBeginTime;
		}
	}

	/**
	 * m_bDSOpenUINeeded holds the user's choice to show desktop share. m_bDSOpen is whether the
	 * recording currently has it open.
	 */
	private boolean m_bDSOpenUINeeded = true;
	private boolean m_bDSOpen = false;
	/**
	 * The payload holds user id, operation, nickname, role and a long. A read error ignores the
	 * element. Video info or open records the user; open and close toggle the user's video. DS
	 * info opens desktop share when the user id is non-zero and closes it otherwise.
	 */
	private void onVideoOpenClose(WrfRecordElement pElement)
	{
		byte[] content = pElement.getContent();
		int nContentLen = (int)pElement.getContentLength();
		String szNick= new String();
		VPByteStream binStream = new VPByteStreamImpl(content);
		int nUserID;
		int nOpen;
		short m_nRole;
		try
		{
			nUserID = binStream.readInt();
			nOpen = binStream.readInt();
		    szNick = binStream.readVPString();
		    m_nRole = binStream.readShort();
		    binStream.readLong();
		}
		catch (IOException e)
		{
			return;
		}
		if(nOpen == WrfRecordFileHeader.VALUE_REC_VIDEO_INFO)
		{
			m_DecoderAndRenderHelper.setVideoUserInfo(nUserID, szNick, m_nRole);
		}
		else if(nOpen == WrfRecordFileHeader.VALUE_REC_VIDEO_OPEN)
		{
			m_DecoderAndRenderHelper.setVideoUserInfo(nUserID, szNick, m_nRole);
			m_DecoderAndRenderHelper.onVideoOpenClose(nUserID, true);
		}
		else if(nOpen == WrfRecordFileHeader.VALUE_REC_VIDEO_CLOSE)
		{
			m_DecoderAndRenderHelper.onVideoOpenClose(nUserID, false);
		}
		else if(nOpen == WrfRecordFileHeader.VALUE_REC_DS_INFO) // open ds
		{
			m_DecoderAndRenderHelper.setDSUserInfo(nUserID, szNick, m_nRole);
			boolean bOpen = nUserID == 0 ? false : true;
			checkOpenCloseDSVideo(bOpen,WrfPlayerAVMgr.m_iFakeDSUserID, szNick);
		}
		else if(nOpen == WrfRecordFileHeader.VALUE_REC_DS_OPEN) // ds open
		{
			m_DecoderAndRenderHelper.setDSUserInfo(nUserID, szNick, m_nRole);
			checkOpenCloseDSVideo(true,WrfPlayerAVMgr.m_iFakeDSUserID, szNick);
		}
		else if(nOpen == WrfRecordFileHeader.VALUE_REC_DS_CLOSE) // ds close
		{
			checkOpenCloseDSVideo(false,0, "");
		}
	}
	
	/**
	 * 开关共享界面
	 */
	public void switchOpenCloseDSVideo(boolean bOpen)
	{
		// Does nothing without a view. Switching on shows desktop share only if the recording has
		// it open; switching off closes it every time. Either way the choice is remembered for
		// later opens.
		if(m_DSViewVideo == null)
			return;
		
		if(bOpen){
		   if(m_bDSOpen)openCloseDSVideo(true);
		}else
		{
			openCloseDSVideo(false);
		}
		m_bDSOpenUINeeded = bOpen;
	}
	
	/**
	 * Opening first closes any video in the view, then shows the desktop-share pseudo-user with an
	 * empty name. Both directions notify the main activity.
	 */
	private void openCloseDSVideo(boolean bOpen){
		if(bOpen){
			// close old video
			m_DSViewVideo.closeUserVideo();
			m_DSViewVideo.showUserVideo(WrfPlayerAVMgr.m_iFakeDSUserID);
			m_DSViewVideo.setVideoUserName("");
			iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(bOpen);
		}
		else{
			m_DSViewVideo.closeUserVideo();
			iMeetingApp.getInstance().getIMainActivity().onDesktopShareStartStop(bOpen);
		}
	}

	
	/**
	 * Does nothing without a view. The helper always hears about the change, but the view opens
	 * only if it is not already open and the user wants it. Closing always closes it.
	 */
	private void checkOpenCloseDSVideo(boolean bOpen,int nUserID, String szNick)
	{
		if(m_DSViewVideo == null)
			return;
		m_DecoderAndRenderHelper.onDSOpenClose(nUserID, bOpen);
		if(bOpen)
		{
			// 当前共享没有打开, 打开共享
			if(!m_bDSOpen && m_bDSOpenUINeeded)openCloseDSVideo(true);
		}
		else
		{
			openCloseDSVideo(false);
		}
		
		m_bDSOpen = bOpen;
	}
	
	private VideoViewSingleVideoLayout m_DSViewVideo = null;
	/**
	 * Until a view is set, desktop-share open and close calls are ignored.
	 */
	public void  setDSViewWindows(VideoViewSingleVideoLayout DSViewVideo)
	{
		m_DSViewVideo = DSViewVideo;
	}

	public boolean isSharingDS(){
		return  m_DecoderAndRenderHelper!=null ? m_DecoderAndRenderHelper.isSharingDS():false;
	}
	
	/**
	 * 伴生对象渲染
	 * 
	 * @param pElement
	 */
	private void onSyncObj(WrfRecordElement pElement)
	{
		// Reads the target object id, an int key, an int value and a string value, then forwards
		// them to the helper. A read error drops the element.
		byte[] content = pElement.getContent();
		int nContentLen = (int)pElement.getContentLength();
		String szObjectID = new String();
		String szEvent = new String();
		VPByteStream binStream = new VPByteStreamImpl(content);
		int nKey;
		int nValue;
		String szValue = new String();
		try
		{
		    szObjectID = binStream.readVPString();  // 渲染目标
		    nKey   = binStream.readInt();
		    nValue = binStream.readInt();
		    szValue= binStream.readVPString();
		}
		catch (IOException e)
		{
			return;
		}

		m_DecoderAndRenderHelper.onSyncObj(szObjectID, nKey, nValue, szValue);
	}

	/**
	 * The first int selects the operation. Open reads the id, question, a long, the answer and two
	 * more ints, then shows the answer view. Close reads three ints and hides it. Parse errors are
	 * only logged.
	 */
	private void playAskQ(WrfRecordElement pElement) {
		byte[] content = pElement.getContent();
		int len = (int)pElement.getContentLength();
		VPByteStream stream = new VPByteStreamImpl(content);
		
		try
		{
			
			int opType = stream.readInt();
			if(opType == WrfRecordFileHeader.VALUE_REC_ASKQ_OPEN)
			{
				int qID= stream.readInt();
				String question = stream.readVPString();
				stream.readLong();
				String answer = stream.readVPString();
				stream.readInt();
				stream.readInt();
				 WrfPlayerDocViewMgr.getInstance().showAskQuestionTeacherAnswerView(qID,question,answer);
				
			}
			else if(opType == WrfRecordFileHeader.VALUE_REC_ASKQ_CLOSE)
			{
				stream.readInt();
				stream.readInt();
				stream.readInt();
				closeAskQ();
			} 
			
		}
		catch (Exception e2)
		{
			e2.printStackTrace();
		}
	}
	
	private void closeAskQ() {
		WrfPlayerDocViewMgr.getInstance().hideAskQuestionTeacherAnswerView();

	}

	/**
	 * Reuses an existing reader. A new one is registered with NetObjClientImpl.
	 */
	private boolean createRecordReader()
	{
		if(m_pRecordReader != null)
			return true;

		m_pRecordReader = new WrfRecordReader();
		NetObjClientImpl.getInstance().setWrfRecordReader(m_pRecordReader);
		return m_pRecordReader != null;
	}

	public void setVideoViewController(WrfVideoViewController pVideoViewController){
		 m_VideoViewController = pVideoViewController;
	}
	private WrfVideoViewController m_VideoViewController = null;
	private WrfVideoModeViewController m_VideoModeViewController = null;
	public void setVideoModeViewController(WrfVideoModeViewController pVideoModeViewController){
		m_VideoModeViewController = pVideoModeViewController;
	}
	 
	
	/**
	 * Also stored here, so openRecordFile can hand it to a helper created later.
	 */
	public void setPostUserVideoStatusNotification(Handler handler){
		m_PostUserVideoStatusNotificationHandler = handler;
		
		if(m_DecoderAndRenderHelper != null)
			m_DecoderAndRenderHelper.setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
	}
	
	Handler m_PostUserVideoStatusNotificationHandler = null;

	/**
	 * Video-mode show types 3 and 4 count as list mode. Without a controller the answer is false.
	 */
	public boolean isShowVideoList()
	{
		if(m_VideoModeViewController != null)
		{
		  int showType = m_VideoModeViewController.getVideoModeShowType();
		  if(showType == 4 ||
				  showType == 3)
		      return true;
		}
		return false;
	}
	
	public List<Integer> getVideoUserList(){
		if(m_DecoderAndRenderHelper != null)
		   return m_DecoderAndRenderHelper.getVideoUserList();
		return new ArrayList<Integer>(10);
	}

	public List<Integer> getVideoModeUserList(){
		if(m_DecoderAndRenderHelper != null)
		   return m_DecoderAndRenderHelper.getVideoModeUserList();
		return new ArrayList<Integer>(10);
	}

	/**
	 * User id 0 always maps to an empty name.
	 */
	public String getUserNickNameByUserID(int userID){
		if(userID == 0)
			return "";
		if(m_DecoderAndRenderHelper != null)
		   return m_DecoderAndRenderHelper.getUserNickNameByUserID(userID);
		return "";
	}

	public boolean isVideoMode()
	{
		if(m_DecoderAndRenderHelper != null)
			return m_DecoderAndRenderHelper.isVideoMode();
		return false;
	}
	
	public int getVideoModeLayout()
	{
		if(m_DecoderAndRenderHelper != null)
			return m_DecoderAndRenderHelper.getVideoModeLayout();
		return -1;
	}

	public void setClearVideoKeyframe()
	{
		if(m_DecoderAndRenderHelper != null)
		    m_DecoderAndRenderHelper.setClearVideoKeyframe(0);
	}
	
	/**
	 * Sections whose time cannot be mapped to display time, or that fall within 10 s of the end,
	 * are removed. The rest get their display time and are renumbered from 0.
	 */
	public List<WrfOneRecordSection> getSections(){

    	List<WrfOneRecordSection> sectionList = new ArrayList<WrfOneRecordSection>();
    	if(m_pRecordReader != null) 
    	{
    		m_pRecordReader.getSections(sectionList);
    	}
    	boolean bFound;
    	// Walking backwards lets remove(i) run without shifting entries not yet visited.
    	for(int i=sectionList.size()-1; i>=0; i--)
    	{
    		WrfOneRecordSection section = sectionList.get(i);
    		bFound = false;
    		long tmp = section.m_uTime;
    		long recordSectionTime = m_PauseTimeCalc.getDisplayTimeFromFileTime(tmp);
    		// For example, with a 600000 total, a section at display time 595000 reaches 605000
    		// and is dropped, while one at 580000 is kept.
    		if((recordSectionTime != -1) && (recordSectionTime + 10000) <= getTotalTime())
    		{
    			bFound = true;
  			  section.m_uDisplayTime = recordSectionTime;
    		}
    		if(!bFound)
    		sectionList.remove(i);
    		
    	}
    	for(int i=0; i<sectionList.size(); i++)
    	{
    		WrfOneRecordSection section = sectionList.get(i);
    		section.m_uIndex = i;
    	}
    	return sectionList;
    }
	public void postUserVideoStatusNotification(int userID)
	{
		if(m_DecoderAndRenderHelper != null)
			m_DecoderAndRenderHelper.postUserVideoStatusNotification(userID);
	}
	
	/**
	 * A missing "Play" key counts as 0 through optInt, so it means not allowed. A not-allowed
	 * result takes its prompt from "Message" when present and otherwise uses a default. A value of
	 * 1 allows play, and any other value or a parse failure means wrong format.
	 */
	int loadValidationJson(final String str){
		int retValue = JSON_FORMAT_WRONG;
		JSONObject jsonobj = null;
		
		try{
			jsonobj = new JSONObject(str);
			int playFlag = jsonobj.optInt("Play");
			if(playFlag == 0)
			{
				retValue = JSON_NOTALLOW_PLAY;
				if(jsonobj.has("Message"))
				    m_strValidationFailedPromptMessage = jsonobj.optString("Message");
				else
				    m_strValidationFailedPromptMessage = "您的帐号在其他设备上使用，已被迫退出！";
			}
			else if(playFlag == 1)
			{
				
				retValue = JSON_ALLOW_PLAY;
			}
		}catch(JSONException e)
		{
		}
		return retValue;
	} 

	/**
	 * Does nothing without a URL, with a timeout of 0 or less, or outside play and pause. Each
	 * call counts one tick, starts a fresh download on ticks where the counter mod timeout is 1,
	 * and reads the result once the file appears.
	 */
	private void doValidation()
	 {
		if(m_strValidationURL == null || m_strValidationURL.isEmpty())
		{
			// Invalid
			return;
		}
		if(m_lValidationTimeOut <= 0)
		{
			// no need to check
			return;
		}
		if(!isPlay() && !isPause())
		{
			// Invalid
			return;
		}

		// With a timeout of 30, downloads start at counts 1, 31, 61 and so on.
		m_nValidaterCounter++;

		if(m_strValidationFilePath == ""){
			m_strValidationFilePath = VPUtils.getVPLocalDir("tmp") + "Validation.json";
		}
		// The old result file is deleted first so a stale answer cannot be read. Both the prompt
		// and the loaded flag are reset.
		if(m_nValidaterCounter % m_lValidationTimeOut == 1)
		{
		    File file = new File(m_strValidationFilePath);
		    if(file.exists()){
		    	file.delete();
		    }
			VPUtils.downloadURLAsync(m_strValidationURL, m_strValidationFilePath,"GB2312");
			m_strValidationFailedPromptMessage = "";
			m_bValidaterJsonLoaded = false;
		}

		// The file is read, deleted and parsed once per download. Allowed clears the failure
		// count, not allowed jumps it to the maximum, and anything else adds one.
		if(!m_bValidaterJsonLoaded)
		{
		   File file = new File(m_strValidationFilePath);
		   if(file.exists()){
			   StringBuilder sb = new StringBuilder();
			   BufferedReader br;
				try {
					br = new BufferedReader(new FileReader(m_strValidationFilePath));
				    String info = null;
				   while ((info = br.readLine()) != null) 
				       sb.append("\r\n" + info);
				   br.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				file.delete();
				String str = sb.toString();
				m_bValidaterJsonLoaded = true;
				int rt = loadValidationJson(str);
				if(rt == JSON_FORMAT_WRONG){
					m_nValidationFailedCount++;
				}
				else if(rt == JSON_ALLOW_PLAY){
					m_nValidationFailedCount = 0;
				}
				else if(rt == JSON_NOTALLOW_PLAY){
					m_nValidationFailedCount = MaxValidationFailedCount;
				}
				else{
					m_nValidationFailedCount++;
				}
		   }
		   else if(m_nValidaterCounter % m_lValidationTimeOut == 0){
			    // No result by the last tick of the interval counts as one failure.
			    m_nValidationFailedCount++;
		   }
		}
		
		// Reaching the limit only sets a prompt when none was given; playback is not stopped here.
		if(m_nValidationFailedCount >= MaxValidationFailedCount){
			if(m_strValidationFailedPromptMessage.isEmpty())
			  m_strValidationFailedPromptMessage = "验证失败，已被迫停止播放";
		}
	 }
	
	/**
	 * Needs m_wrfPlayerMainActivity to be set. The dialog shows the current validation prompt, and
	 * its button triggers the main activity's exit.
	 */
	public void showForceMsg(){
		if(m_wrfPlayerMainActivity == null )
	     return;

		 new AlertDialog.Builder(m_wrfPlayerMainActivity).setTitle("提示").setMessage(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage)
		 .setPositiveButton("确定", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (iMeetingApp.getInstance().getIMainActivity() != null)
										iMeetingApp.getInstance().getIMainActivity().onExit(); 
								}
							}).show();
	}
   
}
