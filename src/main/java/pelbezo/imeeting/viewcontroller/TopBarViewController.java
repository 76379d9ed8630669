/*
 * Drives the meeting top bar: it wires its buttons to document, lock, camera and microphone
 * actions, shows the active document's name, and keeps the camera and microphone icons in line
 * with permission and media state. initOnCreate must run first. It stores the view and the host
 * callback, registers with SyncMgr for broadcasts, hands itself to MeetingLockMgr, and starts a
 * 100 ms Timer whose task posts to a Handler, so onTimer runs on the thread that created that
 * Handler. onTimer animates the microphone icon while it is in use and asks MeetingLockMgr to
 * check the schedule about once a second. leaveMeeting stops the timer and unregisters from
 * SyncMgr.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.iMeetingApp;

public class TopBarViewController implements SyncMgr.IMsgStation, SyncMgr.IWindowSync {
    /**
     * Host callbacks. Click handlers check the reference for null before forwarding, and
     * isUIInVideoMode decides whether the document name bar may be shown.
     */
    public interface ITopBarController {
        boolean isUIInVideoMode();
        void onMoreInfoButtonClicked();
        void onBackButtonClicked();
        void onCameraButtonClicked();
    }

    /**
     * Root view searched with findViewById for every button, layout and text view; it must be set
     * before any other method here runs.
     */
    private View m_View;
    public ITopBarController m_pITopBarController = null;
    public void initOnCreate(View view, ITopBarController pITopBarController) {
        m_View = view;
        // Assigned before setButtons and setDocNameLayoutShowHide, because both read it.
        m_pITopBarController = pITopBarController;
        // Gives MeetingLockMgr a reference to this controller, which owns the lock icon updated in
        // onLockClassChanged.
        MeetingLockMgr.getInstance().m_TopBarViewController = this;

        setButtons();
        // Starts with the name bar hidden and empty; a later BWM_DOCVIEW_SWITCH broadcast fills it
        // in through onDocViewSwitch.
        setDocNameLayoutShowHide(false);
        setDocName("");

        SyncMgr.getInstance().registerMsgStation(this);
        SyncMgr.getInstance().registerWindowSync(this);


        // Initial camera and microphone icons are set one second after creation, on the thread
        // that ran initOnCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkCameraAndMicPermission();
            }
        }, 1000);

        // The Handler is created only once and bound to the current thread's Looper. Timer fires
        // on its own background thread, so the task only posts a message and onTimer touches the
        // views on the Handler's thread.
        if (m_TopBarTimerHandler == null) {
            m_TopBarTimerHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        onTimer();
                    }
                }
            };
        }
        m_TopBarTimer = new Timer();
        m_TopBarTimerTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                m_TopBarTimerHandler.sendMessage(message);
            }
        };
        // First tick comes after 100 ms, then one every 100 ms, so the 10-tick check in onTimer
        // fires roughly once per second.
        m_TopBarTimer.schedule(m_TopBarTimerTask, 100, 100);
    }

    private Timer m_TopBarTimer = null;
    private TimerTask m_TopBarTimerTask = null;
    private Handler m_TopBarTimerHandler = null;
    /**
     * Frame counter for the four-frame microphone animation; only onTimer advances it.
     */
    private int m_nTimerCounter = 0;
    public int m_dwLastMeetingStateBySchedule = 0;
    /**
     * Timer ticks since init; every tenth one triggers the class schedule check.
     */
    public int m_dwLastTick = 0;
    /**
     * Tick of the last accepted new-whiteboard click; 0 means none yet, so the first click is
     * never throttled.
     */
    private int m_lastClickAddWhiteBoardTick = 0;

    // 麦克风扬声器波段动画；
    private void onTimer() {
        ++m_nTimerCounter;
        // The animation runs only while the mic was used recently, permission is granted and the
        // audio state for user ID 0 is enabled. In every other case checkMicPermission sets the
        // disabled, off or normal icon instead.
        boolean bRecentlyMICUsing = AudioMgr.getInstance().isRecentlyMICUsing();
        if (bRecentlyMICUsing && PermissionUtil.getMicPermissionResult()) {
            UserMgr userMgr = UserMgr.getInstance();
            int dwUserID = 0;
            UserMgr.UserMediaState audioState = userMgr.getAudioState(dwUserID);
            if (audioState == UserMgr.UserMediaState.STATE_ENABLED) { // 已打开麦克风：波段条动画；
                int nResImageID = 0;

                // Frame is the counter mod 4, so each frame shows for 100 ms and the cycle repeats
                // every 400 ms; e.g. counter 6 gives 6 % 4 = 2 and icon_user_voice203.
                if (m_nTimerCounter % 4 == 0) {
                    nResImageID = R.drawable.icon_user_voice201;
                } else if (m_nTimerCounter % 4 == 1) {
                    nResImageID = R.drawable.icon_user_voice202;
                } else if (m_nTimerCounter % 4 == 2) {
                    nResImageID = R.drawable.icon_user_voice203;
                } else if (m_nTimerCounter % 4 == 3) {
                    nResImageID = R.drawable.icon_user_voice204;
                }
                setButtonIcon(R.id.topbar_mic_btn, nResImageID);
            } else {
                checkMicPermission();
            }
        } else {
            checkMicPermission();
        }

        ++m_dwLastTick;
        // With 100 ms ticks, ticks 10, 20, 30 and so on fall about one second apart.
        if (m_dwLastTick % 10 == 0) { // 1s
            MeetingLockMgr.getInstance().checkClassScheduleChange();
        }
    }

    /**
     * Stops scheduling ticks and unregisters from SyncMgr. The Handler is kept, so a later
     * initOnCreate reuses it.
     */
    public void leaveMeeting() {
        stopTimer();
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }

    /**
     * Cancels the Timer and its task and nulls both, so a repeated call does nothing.
     */
    private void stopTimer() {
        if (m_TopBarTimer != null) {
            m_TopBarTimer.cancel();
            m_TopBarTimer = null;
        }
        if (m_TopBarTimerTask != null) {
            m_TopBarTimerTask.cancel();
            m_TopBarTimerTask = null;
        }
    }


    // 设置各个按钮的点击事件
    private void setButtons() {
        ImageButton btn;

        // Each lookup is null-checked, so a layout without one of these buttons simply gets no
        // listener for it.
        btn = (ImageButton)m_View.findViewById(R.id.topbar_more_info_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no host callback the click is ignored.
                    if (m_pITopBarController != null) {
                        m_pITopBarController.onMoreInfoButtonClicked();
                    }
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_back_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pITopBarController != null) {
                        m_pITopBarController.onBackButtonClicked();
                    }
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_doc_close);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDocCloseButtonClicked();
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_switch_doc_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSwitchDocButtonClicked();
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_open_doc_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOpenDocButtonClicked();
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_new_whiteboard_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNewWhiteboardButtonClicked();
                }
            });
        }

		btn = (ImageButton)m_View.findViewById(R.id.topbar_lockscreen_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLockScreenButtonClicked();
                }
            });
			// 1对1模式时隐藏锁屏按钮
			if (GlobalSetting.getInstance().isOneToOneMode()) {
				btn.setVisibility(View.GONE);
			}
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_camera_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (m_pITopBarController != null) {
                        m_pITopBarController.onCameraButtonClicked();
                    }
                }
            });
        }

        btn = (ImageButton)m_View.findViewById(R.id.topbar_mic_btn);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMicButtonClicked();
                }
            });
        }
    }

    // 设置文档名布局是否显示
    public void setDocNameLayoutShowHide(boolean bShow) {
        boolean bInVideo = false;
        if (m_pITopBarController != null) {
            bInVideo = m_pITopBarController.isUIInVideoMode();
        }

		// The caller's request is overridden: with no active document, or while the host is in
		// video mode, the name bar is hidden.
		if (DocManger.getInstance().getActiveDoc() == null) {
			bShow = false;
		}

        // 如果处于视频模式，不显示文档名布局；
        if (bInVideo) {
            bShow = false;
        }

        final RelativeLayout layout = (RelativeLayout)m_View.findViewById(R.id.topbar_doc_name_layout);
        if (layout != null) {
            if (bShow) {
                layout.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the bar's space reserved in the layout.
                layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    // 设置文档名
    public void setDocName(String strDocName) {
        final TextView text = (TextView)m_View.findViewById(R.id.topbar_doc_name_textview);
        if (text != null) {
            text.setText(strDocName);
        }
    }

    private void onDocCloseButtonClicked() {
        // Like the other document and media actions, this does nothing unless the meeting login
        // has completed.
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        // Asks for confirmation on the main activity. Only the positive button closes the active
        // document; the negative one just dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(iMeetingApp.getInstance().getMainActivity());
        builder.setTitle("提示").setMessage("是否关闭当前文档？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DocManger.getInstance().closeActiveDoc();
                    }

                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        }).show();
    }

    private void onSwitchDocButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        DocManger.getInstance().switchToNextDoc(true);
    }

    private void onOpenDocButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        // Hides the soft keyboard first, then calls openDocFile 100 ms later through a Handler on
        // the clicking thread.
        iMeetingApp.getInstance().hideSoftInput();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DocManger.getInstance().openDocFile();
            }
        }, 100);
    }

    private void onNewWhiteboardButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        // Throttles to one whiteboard per 1000 ticks, measured from the last accepted click.
        // Clicks at 5000 and 5600 add one board, and a third at 6100 adds another. Rejected clicks
        // do not move the reference tick.
        int nCurrTick = VPUtils.getTickCount();
        if (m_lastClickAddWhiteBoardTick != 0) {
            if (nCurrTick - m_lastClickAddWhiteBoardTick < 1000) {
                return;
            }
        }
        m_lastClickAddWhiteBoardTick = nCurrTick;

        DocManger.getInstance().addWhiteBoard();
    }

    // 锁屏按钮被点击
    private void onLockScreenButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        // Only delegates the lock toggle; the icon changes when onLockClassChanged is called.
        MeetingLockMgr.getInstance().onBtnClassLock();
    }

    // 麦克风按钮被点击
    private void onMicButtonClicked() {
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            return;
        }

        AudioMgr.getInstance().onMicButtonClicked(0);
    }

    /**
     * A missing button is skipped, so the icon setters do nothing on layouts without it.
     */
    private void setButtonIcon(int nIDButton, int nIDIcon) {
        final ImageButton btn = (ImageButton)m_View.findViewById(nIDButton);
        if (btn != null) {
            btn.setImageResource(nIDIcon);
        }
    }

    private void setButtonIconLockScreen() {
        setButtonIcon(R.id.topbar_lockscreen_btn, R.drawable.topbar_lockscreen_locked_selector);
    }

    private void setButtonIconUnLockScreen() {
        setButtonIcon(R.id.topbar_lockscreen_btn, R.drawable.topbar_lockscreen_unlocked_selector);
    }

    private void setButtonIconCameraNormal() {
        setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_btn_selector);
    }

    private void setButtonIconCameraOff() {
        setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_off_btn_selector);
    }

    private void setButtonIconCameraDisable() {
        setButtonIcon(R.id.topbar_camera_btn, R.drawable.topbar_camera_disable_btn_selector);
    }

    private void setButtonIconMicNormal() {
        setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_btn_selector);
    }

    private void setButtonIconMicOff() {
        setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_off_btn_selector);
    }

    private void setButtonIconMicDisable() {
        setButtonIcon(R.id.topbar_mic_btn, R.drawable.topbar_mic_disable_btn_selector);
    }

    public void onSetMeetingMode(byte byMeetMode) {

    }

    public void onChairManChange(boolean bIsChairman) {

    }

    public void onWRFPlayingUserIDChange(int nUserID, int nUserID2) {

    }

    public void onSyncUserIDChange(int nNewUserID, int nOldUserID) {

    }

    @Override
    public void onSetWindowStatus(String strWndName, int nAlign) {

    }

    public void onUserPrivilegeChange(int nUserID) {
    }

    /**
     * SyncMgr broadcast entry point. Only user-status changes for the local user and document view
     * switches are handled; all other IDs are ignored.
     */
    public void onBroadMessage(int nMsgID, int nSrcUserID, long pDataVP, Object pData) {
        switch (nMsgID) {
            case SyncMgr.BWM_USER_STATUS: { // 用户媒体状态变化
                if (nSrcUserID == MeetingMgr.myUserID()) {
                    // pData is cast to UserStatusChange only for this message type. Bit 0 of the
                    // status feeds the audio flag and bit 1 the video flag, and each icon is
                    // rechecked only when its bit flips. For example, old status 1 and new status
                    // 2 flip both bits, so both checks run.
                    UserStatusMgr.UserStatusChange pUserStatusChange = (UserStatusMgr.UserStatusChange) pData;

                    boolean bDisableAudio = (pUserStatusChange.dwStatus & 1) == 1;
                    boolean bOldDisableAudio = (pUserStatusChange.dwOldStatus & 1) == 1;
                    if (bDisableAudio != bOldDisableAudio) {
                        checkMicPermission();
                    }

                    boolean bDisableVideo = (pUserStatusChange.dwStatus & 2) == 2;
                    boolean bOldDisableVideo = (pUserStatusChange.dwOldStatus & 2) == 2;
                    if (bDisableVideo != bOldDisableVideo) {
                        checkCameraPermission();
                    }
                }
            } break;
            case SyncMgr.BWM_DOCVIEW_SWITCH: { // 文档视图切换
                onDocViewSwitch();
            } break;
            default:
                break;
        }
    }

    private void onDocViewSwitch() {
        // Requests a visible bar with the new name, but setDocNameLayoutShowHide still hides it in
        // video mode.
        RemoteDocument vpDoc = DocManger.getInstance().getActiveDoc();
        if (vpDoc != null) {
            setDocNameLayoutShowHide(true);
            setDocName(vpDoc.getDocumentName());
        } else {
            setDocNameLayoutShowHide(false);
            setDocName("");
        }
    }

    public void onLockClassChanged() {
        // The icon follows MeetingLockMgr's current state rather than a passed flag, so repeated
        // calls give the same result.
        if (MeetingLockMgr.getInstance().isMeetingLocked()) {
            setButtonIconLockScreen();
        } else {
            setButtonIconUnLockScreen();
        }
    }

    /**
     * Runs one second after init. Without permission it shows the disabled icon; with permission
     * it defers to the per-device check.
     */
    public void checkCameraAndMicPermission() {
        if (!PermissionUtil.getCameraPermissionResult()) {
            setButtonIconCameraDisable();
        } else {
            checkCameraPermission();
        }

        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
        } else {
            checkMicPermission();
        }
    }

    private void checkCameraPermission() {
        boolean cameraPermissionResult = PermissionUtil.getCameraPermissionResult();
        if (!cameraPermissionResult) {
            setButtonIconCameraDisable();
        } else {
            UserMgr userMgr = UserMgr.getInstance();
            int dwUserID = 0;
            UserMgr.UserMediaState videoState = userMgr.getVideoState(dwUserID);
            // State to icon, read for user ID 0: unknown, uninstalled and disabled all show the
            // off icon, enabled shows the normal one, and any other state leaves the current icon
            // unchanged.
            if (videoState == UserMgr.UserMediaState.STATE_UNKNOWN || videoState == UserMgr.UserMediaState.STATE_UNINSTALLED) {
                setButtonIconCameraOff();
            } else if (videoState == UserMgr.UserMediaState.STATE_DISABLED) {
                setButtonIconCameraOff();
            } else if (videoState == UserMgr.UserMediaState.STATE_ENABLED) {
                setButtonIconCameraNormal();
            }
        }
    }

    private void checkMicPermission() {
        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
        } else {
            UserMgr userMgr = UserMgr.getInstance();
            int dwUserID = 0;
            UserMgr.UserMediaState audioState = userMgr.getAudioState(dwUserID);
            // Same mapping as checkCameraPermission. onTimer calls this on every tick where the
            // animation is not running, so the icon is reset every 100 ms.
            if (audioState == UserMgr.UserMediaState.STATE_UNKNOWN || audioState == UserMgr.UserMediaState.STATE_UNINSTALLED) {
                setButtonIconMicOff();
            } else if (audioState == UserMgr.UserMediaState.STATE_DISABLED) {
                setButtonIconMicOff();
            } else if (audioState == UserMgr.UserMediaState.STATE_ENABLED) {
                setButtonIconMicNormal();
            }
        }
    }
}
