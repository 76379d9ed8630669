/*
 * Keeps this client's copy of the meeting's named sync objects, each a ControlInfo keyed by name
 * with two ints and a string, and relays changes between network PDUs and local listeners.
 * Outgoing changes go through setWindowStatus or setWindowStatusEx, which update the map and then
 * send a one-item control-info PDU; startInital asks for the whole list. Incoming packets reach a
 * Handler that decodes them and either merges entries into the map, passing each change to
 * IWindowSync listeners through onSetWindowStatus, or routes a control event by its data id to the
 * video or chat managers. A full snapshot arrives in chunks, and when the last chunk lands,
 * recvSyncObjComplete replays key entries with defaults.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.mtmgr.PDU.ControlInfo;
import pelbezo.mtmgr.PDU.MeetingControlCommandPDU;
import pelbezo.mtmgr.PDU.MeetingControlInfoPDU;

public class SyncMgr
{
	/**
	 * Created eagerly when the class loads. The constructor registers PDU receivers through
	 * MeetingMgr, so MeetingMgr must be usable before SyncMgr is first touched.
	 */
	private static SyncMgr _instance = new SyncMgr();
	/**
	 * Window-sync listeners, notified in registration order by the fire methods; null entries are
	 * skipped.
	 */
	private List<IWindowSync> m_EventStations = new ArrayList<IWindowSync>();
	/**
	 * Listeners for broadMessage, kept apart from the window-sync list.
	 */
	private List<IMsgStation> m_MsgStationEvent = new ArrayList<IMsgStation>();
	//同步窗口组件名称 判断什么组件也可以参考onSetWindowStatus

	public static final String WND_SYNC2VIDEO = "Sync2Video";//同步视频播放组件状态
	public static final String WND_SYNC2_VIDEOLAYOUT = "Sync2_VideoLayout";
	public static final String WND_SYNCVIDEOSCALEMODE = "SyncVideoScaleMode";
	public static final String WND_CHAT_CAP = "CHAT_CAP";//聊天框user ID
	public static final String WND_CHAT_PAD = "CHAT_PAD";//聊天框 setting
	public static final String WND_DESKSHARE_SYNC = "DSS";//桌面共享
	public static final String WND_ROBOT = "ROBOT";//人数
	public static final String WND_D_FBAR = "D-FBAR";
	public static final String WND_D_DOC = "D-DOC";
	public static final String WND_DECLARETEXT = "DeclareText";//文档声明
	public static final String WND_VIDEO_MAX = "VMAX";
	public static final String WND_VM_MODE = "VM";
	public static final String WND_VM_SYNC = "VM_SYNC";//缩放视频模式
	public static final String WND_ALLOW_REQUEST_PRIV = "ARP";//允许动态调整权限
	public static final String WND_ALLOW_HANDSUP = "AHU";//允许请求发言
	public static final String WND_ALLOW_ASK_QUESTION = "AAQ";//允许提问
	public static final String WND_SYNC_LOCK_WND = "LOCK_WND";//锁定窗口

	public static final String WND_INITIAL_MEMBER_PRIV = "IMP2";//新加入用户权限
	public static final String WND_DENY_PUBCHAT_FORMAT = "DPCHAT_%d";//屏蔽公有聊天
	public static final String WND_DENY_PRIVCHAT_FORMAT = "DRCHAT_%d";//屏蔽私有聊天
	public static final String WND_DENY_ALLCHAT_FORMAT = "DCHAT_%d";//屏蔽公有/私有聊天

	/**
	 * Set to the elapsed-realtime clock when a full sync is requested, and zeroed when any
	 * sync-object packet arrives or the meeting is left.
	 */
	private long m_dwLastReqSyncTime; //同步上一次包的时间
	
	/**
	 * Public so other code can reach the Handler that both PDU codes are routed to.
	 */
	public Handler m_ReceivePDUHandler;
	
	private SyncMgr()
	{
		// Must exist before registerPDUReceiver runs, because the Handler can call methods that
		// read this map.
		m_SyncObjMap = new HashMap<String, ControlInfo>();
		registerPDUReceiver();
	}
	
	/**
	 * Two instances of the same class only log a warning and both get added. The same instance
	 * twice is added once, because contains uses the list's equality check.
	 */
	public void registerWindowSync(IWindowSync sync)
	{
		String name = sync.getClass().toString();
		int size = m_EventStations.size();
		for (int i = 0; i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null && name.equals(station.getClass().toString()))
			{
				VPLog.logW("registerWindowSync Duplicated：" + name);
			}
		}
		if (!m_EventStations.contains(sync))
			m_EventStations.add(sync);
	}
	
	public void unRegisterWindowSync(IWindowSync sync)
	{
		m_EventStations.remove(sync);
	}
	
	/**
	 * hasit must have at least one slot and acts as an out-flag. It is cleared first, so a stale
	 * true from an earlier call never survives. 1000 is returned when the name is absent;
	 * recvSyncObjComplete compares against that value.
	 */
	public int getWindowStatus(String name, boolean[] hasit)
	{
		hasit[0] = false;
		if (!m_SyncObjMap.containsKey(name))
			return 1000;
		
		ControlInfo info = m_SyncObjMap.get(name);
		hasit[0] = true;
		return info.dwUserData1;
	}
	
	/**
	 * Same as setWindowStatus, but the string parameter is stored too and the packet uses the
	 * STATUSEX command, so receivers replace the whole entry including StringData.
	 */
	public int setWindowStatusEx(String name, int dwUserdata, String param)
	{
		ControlInfo info = null;
		// The local entry is changed before anything is sent, so getWindowStatus reflects the new
		// value at once. Listeners are not fired here; they fire only when a status packet is
		// received.
		if (m_SyncObjMap.containsKey(name))
		{
			info = m_SyncObjMap.get(name);
			info.dwUserData1 = dwUserdata;
			info.StringData = param;
		} 
		else
		{
			info = new ControlInfo();
			info.Name = name;
			info.dwUserData1 = dwUserdata;
			info.StringData = param;
			m_SyncObjMap.put(info.Name, info);
		}

		MeetingControlInfoPDU request = new MeetingControlInfoPDU();
		request.dwCommand = FUNCTION_SET_SYNCOBJECT_STATUSEX;
		request.dwPos = 0;
		request.dwTimeStamp = 0;
		request.dwCurrentNum = 1;
		// One item per packet: position 0, current 1, total 1.
		request.dwTotal = (short)request.dwCurrentNum;
		request.dwFromUser = MeetingMgr.getInstance().myUserID();
		request.SyncList.add(info);
		MeetingMgr.getInstance().m_Room.sendPDU2(request);
		return 0;
	}
	
	/**
	 * Updates or creates the entry's first int and sends it with the STATUS command. Receivers of
	 * that command keep their existing StringData, so use setWindowStatusEx when the string must
	 * change.
	 */
	public int setWindowStatus(String name, int dwUserdata)
	{
		ControlInfo info = null;
		if (m_SyncObjMap.containsKey(name))
		{
			info = m_SyncObjMap.get(name);
			info.dwUserData1 = dwUserdata;
		} 
		else
		{
			info = new ControlInfo();
			info.Name = name;
			info.dwUserData1 = dwUserdata;
			m_SyncObjMap.put(info.Name, info);
		}

		MeetingControlInfoPDU request = new MeetingControlInfoPDU();
		request.dwCommand = FUNCTION_SET_SYNCOBJECT_STATUS;
		request.dwPos = 0;
		request.dwTimeStamp = 0;
		request.dwCurrentNum = 1;
		request.dwTotal = (short)request.dwCurrentNum;
		request.dwFromUser = MeetingMgr.getInstance().myUserID();
		request.SyncList.add(info);
		MeetingMgr.getInstance().m_Room.sendPDU2(request);
		return 0;
	}

	/**
	 * Returns an empty string when the name is absent, otherwise the stored StringData as it
	 * stands.
	 */
	public String getWindowAddParam(String name)
	{
		if (!m_SyncObjMap.containsKey(name))
			return "";
		ControlInfo info = m_SyncObjMap.get(name);
		return info.StringData;
	}

	/**
	 * The size is read once before the loop, and each listener is called synchronously on the
	 * caller's thread.
	 */
	public void fireOnSetWindowStatus(String _name, int iBusinessState)
	{
		int size = m_EventStations.size();
		for (int i = 0; i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onSetWindowStatus(_name, iBusinessState);
		}
	}
	
	public void fireOnSetMeetingMode(byte Mode)
	{
		int size = m_EventStations.size();
		for (int i = 0; i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onSetMeetingMode(Mode);
		}
	}
	
	public void fireOnUserPrivilegeChange(int iPrivilege)
	{		

		for (int i = 0, size = m_EventStations.size(); i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onUserPrivilegeChange(iPrivilege);
		}
	}
	
	public void fireOnChairManChange(boolean bIsChairMan) {
		for (int i = 0, size = m_EventStations.size(); i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onChairManChange(bIsChairMan);
		}
	}
	
	public void fireOnSyncUserIDChange(int iNewUserID, int iOldUserID) {
		for (int i = 0, size = m_EventStations.size(); i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onSyncUserIDChange(iNewUserID, iOldUserID);
		}
	}
	
	public void fireOnWRFPlayingUserIDChange(int iNewUserID, int iOldUserID) {
		for (int i = 0, size = m_EventStations.size(); i < size; ++i)
		{
			IWindowSync station = m_EventStations.get(i);
			if (station != null)
				station.onWRFPlayingUserIDChange(iNewUserID, iOldUserID);
		}
	}
	
	/**
	 * Follows the same duplicate rule as registerWindowSync: a second instance of a class logs a
	 * warning but is still added.
	 */
	public void registerMsgStation(IMsgStation station)
	{
		String name = station.getClass().toString();
		int size = m_MsgStationEvent.size();
		for (int i = 0; i < size; ++i)
		{
			IMsgStation _station = m_MsgStationEvent.get(i);
			if (_station != null && name.equals(_station.getClass().toString()))
			{
				VPLog.logW("registerMsgStation Duplicated：" + name);
			}
		}
		if (!m_MsgStationEvent.contains(station))
			m_MsgStationEvent.add(station);
	}
	
	public void unRegisterMsgStation(IMsgStation station)
	{
		m_MsgStationEvent.remove(station);
	}
	
	/**
	 * Passes the four values unchanged to every registered message station in registration order.
	 * The BWM constants below are the codes used with it.
	 */
	public void  broadMessage(int message, int wParam, long lParam, Object obj)
	{
		int size = m_MsgStationEvent.size();
		for (int i = 0; i < size; ++i)
		{
			IMsgStation _station = m_MsgStationEvent.get(i);
			if (_station != null)
				_station.onBroadMessage(message, wParam, lParam, obj);
		}
	}

	private void registerPDUReceiver()
	{
		// The no-argument Handler binds to the Looper of the thread that builds the singleton, so
		// decoding and listener calls run on that thread. Creating the singleton on a thread
		// without a Looper fails here.
		m_ReceivePDUHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				// Both registered codes carry a ByteBuffer in msg.obj. Any other code only logs.
				ByteBuffer b = (ByteBuffer) msg.obj;
				switch (msg.what)
				{	
				case -32209:
					onNotifySyncControl(b);
					break;
				case -32210:
					onNotifySyncObject(b);
					break;
				default:
					VPLog.logW("Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2);	
				}
			}
		};
		// -32210: 同步对象包, -32209: 同步控制包
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32210, m_ReceivePDUHandler);
		// Both codes share one Handler; the switch above separates them by msg.what.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver((short) -32209, m_ReceivePDUHandler);
	}

	public static SyncMgr getInstance()
	{
		return _instance;
	}
	
	//主要工作是 getSyncObject
	public void startInital()
	{
		// Sends the request first, then records the time, so the timestamp marks when the full
		// snapshot was asked for.
		getSyncObject();
		m_dwLastReqSyncTime = SystemClock.elapsedRealtime();
		VPLog.logI("Done");
	}
	
	/**
	 * Clears the map so the next meeting starts from an empty map. Listeners stay registered.
	 */
	public void leaveMeeting()
	{
		m_dwLastReqSyncTime = 0;
		m_SyncObjMap.clear();
	}

	private void getSyncObject()
	{
		MeetingControlInfoPDU pdu = new MeetingControlInfoPDU();
		pdu.dwCommand = FUNCTION_GET_SYNCOBJECT;
		// A current count of zero with the GET command asks for the whole list. The answer comes
		// back as SEND_SYNCOBJECT chunks.
		pdu.dwCurrentNum = 0;
		pdu.dwFromUser = MeetingMgr.myUserID();
		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	}
	
	/**
	 * A decoded control packet is passed on with its sender, data id and string. A packet that
	 * fails to decode is logged and dropped.
	 */
	private void onNotifySyncControl(ByteBuffer b)
	{
		MeetingControlCommandPDU pdu = new MeetingControlCommandPDU();
		if(pdu.decode(b))
			onEventRecved(pdu.dwFromUserID,pdu.dwUserData,pdu.StringData);
		else
			VPLog.logW("decode failed");
	}
	
	private void onNotifySyncObject(ByteBuffer b)
	{
		MeetingControlInfoPDU pdu = new MeetingControlInfoPDU();
		if (pdu.decode(b))
		{
			recvSyncObject(pdu);
		} 
		else
		{
			VPLog.logW("decode failed");
		}
	}
	
	/**
	 * Any decoded object packet zeroes the request timestamp, whatever its command.
	 */
	private void recvSyncObject(MeetingControlInfoPDU pdu)
	{
		m_dwLastReqSyncTime = 0;
		switch (pdu.dwCommand)
		{
		case FUNCTION_SEND_SYNCOBJECT:
			{
				VPLog.logI(" FUNCTION_SEND_SYNCOBJECT dwFromUser=%d dwTotal=%d dwPos=%d dwCurrentNum=%d dwTimeStamp=%d ", pdu.dwFromUser, pdu.dwTotal, pdu.dwPos, pdu.dwCurrentNum, pdu.dwTimeStamp);
				
				// A chunk at position 0 starts a new snapshot, so stale entries are dropped before
				// it is merged.
				if (pdu.dwPos == 0)
					m_SyncObjMap.clear();
				int start = pdu.dwPos;
				int count = pdu.dwCurrentNum;
				int total = pdu.dwTotal;
				for (ControlInfo info : pdu.SyncList)
				{
					m_SyncObjMap.put(info.Name, info);
					VPLog.logI(" FUNCTION_SEND_SYNCOBJECT  Name=%s dwUserData1=%d dwUserData2=%d StringData=%s", info.Name, info.dwUserData1, info.dwUserData2, info.StringData);
					// Sender 0 marks a snapshot reply, so its items are stored silently and
					// replayed later in recvSyncObjComplete. Items from a non-zero sender fire
					// listeners one by one.
					if (pdu.dwFromUser != 0)
					{
						onSetWindowStatus(info.Name, info.dwUserData1);
					}
				}
				// The snapshot is complete when the last chunk ends at the total. For a total of
				// 25 sent as 0+10, 10+10 and 20+5, only the third chunk gives 20+5=25 and triggers
				// completion.
				if (start + count == total && pdu.dwFromUser == 0)
				{
					//全部收到
					recvSyncObjComplete();
				}
				break;
			}
			
		case FUNCTION_SEND_SYNCOBJECT_STATUS:
			{
				//更新	
				for (ControlInfo info : pdu.SyncList)
				{
					// An existing entry keeps its StringData; only the two ints change. An unknown
					// name stores the received object as it is.
					ControlInfo _info = m_SyncObjMap.get(info.Name);
					if (_info == null)
					{
						m_SyncObjMap.put(info.Name, info);
					}
					else
					{
						_info.dwUserData1 = info.dwUserData1;
						_info.dwUserData2 = info.dwUserData2;
					}
					onSetWindowStatus(info.Name, info.dwUserData1);
				}
				break;
			}
		case FUNCTION_SEND_SYNCOBJECT_STATUSEX:
			{
				for (ControlInfo info : pdu.SyncList)
				{
					// Replaces the whole entry, so the string parameter from the sender takes
					// effect.
					m_SyncObjMap.put(info.Name, info);
					onSetWindowStatus(info.Name, info.dwUserData1);
				}
				break;
			}
		default:
			VPLog.logW("Unknow dwCommand %d", pdu.dwCommand);
			break;
		}
	}
	
	//收到全部SyncObj的处理
	private void recvSyncObjComplete()
	{
		VPLog.logI("recvSyncObjComplete");
		boolean[] hasit = new boolean[1];
		//允许举手
		int allow_handsup_temp = getInstance().getWindowStatus(SyncMgr.WND_ALLOW_HANDSUP, hasit);
		// When no hands-up entry exists and this user is a manager, it is created with 1 and sent.
		// Because setWindowStatus also stores it locally, the read further down finds 1.
		if (hasit[0] == false && UserMgr.getInstance().isManager() == true)
			getInstance().setWindowStatus(SyncMgr.WND_ALLOW_HANDSUP, 1);
		
		// On first login outside one-to-one mode, the initial member privilege is applied whenever
		// its entry exists, whatever its int value. onSetWindowStatus applies it only when the
		// value is 1.
		if (MeetingMgr.getInstance().isFirstLogin() && !GlobalSetting.getInstance().isOneToOneMode())
		{
			boolean[] bHasit = new boolean[1];
			int dwMember = getInstance().getWindowStatus(WND_INITIAL_MEMBER_PRIV, bHasit);
			PrivilegeMgr.getMemberPrivilege(); 
			if (dwMember != 1000 && bHasit[0]) 
			{
				String strMemberPriv = SyncMgr.getInstance().getWindowAddParam(SyncMgr.WND_INITIAL_MEMBER_PRIV);
				int iPrivilege = VPUtils.atouid(strMemberPriv);

				PrivilegeMgr.getInstance().setRolePrivilege(iPrivilege, PrivilegeMgr.ROLE_ATTENDEE);
				if (UserMgr.getInstance().userHaveRole(MeetingMgr
						.myUserID(), PrivilegeMgr.ROLE_ATTENDEE)) {
					PrivilegeMgr.getInstance().setPrivilege(
							MeetingMgr.myUserID(), iPrivilege,
							-1);
				}
			}
		}	

		// hasit is reused here and overwritten by each getWindowStatus call, so every check reads
		// the flag of the call just before it.
		int dwMember = getInstance().getWindowStatus(WND_INITIAL_MEMBER_PRIV, hasit);
		if (hasit[0] && !GlobalSetting.getInstance().isOneToOneMode()) 
		{
			onSetWindowStatus(WND_INITIAL_MEMBER_PRIV, dwMember);
		}

		allow_handsup_temp = getInstance().getWindowStatus(SyncMgr.WND_ALLOW_HANDSUP, hasit);
		if (hasit[0])
		{
			onSetWindowStatus(SyncMgr.WND_ALLOW_HANDSUP,allow_handsup_temp);
		}
		else
			onSetWindowStatus(SyncMgr.WND_ALLOW_HANDSUP,0);
		//屏蔽聊天	
		String key = String.format(WND_DENY_PUBCHAT_FORMAT, MeetingMgr.myWebUserID());
		int public_chat_temp = getInstance().getWindowStatus(key, hasit);
		if (hasit[0]){
			onSetWindowStatus(key, public_chat_temp);
		}else{
			onSetWindowStatus(key, 0);
		}
		
		key = String.format(WND_DENY_PRIVCHAT_FORMAT, MeetingMgr.myWebUserID());
		int private_chat_temp = getInstance().getWindowStatus(key, hasit);
		if (hasit[0])
			onSetWindowStatus(key,private_chat_temp);
		else
			onSetWindowStatus(key, 0);
		
		key = String.format(WND_DENY_ALLCHAT_FORMAT, MeetingMgr.myWebUserID());
		int all_chat_temp = getInstance().getWindowStatus(key, hasit);
		if (hasit[0])
			onSetWindowStatus(key,all_chat_temp);
		else
			onSetWindowStatus(key, 0);
		//机器人
		int room_useinfo = getInstance().getWindowStatus(SyncMgr.WND_ROBOT, hasit);
		if (hasit[0])
			onSetWindowStatus(SyncMgr.WND_ROBOT, room_useinfo);
		else		
			onSetWindowStatus(SyncMgr.WND_ROBOT,0);
	
		int chairman_temp = getInstance().getWindowStatus(SyncMgr.WND_ALLOW_ASK_QUESTION, hasit);
		if (hasit[0])
			onSetWindowStatus(SyncMgr.WND_ALLOW_ASK_QUESTION, chairman_temp);
		else
			onSetWindowStatus(SyncMgr.WND_ALLOW_ASK_QUESTION, 0); //默认为禁止提问
		
		// The lock state is replayed only when present; unlike the other keys, it gets no default.
		int windowlocksync_temp = getInstance().getWindowStatus(SyncMgr.WND_SYNC_LOCK_WND, hasit);
		if (hasit[0])
			onSetWindowStatus(SyncMgr.WND_SYNC_LOCK_WND, windowlocksync_temp);
		
		onSetWindowStatus(SyncMgr.WND_DECLARETEXT,0);
		// Called last, after every replay above has reached the listeners.
		MeetingMgr.getInstance().postMsgToMainUIThread(1, 49, 0);
	}

	private Map<String, ControlInfo> m_SyncObjMap;
	/**
	 * The robot and initial-member-privilege names get extra handling before the general notify.
	 * Every name, handled or not, ends with fireOnSetWindowStatus. name must not be null, because
	 * compareTo is called on it.
	 */
	private void onSetWindowStatus(String name, int iBusinessState)
	{
		if (name.compareTo(WND_ROBOT) == 0)
		{
			UserMgr.getInstance().updatedwRobotCount(iBusinessState);
		}else if (name.compareTo(WND_INITIAL_MEMBER_PRIV) == 0)
		{
			if(!GlobalSetting.getInstance().isOneToOneMode())
			{
				PrivilegeMgr.getMemberPrivilege();
				// Privilege is applied only for the value 1. The number comes from the entry's
				// StringData through VPUtils.atouid, and it is set on the attendee role and on
				// this user if they hold that role.
				if (iBusinessState == 1)
				{
					String strMemberPriv = SyncMgr.getInstance().getWindowAddParam(SyncMgr.WND_INITIAL_MEMBER_PRIV);
					int iPrivilege = VPUtils.atouid(strMemberPriv);
					
					PrivilegeMgr.getInstance().setRolePrivilege(iPrivilege,
							PrivilegeMgr.ROLE_ATTENDEE);

					if (UserMgr.getInstance().userHaveRole(MeetingMgr
							.myUserID(), PrivilegeMgr.ROLE_ATTENDEE)) {
						PrivilegeMgr.getInstance().setPrivilege(
								MeetingMgr.myUserID(), iPrivilege,
								-1);
					}
					// Chat input is checked again only when a chat view is present.
					if (ChatMgr.getInstance().getVC() != null)
					{
						ChatMgr.getInstance().getVC().checkEnableInput(true);
					}
				}
			}
			
		}
		fireOnSetWindowStatus(name,iBusinessState);
	}
	
	/**
	 * Dispatches on the data id of a received control event. Ids not listed here are ignored
	 * without logging.
	 */
	private void onEventRecved(int dwFromUserID, int dwUserdata, String param)
	{
		switch (dwUserdata)
		{
		case ID_REQ_APPLY_OPEN_VIDEO:
			VideoMgr.getInstance().onRequestOpenVideo(dwFromUserID, param);
			break;
		case ID_RES_APPLY_OPEN_VIDEO:
			VideoMgr.getInstance().onResOpenVideo(dwFromUserID, param);
			break;
		case ID_REQ_OPEN_VIDEO:
			VideoMgr.getInstance().onRequestOpenVideo2(dwFromUserID, param);
			break;
		case ID_REQ_APPLY_CLOSE_VIDEO:
			VideoMgr.getInstance().onRequestCloseVideo(dwFromUserID, param);
			break;
		case ID_NETDISK:
			ChatMgr.getInstance().onNetDiskMessage(dwFromUserID, param);
			break;
		}
	}
	
	/**
	 * Builds a SYNCEVENT command addressed to one user. A null param leaves StringData at the
	 * PDU's own default.
	 */
	public void sendEventMessage(int dwToUserID, int dwUserdata, String param)
	{
		MeetingControlCommandPDU request = new MeetingControlCommandPDU();
		request.dwCommand = FUNCTION_CALL_SYNCEVENT;
		request.dwFromUserID = MeetingMgr.myUserID();
		request.dwToUserID = dwToUserID;
		request.dwUserData = dwUserdata;
		request.dwTimeStamp = 0;
		if (param != null)
			request.StringData = param;
		MeetingMgr.getInstance().m_Room.sendPDU2(request);
	}

	
	/**
	 * Codes are matched by value, so a new code needs a number that is not already in this list.
	 * The declaration order does not follow the numbers.
	 */
	public static final int BWM_USERLEAVEAWHILE = 4;
	public static final int BWM_AFTERDELETEUSER = 3;
	public static final int BWM_DELETEUSER = 2;
	public static final int BWM_ADDUSER = 1;
	public static final int BWM_DATACHANNELOK = 6;
	public static final int BWM_RECONNECT = 5;
	public static final int BWM_INVALIDATE_QUICKSTARTVIEW = 9;
	public static final int BWM_WINDOW_SYNC= 7;
	public static final int BWM_UPDATE_USER_COMPUTER_STATUS = 8;
	public static final int BWM_VOTE_UPATED = 10;
	public static final int BWM_USER_ROLE_CHANGE = 11; //变化包括：身份变化和是否讲话
	public static final int BWM_Meeting_Mode_Change = 12;
	public static final int BWM_USER_STATUS= 13;		//用户状态变化
	public static final int BWM_SPEAKER_VOLUME= 14;
	public static final int BWM_MIC_VOLUME= 15;
	public static final int BWM_VIDEO_PNP= 16;
	public static final int BWM_VIDEO_RESET= 17;
	public static final int BWM_CHECK_WRF_PLAY= 18;
	public static final int BWM_MODULE_DLG_POPED= 19;
	public static final int BWM_TANMU_SHOWSTATUS = 20;
	public static final int BWM_ASKQUES_ANSWERING = 21;
	public static final int BWM_TANMU_DETAILEDMEG = 22;
	//////////////////////////////////////////////////在线考试 
	public static final int BWM_CLASSTEST_SETSTATUS = 101;//设置开始考试和停止考试
	public static final int BWM_CLASSTEST_ADDUSERANSWER = 102;//学生提交作答
	public static final int BWM_CLASSTEST_ADDQUESTION = 103;//MT创建题目
	public static final int BWM_CLASSTEST_CLEAN_ANS = 106;//MT重置作答
	public static final int BWM_CLASSTEST_CLEAN = 104;//MT清理所有题目
	public static final int BWM_CLASSTEST_DELETE = 105;//MT删除此题
	public static final int BWM_GET_CHAT_IMG = 107;
	public static final int BWM_GET_CHAT_VMG = 108;
	public static final int BWM_GET_CHAT_FILTER = 109;//公屏信息过滤

	public static final int BWM_WRF_SEEK = 110;
	public static final int BWM_WRF_STOP = 111;
	public static final int BWM_CHAT_VOICEEND = 113;
	//后台播放wrf
	public static final int BWM_WRF_BACKGROUND = 112;

	public static final int BWM_DOCVIEW_SWITCH = 301;//文档状态切换（上一页、下一页）

	
    /**
     * Receiver for broadMessage; it is called synchronously on the caller's thread.
     */
    public static interface IMsgStation {
    	public void onBroadMessage(int message, int wParam, long lParam, Object obj);
    }
	/**
	 * These are final instance fields with constant initialisers, so they count as constants and
	 * can be used as switch labels in recvSyncObject. The GET, SET-status and CALL values are
	 * sent; the SEND values are the ones received.
	 */
	public final byte FUNCTION_GET_SYNCOBJECT = 1;
	public final byte FUNCTION_SET_SYNCOBJECT = 2;
	public final byte FUNCTION_SEND_SYNCOBJECT = 3;
	public final byte FUNCTION_SET_SYNCOBJECT_STATUS = 4;
	public final byte FUNCTION_SEND_SYNCOBJECT_STATUS = 5;
	public final byte FUNCTION_SET_SYNCOBJECT_STATUSEX = 6;
	public final byte FUNCTION_SEND_SYNCOBJECT_STATUSEX = 7;
	public final byte FUNCTION_CALL_SYNCEVENT = 8;
	
	/**
	 * Data ids carried in control events; onEventRecved routes only these five ids.
	 */
	public static final int ID_REQ_APPLY_OPEN_VIDEO = 10047; // 申请打开视频
	public static final int ID_RES_APPLY_OPEN_VIDEO = 10058; // 同意申请打开视频
	public static final int ID_REQ_OPEN_VIDEO = 10055; //  主持人打开视频
	public static final int ID_REQ_APPLY_CLOSE_VIDEO = 10099; // 主持人关闭视频
	public static final int ID_NETDISK = 33074; // 网盘消息
	
	 /**
	  * Listener for sync-object changes and related meeting events. Each method is called from the
	  * matching fire method for every registered instance.
	  */
	 public static interface IWindowSync{
		    public void onSetWindowStatus(String name, int iBusinessState);
		    public void onUserPrivilegeChange(int iPrivilege);
		    public void onChairManChange(boolean bIsChairMan);
		    public void onSyncUserIDChange(int iNewUserID, int iOldUserID);
		    public void onWRFPlayingUserIDChange(int iNewUserID, int iOldUserID);
		    public void onSetMeetingMode(byte Mode);
	 }
}
