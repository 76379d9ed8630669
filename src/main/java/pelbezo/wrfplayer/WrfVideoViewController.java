/*
 * Drives the video pane of a player screen: it wires touch handling, shows or hides one remote
 * video view bound to WrfPlayerAVMgr.m_iFakeUserID, and keeps the tool buttons sized, placed and
 * visible to match the current state. Behaviour splits on VPUtils.isPadDevice(): pads fade the
 * into/exit video-mode buttons in and out, while other devices use an inflated operator bar
 * (normal, max, close) plus an open-video button. The state is the shown flag, the button-view
 * flag, the video-mode flag and the video/document show type, and most changes to it end with a
 * posted relayout on the main activity and a call to checkButtonsInButtonView. initOnCreate must
 * run first, because the view methods use the views it looks up and stores.
 */
package pelbezo.wrfplayer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import pelbezo.av.AVEngine;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.IMainActivity.VideoDocShowType;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

public class WrfVideoViewController {
    /**
     * Pixel sizes read from dimension resources in initOnCreate; they stay 0 until then, which
     * would give the pad buttons zero width and height.
     */
    private int TOOL_BTN_SIZE = 0;
    private int TOOL_BTN_SIZE_HD = 0;
    /**
     * Margins in dp, turned into pixels by VPUtils.dip2px in checkButtonsInButtonView; the HD
     * values apply only while m_bInVideoMode is true.
     */
    private final int TOOL_BTN_MARGIN_DP_HD = 24;
    private final int TOOL_BTN_MARGIN_DP = 10;
    /**
     * Added to the bottom margin of the pad buttons in video mode, so they sit above a bar of this
     * height.
     */
    private final int WRF_BAR_HEIGHT_DP = 44;

    private View m_Module_MainView = null;
    private RelativeLayout m_module_VideoView;
    private RelativeLayout m_buttonView = null;
    private IMainActivity m_pIMainActivity = null;

    private LinearLayout m_remoteVideoView = null;
    private VideoViewSingleVideoLayout m_remoteVideoView_Layout;
    private View m_VideoOperatorLayout = null;

    private SurfaceView m_RemoteVideoSurfaceView = null;

    /**
     * Written only by showHideVideoView; the close button does nothing while it is false, and it
     * decides whether the open-video button is shown.
     */
    private boolean m_bShowRemoteVideo = false; // 当前视频区域是否显示
    private boolean m_bIsButtonViewShow = false;
    /**
     * Written only through setVideoMode; it picks the button size and margins and which of the pad
     * into/exit buttons is shown.
     */
    private boolean m_bInVideoMode = false; // 右边是否是视频大模式
    /**
     * Stored by setRemoteVideoSize and read back by the getters; no layout in this class uses it.
     */
    private int m_RemoteVideoWidth = 0;
    private int m_RemoteVideoHeight = 0;

    /**
     * Defaults to VideoCorner; isVideoOnly and recalcLayout read it, and setVideoDocShowType
     * changes it.
     */
    public IMainActivity.VideoDocShowType m_CurrentVideoDocShowType = IMainActivity.VideoDocShowType.VideoCorner;

    private WrfVideoModeViewController m_VideoModeViewController = null;

