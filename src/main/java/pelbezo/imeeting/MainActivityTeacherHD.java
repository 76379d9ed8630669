/*
 * Runs the wide-screen meeting screen: a left pane shows either the document view or the enlarged
 * video-mode frame, and a right pane shows a video strip above a switchable panel
 * (chat/ask/user-list/hands-up pager, quick exam, vote or test). onCreate inflates every module,
 * places each in its host box, builds the view controllers, hands them to the singleton managers
 * and starts an asynchronous login as its last step. Login progress, failures and kick-outs come
 * back through Handler messages that show or hide the reconnect overlay or run onExit. The
 * lifecycle methods keep a screen wake lock and the desktop-share timer running only while the
 * activity is in the foreground. Leaving the meeting happens exactly once: either onExit does it,
 * or onDestroy does it if onExit never ran.
 */
package pelbezo.imeeting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocOpenFileActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.PrivilegeInfoActivityHD;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.RollcallInfoActivityHD;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.StudentManagerActivityHD;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.TopBarViewController;
import pelbezo.imeeting.viewcontroller.TopMenuViewController;
import pelbezo.imeeting.viewcontroller.TutorialTeacherViewController;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Activity that owns every module view and view controller on this screen and answers the
 * callbacks of the sync manager, side bar, top bar and top menu. Several interface methods are
 * empty or return null/0/false here, so callers get no behaviour from them on this screen.
 */
