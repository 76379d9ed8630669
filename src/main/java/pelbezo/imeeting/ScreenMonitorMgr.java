/*
 * Singleton that answers the meeting room's screen-monitor traffic and builds per-student
 * attendance statistics. A single Handler receives three PDU types from the room sink and sends
 * each to a decoder: monitor commands get a reply or change the tracked foreground state of other
 * users, snapshot notices trigger an upload request, and stat notices feed handleStatInfo.
 * Foreground state of other users lives in m_userUsingVPMap and drives the disjoint earnest/warn
 * sets, which SyncMgr broadcasts also update while an activity is attached and not paused.
 * requestStudentInfo starts a 2-second timer that marks the request failed after six ticks without
 * a complete reply. startInital registers for broadcasts and leaveMeeting undoes it and clears all
 * state.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.mtmgr.PDU.GetSnapShootNotifyPDU;
import pelbezo.mtmgr.PDU.NotifyRequestAllStudentsInfoForClassPDU;
import pelbezo.mtmgr.PDU.RequestAllStudentInfoForClassPDU;
import pelbezo.mtmgr.PDU.ScreenMonitorPDU;

public class ScreenMonitorMgr implements SyncMgr.IMsgStation {

	public static final int SU_TYPE_ALL_EXCEPT_ME = 1;
	
	/**
	 * Case-insensitive school filter values that getUserCommInfo and sendMonitorPDU compare
	 * against the incoming StringData.
	 */
	public static String STR_UNCLASSIFID_TEXT = "STR_UNCLASSIFID_TEXT";
	public static String STR_ALL_SCHOOL_TEXT = "STR_ALL_SCHOOL_TEXT";
	/**
	 * Separates school from the optional class in a "school@class" filter; sendMonitorPDU splits
	 * at its first occurrence.
	 */
	public static String STR_SCHOOL_CLASS_SPLITTER = "@";
	
	/**
	 * Status codes for UserStatInfo.nStatus; each new record starts at S_FETCHING.
	 */
	public final static int S_INUSINGVP = 1;
	public final static int S_NOINUSINGVP = 2;
	public final static int S_OFFLINE = 3;
	public final static int S_FETCHING = 4;
	public final static int S_NOCHANGE = 5;
	public final static int S_NOTARRIVE = 6;
	
	/**
	 * Created when the class is first used, so the first getInstance call already registers the
	 * PDU handler with MeetingMgr's room sink.
	 */
	private static ScreenMonitorMgr _instance = new ScreenMonitorMgr();
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * first loads this class.
	 */
	private Handler m_ReceivePDUHandler;
	
	private int m_wNameTimes = 0;
	/**
	 * Last own foreground state (1 or 0) reported to subscribers; -1 forces the next
	 * myUsingVPChange call to report a change.
	 */
	private int m_nOldUsingVPState;
	/**
	 * Users who sent a quick-monitor start (command 8, UserData 1); each gets a command 9 when
	 * this user's foreground state changes.
	 */
	private Set<Integer>    m_sendUsingVPSet;
	/**
	 * Users whose foreground state is unknown, key and value both the user ID; checkVPInfoQuery
	 * sends each a query and empties it.
	 */
	private Map<Integer, Integer> m_NeedVPInfoUserIDMap = new HashMap<Integer, Integer>();
	/**
	 * Last foreground state each user reported through command 9; true when its UserData was 1 or
	 * more.
	 */
	private Map<Integer, Boolean> m_userUsingVPMap = new HashMap<Integer, Boolean>();
	/**
	 * Stat records keyed by web user ID; later PDUs overwrite entries and only clearAllInfo
	 * empties it.
	 */
	public Map<Long, UserStatInfo> m_AllUserStatInfoMap = new HashMap<Long, UserStatInfo>();
	
	/**
	 * Set from the last stat PDU; when already true, the next PDU starts a new batch and clears
	 * the roster set.
	 */
	private boolean m_bUserStatInfoPDUComplete = false;
	private Set<Long> m_RosterWebIDSet = new HashSet<Long>();
	private boolean m_bRosterLoaded = false;
	private boolean m_bRosterAvailable = false;
	/**
	 * Earnest and warn sets never share a user: toSetByState removes from one set before adding to
	 * the other.
	 */
	private Set<Integer> m_EarnestUserSet = new HashSet<Integer>();
	private Set<Integer> m_WarnUserSet = new HashSet<Integer>();
	private Timer m_timer = new Timer();
	private TimerTask m_task2Sec = null;
	private Handler m_Timerhandler = null;
	
	/**
	 * Count of 2-second ticks since the stat request or since the last partial stat PDU.
	 */
	private int m_bSendPassTime = 0;
	private boolean m_bGetUserStatFailed = false;
	
	/**
	 * While null or paused, onBroadMessage drops every broadcast; onTimer reports the stat timeout
	 * to it.
	 */
	private StudentManagerActivityHD m_Act = null;
	
	/**
	 * Registration runs here, once per process, while startInital and leaveMeeting only manage the
	 * SyncMgr subscription.
	 */
	private ScreenMonitorMgr() {
		myInit();
		registerPDUReceiver();
	}
	
	public void setAct(StudentManagerActivityHD act) {
		m_Act = act;
	}
	
	public static ScreenMonitorMgr getInstance() {
		return _instance;
	}
	
	public void myInit() {
		m_sendUsingVPSet  = new HashSet<Integer>();
		m_nOldUsingVPState = 0;
	}
	
	/**
	 * Needed before onBroadMessage receives user add/delete/role broadcasts.
	 */
	public void startInital() {
		VPLog.log("startInital");
		SyncMgr.getInstance().registerMsgStation(this);
	}
	
	/**
	 * Resets the quick-monitor state, clears every map and set, cancels the stat timer and leaves
	 * SyncMgr.
	 */
	public void leaveMeeting() {
	    myInit();
	    clearAllInfo();
	    stopTimer();
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}

	/**
	 * One handler serves all three PDU types; msg.obj carries the raw payload, which the matching
	 * on* method decodes.
	 */
	private void registerPDUReceiver() {
	    m_ReceivePDUHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer byteBuffer = (ByteBuffer)msg.obj;
                switch (msg.what) {
                case -31477: // screen monitor command
                    onNotifyScreenMonitor(byteBuffer);
                    break;
                case -32684: // snapshot notify
                	onGetSnapShootNotify(byteBuffer);
                	break;
                case -32211: // all students stat info
                	onDealNotifyStatInfo(byteBuffer);
                	break;
                default:
                    VPLog.logW("ScreenMonitorMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);
                    break;
                }
            }
        };
        // Each PDU type must be registered separately, or its messages never reach the handler.
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
                (short) -31477, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
                (short) -32684, m_ReceivePDUHandler);
        MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
                (short) -32211, m_ReceivePDUHandler);
	}

	
	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh Timer, handler and task are
	 * built on each start; the first tick fires after 2 s, then every 2 s.
	 */
	private void startTimer() {
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if(m_timer == null) {
			m_timer = new Timer();
		}
		// Timer tasks run on the Timer's own thread; this handler moves each tick onto the Looper
		// thread of the caller, where onTimer runs.
		m_Timerhandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2000)
					onTimer(msg.what);
			};
		};
		
		if(m_task2Sec != null)
		{
			m_task2Sec.cancel();
			m_task2Sec = null;
		}
		if(m_task2Sec == null)
		{
			m_task2Sec = new TimerTask(){
				public void run(){
					Message message = new Message();
					message.what = 2000;
					// Copied to a local so a stopTimer that nulls the field between the check and
					// the send cannot break the send.
					Handler handler = m_Timerhandler;
					if (handler != null) {
						handler.sendMessage(message);
					}
				}
			};
		}
		if(m_timer != null && m_task2Sec != null) {
			m_timer.schedule(m_task2Sec, 2000L, 2000L);
		}
	}
	
	private void stopTimer() {
		if(m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if(m_task2Sec != null) {
			m_task2Sec.cancel();
			m_task2Sec = null;
		}
		if(m_Timerhandler != null) {
			m_Timerhandler = null;
		}
	}
	
	/**
	 * Replies arrive as stat PDUs handled by handleStatInfo; the counters are reset so the timeout
	 * counts from this request.
	 */
	public void requestStudentInfo() {
		RequestAllStudentInfoForClassPDU sendPDU = new RequestAllStudentInfoForClassPDU();
		MeetingMgr.getInstance().m_Room.sendPDU2(sendPDU);
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
		startTimer();
	}
	
	/**
	 * Runs once a stat PDU is marked complete: cancels the timeout and lets SendSMSMgr build its
	 * statistics from the finished data.
	 */
	private void receiveAllStdsInfoFinish() {
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
		stopTimer();
		SendSMSMgr.getInstance().statisticsSMSSendSets();
	}
	
	protected void onDealNotifyStatInfo(ByteBuffer byteBuffer) {
		NotifyRequestAllStudentsInfoForClassPDU receivePDU = new NotifyRequestAllStudentsInfoForClassPDU();
		receivePDU.decode(byteBuffer);
		handleStatInfo(receivePDU);
	}
	
	/**
	 * Only acts when the notice names this user's web ID and an upload URL is configured; it then
	 * fires an asynchronous GET with the notice's fields as query parameters.
	 */
	protected void onGetSnapShootNotify(ByteBuffer byteBuffer) {
		GetSnapShootNotifyPDU notifyPdu = new GetSnapShootNotifyPDU();
		notifyPdu.decode(byteBuffer);
		if (notifyPdu.ullWebUID != MeetingMgr.myWebUserID()){
			return;
		}
		if(GlobalSetting.getInstance().m_strSnapUploadURL.isEmpty()) {
			return;
		}
		
		StringBuilder strUrl = new StringBuilder();
		strUrl.append(GlobalSetting.getInstance().m_strSnapUploadURL);
		strUrl.append("?");
		strUrl.append("type=");
		strUrl.append(notifyPdu.wType);
		strUrl.append("&");
		strUrl.append("uid=");
		strUrl.append(notifyPdu.ullWebUID);
		strUrl.append("&");
		strUrl.append("mtid=");
		strUrl.append(notifyPdu.dwMTID);
		strUrl.append("&");
		strUrl.append("ct=");
		strUrl.append(MeetingMgr.timesID());
		strUrl.append("&");
		strUrl.append("err=");
		strUrl.append(0);
		strUrl.append("&");
		Date dateCurrent = new Date(System.currentTimeMillis());
		// Formats the current local time as a 14-digit timestamp in the device's default time
		// zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String strTime = simpleDateFormat.format(dateCurrent);
		strUrl.append("time=");
		strUrl.append(strTime);
		strUrl.append("&");
		strUrl.append("serious=");
		// serious reports 1 when the app is active and 2 when it is in the background.
		if(iMeetingApp.getInstance().isAppActive()) {
			strUrl.append(1);
		}
		else {
			strUrl.append(2);
		}
		strUrl.append("&");
		strUrl.append("uuid=");
		strUrl.append(notifyPdu.ParamMap.get(GetSnapShootNotifyPDU.WEBINTERFACE_PARAM_UUID));
		strUrl.append("&");
		strUrl.append("client=");
		strUrl.append("Android");	
		VPUtils.downloadURLAsync(strUrl.toString(), "", "");
	}
	
	
	/**
	 * Dispatches on CommandID; any ID not listed here is ignored.
	 */
	protected void onNotifyScreenMonitor(ByteBuffer byteBuffer) {
		ScreenMonitorPDU screenMonitorPDU = new ScreenMonitorPDU();
		screenMonitorPDU.decode(byteBuffer);
		switch (screenMonitorPDU.CommandID) {
		case 0: // snapshot request
			sendSnapShootRes(screenMonitorPDU.SourceUserID);
			break;
		case 5:
		case 13: // warnings; command 13 is only shown to attendees with the app in background
			// Command 5 always shows the warning; command 13 shows it only when
			// UserMgr.isAttendee(0) holds and the app is not active.
			Boolean bWarning = true;
			if(screenMonitorPDU.CommandID == 13) {
				if(UserMgr.getInstance().isAttendee(0)) {
					if(iMeetingApp.getInstance().isAppActive()) {
						bWarning = false;
					}
				} else
					bWarning = false;
			}
			if (bWarning) {
				VPSoundEffectPlayerMgr.getInstance().playSound(3);
				// The alert text is this user's own nickname followed by the sender's text.
				String warningContent = UserMgr.getInstance().getUserNickNameByUserID(MeetingMgr.myUserID())+ " " + screenMonitorPDU.StringData;
				MeetingMgr.getInstance().alertWarning(warningContent);
			}
			VPLog.logI("SMCID_Warning SourceUserID=%d TargetUserID=%d data=%s bWarning=%b", 
					screenMonitorPDU.SourceUserID, screenMonitorPDU.TargetUserID, screenMonitorPDU.StringData, bWarning);
			break;
		case 11: // user communication info request
			getUserCommInfo(screenMonitorPDU.SourceUserID, screenMonitorPDU.StringData);
			VPLog.logI("SMCID_GetUserCommInfo SourceUserID=%d data=%s", 
					screenMonitorPDU.SourceUserID, screenMonitorPDU.StringData);
			break;
		case 6: // sift by school
			sendMonitorPDU(screenMonitorPDU.SourceUserID, screenMonitorPDU.StringData);
			VPLog.logI("SMCID_SiftSchool SendMonitorPDU SourceUserID=%d data=%s", 
					screenMonitorPDU.SourceUserID, screenMonitorPDU.StringData);
			break;
		case 9: // student focus state
			// A reported state answers any pending query, so the user leaves the query queue
			// before its state is stored.
			if (m_NeedVPInfoUserIDMap.containsKey(screenMonitorPDU.SourceUserID)) {
				m_NeedVPInfoUserIDMap.remove(screenMonitorPDU.SourceUserID);
			}
			boolean value = false;
			if (screenMonitorPDU.UserData >= 1) {
				value = true;
			}
			m_userUsingVPMap.put(screenMonitorPDU.SourceUserID, value);
			updateEarnestStateWithUserID(screenMonitorPDU.SourceUserID, screenMonitorPDU.UserData);
			VPLog.logI("SMCID_StudentFocus SourceUserID=%d data=%s", 
					screenMonitorPDU.SourceUserID, screenMonitorPDU.StringData);
			break;
		case 8: // quick monitor start (1) / stop (2)
			// Resetting the stored state to -1 makes the next change check succeed, so a new
			// subscriber gets the current state even if it never changed.
			if (screenMonitorPDU.UserData == 1) {
				m_nOldUsingVPState = -1;
				startQuickMonitorUser(screenMonitorPDU.SourceUserID);
				VPLog.logI("SMCID_MonitorQuickInfo StartQuickMonitorUser SourceUserID=%d", screenMonitorPDU.SourceUserID);
			}
			else if (screenMonitorPDU.UserData == 2) {
				stopQuickMonitorUser(screenMonitorPDU.SourceUserID);
				VPLog.logI("SMCID_MonitorQuickInfo StopQuickMonitorUser SourceUserID=%d", screenMonitorPDU.SourceUserID);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only user add, delete and role-change broadcasts matter here, and only while the student
	 * manager activity is attached and running.
	 */
	@Override
	public void onBroadMessage(int message, int userId, long extId, Object extValue) {
		if (m_Act == null || m_Act.isPause())
			return;
	
		switch (message) {
		case SyncMgr.BWM_ADDUSER:
			addUser(userId);
		    break;
		case SyncMgr.BWM_DELETEUSER:
			deleteUser(userId);
		    break;
		case SyncMgr.BWM_USER_ROLE_CHANGE:
			changeUser(userId);
		    break;
		default:
		    break;
		}
	}
	
	/**
	 * Replies with command 12 carrying this user's communication info when the filter matches and
	 * the user lacks ROLE_SPY. Because && binds tighter than ||, the unclassified filter matches
	 * only when the own unit is empty; the all-school and empty filters always match, and unit
	 * names compare case-insensitively, so "Alpha" matches "ALPHA".
	 */
	private void getUserCommInfo(int targetUserId, String strUnitClass) {
		if ((GlobalSetting.getInstance().m_strUnitInfo.compareToIgnoreCase(strUnitClass) == 0 
				|| strUnitClass.compareToIgnoreCase(STR_UNCLASSIFID_TEXT) == 0 && GlobalSetting.getInstance().m_strUnitInfo.compareToIgnoreCase("") == 0
				|| strUnitClass.compareToIgnoreCase(STR_ALL_SCHOOL_TEXT) == 0 || strUnitClass.isEmpty())
				&& !UserMgr.getInstance().userHaveRole(PrivilegeMgr.ROLE_SPY)) {
			ScreenMonitorPDU replyPdu = new ScreenMonitorPDU();
			replyPdu.CommandID = 12;
			replyPdu.SourceUserID = MeetingMgr.myUserID();
			replyPdu.TargetUserID = targetUserId;
			UserMgr.getInstance().fillUserCommInfo(replyPdu);
			
			VPLog.logI("SourceUserID=%d TargetUserID=%d UserData=%d", replyPdu.SourceUserID,
					replyPdu.TargetUserID, replyPdu.UserData);
			if (MeetingMgr.getInstance().isMeetingLogined())
				MeetingMgr.getInstance().m_Room.forwardByCommand(replyPdu, targetUserId, false);
		}
	}
	
	private void stopQuickMonitorUser(int userID) {
		if (m_sendUsingVPSet.contains(userID)) {
			m_sendUsingVPSet.remove(userID);
		}
	}
	
	/**
	 * The scan only guards the add; the set itself would also ignore a duplicate ID.
	 */
	private void startQuickMonitorUser(int userID) {
		boolean bFound = false;
		for (Iterator<Integer> iterator = m_sendUsingVPSet.iterator(); iterator.hasNext(); ) {
			int current = iterator.next();
			if (current == userID) {
				bFound = true;
				break;
			}
		}
		if (!bFound) {
			m_sendUsingVPSet.add(userID);
		}
	}
	
	/**
	 * Tick 1000 sends the current foreground state to each subscriber when it changed, and
	 * managers then send queries for pending users. Tick 2000 is the stat timeout: with ticks
	 * every 2 s, the sixth tick (about 12 s after the request or the last partial PDU) sets the
	 * failure flag, moves the activity to step 2 with result 1 and stops the timer.
	 */
	public void onTimer(int timerId) {
		if (timerId == 1000) {
			if (m_sendUsingVPSet.size() > 0) {
				if (myUsingVPChange()) {
					for (Iterator<Integer> iterator = m_sendUsingVPSet.iterator(); iterator.hasNext(); ) {
						sendMyUsingVP(iterator.next());
					}
				}
			}
			if (UserMgr.getInstance().isManager()) {
				checkVPInfoQuery();
			}
		} 
		// stat info request counts as failed after more than 5 ticks without completion
		if(timerId == 2000) {
			m_bSendPassTime++;
			if(m_bSendPassTime > 5) {
				m_bGetUserStatFailed = true;
				if(m_Act != null) {
					m_Act.setStep(2);
					m_Act.setInterfaceResult(1);
				}
				stopTimer();
			}
		}
	}
	
	/**
	 * A target of 0 broadcasts: TargetUserID becomes this user's own ID and the last forward flag
	 * is true. nflag 1 makes the receiver subscribe the sender, 2 unsubscribes it.
	 */
	private void sendQuickInfoPDU(int nflag, int targetUserID) {
		ScreenMonitorPDU pdu = new ScreenMonitorPDU();
		int sendTargetUserID = 0;
		if (0 == targetUserID) {
			sendTargetUserID = MeetingMgr.myUserID();
		}
		else {
			sendTargetUserID = targetUserID;
		}
		pdu.CommandID = 8;
		pdu.SourceUserID = MeetingMgr.myUserID();
		pdu.TargetUserID = sendTargetUserID;
		pdu.UserData = nflag;

		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, sendTargetUserID, targetUserID == 0);
	}
	
	/**
	 * Answers a snapshot request with command 1; UserData is 2 when the app is active and 3 when
	 * it is not.
	 */
	private void sendSnapShootRes(int userId) {
		ScreenMonitorPDU pdu = new ScreenMonitorPDU();
		pdu.CommandID = 1;
		pdu.SourceUserID = MeetingMgr.myUserID();
		pdu.TargetUserID = userId;
		pdu.UserData = iMeetingApp.getInstance().isAppActive() ? 2 : 3;
		MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, userId, false);	
	}
	
	/**
	 * Answers a school filter with command 7: UserData 1 when this user falls inside it, 0
	 * otherwise; managers and assistants always answer 0.
	 */
	private void sendMonitorPDU(int targetUserId, String strUnitClass) {
		ScreenMonitorPDU replyPdu = new ScreenMonitorPDU();
		replyPdu.CommandID = 7;
		replyPdu.SourceUserID = MeetingMgr.myUserID();
		replyPdu.TargetUserID = targetUserId;
		int nRet = 1;
		String strSchool = GlobalSetting.getInstance().m_strUnitInfo;
		String strClass = GlobalSetting.getInstance().m_strClassInfo;
		
		
		if (UserMgr.getInstance().isManagerOrAssister()) {
			nRet = 0;
		}
		else {
			String rosterUnit = new String();
			String rosterClass = new String();
			// "school@class": the class part is optional
			int index=-1;
			index=strUnitClass.indexOf(STR_SCHOOL_CLASS_SPLITTER);
			if(index==-1){
				rosterUnit=strUnitClass;
			}
			else{
				rosterUnit=strUnitClass.substring(0,index);
				rosterClass = strUnitClass.substring(index + 1, strUnitClass.length());
			}
			// Unit names compare case-insensitively; the unclassified filter matches only users
			// whose own unit is empty, and its class part is then empty, so it answers 1.
			if (strSchool.compareToIgnoreCase(rosterUnit) == 0 
					|| strUnitClass.compareToIgnoreCase(STR_UNCLASSIFID_TEXT) == 0 && strSchool.compareToIgnoreCase("") == 0) {

				if (rosterClass.isEmpty()) {
					nRet = 1;
				}
				else if (strClass.compareToIgnoreCase(rosterClass) == 0) {
					nRet = 1;
				}
				else {
					nRet = 0;
				}
			}
			else {
				nRet = 0;
			}
		}
		
		replyPdu.UserData = nRet;
		VPLog.logI("SourceUserID=%d TargetUserID=%d UserData=%d", replyPdu.SourceUserID,
				replyPdu.TargetUserID, replyPdu.UserData);
		if (MeetingMgr.getInstance().isMeetingLogined())
			MeetingMgr.getInstance().m_Room.forwardByCommand(replyPdu, targetUserId, false);
	}
	
	/**
	 * Command 9 carries 1 when the app is active and 0 otherwise; nothing is sent while not logged
	 * in.
	 */
	private void sendMyUsingVP(int targetUserId) {
		ScreenMonitorPDU pdu = new ScreenMonitorPDU();
		pdu.CommandID = 9;
		pdu.SourceUserID = MeetingMgr.myUserID();
		pdu.TargetUserID = targetUserId;
		pdu.UserData = iMeetingApp.getInstance().isAppActive() ? 1
				: 0;
		if (MeetingMgr.getInstance().isMeetingLogined()) {
			MeetingMgr.getInstance().m_Room.forwardByCommand(pdu, targetUserId, false);
		}
	}
	
	/**
	 * Stores the new state as it reports a change, so each change is sent once per transition
	 * rather than on every tick.
	 */
	private boolean myUsingVPChange() {
		int nUsingVP = iMeetingApp.getInstance().isAppActive() ? 1 : 0;
		if (m_nOldUsingVPState != nUsingVP) {
			VPLog.logI("MyUsingVPChange nUsingVP=%d m_nOldUsingVPState=%d", nUsingVP, m_nOldUsingVPState);
			m_nOldUsingVPState = nUsingVP;
			return true;
		}
		return false;
	}
	
	

	// 1 = using, 0 = not using, -1 = unknown (queued for query)
	private int getUsingVPInfo(int userID) {
		if (m_userUsingVPMap.containsKey(userID)) {
			if (m_userUsingVPMap.get(userID)) {
				return 1;
			}
			else {
				return 0;
			}
		}
		else {
			if (0 != userID) {
				m_NeedVPInfoUserIDMap.put(userID, userID);
			}
			return -1;
		}
	}
	
	/**
	 * Each pending user gets a start request (flag 1); its reply arrives later as command 9 and
	 * fills m_userUsingVPMap. The queue is emptied after sending.
	 */
	public void checkVPInfoQuery() {
		for(Iterator<Integer> iterator = m_NeedVPInfoUserIDMap.keySet().iterator(); iterator.hasNext(); ) {
			Integer userID = iterator.next();
			sendQuickInfoPDU(1, userID);
		}
		m_NeedVPInfoUserIDMap.clear();
	}
	
	public void startVPInfoQuery() {
		sendQuickInfoPDU(1, 0);
	}
	
	/**
	 * Broadcasts the stop request and forgets every tracked state, so the earnest and warn counts
	 * drop to zero.
	 */
	public void stopVPInfoQuery() {
		sendQuickInfoPDU(2, 0);
		m_WarnUserSet.clear();
		m_EarnestUserSet.clear();
		m_NeedVPInfoUserIDMap.clear();
		m_userUsingVPMap.clear();
	}
	
	/**
	 * Combines the user ID for the web ID, roster school/class/phone when the roster knows the
	 * user, and the foreground state, which may queue a query.
	 */
	public MONITORQUICKINFO getScreenMonitorInfo(long userWebId) {
		int userID = UserMgr.getInstance().getUserIDByWebUserID(userWebId);
		MONITORQUICKINFO monitorInfo = new MONITORQUICKINFO();
		UserRosterMgr.UserRosterInfo rosterInfo = UserRosterMgr.getInstance().getUserInfoByWebID(userWebId);
		monitorInfo.dwUserID = userID;
		monitorInfo.ullWebUserID = userWebId;
		if (rosterInfo != null) {
			monitorInfo.UserSchool = rosterInfo.strSchool;
			monitorInfo.UserClass = rosterInfo.strClass;
			monitorInfo.UserPhone = rosterInfo.strPhone;

		}
		monitorInfo.UsingVP = getUsingVPInfo(userID);
		return monitorInfo;
	}
	
	/**
	 * Turns one stat PDU into scored records. Rates come from attendance minutes against the
	 * expected class minutes, absence minutes and roll-call successes, and are stored per web ID.
	 * A complete PDU ends the request; a partial one restarts the timeout count.
	 */
	public void handleStatInfo(NotifyRequestAllStudentsInfoForClassPDU receivePDU) {
		
		// Records are overwritten, not cleared, so a new batch keeps entries of students it does
		// not mention.
		if(m_bUserStatInfoPDUComplete) {
			m_bUserStatInfoPDUComplete = false;
			m_RosterWebIDSet.clear();
		}
		
		int eastimate_time = MeetingMgr.getInstance().m_EastimateTime;
		boolean notStart = false;
		// 估算时间没得到，肯定是没开始上课
		if (eastimate_time == 0) {
			notStart = true;
		}
		
		Date curTime = MeetingMgr.getInstance().getWebServerTime();
		Date dateStart = MeetingMgr.getInstance().getMeetingStartTime();
		
		// Whole minutes since the meeting start, truncated: 95 min 40 s gives 95; times before the
		// start give 0.
		short classSpanMin = (short) ((curTime.getTime() - dateStart.getTime()) / 1000 / 60);
		if (curTime.before(dateStart)) 
			classSpanMin = 0;
		
		m_bUserStatInfoPDUComplete = receivePDU.m_bComplete;
		m_wNameTimes = receivePDU.m_wNameTimes;
		VPLog.logI("eastimate_time=%d", eastimate_time);
		
		for(Map.Entry<Long, NotifyRequestAllStudentsInfoForClassPDU.UserStatisticsInfo> student : receivePDU.m_UserStatisticsInfoMap.entrySet()) {
			UserStatInfo studentInfo = new UserStatInfo();
			studentInfo.csNickName = student.getValue().szNickName;
			studentInfo.ullWebUserID = student.getKey();
			studentInfo.wAllCount = student.getValue().wUserAttend;
			studentInfo.wNoUsingCount = student.getValue().wUserAbsent;
			studentInfo.wUserRollCallAttendTimes = student.getValue().wUserRollCallAttendTime;
			studentInfo.wUserRollCallSucessTimes = student.getValue().wUserRollCallSucessTime;
			studentInfo.dwClientType = student.getValue().dwClientType;
			
			short percentStat = 1;		
			short classEstimateTime = 0;
			// Three cases: class not started gives 0% and no total time; zero elapsed minutes
			// gives 100%; otherwise the rate uses the expected minutes.
			if(notStart) {
				studentInfo.OnlineRate = 0;
				studentInfo.wClassTotalTime = 0;
				classEstimateTime = classSpanMin;		
			} else if(classSpanMin == 0) {
				studentInfo.OnlineRate = 100;
				studentInfo.wClassTotalTime = 0;
				classEstimateTime = classSpanMin;
			} else {
				if(studentInfo.OnlineRate > 100) {
					studentInfo.OnlineRate = 100;
				}
				
				// Before the stop time the expected minutes are the elapsed minutes; after it,
				// MeetingMgr's estimate is used.
				if(curTime.before(MeetingMgr.getInstance().getMeetingStopTime())) {
					classEstimateTime = (short)classSpanMin;		
				} else {
					classEstimateTime = (short)eastimate_time;
				}
				studentInfo.wClassTotalTime = classEstimateTime;					
				// Attendance 1–4 minutes above the expected value is trimmed to it: expected 45
				// with 47 attended gives 45 and OnlineRate 100, while 30 attended gives about
				// 66.7.
				if(studentInfo.wAllCount - classEstimateTime > 0 && studentInfo.wAllCount - classEstimateTime < 5 ) {
					studentInfo.wAllCount = classEstimateTime;
				}
				studentInfo.OnlineRate = (float)(percentStat * studentInfo.wAllCount) / classEstimateTime * 100;
			}
			
			// Absent minutes cannot exceed attended minutes, which keeps the using rate below
			// non-negative.
			if(studentInfo.wNoUsingCount > studentInfo.wAllCount) {
				studentInfo.wNoUsingCount = studentInfo.wAllCount;
			}
			
			// Roll-call successes divided by roll calls, held in 0–1; with no roll calls the
			// student gets full credit.
			float nameCallRate = 1;
			if(receivePDU.m_wNameTimes != 0) {
				nameCallRate = (float)(percentStat * student.getValue().wUserRollCallSucessTime) / receivePDU.m_wNameTimes;
			}
			if(nameCallRate > 1) {
				nameCallRate = 1;
			}
			if(nameCallRate < 0) {
				nameCallRate = 0;
			}
			
			// Share of expected minutes attended, in 0–1; it stays 1 when there is no expected
			// time or the class has not started.
			float percentOfSchoolTime = 1;
			if(classEstimateTime != 0 && !notStart) {
				percentOfSchoolTime = (float)(percentStat * studentInfo.wAllCount) / classEstimateTime;
			}
			if(percentOfSchoolTime > 1) {
				percentOfSchoolTime = 1;
			}
			if(percentOfSchoolTime < 0) {
				percentOfSchoolTime = 0;
			}
			
			// Minutes attended and not absent, over expected minutes when there are some, else
			// over attended minutes; with neither it is 0.
			float onlineUsingRate = 1;		
			if(classEstimateTime != 0 && !notStart) {
				onlineUsingRate = (float)(percentStat * (studentInfo.wAllCount - studentInfo.wNoUsingCount)) / classEstimateTime;		
			} else if (studentInfo.wAllCount != 0) {
				onlineUsingRate = (float)(percentStat * (studentInfo.wAllCount - studentInfo.wNoUsingCount)) / studentInfo.wAllCount;
			}else {
				onlineUsingRate = 0;
			}
			
			if(onlineUsingRate > 1){ 
				onlineUsingRate = 1;
			}
			if(onlineUsingRate < 0) {
				onlineUsingRate = 0;
			}
			
			// weights: class time 40, online using 50, roll call 10
			studentInfo.MeetingRate = (percentOfSchoolTime * 40 + onlineUsingRate * 50 + 10 * nameCallRate);
			// Example: class-time share 0.8, using rate 0.6 and roll-call rate 0.5 give 32 + 30 +
			// 5 = 67; the clamps keep the score in 0–100.
			if(studentInfo.MeetingRate > 100) {
				studentInfo.MeetingRate = 100;
			}
			if(studentInfo.MeetingRate < 0) {
				studentInfo.MeetingRate = 0;
			}
						
			m_AllUserStatInfoMap.put(studentInfo.ullWebUserID, studentInfo);
		}
		// The roster is fetched only once per complete batch, into the set cleared when the batch
		// began; m_bRosterLoaded is set only when the roster reports availability yet leaves the
		// set empty.
		if(m_bUserStatInfoPDUComplete && m_RosterWebIDSet.isEmpty()) {
			m_bRosterAvailable = UserRosterMgr.getInstance().getAllUser(m_RosterWebIDSet);
			if(m_bRosterAvailable) {
				if(m_RosterWebIDSet.isEmpty()) {
					m_bRosterLoaded = true;
				}
			}
		}
		
		// A partial PDU resets the tick count, so the timeout measures silence since the latest
		// PDU rather than the total time.
		if (m_bUserStatInfoPDUComplete) {
			receiveAllStdsInfoFinish();
		} else {
			m_bSendPassTime = 0;
		}
	}
	
	/**
	 * One student's statistics; handleStatInfo fills the name, web ID, counts, client type and
	 * rates, while the other fields keep their defaults there.
	 */
	public static class UserStatInfo {
		public long ullWebUserID = 0;
		public int dwUserID = 0;
		public String csNickName = "";
		public String csUserSchool = "";
		public String csUserClass = "";
		public String csUserPhone = "";
		public short wAllCount = 0;
		public short wNoUsingCount = 0;
		public float OnlineRate = 0.0f;
		public float MeetingRate = 0.0f;
		public int nStatus = S_FETCHING;
		public int dwClientType = 0;
		public short wUserRollCallAttendTimes = 0;
		public short wUserRollCallSucessTimes = 0;
		public short wClassTotalTime = 0;
		public boolean bRosterUser = false;
	}
	
	public boolean isGetUserStatFailed() {
		return m_bGetUserStatFailed;
	}
	
	/**
	 * Returns the stored record itself, so a caller's changes show up in the map; null when the
	 * web ID has no record.
	 */
	public UserStatInfo getUserStatInfo(long webUserID) {
		if(m_AllUserStatInfoMap.containsKey(webUserID)) {
			UserStatInfo userStatInfo = m_AllUserStatInfoMap.get(webUserID);
			int dwUserID = userStatInfo.dwUserID;
			String csNickName = userStatInfo.csNickName;
			return userStatInfo;
		}
		
		return null;
	}
	
	// only managers/assistants rate other attendees
	boolean canCalculateEarnestRate(int userID) {
		// Excludes this user itself, requires the local user to be a manager or assistant, and
		// requires the target to be an attendee.
		if(userID == MeetingMgr.myUserID()) {
			return false;
		}
		if(!UserMgr.getInstance().isManagerOrAssister()) {
			return false;
		}
		if (!UserMgr.getInstance().isAttendee(userID)) {
			return false;
		}
		return true;
	}
	
	/**
	 * State 1 moves the user to the earnest set, 0 to the warn set, and any other value, such as
	 * -1 for unknown, removes it from both.
	 */
	private void toSetByState(int userID, int state) {
		if (state == 1) {
			if (m_WarnUserSet.contains(userID)) {
				m_WarnUserSet.remove(userID);
			}
			if (!m_EarnestUserSet.contains(userID)) {
				m_EarnestUserSet.add(userID);
			}
		}
		else if (state == 0) {
			if (m_EarnestUserSet.contains(userID)) {
				m_EarnestUserSet.remove(userID);
			}
			if (!m_WarnUserSet.contains(userID)) {
				m_WarnUserSet.add(userID);
			}
		}
		else {
			if (m_EarnestUserSet.contains(userID)) {
				m_EarnestUserSet.remove(userID);
			}
			if (m_WarnUserSet.contains(userID)) {
				m_WarnUserSet.remove(userID);
			}
		}
	}
	
	/**
	 * A joining attendee is queued for a state query; until a reply arrives its state is usually
	 * unknown, so it sits in neither set.
	 */
	private void addUser(int userID) {
		if (!canCalculateEarnestRate(userID)) {
			return;
		}
		if (!m_NeedVPInfoUserIDMap.containsKey(userID)) {
			m_NeedVPInfoUserIDMap.put(userID, userID);
		}
		toSetByState(userID, getUsingVPInfo(userID));
	}
	
	private void deleteUser(int userID) {
		if (!canCalculateEarnestRate(userID)) {
			return;
		}
		if (m_EarnestUserSet.contains(userID)) {
			m_EarnestUserSet.remove(userID);
		}
		if (m_WarnUserSet.contains(userID)) {
			m_WarnUserSet.remove(userID);
		}
	}
	
	/**
	 * Unlike add and delete this skips canCalculateEarnestRate: a user who stops being an attendee
	 * leaves both sets, and one who is an attendee is reclassified from its known state.
	 */
	private void changeUser(int userID) {
		if (!UserMgr.getInstance().isAttendee(userID)) {
			if (m_EarnestUserSet.contains(userID)) {
				m_EarnestUserSet.remove(userID);
			}
			if (m_WarnUserSet.contains(userID)) {
				m_WarnUserSet.remove(userID);
			}
		}
		else {
			toSetByState(userID, getUsingVPInfo(userID));
		}
	}
	
	private void updateEarnestStateWithUserID(int userID, int usingVP) {
		if (!canCalculateEarnestRate(userID)) {
			return;
		}
		toSetByState(userID, usingVP);
	}
	
	public int getWarningUser() {
		return m_WarnUserSet.size();
	}
	
	public int getEarnestUser() {
		return m_EarnestUserSet.size();
	}
	
	/**
	 * Leaves the quick-monitor subscribers and the timer untouched; leaveMeeting resets those
	 * through myInit and stopTimer.
	 */
	public void clearAllInfo() {
		m_AllUserStatInfoMap.clear();
		m_RosterWebIDSet.clear();
		m_NeedVPInfoUserIDMap.clear();
		m_userUsingVPMap.clear();
		m_WarnUserSet.clear();
		m_EarnestUserSet.clear();
		
		m_wNameTimes = 0;
		m_bUserStatInfoPDUComplete = false;
		m_bRosterLoaded = false;
		m_bRosterAvailable = false;
		m_bSendPassTime = 0;
		m_bGetUserStatFailed = false;
	}
	
	/**
	 * Quick view of one user for the activity; UsingVP follows getUsingVPInfo's coding, with -1
	 * while the state is unknown.
	 */
	public class MONITORQUICKINFO
	{
		public long ullWebUserID = 0;
	    public int dwUserID = 0;
	    public String UserSchool = "";
	    public String UserClass = "";			 
	    public String UserPhone = "";
	    public int UsingVP = -1;
	}
}
