/*
 * Coordinates the meeting's video state as a singleton: which remote user is shown in the single
 * video view, whether the local camera view is shown, and which users fill the nine video slots.
 * Remote layout arrives through SyncMgr window parameters ("Sync2Video", "VM_SYNC", "VMAX",
 * "D-FBAR", "VM"), which the receive methods parse into the slot lists before opening or closing
 * views. Local changes go the other way: presenters record users in m_VideoUserAllocList, and
 * syncVideoSend/syncVideoSend2 serialize that list back into the same window parameters. User
 * status broadcasts, camera clicks and open/close event messages drive both directions. View work
 * is delegated to whichever of the video-mode or teacher controller is registered. startInital
 * must run before use and leaveMeeting afterwards, because both reset all state and change the
 * SyncMgr registrations.
 */
package pelbezo.imeeting;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pelbezo.av.LocalVideoEngine;
import pelbezo.common.PermissionUtil;
import pelbezo.common.TfxStr;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.videomode.VideoSurfaceViewCollection;
import pelbezo.imeeting.viewcontroller.TeacherMainViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.netobj.NetObjClientImpl;

public class VideoMgr implements SyncMgr.IMsgStation, SyncMgr.IWindowSync
{
    /**
     * Values of m_nShowVideoStatus. REMOTE is set only by displayVideo when it opens a remote
     * user's single view, LOCAL only by showLocalVideoView(true), and NONE by clearShowVideoStatus
     * or by hiding the local view.
     */
    public final static int SHOW_VIDEO_NONE = 0;
    public final static int SHOW_VIDEO_REMOTE = 1;
    public final static int SHOW_VIDEO_LOCAL = 2;
    private int m_nShowVideoStatus = SHOW_VIDEO_NONE;

    /**
     * User whose remote stream is open in the single view, or 0 for none. displayVideo only opens
     * a new user while this is 0, so switching users has to close the old one first.
     */
    private int m_CurrentShowVideoUserID = 0;
    private int m_RemoteVideoWidth = 0;
    private int m_RemoteVideoHeight = 0;
    private int m_LocalVideoWidth = 0;
    private int m_LocalVideoHeight = 0;
    /**
     * Configuration orientation captured on each setLocalVideoSize call made while a main activity
     * exists, so the local width and height can be read in the orientation in which they were
     * reported.
     */
    private int m_LocalVideoOrientation = 0;
    private boolean m_bLastLocalVideoViewShowed = false;
    /**
     * Tick of the last camera click that got past the 500 ms debounce in onCameraButtonClicked2.
     * Ignored clicks leave it unchanged.
     */
    private long m_ullLastVideoButtonClickedTime = 0;
    private boolean m_bLocalUIInVideoMode = false;
    /**
     * Layout sent as the "VM" and "VM_SYNC" window status. It is reset to VM_TYPICAL_1B7STILE by
     * myInit and changed only by setVideoModeLayout.
     */
    private int m_nVideoModeLayout = VideoMgr.VM_TYPICAL_1B7STILE;
    public static final int VM_CUSTOM_MASK = 0x8000;
    public static final int VM_TYPICAL_MASK = 0x7FFF;
    /**
     * Layout identifiers passed to getVideoModeLayoutMaxCount and written as the "VM" window
     * status.
     */
    public static final int VM_TYPICAL_22TILE = 0;
    public static final int VM_TYPICAL_33TILE = 1;
    public static final int VM_TYPICAL_44TILE = 2;
    public static final int VM_TYPICAL_HKEY = 3;
    public static final int VM_TYPICAL_LKEY = 4;
    public static final int VM_TYPICAL_2B4STILE = 5;
    public static final int VM_TYPICAL_FULLSCREEN = 6;
    public static final int VM_TYPICAL_2KEY = 7;
    public static final int VM_TYPICAL_1B7STILE = 8;

    public static final int LAYOUTTYPE_PORTRAIT = 1;  //竖版
    public static final int LAYOUTTYPE_LANDSCAPE = 2; //横版


    /**
     * Nine position slots parsed from the synced window parameter by phraseVideoUserList, with 0
     * for an empty slot. This list keeps users who are offline or have no video, and a lookup is
     * requested for offline ones.
     */
    private List<Integer> m_VideoUserList = new ArrayList<>();
    /**
     * The slots of m_VideoUserList holding only users who are online and either have the video
     * status bit or already hold a local slot. It is empty after myInit until the next
     * phraseVideoUserList fills nine entries.
     */
    private List<Integer> m_VideoUserListOnline = new ArrayList<>();
    /**
     * Slots this client has allocated, always nine entries with 0 meaning free. Only a presenter
     * changes them (see allocLocalVideoPos), and syncVideoSend2 serializes them for other clients.
     */
    private List<Integer> m_VideoUserAllocList = new ArrayList<>();

    private VideoViewController m_VideoViewController = null;
    private VideoModeViewController m_VideoModeViewController = null;
    private TeacherMainViewController m_TeacherMainViewController = null;

    private VideoSurfaceViewCollection m_VideoSurfaceViewCollection = null;
    /**
     * Low-flow flag captured by cacheLowFlow, compared by isLowFlowChangedSinceCache.
     */
    private boolean m_bCachedLowFlow = false;

    //Video传送频率控制
    Handler m_syncVideoSendHandler = new Handler();
    /**
     * Used by syncVideoSend as the single pending deferred send. The Handler above binds to the
     * Looper of the thread that builds the singleton, so that thread must have one.
     */
    Runnable m_syncVideoSendRunnable = new Runnable() {

        @Override
        public void run() {
            syncVideoSend2();
        }
    };

    /**
     * Time of the last syncVideoSend2 run. It stays 0 until the first run, so the first
     * syncVideoSend call is always deferred.
     */
    private long m_ullLastSyncVideoSendTime = 0;

    /**
     * Hardware H.264 flag seen at the last check. checkNeedResumeAllVideoRenders restarts renders
     * when the engine's current value differs from it.
     */
    private boolean m_bLastUseH264Hw = true;


    /**
     * Created eagerly when the class loads, so the constructor's engine setup and the Handler
     * creation run on that first thread.
     */
    private static VideoMgr _instance = new VideoMgr();

    /**
     * myInit runs first so the slot lists and surface collection exist before the local engine is
     * created.
     */
    private VideoMgr() {
        myInit();
        m_LocalVideoEngine = new LocalVideoEngine();
        m_LocalVideoEngine.initOnCreate();
    }

    public static VideoMgr getInstance(){
        return _instance;
    }

    private void myInit() {
        m_ullLastSyncVideoSendTime = 0;
        m_bLastLocalVideoViewShowed = false;
        m_nShowVideoStatus = SHOW_VIDEO_NONE;
        m_CurrentShowVideoUserID = 0;
        m_RemoteVideoWidth = 0;
        m_RemoteVideoHeight = 0 ;
        m_LocalVideoWidth = 0;
        m_LocalVideoHeight = 0;
        m_LocalVideoOrientation = 0;
        m_ullLastVideoButtonClickedTime = 0;
        m_nVideoModeLayout = VideoMgr.VM_TYPICAL_1B7STILE;
        m_VideoUserAllocList.clear();
        // Fills nine zero slots. allocLocalVideoPos, adjustLocalVideoPos and the send loops all
        // assume this fixed size.
        for (int i = 0; i < 9; i++) {
            m_VideoUserAllocList.add(0);   //预留9个视频位置
        }

        m_VideoUserList.clear();
        m_VideoUserListOnline.clear();

        // Renders of the previous collection are closed before it is replaced, so a reset (leave
        // or reconnect) does not leave old renders running.
        if (m_VideoSurfaceViewCollection != null) {
            m_VideoSurfaceViewCollection.closeAllVideoRender2();
        }
        m_VideoSurfaceViewCollection = new VideoSurfaceViewCollection();
        m_VideoSurfaceViewCollection.initOnCreate();
    }

    public boolean getH264Hw() {
        return getLocalVideoEngine().getH264Hw();
    }


    /***************************************************************************************************/
    //start
    public void startInital()
    {
        myInit();
        // Records the hardware decode flag before the engine below is replaced, as the baseline
        // for later render-restart checks.
        m_bLastUseH264Hw = getH264Hw();

        m_LocalVideoEngine = new LocalVideoEngine();
        m_LocalVideoEngine.initOnCreate();

        // Registration comes after the reset, so window and broadcast callbacks cannot reach
        // half-initialized state.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);
    }

    // end
    public void leaveMeeting()
    {
        // Clears state before unregistering; callbacks between the two calls would see an empty
        // slot layout.
        myInit();
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }


    private LocalVideoEngine m_LocalVideoEngine;
    public LocalVideoEngine getLocalVideoEngine(){
        return m_LocalVideoEngine;
    }
    public VideoSurfaceViewCollection getVideoSurfaceViewCollection() {
        return m_VideoSurfaceViewCollection;
    }


