/*
 * Runs the player for a recorded WRF class in one activity. onCreate binds WrfPlayerCtrlMgr,
 * WrfPlayerAVMgr, WrfPlayerDocViewMgr, SyncMgr and ChatMgr to this activity, builds the video,
 * document, desktop-share, chat, section-list, buffering and play-over views, and then calls
 * playerPlay, which starts WrfPlayerCtrlMgr.play() on a new thread. Playback comes back through
 * two Handlers: m_wrfMainHandler updates the time bar, buffering, overlays, video visibility and
 * section lists, while m_wrfMsgHandler replays chat, closes documents, stops and pauses.
 * onTimer(500) polls the playback time to move the progress bar, enforce the preview limit and
 * react to validation failure. Orientation changes and layout passes go through recalcLayout,
 * which sizes a 16:9 portrait frame or a full-screen landscape layout.
 */
package pelbezo.wrfplayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.av.AVEngine;
import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivity;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.MainToolLayout;
import pelbezo.imeeting.viewcontroller.QExamViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivity;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * WRF回放界面
 */
@SuppressLint("NewApi")
public class WrfPlayerMainActivity extends BaseActivity implements IMainActivity, SyncMgr.IMsgStation {

	/**
	 * Values for arg1 of WM_STOPPLAY. m_wrfMsgHandler maps 0 to m_bPlayToEnd = true and 1 to
	 * m_bPlayToEnd = false; any other value leaves the flag as it is.
	 */
	public final static int PLAYER_STOPPLAY_NORMAL = 0;
	public final static int PLAYER_STOPPLAY_ABNORMAL = 1;

	/**
	 * Speed steps in percent. setNextPlayerSpeed cycles 100, 125, 150, 200 and back to 100, and
	 * gives the tanmu controller the step divided by 100f, so 125 becomes 1.25f.
	 */
	public final static int WRFPLAYER_SPEED_200 = 200;
	public final static int WRFPLAYER_SPEED_150 = 150;
	public final static int WRFPLAYER_SPEED_125 = 125;
	public final static int WRFPLAYER_SPEED_100 = 100;

	/**
	 * Picks which panel the play-over overlay shows. The value is stored in
	 * WrfPlayerCtrlMgr.m_maskViewType and read by the MH_OVERVIEW branch of m_wrfMainHandler;
	 * hiding the overlay writes EVT_NULL back.
	 */
	public enum ENUM_VIEWTYPE
	{
		EVT_NULL,							//正常
		EVT_PLAY_END,						//播放完毕
		EVT_PLAY_RESUME,					//播放恢复
		EVT_PLAY_ERR,						//播放错误，重试
		EVT_PREVIEW_END,					//试看（预览）时间到
		EVT_VALIDATION_FAILED,				//观看身份无效
	};

	/**
	 * ARGB colour string passed to setActionBarBackGround in initMainToolLayout.
	 */
	public static final String MainTool_background = "#c0000000";  //黑色底

	/**
	 * Tip text shown on the end panel when the mask type is EVT_PLAY_END.
	 */
	public static final String WrfPlayOverTip = "视频已播放完毕";

	/**
	 * Thread that playerPlay starts to run setMediaFile and play; playerStop only drops the
	 * reference and does not join it.
	 */
	private Thread m_PlayThread = null;
	private View m_Module_BufferPlay_view = null;
	public int m_nCurrTab = R.id.chat_ask_tab;			//当前Tab
	/**
	 * Set by clickIntoFullScreenButton and cleared by clickExitFullScreenButton. It decides what
	 * back does, where the tool bar sits, whether tanmu may be visible and which full-screen
	 * button showButtonView shows.
	 */
	public boolean m_bInFullScreenMode = false;	    	//是否在全屏模式里
	/**
	 * Tracks whether the action bar and the playback bar are up. onButtonViewClicked toggles on it
	 * and checkToolViews re-applies it after a layout change.
	 */
	public boolean m_bShowButtonView = false;
	/**
	 * Loaded from the "tanmushow" preference in initModuleView (1 means shown, and 1 is the
	 * default) and written back in leaveMeeting.
	 */
	private boolean m_bShowTanmuView = true;
	private LinearLayout m_module_tanmuview_box = null;
	private View m_Module_TanmuView = null;
	private View m_Module_MainView = null;
	private View m_Module_VideoView = null;
	private View m_Module_DSView = null;
	private View m_Module_DocView = null;
	private View m_Module_PlayOverView = null;
	private View m_Module_MeetingTabView = null;

	/**
	 * The pager holds the chat page and the two-column portrait section grid. The one-column
	 * landscape grid lives in the side panel m_module_msectionview_box instead.
	 */
	private CustomViewPager m_ChatAskPager = null;
	private View m_Pager_ChatView = null;
	private RelativeLayout m_SectionPortrait_View = null;
	private WrfPlayerSectionAdapter m_SectionPortraitAdapter = null;
	private RelativeLayout m_SectionLandscape_View = null;
	private WrfPlayerSectionAdapter m_SectionlandscapeAdapter = null;

	
	/**
	 * Pager pages in order: index 0 is the chat page and index 1 is the portrait section grid,
	 * matching the m_Val_PAGE_* indexes set in setViewPager.
	 */
	private List<View> m_ChatAskList = new ArrayList<View>();
	private PagerAdapter m_ChatAskAdapter = null;
	private MainToolLayout m_Main_ButtonView_Box = null;
	private LinearLayout m_module_videoview_box = null;
	private LinearLayout m_module_upperbuffer_box = null;
	private LinearLayout module_qExamview_box = null;

	private MTabViewController m_MTabViewController;
	private ChatViewController m_ChatViewController = null;
	private QExamViewController m_QExamViewController = null;
	private DocViewController m_DocViewController = null;
	private WrfVideoViewController m_PlayVideoViewController = null;
	private DownToolViewController m_DownToolViewController = null;
	private TanmuViewController m_TanmuViewController;
	private DSViewController m_DSViewController = null;
	
	/**
	 * Cleared for 400 ms after a double tap, so a burst of taps switches full screen only once.
	 */
	private boolean m_bCanDoubleClickScreen = true;

	/**
	 * VPUtils.timeGetTime stamps used for debouncing. The back button waits 1000 ms after the
	 * previous press and 2000 ms after the last orientation layout pass; the more button waits
	 * 4000 ms.
	 */
	private int m_lastFullscreenChangeTickcount = 0;
	private int m_lastBackTickcount = 0;
	private int m_lastMoreTickcount = 0;
	
	/**
	 * Set by switchShowController(int). Only the value 1 makes calcToolViewBottomPosPX ask
	 * m_MTabViewController for its base position.
	 */
	private int m_currentShowViewType = 0;
	/**
	 * Mirrors whether m_wklk is held, so acquire and release stay paired across onCreate, onPause,
	 * onResume and onDestroy.
	 */
	private boolean m_bWklk = false;
	private PowerManager.WakeLock m_wklk;	
	/**
	 * onExit clears this so onDestroy does not stop playback and leave the meeting a second time.
	 */
	private boolean m_bNeedLeaveMeetingOnDestroy = true;	
	/**
	 * Marks that the orientation-specific layout pass must run. recalcLayout runs that pass only
	 * while the flag is true and clears it before doing so.
	 */
	private boolean m_bNeedRecalcLayout = false;

	/**
	 * True until the first fresh start in playerPlay. It gates loading properties, the start tip
	 * and the disk size check to that first start.
	 */
	private boolean m_bFirstPlay = true;
	/**
	 * Screen size and tool-bar bottom recorded by the last recalcLayout(false) that saw a change;
	 * later calls compare against them to detect a change.
	 */
	private int m_screenWidthAfterLastLayout = 0;
	private int m_screenHeightAfterLastLayout = 0;
	private int m_lastToolViewBottomPosPX = 0;
	private int m_ToolViewBottomPosPX = 0;
	/**
	 * Current speed in percent. It is 0 until the first setNextPlayerSpeed call and afterwards
	 * changes only when the manager accepts a step.
	 */
	private int m_nPlayerSpeed = 0;
	/**
	 * While a desktop share is running, chooses the desktop-share view (true) or the document view
	 * (false). Set only by switchDocAndDSView.
	 */
	private boolean m_bShowDeskShareView = false;

	/**
	 * Objects registered by other components through setNeedClearData. clearDataWhenNoFinish
	 * unregisters the receiver stored under "headsetPlugReceiver".
	 */
	private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();
	
	/**
	 * msg.what and arg1 codes for m_wrfMsgHandler. WM_PLAYER_CHATMSG carries a PLAYER_CHATMSG_*
	 * type in arg1, and onChatMsg acts only on PLAYER_CHATMSG_CHAT and PLAYER_CHATMSG_SEEK_CHAT.
	 */
	static final public int WM_PLAYER_CHATMSG = 0;
	static final public int PLAYER_CHATMSG_CHAT = 1;
	static final public int PLAYER_CHATMSG_SEEK_CHAT = 2;
	static final public int PLAYER_CHATMSG_SEEK_CHAT_BEGIN = 3;
	static final public int PLAYER_CHATMSG_SEEK_CHAT_END = 4;
	static final public int PLAYER_CHATMSG_CHAT2 = 5;

	/**
	 * Further msg.what codes for m_wrfMsgHandler. WM_PAUSEPLAY has the value 3, the same value as
	 * MH_OVERVIEW.
	 */
	public static final int WM_PLAYER_CLOSEALLDOC = 1;
	public static final int WM_STOPPLAY = 2;
	public static final int WM_PAUSEPLAY = 3;

	/**
	 * msg.what codes for m_wrfMainHandler.
	 */
	public static final int MH_WRFBAR = 1;
	public static final int MH_BUFFERVIEW = 2;
	public static final int MH_OVERVIEW = 3;
	public static final int MH_VIDEO = 4;
	public static final int MH_SECTION_OK = 5;

	/**
	 * arg1 codes of an MH_WRFBAR message: total time text or play/pause button state.
	 * MH_WRFBAR_CURTIME has no branch here because onTimer sets the current time itself.
	 */
	public static final int MH_WRFBAR_CURTIME = 1;
	public static final int MH_WRFBAR_TOTALTIME = 2;
	public static final int MH_WRFBAR_BTN = 3;

	/**
	 * arg1 codes of an MH_BUFFERVIEW message. Only ANIM_UP_IN shows the buffering view; any other
	 * value hides it.
	 */
	public static final int ANIM_UP_IN = 1;
	public static final int ANIM_UP_OUT = 2;
	public static final int ANIM_DOWN_IN = 3;
	public static final int ANIM_DOWN_OUT = 4;

	//是否竖屏模式
	private boolean m_bIsPortraitMode = true;

    //课程目录的FrameLayout
	private FrameLayout m_module_msectionview_box = null;
	//课程目录Layout动态设置
	private ValueAnimator m_MSectionViewAnimator = null;


	/**
	 * Hides the tool bar. showButtonView posts the runnable 10 s ahead after removing any pending
	 * copy, and a touch-down on the seek bar removes it while the user drags.
	 */
	Handler m_buttonHideHandler = new Handler();

