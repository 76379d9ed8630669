/*
 * Runs the teacher's classroom screen. onCreate inflates the main, video, document, lower-tab,
 * quick-exam, vote and test views, creates a view controller for each and wires their callbacks
 * back into this activity. It then registers with SyncMgr and the manager singletons and starts an
 * asynchronous login, whose progress comes back as arg1 codes on m_LoginResultHandler. The layout
 * has two modes tracked by m_bInisPortraitMode. Portrait shows video only and slides the lower tab
 * area up by animating its bottom margin. Landscape puts the video in a corner over the document
 * and slides the tab area in from the right through its right margin. recalcLayout only redoes the
 * layout when m_bNeedRecalcLayout is set or the screen size changed, and onExit clears
 * m_bNeedLeaveMeetingOnDestroy so onDestroy does not leave the meeting a second time.
 */
package pelbezo.imeeting;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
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
import android.content.res.Configuration;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocOpenFileController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.HandsUpViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamTeacherViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TeacherBtnViewController;
import pelbezo.imeeting.viewcontroller.TeacherMainViewController;
import pelbezo.imeeting.viewcontroller.TeacherRightViewController;
import pelbezo.imeeting.viewcontroller.TeacherToolBarViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.TutorialTeacherViewController;
import pelbezo.imeeting.viewcontroller.UserListViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * 老师端的主Activity
 */

@SuppressLint("NewApi")
public class MainActivityTeacher extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, View.OnLayoutChangeListener, IMainActivity {

    // 主视图区（白板视图、视频二路画面视图）
    private View m_Module_MainView = null;
    /**
     * Video area inflated from module_videoview_teacher and added to the single-video box inside
     * m_Module_MainView; setVideoDocShowMode and AdjustCornerVideoView force it visible each time
     * they run.
     */
    private View m_Module_VideoView = null;
    /**
     * Document area inflated from dv_doctabview and handed to DocViewController, which moves it
     * between the landscape document box and the portrait thumbnail box of the document quick
     * view.
     */
    private View m_Module_DocView = null;
    // 下方区域视图（聊天或答疑或举手）
    private View m_Module_MeetingTabTeacherView = null;
    // 工具条视图
    private View m_Toolbar_View = null;
    /**
     * Side bar view owned by TeacherBtnViewController; it is hidden in portrait and, in landscape,
     * whenever the lower tab area or the right panel is open.
     */
    private View m_Sidebar_View = null;
    /**
     * Portrait danmaku view; every branch of checkShowHideTanmu and recalcLayout_Landscape keeps
     * it and its box INVISIBLE, so only the landscape view below is ever shown.
     */
    private View m_Tanmu_Portrait_View = null;
    /**
     * Landscape danmaku view, found directly in the content layout instead of being inflated; its
     * visibility follows m_bShowTanmuView, the login overlay and the tab-area expand state.
     */
    private View m_Tanmu_Landscape_View = null;

    /**
     * Right-side detail panel inflated from detailedinfo_t and placed in m_module_rightview_box;
     * its controller hides it straight after creation.
     */
    private View m_Right_View = null;
    private View m_Module_TutorialView = null;

    /**
     * Container for overlay views: it holds the praise notification view at full size and is given
     * to MaskViewMgr as the box for other mask views.
     */
    private ViewGroup m_main_mask_box = null;

    private LinearLayout m_module_tanmu_portrait_box = null;
    private LinearLayout m_module_tanmu_landscape_box = null;
    /**
     * Box for gift animations; visible only when the app reports that gifts can be shown, with
     * margins recomputed by adjustGiftShowView on every layout and danmaku toggle.
     */
    private LinearLayout m_module_giftshowview_box = null;
    /**
     * Box for m_Module_MainView; landscape sets it to MATCH_PARENT and portrait copies the
     * measured size of module_full_view into it.
     */
    private LinearLayout m_module_mainview_box = null;
    /**
     * Found inside m_Module_MainView rather than the activity layout; its layout params are
     * RelativeLayout params that the corner-video code resizes and anchors.
     */
    private LinearLayout m_module_videoview_box = null;
    /**
     * Document box inside the main view that DocViewController uses as its landscape attach point.
     */
    private LinearLayout m_module_docview_box = null;

    /**
     * Lower area that stacks the tab view, quick exam, vote and test views; switchShowController
     * shows one of them, and its RelativeLayout margins are animated to slide the area in and out.
     */
    private FrameLayout m_module_mtabview_box = null;
    /**
     * Holds m_Right_View; onCreate empties it before adding the panel so it contains only that
     * view.
     */
    private FrameLayout m_module_rightview_box = null;
    // 云文档视图
    private View m_Module_CloudDocListView = null;
    // 点赞提示视图
    private View m_Module_PraiseNotifyView = null;
    /**
     * Controls the portrait main view; it also receives setDownCutted and checkVideo2SizeDelayed
     * after each slide of the tab area so the video fits the space left.
     */
    private TeacherMainViewController m_MainViewController = null;  // 主视图的控制类
    private DownToolViewController m_DownToolViewController = null; // 底部工具条视图控制类
    private MTabTeacherViewController m_MTabTeacherViewController = null; // 下方区域视图的控制类
    private ChatViewController m_ChatViewController = null; // 老师端聊天控制类
    private UserListViewController m_UserListViewController = null; // 成员列表控制类
    private DocViewController m_DocViewController = null; // 文档视图控制类
    private VideoViewController m_VideoViewController = null; // 视频视图控制类
    private TeacherToolBarViewController m_ToolBarViewController = null;  // 工具条的控制类
    private TeacherBtnViewController m_TeacherBtnViewController = null;  //侧栏按钮的控制类
    private TeacherRightViewController m_RightViewController = null;
    private DocQuickViewController m_DocQuickViewController = null;
    private PraiseNotifyViewController m_PraiseNotifyViewController = null;  //点赞提示的控制类
    private DocOpenFileController m_DocOpenFileController = null;  //文档列表的控制类
    /**
     * Public so other code can reach it; it gets this activity through m_pExzmActivityTheacher and
     * its pager index from setViewPager.
     */
    public QExamTeacherViewController m_QExamTeacherViewController = null; // 抢答的控制类
    private TanmuViewController m_TanmuViewController = null;
    private TutorialTeacherViewController m_TutorialTeacherViewController = null; // 新手引导的控制类
    private GiftViewController m_GiftViewController = null;

    /**
     * Starts true because the login overlay is up at launch; showToolbarView passes its negation
     * so the toolbar stays disabled, and landscape danmaku stays hidden, while logging in or
     * reconnecting.
     */
    private boolean m_bInReLoginView = true; // 是否现在在重登录视图

    /**
     * Cleared for 400 ms after every double tap so a burst of taps flips orientation only once.
     */
    private boolean m_bCanDoubleClickScreen = true; // 判断是否能响应双击

    /**
     * Screen wake lock paired with m_bWklk: acquired in onCreate and onResume, released in onPause
     * and onDestroy, and the flag keeps each acquire matched by a single release.
     */
    private PowerManager.WakeLock m_wklk;

    /**
     * Pager inside the lower tab view; its pages are the views collected in m_MTabViewList.
     */
    private CustomViewPager m_MeetingTabTeacherView_ViewPager = null; //下方的viewpager
    /**
     * Position in this list equals the pager page index; setViewPager copies each page's index
     * into the matching m_Val_PAGE_* field of the tab controller.
     */
    private List<View> m_MTabViewList = new ArrayList<>();  //下方viewpager的所有view
    /**
     * Adapter that only toggles visibility on the views already added to the pager; it never
     * creates or removes views.
     */
    private PagerAdapter m_MTabViewAdapter = null;  //下方viewpager的adapter
    private View m_Pager_ChatView = null; //下方viewpager的聊天子视图
    private View m_Pager_AskQuestionView = null;  //下方viewpager的答疑子视图
    private View m_Pager_HandsUpView = null; //下方viewpager的举手子视图
    private View m_Pager_DocQuickView = null; //下方viewpager的文档子视图
    private View m_Pager_ExamTeacherView = null; //下方viewpager的抢答子视图
    private View m_Pager_UserListView = null; //下方viewpager的成员子视图

    /**
     * Controller for the class test view that CTestMgr is given as its view controller in
     * onCreate.
     */
    private TestViewController m_TestViewController = null; // 小测的控制类
    private AskQuestionViewController m_AskQuestionViewController = null; // 答疑的控制类
    private View m_Module_TestView = null;
    /**
     * Controller for the quick-exam view; switchShowController(2) calls its initOnCreate again
     * every time that view is shown.
     */
    private QExamViewController m_QExamViewController = null; // 抢答的控制类
    private HandsUpViewController m_HandsUpViewController = null; // 举手的控制类
    private View m_Module_QExamView = null;
    private VoteViewController m_VoteViewController = null; // 投票的控制类
    private View m_Module_VoteView = null;

    // 上一次全屏或者退出全屏的tickcount
    private int m_lastFullscreenChangeTickcount = 0;
    private int m_lastBackTickcount = 0;
    /**
     * Time of the last accepted click that opened the online list, the detail page or the vote
     * edit page; the three share it, so opening any one blocks all three until 4000 has passed on
     * VPUtils.timeGetTime.
     */
    private int m_lastMoreTickcount = 0;
    /**
     * Set when the quick-exam button is clicked and read back through getLastQExamTickcount.
     */
    private int m_lastQExamTickcount = 0;
    /**
     * Set when the class test button is clicked and read back through getLastTestTickcount.
     */
    private int m_lastTestTickcount = 0;
    /**
     * Set when the vote button is clicked and read back through getLastVoteTickcount.
     */
    private int m_lastVoteTickcount = 0;

    /**
     * Message what value that UserRosterMgr posts to m_refreshMainHandler once the member list has
     * loaded.
     */
    public static final int Main_Refresh_UserLoadOK = 1;
    /**
     * Animation codes for switchShowAnim: 1 and 2 push up in and out, 3 and 4 push down in and
     * out; any other code gives no animation.
     */
    public static final int ANIM_UP_IN = 1;
    public static final int ANIM_UP_OUT = 2;
    public static final int ANIM_DOWN_IN = 3;
    public static final int ANIM_DOWN_OUT = 4;

    public int m_nCurrTab = 32872;
    private long m_TimerCounter = 0L;
    /**
     * Which view the lower box shows: 1 tab view, 2 quick exam, 3 vote, 4 class test. It is 0 only
     * until the switchShowController(1) call in onCreate.
     */
    private int m_currentShowViewType = 0;

    /**
     * Set only when the user confirms the exit dialog; kickouts and login failures exit without
     * setting it.
     */
    private boolean m_isExit = false; // 退出会议

