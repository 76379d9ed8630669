/*
 * Logs in to a web course site and caches its INI replies as the meeting, replay-course and
 * replay-file lists that the list screens show. One of three setLoginParam variants stores the
 * login input. startLogin then turns it into a request, and doRequestFromWeb downloads that
 * request on a worker thread, retrying it and running the upgrade check. The result goes as a
 * Message to the main-thread handler built by setUIThread. That handler classifies the reply with
 * checkINIData and loads it into the shared lists and adapter lists. It then calls onLoginSuccess,
 * onLoginFailed or onReplaySuccess on whichever activity setReceiver registered last. setUIThread
 * must run on the main thread before any request, or results are only logged.
 */
package pelbezo.weblogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import pelbezo.common.BaseActivity;
import pelbezo.common.IniReader;
import pelbezo.common.MD5;
import pelbezo.common.NoClassTipView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * Keeps all login, paging and list state in one process-wide instance. Only m_UpdateInfoDataMap is
 * locked. The worker threads write the other fields, and the main-thread handler reads them.
 */
@SuppressLint("NewApi")
public class VPWebLoginMgr {
	/**
	 * Created eagerly when the class loads; the private constructor only logs, so getInstance
	 * never returns null.
	 */
	private static VPWebLoginMgr _instance = new VPWebLoginMgr();
	/**
	 * Site address for credential login, passed to createURL. The direct-join and app-param
	 * variants of setLoginParam set it to "".
	 */
	public String m_strURL=null;
	/**
	 * When non-empty (and no app-param URL is set), startLogin requests this URL exactly as given,
	 * with mode RequestLoginAndJoin.
	 */
	private String m_strDirectJoinURL=null;
	/**
	 * Highest-priority input in startLogin: when non-empty it is requested as given, with mode
	 * RequestUrlJoin.
	 */
	private String m_strAppParamURL=null;
	private String m_strURLEncodeType=null;
	private String m_strFinishScheme=null;
	private String m_strAppRunFrom=null;	
	private String m_strChargeToken=null;
	private String m_strUserName=null;
	private String m_strPassword=null;
	/**
	 * createURL calls isEmpty on this, so it must be non-null whenever a credential URL is built.
	 * "" or "Plain" sends pwd and pwd2, "MD5" sends pwd2 only, and any other value sends neither.
	 */
	private String m_strPasswordEncodeType=null;
	/**
	 * Set to -1 by the direct-join and app-param variants. onLoginSuccess fills it from the MeetId
	 * of the listed meeting section for RequestUrlJoin replies.
	 */
	private int m_MeetingID;
	private String m_strRequestURL=null;
	/**
	 * Receives the posted download results. While it is null, results and failures are only logged
	 * and no screen is updated.
	 */
	private Handler m_MainThreadHandler = null;

	/**
	 * Decides which launch-view state and pager page onLoginFailed shows on the login screen.
	 */
	public boolean m_b3rdAppCall=false;
	/**
	 * Cleared by checkINIData when the reply carries errid 9. checkINIData then sets it again from
	 * whether mtid/nsmtid lists are present.
	 */
	public boolean m_bHaveClass=true;
	public boolean m_bHaveReplayCourse=false;
	/**
	 * Highest replay-course page merged so far. A reply whose page is not above it is ignored by
	 * loadReplayCourseListInfoOnly.
	 */
	private int m_nReplayCourseLoadedPage=0;
	/**
	 * Taken from the IsLastPage of the last accepted course page. It decides whether the course
	 * adapter ends with "no more" or "load next".
	 */
	private boolean m_bReplayCourseAllPageLoaded=false;
	/**
	 * Written by the handler and onLoginSuccess, and read back by onLoginSuccess to choose between
	 * the player and the class list.
	 */
	public int m_nGoToAction = GOTO_CLASSLIST;					//this variable is used to manage the action status
	public boolean m_bBackToLogin = false;
	public boolean m_bInvalid3rdAppCall=false;	//this variable is used to differentiate invalid 3rd app call
	/**
	 * Id of the only login thread whose result still counts. Threads in modes other than
	 * RequestDefault compare it after each download and quit silently on mismatch. It is volatile
	 * because the main thread writes it and workers read it.
	 */
	private volatile long m_AvaibleLoginThreadID = 0;
	/**
	 * setReceiver keeps at most one of these two non-null, so each callback targets either the
	 * login screen or one list screen.
	 */
	private LoginActivity m_ReceiverLogin = null;
	private BaseActivity m_ReceiverList = null;
	/**
	 * Set by createMeetingListAdapter to the index of the first not-yet-joinable meeting dated
	 * today, or -1 when there is none.
	 */
	public int m_disid=-1;
	/**
	 * Start of that meeting in epoch ms: midnight of its date plus the start time-of-day from its
	 * duration text.
	 */
	public long m_ClassStartTime = 0;
	/**
	 * Lead time of that meeting in ms, from its Meeting-BeforeTime minutes.
	 */
	public long m_ClassBeforeMilliSecs = 0;
	/**
	 * When non-zero, meetings whose userId differs are dropped both when loading and when building
	 * the adapter. Zero disables the filter.
	 */
	public long m_WebUserID = 0;

	/**
	 * Replaced by every successfully downloaded reply, including list refreshes, so onLoginSuccess
	 * always reads the latest one.
	 */
	public IniReader m_IniFile = null;
	/**
	 * Set to true by createReplayFileParamMap even when the course is not found.
	 */
	public boolean m_bUseReplayFileParamMap=false;
	private Map<String, String> m_ReplayFileParamMap = null;

	
	/**
	 * Holds the download status code. The worker may overwrite it with 1 (upgrade declined) or 2
	 * (forced upgrade accepted). The handler reads it to pick messages and upgrade actions, so it
	 * is volatile.
	 */
	public volatile int m_HTTPResult;

	/**
	 * Key/value copy of the reply's "update" section. It is guarded by m_UpdateInfoDataMapLock
	 * because worker threads also fill it.
	 */
	private Map<String, String>	m_UpdateInfoDataMap	= new HashMap<String, String>();
	/**
	 * One map per userinfoN section, in section order. CreateUserInfoMap reads only the first.
	 */
	private List<Map<String, String>>		m_UserInfoDataList= new ArrayList<Map<String, String>>();
	/**
	 * One map per meeting section, plus the locally added CanJoin_Added and Index_INI keys.
	 */
	private List<Map<String, String>>		m_MeetingDataList= new ArrayList<Map<String, String>>();
	private List<Map<String, String>>		m_ReplayCourseDataList= new ArrayList<Map<String, String>>();
	/**
	 * Replay files per course, keyed by the CourseID value of the ReplayFileList section.
	 */
	private Map<String, OneReplayCourseInfo>		m_ReplayFileDataList= new HashMap<String, OneReplayCourseInfo>();


	/**
	 * Display rows built from m_MeetingDataList. getClassDataList hands out this same list, so
	 * rebuilding it changes what an adapter holding it sees.
	 */
	private List<Map<String, Object>> m_MeetingAdapterDataList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> m_ReplayCourseAdapterDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Server clock value taken from the first MeetCurrTime after tagResponseTime, in epoch ms.
	 * Zero means not yet known.
	 */
	private long m_WebServerTime = 0;
	/**
	 * Monotonic time in ms (System.nanoTime scaled) at which the last reply arrived.
	 * getWebServerTime measures elapsed time from this point.
	 */
	private long m_ServerTimeResponseTime = 0;
	public String m_strLastURL="";
	public String m_strLastUserName="";
	public String m_strLastPassword="";
	/**
	 * Guards only m_UpdateInfoDataMap; none of the other lists are locked.
	 */
	private Object m_UpdateInfoDataMapLock = new Object();
	
	/**
	 * Current URL form for credential login (original, port 8099, then https). doRequestFromWeb
	 * moves it forward when a login download fails without a retry callback.
	 */
	private int m_nUsingURL =USINGURL_ORIGINAL;
	/**
	 * Request modes passed as Message.arg2. doRequestFromWeb compares them numerically, so modes
	 * below RequestLoginAndJoin accept any finished download and the higher ones must also pass
	 * checkINIData.
	 */
	public static int RequestDefault = 0;
	public static int RequestLogin = 1;
	public static int RequestLoginAndJoin = 2;
	public static int RequestUrlJoin = 3;

	private VPWebLoginMgr() {
		 VPLog.logI("done");
	}

	public static VPWebLoginMgr getInstance() {
		return _instance;
	}


