/*
 * Decides which video layouts are visible and which users render where, for a phone in portrait or
 * landscape and for a pad. getVideoModeShowType derives the current mode from the device type, the
 * orientation flag and the per-orientation show flags. refreshVideoList is the main entry point:
 * it sends work to per-mode refresh methods, often through Handler delays. checkViewStatus picks
 * the no-video, low-flow or normal layout and returns true when a normal refresh should stop. The
 * large-video user of each orientation is kept in m_dwLargeVideoUserID of the two
 * VideoListViewController instances. Call initOnCreate_Phone or initOnCreate_Pad before anything
 * else, and attach the helper controllers with setVideoViewController and setMTabViewController.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import pelbezo.av.AVEngine;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode3X3ViewLayout;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;

public class VideoModeViewController {

    /**
     * Values returned by getVideoModeShowType. A phone yields NONE, PHONE_PORTRAIT or
     * PHONE_LANDSCAPE; a pad yields whatever m_nPadShowMode holds. On a pad, NONE is the state in
     * which the single-video frame is shown.
     */
    public final static int VIDOEMODE_NONE = 0;
    public final static int VIDOEMODE_PHONE_PORTRAIT = 1;
    public final static int VIDOEMODE_PHONE_LANDSCAPE = 2;
    public final static int VIDOEMODE_PAD_2VIDEO = 3;
    public final static int VIDOEMODE_PAD_VIDEOMORE = 4;

    /**
     * Sub-modes of the portrait video mode, stored in m_nPhonePortraitSubMode: one large video
     * above a scrolling list, or a 3x3 grid.
     */
    public final static int PHONE_PORTRAIT_ONELARGE_VIDEO = 1;
    public final static int PHONE_PORTRAIT_3X3_VIDEO = 2;

    //所有模式都适用。
    private IMainActivity m_pIMainActivity = null;
    /**
     * Set only through setVideoViewController. It is read for the doc show type, the single-video
     * state on a pad and the video sizes used in calcTopCornerVideoWindowHeight.
     */
    private VideoViewController m_VideoViewController = null;
    /**
     * Pad-only controllers, created by initTwoVideoFrame and initMoreVideoFrame. They stay null on
     * a phone.
     */
    private TwoVideoViewController m_TwoVideoViewController = null;
    private MoreVideoViewController m_MoreVideoViewController = null;
    /**
     * Large video views built in initPortrait and initLandscape with an empty video ID.
     * displayLargeVideo renders into one of them, depending on the current mode.
     */
    private VideoViewSingleVideoLayout m_phonePortraitLargeVideoView = null;
    private VideoViewSingleVideoLayout m_phoneLandscapeLargeVideoView = null;
    /**
     * Portrait containers. The one-large frame and the 3x3 frame are toggled so that at most one
     * is visible, following m_nPhonePortraitSubMode.
     */
    private View m_phonePortraitOneLargeVideo_Frame = null;
    private ViewGroup m_phonePortraitMoreVideo_Frame = null;
    /**
     * Grid created in initPortraitMoreVideoMode and centred in m_phonePortraitMoreVideo_Frame. It
     * is filled by displayAsVideoUserIDList.
     */
    private VideoMode3X3ViewLayout m_phonePortraitMoreVideo_3X3_Layout = null;


    //手机竖屏
    private View m_View_Portrait = null;
    /**
     * In portrait, checkViewStatus and refreshAllVideosInPortraitMode show exactly one of the
     * video-mode, low-flow and no-video layouts.
     */
    private View m_View_Portrait_VideoMode_Layout = null;
    private View m_View_Portrait_LowFlow_Layout = null;
    /**
     * Holders for the local preview used in low-flow mode and for the local video that the list
     * controller uses when the local user is not in the list.
     */
    private ViewGroup m_View_Portrait_LowFlow_LocalVideo_Layout = null;
    private VideoViewSingleVideoLayout m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout = null;
    private ViewGroup m_View_Portrait_ForListUse_LocalVideo_Layout = null;
    private VideoViewSingleVideoLayout m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout = null;
    private View m_View_Portrait_NoVideo_Layout = null;
    /**
     * Controller of the horizontal portrait list. Its m_dwLargeVideoUserID is the portrait
     * large-video user, and 0 means none.
     */
    private VideoListViewController m_PortraitCtrl = null;

    //横屏下手机列表布局
    private View m_View_Landscape_ListBox = null;
    /**
     * The switch layout holds the open, weaken-open and pack buttons. The large box is shown only
     * while a landscape large-video user is set.
     */
    private View m_View_Landscape_Switch_Layout = null;
    private View m_View_Landscape_VideoViewLarge_Box = null;
    private View m_View_Landscape_VideoMode_Layout = null;
    private View m_View_Landscape_LowFlow_Layout = null;
    private ViewGroup m_View_Landscape_LowFlow_LocalVideo_Layout = null;
    private VideoViewSingleVideoLayout m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout = null;
    private ViewGroup m_View_Landscape_ForListUse_LocalVideo_Layout = null;
    private VideoViewSingleVideoLayout m_View_Landscape_ForListUse_LocalVideo_Layout_VideoLayout = null;
    private View m_View_Landscape_NoVideo_Layout = null;
    /**
     * Controller of the vertical landscape list. Its m_dwLargeVideoUserID is the landscape
     * large-video user, and 0 means the large box is closed.
     */
    private VideoListViewController m_LandscapeCtrl = null;

    /**
     * At most one of these three buttons is visible at a time. setSwitchButton_Open,
     * setSwitchButton_WeakenOpen and setSwitchButton_Pack each select one of them.
     */
    private ImageButton m_Button_Switch_Open = null;
    private ImageButton m_Button_Switch_WeakenOpen = null;
    private ImageButton m_Button_Switch_Pack = null;
    //自动变淡。
    Handler m_changeToWeakenOpenHandler = new Handler();
    /**
     * Posted 5 seconds after the list is packed, and removed again when the list is opened. It
     * only swaps the open button for its weakened variant.
     */
    Runnable m_changeToWeakenOpenRunnable = new Runnable() {
        @Override
        public void run() {
            setSwitchButton_WeakenOpen();
        }
    };

    /**
     * Set by showLandscapeView and cleared by hideLandscapeView. It chooses which controller's
     * large-video user getLargeVideoUserID reports and which layouts checkViewStatus touches.
     */
    private boolean m_bInLandscapeMode = false;
    //当前是否显示视频列表。
    private boolean m_bPhone_Portrait_VideoModeShow = false;
    /**
     * The show flags change only through setPortraitVideoModeShow and setLandscapeVideoModeShow.
     * Each change triggers a mode-change refresh.
     */
    private boolean m_bPhone_Landscape_VideoModeShow = false;

    //当前Pad是哪种视频模式。
    private int m_nPadShowMode = VIDOEMODE_NONE;
    /**
     * Defaults to the one-large sub-mode. initPortraitMoreVideoMode sets it again through
     * setPhonePortraitOneLargeVideo.
     */
    private int m_nPhonePortraitSubMode = PHONE_PORTRAIT_ONELARGE_VIDEO;

    //当前横屏下是否打开过视频列表。
    private boolean m_bPhone_Landscape_VideoModeListBox_AutoOpened = false;
    /**
     * AutoOpened makes the automatic open decision in showLandscapeView happen once per
     * initLandscape. Open remembers whether the list was last opened or packed, and it survives
     * hide and show cycles.
     */
    private boolean m_bPhone_Landscape_VideoModeListBox_Open = false;

    /**
     * Pad frames. The two-video and more-video frames are inflated here; the one-video frame comes
     * from the caller. All three are stacked in the top frame.
     */
    private View m_View_Pad_TopFrame = null;
    private View m_View_Pad_Module_TwoVideoView_Frame = null;
    private View m_View_Pad_Module_MoreVideoView_Frame = null;
    private View m_View_Pad_Module_OneVideoView_Frame = null;
    private ViewGroup m_View_ForPadUse_LocalVideo_Layout = null;
    private VideoViewSingleVideoLayout m_View_ForPadUse_LocalVideo_Layout_VideoLayout = null;

    private MTabViewController m_MTabViewController = null;

    /**
     * Video count seen at the last checkVideoModeSwitch on a phone. The automatic switch to video
     * mode fires only when this count changes.
     */
    private int m_nLastCheckVideoCount = 0;

    /**
     * Pad flag set by setPadVideoMode. When true, checkVideoModeSwitch always picks the more-video
     * layout, whatever the user count.
     */
    private boolean m_bPadVideoMode = false;

    /**
     * Last values of VideoMgr's video mode layout and max-video user seen by setPadMoreVideo. A
     * change in either forces the more-video frame to be reset. Both are reset on each init.
     */
    int m_nLastVideoModeLayout = -1;
    int m_nLastMaxVideoUserID = 0;

    public VideoModeViewController() {
    }

    /**
     * Phone setup. Either view may be null: landscape parts are looked up only if view_landscape
     * exists, and initLandscape runs only when both the list box and the large box are found.
     * cacheLowFlow at the end records the low-flow state that checkNeedResetLowFlowMode later
     * compares against.
     */
    public void initOnCreate_Phone(IMainActivity pIMainActivity, View view_portrait, View view_landscape) {
        m_nLastVideoModeLayout = -1;
        m_nLastMaxVideoUserID = 0;

        m_pIMainActivity = pIMainActivity;

        m_View_Portrait = view_portrait;
        if (view_landscape != null) {
            // These IDs are looked up on view_landscape itself. initLandscape later searches
            // inside the list box for the same ID; View.findViewById returns the view itself when
            // its own ID matches.
            m_View_Landscape_ListBox = view_landscape.findViewById(R.id.main_videolistview_box);
            m_View_Landscape_Switch_Layout = view_landscape.findViewById(R.id.videomode_switch_layout);
            m_View_Landscape_VideoViewLarge_Box = view_landscape.findViewById(R.id.videomode_videoview_large_box);
        }

        if (m_View_Portrait != null) {
            initPortrait();
        }

        if (m_View_Landscape_ListBox != null && m_View_Landscape_VideoViewLarge_Box != null) {
            initLandscape();
        }

        if (m_View_Landscape_Switch_Layout != null) {
            initLandscapeSwitch();
        }

        // Takes the low-flow snapshot that isLowFlowChangedSinceCache is later measured against.
        VideoMgr.getInstance().cacheLowFlow();
    }

    /**
     * Wraps the horizontal RecyclerView in a RecyclerViewParent that controls the chat ViewPager's
     * scrolling. It then finds the portrait layouts, builds the local and large video views,
     * creates the list controller and wires the buttons.
     */
    private void initPortrait() {
        ViewGroup landscapeListViewBox = (ViewGroup) m_View_Portrait.findViewById(R.id.videomode_listlayout_horizontal);
        View recycleView = m_View_Portrait.findViewById(R.id.videomode_RecyclerView_horizontal);

        // The RecyclerView is looked up before its box is detached, because it can no longer be
        // found through m_View_Portrait afterwards.
        ViewGroup parentView = (ViewGroup) landscapeListViewBox.getParent();
        parentView.removeView(landscapeListViewBox);

        // Emptying the old box detaches the RecyclerView. addView below would throw
        // IllegalStateException if the child still had a parent.
        landscapeListViewBox.removeAllViews();

        // The replacement copies the old box's layout params and ID, so rules and lookups that
        // refer to that ID still resolve. addView without an index appends it as the last child of
        // the parent.
        RecyclerViewParent newRecyclerParent = new RecyclerViewParent(m_pIMainActivity.getActivity());
        newRecyclerParent.setLayoutParams(landscapeListViewBox.getLayoutParams());
        newRecyclerParent.setId(landscapeListViewBox.getId());
        newRecyclerParent.setBackgroundColor(iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg));
        newRecyclerParent.addView(recycleView);

        parentView.addView(newRecyclerParent);

        m_View_Portrait_VideoMode_Layout = m_View_Portrait.findViewById(R.id.videomode_layout);
        m_View_Portrait_LowFlow_Layout = m_View_Portrait.findViewById(R.id.lowflow_layout);

        m_View_Portrait_LowFlow_LocalVideo_Layout = (ViewGroup) m_View_Portrait.findViewById(R.id.lowflow_localvideo_layout);
        m_View_Portrait_ForListUse_LocalVideo_Layout = (ViewGroup) m_View_Portrait.findViewById(R.id.forlistuse_localvideo_layout);
        m_View_Portrait_NoVideo_Layout = m_View_Portrait.findViewById(R.id.novideo_layout);

        // Both alternate layouts start hidden; checkViewStatus later decides which one is visible.
        m_View_Portrait_LowFlow_Layout.setVisibility(View.GONE);
        m_View_Portrait_NoVideo_Layout.setVisibility(View.GONE);

        Activity activity = m_pIMainActivity.getActivity();

        m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout = new VideoViewSingleVideoLayout(activity);
        m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout.setVideoID("\u672c\u5730\u7701\u6d41\u89c6\u9891");
        m_View_Portrait_LowFlow_LocalVideo_Layout.addView(m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout);

        m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout = new VideoViewSingleVideoLayout(activity);
        m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout.setVideoID("\u5217\u8868\u540e\u53f0\u672c\u5730\u89c6\u9891");
        m_View_Portrait_ForListUse_LocalVideo_Layout.addView(m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout);

        // The fourth argument is true here and false in initLandscape.
        m_PortraitCtrl = new VideoListViewController();
        m_PortraitCtrl.initOnCreate(m_pIMainActivity, this, recycleView, true);
        // Gives the list controller the hidden local video holder created just above.
        m_PortraitCtrl.setTemporaryLocalVideoLayout(m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout);
        m_PortraitCtrl.setVideoListItemListener(new VideoListViewController.VideoListItemListener() {
            @Override
            public void onItemBinded(int position, View itemView) {}

            @Override
            public void onItemRecycled(int position, View itemView) {}

            @Override
            public void onItemClick(int userID) {
                // Every tap on a portrait list item goes through onVideoListItemClicked with
                // portrait set to true.
                onVideoListItemClicked(true, userID);
            }

            @Override
            public void onViewAttached(int position, View itemView) {}

            @Override
            public void onViewDetached(int position, View itemView) {}
        });

        //设置高度。
        ViewGroup.LayoutParams vlp = newRecyclerParent.getLayoutParams();
        // The strip's height is the controller's getViewShortLength. initLandscape uses the same
        // value as the width of the vertical column.
        vlp.height = m_PortraitCtrl.getViewShortLength();
        newRecyclerParent.setLayoutParams(vlp);

        m_phonePortraitOneLargeVideo_Frame = m_View_Portrait.findViewById(R.id.videomode_portrait_onelarge_viewframe);

        ViewGroup videoViewFrame = (ViewGroup) m_View_Portrait.findViewById(R.id.videoview_portrait_large);
        // The large portrait view starts with an empty video ID. displayLargeVideo later fills it
        // through showUserVideo.
        m_phonePortraitLargeVideoView = new VideoViewSingleVideoLayout(activity);
        m_phonePortraitLargeVideoView.setVideoID("");
        videoViewFrame.addView(m_phonePortraitLargeVideoView);
        videoViewFrame.setVisibility(View.VISIBLE);

        //竖屏下的多路视频模式的布局。
        initPortraitMoreVideoMode();

        // Both sub-mode buttons live in this container, and the exit button lives in the low-flow
        // layout. setClickListen casts each found view to Button.
        View viewModePortraitButtonLayout = m_View_Portrait_VideoMode_Layout.findViewById(R.id.videomode_portrait_buttonlayout);

        setClickListen(R.id.exit_lowflow_button, m_View_Portrait_LowFlow_Layout);
        setClickListen(R.id.button_qh_01, viewModePortraitButtonLayout);
        setClickListen(R.id.button_qh_02, viewModePortraitButtonLayout);
    }

    /**
     * Creates the 3x3 grid inside the portrait more-video frame with a black background. It sizes
     * the grid to wrap its content, centres it, hides it and colours every window's placeholder
     * and ID text.
     */
    private void initPortraitMoreVideoMode() {
        Activity activity = m_pIMainActivity.getActivity();

        m_phonePortraitMoreVideo_Frame = (ViewGroup) m_View_Portrait.findViewById(R.id.videomode_portrait_more_viewsframe);
        m_phonePortraitMoreVideo_Frame.setBackgroundColor(Color.BLACK);

        m_phonePortraitMoreVideo_3X3_Layout = new VideoMode3X3ViewLayout(activity);
        m_phonePortraitMoreVideo_Frame.addView(m_phonePortraitMoreVideo_3X3_Layout);
        m_phonePortraitMoreVideo_3X3_Layout.setBackgroundColor(Color.BLACK);
        // The grid starts at scale 0.0f and hidden. It is made visible only when the 3x3 sub-mode
        // is shown.
        m_phonePortraitMoreVideo_3X3_Layout.setScale(0.0f);
        // addView on the frame has just given the grid default layout params from that frame. The
        // cast therefore holds only while videomode_portrait_more_viewsframe is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_phonePortraitMoreVideo_3X3_Layout.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        m_phonePortraitMoreVideo_3X3_Layout.setLayoutParams(layoutParams);
        m_phonePortraitMoreVideo_3X3_Layout.setVisibility(View.GONE);
        // getVideoWindowByVideoIndex can return null, so missing windows are skipped rather than
        // styled.
        for (int i = 0; i < m_phonePortraitMoreVideo_3X3_Layout.getVideoWindowNum(); ++i) {
            VideoViewSingleVideoLayout videoWindow = m_phonePortraitMoreVideo_3X3_Layout.getVideoWindowByVideoIndex(i);
            if (videoWindow != null) {
                videoWindow.setNoVideoBGColor(iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg));
                videoWindow.setVidoeIDTextColor(iMeetingApp.getInstance().getColor(R.color.vp_color_text));
            }
        }

        // Needs m_View_Portrait_VideoMode_Layout, which initPortrait assigns before calling this.
        // On a first init the portrait show flag is still false, so only the sub-mode and the
        // button visibility change and no refresh runs.
        setPhonePortraitOneLargeVideo();
    }

    /**
     * Landscape counterpart of initPortrait. It finds the landscape layouts, builds the local and
     * large video views, creates the vertical list controller and resizes the list column to the
     * controller's short length.
     */
    private void initLandscape() {
        View recycleViewLayout = m_View_Landscape_ListBox.findViewById(R.id.main_videolistview_box);
        View layoutListView = m_View_Landscape_ListBox.findViewById(R.id.videomode_listlayout_vertical);
        View recycleView = m_View_Landscape_ListBox.findViewById(R.id.videomode_RecyclerView_vertical);

        m_View_Landscape_VideoMode_Layout = m_View_Landscape_ListBox.findViewById(R.id.videomode_layout);
        m_View_Landscape_LowFlow_Layout = m_View_Landscape_ListBox.findViewById(R.id.lowflow_layout);

        m_View_Landscape_LowFlow_LocalVideo_Layout = (ViewGroup) m_View_Landscape_ListBox.findViewById(R.id.lowflow_localvideo_layout);
        m_View_Landscape_ForListUse_LocalVideo_Layout = (ViewGroup) m_View_Landscape_ListBox.findViewById(R.id.forlistuse_localvideo_layout);
        m_View_Landscape_NoVideo_Layout = m_View_Landscape_ListBox.findViewById(R.id.novideo_layout);

        m_View_Landscape_LowFlow_Layout.setVisibility(View.GONE);
        m_View_Landscape_NoVideo_Layout.setVisibility(View.GONE);

        Activity activity = m_pIMainActivity.getActivity();

        m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout = new VideoViewSingleVideoLayout(activity);
        m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout.setVideoID("\u672c\u5730\u7701\u6d41\u89c6\u9891");
        m_View_Landscape_LowFlow_LocalVideo_Layout.addView(m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout);

        m_View_Landscape_ForListUse_LocalVideo_Layout_VideoLayout = new VideoViewSingleVideoLayout(activity);
        m_View_Landscape_ForListUse_LocalVideo_Layout_VideoLayout.setVideoID("\u540e\u53f0\u672c\u5730\u89c6\u9891");
        m_View_Landscape_ForListUse_LocalVideo_Layout.addView(m_View_Landscape_ForListUse_LocalVideo_Layout_VideoLayout);

        // The landscape exit button gets its own listener here, not through setClickListen, but it
        // ends in the same onExitLowFlowBtnClicked.
        View btnExitLowFlowButton = m_View_Landscape_LowFlow_Layout.findViewById(R.id.exit_lowflow_button);

        m_LandscapeCtrl = new VideoListViewController();
        m_LandscapeCtrl.initOnCreate(m_pIMainActivity, this, recycleView, false);
        m_LandscapeCtrl.setTemporaryLocalVideoLayout(m_View_Landscape_ForListUse_LocalVideo_Layout_VideoLayout);

        m_LandscapeCtrl.setVideoListItemListener(new VideoListViewController.VideoListItemListener() {
            @Override
            public void onItemBinded(int position, View itemView) {}

            @Override
            public void onItemRecycled(int position, View itemView) {}

            @Override
            public void onItemClick(int userID) {
                // Landscape item taps pass portrait as false. In onVideoListItemClicked this lets
                // a tap on the current large user close the large box.
                onVideoListItemClicked(false, userID);
            }

            @Override
            public void onViewAttached(int position, View itemView) {}

            @Override
            public void onViewDetached(int position, View itemView) {}
        });

        //重新设置列布局的宽度。
        ViewGroup.LayoutParams vlp = layoutListView.getLayoutParams();
        // The inner list layout and the outer box both get the controller's short length as their
        // width. recalcLayoutLandscapeVideoModeLayout later widens the outer box for a notch.
        vlp.width = m_LandscapeCtrl.getViewShortLength();
        layoutListView.setLayoutParams(vlp);

        vlp = recycleViewLayout.getLayoutParams();
        vlp.width = m_LandscapeCtrl.getViewShortLength();
        recycleViewLayout.setLayoutParams(vlp);

        ViewGroup videoViewFrame = (ViewGroup) m_View_Landscape_VideoViewLarge_Box.findViewById(R.id.videoview_landscape_large);
        m_phoneLandscapeLargeVideoView = new VideoViewSingleVideoLayout(activity);
        m_phoneLandscapeLargeVideoView.setVideoID("");
        videoViewFrame.addView(m_phoneLandscapeLargeVideoView);

        btnExitLowFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitLowFlowBtnClicked();
            }
        });

        // Only acts when the flag changes. On a first init it is already false, so no refresh runs
        // here.
        setLandscapeVideoModeShow(false);

        // Resetting both flags lets the next showLandscapeView make its automatic open decision
        // again.
        m_bPhone_Landscape_VideoModeListBox_AutoOpened = false;
        m_bPhone_Landscape_VideoModeListBox_Open = false;
    }

    /**
     * All three switch buttons start invisible. The open and weaken-open buttons share one action,
     * so the faded button still opens the list.
     */
    private void initLandscapeSwitch() {
        m_Button_Switch_Open = (ImageButton) m_View_Landscape_Switch_Layout.findViewById(R.id.videomode_switch_open_button);
        m_Button_Switch_WeakenOpen = (ImageButton) m_View_Landscape_Switch_Layout.findViewById(R.id.videomode_switch_weaken_open_button);
        m_Button_Switch_Pack = (ImageButton) m_View_Landscape_Switch_Layout.findViewById(R.id.videomode_switch_pack_button);
        m_Button_Switch_Open.setVisibility(View.INVISIBLE);
        m_Button_Switch_WeakenOpen.setVisibility(View.INVISIBLE);
        m_Button_Switch_Pack.setVisibility(View.INVISIBLE);
        m_Button_Switch_Open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchButtonClickOpen();
            }
        });
        m_Button_Switch_WeakenOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchButtonClickOpen();
            }
        });
        m_Button_Switch_Pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchButtonClickPack();
            }
        });
    }

    /**
     * Pad setup. It inflates the two-video and more-video frames, stacks them with the caller's
     * one-video frame inside the top frame and starts with only the one-video frame visible.
     * view_pad_one_video must not already have a parent, or addView throws.
     */
    public void initOnCreate_Pad(IMainActivity pIMainActivity, View view_pad_topframe, View view_pad_one_video) {
        m_nLastVideoModeLayout = -1;
        m_nLastMaxVideoUserID = 0;

        m_pIMainActivity = pIMainActivity;
        m_View_Pad_TopFrame = view_pad_topframe;
        m_View_Pad_Module_OneVideoView_Frame = view_pad_one_video;

        //这里创建2路和多路布局并添加。
        initTwoVideoFrame();
        // Both frames are inflated with a null root, so they carry no layout params until they are
        // added to topFrame below.
        initMoreVideoFrame();

        ViewGroup topFrame = (ViewGroup) m_View_Pad_TopFrame;
        topFrame.addView(m_View_Pad_Module_TwoVideoView_Frame);
        // The one-video frame is added last, so it is the top child in drawing order.
        topFrame.addView(m_View_Pad_Module_MoreVideoView_Frame);
        topFrame.addView(m_View_Pad_Module_OneVideoView_Frame);

        //初始时候只显示单路视频。
        m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
        // This matches m_nPadShowMode, which starts as VIDOEMODE_NONE, the pad's one-video state.
        m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.GONE);
        m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.GONE);

        // Layout params exist only after addView has generated defaults for topFrame. This
        // resizing must therefore follow the addView calls.
        ViewGroup.LayoutParams moreFrameLayoutParams = m_View_Pad_Module_MoreVideoView_Frame.getLayoutParams();
        moreFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        moreFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_View_Pad_Module_MoreVideoView_Frame.setLayoutParams(moreFrameLayoutParams);

        ViewGroup.LayoutParams twoFrameLayoutParams = m_View_Pad_Module_TwoVideoView_Frame.getLayoutParams();
        twoFrameLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        twoFrameLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_View_Pad_Module_TwoVideoView_Frame.setLayoutParams(twoFrameLayoutParams);

        Activity activity = m_pIMainActivity.getActivity();
        // The pad's local video holder is looked up inside the top frame. setPadTwoVideo and
        // setPadMoreVideo use it when the local user is missing from the stream list.
        m_View_ForPadUse_LocalVideo_Layout = (ViewGroup) m_View_Pad_TopFrame.findViewById(R.id.forpaduse_localvideo_layout);
        m_View_ForPadUse_LocalVideo_Layout_VideoLayout = new VideoViewSingleVideoLayout(activity);
        m_View_ForPadUse_LocalVideo_Layout_VideoLayout.setVideoID("\u540e\u53f0\u672c\u5730\u89c6\u9891");
        m_View_ForPadUse_LocalVideo_Layout.addView(m_View_ForPadUse_LocalVideo_Layout_VideoLayout);
    }

    private void initTwoVideoFrame() {
        m_View_Pad_Module_TwoVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_2videoview, null);

        m_TwoVideoViewController = new TwoVideoViewController();
        m_TwoVideoViewController.initOnCreate(m_View_Pad_Module_TwoVideoView_Frame);
    }

    private void initMoreVideoFrame() {
        m_View_Pad_Module_MoreVideoView_Frame = View.inflate(m_pIMainActivity.getActivity(), R.layout.module_morevideoview, null);

        m_MoreVideoViewController = new MoreVideoViewController();
        m_MoreVideoViewController.initOnCreate(m_View_Pad_Module_MoreVideoView_Frame);
    }

    /**
     * Attaches one shared listener that dispatches on the clicked view's ID. It returns quietly
     * when the container is null; otherwise the view with that ID must exist and be a Button.
     */
    public void setClickListen(int id, View view) {
        if (view == null)
            return;
        Button btn = (Button) view.findViewById(id);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.exit_lowflow_button) {
                    onExitLowFlowBtnClicked();
                } else if (id == R.id.button_qh_01) {
                    onSwitchTo3X3BtnClicked();
                } else if (id == R.id.button_qh_02) {
                    onSwitchToOneLargeBtnClicked();
                }
            }
        });
    }

    public MoreVideoViewController getMoreVideoViewController() {
        return m_MoreVideoViewController;
    }

    //======================== 横屏视频列表显示控制 ============================

    public void hideLandscapeView() {
        // Leaves landscape mode. A non-zero landscape large-video user is copied to the portrait
        // controller, so the user picked in landscape stays large in portrait. The landscape views
        // are hidden, and the mode-change refresh runs.
        if (!(m_PortraitCtrl != null && m_LandscapeCtrl != null))
            return;

        m_bInLandscapeMode = false;

        if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0) {
            m_PortraitCtrl.m_dwLargeVideoUserID = m_LandscapeCtrl.m_dwLargeVideoUserID;
        }

        m_View_Landscape_ListBox.setVisibility(View.GONE);
        m_View_Landscape_Switch_Layout.setVisibility(View.GONE);
        m_View_Landscape_VideoViewLarge_Box.setVisibility(View.GONE);

        onVideoModeShowStateChanged();
    }

    /**
     * Applies the notch offset only while in landscape mode. For example, with a short length of
     * 300 px and a notch of 80 px, the list box becomes 380 px wide and the video-mode layout gets
     * 80 px of right padding, which keeps items clear of the notch.
     */
    public void recalcLayoutLandscapeVideoModeLayout() {
        if (!(m_PortraitCtrl != null && m_LandscapeCtrl != null && m_bInLandscapeMode))
            return;

        RelativeLayout listBox = (RelativeLayout) m_View_Landscape_ListBox.findViewById(R.id.main_videolistview_box);
        if (listBox != null) {
            float l_RightPX = VPUtils.isNotchScreenNow(iMeetingApp.getInstance().getMainActivity()) ? (float) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) listBox.getLayoutParams();
            // Width is the list's short length plus the notch size in pixels, or plus 0 when no
            // notch is active.
            rlp.width = m_LandscapeCtrl.getViewShortLength() + (int) l_RightPX;
            listBox.setLayoutParams(rlp);
        }
        if (m_View_Landscape_VideoMode_Layout != null) {
            int l_Right = (int) (VPUtils.isNotchScreenNow(iMeetingApp.getInstance().getMainActivity()) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0.0f);
            m_View_Landscape_VideoMode_Layout.setPadding(0, 0, l_Right, 0);
        }
    }

    /**
     * Enters landscape mode. It sets the landscape large-video user, shows the list box and
     * switch, and opens or packs the list. A posted refresh then redraws the views.
     */
    public void showLandscapeView() {
        if (!(m_PortraitCtrl != null && m_LandscapeCtrl != null))
            return;

        List<Integer> userIDList = VideoMgr.getInstance().getVideoUserList();

        m_bInLandscapeMode = true;

        // The landscape large user is kept only when portrait video mode was showing with users.
        // Even then, the portrait value is copied only if landscape already had a non-zero user;
        // otherwise it is cleared to 0.
        if (m_bPhone_Portrait_VideoModeShow && userIDList.size() != 0) {
            if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0) {
                m_LandscapeCtrl.m_dwLargeVideoUserID = m_PortraitCtrl.m_dwLargeVideoUserID;
            }
        } else {
            m_LandscapeCtrl.m_dwLargeVideoUserID = 0;
        }

        m_View_Landscape_ListBox.setVisibility(View.VISIBLE);

        //重新设置列表的宽度。
        recalcLayoutLandscapeVideoModeLayout();

        // The switch is always shown on entry, but the large box is shown only when a large-video
        // user survived the step above.
        m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
        if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0) {
            m_View_Landscape_VideoViewLarge_Box.setVisibility(View.VISIBLE);
        }

        if (!m_bPhone_Landscape_VideoModeListBox_AutoOpened) {
            // The automatic open runs once per initLandscape. The first entry opens the list when
            // there are at least 2 video users and low-flow is off; later entries reuse the
            // remembered open state.
            m_bPhone_Landscape_VideoModeListBox_AutoOpened = true;
            //当视频数量大于等于2的时候，表示需列表打开来。
            if (userIDList.size() >= 2 && !VideoMgr.getInstance().getLowFlow())
                m_bPhone_Landscape_VideoModeListBox_Open = true;
        }

        if (m_bPhone_Landscape_VideoModeListBox_Open) {
            onSwitchButtonClickOpen();
        } else {
            onSwitchButtonClickPack();
        }

        // Posted with no delay, so it runs before the 100 ms tasks queued by
        // onSwitchButtonClickOpen or onSwitchButtonClickPack. Those tasks change the landscape
        // show flag and trigger their own refresh if it changes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onVideoModeShowStateChanged();

                // The large video is redrawn only when the list is open. With the list packed, the
                // large box was already closed by packLandscapeVideoListView.
                if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0 && m_bPhone_Landscape_VideoModeListBox_Open) {
                    displayLargeVideo(m_LandscapeCtrl.m_dwLargeVideoUserID);
                }
            }
        });
    }

    /**
     * Phone-only, landscape-only control for opening or packing the list. checkVideoModeSwitch
     * uses it in full-screen mode.
     */
    public void showHideVideoList(boolean show) {
        if (VPUtils.isPadDevice())
            return;

        if (!m_bInLandscapeMode)
            return;

        if (show) {
            onSwitchButtonClickOpen();
        } else {
            onSwitchButtonClickPack();
        }
    }

    /**
     * Clears the open flag before checkSwitchLayout, because that method reads the flag to pick
     * the switch margin and visibility. The large box is closed through displayVideo(0), which
     * still sees the landscape mode at this point because the show flag changes only 100 ms later.
     */
    private void packLandscapeVideoListView() {
        m_bPhone_Landscape_VideoModeListBox_Open = false;

        if (m_View_Landscape_ListBox != null) {
            m_View_Landscape_ListBox.setVisibility(View.GONE);
        }

        checkSwitchLayout();
        if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0) {
            displayVideo(0);
        }

        setSwitchButton_Open();
    }

    /**
     * Sets the open flag, shows the list box and repositions the switch, then asks the landscape
     * controller to render every visible item.
     */
    private void openLandscapeVideoListView() {
        m_bPhone_Landscape_VideoModeListBox_Open = true;

        if (m_View_Landscape_ListBox != null) {
            m_View_Landscape_ListBox.setVisibility(View.VISIBLE);
        }

        checkSwitchLayout();
        setSwitchButton_Pack();

        m_LandscapeCtrl.openAllItemVideo();
    }

    /**
     * Each setter checks visibility first, so only views whose state actually changes are touched.
     * setSwitchButton_WeakenOpen sets all three without checking.
     */
    private void setSwitchButton_Open() {
        if (m_Button_Switch_Open.getVisibility() != View.VISIBLE)
            m_Button_Switch_Open.setVisibility(View.VISIBLE);
        if (m_Button_Switch_WeakenOpen.getVisibility() != View.INVISIBLE)
            m_Button_Switch_WeakenOpen.setVisibility(View.INVISIBLE);
        if (m_Button_Switch_Pack.getVisibility() != View.INVISIBLE)
            m_Button_Switch_Pack.setVisibility(View.INVISIBLE);
    }

    private void setSwitchButton_WeakenOpen() {
        m_Button_Switch_Open.setVisibility(View.INVISIBLE);
        m_Button_Switch_WeakenOpen.setVisibility(View.VISIBLE);
        m_Button_Switch_Pack.setVisibility(View.INVISIBLE);
    }

    private void setSwitchButton_Pack() {
        if (m_Button_Switch_Open.getVisibility() != View.INVISIBLE)
            m_Button_Switch_Open.setVisibility(View.INVISIBLE);
        if (m_Button_Switch_WeakenOpen.getVisibility() != View.INVISIBLE)
            m_Button_Switch_WeakenOpen.setVisibility(View.INVISIBLE);
        if (m_Button_Switch_Pack.getVisibility() != View.VISIBLE)
            m_Button_Switch_Pack.setVisibility(View.VISIBLE);
    }

    /**
     * Packing shows the open button and schedules its fade in 5 seconds. After 100 ms it clears
     * the landscape show flag before clearing VideoMgr's local-UI flag. A refresh triggered by the
     * flag change therefore still sees the local UI marked as in video mode.
     */
    private void onSwitchButtonClickPack() {
        packLandscapeVideoListView();

        setSwitchButton_Open();

        // 收起列表5秒后，切换按钮变淡。
        m_changeToWeakenOpenHandler.postDelayed(m_changeToWeakenOpenRunnable, 5 * 1000);
        // The 100 ms delay lets the visibility changes above take effect before the mode flag
        // flips and refreshVideoList runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLandscapeVideoModeShow(false);
                VideoMgr.getInstance().setLocalUIInVideoMode(false);
            }
        }, 100);
    }

    /**
     * Mirror of onSwitchButtonClickPack. After 100 ms the local-UI flag is set before the show
     * flag, so the refresh triggered by the flag change already sees the local UI in video mode.
     */
    private void onSwitchButtonClickOpen() {
        openLandscapeVideoListView();

        setSwitchButton_Pack();

        // Cancels any pending fade, so the pack button shown while the list is open is not
        // replaced by the weakened open button.
        m_changeToWeakenOpenHandler.removeCallbacks(m_changeToWeakenOpenRunnable);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoMgr.getInstance().setLocalUIInVideoMode(true);
                setLandscapeVideoModeShow(true);
            }
        }, 100);
    }

    //======================== 视频列表的控制 ============================

    private void onExitLowFlowBtnClicked() {
        // 退出省流模式。
        VideoMgr.getInstance().setLowFlow(false);
    }

    /**
     * Handler of button_qh_01, which is visible only in the one-large sub-mode.
     */
    private void onSwitchTo3X3BtnClicked() {
        setPhonePortrait3X3Video();
    }

    /**
     * Handler of button_qh_02, which is visible only in the 3x3 sub-mode.
     */
    private void onSwitchToOneLargeBtnClicked() {
        setPhonePortraitOneLargeVideo();
    }

    // 列表Item点击回调
    private void onVideoListItemClicked(boolean portrait, int userID) {
        // User ID 0 is the local low-flow item, and tapping it turns low-flow on. Otherwise: in
        // portrait, tapping the current large user does nothing and tapping another user enlarges
        // them. In landscape, tapping the current large user calls displayVideo(0) to close the
        // box, and tapping another user enlarges them. Example: landscape large user 5, tap 5,
        // displayVideo(0).
        if (userID == 0) {
            // 本地省流模式
            VideoMgr.getInstance().setLowFlow(true);
            return;
        }

        boolean display = false;
        boolean closeLargeVideo = false;
        boolean check = false;

        if (portrait) {
            // 竖屏下点击当前大视频用户时不做处理。
            if (m_PortraitCtrl.m_dwLargeVideoUserID == userID) {
                closeLargeVideo = false;
                check = false;
            } else {
                closeLargeVideo = false;
                check = true;
            }
        } else {
            if (m_LandscapeCtrl.m_dwLargeVideoUserID == userID) {
                closeLargeVideo = true;
                check = true;
            } else {
                closeLargeVideo = false;
                check = true;
            }
        }

        if (!check)
            return;

        if (closeLargeVideo) {
            display = false;
        } else {
            display = true;
        }

        int displayUserID;
        if (!display) {
            displayUserID = 0;
        } else {
            displayUserID = userID;
        }

        displayVideo(displayUserID);
    }

    /**
     * Called when VideoMgr's user list changes. It runs the refresh without the mode-change flag,
     * so existing lists are updated where possible.
     */
    public void onVideoUserListChanged() {

        // 刷新大视频状态并刷新列表。
        refreshVideoList(false);
    }

    /**
     * Acts only on a real change. Showing also makes the portrait root visible, but hiding leaves
     * its visibility alone.
     */
    public void setPortraitVideoModeShow(boolean show) {
        if (m_bPhone_Portrait_VideoModeShow != show) {
            m_bPhone_Portrait_VideoModeShow = show;

            if (show) {
                m_View_Portrait.setVisibility(View.VISIBLE);
            }

            onVideoModeShowStateChanged();
        }
    }

    /**
     * Returns 0 when either phone controller is missing, which is always the case on a pad.
     */
    public int getLargeVideoUserID() {
        if (m_PortraitCtrl == null || m_LandscapeCtrl == null)
            return 0;

        if (m_bInLandscapeMode) {
            return m_LandscapeCtrl.m_dwLargeVideoUserID;
        } else {
            return m_PortraitCtrl.m_dwLargeVideoUserID;
        }
    }

    /**
     * Pad: NONE redisplays through VideoMgr, the two-video mode falls back to one video at 1 user
     * or fewer, and more-video refreshes its frame. Phone: NONE stops all list renders after 300
     * ms. The portrait 3x3 sub-mode refreshes after 100 ms. Otherwise a mode change or empty data
     * triggers a full delayed refresh, and valid data gets an in-place update.
     */
    public void refreshVideoList(boolean isModeChange) {
        if (VPUtils.isPadDevice()) {
            List<Integer> lstOfUser = VideoMgr.getInstance().getVideoUserList();
            // getVideoModeShowType is re-read for each test. On a pad it returns m_nPadShowMode,
            // which setPadOneVideo and the other pad setters may change.
            if (getVideoModeShowType() == VIDOEMODE_NONE) {
                VideoMgr.getInstance().closeVideo();
                VideoMgr.getInstance().displayVideo();
            } else if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
                // For example, 1 user in two-video mode falls back to setPadOneVideo, which moves
                // m_nPadShowMode back to NONE.
                if (lstOfUser.size() <= 1) {
                    setPadOneVideo();
                } else if (lstOfUser.size() >= 2) {

                    setPadTwoVideo();
                }
            } else if (getVideoModeShowType() == VIDOEMODE_PAD_VIDEOMORE) {
                setPadMoreVideo();
            }
        } else {
            int modeShowType = getVideoModeShowType();
            if (modeShowType == VIDOEMODE_NONE) {
                // 省流模式下先关闭所有视频渲染。
                if (VideoMgr.getInstance().getLowFlow()) {
                    // In low-flow mode every render is closed at once, before the delayed cleanup
                    // below.
                    VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
                }

                // After 300 ms both phone layouts' large and list renders are stopped, then
                // VideoMgr displays video in its own non-mode view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAllVideoRendersInPortraitMode();
                        stopAllVideoRendersInLandscapeMode();

                        // 重新显示视频。
                        VideoMgr.getInstance().displayVideo();
                    }
                }, 300);
            } else if (modeShowType == VIDOEMODE_PHONE_PORTRAIT
                    || modeShowType == VIDOEMODE_PHONE_LANDSCAPE) {

                // 竖屏3X3模式下，延迟刷新所有视频。
                if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT
                        && m_nPhonePortraitSubMode == PHONE_PORTRAIT_3X3_VIDEO) {
                    // The 3x3 grid is rebuilt after 100 ms. checkViewStatus at that time may show
                    // the no-video or low-flow layout instead and stop the rebuild.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (checkViewStatus())
                                return;

                            VideoMgr.getInstance().clearShowVideoStatus();

                            refreshAllVideosInPortraitMode();
                        }
                    }, 100);

                    return;
                }
                VideoListViewController controller;
                if (modeShowType == VIDOEMODE_PHONE_PORTRAIT) {
                    controller = m_PortraitCtrl;
                } else {
                    controller = m_LandscapeCtrl;
                }

                List<Integer> controlOfUser = controller.getVideoUserList();
                List<Integer> userListofVideoMgr = VideoMgr.getInstance().getVideoUserList();

                // A full refresh runs on a mode change, when VideoMgr has no users, or when the
                // controller's list is empty while VideoMgr has users. For example, entering
                // landscape with users [3,4] and an empty landscape list takes this branch.
                if (isModeChange
                        || userListofVideoMgr.size() < 1
                        || (controlOfUser.size() == 0 && userListofVideoMgr.size() > 0)) {
                    // 模式改变或列表无有效数据，重新刷新全部视频。
                    if (checkViewStatus()) {
                        // checkViewStatus has already shown the right alternate layout. Landscape
                        // still pushes VideoMgr's list into its controller so the list matches
                        // even while the alternate layout is visible.
                        if (getVideoModeShowType() == VIDOEMODE_PHONE_LANDSCAPE) {
                            VideoMgr.getInstance().clearShowVideoStatus();
                            List<Integer> lstOfUser = VideoMgr.getInstance().getVideoUserList();
                            m_LandscapeCtrl.setVideoUserIDList(lstOfUser);
                        }
                        return;
                    }

                    // The mode is re-read after 300 ms, so a rotation or mode change in between
                    // selects the matching refresh, or none if video mode has ended.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT) {
                                VideoMgr.getInstance().clearShowVideoStatus();
                                refreshAllVideosInPortraitMode();
                            } else if (getVideoModeShowType() == VIDOEMODE_PHONE_LANDSCAPE) {
                                VideoMgr.getInstance().clearShowVideoStatus();
                                refreshAllVideosInLandscapeMode();
                            }
                        }
                    }, 300);
                } else {
                    // 有效数据
                    if (!m_bInLandscapeMode) {
                        // Reaching this branch means VideoMgr has at least one user, so get(0) is
                        // valid. In portrait a large user always exists: if the old one left, the
                        // first listed user takes its place.
                        boolean contain = userListofVideoMgr.contains(controller.m_dwLargeVideoUserID);
                        if (!contain) {
                            int userID = userListofVideoMgr.get(0);
                            displayLargeVideo(userID);
                        }
                    } else {
                        // In landscape, 0 means the large box is closed, and it stays closed. Only
                        // a departed large user is replaced by the first listed user.
                        if (controller.m_dwLargeVideoUserID != 0) {
                            boolean contain = userListofVideoMgr.contains(controller.m_dwLargeVideoUserID);
                            if (!contain) {
                                int userID = userListofVideoMgr.get(0);
                                displayLargeVideo(userID);
                            }
                        }
                    }

                    // List.equals compares elements in order, so a reordered list is also pushed
                    // to the controller.
                    if (!controlOfUser.equals(userListofVideoMgr)) {
                        controller.setVideoUserIDList(userListofVideoMgr);
                    }

                    // Posted so the items are opened after the list update above has been queued.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            controller.openAllItemVideo();
                        }
                    });
                }
            }
        }
    }

    /**
     * Every show-state change refreshes with isModeChange set, which forces the full refresh path.
     */
    private void onVideoModeShowStateChanged() {
        // 刷新大视频状态并刷新列表。
        refreshVideoList(true);
    }

    /**
     * Returns true when a normal video refresh must stop: on a pad, when the phone controllers are
     * missing, when no user sends video, or in low-flow mode. In the last two cases it first shows
     * the matching layout. It returns false only for normal video with at least one user. In
     * landscape that case changes no views here.
     */
    public boolean checkViewStatus() {
        if (VPUtils.isPadDevice()) {
            return true;
        }

        if (m_LandscapeCtrl == null || m_PortraitCtrl == null)
            return true;

        // 如果省流量模式打开，就将视频都关闭。
        if (VideoMgr.getInstance().getLowFlow()) {
            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
        }

        MTabViewController mTabViewController = iMeetingApp.getInstance().getIMainActivity().getMTabViewController();

        List<Integer> lstOfVideoStream = VideoMgr.getInstance().getVideoUserList();
        if (lstOfVideoStream.size() == 0) {
            // 视频数目为０
            m_LandscapeCtrl.m_dwLargeVideoUserID = 0;
            // With no streams, both large-video users are cleared, so neither orientation restores
            // a stale user later.
            m_PortraitCtrl.m_dwLargeVideoUserID = 0;

            if (m_bInLandscapeMode) {
                // 横屏
                stopAllVideoRendersInLandscapeMode();
                // The list box follows the remembered open state even with no video, so the
                // no-video layout inside it is visible only when the list is open.
                if (m_bPhone_Landscape_VideoModeListBox_Open)
                    m_View_Landscape_ListBox.setVisibility(View.VISIBLE);
                else
                    m_View_Landscape_ListBox.setVisibility(View.GONE);
                m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
                m_View_Landscape_VideoViewLarge_Box.setVisibility(View.GONE);

                m_View_Landscape_VideoMode_Layout.setVisibility(View.GONE);
                m_View_Landscape_LowFlow_Layout.setVisibility(View.GONE);
                m_View_Landscape_LowFlow_LocalVideo_Layout.setVisibility(View.GONE);
                m_View_Landscape_NoVideo_Layout.setVisibility(View.VISIBLE);
            } else {
                stopAllVideoRendersInPortraitMode();
                // 竖屏
                m_View_Portrait_VideoMode_Layout.setVisibility(View.GONE);
                m_View_Portrait_LowFlow_Layout.setVisibility(View.GONE);
                m_View_Portrait_LowFlow_LocalVideo_Layout.setVisibility(View.GONE);
                m_View_Portrait_NoVideo_Layout.setVisibility(View.VISIBLE);

                // 隐藏视频按钮占位。
                if (mTabViewController != null) {
                    iMeetingApp.getInstance().getIMainActivity().getMTabViewController().showVideoBtnPlaceHolder(false);
                }
            }

            return true;
        } else {
            if (VideoMgr.getInstance().getLowFlow()) {
                // 省流模式

                // 本地视频要显示
                boolean inSpeakList = lstOfVideoStream.contains(MeetingMgr.myUserID());

                // In low-flow mode the landscape large user is cleared and the large box hidden.
                // The low-flow layout with its local preview replaces the video-mode layout.
                if (m_bInLandscapeMode) {
                    // 横屏
                    // 将大窗口清除
                    m_LandscapeCtrl.m_dwLargeVideoUserID = 0;
                    if (m_bPhone_Landscape_VideoModeListBox_Open)
                        m_View_Landscape_ListBox.setVisibility(View.VISIBLE);
                    else
                        m_View_Landscape_ListBox.setVisibility(View.GONE);
                    m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
                    m_View_Landscape_VideoViewLarge_Box.setVisibility(View.GONE);

                    // 显示省流布局
                    m_View_Landscape_VideoMode_Layout.setVisibility(View.GONE);
                    m_View_Landscape_LowFlow_Layout.setVisibility(View.VISIBLE);
                    m_View_Landscape_LowFlow_LocalVideo_Layout.setVisibility(View.VISIBLE);
                    m_View_Landscape_NoVideo_Layout.setVisibility(View.GONE);

                    // The local preview is shown when the camera is capturing or when the local
                    // user is in the stream list. Otherwise the holder is left as it was.
                    if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture() || inSpeakList) {
                        // 打开本地视频
                        m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
                        m_View_Landscape_LowFlow_LocalVideo_Layout_VideoLayout.setVideoNoFlowMode(true);
                    }
                } else {
                    // 竖屏
                    m_View_Portrait_VideoMode_Layout.setVisibility(View.GONE);
                    m_View_Portrait_LowFlow_Layout.setVisibility(View.VISIBLE);
                    m_View_Portrait_LowFlow_LocalVideo_Layout.setVisibility(View.VISIBLE);
                    m_View_Portrait_NoVideo_Layout.setVisibility(View.GONE);

                    if (VideoMgr.getInstance().getLocalVideoEngine().isVideoCapture() || inSpeakList) {
                        // 打开本地视频
                        m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
                        m_View_Portrait_LowFlow_LocalVideo_Layout_VideoLayout.setVideoNoFlowMode(true);
                    }
                }

                // 隐藏视频按钮占位。
                if (mTabViewController != null) {
                    iMeetingApp.getInstance().getIMainActivity().getMTabViewController().showVideoBtnPlaceHolder(false);
                }

                return true;
            } else {
                // 正常视频状态
                if (!m_bInLandscapeMode) {

                    // The normal portrait layout. The sub-mode picks the one-large frame or the
                    // 3x3 frame, and the tab placeholder follows the portrait show flag.
                    m_View_Portrait_VideoMode_Layout.setVisibility(View.VISIBLE);
                    m_View_Portrait_LowFlow_Layout.setVisibility(View.GONE);
                    m_View_Portrait_LowFlow_LocalVideo_Layout.setVisibility(View.GONE);
                    m_View_Portrait_NoVideo_Layout.setVisibility(View.GONE);

                    // 当前多路视频模式下，显示3X3还是大视频。
                    if (m_nPhonePortraitSubMode == PHONE_PORTRAIT_ONELARGE_VIDEO) {
                        // Only frame visibility is set here; the renders themselves are opened by
                        // the refresh methods.
                        m_phonePortraitOneLargeVideo_Frame.setVisibility(View.VISIBLE);
                        m_phonePortraitMoreVideo_Frame.setVisibility(View.GONE);
                    } else if (m_nPhonePortraitSubMode == PHONE_PORTRAIT_3X3_VIDEO) {
                        m_phonePortraitOneLargeVideo_Frame.setVisibility(View.GONE);
                        m_phonePortraitMoreVideo_Frame.setVisibility(View.VISIBLE);
                        m_phonePortraitMoreVideo_3X3_Layout.setVisibility(View.VISIBLE);
                    }

                    // 按视频模式的显示状态设置视频按钮占位。
                    if (mTabViewController != null) {
                        iMeetingApp.getInstance().getIMainActivity().getMTabViewController().showVideoBtnPlaceHolder(m_bPhone_Portrait_VideoModeShow);
                    }
                }
            }
        }

        return false;
    }

    /**
     * The null check makes this a no-op on a pad, where the phone controllers are never created.
     */
    private void stopAllVideoRendersInPortraitMode() {
        if (m_PortraitCtrl == null)
            return;
        m_phonePortraitLargeVideoView.closeUserVideo();
        m_PortraitCtrl.closeAllItemVideo();
    }

    private void stopAllVideoRendersInLandscapeMode() {
        if (m_LandscapeCtrl == null)
            return;
        m_phoneLandscapeLargeVideoView.closeUserVideo();
        m_LandscapeCtrl.closeAllItemVideo();
    }

    /**
     * Runs after a delay, so checkViewStatus re-checks the current state first. In the one-large
     * sub-mode the current large user is kept while still present; otherwise the first listed user
     * is used, and with no users nothing is displayed. Example: users [7,9], large user 5, user 7
     * becomes large.
     */
    private void refreshAllVideosInPortraitMode() {
        if (checkViewStatus())
            return;

        int showingUserID = 0;

        m_View_Portrait_VideoMode_Layout.setVisibility(View.VISIBLE);
        m_View_Portrait_LowFlow_Layout.setVisibility(View.GONE);
        m_View_Portrait_LowFlow_LocalVideo_Layout.setVisibility(View.GONE);
        m_View_Portrait_NoVideo_Layout.setVisibility(View.GONE);

        // 当前多路视频模式下，显示3X3还是大视频。
        if (m_nPhonePortraitSubMode == PHONE_PORTRAIT_ONELARGE_VIDEO) {
            m_phonePortraitOneLargeVideo_Frame.setVisibility(View.VISIBLE);
            m_phonePortraitMoreVideo_Frame.setVisibility(View.GONE);

            List<Integer> lstOfUser = VideoMgr.getInstance().getVideoUserList();
            // An ID of 0 is never in the list, so a cleared large user falls through to the first
            // listed user.
            if (!lstOfUser.contains(m_PortraitCtrl.m_dwLargeVideoUserID)) {
                if (lstOfUser.size() >= 1)
                    showingUserID = lstOfUser.get(0);
            } else {
                showingUserID = m_PortraitCtrl.m_dwLargeVideoUserID;
            }
            if (showingUserID != 0) {
                displayLargeVideo(showingUserID);
            }

            // The list is set after the large user is chosen, so the controller already knows
            // which item should not render in the list.
            m_PortraitCtrl.setVideoUserIDList(lstOfUser);

            // Items are opened 100 ms later, after VideoMgr's checkCloseMyself, so the list update
            // above has been applied first.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoMgr.getInstance().getVideoSurfaceViewCollection().checkCloseMyself();
                    m_PortraitCtrl.openAllItemVideo();
                }
            }, 100);

        } else if (m_nPhonePortraitSubMode == PHONE_PORTRAIT_3X3_VIDEO) {
            // The 3x3 sub-mode fills the grid from VideoMgr's list after clearing the show status,
            // so every user is placed in the grid again.
            VideoMgr.getInstance().getVideoSurfaceViewCollection().checkCloseMyself();

            m_phonePortraitOneLargeVideo_Frame.setVisibility(View.GONE);
            m_phonePortraitMoreVideo_Frame.setVisibility(View.VISIBLE);
            m_phonePortraitMoreVideo_3X3_Layout.setVisibility(View.VISIBLE);

            List<Integer> lstUsers = VideoMgr.getInstance().getVideoUserList();
            VideoMgr.getInstance().clearShowVideoStatus();
            m_phonePortraitMoreVideo_3X3_Layout.displayAsVideoUserIDList(lstUsers);

            // When the local user is absent from the streams but has video status, the local video
            // is shown in the hidden list holder instead of the grid.
            if (!lstUsers.contains(MeetingMgr.myUserID())) {
                if (UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_VIDEO)) {
                    // 需要显示本地视频
                    if (m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout != null) {
                        m_View_Portrait_ForListUse_LocalVideo_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
                    }
                }
            }
        }
    }

    /**
     * Landscape full refresh. After checkViewStatus it shows the video-mode layout, pushes the
     * user list, forces the list box visible when users exist, shows the switch, redisplays a
     * still-present large user and opens items after 100 ms.
     */
    private void refreshAllVideosInLandscapeMode() {
        if (checkViewStatus())
            return;

        m_View_Landscape_VideoMode_Layout.setVisibility(View.VISIBLE);
        m_View_Landscape_LowFlow_Layout.setVisibility(View.GONE);
        m_View_Landscape_LowFlow_LocalVideo_Layout.setVisibility(View.GONE);
        m_View_Landscape_NoVideo_Layout.setVisibility(View.GONE);

        List<Integer> lstOfUsers = VideoMgr.getInstance().getVideoUserList();
        m_LandscapeCtrl.setVideoUserIDList(lstOfUsers);

        // 如果有视频，却没有显示视频列表，那么此刻需要显示视频列表。
        if (m_View_Landscape_ListBox != null) {
            // The box is forced visible without setting m_bPhone_Landscape_VideoModeListBox_Open.
            // A packed list therefore reappears here while its flag still reads closed.
            if (m_View_Landscape_ListBox.getVisibility() != View.VISIBLE && lstOfUsers.size() != 0)
                m_View_Landscape_ListBox.setVisibility(View.VISIBLE);
        }

        if (m_View_Landscape_Switch_Layout.getVisibility() != View.VISIBLE)
            m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);

        // A large user still streaming is redisplayed. A cleared user (0) hides the box. A
        // non-zero user who has left is left unchanged here.
        if (lstOfUsers.contains(m_LandscapeCtrl.m_dwLargeVideoUserID)) {
            displayLargeVideo(m_LandscapeCtrl.m_dwLargeVideoUserID);
        } else {
            if (m_LandscapeCtrl.m_dwLargeVideoUserID == 0) {
                m_View_Landscape_VideoViewLarge_Box.setVisibility(View.GONE);
            }
        }

        // Shows the pack button, because the list is visible at this point.
        setSwitchButton_Pack();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoMgr.getInstance().getVideoSurfaceViewCollection().checkCloseMyself();
                m_LandscapeCtrl.openAllItemVideo();
            }
        }, 100);
    }

    /**
     * Acts only on a real change, so repeated pack or open calls cause one refresh, not one per
     * call.
     */
    public void setLandscapeVideoModeShow(boolean show) {
        if (m_bPhone_Landscape_VideoModeShow != show) {
            m_bPhone_Landscape_VideoModeShow = show;

            onVideoModeShowStateChanged();
        }
    }

    public void setMTabViewController(MTabViewController pMTabViewController) {
        m_MTabViewController = pMTabViewController;
    }

    /**
     * Teacher phone mode never switches. On a phone, an automatic switch fires only when the count
     * changes to more than 1, the list is not already shown and low-flow is off. Example: counts
     * 1, 3, 3, 1, 2 fire at 3 and 2. On a pad the layout follows the user count or the pad flag.
     */
    public void checkVideoModeSwitch() {

        if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
            // 教师手机模式下不切换。
            return;
        }

        List<Integer> list = VideoMgr.getInstance().getVideoUserList();

        if (!VPUtils.isPadDevice()) {
            if (m_nLastCheckVideoCount != list.size()
                    && list.size() > 1
                    && !VideoMgr.getInstance().isShowVideoList()) {

                // Both branches store the current count, so the same count never fires twice in a
                // row.
                m_nLastCheckVideoCount = list.size();

                // 当视频数据变更，并且当前是省流量模式时，不让其改变
                IMainActivity pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
                if (pIMainActivity != null && !VideoMgr.getInstance().getLowFlow()) {
                    // 在全屏模式下将视频模式列表展示出来就行，否则切换到视频模式
                    if (pIMainActivity.isFullScreenMode()) {
                        // In full-screen mode only the landscape list is opened. Otherwise the tab
                        // controller switches into video mode, which it skips when not yet set.
                        showHideVideoList(true);
                    } else {
                        if (m_MTabViewController != null) {
                            m_MTabViewController.clickVideoModeView(true);
                        }
                    }
                }
            } else {
                m_nLastCheckVideoCount = list.size();
            }
        } else {
            if (m_bPadVideoMode) {
                setPadMoreVideo();
            } else if (list.size() <= 1) {
                setPadOneVideo();
            } else {
                setPadTwoVideo();
            }

            // Pad layouts change frame sizes, so the activity is asked to recompute its layout
            // afterwards.
            m_pIMainActivity.recalcLayoutPost();
        }
    }

    /**
     * checkVideoModeSwitch runs even when the flag is unchanged, so calling this also re-applies
     * the pad layout.
     */
    public void setPadVideoMode(boolean padVideoMode) {
        if (m_bPadVideoMode != padVideoMode) {
            m_bPadVideoMode = padVideoMode;
        }

        checkVideoModeSwitch();
    }

    /**
     * Frames are swapped and all renders closed only when leaving another mode. Single-video state
     * and redisplay through VideoMgr run on every call.
     */
    private void setPadOneVideo() {
        if (m_nPadShowMode != VIDOEMODE_NONE) {
            m_nPadShowMode = VIDOEMODE_NONE;

            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.VISIBLE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.GONE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.GONE);

            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
        }

        // 确保单路视频的显示状态。
        m_VideoViewController.ensureVideoShowState();

        // 重新显示视频。
        VideoMgr.getInstance().displayVideo();
    }

    private void setPadTwoVideo() {
        // On entering two-video mode the show status is cleared and all renders closed before the
        // two-video controller refreshes, so no earlier render stays in the new frames.
        if (m_nPadShowMode != VIDOEMODE_PAD_2VIDEO) {

            VideoMgr.getInstance().clearShowVideoStatus();

            m_nPadShowMode = VIDOEMODE_PAD_2VIDEO;

            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.GONE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.VISIBLE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.GONE);

            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
        }

        if (m_TwoVideoViewController != null) {
            m_TwoVideoViewController.refreshVideoList();
        }

        // Outside Wrf player mode, a local user who is missing from the streams but has video
        // status is shown in the pad's local holder.
        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            // 视频列表中没有自己时，按用户状态单独显示本地视频。
            List<Integer> lstOfVideoStream = VideoMgr.getInstance().getVideoUserList();
            if (!lstOfVideoStream.contains(MeetingMgr.myUserID())) {
                if (UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_VIDEO)) {
                    if (m_View_ForPadUse_LocalVideo_Layout_VideoLayout != null) {
                        m_View_ForPadUse_LocalVideo_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
                    }
                }
            }
        }
    }

    private void setPadMoreVideo() {
        // 模式或布局变化时需要重置多路视频框架。
        boolean needResetMoreFrame = false;

        // needResetMoreFrame becomes true on entering this mode, on a new video mode layout or on
        // a new max-video user. Example: same mode and layout, but the max user goes from 0 to 12,
        // so the frame is reset.
        if (m_nPadShowMode != VIDOEMODE_PAD_VIDEOMORE) {
            m_nPadShowMode = VIDOEMODE_PAD_VIDEOMORE;

            VideoMgr.getInstance().clearShowVideoStatus();

            m_View_Pad_Module_OneVideoView_Frame.setVisibility(View.GONE);
            m_View_Pad_Module_TwoVideoView_Frame.setVisibility(View.GONE);
            m_View_Pad_Module_MoreVideoView_Frame.setVisibility(View.VISIBLE);

            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();

            needResetMoreFrame = true;
        }

        // The stored value starts at -1 after init, so the first call after init resets the frame
        // whenever VideoMgr reports any other value.
        if (VideoMgr.getInstance().getVideoModeLayout() != m_nLastVideoModeLayout) {
            m_nLastVideoModeLayout = VideoMgr.getInstance().getVideoModeLayout();
            needResetMoreFrame = true;
        }
        if (VideoMgr.getInstance().getNeedMaxVideoMaxUserID() != m_nLastMaxVideoUserID) {
            m_nLastMaxVideoUserID = VideoMgr.getInstance().getNeedMaxVideoMaxUserID();
            needResetMoreFrame = true;
        }

        // The reset flag tells the more-video controller whether to rebuild its frame or only
        // update its windows.
        if (m_MoreVideoViewController != null)
            m_MoreVideoViewController.refreshVideoList(needResetMoreFrame);


        if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
            // 视频列表中没有自己时，按用户状态单独显示本地视频。
            List<Integer> lstOfVideoStream = VideoMgr.getInstance().getVideoUserList();
            if (!lstOfVideoStream.contains(MeetingMgr.myUserID())) {
                if (UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_VIDEO)) {
                    if (m_View_ForPadUse_LocalVideo_Layout_VideoLayout != null) {
                        m_View_ForPadUse_LocalVideo_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
                    }
                }
            }
        }
    }

    /**
     * Switching sub-modes only refreshes when portrait video mode is currently shown. Otherwise
     * the new sub-mode takes effect at the next refresh. The visible button is the one that
     * switches to the other sub-mode.
     */
    private void setPhonePortraitOneLargeVideo() {
        m_nPhonePortraitSubMode = PHONE_PORTRAIT_ONELARGE_VIDEO;

        m_View_Portrait_VideoMode_Layout.findViewById(R.id.button_qh_01).setVisibility(View.VISIBLE);
        m_View_Portrait_VideoMode_Layout.findViewById(R.id.button_qh_02).setVisibility(View.GONE);

        if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT) {
            // Show status and every render are cleared before the mode-change refresh, so no
            // stream keeps rendering in the sub-mode's hidden frame.
            VideoMgr.getInstance().clearShowVideoStatus();
            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();

            refreshVideoList(true);
        }
    }

    /**
     * Mirror of setPhonePortraitOneLargeVideo. Here button_qh_02 stays visible to switch back to
     * one large video.
     */
    private void setPhonePortrait3X3Video() {
        m_nPhonePortraitSubMode = PHONE_PORTRAIT_3X3_VIDEO;

        m_View_Portrait_VideoMode_Layout.findViewById(R.id.button_qh_01).setVisibility(View.GONE);
        m_View_Portrait_VideoMode_Layout.findViewById(R.id.button_qh_02).setVisibility(View.VISIBLE);

        if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT) {
            VideoMgr.getInstance().clearShowVideoStatus();
            VideoMgr.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();

            refreshVideoList(true);
        }
    }

    /**
     * A phone reports a video mode only when the show flag of its current orientation is set.
     * Portrait with the flag off, or landscape with its flag off, yields VIDOEMODE_NONE.
     */
    public int getVideoModeShowType() {
        if (VPUtils.isPadDevice()) {
            return m_nPadShowMode;
        }
        if (!m_bInLandscapeMode) {
            if (m_bPhone_Portrait_VideoModeShow) {
                return VIDOEMODE_PHONE_PORTRAIT;
            }
        } else {
            if (m_bPhone_Landscape_VideoModeShow) {
                return VIDOEMODE_PHONE_LANDSCAPE;
            }
        }

        return VIDOEMODE_NONE;
    }

    /**
     * Only meaningful in landscape; otherwise the switch is hidden. With the list open, the switch
     * sits at margin 0 and is visible. With the list packed, it moves in by the notch width. In
     * the VideoOnly doc show type it is visible only in low-flow mode.
     */
    public void checkSwitchLayout() {
        if (m_View_Landscape_Switch_Layout != null) {
            if (m_bInLandscapeMode) {
                // VideoCorner is the fallback when no VideoViewController has been attached.
                IMainActivity.VideoDocShowType showType = IMainActivity.VideoDocShowType.VideoCorner;
                if (m_VideoViewController != null)
                    showType = m_VideoViewController.getVideoDocShowType();
                if (!m_bPhone_Landscape_VideoModeListBox_Open) {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) m_View_Landscape_Switch_Layout.getLayoutParams();
                    // The notch size is converted from dip to pixels, or 0 when no notch is
                    // active, matching recalcLayoutLandscapeVideoModeLayout.
                    int value = (int) (VPUtils.isNotchScreenNow(iMeetingApp.getInstance().getMainActivity()) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0.0f);
                    rlp.rightMargin = value;
                    m_View_Landscape_Switch_Layout.setLayoutParams(rlp);

                    if (showType == IMainActivity.VideoDocShowType.VideoOnly) {
                        if (VideoMgr.getInstance().getLowFlow()) {
                            m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
                        } else {
                            m_View_Landscape_Switch_Layout.setVisibility(View.GONE);
                        }
                    } else {
                        m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
                    }
                } else {
                    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) m_View_Landscape_Switch_Layout.getLayoutParams();
                    rlp.rightMargin = 0;
                    m_View_Landscape_Switch_Layout.setLayoutParams(rlp);
                    m_View_Landscape_Switch_Layout.setVisibility(View.VISIBLE);
                }
            } else {
                m_View_Landscape_Switch_Layout.setVisibility(View.GONE);
            }
        }
    }

    private void displayVideo(int userID) {
        int oldLargeUserID = getLargeVideoUserID();
        // User ID 0 closes the large box, but only in landscape mode. In portrait a 0 changes
        // nothing, and the old user is still handed back to the list below.
        if (userID == 0) {
            // 横屏下关闭大视频窗口。
            if (getVideoModeShowType() == VIDOEMODE_PHONE_LANDSCAPE) {
                if (m_View_Landscape_VideoViewLarge_Box != null) {
                    m_View_Landscape_VideoViewLarge_Box.setVisibility(View.GONE);
                }
                MeetingMgr.getInstance().m_avEngine.StopVideoRenderExt(oldLargeUserID);
                m_LandscapeCtrl.m_dwLargeVideoUserID = 0;
            }
        } else {
            // The user's render is stopped first, by ID, and is then shown in the large view.
            MeetingMgr.getInstance().m_avEngine.StopVideoRenderExt(userID);
            displayLargeVideo(userID);
        }

        // 原大视频用户回到列表中显示。
        if (oldLargeUserID != 0 && oldLargeUserID != userID) {
            // The replaced large user renders in the list again. Example: large user 5, user 8 is
            // tapped, 8 renders large and 5's list item renders video.
            displayListItemVideo(oldLargeUserID);
        }
    }

    /**
     * Records the new large user for the current mode, renders it in that mode's large view and
     * tells the list not to render that item. Outside the phone video modes only the old large
     * user's render is stopped.
     */
    private void displayLargeVideo(int userID) {
        int oldLargeUserID = getLargeVideoUserID();

        VideoListViewController controller = null;
        VideoViewSingleVideoLayout largeVideoLayout = null;
        if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT) {
            controller = m_PortraitCtrl;
            m_PortraitCtrl.m_dwLargeVideoUserID = userID;
            // In portrait the landscape controller follows the new user only when it already holds
            // a non-zero large user; a closed landscape box stays closed.
            if (m_LandscapeCtrl.m_dwLargeVideoUserID != 0) {
                m_LandscapeCtrl.m_dwLargeVideoUserID = m_PortraitCtrl.m_dwLargeVideoUserID;
            }
            largeVideoLayout = m_phonePortraitLargeVideoView;
        } else if (getVideoModeShowType() == VIDOEMODE_PHONE_LANDSCAPE) {
            controller = m_LandscapeCtrl;
            m_LandscapeCtrl.m_dwLargeVideoUserID = userID;
            largeVideoLayout = m_phoneLandscapeLargeVideoView;
            m_View_Landscape_VideoViewLarge_Box.setVisibility(View.VISIBLE);
        }

        // The old large user's render is stopped only when the large user actually changes.
        if (oldLargeUserID != userID) {
            MeetingMgr.getInstance().m_avEngine.StopVideoRenderExt(oldLargeUserID);
        }
        if (largeVideoLayout != null) {
            largeVideoLayout.showUserVideo(userID);
        }

        // false tells the list controller not to render this user's item while it is large.
        // displayListItemVideo passes true to undo this.
        if (controller != null) {
            controller.setItemShowVideoStateByUserID(userID, false);
        }
    }

    /**
     * Lets the current mode's list render the user's item again. Outside the phone video modes it
     * does nothing.
     */
    private void displayListItemVideo(int userID) {
        VideoListViewController controller = null;
        if (getVideoModeShowType() == VIDOEMODE_PHONE_PORTRAIT) {
            controller = m_PortraitCtrl;
        }
        if (getVideoModeShowType() == VIDOEMODE_PHONE_LANDSCAPE) {
            controller = m_LandscapeCtrl;
        }
        if (controller != null) {
            controller.setItemShowVideoStateByUserID(userID, true);
        }
    }

    public void setVideoViewController(VideoViewController pVC) {
        m_VideoViewController = pVC;
    }

    /**
     * Returns the corner video height in pixels. The more-video pad mode gives 0 dip and the
     * two-video pad mode 120 dip. Phone video modes match no branch and give 0. NONE fits the
     * video into a 320x240 dip box with a floor of 128 dip.
     */
    public int calcTopCornerVideoWindowHeight() {


        int viewHeightDIP = 0;

        if (getVideoModeShowType() == VIDOEMODE_PAD_VIDEOMORE) {
            viewHeightDIP = 0;
        } else if (getVideoModeShowType() == VIDOEMODE_PAD_2VIDEO) {
            viewHeightDIP = 120;
        } else if (getVideoModeShowType() == VIDOEMODE_NONE) {
            // 4:3 is the default aspect. A shown remote video supplies its size, and a shown local
            // video overrides it.
            int videoWidth = 4;
            int videoHeight = 3;

            if (m_VideoViewController != null) {
                if (m_VideoViewController.isRemoteVideoViewShowed()) {
                    videoWidth = VideoMgr.getInstance().getRemoteVideoWidth();
                    videoHeight = VideoMgr.getInstance().getRemoteVideoHeight();
                }

                if (m_VideoViewController.isLocalVideoViewShowed()) {
                    videoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    videoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
            }

            // 取不到尺寸时，先取当前显示视频的尺寸，再取本地相机的尺寸。
            if ((videoWidth == 0 || videoHeight == 0)
                    && m_VideoViewController != null
                    && m_VideoViewController.isRemoteVideoViewShowed()) {
                // When the chosen size is zero, the engine's shown-video size is used for remote
                // video and the camera size for local video. If either is still zero, 4:3 is used.
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null) {
                    videoWidth = avEngine.GetShowVideoWidth(VideoMgr.getInstance().getCurShowVideoUserID());
                    videoHeight = avEngine.GetShowVideoHeight(VideoMgr.getInstance().getCurShowVideoUserID());

                }
            } else if ((videoWidth == 0 || videoHeight == 0)
                    && m_VideoViewController != null
                    && m_VideoViewController.isLocalVideoViewShowed()) {
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null) {
                    videoWidth = avEngine.GetCameraWidth();
                    videoHeight = avEngine.GetCameraHeight();
                }
            }

            if (videoWidth == 0 || videoHeight == 0) {
                videoWidth = 4;
                videoHeight = 3;
            }

            // The scale is the smaller of the height and width ratios. Example 1280x720: 240/720
            // is 0.333, 320/1280 is 0.25, so 0.25 is used and the height is 180.
            float dhValue = 240.0f / videoHeight;
            float dwValue = 320.0f / videoWidth;

            float vdValue = Math.min(dhValue, dwValue);

            videoHeight = (int) (vdValue * videoHeight);

            // Floors the height at 320*0.4, which is 128 dip. Example 4:3: both ratios give 80, so
            // the height is 240 dip; 1280x720 gives 180 dip.
            viewHeightDIP = (int) Math.max(320 * 0.4, videoHeight);
        }

        return (int) VPUtils.dip2px(viewHeightDIP);
    }

    /**
     * If low-flow has changed since cacheLowFlow ran at init, VideoMgr's current value is passed
     * back to setLowFlow after 500 ms.
     */
    public void checkNeedResetLowFlowMode() {
        if (VideoMgr.getInstance().isLowFlowChangedSinceCache()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VideoMgr.getInstance().setLowFlow(VideoMgr.getInstance().getLowFlow());
                }
            }, 500);
        }
    }

    /**
     * Returns the list's short length only in landscape video mode, without the notch offset added
     * in recalcLayoutLandscapeVideoModeLayout. Every other mode returns 0.
     */
    public int getVideoListWidthPX() {
        if (getVideoModeShowType() != VIDOEMODE_PHONE_LANDSCAPE) {
            return 0;
        }

        return m_LandscapeCtrl.getViewShortLength();
    }


    /**
     * Returns 0 on a phone, where the more-video controller is never created.
     */
    public int getVideoModeLayoutMaxCount(int videoModeLayout) {
        if (m_MoreVideoViewController == null)
            return 0;

        return m_MoreVideoViewController.getVideoModeLayoutMaxCount(videoModeLayout);
    }

    //处理嵌套滑动，触摸视频列表时禁掉父viewpager的滑动

    private class RecyclerViewParent extends LinearLayout {
        /**
         * Container for the portrait RecyclerView. While a finger is down on the list it tells the
         * chat ViewPager to stop scrolling, and it allows scrolling again on release or cancel.
         */
        public RecyclerViewParent(Context context) {
            super(context);
        }

        /**
         * Reached only by events that no child consumed. Returning true claims the rest of that
         * gesture for this layout.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // 按下时禁止viewpager滑动，抬起或取消时恢复
            switch (ev.getAction()) {
                // Only down, up and cancel are handled. Moves leave the ViewPager's scroll setting
                // as it was last set.
                case MotionEvent.ACTION_DOWN:
                    m_pIMainActivity.getChatCustomViewPager().setScrollTemp(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //当手指松开时，让父控件重新获取onTouch权限
                    m_pIMainActivity.getChatCustomViewPager().setScrollTemp(true);
                    break;
            }
            postInvalidate();
            return true;
        }

        /**
         * onInterceptTouchEvent sees events on their way to the children. The pager is therefore
         * toggled even when the RecyclerView consumes the gesture itself.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // 不拦截事件，只在按下和抬起时控制viewpager能否滑动。
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    m_pIMainActivity.getChatCustomViewPager().setScrollTemp(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    //当手指松开时，让父控件重新获取onTouch权限
                    m_pIMainActivity.getChatCustomViewPager().setScrollTemp(true);
                    break;
            }

            // Returning false never takes the gesture from the RecyclerView, so the list keeps
            // scrolling normally.
            return false;
        }
    }
}
