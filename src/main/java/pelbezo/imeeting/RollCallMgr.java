/*
 * Runs the meeting's roll call: the local user asks the room to start a round, a one-second
 * countdown runs while it is open, and after it ends a three-second poll asks for that round's
 * results until they arrive or the tries run out. Incoming packets reach one Handler that the
 * constructor registers with the room sink, and are decoded into a pending per-user map and a
 * TreeMap of per-round summaries keyed by round number. The countdown and the poll share one
 * Timer, one Handler field and the m_bCanCall flag, so starting either one cancels the other. One
 * shared instance is built when the class loads.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.imeeting.viewcontroller.RollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.mtmgr.PDU.NotifyNamingInfoPDU;
import pelbezo.mtmgr.PDU.RequestEndNamingPDU;
import pelbezo.mtmgr.PDU.RequestNamingInfoPDU;
import pelbezo.mtmgr.PDU.RequestNamingPDU;
import pelbezo.mtmgr.PDU.RequestNamingResPDU;

public class RollCallMgr {
	/**
	 * Built in registerPDUReceiver with the no-argument Handler constructor, so it is bound to the
	 * Looper of the thread that first loads this class; RoomSink.dispatchPDU posts to it.
	 */
	public Handler m_ReceivePDUHandler;
	
	/**
	 * Building this instance runs the constructor, which reaches MeetingMgr's room sink, so
	 * loading this class also touches MeetingMgr.
	 */
	private static RollCallMgr _instance = new RollCallMgr();
	/**
	 * Start time of the round whose per-user entries are being collected; a single-round notice
	 * with another start time empties the pending map first.
	 */
	private int m_RollCallInfoPendingStartTime;				//点名信息开始时间
	RollcallConfirmViewController m_pVC = null;
	private RollcallInfoActivityHD m_Act = null;
	//点名主控
	public static final int ROLLCALLTIME = 20;
	/**
	 * False while a round requested by this user is running; onRequestNamingRes clears it on
	 * acceptance, and a refusal, the countdown timeout or myInit set it back to true.
	 */
	private boolean m_bCanCall = true;
	//点名倒计时
	private int m_bCallPassTime = 0;
	/**
	 * Shared by the countdown and the result poll; a cancelled java.util.Timer cannot take new
	 * tasks, so each start builds a new one.
	 */
	private Timer m_timer = new Timer();
	private TimerTask m_task1Sec = null;
	private TimerTask m_task3Sec = null;
	/**
	 * Each TimerTask reads this field on every run, so setting it to null stops further ticks from
	 * being posted.
	 */
	private Handler m_Timerhandler = null;
	//正在进行的点名详细信息map
	private Map<Integer, Byte> m_RollCallInfoPendingMap = new HashMap<Integer, Byte>();
	//当前会议点名次数
	private int m_nMaxRollCallTimes = 0;
	//点名结束后尝试获取点名信息失败标志
	private boolean m_bReceiveRollCallInfoFailed = false;
	//点名结束后检测点名次数
	private int m_nCheckRollCallTimes = 0;
	//点名结束后尝试获取点名信息次数
	private int m_nTryCount = 0;
	
	/**
	 * Number of poll ticks that may still request results before the poll gives up and reports
	 * failure.
	 */
	public static final int TRY_MAX_COUNT = 5;
	/**
	 * Public and reset by clearAllInfo; a cumulative notice for this round number also triggers a
	 * detail request.
	 */
	public int m_LastViewRollCallTimes = 0;

	/**
	 * TreeMap, so rounds iterate in ascending order; an entry exists only after a complete notice
	 * for that round.
	 */
	private Map<Integer, RollCallInfo> m_RollCallAllInfoMap = new TreeMap<Integer, RollCallInfo>();
	/**
	 * Round numbers already requested and not yet answered by a complete single-round notice;
	 * checkNeedGetFromNet skips these so no request is sent twice.
	 */
	private Set<Integer> m_RollCallInfoPendingReqSet = new HashSet<Integer>();
	
	
    /**
     * Summary of one round, filled only in onNotifyNamingInfo; m_bDetailInfoComplete is true only
     * when the summary came from a single-round notice (bType 0).
     */
    public class RollCallInfo
	{
		public long m_nameTime = 0;	//点名时间
		public int m_nNamingTimes = 0;
		public int m_nTotalAttendUserNum = 0 ;//总人数
		public int m_nConfirmAttendUserNum = 0;//出席人数
		public int m_nTimeoutAttendUserNum = 0 ;//超时
		public boolean m_bDetailInfoComplete = false;//点名详情
		public boolean m_bUserInfoComplete = false;//点名与会人数
		public boolean m_bRollCallInfoComplete = false;//当次包含详细信息的会议点名
	}
	
	public RollCallMgr() {
		registerPDUReceiver();
	}
	
	public static RollCallMgr getInstance()
	{
		return _instance;
	}
	
	public void setAct(RollcallInfoActivityHD act) {
		m_Act = act;
	}
	
	public void setVC(RollcallConfirmViewController pVC) {
		m_pVC = pVC;
	}
	
	/**
	 * A new Timer is built the next time the countdown or the poll starts.
	 */
	public void myInit() {
		m_bCanCall = true;
		m_RollCallAllInfoMap = new TreeMap<Integer, RollCallInfo>();
		m_timer = null;
	}
	
	public void startInital() {
		VPLog.log("startInital");
		myInit();
	}
	
	public void onLoginOK() {
		VPLog.log("onLoginOK");
		getLastRollCallInfo();
	}
	
	public void leaveMeeting() {
		VPLog.log("leaveMeeting");
		myInit();
		clearAllInfo();
		stopTimer();
		stopCheckRollCallInfo();
		if (m_pVC != null)
			m_pVC.leaveMeeting();
	}
	
	/**
	 * The switch handles three types; every other type reaches the default branch and does
	 * nothing.
	 */
	private void registerPDUReceiver() {
		  m_ReceivePDUHandler = new Handler() {
				
				@Override
				public void handleMessage(Message msg) {
					ByteBuffer data = (ByteBuffer) msg.obj;
					switch (msg.what) {
					case -32207:
						onRollcall(data);
						break;
					case -32205:
						onNotifyNamingInfo(data);
						break;
					case -32203:
						onRequestNamingRes(data);
						break;
					default:
						break;
					}
				}

		  };
		  
		  // setPDUReceiver replaces any Handler already registered for the type, so this Handler
		  // becomes the only Handler target for these five types.
		  MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32203, m_ReceivePDUHandler);
		  MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32207, m_ReceivePDUHandler);
		  MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32206, m_ReceivePDUHandler);
		  MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32205, m_ReceivePDUHandler);
		  MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32204, m_ReceivePDUHandler);
	}
	
	////////////start 主控信息 start////////////
	//点名请求的响应
	private void onRequestNamingRes(ByteBuffer data) {
		// A response of 2 is treated as a refusal; any other value counts as acceptance. On
		// acceptance the countdown starts and timerRefresh runs once at once, so m_bCallPassTime
		// goes from 0 to 1 and the view shows 19 seconds left.
		RequestNamingResPDU pPDU = new RequestNamingResPDU();
		pPDU.decode(data);
		if (pPDU.m_dwResponse == 2) {//非主控人点名，不能点
			m_bCanCall = true;
			m_bCallPassTime = 0;
			if (m_Act != null)
				m_Act.checkContentCtrlStatus();
			
			iMeetingApp.getInstance().showAppTips("当前有用户正在点名，请稍后再试");
		}
		else {
			startTimer();
			m_bCanCall = false;							//把可以点名变为否
			if (m_Act != null)
				m_Act.checkContentCtrlStatus();
			timerRefresh();
		}
	}
	//可否点名
	public boolean canRollCall() {
		return m_bCanCall;
	}

	//开始/结束点名
	public void startRollCall()
	{
		// Only sends the request; all state changes wait for the reply handled in
		// onRequestNamingRes.
		if (!m_bCanCall) {
			VPLog.logI("!m_bCanCall");
			return;
		}
		RequestNamingPDU pPDU = new RequestNamingPDU();
		pPDU.dwUserID = MeetingMgr.myUserID();
		pPDU.bTime = ROLLCALLTIME;
		MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
		MeetingMgr.getInstance().addVPActionData("vprcl", 0);
	}
	
	public void endRollCall()
	{
		//点名结束时更新当前详情
		m_nCheckRollCallTimes = getAllRollCallTimesCount(false) + 1;
		RequestEndNamingPDU pPDU = new RequestEndNamingPDU();
		pPDU.m_dwUserID = MeetingMgr.myUserID();
		MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
		
		VPLog.logI("endRollCall");
		// stopTimer must come before startCheckRollCallInfo; the poll then builds its own Timer
		// and Handler.
		stopTimer();
		startCheckRollCallInfo();
	}
	
	////////////end 主控信息 end////////////

	////////////start 倒计时信息 start////////////
	// 开始倒计时
	private void startTimer() {
		// Cancels whatever the shared Timer was running, including a result poll.
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_timer == null)
			m_timer = new Timer();
		// Bound to the calling thread's Looper; the TimerTask runs on the Timer's own thread and
		// only posts what 1000, so onTimer runs on this Handler's thread.
		m_Timerhandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
	            if(msg.what == 1000){
	            	onTimer(msg.what);
	            }
	        }
		};
		if (m_task1Sec != null) {
			m_task1Sec.cancel();
			m_task1Sec = null;
		}
		if (m_task1Sec == null) {
			m_task1Sec = new TimerTask() {
				@Override
				public void run() {
	                Message message = new Message();    
	                message.what = 1000;
	                Handler handler = m_Timerhandler;
	                if (handler != null)
	                	handler.sendMessage(message);
				}
			};
		};
		if(m_timer!=null && m_task1Sec != null){
			// First tick after 1000 ms, then one every 1000 ms.
			m_timer.schedule(m_task1Sec, 1000, 1000);
		}
	}
	//停止倒计时
	private void stopTimer() {		
		// The Timer is shared, so this also ends a result poll.
		if (m_timer != null) 
		{
			m_timer.cancel();
			m_timer = null;
		}
		if (m_task1Sec != null)
		{
			m_task1Sec.cancel();
			m_task1Sec = null;
		}
		if (m_Timerhandler != null)
		{
			m_Timerhandler = null;
		}
	}
	
	//计时处理函数
	 public void onTimer(int event) {
		/*timer*/
		if (event==1000){
	    	 timerRefresh();
	     }
		 if (event == 3000) {//每三秒遍历尝试都
			 checkReceiveRollCallInfo();
		 }
	}
	 
	 private void timerRefresh() {
		 // A manager or assistant with a view attached and no round running stops ticking here.
		 if (UserMgr.getInstance().isManagerOrAssister() && m_bCanCall && m_Act!=null) {//符合点名条件但点名状态有问题
			 stopTimer();
		 }
		 /*刷新点名状态*/
		 if (!m_bCanCall) {
				 m_bCallPassTime++;
				 // With ROLLCALLTIME at 20, the tick that raises the count to 25 ends the round,
				 // so the view may show remaining values down to -4 before that. endRollCall
				 // starts the poll, then the flag and count reset, so the view then gets true and
				 // 20.
				 if (m_bCallPassTime > ROLLCALLTIME+4) {
					 endRollCall();
					 m_bCanCall = true;
					 m_bCallPassTime = 0;
				 }
		 }
		 if (m_Act != null)
			 m_Act.onProgress(m_bCanCall, ROLLCALLTIME - m_bCallPassTime);
	 }

	//被点名处理
	protected void onRollcall(ByteBuffer data) {
		RequestNamingPDU pPDU = new RequestNamingPDU();
		pPDU.decode(data);
		VPLog.logI("- bTime=%d", pPDU.bTime);
		// Only users who are neither manager nor assistant see the confirm view; bTime is turned
		// into milliseconds, so 20 becomes 20000.
		if (!UserMgr.getInstance().isManagerOrAssister()) {
			iMeetingApp.getInstance().hideSoftInput();
			iMeetingApp.getInstance().endAllDialogs();

			if (m_pVC != null) {
				m_pVC.onStartRollcallConfirm(pPDU.bTime * 1000);
			}
		}
	}
	
	////////////end 倒计时信息 end////////////
	
	////////////start 点名详细信息 start////////////
	
	private void onNotifyNamingInfo(ByteBuffer data) {
		NotifyNamingInfoPDU pNamingInfo = new NotifyNamingInfoPDU();
		pNamingInfo.decode(data);
		VPLog.logI("bType=%d NamingTimes=%d pNamingInfo->NamingInfoMap.size()=%d", pNamingInfo.bType, pNamingInfo.lCurNamingTimes, pNamingInfo.NamingInfoMap.size());
		
		// A complete notice with no entries and a zero start time carries no round and is skipped.
		if (pNamingInfo.bComplete && pNamingInfo.NamingInfoMap.size() < 1 && pNamingInfo.ullStartTM == 0) {//没有新点名不处理
			return;
		}

		if (pNamingInfo.bType == 0) {//1累积的 0单次的
			//其它情况
			if (pNamingInfo.ullStartTM != m_RollCallInfoPendingStartTime) {//如果点名时间不一样清掉之前的
				m_RollCallInfoPendingStartTime = (int)pNamingInfo.ullStartTM;
				m_RollCallInfoPendingMap.clear();
			}

			for (final Map.Entry<Integer, Byte> item : pNamingInfo.NamingInfoMap.entrySet()) {
				m_RollCallInfoPendingMap.put(item.getKey(), item.getValue());
			}
		}

		// Stored from every notice that passes the check above, complete or not.
		m_nMaxRollCallTimes = pNamingInfo.lMaxNamingTimes;

		if (pNamingInfo.bComplete) {
			if (pNamingInfo.bType == 0)
				m_RollCallInfoPendingReqSet.remove(pNamingInfo.lCurNamingTimes);
			
			// Removing the old summary before checkNeedGetFromNet runs makes that call see the
			// round as missing, so a cumulative notice for the latest or last-viewed round sends a
			// single-round request unless one is already pending.
			if (m_RollCallAllInfoMap.containsKey(pNamingInfo.lCurNamingTimes))
				m_RollCallAllInfoMap.remove(pNamingInfo.lCurNamingTimes);
			
			RollCallInfo nMaxTimes = new RollCallInfo();
			nMaxTimes.m_nameTime = pNamingInfo.ullStartTM;
			nMaxTimes.m_nNamingTimes = pNamingInfo.lCurNamingTimes;
			nMaxTimes.m_nTotalAttendUserNum = pNamingInfo.nTotalAttendUserNum;
			nMaxTimes.m_nConfirmAttendUserNum = pNamingInfo.nConfirmAttendUserNum;
			nMaxTimes.m_nTimeoutAttendUserNum = pNamingInfo.nTimeoutAttendUserNum;
			nMaxTimes.m_bDetailInfoComplete = pNamingInfo.bType == 0 ? true : false;
			
			if (pNamingInfo.bType == 1 && (getMaxRollCallTimes() == pNamingInfo.lCurNamingTimes || m_LastViewRollCallTimes == pNamingInfo.lCurNamingTimes)) {
				if (m_Act != null)
					checkNeedGetFromNet(pNamingInfo.lCurNamingTimes, true);
			}
			
			// Any summary already stored for this round is replaced, single-round or cumulative.
			m_RollCallAllInfoMap.put(nMaxTimes.m_nNamingTimes, nMaxTimes);
			
			m_RollCallInfoPendingMap.clear();
		}
	}
	
	//开始处理尝试点名次数
	private void startCheckRollCallInfo() {
		// Resets the try count and failure flag, then replaces the shared Timer, which also stops
		// the countdown.
		m_nTryCount = 0;
		m_bReceiveRollCallInfoFailed = false;
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_timer == null)
			m_timer = new Timer();
		m_Timerhandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
	            if(msg.what == 3000){
	            	onTimer(msg.what);
	            }
	        }
		};
		
		if (m_task3Sec != null) {
			m_task3Sec.cancel();
			m_task3Sec = null;
		}
		if (m_task3Sec == null) {
			m_task3Sec = new TimerTask() {
				@Override
				public void run() {
	                Message message = new Message();    
	                message.what = 3000;
	                Handler handler = m_Timerhandler;
	                if (handler != null)
	                	handler.sendMessage(message);
				}
			};
		};
		if(m_timer!=null && m_task3Sec != null){
			// First poll after 3000 ms, then one every 3000 ms; this Handler reacts only to what
			// 3000.
			m_timer.schedule(m_task3Sec, 3000, 3000);
		}
	}
	
	//停止处理尝试点名次数
	private void stopCheckRollCallInfo() {
		m_nTryCount = 0;
		if (m_timer != null) {
			m_timer.cancel();
			m_timer = null;
		}
		if (m_task3Sec != null) {
			m_task3Sec.cancel();
			m_task3Sec = null;
		}
		if (m_Timerhandler != null)
		{
			m_Timerhandler = null;
		}
	}
	
	//尝试检测详细信息
	private void checkReceiveRollCallInfo() {
		// With TRY_MAX_COUNT at 5, ticks at 3, 6, 9, 12 and 15 seconds request the missing round
		// and count up to 5; the tick at 18 seconds stops the poll and, if the round is still
		// missing, sets the failure flag and shows the error view. If the round turns up earlier,
		// polling stops and the view is told it finished.
		VPLog.logI("checkRollCallInfo");
		int maxRollCallTimes = m_nCheckRollCallTimes;
		if (m_nTryCount < TRY_MAX_COUNT) {
			if (checkNeedGetFromNet(maxRollCallTimes, true)) {
				m_nTryCount++;
			} else {
				stopCheckRollCallInfo();
				m_bReceiveRollCallInfoFailed = false;
				if (m_Act != null) {
					m_Act.setShowErrorView(false);
					m_Act.onFinish();
					m_Act.checkContentCtrlStatus();
				}
			}
		} else {
			stopCheckRollCallInfo();
			if (checkNeedGetFromNet(maxRollCallTimes, false))
			{
				m_bReceiveRollCallInfoFailed = true;
				if (m_Act != null) {
					m_Act.setShowErrorView(true);
					m_Act.checkContentCtrlStatus();
				}
			}
		}
	}
	
	//获取详情失败标识
	public boolean isReceiveRollCallInfoFailed() {
		return m_bReceiveRollCallInfoFailed;
	}
	//设置获取详情状态
	public void setReceiveRollCallInfoState(boolean flag) {
		m_bReceiveRollCallInfoFailed = flag;
	}
	//发送点名信息时计算最大次数
	public int checkMaxRollCallTimes() {
		return m_nCheckRollCallTimes;
	}
	//获取最大点名次数
	public int getMaxRollCallTimes() {
		return m_nMaxRollCallTimes;
	}
	//获取点名时间
	public String getCallTime(int maxRollCallTimes) {
		RollCallInfo inCon = getRollCallInfo(maxRollCallTimes);
		if (inCon == null)
			return "";
		long nNamingTime = inCon.m_nameTime;
		
		// The difference is divided by 60, so both times are taken as seconds; under one minute
		// shows as 1. Example: 7500 s gives 125 minutes, shown as 2 hours and 5 minutes; 7200 s
		// gives 120, shown as 2 hours alone.
		int minutes = (int) (MeetingMgr.getInstance().getServerTime2() - nNamingTime)/60;
		if(minutes < 1)  {
			minutes = 1;
		}
		String strRet = "";
		if(minutes < 60) {
			strRet = String.format("%d分钟", minutes);
		} else {
			int hour = minutes / 60;
			minutes = minutes - hour*60;
			if(minutes == 0){
				strRet = String.format("%d小时", hour);
			}else{
				strRet = String.format("%d小时%d分钟", hour, minutes);
			}
		}
		
		return strRet;
	}
	//判断并请求网络 点名详情
	public boolean checkNeedGetFromNet(int maxRollCallTimes, boolean network) {
		// Returns true while the round has no summary. A request is sent only when network is true
		// and none is pending for that round; the pending entry clears only on a complete
		// single-round notice.
		boolean needGet = getRollCallInfo(maxRollCallTimes) == null ? true : false;
		if (needGet && network && !m_RollCallInfoPendingReqSet.contains(maxRollCallTimes)) {
			m_RollCallInfoPendingReqSet.add(maxRollCallTimes);

			RequestNamingInfoPDU pPDU = new RequestNamingInfoPDU();
			pPDU.dwUserID = MeetingMgr.myUserID();
			pPDU.lNamingTimes = maxRollCallTimes;
			
			MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
			VPLog.logI("SEND CMD_REQUEST_NAMINGINFO uid=" + MeetingMgr.myUserID());
		}
		return needGet;
	}
	
	//拉取历史点名
	public void getLastRollCallInfo() {
		// Only managers and assistants load history: the stored summaries are cleared and a
		// request is sent with round number 0.
		if (!UserMgr.getInstance().isManagerOrAssister())
			return;
		m_RollCallAllInfoMap.clear();
		
		RequestNamingInfoPDU pPDU = new RequestNamingInfoPDU();
		pPDU.dwUserID = MeetingMgr.myUserID();
		pPDU.lNamingTimes = 0;
		MeetingMgr.getInstance().m_Room.sendPDU2(pPDU);
		VPLog.logI("MeetingMgr.MyUserID()=" + MeetingMgr.myUserID());
	}
	
	public int getRollCallTimes() {
		// Counts stored summaries, which can differ from getMaxRollCallTimes.
		return m_RollCallAllInfoMap.size();
	}
	public RollCallInfo getRollCallInfo(int row) {
		if (m_RollCallAllInfoMap.containsKey(row) == false)
			return null;
		return m_RollCallAllInfoMap.get(row);
	}
	//获取正确的总共点名次数
	public int getAllRollCallTimesCount(boolean bAll) {
		// With bAll true, rounds lacking single-round detail are skipped: rounds 1 to 3 stored,
		// round 3 from a cumulative notice, gives 2 for true and 3 for false.
		int nTime = 0;
		for (final Map.Entry<Integer, RollCallInfo> item : m_RollCallAllInfoMap.entrySet()) {
			if (!item.getValue().m_bDetailInfoComplete && bAll)
				continue;
			nTime++;
		}
		return nTime;
	}
	
	public void clearAllInfo() {
		// Empties all three collections and resets every counter and flag, then stops both the
		// countdown and the poll.
		m_RollCallInfoPendingReqSet.clear();
		m_RollCallInfoPendingMap.clear();
		m_RollCallAllInfoMap.clear();
		m_nMaxRollCallTimes = 0;
		m_bCallPassTime = 0;
		m_LastViewRollCallTimes = 0;
		//点名结束后尝试获取点名信息次数
		m_nTryCount = 0;
		//点名结束后检测点名次数
		m_nCheckRollCallTimes = 0;
		//点名结束后尝试获取点名信息失败标志
		m_bReceiveRollCallInfoFailed = false;
		//停止倒计时
		stopTimer();
		//停止尝试拉取点名详细信息
		stopCheckRollCallInfo();
	}
	
	
	///////////end 详细信息 end////////////////
	
	/*被点名状态关闭通知*/
	public void closeRollcallLocal() {
		// Closes the participant's confirm view if one is attached.
		if (m_pVC != null)
			m_pVC.onEndRollcallConfirm();
	}
	
}