	Runnable m_buttonHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideButtonView();
		}
	};

	/**
	 * Hides the section seek-time label. showSectionTime reposts it 1.5 s after each section
	 * click, so the label stays up until 1.5 s after the last click.
	 */
	Handler m_sectionItemClickHandler = new Handler();
	Runnable m_sectionItemClickRunnable = new Runnable() {
		@Override
		public void run() {
			showSectionTime(false,"");
		}
	};

	/**
	 * Wires the singleton managers to this activity before any view or playback exists, builds the
	 * views in dependency order, and then starts playback. If playback cannot start, the activity
	 * exits.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start Activity=%s", this.toString());

		// The app is put into replay work mode before the startInital calls below.
		iMeetingApp.getInstance().setIsInMeeting(true);
		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER);

		int memClass = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getMemoryClass();
		int largeMemClass = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, largeMemClass);

		// A screen-bright wake lock is held while the activity is in the foreground; m_bWklk stops
		// a second acquire.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		if(!m_bWklk)
		{
			m_wklk.acquire();//保持屏幕点亮
			m_bWklk = true;
		}

		// Stores the display size in pixels in DocUtil's static fields for the document module.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        DocUtil.m_iWidth = dm.widthPixels;  
        DocUtil.m_iHeight = dm.heightPixels; 

		iMeetingApp.getInstance().startInital();
		iMeetingApp.getInstance().m_pMainActivity = WrfPlayerMainActivity.this;
		WrfPlayerAVMgr.getInstance().startInital();

		// The control manager gets this activity and both handlers before playback starts below.
		// Both Handler fields have initialisers, so they are already non-null when onCreate runs.
		WrfPlayerCtrlMgr.getInstance().startInital();
		WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
		WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
		WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);

		//创建ContentView
		setContentView(R.layout.wrfplayer_main);

		//初始化模块
		String strWrfUrl = getIntent().getStringExtra("TestWrfUrl");
		// An empty extra counts as no extra, so playerPlay falls back to the manager's default
		// media file.
		if(strWrfUrl != null && strWrfUrl.isEmpty()) strWrfUrl = null;

		// A test URL is echoed as an app tip. It is posted so the tip runs after onCreate has
		// returned.
		if(strWrfUrl != null)/*测试wrf播放的时候，提示传入的地址*/
		{
			final String strFinalMedialFile = strWrfUrl;
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					iMeetingApp.getInstance().showAppTips(strFinalMedialFile);
				}
			});
		}
		// Order matters. initModuleView creates the module views and m_SectionPortraitAdapter that
		// initMainToolLayout uses. initPlayOverView wires buttons on m_Main_ButtonView_Box, so it
		// must follow initMainToolLayout. initViewController needs the module views.
		initModuleView();
		initMainToolLayout();
		initPlayOverView();

		initBufferView();
		initViewController();
  
		// setViewPager fills the pager. With m_nPlayerSpeed still 0, setNextPlayerSpeed sets 1.0X.
		setViewPager();
		setNextPlayerSpeed(); //初始化1.0X
		SyncMgr.getInstance().registerMsgStation(this);
		//docview初始化
		WrfPlayerDocViewMgr.getInstance().setAct(this);
		WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());
		ChatMgr.getInstance().setVC(m_ChatViewController);
		// m_bShowButtonView is still false here, so this shows the tool bar and starts its 10 s
		// auto-hide.
		onButtonViewClicked();

		// Showing or hiding the system bars changes the usable area, so a forced relayout follows.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int i) {
				//系统栏显示状态变化时，重新计算布局
				recalcLayout(true);
            }
        });
		
		//开始播放
		if(!playerPlay(strWrfUrl)){
			// playerPlay returns false only when no URL was given and the first property load
			// failed; the activity then exits.
			onExit();
		}
		else
		{
			//横屏时，进入全屏
			int nScreenOrientationType = getRequestedOrientation();
			// If the activity was started in sensor-landscape orientation, full-screen mode and
			// the landscape layout are applied after onCreate returns, because no configuration
			// change will arrive to trigger them.
			if(nScreenOrientationType == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						clickIntoFullScreenButton();
						recalcLayout_Landscape(true);
					}
				});
			}
		}
		// Runs last because it edits views inside both section layouts created by initModuleView.
		adjustViewForPhone();
	}

	/**
	 * On phones the empty-section text of both grids is set to 13sp with a 15dp top margin; pads
	 * return at once and keep the layout defaults.
	 */
	private void adjustViewForPhone(){
		if(VPUtils.isPadDevice()) return;

		TextView pTextView = (TextView)m_SectionPortrait_View.findViewById(R.id.sectionGridview_none_text);
		pTextView.setTextSize(13);
		VPUtils.setViewMarge(pTextView,0,VPUtils.dip2px(15),0,0);
		TextView lTextView = (TextView)m_SectionLandscape_View.findViewById(R.id.sectionGridview_none_text);
		lTextView.setTextSize(13);
		VPUtils.setViewMarge(lTextView,0,VPUtils.dip2px(15),0,0);
	}

	/**
	 * Builds the module views inside module_mainview_box: main view, video, document tab, meeting
	 * tab pager with chat and section pages, landscape section panel, buffering and tanmu views,
	 * and desktop share.
	 */
	private void initModuleView()
	{
		//初始化MODULE VIEW
		LayoutInflater inflater = this.getLayoutInflater();
		RelativeLayout layout_main = (RelativeLayout)findViewById(R.id.module_mainview_box);
		m_Module_MainView = View.inflate(this, R.layout.module_mainview, null);
		//保留播放时间布局
		RelativeLayout module_sectrionTimeView = (RelativeLayout) layout_main.findViewById(R.id.sectionseektime);
		module_sectrionTimeView.setVisibility(View.GONE);
		// removeAllViews also detaches the section seek-time overlay, so it is re-added after the
		// main module and draws above it.
		layout_main.removeAllViews();
		layout_main.addView(m_Module_MainView);
		layout_main.addView(module_sectrionTimeView);
		m_module_videoview_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_videoview_box);
		m_module_upperbuffer_box = (LinearLayout)m_Module_MainView.findViewById(R.id.module_upperbuffer_box);

        //docview
		m_Module_DocView = View.inflate(this, R.layout.dv_doctabview, null);
		LinearLayout layout_doc = (LinearLayout)m_Module_MainView.findViewById(R.id.module_docview_box);
		m_Module_MeetingTabView = View.inflate(this, R.layout.meetingtabview, null);


		// These views are hidden when present in the layout. findViewById returns null when an id
		// is absent, so both are checked.
		View main_videolistview_box = (View) m_Module_MainView.findViewById(R.id.main_videolistview_box);
		View videomode_switch_layout = (View) m_Module_MainView.findViewById(R.id.videomode_switch_layout);
		if(main_videolistview_box != null){
			main_videolistview_box.setVisibility(View.GONE);
		}
		if(videomode_switch_layout != null){
			videomode_switch_layout.setVisibility(View.GONE);
		}

		// Inflated with its box as parent only to get matching layout params; it is attached by
		// hand after the box is cleared.
		m_Module_VideoView = inflater.inflate(R.layout.wrfplayer_module_videoview, m_module_videoview_box,false);
	    m_module_videoview_box.removeAllViews();
	    m_module_videoview_box.addView(m_Module_VideoView);

		// Both section adapters receive this document view.
		VPDocView pDocView = (VPDocView) findViewById(R.id.ViewSynDsViewFake);
		//聊天页和课程目录页
		m_ChatAskPager = (CustomViewPager) m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
		m_Pager_ChatView = inflater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
		m_SectionPortrait_View = (RelativeLayout) inflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
		// The portrait grid uses two columns inside the pager; the landscape grid below uses one
		// column in the side panel.
		final GridView gvPortrait = (GridView) m_SectionPortrait_View.findViewById(R.id.sectionGridview);
		gvPortrait.setNumColumns(2);
		m_SectionPortraitAdapter = new WrfPlayerSectionAdapter(this,pDocView,true);
		gvPortrait.setAdapter(m_SectionPortraitAdapter);
		RelativeLayout sectionNone = (RelativeLayout) m_SectionPortrait_View.findViewById(R.id.sectionGridview_none);
		gvPortrait.setEmptyView(sectionNone);
		// A click lets the adapter handle the item, then shows the section start time from
		// getPositionSectionTime in the overlay for 1.5 s.
		gvPortrait.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(gvPortrait.getAdapter() != null){
					((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).itemClick(i, view);
					String positionSectionTime = ((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).getPositionSectionTime(i);
					//显示播放时间
					showSectionTime(true,positionSectionTime);
				}
			}
		});

		m_SectionLandscape_View = (RelativeLayout) inflater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
		final GridView gvLandscape = (GridView) m_SectionLandscape_View.findViewById(R.id.sectionGridview);
		gvLandscape.setNumColumns(1);
		m_SectionlandscapeAdapter = new WrfPlayerSectionAdapter(this,pDocView,false);
		gvLandscape.setAdapter(m_SectionlandscapeAdapter);
		RelativeLayout sectionNoneLandscape = (RelativeLayout) m_SectionLandscape_View.findViewById(R.id.sectionGridview_none);
		gvLandscape.setEmptyView(sectionNoneLandscape);
		gvLandscape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if(gvLandscape.getAdapter() != null){
					((WrfPlayerSectionAdapter)gvLandscape.getAdapter()).itemClick(i, view);
					String positionSectionTime = ((WrfPlayerSectionAdapter)gvPortrait.getAdapter()).getPositionSectionTime(i);
					//显示播放时间
					showSectionTime(true,positionSectionTime);
				}
			}
		});
		//课程目录
		m_module_msectionview_box = (FrameLayout) findViewById(R.id.module_sectionview_box);
		// The landscape grid goes into the side panel that onSectionView slides in. The portrait
		// grid goes into the pager in setViewPager.
		m_module_msectionview_box.addView(m_SectionLandscape_View);

		layout_doc.removeAllViews();
		layout_doc.addView(m_Module_DocView);

		//缓冲布局
		m_Module_BufferPlay_view = (View)findViewById(R.id.module_bufferplay_view);

		//弹幕布局
		m_module_tanmuview_box = (LinearLayout) findViewById(R.id.module_tanmu_landscape_view_box);
		m_Module_TanmuView = (View)findViewById(R.id.module_tanmu_landscape_view);

		// Any stored value other than 1 turns tanmu off at start.
		if(iMeetingApp.getInstance().getpreint("tanmushow", 1) == 1)
			m_bShowTanmuView = true;
		else
			m_bShowTanmuView = false;

		// Type 1 puts the meeting tab view in the lower container and makes
		// calcToolViewBottomPosPX read the tab controller.
		switchShowController(1);
		//deskshareview
		LinearLayout layout_dsview = (LinearLayout) m_Module_MainView.findViewById(R.id.module_deskshareview_box);
		m_Module_DSView = inflater.inflate(R.layout.dv_deskshareview, layout_dsview, false);
		layout_dsview.removeAllViews();
		layout_dsview.addView(m_Module_DSView);
	}

	//显示播放时间
	private void showSectionTime(boolean show, String timeStr){
		// With show true, sets the text, sizes it by the current orientation and restarts the 1.5
		// s hide timer. With show false, fades the label from alpha 1 to 0 over 200 ms and then
		// makes it invisible.
		RelativeLayout module_mainview_box = (RelativeLayout) findViewById(R.id.module_mainview_box);
		final RelativeLayout module_sectrionTimeView = (RelativeLayout) module_mainview_box.findViewById(R.id.sectionseektime);
		if(show){
			TextView sectionTimeText = (TextView) module_sectrionTimeView.findViewById(R.id.sectionseektimetext);
			sectionTimeText.setText(timeStr);
			boolean isFullScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if(isFullScreen){
				sectionTimeText.setTextSize(30);
				((RelativeLayout.LayoutParams)sectionTimeText.getLayoutParams()).setMargins((int)VPUtils.dip2px(25),(int)VPUtils.dip2px(18),(int)VPUtils.dip2px(25),(int)VPUtils.dip2px(18));
			}else{
				sectionTimeText.setTextSize(24);
				((RelativeLayout.LayoutParams)sectionTimeText.getLayoutParams()).setMargins((int)VPUtils.dip2px(17),(int)VPUtils.dip2px(12),(int)VPUtils.dip2px(17),(int)VPUtils.dip2px(12));
			}
			module_sectrionTimeView.setVisibility(View.VISIBLE);
			// Removing the pending runnable before posting restarts the 3*500 = 1500 ms window on
			// every call, rather than hiding 1.5 s after the first call.
			m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
			m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable,3*500);
		}else{
			// setFillAfter(false) returns the view to full alpha when the fade ends, so the end
			// listener hides it explicitly on the next loop turn.
			Animation animation = new AlphaAnimation(1.0f, 0);
			animation.setDuration(200);

			animation.setFillAfter(false);
			animation.setAnimationListener (new Animation . AnimationListener () {
				public void onAnimationEnd(Animation animation) {
					Handler mHandler = new Handler();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							module_sectrionTimeView.setVisibility(View.INVISIBLE);
						}
					});
				}
				public void onAnimationRepeat(Animation animation) {

				}
				public void onAnimationStart(Animation animation) {}
			});
			module_sectrionTimeView.startAnimation(animation);
		}
	}

	//初始化ActionView
	private void initMainToolLayout()
	{
		// Configures the action bar and playback bar in MainToolLayout and attaches the listeners
		// for back, more, tanmu, play, pause, speed, section and seek.
		m_Main_ButtonView_Box = (MainToolLayout)m_Module_MainView.findViewById(R.id.module_buttonview_box);
		m_Main_ButtonView_Box.initWrfExt();

		//设置弹幕按钮状态
		boolean bShowTanmu = m_bShowTanmuView;
		m_Main_ButtonView_Box.setTanmuBtnState(bShowTanmu?1:0);
		m_Main_ButtonView_Box.updateActionbarButtons(11);

		m_Main_ButtonView_Box.setActionBarBackGround(MainTool_background);
		m_Main_ButtonView_Box.setWrfProgress(0);

		// The action bar consumes every touch, so taps on it do not reach the gesture listeners of
		// the views beneath it.
		m_Main_ButtonView_Box.getActionBarContainer().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// A touch-down on the playback bar shows the tool bar again and restarts its 10 s hide
		// timer.
		m_Main_ButtonView_Box.setOnWrfListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showButtonView();
				}
				return true;
			}
		});
		//滑动条按钮
		m_Main_ButtonView_Box.setOnSeekBarListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch-down cancels the auto-hide so the bar stays up while the user drags;
				// touch-up shows it again and restarts the 10 s timer.
				int action = event.getAction();
				switch(action){
					case MotionEvent.ACTION_DOWN:
						m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
						break;
					case MotionEvent.ACTION_UP:
						showButtonView();
						break;
					default:
						break;

				}
				// Returning true consumes the event and keeps the seek bar from moving. That
				// happens only when the player is neither paused nor playing, so seeking works
				// during play or pause only.
				return !WrfPlayerCtrlMgr.getInstance().isPause() && !WrfPlayerCtrlMgr.getInstance().isPlay();
			}
		});
		//返回按钮
		m_Main_ButtonView_Box.setBackBtnListener(new View.OnClickListener() {
			// In landscape, back only leaves full screen. Otherwise a press within 1 s of the
			// previous press is dropped, and so is a press within 2 s of the last orientation
			// layout pass. m_lastBackTickcount is updated before the 2 s check, so a press dropped
			// by that check still restarts the 1 s window.
			@Override
			public void onClick(View v) {
				//全屏时，点击后退按钮退出全屏
				boolean bFullScreenMode = WrfPlayerMainActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
				if (bFullScreenMode) {
					clickExitFullScreenButton();
					return;
				}
				//防止连续点击的保护
				if(VPUtils.timeGetTime() - m_lastBackTickcount<1000)
					return;
				m_lastBackTickcount = VPUtils.timeGetTime();
				//防止进入或退出全屏时，连续点击的保护
				if(VPUtils.timeGetTime() - m_lastFullscreenChangeTickcount<2000)
					return;

				//退出会议
				exitMeeting();
			}
		});
		//更多按钮
		m_Main_ButtonView_Box.setMoreBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止连续点击的保护
				if(VPUtils.timeGetTime() - m_lastMoreTickcount<4000)
					return;
				// The more button opens DetailedInfoActivity at most once per 4 s and saves the
				// meeting information first.
				m_lastMoreTickcount = VPUtils.timeGetTime();

				MeetingMgr.getInstance().saveMeetingInfoForDetailActivity();		//保存会议基本信息
				Intent intent = new Intent(WrfPlayerMainActivity.this, DetailedInfoActivity.class);
				WrfPlayerMainActivity.this.startActivity(intent);
				WrfPlayerMainActivity.this.overridePendingTransition(R.anim.vp_push_left_in, R.anim.vp_push_left_out);
			}
		});
		//弹幕按钮
		m_Main_ButtonView_Box.setTanmuBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹幕显示/隐藏
				WrfPlayerMainActivity.this.onTanmuSwitchButton();
				// onTanmuSwitchButton has already flipped m_bShowTanmuView, so the button shows
				// the new state.
				boolean bShow = m_bShowTanmuView;
				m_Main_ButtonView_Box.setTanmuBtnState(bShow?1:0);
			}
		});

		//播放
		m_Main_ButtonView_Box.setOnWrfPlayListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playerPlay(null) resumes when paused; otherwise it restarts from the manager's
				// current media file.
				playerPlay(null);
			}
		});
		//暂停
		m_Main_ButtonView_Box.setOnWrfPauseListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//防止重复多次点击
				if(WrfPlayerCtrlMgr.getInstance().isPlay())
					playerPause();
			}
		});

		//倍速按钮
		m_Main_ButtonView_Box.setOnWrfSpeedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves to the next speed step and cycles; see setNextPlayerSpeed.
				setNextPlayerSpeed();
			}
		});

		//课程目录
		m_Main_ButtonView_Box.setOnWrfSectionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tool bar is hidden first so the section panel is not covered. onSectionView
				// ignores the request on pads, in portrait and when there are no sections.
				if(m_bShowButtonView)
					hideButtonView();
				onSectionView(true);
			}
		});


		//进度条
		m_Main_ButtonView_Box.setOnWrfSeekBarChangeListener(new WrfPlayControlBar.MyOnSeekBarChangeListener(m_wrfMsgHandler, m_wrfMainHandler, m_SectionPortraitAdapter,
				new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime() {
					// Callback the seek bar listener uses to forward to showSectionTime; the
					// listener also receives both handlers and the portrait adapter.
					@Override
					public void doShowSectionTime(boolean show, String timeStr) {
						showSectionTime(show,timeStr);	//显示播放时间
					}
				}));

	}

	/**
	 * bWidth is ignored. defaultVal true gives MATCH_PARENT and false gives 240dp. onSectionView
	 * passes false for the width (240dp) and true for the height (full parent).
	 */
	public int getSectionViewSize(boolean bWidth, boolean defaultVal){
		if(defaultVal)
			return ViewGroup.LayoutParams.MATCH_PARENT;
		return (int) VPUtils.dip2px(240);
	}

	/**
	 * bWidth is ignored. defaultVal true gives 0 and false gives minus 240dp, which moves the
	 * 240dp-wide panel fully past the right edge. Expanding therefore animates the right margin
	 * from minus 240dp to 0, and collapsing does the reverse.
	 */
	public int getSectionViewMargin(boolean bWidth, boolean defaultVal){
		if(defaultVal)
			return 0;
		return -(int) VPUtils.dip2px(240);
	}

	//课程目录显示／隐藏
	private void onSectionView(boolean bExpand)
	{
		// With no sections there is nothing to show. Only a landscape expand request gives a tip;
		// a collapse request returns silently.
		int sectionNum =  WrfPlayerCtrlMgr.getInstance().getSections().size();
		if(sectionNum < 1){
			if(!isPortraitMode() && bExpand)
				iMeetingApp.getInstance().showAppTips("这节课没有添加播放标签哦~");
			return;
		}
		// Pads return before any layout change, so the panel keeps its current state there.
		if(VPUtils.isPadDevice()) return; //pad不使用课程目录布局

		boolean bIsPortraitMode = isPortraitMode();
		// In portrait the panel is simply hidden; the landscape expand flag is left as it was.
		if(bIsPortraitMode) {
			//竖屏模式隐藏课程目录
			m_module_msectionview_box.setVisibility(View.GONE);
			return;
		}
        //显示课程目录
		if(bExpand){
			// On expand the panel is made visible before it slides in. On collapse it stays
			// visible while sliding out, and m_bSectionViewExpandInLandscapeMode is recorded for
			// onButtonViewClicked.
			m_module_msectionview_box.setVisibility(View.VISIBLE);
		}
        //记录课程目录的展开状态
		m_bSectionViewExpandInLandscapeMode = bExpand;

		// A running slide is cancelled first. Cancelling fires that animator's onAnimationCancel,
		// which snaps the panel to its own target margin before this call starts from the current
		// margin.
		if (m_MSectionViewAnimator != null && m_MSectionViewAnimator.isRunning()) {
			m_MSectionViewAnimator.cancel();
			m_MSectionViewAnimator = null;
		}

		//课程目录的layoutParam
		RelativeLayout.LayoutParams lpDownView = (RelativeLayout.LayoutParams) m_module_msectionview_box.getLayoutParams();
		// Only old_rightMargin is compared below; old_bottomMargin is read but not used.
		int old_rightMargin = lpDownView.rightMargin;
		int old_bottomMargin = lpDownView.bottomMargin;
		int width0 = getSectionViewSize(bIsPortraitMode, false);
		int height0 = getSectionViewSize(bIsPortraitMode, true);
		lpDownView.height = height0;
		lpDownView.width = width0;
		// margin0 is the start and margin1 the target. For an expand at density 2, margin0 =
		// -480px and margin1 = 0.
		final int margin0 = getSectionViewMargin(bIsPortraitMode, !bExpand);
		final int margin1 = getSectionViewMargin(bIsPortraitMode, bExpand);
		//边距不一样则播放动画改变边距 否则直接设置参数
		boolean bAnim = false;
		// The panel animates only when it is not already at the target. For example, a collapse
		// request while already at minus 240dp just reapplies the margin and size directly.
		if (old_rightMargin != margin1) {
			bAnim = true;
			m_MSectionViewAnimator = ValueAnimator.ofInt(margin0, margin1);
			m_MSectionViewAnimator.setInterpolator(new LinearInterpolator()); //设置线性匀速运动
			m_MSectionViewAnimator.setRepeatCount(0); //不重复
			m_MSectionViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator valueAnimator)
				{
					int margin = (int)(Integer)valueAnimator.getAnimatedValue();
					lpDownView.setMargins(0, 0, margin, 0);
					m_module_msectionview_box.setLayoutParams(lpDownView);
				}
			});
		}
		if (bAnim) {
			int duration_ms = (int)(200d);
			m_MSectionViewAnimator.setDuration(duration_ms);
			m_MSectionViewAnimator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					int margin = getSectionViewMargin(bIsPortraitMode, bExpand);
					if (bIsPortraitMode)
					{
						boolean bDown = bExpand;
					}
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The end of the animation reuses the cancel handler, so a finished slide and
					// a cancelled one both finish at exactly the target margin.
					onAnimationCancel(animation);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
					if (bIsPortraitMode)
					{
						int margin = getSectionViewMargin(bIsPortraitMode, bExpand);
						lpDownView.setMargins(0, 0, 0, margin);
						m_module_msectionview_box.setLayoutParams(lpDownView);
					}
					else
					{
						int margin = getSectionViewMargin(bIsPortraitMode, bExpand);
						lpDownView.setMargins(0, 0, margin, 0);
						m_module_msectionview_box.setLayoutParams(lpDownView);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				}
			});
			m_MSectionViewAnimator.start();
		} else {
			// The no-animation path sets the target margin, then reapplies the 240dp width and
			// full height.
			int margin = getSectionViewMargin(bIsPortraitMode, bExpand);
			if (bIsPortraitMode) {
				lpDownView.setMargins(0, 0, 0, margin);
				m_module_msectionview_box.setLayoutParams(lpDownView);
			} else {
				lpDownView.setMargins(0, 0, margin, 0);
				m_module_msectionview_box.setLayoutParams(lpDownView);
			}

			lpDownView.width = width0;
			lpDownView.height = height0;
			m_module_msectionview_box.setLayoutParams(lpDownView);
		}
	}

	/**
	 * Read by onButtonViewClicked so that a tap first collapses an expanded landscape panel.
	 */
	private boolean m_bSectionViewExpandInLandscapeMode = false;                    //横屏时课程目录是否展开

	/**
	 * Builds two copies of the buffering layout: one over the video and one in the lower box with
	 * grey text. It starts both frame animations once and leaves them running, then hides the
	 * buffering view. showHideBufferView later toggles only the upper box and
	 * m_Module_BufferPlay_view.
	 */
	private void initBufferView()
	{
		LinearLayout downBufferBox = (LinearLayout) findViewById(R.id.module_downbuffer_box);

		LayoutInflater inflater = this.getLayoutInflater();
		View v  = inflater.inflate(R.layout.wrfplayer_bufferview, m_module_upperbuffer_box, false);
		// The lower copy keeps its own visibility, because showHideBufferView never touches
		// downBufferBox.
		View v2 = inflater.inflate(R.layout.wrfplayer_bufferview, downBufferBox, false);
		TextView textView = (TextView)v2.findViewById(R.id.wrfbuffertext);
		textView.setTextColor(Color.parseColor("#999999"));

		m_module_upperbuffer_box.removeAllViews();
		m_module_upperbuffer_box.addView(v);

		downBufferBox.removeAllViews();
		downBufferBox.addView(v2);

		ImageView imageViewAnim1 = (ImageView)v.findViewById(R.id.buffertipimg);
		AnimationDrawable anim1 = (AnimationDrawable)imageViewAnim1.getBackground();
		anim1.start();

		ImageView imageViewAnim2 = (ImageView)v2.findViewById(R.id.buffertipimg);
		AnimationDrawable anim2 = (AnimationDrawable)imageViewAnim2.getBackground();
		anim2.start();

		// Buffering starts hidden; an MH_BUFFERVIEW message with arg1 ANIM_UP_IN shows it.
		showHideBufferView(false); //默认不显示缓冲界面

        //Wrf缓冲view的手势事件
		MyFrameLayout myFrameLayout = (MyFrameLayout)v;
		// The cast requires the root of wrfplayer_bufferview to be a MyFrameLayout. Taps on the
		// buffering view toggle the tool bar, and double taps toggle full screen, as on the other
		// views.
		myFrameLayout.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				//点击屏幕
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				//双击屏幕
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewDoubleClicked();
				return false;
			}
		});
	}

    //初始化播放结束overview
	private void initPlayOverView(){
		// Inflates the end, resume and error overlay and wires its buttons through setClickListen.
		// The overlay consumes every touch, so views under it cannot be tapped while a panel is
		// up.
		LinearLayout playOverBox = (LinearLayout) m_Module_MainView.findViewById(R.id.module_playoverview_box);
		LayoutInflater inflater = this.getLayoutInflater();
		m_Module_PlayOverView = inflater.inflate(R.layout.wrfplayer_overview, playOverBox,false);
		playOverBox.removeAllViews();
		playOverBox.addView(m_Module_PlayOverView);
		//拦截浮层上的触摸事件
		m_Module_PlayOverView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		setClickListen(R.id.btn_replay, m_Module_PlayOverView);
		setClickListen(R.id.btn_backkehounet, m_Module_PlayOverView);
		setClickListen(R.id.btn_backkehounet2, m_Module_PlayOverView);
		setClickListen(R.id.btn_resumeplay, m_Module_PlayOverView);
		setClickListen(R.id.btn_retry, m_Module_PlayOverView);    //立即重试

		setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);
	}

	/**
	 * Visibility is changed only when it differs. Hiding also resets m_maskViewType to EVT_NULL,
	 * so a later MH_OVERVIEW with arg1 1 shows no panel until a new type is set.
	 */
	private void showHidePlayOverView(boolean bShow){
		if(bShow){
			if(m_Module_PlayOverView.getVisibility() != View.VISIBLE){
				m_Module_PlayOverView.setVisibility(View.VISIBLE);
			}
		}else{
			// Reset on every hide call, even when the overlay was already gone.
			WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;//浮层显示状态标记
			if(m_Module_PlayOverView.getVisibility() != View.GONE){
				m_Module_PlayOverView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the overlay and makes exactly one of its three panels visible. EVT_NULL shows the
	 * overlay but changes no panel.
	 */
	private void showWhichOverView(ENUM_VIEWTYPE viewType){
		showHidePlayOverView(true);
		RelativeLayout playEndView = (RelativeLayout) m_Module_PlayOverView.findViewById(R.id.palyendview);
		RelativeLayout playResumeView = (RelativeLayout)m_Module_PlayOverView.findViewById(R.id.playresumeview);
		RelativeLayout playNetErrView = (RelativeLayout)m_Module_PlayOverView.findViewById(R.id.playneterrview);

		if(viewType == ENUM_VIEWTYPE.EVT_PLAY_END || viewType == ENUM_VIEWTYPE.EVT_PREVIEW_END
				|| viewType ==ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
		{
			// Play end, preview end and validation failure share the end panel; only the text from
			// updatePlayOverText differs.
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
			if(playEndView.getVisibility() != View.VISIBLE)
				playEndView.setVisibility(View.VISIBLE);

			if(playResumeView.getVisibility() == View.VISIBLE)
				playResumeView.setVisibility(View.GONE);
			if(playNetErrView.getVisibility() == View.VISIBLE)
				playNetErrView.setVisibility(View.GONE);
		}
		else if(viewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME)
		{
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
			if(playResumeView.getVisibility() != View.VISIBLE)
				playResumeView.setVisibility(View.VISIBLE);

			if(playEndView.getVisibility() == View.VISIBLE)
				playEndView.setVisibility(View.GONE);
			if(playNetErrView.getVisibility() == View.VISIBLE)
				playNetErrView.setVisibility(View.GONE);
		}
		else if(viewType == ENUM_VIEWTYPE.EVT_PLAY_ERR)
		{
			VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
			if(playNetErrView.getVisibility() != View.VISIBLE)
				playNetErrView.setVisibility(View.VISIBLE);

			if(playResumeView.getVisibility() == View.VISIBLE)
				playResumeView.setVisibility(View.GONE);
			if(playEndView.getVisibility() == View.VISIBLE)
				playEndView.setVisibility(View.GONE);
		}
	}

	/**
	 * tiptext belongs to the end panel.
	 */
	private void updatePlayOverText(String strTips){
		TextView textView = (TextView) m_Module_PlayOverView.findViewById(R.id.tiptext);
		textView.setText(strTips);
	}

	/**
	 * tiptext2 belongs to the network/error panel.
	 */
	private  void updatePlayErrText(String strTips){
		TextView textView = (TextView) m_Module_PlayOverView.findViewById(R.id.tiptext2);
		textView.setText(strTips);
	}

	/**
	 * Toggles the buffering container and the upper buffering box together, and changes visibility
	 * only when it differs.
	 */
	private void showHideBufferView(boolean bShow)
	{
		if(bShow)
		{
			if(m_Module_BufferPlay_view.getVisibility() != View.VISIBLE)
				m_Module_BufferPlay_view.setVisibility(View.VISIBLE);
			if(m_module_upperbuffer_box.getVisibility() != View.VISIBLE)
				m_module_upperbuffer_box.setVisibility(View.VISIBLE);
		}
		else
		{
			if(m_Module_BufferPlay_view.getVisibility() != View.GONE)
				m_Module_BufferPlay_view.setVisibility(View.GONE);
			if(m_module_upperbuffer_box.getVisibility() != View.GONE)
				m_module_upperbuffer_box.setVisibility(View.GONE);
		}
	}

	private void initViewController()
	{

		//DocViewController
		m_DocViewController = new DocViewController();
		// Each controller is initialised on the module view it manages, so the views built in
		// initModuleView must already exist.
		m_DocViewController.initOnCreate(m_Module_DocView);

		//VideoViewController
		m_PlayVideoViewController = new WrfVideoViewController();
		m_PlayVideoViewController.initOnCreate(m_Module_VideoView);
		// The control manager receives the video controller so playback can drive the video view.
		WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);

		//ChatViewController
		m_ChatViewController = new ChatViewController();
		m_ChatViewController.initOnCreate(m_Module_MeetingTabView);
		
		//MTabViewController
		m_MTabViewController = new MTabViewController();
		m_MTabViewController.initOnCreate(m_Module_MeetingTabView);
		// The replay tab shows the section header in place of the ask-question header.
		m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
		m_Module_MeetingTabView.findViewById(R.id.section_title_block).setVisibility(View.VISIBLE);
		
		//TanmuController
		m_TanmuViewController = new TanmuViewController();
		// The tanmu controller gets only its view; the other two arguments are null.
		m_TanmuViewController.initOnCreate(null, m_Module_TanmuView, null);
		
		//DSViewController
		m_DSViewController = new DSViewController();
		m_DSViewController.setWrfPlayer(true);
		m_DSViewController.initOnCreate(m_Module_DSView);

		//注册手势事件监听器
		m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				//点击屏幕
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				//双击屏幕
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewDoubleClicked();
				return false;
			}
		});
		// On the video view a single tap toggles the tool bar only while remote video is shown or
		// the video fills the screen; a double tap always toggles full screen.
		m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if(m_PlayVideoViewController.isRemoteVideoViewShowed() || m_PlayVideoViewController.isVideoOnly()){
					iMeetingApp.getInstance().hideSoftInput();
					onButtonViewClicked();
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewDoubleClicked();
				return false;
			}
		});

		m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewClicked();
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				iMeetingApp.getInstance().hideSoftInput();
				onButtonViewDoubleClicked();
				return false;
			}
		});

		// The chat controller reports tab events through the tab controller's callback.
		m_ChatViewController.setITabViewCallBack(m_MTabViewController.getTabViewCallBack());

		//全屏、退出全屏、共享桌面、查看讲义
		setClickListen(R.id.button_intofullscreen, m_Main_ButtonView_Box);
		setClickListen(R.id.button_exitfullscreen, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodeskshare, m_Main_ButtonView_Box);
		setClickListen(R.id.button_intodocview, m_Main_ButtonView_Box);

		// Every global layout pass calls recalcLayout(false). That call re-lays out only when the
		// screen size or the tool-bar bottom changed, or when a relayout was flagged.
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			public void onGlobalLayout()
			{
				recalcLayout(false);
			}
		});
	}


	//停止播放，清除章节数据和弹幕
	private void playerStop()
	{
		// Stops the manager and empties both section adapters. It also collapses and hides the
		// section panel and clears tanmu, so the next play starts from a clean state.
		WrfPlayerCtrlMgr.getInstance().stop();

		//清除之前播放的数据
		List<WrfOneRecordSection> sectionList = new ArrayList<WrfOneRecordSection>();
		sectionList.clear();
		// Both adapters share one new empty list; the manager's section list is handed over again
		// on MH_SECTION_OK.
		m_SectionPortraitAdapter.setM_sectionList(sectionList);
		m_SectionPortraitAdapter.onNotifyDataSetChanged();
		m_SectionlandscapeAdapter.setM_sectionList(sectionList);
		m_SectionlandscapeAdapter.onNotifyDataSetChanged();
		//重置课程目录显示形态
		onSectionView(false);
		// Hidden even on pads, where onSectionView returns before touching the panel.
		m_module_msectionview_box.setVisibility(View.GONE);

		if (m_TanmuViewController != null)
			m_TanmuViewController.clearAll();

		// Cleared without joining, so a previous play thread may still be finishing.
		m_PlayThread = null;
	}

	private void playerPause()
	{
		// The pause button and tanmu change only when the manager returns true from pause().
		if(WrfPlayerCtrlMgr.getInstance().pause()){
			m_Main_ButtonView_Box.showPausePlayBtn(true);
			if(m_TanmuViewController != null)
				m_TanmuViewController.pause();
		}
	}

	//切换到下一档播放速度
	private void setNextPlayerSpeed(){
		// Cycles 0 (first call) to 100, then 100, 125, 150, 200 and back to 100. Tanmu gets the
		// new speed even if the manager rejects it. m_nPlayerSpeed and the label change only on
		// success, so a rejected step is tried again from the same speed on the next tap.
		boolean bRet = false;
		String strSpeedText = "1.0X";
		int nWrfSpeed = 0;
		if(m_nPlayerSpeed == 0){//初始值，首次设置为1.0
			strSpeedText = "1.0X";
			nWrfSpeed = WRFPLAYER_SPEED_100;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nWrfSpeed);
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_100){
			strSpeedText = "1.25X";
			nWrfSpeed = WRFPLAYER_SPEED_125;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nWrfSpeed);
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_125){
			strSpeedText = "1.5X";
			nWrfSpeed = WRFPLAYER_SPEED_150;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nWrfSpeed);
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_150){
			strSpeedText = "2.0X";
			nWrfSpeed = WRFPLAYER_SPEED_200;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nWrfSpeed);
		}
		else if(m_nPlayerSpeed == WRFPLAYER_SPEED_200){
			strSpeedText = "1.0X";
			nWrfSpeed = WRFPLAYER_SPEED_100;
			bRet = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed(nWrfSpeed);
		}
		// Tanmu moves at the playback rate, for example 150 / 100f = 1.5f.
		if(m_TanmuViewController != null)
			m_TanmuViewController.setSpeed(nWrfSpeed/100f);

		if(bRet){
			m_nPlayerSpeed = nWrfSpeed;
			m_Main_ButtonView_Box.setSpeedButtonText(strSpeedText);
		}
	}

	//停止之前的播放，首次播放时加载配置信息
	private boolean playerInit(){
		// Stops any earlier playback, loads properties only on the first play, and resets the
		// progress bar. It returns false only when that first load fails.
		playerStop();
		boolean bRet = true;
		// Later restarts do not reload properties, so a failed first load counts only once.
		if(m_bFirstPlay){  //首次播放的时候，先加载信息
			bRet =WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();//如果失败，退出后续播放流程
		}
		m_Main_ButtonView_Box.setWrfProgress(0);

		return bRet;
	}

	//播放
	//strWrfFileName:直接传入播放的wrf文件全地址，如果为null则使用默认的
	public boolean playerPlay(final String strWrfFileName){

		// Returns true once a fresh play thread is started. When paused, it resumes on the UI
		// thread without reinitialising and returns the result of play().
		showHidePlayOverView(false);

		// Resume path: the pause button switches back, tanmu resumes, and nothing is cleared.
		if(WrfPlayerCtrlMgr.getInstance().isPause()){
			m_Main_ButtonView_Box.showPausePlayBtn(false);
			if(m_TanmuViewController != null){
				m_TanmuViewController.resume();
			}
			return WrfPlayerCtrlMgr.getInstance().play();
		}
		// Fresh play: playerInit stops the previous session first.
		boolean bRet = playerInit();
		// With an explicit file, a failed property load does not block playback, because the file
		// name is set on the play thread.
		if(strWrfFileName == null && !bRet) return false;

		// The start tip and the disk size check happen only on the first fresh play, not on replay
		// or retry.
		if(m_bFirstPlay){
			//开课提示
			final String strPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
			if(strPlayTips != null && !strPlayTips.isEmpty()){
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						iMeetingApp.getInstance().showAppTips(strPlayTips);
					}
				});
			}
			iMeetingApp.getInstance().checkAvailableDiskSize();
		}

		m_Main_ButtonView_Box.showPausePlayBtn(false);
		showHidePlayOverView(false);
		m_ChatViewController.clearAll();

		// setMediaFile and play run on a new thread, not on the UI thread. Without a file name the
		// manager keeps its current media file.
		m_PlayThread = new Thread(new Runnable() {
			@Override
			public void run()
			{
				if(strWrfFileName != null)
					WrfPlayerCtrlMgr.getInstance().setMediaFile(strWrfFileName);
				WrfPlayerCtrlMgr.getInstance().play();
			}
		});
		m_PlayThread.start();

		// Cleared after the thread starts, so a later replay skips property loading and the start
		// tip.
		m_bFirstPlay = false;

		return true;
	}
	

	/**
	 * True when the video controller is in video-only mode, meaning the video fills the main area.
	 */
	public boolean isVideoCoverFull()
	{
		return m_PlayVideoViewController.isVideoOnly();
	}

	/**
	 * The cast requires a Button with this id. One listener per button dispatches on the view id.
	 * Replay restarts from the manager's current file, resume passes null, and retry calls
	 * retryDownload before playing.
	 */
	public void setClickListen(int nResID, View viewMain)
	{
		Button button = (Button)viewMain.findViewById(nResID);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				if(id== R.id.button_intofullscreen) {
					clickIntoFullScreenButton();
				}
				else if(id == R.id.button_exitfullscreen) {
					clickExitFullScreenButton();
				}
				else if(id==R.id.btn_backkehounet || id==R.id.btn_backkehounet2){
					onExit();
				}
				else if(id == R.id.btn_replay){//重播
					// Passing the manager's own file name takes the fresh-start path, even if
					// property loading failed.
					playerPlay(WrfPlayerCtrlMgr.getInstance().m_strMediaFile);
				}
				else if(id == R.id.btn_resumeplay){
					playerPlay(null);
				}
				else if(id == R.id.btn_retry){//立即重试
					WrfPlayerCtrlMgr.getInstance().retryDownload();
					playerPlay(null);
				}
				else if (id == R.id.button_intodeskshare) {
					clickIntoDeskShare();
				}
				else if (id==R.id.button_intodocview) {
					clickIntoDocView();
				}
			}
		});
	}

	//切换显示tanmu
	private void onTanmuSwitchButton()
	{
		// Flips tanmu on or off. It becomes visible only in full screen; in portrait the flag
		// turns on while the view stays invisible and active stays 0, so the landscape layout
		// shows it later.
		m_bShowTanmuView = !m_bShowTanmuView;
		int active = 0;
		if(!m_bShowTanmuView)
		{
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView.setVisibility(View.INVISIBLE);
			iMeetingApp.getInstance().hideSoftInput();
		}
		else
		{
			// isFullScreenMode returns m_bInFullScreenMode.
			if (!isFullScreenMode()) //竖屏模式不显示弹幕
			{
				m_module_tanmuview_box.setVisibility(View.INVISIBLE);
				m_Module_TanmuView.setVisibility(View.INVISIBLE);
			} else {
				m_module_tanmuview_box.setVisibility(View.VISIBLE);
				m_Module_TanmuView.setVisibility(View.VISIBLE);
				active = 1;
			}
		}

		// active is 1 only when the view was actually made visible; the second argument carries
		// the user's choice.
		m_TanmuViewController.showHideTanmuView(active, m_bShowTanmuView);
		showButtonView();  //显示工具条
	}
	
	//点击全屏按钮
	private void clickIntoFullScreenButton()
	{
		// The flags are set before the orientation request. onConfigurationChanged then runs
		// recalcLayout_Landscape, and calcToolViewBottomPosPX already sees full-screen mode.
		m_bIsPortraitMode = false;
		m_bInFullScreenMode = true;
		m_bNeedRecalcLayout = true;
		//横屏播放
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		//进入全屏时，如果此时问卷为显示状态，则重新打开问卷以调整布局
		if(m_DownToolViewController != null && m_DownToolViewController.getToolBtnQExamShowHide())
		{
			if(m_QExamViewController!=null)
				m_QExamViewController.onQExamButtonClicked();
		}
		showButtonView();  //显示工具条
	}

	/**
	 * Public entry point that does nothing unless full screen is active.
	 */
	public void exitFullScreen()
	{
		if(m_bInFullScreenMode)
			clickExitFullScreenButton();
	}

	//点击退出全屏按钮
	private void clickExitFullScreenButton()
	{
		// Mirror of clickIntoFullScreenButton: the flags are set first, and portrait orientation
		// triggers recalcLayout_Portrait through onConfigurationChanged.
		m_bIsPortraitMode = true;
		m_bInFullScreenMode = false;
		m_bNeedRecalcLayout = true;
		// Locks to portrait, not sensor portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//如果退出全屏前，问卷界面为显示状态，则关闭问卷界面
		if(module_qExamview_box!=null && module_qExamview_box.getVisibility()==View.VISIBLE){
			module_qExamview_box.setVisibility(View.GONE);
			onQExamButtonClicked();
		}
		showButtonView();  //显示工具条
	}

	//处理消息
	private void onChatMsg(int nType, int nTime, Object obj){
		// A seek rebuilds the chat to the target time: clear, replay each message from rendChatTo
		// up to that time, clear the returned list, refresh. Plain chat appends one message. The
		// other PLAYER_CHATMSG types are ignored.
		if (nType == PLAYER_CHATMSG_SEEK_CHAT) {
			m_ChatViewController.clearAll();
			// nTime arrives as an int in arg2 and is widened through VPUtils.unSignedInt before
			// the lookup.
			long lDwordTime = VPUtils.unSignedInt(nTime);
			List<WrfRecordReaderDef.ChatMsg> lstChatMsg = WrfPlayerCtrlMgr.getInstance().rendChatTo(lDwordTime);
			if(lstChatMsg != null){
				for (int i = 0; i < lstChatMsg.size(); ++i)
				{
					WrfRecordReaderDef.ChatMsg msg = lstChatMsg.get(i);
					m_ChatViewController.onReceive(msg);
				}
				lstChatMsg.clear();
			}

			m_ChatViewController.refreshData();

			// obj, when present, goes to VPUtils.doNotify only after the chat is rebuilt and
			// refreshed.
			if(obj!=null)
				VPUtils.doNotify(obj);
		}
		else if(nType == PLAYER_CHATMSG_CHAT)
		{
           // For PLAYER_CHATMSG_CHAT, obj must be a ChatMsg; the cast fails otherwise.
           WrfRecordReaderDef.ChatMsg msg = (WrfRecordReaderDef.ChatMsg)obj;
           m_ChatViewController.onReceive(msg);
		}
	}


	/*
	 * 退出回放
	 */
	private void exitMeeting()
	{
		// Asks for confirmation; only the positive button calls onExit.
		new AlertDialog.Builder(this)
				.setTitle("退出")
				.setMessage("是否退出课堂？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						onExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		}).show();
	}


	private void endAllDialogs()
	{
		iMeetingApp.getInstance().endAllDialogs();
	}

	/**
	 * Closes dialogs when asked, saves the tanmu choice as the "tanmushow" preference, and
	 * notifies the tanmu controller, the app and the control manager. onExit passes true and
	 * onDestroy passes false.
	 */
	private void leaveMeeting(boolean bEndDialogs)
	{
		VPLog.log("leaveMeeting");

		if(bEndDialogs)
			endAllDialogs();


		if(m_bShowTanmuView)
			iMeetingApp.getInstance().setpre("tanmushow", 1);
		else
			iMeetingApp.getInstance().setpre("tanmushow", 0);
		if(m_TanmuViewController!=null)
			m_TanmuViewController.leaveMeeting();

		//通知App
		iMeetingApp.getInstance().leaveMeeting();

		// The control manager is notified last, after the app.
		WrfPlayerCtrlMgr.getInstance().leaveMeeting();
	}


	private void setViewPager()
	{

		// Page indexes are written to the tab controller as pages are added, so indexes and list
		// order stay in step.
		m_ChatAskList.add(m_Pager_ChatView);
		m_MTabViewController.m_Val_PAGE_CHATMODE = 0;

		m_ChatAskList.add(m_SectionPortrait_View);
		m_MTabViewController.m_Val_PAGE_SECTION = 1;

		// The underline follows the swipe offset, and a settled page tells the tab controller
		// which tab to select.
		m_ChatAskPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrollStateChanged(int state)
			{
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				LineDrawView underline2 = (LineDrawView) m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline);
				underline2.setOffset(position,positionOffset);
			}

			@Override
			public void onPageSelected(int position)
			{
				if (position == m_MTabViewController.m_Val_PAGE_CHATMODE) {
					m_MTabViewController.clickChatView(true);
				} else if (position == m_MTabViewController.m_Val_PAGE_SECTION) {
					m_MTabViewController.clickSectionView(true);
				}
			}
		});


		// Pages are never added or removed in instantiateItem or destroyItem. All pages are added
		// once after setAdapter, and the adapter only toggles their visibility, so pages stay
		// attached for the pager's lifetime.
		m_ChatAskAdapter = new PagerAdapter()
		{
			@Override
			public int getCount() 
			{
				return m_ChatAskList.size();
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) 
			{
				return view == object;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) 
			{
				if(getCount() == 0) 
				{
					return;
				}
				// Destroying a page only makes it invisible; the view stays a child of the pager.
				m_ChatAskList.get(position).setVisibility(View.INVISIBLE);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) 
			{
				if(getCount() == 0) 
				{
					return null;
				}
				m_ChatAskList.get(position).setVisibility(View.VISIBLE);
				return m_ChatAskList.get(position);
			}
		};
		
		m_ChatAskPager.setAdapter(m_ChatAskAdapter);

		// Runs after setAdapter and adds each page directly to the pager; see the adapter above.
		for(int i=0; i<m_ChatAskList.size(); ++i)
			m_ChatAskPager.addView(m_ChatAskList.get(i));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if(m_bInFullScreenMode) 
			{
				clickExitFullScreenButton(); 
			} 
			else 
			{
				exitMeeting();
			}
		}
		
		// Returns false for every key and does not call super.
		return false;
	}

	@Override
	public void finish()
	{
		VPLog.logI("Start");
		// Stops playback before the activity finishes; onExit has already stopped it once on that
		// path.
		playerStop();
		super.finish();
		VPLog.logI("Done");
	}

	@Override
	public DocViewController getDocViewController()
	{
		return m_DocViewController;
	}
	
	@Override
	public VideoViewController getVideoViewController()
	{
		// Replay has no live VideoViewController; callers use getWrfVideoViewController.
		return null;
	}
	@Override
	public WrfVideoViewController getWrfVideoViewController(){return m_PlayVideoViewController;}
	@Override
	public ChatViewController getChatViewController()
	{
		return m_ChatViewController;
	}
	
	@Override
	public MTabViewController getMTabViewController()
	{
		return m_MTabViewController;
	}
	
	@Override
	public MTabTeacherViewController getMTabTeacherViewController()
	{
		return null;
	}
	
	@Override
	public TanmuViewController getTanmuViewController()
	{
		return m_TanmuViewController;
	}

	
	@Override
	public void onExit()
	{
		// Cleared first so onDestroy skips a second stop and leave.
		m_bNeedLeaveMeetingOnDestroy = false;

		//停止回放
		playerStop();
		// |= keeps an earlier true value; a third-party call also sends the user back to login.
		iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;//如果是3rd Call，则返回登录界面
		leaveMeeting(true);
		// Finishes before handing control to the calling app.
		finish();
		//回调上层APP
		iMeetingApp.getInstance().goto3rdApp(WrfPlayerMainActivity.this);
	}
	
	
	/**
	 * Flags a relayout and reapplies the current show type, so the corner video is resized to the
	 * new size.
	 */
	@Override
	public void onRemoteVideoSizeChanged()
	{
		m_bNeedRecalcLayout = true;

		setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
	}

	@Override
	public void setVideoMode(boolean bVideoMode)
	{
		VPLog.log("bVideoMode=%b", bVideoMode);
		
		if (m_PlayVideoViewController == null)
		{
			VPLog.logI("m_PlayVideoViewController is null");
			return;
		}
		
		// Video-only is used only when remote video is shown and video mode is requested; every
		// other case uses the corner layout.
		if (m_PlayVideoViewController.isRemoteVideoViewShowed()) 
		{
			if(bVideoMode)
				setVideoDocShowMode(VideoDocShowType.VideoOnly);
			else
				setVideoDocShowMode(VideoDocShowType.VideoCorner);
		} 
		else 
		{
			setVideoDocShowMode(VideoDocShowType.VideoCorner);
		}
		
		m_PlayVideoViewController.onSetVideoMode(bVideoMode); 
	}
	
	@Override
	public boolean isFullScreenMode()
	{
		return m_bInFullScreenMode;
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
		return null;
	}


	
	@Override
	public View getVideoModeViewPager() 
	{
		return null;
	}
	
	@Override
	public View getUserListViewPager()
	{
		return null;
	}
	
	@Override
	public View getHandsUpViewPager() 
	{
		return null;
	}

	@Override
	public View getClassTestViewPager()
	{
		return null;
	}

	@Override
	public void onImageViewOpen(String path, ArrayList<String> urlList)
	{
		Intent intent = new Intent(WrfPlayerMainActivity.this, TouchImageViewActivity.class);
		intent.putExtra("FilePath", path);
		intent.putStringArrayListExtra("ImageList", urlList);
		WrfPlayerMainActivity.this.startActivity(intent);
		WrfPlayerMainActivity.this.overridePendingTransition(R.anim.vp_fade_in, R.anim.vp_fade_out);
	}

	/**
	 * Posts a forced recalcLayout so it runs after the current message; onResume uses it.
	 */
	@Override
	public void recalcLayoutPost()
	{
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				recalcLayout(true);
			}
		});
	}
	
	@Override
	public void setVideoDocShowMode(VideoDocShowType type)
	{
	
		// Applies the show type. Video-only makes the video box fill the main area. The corner
		// layout uses AdjustCornerVideoView and, in full screen on a notch screen, adds a right
		// margin of NOTCH_SIZE dp. The document view or the desktop-share view is then chosen, and
		// the tool buttons are refreshed.
		m_PlayVideoViewController.setVideoDocShowType(type);

		RelativeLayout layout_main = (RelativeLayout)findViewById(R.id.module_mainview_box);
		LinearLayout layout_doc = (LinearLayout)m_Module_MainView.findViewById(R.id.module_docview_box);
		LinearLayout layout_ds = (LinearLayout)m_Module_MainView.findViewById(R.id.module_deskshareview_box);

		if(isVideoCoverFull() && m_PlayVideoViewController != null)
		{
			layout_doc.setVisibility(View.VISIBLE);
			m_module_videoview_box.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lpParent = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();
			lpParent.rightMargin = 0;
			lpParent.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			lpParent.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			m_module_videoview_box.setLayoutParams(lpParent);	
			
			LinearLayout fr = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);
			ViewGroup.LayoutParams lp = fr.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			fr.setLayoutParams(lp);
			
			lp = m_Module_VideoView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			m_Module_VideoView.setLayoutParams(lp);
		}
		else if (!m_PlayVideoViewController.isVideoOnly())
		{
			RelativeLayout.LayoutParams lpParent = (RelativeLayout.LayoutParams)m_module_videoview_box.getLayoutParams();

			// The notch margin applies only in full screen; in portrait the right margin is always
			// 0.
			if (!m_bInFullScreenMode){
				lpParent.rightMargin = 0;
			}else {
				//刘海屏时右侧留出空间
				if (VPUtils.isNotchScreenNow(this)){
					lpParent.rightMargin = (int)VPUtils.dip2px(VPUtils.NOTCH_SIZE);
				}else{
					lpParent.rightMargin = 0;
				}
			}
			m_module_videoview_box.setLayoutParams(lpParent);
			
			AdjustCornerVideoView();
		}


		// The desktop-share view shows only while sharing is active and the user picked it;
		// otherwise the document view shows.
		if (!WrfPlayerCtrlMgr.getInstance().isSharingDS())
		{
			layout_ds.setVisibility(View.GONE);
			layout_doc.setVisibility(View.VISIBLE);
		}
		else
		{
			if (m_bShowDeskShareView)
			{
				layout_ds.setVisibility(View.VISIBLE);
				layout_doc.setVisibility(View.GONE);
			}
			else
			{
				layout_ds.setVisibility(View.GONE);
				layout_doc.setVisibility(View.VISIBLE);
			}
		}
		// The tool buttons depend on share state and full screen, so they are refreshed after the
		// view switch.
		checkToolViews();
	}

    //播放界面的重新布局
	public void recalcLayout(boolean bForce)
	{
		// bForce only sets the flag. Without it, the screen size and the tool-bar bottom are
		// compared with the last recorded values, and any difference sets the flag. Document and
		// video margins are updated on every call; the orientation pass runs only when the flag is
		// set.
		if (bForce)
		{
			m_bNeedRecalcLayout = true;
		}
		else if (!m_bNeedRecalcLayout)
		{

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			int height = dm.heightPixels;

			int newval = calcToolViewBottomPosPX();

			// All three recorded values are updated together, so the next call with the same
			// values does not set the flag again.
			if (m_screenWidthAfterLastLayout != width || m_screenHeightAfterLastLayout != height || m_lastToolViewBottomPosPX != newval)
			{
				m_screenWidthAfterLastLayout = width;
				m_screenHeightAfterLastLayout = height;
				m_lastToolViewBottomPosPX = newval;
				m_bNeedRecalcLayout = true;
			}
		}

		// Document window size and ask-question margins are refreshed on every call, even without
		// a relayout.
		if (m_DocViewController != null)
		{
			m_DocViewController.checkResetDocWindowSize();
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		if (m_PlayVideoViewController != null)
		{
			//根据播放控制条调整视频界面
			RelativeLayout wrfhandleContainer = (RelativeLayout)findViewById(R.id.wrfplayproContainer);
			// The corner video sits above the playback bar, so its bottom margin follows the bar's
			// height.
			int wrfhandleHeight = wrfhandleContainer.getHeight();
			int margin = (int) ( VPUtils.dip2px(10) );

			// When the bar is not visible, the check is repeated after 150 ms; the margins are
			// dropped to the bottom only if the bar is still not visible then.
			if (!(wrfhandleContainer.getVisibility() == View.VISIBLE))
			{
				//播放控制条隐藏时延后处理
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!(wrfhandleContainer.getVisibility() == View.VISIBLE)) {
							m_PlayVideoViewController.setVideoViewMargeBottom(0);
							m_PlayVideoViewController.setOpenViewBtnMargeBottom(margin);
						}
					}
				},150);
			}
			else
			{
				// A corner video sits above the bar. A full video with no remote video moves only
				// the open-video button above the bar. A full video with remote video gets no
				// bottom margin.
				if(!isVideoCoverFull()){
					m_PlayVideoViewController.setVideoViewMargeBottom(wrfhandleHeight);
					m_PlayVideoViewController.setOpenViewBtnMargeBottom(margin);
				}else{
					// 视频全屏,远端视频没有打开
					if(!m_PlayVideoViewController.isRemoteVideoViewShowed()){
						m_PlayVideoViewController.setOpenViewBtnMargeBottom(margin + wrfhandleHeight);
					}
					else{
						m_PlayVideoViewController.setVideoViewMargeBottom(0);
					}
				}
			}
		}

		// The flag is cleared before the orientation pass, so a layout pass started inside it does
		// not repeat the pass.
		if(!m_bNeedRecalcLayout)
			return;
		m_bNeedRecalcLayout = false;

		// Orientation comes from the current configuration; any other value runs neither pass.
		int orientation = getResources().getConfiguration().orientation;


		if(orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT)
		{
			recalcLayout_Portrait(false);
		}
		else if(orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
		{
			recalcLayout_Landscape(false);
		}
		
		
		// The lower tool view is moved to the newly computed bottom.
		if (m_DownToolViewController != null)
		{
			m_DownToolViewController.setBottomPosPX(calcToolViewBottomPosPX(), true);
		}
	}
	
	//recalcLayout & onConfigurationChanged 
	private void recalcLayoutMore()
	{
		// Child controllers recompute after the activity has sized their containers.
		if (m_Main_ButtonView_Box != null) 
		{
			m_Main_ButtonView_Box.recalcLayout();
		}
		
		if (m_DownToolViewController != null)
		{
			m_DownToolViewController.recalcLayout2();
		}
		
		if (m_DocViewController != null) 
		{
			m_DocViewController.recalcLayout();
		}

		if (m_PlayVideoViewController != null)
		{
			m_PlayVideoViewController.recalcLayout();
		}

	}
	
	/**
	 * isConfigChanged is true only from onConfigurationChanged; it hides the keyboard, marks
	 * portrait and hides the section panel. The main box, buffering box and play-over box get a
	 * 16:9 frame at full width, the bars are shown, and tanmu is hidden.
	 */
	private void recalcLayout_Portrait(boolean isConfigChanged)
	{
		if(isConfigChanged) {
			iMeetingApp.getInstance().hideSoftInput();
			m_bIsPortraitMode = true;
			//关闭课程目录
			onSectionView(false);
		}

		RelativeLayout layout_main = (RelativeLayout)findViewById(R.id.module_mainview_box);
		LinearLayout layout_buffer = (LinearLayout)m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);
		LinearLayout layout_end = (LinearLayout)m_Module_MainView.findViewById(R.id.module_playoverview_box);
		// Portrait shows the system bars; landscape hides them.
		VPUtils.showHideAllBars(this, true);
		int[] arrWH = VPUtils.getScreenSize(this, true);
		int w = arrWH[0];
		int h = arrWH[1];
		
		//视频播放View
		{
			// Height is w*9/16 in integer pixels, for example 1080 * 9 / 16 = 607 for a
			// 1080px-wide screen.
			ViewGroup.LayoutParams lp = layout_main.getLayoutParams();
			lp.width = w;
			lp.height = w * 9/16;
	        layout_main.setLayoutParams(lp);

			LinearLayout.LayoutParams lp_buff = (LinearLayout.LayoutParams)layout_buffer.getLayoutParams();
			lp_buff.width = w;
			lp_buff.height = w * 9/16;
			layout_buffer.setLayoutParams(lp_buff);

			RelativeLayout.LayoutParams lp_end = (RelativeLayout.LayoutParams)layout_end.getLayoutParams();
			lp_end.width = w;
			lp_end.height = w * 9/16;
			layout_end.setLayoutParams(lp_end);
		}
		
		// View in Screen
		{
			ViewGroup.LayoutParams lp = m_Module_MainView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			m_Module_MainView.setLayoutParams(lp);

            //调整视频界面
			setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
		}
		
		if (m_DocViewController != null && isConfigChanged)
		{
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		
		recalcLayoutMore();
		
		// Portrait hides the tanmu button and applies the portrait button set.
		m_Main_ButtonView_Box.setShowHideTanmuBtn(false);
		m_Main_ButtonView_Box.updateActionbarButtons(11);

        //竖屏模式不显示弹幕
		m_module_tanmuview_box.setVisibility(View.INVISIBLE);
		m_Module_TanmuView.setVisibility(View.INVISIBLE);
		if(m_TanmuViewController != null)
			m_TanmuViewController.showHideTanmuView(0,false);
		
		// Stamps the change time that the back button's 2 s debounce checks.
		m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
	}
	
	/**
	 * isConfigChanged is true only from onConfigurationChanged. It marks landscape, hides the
	 * section panel and shows tanmu when enabled. The main, buffering and play-over boxes fill the
	 * parent and the system bars are hidden.
	 */
	private void recalcLayout_Landscape(boolean isConfigChanged)
	{
		if(isConfigChanged) {
			iMeetingApp.getInstance().hideSoftInput();
			m_bIsPortraitMode = false;
			onSectionView(false);
			//全屏模式下弹幕正常显示
			if(m_bShowTanmuView){
				m_TanmuViewController.showHideTanmuView(1,true);
			}
		}

		RelativeLayout layout_main = (RelativeLayout)findViewById(R.id.module_mainview_box);
		LinearLayout layout_end = (LinearLayout)m_Module_MainView.findViewById(R.id.module_playoverview_box);

		LinearLayout layout_buffer = (LinearLayout)m_Module_BufferPlay_view.findViewById(R.id.module_upperbuffer_emptybox);
		// Hides the system bars for full-screen playback.
		VPUtils.showHideAllBars(this, false);
		
		//视频画面播放View
		{
		    ViewGroup.LayoutParams lp = layout_main.getLayoutParams();
		    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layout_main.setLayoutParams(lp);  

			LinearLayout.LayoutParams lp_buff = (LinearLayout.LayoutParams)layout_buffer.getLayoutParams();
			lp_buff.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp_buff.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layout_buffer.setLayoutParams(lp_buff);
			
			RelativeLayout.LayoutParams lp_end = (RelativeLayout.LayoutParams)layout_end.getLayoutParams();
			lp_end.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp_end.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layout_end.setLayoutParams(lp_end);
		}
		
		{
			ViewGroup.LayoutParams lp = m_Module_MainView.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			m_Module_MainView.setLayoutParams(lp);
			//调整视频界面
			setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
		}

		if (m_DocViewController != null && isConfigChanged)
		{
			m_DocViewController.setAskQuestionLayoutMargins();
		}

		recalcLayoutMore();
		
		// Landscape shows the tanmu button and applies the landscape button set.
		m_Main_ButtonView_Box.setShowHideTanmuBtn(true);  //横屏时显示弹幕按钮
		m_Main_ButtonView_Box.updateActionbarButtons(35);

		//弹幕布局
		if(m_bShowTanmuView)
			showHideTanmuSurfaceView(true);
		else {
			m_module_tanmuview_box.setVisibility(View.INVISIBLE);
			m_Module_TanmuView.setVisibility(View.INVISIBLE);
			if(m_TanmuViewController != null)
				m_TanmuViewController.showHideTanmuView(0,false);
		}
		
		// Stamps the change time used by the back button's 2 s debounce.
		m_lastFullscreenChangeTickcount = VPUtils.timeGetTime();
	}

    /**
     * Sizes the corner video. The aspect source is the remote size from the controller, then the
     * AVEngine size for WrfPlayerAVMgr.m_iFakeUserID, then a 4:3 fallback. The box takes the frame
     * size, its height is switched to WRAP_CONTENT, and the video module receives the computed
     * height.
     */
    private void AdjustCornerVideoView()
    {
    	m_module_videoview_box.setVisibility(View.VISIBLE);
        //视频界面布局以及视频界面
        ViewGroup.LayoutParams lpFrameParent = m_module_videoview_box.getLayoutParams();
		LinearLayout fr = (LinearLayout) m_Module_VideoView.findViewById(R.id.videoview);
		ViewGroup.LayoutParams lpFrame = fr.getLayoutParams();
		
	    int remoteVideoWidth = 0;
	    int remoteVideoHeight = 0;
        // With a null controller both sizes stay 0, and showVideoViewLayoutParam then returns 0 x
        // 0.
        if (m_PlayVideoViewController != null)
        {
        	if(m_PlayVideoViewController.isRemoteVideoViewShowed())
        	{
	            remoteVideoWidth = m_PlayVideoViewController.getRemoteVideoWidth();
	            remoteVideoHeight = m_PlayVideoViewController.getRemoteVideoHeight();
        	}

        	// Engine sizes are used only when remote video is shown but the controller reported a
        	// zero dimension.
        	if ((remoteVideoWidth == 0 || remoteVideoHeight == 0) && m_PlayVideoViewController.isRemoteVideoViewShowed())
            {
                AVEngine avengine = WrfPlayerAVMgr.getInstance().m_AVEngine;
                if (avengine != null)
                {
                    remoteVideoWidth = avengine.GetShowVideoWidth(WrfPlayerAVMgr.m_iFakeUserID);
                    remoteVideoHeight = avengine.GetShowVideoHeight(WrfPlayerAVMgr.m_iFakeUserID);
                }
            }

            // Any remaining zero dimension falls back to 4:3, which avoids a 0 x 0 frame.
            if(remoteVideoWidth == 0 || remoteVideoHeight == 0) {
            	remoteVideoWidth = 4;
            	remoteVideoHeight = 3;
			}
        }

        // The returned object is fr's own layout params changed in place.
        lpFrame = showVideoViewLayoutParam(fr, remoteVideoWidth, remoteVideoHeight);
        if(m_PlayVideoViewController != null)
        {
			// Without remote video the box is sized for 4:3 on its own, not from the frame.
			if(m_PlayVideoViewController.isRemoteVideoViewShowed()) {
				lpFrameParent.width = lpFrame.width;
				lpFrameParent.height = lpFrame.height;
			} else {
				lpFrameParent = showVideoViewLayoutParam(m_module_videoview_box,4,3);
			}
		}

        // The computed height is saved before the box height becomes WRAP_CONTENT, then applied to
        // the video module so the box wraps it.
        int m_module_videoview_content_height = lpFrameParent.height;

		lpFrameParent.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		m_module_videoview_box.setLayoutParams(lpFrameParent);
		
		fr.setLayoutParams(lpFrame);
		ViewGroup.LayoutParams lp2 = m_Module_VideoView.getLayoutParams();
		lp2.height = m_module_videoview_content_height;
		m_Module_VideoView.setLayoutParams(lp2);
    }
    
    //按视频比例计算视频界面的大小
    public ViewGroup.LayoutParams showVideoViewLayoutParam(LinearLayout viewGroup, int videoWidth, int videoHeight) {

        // Fits the video inside a quarter of the main box's width and half its height, keeps the
        // aspect ratio, and clamps each side to at least 65dp. The viewGroup's own layout params
        // are changed and returned.
        RelativeLayout layout_main = (RelativeLayout)findViewById(R.id.module_mainview_box);
		int parentWidth = layout_main.getWidth();
		int parentHeight = layout_main.getHeight();

		if (module_qExamview_box != null && module_qExamview_box.getVisibility() == View.VISIBLE) {
			parentHeight -= (int) VPUtils.dip2px(90);
		}

		// Callers must still call setLayoutParams; this method only edits the object.
		ViewGroup.LayoutParams layoutParamFrame = viewGroup.getLayoutParams();
		if (!(videoWidth == 0 || videoHeight == 0))
        {

			// Example: a 1080 x 607 box allows 270 x 303.
			int maxScaleWidth = parentWidth / 4;	//1/4主文档宽度

			int maxScaleHeight = parentHeight / 2;	//1/2主文档高度

			float widthScale = maxScaleWidth / (videoWidth+0f);
			float heightScale = maxScaleHeight / (videoHeight+0f);

			// The smaller scale wins. For 640 x 480: 270 / 640 = 0.42 and 303 / 480 = 0.63, so
			// scale 0.42 gives 270 x 202.
			float scale = Math.min(heightScale, widthScale);
			int scaleWidth = (int) (videoWidth * scale);
			int scaleHeight = (int) (videoHeight * scale);

			// 视频界面的最小尺寸
			int nResSize = (int) VPUtils.dip2px(65);

			// Each side is clamped on its own, so a tiny box can give a 65dp square that no longer
			// keeps the aspect ratio.
			if(scaleHeight < nResSize)
			{
				scaleHeight = nResSize;
			}

			if(scaleWidth < nResSize)
			{
				scaleWidth = nResSize;
			}

			layoutParamFrame.width = scaleWidth;
			layoutParamFrame.height = scaleHeight;
		}
		else {
			// A zero dimension gives a 0 x 0 frame.
			layoutParamFrame.width = 0;
			layoutParamFrame.height = 0;
		}
        return layoutParamFrame;
    }
	//显示按钮界面
	private void showButtonView()
	{
		// Shows the action bar and playback bar. It picks the full-screen button for the current
		// mode, shows one desktop-share/document button while sharing, fades in only views that
		// were hidden before, and restarts the 10 s auto-hide.
		m_bShowButtonView = true;

		//计算控件
		RelativeLayout viewLayout_top = (RelativeLayout)findViewById(R.id.main_buttonview);

		// One 500 ms decelerating fade from 0 to 1 is shared by every view that appears.
		Animation animationIn = getAlphaAnimation(0, 1, 500);
		Button btnIntoFullScreen = (Button)viewLayout_top.findViewById(R.id.button_intofullscreen);
		Button btnExitFullScreen = (Button)viewLayout_top.findViewById(R.id.button_exitfullscreen);
		Button btnDeskShare = (Button)viewLayout_top.findViewById(R.id.button_intodeskshare);
		Button btnDocView = (Button)viewLayout_top.findViewById(R.id.button_intodocview);
		Button btnEditView = (Button)viewLayout_top.findViewById(R.id.button_intoeditview);

		RelativeLayout actionbar_container = m_Main_ButtonView_Box.getActionBarContainer();
		RelativeLayout wrfhandleContainer = (RelativeLayout)findViewById(R.id.wrfplayproContainer);

		// Visibility is saved before the changes so that only buttons going from GONE to VISIBLE
		// are animated.
		int nTempFullScreenVal1 = btnIntoFullScreen.getVisibility();
		int nTempFullScreenVal2 = btnExitFullScreen.getVisibility();
		int nTempDS = btnDeskShare.getVisibility();
		int nTempDocView = btnDocView.getVisibility();
		btnEditView.setVisibility(View.GONE);


		if(m_bInFullScreenMode)
		{
			btnIntoFullScreen.setVisibility(View.GONE);
			btnExitFullScreen.setVisibility(View.VISIBLE);
		}
		else
		{
			btnIntoFullScreen.setVisibility(View.VISIBLE);
			btnExitFullScreen.setVisibility(View.GONE);
		}

		//已经开始共享桌面的时候，显示桌面共享按钮和查看讲义按钮
		if (!WrfPlayerCtrlMgr.getInstance().isSharingDS())
		{
			btnDeskShare.setVisibility(View.GONE);
			btnDocView.setVisibility(View.GONE);
		}
		else
		{
			// The offered button switches to the view not currently shown.
			if (!m_bShowDeskShareView)
			{
				btnDeskShare.setVisibility(View.VISIBLE);
				btnDocView.setVisibility(View.GONE);
			}
			else
			{
				btnDeskShare.setVisibility(View.GONE);
				btnDocView.setVisibility(View.VISIBLE);
			}
		}

		//显示ActionBar,显示wrfPlay工具条
		if (actionbar_container.getVisibility() != View.VISIBLE)
		{
			actionbar_container.startAnimation(animationIn);
		}
		if (!(wrfhandleContainer.getVisibility() == View.VISIBLE))
		{
			wrfhandleContainer.startAnimation(animationIn);
		}
		// At most one full-screen button and one share/document button fade in.
		if (nTempFullScreenVal2 == View.GONE && btnExitFullScreen.getVisibility() == View.VISIBLE)
		{
			btnExitFullScreen.startAnimation(animationIn);
		}
		else if (nTempFullScreenVal1 == View.GONE && btnIntoFullScreen.getVisibility() == View.VISIBLE)
		{
			btnIntoFullScreen.startAnimation(animationIn);
		}
		if (nTempDS == View.GONE && btnDeskShare.getVisibility() == View.VISIBLE)
		{
			btnDeskShare.startAnimation(animationIn);
		}
		else if (nTempDocView == View.GONE && btnDocView.getVisibility() == View.VISIBLE)
		{
			btnDocView.startAnimation(animationIn);
		}

		actionbar_container.setVisibility(View.VISIBLE);
		wrfhandleContainer.setVisibility(View.VISIBLE);
		// Video operator controls show only with a remote video.
		if (m_PlayVideoViewController.isRemoteVideoViewShowed())
		{
			m_PlayVideoViewController.showHideVideoOperatorLayout(true);
		}
		else
		{
			m_PlayVideoViewController.showHideVideoOperatorLayout(false);
		}


		// Pending hides are removed first, so the bar stays up 10 s after the latest show.
		m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
		m_buttonHideHandler.postDelayed(m_buttonHideRunnable, 10000);

	}

	//隐藏按钮面板：全屏、退出全屏、共享桌面、查看讲义、编辑课板、actionbar
	private void hideButtonView()
	{
		// Hides every full-screen, share, document and edit button and the video operator layout,
		// then the action bar and playback bar with a 500 ms fade. A pending auto-hide is
		// cancelled.
		m_bShowButtonView = false;

		//计算控件
		RelativeLayout viewLayout_top = (RelativeLayout)findViewById(R.id.main_buttonview);
		Button btnIntoFullScreen = (Button)viewLayout_top.findViewById(R.id.button_intofullscreen);
		Button btnExitFullScreen = (Button)viewLayout_top.findViewById(R.id.button_exitfullscreen);
		Button btnDeskShare = (Button)viewLayout_top.findViewById(R.id.button_intodeskshare);
		Button btnDocView = (Button)viewLayout_top.findViewById(R.id.button_intodocview);
		Button btnEditView = (Button)viewLayout_top.findViewById(R.id.button_intoeditview);
		RelativeLayout actionbar_container = m_Main_ButtonView_Box.getActionBarContainer();
		RelativeLayout wrfhandleContainer = (RelativeLayout)findViewById(R.id.wrfplayproContainer);


		// The fade runs on views already set to GONE, and only where visibility actually changed.
		Animation animationOut = getAlphaAnimation(1, 0, 500);
		int nTempFullScreenVal1 = btnIntoFullScreen.getVisibility();
		int nTempFullScreenVal2 = btnExitFullScreen.getVisibility();
		int nTempDS = btnDeskShare.getVisibility();
		int nTempDocView = btnDocView.getVisibility();

		//隐藏共享桌面/查看讲义/全屏/退出全屏/编辑按钮
		btnDeskShare.setVisibility(View.GONE);
		// Share and document buttons are hidden without animation.
		btnDocView.setVisibility(View.GONE);
		btnIntoFullScreen.setVisibility(View.GONE);
		btnExitFullScreen.setVisibility(View.GONE);
		btnEditView.setVisibility(View.GONE);

		//隐藏视频相关的视图
		m_PlayVideoViewController.showHideVideoOperatorLayout( false);

		//隐藏actionbar
		if (actionbar_container.getVisibility() != View.GONE)
		{
			actionbar_container.setVisibility(View.GONE);
			actionbar_container.startAnimation(animationOut);
		}
		if (wrfhandleContainer.getVisibility() != View.GONE)
		{
			wrfhandleContainer.setVisibility(View.GONE);
			wrfhandleContainer.startAnimation(animationOut);
		}


		//隐藏全屏/退出全屏
		if (nTempFullScreenVal2 == View.VISIBLE && btnExitFullScreen.getVisibility() == View.GONE)
		{
			btnExitFullScreen.startAnimation(animationOut);
		}
		else if (nTempFullScreenVal1 == View.VISIBLE && btnIntoFullScreen.getVisibility() == View.GONE)
		{
			btnIntoFullScreen.startAnimation(animationOut);
		}

		// Cancels the pending auto-hide, since the bar is already hidden.
		m_buttonHideHandler.removeCallbacks(m_buttonHideRunnable);
	}

	//获取View的显示动画
	public Animation getAlphaAnimation(float startAlpha, float endAlpha, int durationMillis)
	{
		// Alpha fade with a decelerating interpolator; showButtonView and hideButtonView each use
		// it for 500 ms.
		Animation animation = new AlphaAnimation(startAlpha, endAlpha);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(durationMillis);
		return animation;
	}

	//显示和隐藏按钮面板
	@Override
	public void onButtonViewClicked()
	{
		// A tap on a content view toggles the tool bar. If the landscape section panel is
		// expanded, the tap only collapses it.
		RelativeLayout viewLayout_top = (RelativeLayout)findViewById(R.id.main_buttonview);

		boolean bRefresh = true;

		// m_bSectionViewExpandInLandscapeMode is set only in landscape by onSectionView.
		if (m_bSectionViewExpandInLandscapeMode && !m_bIsPortraitMode) {
			//如果课程目录展开则收回 否则显示或隐藏按钮面板
			onSectionView(false);
			bRefresh = false;
		}

		if (bRefresh)
		{
			if (m_bShowButtonView)
			{
				hideButtonView();
			}
			else
			{
				showButtonView();
			}
		}

	}

	//隐藏显示弹幕界面
	private void showHideTanmuSurfaceView(boolean bShow)
	{
		// Has no effect unless tanmu is enabled and full screen is active.
		if(m_bShowTanmuView && isFullScreenMode()) //竖屏时，弹幕界面总是为隐藏的
		{
			if(!bShow)
			{
				m_module_tanmuview_box.setVisibility(View.INVISIBLE);
				m_Module_TanmuView.setVisibility(View.INVISIBLE);
			}
			else
			{
				m_module_tanmuview_box.setVisibility(View.VISIBLE);
				m_Module_TanmuView.setVisibility(View.VISIBLE);
			}
		}
	}

	//检测工具按钮视图变化
	@Override
	public void checkToolViews()
	{
		// Re-applies the current state. The show path also restarts the 10 s hide timer.
		if (m_bShowButtonView)
		{
			showButtonView();
		}
		else
		{
			hideButtonView();
		}
	}

	/**
	 * Only timer 500 is handled, and only while playing and not seeking or dragging. It updates
	 * progress and time text, stops at the preview limit or on validation failure, and retries a
	 * pending seek.
	 */
	@Override
