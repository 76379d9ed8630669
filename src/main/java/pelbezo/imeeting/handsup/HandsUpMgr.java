/*
 * Keeps the list of user IDs whose raise-hand status is set, and tells the hands-up view
 * controller when it must redraw. The single instance registers itself with SyncMgr when the class
 * is initialised, so status, join and leave broadcasts reach onBroadMessage. That method adds or
 * removes IDs and then calls notifyNeedsRefresh. A status broadcast for user 0 rebuilds the whole
 * list from UserMgr. Refreshes are dropped until setVC supplies a controller, and leaveMeeting
 * starts over with an empty list.
 */
package pelbezo.imeeting.handsup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;

/**
 * @Description: 举手管理
 *
 */
@SuppressWarnings("rawtypes")
public class HandsUpMgr implements SyncMgr.IMsgStation {
    /**
     * Created eagerly, and its constructor registers with SyncMgr, so the manager is registered
     * exactly once.
     */
    private static HandsUpMgr _instance = new HandsUpMgr();

    private HandsUpViewController m_pVC = null;
    private MTabTeacherViewController m_MTabTeacherViewController = null;

    /**
     * IDs of users with the raise-hand status. getHandsUpUsersList hands out this list object
     * itself, and both myInit and a whole-list rebuild replace it with a new object.
     */
    private List<Integer> m_HandsUpUsers = null;

    private HandsUpMgr() {
        myInit();
        SyncMgr.getInstance().registerMsgStation(this);
    }

    public static HandsUpMgr getInstance() {
        return _instance;
    }

    public void setVC(HandsUpViewController pVC) {
        m_pVC = pVC;
    }

    public void setMTabTeacherViewController(MTabTeacherViewController pobj) {
        m_MTabTeacherViewController = pobj;
    }

    public void myInit() {
        m_HandsUpUsers = new ArrayList<Integer>();
    }

    public void leaveMeeting() {
        myInit();
    }

    @Override
    public void onBroadMessage(int infoType, int usrid, long infoId, Object objParam) {
        // Each flag compares one bit of the new and old status masks. Example: old 0x00 and new
        // 0x20 make bit 0x20 differ, so the hands-up list is updated. A change in bit 0x40, 1, 4
        // or 2 alone only redraws, without touching the tip.
        if (infoType == SyncMgr.BWM_USER_STATUS) {
            UserStatusMgr.UserStatusChange usc = (UserStatusMgr.UserStatusChange) objParam;

            boolean bNewStatusHasClass = (usc.dwStatus & 0x20) == 0x20;
            boolean bOldStatusHasClass = (usc.dwOldStatus & 0x20) == 0x20;

            boolean bNewStatusHas40 = (usc.dwStatus & 0x40) == 0x40;
            boolean bOldStatusHas40 = (usc.dwOldStatus & 0x40) == 0x40;

            boolean bNewStatusHas1 = (usc.dwStatus & 1) == 1;
            boolean bOldStatusHas1 = (usc.dwOldStatus & 1) == 1;

            boolean bNewStatusHas4 = (usc.dwStatus & 4) == 4;
            boolean bOldStatusHas4 = (usc.dwOldStatus & 4) == 4;

            boolean bNewStatusHas2 = (usc.dwStatus & 2) == 2;
            boolean bOldStatusHas2 = (usc.dwOldStatus & 2) == 2;

            if (bNewStatusHasClass != bOldStatusHasClass) {
                //---用户举手/放手状态变化、更新举手列表
                handsStatChanged(usrid);
            }
            if (bNewStatusHas40 != bOldStatusHas40 || bNewStatusHas1 != bOldStatusHas1
                    || bNewStatusHas4 != bOldStatusHas4 || bNewStatusHas2 != bOldStatusHas2) {
                //---用户状态信息变化，刷新列表
                notifyNeedsRefresh(false);
            }
        } else if (infoType == SyncMgr.BWM_ADDUSER) {
            //---用户加入会议，更新举手列表
            onUserJoin(usrid);
        } else if (infoType == SyncMgr.BWM_AFTERDELETEUSER) {
            //---用户离开会议，更新举手列表
            onUserLeave(usrid);
        }
    }

