/*
 * Runs the teacher's main screen. It manages a portrait video area, a no-video placeholder, a
 * document layer and two fading count bars. In portrait the video area shows either a
 * big-plus-small 1X1 pair or a nine-cell 3X3 grid of MainViewTeacherAVUnit views. initOnCreate
 * must run before any other call, because every other method uses the views and activity it
 * stores. The layout follows the entries of VideoMgr.getTeacherAVList(), each split on ':' into a
 * user ID (part 1) and a video index (part 2); refreshVideoList picks the mode and refreshList
 * attaches users to units, remembering the last list so an unchanged one is skipped. Unit buttons,
 * bar clicks and the confirm dialog route actions to AudioMgr, VideoMgr, UserStatusMgr or the
 * registered callback, while the sync interface methods here have empty bodies.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.MyFrameLayout;
import pelbezo.common.TfxStr;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivityTeacher;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.MainViewTeacherAVUnit;

public class TeacherMainViewController
        implements SyncMgr.IWindowSync,      //支持同步
        SyncMgr.IMsgStation     //支持消息发送
{
    private MyFrameLayout  m_View = null;;
    private IMainActivity m_pIMainActivity = null;
    private VideoViewController m_VideoViewController = null;

    /**
     * Starts true. refreshVideoList and checkVideo2SizeDelayed do nothing while it is false, and
     * isShowVideoList reports it.
     */
    private boolean  m_bInPortraitMode = true;
    /**
     * A value of 0 makes refreshVideoList return at once. initOnCreate sets it to the current
     * time, the delayed step of setPortraitMode sets it again, and setLandscapeMode clears it.
     */
    private long m_ullInPortraitModeSwitchOKTime = 0;//进入VIDEOMODE后，视频列表显示时机（延时）时间
    private ITeacherMainViewCallBack m_ITeacherMainViewCallBack = null;
    /**
     * Counts onTimer ticks, and only while logged in. The video list refreshes on every even count
     * and the bar texts on every multiple of ten.
     */
    private int m_nTimerCounter = 0;

    /**
     * All found in initOnCreate from the root layout. The 1X1 frame, the single-video box and the
     * inflated 3X3 frame all end up as children of m_Layer_VideoView.
     */
    private ViewGroup m_Layer_VideoView = null;
    private View m_Layer_NoVideoView = null;
    private View m_Layer_NoVideoLayout = null;
    private View m_Layer_DocView = null;
    private View m_Layer_OnlineNumBar = null;
    private View m_Layer_AVOnlineNumBar = null;
    private TextView m_OnlineNumBar_TextView = null;
    private TextView m_AVOnlineNumBar_TextView = null;

    /**
     * An empty LinearLayout. The orientation setters make it visible and every portrait
     * refreshVideoList sets it back to GONE.
     */
    private ViewGroup m_View_OneVideoBox = null;
    private ViewGroup m_View_Portrait_1X1Frame = null;
    private ViewGroup m_View_Portrait_3X3Frame = null;

    /**
     * True from a showBarView call until hideBarView. It decides whether showBarView fades the
     * bars in or only refreshes them, and whether onTimer may re-show a hidden bar.
     */
    private boolean m_bShowOnlineBar = false;

    private MainViewTeacherAVUnit m_View_1X1_Big = null;
    private MainViewTeacherAVUnit m_View_1X1_Small = null;
    /**
     * Holds nine units in grid-cell order. In 3X3 mode, entry i of the video list is shown by unit
     * i.
     */
    private List<MainViewTeacherAVUnit> m_3X3ViewArray = null;
    /**
     * Written by refreshVideoList just before refreshList and checkVideo2Size read it.
     */
    private boolean m_b3x3Mode = false;

    /**
     * The list last applied by refreshList, compared with equals to skip repeats. The assignment
     * in refreshList stores the very list object it was given, not a copy.
     */
    private List<String> m_pLastUserIDArray = null;

    private boolean m_bOnlinebarVisible = false;

    /**
     * Drives the auto-hide: showBarView posts m_HideRunnable ten seconds ahead, and every show or
     * hide removes any pending post first, so only the latest timer can fire.
     */
    Handler m_HideHandler = new Handler();
    Runnable m_HideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBarView();
        }
    };

    /**
     * Only the two lists are created here; all views exist only after initOnCreate.
     */
    public TeacherMainViewController(){
        m_pLastUserIDArray = new ArrayList<String>();
        m_3X3ViewArray = new ArrayList<MainViewTeacherAVUnit>();
    }

    /**
     * pView must be a MyFrameLayout containing every ID looked up below, or the casts and listener
     * calls fail. Storing the switch time first lets refreshVideoList act right away in the
     * default portrait state.
     */
    public void initOnCreate(View pView){
        m_ullInPortraitModeSwitchOKTime = VPUtils.timeGetTime64();

        // Must be set before initPortrait, which takes the Activity from it to build the units.
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();

        m_View = (MyFrameLayout) pView;
        int nBgColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel_t);
        m_View.setBackgroundColor(nBgColor);

        m_Layer_VideoView = (ViewGroup) m_View.findViewById(R.id.module_videoview_box);
        m_Layer_NoVideoView = m_View.findViewById(R.id.novideo_view);
        m_Layer_NoVideoLayout = m_View.findViewById(R.id.novideo_layout);
        m_Layer_DocView = m_View.findViewById(R.id.module_docview_box);
        m_Layer_OnlineNumBar = m_View.findViewById(R.id.module_online_num_bar);
        m_Layer_AVOnlineNumBar = m_View.findViewById(R.id.module_AVOnline_num_bar);
        m_OnlineNumBar_TextView = (TextView) m_View.findViewById(R.id.online_num_bar_text);
        m_AVOnlineNumBar_TextView = (TextView) m_View.findViewById(R.id.AVOnline_num_bar_text);

        // Both placeholder texts get the same listener body, which dispatches on the clicked
        // view's ID.
        setTextViewClickListener(R.id.novideo_text_2_2,m_View);
        setTextViewClickListener(R.id.novideo_text_2_4,m_View);

        m_Layer_OnlineNumBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickShowOnlineList();
            }
        });

        // initPortrait adds the video frames into m_Layer_VideoView; initLandscape has an empty
        // body.
        initPortrait();
        initLandscape();


        ImageButton pImageButton = (ImageButton) m_View.findViewById(R.id.AVOnline_close);
        pImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseBtnClicked();
            }
        });
    }

    //------------------------Portrait------------------------------
    private void initPortrait(){
        // An empty RelativeLayout becomes the 1X1 frame, and avunit_3x3_frame is inflated straight
        // into m_Layer_VideoView to form the grid.
        Activity pActivity = m_pIMainActivity.getActivity();

        //----------------------1X1 视频窗体
        m_View_Portrait_1X1Frame = new RelativeLayout(pActivity);
        //----------------------3X3 视频窗体
        LayoutInflater inflater = LayoutInflater.from(pActivity);
        // With a root given, inflate attaches the layout and returns the root, so the new grid is
        // read back as child 0. That holds only while m_Layer_VideoView has no earlier children.
        ViewGroup pTmpView = (ViewGroup) inflater.inflate(R.layout.avunit_3x3_frame,m_Layer_VideoView);
        m_View_Portrait_3X3Frame = (ViewGroup) pTmpView.getChildAt(0);

        // The three builders must run before initCallBack, which wires and detaches the units they
        // create.
        initOneVideoBox();
        init1X1Frame();
        init3X3Frame();

        initCallBack();

        // The frames are added after the grid, and the start state shows only the 1X1 frame until
        // refreshVideoList decides.
        m_Layer_VideoView.addView(m_View_Portrait_1X1Frame);
        m_Layer_VideoView.addView(m_View_OneVideoBox);
        m_View_OneVideoBox.setVisibility(View.GONE);
        m_View_Portrait_1X1Frame.setVisibility(View.VISIBLE);
        m_View_Portrait_3X3Frame.setVisibility(View.GONE);
    }

    private void initOneVideoBox(){
        Activity pActivity = m_pIMainActivity.getActivity();

        // Gets an ID so it can be found by R.id.module_onevideoview_box; no children are added
        // here.
        m_View_OneVideoBox = new LinearLayout(pActivity);
        m_View_OneVideoBox.setId(R.id.module_onevideoview_box);
    }

    private void init1X1Frame(){
        Activity pActivity = m_pIMainActivity.getActivity();
        // The big unit fills the frame and the small one is pinned to the bottom-right corner on
        // top of it.
        m_View_1X1_Big=new MainViewTeacherAVUnit(pActivity);
        m_View_1X1_Small=new MainViewTeacherAVUnit(pActivity);

        int color_vp_bg_video=iMeetingApp.getInstance().getColor(R.color.vp_bg_video);
        int color_vp_color_vm_videolist_bkg=iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg);

        m_View_1X1_Big.setVideoIndex(1);
        m_View_1X1_Big.setVideoID(1);
        m_View_1X1_Big.setNoVideoBGColor(color_vp_bg_video);

        m_View_1X1_Small.setVideoIndex(2);
        m_View_1X1_Small.setVideoID(2);
        m_View_1X1_Small.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_View_1X1_Small.setVideoBGColor(color_vp_color_vm_videolist_bkg);

        m_View_Portrait_1X1Frame.addView(m_View_1X1_Big);
        m_View_Portrait_1X1Frame.addView(m_View_1X1_Small);
        m_View_Portrait_1X1Frame.setBackgroundColor(Color.TRANSPARENT);

        RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Big.getLayoutParams();
        pLayoutParams.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        pLayoutParams.height=RelativeLayout.LayoutParams.MATCH_PARENT;
        m_View_1X1_Big.setLayoutParams(pLayoutParams);

        pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Small.getLayoutParams();
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // This runs before layout, so m_Layer_VideoView may still measure 0 by 0. Then
        // getVideo2Size returns the 100-pixel minimum width and a zero height until a later
        // refresh resizes the unit.
        Integer anWH[] = new Integer[2];
        getVideo2Size(0,anWH);
        pLayoutParams.width = anWH[0];
        pLayoutParams.height = anWH[1];
        m_View_1X1_Small.setLayoutParams(pLayoutParams);

        // Raising the small unit in view order and asking for media-overlay Z order on its surface
        // keeps its video layered over the big unit's.
        m_View_1X1_Small.bringToFront();

        m_View_1X1_Big.setSurfaceViewZOrderMediaOverlay(false);
        m_View_1X1_Small.setSurfaceViewZOrderMediaOverlay(true);
    }

    private void init3X3Frame(){
        // Builds nine units with index and ID 1 to 9 and puts each into grid cell avunit_3x_unit1
        // to avunit_3x_unit9. Their order in m_3X3ViewArray matches the cell order. Only the
        // no-video background colour is set for these units.
        Activity pActivity = m_pIMainActivity.getActivity();

        int color_vp_color_vm_videolist_bkg=iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg);

        MainViewTeacherAVUnit pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(1);
        pTmpAVUnit.setVideoID(1);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        ViewGroup pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit1);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(2);
        pTmpAVUnit.setVideoID(2);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit2);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(3);
        pTmpAVUnit.setVideoID(3);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit3);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(4);
        pTmpAVUnit.setVideoID(4);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit4);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(5);
        pTmpAVUnit.setVideoID(5);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit5);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(6);
        pTmpAVUnit.setVideoID(6);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit6);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(7);
        pTmpAVUnit.setVideoID(7);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit7);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(8);
        pTmpAVUnit.setVideoID(8);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit8);
        pViewGruop.addView(pTmpAVUnit);

        pTmpAVUnit = new MainViewTeacherAVUnit(pActivity);
        pTmpAVUnit.setVideoIndex(9);
        pTmpAVUnit.setVideoID(9);
        pTmpAVUnit.setNoVideoBGColor(color_vp_color_vm_videolist_bkg);
        m_3X3ViewArray.add(pTmpAVUnit);
        pViewGruop = (ViewGroup) m_View_Portrait_3X3Frame.findViewById(R.id.avunit_3x_unit9);
        pViewGruop.addView(pTmpAVUnit);
    }

    private void initCallBack(){
        // One callback object serves all eleven units. Each handler cancels any gesture in
        // progress on m_View before acting on the unit's user.
        MainViewTeacherAVUnit.IAVUnitCallBack pITeacherAVUnitCallBack = new MainViewTeacherAVUnit.IAVUnitCallBack() {
            @Override
            public void onCloseBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit) {
                m_View.cancelGesture();
                onAVUnitCloseBtnClicked(pMainViewTeacherAVUnit);
            }

            @Override
            public void onCameraBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit) {
                m_View.cancelGesture();
                onAVUnitCameraBtnClicked(pMainViewTeacherAVUnit);
            }

            @Override
            public void onMicBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit) {
                m_View.cancelGesture();
                onAVUnitMicBtnClicked(pMainViewTeacherAVUnit);
            }
        };

        m_View_1X1_Big.setAVUnitCallBack(pITeacherAVUnitCallBack);
        m_View_1X1_Small.setAVUnitCallBack(pITeacherAVUnitCallBack);

        // Every unit starts detached, so nothing is shown until refreshList attaches a user.
        m_View_1X1_Big.detach();
        m_View_1X1_Small.detach();

        for(MainViewTeacherAVUnit pUnit : m_3X3ViewArray){
            pUnit.setAVUnitCallBack(pITeacherAVUnitCallBack);
            pUnit.detach();
        }
    }

    public void setVideoViewController(VideoViewController pVideoViewController){
        m_VideoViewController = pVideoViewController;
    }

    /**
     * Forwards to the root frame, so it is only valid after initOnCreate.
     */
    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        m_View.setMyOnGestureListener(listener);
    }

    //--------------------------CallBack------------------------------
    private void onAVUnitCloseBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit){
        // Withdraws what the unit's user is sharing. The camera is toggled only when its state is
        // STATE_ENABLED, the mic when it is enabled or sounding, and a raised hand is lowered; a
        // user in none of these states is left unchanged.
        if(pMainViewTeacherAVUnit == null) return;

        int nUserID = pMainViewTeacherAVUnit.getUserID();

        //closeVideo
        if(UserMgr.getInstance().getVideoState(nUserID) == UserMgr.UserMediaState.STATE_ENABLED){
            VideoMgr.getInstance().onCameraButtonClicked(nUserID);
        }

        //closeAudio
        UserMgr.UserMediaState nAudioStatus = UserMgr.getInstance().getAudioState(nUserID);
        if (nAudioStatus == UserMgr.UserMediaState.STATE_ENABLED || nAudioStatus == UserMgr.UserMediaState.STATE_SOUNDING) {
            AudioMgr.getInstance().onMicButtonClicked(nUserID);
        }

        if (UserStatusMgr.getInstance().hasUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND)) {
            UserStatusMgr.getInstance().disableUserStatus(nUserID, UserStatusMgr.STATUS_RAISE_HAND);
        }
    }

    private void onAVUnitCameraBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit){
        if (pMainViewTeacherAVUnit == null) return;
        int nUserID = pMainViewTeacherAVUnit.getUserID();
        UserMgr.UserMediaState nVideoStatus = UserMgr.getInstance().getVideoState(nUserID);
        // Acts only for the disabled or enabled video states, passing 2 as the second argument;
        // any other state is ignored.
        if (nVideoStatus == UserMgr.UserMediaState.STATE_DISABLED || nVideoStatus == UserMgr.UserMediaState.STATE_ENABLED){
            VideoMgr.getInstance().onCameraButtonClicked2(nUserID,2);
        }
    }

    private void onAVUnitMicBtnClicked(MainViewTeacherAVUnit pMainViewTeacherAVUnit){
        if (pMainViewTeacherAVUnit == null) return;
        int nUserID = pMainViewTeacherAVUnit.getUserID();
        UserMgr.UserMediaState nAudioStatus = UserMgr.getInstance().getAudioState(nUserID);
        // Acts only when the mic state is STATE_DISABLED; enabled or sounding mics are handled by
        // the close button instead.
        if (nAudioStatus == UserMgr.UserMediaState.STATE_DISABLED) {
            AudioMgr.getInstance().onMicButtonClicked(nUserID);
        }
    }

    //-----------------------Click-----------------------------------
    public void setTextViewClickListener(int nId,View pView)
    {
        // Throws if nId is not a TextView inside pView. An ID other than the two handled below
        // gets a listener that does nothing.
        TextView textview = (TextView) pView.findViewById(nId);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id=view.getId();
                if (id == R.id.novideo_text_2_2)
                {
                    clickOpenCamera();
                    return ;
                }
                if (id == R.id.novideo_text_2_4)
                {
                    clickShowDoc();
                    return ;
                }
            }
        });
    }

    /**
     * Asks whether to close everyone's audio and video except the user's own. OK closes all
     * speakers and videos, shows a tip and hides the AV count bar; Cancel only dismisses the
     * dialog.
     */
    private void onCloseBtnClicked(){
        iMeetingApp.getInstance().dialogBox(
                "是否关闭除了自己以外的所有音视频",
                "提示",
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AudioMgr.getInstance().closeAllSpeakers();
                        VideoMgr.getInstance().closeAllVideos(false);
                        iMeetingApp.getInstance().showAppTips("已关闭除了自己以外的所有人音视频");
                        m_Layer_AVOnlineNumBar.setVisibility(View.INVISIBLE);
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                },
                null, null
        );
    }

    private void clickOpenCamera() {
        // Each click helper returns quietly until setTeacherMainViewClickListener has supplied a
        // callback.
        if (m_ITeacherMainViewCallBack == null) return;
        m_ITeacherMainViewCallBack.onOpenCameraTextClicked();
    }

    private void clickShowDoc() {
        if (m_ITeacherMainViewCallBack == null) return;
        m_ITeacherMainViewCallBack.onShowDocTextClicked();
    }

    private void clickShowOnlineList(){
        if (m_ITeacherMainViewCallBack == null) return;
        m_ITeacherMainViewCallBack.onShowOnlineNumClicked();
    }

    //-----------------------SetCallBack-----------------------------------
    public void setTeacherMainViewClickListener(ITeacherMainViewCallBack pITeacherMainViewCallBack) {
        m_ITeacherMainViewCallBack = pITeacherMainViewCallBack;
    }

    //-----------------------SetLayerVisable--------------------------------
    //切换纵向Layout状态
    public void setPortraitMode(){
        // Restores the full-size video layer and resizes the small unit right away. Marking the
        // switch done and the reset refresh wait 500 ms, so after a landscape switch
        // refreshVideoList stays blocked until that delayed run.
        m_bInPortraitMode = true;

        m_Layer_DocView.setVisibility(View.INVISIBLE);
        m_View_OneVideoBox.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_Layer_VideoView.getLayoutParams();
        // addRule with 0 removes the rule, clearing any alignment a landscape layout gave this
        // layer.
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        pLayoutParams.leftMargin = 0;
        pLayoutParams.bottomMargin = 0;
        pLayoutParams.rightMargin = 0;
        pLayoutParams.topMargin = 0;
        pLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        pLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        m_Layer_VideoView.setLayoutParams(pLayoutParams);

        pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Small.getLayoutParams();
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        Integer anWH[] = new Integer[2];
        getVideo2Size(0,anWH);
        pLayoutParams.width = anWH[0];
        pLayoutParams.height = anWH[1];
        m_View_1X1_Small.setLayoutParams(pLayoutParams);

        if(m_pIMainActivity != null){
            ((MainActivityTeacher)m_pIMainActivity.getActivity()).checkSwitchMTabView(true);
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the UI thread; the same holds for setLandscapeMode and
        // checkVideo2SizeDelayed.
        Handler pHandler = new Handler();
        pHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_ullInPortraitModeSwitchOKTime = VPUtils.timeGetTime64();

                // refreshVideoList(true) makes refreshList detach every unit and empty the stored
                // list first, so the fresh list is applied even when it equals the old one.
                VideoMgr.getInstance().closeVideo();
                refreshVideoList(true);

                // Names are redrawn on all eleven units once the layout has settled.
                m_View_1X1_Big.postInvalidateNameText();
                m_View_1X1_Small.postInvalidateNameText();
                for(MainViewTeacherAVUnit pUnit : m_3X3ViewArray){
                    if(pUnit == null) continue;
                    pUnit.postInvalidateNameText();
                }

            }
        },500);
    }

    public void setLandscapeMode(){
        // Zeroing the switch time makes refreshVideoList a no-op for the whole landscape period.
        // Both portrait frames and the placeholder are hidden and the doc layer shown. After 500
        // ms the units are detached, VideoMgr's shown state is cleared and video is redisplayed,
        // and the tab check runs both now and after that delay. The closing setDownCutted(0,0)
        // removes any bottom margin and padding applied before.
        m_ullInPortraitModeSwitchOKTime = 0;
        m_bInPortraitMode = false;

        m_Layer_NoVideoView.setVisibility(View.INVISIBLE);
        m_Layer_DocView.setVisibility(View.VISIBLE);
        m_View_OneVideoBox.setVisibility(View.VISIBLE);

        m_View_Portrait_1X1Frame.setVisibility(View.GONE);
        m_View_Portrait_3X3Frame.setVisibility(View.GONE);

        if(m_pIMainActivity != null) {
            ((MainActivityTeacher) m_pIMainActivity.getActivity()).checkSwitchMTabView(false);
        }

        Handler pHandler = new Handler();
        pHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoMgr.getInstance().clearShowVideoStatus();
                resetVideoList();
                VideoMgr.getInstance().displayVideo(); //refresh

                if(m_pIMainActivity != null) {
                    ((MainActivityTeacher) m_pIMainActivity.getActivity()).checkSwitchMTabView(false);
                }
            }
        },500);

        //reset
        setDownCutted(0,0);
    }

    /**
     * When the bars are already marked shown, it only sets the online bar for the orientation,
     * re-places the AV bar and restarts the hide timer. Otherwise it fades the bars in over 500
     * ms. The online bar is animated only in portrait, and the AV bar stays hidden when VideoMgr
     * reports no teacher AV entries.
     */
    public void showBarView(boolean bIsPortraitMode,boolean bAutoHide){
        if(m_bShowOnlineBar){
            if(bIsPortraitMode) m_Layer_OnlineNumBar.setVisibility(View.VISIBLE);
            else m_Layer_OnlineNumBar.setVisibility(View.INVISIBLE);

            adjustAVOnlinebar();

            m_HideHandler.removeCallbacks(m_HideRunnable);
            // Ten seconds after the latest show call the bars fade out; bAutoHide false leaves
            // them up until hideBarView.
            if(bAutoHide)m_HideHandler.postDelayed(m_HideRunnable,10 * 1000);
            return;
        }

        m_bShowOnlineBar = true;

        // onlinbar
        if(bIsPortraitMode == false){
            m_Layer_OnlineNumBar.setVisibility(View.INVISIBLE);
            adjustAVOnlinebar();
        }

        boolean bShowAVBar = true;
        if(VideoMgr.getInstance().getTeacherAllAVCount(true) <= 0){
            m_Layer_AVOnlineNumBar.setVisibility(View.INVISIBLE);
            bShowAVBar = false;
        }

        // Copied to a final local because bShowAVBar is reassigned above and the anonymous
        // listener can only capture an effectively final value.
        final boolean finalShowAVBar  = bShowAVBar;
        Animation pAnimation = getAlphaAnimation(0.0f, 1.0f, 500);
        pAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(bIsPortraitMode){
                    if(m_Layer_OnlineNumBar.getVisibility() != View.VISIBLE) m_Layer_OnlineNumBar.setVisibility(View.VISIBLE);
                }
                 if(finalShowAVBar){
                    if(m_Layer_AVOnlineNumBar.getVisibility() != View.VISIBLE) m_Layer_AVOnlineNumBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if(bIsPortraitMode){
            m_Layer_OnlineNumBar.startAnimation(pAnimation);
        }

        // One Animation object is started on both bars, and its single end listener sets both
        // visibilities.
        if(bShowAVBar){
            m_Layer_AVOnlineNumBar.startAnimation(pAnimation);
        }

        m_HideHandler.removeCallbacks(m_HideRunnable);
        if(bAutoHide) m_HideHandler.postDelayed(m_HideRunnable,10 * 1000);
    }

    public void hideBarView(){
        // The flag is cleared at once, so a second call during the fade returns early. Only bars
        // that are visible now are faded, and they are set invisible when the fade ends; any
        // pending auto-hide is cancelled.
        if(!m_bShowOnlineBar) return;

        m_bShowOnlineBar = false;

        Animation pAnimation = getAlphaAnimation(1.0f,0.0f,500);
        pAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(m_Layer_OnlineNumBar.getVisibility() == View.VISIBLE) m_Layer_OnlineNumBar.setVisibility(View.INVISIBLE);
                if(m_Layer_AVOnlineNumBar.getVisibility() == View.VISIBLE) m_Layer_AVOnlineNumBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        if(m_Layer_OnlineNumBar.getVisibility() == View.VISIBLE) m_Layer_OnlineNumBar.startAnimation(pAnimation);
        if(m_Layer_AVOnlineNumBar.getVisibility() == View.VISIBLE) m_Layer_AVOnlineNumBar.startAnimation(pAnimation);

        m_HideHandler.removeCallbacks(m_HideRunnable);
    }

    private Animation getAlphaAnimation(float alphaStart,float alphaEnd,int lenMil){
        // A decelerating alpha fade lasting lenMil milliseconds.
        AlphaAnimation pAnimation = new AlphaAnimation(alphaStart,alphaEnd);
        pAnimation.setInterpolator(new DecelerateInterpolator());
        pAnimation.setDuration(lenMil);
        return pAnimation;
    }

    public void setDownCutted(int nMainViewDown,int acPaddingView) {

        // Lifts the bottom of both the placeholder and the video layer by nMainViewDown pixels and
        // pads the placeholder's inner layout by acPaddingView. setMargins replaces all four
        // margins, so left, top and right become 0 on each call, and the video layer also loses
        // its four parent-align rules.
        RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_Layer_NoVideoView.getLayoutParams();
        pLayoutParams.setMargins(0, 0, 0, nMainViewDown);
        m_Layer_NoVideoView.setLayoutParams(pLayoutParams);

        m_Layer_NoVideoLayout.setPadding(0, 0, 0, acPaddingView);

        pLayoutParams = (RelativeLayout.LayoutParams) m_Layer_VideoView.getLayoutParams();
        pLayoutParams.setMargins(0, 0, 0, nMainViewDown);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        m_Layer_VideoView.setLayoutParams(pLayoutParams);
    }

    public void setOnlineNumBarMargin(float fNumMainViewMarginLeft,int anTempMainViewSize[]) {

        // Only a visible online bar is moved: its left margin becomes the truncated float, its top
        // margin is kept, and right and bottom become 0. anTempMainViewSize[0] then gets the bar's
        // bottom edge, for example top margin 10 plus height 40 gives 50. It gets 0 when the bar
        // is not visible, and a null array receives nothing.
        if (m_Layer_OnlineNumBar.getVisibility() == View.VISIBLE) {
            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_Layer_OnlineNumBar.getLayoutParams();
            pLayoutParams.setMargins((int) fNumMainViewMarginLeft, pLayoutParams.topMargin, 0, 0);
            m_Layer_OnlineNumBar.setLayoutParams(pLayoutParams);

            if(anTempMainViewSize != null){
                anTempMainViewSize[0] = pLayoutParams.topMargin + m_Layer_OnlineNumBar.getHeight();
            }
        }else if(anTempMainViewSize != null){
            anTempMainViewSize[0] = 0;
        }
    }

    private void adjustAVOnlinebar(){

        // In full-screen mode the AV bar goes 54 down and 20 in, and NOTCH_SIZE is added to the 20
        // before the dip2px conversion when a notch is present. Otherwise it goes 90 down and 5
        // in.
        RelativeLayout.LayoutParams pAVOnlineLayoutParams = (RelativeLayout.LayoutParams) m_Layer_AVOnlineNumBar.getLayoutParams();
        if(m_pIMainActivity.isFullScreenMode()){
            pAVOnlineLayoutParams.topMargin = (int) VPUtils.dip2px(54.0f);
            int nLeftMargin = 0;
            // This cast requires the object behind IMainActivity to be an Activity itself.
            if (VPUtils.isNotchScreenNow((Activity) m_pIMainActivity)) {
                nLeftMargin = VPUtils.NOTCH_SIZE;
            }
            nLeftMargin += 20;
            pAVOnlineLayoutParams.leftMargin = (int) VPUtils.dip2px(nLeftMargin);
        }else{
            pAVOnlineLayoutParams.topMargin = (int) VPUtils.dip2px(90.0f);
            pAVOnlineLayoutParams.leftMargin = (int)VPUtils.dip2px(5.0f);
        }

        m_Layer_AVOnlineNumBar.setLayoutParams(pAVOnlineLayoutParams);
    }

    public void onTimer() {
        // Before login it returns without counting, so the tick schedule starts with the meeting.
        // Ticks 2, 4, 6 and 8 only refresh the list, while tick 10 also updates both bar texts.
        if(!MeetingMgr.getInstance().isMeetingLogined()) return ;

        m_nTimerCounter++;

        if (m_nTimerCounter % 2 == 0)
        {
            refreshVideoList(false);
        }

        if (m_nTimerCounter % 10 == 0)
        {
            int nAllMemeber = UserMgr.getInstance().getServerUserCountForShow();
            // A negative count falls back to a generic online-users label instead of a number.
            if (nAllMemeber >=0)
            {
                m_OnlineNumBar_TextView.setText(String.format("%d人在线",nAllMemeber));
            }
            else
            {
                m_OnlineNumBar_TextView.setText("在线用户");
            }

            // Outside full screen, if the bars are meant to be shown but the online bar was
            // hidden, it is re-shown and the activity is asked to recalculate its layout.
            if(!m_pIMainActivity.isFullScreenMode() && m_bShowOnlineBar == true && m_Layer_OnlineNumBar.getVisibility() != View.VISIBLE ) {
                m_Layer_OnlineNumBar.setVisibility(View.VISIBLE);
                if(m_pIMainActivity != null) m_pIMainActivity.recalcLayoutPost();
            }

            // The displayed number uses getTeacherAllAVCount(false), while the show or hide
            // decision below uses getTeacherAllAVCount(true).
            int nAllAVMember = VideoMgr.getInstance().getTeacherAllAVCount(false);
            m_AVOnlineNumBar_TextView.setText(String.format("%d人正在交流",nAllAVMember));

            //还得显示
            if(VideoMgr.getInstance().getTeacherAllAVCount(true) <= 0){
                if(m_Layer_AVOnlineNumBar.getVisibility() == View.VISIBLE) m_Layer_AVOnlineNumBar.setVisibility(View.INVISIBLE);
            }else{
                if( m_bShowOnlineBar == true && m_Layer_AVOnlineNumBar.getVisibility() != View.VISIBLE) {
                    adjustAVOnlinebar();
                    m_Layer_AVOnlineNumBar.setVisibility(View.VISIBLE);
                    if(m_pIMainActivity != null) m_pIMainActivity.recalcLayoutPost();
                }
            }
        }
    }

    public void onVideoUserListChanged() {
        // No reset is requested, so an unchanged list costs only the equals check in refreshList.
        refreshVideoList(false);
    }

    public void checkViewStatus(){

    }

    public void checkSwitchLayout() {

    }

    public void checkVideoModeSwitch(){

    }

    public void refreshVideoList(boolean bRefreshReset){
        // Reads VideoMgr's list and classifies it. No entries, or one own entry with index 0,
        // counts as empty: both frames are hidden and the placeholder is shown. One entry of
        // another user with index 0 uses 1X1 and keeps the placeholder visible. Any other single
        // entry fills 1X1 without the placeholder.
        if (m_bInPortraitMode == false) return;
        if(m_ullInPortraitModeSwitchOKTime == 0) return;

        //检测所有视频
        List<String> aVideoList = VideoMgr.getInstance().getTeacherAVList();

        boolean bEmpty = aVideoList.size()==0;
        boolean bIsOnlyOneVideo = false;
        if(aVideoList.size() == 1) {
            String strTmp = aVideoList.get(0);
            int nUserID = VPUtils.atouid(TfxStr.tfxGetParm(strTmp, ":", 1));
            int nVideoIndex = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));
            if(nVideoIndex == 0){
                if(nUserID != MeetingMgr.myUserID()){
                    bIsOnlyOneVideo = true;
                }else {
                    bEmpty = true;
                }
            }
        }

        //Check 3x3 Status
        boolean b3x3Mode = false;
        // Two entries use the grid only when both have video index 0, so one entry with index 1
        // keeps the big-plus-small pair. Three or more entries always use the grid.
        if(aVideoList.size() <= 2){
            b3x3Mode = false;

            if(aVideoList.size() == 2){
                String strTmpA = aVideoList.get(0);
                int nUserIDA = VPUtils.atouid(TfxStr.tfxGetParm(strTmpA,":",1));
                int nVideoIndexA = VPUtils.atouid(TfxStr.tfxGetParm(strTmpA,":",2));

                String strTmpB = aVideoList.get(1);
                int nUserIDB = VPUtils.atouid(TfxStr.tfxGetParm(strTmpB,":",1));
                int nVideoIndexB = VPUtils.atouid(TfxStr.tfxGetParm(strTmpB,":",2));

                if(nVideoIndexA == 0 && nVideoIndexB == 0) b3x3Mode = true;
            }
        }else{
            b3x3Mode = true;
        }

        // Stored before refreshList, which reads it to decide which units to attach.
        m_b3x3Mode = b3x3Mode;

        //Check the 3x3Status
        boolean b3X3Visible = true;
        if(!b3x3Mode) b3X3Visible = false;
        if(bEmpty) b3X3Visible = false;

        if(b3X3Visible) m_View_Portrait_3X3Frame.setVisibility(View.VISIBLE);
        else m_View_Portrait_3X3Frame.setVisibility(View.GONE);

        //Check the 1X1Status
        boolean b1X1Visible = true;
        if(b3x3Mode) b1X1Visible = false;
        if(bEmpty) b1X1Visible = false;

        if(b1X1Visible) m_View_Portrait_1X1Frame.setVisibility(View.VISIBLE);
        else m_View_Portrait_1X1Frame.setVisibility(View.GONE);

        // The single-video box is hidden on every portrait refresh.
        m_View_OneVideoBox.setVisibility(View.GONE);

        // In the one-entry, index-0 case that user appears only in the small corner unit, so the
        // placeholder stays visible over the rest of the frame.
        if(bEmpty || bIsOnlyOneVideo){
            m_Layer_NoVideoView.setVisibility(View.VISIBLE);
        }else {
            m_Layer_NoVideoView.setVisibility(View.GONE);
        }

        refreshList(aVideoList,bRefreshReset);
    }

    private void closeVideoRender(int nUserID){
        // Detaches only the grid units showing nUserID; the 1X1 units are not touched.
        for(MainViewTeacherAVUnit pUnit : m_3X3ViewArray){
            if(pUnit.getUserID() == nUserID){
                pUnit.detach();
            }
        }
    }

    private void resetVideoList(){
        // Detaches the grid units of every user in the last list, empties that list so the next
        // refreshList cannot match it, and then detaches both 1X1 units.
        int nCount = m_pLastUserIDArray.size();
        for(int i = 0; i < nCount; i++) {
            String strTmp = m_pLastUserIDArray.get(i);
            int nUserID = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
            closeVideoRender(nUserID);
        }
        m_pLastUserIDArray.clear();;

        if(m_View_1X1_Big != null) m_View_1X1_Big.detach();
        if(m_View_1X1_Small != null) m_View_1X1_Small.detach();
    }

    private void refreshList(List<String> a2VideoList,boolean bReset){
        if(bReset) resetVideoList();

        if(a2VideoList == null) return;
        // List.equals compares the entries in order, so a reordered list still counts as a change.
        if(m_pLastUserIDArray.equals(a2VideoList)) return;

        m_pLastUserIDArray = a2VideoList;

        int nCount = a2VideoList.size();
        int i;

        //-----------------3x3
        if(!m_b3x3Mode){
            // Outside grid mode all nine grid units are detached before the 1X1 pair is filled.
            for(i = 0; i < 9 && i < m_3X3ViewArray.size(); i++){
                MainViewTeacherAVUnit pTmpAVUnit = m_3X3ViewArray.get(i);
                if(pTmpAVUnit != null) pTmpAVUnit.detach();
            }
        }

        //-----------------1X1
        //First Video
        if(!m_b3x3Mode){
            // One entry with index 0 goes to the small corner unit, sized to that user's video,
            // with the big unit hidden and detached. Any other index fills the big unit and
            // detaches the small one. In both cases the big unit's controls are set to the right
            // corner.
            if(a2VideoList.size() == 1) {
                String strTmp = a2VideoList.get(0);
                int nUserID = VPUtils.atouid(TfxStr.tfxGetParm(strTmp, ":", 1));
                int nVideoIndex = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));
                if(nVideoIndex == 0){
                    m_View_1X1_Big.setVisibility(View.INVISIBLE);
                    m_View_1X1_Small.setVisibility(View.VISIBLE);

                    m_View_1X1_Big.detach();
                    m_View_1X1_Small.attach(nUserID);

                    Integer[] anWH = new Integer[2];
                    getVideo2Size(nUserID,anWH);

                    RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Small.getLayoutParams();
                    pLayoutParams.width = anWH[0];
                    pLayoutParams.height = anWH[1];
                    pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    m_View_1X1_Small.setLayoutParams(pLayoutParams);
                }else {
                    m_View_1X1_Big.setVisibility(View.VISIBLE);
                    m_View_1X1_Small.setVisibility(View.INVISIBLE);

                    m_View_1X1_Big.attach(nUserID);
                    m_View_1X1_Small.detach();
                }

                m_View_1X1_Big.setCameraAndMicRightCorner();
            }else if (a2VideoList.size() == 2) {
                m_View_1X1_Big.setVisibility(View.VISIBLE);
                m_View_1X1_Small.setVisibility(View.VISIBLE);

                int nUserIDA,nUserIDB,nVideoIndexA,nVideoIndexB;

                String strTmp = a2VideoList.get(0);
                nUserIDA = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
                nVideoIndexA = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));

                strTmp = a2VideoList.get(1);;
                nUserIDB = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
                nVideoIndexB = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));

                if(nUserIDA == MeetingMgr.myUserID()){
                    if(nVideoIndexA == 1 && nVideoIndexB == 1){
                        int nTmpUserID = nUserIDA;
                        nUserIDA = nUserIDB;
                        nUserIDB = nTmpUserID;
                    }
                }


                // Both units are detached before reattaching when either shows its audio layer or
                // either would change user. Otherwise attach is simply repeated with the same IDs.
                if(m_View_1X1_Big.isAudioLayer() || m_View_1X1_Small.isAudioLayer() || nUserIDA != m_View_1X1_Big.getUserID() || nUserIDB != m_View_1X1_Small.getUserID()) {
                    m_View_1X1_Big.detach();
                    m_View_1X1_Small.detach();
                }

                m_View_1X1_Big.attach(nUserIDA);
                m_View_1X1_Small.attach(nUserIDB);
                m_View_1X1_Small.setNoVideoBGColor(iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg));
                m_View_1X1_Small.setVideoBGColor(iMeetingApp.getInstance().getColor(R.color.vp_color_vm_videolist_bkg));

                m_View_1X1_Big.setCameraAndMicLeftCorner();

                Integer[] anWH = new Integer[2];
                getVideo2Size(nUserIDB,anWH);

                RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Small.getLayoutParams();
                pLayoutParams.width = anWH[0];
                pLayoutParams.height = anWH[1];
                pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                m_View_1X1_Small.setLayoutParams(pLayoutParams);

                m_View_1X1_Big.setSurfaceViewZOrderMediaOverlay(false);
                m_View_1X1_Small.setSurfaceViewZOrderMediaOverlay(true);

                // Two seconds later checkVideo2Size resizes the small unit again from the stored
                // list.
                checkVideo2SizeDelayed(2000);
            }
        }else{
            // In grid mode both 1X1 units are detached and entry i goes to grid unit i, with a
            // user ID of 0 detaching that cell. For example, four entries attach units 0 to 3 and
            // the loop below detaches units 4 to 8.
            m_View_1X1_Big.detach();
            m_View_1X1_Small.detach();

            for(i = 0; i < nCount; i ++){
                String strTmp = a2VideoList.get(i);
                int nUserID = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
                int nVideoIndex = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));
                // Entries past the ninth are skipped while i keeps counting, so with nine or more
                // entries the following loop does nothing.
                if(i < 0 || i >= 9 || i >= m_3X3ViewArray.size()) continue;

                MainViewTeacherAVUnit pTmpAVUnit = m_3X3ViewArray.get(i);
                if(pTmpAVUnit == null) continue;

                if(nUserID != 0) pTmpAVUnit.attach(nUserID);
                else pTmpAVUnit.detach();
            }

            for(; i < 9 && i < m_3X3ViewArray.size(); i++){
                MainViewTeacherAVUnit pTmpAVUnit = m_3X3ViewArray.get(i);
                if(pTmpAVUnit == null) continue;
                pTmpAVUnit.detach();
            }
        }
    }

    private void getVideo2Size(int nUserID,Integer pSizeOutput[]){
        // The small unit's box is a third of the layer's width and half its height when
        // isMTabVCExpanded() is true, and otherwise half the width and a third of the height. Real
        // source sizes are read only when inLocalVideoPos is true, from the camera for the local
        // user and from the engine for others. Otherwise, or if either side is 0, 320 by 240 is
        // used, which also keeps the divisions below from dividing by zero.
        float fMaxWidth = m_Layer_VideoView.getWidth();
        float fMaxHeight = m_Layer_VideoView.getHeight();

        float fBoxWidth = 0.0f;
        float fBoxHeight = 0.0f;
        if(MeetingMgr.getInstance().isMTabVCExpanded()){
            fBoxWidth = fMaxWidth * 1.0f / 3.0f;
            fBoxHeight = fMaxHeight * 1.0f / 2.0f;
        }else{
            fBoxWidth = fMaxWidth * 1.0f / 2.0f;
            fBoxHeight = fMaxHeight * 1.0f / 3.0f;
        }

        int nVideoSourceWidth = 0;
        int nVideoSourceHeight = 0;
        if(VideoMgr.getInstance().inLocalVideoPos(nUserID)){
            if(nUserID == MeetingMgr.myUserID()) {
                nVideoSourceWidth = MeetingMgr.getInstance().m_avEngine.GetCameraWidth();
                nVideoSourceHeight = MeetingMgr.getInstance().m_avEngine.GetCameraHeight();
            }else {
                nVideoSourceWidth = MeetingMgr.getInstance().m_avEngine.GetShowVideoWidth(nUserID);
                nVideoSourceHeight = MeetingMgr.getInstance().m_avEngine.GetShowVideoHeight(nUserID);
            }
        }

        if(nVideoSourceWidth == 0 || nVideoSourceHeight == 0){
            nVideoSourceWidth = 320;
            nVideoSourceHeight = 240;
        }

        float fRadiaX = (float)(fBoxWidth / nVideoSourceWidth);
        float fRadiaY = (float)(fBoxHeight / nVideoSourceHeight);

        float fWidth = 0.0f;
        float fHeight = 0.0f;
        // Scales by the smaller ratio so the source fits the box. A 1080x1500 layer, not expanded,
        // gives a 540x500 box; a 640x480 source gives ratios 0.84375 and about 1.04, so the result
        // is 540x405.
        if(fRadiaY > fRadiaX){//bound on X
            fWidth = nVideoSourceWidth * fRadiaX;
            fHeight = nVideoSourceHeight * fRadiaX;
        }else{//bound on Y
            fWidth = nVideoSourceWidth * fRadiaY;
            fHeight = nVideoSourceHeight * fRadiaY;
        }

        // The width is raised to at least 100 pixels while the height is left unchanged, so a very
        // small box does not keep the source's aspect ratio.
        if(fWidth < 100) fWidth = 100;
        pSizeOutput[0] = (int)fWidth;
        pSizeOutput[1] = (int)fHeight;
    }

    public void checkVideo2SizeDelayed(){
        // Uses a default delay of 100 ms.
        checkVideo2SizeDelayed(100);
    }

    public void checkVideo2SizeDelayed( int nDelayInMilliseconds)
    {
        // Scheduling is skipped outside portrait, but the posted check does not look at the mode
        // again when it runs.
        if(m_bInPortraitMode){
            Handler pHandle = new Handler();
            pHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkVideo2Size();
                }
            }, nDelayInMilliseconds);
        }
    }

    public void checkVideo2Size(){
        // Recomputes the small unit's size for the user refreshList placed there: the second
        // entry, or the first when the local user is first and both indices are 1, matching the
        // swap in refreshList. It does nothing in grid mode or when the stored list does not have
        // exactly two entries.
        if(!m_b3x3Mode && m_pLastUserIDArray.size() == 2){
            int nUserIDA,nUserIDB,nVideoIndexA,nVideoIndexB;

            String strTmp = m_pLastUserIDArray.get(0);
            nUserIDA = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
            nVideoIndexA = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));

            strTmp = m_pLastUserIDArray.get(1);;
            nUserIDB = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",1));
            nVideoIndexB = VPUtils.atouid(TfxStr.tfxGetParm(strTmp,":",2));

            int nUserID2Size = nUserIDB;
            if(nUserIDA == MeetingMgr.myUserID()){
                if(nVideoIndexA == 1 && nVideoIndexB == 1){
                    nUserID2Size = nUserIDA;
                }
            }

            RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) m_View_1X1_Small.getLayoutParams();
            pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Integer anWH[] = new Integer[2];
            getVideo2Size(nUserID2Size,anWH);
            pLayoutParams.width = anWH[0];
            pLayoutParams.height = anWH[1];
            m_View_1X1_Small.setLayoutParams(pLayoutParams);

            m_View_1X1_Big.setSurfaceViewZOrderMediaOverlay(false);
            m_View_1X1_Small.setSurfaceViewZOrderMediaOverlay(true);
        }
    }

    //--------------Landscape------
    private void initLandscape(){
    }

    public boolean isShowVideoList() {
        // True only in portrait, the one mode in which refreshVideoList fills the video frames.
        return m_bInPortraitMode;
    }

    public int getAllowedMaxCount(){
        // Equals the number of grid units built in init3X3Frame.
        return 9;
    }

    /**
     * Registered through setTeacherMainViewClickListener and called from the two placeholder texts
     * and from a click on the online count bar.
     */
    public interface ITeacherMainViewCallBack {
        void onOpenCameraTextClicked();
        void onShowDocTextClicked();
        void onShowOnlineNumClicked();
    }

    @Override
    public void onSetWindowStatus(String xml, int chairUserID) {
    }

    @Override
    public void onSyncUserIDChange(int currentUserID, int previousUserID) {
    }

    @Override
    public void onChairManChange(boolean isChairMan) {
    }

    @Override
    public void onUserPrivilegeChange(int userID) {
    }

    @Override
    public void onBroadMessage(int what, int arg1, long arg2, Object obj) {
    }

    @Override
    public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {
    }

    @Override
    public void onSetMeetingMode(byte iMeetingMode) {
    }
}