    // 登录结果的Handler
    public Handler m_LoginResultHandler = new Handler()
    {
        // Login progress arrives in arg1: 5 and 4 report mail sent or failed, 1 is login start
        // (arg2 nonzero means reconnect), 3 is login finished, and 2 means the session ended. For
        // 2, arg2 picks the exit reason: 0 login failure, 1 reconnect failure, 2 no reason.
        public void handleMessage(Message msg) {
            if (msg.arg1 == 5) {
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
            } else if (msg.arg1 == 4) {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
            } else if (msg.arg1 == 1) {
                onMainThreadLoginStart(msg.arg2 != 0);
            } else if (msg.arg1 == 3) {
                onMainThreadLoginFinish();
            } else if (msg.arg1 == 2) {
                // The error code comes from MeetingMgr's last response data as it is when this
                // message is handled, not when it was posted.
                int response = MeetingMgr.getInstance().m_RetInfoData.response;
                if (msg.arg2 == 0) {
                    // Builds the exit reason from the error description followed by the numeric
                    // code in parentheses, for example "...desc(42)...", so the user sees both.
                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，"
                            + VP_ErrorDesc.getInstance().getDesc(response) + "(" + response + ")，退出课堂！";
                } else if (msg.arg2 == 1) {
                    // A reconnect failure with response 0 leaves the previous exit reason
                    // untouched instead of overwriting it.
                    if (response != 0) {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，"
                                + VP_ErrorDesc.getInstance().getDesc(response) + "(" + response + ")，退出课堂！";
                    }
                } else if (msg.arg2 == 2) {
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }
                // When another app launched this one, the reason is shown in an alert that then
                // exits; otherwise onExit closes the screen directly.
                if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                    BaseActivity mainActivity = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, mainActivity);
                } else {
                    onExit();
                }
            }
        }
    };

    private boolean m_bWklk=false; // 保持屏幕常亮标志

    /**
     * Cleared by onExit, which already calls leaveMeeting, so onDestroy leaves the meeting only
     * when the activity is destroyed some other way.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;
    /**
     * Dirty flag for the layout: set by orientation switches, video size changes and
     * recalcLayout(true), cleared once recalcLayout has actually redone the layout.
     */
    private boolean m_bNeedRecalcLayout = false;
    // 上次布局时的屏幕尺寸，尺寸变化时需要重新布局
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;
    /**
     * Loaded from preference "tanmushow" (default 1) in onCreate, saved back on every toggle and
     * in leaveMeeting.
     */
    private boolean m_bShowTanmuView = true; // 是否显示弹幕视图
    /**
     * Remembers whether the tab area was open in portrait; onSwitchMTabView updates it only while
     * in portrait, so a landscape collapse does not erase it.
     */
    private boolean m_bMTabViewExpandInPortraitMode = false; // 是否下方视图展开（竖屏）
    // 下方视图展开/收缩的动画
    private ValueAnimator m_MTabViewAnimator = null;
    /**
     * Observer of document operations, added in registerObserver and removed in unRegister.
     */
    private Observer m_docObserver = null;

    /**
     * Key-to-object store for resources that must be released on destroy; clearDataWhenNoFinish
     * unregisters the "headsetPlugReceiver" entry if one was stored.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<>();

    /**
     * 100 dp: the minimum height that must remain for the main view in portrait, and the bottom
     * padding handed to setDownCutted when the tab area is collapsed.
     */
    private static final int NOVIDEO_PADDING_DP = 100;

    // 布局高度变化大于m_keyHeight时，认为有键盘出现或者消失
    private int m_activityHeight = 0;
    /**
     * One third of m_activityHeight; for a 1920 px tall screen the threshold is 640 px.
     */
    private int m_keyHeight = 0;
    // 当前的是竖屏还是横屏模式
    private boolean m_bInisPortraitMode = true;
    /**
     * Root app_view; onResume adds this activity as its layout-change listener for keyboard
     * detection.
     */
    private View m_activityView;

    // 成员列表加载完成后，刷新举手列表
    private Handler m_refreshMainHandler = new Handler()
    {
        // Runs on the thread that created the activity; the only handled message asks HandsUpMgr
        // to refresh once members have loaded.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Main_Refresh_UserLoadOK:
                    HandsUpMgr.getInstance().notifyNeedsRefresh(true);
                    break;
                default:
                    break;
            }
        }
    };
    // 上次点击新建白板的时间，用于防重
    private int m_lastClickAddWhiteBoardTick = 0;
    /**
     * Setup order matters: views are inflated before controllers, controllers before the pager,
     * and managers are wired to controllers before the layout, observer registration and login.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");
        // Reads login data from the launching intent before anything else uses MeetingMgr.
        MeetingMgr.getInstance().checkLoginInfo(getIntent());

        // The memory classes are only logged.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        int memLargeClass = am.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        // Registers this activity as the app's main activity before startInital runs, so code
        // reached from there can already find it.
        iMeetingApp.getInstance().m_pMainActivity = this; // 先赋值一次
        iMeetingApp.getInstance().startInital();
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright while held; it is acquired at
        // once because m_bWklk is still false here.
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk) {
            m_wklk.acquire(); // 获取锁
            m_bWklk = true;
        }
        // 获取屏幕分辨率
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen pixel size is stored in DocUtil's static width and height; h is reused below
        // for the keyboard threshold.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        DocUtil.m_iWidth = w;
        DocUtil.m_iHeight = h;

        setContentView(R.layout.vp_main_teacher);
        m_module_mainview_box = (LinearLayout) findViewById(R.id.module_mainview_box);
        m_module_mtabview_box = (FrameLayout) findViewById(R.id.module_downview_box);
        m_module_rightview_box = (FrameLayout) findViewById(R.id.module_rightview_box);
        m_Toolbar_View = (View) findViewById(R.id.toolbar_landscape_view);
        m_Sidebar_View = (View) findViewById(R.id.module_side_bar_view);
        // 主视图（白板视图+视频二路）
        m_Module_MainView = View.inflate(this,
                R.layout.module_mainview_teacher, null);
        // 下方区域视图
        m_Module_MeetingTabTeacherView = View.inflate(this,
                R.layout.meetingtabteacherview, null);
        m_Module_QExamView = (View)View.inflate(this,
                R.layout.fast_test, null);
        m_Module_VoteView = (View)View.inflate(this,
                R.layout.classvoteview, null);
        m_Module_TestView = (View)View.inflate(this,
                R.layout.classtestview, null);
        m_Module_CloudDocListView = (View)View.inflate(this,
                R.layout.doc_openfile_hd, null);
        m_Right_View = (View)View.inflate(this,
                R.layout.detailedinfo_t, null);
        // 视频区域视图
        m_Module_VideoView = View.inflate(this,
                R.layout.module_videoview_teacher, null);
        // 文档区域视图
        m_Module_DocView = View.inflate(this,
                R.layout.dv_doctabview, null);

        // 弹幕视图
        m_Tanmu_Portrait_View = View.inflate(this, R.layout.tanmu_portrait, null);
        // The main box is emptied first so repeated setup cannot leave two main views in it.
        m_module_mainview_box.removeAllViews();
        m_module_mainview_box.addView(m_Module_MainView);
        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null); // 点赞提示信息视图
        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);

        m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams layoutParams_Full = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The praise view fills the mask box via MATCH_PARENT RelativeLayout params.
        m_main_mask_box.addView(m_Module_PraiseNotifyView,layoutParams_Full);
        // 设置遮罩视图的box
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

        m_module_tanmu_portrait_box = (LinearLayout) findViewById(R.id.module_tanmu_portrait_view_box);
        m_module_tanmu_portrait_box.removeAllViews();
        m_module_tanmu_portrait_box.addView(m_Tanmu_Portrait_View);
        m_module_tanmu_landscape_box = (LinearLayout) findViewById(R.id.module_tanmu_landscape_view_box);
        m_Tanmu_Landscape_View = (View) findViewById(R.id.module_tanmu_landscape_view);
        // Any stored value other than 1 turns danmaku off.
        if(iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1){
            m_bShowTanmuView = true;
        }else{
            m_bShowTanmuView = false;
        }

        m_module_giftshowview_box = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if(iMeetingApp.getInstance().canShowGift()){
            m_module_giftshowview_box.setVisibility(View.VISIBLE);
        }else{
            m_module_giftshowview_box.setVisibility(View.INVISIBLE);
        }
        m_module_rightview_box.removeAllViews();
        m_module_rightview_box.addView(m_Right_View);
        LayoutInflater layoutInflater = getLayoutInflater();
        RelativeLayout tutorialBlock = (RelativeLayout) findViewById(R.id.module_tutorial);
        // Inflated with the tutorial block as layout parent but not attached, so it gets
        // RelativeLayout params, then added after the block is emptied.
        m_Module_TutorialView = layoutInflater.inflate(R.layout.tutorial_teacher, tutorialBlock, false);
        tutorialBlock.removeAllViews();
        tutorialBlock.addView(m_Module_TutorialView);
        tutorialBlock.setVisibility(View.VISIBLE);

        // 以下是viewpager相关初始化
        m_MeetingTabTeacherView_ViewPager = (CustomViewPager) m_Module_MeetingTabTeacherView.findViewById(R.id.downview_viewpager);
        // Pager pages are inflated against the pager without attaching; setViewPager adds them
        // later.
        m_Pager_ChatView = layoutInflater.inflate(R.layout.chatpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_AskQuestionView = layoutInflater.inflate(R.layout.askpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_HandsUpView = layoutInflater.inflate(R.layout.handsuppagerview, m_MeetingTabTeacherView_ViewPager, false);

        m_Pager_DocQuickView = layoutInflater.inflate(R.layout.docquickpagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_ExamTeacherView = layoutInflater.inflate(R.layout.exampagerview, m_MeetingTabTeacherView_ViewPager, false);
        m_Pager_UserListView = layoutInflater.inflate(R.layout.userlistpagerview, m_MeetingTabTeacherView_ViewPager, false);

        m_module_videoview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_videoview_box);
        m_module_docview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_docview_box);

        // The tab area height depends on screen height: below VPUtils.dip2px(667) it gets
        // dip2px(300), otherwise dip2px(400). If dip2px(667) is 1334 px, a 1280 px tall screen
        // gets the 300 value. The layout methods later overwrite this with getMTabViewSize.
        int standH = (int) VPUtils.dip2px(667);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) m_module_mtabview_box.getLayoutParams();
        if(metrics.heightPixels < standH) {
            rlp.height = (int) VPUtils.dip2px( 300);
        }else {
            rlp.height = (int) VPUtils.dip2px( 400);
        }
        m_module_mtabview_box.setLayoutParams(rlp); // 重新设置布局
        // Puts the tab view into the lower box before any controller exists; this branch only
        // touches views.
        switchShowController(1);

        // Must run before setViewPager, which writes page indices into the tab and quick-exam
        // teacher controllers, and before setVideoDocShowMode, which uses m_VideoViewController.
        initViewController();

        // The video view goes into the one-video box found inside the main view box.
        ViewGroup videoBox = (ViewGroup)m_module_videoview_box.findViewById(R.id.module_onevideoview_box);
        videoBox.addView(m_Module_VideoView);

        setVideoDocShowMode(VideoDocShowType.VideoCorner);

        setViewPager();

        m_activityView = (View)findViewById(R.id.app_view);
        // Screen height stands in for the view height until layout has happened.
        m_activityHeight = h; // 布局尚未完成时视图高度为0，这里使用屏幕高度
        m_keyHeight = m_activityHeight / 3;

        // DocManger gets this activity so document code can call back into the screen.
        DocManger.getInstance().setAct((IMainActivity)this); // 设置Activity指针

        // Each manager singleton is handed the controller it drives, so manager events reach the
        // views.
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);  // 把聊天和答疑的视图类设置到Mgr类中去，这样Mgr类的接口才能调用到视图类
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);  // 把聊天和答疑的视图类设置到Mgr类中去，这样Mgr类的接口才能调用到视图类
        SyncMgr.getInstance().registerWindowSync(this); // 注册窗口同步的监听器
        SyncMgr.getInstance().registerMsgStation(this); // 注册消息传递站的监听器
        // Member-list completion is delivered through m_refreshMainHandler.
        UserRosterMgr.getInstance().setRefreshHandler(m_refreshMainHandler);
        AudioMgr.getInstance(); // 初始化一次AudioMgr
        VideoMgr.getInstance(); // 初始化一次VideoMgr
        // 初始化各个视图的大小关系
        recalcLayout(true);
        // One simulated tap toggles the portrait toolbar from its initial visibility.
        onButtonViewClicked();
        MeetingMgr.getInstance().startInital();
        // 注册文档观察者
        registerObserver();
        // 启动登录
        login();

        // If the activity was started in sensor landscape, the switch to fullscreen is posted so
        // it runs after onCreate returns.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clickIntoFullScreenButton();
                    recalcLayout_Landscape(true);
                }
            });
        }
        // Showing or hiding system bars changes the usable area, so any system UI change forces a
        // relayout.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener(){
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                recalcLayout(true);
            }
        });
    }

    /**
     * Creation order matters: DocOpenFileController before DocQuickViewController,
     * DocQuickViewController before the document attach boxes are set, VideoViewController before
     * the main controller receives it, and all controllers before listeners are attached.
     */
    private void initViewController() {
        m_DownToolViewController = new DownToolViewController();
        // Created without a view; it only recalculates its layout in recalcLayoutMore.
        m_DownToolViewController.initOnCreate(null);

        m_MTabTeacherViewController = new MTabTeacherViewController();
        // The tab, chat, hands-up, user list and ask controllers all initialise on the same tab
        // view and find their own children inside it.
        m_MTabTeacherViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_HandsUpViewController = new HandsUpViewController();
        m_HandsUpViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_QExamViewController = new QExamViewController();
        m_QExamViewController.initOnCreate(m_Module_QExamView);
        m_VoteViewController = new VoteViewController();
        m_VoteViewController.initOnCreate(m_Module_VoteView);
        m_TestViewController= new TestViewController();
        m_TestViewController.initOnCreate(m_Module_TestView);

        m_UserListViewController = new UserListViewController();
        m_UserListViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(m_Module_DocView);

        m_VideoViewController = new VideoViewController();
        m_VideoViewController.initOnCreate(m_Module_VideoView);
        // VideoMgr gets the video controller so video events can update the view.
        VideoMgr.getInstance().setVideoViewController(m_VideoViewController);

        m_AskQuestionViewController = new AskQuestionViewController();
        m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabTeacherView);

        m_DocOpenFileController = new DocOpenFileController(this);
        m_DocOpenFileController.initOnCreate (m_Module_CloudDocListView);

        m_DocQuickViewController = new DocQuickViewController();
        // The quick view needs both the file-list and document controllers before its own init.
        m_DocQuickViewController.setDocOpenFileController(m_DocOpenFileController);
        m_DocQuickViewController.setDocViewController(m_DocViewController);
        m_DocQuickViewController.initOnCreate(m_Pager_DocQuickView);

        // 把文档View挂到横屏和竖屏的箱子里面
        m_DocViewController.setLandscapeAttachBox (m_module_docview_box);
        m_DocViewController.setPortraitAttachBox (m_DocQuickViewController.getThumbnailViewBox());
        m_DocViewController.setToPortraitAttachMode ();
        m_QExamTeacherViewController = new QExamTeacherViewController();
        m_QExamTeacherViewController.m_pExzmActivityTheacher = this;
        m_QExamTeacherViewController.initOnCreate(m_Pager_ExamTeacherView);

        m_MainViewController = new TeacherMainViewController();
        m_MainViewController.initOnCreate(m_Module_MainView);
        m_MainViewController.setVideoViewController(m_VideoViewController);
        VideoMgr.getInstance().setTeacherMainViewController(m_MainViewController);

        m_ToolBarViewController = new TeacherToolBarViewController();
        m_ToolBarViewController.initOnCreate(m_Toolbar_View);

        m_TeacherBtnViewController = new TeacherBtnViewController();
        m_TeacherBtnViewController.initOnCreate(m_Sidebar_View);

        m_RightViewController = new TeacherRightViewController();
        m_RightViewController.initOnCreate(m_Right_View);
        // The right panel starts hidden.
        m_RightViewController.hideRightView();

        m_TutorialTeacherViewController = new TutorialTeacherViewController();
        m_TutorialTeacherViewController.initOnCreate(m_Module_TutorialView);
        // The tutorial needs the quick view's top block to point at it.
        m_TutorialTeacherViewController.setDocQUickViewTopBlock(m_Pager_DocQuickView.findViewById(R.id.docquickview_topblock));

        m_TanmuViewController = new TanmuViewController();
        // m_bShowTanmuView is already loaded from preferences, so checkShowHideTanmu applies the
        // saved danmaku state at once.
        m_TanmuViewController.initOnCreate(m_Tanmu_Portrait_View, m_Tanmu_Landscape_View, null);
        checkShowHideTanmu();

        // 礼物
        m_GiftViewController = new GiftViewController();
        // Only the gift show box is given; the other two views are null.
        m_GiftViewController.initOnCreate(null, null,m_module_giftshowview_box);
        GiftMgr.getInstance().setVC(m_GiftViewController);

        // 设置监听器
        setViewControllerListeners();
    }

    // 设置各种视图控制类的监听器
    private void setViewControllerListeners() {
        // 文档视图的触屏事件
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            // Tap rules differ by view: the document view reacts to single taps only in landscape,
            // the main view only in portrait, and the video view only in landscape while a local
            // or remote video is showing.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isPortraitMode() == false) {// 横屏模式
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                // Every handler returns false, so the gesture is not consumed and the view can
                // still process it.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_MainViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isPortraitMode() == true) {// 竖屏模式
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The main view ignores double taps in landscape.
                if (isPortraitMode() == true) {// 竖屏模式
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewDoubleClicked();
                }
                return false;
            }
        });

        m_VideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isPortraitMode() == false) {// 横屏模式
                    // 只有显示了视频画面，才能触发切换工具条的隐藏和显示
                    if (m_VideoViewController.isLocalVideoViewShowed() == true || m_VideoViewController.isRemoteVideoViewShowed() == true) {
                        iMeetingApp.getInstance().hideSoftInput();
                        onButtonViewClicked();
                    }
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isPortraitMode() == false) {// 横屏模式
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewDoubleClicked();
                }
                return false;
            }
        });

        // Chat, ask and hands-up controllers report through the tab controller's shared callback.
        m_ChatViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());
        m_HandsUpViewController.setITabViewCallBack(m_MTabTeacherViewController.getTabViewCallBack());

        // 全局布局变化时，重新计算布局
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The cheap path: it only relays out when the screen size changed or a relayout
                // was requested.
                recalcLayout (false);
            }
        });

        MTabTeacherViewController.IMTabTeacherViewCallBack queslistCallBack = new MTabTeacherViewController.IMTabTeacherViewCallBack()
        {
            @Override
            public void onSwitchButtonClicked(boolean bExpand) {
                // The tab controller's expand button opens or closes the tab area with animation.
                onSwitchMTabView(bExpand, false);
            }
        };
        m_MTabTeacherViewController.setExpandButtonClickListener(queslistCallBack);

        TeacherBtnViewController.ITeacherBtnViewCallBack sideBarCallBack = new TeacherBtnViewController.ITeacherBtnViewCallBack()
        {
            @Override
            public void onMainButtonClicked() {
                onSideBarMainButtonClicked();
            }

            @Override
            public void onChatButtonClicked() {
                onSideBarChatButtonClicked();
            }

            @Override
            public void onAskButtonClicked() {
                onSideBarAskButtonClicked();
            }

            @Override
            public void onHandsUpButtonClicked() {
                onSideBarHandsUpButtonClicked();
            }

            @Override
            public void onClassTestButtonClicked() {
            }

            @Override
            public boolean getIconTipTypeShow(int type) {
                // Icon tip visibility is answered by the tab controller; false when it is missing.
                if(m_MTabTeacherViewController != null){
                    return m_MTabTeacherViewController.getIconTipTypeShow(type);
                }
                return false;
            }

        };
        m_TeacherBtnViewController.setSideBarButtonClickListener(sideBarCallBack);

        TeacherToolBarViewController.IToolBarViewCallBack toolBarCallBack = new TeacherToolBarViewController.IToolBarViewCallBack()
        {
            @Override
            public void onCloudDocButtonClicked() {
                onToolBarCloudDocButtonClicked();
            }

            // Toolbar buttons are forwarded to the private click handlers further down.
            @Override
            public void onNewWhiteboardBtn() { onToolBarNewWhiteboardButtonClicked(); }

            @Override
            public void onSwitchDocBtn() { onToolBarSwitchDocButtonClicked(); }

            @Override
            public void onCloseDocBtn() { onToolBarCloseDocButtonClicked(); }

            @Override
            public void onMoreButtonClicked() {
                onToolBarMoreButtonClicked();
            }

            @Override
            public void onCameraButtonClicked() {
                onToolBarCameraButtonClicked();
            }

            @Override
            public void onMicButtonClicked() {
                onToolBarMicButtonClicked();
            }

            @Override
            public void onBackButtonClicked() {
                onToolBarBackButtonClicked();
            }

            @Override
            public void onTanmuButtonClicked() {
                onToolBarTanmuButtonClicked();
            }

        };
        m_ToolBarViewController.setToolBarButtonClickListener(toolBarCallBack);

        DocQuickViewController.IDocQuickViewCallBack docQuickCallBack = new DocQuickViewController.IDocQuickViewCallBack()
        {
            @Override
            public void onFullScreenButtonClicked() {
                onDocQuickViewFullScreenButtonClicked();
            }
        };

        m_DocQuickViewController.setDocQuickViewButtonClickListener(docQuickCallBack);

        TeacherMainViewController.ITeacherMainViewCallBack mainCallBack = new TeacherMainViewController.ITeacherMainViewCallBack()
        {
            // Tapping the "open camera" text behaves like the camera button.
            @Override
            public void onOpenCameraTextClicked() { onCameraBtn(); }

            // Tapping the "show document" text switches to landscape fullscreen.
            @Override
            public void onShowDocTextClicked() { clickIntoFullScreenButton(); }

            // Opens the online member list, subject to the shared 4000 click guard.
            @Override
            public void onShowOnlineNumClicked() { clickIntoOnlineList(); }
        };

        m_MainViewController.setTeacherMainViewClickListener(mainCallBack);

        DocViewController.IDocViewCallBack docCallBack = new DocViewController.IDocViewCallBack()
        {
            @Override
            public void onShowCloudDocTextClicked() {
                // The document view's cloud document text opens the same list as the toolbar cloud
                // button.
                onToolBarCloudDocButtonClicked();
            }
        };
        m_DocViewController.setDocViewClickListener(docCallBack);
    }

    // 设置viewpager
    private void setViewPager() {
        // Page indices are assigned in list order. Normal mode gives chat 0, ask 1, hands-up 2,
        // document 3, quick exam 4; one-to-one mode gives chat 0, user list 1, document 2. Page
        // fields for pages not added are left as they are.
        int index = 0;

        // chat肯定显示
        m_MTabViewList.add(m_Pager_ChatView);
        m_MTabTeacherViewController.m_Val_PAGE_CHATMODE = index;
        index++;

        // 非一对一模式显示答疑和举手，一对一模式显示成员列表
        if (!GlobalSetting.getInstance().isOneToOneMode()) {
            // 答疑
            m_MTabViewList.add(m_Pager_AskQuestionView);
            m_MTabTeacherViewController.m_Val_PAGE_ASKMODE = index;
            index++;

            // 举手
            m_MTabViewList.add(m_Pager_HandsUpView);
            m_MTabTeacherViewController.m_Val_PAGE_HANDSUPMODE = index;
            index++;
        } else {
            // 一对一显示用户列表
            m_MTabViewList.add(m_Pager_UserListView);
            m_MTabTeacherViewController.m_Val_PAGE_USERLISTMODE = index;
            index++;
        }

        // 文档缩略图
        m_MTabViewList.add(m_Pager_DocQuickView);
        m_MTabTeacherViewController.m_Val_PAGE_DOCTHUMBNAILMODE = index;
        index++;

        // 抢答
        if (!GlobalSetting.getInstance().isOneToOneMode()){
            m_MTabViewList.add(m_Pager_ExamTeacherView);
            m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE = index;
            // The quick-exam teacher controller learns its own page index.
            m_QExamTeacherViewController.m_nPagerIDInViewPager = m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE;
            index++;
        }

        // Title blocks are hidden to match the pages: one-to-one hides ask, hands-up and exam
        // titles, other modes hide the user list title.
        if(GlobalSetting.getInstance().isOneToOneMode()){
            View askBlock = m_Module_MeetingTabTeacherView.findViewById(R.id.askques_title_block);
            askBlock.setVisibility(View.GONE);
            View handUpBlock = m_Module_MeetingTabTeacherView.findViewById(R.id.handsup_title_block);
            handUpBlock.setVisibility(View.GONE);
            View examBlock = m_Module_MeetingTabTeacherView.findViewById(R.id.exam_title_block);
            examBlock.setVisibility(View.GONE);
        }else{
            View userListBlock = m_Module_MeetingTabTeacherView.findViewById(R.id.userlist_title_block);
            userListBlock.setVisibility(View.GONE);
        }

        // viewpager换页的响应函数
        m_MeetingTabTeacherView_ViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0) {

                // Maps the selected index back to its page through the indices stored above, so
                // the tab header follows swipes.
                if (arg0 == m_MTabTeacherViewController.m_Val_PAGE_CHATMODE ) {
                    m_MTabTeacherViewController.clickChatView(true);
                } else if (arg0 == m_MTabTeacherViewController.m_Val_PAGE_ASKMODE ) {
                    m_MTabTeacherViewController.clickAskQuestionView(true);
                } else if (arg0 == m_MTabTeacherViewController.m_Val_PAGE_HANDSUPMODE ) {
                    m_MTabTeacherViewController.clickHandsUpView(true);
                } else if (arg0 == m_MTabTeacherViewController.m_Val_PAGE_DOCTHUMBNAILMODE ) {
                    m_MTabTeacherViewController.clickDocQuickView(true);
                    // Opening the document page refreshes the cloud document list when it has
                    // none.
                    m_DocQuickViewController.doCloudDocListRefreshWhenNone();
                } else if (arg0 == m_MTabTeacherViewController.m_Val_PAGE_QEXAMMODE ) {
                    m_MTabTeacherViewController.clickQExamView(true);
                } else if(arg0 == m_MTabTeacherViewController.m_Val_PAGE_USERLISTMODE){
                    m_MTabTeacherViewController.clickUserListView(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // The underline moves with the scroll position and offset.
                LineDrawView lineDrawView=(LineDrawView)m_Module_MeetingTabTeacherView.findViewById(R.id.tab_underline);
                lineDrawView.setOffset(arg0, arg1);
                // 滑离答疑页的时候，隐藏删除弹窗
                float fTotal = (float)arg0 + arg1;
                if( fTotal < 0.9f || fTotal > 1.1f ){
                    if (m_AskQuestionViewController != null) {
                        m_AskQuestionViewController.hideDeletePopupWindow ();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Pages are already children of the pager, so instantiateItem just makes a view visible
        // and returns it, destroyItem hides it instead of removing it, and the object for a page
        // is the view itself.
        m_MTabViewAdapter = new PagerAdapter()
        {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return m_MTabViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                m_MTabViewList.get(position).setVisibility(View.INVISIBLE);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position){
                m_MTabViewList.get(position).setVisibility(View.VISIBLE);

                return m_MTabViewList.get(position);
            }
        };

        m_MeetingTabTeacherView_ViewPager.setAdapter(m_MTabViewAdapter);
        final int nViewCount = m_MTabViewList.size();
        for (index = 0; index < nViewCount; index++ ) {
            // Each page is added to the pager up front so the adapter can hand back views that are
            // already attached.
            m_MeetingTabTeacherView_ViewPager.addView(m_MTabViewList.get(index));

        }

    }

    private void registerObserver() {

        m_docObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // Only the "onDocNumChange" event is acted on; it resends the video sync state
                // because the document count changed.
                VPObservable.VPEvent pEvent = (VPObservable.VPEvent) data;
                String strEvent = pEvent.strEventName;
                if (strEvent.equals("onDocNumChange") == true) {
                    VideoMgr.getInstance().syncVideoSend();
                }
            }
        };
        DocManger.getInstance().addDocOperationObserver(m_docObserver);
    }

    @Override
    public CustomViewPager getChatCustomViewPager () {
        return m_MeetingTabTeacherView_ViewPager;
    }
    @Override
    public View getChatViewPager () {
        return m_Pager_ChatView;
    }
    @Override
    public View getAskViewPager () {
        return m_Pager_AskQuestionView;
    }
    @Override
    public View getUserListViewPager () {
        return m_Pager_UserListView;
    }
    @Override
    public View getHandsUpViewPager () {
        return m_Pager_HandsUpView;
    }
    /**
     * The teacher screen has no video-mode pager, so this returns null.
     */
    @Override
    public View getVideoModeViewPager () {
        return null;
    }
    /**
     * There is no class test pager on this screen, so this returns null.
     */
    @Override
    public View getClassTestViewPager () {
        return null;
    }
    @Override
    public View getDocQuickViewPager () {
        return m_Pager_DocQuickView;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController () {
        return null;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is emptied every time before the base class runs, so no items are shown.
        menu.clear();

        super.onPrepareOptionsMenu(menu);
        return true;
    }

    // 点击手机的后退键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait; back in portrait asks whether to leave. The
        // method returns false for every key, so the event still goes on to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if( isPortraitMode() == false ){
                clickExitFullScreenButton();
            }
            else {
                exitMeeting();
            }
        }
        return false;
    }

    public boolean isExitMeeting() {
        return m_isExit;
    }

    public boolean isEvaluated() {
        // Uses a preferences file named after the meeting id and returns true only if the stored
        // timesID and webUserId match the current ones and "evaluate" is nonzero; missing keys
        // read as "" or 0 and give false.
        SharedPreferences sharpreference = getSharedPreferences(
                String.valueOf(MeetingMgr.meetingID()), Context.MODE_PRIVATE);

        short nMeetingId = MeetingMgr.timesID();
        int nSigninTimesId = sharpreference.getString("timesID", "")
                .compareTo(String.valueOf(nMeetingId));
        if (nSigninTimesId != 0) {
            return false;
        }
        long nWebUserId = MeetingMgr.myWebUserID();
        int nWebUser = sharpreference.getString("webUserId", "").compareTo(
                String.valueOf(nWebUserId));
        if (nWebUser != 0) {
            return false;
        }
        int evaluate = sharpreference.getInt("evaluate", 0);
        if (evaluate == 0) {
            return false;
        }
        return true;
    }

    /**
     * Asks for confirmation; confirming removes the notification bar, marks the exit and calls
     * onExit, while cancelling only closes the dialog.
     */
    public void exitMeeting() {
        final MainActivityTeacher act = this;
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("是否退出课堂？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                iMeetingApp.getInstance().deleteNotifyBar((Activity)act);
                                m_isExit = true;
                                onExit();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        }).show();
    }

    public void setClickListen(int id, View view) {
        final View vi = view;
        Button inn = (Button) vi.findViewById(id);
        inn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final int num = view.getId();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relayout is posted so it runs after the resumed window's own layout pass.
        recalcLayoutPost();
        if( m_activityView != null )
            m_activityView.addOnLayoutChangeListener(MainActivityTeacher.this);

        VPLog.logI(" Start");
        // The wake lock is reacquired only if onPause released it.
        if( !m_bWklk ){
            m_wklk.acquire();   //获取锁
            m_bWklk = true;
        }
        // Without a server address there is no meeting to resume, so the screen exits.
        String strIP = MeetingMgr.serverDomainOrIP();
        if( strIP == null || strIP.isEmpty() ){
            onExit();
        }

        // The camera and video renders are resumed once the controllers exist.
        if( m_VideoViewController != null ) {
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }
        // The desktop-share timer is stopped in onPause and restarted here only while sharing.
        if( DesktopShareMgr.getInstance().isDesktopSharing() ){
            DesktopShareMgr.getInstance().startDSTimer();
        }

        VPLog.logI(" Done");
    }

    @Override
    protected void onPause() {
        super.onPause();

        VPLog.logI(" Start");

        // Stopping the timer and releasing the wake lock keep the background activity from holding
        // the screen on.
        DesktopShareMgr.getInstance().stopDSTimer();
        if( m_bWklk ){
            m_wklk.release();   //解除锁
            m_bWklk = false;
        }

        VPLog.logI(" Done");
    }

    @Override
    public Handler getLoginResultHandler() {
        return m_LoginResultHandler;
    }

    public boolean login() {
        VPLog.logI("Login");
        // Login runs asynchronously; every result comes back as a message on m_LoginResultHandler.
        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }

    /**
     * Shows the login or reconnect overlay and blocks input until onMainThreadLoginFinish.
     */
    public void onMainThreadLoginStart (boolean bReconn) { // 登录开始，在主线程中执行
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        endAllDialogs();
        //重连登录
        RelativeLayout layout_show = (RelativeLayout) findViewById(R.id.main_reconnection);
        // The overlay is emptied and receives a new LoginAnimView on each call, so repeated starts
        // do not stack animations.
        layout_show.removeAllViews();
        layout_show.setVisibility(View.VISIBLE);

        // Must be set before showToolbarView below, which reads it to show the toolbar disabled.
        m_bInReLoginView = true;
        showHideTanmuSurfaceView (false); // 重连视图显示，隐藏横屏弹幕

        LoginAnimView loginAnimView = new LoginAnimView (this, R.id.main_reconnection);
        loginAnimView.initFlater();
        //动画开始
        loginAnimView.startAnim ();

        if(bReconn){
            // On reconnect, video and desktop sharing are told first so they can reset their
            // state.
            VideoMgr.getInstance().onReconnect ();
            DesktopShareMgr.getInstance().onReconnect ();

            loginAnimView.setText ("正在重连，请稍候...");
        }
        else {
            loginAnimView.setText ("正在登录课堂，请稍候...");
        }
        if( m_TutorialTeacherViewController != null ) {
            m_TutorialTeacherViewController.onConnect(false);
        }

        layout_show.addView(loginAnimView.getLoginAnimView());

        //截断触屏事件
        layout_show.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }});
        m_Toolbar_View.findViewById(R.id.maskclickview).setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }});

        showToolbarView(isPortraitMode());
    }

    /**
     * Hides the overlay, re-enables touch and restores danmaku, toolbar and tab-area state.
     */
    public void onMainThreadLoginFinish () { // 登录完成，在主线程中执行
        // 去掉重连视图
        RelativeLayout layout_show = (RelativeLayout)findViewById(R.id.main_reconnection);
        // If the overlay view is not found, nothing else is restored.
        if (layout_show == null) {
            return;
        }
        if( m_TutorialTeacherViewController != null ) {
            m_TutorialTeacherViewController.onConnect(true);
        }
        layout_show.setVisibility(View.GONE);

        m_bInReLoginView = false;

        showHideTanmuSurfaceView (true); // 这里显示弹幕视图

        // The toolbar mask stops consuming touches, so toolbar buttons work again.
        m_Toolbar_View.findViewById(R.id.maskclickview).setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }});

        // Broadcasts the current danmaku on/off state to other listeners.
        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_TANMU_SHOWSTATUS, 0, 0, m_bShowTanmuView);
        showToolbarView (isPortraitMode());
        // Portrait restores the tab area's remembered expand state and landscape collapses it,
        // both without animation.
        if (m_MTabTeacherViewController != null) {
            if (isPortraitMode() == true) { // 竖屏
                onSwitchMTabView(m_MTabTeacherViewController.getExpanded(), true);
            } else { // 横屏
                onSwitchMTabView(false, true);
            }
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void kickout(int code) {
        // Only the first kickout acts; m_bIsKickouting is never reset here, so later calls are
        // ignored.
        if (m_bIsKickouting == false){
            m_bIsKickouting = true;
            iMeetingApp.getInstance().setKickoutInfo (code);
            if (VPWebLoginMgr.getInstance().m_b3rdAppCall) {
                iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
            }
            else {
                onExit();
            }
        }
    }

    private boolean m_bIsKickouting = false;

    @Override
    public void onBroadMessage(int message, int wParam, long lParam, Object obj) {
        switch (message) {
            case SyncMgr.BWM_ASKQUES_ANSWERING:
                // An answering broadcast refreshes the teacher's answering view.
                showAskQuesAnsingView( false );
                break;
            case SyncMgr.BWM_TANMU_DETAILEDMEG:
                // Any wParam other than 0 or 1, for example 2, matches neither test below and
                // always toggles danmaku.
                boolean bOnClick = true;
                // wParam of 1 asks for danmaku on and 0 asks for off. The switch is toggled only
                // when the request differs from the current state, so a repeated request changes
                // nothing.
                if(m_bShowTanmuView && (1 == wParam))
                {
                    bOnClick = false;
                }
                else if(false == m_bShowTanmuView && (0 == wParam))
                {
                    bOnClick = false;
                }


                if(bOnClick)
                {
                    onToolBarTanmuButtonClicked();
                }
                break;
        }
    }


    @Override
    public void onSyncUserIDChange(int newUserID, int oldUserID) {
        // Only a change that makes this user the sync user resends the doc and video sync.
        if (MeetingMgr.myUserID() == newUserID) {
            DocManger.getInstance().syncDocViewSend();
            VideoMgr.getInstance().syncVideoSend();
        }
    }

    @Override
    protected void onStart() {
        VPLog.logI("Start");
        super.onStart();
        VPLog.logI("Done");
    }

    @Override
    protected void onRestart() {
        VPLog.logI("Start");
        super.onRestart();
        VPLog.logI("Done");
    }

    @Override
    protected void onStop() {
        VPLog.logI("Start");
        super.onStop();
        VPLog.logI("Done");
    }

    /**
     * Releases the wake lock, stops the share timer, unregisters listeners and receivers, and
     * leaves the meeting unless onExit already did.
     */
    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();

        // The wake lock is released only if held, then dropped.
        if (m_wklk != null) {
            if (m_bWklk) { // 如果加上了锁就解开
                m_wklk.release();
                m_bWklk = false;
            }
            m_wklk = null;
        }
        DesktopShareMgr.getInstance().stopDSTimer();
        unRegister();
        // 删除提示信息的显示
        iMeetingApp.getInstance().deleteNotifyBar(this);
        clearDataWhenNoFinish();

        if (m_bNeedLeaveMeetingOnDestroy == true) {
            // Leaves without closing dialogs.
            leaveMeeting(false);
        }
        VPLog.logI("Done");
    }

    /**
     * Returns early when no receiver was stored; any exception during unregistering is only
     * logged. The key stays in the map with a null value.
     */
    private void clearDataWhenNoFinish () {
        // 注销耳机插拔的监听器
        try {
            BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver)m_needClearDataMap.get("headsetPlugReceiver");
            if( headsetPlugReceiver == null ){
                return;
            }
            unregisterReceiver(headsetPlugReceiver);
            // 清除m_needClearDataMap中的变量
            setNeedClearData ("headsetPlugReceiver", null);
        } catch (Exception e) {
            VPLog.logE(e.getMessage());
        }
    }
    /**
     * Undoes the registrations made in onCreate and initViewController, and removes the document
     * observer.
     */
    private void unRegister() {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);
        m_ChatViewController.unRegister ();
        m_MTabTeacherViewController.unRegister ();
        m_DocQuickViewController.unRegister();
        m_HandsUpViewController.unRegister ();
        m_DocViewController.unRegister ();
        DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
    }

    public void endAllDialogs () {
        iMeetingApp.getInstance().endAllDialogs();
    }
    /**
     * Saves the danmaku switch to preferences, lets the danmaku and toolbar controllers leave,
     * then tells the app and MeetingMgr.
     */
    public void leaveMeeting (boolean bEndDialogs) {
        VPLog.log("leaveMeeting");

        if( bEndDialogs == true ){
            endAllDialogs();
        }
        // 保存弹幕开关状态
        if(m_bShowTanmuView){
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        }else{
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }
        if( m_TanmuViewController != null ) {
            m_TanmuViewController.leaveMeeting();
        }
        if( m_ToolBarViewController != null ) {
            m_ToolBarViewController.leaveMeeting();
        }
        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();
    }

    @Override
    public void alertWarning(String sMsg) {
        // The old notification bar is removed first so only the newest warning shows.
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(sMsg);
    }

    @Override
    public void showNotify(int message, Object obj) {
        // Only message 3, a praise notice, is handled; obj must be the message string.
        if (message == 3) { // 显示点赞信息
            if (m_PraiseNotifyViewController != null && message == 3) {
                m_PraiseNotifyViewController.onStartShowNotify ((String)obj);
            }
        }
    }

    @Override
    public void onTimer(int timerID){
        // Timer 100 is fanned out to the toolbar, main, tutorial and video controllers; other ids
        // are ignored.
        if( timerID == 100 ){
            if( m_ToolBarViewController != null ) {
                m_ToolBarViewController.onTimer();
            }
            if( m_MainViewController != null ) {
                m_MainViewController.onTimer();
            }
            if( m_TutorialTeacherViewController != null ) {
                m_TutorialTeacherViewController.onTimer();
            }

            if( m_VideoViewController != null ) {
                m_VideoViewController.onTimer();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 102:
                // Item 102 deletes temporary files and reports how many were removed.
                int nDelete = iMeetingApp.getInstance().cleanAllTmpFiles();
                String strInfo = String.format("已删除了%d个临时文件",nDelete);
                iMeetingApp.getInstance().showAppTips(strInfo);
                break;

            case 103:
                String s = null;
                s.getBytes();
                break;
            case 104:
                // Item 104 sends the log mail with crash info.
                CrashHandler.getInstance().sendLogMailWithCrashInfo(null);
                break;
        }
        return super.onOptionsItemSelected(item);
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
    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }
    public AskQuestionViewController getAskQuestionViewController() {
        return m_AskQuestionViewController;
    }
    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return m_MTabTeacherViewController;
    }

    @Override
    public void showAppTips(String sMsg) {
        iMeetingApp.getInstance().showAppTips (sMsg);
    }

    /**
     * The closed view always animates out; the tab view comes back only when the closed view was
     * the one showing. Closing vote (3) while test (4) shows animates the vote out and leaves the
     * test in place.
     */
    @Override
    public void closeShowController(int byClose) {   // 关闭抢答、投票或小测界面

        switchShowAnim(byClose,ANIM_DOWN_OUT);
        if (m_currentShowViewType == byClose) {
            switchShowAnim(1,ANIM_DOWN_IN);
            switchShowController(1);
        }
    }

    @Override
    public boolean isFullScreenMode() {
        return !isPortraitMode();
    }

    @Override
    public void switchShowController(int byVal) {
        int oldShowViewType = m_currentShowViewType;
        m_currentShowViewType = byVal;

        if (m_currentShowViewType == 1) {
            switchShowController(m_Module_MeetingTabTeacherView);

        } else if (m_currentShowViewType == 2) {
            iMeetingApp.getInstance().hideSoftInput ();
            // The quick-exam controller is reinitialised every time its view is shown, and it
            // animates in each time.
            m_QExamViewController.initOnCreate(m_Module_QExamView);
            switchShowAnim(byVal,ANIM_UP_IN);
            switchShowController(m_Module_QExamView);

        } else if (m_currentShowViewType == 3) {
            iMeetingApp.getInstance().hideSoftInput ();
            switchShowController(m_Module_VoteView);
            // Vote and test views need portrait, so landscape is left after showing them.
            exitFullScreen();

        } else if (m_currentShowViewType == 4) {
            iMeetingApp.getInstance().hideSoftInput ();
            // The test view animates in only when switching from another type, not when it is
            // already current.
            if(oldShowViewType != byVal) {
                switchShowAnim(byVal, ANIM_UP_IN);
            }

            switchShowController(m_Module_TestView);
            exitFullScreen();
        } else {
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabTeacherView);
        }
    }

    /**
     * Unknown view types animate the tab view instead.
     */
    public void switchShowAnim(int type,int anim){
        Animation aniAnim;
        if(ANIM_UP_IN == anim){
            aniAnim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_in);
        }else if(ANIM_UP_OUT == anim){
            aniAnim = AnimationUtils.loadAnimation(this, R.anim.vp_push_up_out);
        }else if(ANIM_DOWN_IN == anim){
            aniAnim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_in);
        }else if(ANIM_DOWN_OUT == anim){
            aniAnim = AnimationUtils.loadAnimation(this, R.anim.vp_push_down_out);
        }else{
            aniAnim = null;
        }

        View view = null;
        if(type == 1){
            view = m_Module_MeetingTabTeacherView;
        }else if(type == 2){
            view = m_Module_QExamView;
        }else if(type == 3){
            view = m_Module_VoteView;
        }else if(type == 4){
            view = m_Module_TestView;
        }else{
            view = m_Module_MeetingTabTeacherView;
        }
        view.startAnimation(aniAnim);
    }
    // 在下方区域中显示指定视图，隐藏其它视图
    private void switchShowController (View showView) {
        if( m_module_mtabview_box.indexOfChild(showView) == -1 ){
            m_module_mtabview_box.addView(showView);
        }
        showView.setVisibility (View.VISIBLE);
        m_module_mtabview_box.bringChildToFront(showView);

        int nChildCount = m_module_mtabview_box.getChildCount ();
        for (int i = 0; i< nChildCount; i++) {
            View childView = m_module_mtabview_box.getChildAt(i);
            if( childView != showView )
                childView.setVisibility (View.INVISIBLE);
        }

        // After addView the FrameLayout has given the child layout params, so these are not null
        // here.
        ViewGroup.LayoutParams layoutParams = showView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        showView.setLayoutParams(layoutParams);
    }

    @Override
    public void setVideoDocShowMode (VideoDocShowType vdst) {
        m_VideoViewController.setVideoDocShowType (vdst);

        // 横屏的时候，角落的视频要跟着重新调整窗口的尺寸
        if( isFullScreenMode() ){
            if( vdst == VideoDocShowType.VideoOnly ){
                // In landscape video-only mode the video fills the main box: all four parent edges
                // are aligned and the margins are zeroed.
                RelativeLayout.LayoutParams lpVideoView = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();
                lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
                lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
                lpVideoView.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                lpVideoView.leftMargin = 0;
                lpVideoView.bottomMargin = 0;
                lpVideoView.rightMargin = 0;
                lpVideoView.topMargin = 0;

                lpVideoView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                lpVideoView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                m_module_videoview_box.setLayoutParams(lpVideoView);
            }
            else if( vdst == VideoDocShowType.VideoCorner ){
                AdjustCornerVideoView ();
            }
        }

        m_module_docview_box.setVisibility(View.VISIBLE);
        m_Module_VideoView.setVisibility (View.VISIBLE);
        m_Module_MainView.requestLayout();

        checkToolViews ();
    }

    // 把角落的视频调整好尺寸和位置
    private void AdjustCornerVideoView () {
        m_Module_VideoView.setVisibility (View.VISIBLE);

        RelativeLayout.LayoutParams lpVideoView = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();
        int width = 0;
        int height = 0;
        if (m_VideoViewController != null) {
            int remoteWidth = 0;
            int remoteHeight = 0;
            if( m_VideoViewController.isRemoteVideoViewShowed() == true ){
                remoteWidth = VideoMgr.getInstance().getRemoteVideoWidth();
                remoteHeight = VideoMgr.getInstance().getRemoteVideoHeight();
            }

            int localWidth = 0;
            int localHeight = 0;
            if (m_VideoViewController.isLocalVideoViewShowed() == true) {
                int nVideoOrientation = VideoMgr.getInstance().getLocalVideoOrientation();
                // Orientation values are compared as 1 and 2, the Configuration portrait and
                // landscape codes. For example, a 640x480 local video with orientation 1 on a
                // landscape device gives width 480 and height 640.
                int nDeviceOrientation = this.getResources().getConfiguration().orientation;
                // 视频的方向和设备的方向不一致时，宽高对调
                if( ( nVideoOrientation == 1 && nDeviceOrientation == 2 ) || ( nVideoOrientation == 2 && nDeviceOrientation == 1 ) ){
                    localWidth = VideoMgr.getInstance().getLocalVideoHeight();
                    localHeight = VideoMgr.getInstance().getLocalVideoWidth();
                }
                else { // 视频的方向和设备的方向一致
                    localWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    localHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
            }
            // 尺寸无效的时候，从音视频引擎中获取
            if( ( remoteWidth == 0 || remoteHeight == 0 ) && m_VideoViewController.isRemoteVideoViewShowed() == true ){
                MeetingMgr meetingMgr = MeetingMgr.getInstance();
                AVEngine avEngine = meetingMgr.m_avEngine;
                if (avEngine != null) {
                    remoteWidth = avEngine.GetShowVideoWidth(VideoMgr.getInstance().getCurShowVideoUserID());
                    remoteHeight = avEngine.GetShowVideoHeight(VideoMgr.getInstance().getCurShowVideoUserID());
                }
            }
            else if( ( localWidth == 0 || localHeight == 0 ) && m_VideoViewController.isLocalVideoViewShowed() == true ){
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null) {
                    localWidth = avEngine.GetCameraWidth();
                    localHeight = avEngine.GetCameraHeight();
                }
            }
            // A real size of exactly 4x3 pixels would be indistinguishable from this marker.
            if( remoteWidth == 0 || remoteHeight == 0 ){
                remoteWidth = 4;
                remoteHeight = 3;
            }
            if( localWidth == 0 || localHeight == 0 ){
                localWidth = 4;
                localHeight = 3;
            }

            if (m_VideoViewController.isLocalVideoViewShowed() == true ) {
                width = localWidth;
                height = localHeight;
            }
            else if( m_VideoViewController.isRemoteVideoViewShowed() == true ){
                width = remoteWidth;
                height = remoteHeight;
            }
            else { // 默认是4:3的比例
                width = 4;
                height = 3;
            }
        }

        ViewGroup.LayoutParams lpVideoBox = getVideoViewBoxLayoutParam(width, height);
        m_module_videoview_box.setLayoutParams(lpVideoBox);

        // The anchored params are read back to add the notch margin on the right.
        lpVideoView = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();

        int rightDistance = 0;
        if (VPUtils.isNotchScreenNow (this)) {
            rightDistance = (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE);
        }

        lpVideoView.rightMargin = rightDistance;
        m_module_videoview_box.setLayoutParams(lpVideoView);
    }

    // 获取视频角落视图的Params
    public ViewGroup.LayoutParams getVideoViewBoxLayoutParam (int videoWidth, int videoHeight) {
        RelativeLayout.LayoutParams lpVideoBox = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();
        int width = 0;
        int height = 0;
        int scrWidth = m_module_mainview_box.getWidth ();
        int scrHeight = m_module_mainview_box.getHeight ();
        if( videoWidth != 0 && videoHeight != 0 ){
            if( videoWidth == 4 && videoHeight == 3 ){ // 无有效数据，使用固定尺寸
                // The 4x3 marker gets a fixed 65x65 dp box.
                width = (int) VPUtils.dip2px(65);
                height = (int) VPUtils.dip2px(65);
            }
            else {
                // 按视频比例缩放，宽不超过主视图的1/4，高不超过主视图的1/2
                int iBaseWidth = scrWidth / 4;
                int iBaseHeight = scrHeight / 2;
                float fPercentWidth = videoWidth * 1.0f;
                float fPercentHeight = videoHeight * 1.0f;
                float fPercent = Math.min( iBaseHeight / fPercentHeight, iBaseWidth / fPercentWidth);
                width = (int) ( fPercentWidth * fPercent );
                height = (int) ( fPercentHeight * fPercent );
            }
        }
        else {
            // A zero width or height gives a 0x0 box.
            width = 0;
            height = 0;
        }
        lpVideoBox.width = width;
        lpVideoBox.height = height;
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_LEFT,0);
        lpVideoBox.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
        lpVideoBox.rightMargin = 0;
        lpVideoBox.bottomMargin = 0;

        return lpVideoBox;
    }

    private void showToolbarView(boolean ifPortrait){
        // The toolbar is shown enabled only when not in the login view.
        m_ToolBarViewController.showToolbarView(ifPortrait, !m_bInReLoginView);
        m_MainViewController.showBarView (ifPortrait, true);
    }

    private void hideToolbarView(){
        m_ToolBarViewController.hideToolbarView();
        m_MainViewController.hideBarView();
    }

    /**
     * Alpha fade with a decelerating curve and the given duration.
     */
    public Animation getAlphaAnimation(float begin, float end, int duration){
        Animation alphaAnimation= new AlphaAnimation(begin, end);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(duration);//设置动画持续时间
        return alphaAnimation;
    }

    @Override
    public void checkToolViews () {
        // Reapplies the toolbar's current visibility so it is laid out for the current
        // orientation.
        if( m_ToolBarViewController.getToolBarViewVisible() ){
            showToolbarView(isPortraitMode());
        }
        else {
            hideToolbarView();
        }
    }

    public void checkCameraAndMicPermission () {
        m_ToolBarViewController.checkCameraAndMicPermission();
    }

    /**
     * 点击屏幕之后，切换工具条的显示和隐藏
     */
    @Override
    public void onButtonViewClicked() {
        // In landscape, when the tab area is open or the right panel shows, a tap closes them and
        // restores the side bar instead of toggling the toolbar.
        if (isPortraitMode()) { // 竖屏模式
            if( m_ToolBarViewController.getToolBarViewVisible() ){
                hideToolbarView();
            }
            else {
                showToolbarView(true);
            }
        } else { // 横屏模式
            boolean bInExpand = m_MTabTeacherViewController.getExpanded();
            boolean bInRightView = m_RightViewController.getRightViewVisible();
            if( !bInExpand && !bInRightView ){
                if( m_ToolBarViewController.getToolBarViewVisible() ){
                    hideToolbarView();
                }
                else {
                    showToolbarView(false);
                }
            }
            else {
                // 收起展开的视图
                hideToolbarView();
                onSwitchMTabView(false, false);
                hideLeftRightViews();
                m_TeacherBtnViewController.showBarView();
                m_TeacherBtnViewController.cleanMainButtonAction();
            }
        }
    }

    // 进入横屏全屏
    private void clickIntoFullScreenButton() {
        // The mode flag is set before the orientation request, so code that runs in between
        // already sees landscape; the layout is marked dirty for the next recalc.
        m_bInisPortraitMode = false;
        m_bNeedRecalcLayout = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        adjustLayoutWhenSwitch(true);
        showToolbarView(false);
    }

    // 单击了在线人数，显示老师端的用户列表
    private void clickIntoOnlineList() {
        // Uses the 4000 guard shared with the detail page and vote edit page.
        int tickCount = VPUtils.timeGetTime();

        // 防止重复点击
        if (tickCount - this.m_lastMoreTickcount < 4000) {
            return;
        }
        m_lastMoreTickcount = tickCount;

        Intent intent = new Intent(this, UserListTeacherActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
    }

    public void exitFullScreen () {
        // Does nothing when already in portrait.
        if( isPortraitMode() == false )
            clickExitFullScreenButton();
    }

    private void clickExitFullScreenButton() {
        m_bInisPortraitMode = true;
        m_bNeedRecalcLayout = true;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        adjustLayoutWhenSwitch(false);
        showToolbarView(true);
    }

    // 在横屏和竖屏模式，需要做一些控件尺寸变化
    private void adjustLayoutWhenSwitch (boolean bLandscape) {
        if( m_QExamTeacherViewController != null ) {
            m_QExamTeacherViewController.switchFullScreenForPhone(bLandscape);
        }
    }

    public void setNeedRecalcLayout () {
        m_bNeedRecalcLayout = true;
    }

    // 重新计算布局。bFullCheck为true时强制重新布局，否则只在屏幕尺寸变化时重新布局
    public void recalcLayout (boolean bFullCheck) {
        // When bFullCheck is false, a relayout happens only if the flag is already set or the
        // screen size differs from the last stored size.
        if( bFullCheck == true ){
            m_bNeedRecalcLayout = true;
        }
        else {
            if (m_bNeedRecalcLayout == false) {
                //获取屏幕宽度像素
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int cur_width = metrics.widthPixels;
                int cur_height = metrics.heightPixels;
                // 屏幕尺寸不相同
                if (m_screenWidthAfterLastLayout != cur_width || m_screenHeightAfterLastLayout != cur_height) {
                    m_screenWidthAfterLastLayout = cur_width;
                    m_screenHeightAfterLastLayout = cur_height;
                    m_bNeedRecalcLayout = true;
                }
            }
        }
        // The document window size and ask margins are checked on every call, even when no
        // relayout follows.
        m_DocViewController.checkResetDocWindowSize ();
        if (m_DocViewController != null) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        if (m_bNeedRecalcLayout == false) {
            return;
        }

        m_bNeedRecalcLayout = false;
        // The layout is chosen from the device configuration, not from m_bInisPortraitMode.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recalcLayout_Portrait(false);
        }
        else if( orientation == Configuration.ORIENTATION_LANDSCAPE ){
            recalcLayout_Landscape (false);
        }
    }

    // 横屏布局，bSwitchMode为true表示刚从竖屏切换过来
    private void recalcLayout_Landscape (boolean bSwitchMode) {

        // bSwitchMode is true when coming from onConfigurationChanged or the posted startup
        // switch, and only then does the landscape state change: the keyboard hides, the mode flag
        // is set and the main controller switches mode.
        if (bSwitchMode == true) {
            iMeetingApp.getInstance().hideSoftInput();
            m_bInisPortraitMode = false;
            if( m_DocViewController != null ) {
                m_DocViewController.checkBufferViewGone();
            }

            adjustOnlineNumAndDocLoadingTipBar(false);

            // 如果要显示弹幕，那么显示一次弹幕
            if( m_bShowTanmuView && m_TanmuViewController != null && getMTabTeacherViewController().getExpanded() == false ) {
                m_TanmuViewController.showHideTanmuView (1, true);
            }

            m_MainViewController.setLandscapeMode();
        }

        // Hides the system bars in landscape.
        VPUtils.showHideAllBars(this, false);

        // 主视图箱子铺满
        ViewGroup.LayoutParams lpMainView = m_module_mainview_box.getLayoutParams();
        lpMainView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lpMainView.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        m_module_mainview_box.setLayoutParams(lpMainView);
        // 下方区域箱子的尺寸
        RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams)m_module_mtabview_box.getLayoutParams ();
        // Landscape width is the screen height plus the notch size and height is -1
        // (MATCH_PARENT); a 1920x1080 screen without a notch gives a 1080 px wide panel.
        lpDownView.width = getMTabViewSize(false, false);
        lpDownView.height = getMTabViewSize(false, true);

        m_module_mtabview_box.setLayoutParams(lpDownView);

        m_Module_MainView.setVisibility (View.VISIBLE);

        // 横屏的时候，切换到在角落的视频模式
        setVideoDocShowMode(VideoDocShowType.VideoCorner);

        // 下方区域或右侧视图展开时隐藏侧栏，否则显示侧栏
        if( m_MTabTeacherViewController.getExpanded() || m_RightViewController.getRightViewVisible() ) {
            m_TeacherBtnViewController.hideBarView();
        }
        else {
            if( m_TeacherBtnViewController != null && m_TeacherBtnViewController.getSideBarViewVisible() == false ) {
                m_TeacherBtnViewController.cleanMainButtonAction();
                m_TeacherBtnViewController.showBarView();
            }
        }

        // The expand button is hidden in landscape and shown in portrait.
        m_MTabTeacherViewController.setExpandButtonShow (false);

        // 横屏，根据是否屏蔽弹幕，显示或隐藏横屏弹幕
        if( m_bShowTanmuView ) {
            // 竖屏的隐藏
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);

            // Landscape danmaku shows only while the tab area is collapsed and the login overlay
            // is gone.
            if( getMTabTeacherViewController().getExpanded() == false && m_bInReLoginView == false ) {
                showHideTanmuSurfaceView (true);
            }
            else {
                showHideTanmuSurfaceView (false);
            }
        }
        else {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);
            m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);
            m_TanmuViewController.showHideTanmuView (0, false);
        }

        // The top title appears only in landscape.
        View topViewBox = (View)m_Toolbar_View.findViewById(R.id.toolbar_top_title);
        if( topViewBox.getVisibility() != View.VISIBLE )
            topViewBox.setVisibility(View.VISIBLE);

        // On a switch, the document view moves to its landscape box.
        if( m_DocViewController != null && bSwitchMode == true ){
            m_DocViewController.setAskQuestionLayoutMargins ();
            // 把文档View移到横屏的箱子
            m_DocViewController.setToLandscapeAttachMode ();
        }

        if( m_DocQuickViewController != null && bSwitchMode == true ) {
            m_DocQuickViewController.setLandscapeMode ();
        }
        setVideoDocShowMode (m_VideoViewController.getVideoDocShowType());

        showAskQuesAnsingView (false);

        // 礼物框
        adjustGiftShowView ();

        recalcLayoutMore ();

        // Records when the layout last changed mode.
        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime ();
    }

    // 重新计算各视图控制类的布局，并根据刘海屏调整边距
    private void recalcLayoutMore () {
        if( m_DownToolViewController != null ){
            m_DownToolViewController.recalcLayout2();
        }
        if( m_DocViewController != null ){
            m_DocViewController.recalcLayout ();
        }
        if (m_TeacherBtnViewController != null) {
            m_TeacherBtnViewController.recalcLayout();
        }
        if (m_ToolBarViewController != null) {
            m_ToolBarViewController.recalcLayout();
        }

        if (m_MainViewController != null) {
            m_MainViewController.checkSwitchLayout ();
        }

        LinearLayout askAnsweringLandscapeLayout = (LinearLayout)findViewById(R.id.askquestion_answering_landscape_layout);
        // 横屏界面
        if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ){
            boolean bIsNotchScreen = VPUtils.isNotchScreenNow (this);
            if( askAnsweringLandscapeLayout != null ) {
                int left = askAnsweringLandscapeLayout.getPaddingLeft ();
                int right = askAnsweringLandscapeLayout.getPaddingRight ();
                int top = askAnsweringLandscapeLayout.getPaddingTop ();
                int bottom = askAnsweringLandscapeLayout.getPaddingBottom ();
                float margin = bIsNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                // Only the left padding is replaced; the other three sides keep their values.
                askAnsweringLandscapeLayout.setPadding ((int) margin, top, right, bottom);
            }
            if( m_module_mtabview_box != null ) {
                int left = m_module_mtabview_box.getPaddingLeft ();
                int right = m_module_mtabview_box.getPaddingRight ();
                int top = m_module_mtabview_box.getPaddingTop ();
                int bottom = m_module_mtabview_box.getPaddingBottom ();
                float margin = bIsNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0;
                m_module_mtabview_box.setPadding(left, top, (int) margin, bottom);
            }
        }
        else {
            if( askAnsweringLandscapeLayout != null ) {
                int left = askAnsweringLandscapeLayout.getPaddingLeft ();
                int right = askAnsweringLandscapeLayout.getPaddingRight ();
                int top = askAnsweringLandscapeLayout.getPaddingTop ();
                int bottom = askAnsweringLandscapeLayout.getPaddingBottom ();
                askAnsweringLandscapeLayout.setPadding (0, top, right, bottom);
            }
            if( m_module_mtabview_box != null ) {
                int left = m_module_mtabview_box.getPaddingLeft ();
                int right = m_module_mtabview_box.getPaddingRight ();
                int top = m_module_mtabview_box.getPaddingTop ();
                int bottom = m_module_mtabview_box.getPaddingBottom ();
                m_module_mtabview_box.setPadding (left, top, 0, bottom);
            }
        }
    }

    // 竖屏布局，bSwitchMode为true表示刚从横屏切换过来
    private void recalcLayout_Portrait(boolean bSwitchMode) {

        // Undoes landscape-only state on a switch: side panels close, tab tips clear, tip bars
        // move and the danmaku state is reapplied.
        if (bSwitchMode == true) {
            iMeetingApp.getInstance().hideSoftInput();
            m_bInisPortraitMode = true;

            hideLeftRightViews();
            clearCurrentPageTip ();

            adjustOnlineNumAndDocLoadingTipBar (true);

            checkShowHideTanmu ();

            m_MainViewController.setPortraitMode();
        }

        // Shows the system bars again in portrait.
        VPUtils.showHideAllBars(this, true);

        // 主视图箱子和全屏视图一样大
        RelativeLayout rtLayout = (RelativeLayout) findViewById(R.id.module_full_view);
        // getWidth and getHeight return 0 before the full view has been laid out.
        int nFSWidth = rtLayout.getWidth ();
        int nFSHeight = rtLayout.getHeight ();
        ViewGroup.LayoutParams lpMainView = m_module_mainview_box.getLayoutParams ();
        lpMainView.width = nFSWidth;
        lpMainView.height = nFSHeight;
        m_module_mainview_box.setLayoutParams(lpMainView);
        // 下方区域箱子的尺寸
        RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams)m_module_mtabview_box.getLayoutParams ();
        boolean bHideMainView = false;
        lpDownView.width = getMTabViewSize(true, false);
        // Portrait width is -1 (MATCH_PARENT) and height is the screen width, making the tab area
        // a square as wide as the screen.
        lpDownView.height = getMTabViewSize(true, true);
        m_module_mtabview_box.setLayoutParams(lpDownView);
        // 剩余高度不够时，隐藏主视图
        if( ( nFSHeight - lpDownView.height ) >= VPUtils.dip2px(NOVIDEO_PADDING_DP) ){
            m_Module_MainView.setVisibility(View.VISIBLE);
        }
        else {
            m_Module_MainView.setVisibility(View.INVISIBLE);
            bHideMainView = true;
        }
        // Portrait always uses video only.
        setVideoDocShowMode (VideoDocShowType.VideoOnly); // 竖屏，强制为仅视频
        showAskQuesAnsingView (bHideMainView);

        m_TeacherBtnViewController.hideBarView();

        m_MTabTeacherViewController.setExpandButtonShow (true);

        // 礼物框
        adjustGiftShowView ();

        // 竖屏时隐藏顶部标题
        View topViewBox = (View)m_Toolbar_View.findViewById(R.id.toolbar_top_title);
        if( topViewBox.getVisibility() != View.GONE )
            topViewBox.setVisibility(View.GONE);

        if( m_DocViewController != null && bSwitchMode == true ){
            m_DocViewController.setAskQuestionLayoutMargins ();
            // 把文档View移到竖屏的箱子
            m_DocViewController.setToPortraitAttachMode ();
        }

        if( m_DocQuickViewController != null && bSwitchMode == true ) {
            m_DocQuickViewController.setPortraitMode ();
        }
        setVideoDocShowMode (m_VideoViewController.getVideoDocShowType ());

        recalcLayoutMore ();

        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime ();
    }

    @Override
    public void onChairManChange(boolean bChairman) {

    }

    @Override
    public DSViewController getDSViewController () {
        return null;
    }

    // 重新设置在线人数条和文档加载提示条的边距
    private void adjustOnlineNumAndDocLoadingTipBar (boolean bSwitchMode) {
        if( m_MainViewController != null && m_DocViewController != null ) {
            if (bSwitchMode == true) {
                m_MainViewController.setOnlineNumBarMargin(VPUtils.dip2px(5), null);
                m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(10));
            } else {
                boolean bIsNotchScreen = VPUtils.isNotchScreenNow(this);
                int[] margins = new int[1];
                m_MainViewController.setOnlineNumBarMargin(VPUtils.dip2px(20
                        + (bIsNotchScreen ? VPUtils.NOTCH_SIZE : 0)), margins);
                m_DocViewController.setDocLoadingTipBarMarge(VPUtils.dip2px(10));
            }
        }
    }

    private void clearCurrentPageTip () {
        // Tips are cleared only while the tab area is open.
        if( m_MTabTeacherViewController != null && m_MTabTeacherViewController.getExpanded() == true ) {
            m_MTabTeacherViewController.clearCurrentPageTip();
        }
    }

    @Override
    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    @Override
    public void onSetMeetingMode(byte seat_mode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change always runs the switch branch of the matching layout method.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape (true);
        } else {
            recalcLayout_Portrait (true);
        }
    }

    @Override
    public void onUserPrivilegeChange(int privilege) {

    }

    @Override
    public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {

    }

    @Override
    public void onSetWindowStatus(String status, int privilege) {

    }

    @Override
    public void onRemoteVideoSizeChanged () {
        // A new video size marks the layout dirty and resizes the corner box, then asks the main
        // view to recheck the video size.
        m_bNeedRecalcLayout = true;
        setVideoDocShowMode (m_VideoViewController.getVideoDocShowType ());

        m_MainViewController.checkVideo2SizeDelayed ();
    }

    @Override
    public void onLocalVideoSizeChanged () {
        m_bNeedRecalcLayout = true;
        setVideoDocShowMode (m_VideoViewController.getVideoDocShowType ());

        m_MainViewController.checkVideo2SizeDelayed ();
    }

    @Override
    public void resetVideoViewSizeIfCornor () {
        // Only when not in video-only mode, so the box resizes only in corner mode.
        if( m_VideoViewController.isVideoOnly() == false ) {
            m_bNeedRecalcLayout = true;
            setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        }
    }

    // 根据布局高度的变化，判断软键盘的弹出和收起
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms mean not yet laid out and are ignored. With a 640 px threshold, a bottom
        // falling from 1920 to 1100 (820 px) counts as the keyboard showing and a rise of the same
        // size as it hiding; the chat callback is posted, then a relayout.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > m_keyHeight)) {
            // 软键盘弹起
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardShow();
                }
            });
            recalcLayoutPost ();
        }
        else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom > m_keyHeight))) {
            // 软键盘收起
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardHide();
                }
            });
            recalcLayoutPost();
        }
    }

    @Override
    public void recalcLayoutPost (){
        // Posting defers a full relayout until the current event has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout (true);
            }
        });
    }

    @Override
    public void onVoteButtonClicked() {
        // Vote and test leave fullscreen first; quick exam does not.
        exitFullScreen ();
        m_lastVoteTickcount = VPUtils.timeGetTime();
        if( m_VoteViewController != null ) {
            switchShowAnim(3, ANIM_UP_IN);
            m_VoteViewController.onVoteButtonClicked();
        }
    }
    @Override
    public void onCTestButtonClicked() {
        exitFullScreen ();
        m_lastTestTickcount = VPUtils.timeGetTime();
        if( m_TestViewController != null ) {
            switchShowAnim(4, ANIM_UP_IN);
            m_TestViewController.onCTestButtonClicked();
        }
    }

    @Override
    public void onQExamButtonClicked() {
        m_lastQExamTickcount = VPUtils.timeGetTime();
        if( m_QExamViewController != null ) {
            switchShowAnim(2, ANIM_UP_IN);
            m_QExamViewController.onQExamButtonClicked();
        }
    }

    @Override
    public int getLastQExamTickcount() {
        return m_lastQExamTickcount;
    }
    @Override
    public int getLastTestTickcount() {
        return m_lastTestTickcount;
    }
    @Override
    public int getLastVoteTickcount() {
        return m_lastVoteTickcount;
    }
    @Override
    public void closeQExamController() {

    }

    // 界面是否处于视频模式
    @Override
    public boolean isUIInVideoMode () {
        // Portrait: no local video positions gives false; with documents, true only while the tab
        // area is collapsed (false if its controller is missing); otherwise true. Landscape: any
        // document gives false; otherwise true only with local video positions.
        boolean bHasDoc = ( DocManger.getInstance ().getDocCount () > 0 );
        boolean bInVideoMode = false;

        // 竖屏
        if(isPortraitMode() == true ){
            if( VideoMgr.getInstance ().getLocalVideoPosCount () <= 0 )
                return bInVideoMode;
            if( bHasDoc == true ){
                if (m_MTabTeacherViewController != null)
                    bInVideoMode = !m_MTabTeacherViewController.getExpanded();
                return bInVideoMode;
            }
            return true;
        }

        // 横屏
        if (bHasDoc == true ) {
            return bInVideoMode;
        }
        if( VideoMgr.getInstance ().getLocalVideoPosCount () <= 0 )
            return bInVideoMode;
        return true;
    }

    @Override
    public void setVideoMode(boolean bVideoMode) {
        VPLog.log("bVideoMode=%b isPortraitMode()=%b",bVideoMode,isPortraitMode());
        // Portrait always forces video only and landscape the corner video, whatever bVideoMode
        // says; the controller still receives the flag.
        if( isPortraitMode() ){ // 竖屏模式，都直接使用视频模式
            setVideoDocShowMode (VideoDocShowType.VideoOnly);
        }
        else {
            setVideoDocShowMode( VideoDocShowType.VideoCorner );
        }
        m_VideoViewController.onSetVideoMode (bVideoMode);
    }

    @Override
    public void onExit() {
        // Clearing this first stops onDestroy from leaving a second time.
        m_bNeedLeaveMeetingOnDestroy = false;
        VideoMgr.getInstance().closeAllVideos(true);
        // OR-assignment keeps an earlier true and adds true when started by another app.
        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;
        leaveMeeting (true);
        finish();
        iMeetingApp.getInstance().goto3rdApp(this);
    }

    @Override
    public void onImageViewOpen(String filePath, ArrayList<String> fileList) {
        Intent intent = new Intent(this, TouchImageViewActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putStringArrayListExtra("ImageList", fileList);
        startActivity(intent);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public VideoDocShowType getCurrentVideoDocShowType() {
        return m_VideoViewController.getVideoDocShowType();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:   // 拍照返回，前往发送图片页面
                {
                    Intent intentAlbum = new Intent(this, ChatUploadImageActivity.class);
                    intentAlbum.putExtra("AlbumType", 1);
                    // The upload screen learns whether the chat target is public.
                    intentAlbum.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                    startActivity(intentAlbum);
                    overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                }
                break;
                case 0:  // 从相册获取图片，并前往发送图片页面
                {
                    Bitmap bmPhoto = m_ChatViewController.getSelectPicBmp(intent);
                    if (bmPhoto != null) {
                        String strPath = ChatMgr.getChatImgDir () + File.separator + "chattemp.jpg";
                        VPUtils.saveBitmap (bmPhoto, strPath);

                        Intent intentAlbum = new Intent(this, ChatUploadImageActivity.class);
                        intentAlbum.putExtra("AlbumType", 0);
                        intentAlbum.putExtra("ChatToPub", m_ChatViewController.m_bChatToPub);
                        startActivity(intentAlbum);

                        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);

                        if(bmPhoto != null && !bmPhoto.isRecycled()) {
                            bmPhoto.recycle();
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void hideSoftInput () {
        getChatViewController().hideSoftInput();
    }

    @Override
    public void showVoteEditPage(int index, String strEditText) {
        int tickCount = VPUtils.timeGetTime();
        // Shares the 4000 guard with the online list and detail page, so a recent click on either
        // blocks this page.
        if (tickCount - this.m_lastMoreTickcount < 4000) {
            return;
        }
        m_lastMoreTickcount = tickCount;

        Intent intent = new Intent(this, VoteEditActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("AnswerText", strEditText);
        startActivity(intent);

        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public void finishVoteEdit(int index, String strText) {
        if( m_VoteViewController != null ){
            m_VoteViewController.finishVoteEdit(index, strText);
        }
    }

    @Override
    public DocQuickViewController getDocQuickViewController() {
        return m_DocQuickViewController;
    }

    private void onDocQuickViewFullScreenButtonClicked() {
        clickIntoFullScreenButton ();
    }

    @Override
    public void onDesktopSharePrepareOK(boolean bAdapterd) {

    }

    @Override
    public void onDesktopShareStartStop(boolean bDesktopShareStart) {

    }

    @Override
    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    // 双击切换横屏/竖屏
    @Override
    public void onButtonViewDoubleClicked ()
    {
        if (m_bCanDoubleClickScreen == false) {
            return;
        }
        if( isPortraitMode() )
        {
            clickIntoFullScreenButton ();
        }
        else
        {
            // With documents open, landscape is left only when the document view or its controller
            // is missing or its work mode is not 2; in mode 2 the double tap is ignored.
            if( DocManger.getInstance ().getDocCount () > 0 ) {
                if( m_DocViewController == null || m_DocViewController.getDocView () == null ||
                        m_DocViewController.getDocView ().getWorkMode () !=  2 ) {
                    clickExitFullScreenButton();
                }
            }
            else {
                clickExitFullScreenButton();
            }
        }
        // The 400 ms lockout starts even when no mode change happened.
        m_bCanDoubleClickScreen = false;
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    @Override
    public void setNeedClearData (String key, Object obj) {
        // Storing null keeps the key with a null value.
        m_needClearDataMap.put(key, obj);
    }

    @Override
    public Object getNeedClearDataVal (String key) {
        return m_needClearDataMap.get(key);
    }

    private boolean isPortraitMode() {
        return m_bInisPortraitMode;
    }

    // 下方区域箱子的尺寸：第二个参数为true时返回高度，否则返回宽度（-1表示MATCH_PARENT）
    public int getMTabViewSize(boolean portrait, boolean bWithSwitchLayout) {
        // Returns -1 (MATCH_PARENT) for the unset side. Portrait: height is the screen width and
        // width -1. Landscape: width is screen height plus the notch and height -1.
        int height = -1;
        if (portrait == true) {
            if (bWithSwitchLayout == true) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                height = metrics.widthPixels;
            }
        } else {
            if (bWithSwitchLayout == false) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                boolean bIsNotchScreen = VPUtils.isNotchScreenNow (this);
                int xInNotch = (int) VPUtils.dip2px(bIsNotchScreen ? VPUtils.NOTCH_SIZE : 0);
                height = metrics.heightPixels + xInNotch;
            }
        }

        return height;
    }

    /**
     * Returns the remembered portrait state, not the current landscape state.
     */
    public boolean isMTabVCExpanded() {
        return m_bMTabViewExpandInPortraitMode;
    }

    // 下方区域箱子的边距：展开时为0，收起时移出屏幕（竖屏只留标题栏）
    public int getMTabViewMargin(boolean portrait, boolean bHalfExpand) {
        int height = 0;
        if (portrait == true) {
            if (bHalfExpand == false) {
                height = m_module_mtabview_box.findViewById( R.id.downview_title_bar ).getHeight() - getMTabViewSize(portrait, true);
            }
        } else {
            if (bHalfExpand == false) {
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                boolean bIsNotchScreen = VPUtils.isNotchScreenNow (this);
                int xInNotch = (int) VPUtils.dip2px(bIsNotchScreen ? VPUtils.NOTCH_SIZE : 0);
                height = -metrics.heightPixels - xInNotch;
            }
        }

        return height;
    }

    public void checkSwitchMTabView(boolean bInPortraitMode) {
        boolean bHalfExpand = false;
        // Landscape always collapses; portrait restores the remembered state, without animation.
        if (bInPortraitMode == true && m_bMTabViewExpandInPortraitMode == true) {
            bHalfExpand = m_bMTabViewExpandInPortraitMode;
        }
        onSwitchMTabView(bHalfExpand, true);
    }

    // 展开或收起下方区域视图
    private void onSwitchMTabView(final boolean bHalfExpand, boolean bForceNoAnim) {
        // The expand state is stored before any layout so callbacks see the new value.
        m_MTabTeacherViewController.setExpanded(bHalfExpand);
        final boolean bInPortraitMode = isPortraitMode();
        if (bInPortraitMode == true ) {
            m_bMTabViewExpandInPortraitMode = bHalfExpand;
        }

        // In landscape, danmaku shows only while enabled and the area collapses.
        if( bInPortraitMode == false )
        {
            if( m_bShowTanmuView && bHalfExpand == false ) {
                showHideTanmuSurfaceView(true);
            }
            else {
                showHideTanmuSurfaceView(false);
            }
        }

        // Video sync is resent on every open or close.
        VideoMgr.getInstance ().syncVideoSend ();
        // cancel() fires the old listener's cancel and end callbacks, which snap the box to the
        // old target before the new move starts.
        if( m_MTabViewAnimator != null && m_MTabViewAnimator.isRunning() ){
            m_MTabViewAnimator.cancel();
            m_MTabViewAnimator = null;
        }

        final RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams)m_module_mtabview_box.getLayoutParams ();

        int nWidth = getMTabViewSize(bInPortraitMode, false);
        int nHeight = getMTabViewSize(bInPortraitMode, true);
        int oldRightMargin = lpDownView.rightMargin;
        int oldBottomMargin = lpDownView.bottomMargin;
        int nMarginTarget = getMTabViewMargin( bInPortraitMode, bHalfExpand );

        boolean bNeedTransLate = true;
        // Animation runs only when not forced and the current margin differs from the target;
        // portrait animates the bottom margin, landscape the right one.
        if( !bForceNoAnim && bInPortraitMode && oldBottomMargin != nMarginTarget ) {
            // The start is the opposite state's margin, not the current one, so the slide always
            // covers the full distance.
            int nMarginFrom = getMTabViewMargin( bInPortraitMode, !bHalfExpand );

            lpDownView.height = nHeight;
            lpDownView.width = nWidth;
            m_MTabViewAnimator = ValueAnimator.ofPropertyValuesHolder(
                    PropertyValuesHolder.ofInt("VPMarginBottom", nMarginFrom, nMarginTarget),
                    bHalfExpand ? PropertyValuesHolder.ofInt("VPPaddingBottom", (int)VPUtils.dip2px(NOVIDEO_PADDING_DP), (int)VPUtils.dip2px(0))
                            : PropertyValuesHolder.ofInt("VPPaddingBottom", (int)VPUtils.dip2px(0), (int)VPUtils.dip2px(NOVIDEO_PADDING_DP))
            );

            m_MTabViewAnimator.setInterpolator(new LinearInterpolator()); // set the animation interpolator
            m_MTabViewAnimator.setRepeatCount(0);
            m_MTabViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator anim) {
                    final int nValueMarginBottom = (Integer)anim.getAnimatedValue("VPMarginBottom");
                    lpDownView.setMargins(0, 0, 0, nValueMarginBottom);
                    m_module_mtabview_box.setLayoutParams(lpDownView);
                }
            });
        }
        else if( !bForceNoAnim && !bInPortraitMode && oldRightMargin != nMarginTarget ) {
            int nMarginFrom = getMTabViewMargin( bInPortraitMode, !bHalfExpand );

            lpDownView.height = nHeight;
            lpDownView.width = nWidth;
            m_MTabViewAnimator = ValueAnimator.ofInt(nMarginFrom, nMarginTarget);

            m_MTabViewAnimator.setInterpolator(new LinearInterpolator());
            m_MTabViewAnimator.setRepeatCount(0);
            m_MTabViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator anim) {
                    final int nValueMarginRight = (Integer)anim.getAnimatedValue();
                    lpDownView.setMargins(0, 0, nValueMarginRight, 0);
                    m_module_mtabview_box.setLayoutParams(lpDownView);
                }
            });
        }
        else {
            bNeedTransLate = false;
        }

        if (bNeedTransLate == true ) {
            // 200 ms linear slide.
            m_MTabViewAnimator.setDuration( (int)200 );
            m_MTabViewAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    getMTabViewMargin( bInPortraitMode, bHalfExpand );
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // End and cancel finish identically, snapping to the target margin.
                    onAnimationCancel (animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if( bInPortraitMode == true ) {
                        int nMargin = (int)getMTabViewMargin( bInPortraitMode, bHalfExpand );
                        lpDownView.setMargins(0, 0, 0, nMargin);
                        m_module_mtabview_box.setLayoutParams(lpDownView);

                        if( bHalfExpand == true ){
                            // Height plus margin is the visible part: the whole height when open,
                            // only the title bar when closed (1080 + (-930) = 150).
                            m_MainViewController.setDownCutted( lpDownView.height + nMargin, (int)VPUtils.dip2px(0) );
                        }
                        else {
                            m_MainViewController.setDownCutted( lpDownView.height + nMargin, (int)VPUtils.dip2px(NOVIDEO_PADDING_DP) );
                        }
                    }
                    else {
                        int nMargin = (int)getMTabViewMargin( bInPortraitMode, bHalfExpand );
                        lpDownView.setMargins(0, 0, nMargin, 0);
                        m_module_mtabview_box.setLayoutParams(lpDownView);
                    }
                    m_MainViewController.checkVideo2SizeDelayed ();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            m_MTabViewAnimator.start();
        }
        else {
            // The no-animation path snaps to the target, resizes the box and, in portrait only,
            // updates the main view's cut.
            int nMargin = (int)getMTabViewMargin( bInPortraitMode, bHalfExpand );
            if( bInPortraitMode == true ) {
                lpDownView.setMargins(0, 0, 0, nMargin);
                m_module_mtabview_box.setLayoutParams(lpDownView);
            }
            else {
                lpDownView.setMargins(0, 0, nMargin, 0);
                m_module_mtabview_box.setLayoutParams(lpDownView);
            }

            lpDownView.width = getMTabViewSize(bInPortraitMode, false);
            lpDownView.height = getMTabViewSize(bInPortraitMode, true);

            m_module_mtabview_box.setLayoutParams(lpDownView);
            if( bInPortraitMode == true ){
                if( bHalfExpand == true ){
                    m_MainViewController.setDownCutted( lpDownView.height + nMargin, (int)VPUtils.dip2px(0) );
                }
                else {
                    m_MainViewController.setDownCutted( lpDownView.height + nMargin, (int)VPUtils.dip2px(NOVIDEO_PADDING_DP) );
                }
                m_MainViewController.checkVideo2SizeDelayed ();
            }
        }
    }

    private void onCameraBtn ()
    {
        // Camera toggling is delegated to VideoMgr with argument 0.
        VideoMgr.getInstance().onCameraButtonClicked(0);
    }

    /**
     * Opens the tab area on its current page, then hides the side bar, toolbar and right panel.
     */
    private void onSideBarMainButtonClicked() {
        onSwitchMTabView(true, false);
        m_TeacherBtnViewController.hideBarView();
        m_MTabTeacherViewController.clearCurrentPageTip ();
        hideToolbarView();
        hideLeftRightViews();
    }
    // 侧栏聊天按钮被点击，展开下方区域并切换到聊天
    private void onSideBarChatButtonClicked() {
        // Each side-bar button opens the tab area first, then selects its page.
        onSwitchMTabView(true, false);

        m_MTabTeacherViewController.clickChatView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }
    private void onSideBarAskButtonClicked() {
        onSwitchMTabView(true, false);

        m_MTabTeacherViewController.clickAskQuestionView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }
    private void onSideBarHandsUpButtonClicked() {
        onSwitchMTabView(true, false);

        m_MTabTeacherViewController.clickHandsUpView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }
    private void onToolBarCloudDocButtonClicked() {
        onSwitchMTabView(true, false);

        m_MTabTeacherViewController.clickDocQuickView(true);
        m_TeacherBtnViewController.hideBarView();
        hideToolbarView();
        hideLeftRightViews();
    }

    private void onToolBarNewWhiteboardButtonClicked() {
        // The toolbar hides even if not logged in. Clicks within 1000 of the last on
        // VPUtils.getTickCount are dropped; 0 means never clicked, so the first click always
        // passes.
        hideToolbarView();
        if( MeetingMgr.getInstance().isMeetingLogined() == false) {
            return;
        }

        // 防重
        int nTicketCount = VPUtils.getTickCount();

        if( m_lastClickAddWhiteBoardTick != 0 && nTicketCount - m_lastClickAddWhiteBoardTick < 1000 ){
            return;
        }
        m_lastClickAddWhiteBoardTick = nTicketCount;

        DocManger.getInstance().addWhiteBoard();
    }
    private void onToolBarSwitchDocButtonClicked() {
        if( MeetingMgr.getInstance().isMeetingLogined() == false) {
            return;
        }

        int nDocCount = DocManger.getInstance().getDocCount();

        // With no documents there is only a tip; otherwise the toolbar stays up and the next
        // document is shown.
        if( nDocCount == 0 ){
            iMeetingApp.getInstance().showAppTips("当前课堂没有文档内容");
        }
        else {
            showToolbarView(isPortraitMode());

            DocManger.getInstance().switchToNextDoc (true);
        }
    }
    private void onToolBarCloseDocButtonClicked() {
        hideToolbarView();
        if( MeetingMgr.getInstance().isMeetingLogined() == false) {
            return;
        }
        int nDocCount = DocManger.getInstance().getDocCount();

        if( nDocCount == 0 ){
            iMeetingApp.getInstance().showAppTips("当前课堂没有文档内容");
        }
        else {
            // Closing needs confirmation; the dialog is built on the app's main activity.
            new AlertDialog.Builder (iMeetingApp.getInstance().getMainActivity())
                    .setTitle("提示")
                    .setMessage("是否关闭当前文档？")
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    DocManger.getInstance().closeActiveDoc ();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            }).show();
        }
    }
    private void onToolBarMoreButtonClicked() {

        int tickCount = VPUtils.timeGetTime();

        // 防止重复点击
        if (tickCount - this.m_lastMoreTickcount < 4000) {
            return;
        }

        m_lastMoreTickcount = tickCount;
        MeetingMgr.getInstance().saveMeetingInfoForDetailActivity ();
        Intent intent = new Intent(this, DetailedInfoActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
    }

    private void onToolBarCameraButtonClicked() {
        showToolbarView(isPortraitMode());
        onCameraBtn ();
    }
    private void onToolBarMicButtonClicked() {
        // The mic needs a login but the camera button does not.
        if( MeetingMgr.getInstance().isMeetingLogined() == false) {
            return;
        }

        showToolbarView(isPortraitMode());
        AudioMgr.getInstance().onMicButtonClicked(0);
    }
    private void onToolBarBackButtonClicked() {
        if (isPortraitMode()) {
            exitMeeting();
        }
        else {
            clickExitFullScreenButton();
        }
    }
    // 弹幕开关被点击
    private void onToolBarTanmuButtonClicked() {
        // Toggles, saves the preference, then broadcasts the new state.
        onTanmuSwitchButton ();
        if(m_bShowTanmuView){
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        }else{
            iMeetingApp.getInstance().setpre("tanmushow", 0);
        }
        SyncMgr.getInstance().broadMessage(SyncMgr.BWM_TANMU_SHOWSTATUS, 0, 0, m_bShowTanmuView);
    }

    private void onTanmuSwitchButton () {
        m_bShowTanmuView = !m_bShowTanmuView;
        checkShowHideTanmu();
        adjustGiftShowView ();
    }

    private void checkShowHideTanmu () {
        // Visibility depends only on the flag: portrait views are always hidden and landscape
        // views follow the flag.
        if( m_bShowTanmuView ) {
            // 竖屏的弹幕不显示，显示横屏弹幕
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);

            m_Tanmu_Landscape_View.setVisibility(View.VISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.VISIBLE);

            if (m_TanmuViewController != null)
                m_TanmuViewController.showHideTanmuView(1, true);
        }
        else {
            m_Tanmu_Portrait_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_portrait_box.setVisibility(View.INVISIBLE);

            m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
            m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);

            if (m_TanmuViewController != null)
                m_TanmuViewController.showHideTanmuView(0, false);
        }
    }
    // 横屏且开启弹幕时，显示或隐藏横屏弹幕视图
    private void showHideTanmuSurfaceView ( boolean bShow ) {
        // Has no effect in portrait or with danmaku off.
        if( m_bShowTanmuView == true && isPortraitMode () == false ){
            if( bShow == false ){
                m_module_tanmu_landscape_box.setVisibility(View.INVISIBLE);
                m_Tanmu_Landscape_View.setVisibility(View.INVISIBLE);
            }
            else {
                m_module_tanmu_landscape_box.setVisibility(View.VISIBLE);
                m_Tanmu_Landscape_View.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLeftRightViews () {
        if (m_RightViewController.getRightViewVisible()) {
            m_RightViewController.hideRightView();
        }
    }
    private void adjustGiftShowView () {
        RelativeLayout.LayoutParams lpGiftShow = (RelativeLayout.LayoutParams)m_module_giftshowview_box.getLayoutParams ();
        // Portrait: an open tab area puts gifts 10 dp above the square panel (screen width + 10
        // dp), collapsed 55 dp; landscape: 54 dp with a notch-sized left margin.
        if( isPortraitMode() ) {
            lpGiftShow.leftMargin = 0;
            if( m_MTabTeacherViewController.getExpanded() ){
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics); // 更新metrics数据
                lpGiftShow.bottomMargin = metrics.widthPixels + (int)VPUtils.dip2px(10);
            }
            else {
                lpGiftShow.bottomMargin = (int) VPUtils.dip2px(55);
            }
        }
        else {
            boolean bIsNotchScreen = VPUtils.isNotchScreenNow (this);
            lpGiftShow.leftMargin = (int) (bIsNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
            lpGiftShow.bottomMargin = (int) VPUtils.dip2px(54);
        }

        m_module_giftshowview_box.setLayoutParams (lpGiftShow);
    }

    // 显示或隐藏老师正在回答的答疑视图
    private void showAskQuesAnsingView (boolean bHide) {
        LinearLayout portraitLayout = (LinearLayout)findViewById(R.id.askquestion_answering_portrait_layout);
        LinearLayout landscapeLayout = (LinearLayout)findViewById(R.id.askquestion_answering_landscape_layout);
        if( m_AskQuestionViewController != null ) {
            // Hidden, or nothing to answer, hides both layouts; otherwise both are emptied and the
            // current orientation's layout is filled, with portrait getting 10 dp right and -5 dp
            // bottom padding.
            if( m_AskQuestionViewController.isShowAskQuesTeacherAnsingView() && !bHide ) {
                portraitLayout.removeAllViews();
                landscapeLayout.removeAllViews();
                if( isPortraitMode() ) {
                    portraitLayout.setPadding(0, 0, (int)VPUtils.dip2px(10), -(int)VPUtils.dip2px(5));
                    m_AskQuestionViewController.showAskAnsweringView(portraitLayout);
                }
                else {
                    m_AskQuestionViewController.showAskAnsweringView(landscapeLayout);
                }
            }
            else {
                portraitLayout.setVisibility(View.GONE);
                landscapeLayout.setVisibility(View.GONE);
            }
        }
    }

    private String getActionName(int nAction) {
        String sMsg;
        // Names down, up and move; any other action gives "".
        switch(nAction) {
            case MotionEvent.ACTION_DOWN:
                sMsg = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                sMsg = "ACTION_UP";
                break;
            case MotionEvent.ACTION_MOVE:
                sMsg = "ACTION_MOVE";
                break;
            default:
                sMsg = "";
        }
        return sMsg;
    }

    @Override
    public MTabViewController getMTabViewController () {
        // The teacher screen uses the teacher tab controller, so this returns null.
        return null;
    }

    @Override
    public void showQExamController() {
    }

    @Override
    public void showOpenDocFileActivity() {
    }

    @Override
    public void onSAttendeeButtonClicked() { }
}