    private void onUserLeave(int usrid) {
        //---如果此用户包含在用户列表中，则删除，并提示刷新
        if (m_HandsUpUsers.contains(usrid)) {
            deleteUserIDFromArrayList(usrid, m_HandsUpUsers);
            notifyNeedsRefresh(true);
        }
    }

    private void onUserJoin(int usrid) {
    }

    /**
     * The size before the change decides whether the tip is updated. With 3 raised hands, a new
     * raise gives 4, so blinked is true; a change that leaves the size at 3 only redraws.
     */
    private void handsStatChanged(int usrid) {
        int count = m_HandsUpUsers.size();
        //---更新相关用户或者全部更新
        if (usrid != 0) {
            //---判断是否有此状态 有：更新 无：删除
            if (UserStatusMgr.getInstance().hasUserStatus(usrid, UserStatusMgr.STATUS_RAISE_HAND)) {
                addUserIDToArrayList(usrid, m_HandsUpUsers);
            } else {
                deleteUserIDFromArrayList(usrid, m_HandsUpUsers);
            }
        } else {
            //---如果whole，则清除后，再重新获取举手的用户列表
            m_HandsUpUsers.clear();
            // The list object is replaced by the one UserMgr returns, so code still holding the
            // previous list keeps the old contents.
            m_HandsUpUsers = UserMgr.getInstance().getUsersWithStatus(UserStatusMgr.STATUS_RAISE_HAND);
            sortUserIDToArrayList(m_HandsUpUsers);
        }
        notifyNeedsRefresh(m_HandsUpUsers.size() != count);
    }

    private void addUserIDToArrayList(int usrid, List<Integer> addarr) {
        addarr.add(usrid);
        sortUserIDToArrayList(addarr);
    }

    private void sortUserIDToArrayList(List<Integer> arr) {
    }

    private void deleteUserIDFromArrayList(int usrid, List<Integer> delarr) {
        // Integer.valueOf selects remove(Object), so the matching ID is removed rather than the
        // entry at index usrid.
        delarr.remove(Integer.valueOf(usrid));
    }

    public List<Integer> getHandsUpUsersList() {
        return m_HandsUpUsers;
    }

    public void startInital() {
    }

    /**
     * Asks UserStatusMgr to clear the raise-hand status of every listed user; the list itself is
     * not changed here.
     */
    public void allHandsDown() {
        //---将所有举手用户放下
        UserStatusMgr.getInstance().disableUserStatusMass(m_HandsUpUsers, UserStatusMgr.STATUS_RAISE_HAND);
    }

    //---更新界面相关数据
    public void notifyNeedsRefresh(boolean blinked) {
        // The controller always redraws. Only when blinked is true is the tip changed: it is
        // cleared when no hands remain and set otherwise.
        if (m_pVC == null) {
            return;
        }

        m_pVC.notifyNeedsRefresh();

        if (blinked) {
            if (m_HandsUpUsers.isEmpty()) {
                m_pVC.clearHandsUpTip();
            } else {
                m_pVC.setHandsUpTip();
            }
        }

    }

    /**
     * Orders user IDs by nickname looked up through UserMgr; if either user is unknown, the two
     * compare as equal.
     */
    class SortComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            Integer i1 = (Integer) lhs;
            Integer i2 = (Integer) rhs;

            UserMgr.UserInfoData uid1 = UserMgr.getInstance().getUserDataByID(i1);
            UserMgr.UserInfoData uid2 = UserMgr.getInstance().getUserDataByID(i2);

            if (uid1 == null || uid2 == null) {
                return 0;
            }

            return uid1.m_NickName.compareTo(uid2.m_NickName);
        }
    }
}
