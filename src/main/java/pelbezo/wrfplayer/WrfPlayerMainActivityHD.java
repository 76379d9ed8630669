/*
 * Runs the tablet playback screen for a recorded class file: it builds the views, wires the view
 * controllers, starts playback through the shared WrfPlayerCtrlMgr singleton and turns the
 * player's messages into UI changes. onCreate inflates the module views and places them in their
 * boxes, then creates the controllers and registers three handlers with WrfPlayerCtrlMgr.
 * playerPlay starts a thread that calls the manager's play. The player reports back through
 * m_wrfMainHandler (progress bar, buffering, overlays, video, sections) and m_wrfMsgHandler (chat,
 * documents, stop, pause), and onTimer(500) polls the play position to move the seek bar. The
 * toolbar's visibility and auto-hide timer, the pending fast-seek target and the static time
 * fields are shared between these paths.
 */
package pelbezo.wrfplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.chat.ChatMgr;
import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LineDrawView;
import pelbezo.common.TouchImageViewActivity;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocUtil;
import pelbezo.docview.VPDocView;
import pelbezo.imeeting.ChatUploadImageActivity;
import pelbezo.imeeting.DesktopShareMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DetailedInfoActivityHD;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.SideBarViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.imeeting.viewcontroller.VoteEditActivityHD;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.ClassListActivityHD;
import pelbezo.weblogin.LoginActivity;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

@SuppressLint("NewApi")
public class WrfPlayerMainActivityHD extends BaseActivity implements IMainActivity, View.OnLayoutChangeListener, SideBarViewController.ISideBarController {
    
    private View 				m_activityView = null;
    /**
     * True while the toolbar layout is shown. showToolBar and hideToolBar set it,
     * onButtonViewClicked reads it to choose between them, and setVideoMode reads it to decide
     * whether to re-arm the 10 s auto-hide.
     */
    public boolean 				m_bShowButtonView = false;

    private View 				m_Module_DocView = null;
    private View 				m_Module_DSView = null;
    /**
     * Overlay holding the play-end, resume and error panels. While it is visible, showToolBar does
     * nothing and onKeyDownVP handles D-pad focus inside it.
     */
    private View				m_PlayOverView = null;
    private View 				m_Module_MeetingTabView = null;
    private View 				m_Module_SidebarView = null;
    
    // 主窗口布局
    private RelativeLayout      m_left_view 					= null;
    private RelativeLayout      m_right_view					= null;
    private FrameLayout         m_sidebar_view                  = null;
    
    /**
     * The three boxes each hold a copy of the buffering indicator and are shown or hidden together
     * by showHideBufferView.
     */
    private LinearLayout        m_docBufferView_box             = null;
    private LinearLayout        m_videoBufferView_box           = null;
    private LinearLayout        m_downBufferView_box            = null;
    
    /**
     * The video box in the right pane and the video-mode box in the left pane take turns hosting
     * m_Module_VideoModeView_TopFrame; setVideoMode moves that single view between them.
     */
    private LinearLayout        m_module_videoview_box          = null;
    private LinearLayout        m_module_docview_box            = null;
    private LinearLayout        m_module_dsview_box             = null;
    private LinearLayout        m_module_videomodeview_box      = null;
    private RelativeLayout      m_Down_ToolView                 = null;
    
    // pad windows
    private View				m_Module_VideoView 				= null;
    /**
     * The one view that setVideoMode moves between boxes. A view can have only one parent, so both
     * boxes are emptied before it is added to either.
     */
    private View 				m_Module_VideoModeView_TopFrame = null;
    
    // 工具条
    private CustomActionbar     m_actionbar                 	= null;
    private WrfPlayControlBar  	m_wrfPlayProBar               	= null;
    private ImageButton 		m_sidebarSwitchButton			= null;     // 展开折叠Button
    
    // 文档窗
    private DocViewController   	m_DocViewController             = null;
    
    // 视频窗
    private WrfVideoViewController      m_PlayVideoViewController      = null;
    
    // 聊天控制器
    private ChatViewController  m_ChatViewController         	= null;
    
    private MTabViewController	m_MTabViewController			= null;
    
    // 底部按钮栏控制器
    private DownToolViewController m_DownToolViewController  	= null;
    
    // 侧边栏控制器
    private SideBarViewController m_SideBarViewController = null;
    
    private boolean             m_bShowDeskShareView         	= false;
    private DSViewController    m_DSViewController           	= null;

    /**
     * The pager's pages come from m_ChatAskList. Its order fixes the page indices: 0 is chat and 1
     * is the section list, and setViewPager writes these indices into m_MTabViewController.
     */
    private CustomViewPager 	m_ChatAskPager 					= null;
    private View 		m_Pager_ChatView 				= null;
    private List<View> 					m_ChatAskList 					= new ArrayList<View>();
    private PagerAdapter 				m_ChatAskAdapter 				= null;
    
    private RelativeLayout m_Section_View = null;
    /**
     * Adapter for the section grid. playerStop empties it, and MH_SECTION_OK fills it from
     * WrfPlayerCtrlMgr.getSections.
     */
    private WrfPlayerSectionAdapter m_SectionAdapter = null;
    
    /**
     * Wake lock that keeps the screen bright. m_bWklk records whether it is held, so that
     * onCreate, onResume, onPause and onDestroy acquire and release it only as a matched pair.
     */
    private PowerManager.WakeLock 		m_wklk 							= null;
    /**
     * Thread started by playerPlay to run the manager's play. playerStop drops the reference
     * without joining the thread.
     */
    private Thread                      m_PlayThread                 	= null;
    /**
     * Time of the last accepted back-button click, used to ignore a second click within 1000 ms.
     */
    private int							m_lastBackTickcount				= 0;
    
    private int                         m_currentShowViewType 			= 0;		// 当前控制器类型
    /**
     * One debounce time shared by every overlay button. A click on any of them blocks all of them
     * for 1000 ms.
     */
    private int                         m_lastClickTickcount           = 0;
    private boolean						m_bWklk							= false;
    /**
     * Cleared by onExit, so that onDestroy does not stop playback and leave the meeting a second
     * time.
     */
    private boolean                     m_bNeedLeaveMeetingOnDestroy	= true;
    /**
     * Duration in milliseconds of the sidebar fold and expand animations.
     */
    private int							m_nAnimationDuration			= 200;
    private int                 		m_activityHeight                = 0;
    private int                 		m_keyHeight                     = 0;
    private WrfVideoModeViewController 			m_PlayVideoModeViewController	= null;
    
    /**
     * Current speed as one of the WRFPLAYER_SPEED_* values. It stays 0 until the first successful
     * setNextPlayerSpeed.
     */
    private int							m_nPlayerSpeed		             = 0;
    /**
     * Gates the video-box height recomputation in recalcLayout. It is consumed, that is reset,
     * each time the height is applied.
     */
    private boolean						m_bNeedRecalcLayout				= false;
    /**
     * True until the first playerPlay gets past initialisation. It controls the loading of
     * properties, the start-play tip and the disk-space check.
     */
    private boolean						m_bFirstPlay				    = true;

    /**
     * Key-value store filled through setNeedClearData. clearDataWhenNoFinish reads the
     * "headsetPlugReceiver" entry from it.
     */
    private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        VPLog.logI( " Start Activity=%s", toString() );
        
        // The app is marked as in-meeting and in replayer mode before anything is initialised, so
        // later app code sees the replayer mode.
        iMeetingApp.getInstance().setIsInMeeting( true );
        iMeetingApp.getInstance().setClientWorkMode( iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_WREPLAYER );
        