    /**
     * True only when the user picked by getShowVideoUserID both has the video status and is
     * online; for user 0 this depends on how the managers treat 0.
     */
    public boolean isRemoteVideoOpen() {
        int showVideoUserID = getShowVideoUserID();
        boolean isRemoteOpened = UserStatusMgr.getInstance().hasUserStatus(showVideoUserID, UserStatusMgr.STATUS_VIDEO);
        boolean isRemoteOnline = UserMgr.getInstance().isUserOnline(showVideoUserID);
        return isRemoteOpened && isRemoteOnline;
    }

    public int getShowVideoStatus() {
        return m_nShowVideoStatus;
    }

    /**
     * Resets the remote user and the status even when no main activity exists. Only the view's
     * local flag needs the activity.
     */
    public void clearShowVideoStatus() {
        VPLog.logI("clearShowVideoStatus m_CurrentShowVideoUserID=%d m_nShowVideoStatus=%d", m_CurrentShowVideoUserID, m_nShowVideoStatus);
        m_CurrentShowVideoUserID = 0;
        m_nShowVideoStatus = SHOW_VIDEO_NONE;
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if(videoViewController != null) {
            videoViewController.setShowLocalVideoFlag(false);
        }
    }

    /**
     * Logs only real transitions but always stores the value.
     */
    private void setShowVideoStatus(int nShowVideoStatus) {
        if (m_nShowVideoStatus != nShowVideoStatus) {
            VPLog.logI("m_nShowVideoStatus changed from %d to %d", m_nShowVideoStatus, nShowVideoStatus);
        }
        m_nShowVideoStatus = nShowVideoStatus;
    }

    /**
     * Reacts to SyncMgr broadcasts. Video open and close are found by comparing bit value 2 of the
     * old and new status words. For example, old 3 and new 1 give closed_video, and old 1 and new
     * 3 give opened_video. opened is the level rather than the transition, so any status change
     * while the bit is set re-runs displayVideo and the slot parsing.
     */
    @Override
    public void onBroadMessage(int type, int dwParm, long ddwParm, Object strParm) {
        if (type == SyncMgr.BWM_USER_STATUS) {
            //用户状态变化
            UserStatusMgr.UserStatusChange userStatusChange = (UserStatusMgr.UserStatusChange)strParm;
            // dwParm carries the affected user ID for every broadcast handled here. strParm must
            // be a UserStatusChange for BWM_USER_STATUS, or the cast throws.
            boolean closed_video = (userStatusChange.dwStatus & 2) == 0 && (userStatusChange.dwOldStatus & 2) > 0;
            boolean opened_video = (userStatusChange.dwStatus & 2) > 0 && (userStatusChange.dwOldStatus & 2) == 0;
            boolean opened = (userStatusChange.dwStatus & 2) > 0;

            if (closed_video) {
                if (dwParm == m_CurrentShowVideoUserID) {
                    closeVideo();
                }
                if (m_VideoUserList.contains(dwParm)) {
                    this.phraseVideoUserList();
                }
                // Frees the closed user's local slot so the next send drops them.
                this.removeLocalVideoPos(dwParm);
                DesktopShareMgr.getInstance().checkCloseDSVideo(dwParm);
            }

            // Open handling waits for a completed login. Closing above does not, so a close that
            // arrives during login still tears the view down.
            if (MeetingMgr.getInstance().isMeetingLogined() && opened) {
                if (dwParm == getShowVideoUserID()) {
                    displayVideo();
                }
                if (m_VideoUserList.contains(dwParm)) {
                    this.phraseVideoUserList();
                }
                DesktopShareMgr.getInstance().checkOpenDSVideo(dwParm);
            }

            // Only managers or assistants push the layout. Opens trigger a push only for users
            // already in a local slot, while every close does, since closing already freed the
            // slot above.
            if (MeetingMgr.getInstance().isMeetingLogined() && UserMgr.getInstance().isManagerOrAssister() &&
                    ((opened_video && inLocalVideoPos(dwParm)) || closed_video)) {
                //远程视频打开或关闭，需要同步数据给对方
                syncVideoSend();
            }
        } else if (type == SyncMgr.BWM_DELETEUSER) {
            // BWM_DELETEUSER closes the view while the user is still known. BWM_AFTERDELETEUSER
            // below re-parses the slots and frees the local slot once the user is gone.
            if (dwParm == m_CurrentShowVideoUserID) {
                closeVideo();
            }
        } else if (type == SyncMgr.BWM_ADDUSER) {
            if (m_VideoUserList.contains(dwParm)) {
                this.phraseVideoUserList();
            }
        } else if (type == SyncMgr.BWM_AFTERDELETEUSER) {
            if (m_VideoUserList.contains(dwParm)) {
                this.phraseVideoUserList();
            }
            this.removeLocalVideoPos(dwParm);
            DesktopShareMgr.getInstance().checkCloseDSVideo(dwParm);
        } else if (type == SyncMgr.BWM_USER_ROLE_CHANGE) {
            //用户角色变化
            int dwUserRole = UserMgr.getInstance().getUserRole(dwParm);
            // Passes the user ID to the AV engine whenever their role word contains every bit of
            // ROLE_PRESENTER.
            if ((dwUserRole & PrivilegeMgr.ROLE_PRESENTER) == PrivilegeMgr.ROLE_PRESENTER) {
                MeetingMgr.getInstance().m_avEngine.SetPresenterID(dwParm);
            }
        }
    }

    @Override
    public void onSetMeetingMode(byte nMeetingMode) {
    }

    @Override
    public void onSetWindowStatus(String strWndName, int nStatus) {
        // Each window name is checked separately. "VM_SYNC" and "D-FBAR" both run the full
        // video-mode receive, because the mode depends on the tab value as well as on the slot
        // string.
        if (strWndName.equals("Sync2Video")) {
            this.sync2VideoRecv();
        }

        if (strWndName.equals("VM_SYNC")) {
            this.syncVideoModeRecv();
        }

        if (strWndName.equals("D-FBAR")) {
            this.syncVideoModeRecv();
        }

        if (strWndName.equals("VMAX")) {
            this.syncVideoMaxRecv();
        }

    }
    @Override
    public void onChairManChange(boolean bIsChairMan) {

    }


    @Override
    public void onSyncUserIDChange(int newSyncUserID, int oldSyncUserID)
    {
        // Read before closeVideo, which zeroes m_CurrentShowVideoUserID. The later displayVideo
        // then takes its fresh-open path for the same user.
        int showVideoUserID = getShowVideoUserID();
        closeVideo();
        if (showVideoUserID != 0 &&
                UserStatusMgr.getInstance().hasUserStatus(showVideoUserID, UserStatusMgr.STATUS_VIDEO) &&
                UserMgr.getInstance().isUserOnline(showVideoUserID)) {
            displayVideo(showVideoUserID);
        }
    }

    //************************************************************
    public void syncVideoModeRecv() {

        // 32887 is the tab value syncVideoSend2 writes when the UI is in video mode. Other tabs
        // lead to the maximized-video check, while that tab re-parses the slots, sets the mode and
        // reopens or closes the single view.
        int nSyncTabID = getSyncTabID();
        // On this path syncVideoMaxRecv sets the video mode itself before returning.
        if (nSyncTabID != 32887) {
            //切换到其它的tab模式上，将缺省区域显示出来
            if (!syncVideoMaxRecv()) {
                setVideoMode(getNeedMaxVideo());
            }
        } else {
            //切换到视频模式
            this.phraseVideoUserList();
            setVideoMode(getNeedMaxVideo());
            int showVideoUserID = getShowVideoUserID();
            if (showVideoUserID != 0 &&
                    UserStatusMgr.getInstance().hasUserStatus(showVideoUserID, UserStatusMgr.STATUS_VIDEO) &&
                    UserMgr.getInstance().isUserOnline(showVideoUserID)) {
                displayVideo(showVideoUserID);
            } else {
                closeVideo();
            }
        }
    }

    /**
     * Applies the "VMAX" parameter. With a maximized user, it sets the mode and shows that user.
     * Without one, it sets the mode on tabs other than 32887 and returns true, or on 32887 it only
     * asks the controllers to check the mode switch and returns false.
     */
    public boolean syncVideoMaxRecv() {
        int nMaxVideoMaxUserID = getNeedMaxVideoMaxUserID();
        if (nMaxVideoMaxUserID == 0) {
            if (getSyncTabID() != 32887) {
                setVideoMode(getNeedMaxVideo());
                return true;
            }
            checkVideoModeSwitch();
            return false;
        }

        setVideoMode(getNeedMaxVideo());
        displayVideo(nMaxVideoMaxUserID);
        return true;
    }

