/*
 * Keeps a set of user IDs sorted by nickname, fed by broadcast messages from SyncMgr, and copies
 * that set once a second into the list that the attached view controller and activity display.
 * Messages only update the set, the host and presenter IDs and a changed flag. A 100 ms timer tick
 * later pushes those changes to the views. startInital registers for messages, and startTimer must
 * be called to start the ticks. leaveMeeting clears the state, unregisters and stops the timer.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserListTeacherActivity;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;

public class UserListMgr implements SyncMgr.IMsgStation{
	
	//变量
	private static UserListMgr _instance = new UserListMgr();

	/**
	 * The list returned by getUserListArray. It is the same instance every time, so callers see it
	 * refilled in place by doRefreshChangedUserList.
	 */
	private List<Integer> m_UserListUsersArray = new ArrayList<Integer>();
	/**
	 * Kept in SortComparator order, nickname then ID. myInit replaces it with a new, empty set.
	 */
	private SortedSet<Integer> m_UserListUsersSetDelayShow = null;
	private SortComparator m_SortedSetComparator = new SortComparator();
	/**
	 * Set by every add or delete, even one that changes nothing. It is cleared only on the
	 * non-large-meeting branch of doRefreshChangedUserList.
	 */
	private boolean m_bUserListSetChanged = false;
	private Timer m_flashTimer = null;
	private TimerTask m_timerTask = null;
	private Handler m_timerHandler = null;
	/**
	 * Counts 100 ms ticks and is never reset. Every tenth tick runs the one-second work.
	 */
	private int m_nTimerCounter = 0;
	private int m_dwPresenterUserID = 0;
	private int m_dwHostUserID = 0;
	private boolean m_bLastLargeMeetingMode = false;
	private UserListViewController m_pVC = null;
	private UserListTeacherActivity m_Act = null;
	
	//功能
	private UserListMgr(){
		myInit();
	}
	
	public static UserListMgr getInstance(){
		return _instance;
	}
	
	public void startInital(){
		// The set is replaced before registering, so the first messages land in an empty set.
		myInit();
		SyncMgr.getInstance().registerMsgStation(this);
	}
	
	public void leaveMeeting(){
		// Clears the sorted set and the IDs, but the displayed list keeps its last contents.
		myInit();
		SyncMgr.getInstance().unRegisterMsgStation(this);
		stopTimer();
		if(null != m_pVC)
			m_pVC.leaveMeeting();
		if(null != m_Act)
			m_Act.leaveMeeting();
	}
	
	public void setVC(UserListViewController vc){
		m_pVC = vc;
	}
	
	public void setAct(UserListTeacherActivity act){
		m_Act = act;
	}
	
	private void myInit(){
		m_UserListUsersSetDelayShow = new TreeSet<Integer>(m_SortedSetComparator);
		m_dwPresenterUserID = 0;
		m_dwHostUserID = 0;
	}
	
	@Override
	public void onBroadMessage(int msg_type, int msg_param1, long msg_param2, Object msg_ex) {
		//发言人状态改变
		if(msg_type == SyncMgr.BWM_USER_STATUS){
			UserStatusMgr.UserStatusChange usc = (UserStatusMgr.UserStatusChange) msg_ex;
			//打开、关闭摄像头状态改变
			final boolean bUserCameraIsOpenNew = ((usc.dwStatus & 0x40) == 0x40);
			final boolean bUserCameraIsOpenOld = ((usc.dwOldStatus & 0x40) == 0x40);
			//开、关麦克风状态改变
			final boolean bUserMicOpenStateNew = ((usc.dwStatus & 0x01) == 0x01);
			final boolean bUserMicOpenStateOld = ((usc.dwOldStatus & 0x01) == 0x01);
			//文档共享状态改变
			final boolean bUserShareDoc2New = ((usc.dwStatus & 0x04) == 0x04);
			final boolean bUserShareDoc2Old = ((usc.dwOldStatus & 0x04) == 0x04);
			//桌面共享分享状态改变
			final boolean bUserShareDesktopNew = ((usc.dwStatus & 0x02) == 0x02);
			final boolean bUserShareDesktopOld = ((usc.dwOldStatus & 0x02) == 0x02);
			// Refreshes when any of these four bits differs between the old and the new status
			// word.
			if( bUserCameraIsOpenNew != bUserCameraIsOpenOld	//摄像头状态改变
					||bUserMicOpenStateNew != bUserMicOpenStateOld	//开、关麦克风状态改变
					||bUserShareDoc2New != bUserShareDoc2Old	//文档共享状态改变
					||bUserShareDesktopNew != bUserShareDesktopOld ){	//桌面共享分享状态改变
				notifyNeedsRefresh();
			}

			// 状态改变
			final boolean bUserOnLineNew = ((usc.dwStatus & 0x20) == 0x20);
			final boolean bUserOnLineOld = ((usc.dwOldStatus & 0x20) == 0x20);
			// A change in this bit alone notifies only the activity.
			if(bUserOnLineNew != bUserOnLineOld){
				if(null != m_Act){
					m_Act.notifyNeedsRefresh();
				}
			}
			
			//前3+1
			if(msg_param1 == m_dwHostUserID 
					|| msg_param1 == m_dwPresenterUserID ){
				if(null != m_pVC){
					m_pVC.setTopBlock();
				}
				if(null != m_Act){
					m_Act.notifyDataSetChanged(false==m_bLastLargeMeetingMode);
				}
			}			
			
		}else if(msg_type == SyncMgr.BWM_ADDUSER){
			onUserJoin(msg_param1);
		}else if(msg_type == SyncMgr.BWM_AFTERDELETEUSER){
			onUserLeave(msg_param1);
		}
		//用户信息更改(nickname,role)
		else if(msg_type == SyncMgr.BWM_USER_ROLE_CHANGE){
			boolean bRefresh = false;
			if(msg_param1 == MeetingMgr.myUserID()
					|| msg_param1 == m_dwPresenterUserID
					|| msg_param1 == m_dwHostUserID ){
				bRefresh = true;
			} else{
				Short wRole = UserMgr.getInstance().getUserRole(msg_param1);
				if(!(wRole.shortValue() == PrivilegeMgr.ROLE_ATTENDEE 
						|| wRole.shortValue() == PrivilegeMgr.ROLE_DEANTEACHER 
						|| wRole.shortValue() == PrivilegeMgr.ROLE_ANSWERTEACHER)){
					bRefresh = true;
				} else{
					// A TreeSet does not re-sort an element whose nickname changed. Copying it out
					// and re-adding everything restores the order. The List contains check uses
					// equals, so it still finds a user whose sort position is stale.
					List<Integer> tmpUsers = new ArrayList<Integer>(m_UserListUsersSetDelayShow);
					if(tmpUsers.contains(msg_param1)){
						m_UserListUsersSetDelayShow = new TreeSet<Integer>(m_SortedSetComparator);
						m_UserListUsersSetDelayShow.addAll(tmpUsers);
						m_bUserListSetChanged = true;
					}
				}
			}
			if(bRefresh){
				if(null!=m_pVC){
					m_pVC.setTopBlock();
				}
				if(null != m_Act){
					m_Act.notifyDataSetChanged(false==m_bLastLargeMeetingMode);
				}
				// Users who become self, host, presenter or a role outside the three listed are
				// dropped from the set, since the top block shows them instead.
				if(m_UserListUsersSetDelayShow.contains(msg_param1)){
					deleteUserIDFromSortedSet(msg_param1, m_UserListUsersSetDelayShow);
				}
			}
		}else if(msg_type == SyncMgr.BWM_Meeting_Mode_Change){
			// The new mode is only logged. onMeetingModeNotify reads the large-mode flag itself.
			int mode = MeetingMgr.getInstance().m_MeetingMode;
			VPLog.logI(" BWM_Meeting_Mode_Change %d->%d",msg_param1, mode);
			onMeetingModeNotify();
		}
	}
	
	private void onMeetingModeNotify(){
		// This cached flag decides how doRefreshChangedUserList and the notifyDataSetChanged calls
		// behave.
		m_bLastLargeMeetingMode = MeetingMgr.getInstance().isLargeMeetingMode();
		if(null != m_pVC){
			m_pVC.onMeetingModeNotify();
		}
		if(null != m_Act){
			m_Act.onMeetingModeNotify();
		}
	}
	
	private void onUserJoin(int dwUserID){
		// Duplicate joins are ignored. Only users with role 2, 64 or 128 enter the set.
		if(!m_UserListUsersSetDelayShow.contains(dwUserID)){
			Short wRole = UserMgr.getInstance().getUserRole(dwUserID);
			//只有角色为2、64、128的用户进入延迟显示列表
			if(wRole.shortValue() == 2 
					|| wRole.shortValue() == 64 
					|| wRole.shortValue() == 128){
				addUserIDToSortedSet(dwUserID, m_UserListUsersSetDelayShow);
			}
		}
	}
	
	
	private void onUserLeave(int dwUserID){
		if(m_UserListUsersSetDelayShow.contains(dwUserID)){
			deleteUserIDFromSortedSet(dwUserID, m_UserListUsersSetDelayShow);
		}
		// A departing host or presenter is not in the set, so only the top block needs redrawing.
		if(m_dwHostUserID == dwUserID
				|| m_dwPresenterUserID == dwUserID){
			if(null != m_pVC){
				m_pVC.setTopBlock();
			}
			if(null != m_Act){
				m_Act.notifyDataSetChanged(!m_bLastLargeMeetingMode);
			}
		}
	}
	
	private void addUserIDToSortedSet(int dwUserID, SortedSet<Integer> sortedset){
		m_bUserListSetChanged = true;
		sortedset.add(dwUserID);
	}

	private void deleteUserIDFromSortedSet(int dwUserID, SortedSet<Integer> sortedset){
		m_bUserListSetChanged = true;
		sortedset.remove(dwUserID);
	}
	
	public List<Integer> getUserListArray(){
		return m_UserListUsersArray;
	}
	
	/**
	 * Any earlier timer is cancelled first, so repeated calls leave a single ticking timer.
	 */
	public void startTimer(){
		if(m_flashTimer != null){
			m_flashTimer.cancel();
			m_flashTimer = null;
		}
		if(m_flashTimer == null){
			m_flashTimer = new Timer();
		}
		
		// The Handler binds to the calling thread's Looper. onTimer therefore runs on that thread,
		// not on the Timer thread.
		m_timerHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(msg.what == 1000){
					onTimer(msg.what);
				}
			}
		};
		
		m_timerTask = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1000;
				m_timerHandler.sendMessage(message);}
		};
		
		if(m_flashTimer != null && m_timerTask != null){
			// First tick after 100 ms, then every 100 ms. Ten ticks make one second.
			m_flashTimer.schedule(m_timerTask, 100, 100);
		}
	}
	
	private void stopTimer(){
		if(m_flashTimer!=null){
			m_flashTimer.cancel();
			m_flashTimer = null;
		}
	}
	
	private void onTimer(int times){
		m_nTimerCounter++;
		
		// Counter values 10, 20, 30 and so on trigger onTimer1sec. Every tick still reaches the
		// view controller.
		if(m_nTimerCounter%10 == 0)
		{
			onTimer1sec();
		}
		
		if(null != m_pVC)
		{
			m_pVC.onTimer();
		}
	}
	
	/**
	 * 更新演示人和主持人ID，旧的演示人或主持人若仍在线则按普通用户重新加入列表
	 */
	public void updateTeacherIDs(){		
		// All IDs start at 0 after myInit. A former presenter or host who is still online goes
		// back through onUserJoin, so the role filter applies to them again.
		int dwOldPresenterUserID = m_dwPresenterUserID;
		int dwOldHostUserID = m_dwHostUserID;
		m_dwPresenterUserID = UserMgr.getInstance().getPresenterUserID();
		m_dwHostUserID = UserMgr.getInstance().getHostUserID();
		if(dwOldPresenterUserID != m_dwPresenterUserID
				&& UserMgr.getInstance().isUserOnline(dwOldPresenterUserID)){
			onUserJoin(dwOldPresenterUserID);
		}
		if(dwOldHostUserID != m_dwHostUserID 
				&& UserMgr.getInstance().isUserOnline(dwOldHostUserID)){
			onUserJoin(dwOldHostUserID);
		}
	}
	
	private void onTimer1sec(){
		// Runs before updateTeacherIDs, so a teacher re-added there shows up on the next second's
		// refresh.
		doRefreshChangedUserList();

		// 更新教师信息
		updateTeacherIDs();
		if(null != m_pVC){
			m_pVC.updateOnlineCount();
		}
		if(null != m_Act){
			m_Act.updateTitle();
		}
	}

	private void notifyNeedsRefresh(){
		if(null != m_pVC){
			m_pVC.notifyNeedsRefresh();
		}
		if(null != m_Act){
			m_Act.notifyNeedsRefresh();
		}
	}
	
	private void notifyDataSetChanged(boolean resetPos){
		if(null != m_pVC){
			m_pVC.notifyDataSetChanged(resetPos);
		}
		if(null != m_Act){
			m_Act.notifyDataSetChanged(resetPos);
		}
	}
	private void saveItemPositions(){
		if(null != m_pVC){
			m_pVC.saveItemPositions();
		}
		if(null != m_Act){
			m_Act.saveItemPositions();
		}
	}
	private void doRefreshChangedUserList(){
		if(m_bUserListSetChanged){
			// In large-meeting mode the list is emptied and the flag stays set, so this branch
			// repeats every second until something clears the flag.
			if(m_bLastLargeMeetingMode){
				m_UserListUsersArray.clear();
				notifyDataSetChanged(false);
			}else{
				m_bUserListSetChanged = false;
				// Positions are saved before the list is cleared, so the views can restore them
				// after the refill.
				saveItemPositions();
				m_UserListUsersArray.clear();
				Integer[] tmpIntegers = {};
				// Passing an empty array makes toArray allocate one of the right size, in the
				// set's sorted order.
				Integer[] tmpArray = m_UserListUsersSetDelayShow.toArray(tmpIntegers);
				Collections.addAll(m_UserListUsersArray, tmpArray);
				// Restarts the comparison count for the next round of set changes.
				m_SortedSetComparator.m_nCompareTimes = 0;
				notifyDataSetChanged(true);
			}
		}
	}
	
	/*
	 * 排序method，排序用,排序实现Comparator接口
	 * 取到名字后进行比较排序*/
	class SortComparator implements Comparator{
		/**
		 * Counts compare calls since the last refresh.
		 */
		public int m_nCompareTimes = 0;
		@Override
		public int compare(Object obj1, Object obj2) {
			++m_nCompareTimes;
			Integer nUserID1 = (Integer)obj1;
			Integer nUserID2 = (Integer)obj2;
			UserMgr.UserInfoData info1 = UserMgr.getInstance().getUserDataByID(nUserID1);
			UserMgr.UserInfoData info2 = UserMgr.getInstance().getUserDataByID(nUserID2);
			// Uses the nickname from the user record, falling back to a lookup by ID when no
			// record exists.
			String str1 = info1 != null ? info1.m_NickName : UserMgr.getInstance().getUserNickNameByUserID(nUserID1);
			String str2 = info2 != null ? info2.m_NickName : UserMgr.getInstance().getUserNickNameByUserID(nUserID2);
			int nResult = str1.compareTo(str2);
			//如果两个UserNickNameID相等，就用ID大小来定义。
			if(0 == nResult){
				if(nUserID1 > nUserID2){
					nResult = 1;
				}else if(nUserID1 < nUserID2) {
					nResult = -1;
				}
			}
			return nResult;
		}
	}
	
}
