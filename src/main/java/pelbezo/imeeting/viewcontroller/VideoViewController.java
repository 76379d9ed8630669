/*
 * Drives the meeting screen's remote and local video windows, their scale animations and the
 * overlay buttons that switch video mode, open video or close it. initOnCreate must run first: it
 * finds the views, wraps each video window in a VideoViewSingleVideoLayout, registers the renderer
 * surface with MeetingMgr and wires button touches back into this controller. Show and hide calls
 * update the m_bShow* flags, move views through showHideOneVideoView, restart a shared 5-second
 * auto-hide timer and refresh the buttons through checkButtonsInButtonView. Pad devices get a
 * toolbar (m_buttonView) toggled by tapping the video area, while phones get an inflated operator
 * layer. A timer hook rechecks whether the local camera must be restarted and retries with growing
 * delays.
 */
package pelbezo.imeeting.viewcontroller;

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
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;

import pelbezo.common.MyFrameLayout;
import pelbezo.common.PermissionUtil;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoViewSingleVideoLayout;

/**
 * 用来控制远端视频窗和本地视频窗的显示、隐藏、动画效果、布局显示等。
 */
public class VideoViewController {

    /**
     * Set only by showVideoView, even before the meeting is logged in, so it can say "shown" while
     * the view itself was never touched.
     */
    private boolean m_bShowRemoteVideo = false;     // 远端视频是否已经显示
    /**
     * Also written directly by setShowLocalVideoFlag, which does not change any view.
     */
    private boolean m_bShowLocalVideo = false;      // 本地摄像头是否已经显示
    /**
     * Updated only through onSetVideoMode. It selects button sizes on pad and the operator button
     * layout on phone.
     */
    private boolean m_bInVideoMode = false;         // 是否是视频模式

    // pad 平板相关属性
    private boolean m_bIsButtonViewShow = false;    // 是否显示buttonview,pad上的按钮模式

    // 视频文档显示模式。默认显示角落。
    private IMainActivity.VideoDocShowType m_CurrentVideoDocShowType = IMainActivity.VideoDocShowType.VideoCorner;

    /**
     * Taken from the application in initOnCreate. Most methods dereference it without a check, so
     * they need initOnCreate to have run.
     */
    private IMainActivity m_pIMainActivity = null;
    
    // 远端视频控件
    private LinearLayout m_remoteVideoView = null;
    // 本地视频控件
    private LinearLayout m_localVideoView = null;
    // 用于显示按钮工具栏的控件
    private RelativeLayout m_buttonView = null;
    // 视频的surfaceview
    private SurfaceView m_RemoteVideoSurfaceView = null;
    // 视频操作层
    private View m_VideoOperatorLayout = null;
    // 本地视频窗的布局参数
    private RelativeLayout.LayoutParams m_smallVideoLayoutParams = null;

    // 主页面
    private View m_Module_MainView;
    // 视频页面对应的layout
    private RelativeLayout m_module_VideoView;
    // 所属的视频控件类
    private VideoViewSingleVideoLayout m_remoteVideoView_Layout, m_localVideoView_Layout;

    // 是否正在重启本地摄像头
    private boolean m_bIsResetingLocalCamera = false;
    // 是否有摄像头, false：无摄像头 true：有摄像头
    private boolean m_bHasCamera = true;

    // 工具按钮的边距(dp)
    public static int TOOL_BTN_MARGIN_DP = 10;
    /**
     * Pad margin in dp used in video mode, against TOOL_BTN_MARGIN_DP in normal mode. Both are
     * converted with dip2px before use.
     */
    public static int TOOL_BTN_MARGIN_DP_HD = 24;

    /**
     * Read from dimension resources in initOnCreate and used directly as layout width and height,
     * so the values are treated as pixels. They stay 0 until then.
     */
    private int TOOL_BTN_SIZE = 0;
    private int TOOL_BTN_SIZE_HD = 0;