public void onTimer(int nTimerId) 
{
		if(nTimerId==500)
		{
			//进度条更新
			if(WrfPlayerCtrlMgr.getInstance().isPlay()
					&& !WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch
					&& !WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd
					&& !WrfPlayerCtrlMgr.getInstance().isSeeking())
			{
				long dwCurrTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
				long dwTotalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
				// Both static times follow the manager's time once it changes.
				if(dwCurrTime != s_dwCurrentTime)
				{
					s_dwCurrentTime = dwCurrTime;
					s_dwLastRecordTime = dwCurrTime;
				}

				int nProgress = 0;

				// A total of 0 leaves the bar at 0.
				if(dwTotalTime == 0){
					m_Main_ButtonView_Box.setWrfProgress(0);
				}
				else
				{
					// The total has 999 ms subtracted. For a total of 60999 and a time of 30000,
					// progress is 1000 * 30000 / 60000 = 500. Above 995 the bar is set to 1000, so
					// 59800 gives 996 and becomes 1000.
					nProgress = (int)(1000*s_dwLastRecordTime/(dwTotalTime-999));
					if(nProgress > 995)
						nProgress = 1000;
					m_Main_ButtonView_Box.setWrfProgress(nProgress);
				}

				// Shown time is capped at total minus 999, matching the total text from MH_WRFBAR.
				String text = VPUtils.formatTime(Math.min((int) s_dwLastRecordTime, dwTotalTime-999));
			    m_Main_ButtonView_Box.setWrfCurTimeText(text);

				//预览时间到时处理
				if(WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0 && dwCurrTime>=WrfPlayerCtrlMgr.getInstance().m_lPreviewTime)
				{
					// Preview limit: a preview time of 0 disables the check. Otherwise playback
					// stops as abnormal, the mask becomes EVT_PREVIEW_END, and main message 3 is
					// sent with arg1 1.
					Message msg = m_wrfMsgHandler.obtainMessage(WM_STOPPLAY, PLAYER_STOPPLAY_ABNORMAL, 0, null);
					m_wrfMsgHandler.sendMessage(msg);//停止播放
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(WM_PAUSEPLAY, 1,  ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal());
				}

				//执行待处理的seek操作
				if(WrfPlayerCtrlMgr.getInstance().m_lSeekTo != 0){
					// A pending seek (non-zero m_lSeekTo) is tried on each tick until seekPosition
					// returns something other than -1, then cleared.
					if(WrfPlayerCtrlMgr.getInstance().seekPosition(WrfPlayerCtrlMgr.getInstance().m_lSeekTo) != -1)
					{
						WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
					}
				}

				// A non-empty validation message stops playback like the preview limit but sets
				// EVT_VALIDATION_FAILED.
				if(WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null && ! WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage.isEmpty())
				{
					Message msg = m_wrfMsgHandler.obtainMessage(WM_STOPPLAY, PLAYER_STOPPLAY_ABNORMAL, 0, null);
					m_wrfMsgHandler.sendMessage(msg);//停止播放
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(
							WM_PAUSEPLAY, 1, ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal());
				}

			}
		}
}

	/**
	 * Switches to the desktop-share view on start and back to the document view on stop.
	 */
	@Override
	public void onDesktopShareStartStop(boolean bShare)
	{
		if(bShare) {
			switchDocAndDSView(true);
		}
		else {
			switchDocAndDSView(false);
		}
		if(isFullScreenMode()) hideSoftInput();
	}
	

	@Override
	public void onDesktopSharePrepareOK(boolean bOK)
	{
		// Records readiness in DesktopShareMgr and shows the loading spinner until the share is
		// ready.
		DesktopShareMgr.m_bPrepareOK = bOK;
		RelativeLayout relativeLayoutParent = (RelativeLayout) m_Module_DSView.findViewById(R.id.dsview_loading);
		
		if(bOK)
		{
			relativeLayoutParent.setVisibility(View.GONE);
		}
		else
		{
			relativeLayoutParent.setVisibility(View.VISIBLE);
			
			ImageView imgView = (ImageView) relativeLayoutParent.findViewById(R.id.imageView_loading);
			AnimationDrawable da = (AnimationDrawable) imgView.getBackground();
			da.start();
		}
	}
	
	/**
	 * Records the chosen view, reapplies the show mode to swap views, and refreshes the tool bar.
	 */
	public void switchDocAndDSView(boolean bShareDS)
	{
		m_bShowDeskShareView = bShareDS;
		setVideoDocShowMode(m_PlayVideoViewController.getVideoDocShowType());
		showButtonView(); //刷新工具条
	}
	
	
	@Override
	public VideoDocShowType getCurrentVideoDocShowType()
	{
		return m_PlayVideoViewController.getVideoDocShowType();
	}
	
	//双击全屏和退出全屏
	@Override
	public void onButtonViewDoubleClicked()
	{
		// Toggles full screen, then ignores double taps for 800 / 2 = 400 ms.
		if(!m_bCanDoubleClickScreen) return;

		if(m_bInFullScreenMode) { clickExitFullScreenButton(); }
		else { clickIntoFullScreenButton(); }
		
		m_bCanDoubleClickScreen = false;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						m_bCanDoubleClickScreen = true;
					}

				},800/2);
	}


	/**
	 * Stores an object under a key; a null value keeps the key with a null entry.
	 */
	@Override
	public void setNeedClearData(String sKey,Object obj){
		m_needClearDataMap.put(sKey,obj);
	}

	/**
	 * Returns null for a missing key.
	 */
	@Override
	public Object getNeedClearDataVal(String sKey){
		return m_needClearDataMap.get(sKey);
	}

	//当前是竖屏播放
	private boolean isPortraitMode()
	{
		return m_bIsPortraitMode;
	}


	/**
	 * Static, so these values outlive the activity and carry into the next one; -1 means no time
	 * recorded yet.
	 */
	private static long s_dwCurrentTime = -1;
	private static long s_dwLastRecordTime = -1;

	/**
	 * Does nothing unless a desktop share is running.
	 */
	private void clickIntoDeskShare(){
		if(WrfPlayerCtrlMgr.getInstance().isSharingDS())
			switchDocAndDSView(true);
	}

	/**
	 * Does nothing unless a desktop share is running.
	 */
	public void clickIntoDocView(){
		if(WrfPlayerCtrlMgr.getInstance().isSharingDS())
			switchDocAndDSView(false);
	}

	//计算底部工具条的位置
	private int calcToolViewBottomPosPX(){
		// In full screen, starts from the video controller's base, uses 0 when a remote video
		// fills the screen, and adds the QExam box height when it is visible. Otherwise the value
		// is read from the tab controller or set to -100000.
		if(m_bInFullScreenMode){
			m_ToolViewBottomPosPX = 0;
			if(m_PlayVideoViewController != null){//计算全屏下底部工具条的高度
				m_ToolViewBottomPosPX = m_PlayVideoViewController.getBasePXForToolBtnView();
			}
            // A full-screen remote video reserves no space.
            if(isVideoCoverFull()){//视频完全覆盖且远端视频显示时，不预留空间
				if(m_PlayVideoViewController != null && m_PlayVideoViewController.isRemoteVideoViewShowed()){
					m_ToolViewBottomPosPX = 0;
				}
			}
			//QExam状态
			if(module_qExamview_box != null && module_qExamview_box.getVisibility() == View.VISIBLE){
				m_ToolViewBottomPosPX += module_qExamview_box.getHeight();
			}
		}
		else{
			// The tab value is read 300 ms later. This call returns the previous value, and the
			// new one appears on a later call, such as the next recalcLayout(false) comparison.
			if(m_currentShowViewType == 1){
				//延时获取，布局可能尚未完成
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run(){
						m_ToolViewBottomPosPX = m_MTabViewController.getBasePXForToolBtnView();
					}
				},300);
			}
			else{
				// Any lower view type other than 1 gives -100000.
				m_ToolViewBottomPosPX = -100000;
			}
		}

		return m_ToolViewBottomPosPX;
	}

	//播放流程的界面消息
	private Handler m_wrfMainHandler = new Handler()
	{
		// Created when the activity is constructed, so it uses the main looper; all branches run
		// on the UI thread.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MH_WRFBAR:
				{
					// Total time text has 999 ms subtracted, for example 60999 shows as 60000 ms.
					if(msg.arg1 == MH_WRFBAR_TOTALTIME){//总时间
						long dwTotalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
						String text = VPUtils.formatTime(dwTotalTime - 999);
						m_Main_ButtonView_Box.setWrfTotalTimeText(text);
					}

					// arg2 0 passes false to showPausePlayBtn and any other value passes true,
					// matching playerPlay (false) and playerPause (true).
					if(msg.arg1 == MH_WRFBAR_BTN ){//播放/暂停按钮
						if(msg.arg2 == 0){
							m_Main_ButtonView_Box.showPausePlayBtn(false);
						}else{
							m_Main_ButtonView_Box.showPausePlayBtn(true);
						}
					}
				}
				break;
				// Only ANIM_UP_IN shows buffering.
				case MH_BUFFERVIEW:{ //缓冲浮层
					if(msg.arg1 == ANIM_UP_IN){
						showHideBufferView(true);
					}
					else{
						showHideBufferView(false);
					}
				}
				break;
				case MH_OVERVIEW:{//结束、暂停、异常浮层
					// arg1 0 hides the overlay. Any other value shows the panel for the current
					// mask type; EVT_NULL shows nothing.
					if(msg.arg1 == 0){
						showHidePlayOverView(false);
					}
					else{
						// The mask type is read from the manager, so it must be set before this
						// message is sent.
						ENUM_VIEWTYPE viewType = WrfPlayerCtrlMgr.getInstance().m_maskViewType;
						if(viewType == ENUM_VIEWTYPE.EVT_PLAY_END){
							showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
							updatePlayOverText(WrfPlayOverTip);
						}
						else if(viewType == ENUM_VIEWTYPE.EVT_PREVIEW_END){
							String strPreviewEverTips = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
							showWhichOverView(ENUM_VIEWTYPE.EVT_PREVIEW_END);
							updatePlayOverText(strPreviewEverTips);
						}
						else if(viewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED)
						{
							String strValidationFailedPromptMessage = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
							showWhichOverView(ENUM_VIEWTYPE.EVT_VALIDATION_FAILED);
							updatePlayOverText(strValidationFailedPromptMessage);
							WrfPlayerCtrlMgr.getInstance().showForceMsg();
						}
						else if(viewType ==ENUM_VIEWTYPE.EVT_PLAY_RESUME){
							showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
						}
						else if(viewType ==ENUM_VIEWTYPE.EVT_PLAY_ERR){
							// A status of 0 shows no error panel. Otherwise playback is paused and
							// the status is mapped to a tip; an unknown code leaves the tip empty.
							if(WrfPlayerCtrlMgr.getInstance().m_playErrStauts != 0){
								if(WrfPlayerCtrlMgr.getInstance().isPlay()){
									playerPause();
								}
								String strPlayErrTips = "";
								if(WrfPlayerCtrlMgr.getInstance().m_playErrStauts == WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID)
									strPlayErrTips = "播放失败，可能文件不存在或网络问题！";
								else if(WrfPlayerCtrlMgr.getInstance().m_playErrStauts == WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT)
									strPlayErrTips = "播放失败，不支持当前文件的播放！";
								else if(WrfPlayerCtrlMgr.getInstance().m_playErrStauts == WrfPlayerCtrlMgr.WRF_ERR_FILE_VERSION)
									strPlayErrTips = "播放失败，不支持当前版本文件的播放！";
								else if(WrfPlayerCtrlMgr.getInstance().m_playErrStauts == WrfPlayerCtrlMgr.WRF_ERR_CONNECT)
									strPlayErrTips = "哦，网络似乎开小差了～";

								showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
								updatePlayErrText(strPlayErrTips);
							}
						}
					}
				}
				break;
				case MH_VIDEO: {/*显示或者隐藏视频画面*/
					// arg1 0 hides the video views; any other value shows them.
					if(msg.arg1 == 0){//隐藏视频画面
						m_PlayVideoViewController.showHideAllVideoViews(false);
					}else{
						m_PlayVideoViewController.showHideAllVideoViews(true);//显示视频画面
					}
				}
				break;
				case MH_SECTION_OK:{//章节目录数据更新
					// The refresh runs 1500 ms later with the manager's section list; both
					// adapters get the same list object.
					new Handler().postDelayed(new Runnable(){
						public void run() {
							m_SectionPortraitAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
							m_SectionPortraitAdapter.onNotifyDataSetChanged();
							m_SectionlandscapeAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
							m_SectionlandscapeAdapter.onNotifyDataSetChanged();
						}
					}, 1500);
				}break;
				default:{
				}
			}
			// super.handleMessage runs after every case.
			super.handleMessage(msg);
		}
	};

	//接收播放层的所有消息
	private Handler m_wrfMsgHandler = new Handler()
	{
		// Handles messages from the playback layer: chat replay, closing documents, stop (normal
		// or abnormal) and pause.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case WM_PLAYER_CHATMSG:
			{
				onChatMsg(msg.arg1, msg.arg2, msg.obj);
			}
			break;
			case WM_PLAYER_CLOSEALLDOC:
			{
                 WrfPlayerDocViewMgr.getInstance().closeAllDocs();
			}
			break;
			case WM_STOPPLAY:
			{
				// Sets the play-to-end flag before stopping.
				if(msg.arg1 == 0)
				{//正常结束
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
				}else if(msg.arg1 == 1){//非正常结束
					WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
				}
				// Stopping also clears sections and tanmu; see playerStop.
				playerStop();
			}
			break;
			// Goes through playerPause, so UI changes only if the pause succeeds.
			case WM_PAUSEPLAY:
			{
				playerPause();
			}
			break;
			default:break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onStart()
	{
		VPLog.logI("Start");
		super.onStart();
		VPLog.logI("Done");
	}

	@Override
	protected void onRestart()
	{
		VPLog.logI("Start");
		super.onRestart();
		VPLog.logI("Done");
	}

	@Override
	protected void onStop()
	{
		VPLog.logI("Start");
		super.onStop();
		VPLog.logI("Done");
	}

	@Override
	protected void onDestroy()
	{
		// Releases the wake lock, stops the desktop-share timer, unregisters listeners and the
		// headset receiver, and stops playback and leaves only when onExit did not already do so.
		super.onDestroy();
		VPLog.logI("Start");
		if(m_wklk != null)
		{
			if(m_bWklk)
			{
				m_wklk.release();
				m_bWklk = false;
			}
			m_wklk = null;
		}
		DesktopShareMgr.getInstance().stopDSTimer();
		unRegister();
		clearDataWhenNoFinish();
		// Dialogs are not closed on this path.
		if(m_bNeedLeaveMeetingOnDestroy)
		{
			playerStop();
			leaveMeeting(false);
		}
		VPLog.logI("Done");
	}

	private void clearDataWhenNoFinish()
	{
		// A failed unregister is only logged, so teardown continues.
		try {
			BroadcastReceiver receiver = (BroadcastReceiver) m_needClearDataMap.get("headsetPlugReceiver");
			if(receiver != null)
			{
				unregisterReceiver(receiver);
				setNeedClearData("headsetPlugReceiver", null);
			}
		} catch (Exception e) {
			VPLog.logE(e.getMessage());
		}
	}

	private void unRegister()
	{
		// Unregisters from SyncMgr and from the chat and tab controllers.
		SyncMgr.getInstance().unRegisterMsgStation(this);
		m_ChatViewController.unRegister();
		m_MTabViewController.unRegister();
	}

	@Override
	protected void onPause()
	{
		// Releases the wake lock and broadcasts that playback went to the background. It marks the
		// manager as paused in the background and pauses if playing.
		super.onPause();
		VPLog.logI("Start");
		if(m_bWklk)
		{
			m_wklk.release();
			m_bWklk = false;
		}

        //界面退到后台的消息广播
		SyncMgr.getInstance().broadMessage(SyncMgr.BWM_WRF_BACKGROUND, 0, 0L, null);

		// The manager keeps this flag until onResume clears it.
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(true);
		if(WrfPlayerCtrlMgr.getInstance().isPlay()){
			playerPause();
		}
	}

	/**
	 * For BWM_TANMU_DETAILEDMEG, nParam1 1 asks for tanmu shown and 0 for hidden; only a mismatch
	 * toggles. For example, shown with nParam1 0 toggles off, while shown with nParam1 1 does
	 * nothing.
	 */
	@Override
	public void onBroadMessage(int nMessageID, int nParam1, long nParam2, Object o) {
		if(nMessageID == SyncMgr.BWM_TANMU_DETAILEDMEG ){
			if( (m_bShowTanmuView && nParam1 != 1) || (!m_bShowTanmuView && nParam1 != 0) )
			{
				onTanmuSwitchButton();
				boolean show = m_bShowTanmuView ? true:false;
				m_Main_ButtonView_Box.setTanmuBtnState( show ? 1:0 );
			}
		}
	}

	@Override
	protected void onResume()
	{
		// Computed before super.onResume runs. It is true when the app's current activity is this
		// one, a LoginActivity or a ClassListActivity.
		boolean bChildActivity = false;
		if(iMeetingApp.getInstance().m_pCurrentActivity == this
				|| (iMeetingApp.getInstance().m_pCurrentActivity != null && (iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity 
				|| iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivity)))
		{
			bChildActivity = true;
		}
		
		super.onResume();
		VPLog.logI("Start");
		
		WrfPlayerCtrlMgr.getInstance().setWrfInPause(false);

		// A forced relayout is posted for after onResume.
		recalcLayoutPost();

        //处于暂停状态时，恢复播放或显示恢复浮层
		boolean isPause = WrfPlayerCtrlMgr.getInstance().isPause();
		// If paused: resume automatically when bChildActivity is false and the manager was playing
		// before the pause; otherwise show the resume overlay once.
		if(isPause){
			if(!bChildActivity && WrfPlayerCtrlMgr.getInstance().isPlayBeforPause()){
				playerPlay(null);
			}else {
				// The mask check stops the overlay message from being sent again on each resume.
				if (WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
					WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
					WrfPlayerCtrlMgr.getInstance().sendMainMsg(MH_OVERVIEW, 1, 0);
				}
			}
		}


		//全屏状态显示弹幕
		if(m_bInFullScreenMode)
		{
			if(m_bShowTanmuView)
				m_TanmuViewController.showHideTanmuView(1, true);
		}
		
		// Reacquires the wake lock that onPause released.
		if(!m_bWklk)
		{
			m_wklk.acquire();//保持屏幕点亮
			m_bWklk = true;
		}

	}

	/**
	 * Only type 1 places a view; other values are stored but change nothing.
	 */
	@Override
	public void switchShowController(int nType) {
		m_currentShowViewType = nType;
		if(m_currentShowViewType == 1)
			switchShowController(m_Module_MeetingTabView);
	}

	private void switchShowController(View view)
	{
		// Adds the view once, brings it to the front, hides every other child and stretches it to
		// full height.
		FrameLayout containerLayout = (FrameLayout) findViewById(R.id.module_downview_box);

		if (containerLayout.indexOfChild(view) == -1) {
			containerLayout.addView(view);
		}

		view.setVisibility(View.VISIBLE);
		containerLayout.bringChildToFront(view);
		int childcount = containerLayout.getChildCount();
		for (int i = 0; i < childcount; i++) {
			View child = containerLayout.getChildAt(i);
			if (child != view) {child.setVisibility(View.INVISIBLE);}
		}
        
		ViewGroup.LayoutParams lp_NoneContainer = view.getLayoutParams();
		lp_NoneContainer.height = ViewGroup.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(lp_NoneContainer);
	}

	@Override
	public void onLocalVideoSizeChanged()
	{
	}

	/**
	 * Runs the orientation pass with isConfigChanged true, so orientation flags, the keyboard and
	 * the section panel are reset.
	 */
	@Override 
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
		{
			recalcLayout_Landscape(true);
		}
		else
		{
            recalcLayout_Portrait(true);
		}
	}

	/**
	 * The IMainActivity hooks from here on have empty bodies or return null, 0, false or this.
	 */
	@Override
	public void showQExamController(){

	}
	
	@Override
	public void closeQExamController() { 
	
	}

	@Override
	public void closeShowController(int nType) {

	}

	@Override
	public void onQExamButtonClicked() {
	
	}

	@Override
    public Activity getActivity() 
    {
		return this;
	}

	@Override
	public void alertWarning(String text) {
	
	}

	@Override
	public int getLastQExamTickcount() { return 0; }
	@Override
	public int getLastTestTickcount() { return 0; }
	@Override
	public int getLastVoteTickcount() { return 0; }

	//播放wrf不支持投票
	@Override
	public void onVoteButtonClicked() {
		
	}

	@Override
	public void showVoteEditPage(int type, String jsonStr) {

	}

	@Override
	public void finishVoteEdit(int type,String str) {

	}

	//播放wrf不支持测试
	@Override
	public void onCTestButtonClicked()
	{
		
	}

	@Override
	public void onSAttendeeButtonClicked()
	{

	}
	
	@Override
	public void resetVideoViewSizeIfCornor()
	{
	}

	@Override
	public void showNotify(int code, Object obj)
	{
	}

	@Override
	public void kickout(int reason)
	{
	}

	@Override
	public void showOpenDocFileActivity()
	{
		
	}
	
	@Override
	public void showAppTips(String tips)
	{
	}

	@Override
	public DSViewController getDSViewController() {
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
	public DownToolViewController getDownToolViewController() {
		return null;
	}
	
	@Override
	public void hideSoftInput()
	{
		
	}

	@Override
	public boolean isUIInVideoMode()
	{
		return false;
	}	

	@Override
	public Handler getLoginResultHandler()
	{
		return null;
	}
}
