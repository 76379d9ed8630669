/*
 * Keeps the client's view of who is in the meeting. A Handler receives user join, leave,
 * role-change and count PDUs, decodes them and applies them to the shared user tables. It then
 * broadcasts add and delete events through SyncMgr and passes role and status changes to
 * PrivilegeMgr and UserStatusMgr. The singleton is built when the class loads and registers its
 * Handler for nine opcodes with MeetingMgr's room sink, so MeetingMgr must already be usable at
 * that point. m_UserMap is the main table keyed by user ID, m_WebUserIDMap maps web IDs back to
 * user IDs, and m_DisabledUserIDMap holds users whose records are kept but marked inactive. myInit
 * resets every table at startup and when leaving.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import pelbezo.av.AVEngine;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.mtmgr.IRoom;
import pelbezo.mtmgr.PDU.GetUserInfoPDU;
import pelbezo.mtmgr.PDU.GetUserInfoResPDU;
import pelbezo.mtmgr.PDU.NotifyLeaveAWhilePDU;
import pelbezo.mtmgr.PDU.NotifyLeaveMeetingPDU;
import pelbezo.mtmgr.PDU.NotifyUserJoinEXPDU;
import pelbezo.mtmgr.PDU.NotifyUserJoinExOrderPDU;
import pelbezo.mtmgr.PDU.NotifyUserJoinPDU;
import pelbezo.mtmgr.PDU.NotifyWebIDDuplicatePDU;
import pelbezo.mtmgr.PDU.ScreenMonitorPDU;
import pelbezo.mtmgr.PDU.SearchUserPDU;
import pelbezo.mtmgr.PDU.UserAckInfo;
import pelbezo.mtmgr.PDU.UserCountsNotifyPDU;
import pelbezo.mtmgr.PDU.UserRoleChangePDU;

public class UserMgr {
	
	/**
	 * Created eagerly during class initialisation, so the constructor, with its Handler and PDU
	 * registration, runs on whichever thread first touches UserMgr.
	 */
	private static UserMgr _instance = new UserMgr();

	/**
	 * Built with the no-argument Handler constructor, which binds to the Looper of the
	 * constructing thread. That thread must have a Looper, and every PDU below is handled on it.
	 */
	private Handler m_ReceivePDUHandler;
	
	/**
	 * Role bit tested by both isAnsTeacher overloads and OR-ed with 0xc in the
	 * isManagerOrAnsTeacher checks.
	 */
	private static final int ROLE_TYPE_ANSTEACHER = 0x80;
	
	/**
	 * Compared against bits 48 to 59 of a web user ID in IsCameraDSUser.
	 */
	public static final int ID_TYPE_DSMODE = 768;

	
    /** 向服务器搜索用户时比较迭代索引 */
	public          int m_dwSearchUserIDPos;
	/** 表示房间内服务器存有的用户总数 */
    public          int m_dwTotalServerUserCount;
	// 房间内机器人数量
	public          int m_dwRobotCount;

	
	// key: user ID, value: UserInfoData
	public Map<Integer, UserInfoData> m_UserMap;
	
	// key: webUser ID, value: user ID
	public Map<Long, Integer> m_WebUserIDMap;
	
	/**
	 * Filled on every join but never emptied on leave, so getUserNickNameByUserID can still name
	 * users whose record has been dropped from m_UserMap. Only myInit clears it.
	 */
	public Map<Integer, String>    m_UserNickNameMap;
	// 已掉线的userid列表
	public Set<Integer>    m_DisabledUserIDMap;
	
	/** 当前的主持人ID列表  */
	public Set<Integer>          m_HostUserIDMap;
	/** 当前的演示人ID列表  */
	public Set<Integer>          m_PresenterUserIDMap;

	/**
	 * Tables are reset before registration, so the Handler never sees uninitialised collections.
	 */
	private UserMgr() {
		myInit();
		registerPDUReceiver();
	}
	
	/**
	 * Replaces each collection with a fresh instance instead of clearing it, so a reference a
	 * caller kept to an old map or set still holds the old contents. TreeMap and TreeSet make
	 * later iteration run in ascending ID order. The Handler registration is not repeated here.
	 */
	public void myInit() {
		m_dwTotalServerUserCount = 0;
		m_dwRobotCount = 0;
		m_dwSearchUserIDPos = 0;

		m_UserMap = new TreeMap<Integer, UserInfoData>();
		m_WebUserIDMap = new TreeMap<Long, Integer>();
		m_UserNickNameMap = new HashMap<Integer, String>();
		m_DisabledUserIDMap = new TreeSet<Integer>();
		m_PresenterUserIDMap = new TreeSet<Integer>();
		m_HostUserIDMap = new TreeSet<Integer>();
	}
	
	public void startInital() {
		VPLog.log( "startInital" );
		myInit();
	}
	
	/**
	 * Leaving drops every user record and counter. The PDU registrations made in the constructor
	 * stay in place.
	 */
	public void leaveMeeting() {
		myInit();
	}
	
	/**
	 * Each opcode registered with the room sink must also appear as a case in the switch, or its
	 * messages fall to the warning in default. Both lists currently hold the same nine opcodes.
	 */
	private void registerPDUReceiver() {
		m_ReceivePDUHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The PDU payload travels in msg.obj and the opcode in msg.what. Each case decodes
				// directly from the buffer it is given.
				ByteBuffer buffer = (ByteBuffer) msg.obj;
				int opcode = msg.what;
				switch (opcode) {
					case -32251: // 用户加入
						onNotifyUserJoin(buffer);
						break;

					case -32224: // 用户批量加入
						onNotifyUserJoinEx( buffer );
						break;
						
					case -32217: // 按页返回的用户批量加入
						onNotifyUserJoinExOrder( buffer );
						break;
						
					case -32249: // 用户离开
						onNotifyLeaveMeeting(buffer);
						break;

					case -32248: // 用户暂时离开
						onNotifyLeaveAWhile(buffer);
						break;

					case -32220: // 用户角色变化
						onUserRoleChangePDU(buffer);
						break;
						
					case -32216: // web ID 重复登录
						onNotifyWebIDDuplicatePDU(buffer);
						break;

					case -31485: // 查询用户信息
						onGetUserInfoPDU(buffer);
						break;
						
					case -32728: // 用户总数通知
						onUserCountsNotifyPDU(buffer);
						break;
						
					default:
						VPLog.logW( "UserMgr Handler Unknown Message " + msg.what + " " + msg.arg1 + " " + msg.arg2 );
				}
			}
		};
		
		// Each call routes one opcode to the same Handler, so the order of these calls does not
		// matter.
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32224, m_ReceivePDUHandler);
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32217, m_ReceivePDUHandler);

		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32249, m_ReceivePDUHandler);

		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32248, m_ReceivePDUHandler);
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32251, m_ReceivePDUHandler);
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32220, m_ReceivePDUHandler );
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32216, m_ReceivePDUHandler );
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -31485, m_ReceivePDUHandler );
		
		MeetingMgr.getInstance().m_RoomSink.setPDUReceiver(
				(short) -32728, m_ReceivePDUHandler);
	}
	
	public static UserMgr getInstance() {
		return _instance;
	}
	
	private void onNotifyUserJoin(ByteBuffer buffer) {
		NotifyUserJoinPDU ackPdu = new NotifyUserJoinPDU();
		ackPdu.decode(buffer);
		// The total comes from the server and overwrites the local count, independent of how many
		// records m_UserMap holds.
		m_dwTotalServerUserCount = ackPdu.dwTotalCount;
		onUserJoin(ackPdu.AckInfo);
	}
	
	private void onNotifyUserJoinEx(ByteBuffer buffer) {
		NotifyUserJoinEXPDU ackPdu = new NotifyUserJoinEXPDU();
		ackPdu.decode( buffer );
		m_dwTotalServerUserCount = ackPdu.dwTotalCount;
		for (int i = 0; i < ackPdu.AckInfoArray.size(); i++) {
			onUserJoin(ackPdu.AckInfoArray.get(i));
		}
	}
	
	/**
	 * Handles one page of users. Each entry is joined, the cursor follows the last user ID in the
	 * page, and it then steps one past that ID so the next request starts after it. For example, a
	 * page with IDs 5, 9 and 12 leaves m_dwSearchUserIDPos at 13. An empty page still adds one to
	 * the current value.
	 */
	private void onNotifyUserJoinExOrder(ByteBuffer buffer) {
		NotifyUserJoinExOrderPDU ackPdu = new NotifyUserJoinExOrderPDU();
		ackPdu.decode( buffer );
		m_dwTotalServerUserCount =  ackPdu.dwTotalCount;
		for (int i = 0; i < ackPdu.AckInfoArray.size(); i++) {
			onUserJoin(ackPdu.AckInfoArray.get(i));
			m_dwSearchUserIDPos = ackPdu.AckInfoArray.get(i).UserID;
		}
		m_dwSearchUserIDPos += 1; // skip the last one.
	}
	
	/**
	 * Join routine shared by all three join PDUs, with three cases. An unknown ID creates a
	 * record. A known active record only syncs its role (when not reconnecting) and its status,
	 * then returns without broadcasting. A known inactive record is refreshed and then runs the
	 * same tail as a new one: clear the disabled mark, do self-join setup, broadcast BWM_ADDUSER,
	 * set the role from 0, and set the status.
	 */
	public void onUserJoin(UserAckInfo info) {
		int userID = info.UserID;
		
		// The nickname is cached before any branching, so even the early-return path keeps the
		// latest name.
		m_UserNickNameMap.put(info.UserID, info.NickName);
		UserInfoData userInfo = m_UserMap.get(Integer.valueOf(userID));
		if(userInfo == null) {
			// 全新的数据
			Integer existedUserID = m_WebUserIDMap.get(Long.valueOf(info.WebUserID));
			// A web ID already bound to a different user ID means the same account joined again
			// under a new user ID. The old record is torn down with the DELETEUSER and
			// AFTERDELETEUSER broadcast pair that onUserLeave also uses, so listeners see a leave
			// before the add.
			if (existedUserID != null && existedUserID != userID) {
				// 同一web ID以新的user ID登录，旧用户按离开处理
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_DELETEUSER,
						existedUserID, 0, null);

				UserInfoData existedUserInfo = m_UserMap.get(existedUserID);
				if (existedUserInfo != null)
					m_UserMap.remove(existedUserID);
				
                m_DisabledUserIDMap.remove(existedUserID);
                
				SyncMgr.getInstance().broadMessage(SyncMgr.BWM_AFTERDELETEUSER,
						existedUserID, 0, null);
			}
			
			// Overwrites any previous mapping, so the web ID now points at the new user ID.
			m_WebUserIDMap.put(Long.valueOf(info.WebUserID), Integer.valueOf(userID));

			UserInfoData userInfoTemp = new UserInfoData();
			userInfoTemp.m_bActive = true;
			userInfoTemp.m_UserID = info.UserID;
			userInfoTemp.m_ullWebUserID = info.WebUserID;
			userInfoTemp.m_NickName = info.NickName;
			userInfoTemp.m_wUserRole = info.Role;
			userInfoTemp.m_Statues = info.Status;
			// Privileges start at 0 only for brand-new records; the reactivation branch below
			// leaves the stored value untouched.
			userInfoTemp.m_Privileges = 0;
			m_UserMap.put(userID, userInfoTemp);
			
			// In assistant mode, the record whose web ID matches RemoteControlPadMgr's real web ID
			// supplies that manager's real user ID.
			if (iMeetingApp.getInstance().isAssistantMode()) {
				if (RemoteControlPadMgr.getInstance().getRealWebUserID() == info.WebUserID)
					RemoteControlPadMgr.getInstance().setRealUserID(info.UserID);
			}
		} else {
			if (userInfo.m_bActive) {
				// Role updates are skipped while reconnecting, but the status below is still
				// synced.
				if (MeetingMgr.getInstance().m_bReconnecting == 0) {
					if (userInfo != null && userInfo.m_wUserRole != info.Role) {
						PrivilegeMgr.getInstance().onRoleChanged(userID, (short) 0, info.Role);
						userInfo.m_wUserRole = info.Role;
					}
				}
				if (UserStatusMgr.getInstance().getUserStatus(userID) != info.Status)
					UserStatusMgr.getInstance().internalSetUserStatus(userID, info.Status);
				// Returning here means an already active user gets no second BWM_ADDUSER.
				return;
			} else {
				// 以前的数据，需要update并显示
				userInfo.m_bActive = true;
				userInfo.m_UserID = info.UserID;
				userInfo.m_ullWebUserID = info.WebUserID;
				userInfo.m_NickName = info.NickName;
				userInfo.m_wUserRole = info.Role;
				userInfo.m_Statues = info.Status;
				userInfo.m_wUserRole = info.Role;
			}
		}

		// Clears any mark left by onReconnect or by a temporary leave.
		m_DisabledUserIDMap.remove(Integer.valueOf(userID));
		
		// Our own join resets the paging cursor to the first page and initialises the document and
		// desktop-share modules with our user ID.
		if (userID == MeetingMgr.myUserID()) {
			VPLog.logI( "UserMgr::OnUserJoin() SelfJoin " );
			m_dwSearchUserIDPos = 0; // 开第一页
			MeetingMgr.getInstance().appModuleAddMyself(userID);
			
			DocUtil.Init();
			DesktopShareMgr.getInstance().init(MeetingMgr.myUserID());
		}
		
		int reconnect = MeetingMgr.getInstance().m_bReconnecting;
		SyncMgr.getInstance().broadMessage( SyncMgr.BWM_ADDUSER, userID, 0, null );
						
		// The old role is passed as 0, so PrivilegeMgr sees every role bit as newly gained.
		PrivilegeMgr.getInstance().onRoleChanged(userID, (short) 0, info.Role);

		UserStatusMgr.getInstance().internalSetUserStatus(userID, info.Status);
	}
	
	/**
	 * Returns false for unknown IDs and for records kept after a temporary leave or a reconnect.
	 */
	public boolean isUserOnline(int userID) {
		UserInfoData userInfo = m_UserMap.get(userID);
		if (userInfo == null)
			return false;
		else
			return userInfo.m_bActive;
	}

	/// <summary>
	/// 根据id取得对应的UserData
	/// </summary>
	/// <param name="userID">无论在线不在线，只要服务器存在的userId</param>
	/// <returns>没在列表中为null</returns>
	public UserInfoData getUserDataByID(int userID) {
		// ID 0 means no user and never triggers a server search.
		if (userID == 0) {
			return null;
		}
		// 注意这里不判断是否在线。如需判断请调用isUserOnline
		UserInfoData userInfo = m_UserMap.get(userID);
		// On a cache miss while logged in, a search by user ID is sent. The reply is not awaited,
		// so this call still returns null. getUserRole and the nickname and web-ID lookups call
		// this method, so they can send the same request.
		if (userInfo != null) {
			return userInfo;
		} else if (MeetingMgr.getInstance().isMeetingLogined()) {
			// 本地查不到时向服务器搜索该ID
			searchUserFromServer(userID);
		}
		return null;
	}

	/// <summary>
	/// 根据用户id取得昵称
	/// </summary>
	/// <param name="userID">无论是否在线, 只要服务器存在的userid</param>
	/// <returns>找不到昵称时返回空串</returns>
	public String getUserNickNameByUserID(int userID) {
		if (userID == 0) {
			return "";
		}
		// Prefers the live record's nickname, then the nickname cache, then an empty string.
		UserInfoData userData = UserMgr.getInstance().getUserDataByID(userID);
		if (userData != null) {
			return userData.m_NickName;
		}

		String strShowNick = m_UserNickNameMap.get(userID);
		if (null != strShowNick) {
			return strShowNick;
		}

		return "";
	}

	/// <summary>
	/// <para>由web userid获取用户的显示的名称</para>
	/// </summary>
	/// <returns>找不到时返回空串</returns>
	public String getUserNickNameByWebID(long webUserID) {
		// Looks up in two steps: web ID to user ID through m_WebUserIDMap, then the user record.
		// Returns an empty string if either step misses.
		Integer userID = m_WebUserIDMap.get(webUserID);
		if (userID == null) {
			return "";
		}
		UserInfoData userInfo = UserMgr.getInstance()
				.getUserDataByID(userID.intValue());
		if (userInfo == null) {
			return "";
		}

		return userInfo.m_NickName;
	}

	/// <summary>
	/// 根据web用户ID从用户名册获取用户昵称
	/// </summary>
	public String getUserNickNameByWebUserID(long userID) {
		// Reads from UserRosterMgr rather than from this class's tables.
		return UserRosterMgr.getInstance().getUserInfoByWebID(userID).strNickName;
	}

	/// <summary>
	/// 根据WebUserID获取UserID
	/// </summary>
	/// <returns>找不到时返回0</returns>
	public Integer getUserIDByWebUserID(long webUserID) {
		// A boxed 0 is returned when the web ID is not mapped.
		Integer result = 0;
		if (m_WebUserIDMap.containsKey(webUserID)) {
			result = m_WebUserIDMap.get(webUserID);
		}

		return result;
	}

	/// <summary>
	/// 根据UserID获取WebUserID
	/// </summary>
	/// <returns>找不到时返回0</returns>
	public long getWebUserIDByUserID(int userID) {
		// Returns 0 when the user is unknown. A cache miss may also send a server search through
		// getUserDataByID.
		UserInfoData userInfo = UserMgr.getInstance().getUserDataByID(userID);
		if (userInfo == null) {
			return 0;
		} else {
			return userInfo.m_ullWebUserID;
		}
	}
	
	/// 向服务器搜索用户信息
	public void searchUserFromServer(int uid) {
		SearchUserPDU pSearchUser = new SearchUserPDU();
		pSearchUser.dwSource = (int) MeetingMgr.myUserID();
		// Uses SearchType 1 to look up a single user ID; the request's source is our own user ID.
		pSearchUser.SearchType = 1; // 按用户ID搜索
		pSearchUser.UserID = uid;
		MeetingMgr.getInstance().m_Room.sendPDU2(pSearchUser);
	}

	/// 按页向服务器搜索所有用户信息
	public void searchAllUserFromServer() {
		VPLog.logI(" ");
		SearchUserPDU pSearchUser = new SearchUserPDU();
		pSearchUser.dwSource = (int) MeetingMgr.myUserID();
		pSearchUser.SearchType = 3; // 按页搜索
		// Sends -1 as the start ID to begin a full paged search; later pages send the cursor
		// instead.
		pSearchUser.UserID = -1;
		MeetingMgr.getInstance().m_Room.sendPDU2(pSearchUser);
	}

	/// 接着要下一页，从m_dwSearchUserIDPos开始
	public void searchNextPageUserFromServer() {
		VPLog.logI(" m_dwSearchUserIDPos=%d", m_dwSearchUserIDPos);
		SearchUserPDU pSearchUser = new SearchUserPDU();
		pSearchUser.dwSource = (int) MeetingMgr.myUserID();
		pSearchUser.SearchType = 3; // 按页搜索
		// The cursor is set by onNotifyUserJoinExOrder to one past the last ID of the previous
		// page.
		pSearchUser.UserID = m_dwSearchUserIDPos;
		MeetingMgr.getInstance().m_Room.sendPDU2(pSearchUser);
	}
	
	/**
	 * Marks every record inactive and disabled but removes none. A later join for the same ID
	 * takes the reactivation path in onUserJoin. Records that get no join stay inactive, so
	 * getUserRole returns 0 for them.
	 */
	public void onReconnect() {
		// 所有的用户默认离线
		for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData userInfo = entry.getValue();
			if (userInfo != null)
				userInfo.m_bActive = false;
			m_DisabledUserIDMap.add(Integer.valueOf(userInfo.m_UserID));
		}
	}
	
	
	/**
	 * The disable flag separates a temporary leave, which keeps the record as inactive, from a
	 * final leave, which removes the record and its web-ID mapping. The total is updated even for
	 * unknown IDs, which then return before any broadcast.
	 */
	protected void onUserLeave( int userID, int totalUser, boolean disable )
	{
		m_dwTotalServerUserCount = totalUser;
		
		UserInfoData uif = (UserInfoData) m_UserMap.get( userID );
		if (null == uif) {
			return;
		}
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_DELETEUSER, userID, 0, null);

		if (disable) {
			// 暂时离开
			uif.m_bActive = false;
			m_DisabledUserIDMap.add(Integer.valueOf(userID));
		} else {
			// 离开
			if (UserMgr.getInstance().userHaveRole( MeetingMgr.myUserID(), PrivilegeMgr.ROLE_PRESENTER )
					&& PrivilegeMgr.getInstance().hasPrivilegeToSync(userID)) {
				// If we are presenter and the leaving user held sync privilege, sync control
				// passes back to us.
				PrivilegeMgr.getInstance().setSyncID(MeetingMgr.myUserID());
			}
		    // The web ID is read from the record before the record itself is removed.
		    m_WebUserIDMap.remove(Long.valueOf(uif.m_ullWebUserID));
			m_UserMap.remove(userID);
			m_DisabledUserIDMap.remove( userID );
		}
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_AFTERDELETEUSER, userID, 0, null);
	}

	protected void onNotifyLeaveAWhile(ByteBuffer buffer) {
		NotifyLeaveAWhilePDU ackPDU = new NotifyLeaveAWhilePDU();
		ackPDU.decode(buffer);
		int userCount = ackPDU.dwTotalCount;
		
		onUserLeave( ackPDU.dwUserID, userCount, true );
	}

	protected void onNotifyLeaveMeeting(ByteBuffer buffer) {
        NotifyLeaveMeetingPDU ackPDU = new NotifyLeaveMeetingPDU();
        ackPDU.decode(buffer);
        int userCount = ackPDU.dwTotalCount;
       
		onUserLeave( ackPDU.dwUserID, userCount, false );
        
	}
	
	/**
	 * Unknown users still reach PrivilegeMgr, with an old role of 0.
	 */
	protected void onUserRoleChangePDU(ByteBuffer buffer) {
        UserRoleChangePDU ackPDU = new UserRoleChangePDU();
        ackPDU.decode(buffer);

	    short oldRole = 0;
		UserInfoData userInfo = m_UserMap.get(ackPDU.UserID);
		if (userInfo != null ) {
			oldRole = userInfo.m_wUserRole;
			userInfo.m_wUserRole = ackPDU.UserRole;
		} else {
			VPLog.logW("Can't Find UserID=%d", ackPDU.UserID);
		}

		VPLog.logI("dwUserID=%d OldRole=%d NewRole=%d", ackPDU.UserID, oldRole, ackPDU.UserRole);
		
		PrivilegeMgr.getInstance().onRoleChanged(ackPDU.UserID, oldRole, ackPDU.UserRole);
	}

	/// 增加或删除指定主持人（8）或演示人（4）用户ID
	/// <param name="uid">指定用户ID</param>
	/// <param name="add">若为true，表示增加；否的为false，表示删除。</param>
	public void addRemoveRoleUserID(short role, int uid, boolean add) {
		// Only presenter (4) and host (8) are tracked; any other role value is ignored.
		if (role != 4
				&& role != 8)
			return;
		
		Set<Integer> mapUserID = m_PresenterUserIDMap;
		if (role == 8) {
			mapUserID = m_HostUserIDMap;
		}

		if (add) {
			mapUserID.add(uid);
		} else {
			mapUserID.remove(uid);
		}
	}

    /// 得到“主持人”（或“演示人”）列表
    /// <param name="mapUserID">“主持人”（或“演示人”）结果集合</param>
    public int getMgrUsersWithRole( short role, Set<Integer> mapUserID ) {
    	// Adds results to the caller's set and returns that set's total size, including anything
    	// it already held. An ID counts only if its record is online and its current role still
    	// contains the role bits, so stale entries in the host and presenter sets are filtered
    	// out.
    	if (role != 4
				&& role != 8) {
    		return 0;
    	}
    	
		Set<Integer> mapUserIDFind = m_PresenterUserIDMap;
		if (role == 8) {
			mapUserIDFind = m_HostUserIDMap;
		}

        for ( Iterator<Integer> it = mapUserIDFind.iterator(); it.hasNext(); )
        {
            Integer uidTemp = it.next();
            UserInfoData ui = UserMgr.getInstance().getUserDataByID( uidTemp );
            if ( ui != null && ui.m_bActive )
            {
                if ( userHaveRole( uidTemp, role ) )
                	mapUserID.add( uidTemp );
            }
        }
        
        return mapUserID.size();
    }

	/// 判断某个用户是否有指定的权限
	/// <param name="userID">要判断的用户ID</param>
	/// <param name="role">角色ID</param>
	public boolean userHaveRole(Integer userID, short role) {
		// Role 0 asks for exactly no role; any other role needs all of its bits set. For example,
		// a stored role of 6 passes userHaveRole(id, 4) but fails userHaveRole(id, 0xc), which
		// needs both 4 and 8.
		short nUserRole = getUserRole(userID);

		if (role == 0) {
			return (nUserRole == 0);
		}

		if ((nUserRole & role) != role) {
			return false;
		}

		return true;
	}

	/// 判断自己是否有指定的权限
	/// <param name="role">权限ID</param>
	public boolean userHaveRole( short role ) {
		// Same rule as above, applied to our own user ID.
		Integer userID = MeetingMgr.myUserID();
		short nUserRole = getUserRole(userID);

		if (role == 0) {
			return (nUserRole == 0);
		}

		if ((nUserRole & role) != role) {
			return false;
		}

		return true;
	}

	/// 获得某个用户角色，不在线时为0
	/// <param name="uid">要判断的用户ID</param>
	public short getUserRole(Integer uid) {
		// Returns 0 for unknown or inactive users, so every role check built on this treats a
		// disconnected user as having no role.
		UserInfoData userData = UserMgr.getInstance().getUserDataByID(uid);
		if (null == userData) {
			return 0;
		}

		if (!userData.m_bActive) {
			return 0;
		}

		return userData.m_wUserRole;
	}
	
	/// 发生Web重Login事件
	protected void onNotifyWebIDDuplicatePDU(ByteBuffer buffer) {
		NotifyWebIDDuplicatePDU ackPDU = new NotifyWebIDDuplicatePDU();
        ackPDU.decode(buffer);
		
		VPLog.logW( "WEBID_DUPLICATE dwUserID=%d", ackPDU.dwUserID );
		
		// Any duplicate-web-ID notice kicks this client out with code 2, whatever user ID it
		// names.
		iMeetingApp.getInstance().kickout( 2 );
	}
	
	/**
	 * Answers a diagnostics query with a GetUserInfoResPDU holding connection, CPU, disk, memory,
	 * OS, profile, traffic and audio sample-rate data. The reply is forwarded only to the querying
	 * user.
	 */
	protected void onGetUserInfoPDU( ByteBuffer buffer ) {
		GetUserInfoPDU ackPDU = new GetUserInfoPDU();
		ackPDU.decode( buffer );
		VPLog.logI( "OnGetUserInfoPDU QueryUserID=%d", ackPDU.QueryUserID );

		GetUserInfoResPDU pdu = new GetUserInfoResPDU();
		pdu.QueryUserID = ackPDU.QueryUserID;
		pdu.UserID      = MeetingMgr.myUserID();
		
		IRoom.ServerConnInfo info = new IRoom.ServerConnInfo();
		MeetingMgr.getInstance().m_Room.getServerConnInfo( info );
		pdu.ServerIP                = info.m_strServerAddr;
		pdu.ServerType              = 2;
		pdu.RTT                     = (short) MeetingMgr.getInstance().m_Room.getVideoRTT();
		String[] strCPUInfo         = VPUtils.getCpuInfo();
		String   strMaxCPUFrequency = VPUtils.getMaxCpuFreq();
		pdu.cpu_info.VendorIdentifier     = new String();
		pdu.cpu_info.ProcesserNum         = (byte) VPUtils.getNumCores();
		pdu.cpu_info.Identifier           = new String();
		pdu.cpu_info.ProcessorNameString  = strCPUInfo[0];
		// Parses the max CPU frequency string and divides it by 1024 with integer division; for
		// example, "2048000" gives 2000.
		pdu.cpu_info.Frequency            = (short) (Integer.valueOf( strMaxCPUFrequency ) / 1024);
		pdu.cpu_info.TotalUsage           = (byte) (int) VPUtils.getCpuUsage();
		pdu.cpu_info.VPUsage              = 0;
		long[] SDCard                     = VPUtils.getSDCardMemory();
		// Sizes are in units of VPUtils.GBYTES, truncated. The used figure is the first element
		// minus the second.
		pdu.wDiskTotal                    = (short) (SDCard[0] / VPUtils.GBYTES);
		pdu.wDiskUsed                     = (short) ( ( SDCard[0] - SDCard[1] ) / VPUtils.GBYTES );

		List<String> strMemoryList	= VPUtils.getMemoryInfo();
		// Both memory fields keep their default unless at least two lines come back. Total is the
		// word at index 2 of the first line divided by 1024. Used is that value minus the same
		// word of the second line, divided by 1024.
		if ( strMemoryList.size() >= 2 )
		{
			pdu.wMemTotal           = (short) (Integer.valueOf( TfxStr.tfxGetWord( strMemoryList.get( 0 ), 2 ) ) / 1024);
			pdu.wMemUsed            = (short) ( ( Integer.valueOf( TfxStr.tfxGetWord( strMemoryList.get( 0 ), 2 ) ) - Integer.valueOf( TfxStr.tfxGetWord( strMemoryList.get( 1 ), 2 ) ) ) / 1024 );
		}
		pdu.wMemVPUsed          = 0;
		
		String[] strVerInfo = VPUtils.getVersion();
		// Builds the string from version elements 2, 3, 1 and 0, in that order.
		pdu.OSDisplayString     = String.format( "%s[%s] %s(%s)", strVerInfo[2], strVerInfo[3], strVerInfo[1], strVerInfo[0] );
		
		pdu.strName             = MeetingMgr.myNickName();
		pdu.strSchool           = GlobalSetting.getInstance().m_strUnitInfo;
		pdu.strClass            = GlobalSetting.getInstance().m_strClassInfo;
		pdu.strPhone            = GlobalSetting.getInstance().m_strContactInfo;
		
		int downFlux            = MeetingMgr.getInstance().getDownloadSpeed();
		int upFlux              = MeetingMgr.getInstance().getUploadSpeed();
		pdu.wInFlux             = (short) downFlux;
		pdu.wOutFlux            = (short) upFlux;
		
		AVEngine av = MeetingMgr.getInstance().m_avEngine;
		// Both sample rates keep their defaults when there is no AV engine.
		if ( av != null )
		{
			pdu.fCapFreq = av.GetAudioRecordingSampleRate();
			pdu.fPlayFreq = av.GetAudioPlayoutSampleRate();
		}
		
		MeetingMgr.getInstance().m_Room.forwardByCommand( pdu, ackPDU.QueryUserID, false );
	}

	public boolean isMobileUser(int uid) {
		if(UserStatusMgr.getInstance().hasUserStatus(uid, UserStatusMgr.STATUS_MOBILE_FLAG)){
			return true;
		}
		
		return false;
	}

	public boolean isPresenter()
	{
		// Reads our own role from MeetingMgr.myRole rather than through getUserRole.
		boolean bHavePresenter = ( ( ( MeetingMgr.myRole() & PrivilegeMgr.ROLE_PRESENTER ) != 0 ) ? true : false );

		return bHavePresenter;
	}
	
	public boolean isPresenter(int uid) {
		boolean bHavePresenter = (getInstance().getUserRole(Integer.valueOf(uid)) 
				& PrivilegeMgr.ROLE_PRESENTER) != 0;

		return bHavePresenter;
	}
	
	public boolean isHost()
	{
		boolean bHaveHost = ( ( ( MeetingMgr.myRole() & PrivilegeMgr.ROLE_HOST ) != 0 ) ? true : false );
		return bHaveHost;
	}
	
	public boolean isHost(int uid){
		boolean bHaveHost = (getInstance().getUserRole(Integer.valueOf(uid)) 
				& PrivilegeMgr.ROLE_HOST) != 0;
		return bHaveHost;
	}
	
	public boolean isManager()
	{
		// Mask 0xc is 4 | 8, the values addRemoveRoleUserID documents as presenter and host;
		// either bit is enough.
		boolean bHaveManager= ( ( ( MeetingMgr.myRole() & 0xc ) != 0 ) ? true : false );
		return bHaveManager;
	}
	
	public boolean isManager(int uid) {
		boolean bHaveManager = (getInstance().getUserRole(Integer.valueOf(uid)) 
				& 0xc) != 0;
		return bHaveManager;
	}
	
	public boolean isAssister()
	{
		// True if any bit of the 0x4c0 mask is set in our role.
		boolean bAssistant= ( ( ( MeetingMgr.myRole() & 0x4c0 ) != 0 ) ? true : false );
		return bAssistant;
	}
	
	public boolean isAssister(int uid) {
		boolean bAssistant = (getInstance().getUserRole(Integer.valueOf(uid)) 
				& 0x4c0) != 0;
		return bAssistant;
	}
	
	public Boolean isAttendee() {
		return isAttendee(0);
	}
	
	public Boolean isAttendee(int uid) {
		// ID 0 means ourselves. The role is then read through getUserRole and must include every
		// ROLE_ATTENDEE bit.
		if (uid == 0) {
			uid = MeetingMgr.myUserID();
		}

		int nRole = 0;
		if (uid == 0)
			nRole = MeetingMgr.myRole();
		else
			nRole = getUserRole(Integer.valueOf(uid));

		return (nRole & PrivilegeMgr.ROLE_ATTENDEE) == PrivilegeMgr.ROLE_ATTENDEE;
	}

	public Boolean isUserHelper(int uid) {
		if (uid == 0) {
			uid = MeetingMgr.myUserID();
		}

		return (getUserRole(Integer.valueOf(uid)) & PrivilegeMgr.ROLE_USER_HELPER) == PrivilegeMgr.ROLE_USER_HELPER;
	}
	
	public Boolean IsCameraDSUser(int uid) {
		if (uid == 0) {
			uid = MeetingMgr.myUserID();
		}

		Boolean bRet = false;
		// Needs the helper role, then checks the web ID: the top four bits must equal 3 and bits
		// 48 to 59 must equal ID_TYPE_DSMODE. For example, web ID 0x3300000000000001 has top
		// nibble 3 and bits 48 to 59 equal to 0x300, which is 768, so it matches.
		if ((getUserRole(Integer.valueOf(uid)) & PrivilegeMgr.ROLE_USER_HELPER) == PrivilegeMgr.ROLE_USER_HELPER) {
			long uidWeb = getWebUserIDByUserID(uid);
			if ( (uidWeb & 0xF000000000000000L) == 0x3000000000000000L &&  ( (uidWeb & 0x0FFF000000000000L) >> 48) == ID_TYPE_DSMODE ) 
				bRet = true;
		}

		return bRet;
	}
	
	public boolean isManagerOrAssister() {
		return isManager() || isAssister();
	}

	public boolean isManagerOrAssister(int uid) {
		return isManager(uid) || isAssister(uid);
	}
	
	public boolean isAnsTeacher(int userID) {
		boolean bAnsTeacher = (getUserRole(Integer.valueOf(userID)) & ROLE_TYPE_ANSTEACHER) != 0;
		return bAnsTeacher;
	}
	
	public boolean isAnsTeacher() {
		boolean bAnsTeacher = (MeetingMgr.myRole() & ROLE_TYPE_ANSTEACHER) != 0;
		return bAnsTeacher;
	}

	public boolean isManagerOrAnsTeacher(int userID) {
		boolean bAnsTeacher = (getUserRole(Integer.valueOf(userID)) & (ROLE_TYPE_ANSTEACHER | 0xc)) != 0;
		return bAnsTeacher;
	}

	public boolean isManagerOrAnsTeacher() {
		boolean bAnsTeacher = (MeetingMgr.myRole() & (ROLE_TYPE_ANSTEACHER | 0xc)) != 0;
		return bAnsTeacher;
	}

	/**
	 * Checks host before presenter, and any single active holder is enough. getHostUserID, by
	 * contrast, needs exactly one.
	 */
	public boolean hasHostOrPresenter() {
		Set<Integer> uset = new HashSet<Integer>();
		int count = UserMgr.getInstance().getMgrUsersWithRole((short) 8, uset);
		if (count > 0) {
			uset.clear();
			return true;
		}
		
		count = UserMgr.getInstance().getMgrUsersWithRole((short) 4, uset);
		if (count > 0) {
			uset.clear();
			return true;
		}

		return false;
	}

	public int getHostUserID() {
		Set<Integer> uset = new HashSet<Integer>();
		int count = UserMgr.getInstance().getMgrUsersWithRole((short) 8, uset);
		// Returns 0 when there are no hosts or more than one.
		if (count == 1) {
			return uset.iterator().next();
		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 unless exactly one active presenter is found.
	 */
	public int getPresenterUserID() {
		Set<Integer> uset = new HashSet<Integer>();
		int count = UserMgr.getInstance().getMgrUsersWithRole((short) 4, uset);
		if (count == 1) {
			return uset.iterator().next();
		} else {
			return 0;
		}
	}

	/// 设置指定ID用户的角色
	/// <param name="dwUserID">要设置角色的用户ID</param>
	/// <param name="wRole">要设置的角色值</param>
	public void setUserRole(Integer dwUserID, short wRole)
	{
		// The PDU is sent first. The local role update and the PrivilegeMgr notice follow without
		// waiting for the server, and an unknown ID is still notified with an old role of 0.
		UserRoleChangePDU pdu = new UserRoleChangePDU ();
        pdu.UserID   = dwUserID;
        pdu.UserRole = wRole;
		MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
		
		short oldRole = 0;
		UserInfoData userInfo = m_UserMap.get( dwUserID );
		if ( userInfo != null ) {
			oldRole = userInfo.m_wUserRole;
			userInfo.m_wUserRole = wRole;
		}

		VPLog.logI( "dwUserID=%d Role=%d", dwUserID, wRole );

		PrivilegeMgr.getInstance().onRoleChanged( dwUserID, oldRole, wRole );
	}

	/// 批量清除特定的用户权限，被清除的用户设为参会者（2）
	/// <param name="role">要清除的权限</param>
	/// <param name="userIDNew">不对此ID用户进行角色判断</param>
	void clearRole(short role, Integer userIDNew)
	{
		// userIDNew must not be null, since it is unboxed below. setUserRole only changes field
		// values, so iterating m_UserMap while calling it is unaffected.
		if (role != 4
				&& role != 8)
			return;
		
		for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData ui = (UserInfoData)entry.getValue();
			if (ui == null || userIDNew.intValue() == ui.m_UserID)
				continue;

			short nClearRole = ui.m_wUserRole;
			// Skips users whose role is already exactly 2. Each remaining user that holds the bit
			// is set to 2, which sends one PDU per user.
			if ((nClearRole & role) != 0 && 2 != nClearRole) {
				UserMgr.getInstance()
						.setUserRole( ui.m_UserID, (short) 2 );
			}
		}
	}
	
	/**
	 * Writes five network diagnostics into psm.InfoMap, overwriting existing keys. For example, a
	 * loss rate of 0.0345 becomes "3.45%", and traffic is written as download/upload speed, such
	 * as "120/40".
	 */
	public void fillUserCommInfo( ScreenMonitorPDU psm )
	{
		String strISP = MeetingMgr.getInstance().m_Room.getNetProvider();
		String strRTT = String.valueOf( MeetingMgr.getInstance().m_Room.getVideoRTT() );
		
		String strAVReconnectCount = new String();
		int reconnectCount = MeetingMgr.getInstance().getAVReconnectTimes();
		strAVReconnectCount = String.valueOf( reconnectCount );
		
		String strAVLost = String.format( "%.2f%%", MeetingMgr.getInstance().getAVLostPacketsRate() * 100 );
		
		int nInSpeed = MeetingMgr.getInstance().getDownloadSpeed() ;
		int nOutSpeed = MeetingMgr.getInstance().getUploadSpeed() ;
				                
		String strFlux = new String(); //流量
		strFlux = String.valueOf( nInSpeed ) + "/" + String.valueOf( nOutSpeed );
         
		psm.InfoMap.put("ISP", strISP);        //网络运营商
		psm.InfoMap.put("RTT", strRTT);        //网络延时
		psm.InfoMap.put("AVR", strAVReconnectCount); //音视频重连次数
		psm.InfoMap.put("AVL", strAVLost);     //音视频丢包率
		psm.InfoMap.put("TFC", strFlux);       //流量，格式为流入流量/流出流量
	}
    
	public int getCurrentSpeakerNum() {
		return getUserCountWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
	}

    /**
     * Counts only active records, and reads status flags from UserStatusMgr rather than from
     * m_Statues.
     */
    public int getUserCountWithStatus( int userStatus ) {
    	int ret = 0;
    	for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData ui = (UserInfoData)entry.getValue();
			if ( ui != null && ui.m_bActive && UserStatusMgr.getInstance().hasUserStatus( ui.m_UserID, userStatus ) ) {
				++ret;
			}
		}
    	return ret;
    }

	/**
	 * Same count as above, excluding our own user ID.
	 */
	public int getUserCountWithStatusExceptMe( int userStatus ) {
    	int ret = 0;
    	for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData ui = (UserInfoData)entry.getValue();
			if ( ui != null
					&& ui.m_UserID != MeetingMgr.myUserID()
					&& ui.m_bActive
					&& UserStatusMgr.getInstance().hasUserStatus( ui.m_UserID, userStatus ) ) {
				++ret;
			}
		}
    	return ret;
    }

    public List<Integer> getUsersWithStatus( int userStatus ) {
    	List<Integer> ret = new ArrayList<Integer>();
    	// The list comes out in ascending user-ID order because m_UserMap is a TreeMap.
    	for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData ui = (UserInfoData)entry.getValue();
			if ( ui != null && ui.m_bActive && UserStatusMgr.getInstance().hasUserStatus( ui.m_UserID, userStatus ) ) {
				ret.add( ui.m_UserID );
			}
		}
    	return ret;
    }

	public List<Integer> getUsersWithStatusExceptMe( int userStatus ) {
    	List<Integer> ret = new ArrayList<Integer>();
    	for (Map.Entry<Integer, UserInfoData> entry : m_UserMap.entrySet()) {
			UserInfoData ui = (UserInfoData)entry.getValue();
			if ( ui != null
					&& ui.m_UserID != MeetingMgr.myUserID()
					&& ui.m_bActive
					&& UserStatusMgr.getInstance().hasUserStatus( ui.m_UserID, userStatus ) ) {
				ret.add( ui.m_UserID );
			}
		}
    	return ret;
    }
    
	protected void onUserCountsNotifyPDU(ByteBuffer buf) {
		UserCountsNotifyPDU ack = new UserCountsNotifyPDU();
		ack.decode(buf);
		
		// Overwrites the server total; the robot count is kept separately and only added in
		// getServerUserCountForShow.
		m_dwTotalServerUserCount = ack.m_usercount;
        
	}
	

	/**
	 * A non-static inner class, so each record is tied to the UserMgr instance. Its private fields
	 * are still readable and writable from the enclosing class's code above.
	 */
	public  class UserInfoData
	{
		private short   m_wUserRole;
		private int     m_Statues;
		public  int     m_UserID;
		public  long    m_ullWebUserID;
		public  String  m_NickName;

		private int       m_Privileges;

		private boolean   m_bActive; // 是否在线
		private boolean   m_bHasVideo; // 是否有视频
		
		public UserInfoData() {
		}
	}
	
	/**
	 * Checks in order: unknown user, role bit 0x20, the audio-install flag, then the speaker-open
	 * flag; the first failing check decides the result. ID 0 means ourselves. Only UNINSTALLED,
	 * DISABLED or ENABLED is ever returned.
	 */
	public UserMediaState getAudioState(int uid) {
		if (uid == 0) {
			uid = MeetingMgr.myUserID();
		}
		
		UserInfoData ui = getUserDataByID(uid);
		if (ui == null) {
			return UserMediaState.STATE_UNINSTALLED;
		}
		
		if ((ui.m_wUserRole & 0x20) == 0x20)
			return UserMediaState.STATE_UNINSTALLED;
		else if (!UserStatusMgr.getInstance().hasUserStatus(uid, UserStatusMgr.STATUS_AUDIO_INSTALL))
			return UserMediaState.STATE_UNINSTALLED;
		else if (!UserStatusMgr.getInstance().hasUserStatus(uid, UserStatusMgr.STATUS_SPEAKER_OPEN))
			return UserMediaState.STATE_DISABLED;
		else
			return UserMediaState.STATE_ENABLED;
	}
	
	/**
	 * Uses only UserStatusMgr flags, so unlike getAudioState it does not require a record in
	 * m_UserMap.
	 */
	public UserMediaState getVideoState(int uid) {
		if (uid == 0) {
			uid = MeetingMgr.myUserID();
		}
				
		if (!UserStatusMgr.getInstance().hasUserStatus(uid, UserStatusMgr.STATUS_VIDEO_INSTALL))
			return UserMediaState.STATE_UNINSTALLED;
		else if (!UserStatusMgr.getInstance().hasUserStatus(uid, UserStatusMgr.STATUS_VIDEO))
			return UserMediaState.STATE_DISABLED;
		else
			return UserMediaState.STATE_ENABLED;
	}
				
	/**
	 * Neither getAudioState nor getVideoState ever returns STATE_UNKNOWN or STATE_SOUNDING.
	 */
	public static enum UserMediaState {
		STATE_UNKNOWN,
		STATE_UNINSTALLED,
		STATE_DISABLED,
		STATE_ENABLED,
		STATE_SOUNDING,
	}

	public void updatedwRobotCount( int count ) {
		m_dwRobotCount = count;
	}
	
	public int getServerUserCount() {
		return m_dwTotalServerUserCount;
	}
	
	/**
	 * Returns -1 to hide the count. Setting 0 hides it when our role equals exactly ROLE_ATTENDEE.
	 * Setting 2 hides it unless our role equals exactly ROLE_HOST or ROLE_SPY, so combined role
	 * bits never match. Otherwise the result is the server total plus robots, for example 40 + 3 =
	 * 43.
	 */
	public int getServerUserCountForShow() {
		if (GlobalSetting.getInstance().m_dwShowUserCount == 0
				&& UserMgr.getInstance().getUserRole(Integer.valueOf(MeetingMgr.myUserID())) == PrivilegeMgr.ROLE_ATTENDEE) {
			return -1;
		} else if (GlobalSetting.getInstance().m_dwShowUserCount == 2
				&& UserMgr.getInstance().getUserRole(Integer.valueOf(MeetingMgr.myUserID())) != PrivilegeMgr.ROLE_HOST
						&& UserMgr.getInstance().getUserRole(Integer.valueOf(MeetingMgr.myUserID())) != PrivilegeMgr.ROLE_SPY) {
			return -1;
		} else {
			return m_dwTotalServerUserCount + m_dwRobotCount;
		}		
	}
	
	/**
	 * Attendee status is checked first. For attendees, normal meeting mode uses real online status
	 * and other modes accept anyone. For managers, large meeting mode accepts anyone and other
	 * modes use online status. Everyone else gets true.
	 */
	public boolean isUserOnlineForSelectAttendee(int userID)
	{
		boolean bResult = false;
		if ( UserMgr.getInstance().isAttendee() )
		{
			if ( MeetingMgr.getInstance().isNormalMeetingMode() )
				bResult = UserMgr.getInstance().isUserOnline( userID );
			else
				bResult = true;
		}
		else if ( UserMgr.getInstance().isManager() )
		{
			if ( MeetingMgr.getInstance().isLargeMeetingMode() )
				bResult = true;
			else
				bResult = UserMgr.getInstance().isUserOnline( userID );
		}
		else
			bResult = true;
		return bResult;
	}
}