    /**
     * Each check below can reset the ID to 0, so a nonzero result means the VMAX user is online
     * with video and no desktop share is running. An empty parameter gives 0 directly.
     */
    public int getNeedMaxVideoMaxUserID() {
        if(DesktopShareMgr.getInstance().isDesktopSharing()) {
            return 0;
        }
        int nMaxVideoID = 0;
        String strWNDInfo = SyncMgr.getInstance().getWindowAddParam("VMAX");
        if (strWNDInfo.isEmpty()){
            nMaxVideoID = 0;
        } else {
            nMaxVideoID = VPUtils.atouid(strWNDInfo);
        }

        if(!UserMgr.getInstance().isUserOnline(nMaxVideoID)) {
            nMaxVideoID = 0;
        }

        if (!UserStatusMgr.getInstance().hasUserStatus(nMaxVideoID, UserStatusMgr.STATUS_VIDEO)) {
            nMaxVideoID = 0;
        }

        //如果不是Pad，最大化的是自己或者自己本地视频正在显示的时候，不显示其他人的视频。
        if (!VPUtils.isPadDevice() ){
            // On phones the maximized slot stays empty when it names this user or when the local
            // camera view is already up, so the single view is not taken over twice.
            if ((MeetingMgr.myUserID() == nMaxVideoID) || (m_nShowVideoStatus == SHOW_VIDEO_LOCAL)) {
                nMaxVideoID = 0;
            }
        }

        return nMaxVideoID;
    }

    /**
     * True only on the tab value 32887 read from "D-FBAR".
     */
    private boolean getNeedMaxVideoMode() {
        int nSyncTabID = getSyncTabID();
        return nSyncTabID == 32887;
    }

    /**
     * Only a remote single view can make this true. It also requires that no doc object exists and
     * that a doc frame has been received. The local-view check has no effect on the result.
     */
    private boolean getNeedMaxNoDoc() {
        //当前处于没有文档，单独显示视频的情况的时候，直接显示视频最大化。
        if (!NetObjClientImpl.getInstance().m_bHaveDocObj) {
            if (DocManger.getInstance().getIsDocFrameReceived()){
                VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
                if (videoViewController == null)
                {
                    return false;
                }
                if (videoViewController.isRemoteVideoViewShowed()) {
                    return true;
                }
                if (videoViewController.isLocalVideoViewShowed()) {
                }
            }
        }
        return false;
    }

    //是否需要最大视频。
    public boolean getNeedMaxVideo() {
        // A pad outside teacher-pad mode maximizes on the 32887 tab or when a max user exists,
        // even while a desktop share runs. Every other device returns false during desktop sharing
        // and otherwise uses the same two conditions.
        boolean bIsPadPresenter = VPUtils.isPadDevice() && !iMeetingApp.getInstance().isTeacherPadMode();
        if (bIsPadPresenter) {

            if (getSyncTabID() == 32887) {
                return true;
            }
            if (getNeedMaxVideoMaxUserID() != 0) {
                return true;
            }
            return false;
        }
        if(DesktopShareMgr.getInstance().isDesktopSharing()) {
            return false;
        }

        boolean bNeedMax = false;
        if (getNeedMaxVideoMaxUserID() != 0) {
            bNeedMax = true;
        }
        if (getNeedMaxVideoMode()) {
            bNeedMax = true;
        }
        if (VPUtils.isPadDevice()) {
            return bNeedMax;
        } else {
            return bNeedMax;
        }
    }

    public int getCurShowVideoUserID() {
        return m_CurrentShowVideoUserID;
    }

    //当前显示的视频ID，如果存在最大视频，则显示最大视频
    public int getShowVideoUserID() {
        // On tab 32887 the user ID field comes from the first "id:pos" item of "VM_SYNC".
        // Otherwise it comes from "Sync2Video". Either way the ID is parsed by VPUtils.atouid.
        int nSyncTabID = getSyncTabID();
        String strWNDInfo = "";
        if (nSyncTabID == 32887) {
            strWNDInfo = SyncMgr.getInstance().getWindowAddParam("VM_SYNC");
            VPLog.logI("GetShowVideoUserID WND_VM_SYNC info = %s", strWNDInfo);
            strWNDInfo = TfxStr.tfxGetParm(strWNDInfo, ":", 1);
        } else {
            strWNDInfo = SyncMgr.getInstance().getWindowAddParam("Sync2Video");
            VPLog.logI("GetShowVideoUserID WND_SYNC2VIDEO info = %s", strWNDInfo);
            strWNDInfo = TfxStr.tfxGetParm(strWNDInfo, ":",1);
        }

        int nShowVideoUserID = 0;
        if (strWNDInfo.isEmpty()){
            nShowVideoUserID = 0;
        }
        else {
            nShowVideoUserID = VPUtils.atouid(strWNDInfo);
        }
        // An offline ID is dropped after asking the server for the user, so a later status
        // broadcast can show them.
        if(!UserMgr.getInstance().isUserOnline(nShowVideoUserID)) {
            // 需要同步拉取一下
            if (nShowVideoUserID != 0) {
                UserMgr.getInstance().searchUserFromServer(nShowVideoUserID);
            }
            nShowVideoUserID = 0;
        }

        // Precedence runs lowest to highest: synced ID, then maximized user, then this user when
        // they occupy an online slot. For example, with synced 5, VMAX 7 and self 3 in the slots,
        // the result is 3.
        int nMaxVideoMaxUserID = getNeedMaxVideoMaxUserID();
        if (nMaxVideoMaxUserID != 0) {
            nShowVideoUserID = nMaxVideoMaxUserID;
        }
        if (isShowInVideoList(MeetingMgr.myUserID())) {
            nShowVideoUserID = MeetingMgr.myUserID();
        }

        return nShowVideoUserID;
    }

    /**
     * getWindowStatus fills getStatus[0] to say whether "VM" is set, and -1 is returned when it is
     * not, so callers must tell -1 apart from layout 0.
     */
    public int getVideoModeLayout() {
        boolean[] getStatus = new boolean[1];
        int status =  SyncMgr.getInstance().getWindowStatus("VM", getStatus);
        return getStatus[0] ? status : -1;
    }

    public void setVideoModeLayout(int nVideoModeLayout) {

        // Repeats of the same layout do nothing, so no compaction and no resend happen.
        if (m_nVideoModeLayout != nVideoModeLayout) {

            m_nVideoModeLayout = nVideoModeLayout;

            // Compacts slots to the front, so entries beyond the new layout's maximum window count
            // are less likely to be cut by syncVideoSend2.
            this.adjustLocalVideoPos();

            //本地数据调整后，告诉其它人，一起调整
            if (UserMgr.getInstance().isManagerOrAssister()) {
                this.syncVideoSend();
            }
        }
    }

    /**
     * Same boolean[1] pattern as getVideoModeLayout, for the "D-FBAR" tab value.
     */
    public int getSyncTabID() {
        boolean[] getStatus = new boolean[1];
        int status =  SyncMgr.getInstance().getWindowStatus("D-FBAR", getStatus);
        return getStatus[0] ? status : -1;
    }

    /**
     * Rebuilds both slot lists from the synced parameter, then lets the controllers update.
     * Snapshots taken first are compared at the end so the controllers get a list-changed call
     * only on a real change.
     */
    private void phraseVideoUserList() {
        List<Integer> videoUserList = new ArrayList<>(m_VideoUserList);
        List<Integer> videoUserOnlineList = new ArrayList<>(m_VideoUserListOnline);
        m_VideoUserList.clear();
        m_VideoUserListOnline.clear();

        String strWNDInfo;

        List<String> itemArray = new ArrayList<>(10);
        int nMaxLength = 0;
        int nSyncTabID = getSyncTabID();
        // On tab 32887 items are '&'-separated "id:pos" pairs, with the position taken from the
        // pair. Otherwise "Sync2Video" is ':'-separated plain IDs placed by order. For example,
        // "5:0&7:3&" puts 5 at slot 0 and 7 at slot 3, while "5:7" puts 5 at 0 and 7 at 1.
        if (nSyncTabID == 32887) {
            strWNDInfo = SyncMgr.getInstance().getWindowAddParam("VM_SYNC");
            nMaxLength = TfxStr.tfxSplitParm(strWNDInfo, "&", itemArray);
        } else {
            strWNDInfo = SyncMgr.getInstance().getWindowAddParam("Sync2Video");
            nMaxLength = TfxStr.tfxSplitParm(strWNDInfo, ":", itemArray);
        }
        String strUserID;
        // Refills nine zero slots so set() by position cannot go out of range for indexes 0 to 8.
        for (int i = 0; i < 9; i++) {
            m_VideoUserList.add(0);
            m_VideoUserListOnline.add(0);
        }
        int nIndex = 0;
        int nUserID = 0;
        for (int i = 0; i < nMaxLength; i++) {
            strUserID = itemArray.get(i);
            nIndex = i;
            if (!strUserID.isEmpty()) {
                // A ':' inside an item marks the "id:pos" form. Its second field replaces the loop
                // index.
                if (strUserID.contains(":")) {
                    //格式为 用户ID:位置
                    String strIndex = TfxStr.tfxGetParm(strUserID, ":",2);
                    strUserID = TfxStr.tfxGetParm(strUserID, ":", 1);
                    nIndex = VPUtils.atouid(strIndex);
                }
                nUserID = VPUtils.atouid(strUserID);
            } else {
                nUserID = 0;
            }
            // ID 0 and positions of 9 or more are dropped, so extra items in the string are
            // ignored.
            if (nUserID != 0 && nIndex < m_VideoUserList.size()) {
                m_VideoUserList.set(nIndex, nUserID);
                // Offline users keep their place in m_VideoUserList but not in the online list. A
                // server lookup is started so a later BWM_ADDUSER can re-run this parse.
                if (!UserMgr.getInstance().isUserOnline(nUserID)) {
                    //需要查询该用户对应的信息
                    UserMgr.getInstance().searchUserFromServer(nUserID);
                } else if (UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_VIDEO) ||
                        this.inLocalVideoPos(nUserID)) {
                    m_VideoUserListOnline.set(nIndex, nUserID);
                    // Mirrors every online video user into a local slot. The slot is only filled
                    // for a presenter, and nothing happens when all nine are used.
                    this.allocLocalVideoPos(nUserID);
                }
             }
         }
        // Controllers are asked to check the mode and views on every parse, while the list-changed
        // notice below fires only on a difference.
        this.checkVideoModeSwitch();
        this.checkViewStatus();