@SuppressLint("NewApi")
public class MainActivityTeacherHD extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, IMainActivity
        , View.OnLayoutChangeListener, SideBarViewController.ISideBarController
        , TopBarViewController.ITopBarController, TopMenuViewController.ITopMenuController{

    public int m_nCurrTab  = 32872;

    /**
     * Height of the root app view, measured in a post() after the first layout in onCreate; it
     * stays 0 until then, and onLayoutChange uses it to tell keyboard shifts apart from other
     * layout changes.
     */
    private int m_activityHeight = 0;
    /**
     * A quarter of m_activityHeight, e.g. 1200 px gives 300 px; a change in the root view's bottom
     * edge bigger than this is taken as the soft keyboard opening or closing.
     */
    private int m_keyHeight = 0;
    private View m_activityView;

    /**
     * Screen-bright wake lock; m_bWklk records whether it is currently held, so the acquire and
     * release calls in onCreate, onResume, onPause and onDestroy stay paired.
     */
    private PowerManager.WakeLock m_wklk;
    /**
     * Flipped by onButtonViewClicked and passed on to the more-video controller's button bar;
     * onCreate calls the toggle once, so it is true after creation.
     */
    public boolean m_bShowButtonView =false;

    private View m_Module_VideoView = null;
    private View m_Module_DocView = null;
    private View m_Module_MeetingTabView = null;
    private View m_Module_QExamView = null;
    private View m_Module_VoteView = null;
    private View m_Module_TestView = null;
    private View m_Module_TutorialView = null;
    private View m_Module_SidebarView = null;
    private View m_Module_TopbarView = null;
    private View m_Module_TopmenuView = null;
    /**
     * A single frame that setVideoMode moves between the right-hand video strip box and the
     * left-hand video-mode box. A view can have only one parent, so both boxes are emptied before
     * it is re-added.
     */
    private View m_Module_VideoModeView_TopFrame = null;

    /**
     * Left pane holding the document box, the video-mode box and the side-bar switch button;
     * passed with the right pane to the side-bar controller for the fold and expand animations.
     */
    private RelativeLayout m_left_view = null;
    private RelativeLayout m_right_view = null;

    private FrameLayout m_sidebar_view = null;
    private FrameLayout m_topbar_view = null;
    private FrameLayout m_topmenu_view = null;
    private RelativeLayout m_topmenu_full_view = null;

    /**
     * Right-hand strip that holds the video frame outside video mode; recalcLayout sets its
     * height, and switching tabs or showing the keyboard hides it.
     */
    private LinearLayout m_module_videoview_box = null;
    private LinearLayout m_module_docview_box = null;
    private LinearLayout m_module_videomodeview_box = null;

    private DownToolViewController m_DownToolViewController;
    private MTabViewController m_MTabViewController;
    private DocViewController m_DocViewController;
    private DSViewController m_DSViewController = null;
    private VideoViewController m_VideoViewController;
    private ChatViewController m_ChatViewController;
    private AskQuestionViewController m_AskQuestionViewController;
    private HandsUpViewController m_HandsUpViewController;
    private UserListViewController m_UserListViewController;
    private SideBarViewController m_SideBarViewController;
    private TopBarViewController m_TopBarViewController;
    private TopMenuViewController m_TopMenuViewController;
    private TutorialTeacherViewController m_TutorialTeacherViewController=null;
    private GiftViewController m_GiftViewController=null;

    private QExamViewController m_QExamViewController;
    private VoteViewController m_VoteViewController;
    private TestViewController  m_TestViewController;

    private VideoModeViewController m_VideoModeViewController = null;

    private ViewGroup m_main_mask_box = null;
    private View m_Module_PraiseNotifyView = null;
    private PraiseNotifyViewController m_PraiseNotifyViewController = null;

    private ImageButton m_sidebarSwitchButton;

    /**
     * Duration in milliseconds of the right-pane fold and expand animations run by the side-bar
     * controller.
     */
    private int m_nAnimationDuration = 200;

    /**
     * True while the login/reconnect overlay is on screen; set in onMainThreadLoginStart and
     * cleared in onMainThreadLoginFinish.
     */
    private boolean m_bInReLoginView = true;

    /**
     * Set in showVoteEditPage when the action bar container is visible.
     */
    private boolean m_bHaveDetailedDialog = false;
    /**
     * Cleared by fromEvaluateBack when the action bar container is visible.
     */
    private boolean m_bHaveEvaluateDialog = false;

    /**
     * Whether the top-menu overlay is open; onMoreInfoButtonClicked uses it to choose between
     * opening and closing the overlay.
     */
    private boolean m_bIsTopMenuShowing = false;

    /**
     * Pager for the right-hand tab panel; its pages come from m_ChatAskList, and the index of each
     * page is stored in the MTabViewController fields by setViewPager.
     */
    private CustomViewPager m_ChatAskPager = null;
    /**
     * Ordered pages of the chat/ask pager. The list order is the page index, so the page-mode
     * values stored in setViewPager must match their positions here.
     */
    private List<View> m_ChatAskList = new ArrayList<View>();
    private PagerAdapter m_ChatAskAdapter = null;
    private View m_Pager_ChatView = null, m_Pager_AskQuestionView = null, m_Pager_UserListView=null, m_Pager_HandsUpView = null;

    /**
     * Tick counts from VPUtils.timeGetTime() used to debounce buttons; a repeat call inside the
     * interval is ignored.
     */
    private int m_lastBackTickcount = 0;
    /**
     * Shared by showVoteEditPage (4000 ms window) and onMoreInfoMenuClicked (1000 ms window), so
     * opening either one also delays the other.
     */
    private int m_lastMoreTickcount = 0;
    private int m_lastEvaluateTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;

    /**
     * Panel shown in the lower right: 1 chat tabs, 2 quick exam, 3 vote, 4 test. It starts at 0,
     * but onCreate immediately switches to 1; the keyboard-hide path and closeShowController read
     * it.
     */
    private int m_currentShowViewType = 0;

    /**
     * Objects that must be released when the activity is destroyed, looked up by key;
     * clearDataWhenNoFinish reads the "headsetPlugReceiver" entry.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();

    /**
     * Set only when the user confirms the exit dialog; reported by isExitMeeting.
     */
    private boolean m_isExit = false;

    private boolean m_bWklk = false;

    /**
     * onExit clears this before leaving, so onDestroy does not call leaveMeeting a second time;
     * any other path to destruction still leaves the meeting.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;
    /**
     * Marks a pending full layout pass; recalcLayout(false) runs the pass only while this is set.
     */
    private boolean m_bNeedRecalcLayout = false;

    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;

    private int m_lastToolViewBottomPosPX = 0;

    /**
     * Makes kickout run only once, however many kick notices arrive.
     */
    private boolean m_bIsKickouting = false;
    private final Timer m_timer = new Timer();
    private boolean m_isInVPLoop = false;

    //定时器消息101：退出课堂
    private Handler m_MyTimerHandler = new Handler(){
        // Created as a field, so this Handler is bound to the Looper of the thread that builds the
        // activity; message 101 therefore runs onExit there instead of on the Timer thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 101){
                onExit();
            }
        }
    };

    /**
     * Runs on the Timer's own background thread, so it only posts message 101 to m_MyTimerHandler
     * instead of calling onExit, which touches views and finishes the activity.
     */
    private TimerTask m_KickoutTimerTask = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 101;
            m_MyTimerHandler.sendMessage(msg);
        }
    };

    /**
     * The Handler that MeetingMgr.loginAsync reports login progress to; see m_LoginResultHandler
     * for the codes it handles.
     */
    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    @Override
    public void onSyncUserIDChange(int newUserID, int oldUserID) {
        // Runs only when the incoming user ID is this user's own ID. It pushes the current
        // document and video state out through the sync managers.
        if(newUserID == MeetingMgr.myUserID()){
            //若是主持人交给了我，则同步文件到服务器
            DocManger.getInstance().syncDocViewSend();
            //若是主持人交给了我，则同步视频到服务器
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    @Override
    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    @Override
    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    @Override
    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    @Override
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    @Override
    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    @Override
    public void showAppTips(String strTips) {
        iMeetingApp.getInstance().showAppTips(strTips);
    }

    /**
     * Clears the destroy-time leave flag first, closes all videos, ORs the third-app-call flag
     * into the app's return-to-login flag (so an earlier true value is kept), leaves the meeting
     * with dialogs ended, finishes, and then hands control to goto3rdApp.
     */
    @Override
    public void onExit() {
        m_bNeedLeaveMeetingOnDestroy = false;
        VideoMgr.getInstance().closeAllVideos(true);
        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;
        leaveMeeting(true);
        finish();
        iMeetingApp.getInstance().goto3rdApp(this);
    }

    public void endAllDialogs() {
        iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * Tells the top bar, the application object and MeetingMgr, in that order, that the meeting is
     * over. onDestroy passes false because its dialogs are already gone with the window.
     */
    public void leaveMeeting(boolean bNeedEndAllDialogs) {
        VPLog.log("leaveMeeting");
        if (bNeedEndAllDialogs) {
            endAllDialogs();
        }
        m_TopBarViewController.leaveMeeting();
        iMeetingApp.getInstance().leaveMeeting();

        MeetingMgr.getInstance().leaveMeeting();
    }

    //监看本地视频的窗口大小变化
    @Override
    public void onLocalVideoSizeChanged() {
        // Posted instead of run directly, so the new video size has been laid out before the
        // heights are recalculated.
        recalcLayoutPost();
    }

    //监看远端视频的窗口大小变化
    @Override
    public void onRemoteVideoSizeChanged() {
        recalcLayoutPost();
    }

    //是否是视频模式
    @Override
    public boolean isUIInVideoMode() {
        // False before initViewController has run, which keeps calls made early in onCreate from
        // dereferencing a null controller.
        if(m_VideoViewController == null)
            return false;

        return m_VideoViewController.isInVideoMode();
    }

    //设置视频模式
    @Override
    public void setVideoMode(boolean bVideoMode) {
        // Compared before onSetVideoMode below updates the controller, so it reflects the state
        // from before this call.
        boolean bDifferentFromPrevious = bVideoMode != m_VideoViewController.isInVideoMode();

        RelativeLayout right_view_box = (RelativeLayout)findViewById(R.id.right_view);
        RelativeLayout left_view_box = (RelativeLayout)findViewById(R.id.left_view);

        if(bVideoMode){
            m_module_docview_box.setVisibility(View.GONE);

            // The frame is rebuilt only when the mode changes or the target box is empty. In
            // onCreate the frame is already in the strip box, so the setVideoMode(false) there
            // does not rebuild it.
            if(bDifferentFromPrevious||m_module_videomodeview_box.getChildCount()==0){
                // Both boxes are emptied because the frame may still sit in either one; adding a
                // view that already has a parent throws.
                m_module_videoview_box.removeAllViews();
                m_module_videomodeview_box.removeAllViews();
                m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
                // Inside the left pane the frame is forced to fill the box in both directions.
                ViewGroup.LayoutParams params = m_Module_VideoModeView_TopFrame.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                m_Module_VideoModeView_TopFrame.setLayoutParams(params);
            }
            m_VideoModeViewController.setPadVideoMode(bVideoMode);
            m_module_videomodeview_box.setVisibility(View.VISIBLE);
        }else{
            m_module_docview_box.setVisibility(View.VISIBLE);

            // Outside video mode the frame goes back into the right-hand strip, whose height
            // recalcLayout then sets from calcVideoWindowHeight.
            if(bDifferentFromPrevious||m_module_videoview_box.getChildCount()==0){
                m_module_videomodeview_box.removeAllViews();
                m_module_videoview_box.removeAllViews();
                m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
            }
            m_VideoModeViewController.setPadVideoMode(bVideoMode);
            m_module_videomodeview_box.setVisibility(View.GONE);
        }

        // Called after the boxes are rearranged, so the controller's mode flag now matches the
        // layout.
        m_VideoViewController.onSetVideoMode(bVideoMode);
        //视频模式/非视频模式，都要显示文档的名称
        m_TopBarViewController.setDocNameLayoutShowHide(true);
        recalcLayoutPost();
        //将状态同步到服务器
        if(PrivilegeMgr.getInstance().hasPrivilegeToSync()){
            // Only users with sync privilege push the new video state to the server.
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    @Override
    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }

    @Override
    public View getChatViewPager() {
        return m_Pager_ChatView;
    }

    @Override
    public View getAskViewPager() {
        return m_Pager_AskQuestionView;
    }

    @Override
    public View getUserListViewPager() { return m_Pager_UserListView; }

    @Override
    public View getHandsUpViewPager() {
        return m_Pager_HandsUpView;
    }

    /**
     * Opens the full-screen image viewer with the tapped document path and the list of all image
     * paths under the "FilePath" and "ImageList" extras, using a fade transition.
     */
    @Override
    public void onImageViewOpen(String docPath,ArrayList<String> filePathList) {
        //跳转到全屏图片查看
        Intent intent = new Intent(this, TouchImageViewActivity.class);
        intent.putExtra("FilePath",docPath);
        intent.putStringArrayListExtra("ImageList",filePathList);//将filePathList的值添加到"ImageList"中
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    /**
     * Requests a full layout pass on the next recalcLayout call, even one made with bForce false.
     */
    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }

    /**
     * When forced, or when a pass is pending, it clears the pending flag and sets the strip's
     * height. The document window check and the ask-question margins run on every call, forced or
     * not.
     */
    public void recalcLayout(boolean bForce) {
        if (bForce) {
            m_bNeedRecalcLayout = true;
        } else {
            if (m_bNeedRecalcLayout)
                bForce = true;
        }

        m_DocViewController.checkResetDocWindowSize();

        if (m_DocViewController != null){
            m_DocViewController.setAskQuestionLayoutMargins();
        }

        // Unforced calls with nothing pending stop here, after the cheap document checks.
        if (!bForce) {
            return;
        }
        m_bNeedRecalcLayout = false;

        //动态设置视频窗口的高度
        int nVideoHeightDP = calcVideoWindowHeight();
        // Example: in video mode calcVideoWindowHeight returns 0, so the right-hand strip
        // collapses to zero height; otherwise it takes the corner-video height from the video-mode
        // controller.
        ViewGroup.LayoutParams params = m_module_videoview_box.getLayoutParams();
        params.height = nVideoHeightDP;
        m_module_videoview_box.setLayoutParams(params);
    }

    /**
     * Height for the right-hand video strip: 0 in video mode, because the frame has moved to the
     * left pane, else the controller's corner-window height.
     */
    private int calcVideoWindowHeight(){
        if(isUIInVideoMode()){
            return 0;
        }else{
            return m_VideoModeViewController.calcTopCornerVideoWindowHeight();
        }
    }
    /**
     * In video mode the tool-button offset comes from the video controller's HD base value;
     * otherwise it is the controller's fixed HD margin constant cast to int.
     */
    private int calcToolViewBottomPosDP(){ //计算工具条的底部间距
        if(m_VideoViewController.isInVideoMode())
            return m_VideoViewController.getHDBaseDPForToolBtnView();
        else {
            return  (int)m_VideoViewController.TOOL_BTN_MARGIN_DP_HD;
        }
    }

    /**
     * A new Handler on the calling thread posts the pass to the end of that thread's queue, so it
     * runs after any pending layout; the pass is always forced.
     */
    @Override
    public void recalcLayoutPost() {
        // In order to ensure layout is done
        Handler handler = new Handler();
        handler.post(
                new Runnable() {
                    public void run() {

                        recalcLayout(true);
                    }
                });
    }

    /**
     * Builds the whole screen. Order matters: login info is read from the intent first, the
     * activity registers with the app before any controller exists, views are inflated and placed
     * before initViewController uses them, and login is started last so its Handler messages find
     * a finished UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        // Reads the login parameters from the launching intent before anything else uses
        // MeetingMgr.
        MeetingMgr.getInstance().checkLoginInfo(getIntent());

        //获取可用内存
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // The memory classes are only logged.
        int memClass = activityManager.getMemoryClass();
        int memLargeClass = activityManager.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB",memClass,memLargeClass);

        // Registers this activity as the app's main activity before startInital and before any
        // controller asks the app for it.
        iMeetingApp.getInstance().m_pMainActivity = this;
        iMeetingApp.getInstance().startInital();

        PowerManager parentPM = (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
        // Keeps the screen on and bright while held; the flag guards against acquiring it twice.
        m_wklk = parentPM.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");  
        if(!m_bWklk){
	        m_wklk.acquire();  
	        m_bWklk = true;
        }

        // Full display size in pixels, stored in DocUtil's static fields for the document views.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;

        // The content view must be set before any findViewById below, or every lookup returns
        // null.
        setContentView(R.layout.vp_main_teacher_hd);

        RelativeLayout moduleTutorial = (RelativeLayout)findViewById(R.id.module_tutorial);
        this.m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);  //会议Tab页
        this.m_Module_QExamView = View.inflate(this, R.layout.fast_test_hd, null); //无纸化考试
        this.m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null); //投票
        this.m_Module_TestView =View.inflate(this, R.layout.classtestview, null);
        this.m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);  //Video视频对话框
        this.m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);  //文档视频框

        m_Module_SidebarView = View.inflate(this, R.layout.vp_module_sidebar, null);

        m_Module_TopbarView = View.inflate(this, R.layout.vp_module_topbar, null);

        m_Module_TopmenuView = View.inflate(this, R.layout.vp_module_topmenu, null);


        m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);  //Video视频对话框

        //新建导播提示View
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the tutorial box as parent only to get its layout params (attachToRoot
        // false), then added to the box by hand after clearing it.
        m_Module_TutorialView = inflater.inflate(R.layout.tutorial_teacher,moduleTutorial,false);
        moduleTutorial.removeAllViews();
        moduleTutorial.addView(m_Module_TutorialView);
        moduleTutorial.setVisibility(View.VISIBLE);

        m_ChatAskPager = (CustomViewPager)m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        // Pager pages are inflated with the pager as parent for layout params but not attached;
        // setViewPager adds them to the pager in its chosen order.
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview, m_ChatAskPager, false);

        m_Pager_UserListView = inflater.inflate(R.layout.userlistpagerview, m_ChatAskPager, false);

        m_Pager_HandsUpView = inflater.inflate(R.layout.handsuppagerview, m_ChatAskPager, false);

        // The module boxes are looked up inside their panes rather than the whole window.
        m_right_view = (RelativeLayout)findViewById(R.id.right_view);	//Video and Meeting tab page
        m_module_videoview_box = (LinearLayout)m_right_view.findViewById(R.id.module_videoview_box);
        m_left_view = (RelativeLayout)findViewById(R.id.left_view);	//File view
        m_module_docview_box = (LinearLayout)m_left_view.findViewById(R.id.module_docview_box);
        m_module_videomodeview_box = (LinearLayout)m_left_view.findViewById(R.id.module_videomodeview_box);

        m_sidebar_view = (FrameLayout)findViewById(R.id.right_sidebar_box);	//right sidebar
        m_topbar_view = (FrameLayout)findViewById(R.id.top_bar_box);
        m_topmenu_view = (FrameLayout)findViewById(R.id.topmenu_box);
        m_topmenu_full_view = (RelativeLayout)findViewById(R.id.topmenu_full_view);

        // Each host box is cleared before its module is added, so it holds exactly one child.
        m_module_videoview_box.removeAllViews();
        m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);

        m_module_docview_box.removeAllViews();
        m_module_docview_box.addView(m_Module_DocView);

        m_sidebar_view.removeAllViews();
        m_sidebar_view.addView(m_Module_SidebarView);

        m_topbar_view.removeAllViews();
        m_topbar_view.addView(m_Module_TopbarView);

        m_topmenu_view.removeAllViews();
        m_topmenu_view.addView(m_Module_TopmenuView);
        //初始化点赞的控制器

        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
        // The praise view fills the main mask box, and the box is handed to MaskViewMgr so other
        // code can place overlay views in it.
        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);
        m_main_mask_box = (ViewGroup)this.findViewById(R.id.main_mask_box);
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams lpPraise = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_PraiseNotifyView,lpPraise);
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);
        //点赞控制器初始化完成

        m_topmenu_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Any touch on the full-screen menu overlay closes the menu; returning false leaves the
        // event unconsumed.
        m_topmenu_full_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeMenuLayout();
                return false;
            }
        });
        // INVISIBLE rather than GONE keeps the gift box's space in the layout when gifts are
        // disabled.
        LinearLayout giftShowBox = (LinearLayout)findViewById(R.id.module_giftshowview_box);
        if(iMeetingApp.getInstance().canShowGift()){
            giftShowBox.setVisibility(View.VISIBLE);
        }else{
            giftShowBox.setVisibility(View.INVISIBLE);
        }

        // The controllers need the inflated module views; switchShowController(1) then puts the
        // meeting tab view into the lower panel, and setViewPager needs the tab controller that
        // initViewController creates.
        initViewController();
        switchShowController(1);
        setViewPager();

        m_activityView = findViewById(R.id.app_view);
        // Posted so it runs after the first layout, when getHeight returns a real size. Example:
        // 1200 px height gives m_keyHeight 300.
        m_activityView.post(new Runnable() {
            @Override
            public void run() {
                m_activityView.getWidth();
                m_activityHeight = m_activityView.getHeight();
                m_keyHeight = m_activityHeight / 4;
            }
        });

        // Managers keep these controllers and later push their updates through them.
        DocManger.getInstance().setAct(this);
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);

        // Registers for window-sync and message-station callbacks; unRegister in onDestroy removes
        // both.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);
        // Roster changes reach m_refreshMainHandler as message 1.
        UserRosterMgr.getInstance().setRefreshHandler(m_refreshMainHandler);
        //提前初始化音频和视频管理器
        AudioMgr.getInstance();
        VideoMgr.getInstance();

        initMainToolLayout();

        // Flips m_bShowButtonView from false to true and shows the more-video button bar.
        onButtonViewClicked();

        MeetingMgr.getInstance().startInital();
        // Puts the video frame in its non-video-mode place and syncs it if privileged, before
        // login begins.
        setVideoMode(false);

        // Asynchronous; progress and failure come back through m_LoginResultHandler.
        login();


    }

    /**
     * Hooks the fold button in the left pane, if the layout has one: it hides the soft keyboard
     * and then folds the right pane away.
     */
    private void initMainToolLayout(){
        m_sidebarSwitchButton = (ImageButton) m_left_view.findViewById(R.id.sidebar_packup_button);
        if(m_sidebarSwitchButton !=null){
            final MainActivityTeacherHD parentActivity = this;
            m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    iMeetingApp.getInstance().hideSoftInput();
                    parentActivity.rightViewFold();
                }
            });
        }
    }

    //右边响应点击自动收起到右侧
    private void rightViewFold() {
        // The side-bar controller animates the panes and the switch button over
        // m_nAnimationDuration milliseconds.
        m_SideBarViewController.rightViewFold(m_left_view,m_right_view,m_sidebar_view,m_sidebarSwitchButton,m_nAnimationDuration);
    }

    //右边响应点击自动弹到左侧
    private void rightViewExpand() {
        m_SideBarViewController.rightViewExpand(m_left_view,m_right_view,m_sidebar_view,m_sidebarSwitchButton,m_nAnimationDuration);
    }

    /**
     * Creates each view controller on its module view. Chat, ask, hands-up, user-list and tab
     * controllers all share the meeting tab view and each finds its own parts inside it. The order
     * matters: the video controller must exist before the video-mode controller is linked to it,
     * and the tab controller before its callback is handed to the others.
     */
    private void initViewController() {

        this.m_DownToolViewController = new DownToolViewController();
        // These two controllers get no view of their own on this screen.
        this.m_DownToolViewController.initOnCreate(null);
        this.m_MTabViewController = new MTabViewController();
        this.m_MTabViewController.initOnCreate(m_Module_MeetingTabView);

        this.m_ChatViewController = new ChatViewController();
        this.m_ChatViewController.initOnCreate(m_Module_MeetingTabView);

        this.m_QExamViewController = new QExamViewController();
        this.m_QExamViewController.initOnCreate(m_Module_QExamView);

        this.m_VoteViewController = new VoteViewController();
        this.m_VoteViewController.initOnCreate(m_Module_VoteView);

        this.m_TestViewController = new TestViewController();
        this.m_TestViewController.initOnCreate(m_Module_TestView);

        this.m_DocViewController = new DocViewController();
        this.m_DocViewController.initOnCreate(m_Module_DocView);
        this.m_DSViewController = new DSViewController();
        this.m_DSViewController.initOnCreate(null);
        this.m_VideoViewController = new VideoViewController();
        this.m_VideoViewController.initOnCreate(m_Module_VideoView);
        // VideoMgr drives this controller, so it is registered right after init.
        VideoMgr.getInstance().setVideoViewController(this.m_VideoViewController); //注册视频的VC

        this.m_AskQuestionViewController = new AskQuestionViewController();
        this.m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabView);
        this.m_HandsUpViewController = new HandsUpViewController();
        this.m_HandsUpViewController.initOnCreate(m_Module_MeetingTabView);

        this.m_UserListViewController = new UserListViewController();
        this.m_UserListViewController.initOnCreate(m_Module_MeetingTabView);

        m_SideBarViewController = new SideBarViewController();
        m_SideBarViewController.initOnCreate(m_sidebar_view,this);
        // Tells the app the side bar starts hidden.
        iMeetingApp.getInstance().setSideBarShow(false);
        m_TopBarViewController = new TopBarViewController();
        m_TopBarViewController.initOnCreate(m_topbar_view,this);

        m_TopMenuViewController = new TopMenuViewController();
        m_TopMenuViewController.initOnCreate(m_topmenu_view,this);

        // The tutorial controller also gets the top bar and the document module so it can work
        // with them directly.
        m_TutorialTeacherViewController = new TutorialTeacherViewController();
        m_TutorialTeacherViewController.initOnCreate(m_Module_TutorialView);
        m_TutorialTeacherViewController.setTopBar(m_topbar_view); //设置bar
        m_TutorialTeacherViewController.setModuleDocView(m_Module_DocView);

        LinearLayout giftShowBox = (LinearLayout)findViewById(R.id.module_giftshowview_box);
        //初始化礼物控制器
        this.m_GiftViewController = new GiftViewController();
        this.m_GiftViewController.initOnCreate(null, null, giftShowBox);
        GiftMgr.getInstance().setVC(m_GiftViewController);
        //Set the Module VideoModeView for handling the video mode case on PAD.
        m_VideoModeViewController  = new VideoModeViewController();
        // Pad-specific init with the movable top frame and the video module; the controller is
        // then linked to the video controller and registered with VideoMgr.
        m_VideoModeViewController.initOnCreate_Pad(this,m_Module_VideoModeView_TopFrame,m_Module_VideoView);
        m_VideoModeViewController.setVideoViewController(this.m_VideoViewController);
        VideoMgr.getInstance().setVideoModeViewController(this.m_VideoModeViewController); //注册视频模式的VC

        //添加文档页的单击回调，点击后可以控制按键的显示
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener(){

            // A confirmed single tap on the document hides the keyboard and toggles the button
            // bar; returning false leaves the event unconsumed.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

        });
        // The desktop-share view gets the same tap behaviour as the document view.
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });

        // Taps on the video-mode video area also toggle the button bar.
        m_VideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                //添加视频页的单击回调
                onButtonViewClicked();
                return false;
            }
        });

        // Chat, ask and hands-up pages report through the tab controller's callback, so the tab
        // bar can update from each of them.
        m_ChatViewController.setITabViewCallBack(this.m_MTabViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(this.m_MTabViewController.getTabViewCallBack());
        m_HandsUpViewController.setITabViewCallBack(this.m_MTabViewController.getTabViewCallBack());

        final View activityRootView = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = activityRootView.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
            }

        });
    }

    /**
     * Toggles m_bShowButtonView and shows or hides the more-video button bar to match; it is
     * called from onCreate and from the single-tap listeners.
     */
    @Override
    public void onButtonViewClicked(){
        if(this.m_bShowButtonView){
            this.m_bShowButtonView= false;
            m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
        }else{
            this.m_bShowButtonView= true;
            m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
        }
    }

    /**
     * Clears the evaluate-dialog flag only when the action bar container is visible.
     */
    public void fromEvaluateBack() {
        RelativeLayout actionBarContainer = (RelativeLayout)findViewById(R.id.actionBarContainer);
        int evaluateViewVisibility = actionBarContainer.getVisibility();
        if(evaluateViewVisibility==View.VISIBLE){
            m_bHaveEvaluateDialog = false;
        }
    }

    public void fromDetailedBack() {
    }

    //动画
    public Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration){
        // Fade from fromAlpha to toAlpha over duration milliseconds, slowing toward the end.
        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(duration);
        return alphaAnimation;
    }

    /**
     * Builds the pager pages and records each page's index in the tab controller. Normal mode,
     * presenter: chat 0, ask 1, user list 2, hands-up 3; non-presenter: chat 0, ask 1, hands-up 2.
     * One-to-one mode: chat 0, plus user list 1 for a presenter, and the ask and hands-up title
     * blocks are hidden.
     */
    private void setViewPager(){
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
        boolean bIsOneToOneMode = GlobalSetting.getInstance().isOneToOneMode();
        // In one-to-one mode the ask and hands-up index fields are not assigned here.
        if(bIsOneToOneMode){
            m_right_view.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
            m_right_view.findViewById(R.id.handsup_title_block).setVisibility(View.GONE);

            if(UserMgr.getInstance().isPresenter()){
                m_ChatAskList.add(this.m_Pager_UserListView);
                m_MTabViewController.m_Val_PAGE_USERLISTMODE = 1;
                m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
            }else{
                m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.GONE);
            }
        }else{
            m_ChatAskList.add(m_Pager_AskQuestionView);
            m_MTabViewController.m_Val_PAGE_ASKMODE = 1;
            m_right_view.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE);

            // Index the hands-up page gets: 2 when no user-list page comes before it, 3 when one
            // does.
            int userListPageIndex = 2;
            if(UserMgr.getInstance().isPresenter()){
                m_ChatAskList.add(this.m_Pager_UserListView);
                m_MTabViewController.m_Val_PAGE_USERLISTMODE = 2;
                userListPageIndex = 3;
                m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.VISIBLE);
            }else{
                m_right_view.findViewById(R.id.userlist_title_block).setVisibility(View.GONE);
            }
            m_ChatAskList.add(m_Pager_HandsUpView);
            m_MTabViewController.m_Val_PAGE_HANDSUPMODE = userListPageIndex;
            m_right_view.findViewById(R.id.handsup_title_block).setVisibility(View.VISIBLE);
        }

        // Routes a page change to the matching tab. The branches are checked in order, so if two
        // index fields held the same value, the earlier branch would win.
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if  (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
                    m_MTabViewController.clickChatView(true);
                }
                else if (position == m_MTabViewController.m_Val_PAGE_ASKMODE) {
                    m_MTabViewController.clickAskQuestionView(true);
                }
                else if (position == m_MTabViewController.m_Val_PAGE_USERLISTMODE) {

                    m_MTabViewController.clickUserListView(true);
                }
                else if (position == m_MTabViewController.m_Val_PAGE_HANDSUPMODE) {

                    m_MTabViewController.clickHandsUpView(true);
                }
                //更新礼物控件的显示
                checkShowHideGiftShowView();
            }

            // Moves the tab underline with the swipe. pos_ is the fractional page position, e.g.
            // page 0 with offset 0.5 gives 0.5, which hides the ask page's delete popup; it stays
            // open only within 0.9 to 1.1, around page 1.
            @Override
            public void onPageScrolled(int page, float offset, int pos) {
                ((LineDrawView)m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline)).setOffset(page, offset);
                //离开提问页时，隐藏删除弹窗
                float pos_ = page + offset;
                if(pos_ < 0.9f || pos_ > 1.1f){
                    m_AskQuestionViewController.hideDeletePopupWindow();
                }
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The pages are added to the pager once and never removed; instantiateItem and destroyItem
        // only switch their visibility. Since instantiateItem returns the page view itself,
        // isViewFromObject is a plain identity check.
        m_ChatAskAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return m_ChatAskList.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                m_ChatAskList.get(position).setVisibility(View.VISIBLE);
                return m_ChatAskList.get(position);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        m_ChatAskPager.setAdapter(m_ChatAskAdapter);
        // Adds every page as a direct child of the pager, in list order.
        for(int i=0; i<m_ChatAskList.size(); i++){
            m_ChatAskPager.addView(m_ChatAskList.get(i));
        }

    }

    /**
     * Returns whatever loginAsync returns; the actual result comes later through
     * m_LoginResultHandler.
     */
    public boolean login() {
        VPLog.logI("Login");
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    /**
     * Runs only on the first call. It stores the reason, then, for a third-app launch, shows the
     * exit alert with the last exit reason; otherwise it exits at once.
     */
    @Override
    public void kickout(int nReason) {
        if(m_bIsKickouting){
            return;
        }
        m_bIsKickouting = true;
        iMeetingApp.getInstance().setKickoutInfo(nReason);
        if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        }else{
            onExit();
        }
    }

    /**
     * Message 1 (a roster change) marks the hands-up data for refresh and refreshes the user list,
     * if that controller exists; other messages are ignored.
     */
    private Handler m_refreshMainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                //UserListView

                HandsUpMgr.getInstance().notifyNeedsRefresh(true);
                if(m_UserListViewController!=null){
                    m_UserListViewController.notifyNeedsRefresh();
                }
            }

        }

    };


    /**
     * Codes in arg1: 5 mail sent, 4 mail failed, 1 login/reconnect started (arg2 non-zero means
     * reconnect), 3 login finished, 2 failure that ends the session. Other codes are ignored.
     */
    public Handler m_LoginResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.arg1 == 5){
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
            }
            else if(msg.arg1 == 4){
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
            } else if(msg.arg1 == 1){
                boolean bReconnect = (msg.arg2!=0);
                onMainThreadLoginStart(bReconnect);
            }else if(msg.arg1 == 3){
                onMainThreadLoginFinish();
            }else if(msg.arg1 == 2){
                // The server response code is read from MeetingMgr and put in the exit reason with
                // its text description.
                int response = MeetingMgr.getInstance().m_RetInfoData.response;
                if(msg.arg2==0){
                    iMeetingApp.getInstance().m_strLastExitReason =
                            "登录失败，" + VP_ErrorDesc.getInstance().getDesc(response) +"(" + response + ")，退出课堂！";
                }else if(msg.arg2==1){
                    // A reconnect failure overwrites the exit reason only for a non-zero response;
                    // with response 0 the earlier reason is kept.
                    if(response!=0){
                        iMeetingApp.getInstance().m_strLastExitReason =
                                "重连失败，" + VP_ErrorDesc.getInstance().getDesc(response)+"(" + response + ")，退出课堂！";
                    }
                }else if(msg.arg2==2){
                    // arg2 2 leaves the exit reason empty.
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }
                // Third-app launches show the reason in an alert that exits; other launches exit
                // immediately.
                if(VPWebLoginMgr.getInstance().m_b3rdAppCall){
                    BaseActivity parentActivity = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason,parentActivity);
                }else{
                    onExit();
                }

                return;
            }
        }
    };

    /**
     * Closes any dialogs and covers the screen with the login animation. A reconnect resets the
     * video and desktop-share managers first. The tutorial controller is told the connection is
     * down.
     */
    public void onMainThreadLoginStart(boolean bReconn) {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        endAllDialogs();

        // The overlay is cleared and refilled on every call, so repeated reconnects do not stack
        // animation views.
        RelativeLayout reconnectLayout = (RelativeLayout) this.findViewById(R.id.main_reconnection);
        reconnectLayout.removeAllViews();
        reconnectLayout.setVisibility(View.VISIBLE);
        m_bInReLoginView = true;

        LoginAnimView loginAniView = new LoginAnimView(this, R.id.main_reconnection);
        loginAniView.initFlater();
        loginAniView.startAnim();
        if(bReconn){
            //如果是断线重连，则重置视频和桌面共享
            VideoMgr.getInstance().onReconnect();
            DesktopShareMgr.getInstance().onReconnect();
            loginAniView.setText("正在重连，请稍候...");
        }else{
            loginAniView.setText("正在登录课堂，请稍候...");
        }
        //导播模式
        if(m_TutorialTeacherViewController != null){
            m_TutorialTeacherViewController.onConnect(false);
        }

        reconnectLayout.addView(loginAniView.getLoginAnimView());
        //登录过程中拦截所有触摸
        reconnectLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returning true swallows every touch, so nothing underneath the overlay reacts during
            // login.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Hides the overlay and tells the tutorial controller the connection is up. The first login
     * posts a switch to non-video mode; a later reconnect re-sends the video state instead.
     */
    public void onMainThreadLoginFinish() {
        RelativeLayout reconnectLayout = (RelativeLayout) this.findViewById(R.id.main_reconnection);
        // Returns early if the overlay view cannot be found.
        if (reconnectLayout == null) {
            return;
        }
        if(m_TutorialTeacherViewController != null){
            m_TutorialTeacherViewController.onConnect(true);
        }
        reconnectLayout.setVisibility(View.GONE);
        m_bInReLoginView = false;
        if(MeetingMgr.getInstance().isFirstLogin()){
            //首次登录时切换到非视频模式
            MainActivityTeacherHD mainActivity = this;
            Handler handler = new Handler();
            // Posted so the mode switch runs after this message is handled and the overlay change
            // has been laid out.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mainActivity.setVideoMode(false);
                }
            });
        }else{
            //还原视频的状态
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    /**
     * Detects the soft keyboard from changes to the root view's bottom edge. Example: activity
     * height 1200, m_keyHeight 300; bottom going 1200 to 700 drops 500 > 300, so the keyboard
     * counts as shown; going 700 to 1200 counts as hidden.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //处于后台不处理窗口变化
        if(isPause()){
            // Layout changes while paused are ignored.
            return;
        }
        //全屏视频切换屏幕方向也会导致布局变化，屏幕方向变化非软键盘弹出
        if (oldBottom <= m_activityHeight && bottom <= m_activityHeight) {
            // Zero bottoms are ignored; before the height has been measured m_activityHeight is 0,
            // so only zero bottoms would pass the outer check and nothing fires.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > m_keyHeight)) {
                //表明软键盘弹起
                Handler handler = new Handler();
                // Posted so the controllers react after the current layout pass; the video strip
                // is hidden to leave room for the input.
                handler.post(new Runnable() {
                    public void run() {
                        if(m_ChatViewController != null){
                            m_ChatViewController.onInputKeyBoardShow();
                        }
                        if(m_AskQuestionViewController != null){
                            m_AskQuestionViewController.onInputKeyBoardShow();
                        }
                        if(m_module_videoview_box != null){
                            m_module_videoview_box.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > m_keyHeight)) {
                //表明软键盘收起
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        if(m_ChatViewController != null){
                            m_ChatViewController.onInputKeyBoardHide();
                        }
                        if(m_AskQuestionViewController != null){
                            m_AskQuestionViewController.onInputKeyBoardHide();
                        }
                        if(m_module_videoview_box != null){
                            // When the keyboard hides, the strip comes back for the chat,
                            // quick-exam and unknown panels but stays hidden for vote (3) and test
                            // (4), which hide it themselves.
                            if(m_currentShowViewType == 1 || m_currentShowViewType == 2){
                                m_module_videoview_box.setVisibility(View.VISIBLE);
                            }else if(m_currentShowViewType == 3 || m_currentShowViewType == 4){
                                m_module_videoview_box.setVisibility(View.GONE);
                            }else{
                                m_module_videoview_box.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Results other than RESULT_OK are dropped. Request 0 is an album pick: the bitmap is saved as
     * a temp JPEG in the chat image folder before the upload screen opens. Request 1 opens the
     * upload screen with album type 1 without saving anything here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        if(requestCode == 0){
            //从相册选择的图片，先保存为临时文件再上传
            Bitmap selectPicBmp = m_ChatViewController.getSelectPicBmp(data);
            if(selectPicBmp != null){
                VPUtils.saveBitmap(selectPicBmp, ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg");
                Intent intent = new Intent(this, ChatUploadImageActivity.class);
                intent.putExtra("AlbumType", 0);
                intent.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                startActivity(intent);
                overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                // The bitmap is recycled only after it has been saved and the upload screen
                // started.
                if(!selectPicBmp.isRecycled()){
                    selectPicBmp.recycle();
                }
            }
        }else if(requestCode == 1){
            Intent intent = new Intent(this, ChatUploadImageActivity.class);
            intent.putExtra("AlbumType", 1);
            intent.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
            startActivity(intent);
            overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
        }
    }

    /**
     * Gives up the wake lock and stops the desktop-share timer while in the background; onResume
     * restarts both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VPLog.logI(" Start");
        if(m_bWklk){
	        m_wklk.release();
	        m_bWklk = false;
        }
        DesktopShareMgr.getInstance().stopDSTimer();
        VPLog.logI(" Done");
    }

    /**
     * Forces sensor landscape, schedules a full layout pass, listens for keyboard layout changes,
     * takes the wake lock again, exits if no server address is known, and restores the camera, the
     * video renders and the desktop-share timer.
     */
    @Override
    protected void onResume(){
        super.onResume();
        VPLog.logI(" Start");

        // Only sets the orientation when it differs, since setting it can restart layout work.
        if (getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        //延后到布局完成后再重算
        Handler handler = new Handler();
        handler.post(
                new Runnable() {
                    public void run() {
                        recalcLayout(true);
                    }
                });

        if(m_activityView!=null){
            m_activityView.addOnLayoutChangeListener(this);
        }

        if(!m_bWklk){
	        m_wklk.acquire();
	        m_bWklk = true;
        }

        // An empty or missing server address means there is no session to resume, so the activity
        // exits.
        if(MeetingMgr.serverDomainOrIP()==null||MeetingMgr.serverDomainOrIP().isEmpty()){
            onExit();
        }

        //恢复当前窗口的视频状态
        if(m_VideoViewController!=null){
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }
        //恢复画布定时器
        if(DesktopShareMgr.getInstance().isDesktopSharing()){
            DesktopShareMgr.getInstance().startDSTimer();
        }
        VPLog.logI(" Done");
    }

    /**
     * Releases the wake lock, stops the desktop-share timer, unregisters the sync callbacks and
     * controllers, removes the notify bar, releases stored resources, and leaves the meeting
     * unless onExit already did.
     */
    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();
        if(this.m_wklk!=null){
            if(m_bWklk){
                this.m_wklk.release();
                m_bWklk = false;
            }
            this.m_wklk = null;
        }

        DesktopShareMgr.getInstance().stopDSTimer();

        unRegister();

        iMeetingApp.getInstance().deleteNotifyBar(this); //退出课堂，应清除提示条

        clearDataWhenNoFinish();

        if(m_bNeedLeaveMeetingOnDestroy){
            //在退出课堂的处理中，已经进行了下面指令的调用
            leaveMeeting(false);
        }
        VPLog.logI("Done");
    }

    /**
     * Unregisters a headset receiver stored under "headsetPlugReceiver" and sets its entry to
     * null. Failures, such as a receiver that is no longer registered, are logged and do not stop
     * onDestroy.
     */
    private void clearDataWhenNoFinish() {
        try {
            //Unregister headset plug receiver
            BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver) m_needClearDataMap.get("headsetPlugReceiver");
            if (headsetPlugReceiver != null) {
                unregisterReceiver(headsetPlugReceiver);
                setNeedClearData("headsetPlugReceiver", null);
            }
        } catch (Exception ex) {
            VPLog.logE(ex.getMessage());
        }
    }

    /**
     * Removes both SyncMgr registrations made in onCreate and unregisters the controllers that
     * registered themselves.
     */
    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
        m_UserListViewController.unRegister();
        m_DocViewController.unRegister();
    }

    /**
     * Only TV devices take the custom path: the key event goes straight to this activity's key
     * callbacks through KeyEvent.dispatch instead of the focused-view chain.
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {
        if (!VPUtils.isTVDevice()) {
            return super.dispatchKeyEvent(event);
        }
        onUserInteraction();
        View decor = getWindow().getDecorView();
        return event.dispatch(this, decor != null
                ? decor.getKeyDispatcherState() : null, this);
    }

    /**
     * On non-TV devices Back opens the exit confirmation and every key returns false. On TV, D-pad
     * up and down scroll the document and are consumed; Back also opens the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!VPUtils.isTVDevice()) {
            switch(keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    exitMeeting();
                    break;
            }
            return false;
        }
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_DOWN:
                docScrollDown();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                docScrollUp();
                return true;

            case KeyEvent.KEYCODE_BACK:
                exitMeeting();
                break;
        }
        return false;
    }

    private void docScrollUp() {
        if(m_DocViewController!=null){
            m_DocViewController.doScrollUp();
        }
    }

    private void docScrollDown() {
        if(m_DocViewController!=null){
            m_DocViewController.doScrollDown();
        }
    }

    /**
     * Flag 100 is the periodic tick: it polls the microphone state and ticks the tutorial and
     * video controllers; other flags are ignored.
     */
    @Override
    public void onTimer(int nFlag) {
        if(nFlag==100){
            if(m_DownToolViewController!=null && m_MTabViewController!=null){
                m_MTabViewController.isMICOpen();
            }
            if(this.m_TutorialTeacherViewController!=null){
                this.m_TutorialTeacherViewController.onTimer();
            }

            if(m_VideoViewController!=null){
                m_VideoViewController.onTimer();
            }
        }
    }

    @Override
    public void checkToolViews(){
    }

    @Override
    public void closeQExamController() {}

    /**
     * Acts only if the given panel is the one showing. Closing vote or test shows the video strip
     * again, since switching to them hid it, and the chat panel returns.
     */
    @Override
    public void closeShowController(int nTabID) {
        if (m_currentShowViewType == nTabID) {
            if(m_currentShowViewType == 4 || m_currentShowViewType == 3){
                m_module_videoview_box.setVisibility(View.VISIBLE);
            }
            switchShowController(1);
        }
    }

    //1:聊天页 2:无纸化考试 3:投票 4:测试
    @Override
    public void switchShowController(int nTabID) {
        // Records the panel and shows its view. Vote and test also hide the video strip, and the
        // non-chat panels hide the keyboard. An unknown ID, e.g. 7, falls back to the chat panel
        // with the type reset to 1.
        m_currentShowViewType = nTabID;
        if(nTabID == 1){
            switchShowController(m_Module_MeetingTabView);
        }else if(nTabID == 2){
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_QExamView);
        }else if(nTabID == 3){
            iMeetingApp.getInstance().hideSoftInput();
            m_module_videoview_box.setVisibility(View.GONE);
            switchShowController(m_Module_VoteView);
        }else if(nTabID == 4){
            iMeetingApp.getInstance().hideSoftInput();
            m_module_videoview_box.setVisibility(View.GONE);
            switchShowController(m_Module_TestView);
        }else{
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabView);
        }
        //更新礼物控件的显示
        checkShowHideGiftShowView();
    }

    //礼物控件显示规则
    private void checkShowHideGiftShowView(){
        // Gift display rule: visible only while the chat panel is showing and the pager is on its
        // chat page; it does nothing when the box is missing or gifts are disabled.
        final LinearLayout giftShowLayout = (LinearLayout)findViewById(R.id.module_giftshowview_box);
        if(giftShowLayout==null||!iMeetingApp.getInstance().canShowGift()){
            return;
        }
        if((m_MTabViewController==null||m_ChatAskPager.getCurrentItem()==m_MTabViewController.m_Val_PAGE_CHATMODE)&&m_currentShowViewType==1){
            Handler handler = new Handler();
            // The page is checked again after 300 ms, so a swipe that moves off the chat page in
            // the meantime leaves the box hidden.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {//延时300毫秒
                    if(m_ChatAskPager.getCurrentItem()!=m_MTabViewController.m_Val_PAGE_CHATMODE){
                        giftShowLayout.setVisibility(View.INVISIBLE);
                    }else{
                        giftShowLayout.setVisibility(View.VISIBLE);
                    }
                }
            },300);
        }else{
            giftShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the view to the lower panel the first time, then shows it on top, makes every other
     * child INVISIBLE, and stretches it to the full panel height.
     */
    private void switchShowController(View viewToShow) {
        FrameLayout downViewBox = (FrameLayout)findViewById(R.id.module_downview_box);
        if(downViewBox.indexOfChild(viewToShow)==-1){
            downViewBox.addView(viewToShow);
        }
        viewToShow.setVisibility(View.VISIBLE);
        downViewBox.bringChildToFront(viewToShow);
        int childCount = downViewBox.getChildCount();
        for (int i=0; i<childCount; i++) {
            View view = downViewBox.getChildAt(i);
            if(view!=viewToShow){
                view.setVisibility(View.INVISIBLE);
            }
        }
        ViewGroup.LayoutParams params = viewToShow.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewToShow.setLayoutParams(params);
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    /**
     * True only if the preferences file named after the meeting ID stores a times ID and web user
     * ID equal to the current ones as strings and a non-zero "evaluate" value; missing entries
     * make the comparisons fail.
     */
    public boolean isEvaluated() {
        SharedPreferences sp = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()),MODE_PRIVATE);
        short timeID = MeetingMgr.timesID();
        String strTimeID = sp.getString("timesID", "");
        if (strTimeID.compareTo(String.valueOf(timeID)) != 0)
            return false;
        long webUserID = MeetingMgr.myWebUserID();
        String strWebUserId = sp.getString("webUserId", "");
        if (strWebUserId.compareTo(String.valueOf(webUserID)) != 0)
            return false;
        int isEvaluate = sp.getInt("evaluate", 0);
        return isEvaluate != 0 ? true : false;
    }

    /**
     * Asks for confirmation; only the positive button removes the notify bar, marks the exit and
     * runs onExit, and the negative button just closes the dialog.
     */
    public void exitMeeting() {
        MainActivityTeacherHD activity = this;
        new AlertDialog.Builder(this).setTitle("退出").setMessage("是否退出课堂？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        iMeetingApp.getInstance().deleteNotifyBar(activity); //退出课堂，应清除提示条
                        m_isExit = true;
                        onExit();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    //弹出一个提示条
    @Override
    public void alertWarning(String strWarning) {
        // The old bar is removed first, so only one warning bar is shown at a time.
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(strWarning);
    }

    /**
     * Only type 3 is handled, and its value must be a String for the praise notice; other types
     * are ignored.
     */
    @Override
    public void showNotify(int type, Object value) {
        if(type == 3){
            if(m_PraiseNotifyViewController!=null&&type==3){
                m_PraiseNotifyViewController.onStartShowNotify((String) value);
            }
        }
    }

    @Override
    public void showQExamController() {

    }

    public void checkCameraAndMicPermission() {
        m_TopBarViewController.checkCameraAndMicPermission();
    }

    /**
     * Debounced for 4000 ms on the tick count it shares with onMoreInfoMenuClicked. Example:
     * opened at 10000, a call at 12000 is ignored and one at 14000 goes through.
     */
    @Override
    public void showVoteEditPage(int currentVoteIndex, String voteContentJSONStr) {
        // 防抖动
        if (VPUtils.timeGetTime() - m_lastMoreTickcount < 4000) {
            return;
        }
        m_lastMoreTickcount = VPUtils.timeGetTime();

        // Passes the vote index and its JSON content to the edit screen as "position" and
        // "AnswerText".
        Intent voteIntent = new Intent(this, VoteEditActivityHD.class);
        voteIntent.putExtra("position", currentVoteIndex);
        voteIntent.putExtra("AnswerText",voteContentJSONStr);

        startActivity(voteIntent);

        RelativeLayout actionBarContainer = (RelativeLayout)findViewById(R.id.actionBarContainer);
        int evaluateViewVisibility = actionBarContainer.getVisibility();
        if(evaluateViewVisibility==View.VISIBLE){
            m_bHaveDetailedDialog = true;
        }

    }

    /**
     * Forwards the edited vote back to the vote panel, if it exists.
     */
    @Override
    public void finishVoteEdit(int currentVoteIndex, String voteContentJSONStr) {
        if(m_VoteViewController != null){
            m_VoteViewController.finishVoteEdit(currentVoteIndex,voteContentJSONStr);
        }
    }

    /**
     * Each side-bar button expands the right pane before selecting its tab; the page buttons then
     * re-check the gift box for the new page.
     */
    @Override
    public void onExpandButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clearCurrentPageTip();
    }

    @Override
    public void onChatButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickChatView(true);
        this.checkShowHideGiftShowView();
    }
    @Override
    public void onAskButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickAskQuestionView(true);
        this.checkShowHideGiftShowView();
    }
    @Override
    public void onHandsButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickHandsUpView(true);
        this.checkShowHideGiftShowView();
    }
    @Override
    public void onUsersButtonClicked() {
        rightViewExpand();
        m_MTabViewController.clickUserListView(true);
        this.checkShowHideGiftShowView();
    }

    @Override
    public boolean isChatNotifyRedPointShow() {
        return m_MTabViewController.getChatTip();
    }

    @Override
    public boolean isAskNotifyRedPointShow() {
        return m_MTabViewController.getAskTip();
    }

    @Override
    public boolean isHandsNotifyRedPointShow() {
        return m_MTabViewController.getHandsUpTip();
    }

    /**
     * The user-list button never shows a red dot on this screen.
     */
    @Override
    public boolean isUsersNotifyRedPointShow() {
        return false;
    }


    /**
     * Ignored until the meeting is logged in. One-to-one mode opens the detailed info screen
     * directly; other modes toggle the top-menu overlay.
     */
    @Override
    public void onMoreInfoButtonClicked() {
        if(!MeetingMgr.getInstance().isMeetingLogined()){
            return;
        }
        iMeetingApp.getInstance().hideSoftInput();
        if(GlobalSetting.getInstance().isOneToOneMode()){
            onMoreInfoMenuClicked();
        }else{
            if(m_bIsTopMenuShowing){
                closeMenuLayout();
            }else{
                showMenuLayout();
            }
        }
    }

    /**
     * Ignored if the last back press was under 1000 ms ago; otherwise it asks whether to exit.
     */
    @Override
    public void onBackButtonClicked(){
        // 防抖动
        if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000) {
            return;
        }
        m_lastBackTickcount = VPUtils.timeGetTime();
        exitMeeting();
    }

    /**
     * Camera toggling is ignored until the meeting is logged in.
     */
    @Override
    public void onCameraButtonClicked() {
        //本地摄像头开关
        if(!MeetingMgr.getInstance().isMeetingLogined()){
            return;
        }
        if(this.m_VideoViewController!=null){
            this.m_VideoViewController.onVideoIconButtonClicked();
        }
    }

    /**
     * Fades the overlay in from 0.3 to full opacity over 100 ms. setListener(null) drops the
     * listener left by closeMenuLayout, which would otherwise hide the view when this animation
     * ends.
     */
    private void showMenuLayout(){
        m_bIsTopMenuShowing = true;
        m_topmenu_full_view.setAlpha(0.3f);
        m_topmenu_full_view.setVisibility(View.VISIBLE);
        m_topmenu_full_view.bringToFront();
        m_topmenu_full_view.animate().alpha(1.0f).setDuration(100).setListener(null);
    }
    /**
     * Fades the overlay out over 200 ms and sets it GONE when the fade ends. The flag is cleared
     * at once, so a tap during the fade already reopens the menu.
     */
    private void closeMenuLayout(){
        m_bIsTopMenuShowing = false;
        m_topmenu_full_view.animate().alpha(0.0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                m_topmenu_full_view.setVisibility(View.GONE);
                m_bIsTopMenuShowing = false;
            }
        });
    }

    //更多信息各个选项的回调
    @Override
    public void onSectionButtonClicked() {
    }

    /**
     * Each menu entry closes the overlay before starting its activity.
     */
    @Override
    public void onRollCallMenuClicked() {
        //签到
        closeMenuLayout();
        Intent intent = new Intent(this, RollcallInfoActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onMeetingRateMenuClicked() {
        //排行
        closeMenuLayout();
        Intent intent = new Intent(this, StudentManagerActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onAnnouncementMenuClicked() {
        closeMenuLayout();
        Intent intent = new Intent(this, AnnouncementActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onPrivilegeMenuClicked() {
        closeMenuLayout();
        //权限
        Intent intent = new Intent(this, PrivilegeInfoActivityHD.class);
        startActivity(intent);
    }

    @Override
    public void onQExamButtonClicked() {
    }

    @Override
    public void onSAttendeeButtonClicked() {
    }

    /**
     * Closes the menu, debounces for 1000 ms on the shared tick count, and saves the meeting info
     * before the detailed info screen reads it.
     */
    @Override
    public void onMoreInfoMenuClicked(){
        closeMenuLayout();
        if(VPUtils.timeGetTime() - m_lastMoreTickcount < 1000){
            return;
        }
        m_lastMoreTickcount = VPUtils.timeGetTime();
        MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
        Intent intent = new Intent(this, DetailedInfoActivityHD.class);
        startActivity(intent);
    }

    //打开新文档事件
    @Override
    public void showOpenDocFileActivity() {
        //只有管理者才能打开文档
        if(UserMgr.getInstance().isManager()){
            // Only managers can open the document picker; for everyone else the call does nothing.
            Intent intent = new Intent(this, DocOpenFileActivityHD.class);
            startActivity(intent);
        }
    }

    /**
     * Replaces any earlier value for the key; a null value keeps the key with a null entry.
     */
    @Override
    public void setNeedClearData(String key, Object value) {
        m_needClearDataMap.put(key, value);
    }

    @Override
    public Object getNeedClearDataVal(String key) {
        return m_needClearDataMap.get(key);
    }

    //PAD不处理的接口
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onChairManChange(boolean bWBControlChairManChange) {

    }

    @Override
    public void onUserPrivilegeChange(int userID) {

    }

    /**
     * Always 0 on this screen.
     */
    @Override
    public int getLastQExamTickcount() {
        return 0;
    }

    @Override
    public int getLastVoteTickcount() {
        return m_lastVoteTickcount;
    }

    @Override
    public int getLastTestTickcount() {
        return m_lastTestTickcount;
    }

    /**
     * These getters return null on this screen, so callers must handle a missing controller or
     * view.
     */
    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }

    @Override
    public TanmuViewController getTanmuViewController() {
        return null;
    }

    @Override
    public View getClassTestViewPager() {
        return null;
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return null;
    }

    @Override
    public View getDocQuickViewPager() {
        return null;
    }

    @Override
    public View getVideoModeViewPager() {
        return null;
    }

    @Override
    public void onSetWindowStatus(String strWindowName, int val) {

    }

    @Override
    public void onSetMeetingMode(byte byteVal) {

    }

    @Override
    public void onDesktopSharePrepareOK(boolean bReceiver) {

    }

    @Override
    public void onDesktopShareStartStop(boolean bStart) {

    }

    @Override
    public void onBroadMessage(int message, int wParam, long lParam, Object obj) {

    }

    @Override
    public void onButtonViewDoubleClicked() {

    }

    @Override
    public VideoDocShowType getCurrentVideoDocShowType() {
        return null;
    }

    @Override
    public void setVideoDocShowMode(VideoDocShowType showType) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {
    }

    /**
     * Full-screen mode is never reported on this screen.
     */
    @Override
    public boolean isFullScreenMode() {
        return false;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }

    @Override
    public void onVoteButtonClicked() {
    }

    @Override
    public void onCTestButtonClicked() {
    }

    @Override
    public void resetVideoViewSizeIfCornor() {

    }

}