	/**
	 * Reports a failure on the registered screen. A live login screen gets an exit alert after its
	 * launch view is reset. Otherwise a live list screen of one of the four known types shows a
	 * network-error view. Other activities get nothing.
	 */
	public void onLoginFailed(String strMsg,LoginActivity loginController, BaseActivity  listController){
		if(loginController!=null){
			// Third-app launches show the launch view on pager page 1; normal launches hide it and
			// return to page 0.
			if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
				loginController.onShowLaunchView(true);
				loginController.setViewPagerPostion(1);
			}else{
				loginController.onShowLaunchView(false);
				loginController.setViewPagerPostion(0);
			}
		}
		// The login screen takes priority: when it exists but is finishing, the list controller is
		// not tried.
		if (loginController != null && (!loginController.isFinishing())) {
			iMeetingApp.getInstance().alertWithExit(strMsg, loginController);
		}else if(listController !=null && (!listController.isFinishing())){
			if (listController instanceof ClassListActivity) {
				((ClassListActivity) listController).showErrorView(strMsg, NoClassTipView.TypeEnum.NetworkError);
			} else if (listController instanceof ClassListActivityHD) {
				((ClassListActivityHD) listController).showErrorView(strMsg, NoClassTipView.TypeEnum.NetworkError);
			} else if (listController instanceof ReplayFileListActivity) {
				((ReplayFileListActivity) listController).showErrorView(strMsg, NoClassTipView.TypeEnum.NetworkError);
			} else if (listController instanceof ReplayFileListActivityHD) {
				((ReplayFileListActivityHD) listController).showErrorView(strMsg, NoClassTipView.TypeEnum.NetworkError);
			}
		}
	}

	/**
	 * Picks the next screen after a good reply. The default is the class list. For RequestUrlJoin,
	 * a non-empty URL in the WRFPlay section selects the player instead. Then either the login
	 * screen navigates, or the list screen matching the device type refreshes.
	 */
	public void onLoginSuccess(int reqType, LoginActivity loginController, BaseActivity  listController){
		try {
			VPWebLoginMgr.getInstance().m_nGoToAction = VPWebLoginMgr.GOTO_CLASSLIST;
			if (reqType == RequestUrlJoin) {
				// Throws if m_IniFile is still null. The catch below then leaves m_nGoToAction at
				// GOTO_CLASSLIST.
				String strReplayURL = m_IniFile.getValue(VPWebLoginMgr.INI_SECTION_WRFPLAY, VPWebLoginMgr.INI_REPLAYFILEITEM_URL, "");
				if (!strReplayURL.isEmpty()) {
					VPWebLoginMgr.getInstance().m_nGoToAction = VPWebLoginMgr.GOTO_WRFPLAYER;
				} else {
					String strIndexID = m_IniFile.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_MEETINGINDEX, "");
					if (strIndexID != null) {
						// Meeting sections are named "mt" plus the listed index, e.g. mtid "5"
						// gives section "mt5", whose MeetId becomes m_MeetingID.
						String strIniMeetingItemSectionName = "mt" + strIndexID;
						m_MeetingID = VPUtils.atouid(m_IniFile.getValue(strIniMeetingItemSectionName, VPWebLoginMgr.INI_MEETINGITEM_MEETID, "0"));
					} else {
						m_MeetingID = 0;
					}
					if (m_MeetingID != 0) {
						VPWebLoginMgr.getInstance().m_nGoToAction = VPWebLoginMgr.GOTO_CLASSLIST;
					}
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		if(loginController!=null){
			if (VPWebLoginMgr.getInstance().m_nGoToAction==VPWebLoginMgr.GOTO_WRFPLAYER) {
				loginController.gotoWRFPlay();
			} else if (VPWebLoginMgr.getInstance().m_nGoToAction == VPWebLoginMgr.GOTO_CLASSLIST) {
				loginController.gotoListActivity();
			}
		} else if(listController!=null) {
			// Only the HD activity types are refreshed on pads and only the phone types elsewhere.
			// An activity of the other family is left untouched.
			if (VPUtils.isPadDevice()) {
				if (listController instanceof ClassListActivityHD) {
					((ClassListActivityHD) listController).refreshListActivity();
				}
				if (listController instanceof ReplayFileListActivityHD) {
					((ReplayFileListActivityHD) listController).refreshListActivity();
				}
			}else {
				if (listController instanceof ClassListActivity) {
					((ClassListActivity) listController).refreshListActivity();
				}
				if (listController instanceof ReplayFileListActivity) {
					((ReplayFileListActivity) listController).refreshListActivity();
				}
			}
		}	
	}
	
	/**
	 * Refreshes list screens after a paged replay reply. On pads the HD class list refreshes for
	 * either result type and the HD file list only for file results. On phones each list refreshes
	 * only for its own result type.
	 */
	public void onReplaySuccess(RetINIEnum retType, BaseActivity  listController){
		if(listController!=null){
			if (VPUtils.isPadDevice()) {
				if (listController instanceof ClassListActivityHD) {
					((ClassListActivityHD) listController).refreshListActivity();
				}
				if (retType == RetINIEnum.ReplayFileListInfoResult) {
					if (listController instanceof ReplayFileListActivityHD) {
						((ReplayFileListActivityHD) listController).refreshListActivity();
					}
				}
			} else {
				if (retType == RetINIEnum.ReplayCourseListInfoResult) {
					if (listController instanceof ClassListActivity) {
						((ClassListActivity) listController).refreshListActivity();
					}
				} else if (retType == RetINIEnum.ReplayFileListInfoResult) {
					if (listController instanceof ReplayFileListActivity) {
						((ReplayFileListActivity) listController).refreshListActivity();
					}
				}
			}
		}	
	}	

	/**
	 * The no-argument Handler binds to the Looper of the calling thread, so this must be called on
	 * the main thread. Calling it again replaces the handler that later results are posted to.
	 */
	public void setUIThread(){
		m_MainThreadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message layout from doRequestFromWeb: arg1 is 1 for success and 0 for failure,
				// arg2 is the request mode, and obj is the ByteArrayOutputStream with the reply
				// (null on the final list-request failure).
				super.handleMessage(msg);
				boolean bSuccess = false;
				if (msg.arg1 == 1)
					bSuccess = true;

				int reqType = msg.arg2;
				
				BaseActivity  listController = m_ReceiverList;
				LoginActivity loginController = m_ReceiverLogin;
				if (loginController != null) {
					// The login screen is told the request ended before the outcome is known, on
					// both the success and failure paths.
					loginController.loginFinished();
				}				   

				if (!bSuccess) {
					String strMsg;
					// Failure message by status code. 200 means the page arrived but was not
					// accepted. 0 means no connection, with a shorter text when a live list screen
					// will show it. 1 means the upgrade download failed. Any other code is shown
					// as an HTTP error number.
					if (m_HTTPResult == 200) {// 网页下载得到，保存到默认文件失败
						strMsg = "临时文件读写失败";
					} else if(m_HTTPResult == 0){
						if (listController != null && !listController.isFinishing()) {
							strMsg = "网络连接失败" ;
						} else {
							strMsg = "网络连接失败或您输入了错误的网址";
						}
						VPLog.logI("网络连接失败:m_HTTPResult == 0");

					}else if (m_HTTPResult == 1){
						strMsg = "升级文件下载失败";
					}else {
						strMsg = "HTTP请求失败，错误码" + m_HTTPResult;
					}
					onLoginFailed(strMsg,loginController, listController);
					return;
				}
				// One-element arrays act as out-parameters that checkINIData fills in.
				Boolean[] bShouldSaveParams = new Boolean[1];
				String[]  strErrorMsg = new String[1];
				INITypeEnum[] iniType = new INITypeEnum[1];
				RetINIEnum retType = RetINIEnum.Default;

				ByteArrayOutputStream output = (ByteArrayOutputStream) msg.obj;
				byte[] data = output.toByteArray();
				// The bytes are classified here and parsed again just below. The same check
				// already ran on the worker for join modes.
				retType = checkINIData(data, bShouldSaveParams, strErrorMsg, iniType);

				try {
					IniReader ini = new IniReader(data);
					m_IniFile = ini;

					// Each reply type replaces only its own data. WRFPlay and UnknownType load
					// nothing. MeetingOnly keeps the previous replay-course data, while
					// MeetingAndReplayCourse clears everything first.
					if (iniType[0] == INITypeEnum.MeetingOnly) {
						loadMeetingListInfoOnly_AndCreateAdapter(ini);
						VPWebLoginMgr.getInstance().m_nGoToAction = VPWebLoginMgr.GOTO_CLASSLIST;
					} else if (iniType[0] == INITypeEnum.MeetingAndReplayCourse) {						
						loadMeetingAndReplayCourse_AndCreateAdapter(ini);
						VPWebLoginMgr.getInstance().m_nGoToAction = VPWebLoginMgr.GOTO_CLASSLIST;
					} else if (iniType[0] == INITypeEnum.ReplayCourseOnly) {						
						loadReplayCourseListInfoOnly_AndCreateAdapter(ini);
					} else if (iniType[0] == INITypeEnum.ReplayFileOnly) {						
						loadReplayFileListInfoOnly_AndCreateAdapter(ini);
					} 
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Login parameters are saved only when checkINIData accepted the reply and a login
				// screen is registered.
				if (bShouldSaveParams[0] && loginController != null) {
					loginController.saveParams();
				}
				// Code 1 (upgrade declined) shows a dialog and still routes the reply below. Code
				// 2 (forced upgrade accepted) closes the login screen and skips routing entirely.
				if (m_HTTPResult == 1) {
					if(loginController!=null){
						loginController.onShowLaunchView(false);
						loginController.setViewPagerPostion(0);
					}
					iMeetingApp.getInstance().dialogBox("升级文件下载失败，暂缓升级");
				} else if (m_HTTPResult == 2) {
					if (loginController != null) {
							iMeetingApp.getInstance().m_bLaunchViewShow = false;
							loginController.finish();
							return;
					}
				}
				
				//do redirect activity work here.
				if (retType == RetINIEnum.InvalidFormat || retType == RetINIEnum.ResultWithError) {
					String errormsg = strErrorMsg[0];
					onLoginFailed(errormsg,loginController, listController);
				}else if(retType == RetINIEnum.OneUserResult || retType == RetINIEnum.Default){
					onLoginSuccess(reqType,loginController, listController);
				}else if(retType == RetINIEnum.ReplayFileListInfoResult ||
						retType == RetINIEnum. ReplayCourseListInfoResult){
					onReplaySuccess(retType,listController);
				}
			}
		};
	}

	/**
	 * Returns true when the meeting with this index is over or cannot be clicked. That covers an
	 * index with no entry, and the first matching entry marked CanJoin_Added 0. Otherwise the end
	 * is start + EastimateTime minutes + Meeting-AddTime minutes, compared with the estimated
	 * server time. Example: start 10:00, 45 + 10 minutes gives 10:55. At server time 10:50 the
	 * result is false.
	 */
	public boolean checkMeetingEnd(int nMeetingIndex) {
		String strWebStartTime = null;
		Map<String, String> IniMeetingInfo = null;

		for (Map<String, String> aMeetingInfo : m_MeetingDataList) {
			String sthIndexToCheck = aMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_INDEX);
			int nIndexToCheck = VPUtils.atouid(sthIndexToCheck);
			// When several entries share the index, the last joinable one is used unless an
			// earlier one returns.
			if (nIndexToCheck == nMeetingIndex) {
				//过滤掉不允许参会的
				String strCanJoin = aMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN);
				if (VPUtils.atouid(strCanJoin) == 0){
					return true;
				}
				IniMeetingInfo = aMeetingInfo;
			}
		}
		if (IniMeetingInfo == null)
			return true;
		
		strWebStartTime = IniMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_MEETSTARTTIME);

		// Trims to 23 characters, the length of "yyyy-MM-dd HH:mm:ss.SSS", so trailing extra
		// digits do not break the parse.
		if (strWebStartTime.length() > 23)
			strWebStartTime = strWebStartTime.substring(0, 23);

		long nMeetingEastimateMinute = VPUtils
				.atolong(IniMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_EASTIMATETIME));

		SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat datefmt_noms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date WebStartTime = null;
		try {
			WebStartTime = datefmt.parse(strWebStartTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Falls back to the form without milliseconds, then to the current device time when
		// neither format parses.
		if (WebStartTime == null) {
			try {
				WebStartTime = datefmt_noms.parse(strWebStartTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (WebStartTime == null) {
			WebStartTime = new Date(System.currentTimeMillis());
		}

		boolean bEnd = true;
		if (WebStartTime != null) {
			long finish_timesp = WebStartTime.getTime() + nMeetingEastimateMinute * 60 * 1000;

			int subTime = VPUtils.atouid(IniMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_MEETINGADDTIME));

			VPLog.log("mtid=%d webstarttime:%s nowtime:%s addTime=%d MeetingEastimateMinute=%d",
					VPUtils.atouid(IniMeetingInfo.get(INI_MEETINGITEM_MEETID)), WebStartTime.toString(),
					getWebServerTime().toString(), subTime, nMeetingEastimateMinute);

			long late_mstime = finish_timesp + subTime * 60 * 1000;

			if (late_mstime > getWebServerTime().getTime())
				bEnd = false;
			else {
				VPLog.log("meeting is end,can not be onclicked");
				bEnd = true;
			}
		} else {
			bEnd = true;
			VPLog.log("meeting is end and WebStartTime is null");
		}

		return bEnd;
	}

	/**
	 * Fills the caller's list with single-entry maps describing the first user. Each field comes
	 * from userinfo1 or, when empty there, from the first meeting entry; the literal "null" counts
	 * as empty. List mode always adds six rows in fixed order and fetches the head image. The
	 * other mode adds only non-empty fields, then fixed rows for work path, version, spacers,
	 * clean and (on phones) log out.
	 */
	public void CreateUserInfoMap(List<Map<String, String>> sthUserInfoList,boolean islist) {
		if (sthUserInfoList == null)
			return;
		// The caller's list is emptied first, so it ends up empty whenever no user data is loaded.
		sthUserInfoList.clear();
		if (m_UserInfoDataList == null)
			return;
		if (m_UserInfoDataList.size() == 0)
			return;

		Map<String, String> FirstUserInfoMap = m_UserInfoDataList.get(0);
		if (FirstUserInfoMap == null)
			return;
		///userInfo Section
		String FirstStuNo = "";
		String FirstNickName = "";
		String FirstProjectName = "";
		String FirstStuSchool = "";
		String FirstStuClass = "";
		String HeadImgUrl = "";

		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_USERNAME))
			FirstStuNo = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_USERNAME);
		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_NAME))
			FirstNickName = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_NAME);
		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_PROJECTNAME))
			FirstProjectName = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_PROJECTNAME);
		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_UNIT))
			FirstStuSchool = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_UNIT);
		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_CLASSNAME))
			FirstStuClass = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_CLASSNAME);
		if (FirstUserInfoMap.containsKey(VPWebLoginMgr.INI_USERINFOITEM_HEADIMGURL))
			HeadImgUrl = FirstUserInfoMap.get(VPWebLoginMgr.INI_USERINFOITEM_HEADIMGURL);

		String strEdition = VPUtils.getAppVersionName(iMeetingApp.getInstance().m_pCurrentActivity);

		// Fallbacks come only from the first meeting entry, and only when at least one meeting was
		// loaded.
		if (!m_MeetingDataList.isEmpty()) {
			if (FirstProjectName == null || FirstProjectName.isEmpty())
				FirstProjectName = m_MeetingDataList.get(0).get(VPWebLoginMgr.INI_MEETINGITEM_PROJECTNAME);
			if(FirstProjectName!=null && FirstProjectName.equals("null")){
				FirstProjectName="";
			}
			if (FirstNickName == null || FirstNickName.isEmpty())
				FirstNickName = m_MeetingDataList.get(0).get(VPWebLoginMgr.INI_MEETINGITEM_NICKNAME);
			if(FirstNickName!=null && FirstNickName.equals("null")){
				FirstNickName="";
			}
			if (FirstStuSchool == null || FirstStuSchool.isEmpty())
				FirstStuSchool = m_MeetingDataList.get(0).get(VPWebLoginMgr.INI_MEETINGITEM_STUSCHOOL);
			if(FirstStuSchool!=null && FirstStuSchool.equals("null")){
				FirstStuSchool="";
			}
			if (FirstStuClass == null || FirstStuClass.isEmpty())
				FirstStuClass = m_MeetingDataList.get(0).get(VPWebLoginMgr.INI_MEETINGITEM_STUCLASS);
			if(FirstStuClass!=null && FirstStuClass.equals("null")){
				FirstStuClass="";
			}
		}
		if(islist){
			Map<String, String> aMap = new HashMap<String, String>();
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_HEADIMGURL, HeadImgUrl);
			sthUserInfoList.add(aMap);
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_NAME, FirstNickName);
			sthUserInfoList.add(aMap);
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_USERNAME, FirstStuNo);
			sthUserInfoList.add(aMap);		
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_SCHOOL, FirstStuSchool);
			sthUserInfoList.add(aMap);
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_CLASS, FirstStuClass);
			sthUserInfoList.add(aMap);
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_PROJECT, FirstProjectName);
			sthUserInfoList.add(aMap);
			// The cache file name is the text after the last "/" with a trailing "?1" dropped,
			// e.g. ".../img/a.png?1" gives "a.png".
			if(HeadImgUrl!=null && !HeadImgUrl.isEmpty()){
				String HeadImgName = "";
				String number2String = "?1";
				int strsta = HeadImgUrl.lastIndexOf("/") + 1;
				if(HeadImgUrl.endsWith(number2String)){
					HeadImgName = HeadImgUrl.substring(strsta,HeadImgUrl.length() - 2);
				}else{
					HeadImgName = HeadImgUrl.substring(strsta,HeadImgUrl.length());
				}
				downloadURLAsync2(HeadImgUrl, VPUtils.getVPLocalDir("ClassListImage") + HeadImgName);
			}			
		}else{
					//普通模式登陆
			if (FirstStuNo != null && !FirstStuNo.isEmpty()) {
				Map<String, String> aMap = new HashMap<String, String>();
				aMap = new HashMap<String, String>();
				aMap.put(VPWebLoginMgr.USERINFO_USERNAME, FirstStuNo);
				sthUserInfoList.add(aMap);
			}
			if (FirstNickName != null && !FirstNickName.isEmpty()) {
				Map<String, String> aMap = new HashMap<String, String>();
				aMap = new HashMap<String, String>();
				aMap.put(VPWebLoginMgr.USERINFO_NAME, FirstNickName);
				sthUserInfoList.add(aMap);
			}
			if (FirstProjectName != null && !FirstProjectName.isEmpty()) {
				Map<String, String> aMap = new HashMap<String, String>();
				aMap = new HashMap<String, String>();
				aMap.put(VPWebLoginMgr.USERINFO_PROJECT, FirstProjectName);
				sthUserInfoList.add(aMap);
			}
			if (FirstStuSchool != null && !FirstStuSchool.isEmpty()) {
				Map<String, String> aMap = new HashMap<String, String>();
				aMap = new HashMap<String, String>();
				aMap.put(VPWebLoginMgr.USERINFO_SCHOOL, FirstStuSchool);
				sthUserInfoList.add(aMap);
			}
			if (FirstStuClass != null && !FirstStuClass.isEmpty()) {
				Map<String, String> aMap = new HashMap<String, String>();
				aMap = new HashMap<String, String>();
				aMap.put(VPWebLoginMgr.USERINFO_CLASS, FirstStuClass);
				sthUserInfoList.add(aMap);
			}
			String strWorkPath = VPUtils.getVPLocalDir("");
			Map<String, String> aMap = new HashMap<String, String>();
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_WORKPATH, strWorkPath);
			sthUserInfoList.add(aMap);			
			aMap = new HashMap<String, String>();
			aMap.put(VPWebLoginMgr.USERINFO_EDITION, strEdition);
			sthUserInfoList.add(aMap);		
			Map<String, String> empty = new HashMap<String, String>();
			empty.put(VPWebLoginMgr.USERINFO_BLANK, "");
			sthUserInfoList.add(empty);	
			Map<String, String> clean = new HashMap<String, String>();
			clean.put(VPWebLoginMgr.USERINFO_CLEAN, "");
			sthUserInfoList.add(clean);	
			if(!VPUtils.isPadDevice()) {
				Map<String, String> empty1 = new HashMap<String, String>();
				empty1.put(VPWebLoginMgr.USERINFO_BLANK, "");
				sthUserInfoList.add(empty1);
				Map<String, String> loginout = new HashMap<String, String>();
				loginout.put(VPWebLoginMgr.USERINFO_LOGINOUT, "");
				sthUserInfoList.add(loginout);
			}			
		}					
	}

	/**
	 * Drops parsed reply data but keeps the adapter lists, the course paging counters and
	 * m_IniFile.
	 */
	public void cleanINIFileInfos() {
		synchronized (m_UpdateInfoDataMapLock) {
			m_UpdateInfoDataMap.clear();
		}
		m_UserInfoDataList.clear();
		m_MeetingDataList.clear();
		m_ReplayCourseDataList.clear();
		m_ReplayFileDataList.clear();
		m_bHaveReplayCourse = false;
	}

	/**
	 * Full reload: everything is cleared first, so course paging effectively restarts with
	 * whatever page this reply holds.
	 */
	private void loadMeetingAndReplayCourse_AndCreateAdapter(IniReader msgIni) {
		cleanINIFileInfos();
		
		loadUpdateAndUsersInfo(msgIni);
		loadMeetingListInfoOnly(msgIni);
		loadReplayCourseListInfoOnly(msgIni);
		createMeetingListAdapter();
		createReplayCourseListAdapter();
	}
	/**
	 * Refreshes user and meeting data only; the replay lists and their adapters keep their
	 * previous contents.
	 */
	private void loadMeetingListInfoOnly_AndCreateAdapter(IniReader msgIni) {
		loadUpdateAndUsersInfo(msgIni);
		loadMeetingListInfoOnly(msgIni);
		createMeetingListAdapter();
	}
	private void loadReplayCourseListInfoOnly_AndCreateAdapter(IniReader msgIni) {
		loadReplayCourseListInfoOnly(msgIni);
		createReplayCourseListAdapter();
	}
	private void loadReplayFileListInfoOnly_AndCreateAdapter(IniReader msgIni) {
		loadReplayFileListInfoOnly(msgIni);
	}

	/**
	 * Returns the "updatedirurl" value of the last loaded update section, or "" when it is absent
	 * or nothing was loaded.
	 */
	public String getUpdateURLDir() { 
		synchronized (m_UpdateInfoDataMapLock) {
			String UpdateURLDir = "";
			if(m_UpdateInfoDataMap != null){
				UpdateURLDir = m_UpdateInfoDataMap.get("updatedirurl");
			}
			if (UpdateURLDir == null)
				UpdateURLDir = "";
			return UpdateURLDir;
		}
	}

	/**
	 * Called from the worker thread in doRequestFromWeb and from the main-thread loaders, hence
	 * the lock. Values are stored as strings.
	 */
	private void loadUpdateInfo(IniReader msgIni) {
		synchronized (m_UpdateInfoDataMapLock) {
			m_UpdateInfoDataMap.clear();
			Properties  updateSection = msgIni.getSection("update");
			if (updateSection != null) {
				for (Entry<Object, Object> entry : updateSection.entrySet()) {
					Object strEntryKey = entry.getKey();
					Object strEntryValue = entry.getValue();
					m_UpdateInfoDataMap.put(strEntryKey.toString(), strEntryValue.toString());
				}
			}
		}
	}

	private void loadUpdateAndUsersInfo(IniReader msgIni) {
		loadUpdateInfo(msgIni);
		
		m_UserInfoDataList.clear();
		String strSectionUserinfoN = "";
		Properties userInfoSection = null;
		Map<String, String> aMap = null;
		// Reads userinfo1, userinfo2, ... and stops at the first missing section or after
		// userinfo99. A gap in the numbering therefore hides every later user.
		for (int i = 1; i < 100; i++) {
			strSectionUserinfoN = INI_SECTION_ONEUSERINFO + String.format("%d", i);
			userInfoSection = msgIni.getSection(strSectionUserinfoN);
			if (userInfoSection == null)
				break;

			aMap = new HashMap<String, String>();
			for (Entry<Object, Object> entry : userInfoSection.entrySet()) {
				Object strEntryKey = entry.getKey();
				Object strEntryValue = entry.getValue();
				aMap.put(strEntryKey.toString(), strEntryValue.toString());
			}
			m_UserInfoDataList.add(aMap);
		}	
	}	

	/**
	 * Builds m_MeetingDataList from two comma lists in the list section. mtid holds joinable
	 * meetings and nsmtid the not-yet-started ones. They are concatenated and each position up to
	 * the mtid count gets CanJoin_Added 1. Example: mtid "3,4", nsmtid "9" gives positions 1 and 2
	 * marked 1 and index 9 marked 0.
	 */
	private void loadMeetingListInfoOnly(IniReader msgIni) {
		m_MeetingDataList.clear();
		String strMeetID = msgIni.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_MEETINGINDEX, "");
		String strNSMeetID = msgIni.getValue(INI_SECTION_MEETINGLIST, INI_MEETINGLISTITEM_NSMEETINGINDEX, "");
		String[] MeetingSetID = strMeetID.split(",");
		String[] NoStartMeetingSetID = strNSMeetID.split(",");
		// split on "" yields one empty element, so an empty nsmtid becomes an empty array here.
		if (NoStartMeetingSetID[0].isEmpty()) {
			NoStartMeetingSetID = new String[0];
		}
		// An empty mtid becomes a single "0" entry.
		if (MeetingSetID[0].isEmpty()) {
			MeetingSetID[0] = "0";
		}
		String[] EntireMeetingSetID = new String[MeetingSetID.length + NoStartMeetingSetID.length];
		System.arraycopy(MeetingSetID, 0, EntireMeetingSetID, 0, MeetingSetID.length);
		System.arraycopy(NoStartMeetingSetID, 0, EntireMeetingSetID, MeetingSetID.length, NoStartMeetingSetID.length);
		int nCount = MeetingSetID.length;
		int nIndex = 0;
		for (String aIndexID : EntireMeetingSetID) {
			nIndex++;
			int aIndex = VPUtils.atouid(aIndexID);
			// An index that atouid returns as 0 sets nCount to 0, so every later entry is marked
			// not joinable. nIndex has already advanced, so positions stay aligned.
			if (aIndex == 0) {
				nCount = 0;
				continue;
			}
			String strIniMeetingItemSectionName = "mt" + aIndex;
			Properties meetingSection = msgIni.getSection(strIniMeetingItemSectionName);
			// Passed before the null check; updateWebServerTime ignores null and only the first
			// parsable MeetCurrTime after a response is kept.
			updateWebServerTime(meetingSection);
			if (meetingSection == null) {
				continue;
			}
			long nUserID = VPUtils.atolong(meetingSection
					.getProperty(VPWebLoginMgr.INI_MEETINGITEM_USERID));
			if (m_WebUserID != 0 && nUserID != m_WebUserID) {
				continue;
			}
			//nCount  前部分为允许参会的meeting，后部分为不允许参会的meeting
			int nCanAddJoin = nIndex <= nCount ? 1 : 0;

			if (meetingSection != null) {
				Map<String, String> aMap = new HashMap<String, String>();

				for (Entry<Object, Object> entry : meetingSection.entrySet()) {
					Object strEntryKey = entry.getKey();
					Object strEntryValue = entry.getValue();
					aMap.put(strEntryKey.toString(), strEntryValue.toString());
				}
				aMap.put(VPWebLoginMgr.INI_MEETINGITEM_CANJOIN,
						String.format("%d", nCanAddJoin));
				aMap.put(VPWebLoginMgr.INI_MEETINGITEM_INDEX, aIndexID);
				m_MeetingDataList.add(aMap);
			}
		}
	}	

	/**
	 * Merges one page of the replay-course list. Page 1 resets the list and counters. A page not
	 * above the loaded page is dropped as a repeat or stale reply, and a higher page is appended.
	 * Example: loaded 2, page 2 again is ignored, page 3 is appended and loaded becomes 3.
	 */
	private void loadReplayCourseListInfoOnly( IniReader msgIni) {
		String strReplayCourseID = msgIni.getValue(INI_SECTION_COURSELIST,INI_COURSELISTITEM_COURSELIST, "");
		String[] courseSetID = strReplayCourseID.split(",");
		if (courseSetID[0].isEmpty()) {
			courseSetID = new String[0];
		}
		// Set before the page check, so a dropped page with courses still marks that courses
		// exist.
		if (courseSetID.length != 0) {
			m_bHaveReplayCourse = true;
		}
		String page = msgIni.getValue(INI_SECTION_COURSELIST, INI_COURSELISTITEM_CURRENTPAGE, "");
		String islastpage = msgIni.getValue(INI_SECTION_COURSELIST, INI_COURSELISTITEM_ISLASTPAGE, "");

		int nPage = 0;
		if (page!=null && !page.isEmpty()) {
			nPage = VPUtils.atouid(page);
		}
		// A missing or empty IsLastPage counts as the last page, so the adapter then shows "no
		// more".
		boolean bIsLastPage = false;
		if(islastpage==null 
				|| islastpage.isEmpty() 
				|| islastpage.compareTo("1")==0)
		{
			bIsLastPage = true;
		}		
		
		if (nPage == 1) {
			m_ReplayCourseDataList.clear();
			m_nReplayCourseLoadedPage = 0;
			m_bReplayCourseAllPageLoaded = false;
		}
		if (nPage <= m_nReplayCourseLoadedPage) {
			return;
		}else{
			m_nReplayCourseLoadedPage = nPage;
			m_bReplayCourseAllPageLoaded = bIsLastPage;
		}

		//courseidlist section.    
		for (String s : courseSetID) {
			

			// Each course lives in section "ReplayCourse" plus its id. The id is also stored under
			// Index_INI, and ids without a section are skipped.
			String courseListSectionName = INI_SECTION_ONECOURSEINFO + s;
			Properties OneReplayCourseSection = msgIni.getSection(courseListSectionName);

			if (OneReplayCourseSection != null) {
				Map<String, String> courseMap = new HashMap<String, String>();
				for (Entry<Object, Object> itemS : OneReplayCourseSection.entrySet()) {
					Object sItem = itemS.getKey();
					Object itemValue = itemS.getValue();
					courseMap.put(sItem.toString(), itemValue.toString());
				}
				
				courseMap.put(INI_REPLAYCOURSEITEM_INDEX, s);
				m_ReplayCourseDataList.add(courseMap);
			}
		}

	}
	/**
	 * Merges one page of one course's replay files. A new record is made for an unseen CourseID or
	 * for page 1; later pages append to the existing record without checking the page number. Here
	 * an empty IsLastPage counts as not last.
	 */
	private void loadReplayFileListInfoOnly( IniReader msgIni) {
		String strReplayFileID = msgIni.getValue(INI_SECTION_FILELIST,INI_FILELISTITEM_FILELIST, "");
		String[] fileSetID = strReplayFileID.split(",");
		if (fileSetID[0].isEmpty()) {
			fileSetID = new String[0];
		}
		
		String page = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_CURRENTPAGE, "");
		String islastpage = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_ISLASTPAGE, "");			
		String totalnum = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_TOTALNUM, "");
		String sujectname = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_SUBJECTNAME, "");
		String presentername = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_PRESENTERNAME, "");
		String coursename = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_COURSENAME, "");
		
		String courseid = msgIni.getValue(INI_SECTION_FILELIST, INI_FILELISTITEM_COURSEID, "");		

		// Throws for a page value atouid cannot handle? No: the page value is read as an unsigned
		// number, and the loaded page and last-page flag are overwritten on every reply.
		int nPage = VPUtils.atouid(page);
		boolean bIsLastPage = islastpage.compareTo("1") == 0;

		OneReplayCourseInfo info = null;
		if(!m_ReplayFileDataList.containsKey(courseid)
				|| nPage == 1){
			info = new OneReplayCourseInfo();
			info.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_TOTALNUM, totalnum);
			info.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_SUBJECTNAME, sujectname);
			info.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_PRESENTERNAME, presentername);
			info.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_COURSENAME, coursename);
			info.m_ReplayCourseInfoMap.put(INI_FILELISTITEM_COURSEID, courseid);			
			m_ReplayFileDataList.put(courseid, info);
		}else{
			info = m_ReplayFileDataList.get(courseid);
		}
		
		info.m_nLoadedPage = nPage;
		info.m_bAllPageLoaded = bIsLastPage;
		
		//filelist section.    
		for (String s : fileSetID) {

			String fileListSectionName = INI_SECTION_ONEFILEINFO + s;
			Properties courseforfileSection = msgIni.getSection(fileListSectionName);

			if (courseforfileSection != null) {
				Map<String, String> fileMap = new HashMap<String, String>();
				for (Entry<Object, Object> itemS : courseforfileSection.entrySet()) {
					Object sItem = itemS.getKey();
					Object itemValue = itemS.getValue();
					fileMap.put(sItem.toString(), itemValue.toString());
				}
				fileMap.put(INI_REPLAYFILEITEM_INDEX, s);
				info.m_ReplayFileInfoList.add(fileMap);
			}
		}
	}


	/**
	 * Turns each meeting entry into a display row. The row holds the subject, chairman (or a
	 * default text when empty), shortened duration text, lesson counter, cached picture path and
	 * org name. Rows for meetings not yet joinable get a day prefix. The first one dated today
	 * also sets m_disid, m_ClassStartTime and m_ClassBeforeMilliSecs.
	 */
	private void createMeetingListAdapter() {
		m_disid = -1;
		m_ClassStartTime = 0;
		//m_MeetingDataList  会议列表，m_MeetingAdapterDataList   个人会议和回放混排列表，m_ReplayCourseDataList   回放列表
		m_MeetingAdapterDataList.clear();
		for (Map<String, String> aMeetingInfo : m_MeetingDataList) {
			String strSubject = aMeetingInfo.get(INI_MEETINGITEM_MEETINGSUBJECT);
			String listenType = aMeetingInfo.get(INI_MEETINGITEM_LISTENTYPE);
			String ClassTime = aMeetingInfo.get(INI_MEETINGITEM_TIMESID);
			String CoursePic = aMeetingInfo.get(INI_MEETINGITEM_COURSEBIGPICTUREURL);
			String AllClassTime = aMeetingInfo.get(INI_MEETINGITEM_COURSETOTALTIME);
			String projectname = aMeetingInfo.get(INI_MEETINGITEM_MEETINGPROJECT);
			// Falls back to ProjectName when Meeting-Project is absent.
			if(projectname == null){
				projectname = aMeetingInfo.get(INI_MEETINGITEM_PROJECTNAME);
			}
			long nUserID = VPUtils.atolong(aMeetingInfo
					.get(INI_MEETINGITEM_USERID));
			if (m_WebUserID != 0 && nUserID != m_WebUserID) {
				continue;
			}
			String strCanJoin = aMeetingInfo.get(INI_MEETINGITEM_CANJOIN);
			boolean bCanJoin = strCanJoin.compareTo("1") == 0;
			String strIndexIni = aMeetingInfo.get(INI_MEETINGITEM_INDEX);
			String strMeetingID = aMeetingInfo.get(INI_MEETINGITEM_MEETID);
			String strChairman = aMeetingInfo
					.get(INI_MEETINGITEM_MEETINGCHAIRMAN);
			if(strChairman.isEmpty())strChairman = "无";
			String strClassStartLen_Text = aMeetingInfo	.get(INI_MEETINGITEM_MEETINGDURATION);
			// Drops the seconds from both times. Example: "08:00:00-09:30:00" (17 chars) has '-'
			// at 8, giving "08:00" + "-09:30" = "08:00-09:30".
			if (strClassStartLen_Text.length() >= 17){
				int p = strClassStartLen_Text.indexOf("-");
				strClassStartLen_Text = strClassStartLen_Text.substring(0, p - 3) + strClassStartLen_Text.substring(p, strClassStartLen_Text.length() - 3);
			}

			if (bCanJoin == false) {//未开始的时间，显示的时间与已开始的时间不一样
				Date nowtime = new Date();
				// Midnight of today and of tomorrow in local time; class dates are compared to
				// these by exact millisecond value.
				Date today = new Date(nowtime.getYear(), nowtime.getMonth(), nowtime.getDate());
				Date tomorrow = new Date(today.getTime() + 24 * 60 * 60 * 1000);
				SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				String strClassDate = aMeetingInfo	.get(INI_MEETINGITEM_MEETSTARTTIME);
				String strBeforeAddTime = aMeetingInfo.get(INI_MEETINGITEM_MEETINGBEFORETIME);
				Date classdate = null;
				try {
					classdate = datefmt.parse(strClassDate);
				} catch (ParseException e) {
					try {
						classdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strClassDate);
					} catch (ParseException e2) {
					}
				}

				if (classdate != null) {					
					int year = classdate.getYear();
					int month = classdate.getMonth();
					int day = classdate.getDate();
					classdate.setYear(year);
					classdate.setMonth(month);
					classdate.setDate(day);
					// Truncates the parsed start to local midnight so compareTo can match today or
					// tomorrow exactly.
					classdate.setHours(0);
					classdate.setMinutes(0);
					classdate.setSeconds(0);

					String only_date = new String();
					boolean isToday = false;

					if (classdate.compareTo(today) == 0) {
						only_date = "今天 ";
						isToday = true;
					} else if (classdate.compareTo(tomorrow) == 0) {
						only_date = "明天 ";
					} else {
						only_date = String.format("%d月%d日 ", (classdate.getMonth() + 1), classdate.getDate());
					}

					if (isToday && m_disid == -1) {
						// Uses the shortened text before the day prefix is added. E.g.
						// "08:00-09:30" adds 8 h = 28,800,000 ms to midnight, and a before-time of
						// "10" gives 600,000 ms.
						long tarStart = classdate.getTime()	+ getStdTime(strClassStartLen_Text);
						long beforstartTime = getBeforeTime(strBeforeAddTime) * 1000L;

						m_disid = VPUtils.atouid(strIndexIni);
						m_ClassStartTime = tarStart;
						m_ClassBeforeMilliSecs = beforstartTime;
					}
					if(VPUtils.isPadDevice()){
						strClassStartLen_Text = only_date + "," + strClassStartLen_Text;
					}else{
						strClassStartLen_Text = only_date  + strClassStartLen_Text;
					}	
				}
			}

			String classtimindex = "";
			// The lesson counter is built only when Course-Total-time exists. Pads use the long
			// form, e.g. lesson 3 of 12 in words, and phones use "3/12" plus the unit.
			if(AllClassTime != null){	
				if(VPUtils.isPadDevice()){
					if(AllClassTime != null && !AllClassTime.isEmpty())
						classtimindex = "第" + ClassTime +"节课（共"+ AllClassTime + "节）";														
					else
						classtimindex = "第" + ClassTime + "节课";	
				}else{
					if(AllClassTime != null && !AllClassTime.isEmpty())
						classtimindex = ClassTime +"/"+ AllClassTime + "节课";														
					else
						classtimindex = ClassTime  + "节课";	
				}

			}
			String ClassListImageFileName = null;

			// course picture cached by the MD5 of its URL
			if (CoursePic != null && !CoursePic.isEmpty()) {
				// The picture is cached under the lower-case MD5 of its URL plus ".jpg", so the
				// same URL always maps to the same file and is downloaded once.
				String md5 = MD5.stringMD5(CoursePic).toLowerCase();
				ClassListImageFileName = String.format("%s%s.jpg", VPUtils.getVPLocalDir("ClassListImage"), md5);
				downloadURLAsync(CoursePic, ClassListImageFileName);
			} 


			Map<String, Object> aMap = new HashMap<String, Object>();
			aMap.put(INI_MEETINGITEM_MEETINGSUBJECT, strSubject);
			aMap.put(INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT, strChairman);
			aMap.put(INI_MEETINGITEM_MEETINGDURATION_TEXT, strClassStartLen_Text);			
			aMap.put(VPWebLoginMgr.INI_MEETINGITEM_LISTENTYPE, listenType);
			aMap.put(INI_MEETINGITEM_INDEX, strIndexIni);
			aMap.put(INI_MEETINGITEM_CANJOIN, strCanJoin);
			aMap.put(INI_MEETINGITEM_COURSETIMESINFO_TEXT, classtimindex);
			aMap.put(INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME, ClassListImageFileName);
			aMap.put(INI_MEETINGITEM_JIGOU_TEXT, projectname);
			aMap.put(INI_MEETINGITEM_MEETINGCHAIRMAN, strChairman);
			aMap.put(INI_MEETINGITEM_MEETID, strMeetingID);
			m_MeetingAdapterDataList.add(aMap);
		}
	}
	
	/**
	 * Copies every course entry as a NormalItem row and then appends one footer row. The footer is
	 * NoMorePage, or LoadNextPage with the next page number. Example: loaded page 2 gives
	 * Next_Page "3".
	 */
	private void createReplayCourseListAdapter() {
		//m_MeetingDataList  会议列表，m_MeetingAdapterDataList   个人会议和回放混排列表，m_ReplayCourseDataList   回放列表
		m_ReplayCourseAdapterDataList.clear();

		for (Map<String, String> aMeetingInfo : m_ReplayCourseDataList) {

			Map<String, Object> aMap = new HashMap<String, Object>();
			aMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_NORMALITEM);
			for (Entry<String, String> entry : aMeetingInfo.entrySet()) {
				aMap.put(entry.getKey(), entry.getValue());
			}
			m_ReplayCourseAdapterDataList.add(aMap);
		}
		
		Map<String, Object> aMap = new HashMap<String, Object>();
		if(m_bReplayCourseAllPageLoaded){
			aMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE);			
		}else{
			aMap.put(ADAPTERITEM_COURSEINFO_ITEMTYPE, ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE);
			aMap.put(ADAPTERITEM_COURSEINFO_NEXTPAGE, String.valueOf(m_nReplayCourseLoadedPage+1));
		}
		m_ReplayCourseAdapterDataList.add(aMap);	
	}
	
	/**
	 * Builds a new list with a header row per course entry whose CourseID matches, then that
	 * course's file rows, then a paging footer like the course list. It returns only the headers
	 * (possibly none) when no file data was loaded for the course.
	 */
	public List<Map<String, Object>> createReplayFileListAdapter(String strCourseID) {
		//m_MeetingDataList  会议列表，m_MeetingAdapterDataList   个人会议和回放混排列表，m_ReplayCourseDataList   回放列表
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		
		for (Map<String, String> aMeetingInfo : m_ReplayCourseDataList) {
			String strItem_Course_ID = aMeetingInfo.get(INI_REPLAYCOURSEITEM_COURSEID);
			if(strItem_Course_ID.compareTo(strCourseID) != 0)
				continue;
			
			Map<String, Object> aMap = new HashMap<String, Object>();
			aMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM);
			for (Entry<String, String> entry : aMeetingInfo.entrySet()) {
				aMap.put(entry.getKey(), entry.getValue());
			}
			resultList.add(aMap);
		}
		if(resultList.isEmpty()){
			return resultList;
		}
		OneReplayCourseInfo info = m_ReplayFileDataList.get(strCourseID);
		if(info == null){			
			return resultList;
		}
		
		for (Map<String, String> aMeetingInfo : info.m_ReplayFileInfoList) {
			Map<String, Object> aMap = new HashMap<String, Object>();
			aMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_NORMALITEM);
			for (Entry<String, String> entry : aMeetingInfo.entrySet()) {
				aMap.put(entry.getKey(), entry.getValue());
			}
			resultList.add(aMap);
		}
		
		Map<String, Object> aMap = new HashMap<String, Object>();
		if(info.m_bAllPageLoaded){
			aMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE);			
		}else{
			aMap.put(ADAPTERITEM_FILEINFO_ITEMTYPE, ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE);
			aMap.put(ADAPTERITEM_FILEINFO_NEXTPAGE, String.valueOf(info.m_nLoadedPage+1));
		}
		resultList.add(aMap);
		
		return resultList;
	}

	public List<Map<String, Object>> getClassDataList() {
		return m_MeetingAdapterDataList;
	}

	public String get3rdFinishScheme() {
		return m_strFinishScheme;
	}

	public String get3rdRunFrom() {
		return m_strAppRunFrom;
	}
	public String getChargeToken() {
		return m_strChargeToken;
	}

	/**
	 * Does nothing unless isWxbAppEdition is true. Otherwise a new thread downloads the file only
	 * when it is not already on disk, then asks the class list to refresh in either case.
	 */
	private void downloadURLAsync(final String strResultURL,
			final String strFileName) {
		if(!VPUtils.isWxbAppEdition())
			return;
		new Thread() {
			public void run() {
				if (!VPUtils.isFilePathExists(strFileName))
				{
					VPUtils.downloadURL(strResultURL, strFileName, "");
				}
				notifyDataSetChangedPost();
			}

			;
		}.start();
	}
	/**
	 * Downloads the head image the same way. It then, on the UI thread of the registered HD class
	 * list, decodes it and scales it to an 80 dp square. The rounded result goes into the
	 * userheadimg view. A missing, empty or undecodable file, or running out of memory while
	 * decoding, uses the default drawable.
	 */
	private void downloadURLAsync2(final String strResultURL,final String strFileName) {
		if(!VPUtils.isWxbAppEdition())
			return;
		new Thread() {
			public void run() {
				
			    if (!VPUtils.isFilePathExists(strFileName))
			    {
			      VPUtils.downloadURL(strResultURL, strFileName, "");
			    }
			    final Activity classListHD = (ClassListActivityHD)iMeetingApp.getInstance().m_pClassListActivity;
			    // Stops after the download when no class list activity is registered, leaving the
			    // image cached for later.
			    if (classListHD == null) {
			      return;
			    }
			    if (classListHD != null) {
			      classListHD.runOnUiThread(new Runnable()
			      {
			        public void run()
			        {
			          if (classListHD != null)
			          {
			        	Boolean bUseDefaultImage= true;
						Bitmap aRoundBitmap=null;
						Bitmap aScaleBitmap=null;
						 Bitmap aBitmap = null;
						try{
							if (strFileName != null && new File(strFileName).exists()){
							    aBitmap = BitmapFactory.decodeFile(strFileName);
								if(aBitmap != null){
									if((aBitmap.getHeight() != 0)&&(aBitmap.getWidth() != 0)){
										bUseDefaultImage = false;
									}
								}
							}
						}catch(OutOfMemoryError ex){
							bUseDefaultImage = true;
						}
			        
						try {
			            if (bUseDefaultImage)
			              aBitmap = BitmapFactory.decodeResource(classListHD.getResources(), R.drawable.img_photo_defalut_hd);

						aScaleBitmap = Bitmap.createScaledBitmap(aBitmap,(int)VPUtils.dip2px(80),(int)VPUtils.dip2px(80), true);
						aRoundBitmap = VPUtils.makeRoundBitmap(aScaleBitmap);
						 ImageView v_header = (ImageView)classListHD.findViewById(R.id.userheadimg);
						 v_header.setImageBitmap(aRoundBitmap);
						// The source and scaled bitmaps are recycled only after the rounded bitmap
						// has been set on the view.
						if(aBitmap!=null)
							aBitmap.recycle();
						if(aScaleBitmap!=null)
							aScaleBitmap.recycle();
			          }catch(OutOfMemoryError ex){
			        	 
			          }
			          }
			          
			        }
			      });
			    }

			}

		
		}.start();
	}

	/**
	 * Converts a minute count to seconds, e.g. "10" gives 600. Null or "" gives 0, and non-numeric
	 * text throws NumberFormatException.
	 */
	private int getBeforeTime(String strTime){
		if(strTime == null || strTime.compareTo("") ==0){
			return 0;
		}
		return Integer.parseInt(strTime) * 60;
	}

	/**
	 * Reads "HH:MM-..." and returns the time-of-day before the dash in ms, e.g. "08:30-09:30"
	 * gives (8*3600 + 30*60)*1000 = 30,600,000. Text without ':' before '-' throws.
	 */
	private long getStdTime(String ClassStartLen_Text){

		int p = ClassStartLen_Text.indexOf('-');
		int s = ClassStartLen_Text.indexOf(':');
		String strHour = ClassStartLen_Text.substring(0, s);
		String strMin = ClassStartLen_Text.substring(s + 1, p);
		long time = (Integer.parseInt(strHour)* 60 * 60
				+ Integer.parseInt(strMin) * 60) * 1000L;
		return time;
	}

	/**
	 * Each overload registers one screen and clears the other slot, so results go only to the
	 * screen registered last.
	 */
	public void setReceiver(LoginActivity receiver) {
		m_ReceiverLogin = receiver;
		m_ReceiverList = null;
	}

	public void setReceiver(ClassListActivity receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}


	public void setReceiver(ClassListActivityHD receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}

	public void setReceiver(ReplayFileListActivity receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}

	public void setReceiver(ReplayFileListActivityHD receiver) {
		m_ReceiverList = receiver;
		m_ReceiverLogin = null;
	}

	/**
	 * Credential login. The direct-join and app-param URLs are set to "" so startLogin takes the
	 * credential branch. Null run-from and charge-token values become "". The run-from value is
	 * matched case-insensitively against two names to set the app-wide run type. The password is
	 * logged only when empty, otherwise masked.
	 */
	public void setLoginParam(String strURL, String strUserName, String strPassword,
			String strPasswordEncodeType, String strFinishScheme,String strAppRunFrom,String strChargeToken) {
		m_strURL = strURL;
		m_strUserName = strUserName;
		m_strPassword = strPassword;
		m_strPasswordEncodeType = strPasswordEncodeType;
		m_strDirectJoinURL = "";
		m_strAppParamURL = "";
		m_strURLEncodeType = "";

		m_strFinishScheme = strFinishScheme;
		m_strAppRunFrom = strAppRunFrom;
		m_strChargeToken = strChargeToken;
		if(m_strAppRunFrom == null){
			m_strAppRunFrom = "";
		}
		if(m_strChargeToken == null){
			m_strChargeToken = "";
		}		
		if(m_strAppRunFrom.compareToIgnoreCase("Kehou")==0){
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
		}
		else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook")==0){
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
		}
		else{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
		}
		
		VPLog.logI("m_strURL=%s m_strUserName=%s m_strPassword=%s m_strPasswordEncodeType=%s m_MeetingID=%d m_strFinishScheme=%s m_strAppRunFrom=%s, m_strChargeToken=%s"
				, m_strURL, m_strUserName, (m_strPassword == null || m_strPassword.isEmpty()) ? m_strPassword : "***",
				m_strPasswordEncodeType, m_MeetingID, m_strFinishScheme, m_strAppRunFrom, m_strChargeToken);
	}

	/**
	 * App-param login: clears the credential and direct-join input and sets m_MeetingID to -1
	 * before storing the new values. Run-from handling matches the credential variant.
	 */
	public void setLoginParam2(String strAppParamURL,
			String strURLEncodeType, String strFinishScheme,String strAppRunFrom,String strChargeToken) 
	{
		m_strDirectJoinURL = "";
		m_strURL = "";
		m_strUserName = "";
		m_strPassword = "";
		m_strPasswordEncodeType = "";
		m_strAppParamURL = "";
		m_MeetingID = -1;


		m_strAppParamURL = strAppParamURL;
		m_strURLEncodeType = strURLEncodeType;
		m_strFinishScheme = strFinishScheme;
		m_strAppRunFrom = strAppRunFrom;
		m_strChargeToken = strChargeToken;
		if(m_strAppRunFrom == null){
			m_strAppRunFrom = "";
		}
		if(m_strChargeToken == null){
			m_strChargeToken = "";
		}
		if(m_strAppRunFrom.compareToIgnoreCase("Kehou")==0){
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_KEHOU);
		}
		else if(m_strAppRunFrom.compareToIgnoreCase("Zerobook")==0){
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_ZEROBOOK);
		}
		else{
			iMeetingApp.getInstance().setRunFromType(iMeetingApp.ENUM_RUNFROM_TYPE.RUNFROM_TYPE_NULL);
		}
		VPLog.logI("m_strAppParamURL=%s,m_strURLEncodeType=%s m_strFinishScheme=%s m_strAppRunFrom=%s m_strChargeToken=%s"
				,m_strAppParamURL,m_strURLEncodeType,m_strFinishScheme,m_strAppRunFrom,m_strChargeToken);

	}
	/**
	 * Direct-join login: clears every other input, including finish scheme, run-from and charge
	 * token. Unlike the other variants it leaves the app-wide run type unchanged.
	 */
	public void setLoginParam(String strDirectJoinURL){
		m_strDirectJoinURL = strDirectJoinURL;
		m_strURL = "";
		m_strUserName = "";
		m_strPassword = "";
		m_strPasswordEncodeType = "";
		m_strURLEncodeType = "";
		m_strAppParamURL = "";
		
		m_strFinishScheme = "";
		m_strAppRunFrom = "";
		m_strChargeToken = "";
		m_MeetingID = -1;
	}
	public void setFinishScheme(String strFinishScheme){
		m_strFinishScheme = strFinishScheme;
	}


	/**
	 * Chooses the request from whichever input is set, in priority order: app-param URL,
	 * direct-join URL, then full credentials. The new thread id becomes the only one whose result
	 * counts. The worker also calls this again while moving to the next URL form. With no usable
	 * input it returns false; a registered list screen is sent back to the login screen, which is
	 * told after 1 s that the login data expired.
	 */
	public Boolean startLogin() {

		VPLog.logI("m_nUsingURL=%d", m_nUsingURL);
		Boolean bStarted = true;
		if (m_strAppParamURL != null && !m_strAppParamURL.isEmpty()) {
			m_AvaibleLoginThreadID = doRequestFromWeb(m_strAppParamURL, RequestUrlJoin, null);
		}
		else if (m_strDirectJoinURL != null && !m_strDirectJoinURL.isEmpty()) {
			m_AvaibleLoginThreadID = doRequestFromWeb(m_strDirectJoinURL,RequestLoginAndJoin,null);
		} else if (m_strURL != null && m_strUserName != null && m_strPassword != null 
				&& !m_strURL.isEmpty() && !m_strUserName.isEmpty() && !m_strPassword.isEmpty())
		{		
			String strRequestURL = createURL(m_strURL, m_strUserName, m_strPassword, m_nUsingURL);
			// A credential login always asks for both the course list and the first replay-course
			// list.
			strRequestURL += "&needReplayInfo=CourseListAndReplayCourseList";
			VPLog.logI("strRequestURL=%s", strRequestURL);
			m_AvaibleLoginThreadID = doRequestFromWeb(strRequestURL, RequestLogin, null);
		} else {
			VPLog.logI("m_strURL = %s,m_strUserName = %s,m_strPassword = %s", m_strURL, m_strUserName,
					(m_strPassword == null || m_strPassword.isEmpty()) ? m_strPassword : "***");

			if (m_ReceiverList != null){
				Intent intent = new Intent(m_ReceiverList, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				m_ReceiverList.startActivity(intent);
				m_ReceiverList.overridePendingTransition(R.anim.vp_fade_out,R.anim.vp_fade_in);							
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						m_ReceiverLogin.onLoginInfoExpired();
					}
				}, 1000);
			}	
			bStarted = false;
		}
		return bStarted;
	}
	
	/**
	 * Restarts the URL forms from the original address for the next login.
	 */
	public void resetRequest(){
		m_nUsingURL =USINGURL_ORIGINAL;
	}
	
	/**
	 * Re-fetches list data with the saved credentials, starting from the given URL form. It does
	 * nothing when any credential is missing. These requests use RequestDefault, so
	 * stopLoginRequest does not cancel them and no upgrade check runs. Each failure retries with
	 * the next form (original, port 8099, https). After https fails, a failure message is posted,
	 * without changing m_nUsingURL.
	 */
	private void requestListDataFromWeb(final INITypeEnum typeEnum, final int nPage, final String strCourseID, final int nUsingURL) {
		
		VPLog.logI("typeEnum=%s, nPage=%d, strCourseID=%s, nUsingURL=%d.", typeEnum.toString(), nPage, strCourseID, nUsingURL);
		if (m_strURL != null && m_strUserName != null && m_strPassword != null 
				&& !m_strURL.isEmpty() && !m_strUserName.isEmpty() && !m_strPassword.isEmpty())
		{		
			String strRequestURL = createURL(m_strURL, m_strUserName, m_strPassword, nUsingURL);
			// Meeting-only and meeting-plus-course requests add no extra parameters; the two
			// replay types add the page and, for files, the course id.
			if(typeEnum == INITypeEnum.ReplayCourseOnly){
				strRequestURL += "&needReplayInfo=ReplayCourseList";
				strRequestURL += "&CoursePage=" + String.valueOf(nPage);
			}else if(typeEnum == INITypeEnum.ReplayFileOnly){
				strRequestURL += "&needReplayInfo=ReplayFileList";
				strRequestURL += "&ReplayFilePage=" + String.valueOf(nPage);
				strRequestURL += "&ReplayCourseID=" + strCourseID;
			}
			final String strFinalRequestURL = strRequestURL;
			int nRetryUsingURL = USINGURL_NORETRY;
			if(nUsingURL == USINGURL_LAST){
				nRetryUsingURL = USINGURL_NORETRY;
			}else if(nUsingURL == USINGURL_ORIGINAL){
				nRetryUsingURL = USINGURL_VPPORT;
			}else if(nUsingURL == USINGURL_VPPORT){
				nRetryUsingURL = USINGURL_HTTPS;
			}
			final int nFinalRetryUsingURL = nRetryUsingURL;
			Call RetryCall1 = new Call(){
				@Override
				public void doCall() {
					if(nFinalRetryUsingURL == USINGURL_NORETRY){
						if (m_MainThreadHandler != null) {
							Message message = m_MainThreadHandler.obtainMessage(0, 0, RequestDefault);
							m_MainThreadHandler.sendMessage(message);
						} else {
							VPLog.logW(" m_MainThreadHandler=null");
						}	
					}else{
						requestListDataFromWeb(typeEnum, nPage, strCourseID, nFinalRetryUsingURL);
					}
				}
			};
			doRequestFromWeb(strFinalRequestURL, RequestDefault, RetryCall1);			
		}
	}

	/**
	 * Thread ids are positive, so 0 matches no worker and any running login thread quits silently
	 * after its current download.
	 */
	public void stopLoginRequest() {
		m_AvaibleLoginThreadID = 0;
	}

	/**
	 * Anchors elapsed time at the moment a reply arrived. The server time is cleared so the next
	 * MeetCurrTime read sets a fresh anchor.
	 */
	public void tagResponseTime() {
		m_WebServerTime = 0;
		m_ServerTimeResponseTime = System.nanoTime() / 1000 / 1000;
	}

	/**
	 * Estimates the server clock as the anchored server time plus monotonic time elapsed since the
	 * reply. Example: server 12:00:00.000 anchored at 5,000 ms, now 8,000 gives 12:00:03. Until
	 * both anchors are set it returns the device time.
	 */
	public Date getWebServerTime() {
		if (m_ServerTimeResponseTime == 0 || m_WebServerTime == 0)
			return new Date(System.currentTimeMillis());
		else {
			long consumeTime = System.nanoTime() / 1000 / 1000;
			long nNow = m_WebServerTime + consumeTime - m_ServerTimeResponseTime;
			Date webServerTime = new Date(nNow);
			return webServerTime;
		}
	}
	/**
	 * Takes MeetCurrTime only when a response time is tagged and no server time is set yet, so the
	 * first parsable meeting section wins. A value that fails both formats leaves 0, and the next
	 * section tries again.
	 */
	public void updateWebServerTime(Properties meetingSection){
		if(meetingSection ==null)
			return;
		if(m_ServerTimeResponseTime!=0){
			String strWebStartTime = meetingSection.getProperty("MeetCurrTime");
			if(strWebStartTime == null) 
				return;
			if(m_WebServerTime == 0){
				if (strWebStartTime.length() > 23)
					strWebStartTime = strWebStartTime.substring(0, 23);

				SimpleDateFormat datefmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				SimpleDateFormat datefmt_noms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date WebStartTime = null;
				try {
					WebStartTime = datefmt.parse(strWebStartTime);
				} catch (ParseException e) {
				}
				if (WebStartTime == null) {
					try {
						WebStartTime = datefmt_noms.parse(strWebStartTime);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

				if(WebStartTime!=null){
					m_WebServerTime = WebStartTime.getTime();
				}else{
					m_WebServerTime = 0;
				}
			}
		}
	}

	public String dealSiteDomain(String siteURL) {		
		String strSD =siteURL.trim();
		//判断是否带了http地址，去掉头部的http和https 
		if(strSD.length()>=7 && strSD.substring(0,7).equalsIgnoreCase("http://")){
			strSD=strSD.substring(7, strSD.length());
		}
		if(strSD.length()>=8 && strSD.substring(0,8).equalsIgnoreCase("https://")){
			strSD=strSD.substring(8, strSD.length());
		}
		return strSD;
	}

	private String createURL(String strURL, String username, String password,
			int nUsingURL)
	{
		String strRequestURL=strURL;
		// The salt is the current Unix time in seconds. It goes into the hashes and is also sent,
		// so the server can recompute them.
		String strSalt = Long.valueOf(System.currentTimeMillis() / 1000).toString();	
		strRequestURL=dealSiteDomain(strRequestURL);			
		if(strRequestURL.contains("/")==false){
			strRequestURL=strRequestURL+"/courseList.action";
		}else if(strRequestURL.endsWith("/")){
			strRequestURL=strRequestURL+"courseList.action";
		}
		if(nUsingURL==USINGURL_VPPORT){//add port
			int nIndex=strRequestURL.indexOf('/');
			strRequestURL=strRequestURL.substring(0,nIndex)+":8099"+strRequestURL.substring(nIndex,strRequestURL.length());
		}		
		if (nUsingURL == USINGURL_ORIGINAL || nUsingURL == USINGURL_VPPORT) {
			strRequestURL = "http://" + strRequestURL;
		}
		if (nUsingURL == USINGURL_HTTPS) {
			strRequestURL = "https://" + strRequestURL;
		}
		if(strRequestURL.contains("?")==false){
			strRequestURL += "?";
		} else if (strRequestURL.endsWith("&") == false) {
			strRequestURL += "&";
		}
		username =username.trim();//去除首尾空格
		strRequestURL += "uid=";
		String struid ="";
		try{
			struid=URLEncoder.encode(username ,"UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
			struid=username;
		}
		strRequestURL += struid;
		if (m_strPasswordEncodeType.isEmpty()
				|| m_strPasswordEncodeType.compareToIgnoreCase("Plain") == 0) {
			// pwd hashes user + password + salt + a fixed suffix. pwd2 hashes user + lower-case
			// MD5(password) + salt + suffix. In "MD5" mode the stored password is hashed directly
			// into pwd2. A caller holding the lower-case MD5 of the plain password therefore gets
			// the same pwd2 as plain mode.
			String pwd = username+password+strSalt+"SALT_PLACEHOLDER";
			String pwdMD5 = MD5.stringMD5(pwd).toLowerCase();
			String pwd2 = username+MD5.stringMD5(password).toLowerCase()+strSalt+"SALT_PLACEHOLDER";
			String pwd2MD5 = MD5.stringMD5(pwd2).toLowerCase();
			strRequestURL += "&pwd=";
			strRequestURL +=pwdMD5;	
			strRequestURL +="&pwd2=";
			strRequestURL +=pwd2MD5;		
		} else if (m_strPasswordEncodeType.compareToIgnoreCase("MD5") == 0) {
			String pwd = username+password+strSalt+"SALT_PLACEHOLDER";
			String strMD5 = MD5.stringMD5(pwd).toLowerCase();
			strRequestURL += "&pwd2=";
			strRequestURL +=strMD5;			
		}
	
		strRequestURL += "&salt=";
		strRequestURL +=strSalt;
		strRequestURL+="&callfrom=vpAndroid";					
		strRequestURL += "&mac=";
		strRequestURL += VPUtils.getLocalMacAddress(iMeetingApp.getInstance().getMainActivity());
		
		return strRequestURL;
	}
	
	/**
	 * Callback that doRequestFromWeb runs instead of the login URL escalation when a download
	 * finally fails.
	 */
	private abstract class Call {
		public abstract void doCall();
	}
		
	

	/**
	 * Starts one network thread and returns its id. The URL is tried at most twice, with a 500 ms
	 * pause after each failed try. Join modes also retry when the reply is not a valid result. A
	 * good reply tags response times and runs the upgrade check (login modes only) before posting
	 * success. A failure runs retryCall, or else moves m_nUsingURL forward and calls startLogin
	 * again. After the https form it posts a failure and resets to the original form.
	 */
	private long doRequestFromWeb(final String strRequestURL, final int requestMode, final Call retryCall) {
		Thread thread = new Thread() {

			public void run() {
				Integer[] nCode = new Integer[] { 0 };
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				boolean bReadFinished = false;
				for (int i = 0; i < 2; ++i) {
					VPLog.logI("nIndex=%d", i);
					output.reset();
					bReadFinished = VPUtils.downloadURL(strRequestURL, "", output, "GB2312", nCode, null);

					if(requestMode != RequestDefault){
						// Checked after every download, so a superseded or stopped login thread
						// exits without posting anything.
						if(m_AvaibleLoginThreadID != this.getId())
						{
							VPLog.logI(" terminate m_AvaibleLoginThreadID=%d this.getId()=%d", 
									m_AvaibleLoginThreadID,this.getId());
							return;
						}
					}
					
					// Default and plain login accept any completed download. Only an InvalidFormat
					// reply makes join modes try again.
					if (requestMode < RequestLoginAndJoin && bReadFinished) {//只要获取到了数据就可以处理
						break;
					} else if (requestMode >= RequestLoginAndJoin && bReadFinished) {
						//当请求为需要登录加入直播，要确定数据是正确的，否则重新取。
						Boolean[] bShouldSaveParams = new Boolean[1];
						String[]  strErrorMsg = new String[1];
						INITypeEnum[] iniType = new INITypeEnum[1];
						byte[] data = output.toByteArray();
						RetINIEnum retType = checkINIData(data, bShouldSaveParams, strErrorMsg, iniType);						
						if (retType != RetINIEnum.InvalidFormat)	//only when pagecontent got format error, we try again.
							break;
						else
							bReadFinished = false;
					}
						
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Takes the status from the last attempt, then may overwrite it for upgrade
				// outcomes below.
				m_HTTPResult = nCode[0];
				if (bReadFinished) {
					int _arg1 = 1;	//arg1  1表示成功,  0  是出错
					
					MeetingMgr.getInstance().tagResponseTime();
					VPWebLoginMgr.getInstance().tagResponseTime();

					boolean bUserWantUpgrade = true;
					if(requestMode != RequestDefault) {
						try {
							byte[] data = output.toByteArray();
							IniReader msgIni = new IniReader(data);
							loadUpdateInfo(msgIni);
						} catch (Exception e) {
							e.printStackTrace();
						}													
						bUserWantUpgrade = checkUpgrade();
					}
					
					// With usable upgrade data: declining sets code 1. Accepting a forced upgrade
					// sets code 2. Declining a forced upgrade also flips the message to failure,
					// so the handler shows the upgrade-failed text.
					if(VPUpgradeMgr.getInstance().isUpgradeINIFileUsable())	{
						if(!bUserWantUpgrade) m_HTTPResult = 1;						
					 	if (bUserWantUpgrade && VPUpgradeMgr.getInstance().m_bUserMustUpgrade) m_HTTPResult = 2;
						if (!bUserWantUpgrade && VPUpgradeMgr.getInstance().m_bUserMustUpgrade)	_arg1 = 0;
					}
										
					VPLog.logI("m_HTTPResult=" + m_HTTPResult);
					if (m_MainThreadHandler != null) {
						Message message = m_MainThreadHandler.obtainMessage(0, _arg1, requestMode, output);
						m_MainThreadHandler.sendMessage(message);
					} else {
						VPLog.logW(" m_MainThreadHandler=null");
					}
				} else {
					if(retryCall !=null){
						retryCall.doCall();
					}else{
						// Escalation for login requests: original, then port 8099, then https.
						// USINGURL_LAST equals USINGURL_HTTPS, so a failure in the https form is
						// final.
						if (m_nUsingURL == USINGURL_LAST) {
							VPLog.logI("USINGURL_LAST failed");
							m_nUsingURL = USINGURL_ORIGINAL;
							if (m_MainThreadHandler != null) {
								Message message = m_MainThreadHandler.obtainMessage(0, 0, requestMode, output);
								m_MainThreadHandler.sendMessage(message);
							} else {
								VPLog.logW(" m_MainThreadHandler=null");
							}	
						} else if (m_nUsingURL == USINGURL_ORIGINAL) {
							VPLog.logI("switch to USINGURL_VPPORT");
							m_nUsingURL = USINGURL_VPPORT; 
							startLogin();
						} else  if (m_nUsingURL == USINGURL_VPPORT) {
							VPLog.logI("switch to USINGURL_HTTPS");
							m_nUsingURL = USINGURL_HTTPS;
							startLogin();						
						}
					}					
				}

			};
		};

		thread.setName("MeetingListLoader.NetworkThread");
		thread.start();
		// The id is read after start. startLogin stores it as the current login thread, which the
		// thread itself compares after each download.
		return thread.getId();
	}

	/**
	 * Returns whether the app may continue without an upgrade block. Editions where
	 * isWxbAppEdition is false always return true. A failed upgrade INI download returns false;
	 * otherwise the result of doUpgrade is returned when an upgrade is needed, else true.
	 */
	protected boolean checkUpgrade() {		
		boolean bWxb = VPUtils.isWxbAppEdition();
		if (!bWxb) {
			VPLog.logI("wxblib_app=%b so skip upgrade", bWxb);
			return true;		//not need upgrade			
		}		
		VPLog.logI("wxblib_app=%b so need upgrade", bWxb);
		boolean bDLOK = VPUpgradeMgr.getInstance().downLoadINI();
		if (!bDLOK)
			return false;		//no need check more
		
		boolean bneedUpgrade = VPUpgradeMgr.getInstance().checkUpgrade();
		if(bneedUpgrade){
			return VPUpgradeMgr.getInstance().doUpgrade();
		}
		return true;	
	}

	/**
	 * Classifies a reply. Both result and resultend must be "1", otherwise the result is
	 * InvalidFormat with an address-error message. errid 9 means no class. A non-empty error
	 * message gives ResultWithError. The section mix then sets the data type, and meeting replies
	 * are finally split into one-user or multi-user by whether userinfo2 has a name. Unparsable
	 * data gives InvalidFormat.
	 */
	private RetINIEnum checkINIData(byte[] data, Boolean[] bShouldSaveParams, String[] strErrorMsg, INITypeEnum[] iniType) {
		RetINIEnum	  retType = RetINIEnum.Default;
		bShouldSaveParams[0]=false;
		iniType[0] = INITypeEnum.UnknownType;
		
		try {
			IniReader msgIni = new IniReader(data);

			String ret = msgIni.getValue("result", "result", "");
			String resultEnd = msgIni.getValue("resultend", "resultend", "");

			String strErrorMessage =msgIni.getValue("error", "message", "");			
			String nErrorID =msgIni.getValue("error", "errid", "");			
			
			if (ret.equals("1") == false || resultEnd.equals("1") == false) {
				strErrorMsg[0] = "登录地址错";
				retType = RetINIEnum.InvalidFormat;
			} else {
				if(nErrorID.equals("9")){ // 没有自修室
					m_bHaveClass = false;
					bShouldSaveParams[0] = true;						
					retType  = RetINIEnum.OneUserResult;									
				}else if(!strErrorMessage.isEmpty()){
					strErrorMsg[0] = strErrorMessage;
					retType = RetINIEnum.ResultWithError;
				}else{
					bShouldSaveParams[0] = true;
				}												
			}
			
			iniType[0] = INITypeEnum.UnknownType;			
			if (retType != RetINIEnum.InvalidFormat && retType != RetINIEnum.ResultWithError) {
				Properties  replaysecList = msgIni.getSection(VPWebLoginMgr.INI_SECTION_COURSELIST);
				Properties  replayCourseSecList = msgIni.getSection(VPWebLoginMgr.INI_SECTION_FILELIST);
				Properties  meetingSecList = msgIni.getSection(VPWebLoginMgr.INI_SECTION_MEETINGLIST);
				Properties  schSection = msgIni.getSection(VPWebLoginMgr.INI_SECTION_WRFPLAY);
				Properties  firstUserInfoSection =msgIni.getSection(VPWebLoginMgr.INI_SECTION_ONEUSERINFO+1);
				// WRFPlay wins over everything. Course list without file list and without meetings
				// is course-only, and file list alone is file-only. Meetings without the file list
				// are meeting-only or meeting-plus-course. Any other mix falls back to userinfo1
				// or UnknownType.
				if (schSection != null) 
				{
					iniType[0] = INITypeEnum.WRFPlay;
				} else if (replaysecList == null
						&& replayCourseSecList == null && meetingSecList != null) {
					iniType[0] = INITypeEnum.MeetingOnly;
				} else if (replaysecList != null
						&& replayCourseSecList == null && meetingSecList != null) {
					iniType[0] = INITypeEnum.MeetingAndReplayCourse;
				} else if (replaysecList != null
						&& replayCourseSecList == null && meetingSecList == null) 
				{
					iniType[0] = INITypeEnum.ReplayCourseOnly;
					retType  = RetINIEnum.ReplayCourseListInfoResult;
				} else if (replaysecList == null
						&& replayCourseSecList != null && meetingSecList == null) 
				{
					iniType[0] = INITypeEnum.ReplayFileOnly;
					retType = RetINIEnum.ReplayFileListInfoResult;
				} else if (firstUserInfoSection != null)
				{
					iniType[0] = INITypeEnum.MeetingOnly;
					retType  = RetINIEnum.OneUserResult;
				} else  {					
					iniType[0] = INITypeEnum.UnknownType;
				} 
			}
			// For meeting replies this replaces the earlier result, including the errid 9 case,
			// and recomputes m_bHaveClass from whether mtid or nsmtid is non-empty.
			if (iniType[0] == INITypeEnum.MeetingOnly || iniType[0] == INITypeEnum.MeetingAndReplayCourse) {
				String strMeetID = msgIni.getValue(VPWebLoginMgr.INI_SECTION_MEETINGLIST,
						VPWebLoginMgr.INI_MEETINGLISTITEM_MEETINGINDEX, "");
				String strNSMeetID = msgIni.getValue(VPWebLoginMgr.INI_SECTION_MEETINGLIST,
						VPWebLoginMgr.INI_MEETINGLISTITEM_NSMEETINGINDEX, "");
				if (strMeetID.isEmpty() && strNSMeetID.isEmpty()) {
					m_bHaveClass = false;
				} else {
					m_bHaveClass = true;
				}
				
				String secondName = msgIni.getValue(INI_SECTION_ONEUSERINFO + 2, INI_USERINFOITEM_NAME, "");
				if (secondName.isEmpty() == true) {
					retType  = RetINIEnum.OneUserResult;
				} else {
					retType  = RetINIEnum.MultiUserResult;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			retType = RetINIEnum.InvalidFormat;
			iniType[0] = INITypeEnum.UnknownType;
		}
		return retType;
	}
	
	/**
	 * Outcome of checkINIData; the handler routes on it.
	 */
	enum RetINIEnum {
		Default,
		InvalidFormat,
		ResultWithError,
		OneUserResult,
		MultiUserResult,
		ReplayCourseListInfoResult,
		ReplayFileListInfoResult,
	}	
	
	
	/**
	 * Which data sections a reply carries; the handler picks its loader from this.
	 */
	enum INITypeEnum {
		UnknownType,
		MeetingOnly,
		WRFPlay,
		MeetingAndReplayCourse,
		ReplayCourseOnly,
		ReplayFileOnly,
	}

	public static final int	GOTO_NONE		= 0;
	public static final int	GOTO_CLASSLIST	= 1;
	public static final int	GOTO_WRFPLAYER	= 2;

	/**
	 * Output of decodeQRCode: site, user, encoded password, salt and meeting id for http codes, or
	 * the direct-join URL for join codes.
	 */
	public class QRResult {
		String   m_SiteURL;
		String   m_UserName;
		String   m_EncodedPassword;
		String   m_Salt;
		String   m_MeetingID;
		String   m_DirectJoinURL;
	}

	public boolean decodeQRCode(String oneResult, QRResult result) {
		if (oneResult == null)
			return false;
		int code = 0;
		if (oneResult.startsWith("http://")) {
			code = 1;
		}
		if (oneResult.startsWith("VP.JoinMeeting:http://")) {
			code = 2;
		}
		// according different code value, we might need do some specific work.
		if (code == 0)
			return false;
		if (code == 1) {
			Uri uri = Uri.parse(oneResult);
			String scheme = uri.getScheme();
			String domain = uri.getHost();
			String path = uri.getPath();
			Set<String> pNames = uri.getQueryParameterNames();
			String siteURL = uri.getQueryParameter("domain");
			String u = uri.getQueryParameter("UN");
			String e = uri.getQueryParameter("EP");
			String ST = uri.getQueryParameter("ST");
			String MI = uri.getQueryParameter("MI");

			if (siteURL == null || siteURL.isEmpty()) {
				siteURL = domain;
				u = "";
				e = "";
				ST = "";
				MI = "";
			} else {
				if (u == null) {
					u = "";
				}
				if (e == null) {
					e = "";
				}
				if (ST == null) {
					ST = "";
				}
				if (MI == null) {
					MI = "";
				}
			}
			result.m_SiteURL = siteURL;
			result.m_UserName = u;
			result.m_EncodedPassword = e;
			result.m_Salt = ST;
			result.m_MeetingID = MI;
			return true;
		}
		if (code == 2) {
			int p = oneResult.indexOf("VP.JoinMeeting:");
			if (p == -1) {
				return false;
			} else {
				String url = oneResult.substring(p + "VP.JoinMeeting:".length());
				result.m_DirectJoinURL = url;
			}
		}
		return true;
	}

	/**
	 * Forwards to the class list screens only; replay file screens and the login screen are
	 * ignored. Download threads call this.
	 */
	private void notifyDataSetChangedPost() {
		BaseActivity listController = m_ReceiverList;
		if (listController != null) {
			if (listController instanceof ClassListActivityHD) {
				((ClassListActivityHD) listController).notifyDataSetChangedPost();
			} else if (listController instanceof ClassListActivity) {
				((ClassListActivity) listController).notifyDataSetChangedPost();
			}
		}
	}

	public void setMeetingID(int nMeetingID) {
		m_MeetingID = nMeetingID;
	}

	public int getMeetingID() {
		return m_MeetingID;
	}
	
	/**
	 * Section and key names read from the server's INI reply. Index_INI and CanJoin_Added are not
	 * read from the reply; the loaders add them to each entry.
	 */
	public static final String INI_SECTION_MEETINGLIST  = "list";
	public static final String INI_MEETINGLISTITEM_MEETINGINDEX  = "mtid";
	public static final String INI_MEETINGLISTITEM_NSMEETINGINDEX  = "nsmtid";
	
	public static final String	INI_MEETINGITEM_INDEX	= "Index_INI";
	public static final String	INI_MEETINGITEM_CANJOIN	= "CanJoin_Added";
	public static final String	INI_MEETINGITEM_MEETINGSUBJECT	= "Meeting-Subject";
	public static final String	INI_MEETINGITEM_MEETINGCHAIRMAN	= "Meeting-Chairman";
	public static final String	INI_MEETINGITEM_MEETINGDURATION	= "Meeting-Duration";
	public static final String	INI_MEETINGITEM_MEETINGPROJECT	= "Meeting-Project";
	public static final String  INI_MEETINGITEM_PROJECTNAME		= "ProjectName";	
	public static final String	INI_MEETINGITEM_MEETINGADDTIME	= "Meeting-AddTime";
	public static final String	INI_MEETINGITEM_MEETINGBEFORETIME	= "Meeting-BeforeTime";
	public static final String	INI_MEETINGITEM_MEETSTARTTIME = "MeetStartTime";
	public static final String	INI_MEETINGITEM_EASTIMATETIME = "EastimateTime";
	public static final String	INI_MEETINGITEM_MEETID	= "MeetId";
	public static final String	INI_MEETINGITEM_USERID	= "userId";
	public static final String  INI_MEETINGITEM_LISTENTYPE 	= "listenType";	
	public static final String  INI_MEETINGITEM_NICKNAME 	= "NickName";	
	public static final String  INI_MEETINGITEM_STUSCHOOL 	= "StuSchool";	
	public static final String  INI_MEETINGITEM_STUCLASS 	= "StuClass";	

	
	/**
	 * Keys that createMeetingListAdapter adds to the display rows alongside the copied INI keys.
	 */
	public static final String  INI_MEETINGITEM_CLASSLISTIMAGE_FILENAME 	= "ClassListImage_FileName";
	public static final String	INI_MEETINGITEM_COURSETOTALTIME = "Course-Total-time";
	public static final String	INI_MEETINGITEM_TIMESID = "timesId";
	public static final String	INI_MEETINGITEM_COURSEBIGPICTUREURL = "Course-Big-PictureUrl";

	public static final String	INI_MEETINGITEM_COURSETIMESINFO_TEXT	= "CourseTimesInfo_Text";
	
	public static final String	INI_MEETINGITEM_MEETINGCHAIRMAN_TEXT	= "MeetingChairman_Text";
	public static final String	INI_MEETINGITEM_MEETINGDURATION_TEXT	= "MeetingDuration_Text";
	public static final String  INI_MEETINGITEM_JIGOU_TEXT  = "Jigou_Text";
	
	public static final String	INI_USERINFOITEM_USERNAME	= "username";
	public static final String	INI_USERINFOITEM_NAME	= "name";
	public static final String	INI_USERINFOITEM_PROJECTNAME	= "projectname";
	public static final String	INI_USERINFOITEM_UNIT	= "unit";	
	public static final String	INI_USERINFOITEM_CLASSNAME	= "classname";	
	public static final String	INI_USERINFOITEM_HEADIMGURL	= "headimgurl";	
	
	/**
	 * Row-type key and values for the replay-course adapter; Next_Page carries the page number to
	 * request next.
	 */
	public static final String ADAPTERITEM_COURSEINFO_ITEMTYPE	= "ItemType";
	public static final String	ADAPTERITEM_COURSEINFOVALUE_NORMALITEM	= "NormalItem";
	public static final String	ADAPTERITEM_COURSEINFOVALUE_LOADNEXTPAGE	= "LoadNextPage";
	public static final String ADAPTERITEM_COURSEINFO_NEXTPAGE	= "Next_Page";
	public static final String	ADAPTERITEM_COURSEINFOVALUE_NOMOREPAGE	= "NoMorePage";
	
	
	//replay course related INI info
	
	public static final String	INI_SECTION_COURSELIST	= "ReplayCourseList";
	/**
	 * "List", "Page" and "IsLastPage" are reused in the course and file sections; the section name
	 * keeps them apart.
	 */
	public static final String	INI_COURSELISTITEM_COURSELIST	= "List";
	public static final String	INI_COURSELISTITEM_CURRENTPAGE	= "Page";
	public static final String	INI_COURSELISTITEM_ISLASTPAGE	= "IsLastPage";
	
	public static final String	INI_SECTION_ONECOURSEINFO	= "ReplayCourse";
	public static final String	INI_REPLAYCOURSEITEM_INDEX	= "Index_INI";
	public static final String	INI_REPLAYCOURSEITEM_TOTALNUM	= "TotalNum";
	public static final String	INI_REPLAYCOURSEITEM_SUBJECTNAME	= "SubjectName";	
	public static final String	INI_REPLAYCOURSEITEM_PRESENTERNAME	= "PresenterName";	
	public static final String	INI_REPLAYCOURSEITEM_COURSENAME	= "CourseName";	
	public static final String	INI_REPLAYCOURSEITEM_COURSEID	= "CourseID";	
	public static final String	INI_REPLAYCOURSEITEM_UPDATETO	= "UpdateTo";	

	public static final String	INI_SECTION_FILELIST	= "ReplayFileList";
	public static final String	INI_FILELISTITEM_FILELIST	= "List";
	public static final String	INI_FILELISTITEM_CURRENTPAGE	= "Page";
	public static final String	INI_FILELISTITEM_ISLASTPAGE	= "IsLastPage";
	public static final String	INI_FILELISTITEM_TOTALNUM	= "TotalNum";
	public static final String	INI_FILELISTITEM_SUBJECTNAME	= "SubjectName";	
	public static final String	INI_FILELISTITEM_PRESENTERNAME	= "PresenterName";	
	public static final String	INI_FILELISTITEM_COURSENAME	= "CourseName";	
	public static final String INI_FILELISTITEM_COURSEID	= "CourseID";	
	
	public static final String	INI_SECTION_ONEFILEINFO	= "ReplayFile";
	public static final String	INI_REPLAYFILEITEM_TITLE	= "Title";
	public static final String	INI_REPLAYFILEITEM_URL	= "URL";
	public static final String	INI_REPLAYFILEITEM_VERIFY	= "Verify";
	public static final String	INI_REPLAYFILEITEM_INDEX	= "Index_INI";
	public static final String	INI_REPLAYFILEITEM_PLAYSTATE	= "PlayState";
	public static final String	INI_REPLAYFILEITEM_PREVIEWTIME	= "PreviewTime";
	public static final String	INI_REPLAYFILEITEM_PREVIEWENDTIPS	= "PreviewEndTips";
	public static final String	INI_REPLAYFILEITEM_VALIDATIONURL	= "ValidationURL";
	public static final String	INI_REPLAYFILEITEM_VALIDATIONTIMEOUT	= "ValidationTimeOut";
	public static final String	INI_REPLAYFILEITEM_FILESTATE	= "FileState";
	public static final String	INI_REPLAYFILEITEM_FILETYPE	= "FileType";
	public static final String	INI_REPLAYFILEITEM_PLAYREPORTURL	= "PlayReportURL";
	public static final String	INI_REPLAYFILEITEM_SHOWCHAT	= "ShowChat";
	public static final String	INI_REPLAYFILEITEM_FILETIME	= "FileTime";
	public static final String	INI_REPLAYFILEITEM_CONFIRMSTARTPLAY	= "ConfirmStartPlay";
	public static final String	INI_REPLAYFILEITEM_STARTPLAYTIPS	= "StartPlayTips";
	public static final String	INI_REPLAYFILEITEM_SEEKTO	= "SeekTo";
	
	/**
	 * URL forms for credential login. LAST and HTTPS share the value 3, so https is the last form
	 * tried. NORETRY (0) is used only as the retry target meaning "give up".
	 */
	public static final int	USINGURL_LAST		= 3;
	public static final int	USINGURL_HTTPS		= 3;
	public static final int	USINGURL_NORETRY		= 0;
	public static final int	USINGURL_ORIGINAL	= 1;
	public static final int	USINGURL_VPPORT		= 2;

	/**
	 * User sections are numbered from 1, e.g. "userinfo1".
	 */
	public static final String	INI_SECTION_ONEUSERINFO	= "userinfo";
	
	/**
	 * Keys of the single-entry rows built by CreateUserInfoMap. Most reuse the INI user keys;
	 * school, work path, version, spacer, clean and log-out rows use their own.
	 */
	public static final String	USERINFO_BLANK	="blank";
	public static final String	USERINFO_USERNAME	= VPWebLoginMgr.INI_USERINFOITEM_USERNAME;
	public static final String	USERINFO_NAME	= VPWebLoginMgr.INI_USERINFOITEM_NAME;
	public static final String	USERINFO_PROJECT	= VPWebLoginMgr.INI_USERINFOITEM_PROJECTNAME;
	public static final String	USERINFO_CLASS	= VPWebLoginMgr.INI_USERINFOITEM_CLASSNAME;
	public static final String	USERINFO_SCHOOL	= "schoolname";
	public static final String	USERINFO_HEADIMGURL	= VPWebLoginMgr.INI_USERINFOITEM_HEADIMGURL;
	public static final String	USERINFO_WORKPATH ="workpath";
	public static final String	USERINFO_EDITION ="softedition";		
	public static final String	USERINFO_CLEAN	= "clean";
	public static final String	USERINFO_LOGINOUT = "loginout";
	
	public static final String  INI_SECTION_WRFPLAY = "WRFPlay";
	
	/**
	 * Row-type key and values for the file adapter. The key text differs from the course adapter's
	 * ("Item_Type" vs "ItemType") while the values match.
	 */
	public static final String ADAPTERITEM_FILEINFO_ITEMTYPE	= "Item_Type";
	public static final String	ADAPTERITEM_FILEINFOVALUE_COURSEINFOITEM	= "CourseInfoItem";
	public static final String	ADAPTERITEM_FILEINFOVALUE_NORMALITEM	= "NormalItem";
	public static final String	ADAPTERITEM_FILEINFOVALUE_LOADNEXTPAGE	= "LoadNextPage";
	public static final String ADAPTERITEM_FILEINFO_NEXTPAGE	= "Next_Page";
	public static final String	ADAPTERITEM_FILEINFOVALUE_NOMOREPAGE	= "NoMorePage";

	
	/**
	 * Per-course replay file state: header fields from the file-list section, accumulated file
	 * entries, last loaded page and whether it was the last.
	 */
	public class OneReplayCourseInfo{
		public Map<String,String> m_ReplayCourseInfoMap = new HashMap<String,String>();
		public List<Map<String,String>> m_ReplayFileInfoList = new ArrayList<Map<String,String>>();
		public int m_nLoadedPage = 0;
		public boolean m_bAllPageLoaded = false;
	}
	
	/**
	 * Copies the first file entry whose Index_INI equals the show id into a fresh param map,
	 * looking up the record by the given key. When no record exists, the flag is still set and the
	 * previous map is kept.
	 */
	public void createReplayFileParamMap(String strReplayURL, String strShowId) {
		m_bUseReplayFileParamMap = true;
		OneReplayCourseInfo info = m_ReplayFileDataList.get(strReplayURL);
		if(info == null){
			return;
		}
		
		m_ReplayFileParamMap = new HashMap<String,String>();
		for (Map<String, String> aMeetingInfo : info.m_ReplayFileInfoList) {
			String strItem_ShowId = aMeetingInfo.get(VPWebLoginMgr.INI_REPLAYFILEITEM_INDEX);
			if (strItem_ShowId.compareTo(strShowId) != 0)
				continue;
			for (Entry<String, String> entry : aMeetingInfo.entrySet()) {
				String key =  entry.getKey();
				String value = entry.getValue();
				m_ReplayFileParamMap.put(key, value);
			}
			break;
		}		
	}
	public Map<String,String> getReplayFileParamMap(){
		return m_ReplayFileParamMap;
	}
	
	public List<Map<String, Object>> getReplayCourseDataList() {
		return m_ReplayCourseAdapterDataList;
	}
	/**
	 * Builds a new list on every call, so changes to it are not kept.
	 */
	public List<Map<String, Object>> getReplayFileDataList(String strCourseID) {
		return createReplayFileListAdapter(strCourseID);
	}
	
	public void requestReplayInfoFromWeb(){
		
	}

	/**
	 * Meeting requests send no page; each wrapper starts from the current URL form in m_nUsingURL.
	 */
	public void requestMeetingListAndReplayCourseListInfo(){		
		requestListDataFromWeb(INITypeEnum.MeetingAndReplayCourse, 0, "", m_nUsingURL);	
	}
	public void requestMeetingListInfo(){
		requestListDataFromWeb(INITypeEnum.MeetingOnly, 0, "", m_nUsingURL);	
	}
	public void requestReplayCourseListInfo(int nPage){
		requestListDataFromWeb(INITypeEnum.ReplayCourseOnly, nPage, "", m_nUsingURL);	
	}	
	public void requestReplayFileListInfo(String strCourseID, int nPage){		
		requestListDataFromWeb(INITypeEnum.ReplayFileOnly, nPage, strCourseID, m_nUsingURL);	
	}
	/**
	 * Returns a Properties copy of the first meeting entry whose Index_INI equals the index,
	 * including the locally added keys, or null when none matches.
	 */
	public Properties GetMeetingPropByIndex(String strIndex) {

		if (m_MeetingDataList == null)
			return null;
		
		Properties  directInfoSection = null;
		for (Map<String, String> aMeetingInfo : m_MeetingDataList) {
			String sthIndexToCheck = aMeetingInfo.get(VPWebLoginMgr.INI_MEETINGITEM_INDEX);
			if (strIndex.compareTo(sthIndexToCheck) != 0)
				continue;
			
			directInfoSection = new Properties();
			for (Entry<String, String> entry : aMeetingInfo.entrySet()) {
				Object strEntryKey = entry.getKey();
				Object strEntryValue = entry.getValue();
				directInfoSection.put(strEntryKey.toString(), strEntryValue.toString());
			}
			
			break;
		}
		return directInfoSection;
	}

}