        if (!videoUserList.equals(m_VideoUserList) || !videoUserOnlineList.equals(m_VideoUserListOnline)) {
            if (m_VideoModeViewController != null) {
                m_VideoModeViewController.onVideoUserListChanged();
            }
            if (m_TeacherMainViewController != null) {
                m_TeacherMainViewController.onVideoUserListChanged();
            }
        }
    }

    /**
     * Both controllers are checked, though the two setters keep at most one of them non-null.
     */
    private void checkVideoModeSwitch()
    {
        if (m_VideoModeViewController != null) {
            m_VideoModeViewController.checkVideoModeSwitch();
        }
        if (m_TeacherMainViewController != null) {
            m_TeacherMainViewController.checkVideoModeSwitch();
        }
    }

    public void checkViewStatus(){
        if (m_VideoModeViewController != null) {
            m_VideoModeViewController.checkViewStatus();
        }
        if (m_TeacherMainViewController != null) {
            m_TeacherMainViewController.checkViewStatus();
        }
    }

    public void checkVideo2SizeDelayed() {
        // Only teacher phone mode delegates the delayed size check. Everywhere else the call does
        // nothing.
        if (!iMeetingApp.getInstance().isTeacherPhoneMode()) {
            //不在老师手机模式下，不用管
            return;
        }

        if (m_TeacherMainViewController != null) {
            m_TeacherMainViewController.checkVideo2SizeDelayed();
        }
    }

    //判断一下，是否应该显示视频列表，还是显示单路的视频
    public boolean isShowVideoList()
    {
        boolean bVideoList = false;
        if (m_VideoModeViewController != null)
        {
            int nShowType = m_VideoModeViewController.getVideoModeShowType();
            // The video-mode controller's show type decides: 3 or 4 count as list display on a
            // pad, 1 or 2 on other devices. Without that controller the teacher controller
            // decides, and with neither the answer is false.
            if (VPUtils.isPadDevice()) {
                bVideoList = (nShowType == 3 || nShowType == 4);
            } else {
                bVideoList = (nShowType == 1 || nShowType == 2);
            }
            return bVideoList;
        }
        else if(m_TeacherMainViewController != null) {
            return m_TeacherMainViewController.isShowVideoList();
        }
        return bVideoList;
    }

    //判断是否在当前的视频列表中。
    public boolean isShowInVideoList(int nUserID)
    {
        // Zero slots are skipped, so user 0 never counts as shown.
        int nCount = m_VideoUserListOnline.size();
        for (int i = 0; i < nCount; i++)
        {
            int nRet = m_VideoUserListOnline.get(i);
            if (nRet == 0) {
                continue;
            }
            if (nRet == nUserID) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a compacted copy of the nonzero online slots, in slot order.
     */
    public List<Integer> getVideoUserList() {
        List<Integer> videoUserList = new ArrayList<Integer>(10);
        int nCount = m_VideoUserListOnline.size();

        for (int i = 0; i < nCount; i++)
        {
            int nRet = m_VideoUserListOnline.get(i);
            if (nRet == 0) {
                continue;
            }
            videoUserList.add(nRet);
        }
        return videoUserList;
    }

    /**
     * Returns the live list itself, with nine positional entries after a parse or none before the
     * first.
     */
    public List<Integer> getVideoModeUserList() {
        return m_VideoUserListOnline;
    }

    public void sync2VideoRecv()
    {
        //切换到视频窗口，需要判断是不是视频模式。
        if (getSyncTabID() == 32887)
        {
            return;
        }
        // Only runs when not on tab 32887, since that tab's layout comes in through "VM_SYNC"
        // instead.
        this.phraseVideoUserList();

        int showVideoUserID = getShowVideoUserID();
        if (showVideoUserID != 0 &&
                UserStatusMgr.getInstance().hasUserStatus(showVideoUserID, UserStatusMgr.STATUS_VIDEO) &&
                UserMgr.getInstance().isUserOnline(showVideoUserID)) {
            displayVideo(showVideoUserID);
        } else {
            closeVideo();
        }
    }

    //同步视频窗口的状态
    public void syncVideoSend()
    {
        //不需要太频繁的传送。需要延迟和间隔。
        if (m_ullLastSyncVideoSendTime != 0 && VPUtils.timeGetTime64() - m_ullLastSyncVideoSendTime > 1000)
        {
            // Sends at once only when a send already happened more than 1000 ms ago. Otherwise any
            // pending run is removed and one run is scheduled 1000 ms later, so a burst of calls
            // collapses into a single send.
            this.syncVideoSend2();
        }
        else
        {
            //先删除，再加入
            m_syncVideoSendHandler.removeCallbacks(m_syncVideoSendRunnable);
            // The deferred run calls syncVideoSend2 directly, bypassing this check.
            m_syncVideoSendHandler.postDelayed(m_syncVideoSendRunnable, 1000);
        }
    }

    public void syncVideoSend2()
    {
        // The timestamp is set before the privilege check, so a refused attempt still delays the
        // next immediate send.
        m_ullLastSyncVideoSendTime = VPUtils.timeGetTime64();
        //有权限才能同步。
        if (!PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
            return;
        }


        if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL || m_nShowVideoStatus == SHOW_VIDEO_REMOTE) {
            int showVideoUserID;
            if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL) {
                showVideoUserID = MeetingMgr.myUserID();
            } else {
                showVideoUserID = m_CurrentShowVideoUserID;
            }
        }


        IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
        // Without a main activity this counts as not in video mode and takes the card branch.
        boolean inVideoMode = mainActivity != null ? iMeetingApp.getInstance().getIMainActivity().isUIInVideoMode() : false;
        if (!inVideoMode){
            //如果不在视频模式下。则以卡片的方式显示视频。
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 32872);
            //不在主页面上显示。这里同步视频。
            int nVType = 1;
            // nVType is 1 for one user, or when no user is set and the string is "0". It becomes 2
            // when a second ID is appended.
            String strWNDInfo = "";
            List<Integer> videoUserList = new ArrayList<Integer>();

            // Compacts the nonzero local slots in slot order.
            for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                int nRet = m_VideoUserAllocList.get(i);
                if (nRet != 0) {
                    videoUserList.add(nRet);
                }
            }

            if (videoUserList.size() > 0){
                //最多同步两路视频
                for (int i = 0; i < videoUserList.size(); i++) {
                    int showVideoUserID = videoUserList.get(i);
                    String showVideoUserIDString = MeetingMgr.getUserIDString(showVideoUserID);
                    // Only the first two users are written. For example, slots [5,0,7,9] give
                    // "5:7" (using MeetingMgr.getUserIDString for each ID) and nVType 2, and 9 is
                    // left out.
                    if (i == 0) {
                        strWNDInfo += showVideoUserIDString;
                        continue;
                    } else {
                        strWNDInfo += ":";
                        nVType = 2;
                    }
                    strWNDInfo += showVideoUserIDString;
                    break;
                }
            } else {
                strWNDInfo = "0";
            }
            // "Sync2_VideoLayout" is set to 2 only when more than one user exists. It is not reset
            // for a single user.
            if (videoUserList.size() > 1) {
                SyncMgr.getInstance().setWindowStatus("Sync2_VideoLayout", 2);
            }
            // Stores the status and parameter, then fires the change locally so this object's
            // onSetWindowStatus and other local listeners process it too.
            SyncMgr.getInstance().setWindowStatusEx("Sync2Video", nVType, strWNDInfo);

            SyncMgr.getInstance().fireOnSetWindowStatus("Sync2Video", nVType);

        } else {
            // Window count comes from the registered controller. With neither controller it stays
            // 0 and the slot string is empty.
            int maxWindowCount = 0;
            if (m_VideoModeViewController != null) {
                maxWindowCount = m_VideoModeViewController.getVideoModeLayoutMaxCount(m_nVideoModeLayout);
            }
            if(m_TeacherMainViewController != null) {
                maxWindowCount = m_TeacherMainViewController.getAllowedMaxCount();
            }
            // With no allocated slot the string stays empty, which clears the remote layout.
            int m_videoPosCount =  0;
            for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                int nRet = m_VideoUserAllocList.get(i);
                if (nRet != 0) {
                    m_videoPosCount++;
                }
            }
            String strWNDInfo = "";

            if (m_videoPosCount > 0) {
                for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
                    // Positions at or past the layout's window count are not sent. For example,
                    // with slots [5,0,7] and a maximum of 2, the string is "5:0&".
                    if (i >= maxWindowCount) {
                        //超过上限的位置不同步。
                        break;
                    }
                    int showVideoUserID = m_VideoUserAllocList.get(i);
                    if (showVideoUserID == 0) {
                        continue;
                    }
                    String strShowVideoUserID = String.format("%d:%d&", showVideoUserID, i);
                    strWNDInfo += strShowVideoUserID;
                }
            }
            // Tab 32887 is written first, so receivers parse "VM_SYNC" in video-mode form.
            SyncMgr.getInstance().setWindowStatus("D-FBAR", 32887);

            // "VM" gets the layout for getVideoModeLayout, and "VM_SYNC" gets the same layout plus
            // the slot string that phraseVideoUserList reads.
            SyncMgr.getInstance().setWindowStatus("VM", m_nVideoModeLayout);
            SyncMgr.getInstance().setWindowStatusEx("VM_SYNC", m_nVideoModeLayout, strWNDInfo);

            SyncMgr.getInstance().fireOnSetWindowStatus("VM", m_nVideoModeLayout);
            SyncMgr.getInstance().fireOnSetWindowStatus("VM_SYNC", m_nVideoModeLayout);
        }
    }

    public void onLoginOK() {
        VPLog.logI("OnLoginOK");
        // 0 here asks DesktopShareMgr to open the desktop-share video of every sharer.
        DesktopShareMgr.getInstance().checkOpenDSVideo(0);//开启所有桌面分享的视频
    }

    public void onLoginOKDelay() {
        VPLog.logI("onLoginOKDelay");
        // Only presenters restore their camera, and only when onReconnect found it shown. The
        // camera is reopened if permission is held, or closed and synced if permission is gone.
        if (UserMgr.getInstance().userHaveRole(PrivilegeMgr.ROLE_PRESENTER)) {
            if (PermissionUtil.getCameraPermissionResult() && m_bLastLocalVideoViewShowed) {
                openSelfVideo();
                syncVideoSend();
            }
            if (!PermissionUtil.getCameraPermissionResult() && m_bLastLocalVideoViewShowed) {
                closeSelfVideo();
                syncVideoSend();
            }
        }
        // A forced refresh runs on every delayed login, presenter or not.
        refreshVideoList(true);
    }

    public void onReconnect() {
        // Resets everything, including m_bLastLocalVideoViewShowed. The lines below set it again,
        // and onLoginOKDelay reads it after the reconnect, so the two must run in that order.
        myInit();

        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if (videoViewController == null) {
            return;
        }
        // Hides the local view during reconnection and remembers that it was up so it can be
        // restored later.
        if (videoViewController.isLocalVideoViewShowed()) {
            m_bLastLocalVideoViewShowed = true;
            videoViewController.showLocalVideoView(false);
        } else {
            m_bLastLocalVideoViewShowed = false;
        }
    }

    private void showLocalVideoView(boolean bShow) {

        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }

        // Without the initial camera permission check the view is never touched, so openSelfVideo
        // and closeSelfVideo leave it as it is.
        if (!PermissionUtil.isCameraPermissionChecked()) {
            //未应用启动时未获得权限。
            return;
        }
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if (videoViewController == null) {
            return;
        }
        if (bShow) {
            // In list mode only the status changes, since the list shows the local tile itself. In
            // single-view mode the remote view is swapped for the local one, and the corner size
            // is reset on every show request.
            if (isShowVideoList()) {
                if (m_nShowVideoStatus != SHOW_VIDEO_LOCAL) {
                    setShowVideoStatus(SHOW_VIDEO_LOCAL);
                }
            } else {
                if (m_nShowVideoStatus != SHOW_VIDEO_LOCAL) {
                    videoViewController.showVideoView(false);
                    videoViewController.showLocalVideoView(true);
                    setShowVideoStatus(SHOW_VIDEO_LOCAL);
                }
                iMeetingApp.getInstance().getIMainActivity().resetVideoViewSizeIfCornor();
            }
        } else {
            // Hiding only acts while the status is LOCAL. The remote view comes back if a remote
            // user is still recorded.
            if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL) {
                videoViewController.showLocalVideoView(false);
                if (m_CurrentShowVideoUserID != 0) {
                    videoViewController.showVideoView(true);
                }
                setShowVideoStatus(SHOW_VIDEO_NONE);
            }
        }
    }

    public void openSelfVideo()
    {
        // Does nothing at all, not even slot allocation or status, until the camera permission has
        // been checked.
        if (!PermissionUtil.isCameraPermissionChecked()) {
            return;
        }
        VPLog.logI("");
        // This user's slot is taken before the status is enabled, so the next send includes them.
        this.allocLocalVideoPos(MeetingMgr.myUserID());

        UserStatusMgr.getInstance().enableMyStatus(UserStatusMgr.STATUS_VIDEO);

        MeetingMgr.getInstance().m_avEngine.SetVideoTransmit(true);

        // Clears the status so showLocalVideoView(true) swaps views in single-view mode. It also
        // zeroes the remote user, so a later hide does not bring the remote view back.
        clearShowVideoStatus();

        showLocalVideoView(true);

    }

    public void closeSelfVideo()
    {
        // Frees the slot and zeroes the local size before the status and transmit are turned off,
        // then hides the view.
        this.removeLocalVideoPos(MeetingMgr.myUserID());

        m_LocalVideoWidth = 0;
        m_LocalVideoHeight = 0;

        UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_VIDEO);

        MeetingMgr.getInstance().m_avEngine.SetVideoTransmit(false);

        showLocalVideoView(false);
    }


    public void displayVideo() {
        int showVideoUserID = getShowVideoUserID();

        // Nothing is shown when no user is selected. A selected user still needs video status and
        // online presence.
        if (showVideoUserID == 0) {

            return;
        }
        if (UserStatusMgr.getInstance().hasUserStatus(showVideoUserID, UserStatusMgr.STATUS_VIDEO) &&
                UserMgr.getInstance().isUserOnline(showVideoUserID)) {
            displayVideo(showVideoUserID);
        }
    }

    public void displayVideo(int nVideoUserID)
    {
        // In list mode nothing happens here, since the list controllers render every slot
        // themselves.
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if (videoViewController == null )
        {
            return;
        }

        //如果不是在视频列表模式下的时候，需要做单个显示的逻辑，如果在视频列表模式。则直接显示。
        if (!this.isShowVideoList())
        {
            // A request for this user, or any request while the local view is up, closes the
            // current remote stream and shows the local camera instead.
            if (MeetingMgr.myUserID() == nVideoUserID || m_nShowVideoStatus == SHOW_VIDEO_LOCAL)
            {
                VPLog.logI("closeVideo UserID=%d", m_CurrentShowVideoUserID);
                this.allocLocalVideoPos(MeetingMgr.myUserID());
                MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
                videoViewController.setShowLocalVideoFlag(false);
                clearShowVideoStatus();
                this.showLocalVideoView(true);
            } else {

                videoViewController.setShowLocalVideoFlag(false);   //本地如果处于最大，则关掉。
                // In low-flow mode the remote view is hidden and no stream is opened, so
                // m_CurrentShowVideoUserID stays as it was.
                if (this.getLowFlow()) {
                    videoViewController.showVideoView(false);
                    return;
                }

                // Switching from user 5 to user 7 closes 5's stream, hides the view and zeroes the
                // status and remote size. The next block then opens 7. A request for 5 itself
                // skips both steps.
                if ( (m_CurrentShowVideoUserID != 0) && (m_CurrentShowVideoUserID != nVideoUserID) )
                {
                    VPLog.logI("closeVideo UserID=%d", m_CurrentShowVideoUserID);
                    MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
                    videoViewController.showVideoView(false);
                    clearShowVideoStatus();
                    m_RemoteVideoWidth = 0;
                    m_RemoteVideoHeight = 0;
                }

                if(m_CurrentShowVideoUserID == 0) {
                    m_CurrentShowVideoUserID = nVideoUserID;
                    VPLog.logI("displayVideo UserID=%d", m_CurrentShowVideoUserID);
                    videoViewController.showVideoView(true);
                    setShowVideoStatus(SHOW_VIDEO_REMOTE);
                }
                // Keeps the shown user in a local slot, which only a presenter fills.
                if (m_CurrentShowVideoUserID != 0){
                    this.allocLocalVideoPos(m_CurrentShowVideoUserID);
                }
            }
        }
    }

    public void closeVideo() {
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();
        if (videoViewController == null )
        {
            return;
        }
        // List mode closes nothing, matching displayVideo. In single-view mode both the remote
        // stream and the local view are torn down and their slots freed.
        if (!this.isShowVideoList())
        {
            if (m_CurrentShowVideoUserID != 0)
            {
                this.removeLocalVideoPos(m_CurrentShowVideoUserID);
                MeetingMgr.getInstance().m_Room.closeVideo(m_CurrentShowVideoUserID);
                videoViewController.showVideoView(false);
            }
            if (m_nShowVideoStatus == SHOW_VIDEO_LOCAL)
            {
                this.removeLocalVideoPos(MeetingMgr.myUserID());
                this.m_LocalVideoWidth = 0;
                this.m_LocalVideoHeight = 0;

                this.showLocalVideoView(false);
            }
            clearShowVideoStatus();
        }
    }
    public void closeAllVideos(boolean immdiate)
    {
        // Works on every user with the video status except this user. Each one is sent event 10099
        // carrying this user's ID string and loses their local slot.
        List<Integer> video_user_list = UserMgr.getInstance().getUsersWithStatus(UserStatusMgr.STATUS_VIDEO);
        for (int i = 0; i < video_user_list.size(); i++)
        {
            int dwUserID = video_user_list.get(i);
            if (dwUserID == MeetingMgr.myUserID())
            {
                //不能关闭自己打开的摄像头
                continue;
            }
            this.removeLocalVideoPos(dwUserID);

            String strValue = MeetingMgr.myUserIDString();
            SyncMgr.getInstance().sendEventMessage(dwUserID, 10099, strValue);
        }
        if (UserMgr.getInstance().isManagerOrAssister())
        {
            // immdiate sends the layout right away. Otherwise the send goes through the 1000 ms
            // throttle.
            if (immdiate) {
                this.syncVideoSend2();
            }
            else
            {
                this.syncVideoSend();
            }
        }
    }


    //设置当前视频是否最大化。
    public void setVideoMode(boolean nVideoMode)
    {
        // Without a main activity the requested mode is dropped.
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(nVideoMode);
    }


    public void onRequestOpenVideo(int nSenderID, String strKey)
    {

        // The parsed ID is used only in log lines here. Unlike onRequestOpenVideo2, no manager
        // check is made.
        int dwControlUserId = VPUtils.atouid(strKey);

        //如果已经开了摄像头，则直接返回。
        if (UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), 2))
        {
            VPLog.logW("dwControlUserId=%d STATUS_VIDEO", dwControlUserId);
            return;
        }

        VPLog.logI("dwControlUserId=%d dwUserID=%d Open", dwControlUserId, nSenderID);
        //生成一个Handler消息，以便将交互式全部取消
        if (!VPUtils.isPadDevice()) {
            iMeetingApp.getInstance().endAllDialogs();
        }
        // Opens 500 ms later, after dialogs have been closed on phones. Managers then also push
        // the layout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSelfVideo();
                if (UserMgr.getInstance().isManagerOrAssister()) {
                    VideoMgr.getInstance().syncVideoSend();
                }
            }
        }, 500);

    }
    /***********************************************************************/
    public void onRequestOpenVideo2(int nSenderID, String strKey)
    {
        VPLog.logI("dwUserID=%d strValue=%s", nSenderID, strKey);


        // The sender-supplied ID must belong to a manager, or the request is ignored.
        int dwControlUserId = VPUtils.atouid(strKey);
        //首先检查是不是老师控制的。
        if (!UserMgr.getInstance().isManager(dwControlUserId))
        {
            VPLog.logW("dwControlUserId=%d NOT IsManager", dwControlUserId);
            return;
        }

        //如果已经开了摄像头，则直接返回。
        if (UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), 2))
        {
            VPLog.logW("dwControlUserId=%d STATUS_VIDEO", dwControlUserId);
            return;
        }
        VPLog.logI("dwControlUserId=%d dwUserID=%d Open", dwControlUserId, nSenderID);
        //生成一个Handler消息，以便将交互式全部取消
        if (!VPUtils.isPadDevice()) {
            iMeetingApp.getInstance().endAllDialogs();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSelfVideo();
                if (UserMgr.getInstance().isManagerOrAssister()) {
                    VideoMgr.getInstance().syncVideoSend();
                }
            }
        }, 500);
    }

    public void onResOpenVideo(int nSenderID, String strKey)
    {
        // Logged only and ignored.
        VPLog.logI("dwUserID=%d strValue=%s", nSenderID, strKey);
        //不做操作。
    }


    public void onRequestCloseVideo(int nSenderID, String strKey)
    {
        // Closes only when this user's own status has bit value 2 set, and a manager or assistant
        // then pushes the layout.
        VPLog.logI("dwUserID=%d strValue=%s", nSenderID, strKey);

        //自己没有打开摄像头，则直接返回
        if (!UserStatusMgr.getInstance().hasUserStatus(MeetingMgr.myUserID(), 2))
        {
            return;
        }

        this.closeSelfVideo();

        if (UserMgr.getInstance().isManagerOrAssister())
        {
            getInstance().syncVideoSend();
        }
    }


    public void setRemoteVideoSize(int iVideoUserID, int nWidth, int nHeight) {
        VPLog.logI("setRemoteVideoSize iVideoUserID=%d m_CurrentShowVideoUserID=%d", iVideoUserID, m_CurrentShowVideoUserID);
        // Sizes for any user other than the one shown are ignored, so a late size from a closed
        // stream cannot overwrite the current one.
        if (m_CurrentShowVideoUserID != iVideoUserID) {
            return;
        }
        m_RemoteVideoWidth = nWidth;
        m_RemoteVideoHeight = nHeight;

        if (iMeetingApp.getInstance().getIMainActivity() != null) {
            iMeetingApp.getInstance().getIMainActivity().onRemoteVideoSizeChanged();
        }
    }

    public void setLocalVideoSize(int nWidth, int nHeight)
    {
        m_LocalVideoWidth = nWidth;
        m_LocalVideoHeight = nHeight;

        if (iMeetingApp.getInstance().getIMainActivity() != null)
        {
            // The orientation is taken through getMainActivity, while the check above uses
            // getIMainActivity.
            m_LocalVideoOrientation = iMeetingApp.getInstance().getMainActivity().getResources().getConfiguration().orientation;
            iMeetingApp.getInstance().getIMainActivity().onLocalVideoSizeChanged();
        }
    }

    public int getRemoteVideoWidth() {
        return m_RemoteVideoWidth;
    }
    public int getRemoteVideoHeight() {
        return m_RemoteVideoHeight;
    }

    public int getLocalVideoWidth() {
        return m_LocalVideoWidth;
    }
    public int getLocalVideoHeight() { return m_LocalVideoHeight; }
    public int getLocalVideoOrientation() { return m_LocalVideoOrientation; }

    /**
     * Same test as getShowVideoStatus() == SHOW_VIDEO_LOCAL.
     */
    public boolean isShowLocalVideoView() {
        return m_nShowVideoStatus == SHOW_VIDEO_LOCAL;
    }

    public void setVideoViewController(VideoViewController videoViewController) {
        m_VideoViewController = videoViewController;
    }

    /**
     * Registering one controller clears the other, so the checks elsewhere reach at most one of
     * them.
     */
    public void setVideoModeViewController(VideoModeViewController videoModeViewController) {
        m_VideoModeViewController = videoModeViewController;
        m_TeacherMainViewController = null;
    }

    public void setTeacherMainViewController(TeacherMainViewController teacherMainViewController) {
        m_TeacherMainViewController = teacherMainViewController;
        m_VideoModeViewController = null;
    }

    public void setLocalUIInVideoMode(boolean bLocalUIInVideoMode) {

        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }

        // The flag is stored only when an activity exists. The single-view panels are hidden or
        // shown only when the video-mode controller is registered, never for the teacher
        // controller.
        m_bLocalUIInVideoMode = bLocalUIInVideoMode;
        if (m_VideoModeViewController == null) {
            return;
        }

        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();

        if (bLocalUIInVideoMode) {
            if (videoViewController != null) {
                videoViewController.hideAllView();
            }
        } else {
            if (videoViewController != null) {
                videoViewController.showAllView();
            }
        }
    }

    /**
     * Forwards to whichever controller is registered. bForce is passed through unchanged.
     */
    public void refreshVideoList(boolean bForce) {
        if (m_VideoModeViewController != null) {
            m_VideoModeViewController.refreshVideoList(bForce);
        }

        if (m_TeacherMainViewController != null) {
            m_TeacherMainViewController.refreshVideoList(bForce);
        }
    }

    //将省流模式状态同步一份给本地记录，以便于退出会议时使用。
    public void cacheLowFlow() {
        // Stores the value from getLowFlow, which is false whenever low flow is not allowed.
        m_bCachedLowFlow = getLowFlow();
    }

    /**
     * True when the preference or the isCanLowFlow result has changed since cacheLowFlow.
     */
    public boolean isLowFlowChangedSinceCache() {
        return m_bCachedLowFlow != getLowFlow();
    }


    //省流模式获取
    public boolean getLowFlow() {
        // The stored preference counts only while low flow is allowed, and only the value 1 means
        // on.
        if (!iMeetingApp.getInstance().isCanLowFlow()) {
            return false;
        }

        return iMeetingApp.getInstance().getpreint("lowflow", 0) == 1;
    }

    //省流模式设置
    public void setLowFlow(boolean bOpen) {
        if (iMeetingApp.getInstance().getIMainActivity() == null) {
            return;
        }
        if (!iMeetingApp.getInstance().isCanLowFlow()) {
            return;
        }

        //存储首选项
        iMeetingApp.getInstance().setpre("lowflow", bOpen ? 1 : 0);

        //提示信息
        if (bOpen) {
            iMeetingApp.getInstance().showAppTips("当前进入省流模式");
        } else {
            iMeetingApp.getInstance().showAppTips("退出省流模式");
        }

        // Engine mode comes after the preference is saved, so the refresh and the show-state check
        // below already see the new getLowFlow value.
        setAVEngineLowFlowMode(bOpen);

        refreshVideoList(true);
        VideoViewController videoViewController = iMeetingApp.getInstance().getIMainActivity().getVideoViewController();

        if (videoViewController != null) {
            videoViewController.ensureVideoShowState();
        }

        //处理本地摄像头的情况
        if (bOpen) {
            // While capturing, the local size is switched to the low-flow bitmap size. A 0 width
            // or height leaves the current size as it is.
            if (getInstance().getLocalVideoEngine().isVideoCapture()) {
                Point pt = MeetingMgr.getInstance().m_avEngine.GetCameraLowFlowBitmapSize();
                if (pt.x != 0 && pt.y != 0) {
                    getInstance().setLocalVideoSize(pt.x, pt.y);
                }
            }
        }
    }

    /**
     * Only changes the engine's camera mode. The stored preference is left as it is.
     */
    public void setAVEngineLowFlowMode(boolean bOpen) {
        MeetingMgr.getInstance().m_avEngine.EnableCameraLowFlow(bOpen);
    }

    public void setAVEngineLowFlowBitmap() {
        Resources res = iMeetingApp.getInstance().getIMainActivity().getActivity().getResources();
        // Builds an android.resource URI from the resource's package, type and entry names so
        // MediaStore can load the drawable through the content resolver.
        Uri uri = Uri.parse("android.resource://" + res.getResourcePackageName(R.drawable.img_shengliu03)
                + "/" + res.getResourceTypeName(R.drawable.img_shengliu03) + "/"
                + res.getResourceEntryName(R.drawable.img_shengliu03));

        Bitmap bmp = null;
        try {
            bmp = MediaStore.Images.Media.getBitmap(iMeetingApp.getInstance().getIMainActivity().getActivity().getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the stack trace is printed and a null bitmap is passed on.
        MeetingMgr.getInstance().m_avEngine.SetCameraLowFlowBitmap(bmp);
    }

    /**
     * Searches all nine slots. Because free slots hold 0, an ID of 0 matches whenever any slot is
     * free.
     */
    public boolean inLocalVideoPos(int nUserID) {
        if (m_VideoUserAllocList.contains(nUserID)) {
            return true;
        }
        return false;
    }

    /**
     * Only a presenter allocates. An ID already present returns true without a second entry.
     * Otherwise the first free slot is used, and false comes back when all nine are taken or when
     * the caller is not a presenter.
     */
    private boolean allocLocalVideoPos(int nUserID) {
        //学员不处理
        if (!UserMgr.getInstance().isPresenter()) {
            return false;
        }
        //先检查有没有再列表中。
        if (inLocalVideoPos(nUserID)) {
            return true;
        }
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            if (m_VideoUserAllocList.get(i) == 0) {
                m_VideoUserAllocList.set(i, nUserID);
                return true;
            }
        }
        return false;
    }

    private void removeLocalVideoPos(int nUserID) {
        if (!UserMgr.getInstance().isPresenter()) {
            return;
        }
        // Clears every matching slot, so duplicates cannot survive. Other slots keep their
        // positions until adjustLocalVideoPos compacts them.
        for (int i =0; i < m_VideoUserAllocList.size(); i++) {
            if (m_VideoUserAllocList.get(i) == nUserID) {
                m_VideoUserAllocList.set(i, 0);
            }
        }
    }

    private void adjustLocalVideoPos() {
        if (!UserMgr.getInstance().isPresenter()) {
            return;
        }
        // Rebuilds the nine slots with the nonzero entries moved to the front in order. For
        // example, [0,5,0,7,0,...] becomes [5,7,0,...].
        List<Integer> recvVideoUserAllocList = new ArrayList<>();

        int curInsertPos = 0;
        for (int i = 0; i < 9; i++) {
            recvVideoUserAllocList.add(0);
        }

        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            int ret = m_VideoUserAllocList.get(i);
            if (ret != 0) {
                recvVideoUserAllocList.set(curInsertPos, ret);
                curInsertPos++;
            }
        }
        m_VideoUserAllocList = recvVideoUserAllocList;
    }

    /**
     * Counts nonzero slots, from 0 to 9.
     */
    public int getLocalVideoPosCount() {
        int nCount = 0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            int nRet = m_VideoUserAllocList.get(i);
            if (nRet != 0) {
                nCount++;
            }
        }
        return nCount;
    }

    //点击用户的摄像头图标
    public void onCameraButtonClicked(int nUserID) {
        // State 1 lets the handler below decide by the user's current camera state, so a click on
        // another user toggles it.
        onCameraButtonClicked2(nUserID, 1);
    }

    public void onCameraButtonClicked2(int nUserID, int nNewVideoState) {
        // 0 means this user's own camera, as when a blank area is clicked.
        if (nUserID == 0) {
            nUserID = MeetingMgr.myUserID();
        }

        //防抖不能少
        long ullTick = VPUtils.getTickCount64();
        // Clicks within 500 ms of the last accepted one are dropped, and the timestamp is updated
        // before any permission or role check.
        if ((ullTick - m_ullLastVideoButtonClickedTime) < 500) {
            return;
        }
        m_ullLastVideoButtonClickedTime = VPUtils.getTickCount64();

        // Another user's camera can be changed only by a manager, and only when that user's video
        // state is neither unknown nor uninstalled.
        if (nUserID != MeetingMgr.myUserID()) {
            //只有管理者可以操作别人的摄像头
            if (!UserMgr.getInstance().isManager()) {
                return;
            }

            UserMgr.UserMediaState videoState = UserMgr.getInstance().getVideoState(nUserID);
           if (videoState == UserMgr.UserMediaState.STATE_UNKNOWN ||
                    videoState == UserMgr.UserMediaState.STATE_UNINSTALLED) {
                return;
            }

            //判断一下点击请求的状态是不是当前可请求的状态。
            //因为可能手动点击关闭，但可能是正在操作打开，既打开未完成，处于关闭状态，但还要打开
            if (nNewVideoState == 2) { //新的状态打开
                // State 2 forces the open path even if the current state reads as enabled, as the
                // existing comments explain.
                videoState = UserMgr.UserMediaState.STATE_DISABLED; //请求对方打开。
            }

            if (videoState == UserMgr.UserMediaState.STATE_DISABLED) {
                // The slot is taken before the open event goes out, so the next layout send
                // already includes the user.
                this.allocLocalVideoPos(nUserID);

                //打开
                String strValue = MeetingMgr.myUserIDString();
                // Event 10047 carries this user's ID string. closeAllVideos and the close path use
                // 10099 for the opposite request.
                SyncMgr.getInstance().sendEventMessage(nUserID, 10047, strValue);
                // Action data is recorded only for attendees with a nonzero web user ID.
                long ddwWebUserIDCur = UserMgr.getInstance().getWebUserIDByUserID(nUserID);
                //增加对应用行为的统计
                if (ddwWebUserIDCur != 0 && UserMgr.getInstance().isAttendee(nUserID)) {
                    MeetingMgr.getInstance().addVPActionData("vpcam", 0);
                    MeetingMgr.getInstance().addVPActionDataForOther("vpcam2", 0, ddwWebUserIDCur);
                }
                //如果是打开别人,则匹配开启对方语音
                if (UserMgr.getInstance().isPresenter())
                {
                    //勾选的就打开
                    AudioMgr.getInstance().checkAutoOpen(nUserID);
                }
                if (UserMgr.getInstance().isPresenter()) {
                    String strTips = String.format("已打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
                    iMeetingApp.getInstance().showAppTips(strTips);
                }
                // On this open path the layout is pushed only for forced opens (state 2). The
                // close path below pushes for every manager or assistant.
                if ((nNewVideoState == 2) && (UserMgr.getInstance().isManagerOrAssister())) {
                    syncVideoSend();
                }
            }
            else if (videoState == UserMgr.UserMediaState.STATE_ENABLED) {
                //关闭
                this.removeLocalVideoPos(nUserID);
                // Closing a user who has a raised hand but no open speaker also lowers the hand.
                if (UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND) &&
                        !UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_SPEAKER_OPEN)) {
                    UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND);
                }
                String strValue = MeetingMgr.myUserIDString();
                SyncMgr.getInstance().sendEventMessage(nUserID, 10099, strValue);

                if (UserMgr.getInstance().isManagerOrAssister()) {
                    syncVideoSend();
                }
            }

        }
        else
        {
            //不论是点击自己的图标，还是通过点击空白处，图标空白和状态将做变更。
            if (isShowVideoList()) {
                // In list mode, only a manager can toggle their own camera by clicking, and the
                // layout is pushed for every manager or assistant afterwards.
                if (UserMgr.getInstance().isManager()) {

                    // Without an argument, hasUserStatus here checks this user's own status.
                    if (UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_VIDEO)) {
                        closeSelfVideo();
                    } else {
                        //如果没有打开权限，再次点击空位置，需要提示用户如何操作。
                        if (!PermissionUtil.getCameraPermissionResult()) {
                            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限后重新进入课堂。");
                            return;
                        }

                        openSelfVideo();

                        //点击自己的时候，如果语音就要开，
                        if (UserMgr.getInstance().isPresenter())
                        {
                            //勾选的就打开
                            AudioMgr.getInstance().checkAutoOpen(nUserID);
                        }
                        if (UserMgr.getInstance().isPresenter()) {
                            String strTips = String.format("已打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
                            iMeetingApp.getInstance().showAppTips(strTips);
                        }
                    }
                    if (UserMgr.getInstance().isManagerOrAssister()) {
                        syncVideoSend();
                    }
                }
            }
            else if (getInstance().getShowVideoStatus() == VideoMgr.SHOW_VIDEO_REMOTE) {
                // The remaining cases act only on a pad or in teacher phone mode, except the none
                // case below.
                if (VPUtils.isPadDevice() || iMeetingApp.getInstance().isTeacherPhoneMode()) {//老师版Pad和手机有效
                    if (UserMgr.getInstance().isManagerOrAssister()) {
                        if (!PermissionUtil.getCameraPermissionResult()) {
                            iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限后重新进入课堂。");
                            return;
                        }
                        openSelfVideo();
                        //点击自己的时候，如果语音就要开，
                        if (UserMgr.getInstance().isPresenter())
                        {
                            //勾选的就打开
                            AudioMgr.getInstance().checkAutoOpen(nUserID);
                        }
                        if (UserMgr.getInstance().isPresenter()) {
                            String strTips = String.format("已打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
                            iMeetingApp.getInstance().showAppTips(strTips);
                        }

                    } else {
                        // A non-manager click while a remote video is shown closes the remote
                        // view. A manager's click opens their own camera instead.
                        closeVideo();

                    }
                    if (UserMgr.getInstance().isManagerOrAssister()) {
                        syncVideoSend();
                    }
                }
            }
            else if (getInstance().getShowVideoStatus() == VideoMgr.SHOW_VIDEO_LOCAL) {
                if (VPUtils.isPadDevice() || iMeetingApp.getInstance().isTeacherPhoneMode()) {//老师版Pad和手机有效

                    // Only managers or assistants may close the local camera here. Others get a
                    // notice and nothing changes.
                    if (!UserMgr.getInstance().isManagerOrAssister()) {
                        iMeetingApp.getInstance().showAppTips("只有老师才能关闭你的摄像头");
                    } else {
                        closeSelfVideo();
                        if (UserMgr.getInstance().isManagerOrAssister()) {
                            syncVideoSend();
                        }
                    }
                }
            }
            else if (getShowVideoStatus() == VideoMgr.SHOW_VIDEO_NONE) {
                // When nothing is shown, a non-manager click shows the remote video if it is open.
                // Where low flow is possible this is done by leaving low flow. Managers open their
                // own camera instead.
                if (!UserMgr.getInstance().isManagerOrAssister()) {
                    if (!getInstance().isRemoteVideoOpen()) {
                        String strTips = String.format("主讲未打开视频");
                        iMeetingApp.getInstance().showAppTips(strTips);
                        return;
                    }

                    // Re-checks the status after the notice path has returned, so the show step
                    // runs only while nothing is shown.
                    if (getInstance().getShowVideoStatus() ==
                            VideoMgr.SHOW_VIDEO_NONE) {
                        //如果支持省流
                        if (iMeetingApp.getInstance().isCanLowFlow()) {
                            //退出省流的过程中，合并在处理
                            setLowFlow(false);
                        } else {
                            displayVideo();//只有学员才能显示出老师视频
                            IMainActivity mainActivity = iMeetingApp.getInstance().getIMainActivity();
                            if (mainActivity != null) {
                                mainActivity.checkToolViews();
                            }
                        }
                    }
                } else {
                    // Managers with no camera permission only get a notice. Otherwise the camera
                    // is opened and the layout pushed, before the audio and tip steps.
                    if (!PermissionUtil.getCameraPermissionResult()) {
                        iMeetingApp.getInstance().showAppTips("请在手机或Pad的应用权限管理中打开APP的摄像头权限后重新进入课堂。");
                        return;
                    }
                    openSelfVideo();
                    if (UserMgr.getInstance().isManagerOrAssister()) {
                        syncVideoSend();
                    }
                    //点击自己的时候，如果语音就要开，
                    if (UserMgr.getInstance().isPresenter())
                    {
                        //勾选的就打开
                        AudioMgr.getInstance().checkAutoOpen(nUserID);
                    }
                    if (UserMgr.getInstance().isPresenter()) {
                        String strTips = String.format("已打开 %s 的摄像头", UserMgr.getInstance().getUserNickNameByUserID(nUserID));
                        iMeetingApp.getInstance().showAppTips(strTips);
                    }
                }
            }
        }
    }

    public List<String> getTeacherAVList() {
        // Each allocated slot becomes "id:1:audio", and each open speaker without a slot becomes
        // "id:0:audio", where audio is the ordinal of the user's audio state. For example, slot
        // user 5 with state ordinal 2 gives "5:1:2".
        List<String> teacherAVList = new ArrayList<>();

        List<Integer> allAvUserList = new ArrayList<>();
        int nCount = 0; 
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            int nRet = m_VideoUserAllocList.get(i);
            if (nRet == 0) {
                continue;
            }
            // Entries follow slot order, and at most nine can come from slots.
            int nAudioState = UserMgr.getInstance().getAudioState(nRet).ordinal();
            String strParam = String.format("%d:1:%d", nRet, nAudioState);
            teacherAVList.add(strParam);
            allAvUserList.add(nRet);
            nCount++;
        }
        List<Integer> videoUserList = UserMgr.getInstance().getUsersWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
        // Speakers are added only while the total stays under 9, and users already listed from
        // slots are skipped.
        for (int i = 0; i < videoUserList.size() && nCount < 9; i++) {
            int nRet = videoUserList.get(i);
            if (allAvUserList.contains(nRet)) {
                continue;
            }
            int nAudioState = UserMgr.getInstance().getAudioState(nRet).ordinal();
            String strParam = String.format("%d:0:%d", nRet, nAudioState);
            teacherAVList.add(strParam);

            nCount++;
        }
        return teacherAVList;
    }

    /**
     * Counts the union of slot users and open speakers without a cap. When bExceptOwn is set, this
     * user is excluded from both parts.
     */
    public int getTeacherAllAVCount(boolean bExceptOwn) {
        List<Integer> allAvUserList = new ArrayList<>();
        int nCount = 0;
        for (int i = 0; i < m_VideoUserAllocList.size(); i++) {
            Integer nRet = m_VideoUserAllocList.get(i);
            if (nRet == 0) {
                continue;
            }
            //排除老师自己
            if ((bExceptOwn) && (nRet == MeetingMgr.myUserID())) {
                continue;
            }
            allAvUserList.add(nRet);
            nCount++;
        }
        List<Integer> videoUserList = UserMgr.getInstance().getUsersWithStatus(UserStatusMgr.STATUS_SPEAKER_OPEN);
        for (int i = 0; i < videoUserList.size(); i++) {
            int nRet = videoUserList.get(i);
            //排除老师自己
            if ((bExceptOwn) && (nRet == MeetingMgr.myUserID())) {
                continue;
            }

            if (allAvUserList.contains(nRet)) {
                continue;
            }
            nCount++;
        }
        return nCount;
    }

    //check是否需要重启VideoRender
    public void checkNeedResumeAllVideoRenders()
    {
        boolean bNeedResume = false;
        // Any change in the engine's hardware H.264 flag since the last check updates the baseline
        // and schedules a restart.
        if (getH264Hw() != m_bLastUseH264Hw) {
            m_bLastUseH264Hw = getH264Hw();
            bNeedResume = true;
        }

        if (bNeedResume)
        {
            //发现需要重启所有Render
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // After 500 ms, list mode clears the show status, closes every render and
                    // forces a list refresh. Single-view mode resumes the registered view
                    // controller's render instead.
                    if (isShowVideoList()) {
                        VideoMgr.getInstance().clearShowVideoStatus();
                        getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
                        getInstance().refreshVideoList(true);
                    } else {
                        if (m_VideoViewController != null) {
                            m_VideoViewController.resumeVideoRender();
                        }
                    }
                }
            }, 500);

            // Attendees also re-post the desktop-share video open right away, without the delay.
            if (UserMgr.getInstance().isAttendee()) {
                DesktopShareMgr.getInstance().checkOpenDSVideoPost();
            }
        }
    }

    /**
     * Privilege, playing-user and meeting-mode callbacks are accepted and ignored.
     */
    @Override
    public void onUserPrivilegeChange(int dwPrivilege){

    }
    @Override
    public void onWRFPlayingUserIDChange(int newPlaying, int oldPlaying)
    {

    }

}
