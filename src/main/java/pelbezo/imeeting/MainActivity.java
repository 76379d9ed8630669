/*
 * Hosts the phone classroom screen. onCreate inflates every module layout, builds one view
 * controller per module, hands them to the singleton managers, and then starts an async login
 * whose progress comes back through m_LoginResultHandler. Layout follows orientation: landscape is
 * full-screen mode, while portrait shows a 16:9 main view above a paged chat, ask-question and
 * video-mode area. recalcLayout decides when to rebuild, and recalcLayout_Landscape or
 * recalcLayout_Portrait does the work. Overlay buttons hide themselves five seconds after being
 * shown through m_buttonHideHandler, and a timer-driven tutorial steps through bit flags kept in
 * shared preferences. Leaving goes through onExit, which clears m_bNeedLeaveMeetingOnDestroy so
 * that onDestroy does not leave the meeting a second time.
 */
package pelbezo.imeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.CustomViewPager;
import pelbezo.common.HighlightImageView;
import pelbezo.common.LineDrawView;
import pelbezo.common.LoginAnimView;
import pelbezo.common.SoftKeyBoardListener;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.exam.CTestMgr;
import pelbezo.exam.FastTestMgr;
import pelbezo.gift.GiftMgr;
import pelbezo.gift.GiftViewController;
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatEditViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CommonNotifyViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.EvaluateActivity;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MainToolLayout;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivity;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.und.VPUndDataMgr;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * onCreate registers the activity with SyncMgr as both a window-sync listener and a message
 * station, and unRegister removes it from onDestroy. The managers and controllers it wires up call
 * back through these interfaces, and several callbacks below have empty bodies and accept the call
 * without acting.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
        SyncMgr.IWindowSync, SyncMgr.IMsgStation,
        View.OnLayoutChangeListener, IMainActivity, VPUndDataMgr.VPUndDataCallBack
{
    /**
     * Animation kinds for switchShowAnim. Each value selects one push animation resource (up or
     * down, in or out); any other value loads no animation.
     */
    public static final int ANIM_UP_IN = 1;
    public static final int ANIM_UP_OUT = 2;
    public static final int ANIM_DOWN_IN = 3;
    public static final int ANIM_DOWN_OUT = 4;

    /**
     * Key in m_needClearDataMap for a headset-plug BroadcastReceiver stored by other code.
     * clearDataWhenNoFinish unregisters whatever receiver is found under this key when the
     * activity is destroyed.
     */
    public static final String NeedClearData_HeadsetPlugReceiver = "headsetPlugReceiver";

    // Tutorial types are bit flags; m_nTutorialType holds the ones already shown
    public static final int TutorialType_NONE = 0;
    public static final int TutorialType_VIDEO = 1;
    public static final int TutorialType_DOC_OPERATE = 2;
    public static final int TutorialType_ATTANTION = 4;
    public static final int TutorialType_DOC_FREEOPERATE = 8;

    public int m_nCurrTab = 32872;

    /**
     * One controller per inflated module view. Each is created in onCreate, bound to its view with
     * initOnCreate, and most are then handed to the matching manager singleton, which drives it
     * from then on.
     */
    private ChatViewController m_ChatViewController;
    private MTabViewController m_MTabViewController;
    private VideoViewController m_VideoViewController;
    private DocViewController m_DocViewController;
    private AskQuestionViewController m_AskQuestionViewController;
    private ChatEditViewController m_ChatEditViewController;
    private GiftViewController m_GiftViewController;
    private DownToolViewController m_DownToolViewController;
    private QExamViewController m_QExamViewController;
    private VoteViewController m_VoteViewController;
    private TestViewController m_TestViewController;
    private VideoModeViewController m_VideoModeViewController;
    private UnderstandAnswerViewController m_UnderstandAnswerViewController;
    private RollcallConfirmViewController m_RollcallConfirmViewController;
    private SelectAttendeeRaceViewController m_SelectAttendeeRaceViewController;
    private SelectAttendeeRandomViewController m_SelectAttendeeRandomViewController;
    private CommonNotifyViewController m_CommonNotifyViewController;
    private PraiseNotifyViewController m_PraiseNotifyViewController;
    private TanmuViewController m_TanmuViewController;

    /**
     * Loaded from the first_pref preferences in onCreate and then XOR-toggled as tutorial panels
     * are dismissed or skipped. setTutorialParam writes the value back, so seen tutorials stay
     * seen until the app version changes.
     */
    public int m_nTutorialType = TutorialType_NONE;
    /**
     * Highlight overlays inside the tutorial view. Every layout or mode change that moves the
     * video or document boxes invalidates them, so they redraw against the new positions.
     */
    private HighlightImageView m_videoHighlightImg = null;
    private HighlightImageView m_docHighlightImg = null;
    private HighlightImageView m_docFreeOperateHighlightImg = null;
    private HighlightImageView m_attentionHighlightImg = null;

    /**
     * Counts timer ticks with ID 100 that arrive outside the relogin view. checkTutorialRun does
     * nothing until this reaches 30, which keeps tutorials off the screen during the first moments
     * of a class.
     */
    private long m_TimerCounter = 0;

    /**
     * Tab view watched for layout changes from onResume. onLayoutChange compares its bottom edge
     * against m_keyHeight to detect the chat keyboard.
     */
    private View m_activityView;
    private int m_activityHeight = 0;
    private int m_keyHeight = 0;
    /**
     * Set to true only by recalcLayout_Landscape and to false only by recalcLayout_Portrait, so it
     * tracks which layout was last built rather than the requested orientation.
     */
    public boolean m_bInFullScreenMode = false;
    public boolean m_bShowButtonView = false;

    /**
     * Screen-bright wake lock that is held while the activity is in front. m_bWklk records whether
     * it is held, so acquire and release stay paired across onCreate, onResume, onPause and
     * onDestroy.
     */
    private PowerManager.WakeLock m_wklk;

    /**
     * Module views inflated once in onCreate and reused afterwards. switchShowController(View)
     * moves them into module_downview_box when needed, and the mask-layer views are stacked into
     * m_main_mask_box.
     */
    private View m_Module_MainView = null;
    private View m_Module_VideoView = null;
    private View m_Module_DocView = null;
    private View m_Module_DSView = null;
    private View m_Module_MeetingTabView = null;
    private View m_Module_QExamView = null;
    private View m_Module_QExamView_Land = null;
    private View m_Module_VoteView = null;
    private View m_Module_TestView = null;
    private View m_Module_TutorialView = null;
    private View m_Module_UnderstandAnswerView = null;
    private View m_Module_TanmuView = null;
    private View m_Module_TanmuViewInVideoMode = null;
    private View m_Module_TanmuViewInVideoModeBox = null;
    private View m_Module_RollcallConfirmView = null;
    private View m_Module_SelectAttendeeRaceView = null;
    private View m_Module_SelectAttendeeRandomView = null;
    private View m_Module_CommonNotifyView = null;
    private View m_Module_PraiseNotifyView = null;

    /**
     * Portrait and landscape gift-send panels. showHideGiftSendView slides one of them in or out
     * and always hides the other.
     */
    private View m_GiftSendPortraitView = null;
    private View m_GiftSendLandscapeView = null;

    /**
     * The first box carries the five overlay buttons that setClickListen wires. The full-width box
     * carries the back, more, evaluate, tanmu, gift and mic buttons configured in
     * initMainToolLayout and updated again on every orientation relayout.
     */
    private MainToolLayout m_Main_ButtonView_Box = null;
    private MainToolLayout m_Main_FullWidth_ButtonView_Box = null;

    private RelativeLayout m_Down_ToolView = null;

    /**
     * Containers inside the main view. The video box is resized by setVideoDocShowMode and
     * AdjustCornerVideoView, and the exam box is the landscape quick-exam strip whose visibility
     * several layout calculations read.
     */
    private LinearLayout m_module_videoview_box = null;
    private LinearLayout module_qExamview_box = null;
    private ViewGroup m_main_mask_box = null;
    private LinearLayout m_module_tanmuview_box = null;
    private RelativeLayout m_editView_box = null;


    private DSViewController m_DSViewController = null;

    /**
     * True from construction until the first login finishes, and again whenever a login or
     * reconnect starts. While it is true, hideButtonView returns early, the overlay auto-hide is
     * not scheduled, tanmu stays hidden and checkTutorialRun returns immediately.
     */
    private boolean m_bInReLoginView = true;
    /**
     * Cleared for 400 ms after each handled double tap, so a quick burst of taps toggles full
     * screen only once.
     */
    private boolean m_bCanDoubleClickScreen = true;




    /**
     * Pager of chat, optional ask-question and video-mode pages. The order of m_ChatAskList
     * defines the page indices, which setViewPager stores in MTabViewController.
     */
    private CustomViewPager m_ChatAskPager = null;
    private List<View> m_ChatAskList = new ArrayList<View>();
    private PagerAdapter m_ChatAskAdapter = null;
    private View m_Pager_ChatView = null;
    private View m_Pager_AskQuestionView = null;
    private View m_Pager_VideoModeView = null;

    private View m_ChatEditView = null;


    /**
     * Timestamps from VPUtils.timeGetTime used for debouncing. The back button needs 1 s between
     * presses and 2 s since the last full-screen change; the more and evaluate buttons and the
     * vote edit page need 4 s.
     */
    private int m_lastFullscreenChangeTickcount = 0;
    private int m_lastBackTickcount = 0;
    private int m_lastMoreTickcount = 0;
    private int m_lastEvaluateTickcount = 0;
    private int m_lastQExamTickcount = 0;
    private int m_lastTestTickcount = 0;
    private int m_lastVoteTickcount = 0;
    /**
     * Value passed to the last switchShowController(int) call. Gift-show visibility, video-mode
     * tanmu and the tool-bar position treat 1 (tab view) as the only state in which they appear
     * normally.
     */
    private int m_currentShowViewType = 0;

    private boolean m_isExit = false;

    private boolean m_bWklk = false;

    /**
     * Cleared by onExit, which already leaves the meeting itself. It stays true when the system
     * destroys the activity any other way, so onDestroy leaves the meeting exactly once.
     */
    private boolean m_bNeedLeaveMeetingOnDestroy = true;
    /**
     * m_bNeedRecalcLayout requests a full rebuild on the next recalcLayout. The three values below
     * it are a snapshot of screen width, screen height and tool-bar bottom from the last unforced
     * call, and a difference in any one of them sets the flag.
     */
    private boolean m_bNeedRecalcLayout = false;
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;
    private int m_lastToolViewBottomPosPX = 0;
    private int m_ToolViewBottomPosPX = 0;

    /**
     * Chooses between the desk-share view and the document view while a share is running.
     * setVideoDocShowMode ignores it when no share is active.
     */
    private boolean m_bShowDeskShareView = false;
    /**
     * Tanmu on or off. It is loaded from the tanmushow preference in onCreate, flipped by
     * onTanmuSwitchButton, and written back in leaveMeeting.
     */
    private boolean m_bShowTanmuView = true;

    /**
     * Set by showQExamController and cleared by closeQExamController. When the landscape edit box
     * closes, showHideEditView reads it to decide whether the quick-exam strip comes back.
     */
    private boolean m_bNeedShowQExamLance = false;
    /**
     * m_bCanShowGiftLandBtn is fixed in onCreate from canSendGift and only decides whether the
     * landscape gift button appears. m_bShowGiftLandView is true while the landscape gift panel is
     * open and keeps the tanmu surface hidden.
     */
    private boolean m_bCanShowGiftLandBtn = false;
    private boolean m_bShowGiftLandView = false;

    /**
     * Objects that must be released when the activity is destroyed, stored and read by key through
     * setNeedClearData and getNeedClearDataVal.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();

    /**
     * Runs from m_LoginResultHandler (arg1 1) when a login or reconnect begins. It closes dialogs,
     * covers the screen with a new LoginAnimView inside main_reconnection and sets
     * m_bInReLoginView, which holds off auto-hide, tanmu and tutorials until
     * onMainThreadLoginFinish.
     */
    public void onMainThreadLoginStart(boolean bReconn)
    {
        VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
        endAllDialogs();

        RelativeLayout reconnectionLayout = (RelativeLayout) findViewById(R.id.main_reconnection);
        // Cleared first so that repeated reconnects do not stack animation views on top of one
        // another.
        reconnectionLayout.removeAllViews();
        reconnectionLayout.setVisibility(View.VISIBLE);
        m_bInReLoginView = true;
        showHideTanmuSurfaceView(false);
        showHideGiftSendView(false, false);

        LoginAnimView loginAnimView = new LoginAnimView(this, R.id.main_reconnection);
        loginAnimView.initFlater();
        loginAnimView.startAnim();

        // On a reconnect, local state for quick tests, roll call, attendee selection and mask
        // layers is dropped, and video and desk share are told to reconnect, so nothing from the
        // broken session stays on screen.
        if (bReconn)
        {
            iMeetingApp.getInstance().hideSoftInput();
            FastTestMgr.getInstance().closeTestLocal();
            RollCallMgr.getInstance().closeRollcallLocal();
            SelectAttendeeMgr.getInstance().cleanSelectAttendeeData(true);
            MaskViewMgr.getInstance().hideAllLayer();
            VideoMgr.getInstance().onReconnect();
            DesktopShareMgr.getInstance().onReconnect();
            // The reconnect and first-login cases differ only in this cleanup and in the caption
            // text.
            loginAnimView.setText("正在重连，请稍候...");
        }
        else
        {
            loginAnimView.setText("正在登录课堂，请稍候...");
        }

        reconnectionLayout.addView(loginAnimView.getLoginAnimView());
        // swallow touches while the login view is shown
        reconnectionLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // m_bInReLoginView is already true here, so showButtonView shows the buttons without fade
        // animations and without scheduling the five-second hide.
        showButtonView();
        checkShowHideVideoModeTanmu();
    }

    /**
     * Runs from m_LoginResultHandler (arg1 3). It uncovers the screen, clears m_bInReLoginView so
     * tanmu and auto-hide work again, and schedules the late-arrival reminder.
     */
    public void onMainThreadLoginFinish()
    {
        RelativeLayout reconnectionLayout = (RelativeLayout) findViewById(R.id.main_reconnection);
        if (reconnectionLayout == null)
            return;

        reconnectionLayout.setVisibility(View.GONE);
        m_bInReLoginView = false;
        // showButtonView below removes and re-posts this same runnable, so only one hide stays
        // pending, due five seconds after the later call.
        m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 5000);
        showHideTanmuSurfaceView(true);
        checkShowHideVideoModeTanmu();
        showButtonView();
        cheeckLaterRemindView();
    }

    /**
     * Clears the menu on every preparation before the base call, so nothing added earlier remains.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {

        menu.clear();

        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * The order matters. Login info and the UND callback are set before any view exists; then the
     * layout is inflated and every controller is built and cross-wired; then the managers receive
     * their controllers and the layout is forced once; only after that does login() start.
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        VPLog.logI(" Start");
        MeetingMgr.getInstance().checkLoginInfo(this.getIntent());
        VPUndDataMgr.getInstance().setUndDataCallBack(this);

        // Logs the heap limits only; no later code reads them.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        int memLargeClass = am.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        iMeetingApp.getInstance().m_pMainActivity = this;
        iMeetingApp.getInstance().startInital();


        VPSoundEffectPlayerMgr.getInstance().init(this);


        // The lock is acquired here as well as in onResume. m_bWklk keeps the second call from
        // acquiring it again.
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
        if (!m_bWklk)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // Display size read before the first layout pass and published through DocUtil's static
        // fields. Only onCreate sets these fields.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;

        setContentView(R.layout.vp_main);

        LinearLayout mainviewBox = (LinearLayout) findViewById(R.id.module_mainview_box);
        RelativeLayout tutorialBox = (RelativeLayout) findViewById(R.id.module_tutorial);

        m_Module_MainView = View.inflate(this, R.layout.module_mainview, null);
        m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
        m_Module_QExamView = View.inflate(this, R.layout.fast_test, null);
        m_Module_QExamView_Land = View.inflate(this, R.layout.fast_test_hd, null);
        m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
        m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
        m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);
        m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
        m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
        m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm, null);
        m_Module_SelectAttendeeRaceView = View.inflate(this, R.layout.select_attendee_race, null);
        m_Module_SelectAttendeeRandomView = View.inflate(this, R.layout.select_attendee_random, null);
        m_Module_CommonNotifyView = View.inflate(this, R.layout.common_notify, null);
        m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);


        mainviewBox.removeAllViews();
        mainviewBox.addView(m_Module_MainView);

        // reset the tutorial state whenever the app version changes
        SharedPreferences prefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        // If the stored version differs from the current version code, the tutorial flags are
        // reset to none and the new version is stored, so each new version shows the tutorials
        // again.
        String currVersion = prefs.getString("LastVersion", "无限宝版本");
        String nowVersion = VPUtils.getAppVersionCode(this);
        if (currVersion.compareTo(nowVersion) != 0)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TutorialType", TutorialType_NONE);
            editor.putString("LastVersion", nowVersion);
            editor.commit();
        }

        // The overlay is inflated into module_tutorial, but its panels show only when
        // checkTutorialRun decides they should.
        m_nTutorialType = prefs.getInt("TutorialType", TutorialType_NONE);
        LayoutInflater inflater = getLayoutInflater();
        m_Module_TutorialView = inflater.inflate(R.layout.tutorial, tutorialBox, false);
        tutorialBox.removeAllViews();
        tutorialBox.addView(m_Module_TutorialView);

        // 15 means all four tutorial flags are set. Any other value makes the overlay container
        // visible and installs its touch and button handlers; the individual panels inside stay as
        // the layout defines them.
        if(m_nTutorialType != 15)
        {
            tutorialBox.setVisibility(View.VISIBLE);
            setTutorialTouchListener();
        }

        // Pages are inflated with attachToRoot set to false, because setViewPager adds them to the
        // pager itself.
        m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview, m_ChatAskPager, false);
        m_Pager_VideoModeView = inflater.inflate(R.layout.videomodeview_phone_portrait, m_ChatAskPager, false);
        m_Module_TanmuViewInVideoMode = m_Pager_VideoModeView.findViewById(R.id.module_tanmu_videomode_view);
        m_Module_TanmuViewInVideoModeBox = m_Pager_VideoModeView.findViewById(R.id.module_tanmu_videomode_view_box);

        // The landscape chat edit box starts hidden. clickIntoEditView opens it and
        // showHideEditView closes it.
        m_editView_box = (RelativeLayout) findViewById(R.id.edit_landscape_view_box);
        m_editView_box.setVisibility(View.GONE);
        LinearLayout editViewBox = (LinearLayout) findViewById(R.id.editview_box);
        m_ChatEditView = inflater.inflate(R.layout.chateditlayout, editViewBox, false);
        editViewBox.removeAllViews();
        editViewBox.addView(m_ChatEditView);

        // The portrait gift panel starts invisible. Its box consumes every touch, so taps on the
        // panel never reach the views underneath.
        RelativeLayout giftsendviewBox = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        m_GiftSendPortraitView = inflater.inflate(R.layout.giftlayout, giftsendviewBox, false);
        giftsendviewBox.removeAllViews();
        giftsendviewBox.addView(m_GiftSendPortraitView);
        giftsendviewBox.setVisibility(View.INVISIBLE);
        giftsendviewBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout giftsendviewLandBox = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        m_GiftSendLandscapeView = inflater.inflate(R.layout.giftlayout_land, giftsendviewLandBox, false);
        giftsendviewLandBox.removeAllViews();
        giftsendviewLandBox.addView(m_GiftSendLandscapeView);
        giftsendviewLandBox.setVisibility(View.INVISIBLE);
        giftsendviewLandBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Fixed for the life of the activity; recalcLayout_Landscape reads it every time to show
        // or hide the landscape gift button.
        if( iMeetingApp.getInstance().canSendGift() )
        {
            m_bCanShowGiftLandBtn = true;
        }
        else {
            m_bCanShowGiftLandBtn = false;
        }

        m_module_videoview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_videoview_box);
        LinearLayout docviewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
        module_qExamview_box = (LinearLayout) m_Module_MainView.findViewById(R.id.module_exam_box);
        LinearLayout deskshareviewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
        m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, deskshareviewBox, false);
        // The arguments to init are passed through unchanged to MainToolLayout.
        m_Main_ButtonView_Box = (MainToolLayout) m_Module_MainView.findViewById(R.id.module_buttonview_box);
        m_Main_ButtonView_Box.init(2);
        m_Main_FullWidth_ButtonView_Box = (MainToolLayout) m_Module_MainView.findViewById(R.id.module_fullwidth_buttonview_box);
        m_Main_FullWidth_ButtonView_Box.init(3);

        m_module_tanmuview_box = (LinearLayout)findViewById(R.id.module_tanmu_landscape_view_box);
        m_Module_TanmuView = findViewById(R.id.module_tanmu_landscape_view);

        // A missing preference defaults to 1, so tanmu starts switched on.
        if( iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1)
        {
            m_bShowTanmuView = true;
        }
        else
        {
            m_bShowTanmuView = false;
        }
        m_Down_ToolView = (RelativeLayout) findViewById(R.id.down_toolbtn_view);

        m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);


        // Each container is emptied before its module view is added, so no layout placeholder
        // stays next to it.
        m_module_videoview_box.removeAllViews();
        m_module_videoview_box.addView(m_Module_VideoView);

        docviewBox.removeAllViews();
        docviewBox.addView(m_Module_DocView);

        // The exam box in the main view holds the landscape quick-exam layout. The portrait
        // quick-exam layout is placed in the lower box by switchShowController(2).
        module_qExamview_box.removeAllViews();
        module_qExamview_box.addView(m_Module_QExamView_Land);

        // Six overlays are stacked full-size in the mask box, and later children draw on top.
        // Roll-call confirm is therefore topmost and common notify lowest. MaskViewMgr takes over
        // showing and hiding them.
        m_main_mask_box.removeAllViews();
        RelativeLayout.LayoutParams paramsNotify = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_main_mask_box.addView(m_Module_CommonNotifyView, paramsNotify);
        m_main_mask_box.addView(m_Module_PraiseNotifyView, paramsNotify);
        m_main_mask_box.addView(m_Module_UnderstandAnswerView, paramsNotify);
        m_main_mask_box.addView(m_Module_SelectAttendeeRaceView, paramsNotify);
        m_main_mask_box.addView(m_Module_SelectAttendeeRandomView, paramsNotify);
        m_main_mask_box.addView(m_Module_RollcallConfirmView, paramsNotify);
        MaskViewMgr.getInstance().setViewBox(m_main_mask_box);

        // The landscape quick-exam strip is 66 dp high when the display height in pixels is less
        // than dip2px(667), and 90 dp otherwise. For example, if dip2px(667) gives 2001 px and the
        // display is 1920 px high, the 66 dp size is used. adjustGiftShowView repeats this rule.
        final int iSize667DP = (int)VPUtils.dip2px(667.0f);
        android.widget.RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)module_qExamview_box.getLayoutParams();
        if (dm.heightPixels < iSize667DP)
        {
            layoutParams.height = (int)VPUtils.dip2px(66);
        }
        else
            layoutParams.height = (int)VPUtils.dip2px(90);
        module_qExamview_box.setLayoutParams(layoutParams);
        // Full-screen mode is still false at this point, so the strip starts hidden. Later, only
        // showQExamController and showHideEditView make it visible.
        if(m_bInFullScreenMode)
            module_qExamview_box.setVisibility(View.VISIBLE);
        else
            module_qExamview_box.setVisibility(View.GONE);

        deskshareviewBox.removeAllViews();
        deskshareviewBox.addView(m_Module_DSView);

        RelativeLayout fullviewBox = (RelativeLayout) findViewById(R.id.module_full_view);




        // Static hook that gives every HighlightImageView the tutorial overlay.
        HighlightImageView.setTutorialView(m_Module_TutorialView);

        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.initOnCreate(m_Down_ToolView);
        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate(m_Module_MeetingTabView);

        m_ChatViewController = new ChatViewController();
        m_ChatViewController.initOnCreate(m_Module_MeetingTabView);
        m_QExamViewController = new QExamViewController();
        m_QExamViewController.initOnCreate(m_Module_QExamView);
        m_VoteViewController = new VoteViewController();
        m_VoteViewController.initOnCreate(m_Module_VoteView);
        m_TestViewController = new TestViewController();
        m_TestViewController.initOnCreate(m_Module_TestView);
        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate(m_Module_DocView);
        m_DSViewController = new DSViewController();
        m_DSViewController.initOnCreate(m_Module_DSView);
        m_VideoViewController = new VideoViewController();
        m_VideoViewController.initOnCreate(m_Module_VideoView);
        // VideoMgr gets the video controller here and the video-mode controller a few lines later.
        // Both must exist before login starts delivering video events.
        VideoMgr.getInstance().setVideoViewController(m_VideoViewController);

        m_AskQuestionViewController = new AskQuestionViewController();
        m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabView);

        m_UnderstandAnswerViewController = new UnderstandAnswerViewController();
        m_UnderstandAnswerViewController.initOnCreate(m_Module_UnderstandAnswerView);

        m_RollcallConfirmViewController = new RollcallConfirmViewController();
        m_RollcallConfirmViewController.initOnCreate(m_Module_RollcallConfirmView);

        m_SelectAttendeeRaceViewController = new SelectAttendeeRaceViewController();
        m_SelectAttendeeRaceViewController.initOnCreate(m_Module_SelectAttendeeRaceView);

        m_SelectAttendeeRandomViewController = new SelectAttendeeRandomViewController();
        m_SelectAttendeeRandomViewController.initOnCreate(m_Module_SelectAttendeeRandomView);


        m_CommonNotifyViewController = new CommonNotifyViewController();
        m_CommonNotifyViewController.initOnCreate(m_Module_CommonNotifyView);

        m_PraiseNotifyViewController = new PraiseNotifyViewController();
        m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);

        m_TanmuViewController = new TanmuViewController();
        // The tanmu controller gets both the landscape tanmu view and the one on the video-mode
        // page; its first view argument is null.
        m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, m_Module_TanmuViewInVideoMode);

        LinearLayout giftshowviewBox = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        giftshowviewBox.removeAllViews();
        m_GiftViewController = new GiftViewController();
        m_GiftViewController.initOnCreate(m_GiftSendPortraitView, m_GiftSendLandscapeView, giftshowviewBox);
        // Starts with the portrait gift panel hidden. The boxes have no tags yet, so the hide
        // animation runs, and both boxes are tagged false; later calls that ask for the same state
        // then skip the animation.
        showHideGiftSendView(true, false);
        m_ChatEditViewController = new ChatEditViewController();
        m_ChatEditViewController.initOnCreate(m_ChatEditView);
        m_VideoModeViewController = new VideoModeViewController();
        // The video-mode controller, tab controller, video controller and VideoMgr hold references
        // to each other, so all of them must be built before this wiring runs.
        m_VideoModeViewController.initOnCreate_Phone(this, m_Pager_VideoModeView, m_Module_MainView);
        m_VideoModeViewController.setVideoViewController(m_VideoViewController);
        m_MTabViewController.setVideoModeViewController(m_VideoModeViewController);
        VideoMgr.getInstance().setVideoModeViewController(m_VideoModeViewController);
        m_VideoModeViewController.setMTabViewController(m_MTabViewController);


        // A single tap on the document toggles the overlay buttons only if more than 2000 ms have
        // passed since the last overlay-button click. A tap right after pressing a button
        // therefore does not immediately flip the overlay back.
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                if( VPUtils.timeGetTime() - m_nLastClickListenTime > 2000)
                {
                    iMeetingApp.getInstance().hideSoftInput();
                    onButtonViewClicked();
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        // Desk share and video react to taps in the same way as the document, but without the 2000
        // ms guard after a button click.
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_VideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewDoubleClicked();
                return false;
            }
        });

        // Chat and ask-question report back through the tab controller's callback, so tab state
        // stays in one place.
        m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
        m_AskQuestionViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());


        // Runs after every global layout. recalcLayout(false) rebuilds only when the screen size
        // or the tool-bar bottom has changed, so the layout-param changes it makes do not keep
        // setting off new rebuilds.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout()
                    {
                        recalcLayout(false);
                    }
                });




        // All five buttons share one dispatcher; see setClickListen.
        setClickListen(R.id.button_intofullscreen, m_Main_ButtonView_Box);
        setClickListen(R.id.button_exitfullscreen, m_Main_ButtonView_Box);
        setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
        setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
        setClickListen(R.id.button_intoeditview, m_Main_ButtonView_Box);

        // The highlight views get the containers they point at. The free-operate one is also given
        // the tutorial view as its parent.
        m_videoHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_video);
        m_videoHighlightImg.setParentView(fullviewBox);
        m_videoHighlightImg.setVideoviewBox(m_module_videoview_box);
        m_videoHighlightImg.setVideoView(m_Module_VideoView);
        m_docHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_text);
        m_docHighlightImg.setDocviewBox(docviewBox);
        m_docFreeOperateHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_freeoperate_text);
        m_docFreeOperateHighlightImg.setParentView(m_Module_TutorialView);
        m_docFreeOperateHighlightImg.setDocviewBox(docviewBox);
        m_attentionHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_attantion);

        // The tab view fills the lower box and video starts in the corner layout, before any size
        // is known.
        switchShowController(1);
        setVideoDocShowMode(VideoDocShowType.VideoCorner);

        setViewPager();

        m_activityView = m_Module_MeetingTabView;
        // Read in onCreate, before the first layout pass, so the display height is used.
        // m_keyHeight is a third of that height.
        m_activityHeight = dm.heightPixels;
        m_keyHeight = m_activityHeight / 3;

        // Managers receive their controllers only here, after every controller has been created
        // and wired.
        DocManger.getInstance().setAct(this);
        FastTestMgr.getInstance().setVC(m_QExamViewController);
        FastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
        VoteMgr.getInstance().setVC(m_VoteViewController);
        CTestMgr.getInstance().setVC(m_TestViewController);
        ChatMgr.getInstance().setVC(m_ChatViewController);
        ChatMgr.getInstance().setEditVC(m_ChatEditViewController);
        AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);
        RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController);
        SelectAttendeeMgr.getInstance().setSelectAttendeeVC(m_SelectAttendeeRaceViewController, m_SelectAttendeeRandomViewController);
        GiftMgr.getInstance().setVC(m_GiftViewController);
        // Undone in unRegister, which onDestroy calls.
        SyncMgr.getInstance().registerWindowSync(this);
        SyncMgr.getInstance().registerMsgStation(this);

        // Called only so that getInstance runs before login starts.
        AudioMgr.getInstance();
        VideoMgr.getInstance();

        // A forced layout pass before the tool layout is configured. setVideoDocShowMode inside it
        // calls checkToolViews, and hideButtonView returns early because the relogin view is still
        // up.
        recalcLayout(true);

        initMainToolLayout();

        // m_bShowButtonView is still false and the landscape gift box is not visible, so this call
        // shows the overlay. Because m_bInReLoginView is true, no auto-hide is scheduled yet.
        onButtonViewClicked();

        m_DownToolViewController.setDensity(this.getResources().getDisplayMetrics().density);
        MeetingMgr.getInstance().startInital();
        // Login runs asynchronously; its results arrive as messages on m_LoginResultHandler.
        login();


        // If the activity was started with sensor landscape requested, the full-screen switch and
        // landscape layout are posted so they run after onCreate returns, and the landscape
        // video-mode view is hidden until then.
        m_VideoModeViewController.hideLandscapeView();
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    clickIntoFullScreenButton();
                    recalcLayout_Landscape(true);
                }
            });
        }

        // Showing or hiding the system bars changes the usable area, so every system UI visibility
        // change forces a layout rebuild.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        recalcLayout(true);
                    }
                }
        );

    }

    /**
     * Acts only while the landscape chat edit box is visible. When chat sending is allowed, the
     * quick-exam strip is hidden; then the lower tool bar is re-evaluated.
     */
    public void onKeyBoardShow()
    {
        if (m_ChatEditViewController != null && m_editView_box.getVisibility() == View.VISIBLE) {
            m_ChatEditViewController.onInputKeyBoardShow();
            if(ChatMgr.getInstance().canSendChat())
            {
                module_qExamview_box.setVisibility(View.GONE);
            }
            checkShowHideDownView();
        }
    }

    /**
     * While the edit box is visible, it stays open if the edit controller reports an emotion or
     * picture panel and closes otherwise. Closing it may bring the quick-exam strip back (see
     * showHideEditView).
     */
    public void onKeyBoardHide()
    {
        if (m_ChatEditViewController != null)
        {
            if(m_editView_box.getVisibility() == View.VISIBLE)
            {
                if (m_ChatEditViewController.isShowEmotionOrPicture()) {
                    showHideEditView(true);
                } else {
                    showHideEditView(false);
                }
            }
            checkShowHideDownView();
        }

        // In full screen the keyboard changed the usable height, so a forced relayout is posted.
        if(m_bInFullScreenMode)
            recalcLayoutPost();
    }

    /**
     * When the user is late for class, the LaterRemind view shows from 3 s to 6 s after the call.
     * Setting the view's tag marks the reminder as scheduled, so login finishes after a reconnect
     * do not show it again.
     */
    private void cheeckLaterRemindView()
    {
        if(MeetingMgr.getInstance().isLateForClass())
        {
            final View LaterRemind = (View) findViewById(R.id.LaterRemind);
            if(LaterRemind.getTag() != null)return;
            LaterRemind.setTag(true);
            final Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                public void run() {
                    LaterRemind.setVisibility(View.VISIBLE);
                }
            }, 3000);

            handler1.postDelayed(new Runnable() {
                public void run() {
                    LaterRemind.setVisibility(View.GONE);
                }
            }, 3000 + 3000);
        }
    }

    /**
     * Configures the full-width tool bar: the tanmu state, its starting button set, a
     * touch-swallowing background, the keyboard listener and the button click handlers.
     */
    private void initMainToolLayout()
    {
        int iShowTanmuBtn = 0;
        if( m_bShowTanmuView ) iShowTanmuBtn = 1;
        m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(iShowTanmuBtn);

        // Button set passed unchanged to updateActionbarButtons, with a second value used when the
        // gift button may show. recalcLayout_Landscape and recalcLayout_Portrait replace it with
        // their own values on every relayout.
        int nShowFlag = 171;
        if( m_bCanShowGiftLandBtn) nShowFlag = 235;

        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(nShowFlag);
        // The action-bar container consumes every touch, so taps on its background do not reach
        // the document or video gesture handlers below it.
        m_Main_FullWidth_ButtonView_Box.getActionBarContainer().setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }});

        // Keyboard visibility changes go to onKeyBoardShow and onKeyBoardHide.
        SoftKeyBoardListener.setListener(this,new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                onKeyBoardShow();
            }

            @Override
            public void keyBoardHide(int height) {
                onKeyBoardHide();
            }
        });


        // In landscape, back leaves full screen. In portrait, presses within 1000 ms of the
        // previous one are ignored, and the exit dialog opens only if 2000 ms have passed since
        // the last full-screen change. For example, rotating to portrait at t=10000 and pressing
        // at t=11500 records the press but opens nothing.
        m_Main_FullWidth_ButtonView_Box.setBackBtnListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    clickExitFullScreenButton();
                } else {
                    if (VPUtils.timeGetTime() - m_lastBackTickcount >= 1000) {
                        m_lastBackTickcount = VPUtils.timeGetTime();
                        if (VPUtils.timeGetTime() - m_lastFullscreenChangeTickcount >= 2000)
                            exitMeeting();
                    }
                }
            }
        });

        // A 4 s debounce keeps repeated taps from stacking detail pages. The meeting info is saved
        // first so that DetailedInfoActivity can read it.
        m_Main_FullWidth_ButtonView_Box.setMoreBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4 * 1000) {
                    m_lastMoreTickcount = VPUtils.timeGetTime();
                    MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
                    Intent it = new Intent(MainActivity.this, DetailedInfoActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.vp_push_left_in,
                            R.anim.vp_push_left_out);


                }
            }
        });

        // Same 4 s debounce as the more button, but with its own timestamp, so the two buttons do
        // not block each other.
        m_Main_FullWidth_ButtonView_Box.setEvaluateBtnListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if( VPUtils.timeGetTime() - m_lastEvaluateTickcount >= 4*1000)
                {
                    m_lastEvaluateTickcount = VPUtils.timeGetTime();
                    Intent it = new Intent(MainActivity.this, EvaluateActivity.class);
                    startActivity(it);
                    overridePendingTransition(R.anim.vp_push_left_in,
                            R.anim.vp_push_left_out);
                }
            }
        });

        // Flips tanmu and then syncs the button's on/off look with the new state.
        m_Main_FullWidth_ButtonView_Box.setTanmuBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onTanmuSwitchButton();

                int iShowTanmuBtn = 0;
                if( m_bShowTanmuView ) iShowTanmuBtn = 1;
                m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(iShowTanmuBtn);
            }
        });

        // Opens the landscape gift panel and re-evaluates the lower tool bar, which hides while
        // the panel is visible. It also hides the overlay buttons and the keyboard.
        m_Main_FullWidth_ButtonView_Box.setGiftBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.showHideGiftSendView(false, true);
                checkShowHideDownView();
                hideButtonView();
                iMeetingApp.getInstance().hideSoftInput();
            }
        });

        // Ignored until the meeting login has completed. The overlay is shown again, which
        // restarts its five-second hide timer.
        m_Main_FullWidth_ButtonView_Box.setMyMicBtnListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (!MeetingMgr.getInstance().isMeetingLogined())
                    return;

                showButtonView();

                AudioMgr.getInstance().onMicButtonClicked(0);
            }
        });

    }


    /**
     * Builds the pages in the order chat, ask-question (left out in one-to-one mode), video mode,
     * and records each index in MTabViewController. The video-mode page is therefore index 2
     * normally and index 1 in one-to-one mode, where the ask title block is also hidden.
     */
    private void setViewPager(){
        m_ChatAskList.add(m_Pager_ChatView);
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;

        int videoModePage = 1;
        boolean oneToOne = GlobalSetting.getInstance().isOneToOneMode();

        if(!oneToOne)
        {
            m_ChatAskList.add(m_Pager_AskQuestionView);
            m_MTabViewController.m_Val_PAGE_ASKMODE = 1;
            m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility((View.VISIBLE));
            videoModePage = 2;
        }
        else
        {
            m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility((View.GONE));
        }

        m_ChatAskList.add(m_Pager_VideoModeView);
        m_MTabViewController.m_Val_PAGE_VIDEOMODE = videoModePage;
        m_Module_MeetingTabView.findViewById(R.id.videomode_title_block).setVisibility((View.VISIBLE));

        // After a page change, gift-show and video-mode tanmu visibility are re-checked, because
        // both depend on which page is current.
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(position == m_MTabViewController.m_Val_PAGE_CHATMODE)
                {
                    m_MTabViewController.clickChatView(true);
                }
                else if(position == m_MTabViewController.m_Val_PAGE_ASKMODE)
                {
                    m_MTabViewController.clickAskQuestionView(true);
                }
                else if(position ==  m_MTabViewController.m_Val_PAGE_VIDEOMODE)
                {
                    m_MTabViewController.clickVideoModeView(true);
                }

                checkShowHideGiftShowView();
                checkShowHideVideoModeTanmu();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Moves the tab underline in step with the swipe, using the page index plus the
                // fractional offset.
                LineDrawView line = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline);
                line.setOffset(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The pages never leave the pager. instantiateItem and destroyItem only toggle visibility
        // and return the same view as the page key, and isViewFromObject compares by identity.
        m_ChatAskAdapter = new PagerAdapter()
        {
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
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
        };

        m_ChatAskPager.setAdapter(m_ChatAskAdapter);

        // The pages are attached directly here, because instantiateItem never adds them to the
        // container.
        for(int i = 0; i< m_ChatAskList.size(); i++)
            m_ChatAskPager.addView(m_ChatAskList.get(i));
    }

    public CustomViewPager getChatCustomViewPager() {
        return m_ChatAskPager;
    }
    @Override
    public View getChatViewPager(){return m_Pager_ChatView;}
    @Override
    public View getAskViewPager(){return m_Pager_AskQuestionView;}
    @Override
    public View getVideoModeViewPager(){return m_Pager_VideoModeView;}

    /**
     * Back leaves full screen when the landscape layout is active and opens the exit dialog
     * otherwise. Unlike the tool-bar back button, this has no debounce.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (m_bInFullScreenMode)
            {
                clickExitFullScreenButton();
            }
            else
            {
                exitMeeting();
            }
        }
        return false;
    }

    public boolean isExitMeeting()
    {
        return m_isExit;
    }

    /**
     * Evaluation state lives in a preferences file named after the meeting ID. It counts only when
     * the stored timesID and webUserId match the current session and user and "evaluate" is
     * non-zero, so the same meeting with a new times ID reads as not evaluated.
     */
    public boolean isEvaluated()
    {
        String webUserId = String.valueOf(MeetingMgr.myWebUserID());
        short timesId = MeetingMgr.timesID();
        String sessionId = String.valueOf(MeetingMgr.meetingID());

        SharedPreferences prefs = getSharedPreferences(sessionId, Context.MODE_PRIVATE);

        if(prefs.getString("timesID", "").compareTo(String.valueOf(timesId)) != 0 ||
                prefs.getString("webUserId", "").compareTo(webUserId) != 0)
            return false;

        int nevaluate = prefs.getInt("evaluate", 0);

        if(nevaluate == 0)
            return false;

        return true;
    }

    /**
     * Asks for confirmation; the prompt mentions evaluation only when an evaluate URL is set and
     * this session has not been evaluated.
     */
    public void exitMeeting() {


        String msg;

        final String strURL = GlobalSetting.getInstance().m_strEvaluateURL;

        if(!strURL.isEmpty() && !isEvaluated())
            msg = "是否评价并退出课堂？";
        else
            msg = "是否退出课堂？";

        final Activity act = this;
        iMeetingApp.getInstance().dialogBox(msg, "退出",
                "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        iMeetingApp.getInstance().deleteNotifyBar(act);
                        // m_isExit is set before either path, so isExitMeeting reports the pending
                        // exit while EvaluateActivity is open.
                        m_isExit = true;

                        // Evaluation is checked again when the user confirms rather than reusing
                        // the prompt's choice. If it has been done in the meantime, the activity
                        // exits directly.
                        if(strURL.isEmpty() || isEvaluated())
                            onExit();
                        else
                        {
                            Intent it = new Intent(MainActivity.this, EvaluateActivity.class);
                            startActivity(it);
                            overridePendingTransition(R.anim.vp_push_left_in,
                                    R.anim.vp_push_left_out);
                        }
                    }

                }, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                }, null, null);
    }

    /**
     * Time of the last overlay-button click. The document's single-tap handler ignores taps within
     * 2000 ms of it.
     */
    private int m_nLastClickListenTime = 0;
    /**
     * Finds the button inside the given view and dispatches on its ID. Every click updates
     * m_nLastClickListenTime before the dispatch, even for an ID not listed.
     */
    public void setClickListen(int id, View view) {
        Button b=(Button)view.findViewById(id);
        b.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                int id = v.getId();

                m_nLastClickListenTime = VPUtils.timeGetTime();

                if (id == R.id.button_intofullscreen) {
                    clickIntoFullScreenButton();
                }
                else if (id == R.id.button_exitfullscreen) {
                    clickExitFullScreenButton();
                }
                else if (id == R.id.button_intodeskshare) {
                    clickIntoDeskShare();
                }
                else if (id == R.id.button_intodocview) {
                    clickIntoDocView();
                }
                else if (id == R.id.button_intoeditview) {
                    clickIntoEditView();
                }
            }

        });
    }

    /**
     * Posts a forced relayout so the layout is rebuilt after any change made while paused. The
     * layout-change listener is added again on each resume.
     */
    protected void onResume()
    {
        super.onResume();
        recalcLayoutPost();
        if (m_activityView != null)
        {
            m_activityView.addOnLayoutChangeListener(this);
        }

        VPLog.logI(" Start");
        // Re-acquires the wake lock that onPause released; m_bWklk prevents a second acquire.
        if (!m_bWklk)
        {
            m_wklk.acquire();
            m_bWklk = true;
        }

        // A null or empty server address ends the activity through onExit instead of resuming it.
        if(MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty())
        {
            onExit();
        }

        // The camera and every video render are resumed after the pause, and the desk-share timer
        // that onPause stopped is restarted.
        if (m_VideoViewController != null)
        {
            m_VideoViewController.checkNeedResumeCamera();
            VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
        }

        if (DesktopShareMgr.getInstance().isDesktopSharing())
            DesktopShareMgr.getInstance().startDSTimer();

        // Full-screen tanmu is shown again if it is switched on. In portrait, tanmu is left to
        // checkShowHideVideoModeTanmu.
        if (m_bInFullScreenMode && m_bShowTanmuView)
        {
            m_TanmuViewController.showHideTanmuView(1, true);
        }

        if(m_VideoModeViewController != null)
            m_VideoModeViewController.checkNeedResetLowFlowMode();

        // Picks up a balance change when coming back from a gift charge; see refreshGiftBalance.
        refreshGiftBalance();
        VPLog.logI(" Done");
    }

    /**
     * Mirrors onResume. The desk-share timer stops here and restarts there, and the wake lock is
     * released here and re-acquired there. It also hides the keyboard, clears the random-selection
     * animations and caches the low-flow state.
     */
    protected void onPause()
    {
        super.onPause();

        VPLog.logI(" Start");
        DesktopShareMgr.getInstance().stopDSTimer();

        if (m_bWklk)
        {
            m_wklk.release();
            m_bWklk = false;
        }

        iMeetingApp.getInstance().hideSoftInput();

        if(m_SelectAttendeeRandomViewController != null )
        {
            m_SelectAttendeeRandomViewController.clearAllAnimations();
        }

        VideoMgr.getInstance().cacheLowFlow();

        VPLog.logI(" Done");
    }

    public Handler getLoginResultHandler()
    {
        return m_LoginResultHandler;
    }

    /**
     * Returns whatever loginAsync reports. Progress and the final result come back later as
     * messages on m_LoginResultHandler.
     */
    public boolean login()
    {
        VPLog.logI("Login");

        return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
    }



    // arg1: 5/4 crash mail upload result, 1 login start, 3 login finish, 2 meeting canceled
    public Handler m_LoginResultHandler = new Handler()
    {
        // Login progress and results arrive here as messages.
        public void handleMessage(Message msg)
        {
            if( msg.arg1 == 5)
            {
                iMeetingApp.getInstance().showAppTips("发送邮件成功");
            }
            else if( msg.arg1 == 4)
            {
                iMeetingApp.getInstance().showAppTips("发送邮件失败");
            }
            else if (msg.arg1 == 1)
            {
                onMainThreadLoginStart(msg.arg2 == 0 ? false : true);
            }
            else if (msg.arg1 == 3)
            {
                onMainThreadLoginFinish();
            }
            else if (msg.arg1 == 2)
            {
                // For arg1 2, arg2 chooses the exit reason. 0 means a login failure with the error
                // description and code; 1 means a reconnect failure, written only when the
                // response is non-zero; 2 clears the reason. For example, arg2 0 with response 5
                // gives the login-failure text ending in "(5)".
                int nRetDesc = MeetingMgr.getInstance().m_RetInfoData.response;

                if (msg.arg2 == 0)
                {

                    iMeetingApp.getInstance().m_strLastExitReason = "登录失败，"
                                + VP_ErrorDesc.getInstance().getDesc(nRetDesc)
                                + "(" + nRetDesc + ")" +"，退出课堂！";
                }
                else if (msg.arg2 == 1)
                {
                    if (nRetDesc != 0)
                    {
                        iMeetingApp.getInstance().m_strLastExitReason = "重连失败，"
                                    + VP_ErrorDesc.getInstance().getDesc(nRetDesc)
                                    + "(" + nRetDesc + ")" + "，退出课堂！";
                    }
                }
                else if (msg.arg2 == 2)
                {
                    iMeetingApp.getInstance().m_strLastExitReason = "";
                }

                // When a third-party app started the session, the reason is shown in an alert that
                // exits. Otherwise the activity exits directly through onExit.
                if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
                {
                    BaseActivity act = iMeetingApp.getInstance().getMainActivity();
                    iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, act);
                }

                else
                {
                    onExit();
                }
            }
        }
    };

    /**
     * Set on the first kickout and never reset, so later kickouts for this activity are ignored.
     */
    private boolean m_bIsKickouting = false;

    /**
     * Stores the kickout reason on the app before exiting. The third-party path shows
     * m_strLastExitReason in an alert, while the normal path finishes through onExit.
     */
    public void kickout(int reason)
    {
        if (m_bIsKickouting)
        {
            return;
        }
        m_bIsKickouting = true;

        iMeetingApp.getInstance().setKickoutInfo(reason);


        if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
        {
            iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
        }

        else
        {
            onExit();
        }
    }


    public void onBroadMessage(int what,  int wParam , long arg, Object obj)
    {
        if(what == SyncMgr.BWM_TANMU_DETAILEDMEG)
        {
            // The message carries the wanted tanmu state in wParam: 1 on, 0 off. The switch flips
            // only when that differs from the current state. Any other value flips it on every
            // message.
            if((m_bShowTanmuView && wParam != 1) || (!m_bShowTanmuView && wParam != 0))
            {
                onTanmuSwitchButton();

                int iShowTanmuBtn = 0;
                if( m_bShowTanmuView ) iShowTanmuBtn = 1;
                m_Main_FullWidth_ButtonView_Box.setTanmuBtnState(iShowTanmuBtn);
            }
        }
    }

    /**
     * onStart, onRestart and onStop only log around the base call.
     */
    @Override
    protected void onStart()
    {
        VPLog.logI("Start");

        super.onStart();
        VPLog.logI("Done");
    }

    protected void onRestart()
    {
        VPLog.logI("Start");
        super.onRestart();
        VPLog.logI("Done");
    }

    protected void onStop()
    {
        VPLog.logI("Start");
        super.onStop();

        VPLog.logI("Done");
    }

    /**
     * Releases the wake lock, stops the desk-share timer, unregisters from SyncMgr and the
     * controllers, removes the notify bar and unregisters any stored receiver. The meeting is left
     * only if onExit has not already left it.
     */
    protected void onDestroy()
    {
        VPLog.logI("Start");
        super.onDestroy();

        if (m_wklk != null)
        {
            if (m_bWklk)
            {
                m_wklk.release();
                m_bWklk = false;
            }
            m_wklk = null;
        }

        DesktopShareMgr.getInstance().stopDSTimer();

        unRegister();

        iMeetingApp.getInstance().deleteNotifyBar(this);

        clearDataWhenNoFinish();
        if(m_bNeedLeaveMeetingOnDestroy)
        {
            leaveMeeting(false);
        }

        VPLog.logI("Done");
    }


    /**
     * Unregisters the stored headset receiver and clears its entry. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, and the catch only logs it.
     */
    private void clearDataWhenNoFinish()
    {
        try
        {
            BroadcastReceiver headphoneReceiver = (BroadcastReceiver)m_needClearDataMap.get(NeedClearData_HeadsetPlugReceiver);
            if( headphoneReceiver != null)
            {
                unregisterReceiver(headphoneReceiver);
                setNeedClearData(NeedClearData_HeadsetPlugReceiver, null);
            }
        }
        catch (Exception e)
        {
            VPLog.logE(e.getMessage());
        }
    }

    /**
     * Undoes the SyncMgr registrations made in onCreate and lets the chat and tab controllers drop
     * their own registrations.
     */
    private void unRegister()
    {
        SyncMgr.getInstance().unRegisterWindowSync(this);
        SyncMgr.getInstance().unRegisterMsgStation(this);

        m_ChatViewController.unRegister();
        m_MTabViewController.unRegister();
    }


    /**
     * The old bar is removed before the new one is shown, so only one warning bar is visible at a
     * time.
     */
    @Override
    public void alertWarning(String text)
    {
        iMeetingApp.getInstance().deleteNotifyBar(this);
        iMeetingApp.getInstance().showNotifyBar(text);
    }

    /**
     * Type 1 starts and type 2 ends the common notify overlay. Type 3 shows the praise overlay and
     * expects object to be a String, otherwise the cast throws. Other types do nothing.
     */
    @Override
    public void showNotify(int showType, Object object) {
        if(showType == 1 || showType == 2)
        {
            if(m_CommonNotifyViewController != null)
            {
                if(showType == 1)
                    m_CommonNotifyViewController.onStartShowNotify();
                else if (showType == 2)
                    m_CommonNotifyViewController.onEndShowNotify();
            }
        }

        if(showType == 3)
        {
            if(m_PraiseNotifyViewController != null && showType == 3)
                m_PraiseNotifyViewController.onStartShowNotify((String)object);
        }
    }

    /**
     * Only timer ID 100 does anything: it advances the tutorial check, animates the mic indicator
     * while the mic is open, and lets the video controller run its own tick.
     */
    public void onTimer(int nID)
    {
        if (nID == 100)
        {
            checkTutorialRun();
            if (m_MTabViewController != null)
            {
                if (m_MTabViewController.isMICOpen())
                    m_MTabViewController.showVoiceSearchAnim();
            }
            if (m_VideoViewController != null)
            {
                // When the local preview is showing in video-only mode, the layout is forced back
                // to the corner view. setVideoDocShowMode never lays out video-only while a local
                // preview is shown, so the stored type would otherwise not match the screen.
                if (m_VideoViewController.isLocalVideoViewShowed()
                            && m_VideoViewController.isVideoOnly())
                {
                    VPLog.logI("LocalVideoView (!VideoCorner)->VideoCorner");
                    m_bNeedRecalcLayout = true;
                    setVideoDocShowMode(VideoDocShowType.VideoCorner);
                }
                m_VideoViewController.onTimer();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Item 102 deletes the temporary files and reports how many were removed; item 104 sends
        // the log mail with crash info. The base class sees every item afterwards.
        switch (item.getItemId()) {
            case 102:
            {
                int nFileNum = iMeetingApp.getInstance().cleanAllTmpFiles();
                String strToast = String.format("已删除了%d个临时文件", nFileNum);
                iMeetingApp.getInstance().showAppTips(strToast);
            }
            break;


            case 103: {

                String crashInfo =  "";
                byte [] bArray = crashInfo.getBytes();
            }
            break;

            case 104: {
                CrashHandler.getInstance().sendLogMailWithCrashInfo(null);
            }
            break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public DocViewController getDocViewController() {
        return m_DocViewController;
    }

    public ChatViewController getChatViewController() {
        return m_ChatViewController;
    }

    public DSViewController getDSViewController() {
        return m_DSViewController;
    }

    public VideoViewController getVideoViewController() {
        return m_VideoViewController;
    }

    public AskQuestionViewController getAskQuestionViewController() {
        return m_AskQuestionViewController;
    }

    public MTabViewController getMTabViewController() {
        return m_MTabViewController;
    }

    public TanmuViewController getTanmuViewController() {
        return m_TanmuViewController;
    }

    public void showAppTips(String strContent) {
        iMeetingApp.getInstance().showAppTips(strContent);
    }

    /**
     * Plays the down-out animation on the closing module. Only if that module is the one currently
     * shown does the tab view return, with a down-in animation; otherwise the current module
     * stays.
     */
    public void closeShowController(int nCloseType)
    {
        switchShowAnim(nCloseType, ANIM_DOWN_OUT);

        if (m_currentShowViewType == nCloseType)
        {
            switchShowAnim(1, ANIM_DOWN_IN);
            switchShowController(1);
        }

    }

    public boolean isFullScreenMode()
    {
        return m_bInFullScreenMode;
    }

    // 1 main tab view, 2 quick exam, 3 vote, 4 class test
    public void switchShowController(int nShowType) {
        // The previous type lets the class-test case skip its entrance animation when the test
        // view is already showing.
        int nPrevShowType = m_currentShowViewType;
        m_currentShowViewType = nShowType;
        if (nShowType == 1)
        {
            switchShowController(m_Module_MeetingTabView);
        }
        else if (nShowType == 2)
        {
            iMeetingApp.getInstance().hideSoftInput();
            // The quick-exam controller is re-bound to the portrait layout each time, because
            // showQExamController binds it to the landscape strip. The controller always drives
            // whichever view it was given last.
            m_QExamViewController.initOnCreate(m_Module_QExamView);
            switchShowAnim(nShowType, ANIM_UP_IN);
            switchShowController(m_Module_QExamView);
            m_DownToolViewController.setToolBtnQExamShowHide(true);
        }
        else if (nShowType == 3)
        {
            iMeetingApp.getInstance().hideSoftInput();
            switchShowController(m_Module_VoteView);
            // Votes and class tests show only in portrait, so these cases leave full screen.
            exitFullScreen();
        }
        else if (nShowType == 4)
        {
            iMeetingApp.getInstance().hideSoftInput();
            if (nPrevShowType != 4) {
                switchShowAnim(nShowType, ANIM_UP_IN);
            }
            switchShowController(m_Module_TestView);
            exitFullScreen();
        }
        else
        {
            // Any unknown type falls back to 1 and the tab view.
            m_currentShowViewType = 1;
            switchShowController(m_Module_MeetingTabView);
        }

        // Both checks depend on m_currentShowViewType, so they run after it has changed.
        checkShowHideGiftShowView();
        checkShowHideVideoModeTanmu();
    }

    /**
     * In full screen the gift-show box is always shown and repositioned. In portrait it shows only
     * while the tab view is active on the chat or video-mode page, and the page is checked again
     * 300 ms later before it is shown. When gifts cannot be shown, the box is GONE.
     */
    private void checkShowHideGiftShowView()
    {
        final LinearLayout giftShowLayout = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        if(giftShowLayout != null)
        {
            if(iMeetingApp.getInstance().canShowGift())
            {

                if(isFullScreenMode())
                {
                    giftShowLayout.setVisibility(View.VISIBLE);
                    adjustGiftShowView();
                }
                else
                {
                    if((m_MTabViewController == null || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_CHATMODE
                            || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE)
                            && m_currentShowViewType == 1)
                    {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_CHATMODE
                                        || m_ChatAskPager.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE)
                                {
                                    giftShowLayout.setVisibility(View.VISIBLE);
                                    adjustGiftShowView();
                                }
                                else
                                    giftShowLayout.setVisibility(View.INVISIBLE);
                            }
                        }, 300);
                    }
                    else
                        giftShowLayout.setVisibility(View.INVISIBLE);

                    adjustGiftShowView();

                }
            }
            else
                giftShowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the video-mode tanmu only when tanmu is on, the portrait tab view is active on the
     * video-mode page and no relogin is in progress.
     */
    private void checkShowHideVideoModeTanmu()
    {
        if (m_MTabViewController == null || m_TanmuViewController == null)
            return;


        if (m_bShowTanmuView && !isFullScreenMode() &&
                m_currentShowViewType == 1 &&
            m_MTabViewController.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE &&
            !m_bInReLoginView)
        {
            // Showing waits 500 ms and re-checks every condition, so a quick page swipe or
            // rotation in between cancels it. The controller is notified only when the box itself
            // changes visibility.
            if( m_Module_TanmuViewInVideoModeBox.getVisibility() != View.VISIBLE ||
                    m_Module_TanmuViewInVideoMode.getVisibility() != View.VISIBLE)
            {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        if (m_bShowTanmuView && !isFullScreenMode() &&
                                m_currentShowViewType == 1 &&
                                m_MTabViewController.getCurrentItem() == m_MTabViewController.m_Val_PAGE_VIDEOMODE &&
                                !m_bInReLoginView) {
                            if( m_Module_TanmuViewInVideoModeBox.getVisibility() != View.VISIBLE)
                            {
                                m_Module_TanmuViewInVideoModeBox.setVisibility(View.VISIBLE);
                                m_TanmuViewController.showHideVideoModeView(true);
                            }
                            if( m_Module_TanmuViewInVideoMode.getVisibility() != View.VISIBLE)
                                m_Module_TanmuViewInVideoMode.setVisibility(View.VISIBLE);
                        }

                    }
                }, 500);
            }
        }
        else
        {
            // Hiding happens immediately, without the delay used for showing.
            if( m_Module_TanmuViewInVideoModeBox.getVisibility() != View.INVISIBLE)
            {
                m_Module_TanmuViewInVideoModeBox.setVisibility(View.INVISIBLE);
                m_TanmuViewController.showHideVideoModeView(false);
            }
            if( m_Module_TanmuViewInVideoMode.getVisibility() != View.INVISIBLE)
                m_Module_TanmuViewInVideoMode.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The lower tool bar hides while a gift-send panel is visible, and in full screen also while
     * the edit box is open with chat allowed. If a panel is visible, the bar hides at once and is
     * checked again at 200 ms and 300 ms, so it comes back once the panel's 200 ms hide animation
     * has set the panel GONE.
     */
    private void checkShowHideDownView()
    {
        final RelativeLayout giftsendviewBox = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        final RelativeLayout giftsendviewLandBox = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);

        if (giftsendviewLandBox != null)
        {
            if (isFullScreenMode())
            {

                if(m_editView_box.getVisibility() == View.VISIBLE && ChatMgr.getInstance().canSendChat() )
                {
                    m_Down_ToolView.setVisibility(View.GONE);
                }
                else
                {
                    if (giftsendviewLandBox.getVisibility() == View.VISIBLE)
                    {
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (giftsendviewLandBox.getVisibility() == View.VISIBLE)
                                    m_Down_ToolView.setVisibility(View.GONE);
                                else
                                    m_Down_ToolView.setVisibility(View.VISIBLE);

                                final Handler handler2 = new Handler();
                                handler2.postDelayed(new Runnable() {
                                    public void run() {
                                        if (giftsendviewLandBox.getVisibility() == View.VISIBLE)
                                            m_Down_ToolView.setVisibility(View.GONE);
                                        else
                                            m_Down_ToolView.setVisibility(View.VISIBLE);

                                    }
                                }, 100);
                            }
                        }, 200);
                        m_Down_ToolView.setVisibility(View.GONE);

                    } else {
                        m_Down_ToolView.setVisibility(View.VISIBLE);
                    }
                }

            } else {

                if (giftsendviewBox.getVisibility() == View.VISIBLE)
                {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (giftsendviewBox.getVisibility() == View.VISIBLE)
                                m_Down_ToolView.setVisibility(View.GONE);
                            else
                                m_Down_ToolView.setVisibility(View.VISIBLE);

                            final Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    if (giftsendviewBox.getVisibility() == View.VISIBLE)
                                        m_Down_ToolView.setVisibility(View.GONE);
                                    else
                                        m_Down_ToolView.setVisibility(View.VISIBLE);

                                }
                            }, 100);

                        }
                    }, 200);
                    m_Down_ToolView.setVisibility(View.GONE);

                } else {
                    m_Down_ToolView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Video-mode show type 0 shows every video view, and any other value hides them all.
     */
    private void checkShowHideVideoView()
    {
        if(m_VideoViewController == null)
            return;
        if(m_VideoModeViewController.getVideoModeShowType() == 0)
            m_VideoViewController.showAllView();
        else
            m_VideoViewController.hideAllView();
    }
    /**
     * Maps the show type to a module view the same way switchShowController does, falling back to
     * the tab view.
     */
    public void switchShowAnim(int nShowType, int nAnimType)
    {
        Animation anim = null;

        if (ANIM_UP_IN == nAnimType)
        {
            anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.vp_push_up_in);
        }
        else if (ANIM_UP_OUT == nAnimType)
        {
            anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.vp_push_up_out);
        }
        else if (ANIM_DOWN_IN == nAnimType)
        {
            anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.vp_push_down_in);
        }
        else if (ANIM_DOWN_OUT == nAnimType)
        {
            anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.vp_push_down_out);
        }

        View view;

        if (nShowType == 1)
            view = m_Module_MeetingTabView;
        else if (nShowType == 2)
            view = m_Module_QExamView;
        else if (nShowType == 3)
            view = m_Module_VoteView;
        else if (nShowType == 4)
            view = m_Module_TestView;
        else
            view = m_Module_MeetingTabView;

        view.startAnimation(anim);
    }



    /**
     * INVISIBLE rather than GONE, so the lower box keeps its layout space while full screen hides
     * it.
     */
    private void showHideDownViewBox(boolean bShowHide)
    {
        FrameLayout fl = (FrameLayout) findViewById(R.id.module_downview_box);
        if (fl != null)
        {
            fl.setVisibility(bShowHide ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Acts only when GiftMgr.m_bIntoCharge is set. It queries the balance once, clears the flag,
     * and reopens the gift panel for the current layout (landscape in full screen, portrait only
     * when the tab view is shown).
     */
    private void refreshGiftBalance()
    {
        if(iMeetingApp.getInstance().canSendGift() && GiftMgr.getInstance().m_bIntoCharge)
        {
            GiftMgr.getInstance().balanceQuery();
            GiftMgr.getInstance().m_bIntoCharge = false;
            if(isFullScreenMode())
            {
                showHideGiftSendView(false, true);
                checkShowHideDownView();
            }
            else if(m_currentShowViewType == 1)
            {
                showHideGiftSendView(true, true);
                checkShowHideDownView();
            }
        }
    }

    /**
     * portail chooses the portrait panel (true) or the landscape panel (false), and the other
     * panel is hidden at once. Each box's Boolean tag remembers its last requested state, so a
     * repeated request returns before animating.
     */
    public void showHideGiftSendView(boolean portail, boolean show)
    {
        final RelativeLayout giftsendviewBox = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        final RelativeLayout giftsendviewLandBox = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        if(iMeetingApp.getInstance().canSendGift())
        {

            if(portail)
            {
                m_bShowGiftLandView = false;
                giftsendviewLandBox.setVisibility(View.GONE);
                giftsendviewLandBox.setTag(new Boolean(false));
                Boolean preTag = null;
                if(giftsendviewBox.getTag() != null)
                    preTag = (Boolean) giftsendviewBox.getTag();
                // A null tag, on the first call, always lets the request through.
                if(preTag != null && preTag.booleanValue() == show)
                    return;

                // The portrait panel slides over 265 dp, up from that offset when shown and down
                // to it when hidden. Each slide takes 200 ms.
                int height = (int)VPUtils.dip2px(265);
                if(show)
                {
                    TranslateAnimation animation = new TranslateAnimation( 0, 0, height, 0);
                    animation.setDuration(200);
                    // fillAfter keeps the panel at its end position. When hiding, the box is
                    // additionally set GONE once the slide ends.
                    animation.setFillAfter(true);
                    m_GiftSendPortraitView.startAnimation(animation);
                    giftsendviewBox.setVisibility(View.VISIBLE);
                    giftsendviewBox.setTag(new Boolean(true));
                }
                else
                {
                    giftsendviewBox.setTag(new Boolean(false));
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, height);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener(){
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            giftsendviewBox.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                    });

                    m_GiftSendPortraitView.startAnimation(animation);
                }
            }
            else
            {
                giftsendviewBox.setVisibility(View.GONE);
                giftsendviewBox.setTag(new Boolean(false));
                Boolean preTag = null;
                if(giftsendviewLandBox.getTag() != null)
                    preTag = (Boolean) giftsendviewLandBox.getTag();
                if(preTag != null && preTag.booleanValue() == show)
                    return;

                // The slide distance is the panel width plus the notch size on notch screens, so
                // the panel starts fully off the right edge.
                int width = (int) ((int) getResources().getDimension(R.dimen.vp_gift_land_w)
                            + VPUtils.dip2px(VPUtils.isNotchScreenNow(this) ? VPUtils.NOTCH_SIZE : 0.0f));
                if(show)
                {
                    m_bShowGiftLandView = true;
                    // The landscape panel overlaps the tanmu surface, so tanmu hides while the
                    // panel is open and comes back when it closes.
                    showHideTanmuSurfaceView(false);

                    giftsendviewLandBox.setTag(new Boolean(true));
                    TranslateAnimation animation = new TranslateAnimation(width, 0, 0, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(
                            new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    m_GiftSendLandscapeView.startAnimation(animation);
                    giftsendviewLandBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    m_bShowGiftLandView = false;
                    showHideTanmuSurfaceView(true);
                    giftsendviewLandBox.setTag(new Boolean(false));
                    TranslateAnimation animation = new TranslateAnimation(0, width, 0, 0);
                    animation.setDuration(200);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(
                            new Animation.AnimationListener(){
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            giftsendviewLandBox.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }
                    });
                    m_GiftSendLandscapeView.startAnimation(animation);

                }
            }

            // Reached only when the requested state differs from the tag, because equal requests
            // returned earlier.
            if(m_GiftViewController != null)
                m_GiftViewController.showHideGiftSendView(portail, show);
        }
        else
        {
            // Without gift sending both boxes go GONE, and their tags stay as they were.
            giftsendviewBox.setVisibility(View.GONE);
            giftsendviewLandBox.setVisibility(View.GONE);
        }
    }

    /**
     * Reports only the portrait panel's box; the landscape panel is not considered.
     */
    public boolean isShowGiftSendView()
    {
        final RelativeLayout giftsendviewBox = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
        if(giftsendviewBox.getVisibility() == View.VISIBLE)
            return true;
        return false;
    }

    /**
     * Positions the gift-show box above whatever occupies the bottom of the screen.
     */
    private void adjustGiftShowView()
    {
        LinearLayout giftShowLayout = (LinearLayout) findViewById(R.id.module_giftshowview_box);
        RelativeLayout.LayoutParams pmr = (RelativeLayout.LayoutParams) giftShowLayout.getLayoutParams();
        int orientation = this.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT)
        {

            android.widget.FrameLayout downBox = (android.widget.FrameLayout) findViewById(R.id.module_downview_box);
            // In portrait the bottom margin is the lower box's measured height minus 200 dp. For
            // example, a height of 1200 px with 200 dp equal to 600 px gives 600 px. A lower box
            // that has not been measured yet yields a negative margin.
            int height = downBox.getMeasuredHeight();
            int margin = height - (int)VPUtils.dip2px(200);

            pmr.leftMargin = 0;
            pmr.bottomMargin = margin;
        }
        else if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            pmr.leftMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0.0f);
            // In landscape the margin is 68 dp plus the quick-exam strip height when the strip is
            // visible. A strip that is not yet laid out (height 0) uses the same 66 dp / 90 dp
            // rule as onCreate.
            int margin_bottom = (int)VPUtils.dip2px(68);

            if(module_qExamview_box.getVisibility() == View.VISIBLE)
            {
                int exam_height = module_qExamview_box.getHeight();
                if(exam_height == 0)
                {
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);

                    final int iSize667DP = (int)VPUtils.dip2px(667.0f);
                    if (dm.heightPixels < iSize667DP)
                    {
                        exam_height = (int)VPUtils.dip2px(66);
                    }
                    else
                        exam_height = (int)VPUtils.dip2px(90);
                }
                margin_bottom += exam_height;
            }

            pmr.bottomMargin = margin_bottom;
        }
        giftShowLayout.setLayoutParams(pmr);
    }

    /**
     * Moves the view into module_downview_box if it is not already there, removing it from any
     * other parent first. It then shows the view on top, makes every sibling INVISIBLE and forces
     * MATCH_PARENT height, so only this module remains visible in the box.
     */
    private void switchShowController(View viewParent)
    {
        FrameLayout fl = (FrameLayout) findViewById(R.id.module_downview_box);


        int nIdx = fl.indexOfChild(viewParent);
        if (nIdx == -1)
        {
            if (viewParent != null)
            {
                if (viewParent.getParent() != null)
                {
                    ((ViewGroup) viewParent.getParent()).removeView(viewParent);
                }
            }

            fl.addView(viewParent);
        }

        viewParent.setVisibility(View.VISIBLE);
        fl.bringChildToFront(viewParent);

        int nCount = fl.getChildCount();
        for (int i = 0; i < nCount; i++)
        {
            View view = fl.getChildAt(i);

            if (view != viewParent)
                view.setVisibility(View.INVISIBLE);
        }

        ViewGroup.LayoutParams layoutParams = viewParent.getLayoutParams();
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        viewParent.setLayoutParams(layoutParams);
    }

    /**
     * The flag is stored statically on DesktopShareMgr. When not ready, the loading overlay shows
     * and its frame animation starts; the ImageView background must be an AnimationDrawable or the
     * cast throws.
     */
    public void onDesktopSharePrepareOK(boolean bPrepareOK)
    {
        DesktopShareMgr.m_bPrepareOK = bPrepareOK;
        RelativeLayout rl = (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_loading);
        if (bPrepareOK)
        {
            rl.setVisibility(View.GONE);
        }
        else
        {
            rl.setVisibility(View.VISIBLE);
            ImageView iv = (ImageView) rl.findViewById(R.id.imageView_loading);
            AnimationDrawable ad = (AnimationDrawable) iv.getBackground();
            ad.start();
        }
    }

    /**
     * The interface callbacks from here to showOpenDocFileActivity take no action in this
     * activity.
     */
    @Override
    public void onChairManChange(boolean amITeacher)
    {

    }

    @Override
    public void onWRFPlayingUserIDChange(int newUserID, int oldUserID)
    {

    }

    @Override
    public void onSetMeetingMode(byte bMode)
    {

    }

    @Override
    public void onSetWindowStatus(String strWindowName, int nStatus)
    {

    }

    @Override
    public void onUserPrivilegeChange(int nNewPrivilege)
    {
    }

    @Override
    public void onSyncUserIDChange(int nNewSyncUserID, int nOldSyncUserID)
    {
    }

    @Override
    public void showOpenDocFileActivity() {


    }

    /**
     * Switches the main view to desk share when a share starts and back to the document when it
     * stops. In full screen the keyboard and edit box close, and then a full sync from the network
     * is requested.
     */
    @Override
    public void onDesktopShareStartStop(boolean bStart) {
        if (bStart) {
            switchDocAndDSView(true);
        } else {
            switchDocAndDSView(false);
        }
        if (m_bInFullScreenMode) {
            hideSoftInput();
        }

        MeetingMgr.getInstance().syncAllFromNet();
    }

    /**
     * Re-applies the current video/doc type so the desk-share and document boxes are switched,
     * then shows the overlay.
     */
    public void switchDocAndDSView(boolean bShowDeskShareView)
    {
        m_bShowDeskShareView = bShowDeskShareView;
        setVideoDocShowMode(m_VideoViewController.getVideoDocShowType());
        showButtonView();
    }

    /**
     * Stores the new type, then sizes the video box for it and picks the desk-share or document
     * view. bOldVideoOnly is read before the change, so AdjustCornerVideoView can animate the
     * shrink when leaving video-only.
     */
    public void setVideoDocShowMode(VideoDocShowType videoDocShowType)
    {
        boolean bOldVideoOnly = m_VideoViewController.isVideoOnly();
        m_VideoViewController.setVideoDocShowType(videoDocShowType);

        float BASE_DP = 0.0f;
        LinearLayout mainViewBox = (LinearLayout) findViewById(R.id.module_mainview_box);
        // While a local preview is shown, VideoOnly only stores the type without stretching;
        // onTimer then switches back to VideoCorner.
        if (videoDocShowType == VideoDocShowType.VideoOnly && !m_VideoViewController.isLocalVideoViewShowed())
        {
            RelativeLayout.LayoutParams videoLayoutParams;

            LinearLayout docViewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
            docViewBox.setVisibility(View.VISIBLE);

            m_module_videoview_box.setVisibility(View.VISIBLE);
            videoLayoutParams = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();

            if(!m_VideoViewController.isLocalVideoViewShowed()
                    && !m_VideoViewController.isRemoteVideoViewShowed())
            {
                // With no video shown at all, the box keeps clear of the notch on notch screens;
                // with any video, the margin is 0.
                videoLayoutParams.rightMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : BASE_DP);
            }
            else
                videoLayoutParams.rightMargin = 0;

            // Uses the main box's current size, which is 0 before the first layout pass.
            int width = mainViewBox.getWidth();
            int height = mainViewBox.getHeight();
            videoLayoutParams.width = width;
            videoLayoutParams.height = height;
            m_module_videoview_box.setLayoutParams(videoLayoutParams);
            LinearLayout video = (LinearLayout)m_Module_VideoView.findViewById(R.id.videoview);
            VPUtils.changeViewSizeWithAnimation(video, videoLayoutParams, 3);
            m_VideoViewController.delayShowOperatorBox();
        }
        else if (videoDocShowType == VideoDocShowType.VideoCorner)
        {
            RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) m_module_videoview_box.getLayoutParams();
            // The corner view reserves a notch margin only in full screen.
            if( !m_bInFullScreenMode)
            {
                videoLayoutParams.rightMargin = 0;
            }
            else
            {
                videoLayoutParams.rightMargin = (int) (VPUtils.isNotchScreenNow(this) ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : BASE_DP);
            }

            m_module_videoview_box.setLayoutParams(videoLayoutParams);
            AdjustCornerVideoView(bOldVideoOnly);

        }

        // Without a share the document always fills the main view. During a share,
        // m_bShowDeskShareView chooses which of the two boxes is visible.
        if (DesktopShareMgr.getInstance().isDesktopSharing() == false)
        {
            LinearLayout deskShareViewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
            deskShareViewBox.setVisibility(View.GONE);

            LinearLayout docViewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);
            docViewBox.setVisibility(View.VISIBLE);
        }
        else
        {
            LinearLayout deskShareViewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
            LinearLayout docViewBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_docview_box);

            if (m_bShowDeskShareView)
            {
                deskShareViewBox.setVisibility(View.VISIBLE);
                docViewBox.setVisibility(View.GONE);

            }
            else
            {
                deskShareViewBox.setVisibility(View.GONE);
                docViewBox.setVisibility(View.VISIBLE);
            }
        }

        // Re-applies the overlay state, because the available buttons depend on desk share and
        // full screen.
        checkToolViews();

        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
    }

    /**
     * Sizes the corner video box. A visible remote video sets the size, then the local preview,
     * then a placeholder square when nothing is shown.
     */
    private void AdjustCornerVideoView(boolean bOldVideoOnly)
    {
        int nLocalVideoOrientation = 0;
        int nAppOrientation = 0;
        LinearLayout videoviewBox = m_module_videoview_box;
        videoviewBox.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams pmr = videoviewBox.getLayoutParams();
        LinearLayout video = (LinearLayout)m_Module_VideoView.findViewById(R.id.videoview);
        ViewGroup.LayoutParams videoParams = video.getLayoutParams();
        LinearLayout localvideoview = (LinearLayout)m_Module_VideoView.findViewById(R.id.localVideoview);
        ViewGroup.LayoutParams localvideoParams = localvideoview.getLayoutParams();
        int nRemoteVideoWidth = 0;
        int nRemoteVideoHeight = 0;
        int nLocalVideoWidth = 0;
        int nLocalVideoHeight = 0;

        if (m_VideoViewController != null)
        {
            if (m_VideoViewController.isRemoteVideoViewShowed())
            {
                nRemoteVideoWidth = VideoMgr.getInstance().getRemoteVideoWidth();
                nRemoteVideoHeight = VideoMgr.getInstance().getRemoteVideoHeight();
            }
            if(m_VideoViewController.isLocalVideoViewShowed())
            {
                nLocalVideoOrientation = VideoMgr.getInstance().getLocalVideoOrientation();
                // Camera frames are swapped when the camera and app orientations differ. For
                // example, a 640x480 landscape camera in a portrait app gives 480 wide and 640
                // high. With camera low-flow enabled, the unswapped size is used.
                nAppOrientation = this.getResources().getConfiguration().orientation;
                // swap width and height when the camera and screen orientations differ
                if ((nLocalVideoOrientation == Configuration.ORIENTATION_PORTRAIT &&
                            nAppOrientation == Configuration.ORIENTATION_LANDSCAPE)
                            || (nLocalVideoOrientation == Configuration.ORIENTATION_LANDSCAPE &&
                            nAppOrientation == Configuration.ORIENTATION_PORTRAIT))
                {
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoHeight();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoWidth();
                }
                else
                {
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null && avEngine.CameraLowFlowIsEnabled())
                {
                    nLocalVideoWidth = VideoMgr.getInstance().getLocalVideoWidth();
                    nLocalVideoHeight = VideoMgr.getInstance().getLocalVideoHeight();
                }
            }
            // The engine is asked for sizes only when VideoMgr reported zero. The local fallback
            // is tried only when the remote case did not apply.
            if (((nRemoteVideoWidth == 0) || (nRemoteVideoHeight == 0))
                        && m_VideoViewController.isRemoteVideoViewShowed())
            {
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null)
                {
                    nRemoteVideoWidth = avEngine.GetShowVideoWidth(VideoMgr.getInstance().getCurShowVideoUserID());
                    nRemoteVideoHeight = avEngine.GetShowVideoHeight(VideoMgr.getInstance().getCurShowVideoUserID());
                }
            }
            else if (((nLocalVideoWidth == 0) || (nLocalVideoHeight == 0))
                        && m_VideoViewController.isLocalVideoViewShowed())
            {
                AVEngine avEngine = MeetingMgr.getInstance().m_avEngine;
                if (avEngine != null)
                {
                    nLocalVideoWidth = avEngine.GetCameraWidth();
                    nLocalVideoHeight = avEngine.GetCameraHeight();
                }
            }

            // 4x3 is the "size unknown" marker that showVideoViewLayoutParam turns into a 65 dp
            // square.
            if ((nRemoteVideoWidth == 0) || (nRemoteVideoHeight == 0))
            {
                nRemoteVideoWidth = 4;
                nRemoteVideoHeight = 3;
            }
            if ((nLocalVideoWidth == 0) || (nLocalVideoHeight == 0))
            {
                nLocalVideoWidth = 4;
                nLocalVideoHeight = 3;
            }
        }
        ViewGroup.LayoutParams layoutRemoteParams = showVideoViewLayoutParam(video, nRemoteVideoWidth, nRemoteVideoHeight);
        ViewGroup.LayoutParams layoutLocalParams = showVideoViewLayoutParam(localvideoview, nLocalVideoWidth, nLocalVideoHeight);
        if (m_VideoViewController != null)
        {

            if (m_VideoViewController.isRemoteVideoViewShowed())
            {
                // Coming from video-only, the shrink is animated. Otherwise the sizes are written
                // straight into the layout params applied at the end of the method.
                if (bOldVideoOnly)
                {
                    VPUtils.changeViewSizeWithAnimation(videoviewBox, layoutRemoteParams, 3);
                    VPUtils.changeViewSizeWithAnimation(video, layoutRemoteParams, 3);
                    m_VideoViewController.delayShowOperatorBox();

                }
                else
                {
                    pmr.width = layoutRemoteParams.width;
                    pmr.height = layoutRemoteParams.height;

                    videoParams.width = layoutRemoteParams.width;
                    videoParams.height = layoutRemoteParams.height;
                }
            }
            else
            {
                if (m_VideoViewController.isLocalVideoViewShowed())
                {
                    pmr.width = layoutLocalParams.width;
                    pmr.height = layoutLocalParams.height;
                    localvideoParams.width = layoutLocalParams.width;
                    localvideoParams.height = layoutLocalParams.height;
                }
                else
                {
                    // With nothing shown, a check 300 ms later shrinks the box to the placeholder
                    // square, but only if the corner layout is still active with no video.
                    final LinearLayout videoviewBox2 = videoviewBox;
                    final ViewGroup.LayoutParams pmr2 = pmr;
                    final Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if (!m_VideoViewController.isVideoOnly()
                                    && !m_VideoViewController.isLocalVideoViewShowed()
                                    && !m_VideoViewController.isRemoteVideoViewShowed())
                            {
                                ViewGroup.LayoutParams layoutMinParams = showVideoViewLayoutParam(videoviewBox2, 4, 3);
                                pmr2.width = layoutMinParams.width;
                                pmr2.height = layoutMinParams.height;
                                videoviewBox2.setLayoutParams(pmr2);
                            }
                        }
                    }, 300);
                }
            }
        }
        videoviewBox.setLayoutParams(pmr);
        video.setLayoutParams(videoParams);
        localvideoview.setLayoutParams(localvideoParams);



        // The video module always fills its box's height.
        ViewGroup.LayoutParams videocapParams = m_Module_VideoView.getLayoutParams();
        videocapParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_Module_VideoView.setLayoutParams(videocapParams);


    }

    // a 4x3 size means the real size is unknown and gives the minimum square
    public ViewGroup.LayoutParams showVideoViewLayoutParam(LinearLayout video, int nVideoWidth, int nVideoHeight)
    {
        // Returns a size for a corner video view that fits inside the main view. Zero width or
        // height gives 0x0.
        int nVideoviewMaxWidth = 0;
        int nVideoviewMaxHeight = 0;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        LinearLayout mainViewBox = (LinearLayout) findViewById(R.id.module_mainview_box);
        nVideoviewMaxWidth = mainViewBox.getWidth();
        nVideoviewMaxHeight = mainViewBox.getHeight();

        // The available height shrinks by 90 dp while the landscape quick-exam strip is visible,
        // whatever the strip's actual height.
        if(module_qExamview_box.getVisibility() == View.VISIBLE)
            nVideoviewMaxHeight -= (int)VPUtils.dip2px(90);

        if ((nVideoWidth != 0) && (nVideoHeight != 0))
        {
            if ((nVideoWidth == 4) && (nVideoHeight == 3))
            {
                layoutParams.width = (int) VPUtils.dip2px(65);
                layoutParams.height = (int) VPUtils.dip2px(65);
            }
            else
            {
                // Fits the video into a quarter of the main width and half the main height,
                // keeping its ratio, then raises each side to at least 65 dp separately. For
                // example, a 1080x607 main box with 640x480 video gives limits 270x303 and ratios
                // 0.631 and 0.422. The smaller ratio wins, so the result is 270x202.
                int nMaxDestWidth = nVideoviewMaxWidth / 4;
                int nMaxDestHeight = nVideoviewMaxHeight / 2;

                float fWidth_Ratio = ((float)nMaxDestHeight) / nVideoHeight;
                float fHeight_Ratio = ((float)nMaxDestWidth) / nVideoWidth;
                float fFinal_Ratio = Math.min(fWidth_Ratio, fHeight_Ratio);

                int nMinSideLength = (int) (VPUtils.dip2px(65));

                nVideoWidth = (int)(fFinal_Ratio * nVideoWidth);
                nVideoHeight = (int)(fFinal_Ratio * nVideoHeight);

                if (nVideoHeight < nMinSideLength)
                {
                    nVideoHeight = nMinSideLength;
                }

                if (nVideoWidth < nMinSideLength)
                {
                    nVideoWidth = nMinSideLength;
                }


                layoutParams.width = nVideoWidth;
                layoutParams.height = nVideoHeight;

            }
        }
        else
        {
            layoutParams.width = 0;
            layoutParams.height = 0;
        }
        return layoutParams;
    }

    /**
     * The overlay consumes touches only while one of its panels is visible; otherwise taps pass
     * through to the classroom.
     */
    private void setTutorialTouchListener()
    {
        final RelativeLayout module_tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);

        module_tutorial.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return getCurShowTutorial() != TutorialType_NONE;
            }
        });


        ((Button)findViewById(R.id.doc_tutorial_iknow_btn)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int nCurShowTutorial = getCurShowTutorial();
                RelativeLayout tutorialView = getTutorialView(nCurShowTutorial);
                if (tutorialView != null)
                {
                    tutorialView.setVisibility(View.GONE);
                    if(nCurShowTutorial != 8)
                        m_nTutorialType = m_nTutorialType ^ nCurShowTutorial;
                    if(nCurShowTutorial == TutorialType_DOC_FREEOPERATE)
                    {
                        getDocViewController().getDocView().setAttendeeNavigatePrompted();
                    }
                    if (isShowAllTutorial())
                    {
                        module_tutorial.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Shared by the video, doc-scale and attention buttons. It does nothing when the flags
        // equal 7 or when the free-operate panel is the one showing. For example, with flags 1 and
        // the doc panel showing, tapping gives 1 ^ 2 = 3.
        View.OnClickListener iKnowListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (m_nTutorialType == 7)
                    return;

                int nShowWhichTutorial = getCurShowTutorial();
                if (nShowWhichTutorial == TutorialType_DOC_FREEOPERATE)
                    return;
                RelativeLayout tutorialView = getTutorialView(nShowWhichTutorial);
                if (tutorialView != null)
                {
                    tutorialView.setVisibility(View.GONE);
                    m_nTutorialType = m_nTutorialType ^ nShowWhichTutorial;

                    if (isShowAllTutorial())
                    {
                        module_tutorial.setVisibility(View.GONE);
                    }
                }
            }
        };
        findViewById(R.id.video_tutorial_iknow_btn).setOnClickListener(iKnowListener);
        findViewById(R.id.docscale_tutorial_iknow_btn).setOnClickListener(iKnowListener);
        findViewById(R.id.attantion_tutorial_iknow_btn).setOnClickListener(iKnowListener);
    }

    /**
     * Picks the next tutorial in a fixed priority order. Video comes first, then document
     * operation (which needs a document object and a received frame), then attention (which needs
     * the full-width action bar with its More button). "Video-only with show status 0" counts the
     * same as not video-only.
     */
    private int getShowWhichTutorial()
    {
        if ((m_nTutorialType & TutorialType_VIDEO) == 0
                && (!m_VideoViewController.isVideoOnly()
                || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() == 0)))
            return TutorialType_VIDEO;
        if ((m_nTutorialType & TutorialType_DOC_OPERATE) == 0
             && (!m_VideoViewController.isVideoOnly()
                   || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() == 0))
                    && NetObjClientImpl.getInstance().m_bHaveDocObj && DocManger.getInstance().getIsDocFrameReceived())
            return TutorialType_DOC_OPERATE;
        if ((m_nTutorialType & TutorialType_ATTANTION) == 0)
        {
            final RelativeLayout fullwidth_actionbar_layout = (RelativeLayout) findViewById(R.id.actionBarContainer_fullwidth);
            if (fullwidth_actionbar_layout != null && fullwidth_actionbar_layout.getVisibility() == View.VISIBLE
                    && m_Main_FullWidth_ButtonView_Box.isShowMoreBtn())
                return TutorialType_ATTANTION;
        }

        // Free-operate is not flag-based. It depends on the document view allowing attendee
        // navigation and still needing the prompt.
        if( (!m_VideoViewController.isVideoOnly()
                  || (m_VideoViewController.isVideoOnly() && VideoMgr.getInstance().getShowVideoStatus() == 0)))
        {
            if (NetObjClientImpl.getInstance().m_bHaveDocObj
                    && DocManger.getInstance().getIsDocFrameReceived()
                    && getDocViewController().getDocView().canAttendeeNavigate()
                    && getDocViewController().getDocView().getAttendeeNavigateNeedPrompt())
            {
                return TutorialType_DOC_FREEOPERATE;
            }
        }

        return TutorialType_NONE;
    }

    /**
     * Returns the first visible panel in the same fixed order, so the result is NONE when none of
     * the four is visible.
     */
    private int getCurShowTutorial()
    {
        if (getTutorialView(TutorialType_VIDEO).getVisibility() == View.VISIBLE)
            return TutorialType_VIDEO;
        if (getTutorialView(TutorialType_DOC_OPERATE).getVisibility() == View.VISIBLE)
            return TutorialType_DOC_OPERATE;
        if (getTutorialView(TutorialType_ATTANTION).getVisibility() == View.VISIBLE)
            return TutorialType_ATTANTION;
        if (getTutorialView(TutorialType_DOC_FREEOPERATE).getVisibility() == View.VISIBLE)
            return TutorialType_DOC_FREEOPERATE;
        return TutorialType_NONE;
    }

    /**
     * True when all four flags (1 + 2 + 4 + 8) are set.
     */
    private boolean isShowAllTutorial()
    {
        return m_nTutorialType == 15;
    }

    /**
     * Each showTutorial method below acts only when that tutorial is the one getShowWhichTutorial
     * currently wants.
     */
    private void showTutorialAttantion()
    {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_ATTANTION)
            return;

        getTutorialView(TutorialType_ATTANTION).setVisibility(View.VISIBLE);

        if (m_attentionHighlightImg != null) {
            m_attentionHighlightImg.invalidate();
        }
    }

    private void showTutorialDoc()
    {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_DOC_OPERATE)
            return;

        getTutorialView(TutorialType_DOC_OPERATE).setVisibility(View.VISIBLE);

        if (m_docHighlightImg != null) {
            m_docHighlightImg.invalidate();
        }
    }

    private void showTutorialVideo()
    {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_VIDEO)
            return;

        getTutorialView(TutorialType_VIDEO).setVisibility(View.VISIBLE);
        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
    }

    /**
     * Also skipped while desk share fills the main view. The prompt is marked as shown on the
     * document view before the panel appears.
     */
    private void showTutorialDocFreeOperate()
    {
        if (isShowAllTutorial())
            return;
        if (getShowWhichTutorial() != TutorialType_DOC_FREEOPERATE)
            return;

        if (m_bShowDeskShareView)
            return;

        getDocViewController().getDocView().setAttendeeNavigatePrompted();
        RelativeLayout tutorialView= getTutorialView(TutorialType_DOC_FREEOPERATE);
        Button button = (Button)tutorialView.findViewById(R.id.doc_tutorial_iknow_btn);
        RelativeLayout.LayoutParams piv = (RelativeLayout.LayoutParams) button.getLayoutParams();
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            piv.topMargin = m_Module_DocView.getBottom()  + ((int) VPUtils.dip2px(190));
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            piv.topMargin = m_Module_DocView.getBottom() / 2 + ((int)VPUtils.dip2px(50));
        }
        button.setLayoutParams(piv);
        button.setVisibility(View.VISIBLE);

        tutorialView.setVisibility(View.VISIBLE);

        if (m_docFreeOperateHighlightImg != null) {
            m_docFreeOperateHighlightImg.invalidate();
        }
    }

    /**
     * Saves the flags as if the visible panel were already dismissed. For example, flags 1 with
     * the doc panel showing saves 3, while memory stays 1 until the user taps. Nothing is saved
     * while the free-operate panel (8) is the visible one.
     */
    private void setTutorialParam()
    {
        SharedPreferences prefs = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = prefs.edit();
        int nCurShowTuorial = getCurShowTutorial();
        if(nCurShowTuorial != 8)
        {
            spEditor.putInt("TutorialType", m_nTutorialType ^ nCurShowTuorial);
            spEditor.commit();
        }
    }


    /**
     * Runs on each ID-100 tick after the first 30. While a panel is showing, the overlay buttons
     * stay up and the tanmu surface stays hidden. When the wanted panel differs from the visible
     * one, the change is applied 500 ms later.
     */
    private void checkTutorialRun()
    {
        if (m_bInReLoginView)
            return;
        m_TimerCounter++;
        if (m_TimerCounter < 30)
            return;
        if (isShowAllTutorial())
            return;

        final int nShowWhichTutorial = getShowWhichTutorial();
        final int nCurShowTutorial = getCurShowTutorial();


        if (nCurShowTutorial != TutorialType_NONE)
            showButtonView();

        if (nCurShowTutorial != TutorialType_NONE)
            showHideTanmuSurfaceView(false);
        else
            showHideTanmuSurfaceView(true);


        if (nShowWhichTutorial == nCurShowTutorial)
            return;


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                // The new panel is chosen only when nothing is visible yet. The video case only
                // sets its flag, and the flags are persisted in either case.
                if (nCurShowTutorial == TutorialType_NONE)
                {
                    if (nShowWhichTutorial == TutorialType_VIDEO)
                        m_nTutorialType ^= TutorialType_VIDEO;
                    else if (nShowWhichTutorial == TutorialType_DOC_OPERATE)
                        showTutorialDoc();
                    else if (nShowWhichTutorial == TutorialType_ATTANTION)
                        showTutorialAttantion();
                    else if (nShowWhichTutorial == TutorialType_DOC_FREEOPERATE)
                        showTutorialDocFreeOperate();
                }
                setTutorialParam();
            }
        }, 500);
    }

    /**
     * Looks the four panels up on every call and returns the one for nType, or null for NONE and
     * unknown values.
     */
    private RelativeLayout getTutorialView(int nType)
    {
        if (nType == TutorialType_NONE)
            return null;

        RelativeLayout videoTutorialView = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_video);
        RelativeLayout docTutorialView = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc);
        RelativeLayout attantionTutorialView = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_attantion);
        RelativeLayout docFreeOperateTutorialView = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc_freeoperate);
        if (nType == TutorialType_VIDEO)
            return videoTutorialView;
        else if (nType == TutorialType_DOC_OPERATE)
            return docTutorialView;
        else if (nType == TutorialType_ATTANTION)
            return attantionTutorialView;
        else if (nType == TutorialType_DOC_FREEOPERATE)
            return docFreeOperateTutorialView;
        else
            return null;
    }

    /**
     * A single runnable instance, so removeCallbacks in showButtonView and hideButtonView can
     * cancel the pending hide.
     */
    Handler m_buttonHideHandler = new Handler();
    Runnable m_buttonHideRunnable = new Runnable()
    {
        public void run() {
            hideButtonView();
        }
    };
    /**
     * Sets each overlay button for the current mode, then fades in only the buttons that went from
     * GONE to VISIBLE, plus the action bar if it was hidden. The fades are skipped during relogin.
     */
    private void showButtonView()
    {

        m_bShowButtonView = true;
        RelativeLayout main_buttonview_box = (RelativeLayout) findViewById(R.id.main_buttonview);
        Animation alphaAnimation = getAlphaAnimation(0.0f, 1.0f, 500);
        Button b_intofullscreen = (Button) main_buttonview_box.findViewById(R.id.button_intofullscreen);
        Button b_exitfullscreen = (Button) main_buttonview_box.findViewById(R.id.button_exitfullscreen);
        Button b_intodeskshare = (Button) main_buttonview_box.findViewById(R.id.button_intodeskshare);
        Button b_intodocview = (Button) main_buttonview_box.findViewById(R.id.button_intodocview);
        Button b_intoeditview = (Button) main_buttonview_box.findViewById(R.id.button_intoeditview);
        RelativeLayout actionBarContainer = m_Main_FullWidth_ButtonView_Box.getActionBarContainer();

        int vis_intofullscreen = b_intofullscreen.getVisibility();
        int vis_exitfullscreen = b_exitfullscreen.getVisibility();
        int vis_intodeskshare = b_intodeskshare.getVisibility();
        int vis_intodocview = b_intodocview.getVisibility();
        int vis_intoeditview = b_intoeditview.getVisibility();

        // Exactly one of the enter and exit full-screen buttons shows. The share buttons appear
        // only while a share runs, and each offers the view that is not currently shown.
        if (m_bInFullScreenMode)
        {
            b_intofullscreen.setVisibility(View.GONE);
            b_exitfullscreen.setVisibility(View.VISIBLE);
        }
        else
        {
            b_intofullscreen.setVisibility(View.VISIBLE);
            b_exitfullscreen.setVisibility(View.GONE);
        }

        if (DesktopShareMgr.getInstance().isDesktopSharing() == false)
        {
            b_intodeskshare.setVisibility(View.GONE);
            b_intodocview.setVisibility(View.GONE);
        }
        else
        {
            if (m_bShowDeskShareView)
            {
                b_intodeskshare.setVisibility(View.GONE);
                b_intodocview.setVisibility(View.VISIBLE);
            }
            else
            {
                b_intodeskshare.setVisibility(View.VISIBLE);
                b_intodocview.setVisibility(View.GONE);
            }
        }

        // The edit button appears only in full screen with tanmu on, and its position depends on
        // whether a share button sits beside it.
        if (m_bInFullScreenMode && m_bShowTanmuView )
        {
            b_intoeditview.setVisibility(View.VISIBLE);
            adjustEditViewBtnPos();
        }
        else
        {
            b_intoeditview.setVisibility(View.GONE);
        }

        // Video operator controls show only when a remote video is visible.
        if(m_VideoViewController.isRemoteVideoViewShowed())
            m_VideoViewController.showHideVideoOperatorLayout(true);
        else
            m_VideoViewController.showHideVideoOperatorLayout(false);
        if(!m_bInReLoginView)
        {

            if ( actionBarContainer.getVisibility() != View.VISIBLE ) {
                actionBarContainer.startAnimation(alphaAnimation);
            }

            if (vis_exitfullscreen == View.GONE && b_exitfullscreen.getVisibility() == View.VISIBLE)
            {
                b_exitfullscreen.startAnimation(alphaAnimation);
            }
            else if (vis_intofullscreen == View.GONE && b_intofullscreen.getVisibility() == View.VISIBLE)
            {
                b_intofullscreen.startAnimation(alphaAnimation);
            }

            if (vis_intodeskshare == View.GONE && b_intodeskshare.getVisibility() == View.VISIBLE)
            {
                b_intodeskshare.startAnimation(alphaAnimation);
            }
            else if (vis_intodocview == View.GONE && b_intodocview.getVisibility() == View.VISIBLE)
            {
                b_intodocview.startAnimation(alphaAnimation);
            }
            if (vis_intoeditview == View.GONE && b_intoeditview.getVisibility() == View.VISIBLE)
            {
                b_intoeditview.startAnimation(alphaAnimation);
            }
        }

        actionBarContainer.setVisibility(View.VISIBLE);

        // Restarts the five-second hide, except during relogin, where the buttons stay up.
        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
        if(!m_bInReLoginView)
            m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 5000);
    }

    /**
     * Hides every overlay button and the action bar, fading out those that were visible. It
     * returns at once during relogin, so the reconnect cover keeps its buttons.
     */
    private void hideButtonView()
    {
        if(m_bInReLoginView)
            return;

        m_bShowButtonView = false;
        RelativeLayout main_buttonview_box = (RelativeLayout) findViewById(R.id.main_buttonview);
        Button b_intofullscreen = (Button) main_buttonview_box.findViewById(R.id.button_intofullscreen);
        Button b_exitfullscreen = (Button) main_buttonview_box.findViewById(R.id.button_exitfullscreen);
        Button b_intodeskshare = (Button) main_buttonview_box.findViewById(R.id.button_intodeskshare);
        Button b_intodocview = (Button) main_buttonview_box.findViewById(R.id.button_intodocview);
        Button b_intoeditview = (Button)main_buttonview_box.findViewById(R.id.button_intoeditview);

        RelativeLayout actionBarContainer = m_Main_FullWidth_ButtonView_Box.getActionBarContainer();

        Animation alphaAnimation = getAlphaAnimation(1.0f, 0.0f, 500);
        int vis_intofullscreen = b_intofullscreen.getVisibility();
        int vis_exitfullscreen = b_exitfullscreen.getVisibility();
        int vis_intodeskshare = b_intodeskshare.getVisibility();
        int vis_intodocview = b_intodocview.getVisibility();
        int vis_intoeditview = b_intoeditview.getVisibility();

        m_VideoViewController.showHideVideoOperatorLayout(false);

        if (DesktopShareMgr.getInstance().isDesktopSharing() == false)
        {
            b_intodeskshare.setVisibility(View.GONE);
            b_intodocview.setVisibility(View.GONE);
        }
        else
        {
            if (m_bShowDeskShareView)
            {
                b_intodeskshare.setVisibility(View.GONE);
                b_intodocview.setVisibility(View.GONE);
            }
            else
            {
                b_intodeskshare.setVisibility(View.GONE);
                b_intodocview.setVisibility(View.GONE);
            }

            if (vis_intodeskshare == View.VISIBLE && b_intodeskshare.getVisibility() == View.GONE)
            {
                b_intodeskshare.startAnimation(alphaAnimation);
            }
            else if (vis_intodocview == View.VISIBLE && b_intodocview.getVisibility() == View.GONE)
            {
                b_intodocview.startAnimation(alphaAnimation);
            }
        }

        b_intofullscreen.setVisibility(View.GONE);
        b_exitfullscreen.setVisibility(View.GONE);
        if (actionBarContainer.getVisibility() != View.GONE) {
            actionBarContainer.setVisibility(View.GONE);
            actionBarContainer.startAnimation(alphaAnimation);
        }

        if (vis_exitfullscreen == View.VISIBLE && b_exitfullscreen.getVisibility() == View.GONE)
        {
            b_exitfullscreen.startAnimation(alphaAnimation);
        }
        else if (vis_intofullscreen == View.VISIBLE && b_intofullscreen.getVisibility() == View.GONE)
        {
            b_intofullscreen.startAnimation(alphaAnimation);
        }

        b_intoeditview.setVisibility(View.GONE);
        if (vis_intoeditview == View.VISIBLE && b_intoeditview.getVisibility() == View.GONE)
        {
            b_intoeditview.startAnimation(alphaAnimation);
        }
        m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
    }

    /**
     * The edit button sits 68 dp from the left, or 126 dp while a desk share is running.
     */
    private void adjustEditViewBtnPos()
    {
        RelativeLayout main_buttonview_box = (RelativeLayout) findViewById(R.id.main_buttonview);
        Button b_intoeditview = (Button)main_buttonview_box.findViewById(R.id.button_intoeditview);
        RelativeLayout.LayoutParams plp = (RelativeLayout.LayoutParams)b_intoeditview.getLayoutParams();

        if(!DesktopShareMgr.getInstance().isDesktopSharing())
        {
            plp.leftMargin = (int) VPUtils.dip2px(68);
        }
        else
            plp.leftMargin = (int) VPUtils.dip2px(126);

        b_intoeditview.setLayoutParams(plp);
    }

    /**
     * The fade slows down toward its end.
     */
    public android.view.animation.Animation getAlphaAnimation(float from, float to, int durationMillis)
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setInterpolator(new DecelerateInterpolator());
        alphaAnimation.setDuration(durationMillis);
        return alphaAnimation;
    }




    /**
     * Re-applies the current overlay state after a mode change, without toggling it.
     */
    public void checkToolViews() {
        if (m_bShowButtonView)
        {
            showButtonView();
        } else {
            hideButtonView();
        }
    }

    /**
     * A tap first closes an open landscape gift panel. Only if none is open does it toggle the
     * overlay buttons, and the keyboard is hidden in both cases.
     */
    @Override
    public void onButtonViewClicked() {
        RelativeLayout giftsendviewLandBox = (RelativeLayout) findViewById(R.id.module_giftsendview_land_box);
        if(giftsendviewLandBox.getVisibility() == View.VISIBLE)
        {
            showHideGiftSendView(false, false);
        }
        else
        {
            if (m_bShowButtonView) {
                hideButtonView();
            } else {
                showButtonView();
            }
        }
        checkShowHideDownView();
        iMeetingApp.getInstance().hideSoftInput();
    }

    /**
     * Only requests sensor landscape, after the current message. The full-screen layout is built
     * when the orientation change reaches onConfigurationChanged or the next recalcLayout;
     * m_bNeedRecalcLayout is already set for that.
     */
    private void clickIntoFullScreenButton() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                m_bNeedRecalcLayout = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        });

    }

    /**
     * Does nothing outside full screen, so callers can use it unconditionally.
     */
    public void exitFullScreen()
    {
        if( m_bInFullScreenMode )
            clickExitFullScreenButton();
    }

    /**
     * Both switches act only while a desk share is running.
     */
    private void clickIntoDeskShare()
    {
        if (DesktopShareMgr.getInstance().isDesktopSharing())
            switchDocAndDSView(true);
    }

    public void clickIntoDocView() {
        if (DesktopShareMgr.getInstance().isDesktopSharing())
            switchDocAndDSView(false);
    }

    /**
     * Opens the landscape edit box, re-evaluates the lower tool bar for it and tells the edit
     * controller to show its view.
     */
    public void clickIntoEditView()
    {
        showHideEditView(true);
        checkShowHideDownView();
        if (m_ChatEditViewController != null)
            m_ChatEditViewController.showHideView(true);
    }

    /**
     * Opening hides the quick-exam strip when chat is allowed. Closing brings the strip back only
     * in full screen after showQExamController, and it also hides the edit controller's keyboard.
     */
    private void showHideEditView(boolean bShowHide)
    {
        if (bShowHide)
        {
            m_editView_box.setVisibility(View.VISIBLE);
            if(ChatMgr.getInstance().canSendChat())
            {
                module_qExamview_box.setVisibility(View.GONE);
            }
        }
        else
        {
            m_editView_box.setVisibility(View.GONE);
            if(m_bInFullScreenMode && m_bNeedShowQExamLance)
            {
                module_qExamview_box.setVisibility(View.VISIBLE);
            }
            else
                module_qExamview_box.setVisibility(View.GONE);
            if (m_ChatEditViewController != null)
                m_ChatEditViewController.hideSoftInput();
        }
    }

    /**
     * Does nothing unless tanmu is on and full screen is active. An open landscape gift panel
     * keeps the surface hidden even when showing is asked.
     */
    private void showHideTanmuSurfaceView(boolean bShowHide)
    {
        if(m_bShowTanmuView && isFullScreenMode())
        {
            if (bShowHide && !m_bShowGiftLandView)
            {
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
            }
            else
            {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Show type 1 is sent only when turning tanmu on in full screen. In portrait the landscape
     * surface stays hidden, and the video-mode tanmu is decided by checkShowHideVideoModeTanmu.
     */
    private void onTanmuSwitchButton()
    {
        m_bShowTanmuView = !m_bShowTanmuView;

        int nTanmuShowType  = 0;
        if(!m_bShowTanmuView)
        {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            iMeetingApp.getInstance().hideSoftInput();
        }
        else
        {
            if( isFullScreenMode())
            {
                nTanmuShowType = 1;
                m_module_tanmuview_box.setVisibility(View.VISIBLE);
                m_Module_TanmuView.setVisibility(View.VISIBLE);
            }
            else
            {
                m_module_tanmuview_box.setVisibility(View.INVISIBLE);
                m_Module_TanmuView.setVisibility(View.INVISIBLE);
            }
        }

        m_TanmuViewController.showHideTanmuView(nTanmuShowType, m_bShowTanmuView);

        checkShowHideVideoModeTanmu();

        showButtonView();
    }

    /**
     * Requests portrait after the current message and marks the layout for rebuild;
     * recalcLayout_Portrait then leaves full-screen mode.
     */
    private void clickExitFullScreenButton()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                m_bNeedRecalcLayout = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    public void setNeedRecalcLayout()
    {
        m_bNeedRecalcLayout = true;
    }

    /**
     * Forced calls always rebuild. Unforced calls rebuild only when screen width, height or
     * tool-bar bottom differ from the snapshot taken on the last unforced call; for example, a
     * rotation from 1080x1920 to 1920x1080 triggers one.
     */
    public void recalcLayout(boolean bForceRecalc) {
        if (bForceRecalc) {
            m_bNeedRecalcLayout = true;
        }
        else if(!m_bNeedRecalcLayout)
        {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int nCurWidth=dm.widthPixels;
            int nCurHeight=dm.heightPixels;
            int nCurBottomPX= calcToolViewBottomPosPX();

            if (m_screenWidthAfterLastLayout != nCurWidth
                    || m_screenHeightAfterLastLayout != nCurHeight
                    || m_lastToolViewBottomPosPX != nCurBottomPX) {

                m_screenWidthAfterLastLayout = nCurWidth;
                m_screenHeightAfterLastLayout = nCurHeight;
                m_lastToolViewBottomPosPX = nCurBottomPX;
                m_bNeedRecalcLayout = true;
            }
        }

        // The document window and the ask-question margins are refreshed on every call, even when
        // no rebuild follows.
        m_DocViewController.checkResetDocWindowSize();
        if (m_DocViewController != null) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        if (m_DSViewController != null) {
            m_DSViewController.setAskQuestionLayoutMargins();
        }
        if (!m_bNeedRecalcLayout) {
            return;
        }

        // The flag is cleared before the rebuild, so anything the rebuild calls can request
        // another one.
        m_bNeedRecalcLayout = false;
        int orientation = this.getResources().getConfiguration().orientation;


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            recalcLayout_Portrait(false);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recalcLayout_Landscape(false);
        }


        // The tool-bar bottom is recomputed after the rebuild, because the new layout may have
        // moved it.
        if (m_DownToolViewController != null) {
           m_DownToolViewController.setBottomPosPX(calcToolViewBottomPosPX(), true);
        }

        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
        if (m_docHighlightImg != null) {
            m_docHighlightImg.invalidate();
        }
        if (m_docFreeOperateHighlightImg != null) {
            m_docFreeOperateHighlightImg.invalidate();
        }
        if (m_attentionHighlightImg != null) {
            m_attentionHighlightImg.invalidate();
        }
    }

    /**
     * Lets each controller redo its own layout. It then sets the quick-exam strip's horizontal
     * padding to the notch size on both sides in landscape on notch screens, and to 0 otherwise,
     * keeping the vertical padding.
     */
    private void  recalcLayoutMore()
    {
        if (m_GiftViewController != null)
            m_GiftViewController.recalcLayout();
        if (m_Main_ButtonView_Box != null)
            m_Main_ButtonView_Box.recalcLayout();
        if (m_Main_FullWidth_ButtonView_Box != null)
            m_Main_FullWidth_ButtonView_Box.recalcLayout();

        if (m_ChatEditViewController != null) {
            m_ChatEditViewController.recalcLayout();
        }

        if (m_DownToolViewController != null) {
            m_DownToolViewController.recalcLayout2();
        }

        if (m_DocViewController != null) {
            m_DocViewController.recalcLayout();
        }
        if (m_DSViewController != null)
        {
            m_DSViewController.recalcLayout();
        }
        if (m_VideoViewController != null) {
            m_VideoViewController.recalcLayout();
        }

        if(m_VideoModeViewController != null)
        {
            m_VideoModeViewController.checkSwitchLayout();
            m_VideoModeViewController.recalcLayoutLandscapeVideoModeLayout();
        }

        if(module_qExamview_box != null)
        {
            if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                boolean isNotchScreen = VPUtils.isNotchScreenNow(this);

                if (module_qExamview_box != null) {
                    int paddingLeft = module_qExamview_box.getPaddingLeft();
                    int paddingRight = module_qExamview_box.getPaddingRight();
                    int paddingTop = module_qExamview_box.getPaddingTop();
                    int paddingBottom = module_qExamview_box.getPaddingBottom();

                    paddingLeft = (int) (isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                    paddingRight = (int) (isNotchScreen ? VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
                    module_qExamview_box.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            } else {
                if (module_qExamview_box != null) {

                    int paddingLeft = module_qExamview_box.getPaddingLeft();
                    int paddingRight = module_qExamview_box.getPaddingRight();
                    int paddingTop = module_qExamview_box.getPaddingTop();
                    int paddingBottom = module_qExamview_box.getPaddingBottom();

                    paddingLeft = 0;
                    paddingRight = 0;
                    module_qExamview_box.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            }
        }
    }

    /**
     * Enters full-screen mode. If it was not already active, or the caller passes true, the
     * one-time transition runs as well.
     */
    private void recalcLayout_Landscape(boolean bOrientationChanged) {
        if (!m_bInFullScreenMode) {
            m_bInFullScreenMode = true;
            bOrientationChanged = true;
        }

        if (bOrientationChanged) {
            // When the lower tool bar marks the quick-exam button as shown, the exam controller's
            // button handler runs once before the lower box hides.
            if (m_DownToolViewController != null
                    && m_DownToolViewController.getToolBtnQExamShowHide() == true) {
                if (m_QExamViewController != null)
                    m_QExamViewController.onQExamButtonClicked();
            }
            showHideDownViewBox(false);


            iMeetingApp.getInstance().hideSoftInput();

            if(m_bShowTanmuView)
            {
                m_TanmuViewController.showHideTanmuView(1, true);
            }

            showHideGiftSendView(false, false);
            checkShowHideGiftShowView();
            checkShowHideDownView();

            showButtonView();

            m_VideoModeViewController.showLandscapeView();
            checkShowHideVideoView();

            if(m_ChatEditViewController != null)
                m_ChatEditViewController.onConfigurationChanged();
        }


        // The landscape bar shows the gift button only if gifts can be sent, never shows evaluate,
        // and always shows tanmu. The button-set value replaces the one from initMainToolLayout.
        if( m_bCanShowGiftLandBtn )
            m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(true);
        else
            m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(true);
        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(131);

        // System bars are hidden and the main view fills the screen.
        VPUtils.showHideAllBars(MainActivity.this, false);

        LinearLayout mainviewBox = (LinearLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams layoutParams = mainviewBox.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mainviewBox.setLayoutParams(layoutParams);


        layoutParams = m_Module_MainView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_Module_MainView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams mlayoutParams = (ViewGroup.MarginLayoutParams) m_Down_ToolView.getLayoutParams();
        mlayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The lower tool bar's right margin equals the video list width reported by the video-mode
        // controller.
        mlayoutParams.rightMargin = m_VideoModeViewController.getVideoListWidthPX();
        m_Down_ToolView.setLayoutParams(mlayoutParams);

        VideoDocShowType videoDocShowType = m_VideoViewController.getVideoDocShowType();
        setVideoDocShowMode(videoDocShowType);

        if (m_DocViewController != null && bOrientationChanged) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        if (m_DSViewController != null)
        {
            m_DSViewController.setAskQuestionLayoutMargins();
        }

        if (bOrientationChanged)
        {
            m_VideoViewController.delayResetLocalCamera(5);
        }
        // With tanmu on, the surface shows unless a relogin is in progress. With tanmu off, both
        // views and the controller are hidden.
        if(m_bShowTanmuView)
        {
            if(m_bInReLoginView)
                showHideTanmuSurfaceView(false);
            else
                showHideTanmuSurfaceView(true);
        }
        else
        {
            m_module_tanmuview_box.setVisibility(View.INVISIBLE);
            m_Module_TanmuView.setVisibility(View.INVISIBLE);
            m_TanmuViewController.showHideTanmuView(0, false);
        }

        checkShowHideVideoModeTanmu();

        recalcLayoutMore();

        // The back button reads this timestamp to ignore presses within 2 s of the switch.
        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();

    }

    /**
     * Leaves full-screen mode. If it was active, or the caller passes true, the one-time
     * transition runs as well.
     */
    private void recalcLayout_Portrait(boolean bOrientationChanged) {

        if (m_bInFullScreenMode) {
            m_bInFullScreenMode = false;
            bOrientationChanged = true;
        }
        if (bOrientationChanged) {
            // A visible landscape quick-exam strip is closed, and the exam moves to the lower box
            // through onQExamButtonClicked when the tab view is showing.
            if (module_qExamview_box.getVisibility() == View.VISIBLE) {
                module_qExamview_box.setVisibility(View.GONE);
                m_DownToolViewController.setToolBtnQExamShowHide(true);

                if( m_currentShowViewType == 1)
                    onQExamButtonClicked();
            }

            showHideDownViewBox(true);

            iMeetingApp.getInstance().hideSoftInput();

            showTutorialDocFreeOperate();

            showHideGiftSendView(true, false);
            checkShowHideGiftShowView();
            checkShowHideDownView();

            showButtonView();

            m_VideoModeViewController.hideLandscapeView();
            checkShowHideVideoView();

            if(m_ChatEditViewController != null)
                m_ChatEditViewController.onConfigurationChanged();
        }

        // The portrait bar shows evaluate only when an evaluate URL is set, and never shows tanmu
        // or gift.
        if(!GlobalSetting.getInstance().m_strEvaluateURL.isEmpty())
        {
            m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(true);
        }
        else
            m_Main_FullWidth_ButtonView_Box.setShowHideEvaluateBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideTanmuBtn(false);
        m_Main_FullWidth_ButtonView_Box.setShowHideGiftBtn(false);

        m_Main_FullWidth_ButtonView_Box.updateActionbarButtons(139);

        VPUtils.showHideAllBars(MainActivity.this, true);

        // Screen size in pixels from VPUtils.getScreenSize; the width sets the main view size.
        int[] iScreenSize = VPUtils.getScreenSize(MainActivity.this, true);
        int iScreenWidth = iScreenSize[0];
        int iScreenHeight = iScreenSize[1];

        // main view keeps a 16:9 ratio in portrait
        LinearLayout mainviewBox = (LinearLayout) findViewById(R.id.module_mainview_box);
        ViewGroup.LayoutParams layoutParams = mainviewBox.getLayoutParams();
        layoutParams.width = iScreenWidth;
        // For example, a width of 1080 gives a height of 1080 * 9 / 16 = 607 px after integer
        // division.
        layoutParams.height = iScreenWidth * 9 / 16;
        mainviewBox.setLayoutParams(layoutParams);

        layoutParams = m_Module_MainView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        m_Module_MainView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams mlayoutParams = (ViewGroup.MarginLayoutParams) m_Down_ToolView.getLayoutParams();
        mlayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mlayoutParams.rightMargin = 0;
        m_Down_ToolView.setLayoutParams(mlayoutParams);

        VideoDocShowType videoDocShowType = m_VideoViewController.getVideoDocShowType();
        setVideoDocShowMode(videoDocShowType);

        if (m_DocViewController != null && bOrientationChanged) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        if (m_DSViewController != null)
        {
            m_DSViewController.setAskQuestionLayoutMargins();
        }

        if (bOrientationChanged)
        {
            m_VideoViewController.delayResetLocalCamera(5);
        }

        // Portrait always hides the full-screen tanmu surface; video-mode tanmu is handled
        // separately.
        m_module_tanmuview_box.setVisibility(View.INVISIBLE);
        m_Module_TanmuView.setVisibility(View.INVISIBLE);
        checkShowHideVideoModeTanmu();
        m_TanmuViewController.showHideTanmuView(0, false);

        recalcLayoutMore();

        m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();

    }

    public DownToolViewController getDownToolViewController() {
        return m_DownToolViewController;
    }

    /**
     * Binds the exam controller to the landscape strip and shows the strip unless the edit box is
     * open. The corner video is resized because showVideoViewLayoutParam subtracts 90 dp while the
     * strip is visible.
     */
    public void showQExamController() {
        m_QExamViewController.initOnCreate(m_Module_QExamView_Land);
        m_DownToolViewController.setToolBtnQExamShowHide(false);
        m_bNeedShowQExamLance = true;
        if(m_editView_box.getVisibility() == View.VISIBLE)
            module_qExamview_box.setVisibility(View.GONE);
        else
            module_qExamview_box.setVisibility(View.VISIBLE);
        if( !m_VideoViewController.isVideoOnly())
            AdjustCornerVideoView(false);
        adjustGiftShowView();

        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
    }

    /**
     * Undoes showQExamController. The strip hides, the corner video and gift-show box regain the
     * height, and the strip stays hidden after the edit box closes.
     */
    public void closeQExamController() {
        module_qExamview_box.setVisibility(View.GONE);
        m_DownToolViewController.setToolBtnQExamShowHide(false);
        m_bNeedShowQExamLance = false;
        if( !m_VideoViewController.isVideoOnly())
            AdjustCornerVideoView(false);
        adjustGiftShowView();
        if (m_videoHighlightImg != null) {
            m_videoHighlightImg.invalidate();
        }
    }

    /**
     * In full screen the bottom comes from the video controller, is 0 when remote video-only is
     * showing, and adds the quick-exam strip height when the strip is visible. In portrait it
     * comes from the tab view when that is shown. In every other case a large negative sentinel is
     * used. The result is stored and returned.
     */
    private int calcToolViewBottomPosPX() {
        if (m_bInFullScreenMode == true) {
            m_ToolViewBottomPosPX = m_VideoViewController.getBasePXForToolBtnView();

            if (m_VideoViewController.isVideoOnly()
                    && m_VideoViewController.isRemoteVideoViewShowed()) {
                m_ToolViewBottomPosPX = 0;
            }

            if (module_qExamview_box.getVisibility() == View.VISIBLE)
                m_ToolViewBottomPosPX += module_qExamview_box.getHeight();
        } else if (m_currentShowViewType == 1) {
            m_ToolViewBottomPosPX = m_MTabViewController.getBasePXForToolBtnView();
        } else {
            m_ToolViewBottomPosPX = -100000;
        }
        return m_ToolViewBottomPosPX;
    }

    /**
     * Desk share is repositioned first. Then the layout for the new orientation is built with the
     * transition forced.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (DesktopShareMgr.getInstance().isDesktopSharing())
        {
            m_DSViewController.resetDSPosSize();
        }


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            recalcLayout_Landscape(true);
        } else {
            recalcLayout_Portrait(true);
        }
        return;
    }

    /**
     * A video size change marks the layout for rebuild and re-applies the current video/doc type,
     * which resizes the boxes.
     */
    @Override
    public void onRemoteVideoSizeChanged()
    {
        m_bNeedRecalcLayout = true;
        VideoDocShowType videoDocShowType = m_VideoViewController.getVideoDocShowType();
        setVideoDocShowMode(videoDocShowType);
    }

    @Override
    public void onLocalVideoSizeChanged()
    {
        m_bNeedRecalcLayout = true;
        VideoDocShowType videoDocShowType = m_VideoViewController.getVideoDocShowType();
        setVideoDocShowMode(videoDocShowType);
    }

    /**
     * Does the same only in the corner layout, leaving a stretched video-only view alone.
     */
    @Override
    public void resetVideoViewSizeIfCornor()
    {
        if( !m_VideoViewController.isVideoOnly())
        {
            m_bNeedRecalcLayout = true;
            VideoDocShowType videoDocShowType = m_VideoViewController.getVideoDocShowType();
            setVideoDocShowMode(videoDocShowType);
        }
    }

    // a large change of the bottom edge means the soft keyboard was shown or hidden
    @Override
    public void onLayoutChange(
            View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
            int oldBottom)
    {
        // m_keyHeight is a third of the display height, so on a 1920 px display the bottom must
        // move by more than 640 px. Zero bottoms before the first layout are ignored, and the chat
        // controller is notified after the current layout pass.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > m_keyHeight))
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardShow();
                }
            });
        }
        else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > m_keyHeight))
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (m_ChatViewController != null)
                        m_ChatViewController.onInputKeyBoardHide();
                }
            });

        }
    }

    /**
     * Posted so that the rebuild runs after the current layout or lifecycle callback has finished.
     */
    @Override
    public void recalcLayoutPost()
    {
        new Handler().post(new Runnable() {
            @Override
            public void run()
            {
                recalcLayout(true);
            }
        });
    }

    /**
     * A vote always shows in portrait. The timestamp is kept for getLastVoteTickcount and the
     * up-in animation plays on the vote module.
     */
    @Override
    public void onVoteButtonClicked()
    {
        exitFullScreen();
        m_lastVoteTickcount = VPUtils.timeGetTime();
        if( m_VoteViewController != null)
        {
            switchShowAnim(3, ANIM_UP_IN);
            m_VoteViewController.onVoteButtonClicked();
        }
    }

    /**
     * The class test leaves full screen and records its timestamp in the same way.
     */
    @Override
    public void onCTestButtonClicked() {

        exitFullScreen();
        m_lastTestTickcount = VPUtils.timeGetTime();
        if( m_TestViewController != null) {
            switchShowAnim(4, ANIM_UP_IN);
            m_TestViewController.onCTestButtonClicked();
        }
    }

    /**
     * Attendee selection also leaves full screen before SelectAttendeeMgr shows its view.
     */
    @Override
    public void onSAttendeeButtonClicked()
    {
        exitFullScreen();

        SelectAttendeeMgr.getInstance().showViewController();
    }

    /**
     * Unlike vote and test, quick exam does not leave full screen here.
     */
    @Override
    public void onQExamButtonClicked() {
        m_lastQExamTickcount = VPUtils.timeGetTime();
        if (m_QExamViewController != null) {
            switchShowAnim(2, ANIM_UP_IN);
            m_QExamViewController.onQExamButtonClicked();
        }
    }

    public int getLastQExamTickcount() {
        return m_lastQExamTickcount;
    }

    @Override
    public int getLastTestTickcount() {
        return m_lastTestTickcount;
    }

    @Override
    public int getLastVoteTickcount()
    {
        return m_lastVoteTickcount;
    }

    /**
     * False before the video controller exists.
     */
    public boolean isUIInVideoMode() {
        if(m_VideoViewController == null)
        {
            return false;
        }
        return  m_VideoViewController.isVideoOnly();
    }

    /**
     * Video-only is used only while a remote or local video is shown; otherwise the corner layout
     * is applied. The video controller receives the request either way.
     */
    @Override
    public void setVideoMode(boolean bVideoMode)
    {
        VPLog.log("bVideoMode=%b", bVideoMode);

        if(m_VideoViewController != null &&
                (m_VideoViewController.isRemoteVideoViewShowed() ||
            m_VideoViewController.isLocalVideoViewShowed()))
        {
            if (bVideoMode)
            {
                setVideoDocShowMode(VideoDocShowType.VideoOnly);
            }
            else
            {
                setVideoDocShowMode(VideoDocShowType.VideoCorner);
            }
        }
        else
        {
            setVideoDocShowMode(VideoDocShowType.VideoCorner);
        }

        m_VideoViewController.onSetVideoMode(bVideoMode);
    }

    /**
     * Clears leave-on-destroy so onDestroy does not leave the meeting again, and ORs the
     * third-party flag into the return-to-login flag. It then leaves with dialogs closed, finishes
     * the child activities started with request codes 0, 1 and 3, finishes itself and hands over
     * to goto3rdApp.
     */
    @Override
    public void onExit()
    {
        m_bNeedLeaveMeetingOnDestroy = false;

        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;

        leaveMeeting(true);
        finishActivity(0);
        finishActivity(1);
        finishActivity(3);
        finish();

        iMeetingApp.getInstance().goto3rdApp(this);
    }

    public void endAllDialogs()
    {
        iMeetingApp.getInstance().endAllDialogs();
    }

    /**
     * The tanmu preference is saved first, then the tanmu controller, the app, the meeting manager
     * and the tool bar each leave in turn.
     */
    public void leaveMeeting(boolean bEndDialogs)
    {
        VPLog.log("leaveMeeting");
        if (bEndDialogs)
        {
            endAllDialogs();
        }

        if(m_bShowTanmuView)
            iMeetingApp.getInstance().setpre("tanmushow", 1);
        else
            iMeetingApp.getInstance().setpre("tanmushow", 0);

        if(m_TanmuViewController != null)
        {
            m_TanmuViewController.leaveMeeting();
        }

        iMeetingApp.getInstance().leaveMeeting();
        MeetingMgr.getInstance().leaveMeeting();


        if(m_Main_FullWidth_ButtonView_Box != null)
        {
            m_Main_FullWidth_ButtonView_Box.leaveMeeting();
        }

    }

    /**
     * Opens the image viewer on the file, with the list for paging between images.
     */
    @Override
    public void onImageViewOpen(String strFilePath, ArrayList<String> strImageList)
    {
        Intent it = new Intent(MainActivity.this, TouchImageViewActivity.class);
        it.putExtra("FilePath", strFilePath);
        it.putStringArrayListExtra("ImageList", strImageList);
        startActivity(it);
        overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
    }

    @Override
    public VideoDocShowType getCurrentVideoDocShowType() {
        return m_VideoViewController.getVideoDocShowType();
    }

    // request codes: 0 picture picked, 1 photo taken, 3 gift charge
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {


        // Non-OK results are ignored. The chat target comes from the landscape edit controller in
        // full screen and from the chat view otherwise.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
        {
            return;
        }

        boolean bIsShowInChat = false;
        if ( m_bInFullScreenMode )
        {
            if (m_ChatEditViewController != null)
            {
                bIsShowInChat = m_ChatEditViewController.isChatToPub();
            }
        }
        else
        {
            if (m_ChatViewController != null)
            {
                bIsShowInChat = m_ChatViewController.m_bChatToPub;
            }
        }

        switch (requestCode)
        {
            case 0:
            {
                // The picked image is saved as chattemp.jpg in the chat image folder for the
                // upload activity, and the bitmap is recycled after the activity has started.
                Bitmap bmp = m_ChatViewController.getSelectPicBmp(data);
                if (bmp != null)
                {
                    VPUtils.saveBitmap(bmp, ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg");

                    Intent it = new Intent(MainActivity.this, ChatUploadImageActivity.class);
                    it.putExtra("AlbumType", 0);

                    it.putExtra("ChatToPub", bIsShowInChat);
                    startActivity(it);
                    overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
                    if (bmp != null && !bmp.isRecycled())
                    {
                        bmp.recycle();
                    }
                }

            }
            break;
            case 1:
            {
                // A taken photo is passed on without a bitmap here; only AlbumType 1 tells the
                // upload activity which case applies.
                Intent it = new Intent(MainActivity.this, ChatUploadImageActivity.class);
                it.putExtra("AlbumType", 1);
                it.putExtra("ChatToPub", bIsShowInChat);
                startActivity(it);
                overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);

            }
            break;
            case 3:
            {
                refreshGiftBalance();
            }
            break;

        }


    }



    /**
     * Hides the chat keyboard, closes the landscape edit box when its controller exists, and
     * re-evaluates the lower tool bar.
     */
    @Override
    public void hideSoftInput()
    {
        getChatViewController().hideSoftInput();
        if (m_ChatEditViewController != null)
        {
            showHideEditView(false);
        }
        checkShowHideDownView();
    }

    /**
     * Shares m_lastMoreTickcount with the more button, so opening either one blocks both for 4 s.
     */
    @Override
    public void showVoteEditPage(int position, String strAnswerText)
    {
        if(VPUtils.timeGetTime() - m_lastMoreTickcount >= 4*1000)
        {
            m_lastMoreTickcount = VPUtils.timeGetTime();
            Intent it = new Intent(MainActivity.this, VoteEditActivity.class);
            it.putExtra("position", position);
            it.putExtra("AnswerText", strAnswerText);
            startActivity(it);
            overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);

        }

    }

    @Override
    public void finishVoteEdit(int position, String strAnswerText)
    {
        if( m_VoteViewController != null)
            m_VoteViewController. finishVoteEdit( position, strAnswerText) ;


    }
    /**
     * Double taps are ignored for 400 ms after each handled one. Full screen is left unless a
     * document is being annotated.
     */
    @Override
    public void onButtonViewDoubleClicked()
    {
        if (!m_bCanDoubleClickScreen)
            return;
        if (m_bInFullScreenMode)
        {
            if (DocManger.getInstance().getDocCount() > 0)
            {
                // stay in full screen while annotating a document
                if (m_DocViewController != null && m_DocViewController.getDocView() != null
                        && m_DocViewController.getDocView().getWorkMode() == 2
                        && m_DocViewController.getDocView().isNoteable())
                {
                }
                else
                    clickExitFullScreenButton();
            }
            else
                clickExitFullScreenButton();
        } else {
            clickIntoFullScreenButton();
        }
        m_bCanDoubleClickScreen = false;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    /**
     * Storing null under a key clears its value, as clearDataWhenNoFinish does after
     * unregistering.
     */
    public void setNeedClearData(String key, Object val)
    {
        m_needClearDataMap.put(key, val);
    }
    public Object getNeedClearDataVal(String key){
        return m_needClearDataMap.get(key);
    }

    /**
     * A finished UND download is attached to the document manager for display; a failure is only
     * logged.
     */
    @Override
    public void onUndDataOK(RemoteDocument remoteDocument)
    {
        VPLog.logE("onUndDataOK doc_id=%s", remoteDocument.getNetClassID());
        DocManger.getInstance().attachView(remoteDocument);
    }

    @Override
    public void onUndDataFailed(int nReason)
    {
        VPLog.logE("onUndDataFailed nReason=%d", nReason);
    }

    /**
     * Returns an empty string for any action other than down, up or move.
     */
    private String getActionName(int action)
    {
        String ret = "";
        if(action == MotionEvent.ACTION_DOWN)
            ret = "ACTION_DOWN";
        else if(action == MotionEvent.ACTION_UP)
            ret = "ACTION_UP";
        else if(action == MotionEvent.ACTION_MOVE)
            ret = "ACTION_MOVE";
        return ret;
    }

    /**
     * The views and controllers below do not exist in this activity, so their getters return null
     * and callers must handle it.
     */
    @Override
    public Activity getActivity()
    {
        return this;
    }

    @Override
    public View getClassTestViewPager()
    {
        return null;
    }

    @Override
    public DocQuickViewController getDocQuickViewController()
    {
        return null;
    }

    @Override
    public View getDocQuickViewPager()
    {
        return null;
    }

    @Override
    public View getHandsUpViewPager()
    {
        return null;
    }

    @Override
    public MTabTeacherViewController getMTabTeacherViewController()
    {
        return null;
    }

    @Override
    public View getUserListViewPager()
    {
        return null;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController()
    {
        return null;
    }
}
