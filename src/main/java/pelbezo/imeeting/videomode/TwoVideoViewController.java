/*
 * Drives a two-pane video view: initOnCreate must run first. It builds left and right video
 * layouts inside the given frame, reads the button sizes and wires the touch handlers.
 * refreshVideoList puts the first two users from the meeting's or the player's video list into the
 * two panes. On pad devices a tap on either pane toggles an overlay of mode buttons that hides
 * itself after 5 seconds. checkButtonsInButtonView sizes and fades those buttons according to
 * m_bInVideoMode and m_bIsButtonViewShow, and a finger lift on a button switches the main
 * activity's video mode.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.List;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class TwoVideoViewController {

    private IMainActivity m_pIMainActivity = null;

    private View m_TwoVideoView_Frame;

    private VideoViewSingleVideoLayout  m_LeftVideo_Layout;
    private VideoViewSingleVideoLayout  m_RightVideo_Layout;

    private RelativeLayout              m_buttonView = null;
    private boolean                     m_bInVideoMode = false;
    private boolean                     m_bIsButtonViewShow = false;
    /**
     * Sizes read once in initOnCreate; the HD size and the HD margin apply while m_bInVideoMode is
     * true.
     */
    private int                         TOOL_BTN_SIZE = 0;
    private int                         TOOL_BTN_SIZE_HD = 0;

    /**
     * Margins are in dp and are converted on each check, so a change to these statics takes effect
     * the next time the buttons are laid out.
     */
    public static int                   TOOL_BTN_MARGIN_DP = 10;
    public static int                   TOOL_BTN_MARGIN_DP_HD = 24;

    /**
     * new Handler() binds to the Looper of the thread that constructs the controller, so the
     * auto-hide runnable runs on that thread.
     */
    Handler m_buttonsViewHideHandler = new Handler();

    Runnable m_buttonsViewHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideButtons();
        }
    };

    public void initOnCreate(View twoVideo_Layout) {

        TOOL_BTN_SIZE = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size);
        TOOL_BTN_SIZE_HD = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);

        m_TwoVideoView_Frame = twoVideo_Layout;
        // Only hides the soft keyboard on the first finger down; returning false lets the touch
        // continue to the child views.
        m_TwoVideoView_Frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
                    iMeetingApp.getInstance().hideSoftInput();
                }
                return false;
            }
        });

        // The main activity must already exist, because it is dereferenced right away.
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        Activity activity = m_pIMainActivity.getActivity();
        ViewGroup viewgroup1 = (ViewGroup)m_TwoVideoView_Frame.findViewById(R.id.videoview_left);
        ViewGroup viewgroup2 = (ViewGroup)m_TwoVideoView_Frame.findViewById(R.id.videoview_right);

        m_LeftVideo_Layout = new VideoViewSingleVideoLayout(activity);
        m_LeftVideo_Layout.setVideoID("左");
        viewgroup1.addView(m_LeftVideo_Layout);

        m_RightVideo_Layout = new VideoViewSingleVideoLayout(activity);
        m_RightVideo_Layout.setVideoID("右");
        viewgroup2.addView(m_RightVideo_Layout);

        m_buttonView = (RelativeLayout)m_TwoVideoView_Frame.findViewById(R.id.buttonview);
        // Because m_bIsButtonViewShow starts false, this first call (on pad devices) sizes both
        // buttons and hides them.
        checkButtonsInButtonView();
        setTouchListener(m_buttonView, R.id.button_intovideomode);
        setTouchListener(m_buttonView, R.id.button_exitvideomode);
        setTouchListener(m_buttonView, R.id.button_openvideo);

        // Must follow the creation of both video layouts, since it attaches listeners to them.
        checkListener();
    }

    public void setTouchListener(View view, int nNameID) {
        final View btn = view.findViewById(nNameID);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on any ACTION_UP, with no check that the finger is still over the button;
                // returning false leaves the button's own press and click handling intact.
                if (event.getAction() == MotionEvent.ACTION_UP) {// 手指离开屏幕
                    int dwBtnID = btn.getId();
                    if (dwBtnID == R.id.button_intovideomode) {
                        onIntoVideoModeClicked();
                    } else if (dwBtnID == R.id.button_exitvideomode) {
                        onExitVideoModeClicked();
                    } else if (dwBtnID == R.id.button_openvideo) {
                        onVideoIconButtonClicked();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Requires initOnCreate first. The source list depends on player mode, and the nickname lookup
     * uses the matching manager.
     */
    public void refreshVideoList() {

        List<Integer> videoIdList = null;
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            videoIdList = VideoMgr.getInstance().getVideoUserList();
        }
        else {
            videoIdList = WrfPlayerCtrlMgr.getInstance().getVideoUserList();
        }

        // A missing entry becomes user ID 0: the list [12] shows 12 on the left and 0 on the
        // right, and an empty list gives 0 to both. The name is still looked up for ID 0.
        int nLeftUserID = 0;
        if (videoIdList.size() >= 1) {
            nLeftUserID = videoIdList.get(0);
        }
        m_LeftVideo_Layout.showUserVideo(nLeftUserID);
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            m_LeftVideo_Layout.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(nLeftUserID));
        }
        else {
            m_LeftVideo_Layout.setVideoUserName(WrfPlayerCtrlMgr.getInstance().getUserNickNameByUserID(nLeftUserID));
        }

        int nRightUserID = 0;
        if (videoIdList.size() >= 2) {
            nRightUserID = videoIdList.get(1);
        }
        m_RightVideo_Layout.showUserVideo(nRightUserID);
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            m_RightVideo_Layout.setVideoUserName(UserMgr.getInstance().getUserNickNameByUserID(nRightUserID));
        }
        else {
            m_RightVideo_Layout.setVideoUserName(WrfPlayerCtrlMgr.getInstance().getUserNickNameByUserID(nRightUserID));
        }
    }

    private void onIntoVideoModeClicked() {
        // Returns quietly when there is no main activity; video sending is synced only outside
        // player mode.
        if (iMeetingApp.getInstance().getIMainActivity() == null) return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(true);
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    private void onExitVideoModeClicked() {
        if (iMeetingApp.getInstance().getIMainActivity() == null) return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    public void onVideoIconButtonClicked() {
    }

    /**
     * Both panes share one listener, so a tap on either pane has the same effect.
     */
    public void checkListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                onViewClicked();
            }};

        m_LeftVideo_Layout.setOnClickListener(listener);
        m_RightVideo_Layout.setOnClickListener(listener);
    }

    private void onViewClicked() {
        // On non-pad devices taps on the panes do nothing here.
        if ( !VPUtils.isPadDevice() ) return;
        if (m_bIsButtonViewShow) {
            hideButtons();
        } else {
            showButtons();
        }
    }

    /**
     * The decelerate interpolator makes the fade change fastest at the start and slow toward the
     * end.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int nDuratonMillis) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(nDuratonMillis);
        return animation;
    }

    private void animatShowButton(Button button, Animation animation) {

        // Skipping visible buttons keeps repeated show calls from restarting the fade-in.
        if (button.getVisibility() == View.VISIBLE) {
            return;
        }

        button.clearAnimation();
        button.startAnimation(animation);
        button.setVisibility(View.VISIBLE);
    }

    private void animatHideButton(Button button, Animation animation) {

        // An attached animation means a fade is still in progress, and it is replaced by the
        // fade-out even if the button is already invisible. Otherwise the fade runs only when the
        // button is not yet invisible, so repeated hides do not replay it. INVISIBLE keeps the
        // button's layout space.
        if (button.getAnimation() != null) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
            button.startAnimation(animation);
        } else if (button.getVisibility() != View.INVISIBLE) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
            button.startAnimation(animation);
        }
    }

    public void showButtons() {
        m_bIsButtonViewShow = true;

        if (m_buttonView != null) {
            m_buttonView.setVisibility(View.VISIBLE);
            m_buttonView.bringToFront();
        }

        checkButtonsInButtonView();

        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        // Removing the pending hide before posting leaves only one timer, so each call restarts
        // the 5000 ms countdown; calls at 0 s and 3 s hide the buttons at 8 s.
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);

        m_pIMainActivity.recalcLayoutPost();
    }

    public void hideButtons() {
        // m_buttonView itself stays visible; only its two buttons fade out.
        m_bIsButtonViewShow = false;

        checkButtonsInButtonView();

        // Cancels any pending auto-hide so a stale timer cannot fire after a manual hide.
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);

        m_pIMainActivity.recalcLayoutPost();
    }


    private void checkButtonsInButtonView() {

        if (m_buttonView == null) return;

        // Fresh 500 ms fade objects are built on every call and passed to the show and hide
        // helpers.
        Animation alphaAnimationIn = getAlphaAnimation(0f, 1f, 500);
        Animation alphaAnimationOut = getAlphaAnimation(1f, 0f, 500);

        Button btn1 = (Button)m_buttonView.findViewById(R.id.button_intovideomode);
        Button btn2 = (Button)m_buttonView.findViewById(R.id.button_exitvideomode);

        // On non-pad devices this method changes neither the buttons' size nor their visibility.
        if (VPUtils.isPadDevice()) {

            int nTargetBtnSize = TOOL_BTN_SIZE;
            int nBtnMargin = (int)VPUtils.dip2px(TOOL_BTN_MARGIN_DP);

            if (m_bInVideoMode) {
                nTargetBtnSize = TOOL_BTN_SIZE_HD;
                nBtnMargin = (int)VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD);
            }

            RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams)btn1.getLayoutParams();
            param1.width = nTargetBtnSize;
            param1.height = nTargetBtnSize;
            param1.bottomMargin = nBtnMargin;
            param1.leftMargin = nBtnMargin;
            btn1.setLayoutParams(param1);

            RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams)btn2.getLayoutParams();
            param2.width = nTargetBtnSize;
            param2.height = nTargetBtnSize;
            param2.bottomMargin = nBtnMargin;
            param2.leftMargin = nBtnMargin;
            btn2.setLayoutParams(param2);

            // While the overlay is shown, the enter-mode button appears outside video mode and the
            // exit button appears inside it; when the overlay is off, both fade out.
            if (m_bIsButtonViewShow) {
                if (m_bInVideoMode) {
                    animatHideButton(btn1, alphaAnimationOut);
                    animatShowButton(btn2, alphaAnimationIn);

                } else {
                    animatShowButton(btn1, alphaAnimationIn);
                    animatHideButton(btn2, alphaAnimationOut);
                }
            } else {
                animatHideButton(btn1, alphaAnimationOut);
                animatHideButton(btn2, alphaAnimationOut);
            }
        }
    }
}