        // check device mem
        ActivityManager activityManager = (ActivityManager)WrfPlayerMainActivityHD.this.getSystemService(Context.ACTIVITY_SERVICE); 
        // The memory classes are only logged; nothing below depends on them.
        int memClass= activityManager.getMemoryClass();
        int memLargeClass= activityManager.getLargeMemoryClass();
        VPLog.logI( " memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass );
        
        iMeetingApp.getInstance().startInital();
        // The app is initialised and given this activity as main activity before the player
        // managers start, so that code reaching the activity through iMeetingApp finds it.
        iMeetingApp.getInstance().m_pMainActivity = this;
        
        // The handlers registered here are fields created on the main thread. The player code uses
        // them to reach the UI from its own threads.
        WrfPlayerAVMgr.getInstance().startInital();
        WrfPlayerCtrlMgr.getInstance().startInital();
        WrfPlayerCtrlMgr.getInstance().m_wrfPlayerMainActivity = this;
        WrfPlayerCtrlMgr.getInstance().setWrfMainHandler(m_wrfMainHandler);
        WrfPlayerCtrlMgr.getInstance().setWrfMsgHandler(m_wrfMsgHandler);
        WrfPlayerCtrlMgr.getInstance().setPostUserVideoStatusNotification(m_PostUserVideoStatusNotificationHandler);
        
        // keep screen on
        PowerManager pm = (PowerManager) getSystemService( Context.POWER_SERVICE );
        // The lock is taken once here. m_bWklk keeps onResume from acquiring it again and lets
        // onPause and onDestroy release it only once.
        m_wklk = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn" );
        if ( !m_bWklk ) {
            m_wklk.acquire();
            m_bWklk = true;
        }
        
        // The full display size is stored in DocUtil's static fields for document layout.
        DisplayMetrics dm= new DisplayMetrics();                  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        DocUtil.m_iWidth = dm.widthPixels;
        DocUtil.m_iHeight = dm.heightPixels;
        
        // The content view must be set before the init calls, because they look up views by id in
        // it.
        setContentView( R.layout.wrfplayer_main_hd );
        
        // init child view
        initModuleView();
        initViewController();
        initToolBarLayout();
        initPlayOverView();
        initBufferView();
        initSideBarView();
        
        // setViewPager runs after initViewController because it writes page indices into
        // m_MTabViewController.
        setViewPager();
        // On the first call m_nPlayerSpeed is 0, so this asks for speed 100 and labels the button
        // "1.0X" if the manager accepts it.
        setNextPlayerSpeed();
        
        WrfPlayerDocViewMgr.getInstance().setAct(this);
        WrfPlayerDocViewMgr.getInstance().startInital(NetObjClientImpl.getInstance());
        ChatMgr.getInstance().setVC(m_ChatViewController);
        
        // m_bShowButtonView is still false here, so this shows the toolbar and arms its 10 s
        // auto-hide.
        onButtonViewClicked( );
        
        // Starts in document layout. setVideoMode also handles the toolbar timer, as traced in
        // setVideoMode.
        setVideoMode(false);
        
        String strFinalMedialFile = getIntent().getStringExtra("TestWrfUrl");
        // An empty "TestWrfUrl" extra is treated as absent.
        if ( strFinalMedialFile != null && strFinalMedialFile.isEmpty() ) {
            strFinalMedialFile = null;
        }
        
        if ( strFinalMedialFile != null ) {
            // The tip is posted so that it is shown after onCreate has returned.
            final String strFinalMedialFile2 = strFinalMedialFile;
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                public void run() {
                    iMeetingApp.getInstance().showAppTips( strFinalMedialFile2 );
                }
            });
        }
        
        // 开始播放
        if ( !playerPlay(strFinalMedialFile) ) {
            onExit();
        }
    }
    
    private void initSideBarView()
    {
        // The switch button sits in the left pane. A click hides the soft keyboard first and then
        // folds the right pane.
        m_sidebarSwitchButton = (ImageButton) m_left_view.findViewById( R.id.sidebar_packup_button );
        if ( m_sidebarSwitchButton != null ) {
            final WrfPlayerMainActivityHD parentActivity = this;
            m_sidebarSwitchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v )
                {
                    iMeetingApp.getInstance().hideSoftInput();
                    parentActivity.rightViewFold();
                }
            });
        }
    }
    
    private void rightViewFold()
    {
        // All layout work for folding is done by SideBarViewController, using the panes and
        // m_nAnimationDuration.
        m_SideBarViewController.rightViewFold( m_left_view, m_right_view, m_sidebar_view,
                m_sidebarSwitchButton, m_nAnimationDuration );
    }

    private void rightViewExpand()
    {
        m_SideBarViewController.rightViewExpand( m_left_view, m_right_view, m_sidebar_view,
                m_sidebarSwitchButton, m_nAnimationDuration );
    }
    
    private void initModuleView()
    {
        // Module layouts are inflated without a parent. Each box is emptied and then given a
        // single child.
        LayoutInflater flater = getLayoutInflater();
        
        m_Module_VideoView = View.inflate( WrfPlayerMainActivityHD.this, R.layout.wrfplayer_module_videoview, null );
        m_Module_VideoModeView_TopFrame = View.inflate( WrfPlayerMainActivityHD.this, R.layout.module_videomode_topframe, null );
        
        m_Module_DocView = View.inflate( WrfPlayerMainActivityHD.this, R.layout.dv_doctabview, null );
        m_Module_MeetingTabView = View.inflate( WrfPlayerMainActivityHD.this, R.layout.meetingtabview, null );
     
        m_Module_DSView = flater.inflate( R.layout.dv_deskshareview, null );    // 共享桌面布局
        
        m_Module_SidebarView = View.inflate( WrfPlayerMainActivityHD.this, R.layout.vp_module_sidebar, null );

        // 主窗套窗布局
        m_right_view = (RelativeLayout) findViewById(R.id.right_view);
        m_module_videoview_box = (LinearLayout) m_right_view.findViewById(R.id.module_videoview_box);
        m_left_view = (RelativeLayout) findViewById(R.id.left_view);
        m_module_docview_box = (LinearLayout) m_left_view.findViewById(R.id.module_docview_box);
        m_module_dsview_box = (LinearLayout) m_left_view.findViewById(R.id.module_deskshareview_box);
        m_sidebar_view = (FrameLayout) findViewById( R.id.right_sidebar_box );
        
        m_module_videoview_box.removeAllViews();
        // The video top frame starts in the right-pane video box. setVideoMode moves it to the
        // left pane in video mode.
        m_module_videoview_box.addView( m_Module_VideoModeView_TopFrame );
        
        m_module_dsview_box.removeAllViews();
        m_module_dsview_box.addView( m_Module_DSView );
        
        m_module_docview_box.removeAllViews();
        m_module_docview_box.addView( m_Module_DocView );
        
        m_module_videomodeview_box = (LinearLayout) m_left_view.findViewById(R.id.module_videomodeview_box);
        
        m_sidebar_view.removeAllViews();
        m_sidebar_view.addView( m_Module_SidebarView );
        
        m_Down_ToolView = (RelativeLayout) m_left_view.findViewById( R.id.down_toolbtn_view );
        
        // 主窗口tab
        m_ChatAskPager = (CustomViewPager)m_Module_MeetingTabView.findViewById(R.id.chataskviewpager);
        // The pager is passed only to get layout params (attachToRoot is false). setViewPager adds
        // the page to the pager itself.
        m_Pager_ChatView = flater.inflate(R.layout.chatpagerview, m_ChatAskPager, false);
        
        // 章节列表
        VPDocView testDocView = (VPDocView) findViewById(R.id.ViewSynDsViewFake);
        
        // The section page is inflated in the same way, with the pager giving layout params only.
        m_Section_View = (RelativeLayout) flater.inflate(R.layout.wrfplayer_sectionview, m_ChatAskPager, false);
        final GridView gv = (GridView) m_Section_View.findViewById( R.id.sectionGridview );
        // The grid shows one section per row. gv is final so that the click listener below can
        // reach its adapter.
        gv.setNumColumns(1);
        // The adapter is given a document view found in the activity layout.
        m_SectionAdapter = new WrfPlayerSectionAdapter( WrfPlayerMainActivityHD.this, testDocView, true );
        gv.setAdapter( m_SectionAdapter );
        // The "none" view is shown by the grid while the adapter has no sections, for example
        // after playerStop clears the list.
        gv.setEmptyView((RelativeLayout) m_Section_View.findViewById( R.id.sectionGridview_none ) );
        
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) gv.getLayoutParams();
        // These margins are raw pixels, not dp.
        rl.setMargins( 10, 8, 10, 7 );
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
        		// A click lets the adapter handle the item, which is where the seek to that
        		// section happens, and then shows the section's time in the tip.
        		if ( gv.getAdapter() != null ) {
        		    // 根据章节ID 定位到录制文件相对应的时间点上
                    ( (WrfPlayerSectionAdapter) (gv.getAdapter()) ).itemClick(position, view);
                    
                    String sectionTime = ( (WrfPlayerSectionAdapter) (gv.getAdapter()) ).getPositionSectionTime( position );
                    showSectionTime( true, sectionTime );
                }
        	}
		});
        // Viewtype 1 places the meeting tab view into the lower controller box.
        switchShowController(1);
    }
    
    private void showSectionTime( boolean bShow, final String sectionTime )
    {
        // Showing the tip cancels any pending hide and schedules a new one 1500 ms later. A quick
        // series of seeks keeps the tip up until 1.5 s after the last one.
        final RelativeLayout seekTimeView = (RelativeLayout)findViewById( R.id.sectionseektime );
        if ( bShow ) {
            TextView seekTimeText = (TextView)seekTimeView.findViewById( R.id.sectionseektimetext );
            seekTimeText.setText(sectionTime);
            seekTimeView.setVisibility(View.VISIBLE);
            
            m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
            m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
        }
        else {
            // Hiding fades the tip from alpha 1 to 0 over 200 ms. fillAfter is false, so the view
            // returns to full alpha when the animation ends; GONE is set in a message posted from
            // onAnimationEnd.
            AlphaAnimation scrollAnim = new AlphaAnimation(1, 0);
            scrollAnim.setDuration(200);
            scrollAnim.setFillAfter(false);
            scrollAnim.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            seekTimeView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }});
            seekTimeView.startAnimation(scrollAnim);
        }
    }

    private void initViewController()
    {
        // 初始化下方按钮栏控制器
        m_DownToolViewController = new DownToolViewController();
        m_DownToolViewController.setWrfPlayer( true );
        m_DownToolViewController.initOnCreate( m_Down_ToolView );
        
        // 初始化文档控制器
        m_DocViewController = new DocViewController();
        m_DocViewController.initOnCreate( m_Module_DocView );

        // 初始化聊天控制器
        m_ChatViewController = new ChatViewController();
        // The chat and tab controllers share the meeting tab view.
        m_ChatViewController.initOnCreate( m_Module_MeetingTabView );
        // 初始化主控制器tab
        m_MTabViewController = new MTabViewController();
        m_MTabViewController.initOnCreate( m_Module_MeetingTabView );
        // In this player the tab header shows the section title in place of the ask-question
        // title.
        m_Module_MeetingTabView.findViewById(R.id.askques_title_block).setVisibility(View.GONE);
        m_Module_MeetingTabView.findViewById(R.id.section_title_block).setVisibility(View.VISIBLE);

        // 初始化共享桌面控制器
        m_DSViewController = new DSViewController();
        m_DSViewController.setWrfPlayer( true );
        m_DSViewController.initOnCreate( m_Module_DSView );
        
        // 初始化视频窗
        m_PlayVideoViewController = new WrfVideoViewController();
        m_PlayVideoViewController.initOnCreate( m_Module_VideoView );
        
        m_PlayVideoModeViewController = new WrfVideoModeViewController();
        m_PlayVideoModeViewController.initOnCreate_Pad(this, m_Module_VideoModeView_TopFrame, m_Module_VideoView);
       
        m_PlayVideoModeViewController.setVideoViewController(m_PlayVideoViewController);
        m_PlayVideoViewController.setVideoModeViewController(m_PlayVideoModeViewController);
        WrfPlayerCtrlMgr.getInstance().setVideoViewController(m_PlayVideoViewController);
        WrfPlayerCtrlMgr.getInstance().setVideoModeViewController(m_PlayVideoModeViewController);
        
        m_SideBarViewController = new SideBarViewController();
        m_SideBarViewController.initOnCreate( m_sidebar_view, this );
        // The five flags choose which sidebar buttons are shown; the sidebar itself starts hidden.
        m_SideBarViewController.SetShowButtons( true, false, false, false, true );
        
        iMeetingApp.getInstance().setSideBarShow( false );
        
        // 设置文档窗手势事件监听
        m_DocViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        
        // 设置视频窗手势事件监听
        m_PlayVideoViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        
        // 设置共享桌面窗手势事件监听
        m_DSViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        
        m_PlayVideoModeViewController.getMoreVideoViewController().
        setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(final MotionEvent e) {
                iMeetingApp.getInstance().hideSoftInput();
                onButtonViewClicked();
                return false;
            }
        });
        
        // Chat is given the tab controller's callback, so chat events can update the tab state.
        m_ChatViewController.setITabViewCallBack( m_MTabViewController.getTabViewCallBack() );

    }
    
    
    private void initToolBarLayout()
    {
        // top bar
        m_actionbar = new CustomActionbar( iMeetingApp.getInstance().getMainActivity(), 
        		null, R.id.actionBarContainer, 3, GlobalSetting.getInstance().m_strMeetingName );
        m_actionbar.setActionbar(3);
        m_actionbar.setBackGround( "#c0000000" );
        
        RelativeLayout testView = (RelativeLayout) findViewById(R.id.actionBarContainer);
        // The bar's container consumes every touch, so taps on it do not reach the views beneath.
        testView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                return true;
            }
        });
        
        m_actionbar.setBackCtrlListener( new View.OnClickListener() {
        	@Override
            public void onClick( View v ) {
                // Back clicks less than 1000 ms apart are ignored. A click at 5000 ms followed by
                // one at 5600 ms gives only one exit dialog.
                if( (VPUtils.timeGetTime() - m_lastBackTickcount) < 1000 )
                   	return;
                m_lastBackTickcount = VPUtils.timeGetTime();
                exitMeeting();
        	}
        });
        
        // playprogressbar
        m_wrfPlayProBar = new WrfPlayControlBar( iMeetingApp.getInstance().getMainActivity(), R.id.wrfplayproContainer );
        m_wrfPlayProBar.setActionbar();
        // The seek bar's height is adjusted with the pad dimension.
        iMeetingApp.getInstance().adjustViewHeightOnPad( m_wrfPlayProBar.getPlayCtrlBarView(), R.id.seekbarlayout, 
                R.dimen.vp_seekbar_h_hd );
        
        m_wrfPlayProBar.setProgress( 0 );
        
        // Touching the play bar (on ACTION_DOWN) shows the toolbar again and restarts the 10 s
        // auto-hide.
        m_wrfPlayProBar.setOnListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
                    showToolBar();
                }
				return true;
			}
        });
        
        // 拖动进度拦截不允许对seekbar进行操作actionbar
        m_wrfPlayProBar.setOnSeekBarListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
                    break;
                    
                case MotionEvent.ACTION_UP:
                    showToolBar();
                    break;
                }
                
                return WrfPlayerCtrlMgr.getInstance().isPause() || WrfPlayerCtrlMgr.getInstance().isPlay() ? false : true;
            }
        });
        
        m_wrfPlayProBar.setOnPlayListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
              // Play resumes a paused player. Otherwise playerPlay re-initialises and replays the
              // file already set in the manager.
              playerPlay( null );
            }
        });
        
        m_wrfPlayProBar.setOnPauseListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
              // Pause acts only while playing, so a click during buffering or after the end does
              // nothing.
              if ( WrfPlayerCtrlMgr.getInstance().isPlay() ) {
                  playerPause();
              }
            }
        });
        
        m_wrfPlayProBar.setOnSpeedListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
              setNextPlayerSpeed();
            }
        });
        
        // The seek listener receives both handlers, the section adapter and a callback to
        // showSectionTime, so a dragged position can show its section time.
        final WrfPlayControlBar.MyOnSeekBarChangeListener listener = new WrfPlayControlBar.MyOnSeekBarChangeListener( m_wrfMsgHandler, 
                m_wrfMainHandler, m_SectionAdapter, 
                new WrfPlayControlBar.MyOnSeekBarChangeListener.ShowSectionTime(){
                    @Override
                    public void doShowSectionTime(boolean bShow, String sectionTime) {
                        showSectionTime( bShow, sectionTime );
                    }
                });
        m_wrfPlayProBar.setOnSeekBarChangeListener( listener );
    }
    
    private void initPlayOverView()
    {
        LinearLayout playoverview_box = (LinearLayout) findViewById( R.id.playoverview_box );
        // The overlay is inflated with the box's layout params and is then made the box's only
        // child.
        m_PlayOverView = getLayoutInflater().inflate( R.layout.wrfplayer_overview_hd, playoverview_box, false );
        playoverview_box.removeAllViews();
        playoverview_box.addView(m_PlayOverView);
        
        // On TV devices the overlay and its buttons are made focusable so the D-pad can reach
        // them.
        if ( VPUtils.isTVDevice() ) {
            m_PlayOverView.setFocusable(true);
            m_PlayOverView.setFocusableInTouchMode(true);
            m_PlayOverView.findViewById(R.id.btn_replay).setFocusableInTouchMode(true);
            m_PlayOverView.findViewById(R.id.btn_backkehounet).setFocusableInTouchMode(true);
            m_PlayOverView.findViewById(R.id.btn_retry).setFocusableInTouchMode(true);
            m_PlayOverView.findViewById(R.id.btn_backkehounet2).setFocusableInTouchMode(true);

            m_PlayOverView.findViewById(R.id.btn_retry).setBackgroundResource(R.drawable.btn_play_bg);
        }
        
        // The overlay consumes all touches, so nothing beneath it responds while it is shown.
        m_PlayOverView.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                return true;
            }
        } );
        
        setClickListen( R.id.btn_replay, m_PlayOverView );
        setClickListen( R.id.btn_backkehounet, m_PlayOverView );
        setClickListen( R.id.btn_backkehounet2, m_PlayOverView );
        setClickListen( R.id.btn_resumeplay, m_PlayOverView );
        setClickListen( R.id.btn_retry, m_PlayOverView );
        
        // Starts hidden. Hiding also resets the manager's mask view type to EVT_NULL.
        showHidePlayOverView( false );
    }
    
    private void initBufferView()
    {
        m_downBufferView_box = (LinearLayout)findViewById(R.id.downbuffer_box);
        m_docBufferView_box = (LinearLayout)m_Module_DocView.findViewById(R.id.docbuffer_box);
        m_videoBufferView_box = (LinearLayout)m_Module_VideoView.findViewById(R.id.videobuffer_box);
        
        LayoutInflater flater = getLayoutInflater();
        // Three copies of the same buffering layout are made, one for each box. Only the down and
        // document copies get the grey text colour.
        View downbuffer = flater.inflate( R.layout.wrfplayer_bufferview, m_downBufferView_box, false );
        View docbuffer = flater.inflate( R.layout.wrfplayer_bufferview, m_docBufferView_box, false );
        View videobuffer = flater.inflate( R.layout.wrfplayer_bufferview, m_videoBufferView_box, false );

        TextView wrfbufferText = (TextView)downbuffer.findViewById(R.id.wrfbuffertext);
        wrfbufferText.setTextColor( Color.parseColor( "#999999" ) );
        wrfbufferText = (TextView)docbuffer.findViewById(R.id.wrfbuffertext);
        wrfbufferText.setTextColor( Color.parseColor( "#999999" ) );

        m_downBufferView_box.removeAllViews();
        m_downBufferView_box.addView( downbuffer );
        
        m_docBufferView_box.removeAllViews();
        m_docBufferView_box.addView( docbuffer );
        
        m_videoBufferView_box.removeAllViews();
        m_videoBufferView_box.addView( videobuffer );
        
        ImageView bufferimg = (ImageView)downbuffer.findViewById(R.id.buffertipimg);
        // Each indicator's background is cast to AnimationDrawable and started once here. After
        // that only the visibility of the boxes changes.
        AnimationDrawable drawable = (AnimationDrawable) bufferimg.getBackground();
        drawable.start();
        
        bufferimg = (ImageView)docbuffer.findViewById(R.id.buffertipimg);
        drawable = (AnimationDrawable) bufferimg.getBackground();
        drawable.start();
        
        bufferimg = (ImageView)videobuffer.findViewById(R.id.buffertipimg);
        drawable = (AnimationDrawable) bufferimg.getBackground();
        drawable.start();
        
        // Starts hidden. MH_BUFFERVIEW messages toggle it.
        showHideBufferView( false );
    }
    
    public void setClickListen( int btnResourceId, View parentView )
    {
        // All overlay buttons share this listener and m_lastClickTickcount.
        Button btn = (Button) parentView.findViewById( btnResourceId );
        
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v)
            {
            	// One click per second across all overlay buttons. For example, replay at 5000 ms
            	// followed by retry at 5600 ms ignores the retry.
            	if( (VPUtils.timeGetTime() - m_lastClickTickcount) < 1000 )
                 	return;
            	m_lastClickTickcount = VPUtils.timeGetTime();
                switch( v.getId() ) {
                case R.id.btn_replay:                  
                    // Replay passes the manager's current media file. If the player is not paused,
                    // playerPlay re-initialises and sets that file again on the play thread.
                    playerPlay( WrfPlayerCtrlMgr.getInstance().m_strMediaFile );
                    break;
                    
                case R.id.btn_backkehounet:   
                case R.id.btn_backkehounet2:
                    onExit();
                    break;
                    
                case R.id.btn_resumeplay:
                    // Resume only resumes when the player is paused. Otherwise it goes through the
                    // full init-and-play path with the current file.
                    playerPlay( null );
                    break;
                    
                case R.id.btn_retry:
                    // Retry asks the manager to retry the download before playing again.
                    WrfPlayerCtrlMgr.getInstance().retryDownload();
                    playerPlay( null );
                    break;
                }
            }
        });
    }

    private void setViewPager() {
        // Page positions follow the insertion order, so the chat index 0 and section index 1 must
        // match the order of the add calls.
        m_ChatAskList.add( m_Pager_ChatView );
       
        m_MTabViewController.m_Val_PAGE_CHATMODE = 0;
       
        m_ChatAskList.add(m_Section_View);
        m_MTabViewController.m_Val_PAGE_SECTION = 1;
        
        m_ChatAskPager.setOnPageChangeListener( new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            
            @Override
            public void onPageScrolled( int arg0, float arg1, int arg2 )
            {
                // Scrolling moves the tab underline by page index plus fraction.
                LineDrawView tView = (LineDrawView)(m_Module_MeetingTabView.findViewById(R.id.chat_ask_underline));
                tView.setOffset( arg0, arg1 );
            }
            
            @Override
            public void onPageSelected(int arg0) {

                // Selecting a page by swiping calls the matching tab click, keeping the tab header
                // in step.
                if ( arg0 == m_MTabViewController.m_Val_PAGE_CHATMODE ) {
                    m_MTabViewController.clickChatView( true );
                }
                else if ( arg0 == m_MTabViewController.m_Val_PAGE_SECTION ) {
                    m_MTabViewController.clickSectionView( true );
                }
            }
        });
        
        // Every page is already a child of the pager (see the loop below). The adapter never adds
        // or removes views: instantiateItem only makes a page visible and returns it, and
        // destroyItem only hides it.
        m_ChatAskAdapter = new PagerAdapter() {
            @Override
            public Object instantiateItem( ViewGroup container, int position )
            {
                if ( getCount() == 0 ) {
                    return null;
                }
                
                m_ChatAskList.get(position).setVisibility( View.VISIBLE );
                return m_ChatAskList.get(position);
            }
            
            @Override
            public int getCount()
            {
                return m_ChatAskList.size();
            }
            
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Pages are their own keys, so the view is matched by identity.
                return arg0 == arg1;
            }
            
            @Override
            public void destroyItem( ViewGroup container, int position, Object object )
            {
                if ( getCount() == 0 ) {
                    return;
                }
                
                m_ChatAskList.get(position).setVisibility( View.INVISIBLE );
            }
        };
        m_ChatAskPager.setAdapter( m_ChatAskAdapter );
        
        // Each page is added to the pager once, here.
        for ( int i = 0; i < m_ChatAskList.size(); i ++ ) {
            m_ChatAskPager.addView( m_ChatAskList.get(i) );
        }
    }
    
    @Override
    public void onButtonViewClicked( )
    {
        // Toggles the toolbar. The extra video views are told whether buttons are shown so they
        // can lay out around them.
        if( m_bShowButtonView )
        {
        	hideToolBar( );
        	m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(false);
        }
        else
        {
        	showToolBar( );
        	m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
        }
    }
    
    public void showToolBar( )
    {
        // While the play overlay is up the toolbar stays hidden, even on a tap.
        if ( m_PlayOverView.getVisibility() == View.VISIBLE ) {
            return;
        }
    	
    	m_bShowButtonView = true;
        Animation animation = getAlphaAnimation( 0.0f, 1.0f, 500 );
    	
    	RelativeLayout toolbar = (RelativeLayout)(findViewById(R.id.toolBarLayout));
    	// The fade-in starts only when the toolbar was not already visible, so repeated calls do
    	// not restart it.
    	if ( toolbar.getVisibility() != View.VISIBLE ) {
    	    toolbar.startAnimation( animation );
    	}
    	toolbar.setVisibility( View.VISIBLE );
    	
    	// The video controller is told whether the toolbar is shown.
    	getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
    	
    	// 设置工具栏自动隐藏
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
        m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
    }
    
    private void hideToolBar( )
    {
    	m_bShowButtonView = false;
        RelativeLayout actionbar = (RelativeLayout)findViewById(R.id.toolBarLayout);
        
        Animation animation = getAlphaAnimation( 1.0f, 0.0f, 500 );
        // The view is set GONE first and then given the fade-out, and only when it was not already
        // GONE.
        if ( actionbar.getVisibility() != View.GONE ) {
            actionbar.setVisibility( View.GONE );
            actionbar.startAnimation( animation );
        }
        
        getWrfVideoViewController().updateButtonViewShow(m_bShowButtonView);
        // A pending auto-hide is cancelled, because the toolbar is already hidden.
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
    }

    /**
     * Created on the main thread during construction, so its runnable runs on the UI thread.
     */
    Handler m_actionBarHideHandler = new Handler();
    
    Runnable m_actionBarHideRunnable = new Runnable() {
        @Override
        public void run( )
        {
            hideToolBar( );
        }
    };
    
    /**
     * Hides the section tip 1.5 s after showSectionTime last posted it.
     */
    Handler m_sectionItemClickHandler = new Handler();
    Runnable m_sectionItemClickRunnable = new Runnable() {
        @Override
        public void run( )
        {
            showSectionTime( false, "" );
        }
    };
    
    public Animation getAlphaAnimation( float fromAlpha, float toAlpha, int duration )
    {
        // Fade with deceleration, used to show and hide the toolbar.
        AlphaAnimation alphaAnimation = new AlphaAnimation( fromAlpha, toAlpha );
        alphaAnimation.setInterpolator( new DecelerateInterpolator() );
        alphaAnimation.setDuration( duration );
        return alphaAnimation;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        
        VPLog.logI( " Start" );
        // The screen lock is released while in the background. onResume takes it again.
        if ( m_bWklk ) {
            m_wklk.release();
            m_bWklk = false;
        }
        
        // The player is marked as in-pause before it is paused. onResume clears the mark and
        // decides whether to resume.
        SyncMgr.getInstance().broadMessage( SyncMgr.BWM_WRF_BACKGROUND, 0, 0, null );
        
        WrfPlayerCtrlMgr.getInstance().setWrfInPause( true );
        // Only a playing player is paused. The manager's isPlayBeforPause is what onResume uses
        // later.
        if ( WrfPlayerCtrlMgr.getInstance().isPlay() ) {
            playerPause();
        }
        
        VPLog.logI( " Done" );
    }
    
    @Override
    protected void onResume()
    {
        // Read before super.onResume. It is true when the recorded current activity is this one,
        // or a login or class-list activity.
        boolean bMovePauseFromLoginActivity = iMeetingApp.getInstance().m_pCurrentActivity == this 
                || ( iMeetingApp.getInstance().m_pCurrentActivity != null 
                && ( iMeetingApp.getInstance().m_pCurrentActivity instanceof LoginActivity
                || iMeetingApp.getInstance().m_pCurrentActivity instanceof ClassListActivityHD ) );
        
        super.onResume();
        VPLog.logI( " Start" );
        
        // Playback always runs in sensor landscape; orientation is requested only when it differs.
        if ( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        
        WrfPlayerCtrlMgr.getInstance().setWrfInPause( false );
        
        // Layout is recomputed after resume, posted to run after this callback.
        recalcLayoutPost();
        
        // A paused player resumes automatically only if it was playing before the pause and the
        // resume does not come from this activity or a login or class-list screen. Otherwise the
        // resume overlay is shown. Its mask type acts as a guard so the main message is sent once.
        if ( WrfPlayerCtrlMgr.getInstance().isPause() ) {
            if ( !bMovePauseFromLoginActivity 
                    && WrfPlayerCtrlMgr.getInstance().isPlayBeforPause() ) {
                playerPlay( null );
            }
            else if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType != ENUM_VIEWTYPE.EVT_PLAY_RESUME ) {
                WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PLAY_RESUME;
                WrfPlayerCtrlMgr.getInstance().sendMainMsg( WrfPlayerMainActivity.MH_OVERVIEW, 1, 0 );
            }
        }
        
        if ( m_activityView != null ) {
            m_activityView.addOnLayoutChangeListener( this );
        }
        
        // The lock is taken again after onPause released it.
        if ( !m_bWklk ) {
            m_wklk.acquire();
            m_bWklk = true;
        }
        
        VPLog.logI( " Done" );
    }
    
    @Override
    protected void onStart()
    {
        VPLog.logI( "Start" );

        super.onStart();
        
        VPLog.logI( "Done" );
    }
    
    @Override
    protected void onRestart()
    {
        VPLog.logI( "Start" );

        super.onRestart();
        
        VPLog.logI( "Done" );
    }
    
    @Override
    protected void onStop()
    {
        VPLog.logI( "Start" );

        super.onStop();
        
        VPLog.logI( "Done" );
    }
    
    @Override
    protected void onDestroy()
    {
        VPLog.logI( "Start" );
        
        super.onDestroy();
        
        // The lock is released if held and then dropped.
        if ( m_wklk != null ) {
            if ( m_bWklk ) {
                m_wklk.release();
                m_bWklk = false;
            }
            
            m_wklk = null;
        }
        
        // Stops the desk-share timer, unregisters the chat and tab controllers, and unregisters
        // the headset receiver if one was stored.
        DesktopShareMgr.getInstance().stopDSTimer();
        
        unRegister();
        
        clearDataWhenNoFinish();
        
        // When the activity ends without onExit, for example when the system destroys it, playback
        // is stopped and the meeting left here, without closing other dialog activities.
        if ( m_bNeedLeaveMeetingOnDestroy ){
            playerStop();
            leaveMeeting(false);
        }
        
        VPLog.logI( "Done" );
    }
    
    private void clearDataWhenNoFinish()
    {
        try {
            // A stored receiver is unregistered and its entry set to null, so it is unregistered
            // only once. A failure, such as a receiver that is not registered, is logged and the
            // call returns normally.
            BroadcastReceiver headsetReceiver = (BroadcastReceiver)m_needClearDataMap.get( "headsetPlugReceiver" );
            if ( headsetReceiver != null ) {
                unregisterReceiver(headsetReceiver);
                setNeedClearData("headsetPlugReceiver", null);
            }
        } catch ( Exception e ) {
            VPLog.logE( e.getMessage() );
        }
    }
    
    private void unRegister() {
        // 注销chatViewController
        m_ChatViewController.unRegister();
        
        m_MTabViewController.unRegister();
    }
    
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        // Every key event goes through onKeyDownVP first. Events it consumes never reach the
        // focused view or onKeyDown.
        if ( onKeyDownVP( event.getKeyCode(), event ) ) {
            return true;
        }
        else {
            return super.dispatchKeyEvent(event);
        }
    }
    
    public boolean onKeyDownVP( int keyCode, KeyEvent event )
    {
        // D-pad control applies only on TV devices. On other devices every key takes the normal
        // path.
        if ( !VPUtils.isTVDevice() ) {
            return false;
        }
        
        boolean changeFocus = false;
        // While the overlay is shown, left and right on ACTION_DOWN move focus between each
        // panel's pair of buttons: replay with back, and retry with the second back.
        if ( m_PlayOverView.getVisibility() == View.VISIBLE ) {
            View currentFocusView = getCurrentFocus();
            if ( currentFocusView != null && event.getAction() == KeyEvent.ACTION_DOWN ) {
                if ( currentFocusView.getId() == R.id.btn_replay 
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
                    m_PlayOverView.findViewById(R.id.btn_backkehounet).requestFocus();
                    changeFocus = true;
                }
                else if ( currentFocusView.getId() == R.id.btn_backkehounet 
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
                    m_PlayOverView.findViewById(R.id.btn_replay).requestFocus();
                    changeFocus = true;
                }
                else if ( currentFocusView.getId() == R.id.btn_retry 
                        && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) {
                    m_PlayOverView.findViewById(R.id.btn_backkehounet2).requestFocus();
                    changeFocus = true;
                }
                else if ( currentFocusView.getId() == R.id.btn_backkehounet2 
                        && keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) {
                    m_PlayOverView.findViewById(R.id.btn_retry).requestFocus();
                    changeFocus = true;
                }
            }
            
            RelativeLayout playresumeview = (RelativeLayout)m_PlayOverView.findViewById(R.id.playresumeview);
            // Unless the resume panel is the one showing, the overlay takes no playback keys. The
            // result only tells whether focus was moved.
            if ( playresumeview.getVisibility() != View.VISIBLE ) {
                return changeFocus;
            }
        }
        
        // The five D-pad keys act on ACTION_DOWN, but both their down and up events are consumed.
        // Any other key returns false and goes to the default dispatch.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                onKeyCenterDown();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                onKeyLeftDown();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                onKeyRightDown();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                onKeyUpDown();
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
                onKeyDownDown();
            }
            break;
        default:
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        switch( keyCode )
        {
        // Back opens the exit confirmation. Other keys return false without calling
        // super.onKeyDown.
        case KeyEvent.KEYCODE_BACK:
            exitMeeting();
            return true;
        }
        
        return false;
    }
    
    private void onKeyCenterDown()
    {
        VPLog.logI( "" );
        
        // Center shows the toolbar and the extra video buttons, then switches between play and
        // pause.
        showToolBar();
        m_PlayVideoModeViewController.getMoreVideoViewController().onButtonViewShowHide(true);
        if ( WrfPlayerCtrlMgr.getInstance().isPlay() ) {
            playerPause();
        }
        else {
            playerPlay( null );
        }
    }
    
    private void onKeyLeftDown()
    {
        VPLog.logI( "" );
        
        // Left and right jump 10 seconds back or forward from the current position, or from the
        // pending target during fast seeking.
        seekFromCurrent( -10 );
    }
    
    private void onKeyRightDown()
    {
        VPLog.logI( "" );
        
        seekFromCurrent( 10 );
    }
    
    private void onKeyUpDown()
    {
        VPLog.logI( "" );
        
        // Up and down scroll the document view.
        if ( m_DocViewController != null ) {
            m_DocViewController.doScrollUp();
        }
    }
    
    private void onKeyDownDown()
    {
        VPLog.logI( "" );
        
        if ( m_DocViewController != null ) {
            m_DocViewController.doScrollDown();
        }
    }
    
    /**
     * Target of a seek not yet settled. seekFromCurrent adds to it on repeated presses; onTimer
     * seeks to it once the player is playing and not seeking, then resets it to 0. A value of 0
     * means no pending seek.
     */
    private long m_lastSeekTimePosWhileFastSeeking = 0;
    private void seekFromCurrent( int seconds )
    {
        // A paused player is resumed before seeking.
        if ( WrfPlayerCtrlMgr.getInstance().isPause() ) {
            playerPlay( null );
        }
        
        long nextSeekTime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
        // Repeated presses build on the last target instead of the reported time. From 60000 ms,
        // two right presses give 70000 and then 80000, even if getCurrTime has not caught up.
        if ( m_lastSeekTimePosWhileFastSeeking != 0 ) {
            nextSeekTime = m_lastSeekTimePosWhileFastSeeking;
        }
        
        nextSeekTime += seconds * 1000;
        // The target is kept at least 2 s before the end and not below 0. With a total of 75000,
        // 80000 becomes 73000. With a total under 2000 the upper clamp goes negative and the lower
        // clamp then gives 0.
        if ( nextSeekTime > WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000 ) {
            nextSeekTime = WrfPlayerCtrlMgr.getInstance().getTotalTime() - 2000;
        }
        if ( nextSeekTime <= 0 ) {
            nextSeekTime = 0;
        }
        
        // A target of exactly 0 is stored as 0, which reads as "no pending target", so the next
        // press starts from getCurrTime.
        m_lastSeekTimePosWhileFastSeeking = nextSeekTime;
        WrfPlayerCtrlMgr.getInstance().seekPosition( nextSeekTime );
        
        if ( m_SectionAdapter != null ) {
            // The section tip is looked up by whole seconds of the target.
            String sectionTime = m_SectionAdapter.getSectionTime( (int)(nextSeekTime / 1000));
            showSectionTime( true, sectionTime );
        }
    }

    @Override
    public DocViewController getDocViewController( ) {
        return m_DocViewController;
    }

    @Override
    public ChatViewController getChatViewController( ) {
        return m_ChatViewController;
    }

    @Override
    public WrfVideoViewController getWrfVideoViewController( ) {
        return m_PlayVideoViewController;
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
    public void showAppTips( String strMsg )
    {
        iMeetingApp.getInstance().showAppTips( strMsg );
    }

    @Override
    public void onExit()
    {
        // Clearing this flag keeps onDestroy from stopping and leaving a second time.
        m_bNeedLeaveMeetingOnDestroy = false;
        
        playerStop();
        // The return-to-login flag is OR-ed with the third-party-call flag, so an earlier true
        // value is never cleared here.
        iMeetingApp.getInstance().m_bReturnToLoginView |= VPWebLoginMgr.getInstance().m_b3rdAppCall;
        // Leaving closes the listed dialog activities. finish then calls playerStop again through
        // the override below, before goto3rdApp runs.
        leaveMeeting(true);
        finish();
        
        iMeetingApp.getInstance().goto3rdApp(this);
    }
    
    public void endAllDialogs() {
        // 关闭仍在显示的对话页面
        if (iMeetingApp.getInstance().m_pActiveActivity != null) {
            if (iMeetingApp.getInstance().m_pActiveActivity instanceof DetailedInfoActivityHD 
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof TouchImageViewActivity
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof ChatUploadImageActivity
                    || iMeetingApp.getInstance().m_pActiveActivity instanceof VoteEditActivityHD) {
                iMeetingApp.getInstance().m_pActiveActivity.finish();
            }
        }
    }
    
    public void leaveMeeting(boolean bNeedCloseDialog) {
        VPLog.log("leaveMeeting");
        if (bNeedCloseDialog) {
            // The app leaves the meeting before the player manager does.
            endAllDialogs();
        }
        iMeetingApp.getInstance().leaveMeeting();
        WrfPlayerCtrlMgr.getInstance().leaveMeeting();
    }

    /**
     * 是否打开共享桌面界面
     * 
     * @param bEnable
     */
    public void switchDocAndDSView( boolean bEnable )
    {
        // The current video mode is re-applied, so setVideoMode recomputes which of the document
        // and desk-share boxes is visible.
        m_bShowDeskShareView = bEnable;
        setVideoMode(m_PlayVideoViewController.isInVideoMode());
    }
    
    /**
     * 进入共享桌面界面
     * 触发条件： 已经共享桌面
     */
    public void onclickIntoDeskShare()
    {
        // The switch happens only while the recording is sharing a desktop. The two toolbar
        // buttons are swapped to offer the way back.
        if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
            switchDocAndDSView(true);
            
            m_DownToolViewController.setToolBtnIntoDSShowHide(false);
            m_DownToolViewController.setToolBtnIntoDocShowHide(true);
        }
    }
    
    /**
     * 退回文档界面
     * 触发条件： 已经共享桌面
     */
    public void onclickIntoDocView()
    {
        if (WrfPlayerCtrlMgr.getInstance().isSharingDS()) {
            switchDocAndDSView( false );
            
            m_DownToolViewController.setToolBtnIntoDSShowHide(true);
            m_DownToolViewController.setToolBtnIntoDocShowHide(false);
        }
    }

    /**
     * 本端视频窗大小变化时的回调
     */
    @Override
    public void onLocalVideoSizeChanged()
    {
        // Both size callbacks post a layout recalculation.
        recalcLayoutPost();
    }
    
    /**
     * 远端视频窗大小变化时的回调
     */
    @Override
    public void onRemoteVideoSizeChanged()
    {
        recalcLayoutPost();
    }
    
    @Override
    public void onDesktopSharePrepareOK( boolean bPrepareOK )
    {
        // The prepare state is stored in DesktopShareMgr's static field. While not ready, the
        // desk-share loading view is shown with its animation running.
        DesktopShareMgr.m_bPrepareOK = bPrepareOK;
        
        // if show ds view, then must show loading
        RelativeLayout loading = (RelativeLayout)(m_Module_DSView.findViewById(R.id.dsview_loading));
        if ( bPrepareOK ) {
            loading.setVisibility( View.GONE );
        }
        else {
            loading.setVisibility( View.VISIBLE );
            ImageView bufferimg = (ImageView)loading.findViewById(R.id.imageView_loading);
            AnimationDrawable drawable = (AnimationDrawable) bufferimg.getBackground();
            drawable.start();
        }
    }
    
    @Override
    public void onDesktopShareStartStop( boolean bStart )
    {
        // The toolbar buttons are reached through iMeetingApp's main activity interface. On stop,
        // both the document and desk-share buttons are hidden.
        if (bStart) {
            switchDocAndDSView( true );
            
            iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDocShowHide(true);
            iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDSShowHide(false);
        } else {
            switchDocAndDSView(false);
            
            iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDocShowHide(false);
            iMeetingApp.getInstance().getIMainActivity().getDownToolViewController().setToolBtnIntoDSShowHide(false);
        }
    }
    
    @Override
    public boolean isUIInVideoMode() {
        // Before the controllers exist this reports document mode.
        if (m_PlayVideoViewController == null) {
            return false;
        }
        
        return m_PlayVideoViewController.isInVideoMode();
    }
    
    @Override
    public void setVideoDocShowMode(IMainActivity.VideoDocShowType type) {
        // do nothing
    }
    
    /**
     * 视频窗口最大化/最小化
     * 
     * @param bVideoMode
     */
    @Override
    public void setVideoMode(boolean bVideoMode) {
        // Any pending auto-hide is cancelled. It is armed again on a real mode change through
        // showToolBar, or below while the toolbar is shown.
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
        // bModeChanged compares against the controller's mode before onSetVideoMode below updates
        // it.
        boolean bModeChanged = false;
        if (bVideoMode != m_PlayVideoViewController.isInVideoMode()) {
            bModeChanged = true;
        }
        
        RelativeLayout rightview = (RelativeLayout)findViewById(R.id.right_view);
        RelativeLayout leftview = (RelativeLayout)findViewById(R.id.left_view);
        if (bVideoMode) {
            // In video mode the document and desk-share boxes are hidden. A real change also tells
            // the manager to switch desk-share video off (false).
            m_module_docview_box.setVisibility(View.GONE);
            m_module_dsview_box.setVisibility(View.GONE);
            if ( m_PlayVideoViewController.isInVideoMode() != bVideoMode ) {
                WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo( false );
            }
            
            // The top frame is moved into the left-pane video-mode box and sized to fill it. This
            // happens on a change, or when that box is empty.
            if ( bModeChanged || m_module_videomodeview_box.getChildCount() == 0 ) {
                m_module_videoview_box.removeAllViews();
                m_module_videomodeview_box.removeAllViews();
                m_module_videomodeview_box.addView( m_Module_VideoModeView_TopFrame );
                
                ViewGroup.LayoutParams lp = m_Module_VideoModeView_TopFrame.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                
                m_Module_VideoModeView_TopFrame.setLayoutParams(lp);
            }
            m_module_videomodeview_box.setVisibility( View.VISIBLE );
        }
        else {
            if ( m_PlayVideoViewController.isInVideoMode() != bVideoMode ) {
                // Leaving video mode tells the manager to switch desk-share video on. Desk share
                // then replaces the document only when a share is running and the user chose the
                // desk-share view.
                WrfPlayerCtrlMgr.getInstance().switchOpenCloseDSVideo( true );
            }
            if ( WrfPlayerCtrlMgr.getInstance().isSharingDS() && m_bShowDeskShareView ) {
                m_module_docview_box.setVisibility( View.GONE );
                m_module_dsview_box.setVisibility( View.VISIBLE );
            }
            else {
                m_module_dsview_box.setVisibility( View.GONE );
                m_module_docview_box.setVisibility( View.VISIBLE );
            }

            // The top frame goes back to the right-pane video box, again only on a change or when
            // that box is empty.
            if ( bModeChanged || m_module_videoview_box.getChildCount() == 0 ) {
                m_module_videomodeview_box.removeAllViews();
                m_module_videoview_box.removeAllViews();
                m_module_videoview_box.addView( m_Module_VideoModeView_TopFrame );
            }
            m_module_videomodeview_box.setVisibility( View.GONE );
        }
        
        // Both controllers receive the new mode.
        m_PlayVideoViewController.onSetVideoMode(bVideoMode);
        m_PlayVideoModeViewController.setPadVideoMode(bVideoMode);
        // 是否显示工具栏，与工具栏上按钮的状态同步 wrfplayer
        if ( bModeChanged ) {
            if ( WrfPlayerCtrlMgr.getInstance().isSharingDS() ) {
                if ( m_DownToolViewController != null ) {
                    m_DownToolViewController.recalcLayout();
                }
            }
            showToolBar();
        }
        else if ( m_bShowButtonView ) {
            m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
        }
        
        // Layout is recalculated after the calling message has finished.
        recalcLayoutPost();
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
    public void alertWarning( String strMsg )
    {
    }
    
    @Override
    public void onTimer( int id )
    {
        // Only timer 500 does work. It updates progress while the player is playing and the user
        // is neither dragging the bar nor waiting on a seek.
        if ( id == 100 ) {
            
        }
        else if ( id == 500 ) {
            if ( !WrfPlayerCtrlMgr.getInstance().isPlay() ) {
                // nothing
            }
            else if ( WrfPlayerCtrlMgr.getInstance().m_bTrackingTouch 
                    || WrfPlayerCtrlMgr.getInstance().m_bTrackingTouchToEnd
                    || WrfPlayerCtrlMgr.getInstance().isSeeking() ) {
                // nothing
            }
            else {
                // A fast-seek target left by seekFromCurrent is applied once here and then
                // cleared.
                if ( m_lastSeekTimePosWhileFastSeeking != 0 ) {
                    VPLog.logI( "!isSeeking m_lastSeekTimePosWhileFastSeeking=%d"
                            , m_lastSeekTimePosWhileFastSeeking );
                    WrfPlayerCtrlMgr.getInstance().seekPosition( m_lastSeekTimePosWhileFastSeeking );
                    m_lastSeekTimePosWhileFastSeeking = 0;
                }

                long currtime = WrfPlayerCtrlMgr.getInstance().getCurrTime();
                long totaltime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
                
                // The shown time follows the last position that changed. These fields are static,
                // so their values are shared by every instance and outlive a recreated activity.
                if ( currtime != s_dwCurrentTime ) {
                    s_dwCurrentTime = currtime;
                    s_dwLastRecordTime = currtime; // 记录正常播放时刻
                }
                // A total of 0 shows empty progress.
                if ( totaltime == 0 ) {
                    m_wrfPlayProBar.setProgress( 0 );
                }
                else {
                    // Progress runs from 0 to 1000 over total minus 999 ms, and anything above 995
                    // snaps to 1000. With a total of 600999 the divisor is 600000: 300000 gives
                    // 500, 597500 gives 995 and stays, 597600 gives 996 and becomes 1000.
                    int progress = (int)((s_dwLastRecordTime * 1000) / (totaltime - 999));
                    if ( progress > 995 ) {
                        progress = 1000;
                    }
                    m_wrfPlayProBar.setProgress(progress);
                }
                
                // The time text stops at total minus 999 ms, the same value the total-time label
                // shows.
                String strTime = VPUtils.formatTime( Math.min(totaltime - 999, (int)s_dwLastRecordTime) );
                m_wrfPlayProBar.setWrfCurTimeText( strTime );
                
                // check preview
                if ( WrfPlayerCtrlMgr.getInstance().m_lPreviewTime != 0
                        && currtime >= WrfPlayerCtrlMgr.getInstance().m_lPreviewTime ) {
                    Message msg = m_wrfMsgHandler.obtainMessage( 2, 1, 0, null );
                    m_wrfMsgHandler.sendMessage( msg );
                    
                    WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_PREVIEW_END;
                    WrfPlayerCtrlMgr.getInstance().sendMainMsg( 3, 1, ENUM_VIEWTYPE.EVT_PREVIEW_END.ordinal() );
                }
                
                // A requested seek position is retried on each tick until seekPosition returns
                // something other than -1.
                long timepos = WrfPlayerCtrlMgr.getInstance().m_lSeekTo;
                if ( timepos != 0 ) {
                    timepos = WrfPlayerCtrlMgr.getInstance().seekPosition( WrfPlayerCtrlMgr.getInstance().m_lSeekTo );
                    if ( timepos != -1 ) {
                        WrfPlayerCtrlMgr.getInstance().m_lSeekTo = 0;
                    }
                }
                
                // A non-empty validation message triggers the same message pair as the preview
                // end, with the validation-failed overlay. It is sent on every tick while the
                // message stays set.
                if ( WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage != null
                        && !WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage.isEmpty() ) {
                    Message msg = m_wrfMsgHandler.obtainMessage( 2, 1, 0, null );
                    m_wrfMsgHandler.sendMessage( msg );
                    
                    WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_VALIDATION_FAILED;
                    WrfPlayerCtrlMgr.getInstance().sendMainMsg( 3, 1, ENUM_VIEWTYPE.EVT_VALIDATION_FAILED.ordinal() );
                }
            }
        }
    }
    
    public boolean playerPlay( String strMediaFile )
    {
    	// Playing always hides the overlay first, which also resets the mask type.
    	showHidePlayOverView( false );

        // A paused player resumes on the calling thread, and the method returns the manager's play
        // result without creating a thread.
        if ( WrfPlayerCtrlMgr.getInstance().isPause() ) {
            m_wrfPlayProBar.showPauseBtn();
            return WrfPlayerCtrlMgr.getInstance().play();
        }
        else {
            boolean bInitOK = playerInit();
            // Only a failed init with no file given stops here. When a file is passed, play
            // continues even if loading properties failed.
            if ( strMediaFile == null && !bInitOK ) {
                VPLog.logI( "playerPlay is failed" );
                return false;
            }
        }
        
        // The start tip and the disk check run once, on the first play that gets this far.
        if ( m_bFirstPlay ) {
            final String strStartPlayTips = WrfPlayerCtrlMgr.getInstance().m_strStartPlayTips;
            if ( strStartPlayTips != null && !strStartPlayTips.isEmpty() ) {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    public void run() {
                        iMeetingApp.getInstance().showAppTips(strStartPlayTips);
                    }
                });
            }
            
            iMeetingApp.getInstance().checkAvailableDiskSize();
        }
        
        m_wrfPlayProBar.showPauseBtn();
        showHidePlayOverView( false );
        
        // Chat is cleared because playback starts over and chat is rebuilt from the player's
        // messages.
        m_ChatViewController.clearAll();
        
        // open thread to play
        m_PlayThread = new Thread( new Runnable() {
            @Override
            public void run()
            {
                if ( strMediaFile != null ) {
                    WrfPlayerCtrlMgr.getInstance().setMediaFile( strMediaFile );
                }
                WrfPlayerCtrlMgr.getInstance().play();
            }
        });
        m_PlayThread.start();
        
        m_bFirstPlay = false;
        
        return true;
    }
    
    private void playerPause() {
        // The button changes to "play" only if the manager accepted the pause.
        if ( WrfPlayerCtrlMgr.getInstance().pause() ) {
            m_wrfPlayProBar.showPlayBtn();
        }
    }
    
    private void setNextPlayerSpeed() {
        boolean bSetResult = false;
        int nPlayerSpeed = 0;
        String speedBtnText = "1.0X";
        // Speeds cycle 100 → 125 → 150 → 200 → 100; 0 means not set yet and goes to 100. The state
        // and the label change only when the manager accepts the speed, so after a refusal the
        // next click tries the same step again.
        if ( m_nPlayerSpeed == 0 ) {
            nPlayerSpeed = WRFPLAYER_SPEED_100;
            bSetResult = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed( nPlayerSpeed );
            speedBtnText = "1.0X";
        }
        else if ( m_nPlayerSpeed == WRFPLAYER_SPEED_100 ) {
            nPlayerSpeed = WRFPLAYER_SPEED_125;
            bSetResult = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed( nPlayerSpeed );
            speedBtnText = "1.25X";
        }
        else if ( m_nPlayerSpeed == WRFPLAYER_SPEED_125 ) {
            nPlayerSpeed = WRFPLAYER_SPEED_150;
            bSetResult = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed( nPlayerSpeed );
            speedBtnText = "1.5X";
        }
        else if ( m_nPlayerSpeed == WRFPLAYER_SPEED_150 ) {
            nPlayerSpeed = WRFPLAYER_SPEED_200;
            bSetResult = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed( nPlayerSpeed );
            speedBtnText = "2.0X";
        }
        else if ( m_nPlayerSpeed == WRFPLAYER_SPEED_200 ) {
            nPlayerSpeed = WRFPLAYER_SPEED_100;
            bSetResult = WrfPlayerCtrlMgr.getInstance().setPlayerSpeed( nPlayerSpeed );
            speedBtnText = "1.0X";
        }

        if ( bSetResult ) {
            m_nPlayerSpeed = nPlayerSpeed;
            m_wrfPlayProBar.setSpeedButtonText(speedBtnText);
        }
    }
    
    private boolean playerInit()
    {
        // Init always stops the player first. Properties are loaded only before the first play,
        // and their result is the init result.
        playerStop();
        
        boolean bInitSuccess = true;
        if ( m_bFirstPlay ) {
            bInitSuccess = WrfPlayerCtrlMgr.getInstance().loadInfoFromProperties();
        }

        m_wrfPlayProBar.setProgress( 0 );
        
        return bInitSuccess;
    }

    private void playerStop()
    {
        // Stopping is called from many paths (init, onExit, finish, onDestroy, WM_STOPPLAY), so it
        // can run several times in a row. The section list is replaced with an empty one, which
        // shows the grid's empty view.
        WrfPlayerCtrlMgr.getInstance().stop();
        m_PlayThread = null;
        
        List<WrfOneRecordSection> secs = new ArrayList<WrfOneRecordSection>();
        secs.clear();
        m_SectionAdapter.setM_sectionList(secs);
        m_SectionAdapter.onNotifyDataSetChanged();
    }
    
    private void showHidePlayOverView( boolean bShow )
    {
        // Showing the overlay hides the toolbar. Hiding the overlay resets the mask type, which
        // lets onResume request the resume overlay again later.
        if ( bShow ) {
            if ( m_PlayOverView.getVisibility() != View.VISIBLE ) {
                m_PlayOverView.setVisibility( View.VISIBLE );
            }
            
            hideToolBar();
        }
        else {
            WrfPlayerCtrlMgr.getInstance().m_maskViewType = ENUM_VIEWTYPE.EVT_NULL;
            
            if ( m_PlayOverView.getVisibility() != View.GONE ) {
                m_PlayOverView.setVisibility( View.GONE );
            }
        }
    }
    
    private void showWhichOverView( ENUM_VIEWTYPE showView )
    {
    	// At most one of the three panels is visible. End, preview end and validation failure
    	// share the end panel; resume and error each have their own.
    	showHidePlayOverView( true );
    	
    	Button btn = null;
		RelativeLayout k1 = (RelativeLayout) m_PlayOverView.findViewById( R.id.palyendview );
		RelativeLayout k2 = (RelativeLayout) m_PlayOverView.findViewById( R.id.playresumeview );
		RelativeLayout k3 = (RelativeLayout) m_PlayOverView.findViewById( R.id.playneterrview );
		
		if ( showView == ENUM_VIEWTYPE.EVT_PLAY_END 
		        || showView == ENUM_VIEWTYPE.EVT_PREVIEW_END 
		        || showView == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED ) {
		    VPLog.logI( "ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED" );
        	if ( k1.getVisibility() != View.VISIBLE ) {
            	k1.setVisibility(View.VISIBLE);
            }
            if ( k2.getVisibility() == View.VISIBLE ) {
            	k2.setVisibility( View.GONE );
            }
            if ( k3.getVisibility() == View.VISIBLE ) {
            	k3.setVisibility( View.GONE );
            }
            
            btn = (Button)k1.findViewById(R.id.btn_replay);
        }
		else if ( showView == ENUM_VIEWTYPE.EVT_PLAY_RESUME ) {
		    VPLog.logI( "ENUM_VIEWTYPE.EVT_PLAY_RESUME" );
			if ( k2.getVisibility() != View.VISIBLE ) {
				k2.setVisibility(View.VISIBLE);
            }
            if ( k1.getVisibility() == View.VISIBLE ) {
            	k1.setVisibility( View.GONE );
            }
            if ( k3.getVisibility() == View.VISIBLE ) {
            	k3.setVisibility( View.GONE );
            }
            
            btn = (Button)k2.findViewById(R.id.btn_resumeplay);
        }
		else if ( showView == ENUM_VIEWTYPE.EVT_PLAY_ERR ) {
		    VPLog.logI( "ENUM_VIEWTYPE.EVT_PLAY_ERR" );
			if ( k3.getVisibility() != View.VISIBLE ) {
				k3.setVisibility( View.VISIBLE );
            }
            if ( k2.getVisibility() == View.VISIBLE ) {
            	k2.setVisibility( View.GONE );
            }
            if ( k1.getVisibility() == View.VISIBLE ) {
            	k1.setVisibility( View.GONE );
            }
            
            btn = (Button)k3.findViewById(R.id.btn_retry);
        }
		
		// On TV the panel's main button receives focus after 100 ms, once the overlay is visible.
		if ( VPUtils.isTVDevice() ) {
			final Button btnFinal = btn;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_PlayOverView.requestFocus();
                    if (btnFinal != null ) {
                        btnFinal.requestFocus();
                    }
                }

            }, 100);
		}
    }
    
    private void updatePlayOverText( String strText )
    {
        // The end and resume panels' text uses tiptext; the error panel uses tiptext2.
        TextView wrftiptext = (TextView) m_PlayOverView.findViewById( R.id.tiptext );
        wrftiptext.setText( strText );
    }
    
    private void updatePlayErrText( String strText )
    {
        TextView wrftiptext = (TextView) m_PlayOverView.findViewById( R.id.tiptext2 );
        wrftiptext.setText( strText );
    }
    
    // refresh buffer view
    private void showHideBufferView( boolean bShow )
    {
        // Each box changes only if its visibility differs.
        if ( bShow ) {
            if ( m_docBufferView_box.getVisibility() != View.VISIBLE ) {
                m_docBufferView_box.setVisibility( View.VISIBLE );
            }
            
            if ( m_downBufferView_box.getVisibility() != View.VISIBLE ) {
            	m_downBufferView_box.setVisibility( View.VISIBLE );
            }
            
            if ( m_videoBufferView_box.getVisibility() != View.VISIBLE ) {
            	m_videoBufferView_box.setVisibility( View.VISIBLE );
            }
        }
        else {
            if ( m_docBufferView_box.getVisibility() != View.GONE ) {
                m_docBufferView_box.setVisibility( View.GONE );
            }
            
            if ( m_downBufferView_box.getVisibility() != View.GONE ) {
            	m_downBufferView_box.setVisibility( View.GONE );
            }
            
            if ( m_videoBufferView_box.getVisibility() != View.GONE ) {
            	m_videoBufferView_box.setVisibility( View.GONE );
            }
        }
    }
    
    private int calcVideoWindowHeight()
    {
        return m_PlayVideoModeViewController.calcTopCornerVideoWindowHeight();
    }
    
    @Override
    public void onLayoutChange(View v,
            int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
    }
    
    public void setNeedRecalcLayout() {
        m_bNeedRecalcLayout = true;
    }
    
    /**
     * 重新调整布局宽高
     * @param bImage
     */
    public void recalcLayout(boolean bImage) {
        // Document window size and the ask-question margins are refreshed on every call. The video
        // box height is recomputed only when the flag is set, and bImage true always sets it.
        if ( bImage ) {
            m_bNeedRecalcLayout = true;
        }
        
        // 电子文档窗口需要每次来计算窗口大小
        m_DocViewController.checkResetDocWindowSize();

        if ( m_DocViewController != null ) {
            m_DocViewController.setAskQuestionLayoutMargins();
        }
        
        if (!m_bNeedRecalcLayout) {
            return;
        }
        m_bNeedRecalcLayout = false;

        // 视频窗口调整大小
        int videoWindowHeight = calcVideoWindowHeight();
        // The right-pane video box takes the height computed by the video-mode controller.
        ViewGroup.LayoutParams ll = m_module_videoview_box.getLayoutParams();
        ll.height = videoWindowHeight;
        m_module_videoview_box.setLayoutParams(ll);
    }
    
    @Override
    public void recalcLayoutPost()
    {
        // post
        Handler mHandler = new Handler();
        mHandler.post( new Runnable() {
            @Override
            public void run()
            {
                recalcLayout( true );
            }
            
        } );
    }

    // 切换控制器tab显示
    @Override
    public void switchShowController( int viewtype )
    {
        // The type is always recorded, but only type 1 changes the view.
        m_currentShowViewType = viewtype;
        if ( viewtype == 1 ) {
            switchShowController( m_Module_MeetingTabView );
        }
    }
    
    private void switchShowController( View view )
    {
        FrameLayout controllerview = (FrameLayout)findViewById(R.id.module_downview_box);
        // The view is added to the lower box once, brought to the front and sized to fill it,
        // while every other child is made invisible.
        if ( controllerview.indexOfChild(view) == -1 ) {
            controllerview.addView(view);
        }
        view.setVisibility(View.VISIBLE);
        controllerview.bringChildToFront(view);

        int count = controllerview.getChildCount();
        for ( int i = 0; i < count; i ++ ) {
            View tempview = controllerview.getChildAt(i);
            if ( tempview != view ) {
                tempview.setVisibility(View.INVISIBLE);
            }
        }
        
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height=ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
    }
    
    @Override
    public void showNotify( int msgType, Object obj )
    {
    }

    /*
     * type == 2: 重建到 arg1 时刻为止的聊天记录
     * type == 1: 单条聊天消息
     */
    private void onChatMsg( int type, int arg1, Object obj )
    {
        WrfRecordReaderDef.ChatMsg msg;
        
        if(type == 2) {
            // A rebuild clears the chat, replays every message the player returns up to the time
            // position, then refreshes the list once. arg1 passes through VPUtils.unSignedInt to
            // give that position.
            m_ChatViewController.clearAll();
            long timepos = VPUtils.unSignedInt( arg1 );
            List<WrfRecordReaderDef.ChatMsg> chatmsgs = WrfPlayerCtrlMgr.getInstance().rendChatTo( timepos );
            if ( chatmsgs != null ) {
                for (int index = 0; index < chatmsgs.size(); index++) { 
                    msg = chatmsgs.get( index );
                    m_ChatViewController.onReceive( msg );
                } 
                chatmsgs.clear();
            }
            
            m_ChatViewController.refreshData();
            
            // After a rebuild, obj, when present, is passed to VPUtils.doNotify.
            if ( obj != null ) {
                VPUtils.doNotify( obj );
            }
        }
        else if( type == 1 ) {
            msg = (WrfRecordReaderDef.ChatMsg) obj;
            m_ChatViewController.onReceive(msg);
        }
    }
    
    public void exitMeeting( )
    {
        // Exit always asks for confirmation. Confirming calls onExit, and cancelling only closes
        // the dialog.
        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("是否退出课堂？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();
                    }
                })
                .show();
    }
    
    private Handler m_wrfMainHandler = new Handler() {
         @Override  
         public void handleMessage(Message msg) {
             switch ( msg.what )
             {
             case WrfPlayerMainActivity.MH_WRFBAR:
                 int progressUpdateType = msg.arg1;
                 // The total time is shown as total minus 999 ms, matching the cap onTimer puts on
                 // the current time.
                 if ( msg.arg1 == WrfPlayerMainActivity.MH_WRFBAR_TOTALTIME ) {
                     long totalTime = WrfPlayerCtrlMgr.getInstance().getTotalTime();
                     m_wrfPlayProBar.setWrfTotalTimeText( VPUtils.formatTime( totalTime - 999 ) );
                 }
                 if ( msg.arg1 == WrfPlayerMainActivity.MH_WRFBAR_BTN ) {
                     // arg2 0 shows the pause button (playing); any other value shows the play
                     // button.
                     if ( msg.arg2 == 0 ) {
                         m_wrfPlayProBar.showPauseBtn();
                     }
                     else {
                         m_wrfPlayProBar.showPlayBtn();
                     }
                 }
                 break;
                 
             case WrfPlayerMainActivity.MH_BUFFERVIEW:
                 // arg1 1 shows the buffering views; any other value hides them.
                 if ( msg.arg1 == 1 ) {
                     showHideBufferView( true );
                 }
                 else {
                     showHideBufferView( false );
                 }
                 break;
                 
             case WrfPlayerMainActivity.MH_OVERVIEW:
                 // arg1 0 hides the overlay. Any other value shows the panel chosen by the
                 // manager's mask type, so the type must be set before the message is sent.
                 if ( msg.arg1 == 0 ) {
                     showHidePlayOverView( false );
                 }
                 else {
                     if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_END ) {
                         showWhichOverView( ENUM_VIEWTYPE.EVT_PLAY_END );
                         updatePlayOverText( "视频已播放完毕" );
                     }
                     else if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PREVIEW_END ) {
                         String tips = WrfPlayerCtrlMgr.getInstance().m_strPreviewEndTips;
                         showWhichOverView( ENUM_VIEWTYPE.EVT_PREVIEW_END );
                         updatePlayOverText( tips );
                     }
                     else if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED ) {
                         String tips = WrfPlayerCtrlMgr.getInstance().m_strValidationFailedPromptMessage;
                         showWhichOverView( ENUM_VIEWTYPE.EVT_VALIDATION_FAILED );
                         updatePlayOverText( tips );
                         
                         // A validation failure also asks the manager to show its forced message.
                         WrfPlayerCtrlMgr.getInstance().showForceMsg();
                     }
                     else if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME ) {
                         showWhichOverView( ENUM_VIEWTYPE.EVT_PLAY_RESUME );
                     }
                     else if ( WrfPlayerCtrlMgr.getInstance().m_maskViewType == ENUM_VIEWTYPE.EVT_PLAY_ERR ) {
                         // An error status of 0 shows nothing. Any other status pauses playback
                         // and shows the error panel. A status not listed below leaves the text
                         // empty.
                         if ( WrfPlayerCtrlMgr.getInstance().m_playErrStauts == 0 ) {
                         }
                         else {
                             if ( WrfPlayerCtrlMgr.getInstance().isPlay() ) {
                                 playerPause();
                             }
                             
                             String errstr = "";
                             switch ( WrfPlayerCtrlMgr.getInstance().m_playErrStauts ) {
                             case WrfPlayerCtrlMgr.WRF_ERR_FILE_INVALID:
                                 errstr = "播放失败，可能文件不存在或网络问题！";
                                 break;
                             case WrfPlayerCtrlMgr.WRF_ERR_FILE_FORMAT:
                                 errstr = "播放失败，不支持当前文件的播放！";
                                 break;
                             case WrfPlayerCtrlMgr.WRF_ERR_FILE_VERSION:
                                 errstr = "播放失败，不支持当前版本文件的播放！";
                                 break;
                             case WrfPlayerCtrlMgr.WRF_ERR_CONNECT:
                                 errstr = "哦，网络似乎开小差了～";
                                 break;
                             }
                             
                             {
                                 showWhichOverView( ENUM_VIEWTYPE.EVT_PLAY_ERR );
                                 updatePlayErrText( errstr );
                             }
                         }
                     }
                 }
                 break;
                 
             case WrfPlayerMainActivity.MH_VIDEO:
                 // arg1 0 hides every video view; any other value shows them.
                 if ( msg.arg1 == 0 ) {
                     m_PlayVideoViewController.showHideAllVideoViews( false );
                 }
                 else {
                     m_PlayVideoViewController.showHideAllVideoViews( true );
                 }
                 break;
                 
             case WrfPlayerMainActivity.MH_SECTION_OK:
                 // The adapter takes the manager's current section list.
                 m_SectionAdapter.setM_sectionList(WrfPlayerCtrlMgr.getInstance().getSections());
                 m_SectionAdapter.onNotifyDataSetChanged();
                 break;
             }

             super.handleMessage(msg);
         }
     };
     
     private Handler m_wrfMsgHandler = new Handler() {
         @Override  
         public void handleMessage(Message msg) {
             switch ( msg.what )
             {
             // arg1 is the chat message type and arg2 the time position, both passed through to
             // onChatMsg.
             case WrfPlayerMainActivity.WM_PLAYER_CHATMSG: // 聊天消息
                 onChatMsg( msg.arg1, msg.arg2, msg.obj );
                 break;
                 
             case WrfPlayerMainActivity.WM_PLAYER_CLOSEALLDOC:
                 WrfPlayerDocViewMgr.getInstance().closeAllDocs();
                 break;
                 
             case WrfPlayerMainActivity.WM_STOPPLAY:
                 // The manager's play-to-end flag is set from the stop reason before playback
                 // stops. Any other reason leaves the flag unchanged.
                 if ( msg.arg1 == WrfPlayerMainActivity.PLAYER_STOPPLAY_NORMAL ) {
                     WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = true;
                 }
                 else if ( msg.arg1 == WrfPlayerMainActivity.PLAYER_STOPPLAY_ABNORMAL ) {
                     WrfPlayerCtrlMgr.getInstance().m_bPlayToEnd = false;
                 }
                 
                 playerStop();
                 break;
                 
             case WrfPlayerMainActivity.WM_PAUSEPLAY:
                 playerPause();
                 break;
             }
             
             super.handleMessage(msg);
         }
     };
     
     /**
      * Both start at -1, so the first position read always counts as a change.
      */
     private static long s_dwCurrentTime = -1;
     private static long s_dwLastRecordTime = -1;
     /**
      * Speed values in hundredths; the button labels them 1.0X, 1.25X, 1.5X and 2.0X.
      */
     public static final int WRFPLAYER_SPEED_100 = 100;
     public static final int WRFPLAYER_SPEED_125 = 125;
     public static final int WRFPLAYER_SPEED_150 = 150;
     public static final int WRFPLAYER_SPEED_200 = 200;
     
     @Override
     public void hideSoftInput()
     {
         if (getChatViewController() != null) {
             getChatViewController().hideSoftInput();
         }
     }
     
     @Override
    public void finish()
     {
         VPLog.logI("Start");
         
         // Stopping here means every path that finishes this activity stops playback first.
         playerStop();
         
         super.finish();

         VPLog.logI( "Done" );
     }
     
     @Override
     public void setNeedClearData( String key, Object value )
     {
         m_needClearDataMap.put(key, value);
     }

     @Override
     public Object getNeedClearDataVal( String key )
     {
         return m_needClearDataMap.get(key);
     }
     
     private void refreshWrfUserVideoStatus(boolean forUpdate) {
         // The video list is refreshed when an update is forced, or when the controller reports no
         // pending video-mode switch.
         if (! m_PlayVideoModeViewController.checkVideoModeSwitch() || forUpdate) {
             m_PlayVideoModeViewController.refreshVideoList(forUpdate);
         }
     }

     public Handler m_PostUserVideoStatusNotificationHandler = new Handler()
     {
         @Override
         public void handleMessage(Message msg)
         {
             if (msg.arg1 == WrfVideoDecoderAndRenderHelper.WRF_USER_VIDEO_STATUS) {
                 // arg2 1 means the layout may need to change. If the manager's mode differs from
                 // the shown one, the mode is switched; otherwise the list is refreshed with an
                 // update. Any arg2 other than 1 refreshes without a forced update.
                 boolean needSwitch = msg.arg2 == 1;
                 VPLog.log(" postUserVideoStatusNotification nNeedSwitch=%d", msg.arg2);
                 if (needSwitch) {
                     boolean videoMode = WrfPlayerCtrlMgr.getInstance().isVideoMode();
                     if (videoMode != m_PlayVideoViewController.isInVideoMode()) {
                         setVideoMode(videoMode);
                     }
                     else {
                         refreshWrfUserVideoStatus(true);
                     }
                 }
                 else {
                     refreshWrfUserVideoStatus(false);
                 }
             }
         }
     };

     @Override
     public Activity getActivity() {
     	return this;
     }
     
     /**
      * Most IMainActivity members from here on take no part in playback: they do nothing or return
      * null, false or 0, so callers must handle a null result.
      */
     @Override
    public void showOpenDocFileActivity() { }
     @Override
     public void resetVideoViewSizeIfCornor() { }
     @Override
     public boolean isFullScreenMode() { return false; }
     @Override
     public void closeShowController(int nControllerType) { }
     @Override
    public void checkToolViews() { }
     @Override
    public TanmuViewController getTanmuViewController() { return null; }
     @Override
    public DSViewController getDSViewController() { return null; }
     @Override
     public void kickout(int reason) { }
     @Override
     public void onImageViewOpen( String filePath, ArrayList<String> fileList )
     {
         // Opens the image viewer on the given file with its list, using a fade transition.
         Intent intent = new Intent( this, TouchImageViewActivity.class );
         intent.putExtra( "FilePath", filePath );
         intent.putStringArrayListExtra( "ImageList", fileList );
         startActivity( intent );
         overridePendingTransition( R.anim.vp_fade_in, R.anim.vp_fade_out );
     }
     @Override
     public void onAskButtonClicked() { }
     @Override
     public void onHandsButtonClicked() { }
     @Override
     public void onCTestButtonClicked() { }
     @Override
     public void onVoteButtonClicked() { }
     @Override
     public void onUsersButtonClicked() { }
     @Override
     public void onSAttendeeButtonClicked() { }
     @Override
     public void onButtonViewDoubleClicked() { }
     @Override
     public void showVoteEditPage(int nQuestionID,  String strQuestionInfo) { }
     @Override
     public boolean isAskNotifyRedPointShow() { return false; }
     @Override
     public boolean isHandsNotifyRedPointShow() { return false; }
     @Override
     public boolean isUsersNotifyRedPointShow() { return false; }
     @Override
    public View getAskViewPager() { return null; }
     @Override
    public View getHandsUpViewPager() { return null; }
     @Override
    public View getUserListViewPager() { return null; }
     @Override
    public View getClassTestViewPager() { return null; }
     @Override
    public DocQuickViewController getDocQuickViewController() { return null; }
     @Override
     public VideoViewController getVideoViewController() { return null; }
     @Override
     public int getLastQExamTickcount() { return 0; }
     @Override
     public int getLastVoteTickcount() { return 0; }
     @Override
     public int getLastTestTickcount() { return 0; }
     
     @Override
     public void showQExamController() {}
     @Override
     public void closeQExamController() {}
     @Override
	public View getVideoModeViewPager() {
		return null;
	}
     @Override
	public void finishVoteEdit(int curFinishVoteId, String curEditTagText) {}
     @Override
	public void onQExamButtonClicked() {}
     
     @Override
	public Handler getLoginResultHandler() {
		return null;
	}
     
     @Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}
     @Override
	public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
		return null;
	}
     @Override
	public View getDocQuickViewPager() {
		return null;
	}
     @Override
     public void onSectionButtonClicked()
     {
         // The section, expand and chat buttons each open the right pane first and then pick the
         // page or clear the current page tip.
         rightViewExpand();
         m_MTabViewController.clickSectionView( true );
     }

     @Override
     public void onExpandButtonClicked()
     {
         rightViewExpand();
         m_MTabViewController.clearCurrentPageTip();
     }

     @Override
     public void onChatButtonClicked()
     {
         rightViewExpand();
         m_MTabViewController.clickChatView( true );
     }
     
     @Override
     public boolean isChatNotifyRedPointShow()
     {
        // The chat red dot follows the tab controller's chat tip.
        return m_MTabViewController.getChatTip();
     }
     
     private int calcToolViewBottomPosDP()
     {
         return 0;
     }
}