    /**
     * Must be called once before any other method, because every view field is null until it runs.
     * The remote and local containers start INVISIBLE, not GONE, so the first show or hide skips
     * the scale animation, which only runs on a GONE or VISIBLE parent.
     */
    public void initOnCreate(View mainview) {
        TOOL_BTN_SIZE = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size);
        TOOL_BTN_SIZE_HD = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);
        m_Module_MainView = mainview;
        m_Module_MainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN matters here. The listener never consumes the event, so
                // gestures and child handling still see the whole touch sequence.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //点空白处时把键盘收起来
                        iMeetingApp.getInstance().hideSoftInput();
                        //返回false，让后续的Touch事件继续被处理
                }
                return false;
            }
        });
        // 获得视频控件对应的布局
        MyFrameLayout mainLayout = (MyFrameLayout)m_Module_MainView;

        // Pad layouts get a flat grey background behind the video area. Phones keep the layout's
        // own background.
        if (VPUtils.isPadDevice()) {
            mainLayout.setBackgroundColor(Color.rgb(225, 227, 230));
        }

        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        Activity activity = m_pIMainActivity.getActivity();

        m_module_VideoView =          (RelativeLayout)m_Module_MainView.findViewById(R.id.module_videoview);
        m_remoteVideoView =           (LinearLayout)m_Module_MainView.findViewById(R.id.videoview);
        // Both containers stay hidden until showVideoView or showLocalVideoView makes them
        // visible.
        m_remoteVideoView.setVisibility(View.INVISIBLE);
        m_localVideoView =           (LinearLayout)m_Module_MainView.findViewById(R.id.localVideoview);
        m_localVideoView.setVisibility(View.INVISIBLE);
        m_buttonView =      (RelativeLayout)m_Module_MainView.findViewById(R.id.buttonview);
        // This is the local container's own LayoutParams object, not a copy.
        // relayoutLocalVideoView mutates it and sets it back to resize the local window.
        m_smallVideoLayoutParams = (RelativeLayout.LayoutParams) m_localVideoView.getLayoutParams();
        m_localVideoView.setVisibility(View.INVISIBLE);
        // 创建远端视频的surfaceview
        m_RemoteVideoSurfaceView = MeetingMgr.getInstance().createRendererView(m_pIMainActivity.getActivity());
        m_RemoteVideoSurfaceView.setBackgroundColor(0);
        // 视频专用的wrapper控件
        m_remoteVideoView_Layout = new VideoViewSingleVideoLayout(activity);
        // Each wrapper starts with an empty video id. The user shown is chosen later by
        // showUserVideo.
        m_remoteVideoView_Layout.setVideoID("");
        // 视频专用的wrapper控件，加入到对应的LinearLayout
        m_remoteVideoView.addView(m_remoteVideoView_Layout);

        m_localVideoView_Layout = new VideoViewSingleVideoLayout(activity);
        m_localVideoView_Layout.setVideoID("");
        m_localVideoView.addView(m_localVideoView_Layout);

        // 获取MainActivity的 LayoutInflater
        LayoutInflater layoutInflater = iMeetingApp.getInstance().getMainActivity().getLayoutInflater();
        RelativeLayout operatorBox = (RelativeLayout) m_Module_MainView.findViewById(R.id.video_operator_layout_box);
        // Inflated with attachToRoot false, so the layer is only attached when it is added to the
        // box on phones below. On pad it stays detached but is still referenced.
        m_VideoOperatorLayout = layoutInflater.inflate(R.layout.video_operator_layout, operatorBox, false);

        // 设置显示视图
        MeetingMgr.getInstance().setContext(m_pIMainActivity.getActivity(),m_RemoteVideoSurfaceView, null);

        // The camera check is scheduled only below Android M here. On newer versions m_bHasCamera
        // keeps its default of true unless something else calls checkHasCamera.
        if (!PermissionUtil.isAndroidMOrLater()) {
            checkHasCamera();
        }
        if (VPUtils.isPadDevice()) {
            ImageView bgImg = (ImageView) m_Module_MainView.findViewById(R.id.buttonview_bg);
            bgImg.setVisibility(View.VISIBLE);

            // Pad uses the toolbar's mode buttons. The phone branch below wires the operator
            // layer's normal, max and close buttons instead.
            setTouchListener(m_buttonView, R.id.button_intovideomode);
            setTouchListener(m_buttonView, R.id.button_exitvideomode);

        } else {
            mainLayout.setParentFirst(false);

            // The operator box may be absent from the phone layout. In that case the layer is
            // never attached and its buttons get no listener.
            if (operatorBox != null) {
                operatorBox.addView(m_VideoOperatorLayout);
                setTouchListener(m_VideoOperatorLayout, R.id.video_normal_btn);
                setTouchListener(m_VideoOperatorLayout, R.id.video_max_btn);
                setTouchListener(m_VideoOperatorLayout, R.id.video_close_btn);
            }
        }

        if (m_buttonView != null) {
            setTouchListener(m_buttonView, R.id.button_openvideo);
        }
        // On pad this makes the video area a tap target that toggles the toolbar.
        checkListener();
    }

    /**
     * 延迟1秒后检查摄像头权限
     */
    public void checkHasCamera(){
        // The no-argument Handler posts to the calling thread's Looper, so this must run on a
        // thread that has one, normally the UI thread. Until the 1-second delay ends, m_bHasCamera
        // keeps its previous value.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {

                PermissionUtil.checkCameraPermission();
                m_bHasCamera = PermissionUtil.getCameraPermissionResult();
            }
        },1000);
    }

    //设置mainLayout的全局手势监听
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener ginstener) {
        // Assumes initOnCreate has stored a MyFrameLayout as the main view. The cast fails for any
        // other view type.
        MyFrameLayout mainLayout = (MyFrameLayout)m_Module_MainView;
        mainLayout.setMyOnGestureListener(ginstener);
    }

    /**
     * One listener per button, dispatched by view id on ACTION_UP. It returns false, so the
     * button's own press and click handling still runs. Ids not listed here are ignored.
     */
    public void setTouchListener(View view, final int id) {
        final View btn = view.findViewById(id);

        btn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    int vid = btn.getId();
                    // Normal and max only change VideoMgr's mode, then ask the main activity to
                    // recheck its tool views.
                    if (vid == R.id.video_normal_btn) {
                        VideoMgr.getInstance().setVideoMode(false);
                        m_pIMainActivity.checkToolViews();
                    } else if (vid == R.id.video_max_btn) {
                        VideoMgr.getInstance().setVideoMode(true);
                        m_pIMainActivity.checkToolViews();
                    } else if (vid == R.id.video_close_btn) {
                        //远端视频显示时，关闭视频
                        if (m_bShowRemoteVideo) {
                            VideoMgr.getInstance().setLowFlow(true);
                            VideoMgr.getInstance().closeVideo();
                            m_pIMainActivity.checkToolViews();
                        }
                        //本地视频显示时，自己关不了摄像头
                        if (m_bShowLocalVideo) {
                            iMeetingApp.getInstance().showAppTips("只有老师才能关闭你的摄像头");
                        }
                    } else if (vid == R.id.button_intovideomode) {
                        onIntoVideoModeClicked();
                    } else if (vid == R.id.button_exitvideomode) {
                        onExitVideoModeClicked();
                    } else if (vid == R.id.button_openvideo) {
                        onVideoIconButtonClicked();
                    }
                }
                return false;
            }


        });
    }

    /**
     * Undoes checkListener. Clearing the listener alone would leave the view clickable, so
     * clickable is reset explicitly.
     */
    public void removeListener() {
        m_module_VideoView.setOnClickListener(null);
        m_module_VideoView.setClickable(false);
    }

    /**
     * Pad only. setOnClickListener also makes the view clickable. It is reinstalled on each show
     * or hide, so a prior removeListener is undone by the next one.
     */
    public void checkListener() {
        if (VPUtils.isPadDevice()) {
            m_module_VideoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onViewClicked();
                }
            });
        }
    }

    /**
     * Phone only. The box is hidden at once and shown again after 300 ms, the same length as the
     * scale animations, so the buttons reappear after the window has finished growing.
     */
    public void delayShowOperatorBox() {
        if (VPUtils.isPadDevice()) {
            return;
        }
        
        final RelativeLayout videoOperatorBox = (RelativeLayout) m_Module_MainView.findViewById(R.id.video_operator_layout_box);
        // Nothing to do when the layout has no operator box. The delayed show re-checks visibility
        // so a repeated call does not set it twice.
        if (videoOperatorBox == null) {
            return;
        } else if (videoOperatorBox.getVisibility() != View.INVISIBLE) {
            videoOperatorBox.setVisibility(View.INVISIBLE);
        }

        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            
            public void run() {
                if (videoOperatorBox.getVisibility() != View.VISIBLE) {
                    videoOperatorBox.setVisibility(View.VISIBLE);
                }
            }
        }, 300);
    }

    /**
     * 显示或隐藏远端视频
     * @param bShow
     */
    public void showVideoView(boolean bShow) {
        VPLog.logI("bShow=" + bShow + " m_bShowRemoteVideo="+m_bShowRemoteVideo);

        checkListener();

        // Before login only the desired state is recorded. No view, timer or button is touched, so
        // a later call must apply it.
        if (!MeetingMgr.getInstance().isMeetingLogined()) {
            m_bShowRemoteVideo = bShow;
            return ;
        }

        if (bShow) {
            // Also re-shows an already visible window when the user it holds differs from
            // VideoMgr's current video user, so switching speakers re-attaches the renderer.
            if (m_bShowRemoteVideo == false ||
                m_remoteVideoView_Layout.getAttachedVideoUserID() != VideoMgr.getInstance().getCurShowVideoUserID()) {
                showHideOneVideoView(m_remoteVideoView_Layout, true);
            }
        }
        else {
            showHideOneVideoView(m_remoteVideoView_Layout, false);
            if (m_buttonView != null) {
                m_buttonView.postInvalidate();
            }
        }

        // The flag is updated after the view work, so showHideOneVideoView and the checks above
        // still see the previous state.
        m_bShowRemoteVideo = bShow;

        if (bShow && !VPUtils.isPadDevice()) {
            // On phone, video mode is pushed to VideoMgr again after showing, except when the
            // layout is video-only.
            if (m_bInVideoMode && !isVideoOnly()) {
                VideoMgr.getInstance().setVideoMode(m_bInVideoMode);
            }

            delayShowOperatorBox();
        }

        // Restarts the shared auto-hide timer: any pending hide is dropped and the toolbar hides 5
        // seconds after this call.
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);
        m_pIMainActivity.recalcLayoutPost();
        // 需要检测一下按钮的显示隐藏状态
        checkButtonsInButtonView();

        // 检测一下显示
        checkListener();
    }

    /**
     * The parent is the LinearLayout that initOnCreate added the wrapper to, so visibility and
     * animation act on the whole container. Showing picks the current video user for the remote
     * window and always the own user for the local one.
     */
    private void showHideOneVideoView(VideoViewSingleVideoLayout videoView, boolean bShow)
    {
        View parentView = (View)videoView.getParent();

        if (bShow) {
            // 获得当前显示视频的用户
            int userID = VideoMgr.getInstance().getShowVideoUserID();

            //本地视频窗显示自己的视频
            if (videoView == m_localVideoView_Layout)
                userID = MeetingMgr.myUserID();

            // The media-overlay z-order is set only when showUserVideo reports success.
            if (videoView.showUserVideo(userID)) {
                videoView.setSurfaceViewZOrderMediaOverlay(true);
            }

            if (!VPUtils.isPadDevice()) {
                // enlarge animation
                Animation enlargeAni = enlargeAnim();
                // The enlarge animation runs only when the container was GONE. A container still
                // INVISIBLE from initOnCreate appears without it. Running animations on both
                // windows are cleared first so two scale animations do not overlap.
                if (parentView.getVisibility() == View.GONE) {
                    VPUtils.myClearAnimation(m_remoteVideoView);
                    VPUtils.myClearAnimation(m_localVideoView);
                    parentView.startAnimation(enlargeAni);
                }
            }

            parentView.setVisibility(View.VISIBLE);
            // The container is raised first and the toolbar after it, so the buttons always end up
            // drawn above the video.
            parentView.bringToFront();
            //把按钮置于最前
            if (m_buttonView != null)
                m_buttonView.bringToFront();
        }
        else {
            // The video is detached before the container is hidden, whatever the container's
            // current state.
            videoView.closeUserVideo();
            if (!VPUtils.isPadDevice()) {
                // reduce animation
                Animation reduceAni = reduceAnim();
                // The reduce animation runs only when the container was VISIBLE. Its end listener
                // switches the main activity to corner mode.
                if (parentView.getVisibility() == View.VISIBLE) {
                    VPUtils.myClearAnimation(m_remoteVideoView);
                    VPUtils.myClearAnimation(m_localVideoView);
                    parentView.startAnimation(reduceAni);
                }
            }

            parentView.setVisibility(View.GONE);
        }
    }

    /*
    显示或隐藏视频操作层(非平板使用)
     */
    public void showHideVideoOperatorLayout(boolean bShow) {
        if (bShow) {
            if (m_VideoOperatorLayout.getVisibility() != View.VISIBLE) {
                m_VideoOperatorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (m_VideoOperatorLayout.getVisibility() != View.GONE) {
                m_VideoOperatorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示或隐藏本地视频view
     * 
     * @param bShow
     * @return 显示本地视频失败时返回false
     */
    public boolean showLocalVideoView(boolean bShow) {
        // Returns false when there is no main activity, when a camera is missing and a show was
        // asked, or when showUserVideo fails. A hide with no camera returns true.
        VPLog.logI("bShow=" + bShow);
        checkListener();
        if (iMeetingApp.getInstance().getMainActivity() == null)
            return false;

        boolean ret = true;
        // With no camera the window is always hidden and no flag, timer or button is updated.
        if (!m_bHasCamera) {
            showHideOneVideoView(m_localVideoView_Layout, false);
            return !bShow;
        }

        if (bShow) {
            // Also re-shows when the local window is flagged as shown but holds no user (attached
            // id 0). Remote video is hidden first because the local window is stretched to full
            // size and would cover it.
            if (m_bShowLocalVideo == false
                    || m_localVideoView_Layout.getAttachedVideoUserID() == 0) {
                // 显示本地视频时，隐藏远端视频
                showHideOneVideoView(m_remoteVideoView_Layout, false);
                // 这里需要将本地视频调到最大,保证视频全屏
                showHideOneVideoView(m_localVideoView_Layout, true);

                relayoutLocalVideoView(true);

                // The result comes from this second showUserVideo call, not the one inside
                // showHideOneVideoView.
                ret = m_localVideoView_Layout.showUserVideo(MeetingMgr.myUserID());
            }
        }
        else {
            // The explicit close happens only when the flag says the window was shown.
            // showHideOneVideoView then closes it again and hides the container.
            if (m_bShowLocalVideo)
                m_localVideoView_Layout.closeUserVideo();

            showHideOneVideoView(m_localVideoView_Layout, false);

            // Raises the remote container above the now-hidden local one.
            m_remoteVideoView.bringToFront();
            //刷新按钮
            if (m_buttonView != null)
                m_buttonView.postInvalidate();

        }

        // The flag changes even when a show failed, so callers must check the return value.
        m_bShowLocalVideo = bShow;
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);
        m_pIMainActivity.recalcLayoutPost();
        // 需要检测一下按钮的显示隐藏状态
        checkButtonsInButtonView();

        // 检测一下显示
        checkListener();

        return ret;
    }

    public boolean isRemoteVideoViewShowed() {
        return m_bShowRemoteVideo;
    }
    
    public boolean isLocalVideoViewShowed() {
        return m_bShowLocalVideo;
    }
    
    public IMainActivity.VideoDocShowType getVideoDocShowType() {
        return m_CurrentVideoDocShowType;
    }
    
    /**
     * VideoOnly is the only layout mode this controller treats differently, in recalcLayout and
     * showVideoView.
     */
    public boolean isVideoOnly() {
        return m_CurrentVideoDocShowType == IMainActivity.VideoDocShowType.VideoOnly;
    }
    
    public boolean isInVideoMode() {
        return m_bInVideoMode;
    }

    /**
     * Changing the mode applies at once the operator-layer padding that depends on it.
     */
    public void setVideoDocShowType(IMainActivity.VideoDocShowType type) {
        m_CurrentVideoDocShowType = type;
        recalcLayout();
    }

    /**
     * The big size fills the parent. The small size is 10×10 with -10 left and top margins rather
     * than a visibility change. Because the params object is shared with the view, setLayoutParams
     * is what triggers the relayout.
     */
    void relayoutLocalVideoView(boolean is_SetBigSize) {
        if (is_SetBigSize)
        {
            m_smallVideoLayoutParams.leftMargin  = 0;
            m_smallVideoLayoutParams.topMargin  = 0;
            m_smallVideoLayoutParams.width  = LayoutParams.MATCH_PARENT;
            m_smallVideoLayoutParams.height = LayoutParams.MATCH_PARENT;
        } 
        else 
        {
            m_smallVideoLayoutParams.leftMargin  = -10;
            m_smallVideoLayoutParams.topMargin  = -10;
            m_smallVideoLayoutParams.width = 10;
            m_smallVideoLayoutParams.height = 10;
        }
        m_localVideoView.setLayoutParams(m_smallVideoLayoutParams);
    }


    public void onVideoIconButtonClicked() {
        // Forwards to VideoMgr with argument 0. Whether video opens or closes is decided there.
        VideoMgr.getInstance().onCameraButtonClicked(0);
    }

    /**
     * 确保视频的显示 关闭状态。
     */
    public void ensureVideoShowState() {
        // A show-video status of 0 means no video, so both windows are hidden. Any other status
        // lets VideoMgr display again, which leads back into the show methods.
        if (VideoMgr.getInstance().getShowVideoStatus() == 0) {
            showVideoView(false);
            showLocalVideoView(false);
        } else {
            VideoMgr.getInstance().displayVideo();
        }
        if (m_pIMainActivity != null)
            m_pIMainActivity.checkToolViews();
    }

    /**
     * Tapping the video area toggles the pad toolbar. On phones it does nothing.
     */
    private void onViewClicked() {
        if (VPUtils.isPadDevice()) {
            if (m_bIsButtonViewShow) {
                hideButtons();
            }
            else
                showButtons();
        }
    }

    /**
     * Returns a new animation on each call, so callers never share one instance between buttons.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
        Animation aa = new AlphaAnimation(fromAlpha, toAlpha);
        aa.setInterpolator(new DecelerateInterpolator());
        aa.setDuration(duration);
        return aa;
    }
    
    /**
     * Acts only when the button is not already visible, so repeated calls do not restart a
     * fade-in.
     */
    private void animatShowButton(Button btn, Animation aa) {
        if (btn.getVisibility() != View.VISIBLE) {
            btn.clearAnimation();
            btn.startAnimation(aa);
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A button that still has an animation attached is always re-faded, even if already INVISIBLE.
     * Otherwise only a visible button fades. ViewGroup still draws a child while it animates, so
     * the fade stays visible after INVISIBLE is set.
     */
    private void animatHideButton(Button btn, Animation aa) {
        if (btn.getAnimation() != null)
        {
            btn.clearAnimation();
            btn.setVisibility(View.INVISIBLE);
            btn.startAnimation(aa);
        }
        else if (btn.getVisibility() != View.INVISIBLE) {
            btn.clearAnimation();
            btn.setVisibility(View.INVISIBLE);
            btn.startAnimation(aa);
        }
    }
    
    /**
     * Shows the pad toolbar and raises it above the video. The 5-second timer then calls
     * hideButtons.
     */
    public void showButtons() {
        m_bIsButtonViewShow = true;
        if (m_buttonView != null) {
            m_buttonView.setVisibility(View.VISIBLE);
            m_buttonView.bringToFront();
        }
        
        checkButtonsInButtonView();
        
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);
        m_pIMainActivity.recalcLayoutPost();
    }

    /**
     * Only the buttons fade out. m_buttonView itself stays visible, so the next tap shows them
     * again.
     */
    public void hideButtons() {
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_bIsButtonViewShow = false;
        checkButtonsInButtonView();
        m_pIMainActivity.recalcLayoutPost();
    }

    /**
     * Recomputes every overlay button from the current flags, so it can run after any state
     * change. It does nothing when the layout has no toolbar.
     */
    private void checkButtonsInButtonView() {
        if (m_buttonView == null)
            return;

        Animation anim_show = getAlphaAnimation(0.0f, 1.0f, 500);
        Animation anim_hide = getAlphaAnimation(1.0f, 0.0f, 500);
        Animation anim_hide_zero = getAlphaAnimation(1.0f, 0.0f, 0);
        Button btnIntoVideoMode = (Button) m_buttonView.findViewById(R.id.button_intovideomode);
        Button btnExitVideoMode = (Button) m_buttonView.findViewById(R.id.button_exitvideomode);
        Button btnOpenVideo = (Button) m_buttonView.findViewById(R.id.button_openvideo);

        if (VPUtils.isPadDevice()) {
            // Example: in normal mode the buttons use TOOL_BTN_SIZE and a 10 dp margin, and in
            // video mode TOOL_BTN_SIZE_HD and 24 dp. The open-video button takes a right margin
            // because it sits on the other side from the mode buttons.
            int iconResize = m_bInVideoMode ? TOOL_BTN_SIZE_HD : TOOL_BTN_SIZE;
            int marginSize = m_bInVideoMode ? (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP_HD) : (int) VPUtils.dip2px(TOOL_BTN_MARGIN_DP);

            RelativeLayout.LayoutParams lp = (LayoutParams) btnIntoVideoMode.getLayoutParams();
            lp.width = iconResize;
            lp.height = iconResize;
            lp.bottomMargin = marginSize;
            lp.leftMargin = marginSize;

            btnIntoVideoMode.setLayoutParams(lp);

            lp = (LayoutParams) btnExitVideoMode.getLayoutParams();
            lp.width = iconResize;
            lp.height = iconResize;
            lp.bottomMargin = marginSize;
            lp.leftMargin = marginSize;
            btnExitVideoMode.setLayoutParams(lp);

            lp = (LayoutParams) btnOpenVideo.getLayoutParams();
            lp.width = iconResize;
            lp.height = iconResize;
            lp.bottomMargin = marginSize;
            lp.rightMargin = marginSize;
            btnOpenVideo.setLayoutParams(lp);

            // Exactly one of the enter and exit mode buttons shows while the toolbar is shown.
            // Both hide when it is not.
            if (m_bIsButtonViewShow) {
                if (m_bInVideoMode) {
                    animatHideButton(btnIntoVideoMode, anim_hide);
                    animatShowButton(btnExitVideoMode, anim_show);
                } else {
                    animatShowButton(btnIntoVideoMode, anim_show);
                    animatHideButton(btnExitVideoMode, anim_hide);
                }
            }
            else {
                animatHideButton(btnIntoVideoMode, anim_hide);
                animatHideButton(btnExitVideoMode, anim_hide);
            }

            // With no video in normal mode, the open-video button stays visible even when the
            // toolbar is hidden. In every other case it follows the toolbar flag.
            if (VideoMgr.getInstance().getShowVideoStatus() == 0)
            { // no video
                if (m_bInVideoMode)
                {   // mode_video
                    if (m_bIsButtonViewShow) {
                        animatShowButton(btnOpenVideo, anim_show);
                    } else {
                        animatHideButton(btnOpenVideo, anim_hide);
                    }
                }
                else 
                {   //mode_normal
                    animatShowButton(btnOpenVideo, anim_show);
                }
            }
            else
            {   // video
                if (m_bIsButtonViewShow) {
                    animatShowButton(btnOpenVideo, anim_show);
                } else {
                    animatHideButton(btnOpenVideo, anim_hide);
                }
            }
        } else {
            ImageButton btnVideoNormal = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_normal_btn);
            ImageButton btnVideoMax = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_max_btn);
            ImageButton btnVideoClose = (ImageButton) m_VideoOperatorLayout.findViewById(R.id.video_close_btn);
            // While local video is shown, only the open-video button is hidden. The operator layer
            // buttons keep their last layout because the method returns here.
            if (m_bShowLocalVideo){
                animatHideButton(btnOpenVideo, anim_hide);
                return;
            }

            // With remote video in full-screen video mode the button is hidden with a 0 ms fade,
            // so it disappears at once instead of fading over the video.
            if (m_bShowRemoteVideo || m_bShowLocalVideo) {
                if (iMeetingApp.getInstance().getIMainActivity() != null
                        && iMeetingApp.getInstance().getIMainActivity().isFullScreenMode()
                        && m_bInVideoMode) {
                    //全屏模式且视频显示时立即隐藏按钮
                    animatHideButton(btnOpenVideo, anim_hide_zero);
                } else {
                    animatHideButton(btnOpenVideo, anim_hide);
                }
            } else {
                // With no video, the operator layer is removed and only the open-video button
                // remains.
                animatShowButton(btnOpenVideo, anim_show);
                if (m_VideoOperatorLayout.getVisibility() != View.GONE)
                    m_VideoOperatorLayout.setVisibility(View.GONE);
            }

            //根据是否视频模式调整操作按钮的显示和位置
            if (m_bInVideoMode)
            {
                // In video mode, normal replaces max, and the normal and close buttons are pushed
                // 50 dp down and 10 dp in from their sides. In normal mode close goes back to zero
                // margins.
                if (btnVideoNormal.getVisibility() != View.VISIBLE) {
                    btnVideoNormal.setVisibility(View.VISIBLE);
                }

                if (btnVideoMax.getVisibility() != View.GONE) {
                    btnVideoMax.setVisibility(View.GONE);
                }

                int marginTop = (int)VPUtils.dip2px(50);
                int marginLeft = (int)VPUtils.dip2px(10);

                RelativeLayout.LayoutParams lp = (LayoutParams) btnVideoNormal.getLayoutParams();
                lp.setMargins(marginLeft, marginTop, 0, 0);

                btnVideoNormal.setLayoutParams(lp);

                lp = (LayoutParams) btnVideoClose.getLayoutParams();
                lp.setMargins(0, marginTop, marginLeft, 0);

                btnVideoClose.setLayoutParams(lp);
            }
            else 
            {
                if (btnVideoNormal.getVisibility() != View.GONE) {
                    btnVideoNormal.setVisibility(View.GONE);
                }
                if (btnVideoMax.getVisibility() != View.VISIBLE) {
                    btnVideoMax.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams lp = (LayoutParams) btnVideoClose.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                btnVideoClose.setLayoutParams(lp);
            }
        }
    }

    /**
     * Shrinks to nothing around a pivot at 95% and 90% of the view's own size. fillAfter is false,
     * so the view's transform resets after the 300 ms. The caller sets GONE right after starting
     * it.
     */
    public Animation reduceAnim() {
        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.95f, Animation.RELATIVE_TO_SELF, 0.9f);
        sa.setDuration(300);
        sa.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation arg0) {
                VPLog.logI("reduceAnim onAnimationStart!");
            }
            
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            
            @Override
            public void onAnimationEnd(Animation arg0) {
                VPLog.logI("reduceAnim onAnimationEnd!");
                // Runs after every reduce, so hiding any window puts the layout back into corner
                // mode.
                m_pIMainActivity.setVideoDocShowMode(IMainActivity.VideoDocShowType.VideoCorner);
            }
        });
        sa.setFillAfter(false);
        return sa;
    }

    /**
     * Grows from nothing around a pivot at 90% and 80% of the view's own size over 300 ms.
     */
    public Animation enlargeAnim() {
        // scaleAnim init
        ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.9f, Animation.RELATIVE_TO_SELF, 0.8f);
        sa.setDuration(300);
        sa.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation anim) {
                VPLog.logI("enlargeAnim onAnimationStart!");
                // Reapplies the stored video mode at the start, but only if either container is
                // already visible. showHideOneVideoView sets VISIBLE right after starting the
                // animation.
                if (m_remoteVideoView.getVisibility() == View.VISIBLE || m_localVideoView.getVisibility() == View.VISIBLE) {
                    VideoMgr.getInstance().setVideoMode(m_bInVideoMode);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation anim) {
            }
            
            @Override
            public void onAnimationEnd(Animation anim) {
                VPLog.logI("enlargeAnim onAnimationEnd!");
            }
        });
        sa.setFillAfter(false);
        return sa;
    }
    
    /**
     * Periodic hook. Each tick only checks whether the camera needs restarting.
     */
    public void onTimer() {
        checkNeedResumeCamera();
    }
    
    /**
     * True only when own video is on screen, no restart is running, and at least one of three
     * triggers is set: a camera change from the details activity, the room's restart flag, or a
     * capture rotation change.
     */
    private boolean isNeedResumeCamera() {
        // In list mode "on screen" means own user id is in VideoMgr's video user list. Otherwise
        // it means the local window flag.
        if (VideoMgr.getInstance().isShowVideoList()) {
            List<Integer> list = VideoMgr.getInstance().getVideoUserList();
            if(!list.contains(MeetingMgr.myUserID())) {
                return false;
            }
        }
        else {
            if (!this.isLocalVideoViewShowed()) {
                return false;
            }
        }

        if (m_bIsResetingLocalCamera)
            return false;

        boolean cameraChange = false;
        if (iMeetingApp.getInstance().m_pDetailedInfoActivity != null) {
            // The details activity is cast to the HD class on pad and the phone class otherwise,
            // so each device type must keep the matching activity.
            cameraChange = VPUtils.isPadDevice() ? ((DetailedInfoActivityHD)iMeetingApp.getInstance().m_pDetailedInfoActivity).isCameraChange()
                           : ((DetailedInfoActivity)iMeetingApp.getInstance().m_pDetailedInfoActivity).isCameraChange();
        }

        boolean needRestartCamera = false;
        if (MeetingMgr.getInstance().m_Room != null)
            needRestartCamera = MeetingMgr.getInstance().m_Room.getNeedRestartCameraFlag();

        boolean rotationChange = VideoMgr.getInstance().getLocalVideoEngine().isCameraRotationChanged();

        // In teacher phone mode outside full screen, a rotation change alone does not trigger a
        // restart.
        if (iMeetingApp.getInstance().isTeacherPhoneMode()
                && iMeetingApp.getInstance().getIMainActivity() != null
                && !iMeetingApp.getInstance().getIMainActivity().isFullScreenMode()) {
            rotationChange = false;
        }

        if (cameraChange || needRestartCamera || rotationChange)
            return true;

        return false;
    }

    /**
     * Hiding resets m_bShowRemoteVideo to false, so the following show always passes the check in
     * showVideoView and re-attaches the renderer. It needs an AV engine and a current video user
     * other than 0.
     */
    public void resumeVideoRender() {
        if (MeetingMgr.getInstance().m_avEngine != null && VideoMgr.getInstance().getCurShowVideoUserID() != 0) {
            showVideoView(false);
            showVideoView(true);
        }
    }
    
    public void checkNeedResumeCamera() {
        if (isNeedResumeCamera()) {
            // start to delay reset local video
            delayResetLocalCamera(5);
        }
    }

    // 延迟重启本地摄像头，失败时重试nChances次
    public void delayResetLocalCamera(final int nChances) {
        // The flag blocks isNeedResumeCamera from starting a second chain while this one is
        // pending. Every exit path of the runnable clears it.
        if (!m_bIsResetingLocalCamera) {
            m_bIsResetingLocalCamera = true;
        }
        VPLog.logI(" nChances=%d", nChances);

        int needReopenCnt = 5;
        int intervalSpNeedReopen = 500;
        // The delay grows with each retry. Example: nChances 5 gives 0, which is clamped to 500
        // ms. Then 4 gives 500, 3 gives 1000, 2 gives 1500, 1 gives 2000 and 0 gives 2500 ms.
        int reopenDelayTime = (needReopenCnt-nChances) * intervalSpNeedReopen;
        if (reopenDelayTime <= 0) {
            reopenDelayTime = 500; //至少延迟500ms
        }

        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 有可能已经被切到远端视频，这样就不需要了
                boolean hasVideo = false;
                // The same "own video on screen" test as isNeedResumeCamera, done again because
                // the view may have switched during the delay.
                if (VideoMgr.getInstance().isShowVideoList()) {
                    List<Integer> list = VideoMgr.getInstance().getVideoUserList();
                    if(list.contains(MeetingMgr.myUserID())) {
                        hasVideo = true;
                    }
                }
                else {
                    if (isLocalVideoViewShowed())
                        hasVideo = true;
                }

                if (!hasVideo) {
                    m_bIsResetingLocalCamera = false;
                    return;
                }

                boolean ret = true;
                // The single-window layout restarts by hiding and re-showing the local window.
                // List mode asks the local engine to restart capture.
                if (!VideoMgr.getInstance().isShowVideoList()) {
                    showLocalVideoView(false);
                    ret = showLocalVideoView(true);
                }
                else {
                    ret = VideoMgr.getInstance().getLocalVideoEngine().restartCapture();
                }

                if (!ret) {
                    // After the attempt made with 0 chances fails, the local window is hidden and
                    // retries stop.
                    if (nChances == 0) {
                        // 重试次数用完，放弃
                        showLocalVideoView(false);
                        VPLog.logW(" nChances=%d stop retry", nChances);
                        m_bIsResetingLocalCamera = false;
                        return;
                    }

                    // need retry
                    delayResetLocalCamera(nChances - 1);
                }
                else {
                    m_bIsResetingLocalCamera = false;
                }
            }
        }, reopenDelayTime);
    }

    /**
     * Returns pixels. If the main view is not visible it returns 0. With a video window visible it
     * returns the video area's height. Otherwise it returns the distance from the open-video
     * button's top to the video area's bottom. Example: area top 100, height 600, button top 550
     * gives 100 + 600 - 550 = 150.
     */
    public int getBasePXForToolBtnView() {
        int videoBottomPX = 0;

        //主视图不可见时，则return 0
        if (m_Module_MainView.getVisibility() != View.VISIBLE)
            return videoBottomPX;

        videoBottomPX = m_module_VideoView.getHeight();

        //没有视频显示时，以打开视频按钮的位置为准
        if (m_remoteVideoView.getVisibility() != View.VISIBLE && m_localVideoView.getVisibility() != View.VISIBLE) {
            Button btn = (Button) m_buttonView.findViewById(R.id.button_openvideo);
            int[] a = new int[2];
            btn.getLocationOnScreen(a);
            int btnTopPX = a[1];
            m_module_VideoView.getLocationOnScreen(a);
            videoBottomPX = a[1] + videoBottomPX - btnTopPX;
        }

        return videoBottomPX;
    }

    /**
     * Returns dp: 24 plus the HD button height in dp plus 10 when the toolbar and open-video
     * button are visible. Example: a 96 px button at density 2 gives 24 + 48 + 10 = 82, and 24
     * when hidden.
     */
    public int getHDBaseDPForToolBtnView() {
        Button btn = (Button) m_buttonView.findViewById(R.id.button_openvideo);
        int btnheight = m_buttonView != null && m_buttonView.getVisibility() == View.VISIBLE && btn.getVisibility() == View.VISIBLE
                ? (int) VPUtils.px2dip(TOOL_BTN_SIZE_HD) + 10 : 0;

        return TOOL_BTN_MARGIN_DP_HD + btnheight;
    }

    /**
     * Records the new mode, restarts the auto-hide timer and refreshes layout, the chat
     * new-message button and the overlay buttons.
     */
    public void onSetVideoMode(boolean bInVideoMode) {
        m_bInVideoMode = bInVideoMode;
        m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
        m_buttonsViewHideHandler.postDelayed(m_buttonsViewHideRunnable, 5000);
        m_pIMainActivity.recalcLayoutPost();

        m_pIMainActivity.getChatViewController().checkNeedHideNewMsgBtnView();

        checkButtonsInButtonView();
    }

    /**
     * The pad mode buttons go through the main activity rather than VideoMgr directly. Nothing
     * happens when no main activity is registered.
     */
    private void onIntoVideoModeClicked() {
        if (iMeetingApp.getInstance().getIMainActivity() == null)
            return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(true);
    }

    private void onExitVideoModeClicked() {
        if (iMeetingApp.getInstance().getIMainActivity() == null)
            return;
        iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);
    }

    /**
     * Phone only. Only the operator layer's left and right padding change: notch-wide padding in
     * landscape when the layout is video-only and the screen has a notch, and 0 in every other
     * case. Top and bottom padding are kept.
     */
    public void recalcLayout() {
        Activity activity = iMeetingApp.getInstance().getMainActivity();
        if (!VPUtils.isPadDevice() && activity != null) {
            if (m_VideoOperatorLayout != null) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    boolean hasNotch = VPUtils.isNotchScreenNow(activity);
                    //视频操作层的左右留白
                    if (m_VideoOperatorLayout != null) {
                        int paddingLeft = m_VideoOperatorLayout.getPaddingLeft();
                        int paddingRight = m_VideoOperatorLayout.getPaddingRight();
                        int paddingTop = m_VideoOperatorLayout.getPaddingTop();
                        int paddingBottom = m_VideoOperatorLayout.getPaddingBottom();
                        if (m_CurrentVideoDocShowType == IMainActivity.VideoDocShowType.VideoOnly) {
                            paddingLeft = (int) (hasNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                            paddingRight = (int) (hasNotch ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                        } else {
                            paddingLeft = 0;
                            paddingRight = 0;
                        }
                        m_VideoOperatorLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                } else {
                    //视频操作层的左右留白
                    if (m_VideoOperatorLayout != null) {
                        int paddingLeft = m_VideoOperatorLayout.getPaddingLeft();
                        int paddingRight = m_VideoOperatorLayout.getPaddingRight();
                        int paddingTop = m_VideoOperatorLayout.getPaddingTop();
                        int paddingBottom = m_VideoOperatorLayout.getPaddingBottom();
                        paddingLeft = 0;
                        paddingRight = 0;
                        m_VideoOperatorLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                    }
                }
            }
        }
    }

    /**
     * Acts only on a change of visibility. Showing also re-syncs both video windows with
     * VideoMgr's status.
     */
    public void showAllView() {
        if (m_Module_MainView.getVisibility() != View.VISIBLE) {
            m_Module_MainView.setVisibility(View.VISIBLE);
            ensureVideoShowState();
            m_pIMainActivity.recalcLayoutPost();
        }
    }

    public void hideAllView() {
        if (m_Module_MainView.getVisibility() != View.GONE) {
            m_Module_MainView.setVisibility(View.GONE);
            m_pIMainActivity.recalcLayoutPost();
        }
    }

    /**
     * Changes only the flag and leaves views and buttons as they are.
     */
    public void setShowLocalVideoFlag(boolean bshow) {
        m_bShowLocalVideo = bshow;
    }

    /**
     * Created when the controller is constructed. The no-argument Handler binds to that thread's
     * Looper, where the hide runnable will run.
     */
    Handler m_buttonsViewHideHandler = new Handler();
    /**
     * One shared instance, so removeCallbacks in the show paths cancels exactly the pending
     * auto-hide before a new 5-second delay is posted.
     */
    Runnable m_buttonsViewHideRunnable = new Runnable() {

        @Override
        public void run() {
            hideButtons();
        }
    };
}
