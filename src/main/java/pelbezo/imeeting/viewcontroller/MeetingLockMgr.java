/*
 * Keeps the class lock state in the SyncMgr window status "LOCK_WND": the value 1 means locked and
 * 0 means unlocked, and the add param holds the timesID of the client that set it. The singleton
 * registers with SyncMgr when it is built, so a remote change to "LOCK_WND" reaches
 * onSetWindowStatus and refreshes the TopBarViewController. isMeetingLocked combines that stored
 * entry with the auto-lock setting and the meeting schedule. checkClassScheduleChange tracks
 * schedule transitions in a field on the top bar controller and refreshes only when a transition
 * happens. When auto-lock is on, lock actions are allowed only inside the scheduled time.
 */
package pelbezo.imeeting.viewcontroller;

import pelbezo.common.VPLog;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * cross windows data, connect by SyncMgr
 */
class MeetingLockMgr implements SyncMgr.IMsgStation, SyncMgr.IWindowSync {
	
	// 课堂锁定类型
	private static final int MLT_NONE = 1;
	private static final int MLT_I_AM_LOCKER = 2;
	private static final int MLT_I_AM_UNLOCKER = 3;
	
	// 按直播安排时间的课堂状态
	private static final int MSBS_UNKNOWN = 0;
	private static final int MSBS_NOT_IN_SCHEDULE = 1;
	private static final int MSBS_IN_SCHEDULE = 2;
	
	private static MeetingLockMgr _instance = new MeetingLockMgr();
	/**
	 * onLockClassChanged does nothing while this is null, but checkClassScheduleChange needs it to
	 * be set.
	 */
	public TopBarViewController m_TopBarViewController = null;

	public static MeetingLockMgr getInstance() {
		return _instance;
	}
	
	MeetingLockMgr()
	{
		SyncMgr.getInstance().registerMsgStation(this);
		SyncMgr.getInstance().registerWindowSync(this);
	}
	
	@Override
	public void onBroadMessage(int message, int wParam, long lParam, Object obj) {
		return;
	}

	@Override
	public void onChairManChange(boolean bIsChairMan) {
		return;
	}
		
	@Override
	public void onSetMeetingMode(byte nMode) {
		return;
	}

	@Override
	public void onSetWindowStatus(String strWindowName, int nStatus) {
		// Only the lock window matters here; other window names are ignored.
		if (strWindowName.equals("LOCK_WND")) {
			onLockClassChanged();//锁定状态改变-就要刷新UI
		}
	}

	@Override
	public void onSyncUserIDChange(int nSyncUserID, int nOldUserID) {
		return;
	}

	@Override
	public void onUserPrivilegeChange(int nUserPrivilege) {
		return;
	}

	@Override
	public void onWRFPlayingUserIDChange(int nWrfPlayingUserID, int nOldWrfPlayingUserID) {
		return ;
	}
	
	public void onBtnClassLock() {
		//检查是否允许操作
		if (!canMeetingDoLockAction()) {
			return;
		}
		
		//切换课堂锁定状态
		boolean bMeetingIsLocked = isMeetingLocked();
		// The tip reflects the state before the toggle: a class that was unlocked reports as
		// locked now.
		lockClass(!bMeetingIsLocked);
		
		if (!bMeetingIsLocked) {
			iMeetingApp.getInstance().showAppTips("课堂已锁定");
		} else {
			iMeetingApp.getInstance().showAppTips("课堂已解锁");
		}	
	}
	
	//未开启自动锁定或在安排的直播时间内才能触发锁定功能
	public boolean canMeetingDoLockAction() {
		//是否开启了自动锁定
		boolean bAutoLockFuncOn = GlobalSetting.getInstance().m_dwClassAutoLock == 1;
		
		// With auto-lock off, the lock can always be changed.
		if (bAutoLockFuncOn == false) {
			return true;
		}
		
		//检查是否在安排的直播时间内	
		if (MeetingMgr.getInstance().IsInMeetingScheduleTime())	{
			
			return true;
		}
			
		return false;
	}
	
	public void lockClass(boolean bLocked) {	
		//检查是否允许操作
		if (!canMeetingDoLockAction()) {
			return;
		}
		
		// Storing our timesID lets isMeetingLocked tell our own entries from those set by others.
		String strWindowAddParam = MeetingMgr.timesID().toString();	
		if (bLocked) {
		    //0是解锁，1是锁定；表示锁定状态
			SyncMgr.getInstance().setWindowStatusEx("LOCK_WND", 1, strWindowAddParam);
		} else {
		    //0是解锁，1是锁定；表示解锁状态
			SyncMgr.getInstance().setWindowStatusEx("LOCK_WND", 0, strWindowAddParam);
		}
	
		onLockClassChanged();
	}
	
	private void onLockClassChanged() {
		if (m_TopBarViewController == null) {
			return;
		}
		m_TopBarViewController.onLockClassChanged();	
	}
	
