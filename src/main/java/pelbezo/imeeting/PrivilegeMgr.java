/*
 * Keeps each user's privilege bitmask and the meeting-wide host, sync and WRF playing user IDs in
 * step with the room. The constructor registers one Handler with MeetingMgr's room sink for three
 * PDU codes. Each decoded notification is merged into m_PrivilegeObjMap by dealPrivilegeInfoData,
 * which fires a SyncMgr privilege-change event whenever a user's bitmask differs. Outgoing changes
 * are built as PDUs and sent through the room's sendPDU2. Default privileges per role sit in
 * m_RolePrivilegeArray, which stays null until myInit runs, so myInit must come before
 * setRolePrivilege, getRolePrivilege or onRoleChanged.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Message;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.imeeting.viewcontroller.UserListMgr;
import pelbezo.mtmgr.PDU.NotifyMeetingPrivilegeInfoPDU;
import pelbezo.mtmgr.PDU.NotifyPrivilegeInfoEXPDU;
import pelbezo.mtmgr.PDU.NotifyPrivilegeInfoPDU;
import pelbezo.mtmgr.PDU.RequestPrivilegePDU;
import pelbezo.mtmgr.PDU.UserPrivilegeInfo;

public class PrivilegeMgr {
    /**
     * Some values repeat across the groups below (0x00000040 is both PRIV_CONSTANT_CLOSE_DOC and
     * PRIV_OPEN_DOC), so a bit's meaning depends on the group it is read against.
     */
    public static final int PRIV_BASE = 0x00000001;
    public static final int PRIV_CHAT_TO_PUB = 0x00000001;//公聊
    public static final int PRIV_CHAT_TO_PRIVATE = 0x00000002;//私聊


    /**
     * All 32 bits set, which is -1 as an int; any role mapped to it gets every privilege bit.
     */
    public static final int PRIV_PRESIDER  = 0xFFFFFFFF;//主持人权限

    //主持人，管理
    public static final int PRIV_CONSTANT_ENDMEETING   = 0x00000001;//结束会议
    public static final int PRIV_CONSTANT_ASSIGN_PRIV  = 0x00000002;//分配权限
    public static final int PRIV_CONSTANT_ANSWER_TIME  = 0x00000004;//有无答疑时间
    public static final int PRIV_CONSTANT_REMOTE_CONTROL_AUDIO  = 0x00000008;//远程控制音频
    public static final int PRIV_CONSTANT_REMOTE_CONTROL_VIDEO  = 0x00000010;//远程控制视频
    public static final int PRIV_CONSTANT_SEND_OTHER_VIDEO      = 0x00000100;//转发视频方向
    public static final int PRIV_CONSTANT_SEND_OTHER_AUDIO      = 0x00000200;//转发音频
    public static final int PRIV_CONSTANT_SCREEN_MONITOR        = 0x00000800;//屏幕监视
    public static final int PRIV_CONSTANT_CLOSE_DOC             = 0x00000040;//关闭文档
    public static final int PRIV_CONSTANT_CLOSE_WHITEBOARD             = 0x00000080;//关闭白板

    //助教
    public static final int PRIV_ASSISTANT = 0xFFFFFFFF;

    //学生默认权限
    public static final int PRIV_VIEW_OPENED_VIDEO           = 0x00000020;//查看打开视频
    public static final int PRIV_SEND_SELF_VIDEO             = 0x00000008;//发送自己视频
    public static final int PRIV_SEND_SELF_VOICE             = 0x00000010;//发送自己语音
    public static final int PRIV_OPEN_DOC                    = 0x00000040;//打开文档
    public static final int PRIV_NOTE_DOC                    = 0x00000080;//注释文档
    public static final int PRIV_SAVE_DOC                    = 0x00000100;//保存文档
    public static final int PRIV_SHAREDESKTOP                = 0x00000200;//共享桌面
    public static final int PRIV_NETDISK_UPLOAD              = 0x00000400;//网盘上传

    //学生
    public static final int PRIV_MEMBER = 0x00000002;

    public static final int PRIV_RECORD  = 0X0004;
    //采访权限
    public static final int PRIV_DTANDAT = 0x00000107;
    //旁听
    public static final int PRIV_LISTENER = 0;

    //1v1学生权限
    public static final int PRIV_MEMBER_121 = 0x000001DD;

    public static final int PRIV_SPY = PRIV_DTANDAT;

    /**
     * Sizes m_RolePrivilegeArray: role bits 0x0001 through 0x0400 map to indices 0 through 10.
     */
    public static final int ROLE_NUM = 11;
    public static final short ROLE_UNKNOWN = 0x0000; //未知
    public static final short ROLE_BASE = 0x0001; //默认客户端角色
    public static final short ROLE_ATTENDEE = 0x0002; //学生
    public static final short ROLE_PRESENTER = 0x0004; //主讲人
    public static final short ROLE_HOST = 0x0008; //助教
    public static final short ROLE_PROXY = 0x0010; //代理服务器
    public static final short ROLE_LISTENER = 0x0020; //旁听
    public static final short ROLE_DEANTEACHER = 0x0040;//教务老师
    public static final short ROLE_ANSWERTEACHER = 0x0080;//答疑老师
    public static final short ROLE_RECORD  = 0x0100;//录制服务器
    public static final short ROLE_USER_HELPER = 0x0200;//协助角色
    public static final short ROLE_SPY = 0x0400;   //巡检

    private Handler m_ReceivePDUHandler;
    /**
     * Built eagerly when the class loads, so the constructor's registration needs MeetingMgr's
     * room sink to exist by then, and the no-argument Handler needs a Looper on the loading
     * thread.
     */
    private static PrivilegeMgr _instance = new PrivilegeMgr();

    /**
     * 用户权限信息
     */
    private Map<Integer, PrivilegeObj> m_PrivilegeObjMap = new TreeMap<Integer, PrivilegeObj>();

    /**
     * Only registers PDU receivers; m_PrivilegeObjMap starts empty and the role table is built
     * later by myInit.
     */
    private PrivilegeMgr(){
        registerPDUReceiver();
    }

    /**
     * Swaps in a new zeroed table and refills the role defaults; m_PrivilegeObjMap is not touched,
     * so stored per-user entries remain after leaveMeeting.
     */
    public void myInit(){
        m_RolePrivilegeArray = new int[ROLE_NUM];
        initRolePrivilege();
    }

    public void startInital(){
        VPLog.log("startInital");
        myInit();
    }

    public void leaveMeeting(){
        myInit();
    }

    public static PrivilegeMgr getInstance(){
        return _instance;
    }


    /**
     * 注册PUD接受处理函数
     */
    private void registerPDUReceiver(){
        // Runs on the Looper of the thread that created it; msg.obj must be the ByteBuffer holding
        // the PDU body, which each branch decodes.
        m_ReceivePDUHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ByteBuffer pBuffer = (ByteBuffer) msg.obj;
                // The codes here match the three registered below; any other code is only logged.
                switch (msg.what){
                    case -32227:/* 会议权限信息通知 */
                        onNotifyMeetingPrivilegeInfo(pBuffer);
                        break;
                    case -32228:
                        onNotifyPrivilegeInfoEx(pBuffer);
                        break;
                    case -32229:
                        onNotifyPrivilegeInfo(pBuffer);
                        break;
                    default:
                        VPLog.logW("PrivilegeMgr "+ "Handler " + "Unknown Message "
                                + msg.what + " " + msg.arg1 + " " + msg.arg2);
                        break;
                }
            }
        };
        ((MeetingMgr.getInstance()).m_RoomSink).setPDUReceiver((short)-32227, m_ReceivePDUHandler); //消息分发
        ((MeetingMgr.getInstance()).m_RoomSink).setPDUReceiver((short)-32228, m_ReceivePDUHandler);
        ((MeetingMgr.getInstance()).m_RoomSink).setPDUReceiver((short)-32229, m_ReceivePDUHandler);
    }

    /**
     * Indexed by role bit position: ROLE_HOST (0x0008) is index 3, ROLE_SPY (0x0400) is index 10.
     */
    private int[] m_RolePrivilegeArray;
    /**
     * 会个角色对于的此后权限
     * 最终记录每个角色的最大权限值 原始权限≥后赋予权限
     * @param dwPrivilege
     * @param wRole
     */
    public void setRolePrivilege(int dwPrivilege, short wRole){
        // Scans the low 16 bits of the role and overwrites the slot of each set bit, so wRole
        // 0x000C writes indices 2 and 3, and a later call for the same bit replaces an earlier
        // value.
        for(int i = 0; i < 16; i++){
            if((wRole & 1) == 1){
                m_RolePrivilegeArray[i] = dwPrivilege;
            }
            wRole = (short) (wRole >> 1);
        }
    }

    /**
     * ORs the slots of every set bit; e.g. ROLE_PRESENTER|ROLE_ATTENDEE (0x0006) gives member
     * privilege | 0xFFFFFFFF = 0xFFFFFFFF, and role 0 gives 0.
     */
    public int getRolePrivilege(short wRole){
        int dwPrivilege = 0;
        for(int i = 0; i < 16; i++){
            if((wRole&1)==1){
                dwPrivilege |= m_RolePrivilegeArray[i];
            }
            wRole = (short) (wRole >> 1);
        }
        return dwPrivilege;
    }

    /**
     * 针对角色分配不同的初始权限
     */
    protected void initRolePrivilege() {
        // Clears every slot so roles not listed below, such as ROLE_PROXY, end up with 0.
        for(int i = 0; i < m_RolePrivilegeArray.length; i++){
            m_RolePrivilegeArray[i] = 0;
        }
        setRolePrivilege(PRIV_PRESIDER  ,  ROLE_HOST);//主持人
        setRolePrivilege(PRIV_PRESIDER  ,  ROLE_PRESENTER); //主讲人
        setRolePrivilege(PRIV_DTANDAT ,  ROLE_DEANTEACHER);//教务老师
        setRolePrivilege(PRIV_DTANDAT ,  ROLE_SPY);
        setRolePrivilege(PRIV_DTANDAT ,  ROLE_ANSWERTEACHER);//答疑老师
        // getMemberPrivilege is read only here, so later GlobalSetting changes reach the table
        // only when myInit runs again.
        setRolePrivilege(getMemberPrivilege() ,ROLE_ATTENDEE);//学生
        setRolePrivilege(PRIV_LISTENER ,   ROLE_LISTENER);//旁听
        setRolePrivilege(PRIV_LISTENER ,   ROLE_BASE);//默认
    }

    /**
     * 角色变更信息
     * @param nUserID
     * @param wOldRole
     * @param wNewRole
     */
    public void onRoleChanged(int nUserID, short wOldRole, short wNewRole){
        // An unchanged role returns before any update or broadcast.
        if (wOldRole == wNewRole){
            return;//相同直接return
        }
        //变更用户列表信息
        boolean bUserListTeacherChanged = false;
        // Each of the four checks reacts only to a real transition of the host or presenter bit,
        // updating UserMgr's role list and marking the teacher IDs for refresh.
        if ((wOldRole & ROLE_HOST) == ROLE_HOST && (wNewRole & ROLE_HOST) != ROLE_HOST ) {
            //角色：主持离开
            UserMgr.getInstance().addRemoveRoleUserID(ROLE_HOST, nUserID,false);
            bUserListTeacherChanged = true;
        }
        if ((wNewRole & ROLE_HOST) == ROLE_HOST && (wOldRole & ROLE_HOST) != ROLE_HOST){
            //角色：主持进入
            UserMgr.getInstance().addRemoveRoleUserID(ROLE_HOST, nUserID,true);
            bUserListTeacherChanged = true;
        }

        if((wOldRole & ROLE_PRESENTER) == ROLE_PRESENTER && (wNewRole & ROLE_PRESENTER) != ROLE_PRESENTER){
            //角色：主讲离开
            UserMgr.getInstance().addRemoveRoleUserID(ROLE_PRESENTER, nUserID,false);
            bUserListTeacherChanged = true;
        }
        if ((wNewRole & ROLE_PRESENTER) == ROLE_PRESENTER && (wOldRole & ROLE_PRESENTER) != ROLE_PRESENTER){
            //角色：主讲进入
            UserMgr.getInstance().addRemoveRoleUserID(ROLE_PRESENTER, nUserID,true);
            bUserListTeacherChanged = true;
        }

        // The steps below apply only when the changed user is this client.
        if (MeetingMgr.myUserID() == nUserID) {
            /**
             * 自己情况！
             */
            VPLog.logI("my role changed OldRole=%d, NewRole=%d UID=%d", wOldRole, wNewRole, nUserID);
            MeetingMgr.setMyRole(wNewRole);
            // Losing the presenter bit kicks this client out and returns, so the teacher-list
            // refresh and the role-change broadcast below do not happen.
            if((wOldRole & ROLE_PRESENTER) == ROLE_PRESENTER  && (wNewRole & ROLE_PRESENTER) != ROLE_PRESENTER){
                iMeetingApp.getInstance().kickout(6);
                return;
            }

            // setHostID runs first; the role is then reread, clearRole is called for ROLE_HOST,
            // and the reread role is written back ORed with ROLE_HOST so its other bits survive.
            if((wNewRole & ROLE_HOST) == ROLE_HOST){
                setHostID(MeetingMgr.myUserID());
                short role = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
                UserMgr.getInstance().clearRole(ROLE_HOST, MeetingMgr.myUserID());
                UserMgr.getInstance().setUserRole(MeetingMgr.myUserID(), (short) (role | ROLE_HOST));
            }
            if((wNewRole & ROLE_PRESENTER) == ROLE_PRESENTER){
                short role = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
                UserMgr.getInstance().clearRole(ROLE_PRESENTER, MeetingMgr.myUserID());
                UserMgr.getInstance().setUserRole(MeetingMgr.myUserID(), (short) (role | ROLE_PRESENTER));
            }

            // Privilege implied by the new role, taken from the table built by initRolePrivilege.
            int privilege = getRolePrivilege(wNewRole);
            //更新用户权限
            PrivilegeObj myPrivilegeObj =  m_PrivilegeObjMap.get(nUserID);
            // With no stored entry, updateMyPrivilegeObj both sends the value and applies it to
            // the map locally.
            if (myPrivilegeObj == null) {
                updateMyPrivilegeObj(privilege);
            }else{
                //先前保存的用户权限和 角色的新权限不同
                int dwMyPrivilege = myPrivilegeObj.m_dwPrivilege;
                // Coming from role 0 keeps the stored bitmask unless the new role has presenter or
                // host; any other old role takes the role's privilege outright.
                if (wOldRole == 0) {
                    dwMyPrivilege = myPrivilegeObj.m_dwPrivilege;
                    if((wNewRole & ROLE_PRESENTER) == ROLE_PRESENTER || (wNewRole & ROLE_HOST) == ROLE_HOST){
                        dwMyPrivilege = privilege;
                    }
                }else{
                    dwMyPrivilege = privilege;
                }
                // Only sends a PDU with a full mask; the map entry changes when a privilege
                // notification is handled.
                setPrivilege(nUserID, dwMyPrivilege, 0xFFFFFFFF);
            }
            // A new presenter takes the sync ID when the WRF playing user is offline, and a
            // nonzero offline WRF user is also reset to 0.
            if((wNewRole & ROLE_PRESENTER) == ROLE_PRESENTER){
                //当前WRF权限的人员不在线时 同步演示权转给自己
                if (!UserMgr.getInstance().isUserOnline(MeetingMgr.getInstance().m_WRFPlayingUserID)){
                    setSyncID(nUserID);
                }
                //判断当前WRF权限的人员是否在线 不在线则转回到举手队列
                if(MeetingMgr.getInstance().m_WRFPlayingUserID != 0 && !UserMgr.getInstance().isUserOnline(MeetingMgr.getInstance().m_WRFPlayingUserID)){
                    setWRFPlayingUserID(0);
                }
            }

            DocUtil.Init();
        }
        // The broadcast below goes out for every user whose role changed, not only this client.
        if (bUserListTeacherChanged) {
            UserListMgr.getInstance().updateTeacherIDs();
        }
        //广播消息
        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_USER_ROLE_CHANGE, nUserID, 0L, null);
    }

    /**
     * Sends the value to the room and merges it locally with a full mask, which replaces the
     * stored bitmask; passing false does not stop the change event.
     */
    private void updateMyPrivilegeObj(int dwPrivilege){
        NotifyPrivilegeInfoPDU pdu = new NotifyPrivilegeInfoPDU();
        pdu.UserPrivilegeInfoData.UserPrivilege = dwPrivilege; //有的权限
        pdu.UserPrivilegeInfoData.UserPrivilegeMask = 0xFFFFFFFF; //有控制
        pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.UserPrivilegeInfoData.TargetUserID = MeetingMgr.myUserID();
        ((MeetingMgr.getInstance()).m_Room).sendPDU2(pdu);
        VPLog.logI("dwPrivilege=0x%08x", dwPrivilege);
        UserPrivilegeInfo infoData =  new UserPrivilegeInfo();
        infoData.TargetUserID = MeetingMgr.myUserID();
        infoData.UserPrivilege = dwPrivilege; //有的权限
        infoData.UserPrivilegeMask = 0xFFFFFFFF; //有控制
        dealPrivilegeInfoData(infoData,false);
    }


    /**
     * 设置新的权限
     * @param nTargetUserID
     * @param dwPrivilege 0011
     * @param dwPrivilegeMask 1100
     */
    public void setPrivilege(int nTargetUserID, int dwPrivilege, int dwPrivilegeMask){
        // Only the bits set in dwPrivilegeMask are changed where the PDU is applied; see
        // PrivilegeObj.updateFromInfo for the merge arithmetic.
        NotifyPrivilegeInfoPDU pdu = new NotifyPrivilegeInfoPDU();
        pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.UserPrivilegeInfoData.TargetUserID = nTargetUserID;
        pdu.UserPrivilegeInfoData.UserPrivilege = dwPrivilege; //有的权限
        pdu.UserPrivilegeInfoData.UserPrivilegeMask = dwPrivilegeMask; //有控制
        pdu.bActiveAction = 0;

        ((MeetingMgr.getInstance()).m_Room).sendPDU2(pdu);
        VPLog.logI("TargetUserID=%d dwPrivilege=0x%08x dwPrivilegeMask=0x%08x", nTargetUserID, dwPrivilege, dwPrivilegeMask);
    }

    public void requestMeetingInfo()
    {
        // Requests with -1 as the target user ID rather than a specific user.
        requestPrivilegeInfo(-1);
    }

    public void requestPrivilegeInfo(int nUserID){
        RequestPrivilegePDU pdu = new RequestPrivilegePDU();
        pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.ReqTargetUserID = nUserID;
        ((MeetingMgr.getInstance()).m_Room).sendPDU2(pdu);
    }

    /**
     * Mask bits select which fields are applied: 0x02 host, 0x04 sync, 0x10 WRF playing user; old
     * values are captured first so change events receive both old and new.
     */
    private void onNotifyMeetingPrivilegeInfo(ByteBuffer pBuffer){
        NotifyMeetingPrivilegeInfoPDU pdu = new NotifyMeetingPrivilegeInfoPDU();
        pdu.decode(pBuffer);

        int nHostUserID = (MeetingMgr.getInstance()).m_HostUserID;
        int nOldSyncID = (MeetingMgr.getInstance()).m_SyncUserID;
        int nOldWRFPlayingUserID = (MeetingMgr.getInstance()).m_WRFPlayingUserID;
        if ((pdu.MeetingInfoMask & 0x02) == 0x02) {
            (MeetingMgr.getInstance()).m_HostUserID = pdu.HostUserID;
        }

        if ((pdu.MeetingInfoMask & 0x04) == 0x04){
            (MeetingMgr.getInstance()).m_SyncUserID = pdu.SyncUserID;
        }
        if ((pdu.MeetingInfoMask & 0x10) == 0x10){
            (MeetingMgr.getInstance()).m_WRFPlayingUserID = pdu.WRFPlayingUserID;
        }

        // Fired only when the sync ID actually changed.
        if (nOldSyncID != (MeetingMgr.getInstance()).m_SyncUserID)
            SyncMgr.getInstance().fireOnSyncUserIDChange((MeetingMgr.getInstance()).m_SyncUserID, nOldSyncID);
        if (nOldWRFPlayingUserID != (MeetingMgr.getInstance()).m_WRFPlayingUserID){
            // A nonzero WRF user is reset to 0 when UserMgr reports a presenter or host role and
            // that user is offline, or when the WRF user is this client.
            if ((MeetingMgr.getInstance()).m_WRFPlayingUserID != 0
                    && (UserMgr.getInstance().userHaveRole(ROLE_PRESENTER) || UserMgr.getInstance().userHaveRole(ROLE_HOST))
                    && !UserMgr.getInstance().isUserOnline((MeetingMgr.getInstance()).m_WRFPlayingUserID)){
                //判断当前WRF权限的人员是否在线 不在线则转回到举手队列
                setWRFPlayingUserID(0);
                SyncMgr.getInstance().fireOnUserPrivilegeChange(0);
            }else if ((MeetingMgr.getInstance()).m_WRFPlayingUserID == MeetingMgr.myUserID()){
                //当前用户拥有 wrf 权限
                setWRFPlayingUserID(0);
                SyncMgr.getInstance().fireOnUserPrivilegeChange(0);
            }
            // setWRFPlayingUserID already wrote the field, so after a reset this event reports 0
            // as the new ID.
            SyncMgr.getInstance().fireOnWRFPlayingUserIDChange((MeetingMgr.getInstance()).m_WRFPlayingUserID, nOldWRFPlayingUserID);
        }

        if ((pdu.MeetingInfoMask & 0x08) == 0x08){
        }
    }



    /**
     * The extended PDU carries an array; each entry is merged on its own, so one event can fire
     * per changed user.
     */
    private void onNotifyPrivilegeInfoEx(ByteBuffer pBuffer){
        NotifyPrivilegeInfoEXPDU pdu = new NotifyPrivilegeInfoEXPDU();
        pdu.decode(pBuffer);
        for (UserPrivilegeInfo info : pdu.userPrivilegeInfoArray){
            dealPrivilegeInfoData(info,true);
        }
    }

    private void onNotifyPrivilegeInfo(ByteBuffer pBuffer){
        NotifyPrivilegeInfoPDU pdu = new NotifyPrivilegeInfoPDU();
        pdu.decode(pBuffer);
        dealPrivilegeInfoData(pdu.UserPrivilegeInfoData,true);
    }

    /**
     * 处理用户权限信息
     * @param infoData
     */
    private void dealPrivilegeInfoData(UserPrivilegeInfo infoData,boolean bSetPrivilege) {
        // For a new user an empty PrivilegeObj is filled and the old side is a zero placeholder
        // with the same ID, so the event fires whenever the first bitmask is nonzero.
        PrivilegeObj newObj = new PrivilegeObj();
        PrivilegeObj oldObj = m_PrivilegeObjMap.get(infoData.TargetUserID);

        if (oldObj ==  null){
            //新权限处理
            newObj.updateFromInfo(infoData);
            m_PrivilegeObjMap.put(infoData.TargetUserID, newObj);
            oldObj = new PrivilegeObj();
            oldObj.m_dwUserID = infoData.TargetUserID;
        }else{
            //旧权限处理
            newObj =  oldObj.clone();
            newObj.updateFromInfo(infoData);
            m_PrivilegeObjMap.put(infoData.TargetUserID, newObj);
        }
        onSetUserPrivilege(oldObj, newObj, false, bSetPrivilege);
    }

    /**
     * 设置权限
     * @param oldObj
     * @param newObj
     * @param bForce
     */
    private void onSetUserPrivilege(PrivilegeObj oldObj, PrivilegeObj newObj,
                                    boolean bForce, boolean bSetPrivilege) {
        // bForce is false in every call here, so the event depends only on a changed bitmask.
        if (bForce || newObj.m_dwPrivilege != oldObj.m_dwPrivilege){
            SyncMgr.getInstance().fireOnUserPrivilegeChange(newObj.m_dwUserID);
        }
    }

    /**
     * 赋有部分权限
     * @param dwUserID
     * @param dwMask
     */
    public void assignTheChangeablePriv(int dwUserID, int dwMask) {
        // Privilege and mask are equal, so only the masked bits are turned on and the rest stay as
        // they were.
        setPrivilege(dwUserID,dwMask,dwMask);
    }

    /**
     * 剥夺部分权限
     * @param dwUserID
     * @param dwMask
     */
    public void deAssignTheChangeablePriv(int dwUserID, int dwMask) {
        // Zero under the mask turns the masked bits off; e.g. mask 0x10 clears
        // PRIV_SEND_SELF_VOICE only.
        int dwPrivilege = 0;//dwMask 关闭相关权限
        setPrivilege(dwUserID, dwPrivilege, dwMask);
    }

    /**
     * 是否有SYNC
     * @return
     */
    public boolean hasPrivilegeToSync() {
        return hasPrivilegeToSync(MeetingMgr.myUserID());
    }

    /**是否有同步演示权*/
    public boolean hasPrivilegeToSync(int dwUserID) {
        // User 0 never counts as the sync holder, even when m_SyncUserID is 0.
        if(dwUserID == 0){
            return false;
        }
        return (MeetingMgr.getInstance().m_SyncUserID == dwUserID);
    }


    /**
     * 获取学生统一权限
     * @return
     */
    public int getAttendeeDefaultPriv(){
        // Starts from getMemberPrivilege and uses the "IMP2" window's add parameter instead only
        // when that window exists and its status is not 1000.
        int dwPrivilege = getMemberPrivilege();
        boolean[] pbExisted = new boolean[1];
        int dwStatus = (SyncMgr.getInstance()).getWindowStatus("IMP2",pbExisted);
        if (dwStatus != 1000 && pbExisted[0]){
            dwPrivilege = VPUtils.atouid(SyncMgr.getInstance().getWindowAddParam("IMP2")).intValue();
        }
        return dwPrivilege;
    }

    public boolean hasAttendeeDefaultPriv(int dwPrivilegeMask){
        int dwAttendDefaultPrivilege = getAttendeeDefaultPriv();
        // Every bit of the mask must be present; a mask of 0 always returns true.
        if ((dwAttendDefaultPrivilege & dwPrivilegeMask) == dwPrivilegeMask){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 设置学生默认权限
     * @param dwPrivilegeMask
     */
    public void assignAttendeeDefaultPriv(int dwPrivilegeMask){
        // OR adds the bits; e.g. default 0x02 with mask 0x10 stores 0x12.
        int dwPrivilege =  getAttendeeDefaultPriv() | dwPrivilegeMask;
        setAttendeeDefaultPriv(dwPrivilege);
    }

    /**
     * 移除学生默认权限
     * @param dwPrivilegeMask
     */
    public void deAssignAttendeeDefaultPriv(int dwPrivilegeMask){
        // AND NOT removes the bits; e.g. 0x12 with mask 0x10 stores 0x02.
        int dwPrivilege = getAttendeeDefaultPriv() & (~dwPrivilegeMask);
        setAttendeeDefaultPriv(dwPrivilege);
    }

    /**
     * 设置当前学生默认权限
     * @param dwPrivilege
     */
    public void setAttendeeDefaultPriv(int dwPrivilege){
        // Stored as a signed decimal string with status 1, e.g. PRIV_MEMBER becomes "2";
        // getAttendeeDefaultPriv reads it back through atouid.
        String attendDefualtPrivilege = String.format("%d", dwPrivilege);
        (SyncMgr.getInstance()).setWindowStatusEx("IMP2", 1, attendDefualtPrivilege);
        (SyncMgr.getInstance()).fireOnSetWindowStatus("IMP2", 1);
    }

    /**
     * Checks this client's stored bitmask; with no entry the answer is false even for a mask of 0.
     */
    public boolean hasTheChangeablePriv(int dwPriv) {
        PrivilegeObj privilegeObj = m_PrivilegeObjMap.get(MeetingMgr.myUserID());
        if(null != privilegeObj && ((privilegeObj.m_dwPrivilege & dwPriv) == dwPriv)) {
            return true;
        }
        return false;
    }

    public boolean hasTheChangeablePriv(int dwUserId, int dwPriv) {
        PrivilegeObj privilegeObj = m_PrivilegeObjMap.get(dwUserId);
        if(null != privilegeObj && ((privilegeObj.m_dwPrivilege & dwPriv) == dwPriv)) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns 0 for an unknown user, the same as a user holding no privileges.
     */
    public int getPrivilege(int userId){
    	PrivilegeObj priv = m_PrivilegeObjMap.get(userId);
    	if(priv != null){
    		return priv.m_dwPrivilege;
    	}
    	return 0;
    }

    /**
     * 改变所有权用户
     * @param nUserID
     */
    public void setSyncID(int nUserID){
        // Mask 0x4 selects the sync field, matching the 0x04 check in
        // onNotifyMeetingPrivilegeInfo; the local sync ID changes only when that notification
        // arrives.
        setMeetingPrivilegeInfo(0x4, 0x0, 0x00, nUserID, 0x0, 0x0);
    }

    /**
     * 发送wrf消息
     * @param dwWRFPlayingUserID
     */
    @SuppressWarnings("static-access")
    public void setWRFPlayingUserID(int dwWRFPlayingUserID){
        // Mask 0x10 selects the WRF field, and unlike setSyncID the local MeetingMgr field is
        // written at once.
        setMeetingPrivilegeInfo(0x10, 0x0, 0x00, 0x0,0x0, dwWRFPlayingUserID);
        (MeetingMgr.getInstance()).m_WRFPlayingUserID = dwWRFPlayingUserID;
    }

    /**
     * 设置管理员权限
     * 默认就管理员就情况下 主持人 就取消管理员情况
     * 默认角色情况下 取消原始主持人的管理员 然后进角色
     * @param nHostID
     */
    public void setHostID(int nHostID){
        // Compares against the host ID last applied from a notification; this method does not
        // update m_HostUserID itself.
        if (nHostID == (MeetingMgr.getInstance()).m_HostUserID){
            return;
        }

        int nOldHostID = (MeetingMgr.getInstance()).m_HostUserID;
        //取消原先主持权限
        if(UserMgr.getInstance().getUserDataByID(nOldHostID) != null) {
            UserMgr.getInstance().setUserRole(nOldHostID, ROLE_ATTENDEE);
        } else {
            UserMgr.getInstance().clearRole(ROLE_HOST, nHostID);
        }
        //设置现在的管理员权限
        if(nHostID != 0){
            UserMgr.getInstance().setUserRole(nHostID, ROLE_HOST);
        }
        // Mask 0x3 includes the 0x02 host bit read in onNotifyMeetingPrivilegeInfo plus bit 0x01,
        // which that handler does not examine.
        setMeetingPrivilegeInfo(0x3, 0x0, nHostID, 0x0, 0x0, 0x0);
    }

    /**
     * Every field is filled, but the handler in this class applies only those whose bit is set in
     * nInfoMask.
     */
    public void setMeetingPrivilegeInfo(int nInfoMask, int nMeetingMode, int nHostID, int nSyncID, int nBigVideoID, int dwWRFPlayingUserID){
        VPLog.logI("Mask=%d,MeetingMode=%d,HostUserID=%d,SyncUserID=%d,BigVideoUserID=%d,WRFPlayingUserID=%d", nInfoMask, nMeetingMode, nHostID, nSyncID, nBigVideoID, dwWRFPlayingUserID);
        NotifyMeetingPrivilegeInfoPDU pdu = new NotifyMeetingPrivilegeInfoPDU();
        pdu.ReqSourceUserID = MeetingMgr.myUserID();
        pdu.MeetingInfoMask = nInfoMask;
        pdu.MeetingMode = nMeetingMode;
        pdu.HostUserID = nHostID;
        pdu.SyncUserID = nSyncID;
        pdu.BigVideoUserID = nBigVideoID;
        pdu.WRFPlayingUserID = dwWRFPlayingUserID;
        (MeetingMgr.getInstance()).m_Room.sendPDU2(pdu);
    }

    /**
     * One-to-one mode uses PRIV_MEMBER_121; otherwise -1 in GlobalSetting means unset and falls
     * back to PRIV_MEMBER, so an all-bits member setting cannot be chosen there.
     */
    public static int getMemberPrivilege(){
        if (GlobalSetting.getInstance().isOneToOneMode())
            return PRIV_MEMBER_121;
        else
            return (GlobalSetting.getInstance().m_dwMemberPrivilege == -1) ? PRIV_MEMBER : GlobalSetting.getInstance().m_dwMemberPrivilege;
    }
    
    /**
     * Holds one user's ID and bitmask; clone gives a field copy so old and new values can be
     * compared after a merge.
     */
    class PrivilegeObj implements  Cloneable{
        int m_dwUserID;             // 用户Id
        int m_dwPrivilege;          // 用户权限

        public PrivilegeObj(){
            m_dwUserID = 0;
            m_dwPrivilege = 0;
        }

        @Override
        public PrivilegeObj clone()
        {
            PrivilegeObj o = null;
            try
            {
                o = (PrivilegeObj) super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return o;
        }

        /**
         * 更新权限
         * @param infoData
         */
        public void updateFromInfo(UserPrivilegeInfo infoData)
        {
            // A fresh object (ID 0) first takes the ID and the full UserPrivilege, so its first
            // merge stores UserPrivilege whatever the mask is.
            if (m_dwUserID == 0){
                m_dwUserID = infoData.TargetUserID;
                m_dwPrivilege = infoData.UserPrivilege;
            }
            if (m_dwUserID == infoData.TargetUserID){
                // Masked merge: old 0x0F with privilege 0x03 and mask 0x0C gives (0x0F & ~0x0C) |
                // (0x03 & 0x0C) = 0x03, while bits outside the mask keep their old value.
                int dwPrivilege = infoData.UserPrivilege & infoData.UserPrivilegeMask;
                m_dwPrivilege = m_dwPrivilege & (~infoData.UserPrivilegeMask); //那剩下权限
                m_dwPrivilege |= dwPrivilege;
            }
        }
    }

    /**
     * 获取不同角色名称  默认为"未知"
     * @param role
     * @return
     */
    public String getRoleName(short role) {
        // Only exact single-role values match; combined bits such as 0x000C, ROLE_BASE and
        // ROLE_UNKNOWN all return the default.
        String roleName = "未知";
        switch (role) {
            case ROLE_HOST: {
                roleName = "助教";
                break;
            }
            case ROLE_PRESENTER: {
                roleName = "主讲";
                break;
            }
            case  ROLE_ATTENDEE: {
                roleName = "学生";
                break;
            }
            case ROLE_PROXY: {
                roleName = "代理服务器";
                break;
            }
            case ROLE_LISTENER: {
                roleName = "旁听学生";
                break;
            }
            case ROLE_DEANTEACHER: {
                roleName = "教务老师";
                break;
            }
            case ROLE_ANSWERTEACHER: {
                roleName = "答疑老师";
                break;
            }
            case ROLE_RECORD: {
                roleName = "录制服务器";
                break;
            }
            case ROLE_USER_HELPER: {
                roleName = "协助角色";
                break;
            }
            case ROLE_SPY: {
                roleName = "巡检";
                break;
            }
        }
        return roleName;
    }
}
