/*
 * Drives a meeting toolbar made of a top bar and a bottom bar. It shows the meeting title with an
 * online-user count, keeps the mic, camera and tanmu button icons in step with permission and
 * media state, and fades the whole view in and out with a 10-second auto-hide. Button clicks go to
 * an IToolBarViewCallBack, and the bars get notch padding in landscape. SyncMgr messages and
 * window-status events reach the class once initOnCreate has registered it, and leaveMeeting
 * unregisters it. initOnCreate must run before any other method, because every method reads
 * m_View.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pelbezo.common.PermissionUtil;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.iMeetingApp;

public class TeacherToolBarViewController implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {
    private View m_View = null;
    private IMainActivity m_pIMainActivity = null;
    private IToolBarViewCallBack m_IToolBarViewCallBack = null;
    /**
     * Counts onTimer calls and picks the mic animation frame by its value modulo 4. It is never
     * reset.
     */
    private int m_nTimerCounter = 0;
    /**
     * Logical visibility. It flips when a fade starts, not when it ends, so a second show or hide
     * during the 500 ms fade is handled as if the view were already in that state.
     */
    private boolean m_bVisible = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * hide and refresh runnables run on that thread.
     */
    Handler m_HideHandler = new Handler();
    Runnable m_HideRunnable = new Runnable() {
        @Override
        public void run() {
            hideToolbarView();
        }
    };
    /**
     * Used to throttle title refreshes. refreshOnlineInfo cancels and reposts this runnable so a
     * burst of events ends up as one pending refresh.
     */
    Handler m_refreshOnlineInfoHandler = new Handler();
    Runnable m_refreshOnlineInfoRunnable = new Runnable() {
        @Override
        public void run() {
            refreshOnlineInfo2();
        }
    };
    /**
     * Time of the last title refresh from VPUtils.timeGetTime64. Zero means the title has never
     * been refreshed.
     */
    private long m_ullLastRefreshOnlineInfoTime = 0;

    public TeacherToolBarViewController() {
    }

    /**
     * v must contain all of the toolbar ids used below, or findViewById returns null and the
     * listener setup throws.
     */
    public void initOnCreate(View v) {
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        m_View = v;

        SyncMgr.getInstance().registerMsgStation(this);
        SyncMgr.getInstance().registerWindowSync(this);

        // Returning true consumes every touch on the bar backgrounds, so taps between buttons do
        // not fall through to the views under the toolbar.
        m_View.findViewById(R.id.toolbar_top_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        m_View.findViewById(R.id.toolbar_bottom_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The first permission-based icon update is posted one second later on this thread's
        // looper, not run inside initOnCreate.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCameraAndMicPermission();
            }
        }, 1000);

        // Runs right away so the title is filled and m_ullLastRefreshOnlineInfoTime becomes
        // non-zero, which lets later refreshOnlineInfo calls take the immediate path.
        refreshOnlineInfo2();

        // Every button gets its own listener instance, but each instance dispatches on the clicked
        // view's id, so one switch covers all buttons.
        setClickListener(R.id.toolbar_top_more_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_camera_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_mic_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_more_btn, 0, m_View);
        setClickListener(R.id.toolbar_top_back_btn, 0, m_View);

        setClickListener(R.id.toolbar_top_tanmu_btn, 0, m_View);

        setClickListener(R.id.toolbar_bottom_clouddoc_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_newwhiteboard_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_switchdoc_btn, 0, m_View);
        setClickListener(R.id.toolbar_bottom_closedoc_btn, 0, m_View);
    }

    public void leaveMeeting() {
        SyncMgr.getInstance().unRegisterMsgStation(this);
        SyncMgr.getInstance().unRegisterWindowSync(this);
    }

    @Override
    public void onChairManChange(boolean bSelfIsChairMan) {

    }

    @Override
    public void onUserPrivilegeChange(int userPrivilege) {

    }

    /**
     * Only the "ROBOT" key triggers a throttled title refresh. All other keys are ignored.
     */
    @Override
    public void onSetWindowStatus(String strKey, int nValue) {
        if (strKey.compareTo("ROBOT") == 0) {
            refreshOnlineInfo();
        }
    }

    @Override
    public void onBroadMessage(int nMsgType, int wID, long para1, Object para2) {
        // A user joining or leaving changes the online count, so the title is refreshed through
        // the throttle.
        if (nMsgType == SyncMgr.BWM_ADDUSER || nMsgType == SyncMgr.BWM_AFTERDELETEUSER) {
            refreshOnlineInfo();
        } else if (nMsgType == SyncMgr.BWM_USER_STATUS) {
            // Only status changes of the local user update the mic and camera icons.
            if (wID == MeetingMgr.myUserID()) {
                final UserStatusMgr.UserStatusChange statusChange = (UserStatusMgr.UserStatusChange) para2;
                // bit 1: audio, bit 2: video
                boolean bAudio = ((statusChange.dwStatus & 1) == 1);
                boolean bOldAudio = ((statusChange.dwOldStatus & 1) == 1);
                // Each icon is re-derived only when its own bit flipped. For example, dwOldStatus
                // 1 and dwStatus 3 leave audio unchanged and flip the video bit, so only
                // checkCameraPermission runs.
                if (bAudio != bOldAudio) {
                    checkMicPermission();
                }
                boolean bVideo = ((statusChange.dwStatus & 2) == 2);
                boolean bOldVideo = ((statusChange.dwOldStatus & 2) == 2);
                if (bVideo != bOldVideo) {
                    checkCameraPermission();
                }
            }
        } else if (nMsgType == SyncMgr.BWM_TANMU_SHOWSTATUS) {
            // A null payload counts as hidden, so the tanmu icon falls back to its off image.
            Boolean bShowTanmu = (Boolean) para2;
            if (bShowTanmu == null)
                bShowTanmu = false;
            if (bShowTanmu)
                setButtonIconTanmuNormal();
            else
                setButtonIconTanmuOff();
        }
    }

    @Override
    public void onWRFPlayingUserIDChange(int cur, int pre) {

    }

    @Override
    public void onSetMeetingMode(byte nShowType) {

    }

    @Override
    public void onSyncUserIDChange(int cur, int pre) {

    }

    /**
     * Refreshes at once when a previous refresh happened more than 2000 units ago. Otherwise it
     * replaces any pending refresh with one 2000 ms later. For example, three join events in quick
     * succession right after a refresh leave a single refresh, 2000 ms after the third event. If
     * the title was never refreshed, the update is always deferred.
     */
    public void refreshOnlineInfo() {
        if (m_ullLastRefreshOnlineInfoTime != 0 && VPUtils.timeGetTime64() - m_ullLastRefreshOnlineInfoTime > 2000) {
            refreshOnlineInfo2();
        } else {
            m_refreshOnlineInfoHandler.removeCallbacks(m_refreshOnlineInfoRunnable);
            m_refreshOnlineInfoHandler.postDelayed(m_refreshOnlineInfoRunnable, 2000);
        }
    }

    /**
     * The timestamp is stored before the null checks, so an early return still counts as a refresh
     * for the throttle. The title becomes the meeting name plus "(N人在线)". For example, name "Math"
     * and 12 users gives "Math(12人在线)". A negative count shows the name alone.
     */
    private void refreshOnlineInfo2() {
        m_ullLastRefreshOnlineInfoTime = VPUtils.timeGetTime64();

        final TextView tv = m_View.findViewById(R.id.toolbar_top_title);
        if (tv == null || GlobalSetting.getInstance().m_strMeetingName == null)
            return;
        String strMeetingName = GlobalSetting.getInstance().m_strMeetingName;
        int userCount = UserMgr.getInstance().getServerUserCountForShow();
        if (userCount >= 0) {
            strMeetingName += String.format("(%d人在线)", userCount);
        }
        tv.setText(strMeetingName);
    }

    public void setToolBarButtonClickListener(IToolBarViewCallBack iToolBarCallBack) {
        m_IToolBarViewCallBack = iToolBarCallBack;
    }

    public void setClickListener(int id, int nBackground, View v) {
        v.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This v is the clicked view and shadows the outer parameter, so the id always
                // comes from the button that was actually pressed.
                int nRes = v.getId();
                if (nRes == R.id.toolbar_bottom_clouddoc_btn) {
                    clickCloudDocBtn();
                } else if (nRes == R.id.toolbar_bottom_newwhiteboard_btn) {
                    clickNewWhiteboardBtn();
                } else if (nRes == R.id.toolbar_bottom_switchdoc_btn) {
                    clickSwitchDocBtn();
                } else if (nRes == R.id.toolbar_bottom_closedoc_btn) {
                    clickCloseDocBtn();
                } else if (nRes == R.id.toolbar_top_more_btn) {
                    clickMoreBtn();
                } else if (nRes == R.id.toolbar_top_camera_btn) {
                    clickCameraBtn();
                } else if (nRes == R.id.toolbar_top_mic_btn) {
                    clickMicBtn();
                } else if (nRes == R.id.toolbar_top_tanmu_btn) {
                    clickTanmuBtn();
                } else if (nRes == R.id.toolbar_top_more_btn) {
                } else if (nRes == R.id.toolbar_top_back_btn) {
                    clickBackBtn();
                }
            }
        });
    }

    /**
     * Each click helper does nothing until setToolBarButtonClickListener has supplied a callback.
     */
    private void clickCloudDocBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onCloudDocButtonClicked();
    }

    private void clickNewWhiteboardBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onNewWhiteboardBtn();
    }

    private void clickSwitchDocBtn() {
        // Before notifying the callback, this brings the toolbar up in the layout with the bottom
        // bar visible and the more button gone, with auto-hide on.
        showToolbarView(false);
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onSwitchDocBtn();
    }

    private void clickCloseDocBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onCloseDocBtn();
    }

    private void clickMoreBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onMoreButtonClicked();
    }

    private void clickCameraBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onCameraButtonClicked();
    }

    private void clickMicBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onMicButtonClicked();
    }

    private void clickTanmuBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onTanmuButtonClicked();
    }

    private void clickBackBtn() {
        if (m_IToolBarViewCallBack == null)
            return;
        m_IToolBarViewCallBack.onBackButtonClicked();
    }

    public boolean getToolBarViewVisible() {
        return m_bVisible;
    }

    public void showToolbarView(boolean animation) {
        showToolbarView(animation, true);
    }

    /**
     * The animation flag does not turn the fade on or off. true hides the bottom bar and shows the
     * more button, and false shows the bottom bar and removes the more button. The fade-in plays
     * whenever the toolbar was hidden, and autohide schedules hideToolbarView after 10 seconds.
     */
    public void showToolbarView(boolean animation, boolean autohide) {
        View controlbarView = m_View.findViewById(R.id.toolbar_bottom_bar);
        if (animation) {
            if (controlbarView.getVisibility() != View.INVISIBLE)
                controlbarView.setVisibility(View.INVISIBLE);
            m_View.findViewById(R.id.toolbar_top_more_btn).setVisibility(View.VISIBLE);
        } else {
            if (controlbarView.getVisibility() != View.VISIBLE)
                controlbarView.setVisibility(View.VISIBLE);
            m_View.findViewById(R.id.toolbar_top_more_btn).setVisibility(View.GONE);
        }
        // Already shown: no fade, just restart the 10-second hide timer. When autohide is false,
        // any pending hide is cancelled, so the toolbar stays until hidden explicitly.
        if (m_bVisible) {
            m_HideHandler.removeCallbacks(m_HideRunnable);
            if (autohide) {
                m_HideHandler.postDelayed(m_HideRunnable, 10 * 1000);
            }
            return;
        }
        m_bVisible = true;

        Animation alphaAnimation = getAlphaAnimation(0.0F, 1.0F, 500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is marked VISIBLE only when the 500 ms fade-in ends, although
                // m_bVisible was already set when it began.
                m_View.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        m_View.startAnimation(alphaAnimation);
        // Removing the hide runnable before reposting keeps at most one pending auto-hide, so the
        // 10 seconds count from the latest show.
        m_HideHandler.removeCallbacks(m_HideRunnable);
        if (autohide) {
            m_HideHandler.postDelayed(m_HideRunnable, 10 * 1000);
        }
    }

    /**
     * Called directly and by m_HideRunnable. The guard makes repeat calls no-ops. The view fades
     * out over 500 ms, becomes INVISIBLE when the fade ends, and any pending auto-hide is dropped.
     */
    public void hideToolbarView() {
        if (!m_bVisible)
            return;
        m_bVisible = false;

        Animation alphaAnimation = getAlphaAnimation(1.0F, 0.0F, 500);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                m_View.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        m_View.startAnimation(alphaAnimation);
        m_HideHandler.removeCallbacks(m_HideRunnable);
    }

    /**
     * The fade decelerates toward its end value. duration is in milliseconds, and both fades here
     * use 500.
     */
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(duration);
        return alphaAnimation;
    }

    /**
     * While the mic was recently used, permission is granted and the user's own audio is enabled,
     * each call advances the mic icon by one of four speaking frames. In every other case the
     * static icon is restored through checkMicPermission, so the animation stops on the first tick
     * after speaking ends.
     */
    public void onTimer() {
        m_nTimerCounter++;
        boolean checkMicPermission = true;
        if (AudioMgr.getInstance().isRecentlyMICUsing()
                && PermissionUtil.getMicPermissionResult()) {
            if (UserMgr.getInstance().getAudioState(0) == UserMgr.UserMediaState.STATE_ENABLED) {
                // cycle through the speaking animation frames
                int CONST_ANIMATION = 4;
                int src = 0;
                // The frame is the counter modulo 4. For example, counter 6 gives 2 and shows
                // voice203, counter 7 shows voice204, and counter 8 wraps to voice201.
                if ((m_nTimerCounter % CONST_ANIMATION) == 0) {
                    src = R.drawable.icon_user_voice201;
                } else if ((m_nTimerCounter % CONST_ANIMATION) == 1) {
                    src = R.drawable.icon_user_voice202;
                } else if ((m_nTimerCounter % CONST_ANIMATION) == 2) {
                    src = R.drawable.icon_user_voice203;
                } else if ((m_nTimerCounter % CONST_ANIMATION) == 3) {
                    src = R.drawable.icon_user_voice204;
                }
                setButtonIcon(R.id.toolbar_top_mic_btn, src);
                checkMicPermission = false;
            }
        }
        if (checkMicPermission) {
            checkMicPermission();
        }
    }

    /**
     * Missing mic permission shows the disabled icon. Unknown, uninstalled and disabled states
     * show the off icon, and enabled shows the normal icon. Any other state leaves the current
     * icon as it is.
     */
    private void checkMicPermission() {
        if (!PermissionUtil.getMicPermissionResult()) {
            setButtonIconMicDisable();
            return;
        }
        UserMgr.UserMediaState state = UserMgr.getInstance().getAudioState(0);
        if (state == UserMgr.UserMediaState.STATE_UNKNOWN || state == UserMgr.UserMediaState.STATE_UNINSTALLED) {
            setButtonIconMicOff();
        } else if (state == UserMgr.UserMediaState.STATE_DISABLED) {
            setButtonIconMicOff();
        } else if (state == UserMgr.UserMediaState.STATE_ENABLED) {
            setButtonIconMicNormal();
        }
    }

    /**
     * Does nothing if the id is not found in m_View. The found view must be an ImageView for the
     * assignment to succeed.
     */
    private void setButtonIcon(int id, int src) {
        ImageView bv = m_View.findViewById(id);
        if (bv != null)
            bv.setImageResource(src);
    }

    private void setButtonIconCameraNormal() {
        int src = R.drawable.topbar_camera_btn_selector;
        setButtonIcon(R.id.toolbar_top_camera_btn, src);
    }

    private void setButtonIconCameraOff() {
        int src = R.drawable.topbar_camera_off_btn_selector;
        setButtonIcon(R.id.toolbar_top_camera_btn, src);
    }

    private void setButtonIconCameraDisable() {
        int src = R.drawable.topbar_camera_disable_btn_selector;
        setButtonIcon(R.id.toolbar_top_camera_btn, src);
    }

    private void setButtonIconMicNormal() {
        int src = R.drawable.topbar_mic_btn_selector;
        setButtonIcon(R.id.toolbar_top_mic_btn, src);
    }

    private void setButtonIconMicOff() {
        int src = R.drawable.topbar_mic_off_btn_selector;
        setButtonIcon(R.id.toolbar_top_mic_btn, src);
    }

    private void setButtonIconMicDisable() {
        int src = R.drawable.topbar_mic_disable_btn_selector;
        setButtonIcon(R.id.toolbar_top_mic_btn, src);
    }

    private void setButtonIconTanmuNormal() {
        int src = R.drawable.icon_topbar_tanmu_switch_on_t;
        setButtonIcon(R.id.toolbar_top_tanmu_btn, src);
    }

    private void setButtonIconTanmuOff() {
        int src = R.drawable.icon_topbar_tanmu_switch_off_t;
        setButtonIcon(R.id.toolbar_top_tanmu_btn, src);
    }

    /**
     * Sets both icons from current permissions. A denied permission shows the disabled icon, and a
     * granted one falls through to the state-based mapping.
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

    /**
     * Same mapping as checkMicPermission, but applied to the video state and the camera button.
     */
    private void checkCameraPermission() {
        if (!PermissionUtil.getCameraPermissionResult()) {
            setButtonIconCameraDisable();
            return;
        }
        UserMgr.UserMediaState state = UserMgr.getInstance().getVideoState(0);
        if (state == UserMgr.UserMediaState.STATE_UNKNOWN || state == UserMgr.UserMediaState.STATE_UNINSTALLED) {
            setButtonIconCameraOff();
        } else if (state == UserMgr.UserMediaState.STATE_DISABLED) {
            setButtonIconCameraOff();
        } else if (state == UserMgr.UserMediaState.STATE_ENABLED) {
            setButtonIconCameraNormal();
        }
    }

    /**
     * Does nothing on pad devices or when there is no main activity. In landscape, both bars get
     * left and right padding of VPUtils.NOTCH_SIZE dp, converted to pixels, when a notch is
     * present, and zero otherwise. In portrait, left and right padding are zeroed. Top and bottom
     * padding are kept in every case.
     */
    public void recalcLayout() {
        Activity mainActivity = iMeetingApp.getInstance().getMainActivity();
        if (VPUtils.isPadDevice() || mainActivity == null) {
            return;
        }

        int orientation = mainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            boolean has_notch = VPUtils.isNotchScreenNow(mainActivity);

            RelativeLayout toolbar_top_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_top_bar);
            if (toolbar_top_bar != null) {
                int paddingLeft = toolbar_top_bar.getPaddingLeft();
                int paddingRight = toolbar_top_bar.getPaddingRight();
                int paddingTop = toolbar_top_bar.getPaddingTop();
                int paddingBottom = toolbar_top_bar.getPaddingBottom();

                paddingLeft = has_notch ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                paddingRight = has_notch ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                toolbar_top_bar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            RelativeLayout toolbar_bottom_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_bottom_bar);
            if (toolbar_bottom_bar != null) {
                int paddingLeft = toolbar_bottom_bar.getPaddingLeft();
                int paddingRight = toolbar_bottom_bar.getPaddingRight();
                int paddingTop = toolbar_bottom_bar.getPaddingTop();
                int paddingBottom = toolbar_bottom_bar.getPaddingBottom();

                paddingLeft = has_notch ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                paddingRight = has_notch ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                toolbar_bottom_bar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        } else {
            RelativeLayout toolbar_top_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_top_bar);
            if (toolbar_top_bar != null) {
                int paddingLeft = toolbar_top_bar.getPaddingLeft();
                int paddingRight = toolbar_top_bar.getPaddingRight();
                int paddingTop = toolbar_top_bar.getPaddingTop();
                int paddingBottom = toolbar_top_bar.getPaddingBottom();

                paddingLeft = 0;
                paddingRight = 0;

                toolbar_top_bar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

            RelativeLayout toolbar_bottom_bar = (RelativeLayout) m_View.findViewById(R.id.toolbar_bottom_bar);
            if (toolbar_bottom_bar != null) {
                int paddingLeft = toolbar_bottom_bar.getPaddingLeft();
                int paddingRight = toolbar_bottom_bar.getPaddingRight();
                int paddingTop = toolbar_bottom_bar.getPaddingTop();
                int paddingBottom = toolbar_bottom_bar.getPaddingBottom();

                paddingLeft = 0;
                paddingRight = 0;

                toolbar_bottom_bar.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }

        }
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener onGestureListener) {

    }

    /**
     * Implemented by the toolbar's owner. Each method maps to one toolbar button and is called on
     * click once the listener is set.
     */
    public interface IToolBarViewCallBack {
        void onCloudDocButtonClicked();

        void onNewWhiteboardBtn();

        void onSwitchDocBtn();

        void onCloseDocBtn();

        void onMoreButtonClicked();

        void onCameraButtonClicked();

        void onMicButtonClicked();

        void onTanmuButtonClicked();

        void onBackButtonClicked();
    }
}