    /**
     * Precondition: VideoMainView must be a MyFrameLayout, or the cast below throws, and it must
     * contain every view id looked up here.
     */
    public void initOnCreate(View VideoMainView) {
        TOOL_BTN_SIZE = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size);
        TOOL_BTN_SIZE_HD = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);

        m_Module_MainView = VideoMainView;

        m_Module_MainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {

                // Hides the soft keyboard on the first finger down; returning false leaves the
                // touch for the normal event handling.
                if (arg1.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    iMeetingApp.getInstance().hideSoftInput();
                }
                return false;
            }
        });
        MyFrameLayout myFrameLayout = (MyFrameLayout) m_Module_MainView;
        if (VPUtils.isPadDevice()) {
            myFrameLayout.setBackgroundColor(Color.rgb(225, 227, 230));
        }

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        final Activity pActivity = m_pIMainActivity.getActivity();

        m_module_VideoView = (RelativeLayout) m_Module_MainView.findViewById(R.id.module_videoview);

        m_remoteVideoView = (LinearLayout) m_Module_MainView.findViewById(R.id.videoview);

        AVEngine pAVEngine = WrfPlayerAVMgr.getInstance().m_AVEngine;
        // The renderer view is built by the static AVEngine factory and given a transparent
        // background.
        m_RemoteVideoSurfaceView = AVEngine.CreateRendererView(m_pIMainActivity.getActivity());
        m_RemoteVideoSurfaceView.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        m_remoteVideoView_Layout = new VideoViewSingleVideoLayout(pActivity);
        m_remoteVideoView_Layout.setVideoID("");
        m_remoteVideoView.addView(m_remoteVideoView_Layout);

        final LayoutInflater inflater = iMeetingApp.getInstance().getMainActivity().getLayoutInflater();
        final RelativeLayout videoOperatorBox = (RelativeLayout) m_Module_MainView.findViewById(R.id.video_operator_layout_box);
        // Inflated with attachToRoot false so it gets layout params for the box, but it is added
        // to the box only in the non-pad branch.
        m_VideoOperatorLayout = inflater.inflate(R.layout.video_operator_layout, videoOperatorBox, false);

        m_buttonView = (RelativeLayout) m_Module_MainView.findViewById(R.id.buttonview);

        // On a pad the open-video button is hidden and the into/exit buttons in the button view
        // get listeners instead.
        if(VPUtils.isPadDevice())
        {
            ImageView button_img = (ImageView) m_Module_MainView.findViewById(R.id.buttonview_bg);
            Button videoOpenBtn = (Button) m_Module_MainView.findViewById(R.id.button_openvideo);

            videoOpenBtn.setVisibility(View.GONE);
            button_img.setVisibility(View.VISIBLE);

            //设置按钮点击事件监听器
            setTouchListener(m_buttonView, R.id.button_intovideomode);
            setTouchListener(m_buttonView, R.id.button_exitvideomode);

        }else
        {
            // On other devices the operator bar is attached and its three buttons plus the
            // open-video button get listeners.
            videoOperatorBox.addView(m_VideoOperatorLayout);
            //设置按钮点击事件监听器
            myFrameLayout.setParentFirst(false);

            setTouchListener(m_VideoOperatorLayout, R.id.video_normal_btn);
            setTouchListener(m_VideoOperatorLayout, R.id.video_max_btn);
            setTouchListener(m_VideoOperatorLayout, R.id.video_close_btn);


            setTouchListener(m_buttonView, R.id.button_openvideo);
        }
    }

    public void setVideoModeViewController(WrfVideoModeViewController pVideoModeViewController) {
        m_VideoModeViewController = pVideoModeViewController;
    }

    /**
     * Precondition: Btn_ID must exist under parent, or btn is null and setOnTouchListener throws.
     * Only ACTION_UP triggers the action, chosen by the button's id; returning false lets the
     * button still run its own touch handling, such as the pressed state.
     */
    public void setTouchListener(View parent, final int Btn_ID) {
        final View btn = parent.findViewById(Btn_ID);
        //给Button增加OnTouchListener事件
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int viewId = btn.getId();

                    if (viewId == R.id.video_normal_btn) {
                        m_pIMainActivity.setVideoMode(false);// 非视频模式
                        m_pIMainActivity.checkToolViews();
                    } else if (viewId == R.id.video_max_btn) {
                        m_pIMainActivity.setVideoMode(true);// 视频大模式
                        m_pIMainActivity.checkToolViews();
                    } else if (viewId == R.id.video_close_btn) {
                        // Close works only while the remote video is shown: it hides it, returns
                        // the show mode to VideoCorner and refreshes the tool views.
                        if (m_bShowRemoteVideo) {
                            showHideVideoView(false);
                            m_pIMainActivity.setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
                            m_pIMainActivity.checkToolViews();
                        }
                    } else if (viewId == R.id.button_openvideo) {
                        onVideoIconButtonClicked();
                    } else if (viewId == R.id.button_intovideomode) {
                        onIntoVideoModeClicked();
                    } else if (viewId == R.id.button_exitvideomode) {
                        onExitVideoModeClicked();
                    }

                }

                return false;
            }
        });

    }


    /**
     * Writes the margin only when it changes, so repeated calls do not request a new layout each
     * time; the main view's parent must use LinearLayout params.
     */
    public void setVideoViewMargeBottom(int bottomMerge) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_Module_MainView
                .getLayoutParams();
        if (layoutParams.bottomMargin != bottomMerge) {
            layoutParams.bottomMargin = bottomMerge;
            m_Module_MainView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same pattern for the open-video button, whose parent must use RelativeLayout params.
     */
    public void setOpenViewBtnMargeBottom(int bottomMerge) {
        Button videoOpenBtn = (Button) m_Module_MainView.findViewById(R.id.button_openvideo);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoOpenBtn.getLayoutParams();
        if (layoutParams.bottomMargin != bottomMerge) {
            layoutParams.bottomMargin = bottomMerge;
            videoOpenBtn.setLayoutParams(layoutParams);
        }
    }




    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener)
    {
        MyFrameLayout myFrameLayout = (MyFrameLayout) m_Module_MainView;
        myFrameLayout.setMyOnGestureListener(listener);
    }

    /**
     * Returns the module view's height; when the remote video container is not visible it adds the
     * view's top y on screen, giving its bottom edge in screen pixels. Example: height 400 and top
     * at 120 gives 520, but 400 while the video is visible.
     */
    public int getBasePXForToolBtnView() {
        int bottom = m_module_VideoView.getHeight();
        if (m_remoteVideoView.getVisibility() != View.VISIBLE) {
            int[] location = new int[2];
            m_module_VideoView.getLocationOnScreen(location); // 视频view在屏幕上的坐标
            bottom += location[1];
        }
        return bottom;
    }


    public boolean isVideoMode() {
        return m_bInVideoMode;
    }

    /**
     * Only pads respond; on other devices the flag is not stored and nothing changes.
     */
    public void updateButtonViewShow(boolean bShow){
        if (VPUtils.isPadDevice()) {
            m_bIsButtonViewShow = bShow;

            checkButtonsInButtonView();

            m_pIMainActivity.recalcLayoutPost();
        }
    }


    /**
     * Hides the operator box and shows it again 300 ms later. new Handler() binds to the calling
     * thread's Looper, so this must be called on a Looper thread such as the UI thread. Pads and a
     * missing box return at once.
     */
    public void delayShowOperatorBox()
    {
        if (VPUtils.isPadDevice())
        {
            return;
        }

        final RelativeLayout videoOperatorBox = (RelativeLayout) m_Module_MainView.findViewById(R.id.video_operator_layout_box);

        if (videoOperatorBox == null)
            return;

        if (videoOperatorBox.getVisibility() != View.INVISIBLE) {
            videoOperatorBox.setVisibility(View.INVISIBLE);
        }

        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoOperatorBox.getVisibility() != View.VISIBLE) {
                        videoOperatorBox.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
    }


    /**
     * On a pad, hiding is passed to the video-mode controller (if one was set) and showing posts a
     * user video status notification with 1; other devices toggle the view directly.
     */
    public void showHideAllVideoViews(boolean bShow)
    {
        if (!VPUtils.isPadDevice())
        {
            showHideVideoView(bShow);
        }
        else
        {
            if (!bShow)
            {
                if (m_VideoModeViewController != null)
                    m_VideoModeViewController.setPadNoneVideo();
            }
            else
            {
                WrfPlayerCtrlMgr.getInstance().postUserVideoStatusNotification(1);
            }
        }
    }


    /**
     * 右上角视频view是否显示
     *
     * @param bShow
     */
    public void showHideVideoView(boolean bShow) {
        VPLog.logI("bShow=" + bShow + " m_bShowRemoteVideo=" + m_bShowRemoteVideo);
        if (bShow) {
            // Already shown and already attached to the fake user id means nothing to do; any
            // other case (re)binds and shows the view.
            if (m_bShowRemoteVideo && m_remoteVideoView_Layout.getAttachedVideoUserID() == WrfPlayerAVMgr.m_iFakeUserID) {

            } else {
                showHideOneVideoView(m_remoteVideoView_Layout,true);
            }

        } else {
            showHideOneVideoView(m_remoteVideoView_Layout, false );

            if (m_buttonView != null) {
                m_buttonView.postInvalidate();
            }
        }

        // Set after the views change so that checkButtonsInButtonView at the end sees the new
        // value.
        m_bShowRemoteVideo = bShow;

        if (m_bShowRemoteVideo) {
            if (!VPUtils.isPadDevice()) {
                // 视频模式，自动根据情况放大或者缩小
                if (m_bInVideoMode && !isVideoOnly() && iMeetingApp.getInstance().getIMainActivity() != null) {
                    iMeetingApp.getInstance().getIMainActivity().setVideoMode(m_bInVideoMode);

                }
                delayShowOperatorBox();
            }
        }

        // The relayout is posted, not run now; the button update below runs first.
        m_pIMainActivity.recalcLayoutPost();

        checkButtonsInButtonView();
    }

    /**
     * Shows or hides the container that holds videoView. Showing binds the fake user's video and
     * asks for media-overlay z-order only when that binding returns true.
     */
    private void showHideOneVideoView(VideoViewSingleVideoLayout videoView, boolean bShow){
        View parent = (View) videoView.getParent();
        if (bShow) {
            if (videoView.showUserVideo(WrfPlayerAVMgr.m_iFakeUserID)) {
                videoView.setSurfaceViewZOrderMediaOverlay(true);
            }

            //第一次显示视频时自动缩放一下
            if (!VPUtils.isPadDevice() &&
                    parent.getVisibility() == View.GONE
                    && m_Module_MainView.getVisibility() == View.VISIBLE) {
                // Only on the change from GONE to visible while the module is visible; parent's
                // visibility is read here before the next step sets it.
                m_pIMainActivity.setVideoMode(m_bInVideoMode);
            }

            parent.setVisibility(View.VISIBLE);

            // The container goes to the front first and the button view after it, so the buttons
            // stay above the video.
            parent.bringToFront();
            if (m_buttonView != null) {
                m_buttonView.bringToFront();
            }
        } else {
            videoView.closeUserVideo();

            // On phones, hiding a visible video also puts the show mode back to VideoCorner.
            if (!VPUtils.isPadDevice() && parent.getVisibility() == View.VISIBLE) {
                m_pIMainActivity
                        .setVideoDocShowMode(VideoDocShowType.VideoCorner);
            }

            parent.setVisibility(View.GONE);
        }
    }



    /**
     * Changes visibility only when it differs; it returns quietly before initOnCreate has inflated
     * the layout.
     */
    public void showHideVideoOperatorLayout(boolean bShow)
    {
        if (m_VideoOperatorLayout == null)
            return;

        if (bShow)
        {
            if (m_VideoOperatorLayout.getVisibility() != View.VISIBLE)
            {
                m_VideoOperatorLayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (m_VideoOperatorLayout.getVisibility() != View.GONE)
                m_VideoOperatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the main activity to enter video mode; m_bInVideoMode is not changed here but through
     * setVideoMode or onSetVideoMode.
     */
    private void onIntoVideoModeClicked() {
        if (iMeetingApp.getInstance().getIMainActivity() != null) {
            iMeetingApp.getInstance().getIMainActivity().setVideoMode(true);// 视频大模式
        }
    }

    public VideoDocShowType getVideoDocShowType() {
        return m_CurrentVideoDocShowType;
    }

    public boolean isVideoOnly() {
        return m_CurrentVideoDocShowType == VideoDocShowType.VideoOnly;
    }

    public boolean isInVideoMode() {
        return m_bInVideoMode;
    }

    /**
     * Stores the type and redoes the operator bar padding, which depends on it.
     */
    public void setVideoDocShowType(VideoDocShowType type) {
        m_CurrentVideoDocShowType = type;
        //顺带要把内部都重新布局处理一下
        recalcLayout();
    }


    /**
     * Asks the main activity to leave video mode on the pad, with the same null check as entering.
     */
    private void onExitVideoModeClicked() {
        if (iMeetingApp.getInstance().getIMainActivity() != null) {
            iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);// 设为平板的非视频模式
        }
    }

    // 显示按钮
    private void checkButtonsInButtonView() {

        // Builds new 500 ms fade-in and fade-out animations on each call, so no animation object
        // is shared between calls or buttons.
        Animation touchAni = getAlphaAnimation(0.0f, 1.0f, 500);
        Animation normalAni = getAlphaAnimation(1.0f, 0.0f, 500);


        // These buttons are sized on every device, so both ids must exist in the button view even
        // when the pad branch below is not used.
        Button button_intoVideoMode = (Button) m_buttonView.findViewById(R.id.button_intovideomode);
        Button button_exitVideoMode = (Button) m_buttonView.findViewById(R.id.button_exitvideomode);


        // Example: normal mode uses TOOL_BTN_SIZE with 10 dp on each margin; video mode uses
        // TOOL_BTN_SIZE_HD, 24 dp left and 24 dp + 44 dp = 68 dp bottom.
        int padSize = TOOL_BTN_SIZE;
        int margePixX = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP);
        int margePixY = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP);

        if (m_bInVideoMode) {
            padSize = TOOL_BTN_SIZE_HD;
            margePixX = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD);
            margePixY = (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD) + (int) VPUtils.dip2px(WRF_BAR_HEIGHT_DP);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button_intoVideoMode.getLayoutParams();//取控件当前的布局参数
        params.width = padSize;// 控件的宽强制设置
        params.height = padSize;// 控件的高强制设置
        params.bottomMargin = margePixY;
        params.leftMargin = margePixX;
        button_intoVideoMode.setLayoutParams(params);//使设置好的布局参数应用到控件

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) button_exitVideoMode.getLayoutParams();//取控件当前的布局参数
        params2.width = padSize;// 控件的宽强制设置
        params2.height = padSize;// 控件的高强制设置
        params2.bottomMargin = margePixY;
        params2.leftMargin = margePixX;
        button_exitVideoMode.setLayoutParams(params2);//使设置好的布局参数应用到控件

        // Pads show exactly one of the two buttons while the button-view flag is set: exit in
        // video mode, into otherwise; with the flag cleared both fade out.
        if (VPUtils.isPadDevice()) {
            if (m_bIsButtonViewShow) {
                if (m_bInVideoMode) {
                    animatHideButton(button_intoVideoMode, normalAni);
                    animatShowButton(button_exitVideoMode, touchAni);

                } else {
                    animatShowButton(button_intoVideoMode, touchAni);
                    animatHideButton(button_exitVideoMode, normalAni);
                }
            } else {
                animatHideButton(button_intoVideoMode, normalAni);
                animatHideButton(button_exitVideoMode, normalAni);
            }
        } else {
            Button videoOpenBtn = (Button) m_Module_MainView.findViewById(R.id.button_openvideo);

            ImageButton leftButton = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_normal_btn);
            ImageButton rightButton = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_max_btn);
            ImageButton closeButton = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_close_btn);

            // The open-video button is shown only while the remote video is hidden, and then the
            // operator bar is removed too.
            if (m_bShowRemoteVideo) {
                if (videoOpenBtn.getVisibility() != View.INVISIBLE) {
                    videoOpenBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                if (videoOpenBtn.getVisibility() != View.VISIBLE && !VPUtils.isPadDevice()) {
                    videoOpenBtn.setVisibility(View.VISIBLE);
                }

                if (m_VideoOperatorLayout.getVisibility() != View.GONE) {
                    m_VideoOperatorLayout.setVisibility(View.GONE);
                }
            }

            // Video mode shows normal and close and hides max, placing normal at the top left and
            // close at the top right; otherwise normal is hidden and close keeps zero margins.
            if (m_bInVideoMode) {
                if (closeButton.getVisibility() != View.VISIBLE) {
                    closeButton.setVisibility(View.VISIBLE);
                }

                if (leftButton.getVisibility() != View.VISIBLE) {
                    leftButton.setVisibility(View.VISIBLE);
                }

                if (rightButton.getVisibility() != View.GONE) {
                    rightButton.setVisibility(View.GONE);
                }

                // 50 dp from the top and 10 dp from the side edge for both corner buttons.
                int sideMargin = (int) VPUtils.dip2px(50);
                margePixX = (int) VPUtils.dip2px(10);

                RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
                leftParams.setMargins(margePixX, sideMargin, 0, 0);
                leftButton.setLayoutParams(leftParams);

                RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeParams.setMargins(0, sideMargin, margePixX, 0);
                closeButton.setLayoutParams(closeParams);
            } else {
                if (leftButton.getVisibility() != View.GONE) {
                    leftButton.setVisibility(View.GONE);
                }

                if (rightButton.getVisibility() != View.VISIBLE) {
                    rightButton.setVisibility(View.VISIBLE);
                }

                if (closeButton.getVisibility() != View.VISIBLE) {
                    closeButton.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                closeParams.setMargins(0, 0, 0, 0);
                closeButton.setLayoutParams(closeParams);

            }
        }
    }


    /**
     * Only phones with an inflated operator bar. In landscape with VideoOnly, both side paddings
     * become NOTCH_SIZE dp when VPUtils.isNotchScreenNow is true, else 0; every other case sets
     * them to 0. Top and bottom padding are kept as they are.
     */
    public void recalcLayout() {
        Activity pActivity = iMeetingApp.getInstance().getMainActivity();

        if (!VPUtils.isPadDevice() && pActivity != null && m_VideoOperatorLayout != null)
        {
            if (pActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                boolean isNotchScreenNow = VPUtils.isNotchScreenNow(pActivity);

                if (m_VideoOperatorLayout != null)
                {
                    int paddingLeft = m_VideoOperatorLayout.getPaddingLeft();
                    int paddingRight = m_VideoOperatorLayout.getPaddingRight();
                    int paddingTop = m_VideoOperatorLayout.getPaddingTop();
                    int paddingBottom = m_VideoOperatorLayout.getPaddingBottom();

                    if (m_CurrentVideoDocShowType == VideoDocShowType.VideoOnly)
                    {
                        paddingLeft = (int) (isNotchScreenNow ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                        paddingRight = (int) (isNotchScreenNow ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                    }
                    else
                    {
                        paddingLeft = 0;
                        paddingRight = 0;
                    }

                    m_VideoOperatorLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
            else
            {
                if (m_VideoOperatorLayout != null)
                {
                    int paddingLeft = m_VideoOperatorLayout.getPaddingLeft();
                    int paddingRight = m_VideoOperatorLayout.getPaddingRight();
                    int paddingTop = m_VideoOperatorLayout.getPaddingTop();
                    int paddingBottom = m_VideoOperatorLayout.getPaddingBottom();

                    m_VideoOperatorLayout.setPadding(0, paddingTop, 0, paddingBottom);
                }
            }
        }
    }



    /**
     * Unlike setVideoMode, which only stores the flag, this also posts a relayout and updates the
     * buttons for the new mode.
     */
    public void onSetVideoMode(boolean bVideoMode) {
        setVideoMode(bVideoMode);

        // 判断按钮显示行为
        m_pIMainActivity.recalcLayoutPost();

        checkButtonsInButtonView();
    }

    public void setVideoMode(boolean bVideoMode)
    {
        m_bInVideoMode = bVideoMode;
    }


    public boolean isRemoteVideoViewShowed() {
        return m_bShowRemoteVideo;
    }


    /**
     * Stores the size and then tells the main activity, when one is present, so it can recalculate
     * its layout.
     */
    public void setRemoteVideoSize(int nWidth, int nHeight) {
        m_RemoteVideoWidth = nWidth;
        m_RemoteVideoHeight = nHeight;

        if (iMeetingApp.getInstance().getIMainActivity() != null)
            iMeetingApp.getInstance().getIMainActivity().onRemoteVideoSizeChanged();
    }

    public int getRemoteVideoWidth() {
        return m_RemoteVideoWidth;
    }

    public int getRemoteVideoHeight() {
        return m_RemoteVideoHeight;
    }


    /**
     * Fades alpha from fromAlpha to toAlpha over duration ms, slowing toward the end.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(duration);

        return alphaAnimation;
    }

    /**
     * Does nothing if already visible; otherwise any running animation is cleared before the
     * fade-in starts and the button is made visible.
     */
    private void animatShowButton(Button button, Animation alpAni) {
        if (button.getVisibility() != View.VISIBLE) {
            button.clearAnimation();
            button.startAnimation(alpAni);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an animation still attached, the fade-out always restarts, even if the button is
     * already invisible; without one, it runs only when the button is not yet invisible.
     */
    private void animatHideButton(Button button, Animation alpAni) {
        if (button.getAnimation() != null) {
            button.clearAnimation();
            button.setVisibility(View.INVISIBLE);
            button.startAnimation(alpAni);
        } else {
            if (button.getVisibility() != View.INVISIBLE) {
                button.clearAnimation();
                button.setVisibility(View.INVISIBLE);
                button.startAnimation(alpAni);
            }
        }
    }

    /**
     * Phones only, three cases: the file has no video, no video at the current position (it will
     * open later), or video is present and the view is shown if it is hidden.
     */
    private void onVideoIconButtonClicked() {
        if (!VPUtils.isPadDevice())
        {
            if (!WrfPlayerCtrlMgr.getInstance().isWrfHaveVideo()) {
                iMeetingApp.getInstance().showAppTips("当前文件没有视频信息，无法打开");
            } else if (!WrfPlayerCtrlMgr.getInstance().isHaveVideo()) {
                iMeetingApp.getInstance().showAppTips("当前位置没有视频，稍后有视频会自动打开");
            } else {
                if (!m_bShowRemoteVideo) {
                    // 显示远程视频窗口
                    showHideVideoView(true);

                    m_pIMainActivity.checkToolViews();
                }
            }
        }
    }

}
