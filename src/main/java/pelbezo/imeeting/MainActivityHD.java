/*
 * Runs the landscape tablet classroom screen. It inflates each panel layout into fixed boxes of
 * the main layout, creates one view controller per panel, hands those controllers to the singleton
 * managers, and then starts an asynchronous login. Login progress arrives through
 * m_LoginResultHandler, which shows or removes a touch-blocking reconnect overlay and exits on
 * failure. A small set of shared flags (m_bInReLoginView, the dialog flags and m_bShowButtonView)
 * decides when the action bar auto-hides. setVideoMode moves the top video frame between the right
 * column and the left video-mode box. A periodic timer drives first-run tutorial overlays, which
 * are recorded as a bitmask in shared preferences, and layout changes are watched to detect the
 * soft keyboard.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.AskQuestionMgr;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.HighlightImageView;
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
import pelbezo.imeeting.videomode.VideoModeViewController;
import pelbezo.imeeting.viewcontroller.AskQuestionViewController;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CommonNotifyViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.EvaluateActivityHD;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MaskViewMgr;
import pelbezo.imeeting.viewcontroller.PraiseNotifyViewController;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.RollcallConfirmViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRaceViewController;
import pelbezo.imeeting.viewcontroller.SelectAttendeeRandomViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.TestViewController;
import pelbezo.imeeting.viewcontroller.UnderstandAnswerViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.imeeting.viewcontroller.VoteViewController;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.vote.VoteMgr;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

@SuppressLint("NewApi")
public class MainActivityHD extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, IMainActivity, View.OnLayoutChangeListener, SideBarViewController.ISideBarController
{
	public  	int		m_nCurrTab = 32872;
	/**
	 * Each tutorial flag is a single bit, so m_nTutorialType can record several seen tutorials at
	 * once. All four bits together make 0xf, the value that isShowAllTutorial treats as every
	 * tutorial having been seen.
	 */
	public static final int TutorialType_NONE = 0;
	public static final int TutorialType_VIDEO = 0x1;
	public static final int TutorialType_DOC_OPERATE = 0x2;
	public static final int TutorialType_ATTANTION = 0x4;
	public static final int TutorialType_DOC_FREEOPERATE = 0x8;
	/**
	 * Bitmask of tutorials already seen; a set bit suppresses that tutorial. It is loaded from the
	 * "first_pref" preferences in onCreate, flipped by the I-know buttons and written back by
	 * setTutorialParam.
	 */
	public  	int		m_nTutorialType = TutorialType_NONE;
	
	private HighlightImageView m_videoHighlightImg = null;
	private HighlightImageView m_docHighlightImg = null;
	private HighlightImageView m_docFreeOperateHighlightImg = null;
	private HighlightImageView m_attentionHighlightImg = null;	
	/**
	 * Counts timer ticks with id 100 that arrive outside the relogin overlay. Tutorials are only
	 * considered once the count reaches 30, and setVideoMode resets it to zero so the wait starts
	 * over.
	 */
	private long m_TimerCounter = 0;
	/**
	 * Screen wake lock; m_bWklk tracks whether it is held, so onCreate/onResume never acquire it
	 * twice and onPause/onDestroy never release it twice.
	 */
	private PowerManager.WakeLock  m_wklk;
	/**
	 * Root view height measured after the first layout, and a quarter of it. A bottom edge that
	 * moves by more than m_keyHeight is read as the soft keyboard opening or closing.
	 */
	private	int		m_activityHeight = 0;
	private	int		m_keyHeight = 0;
	private View m_activityView;
	/**
	 * True while the action bar counts as shown. onButtonViewClicked toggles on this value, and
	 * showActionBar and hideActionBar keep it in step.
	 */
	public boolean m_bShowButtonView = false;

	private ImageButton m_sidebarSwitchButton;
	
	private View	m_Module_VideoView = null;
	private View	m_Module_DocView = null;
	private View	m_Module_DSView = null;
	private View	m_Module_MeetingTabView = null;
	private View	m_Module_QExamView = null;	
	private View	m_Module_VoteView = null;		
	private View	m_Module_TestView = null;			
	private View	m_Module_TutorialView = null;	
	private View 	m_Module_SidebarView = null;	
	private View	m_Module_UnderstandAnswerView = null;	
	private View	m_Module_RollcallConfirmView = null;
	private View m_Module_SelectAttendeeRaceView = null;
	private View m_Module_SelectAttendeeRandomView = null;
	private View m_Module_CommonNotifyView = null;
	private View m_Module_PraiseNotifyView = null;
	private View m_Module_VideoModeView_TopFrame = null;
	private View m_GiftSendView = null;
	/**
	 * Boxes from the main layout that receive the inflated module views. The top video frame moves
	 * between m_module_videoview_box (right column) and m_module_videomodeview_box (left side) in
	 * setVideoMode.
	 */
	private RelativeLayout m_left_view = null;
	private RelativeLayout m_right_view = null;
	private FrameLayout m_sidebar_view = null;
	private RelativeLayout m_Down_ToolView = null;
	private LinearLayout	m_module_videoview_box = null;
	private LinearLayout	m_module_docview_box = null;
	private LinearLayout	m_module_dsview_box = null;
	private LinearLayout	m_module_videomodeview_box = null;
	private LinearLayout	m_module_qExamview_box = null;
	private ViewGroup m_main_mask_box = null;
	
	//----------------------------------
	//Define all view controller
	//----------------------------------
	private CustomActionbar	m_actionbar = null;
	private MTabViewController  		m_MTabViewController	= null;
	private ChatViewController  		m_ChatViewController	= null;
	private QExamViewController			m_QExamViewController= null;
	private VoteViewController			m_VoteViewController= null;
	private TestViewController			m_TestViewController= null;
	private	DocViewController			m_DocViewController = null;
	private DSViewController			m_DSViewController = null;
	private DownToolViewController 		m_DownToolViewController = null;
	private VideoViewController 		m_VideoViewController = null;
	private AskQuestionViewController 	m_AskQuestionViewController	= null;
	private UnderstandAnswerViewController 	m_UnderstandAnswerViewController	= null;
	private RollcallConfirmViewController	m_RollcallConfirmViewController	= null;
	private SelectAttendeeRaceViewController m_SelectAttendeeRaceViewController	= null;
	private SelectAttendeeRandomViewController m_SelectAttendeeRandomViewController	= null;
	private CommonNotifyViewController m_CommonNotifyViewController = null;
	private PraiseNotifyViewController m_PraiseNotifyViewController = null;
	private GiftViewController			m_GiftViewController = null;
	private SideBarViewController 		m_SideBarViewController = null;
	private VideoModeViewController 	m_VideoModeViewController = null;
	//------------------------------------------
	
	//----------------------------------
	//For re-login
	//----------------------------------
	private boolean m_bInReLoginView = true;//true:显示重连画面,false:不显示重连画面
	/**
	 * Set when the details, vote-edit or evaluate screen is opened while the action bar is
	 * visible. While either flag is set, showActionBar shows the bar but does not schedule its
	 * 5000 ms auto-hide.
	 */
	private boolean m_bHaveDetailedDialog = false;
	private boolean m_bHaveEvaluateDialog = false;
	//------------------------------------------
	
	//--
	//--For Chat ask pager
	//--
	private	CustomViewPager 	m_ChatAskPager = null;
	/**
	 * Pages of the chat/ask pager in page order: chat at index 0 and, outside one-to-one mode, ask
	 * at index 1.
	 */
	private List<View> 		m_ChatAskList = new ArrayList<View>();
	private PagerAdapter 	m_ChatAskAdapter = null;
	private View 				m_Pager_ChatView = null;
	private View 				m_Pager_AskQuestionView = null;
	
	//---------------------------------------------------------------------
	//For last ticket count, for click three button can't mont click
	//---------------------------------------------------------------------
	private int m_lastBackTickcount = 0;
	/**
	 * Last accepted click times read from VPUtils.timeGetTime(), used to drop repeated clicks.
	 * Back needs a gap of 1000; More, Evaluate and the vote edit page need 4000. The QExam, Test
	 * and Vote times are only recorded and exposed through getters.
	 */
	private int m_lastMoreTickcount = 0;
	private int m_lastEvaluateTickcount = 0;	
	private int m_lastQExamTickcount = 0;
	private int m_lastTestTickcount = 0;	
	private int m_lastVoteTickcount = 0;	
	/**
	 * Panel currently shown in module_downview_box: 1 class tab, 2 quick test, 3 vote, 4 test. See
	 * switchShowController.
	 */
	private int m_currentShowViewType = 0;
	
	/**
	 * Set once the user confirms the exit dialog; read through isExitMeeting.
	 */
	private boolean m_isExit = false;	//退出标志
	
	private	boolean m_bWklk = false;
	/**
	 * Cleared by onExit, which already leaves the meeting, so onDestroy does not leave a second
	 * time. Any other destruction still leaves, but without ending dialogs.
	 */
	private boolean m_bNeedLeaveMeetingOnDestroy = true;
	/**
	 * Set by recalcLayout(true) or setNeedRecalcLayout. The height and tool-position part of
	 * recalcLayout runs only while this is set, and it clears the flag.
	 */
	private boolean m_bNeedRecalcLayout = false;
	/**
	 * Duration passed to the sidebar fold and expand animations.
	 */
	private int m_nAnimationDuration = 200;
	/**
	 * Whether the desktop-share view should replace the document view. It only takes effect in
	 * non-video mode while sharing is active.
	 */
	private boolean m_bShowDeskShareView = false;
	
	/**
	 * Objects that other code registers through setNeedClearData for teardown.
	 * clearDataWhenNoFinish reads the "headsetPlugReceiver" entry in onDestroy.
	 */
	private Map<String,Object> m_needClearDataMap = new HashMap<String, Object>();
	
	/**
	 * Shows the login or reconnect overlay. Open dialogs are ended first, the overlay box is
	 * refilled with a fresh LoginAnimView, and m_bInReLoginView is set so the action bar stays
	 * pinned. On reconnect it also hides the keyboard, closes a local quick test and rollcall,
	 * clears attendee selection, hides all mask layers, and tells the video and desktop-share
	 * managers to reconnect.
	 */
	public void onMainThreadLoginStart(boolean bReconn)
	{
		VPLog.logI("onMainThreadLoginStart bReconn=%b",bReconn);
		
		endAllDialogs();
		
		//显示登录画面
		RelativeLayout LoginAnimViewBox = (RelativeLayout)findViewById(R.id.main_reconnection);
		// Emptying the box first keeps repeated calls from stacking animation views.
		LoginAnimViewBox.removeAllViews();
		LoginAnimViewBox.setVisibility(View.VISIBLE);
		m_bInReLoginView = true;
		
		LoginAnimView itemAnim = new LoginAnimView(this, R.id.main_reconnection);
		itemAnim.initFlater();
		itemAnim.startAnim();
		if (bReconn)
		{
			iMeetingApp.getInstance().hideSoftInput();
			FastTestMgr.getInstance().closeTestLocal();
			RollCallMgr.getInstance().closeRollcallLocal();
			SelectAttendeeMgr.getInstance().cleanSelectAttendeeData(true);
			MaskViewMgr.getInstance().hideAllLayer();
			VideoMgr.getInstance().onReconnect();
			DesktopShareMgr.getInstance().onReconnect();
			itemAnim.setText("正在重连，请稍候...");
		}
		else
		{
			itemAnim.setText("正在登录课堂，请稍候...");
		}
		LoginAnimViewBox.addView(itemAnim.getLoginAnimView());
		
		//在登录期间，禁止点击下面的区域
		LoginAnimViewBox.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				return true;
			}
		});
		
		// Runs after m_bInReLoginView is set, so the bar is made visible without a fade and no
		// auto-hide is posted.
		showActionBar();
	}
	
	/**
	 * Removes the overlay. m_bInReLoginView must be cleared before showActionBar, so that call
	 * does schedule the 5000 ms auto-hide; it removes the runnable queued just above and posts it
	 * again.
	 */
	public void onMainThreadLoginFinish()
	{
		RelativeLayout LoginAnimViewBox = (RelativeLayout)findViewById(R.id.main_reconnection);
		if (LoginAnimViewBox == null)
		{
			return;
		}
		
		LoginAnimViewBox.setVisibility(View.GONE);
		m_bInReLoginView = false;
		
		m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 5000);

		showActionBar();
		cheeckLaterRemindView();
	}
	
	/**
	 * Handles login progress messages; this handler is passed to MeetingMgr.loginAsync and exposed
	 * by getLoginResultHandler. msg.arg1 selects the event: 5 and 4 report the mail result, 1
	 * starts the overlay (a nonzero arg2 means reconnect), 3 finishes it, and 2 is a failure whose
	 * arg2 chooses the exit text before leaving.
	 */
	public Handler m_LoginResultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.arg1 == 5)//邮件发送成功
			{
				iMeetingApp.getInstance().showAppTips("发送邮件成功");
			}
			else if(msg.arg1 == 4)//邮件发送失败
			{
				iMeetingApp.getInstance().showAppTips("发送邮件失败");
			}
			else if(msg.arg1 == 1)//要显示动画
			{
				onMainThreadLoginStart(msg.arg2 != 0);
			}
			else if (msg.arg1 == 3)
			{
				onMainThreadLoginFinish();
			}
			else if (msg.arg1 == 2)
			{
				// The server response code is read when the failure arrives. It is both described
				// through VP_ErrorDesc and shown in parentheses.
				int reason = MeetingMgr.getInstance().m_RetInfoData.response;
				if (msg.arg2 == 0)
				{
					iMeetingApp.getInstance().m_strLastExitReason = "登录失败，" 
						+ VP_ErrorDesc.getInstance().getDesc(reason)
						+ "("
						+ reason
						+ ")，退出课堂！";
				}
				else if (msg.arg2 == 1)//重新连接失败
				{
					// For a reconnect failure, a zero response leaves the earlier exit reason as
					// it was. arg2 == 2 clears it instead.
					if (reason != 0)
					{
						iMeetingApp.getInstance().m_strLastExitReason = "重连失败，" 
								+ VP_ErrorDesc.getInstance().getDesc(reason)
								+ "("
								+ reason
								+ ")，退出课堂！";
					}
				}
				else if (msg.arg2 == 2)
				{
					iMeetingApp.getInstance().m_strLastExitReason = "";
				}

				// When launched from another app, the exit goes through an alert from iMeetingApp;
				// otherwise onExit finishes this activity directly.
				if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
				{
					BaseActivity ba = iMeetingApp.getInstance().getMainActivity();
					iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, ba);
				}
				else
				{
					MainActivityHD.this.onExit();						
				}
			}
		}
	};

	
	/**
	 * Auto-hide timer for the action bar. showActionBar and hideActionBar remove any pending run
	 * before posting again, so at most one hide is queued.
	 */
	Handler m_actionBarHideHandler = new Handler();
	Runnable m_actionBarHideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideActionBar();
		}
	};
	
	/**
	 * Order matters here. Login info is checked from the intent, the app is pointed at this
	 * activity before startInital, and the layout is set before any findViewById. Panel views are
	 * inflated before initViewController binds controllers to them, and the managers receive their
	 * controllers before MeetingMgr.startInital and login() run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start");
		
		MeetingMgr.getInstance().checkLoginInfo(getIntent());
		
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		// The memory classes are only logged.
		int memClass = am.getMemoryClass();
		int memLargeClass = am.getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);
		//--------------------------------------------------------------------------------------
		
		iMeetingApp.getInstance().m_pMainActivity = this;
		iMeetingApp.getInstance().startInital();

		VPSoundEffectPlayerMgr.getInstance().init(this);
		
		//唤醒屏幕
		boolean bTVDevice = VPUtils.isTVDevice();
		// TV devices also get the keep-screen-on window flag. Every device takes the bright-screen
		// wake lock, which is released in onPause.
		if(bTVDevice)
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		m_wklk = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "cn");  
		
		if (!m_bWklk)
		{
			m_wklk.acquire();
			m_bWklk = true;
		}
		
		// The full display size in pixels is published to DocUtil.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		DocUtil.m_iWidth = metrics.widthPixels;
		DocUtil.m_iHeight = metrics.heightPixels;
		
		setContentView(R.layout.vp_main_hd);
		
		RelativeLayout TutorialViewBox = (RelativeLayout) findViewById(R.id.module_tutorial);
		m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);
		m_Module_QExamView = View.inflate(this, R.layout.fast_test_hd, null);
		m_Module_VoteView = View.inflate(this, R.layout.classvoteview, null);
		m_Module_TestView = View.inflate(this, R.layout.classtestview, null);
		m_Module_VideoView = View.inflate(this, R.layout.module_videoview, null);
		m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
		m_Module_SidebarView = View.inflate(this, R.layout.vp_module_sidebar, null);
		m_Module_UnderstandAnswerView = View.inflate(this, R.layout.understand_answer, null);
		m_Module_RollcallConfirmView = View.inflate(this, R.layout.rollcall_confirm, null);
		m_Module_SelectAttendeeRaceView =View.inflate(this, R.layout.select_attendee_race, null);	
		m_Module_SelectAttendeeRandomView =View.inflate(this, R.layout.select_attendee_random, null);	
		m_Module_CommonNotifyView = View.inflate(this, R.layout.common_notify, null);
		m_Module_PraiseNotifyView = View.inflate(this, R.layout.praise_notify, null);
		m_Module_VideoModeView_TopFrame = View.inflate(this, R.layout.module_videomode_topframe, null);
		
		SharedPreferences first_pref = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// On TV the mask is forced to -1, which has every bit set. The first three tutorials then
		// test as already seen, and the doc free-operate check excludes TV on its own.
		if(VPUtils.isTVDevice())
		{
			SharedPreferences.Editor editor = first_pref.edit();
			editor.putInt("TutorialType", -1);
			editor.commit();
		}
		// When the stored version string differs from the current version code, the mask is reset
		// (to none, or to -1 on TV) and the new version is stored, so tutorials can appear again
		// after the version changes.
		String strCurVersion = VPUtils.getAppVersionCode(this);
		String lastVersion = first_pref.getString("LastVersion", "无限宝版本");
		if(lastVersion.compareTo(strCurVersion) != 0 )
		{
			SharedPreferences.Editor editor = first_pref.edit();
			if(VPUtils.isTVDevice())
			{
				editor.putInt("TutorialType", -1);
			}
			else
			{
				editor.putInt("TutorialType", TutorialType_NONE);
			}
			editor.putString("LastVersion", strCurVersion);
			
			editor.commit();
		}
		m_nTutorialType = first_pref.getInt("TutorialType", TutorialType_NONE);
		
		LayoutInflater inflater = getLayoutInflater();
		m_Module_TutorialView = inflater.inflate(R.layout.tutorial, TutorialViewBox,false);
		TutorialViewBox.removeAllViews();
		TutorialViewBox.addView(m_Module_TutorialView);
		// 0xf means all four tutorials were seen; in that case the tutorial box is not made
		// visible and no touch listener is installed.
		if (m_nTutorialType != 0xf)
		{			
			TutorialViewBox.setVisibility(View.VISIBLE);
			setTutorialTouchListener();
		}
		
        // Both pager pages are inflated with the pager as parent only for layout params.
        // setViewPager attaches them later.
        m_ChatAskPager = (CustomViewPager)m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);      
        m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview,m_ChatAskPager, false);   
        m_Pager_AskQuestionView = inflater.inflate(R.layout.askpagerview, m_ChatAskPager, false);
        
		m_right_view = (RelativeLayout) findViewById(R.id.right_view);
		m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
		m_left_view = (RelativeLayout) findViewById(R.id.left_view);
		m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
		m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
		m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, m_module_dsview_box,false);
		m_module_videomodeview_box = (LinearLayout) m_left_view.findViewById(R.id.module_videomodeview_box);
		m_sidebar_view = (FrameLayout) findViewById(R.id.right_sidebar_box);
		m_module_qExamview_box = (LinearLayout) m_left_view.findViewById(R.id.module_qexamview_box);
		m_main_mask_box = (ViewGroup) findViewById(R.id.main_mask_box);
		m_Down_ToolView = (RelativeLayout) m_left_view.findViewById(R.id.down_toolbtn_view);
		RelativeLayout gift_view = (RelativeLayout)    findViewById(R.id.module_giftsendview_box);
		m_GiftSendView = inflater.inflate(R.layout.giftlayout, gift_view, false);
		gift_view.removeAllViews();
		gift_view.addView(m_GiftSendView);
		gift_view.setVisibility(View.INVISIBLE);
		// The gift send box consumes touches so they do not pass through to the views below; it
		// starts INVISIBLE.
		gift_view.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				return true;
			}
		});
		
		// The initial layout is non-video: the top video frame goes into the right column box, and
		// setVideoMode(false) at the end of onCreate confirms it.
		m_module_videoview_box.removeAllViews();
		m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
		m_module_docview_box.removeAllViews();
		m_module_docview_box.addView(m_Module_DocView);
		m_module_qExamview_box.removeAllViews();
		m_module_qExamview_box.addView(m_Module_QExamView);
		m_sidebar_view.removeAllViews();
		m_sidebar_view.addView(m_Module_SidebarView);
		// Overlays stack in the mask box in this order, each filling it, with later ones drawn
		// above earlier ones. MaskViewMgr then controls which layer is shown.
		m_main_mask_box.removeAllViews();
		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		m_main_mask_box.addView(m_Module_CommonNotifyView,rparams);
		m_main_mask_box.addView(m_Module_PraiseNotifyView,rparams);
		m_main_mask_box.addView(m_Module_UnderstandAnswerView,rparams);
		m_main_mask_box.addView(m_Module_SelectAttendeeRaceView,rparams);
		m_main_mask_box.addView(m_Module_SelectAttendeeRandomView,rparams);
		m_main_mask_box.addView(m_Module_RollcallConfirmView,rparams);
		MaskViewMgr.getInstance().setViewBox(m_main_mask_box);
		
		m_module_dsview_box.removeAllViews();
		m_module_dsview_box.addView(m_Module_DSView);
		
		m_videoHighlightImg	= (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_video);
		HighlightImageView.setTutorialView(m_Module_TutorialView);

		
		initViewController();
		
		// The video highlight is attached to whichever box holds the video, according to the mode
		// the new controller reports.
		if(m_VideoViewController.isInVideoMode())
		{
			m_videoHighlightImg.setParentView(m_left_view);
			m_videoHighlightImg.setVideoviewBox(m_module_videomodeview_box);
		}
		else
		{
			m_videoHighlightImg.setParentView(m_right_view);
			m_videoHighlightImg.setVideoviewBox(m_module_videoview_box);
		}		
		
		m_videoHighlightImg.setVideoView(m_Module_VideoView);
		m_docHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_text);
		m_docHighlightImg.setDocviewBox(m_module_docview_box);
		m_docFreeOperateHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.doc_tutorial_freeoperate_text);
		m_docFreeOperateHighlightImg.setParentView(m_Module_TutorialView);
		m_docFreeOperateHighlightImg.setDocviewBox(m_module_docview_box);
		m_attentionHighlightImg = (HighlightImageView) m_Module_TutorialView.findViewById(R.id.Highlight_attantion);
		
		//默认显示聊天(课堂)面板
		switchShowController(1);
		
		// Must run after initViewController, because it writes page indices into
		// m_MTabViewController.
		setViewPager();

		m_activityView = findViewById(R.id.app_view);
		
		//求布局高度
		m_activityView.post(new Runnable()
		{
			@Override
			public void run() 
			{
				m_activityHeight = m_activityView.getHeight();
				m_keyHeight = m_activityHeight/4;
			}
		});
		
		// Each manager receives the controller it drives. These links are all set before login()
		// is started below.
		DocManger.getInstance().setAct(this);
		FastTestMgr.getInstance().setVC(m_QExamViewController);
		FastTestMgr.getInstance().setUnderstandVC(m_UnderstandAnswerViewController);
		VoteMgr.getInstance().setVC(m_VoteViewController);
		CTestMgr.getInstance().setVC(m_TestViewController);
		ChatMgr.getInstance().setVC(m_ChatViewController);
		AskQuestionMgr.getInstance().setVC(m_AskQuestionViewController);
		RollCallMgr.getInstance().setVC(m_RollcallConfirmViewController);
		SelectAttendeeMgr.getInstance().setSelectAttendeeVC(m_SelectAttendeeRaceViewController, m_SelectAttendeeRandomViewController);
		GiftMgr.getInstance().setVC(m_GiftViewController);
			
		// Registers this activity as SyncMgr's window-sync and message-station listener;
		// unRegister reverses both in onDestroy.
		SyncMgr.getInstance().registerWindowSync(this);
		SyncMgr.getInstance().registerMsgStation(this);
		
		AudioMgr.getInstance();
		VideoMgr.getInstance();
		initMainToolLayout();
		// Toggling once from the initial false leaves m_bShowButtonView true and the action bar
		// shown. This needs m_VideoModeViewController from initViewController.
		onButtonViewClicked();
        if(m_DownToolViewController != null)
        {

        	m_DownToolViewController.setBottomPosDP(VideoViewController.TOOL_BTN_MARGIN_DP_HD ,false);
        	m_DownToolViewController.setDensity(this.getResources().getDisplayMetrics().density);
        }
		
		MeetingMgr.getInstance().startInital();

		// Applied after initViewController because setVideoMode reads m_VideoViewController and
		// moves the top frame.
		setVideoMode(false);
		
		this.login();
	}
	
	/**
	 * Builds the custom action bar and wires its buttons. The height passed to CustomActionbar is
	 * 155 when an evaluation URL is configured and 139 otherwise.
	 */
	private void initMainToolLayout()
	{
		int nActionBarHeight = 0;
		String strEvaluateUrl = GlobalSetting.getInstance().m_strEvaluateURL;
		if(strEvaluateUrl.isEmpty() == false)
		{
			nActionBarHeight =155;
		}
		else
		{
			nActionBarHeight =139;
		}
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null, R.id.actionBarContainer, nActionBarHeight, GlobalSetting.getInstance().m_strMeetingName);
		m_actionbar.setActionbar(3);
		//----------------------------------------------------------------------------------------------------------------------------
		//在actionbar模块绘制时，如果在actionbar下面快速多次按下将会向下穿过actionbar下面的界面，所以这里设置点击事件不做任何处理
		//----------------------------------------------------------------------------------------------------------------------------
		((RelativeLayout)findViewById(R.id.actionBarContainer)).setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});
		m_actionbar.setBackCtrlListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks closer together than 1000 are ignored. With an accepted click at 5000, a
				// click at 5600 gives 600 and does nothing, while one at 6100 gives 1100 and opens
				// the exit dialog.
				if (VPUtils.timeGetTime() - m_lastBackTickcount >= 1000)
				{
					m_lastBackTickcount = VPUtils.timeGetTime();		
					exitMeeting();
				}
			}
		});
		
		m_actionbar.setMoreCtrlListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4000)
				{
					m_lastMoreTickcount = VPUtils.timeGetTime();
					// Meeting info is saved before the details screen is started. If the bar is
					// visible, the dialog flag then suspends its auto-hide until fromDetailedBack.
					MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();
					Intent intent = new Intent(MainActivityHD.this, DetailedInfoActivityHD.class);
					startActivity(intent);
					if (((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
					{
						m_bHaveDetailedDialog = true;
						showActionBar();
					}
				}
			}
		});
		
		m_actionbar.setEvaluateCtrlListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (VPUtils.timeGetTime() - m_lastEvaluateTickcount >= 4000)
				{
					m_lastEvaluateTickcount = VPUtils.timeGetTime();
					Intent intent = new Intent(MainActivityHD.this, EvaluateActivityHD.class);
					startActivity(intent);
					if (((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
					{
						m_bHaveEvaluateDialog = true;
						showActionBar();
					}
				}
			}
		});
		
		m_actionbar.setMyMicCtrlListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Mic clicks are ignored until the meeting is logged in; after that the bar timer
				// restarts and the mic is toggled.
				if (!MeetingMgr.getInstance().isMeetingLogined())
				{
					return;
				}

				showActionBar();				
				AudioMgr.getInstance().onMicButtonClicked(0);
			}
		});
		
		// The sidebar pack-up button hides the keyboard, then folds the right column with the
		// shared animation duration.
		m_sidebarSwitchButton = (ImageButton) m_left_view.findViewById(R.id.sidebar_packup_button);
		if(m_sidebarSwitchButton != null)
		{
			final MainActivityHD parentActivity = this;
			m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					iMeetingApp.getInstance().hideSoftInput();
					parentActivity.rightViewFold();
				}
			});
		}
	}

	private void rightViewFold() 
	{
		m_SideBarViewController.rightViewFold(m_left_view,m_right_view, m_sidebar_view, m_sidebarSwitchButton, m_nAnimationDuration);
	}

	private void rightViewExpand() 
	{
		m_SideBarViewController.rightViewExpand(m_left_view,m_right_view, m_sidebar_view, m_sidebarSwitchButton, m_nAnimationDuration);
	}
	
	/**
	 * Creates each controller and binds it to its already inflated view. The tab controller is
	 * created before the chat and ask controllers, because both later take its tab callback, and
	 * the video controller comes before the video-mode controller that is handed it.
	 */
	private void initViewController()
	{
		m_DownToolViewController  = new DownToolViewController();
		m_DownToolViewController.initOnCreate(m_Down_ToolView);
		
		m_MTabViewController  = new MTabViewController();
		m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
		
		m_ChatViewController  = new ChatViewController();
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
		VideoMgr.getInstance().setVideoViewController(m_VideoViewController);
			
		m_AskQuestionViewController  = new AskQuestionViewController();
		m_AskQuestionViewController.initOnCreate(m_Module_MeetingTabView);
		
		m_UnderstandAnswerViewController  = new UnderstandAnswerViewController();
		m_UnderstandAnswerViewController.initOnCreate(m_Module_UnderstandAnswerView);
		
		m_RollcallConfirmViewController  = new RollcallConfirmViewController();
		m_RollcallConfirmViewController.initOnCreate(m_Module_RollcallConfirmView);
		
		m_SelectAttendeeRaceViewController  = new SelectAttendeeRaceViewController();
		m_SelectAttendeeRaceViewController.initOnCreate(m_Module_SelectAttendeeRaceView);
		
		m_SelectAttendeeRandomViewController = new SelectAttendeeRandomViewController();
		m_SelectAttendeeRandomViewController.initOnCreate(m_Module_SelectAttendeeRandomView);
		
		m_CommonNotifyViewController = new CommonNotifyViewController();
		m_CommonNotifyViewController.initOnCreate(m_Module_CommonNotifyView);
		
		m_PraiseNotifyViewController = new PraiseNotifyViewController();
		m_PraiseNotifyViewController.initOnCreate(m_Module_PraiseNotifyView);
		
		m_SideBarViewController = new SideBarViewController();
		m_SideBarViewController.initOnCreate(m_sidebar_view, this);	
		m_SideBarViewController.SetShowButtons(true,true,false,false,false);	
		// The app-wide sidebar flag starts false; onVoteButtonClicked and onCTestButtonClicked
		// expand the right column only when it is true.
		iMeetingApp.getInstance().setSideBarShow(false);
		
		LinearLayout giftshow_view = (LinearLayout)    findViewById(R.id.module_giftshowview_box);
		giftshow_view.removeAllViews();
		m_GiftViewController = new GiftViewController();
		// The gift controller gets the send view and the show box, and the send panel is hidden
		// straight away.
		m_GiftViewController.initOnCreate(m_GiftSendView, null, giftshow_view);
		showHideGiftSendView(false);
		
		m_VideoModeViewController = new VideoModeViewController();
		m_VideoModeViewController.initOnCreate_Pad(this,m_Module_VideoModeView_TopFrame,m_Module_VideoView);
		m_VideoModeViewController.setVideoViewController(m_VideoViewController);
		m_MTabViewController.setVideoModeViewController(m_VideoModeViewController);
		VideoMgr.getInstance().setVideoModeViewController(m_VideoModeViewController);
		// A confirmed single tap on the document, desktop-share or multi-video area hides the
		// keyboard and toggles the action bar through onButtonViewClicked.
		m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});
		
		m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});
		
		//更多视频的多人同屏的手势监听，把其放到视频缩略图显示里面
		m_VideoModeViewController.getMoreVideoViewController().setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}
		});
		
		// The chat and ask controllers report tab state through the tab controller's callback.
		m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
		m_AskQuestionViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());
		
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
			}		
		});		
	}
	
	/**
	 * Acts only while a desktop share is running. It shows the share view and swaps which of the
	 * two tool buttons is offered.
	 */
	public void onclickIntoDeskShare()
	{
		if (DesktopShareMgr.getInstance().isDesktopSharing())
		{
			switchDocAndDSView(true);
			m_DownToolViewController.setToolBtnIntoDSShowHide(false);
			m_DownToolViewController.setToolBtnIntoDocShowHide(true);
		}
	}
	
	public void onclickIntoDocView()
	{
		if (DesktopShareMgr.getInstance().isDesktopSharing())
		{
			switchDocAndDSView(false);
			m_DownToolViewController.setToolBtnIntoDSShowHide(true);
			m_DownToolViewController.setToolBtnIntoDocShowHide(false);
		}
	}
	
	/**
	 * Only for a late student, and only once per view: the tag marks the reminder as handled. It
	 * appears 3000 ms after the call and disappears at 6000 ms, so it shows for about three
	 * seconds.
	 */
	private void cheeckLaterRemindView()
	{
		if (!MeetingMgr.getInstance().isLateForClass())
		{
			return;
		}
		
		final View LaterRemind = findViewById(R.id.LaterRemind);
		if (LaterRemind.getTag() != null)
		{
			return;
		}		

		LaterRemind.setTag(true);
		
		new Handler().postDelayed(new Runnable()
		{	
			@Override
			public void run()
			{
				LaterRemind.setVisibility(View.VISIBLE);
			}
		}, 3000);
		
		new Handler().postDelayed(new Runnable()
		{	
			@Override
			public void run()
			{
				LaterRemind.setVisibility(View.GONE);
			}
		}, 6000);
	}

	/**
	 * Toggles the action bar and the multi-video buttons together. An open gift send panel is also
	 * closed on every tap.
	 */
	@Override
	public void onButtonViewClicked()
	{
		if (m_bShowButtonView)
		{
			m_bShowButtonView = false;
			hideActionBar();
			m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
		}
		else
		{
			m_bShowButtonView = true;
			showActionBar();
			m_VideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
		}
		
		RelativeLayout gift_view = (RelativeLayout) findViewById(R.id.module_giftsendview_box);
		if(gift_view.getVisibility() == View.VISIBLE)
		{
			showHideGiftSendView(false);
		}		
	}
	
	/**
	 * Always leaves the bar visible and restarts its auto-hide. The fade-in runs only when the bar
	 * was not already visible and no relogin overlay is up. The 5000 ms hide is posted again only
	 * outside relogin and while neither the details flag nor the evaluate flag is set.
	 */
	public void showActionBar()
	{
		m_bShowButtonView = true;
		Animation aniIn = getAlphaAnimation(0, 1, 500);
		RelativeLayout actionBar = (RelativeLayout)findViewById(R.id.actionBarContainer);
		if (!m_bInReLoginView && actionBar.getVisibility() != View.VISIBLE)
		{		
			actionBar.startAnimation(aniIn);
		}
		actionBar.setVisibility(View.VISIBLE);
		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
		if (!m_bInReLoginView && !m_bHaveDetailedDialog && !m_bHaveEvaluateDialog)
		{
			m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 5000);
		}
	}
	
	/**
	 * Ignored while the relogin overlay is showing. Otherwise the bar is hidden and any pending
	 * auto-hide is dropped.
	 */
	private void hideActionBar()
	{
		if (m_bInReLoginView)
		{//在重新登录,不隐藏
			return;
		}
		m_bShowButtonView = false;
		RelativeLayout actionBar = (RelativeLayout)findViewById(R.id.actionBarContainer);
		Animation aniOut = getAlphaAnimation(1, 0, 500);
		if (actionBar.getVisibility() != View.GONE)
		{			
			actionBar.setVisibility(View.GONE);
			actionBar.startAnimation(aniOut);
		}

		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
	}
	
	/**
	 * The details flag is cleared only if the bar is visible; showActionBar then restarts the
	 * auto-hide.
	 */
	public void fromDetailedBack()
	{
		if (((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
		{
			m_bHaveDetailedDialog = false;
			showActionBar();
		}
	}
	
	public void fromEvaluateBack()
	{
		if (((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
		{
			m_bHaveEvaluateDialog = false;
			showActionBar();
		}		
	}

	public Animation getAlphaAnimation(float startAlpha, float endAlpha, int duration) 
	{
		Animation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
		//执行速度，先快后慢
		alphaAnimation.setInterpolator(new DecelerateInterpolator());
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}
	
	
    /**
     * Chat is always page 0. The ask page becomes page 1, with its tab title shown, only outside
     * one-to-one mode. The adapter never creates or removes views: both pages are added to the
     * pager once at the end, and paging only toggles their visibility.
     */
    private void setViewPager()
    {
    	//ChatTab特殊一点, Tab上必定存在聊天这个菜单
    	m_ChatAskList.add(m_Pager_ChatView);
    	m_MTabViewController.m_Val_PAGE_CHATMODE = 0;

        //一对一不需要显示提问
    	if (!GlobalSetting.getInstance().isOneToOneMode())
    	{
    		m_ChatAskList.add(m_Pager_AskQuestionView);
    		m_MTabViewController.m_Val_PAGE_ASKMODE = 1;
    		
    		//显示提交问答TAB
    		m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
    	}
        
        m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
        {
			@Override
			public void onPageSelected(int position)
			{
				// Selecting a page drives the tab controller's chat/ask switch, then rechecks the
				// gift box, which only shows on the chat page.
				if(position == m_MTabViewController.m_Val_PAGE_CHATMODE)
				{
					m_MTabViewController.clickChatView(true);
				}
				else if (position == m_MTabViewController.m_Val_PAGE_ASKMODE)
				{
					m_MTabViewController.clickAskQuestionView(true);
				}
				checkShowHideGiftShowView();
			}
			
			@Override
			public void onPageScrolled(int posfirst, float offset, int posoffset)
			{
				LineDrawView line = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline);
				// The underline follows the drag, using the left page index plus the fractional
				// offset.
				line.setOffset(posfirst, offset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{
			}
        });

        m_ChatAskAdapter = new PagerAdapter() 
        {
			@Override
			public boolean isViewFromObject(View view, Object object) 
			{
				// Identity comparison works because instantiateItem returns the page view itself
				// as its key.
				return view == object;
			}

			@Override
			public int getCount() 
			{
				return m_ChatAskList.size();
			}
			
			// 通过设置静态的控件显示状态来实现移除
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) 
			{
				m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
			}
			
			// 通过设置静态的控件显示状态来实现显示
			@Override
			public Object instantiateItem(ViewGroup container, int position) 
			{
				m_ChatAskList.get(position).setVisibility(View.VISIBLE);
				return m_ChatAskList.get(position);
			}
		};
		
    	// The adapter is set before the static pages are added as children.
    	m_ChatAskPager.setAdapter(m_ChatAskAdapter);
    	for (int i = 0; i < m_ChatAskList.size(); ++i)
        {
    		m_ChatAskPager.addView(m_ChatAskList.get(i));
    	}
    }
    
	public boolean login()
	{
		VPLog.logI("Login");
		
		// Returns immediately; progress and the final result arrive as messages on
		// m_LoginResultHandler.
		return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);
	}
	
	/**
	 * Guards kickout so that repeated kick notifications act only once.
	 */
	private boolean m_bIsKickouting = false;
	@Override
	public void kickout(int Reason)
	{
		if (m_bIsKickouting)
		{
			return;
		}
		
		m_bIsKickouting = true;
		
		iMeetingApp.getInstance().setKickoutInfo(Reason);
		
		if (VPWebLoginMgr.getInstance().m_b3rdAppCall)
		{
			iMeetingApp.getInstance().alertWithExit(iMeetingApp.getInstance().m_strLastExitReason, this);
		}		
		else	
		{
			onExit();
		}
	}

	/**
	 * Releases the wake lock, stops the desktop-share timer and clears the random-selection
	 * animations while the screen is in the background.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		VPLog.logI(" Start");
		
		if ( m_bWklk )
		{
			m_wklk.release();
			m_bWklk = false;		
		}
		
		DesktopShareMgr.getInstance().stopDSTimer();
		
		if (m_SelectAttendeeRandomViewController != null)
		{
			m_SelectAttendeeRandomViewController.clearAllAnimations();
		}
		
		VPLog.logI(" Done");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{
		super.onResume();
		VPLog.logI(" Start");

		// The screen is kept in sensor landscape on every resume.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// 尽早重设布局参数
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				recalcLayout(true);
			}
		});
		if (m_activityView != null)
		{
			m_activityView.addOnLayoutChangeListener(this);
		}
		
		if(m_bWklk == false )
		{
			m_wklk.acquire();
			m_bWklk = true;
		}
		
		// A null or empty server address ends the session through onExit. The rest of this method
		// still runs after that call.
		if (!((MeetingMgr.serverDomainOrIP() != null) && !MeetingMgr.serverDomainOrIP().isEmpty()))
		{
			onExit();			
		}

		if(m_VideoViewController != null)
		{
			// Resumes the camera and all video renders that were paused, and restarts the share
			// timer if a desktop share is still running.
			m_VideoViewController.checkNeedResumeCamera();
			VideoMgr.getInstance().checkNeedResumeAllVideoRenders();
		}
		
		if (DesktopShareMgr.getInstance().isDesktopSharing())
		{
			DesktopShareMgr.getInstance().startDSTimer();
		}
		
		// Refreshes the gift balance only when GiftMgr flags a pending charge.
		refreshGiftBalance();
		
		VPLog.logI(" Done");
	}
	/**
	 * Releases the lock, stops timers and unregisters listeners. It leaves the meeting only if
	 * onExit has not already done so.
	 */
	@Override
	protected void onDestroy() 
	{
		VPLog.logI("Start");
		
		super.onDestroy();
		
		if(null != m_wklk )
		{
			if ( m_bWklk )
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
	 * Unregisters the headset receiver stored by other code and clears its entry. Any exception is
	 * logged rather than allowed to break onDestroy.
	 */
	private void clearDataWhenNoFinish() 
	{
		try
		{
			BroadcastReceiver headsetPlugReceiver = (BroadcastReceiver) m_needClearDataMap.get("headsetPlugReceiver");
			if(headsetPlugReceiver != null)
			{
				unregisterReceiver(headsetPlugReceiver);
				setNeedClearData("headsetPlugReceiver",null);
			}
		}
		catch (Exception e)
		{
			VPLog.logE(e.getMessage());
		}
	}

	private void unRegister()
	{
		SyncMgr.getInstance().unRegisterWindowSync(this);
		SyncMgr.getInstance().unRegisterMsgStation(this);
		m_ChatViewController.unRegister();
		m_MTabViewController.unRegister();
	}
	
	/**
	 * On TV the event is dispatched with this activity as callback, skipping the superclass.
	 * onUserInteraction is called by hand because the skipped path would normally trigger it.
	 */
	@Override  
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(!VPUtils.isTVDevice())
		{
			return super.dispatchKeyEvent(event);
		}

		onUserInteraction();
		View t = getWindow().getDecorView();
		KeyEvent.DispatcherState dispatcherState = null;
		dispatcherState = null != t ? t.getKeyDispatcherState() : null;
		return event.dispatch(this, dispatcherState, this);

	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bTVDevice = VPUtils.isTVDevice();
		// D-pad keys scroll the document or drive the quick test only on TV and then report the
		// key as handled. BACK opens the exit confirmation on every device, and the method still
		// returns false.
		switch(keyCode) 
		{

		case KeyEvent.KEYCODE_DPAD_UP: 
			if(bTVDevice)
			{
				docScrollUp();
				return true;
			}
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN: 
			if(bTVDevice)
			{
				docScrollDown();
				return true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(bTVDevice)
			{
				examLeftKey(event);
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(bTVDevice)
			{
				examRightKey(event);
				return true;
			}
			break;
			
		case KeyEvent.KEYCODE_BACK:
			exitMeeting();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			if(VPUtils.isTVDevice())
			{
				examCenterKey(event);
				return true;
			}
			break;
		
		default:
			
		}
		return false;
	}

	private void docScrollUp() 
	{
		if(null != m_DocViewController)
		{
			m_DocViewController.doScrollUp();
		}
	}

	private void docScrollDown() 
	{
		if(null != m_DocViewController)
		{
			m_DocViewController.doScrollDown();
		}
	}

	/**
	 * Forwards the key into the quick-test box only while it is visible. checkHasFocus runs first
	 * so the event has a focused target.
	 */
	private void examLeftKey(KeyEvent event) 
	{
		if(null == m_QExamViewController)
		{
			return ;
		}
		if(null == m_module_qExamview_box)
		{
			return ;
		}
		if(m_module_qExamview_box.getVisibility() == View.VISIBLE)
		{
			m_QExamViewController.checkHasFocus();
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}

	private void examRightKey(KeyEvent event) 
	{
		if(null == m_QExamViewController)
		{
			return ;
		}
		if(null == m_module_qExamview_box)
		{
			return ;
		}
		if(m_module_qExamview_box.getVisibility() == View.VISIBLE)
		{
			m_QExamViewController.checkHasFocus();
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}

	private void examCenterKey(KeyEvent event) 
	{
		if(null == m_QExamViewController)
		{
			return ;
		}
		if(null == m_module_qExamview_box)
		{
			return ;
		}
		if(m_module_qExamview_box.getVisibility() == View.VISIBLE)
		{
			m_module_qExamview_box.dispatchKeyEvent(event);
		}
	}	
	
	@Override
	public Handler getLoginResultHandler()
	{
		return m_LoginResultHandler;
	}
	
	@Override
	public DocViewController getDocViewController()
	{
		return m_DocViewController;
	}
	
	@Override
	public ChatViewController getChatViewController()
	{
		return m_ChatViewController;
	}
	
	@Override
	public DSViewController getDSViewController()
	{
		return m_DSViewController;
	}
	
	@Override
	public VideoViewController getVideoViewController()
	{
		return m_VideoViewController;
	}
	
	/**
	 * These IMainActivity getters return null in this layout, so callers must handle a null
	 * controller or view.
	 */
	@Override
	public MTabTeacherViewController getMTabTeacherViewController()
	{
		return null;
	}
	
	@Override
	public DownToolViewController getDownToolViewController()
	{
		return m_DownToolViewController;
	}
	
	@Override
	public MTabViewController getMTabViewController()
	{
		return m_MTabViewController;
	}


	@Override
	public void showAppTips(String info)
	{
		iMeetingApp.getInstance().showAppTips(info);
	}
	
	/**
	 * Clears m_bNeedLeaveMeetingOnDestroy before leaving, so onDestroy does not leave twice. It
	 * ORs in the other-app flag so a return to the login view is requested in that case. Request
	 * codes 0, 1 and 3 are the ones handled in onActivityResult.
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

	public void  endAllDialogs()
	{
		iMeetingApp.getInstance().endAllDialogs();
	}
	
	/**
	 * bEndDialog decides whether open dialogs are closed first. The app, the meeting manager and
	 * the action bar are each told to leave, in that order.
	 */
	public void leaveMeeting(boolean bEndDialog)
	{
		VPLog.log("leaveMeeting");
		
		if (bEndDialog)
		{
			endAllDialogs();
		}

		iMeetingApp.getInstance().leaveMeeting();
	
		MeetingMgr.getInstance().leaveMeeting();	
		if(null != m_actionbar)
		{
			m_actionbar.leaveMeeting();
		}
	}
	//当本地视频大小发生改变时，重新计算布局
	@Override
	public void onLocalVideoSizeChanged()
	{
		recalcLayoutPost();
	}
	//当远端视频大小发生改变时，重新计算布局
	@Override
	public void onRemoteVideoSizeChanged()
	{
		recalcLayoutPost();
	}
	
	@Override
	public void onDesktopSharePrepareOK(boolean bPrepareOK)
	{
		DesktopShareMgr.m_bPrepareOK = bPrepareOK;
		
		// Shows the loading panel while the share is not ready. Its image background must be an
		// AnimationDrawable, and that animation is started.
		RelativeLayout loadingLayout = (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_loading);
		if (bPrepareOK)
		{
			loadingLayout.setVisibility(View.GONE);
		}
		else
		{
			loadingLayout.setVisibility(View.VISIBLE);
			ImageView loading = (ImageView) loadingLayout.findViewById(R.id.imageView_loading);
			AnimationDrawable drawable = (AnimationDrawable) loading.getBackground();
			drawable.start();
		}
	}
	
	@Override
	public void onDesktopShareStartStop(boolean bStarted)
	{
		// A started share shows the share view and offers the back-to-document button. A stopped
		// share hides both tool buttons. Either way a full sync from the network follows.
		if (bStarted)
		{
			switchDocAndDSView(true);
			iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDocShowHide(true);
			iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDSShowHide(false);
		}
		else
		{
			switchDocAndDSView(false);
			iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDocShowHide(false);
			iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDSShowHide(false);
		}
		MeetingMgr.getInstance().syncAllFromNet();
	}

	/**
	 * Stores the choice and reapplies the current mode, which recomputes the doc and share box
	 * visibility.
	 */
	public void switchDocAndDSView(boolean bShowDS)
	{
		m_bShowDeskShareView = bShowDS;
		setVideoMode(m_VideoViewController.isInVideoMode());
	}
	
	@Override
	public boolean isUIInVideoMode()
	{
		if (m_VideoViewController == null)
		{
			return false;
		}
		else
		{
			return m_VideoViewController.isInVideoMode();
		}
	}
	
	/**
	 * Moves the top video frame between the right column (normal mode) and the left video-mode box
	 * (video mode), and shows the doc or share box in normal mode.
	 */
	@Override
	public void setVideoMode(boolean bVideo)
	{
		// This test and the later isInVideoMode() != bVideo tests all read the controller's old
		// mode. The mode is only updated by onSetVideoMode at the end, so that call must stay
		// last.
		boolean boChangeMode = false;
		if(bVideo != m_VideoViewController.isInVideoMode())
		{
			boChangeMode = true;
		}
		RelativeLayout right = (RelativeLayout)findViewById(R.id.right_view);
		RelativeLayout left = (RelativeLayout)findViewById(R.id.left_view);
		if (bVideo)
		{
			m_module_docview_box.setVisibility(View.GONE);
			m_module_dsview_box.setVisibility(View.GONE);
			//Close the ds local video
			if (m_VideoViewController.isInVideoMode() != bVideo)
			{
				DesktopShareMgr.getInstance().checkCloseDSVideo(0);
			}
			// The frame is moved only when the mode changes or the target box is still empty. In
			// video mode it is stretched to fill the box.
			if(boChangeMode || m_module_videomodeview_box.getChildCount() == 0)
			{
				m_module_videoview_box.removeAllViews();
				m_module_videomodeview_box.removeAllViews();
				m_module_videomodeview_box.addView(m_Module_VideoModeView_TopFrame);
				
				final ViewGroup.LayoutParams layoutParams = m_Module_VideoModeView_TopFrame.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				m_Module_VideoModeView_TopFrame.setLayoutParams(layoutParams);	
			}
			m_VideoModeViewController.setPadVideoMode(bVideo);
			m_videoHighlightImg.setParentView(left);
			m_videoHighlightImg.setVideoviewBox(m_module_videomodeview_box);
			m_module_videomodeview_box.setVisibility(View.VISIBLE);
			m_videoHighlightImg.setVideoMode(true);
		}
		else
		{
			//Open the DS Local video
			if (m_VideoViewController.isInVideoMode() != bVideo)
			{
				DesktopShareMgr.getInstance().checkOpenDSVideo(0);
			}
			// The share view replaces the document only while a share runs and the user chose it
			// through switchDocAndDSView.
			if (DesktopShareMgr.getInstance().isDesktopSharing() && m_bShowDeskShareView)
			{
				m_module_dsview_box.setVisibility(View.VISIBLE);
				m_module_docview_box.setVisibility(View.GONE);
			}
			else
			{
				m_module_dsview_box.setVisibility(View.GONE);
				m_module_docview_box.setVisibility(View.VISIBLE);
			}
			if(boChangeMode || m_module_videoview_box.getChildCount() == 0)
			{
				m_module_videomodeview_box.removeAllViews();
				m_module_videoview_box.removeAllViews();	
				m_module_videoview_box.addView(m_Module_VideoModeView_TopFrame);
				
			}
			m_VideoModeViewController.setPadVideoMode(bVideo);
			m_videoHighlightImg.setParentView(right);
			m_videoHighlightImg.setVideoviewBox(m_module_videoview_box);
			m_videoHighlightImg.setVideoMode(false);
			m_module_videomodeview_box.setVisibility(View.GONE);
			
		}
		// If the video tutorial is showing while the mode really changes, its target box has just
		// moved. So it is hidden, its button is pushed far off screen with very large margins, and
		// the tutorial tick count restarts.
		RelativeLayout l = getTutorialView(TutorialType_VIDEO);
		int iType = getCurShowTutorial();
		if(l != null && iType == TutorialType_VIDEO  && (m_VideoViewController.isInVideoMode() != bVideo)) 
		{
			if(l.getVisibility()!= View.GONE)
			{
				l.setVisibility(View.GONE);
			}			
			Button btn = (Button)l.findViewById(R.id.video_tutorial_iknow_btn);
			RelativeLayout.LayoutParams rLp = (RelativeLayout.LayoutParams)btn.getLayoutParams();
			rLp.rightMargin = (int)VPUtils.dip2px(1000000);
			rLp.topMargin = (int)VPUtils.dip2px(1000000);
			btn.setLayoutParams(rLp);
			m_TimerCounter = 0;
		}
		
		m_VideoViewController.onSetVideoMode(bVideo);
		// The layout is recalculated on a later message-loop turn, after the view moves above take
		// effect.
		recalcLayoutPost();
	}
	
	@Override
	public CustomViewPager getChatCustomViewPager()
	{
		return m_ChatAskPager;
	}
	
	@Override
	public View getChatViewPager()
	{
		return m_Pager_ChatView;
	}
	
	@Override
	public View getAskViewPager()
	{
		return m_Pager_AskQuestionView;
	}
	
	@Override
	public View getClassTestViewPager()
	{
		return null;
	}
	
	@Override
	public View getVideoModeViewPager()
	{
		return null;
	}
	
	@Override
	public View getDocQuickViewPager() {
		return null;
	}
	
	@Override
	public void showOpenDocFileActivity() 
	{
	}
	
	@Override
	public DocQuickViewController getDocQuickViewController() 
	{
		return null;
	}
	
	@Override
	public void onImageViewOpen(String fileName, ArrayList<String> fileArray) 
	{
		// Opens the full-screen image viewer with the tapped file and the whole list to page
		// through.
		Intent intent = new Intent(MainActivityHD.this, TouchImageViewActivity.class);
		intent.putExtra("FilePath", fileName );
		intent.putStringArrayListExtra("ImageList", fileArray);	
		startActivity(intent);		
		overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
	}
	
	/**
	 * These IMainActivity callbacks do nothing in this layout.
	 */
	@Override
	public void onButtonViewDoubleClicked() 
	{
	}

	@Override
	public void onSectionButtonClicked() 
	{
	}

	@Override
	public void onChairManChange(boolean bChairMan) 
	{
	}

	@Override
	public void onUserPrivilegeChange(int iPrivilege)
	{
	}
	
	@Override
	public void onSetWindowStatus(String strWindowID, int iStateID) 
	{
	}

	@Override
	public void resetVideoViewSizeIfCornor() 
	{
	}

	@Override
	public void onSetMeetingMode(byte iMeetingModeType) 
	{
	}

	@Override
	public void onUsersButtonClicked() 
	{
	}

	@Override
	public void onHandsButtonClicked() 
	{
	}
	
	@Override
	public void setVideoDocShowMode(IMainActivity.VideoDocShowType vdShowType) 
	{
	}

	@Override
	public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() 
	{
		return null;
	}
	
	@Override
	public boolean isFullScreenMode() 
	{
		return false;
	}

	@Override
	public void onBroadMessage(int message, int wParam, long lParam, Object obj) 
	{
	}
	
	@Override
	public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) 
	{
	}

	@Override
	public void onSyncUserIDChange(int newUserID, int oldUserID) 
	{
	}

	public void setNeedRecalcLayout()
	{
		m_bNeedRecalcLayout = true;
	}

	/**
	 * The doc window size and the ask-question margins are refreshed on every call. The video box
	 * height and the tool position are recomputed only when forced or flagged, and the flag is
	 * then cleared.
	 */
	public void recalcLayout(boolean bForce)
	{
		if (bForce)
		{
			m_bNeedRecalcLayout = true;
		}
		
		m_DocViewController.checkResetDocWindowSize();
		if(m_DocViewController != null)
		{
			m_DocViewController.setAskQuestionLayoutMargins();
		}
		
		if(m_DSViewController != null)
		{
			m_DSViewController.setAskQuestionLayoutMargins();
		}
		
		if (!m_bNeedRecalcLayout)
		{
			return;
		}

		m_bNeedRecalcLayout = false;
		
		//1.recalc the videoViewheight
		int iVideoViewHeight = calcVideoWindowHeight();
		ViewGroup.LayoutParams layoutParams = m_module_videoview_box.getLayoutParams();
		layoutParams.height = iVideoViewHeight;
		m_module_videoview_box.setLayoutParams(layoutParams);		
		
		//2.recalc the ToolView position
		if(m_DownToolViewController != null)
		{
			m_DownToolViewController.setBottomPosDP(calcToolViewBottomPosDP(),false);
		}
		
		if (m_videoHighlightImg != null)
		{
			m_videoHighlightImg.invalidate();
		}
		
		if (m_docHighlightImg != null)
		{
			m_docHighlightImg.invalidate();
		}
		
		if (m_docFreeOperateHighlightImg != null)
		{
			m_docFreeOperateHighlightImg.invalidate();
		}
		
		if (m_attentionHighlightImg != null)
		{
			m_attentionHighlightImg.invalidate();
		}
	}

	private int  calcVideoWindowHeight()
	{
		int nVideoWndHeight = m_VideoModeViewController.calcTopCornerVideoWindowHeight();
		return nVideoWndHeight;
	}
	
	private int  calcToolViewBottomPosDP()
	{
		return VideoViewController.TOOL_BTN_MARGIN_DP_HD;
	}
	
	/**
	 * Posting defers the forced recalculation until the current layout work on the main thread has
	 * finished.
	 */
	@Override
	public void recalcLayoutPost() 
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run() 
			{
				recalcLayout(true);
			}
		});
	}
	
	/**
	 * Detects the soft keyboard from root-view bottom changes. Changes are ignored while paused,
	 * and also when either bottom exceeds the measured activity height, which includes every
	 * change before that height is known.
	 */
	@Override
	public void onLayoutChange(View view, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldbottom) 
	{
		if (isPause())
		{
			return;
		}
		
		if (oldbottom > m_activityHeight 
			|| bottom > m_activityHeight 
			)
		{
			return;
		}
		
		// Example: with a height of 1600, m_keyHeight is 400. A bottom dropping from 1600 to 1000
		// gives a drop of 600, more than 400, so the keyboard counts as shown and the video box is
		// hidden. Rising back from 1000 to 1600 counts as closed.
		if(oldbottom != 0 && bottom != 0 && oldbottom - bottom > m_keyHeight)
		{
			//软键盘弹出
			new Handler().post(new Runnable()
			{
				@Override
				public void run() 
				{
					if(m_ChatViewController != null)
					{
						m_ChatViewController.onInputKeyBoardShow();
					}
					if(m_AskQuestionViewController != null)
					{
						m_AskQuestionViewController.onInputKeyBoardShow();
					}
					if(m_module_videoview_box!=null)
					{
						m_module_videoview_box.setVisibility(View.GONE);
					}
				}
			});
			
		}
		else if (oldbottom != 0 && bottom != 0 && (bottom - oldbottom > m_keyHeight))
		{
			//软键盘关闭
			new Handler().post(new Runnable()
			{
				@Override
				public void run() 
				{
					if(m_ChatViewController != null)
					{
						m_ChatViewController.onInputKeyBoardHide();
					}
					if(m_AskQuestionViewController != null)
					{
						m_AskQuestionViewController.onInputKeyBoardHide();
					}
					if(m_module_videoview_box!=null)
					{
						// After the keyboard closes, the video box stays hidden for vote (3) and
						// test (4) and reappears for every other panel.
						if (m_currentShowViewType == 1 || m_currentShowViewType == 2)
						{
							m_module_videoview_box.setVisibility(View.VISIBLE);
						}
						else if (m_currentShowViewType == 3 || m_currentShowViewType == 4)
						{
							m_module_videoview_box.setVisibility(View.GONE);
						}
						else
						{
							m_module_videoview_box.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	@Override
	public void onQExamButtonClicked()
	{
		// The click time is stored for getLastQExamTickcount before the controller handles the
		// click.
		m_lastQExamTickcount = VPUtils.timeGetTime();
		if(m_QExamViewController != null)
		{
			m_QExamViewController.onQExamButtonClicked();
		}
	}
	
	@Override
	public void showQExamController()
	{
		m_module_qExamview_box.setVisibility(View.VISIBLE);
	}
	@Override
	public void closeQExamController()
	{
		m_module_qExamview_box.setVisibility(View.GONE);
	}
	
	@Override
	public void onVoteButtonClicked()
	{
		// Records the click time, opens the vote panel, expands the right column if the sidebar
		// flag is set, and rechecks the gift box.
		m_lastVoteTickcount = VPUtils.timeGetTime();
		if(m_VoteViewController != null)
		{
			m_VoteViewController.onVoteButtonClicked();
			if (iMeetingApp.getInstance().isSideBarShow())
			{
				rightViewExpand();
			}
			checkShowHideGiftShowView();
		}
	}
	
	@Override
	public void onCTestButtonClicked()
	{
		m_lastTestTickcount = VPUtils.timeGetTime();
		if(m_TestViewController != null)
		{
			m_TestViewController.onCTestButtonClicked();
			if (iMeetingApp.getInstance().isSideBarShow())
			{
				rightViewExpand();
			}
			checkShowHideGiftShowView();
		}
	}
	
	@Override
	public void onSAttendeeButtonClicked() 
	{
		SelectAttendeeMgr.getInstance().showViewController();
	}
	
	/**
	 * Code 0 saves the picked bitmap to the chat image folder as chattemp.jpg, then opens the
	 * upload screen with AlbumType 0. Code 1 opens it with AlbumType 1 without saving anything.
	 * Code 3 refreshes the gift balance. Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK )
		{
			if(requestCode == 0 )
			{
				Bitmap bmp = m_ChatViewController.getSelectPicBmp(data);
				if(bmp != null)
				{
					//保存到指定位置
					String chatImgPath = ChatMgr.getChatImgDir() + File.separator + "chattemp.jpg";
					VPUtils.saveBitmap(bmp,chatImgPath);  
					
					//跳转界面
				    Intent intent = new Intent(MainActivityHD.this, ChatUploadImageActivity.class); 
				    intent.putExtra("AlbumType", 0);				  
				    boolean chatTopub = m_ChatViewController.m_bChatToPub;
				    intent.putExtra("ChatToPub", chatTopub);
				    
				    startActivity(intent);
					overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
				    
				    // The bitmap is recycled after the upload screen has been started; the image
				    // stays available in the saved file.
				    if(bmp != null &&bmp.isRecycled() == false)
				    {
				    	bmp.recycle();
				    }
				}
			}
			else if(requestCode == 1)
			{
				Intent intent = new Intent(MainActivityHD.this, ChatUploadImageActivity.class); 
       		 	intent.putExtra("AlbumType", 1);
       		 	boolean chatTopub = m_ChatViewController.m_bChatToPub;
            	intent.putExtra("ChatToPub", chatTopub);
            	startActivity(intent);
	          	overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
			}
			else if(requestCode == 3)
			{
				refreshGiftBalance();
			}
			
		}
	}

	@Override
	public int getLastQExamTickcount()
	{
		return m_lastQExamTickcount;
	}
	
	@Override
	public int getLastTestTickcount()
	{
		return m_lastTestTickcount;
	}

	@Override
	public int getLastVoteTickcount()
	{
		return m_lastVoteTickcount;
	}
	
	/**
	 * Acts only if that panel is the one shown. Vote and test had hidden the video box, so it is
	 * restored before returning to the class panel.
	 */
	@Override
	public void closeShowController(int showType)
	{
		if(m_currentShowViewType == showType)
		{
			if(m_currentShowViewType == 4 || m_currentShowViewType == 3)
			{
				m_module_videoview_box.setVisibility(View.VISIBLE);
			}
			switchShowController(1);		
		}
	}
	
	// 1:课堂面板 2:快速测验 3:投票 4:测试
	@Override
	public void switchShowController(int showType)
	{
		// Values other than 1 to 4 fall back to the class panel. Vote and test hide the video box
		// to make room, and every panel except the class panel hides the keyboard first.
		m_currentShowViewType = showType;
		if(m_currentShowViewType == 1 )
		{
			switchShowController(m_Module_MeetingTabView);
		}
		else if(m_currentShowViewType == 2 )
		{
			iMeetingApp.getInstance().hideSoftInput();
			switchShowController(m_Module_QExamView);
		}
		else if(m_currentShowViewType == 3 )
		{
			iMeetingApp.getInstance().hideSoftInput();
			m_module_videoview_box.setVisibility(View.GONE);
			switchShowController(m_Module_VoteView);
		}
		else if(m_currentShowViewType == 4 )
		{
			iMeetingApp.getInstance().hideSoftInput();
			m_module_videoview_box.setVisibility(View.GONE);
			switchShowController(m_Module_TestView);
		}
		else
		{
			m_currentShowViewType = 1 ;
			switchShowController(m_Module_MeetingTabView);
		}
		
		checkShowHideGiftShowView();
	}
	
	//根据情况显示隐藏礼物显示框
	private void checkShowHideGiftShowView()
	{
		final LinearLayout mLayout = (LinearLayout) findViewById(R.id.module_giftshowview_box);
		// Nothing happens when the box is missing or gifts cannot be shown. Hiding is immediate.
		// Showing waits 300 ms and checks the pager again, so a quick swipe away from chat in that
		// time keeps the box hidden.
		if (mLayout == null || !iMeetingApp.getInstance().canShowGift())
		{
			return;
		}
		
		if ((m_MTabViewController != null && m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE) || m_currentShowViewType != 1)
		{
			mLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			new Handler().postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (m_ChatAskPager.getCurrentItem() != m_MTabViewController.m_Val_PAGE_CHATMODE)
					{
						mLayout.setVisibility(View.INVISIBLE);
					}
					else
					{
						mLayout.setVisibility(View.VISIBLE);
					}
				}
			}, 300);
		}
	}
	
	/**
	 * Adds the view to the down box once, brings it to the front and makes every other child
	 * INVISIBLE. Its height is then forced to MATCH_PARENT; the params exist because addView
	 * assigns defaults.
	 */
	private void switchShowController(View showView)
	{
		FrameLayout parent = (FrameLayout)findViewById(R.id.module_downview_box);
		if(parent.indexOfChild(showView) == -1)
		{
			parent.addView(showView);
		}
		showView.setVisibility(View.VISIBLE);
		parent.bringChildToFront(showView);
		int	count = parent.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = parent.getChildAt(i);
			if(child != showView )
			{
				child.setVisibility(View.INVISIBLE);
			}
		}
		ViewGroup.LayoutParams layoutParams = showView.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		showView.setLayoutParams(layoutParams);
	}
	
	//--根据礼物查询来决定是否要显示礼物发送框
	private void refreshGiftBalance()
	{		
		// Runs only when gifts can be sent and GiftMgr has flagged a pending charge. The flag is
		// cleared after the query, and the send panel opens only on the class panel.
		if (!iMeetingApp.getInstance().canSendGift() 
			|| !GiftMgr.getInstance().m_bIntoCharge)
		{
			return;
		}
		GiftMgr.getInstance().balanceQuery();
		GiftMgr.getInstance().m_bIntoCharge = false;	
		if(m_currentShowViewType == 1)
		{
			showHideGiftSendView(true);
		}
	}	
	
	public void showHideGiftSendView(boolean isShow)
	{
		// When gifts cannot be sent, the panel is simply forced GONE, with no animation and no
		// controller call.
		if (!iMeetingApp.getInstance().canSendGift())
		{			
			RelativeLayout giftsend_view = (RelativeLayout) findViewById(R.id.module_giftsendview_box);				
			giftsend_view.setVisibility(View.GONE);
			return;
		}
		
		final RelativeLayout giftsend_view = (RelativeLayout) findViewById(R.id.module_giftsendview_box);	
		// The tag holds the last requested state, so a repeated show or hide request is ignored.
		Boolean isShowing = (Boolean)giftsend_view.getTag();
		if(isShowing != null && isShowing == isShow )
		{
			return;
		}
		
		// The panel slides 265 dp. On show it moves up from below into place. On hide it moves
		// down and only becomes GONE when the animation ends, at which point the tool bar is shown
		// again.
		int miniHeight = (int)VPUtils.dip2px(265);
		if(isShow)
		{		
			TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,miniHeight,0.0f);  
			animation.setDuration(200);	
			animation.setFillAfter(true);
			
			m_GiftSendView.startAnimation(animation);			
			giftsend_view.setVisibility(View.VISIBLE);
			giftsend_view.setTag(new Boolean(true));		
		}
		else
		{	
			giftsend_view.setTag(new Boolean(false));
			TranslateAnimation animation = new TranslateAnimation(0.0f,0.0f,0.0f,miniHeight);  
			animation.setDuration(200);	
			animation.setFillAfter(true);
			animation.setAnimationListener(new Animation.AnimationListener() 
			{
				@Override
				public void onAnimationStart(Animation animation) 
				{					
				}
				@Override
				public void onAnimationRepeat(Animation animation) 
				{					
				}
				@Override
				public void onAnimationEnd(Animation animation) 
				{				
					giftsend_view.setVisibility(View.GONE);		
					m_Down_ToolView.setVisibility(View.VISIBLE);		
				}
			});
			m_GiftSendView.startAnimation(animation);
		}
		if (m_GiftViewController != null)
		{
			m_GiftViewController.showHideGiftSendView(true, isShow);
		}
	}
	
	public boolean isShowGiftSendView()
	{
		final RelativeLayout giftsend_view = (RelativeLayout) findViewById(R.id.module_giftsendview_box);	
		return giftsend_view.getVisibility() == View.VISIBLE;
	}	
	
	public boolean isExitMeeting()
	{
		return m_isExit;
	}
	
	/**
	 * Counts as evaluated only if the preferences file named after the meeting id holds the
	 * current times id, the current web user id and a nonzero "evaluate" value; any mismatch
	 * returns false.
	 */
	public boolean isEvaluated()
	{
		SharedPreferences pref = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), Context.MODE_PRIVATE);
		short timesID = MeetingMgr.timesID();
		String strTimesID = pref.getString("timesID", "");
		if (strTimesID.compareTo(String.valueOf(timesID)) != 0)
		{
			return false;
		}
		long webUserId = MeetingMgr.myWebUserID();
		String strWebUserId = pref.getString("webUserId", "");
		if (strWebUserId.compareTo(String.valueOf(webUserId)) != 0)
		{
			return false;
		}
		int evaluated = pref.getInt("evaluate", 0);
		return evaluated != 0;
	}
	
	/**
	 * Asks before leaving. With an evaluation URL, no evaluation yet and a non-TV device, the
	 * prompt offers to evaluate, and confirming opens the evaluate screen instead of exiting.
	 */
	public void exitMeeting()
	{
		String strURL = GlobalSetting.getInstance().m_strEvaluateURL;
		String message = "是否退出课堂？";
		if (!strURL.isEmpty()&& !isEvaluated() && !VPUtils.isTVDevice())
		{
			message = "是否评价并退出课堂？";
		}

		final String url = strURL;
		final BaseActivity act = this;

		iMeetingApp.getInstance().dialogBox(message, "退出", "确定",
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{		
					iMeetingApp.getInstance().deleteNotifyBar(act);
					m_isExit = true;					
					// The evaluation condition is checked again when the button is pressed, since
					// an evaluation may have been saved after the dialog opened.
					if (!url.isEmpty() && !isEvaluated() && !VPUtils.isTVDevice())
					{
						Intent intent = new Intent(MainActivityHD.this, EvaluateActivityHD.class);
						startActivity(intent);
					}
					else
					{
						onExit();
					}
				}
			},
			"取消",
			new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.cancel();
				}
			}, null, null);
	}

	@Override
	public void alertWarning(String warn) 
	{		
		// Any existing notify bar is removed before the new warning is shown.
		iMeetingApp.getInstance().deleteNotifyBar(this);
		iMeetingApp.getInstance().showNotifyBar(warn);
	}

	@Override
	public void showNotify(int type, Object object)
	{
		// Type 1 starts and type 2 ends the common notification. Type 3 shows a praise
		// notification and requires object to be a String.
		if(type == 1 || type == 2)
		{
			if(m_CommonNotifyViewController != null)
			{
				if(type  == 1)
				{
					m_CommonNotifyViewController.onStartShowNotify();
				}
				else if(type  == 2)
				{
					m_CommonNotifyViewController.onEndShowNotify();
				}
			}
		}
		if(type == 3)
		{
			if(m_PraiseNotifyViewController != null && type  == 3)
			{
				m_PraiseNotifyViewController.onStartShowNotify((String)object);
			}
		}

	}

	@Override
	public void onTimer(int timerId) 
	{
		// Only timer id 100 is handled: it advances the tutorial logic, plays the voice animation
		// while the mic is open, and forwards the tick to the video controller.
		if (timerId == 100)
		{
			checkTutorialRun();

			if(m_DownToolViewController != null && m_MTabViewController != null)
			{
				boolean isMicButtonOpen = m_MTabViewController.isMICOpen();
				if (isMicButtonOpen)
				{
					m_DownToolViewController.showVoiceSearchAnimForPad();				
				}
			}	
			
			if (m_VideoViewController != null) 
			{
				m_VideoViewController.onTimer();
			}
		}
	}

	private void setTutorialTouchListener()
	{
		final RelativeLayout tutorial = (RelativeLayout) findViewById(R.id.module_tutorial);
        // The tutorial box captures touches only while a tutorial panel is showing; otherwise
        // touches pass through.
        tutorial.setOnTouchListener(new View.OnTouchListener() 
        {
			@Override
			public boolean onTouch(View view, MotionEvent event) 
			{
				if( getCurShowTutorial() != TutorialType_NONE)
					return true;
				else
					return false;
			}
        });
        
        Button btn = (Button) findViewById(R.id.doc_tutorial_iknow_btn);
        btn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				int iType = getCurShowTutorial();
				RelativeLayout l = getTutorialView(iType);
				if(l != null)
				{
					l.setVisibility(View.GONE);					
					// The free-operate tutorial has no lasting bit in the mask. Dismissing it
					// instead marks the document view as prompted.
					if(iType != TutorialType_DOC_FREEOPERATE)
					{
						m_nTutorialType ^= iType;
					}
					if (iType == TutorialType_DOC_FREEOPERATE)
					{
						getDocViewController().getDocView().setAttendeeNavigatePrompted();
					}
					if(isShowAllTutorial())
					{
						tutorial.setVisibility(View.GONE);
					}
				}
			}
		});
        
        View.OnClickListener iKnowListener = new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				// 0x7 means the video, doc-operate and attention bits are all set, so no further
				// tutorial is dismissed through these buttons.
				if(m_nTutorialType == 0x7)
				{
					return;
				}
				int iType = getCurShowTutorial();
				if (iType == TutorialType_DOC_FREEOPERATE)
				{
					return;
				}
				RelativeLayout l = getTutorialView(iType);
				if( l != null)
				{
					l.setVisibility(View.GONE);					
					m_nTutorialType ^= iType;
					if(isShowAllTutorial())
					{
						tutorial.setVisibility(View.GONE);
					}
				}			
			}
		};
		findViewById(R.id.video_tutorial_iknow_btn).setOnClickListener(iKnowListener);		
		findViewById(R.id.docscale_tutorial_iknow_btn).setOnClickListener(iKnowListener);	
		findViewById(R.id.attantion_tutorial_iknow_btn).setOnClickListener(iKnowListener);		
	}
	
	/**
	 * Chooses the next tutorial in priority order. Video comes first while its bit is clear, the
	 * open-video button shows, no video list or sidebar is visible, and a video box is shown.
	 * Doc-operate follows outside video mode once a document frame has arrived. Attention needs a
	 * visible action bar. Free-operate needs a non-TV device plus permission and a pending prompt
	 * in the document view.
	 */
	private int getShowWhichTutorial()
	{
		if((m_nTutorialType & TutorialType_VIDEO) == TutorialType_NONE && ((Button)m_Module_VideoView.findViewById(R.id.button_openvideo)).getVisibility() == View.VISIBLE && !VideoMgr.getInstance().isShowVideoList() && m_sidebar_view.getVisibility()!=View.VISIBLE && (m_module_videoview_box.getVisibility()==View.VISIBLE || m_module_videomodeview_box.getVisibility()==View.VISIBLE))
		{
			return TutorialType_VIDEO;
		}
		else if ( (m_nTutorialType & TutorialType_DOC_OPERATE) == TutorialType_NONE 
				&& !m_VideoViewController.isInVideoMode() 
				&& NetObjClientImpl.getInstance().m_bHaveDocObj 
				&& DocManger.getInstance().getIsDocFrameReceived())
		{
			return TutorialType_DOC_OPERATE;
		}
		else if ((m_nTutorialType & TutorialType_ATTANTION) == TutorialType_NONE && ((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
		{
			return TutorialType_ATTANTION;
		}
		else if (!VPUtils.isTVDevice()
				&& !m_VideoViewController.isInVideoMode()
				&& NetObjClientImpl.getInstance().m_bHaveDocObj 
				&& DocManger.getInstance().getIsDocFrameReceived()
				&& getDocViewController().getDocView().canAttendeeNavigate()
				&& getDocViewController().getDocView().getAttendeeNavigateNeedPrompt())
		{
			return TutorialType_DOC_FREEOPERATE;
		}
		return TutorialType_NONE;
	}
	
	/**
	 * Returns the first visible tutorial panel, checked in the same order as the choice above, or
	 * NONE.
	 */
	private int getCurShowTutorial()
	{
		if(getTutorialView(TutorialType_VIDEO).getVisibility() == View.VISIBLE)
		{
			return TutorialType_VIDEO;
		}
		else if(getTutorialView(TutorialType_DOC_OPERATE).getVisibility() == View.VISIBLE)
		{
			return TutorialType_DOC_OPERATE;
		}
		else if(getTutorialView(TutorialType_ATTANTION).getVisibility() == View.VISIBLE)
		{
			return TutorialType_ATTANTION;
		}
		else if(getTutorialView(TutorialType_DOC_FREEOPERATE).getVisibility() == View.VISIBLE)
		{
			return TutorialType_DOC_FREEOPERATE;
		}
		return TutorialType_NONE;
	}
	
	private boolean isShowAllTutorial()
	{
		// The comparison is exact equality, so the TV value -1 does not count as all shown.
		if(m_nTutorialType == 0xf )
			return true;
		else 
			return false;
	}

	private void showTutorialAttantion()
	{
		if( isShowAllTutorial())
		{
			return ;
		}
		// Each showTutorial method acts only if not everything is seen and the chooser still picks
		// its own type. It then makes the panel visible and redraws its highlight.
		if(getShowWhichTutorial() != TutorialType_ATTANTION)
		{
			return ;
		}
		RelativeLayout tutorial_attantion = (RelativeLayout) getTutorialView(TutorialType_ATTANTION);
		tutorial_attantion.setVisibility(View.VISIBLE);

		if (m_attentionHighlightImg != null)
		{
			m_attentionHighlightImg.invalidate();
		}
	}
	
	private void showTutorialDoc()
	{
		if( isShowAllTutorial())
		{
			return ;
		}
		if(getShowWhichTutorial() != TutorialType_DOC_OPERATE)
		{
			return ;
		}
		RelativeLayout tutorial_doc = (RelativeLayout) getTutorialView(TutorialType_DOC_OPERATE);
		tutorial_doc.setVisibility(View.VISIBLE);

		if (m_docHighlightImg != null)
		{
			m_docHighlightImg.invalidate();
		}
	}
	
	private void showTutorialVideo()
	{
		if(isShowAllTutorial())
		{
			return ;
		}
		if(getShowWhichTutorial()!= TutorialType_VIDEO)
		{
			return ;
		}
		RelativeLayout tutorial_video = (RelativeLayout) getTutorialView(TutorialType_VIDEO);
		tutorial_video.setVisibility(View.VISIBLE);
		
		if (m_videoHighlightImg != null)
		{
			m_videoHighlightImg.invalidate();
		}
	}
	
	private void showTutorialDocFreeOperate()
	{
		if (isShowAllTutorial())
		{
			return;
		}
		
		if (getShowWhichTutorial() != TutorialType_DOC_FREEOPERATE)
		{
			return;
		}
		
		// Skipped while the share view covers the document. The prompt is marked as used before
		// the panel appears.
		if (m_bShowDeskShareView)
		{
			return;
		}
		
		getDocViewController().getDocView().setAttendeeNavigatePrompted();
		
		RelativeLayout freeOperate = (RelativeLayout) getTutorialView(TutorialType_DOC_FREEOPERATE);
		Button iKnow = (Button) freeOperate.findViewById(R.id.doc_tutorial_iknow_btn);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iKnow.getLayoutParams();
		// The button is placed near the middle of the document view. For example, with a view
		// bottom of 800, a right edge of 1200, and dip2px giving 200 for 100 dp and 120 for 60 dp,
		// the top margin is 600 and the left margin 480.
		lp.topMargin = m_Module_DocView.getBottom()/2 + (int)VPUtils.dip2px(100);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		lp.leftMargin = m_Module_DocView.getRight()/2 - (int)VPUtils.dip2px(60);
		iKnow.setLayoutParams(lp);
		iKnow.setVisibility(View.VISIBLE);
		
		freeOperate.setVisibility(View.VISIBLE);
		
		if (m_docFreeOperateHighlightImg != null)
		{
			m_docFreeOperateHighlightImg.invalidate();
		}
	}
	
	private void setTutorialParam()
	{
		SharedPreferences pref = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Stores the mask with the bit of the panel now showing flipped. With a mask of 0x1 and
		// the doc panel (0x2) showing, 0x3 is stored; with nothing showing, the mask is stored
		// unchanged. The free-operate panel is never stored.
		if(getCurShowTutorial() != TutorialType_DOC_FREEOPERATE)
		{
			editor.putInt("TutorialType", m_nTutorialType ^ getCurShowTutorial());
			editor.commit();
		}
	}
	
	/**
	 * Called on each timer tick. It waits out the relogin overlay and the first 30 ticks, keeps
	 * the action bar up while a tutorial shows, and reveals the video buttons when the video
	 * tutorial is next. A new panel is scheduled 500 ms later, only if nothing showed when this
	 * tick checked; the preference is saved either way.
	 */
	private void checkTutorialRun()
	{
		if (m_bInReLoginView)
		{
			return;
		}
		
		m_TimerCounter++;
		if (m_TimerCounter < 30)
		{
			return;
		}

		if(isShowAllTutorial())
		{
			return;
		}
		
		final int showWhich = getShowWhichTutorial();
		final int curTutorial = getCurShowTutorial();
		if(curTutorial != TutorialType_NONE)
		{
			showActionBar();
		}
		if (showWhich == TutorialType_VIDEO)
		{
			if (m_VideoViewController != null)
			{
				m_VideoViewController.showButtons();
			}
		}
		if(showWhich == curTutorial)
		{
			return;
		}
		new Handler().postDelayed(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						if(curTutorial == TutorialType_NONE)
						{
							if(showWhich == TutorialType_VIDEO)
							{
								showTutorialVideo();
							}
							else if(showWhich == TutorialType_DOC_OPERATE)
							{
								showTutorialDoc();
							}
							else if(showWhich == TutorialType_ATTANTION)
							{
								showTutorialAttantion();
							}		
							else if (showWhich == TutorialType_DOC_FREEOPERATE)
							{
								showTutorialDocFreeOperate();
							}
						}
						setTutorialParam();
					}
				}, 500);
	}
	
	/**
	 * Looks up the four panels on every call. NONE or an unknown type gives null.
	 */
	private RelativeLayout getTutorialView(int iType)
	{
		if(iType == TutorialType_NONE)
		{
			return null;
		}
		
		RelativeLayout rlVideo = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_video);
		RelativeLayout rlDoc = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc);
		RelativeLayout rlAttantion = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_attantion);
		RelativeLayout rlDocFreeOperate = (RelativeLayout) m_Module_TutorialView.findViewById(R.id.tutorial_doc_freeoperate);
		
		if(iType == TutorialType_VIDEO)
		{
			return rlVideo;
		}
		else if(iType == TutorialType_DOC_OPERATE)
		{
			return rlDoc;
		}
		else if(iType == TutorialType_ATTANTION)
		{
			return rlAttantion;
		}
		else if(iType == TutorialType_DOC_FREEOPERATE)
		{
			return rlDocFreeOperate;
		}
		return null;
	}

	@Override
	public void hideSoftInput() 
	{
		// Keyboard hiding goes through the chat controller, which owns the text input.
		getChatViewController().hideSoftInput();
	}

	@Override
	public void showVoteEditPage(int position, String answertext) 
	{
		// Shares the 4000 throttle and the details flag with the More button, so opening either
		// one blocks the other for that gap.
		if (VPUtils.timeGetTime() - m_lastMoreTickcount >= 4000)
		{
			m_lastMoreTickcount = VPUtils.timeGetTime();
			Intent intent = new Intent(MainActivityHD.this, VoteEditActivityHD.class);
			intent.putExtra("position", position);
			intent.putExtra("AnswerText", answertext);
			startActivity(intent);
			if (((RelativeLayout)findViewById(R.id.actionBarContainer)).getVisibility() == View.VISIBLE)
			{
				m_bHaveDetailedDialog = true;
				showActionBar();
			}
		}
	}

	@Override
	public void finishVoteEdit(int position, String answertext) 
	{
		if (m_VoteViewController != null)
		{
			m_VoteViewController.finishVoteEdit(position, answertext);
		}
	}
	
	@Override
	public void setNeedClearData(String dataName, Object data) 
	{
		// A null value is stored as an entry; reading it returns null, the same as a missing key.
		m_needClearDataMap.put(dataName, data);
	}
	
	@Override
	public Object getNeedClearDataVal(String dataName )
	{
		return m_needClearDataMap.get(dataName);
	}
	

	
	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public TanmuViewController getTanmuViewController()
	{
		return null;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController()
	{
		return null;
	}
	
	@Override
	public boolean isUsersNotifyRedPointShow()
	{
		return false;
	}

	@Override
	public boolean isHandsNotifyRedPointShow()
	{
		return false;
	}

	@Override
	public View getHandsUpViewPager()
	{
		return null;
	}

	@Override
	public View getUserListViewPager()
	{
		return null;
	}

	@Override
	public void onExpandButtonClicked()
	{
		// Expands the right column and clears the current page's tip marker.
		rightViewExpand();
		m_MTabViewController.clearCurrentPageTip();
	}

	@Override
	public void onChatButtonClicked()
	{
		rightViewExpand();
		m_MTabViewController.clickChatView(true);
		checkShowHideGiftShowView();
	}

	@Override
	public void onAskButtonClicked()
	{
		rightViewExpand();
		m_MTabViewController.clickAskQuestionView(true);
		checkShowHideGiftShowView();
	}

	@Override
	public boolean isChatNotifyRedPointShow()
	{
		// The red points for chat and ask come from the tab controller's tip state.
		return m_MTabViewController.getChatTip();
	}

	@Override
	public boolean isAskNotifyRedPointShow()
	{
		return m_MTabViewController.getAskTip();
	}

	@Override
	public void checkToolViews()
	{
	}

}