	//仅查询课堂是否被上锁
	public boolean isMeetingLocked() {
		//开启自动锁定时,非预约时间的情况下依然显示是解锁的
		boolean bAutoLockFuncOn = GlobalSetting.getInstance().m_dwClassAutoLock == 1;
		// With auto-lock on, outside the schedule the class always reads as unlocked, whatever is
		// stored.
		if (bAutoLockFuncOn == true && MeetingMgr.getInstance().IsInMeetingScheduleTime() == false) {
			return false;
		}
		
		//0是解锁，1是锁定；表示锁定状态
		boolean[] bisExist = new boolean[1];
		int nLockerStatus = SyncMgr.getInstance().getWindowStatus("LOCK_WND", bisExist);
		
		int nMeetingLockType = MLT_NONE; 	
		
		// A missing entry, or a status other than 0 or 1, leaves the type as MLT_NONE.
		if (bisExist[0] && (nLockerStatus == 1 || nLockerStatus == 0)) { //存在LOCK属性
			String strLockerTimesID = SyncMgr.getInstance().getWindowAddParam("LOCK_WND");
			short nMyTimesID = MeetingMgr.timesID();
			
			int nLockerTimesID = Integer.valueOf(strLockerTimesID);
			
			// Example: the stored param is "7" while our timesID is 3, so the entry counts as
			// MLT_NONE.
			if (nLockerTimesID == nMyTimesID) {//自己是锁定者
				if (nLockerStatus == 0) { //0是解锁，1是锁定；表示解锁状态
					nMeetingLockType = MLT_I_AM_UNLOCKER;
				} else {			
					nMeetingLockType = MLT_I_AM_LOCKER;
				}
			} else {
				//别人锁定的按未锁定处理
				nMeetingLockType = MLT_NONE;
			}
		}
		
		// With auto-lock on inside the schedule, the class is locked unless we stored the unlock.
		// For example, status 0 with our timesID gives MLT_I_AM_UNLOCKER, which returns false.
		if (GlobalSetting.getInstance().m_dwClassAutoLock == 1) {	
			//自动锁定的功能
			if (MeetingMgr.getInstance().IsInMeetingScheduleTime()) {
				if (nMeetingLockType == MLT_NONE) {
					
					return true;					
				} else if (nMeetingLockType == MLT_I_AM_LOCKER) {
					return true;
				} else if (nMeetingLockType == MLT_I_AM_UNLOCKER) {
					return false;
				}
			}
		} else {
			//没有开启自动锁定功能，则需要手动锁定
			if (nMeetingLockType == MLT_NONE) {
			
				return false;
			} else if (nMeetingLockType == MLT_I_AM_LOCKER) {
				return true;
			}
		}

		return false;
	}
	
	//更新课堂的自动锁定状态
	public void checkClassScheduleChange() {
		boolean bIsNeedUpdate = false;
		boolean bIsInMeetingScheduleTime = MeetingMgr.getInstance().IsInMeetingScheduleTime();
	
 		// The first call moves the state from unknown to the current schedule state and always
 		// refreshes. The later checks then match only on a real change, for example from in
 		// schedule to not in schedule when the scheduled time ends.
 		if (m_TopBarViewController.m_dwLastMeetingStateBySchedule == MSBS_UNKNOWN)
		{
			
			if (bIsInMeetingScheduleTime) {
                //一个从未知-到直播中的状态改变
				VPLog.logI("- MSBS_UNKNOWN->MSBS_IN_SCHEDULE");
				m_TopBarViewController.m_dwLastMeetingStateBySchedule = MSBS_IN_SCHEDULE;
            } else {
				//一个从未知-到非直播中的状态改变
				VPLog.logI("- MSBS_UNKNOWN->MSBS_NOT_IN_SCHEDULE");
				m_TopBarViewController.m_dwLastMeetingStateBySchedule = MSBS_NOT_IN_SCHEDULE;
            }
			
			bIsNeedUpdate = true;
		}
         
		if (bIsInMeetingScheduleTime && m_TopBarViewController.m_dwLastMeetingStateBySchedule == MSBS_NOT_IN_SCHEDULE) {
			VPLog.logI("- MSBS_NOT_IN_SCHEDULE->MSBS_IN_SCHEDULE");
			m_TopBarViewController.m_dwLastMeetingStateBySchedule = MSBS_IN_SCHEDULE;			
			bIsNeedUpdate = true;
        } 
         
        if (!bIsInMeetingScheduleTime && m_TopBarViewController.m_dwLastMeetingStateBySchedule == MSBS_IN_SCHEDULE) {
			VPLog.logI("- MSBS_IN_SCHEDULE->MSBS_NOT_IN_SCHEDULE");
			m_TopBarViewController.m_dwLastMeetingStateBySchedule = MSBS_NOT_IN_SCHEDULE;
			bIsNeedUpdate = true;
        }         

		if (bIsNeedUpdate) {
			onLockClassChanged();
		}
	}
}
