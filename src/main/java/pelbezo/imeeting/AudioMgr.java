/*
 * Tracks speaker and microphone volume levels and turns users' speaking rights on and off in the
 * meeting. The singleton is registered with SyncMgr by startInital and unregistered by
 * leaveMeeting, both of which reset volume state. Volume setters record when a nonzero level last
 * arrived, and onTimer with ID 100 zeroes a level and its recently-using flag once it goes 1000
 * time units without a nonzero update. onMicButtonClicked and checkAutoOpen set or clear
 * STATUS_SPEAKER_OPEN through UserStatusMgr, while a change to bit 0 of the local user's status,
 * arriving as a broadcast message, is forwarded to the room as allowSpeak or denySpeak.
 */
package pelbezo.imeeting;

import java.util.List;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

public class AudioMgr implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static AudioMgr _instance = new AudioMgr();

    private int m_SpeakerVolume;
    private int m_MICVolume;
    /**
     * VPUtils.timeGetTime64 reading of the last nonzero speaker volume, compared by onTimer to
     * decide when the level has gone stale.
     */
    private long m_SpeakerVolumeLastNotZeroTime;
    private long m_MICVolumeLastNotZeroTime;
    private boolean m_bRecentlySpeakerUsing;
    private boolean m_bRecentlyMICUsing;

    private AudioMgr() {
        myInit();
    }

    public static AudioMgr getInstance() {
        return _instance;
    }

    // 内部功能函数

    private void myInit() {
        m_SpeakerVolume = 0;
        m_MICVolume = 0;
        m_SpeakerVolumeLastNotZeroTime = 0;
        m_MICVolumeLastNotZeroTime = 0;
        m_bRecentlySpeakerUsing = false;
        m_bRecentlyMICUsing = false;
    }

    public void startInital() {
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

        myInit();
    }

    public void leaveMeeting() {
        myInit();

        // Unregisters in the reverse order of startInital's registration.
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }

    @Override
    public void onBroadMessage(int msg, int nWParam, long nLParam, Object pVParam) {
        if (msg == SyncMgr.BWM_USER_STATUS) {
            UserStatusMgr.UserStatusChange change = (UserStatusMgr.UserStatusChange) pVParam;
            // Only bit 0 of the old and new status words is compared; a change limited to other
            // bits is ignored, as is any change for users other than the local one. E.g. old
            // status 2 and new status 3 set bit 0 and lead to allowSpeak.
            boolean bNew = (change.dwStatus & 1) == 1;
            boolean bOld = (change.dwOldStatus & 1) == 1;
            if (bNew != bOld) {
                if (nWParam == MeetingMgr.myUserID()) {
                    if (bNew) {
                        VPLog.logI("AllowSpeak");
                        allowSpeak(MeetingMgr.myUserID());
                    } else {
                        VPLog.logI("DenySpeak");
                        denySpeak(MeetingMgr.myUserID());
                    }
                }
            }
        }
    }

    public void closeAllSpeakers() {
        // The local user is skipped, so their speaker stays open; each other speaker loses
        // speaker-open and, if set, raise-hand.
        List<Integer> vtSpeaker = UserMgr.getInstance().getUsersWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
        for (int i=0; i<vtSpeaker.size(); i++) {
            int nUserID = vtSpeaker.get(i);
            if (nUserID != MeetingMgr.myUserID()) {
                UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_SPEAKER_OPEN);
                if (UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND)) {
                    UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND);
                }
            }
        }
    }

    // 音量超过1秒未更新则清零
    public void onTimer(int nTimerID) {
        if (nTimerID == 100) {
            long dwNow = VPUtils.timeGetTime64();
            // Also resets when the clock reads earlier than the stored time. Storing now as the
            // new timestamp means, e.g., a level last refreshed at 5000 is cleared at 6200 and,
            // without new input, is not checked as stale again before 7200.
            if (dwNow - m_SpeakerVolumeLastNotZeroTime >= 1000 || dwNow < m_SpeakerVolumeLastNotZeroTime) {
                m_SpeakerVolume = 0;
                m_bRecentlySpeakerUsing = false;
                m_SpeakerVolumeLastNotZeroTime = dwNow;
            }
            if (dwNow - m_MICVolumeLastNotZeroTime >= 1000 || dwNow < m_MICVolumeLastNotZeroTime) {
                m_MICVolume = 0;
                m_bRecentlyMICUsing = false;
                m_MICVolumeLastNotZeroTime = dwNow;
            }
        }
    }

    public void allowSpeak(int nUserID) {
        MeetingMgr.getInstance().m_Room.allowSpeak(nUserID);
    }

    public void denySpeak(int nUserID) {
        MeetingMgr.getInstance().m_Room.denySpeak(nUserID);
    }

    public void setSpeakerVolume(int nVolume) {
        // Only a nonzero value marks recent use and refreshes the timestamp; zero is stored
        // without doing so.
        if (nVolume != 0) {
            m_bRecentlySpeakerUsing = true;
            m_SpeakerVolumeLastNotZeroTime = VPUtils.timeGetTime64();
        }
        m_SpeakerVolume = nVolume;
    }

    /**
     * Same rule as setSpeakerVolume, applied to the microphone level and its timestamp.
     */
    public void setMICVolume(int nVolume) {
        if (nVolume != 0) {
            m_bRecentlyMICUsing = true;
            m_MICVolumeLastNotZeroTime = VPUtils.timeGetTime64();
        }
        m_MICVolume = nVolume;
    }

    public int getSpeakerVolume() {
        return m_SpeakerVolume;
    }

    public int getMICVolume() {
        return m_MICVolume;
    }

    public boolean isRecentlySpeakerUsing() {
        // True from any nonzero setSpeakerVolume until onTimer clears it after 1000 idle units or
        // a reset by startInital or leaveMeeting; a zero volume alone does not clear it.
        return m_bRecentlySpeakerUsing;
    }

    public boolean isRecentlyMICUsing() {
        return m_bRecentlyMICUsing;
    }

    public void onLoginOK() {
        // Does nothing outside iMeeting mode.
        if (!iMeetingApp.getInstance().isIMeetingMode()) return;

        // With mic permission, audio-install is set and speaker-open is added only for the
        // presenter; without it both are cleared.
        if (PermissionUtil.getMicPermissionResult()) {
            // 打开自己麦克风的权限.
            UserStatusMgr.getInstance().enableMyStatus(UserStatusMgr.STATUS_AUDIO_INSTALL);
            if (UserMgr.getInstance().isPresenter()) {
                UserStatusMgr.getInstance().enableMyStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
            }
        } else {
            UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_AUDIO_INSTALL);
            UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
        }

        // The room gets allowSpeak only when speaker-open is reported and mic permission holds, so
        // a non-presenter with permission but no speaker-open is denied.
        boolean bAllow = (UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_SPEAKER_OPEN) && PermissionUtil.getMicPermissionResult());
        if (bAllow)
            allowSpeak(MeetingMgr.myUserID());
        else
            denySpeak(MeetingMgr.myUserID());
    }

    // 如果被许可的状态是关闭，那么变成开启；如果被许可的状态是开启，那么变成关闭
    // 注意，如果nUserID是0，那么表示自己
    public void onMicButtonClicked(int nUserID) {
        if (nUserID == 0) nUserID = MeetingMgr.myUserID();
        UserMgr.UserMediaState state = UserMgr.getInstance().getAudioState(nUserID);
        // Unknown or uninstalled audio cannot be toggled: the method returns here in every case,
        // showing the permission tip only when the target is the local user without mic
        // permission.
        if (state == UserMgr.UserMediaState.STATE_UNKNOWN || state == UserMgr.UserMediaState.STATE_UNINSTALLED) {
            if (nUserID == MeetingMgr.myUserID()) {
                // 判断能否改变自己的发言权限：
                // 1、必须有麦克风权限.
                if (!PermissionUtil.getMicPermissionResult()) {
                    iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的麦克风权限。");
                    return;
                }
            }
            return;
        }

        if (state == UserMgr.UserMediaState.STATE_DISABLED) {
            if (nUserID == MeetingMgr.myUserID()) {
                // 判断能否改变自己的发言权限：
                // 1、必须有麦克风权限.
                if (!PermissionUtil.getMicPermissionResult()) {
                    iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的麦克风权限。");
                    return;
                }
            }

            // 判断能否开启他的发言权限
            // 一、必须有自由对话功能权限
            if (UserMgr.getInstance().isAttendee() && !PrivilegeMgr.getInstance().hasTheChangeablePriv(PrivilegeMgr.PRIV_SEND_SELF_VOICE)){
                iMeetingApp.getInstance().showAppTips("当前没有打开麦克风的权限");
                return;
            }

            // 二、最多只能有6个
            if (UserMgr.getInstance().getCurrentSpeakerNum() >= 6) {
                iMeetingApp.getInstance().showAppTips("已经达到了系统最多允许的说话人数，你需要先关闭一个才能打开新的");
                return;
            }
            UserStatusMgr.getInstance().enableUserStatus(nUserID, UserStatusMgr.STATUS_SPEAKER_OPEN);
            long dwWebUserID = UserMgr.getInstance().getWebUserIDByUserID(nUserID);
            // Action data is recorded only for attendee targets that have a nonzero web user ID.
            if (dwWebUserID != 0 && UserMgr.getInstance().isAttendee(nUserID)) {
                MeetingMgr.getInstance().addVPActionData("vpmic", 0);
                MeetingMgr.getInstance().addVPActionDataForOther("vpmic2", 0, dwWebUserID);
            }

            if (UserMgr.getInstance().isPresenter()) {
                String sTip = String.format("已打开 %s 的麦克风", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
                iMeetingApp.getInstance().showAppTips(sTip);
            }
        } else if (state == UserMgr.UserMediaState.STATE_ENABLED || state == UserMgr.UserMediaState.STATE_SOUNDING) {
            // Closing the mic also withdraws a raised hand, unless the user holds video status.
            UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_SPEAKER_OPEN);
            if (UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND) && !UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_VIDEO)) {
                UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND);
            }
        }
    }

    /**
     * Runs the same checks as the disabled branch of onMicButtonClicked but silently: no tips and
     * no presenter notice, and it only opens a mic, never closes one.
     */
    public void checkAutoOpen(int nUserID) {
        if (nUserID == 0) nUserID = MeetingMgr.myUserID();
        UserMgr.UserMediaState state = UserMgr.getInstance().getAudioState(nUserID);
        if (state == UserMgr.UserMediaState.STATE_UNKNOWN || state == UserMgr.UserMediaState.STATE_UNINSTALLED) {
            return;
        }

        if (state == UserMgr.UserMediaState.STATE_DISABLED) {
            if (nUserID == MeetingMgr.myUserID()) {
                // 判断能否改变自己的发言权限：
                // 1、必须有麦克风权限.
                if (!PermissionUtil.getMicPermissionResult()) {
                    return;
                }
            }

            // 判断能否开启他的发言权限
            // 一、必须有自由对话功能权限
            if (UserMgr.getInstance().isAttendee() && !PrivilegeMgr.getInstance().hasTheChangeablePriv(PrivilegeMgr.PRIV_SEND_SELF_VOICE)){
                return;
            }

            // 二、最多只能有6个
            if (UserMgr.getInstance().getCurrentSpeakerNum() >= 6) {
                return;
            }
            UserStatusMgr.getInstance().enableUserStatus(nUserID, UserStatusMgr.STATUS_SPEAKER_OPEN);
            long dwWebUserID = UserMgr.getInstance().getWebUserIDByUserID(nUserID);
            if (dwWebUserID != 0 && UserMgr.getInstance().isAttendee(nUserID)) {
                MeetingMgr.getInstance().addVPActionData("vpmic", 0);
                MeetingMgr.getInstance().addVPActionDataForOther("vpmic2", 0, dwWebUserID);
            }
        }
    }

    /**
     * The window-sync callbacks from here down have empty bodies; only onBroadMessage from the
     * message station acts.
     */
    @Override
    public void onChairManChange(boolean bIsChairMan) {

    }

    @Override
    public void onSetMeetingMode(byte nMode) {

    }

    @Override
    public void onSetWindowStatus(String sWndName, int lStatus) {

    }

    @Override
    public void onSyncUserIDChange(int nNewSyncUserID, int nOldSyncUserID) {

    }

    @Override
    public void onUserPrivilegeChange(int nPrivilege) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {

    }

}
