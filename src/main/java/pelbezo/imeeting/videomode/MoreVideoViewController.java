/*
 * Drives a multi-video screen. initOnCreate binds views from a root view, registers the
 * layout-type buttons in the top bar, creates one video container per layout type and wires the
 * exit button. refreshVideoList reads the user list and layout type from VideoMgr, or from
 * WrfPlayerCtrlMgr in player mode, may narrow them to a single user, then shows the matching
 * container and hands it that list. setActiveLayoutType keeps one container visible and marks its
 * button as selected. The exit button fades in on showButtons and fades out on hideButtons or five
 * seconds later; both share m_bIsButtonViewShow and one Handler.
 */
package pelbezo.imeeting.videomode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X1ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X4ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode1X7ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode2X2ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode2X4ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoMode3X3ViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoModeFullScreenViewLayout;
import pelbezo.imeeting.videomode.VideoModeXX.VideoModeLayoutBase;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

public class MoreVideoViewController {

	/**
	 * Links a layout type to its top-bar ImageButton and to the two drawables that
	 * updateVideoModeBtn swaps between.
	 */
	private class BtnInfo {
		int			nVideoLayoutType = 0;
		int			nNormalImgID = 0;
		int			nSelectedImgID = 0;
		ImageButton	imgBtn = null;
	};
	private ViewGroup	m_MoreVideoView_Frame;
	private ViewGroup m_MoreVideoView_ViewsFrame;
	
	private IMainActivity m_pIMainActivity = null;
	
	/**
	 * TreeMap keyed by each container's getLayoutType(), so loops over it run in ascending type
	 * order.
	 */
	private Map<Integer, VideoModeLayoutBase> m_VideoModeViewGroupsMap = null;			// 视频模式的视图布局容器表
	private Map<Integer, BtnInfo> m_VideoModeViewImageBtnMap = null;					// 视频模式按钮
	
	/**
	 * Starts at -1 so the first setActiveLayoutType call passes its equality check. It stays -1 if
	 * no container reports the requested type.
	 */
	private int m_nActiveLayoutType = -1;												// 当前视频模式的布局类型
	/**
	 * Copy of the list handed to the active container in refreshVideoList.
	 */
	private List<Integer> m_VideoUserIDList = null;										// 当前视频播放用户列表
	
	private RelativeLayout m_buttonView = null;																		// 底部按钮视图
	private RelativeLayout m_topBarView = null;																		// 顶部bar视图
	private RelativeLayout m_videosView = null;
	
	/**
	 * Set by showButtons and hideButtons. Read by checkButtonsInButtonView to choose the fade-in
	 * or the fade-out.
	 */
	private boolean	m_bIsButtonViewShow = false;			// 底部按钮视图是否显示
	
	/**
	 * Values in dp. checkButtonsInButtonView converts them with VPUtils.dip2px and uses the margin
	 * for both the left and bottom sides.
	 */
	public static int TOOL_BTN_MARGIN_DP_HD = 24;
	public static int WRF_BAR_HEIGHT_DP = 44;

	/**
	 * Pixel size read from a dimension resource in initOnCreate. It is 0 until then, and the exit
	 * button is sized to it.
	 */
	private int TOOL_BTN_SIZE_HD = 0;
	
	private ViewGroup 			m_View_BG_LocalVideo_Layout;
	/**
	 * Extra single-video view placed in bg_localvideo_layout. refreshVideoList shows the local
	 * user here when another user takes the single enlarged slot.
	 */
	private VideoViewSingleVideoLayout 		m_View_BG_Layout_VideoLayout;
	
	
	/**
	 * Order matters. m_topBarView must be found before initLayoutButtons looks up its buttons, and
	 * m_videosView before createViewGroups adds containers to it. createViewGroups then calls
	 * setActiveLayoutType, which needs the button map that initLayoutButtons fills.
	 */
	public void initOnCreate(View rootView){
		TOOL_BTN_SIZE_HD = (int)iMeetingApp.getInstance().getDimension(R.dimen.vp_tool_btn_size_hd);
		
		m_MoreVideoView_Frame = (ViewGroup) rootView;
		m_MoreVideoView_ViewsFrame   = (ViewGroup) rootView.findViewById(R.id.videomode_viewsframe);
		
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		m_videosView =(RelativeLayout)m_MoreVideoView_Frame.findViewById(R.id.videomode_videos_layout);
		m_buttonView = (RelativeLayout) m_MoreVideoView_Frame.findViewById(R.id.videomode_buttonview);
		m_topBarView = (RelativeLayout) m_MoreVideoView_Frame.findViewById(R.id.videomodeview_topbar);
		
		initLayoutButtons();			// 初始化按钮集
		createViewGroups();				// 创建视频布局容器集
		checkButtonsInButtonView();		// 更新底部视图按钮
        // Runs after the containers are created, so both bars end up above their sibling views.
        m_buttonView.bringToFront();	// 显示到容器最上层
        m_topBarView.bringToFront();
        
        if (iMeetingApp.getInstance().isTeacherPadMode()){
        	m_topBarView.setVisibility(View.VISIBLE);
        }else{
        	m_topBarView.setVisibility(View.GONE);
        }
        
		// The background view is looked up in m_MoreVideoView_ViewsFrame, and a new
		// VideoViewSingleVideoLayout is added on every initOnCreate call.
		m_View_BG_LocalVideo_Layout = (ViewGroup)m_MoreVideoView_ViewsFrame.findViewById(R.id.bg_localvideo_layout);
		m_View_BG_Layout_VideoLayout = new VideoViewSingleVideoLayout(m_pIMainActivity.getActivity());	
		m_View_BG_Layout_VideoLayout.setVideoID("视频模式后台本地视频");	
		m_View_BG_LocalVideo_Layout.addView(m_View_BG_Layout_VideoLayout);
		
		// Only the exit button gets its handler here; the layout buttons get theirs in
		// initLayoutButtons.
		setTouchListener(m_buttonView, R.id.button_exitvideomode);
        
		checkListener();
	}
	
	private void initLayoutButtons() {
		// 初始化按钮
		m_VideoModeViewImageBtnMap = new TreeMap<Integer, BtnInfo>();	
			
		// Each button is keyed by its layout type, so a repeated type would replace the earlier
		// entry. Types do not follow button order: button_dlsp_03 maps to 0 and button_dlsp_07 to
		// 1.
		BtnInfo info = null;
			info = new BtnInfo();
			info.nVideoLayoutType = 6;
			info.nNormalImgID = R.drawable.icon_dlsp_01;
			info.nSelectedImgID = R.drawable.icon_dlsp_01_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_01);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);
			
			info = new BtnInfo();
			info.nVideoLayoutType = 7;
			info.nNormalImgID = R.drawable.icon_dlsp_02;
			info.nSelectedImgID = R.drawable.icon_dlsp_02_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_02);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);
			
			info = new BtnInfo();
			info.nVideoLayoutType = 0;
			info.nNormalImgID = R.drawable.icon_dlsp_03;
			info.nSelectedImgID = R.drawable.icon_dlsp_03_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_03);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);

			info = new BtnInfo();
			info.nVideoLayoutType = 4;
			info.nNormalImgID = R.drawable.icon_dlsp_04;
			info.nSelectedImgID = R.drawable.icon_dlsp_04_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_04);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);
			
			info = new BtnInfo();
			info.nVideoLayoutType = 5;
			info.nNormalImgID = R.drawable.icon_dlsp_05;
			info.nSelectedImgID = R.drawable.icon_dlsp_05_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_05);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);
			
			info = new BtnInfo();
			info.nVideoLayoutType = 8;
			info.nNormalImgID = R.drawable.icon_dlsp_06;
			info.nSelectedImgID = R.drawable.icon_dlsp_06_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_06);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);
			
			info = new BtnInfo();
			info.nVideoLayoutType = 1;
			info.nNormalImgID = R.drawable.icon_dlsp_07;
			info.nSelectedImgID = R.drawable.icon_dlsp_07_sel;
			info.imgBtn = (ImageButton)m_topBarView.findViewById(R.id.button_dlsp_07);
			m_VideoModeViewImageBtnMap.put(info.nVideoLayoutType, info);

		// 添加按钮事件
		for (BtnInfo btnInfo : m_VideoModeViewImageBtnMap.values()) {
			// Copied into a final local so each listener keeps its own type. onTouch returns
			// false, so the event stays unconsumed and the button still handles the press itself.
			// The switch fires on every ACTION_UP, even when the finger lifts outside the button.
			final int  nVideoLayoutType = btnInfo.nVideoLayoutType;
			btnInfo.imgBtn.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						onVideoLayoutBtnClicked(nVideoLayoutType);
					}
					return false;
				}
			});
		}
	}
	/**
	 * Casts the root given to initOnCreate to MyFrameLayout. Before initOnCreate runs, the frame
	 * is null and nothing happens.
	 */
	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener gestureListener){
		if (m_MoreVideoView_Frame!=null){
			((MyFrameLayout)m_MoreVideoView_Frame).setMyOnGestureListener(gestureListener);
		}
	}

	/**
	 * Switches on the id of the view it found. Any id other than button_exitvideomode therefore
	 * gets a listener that does nothing.
	 */
	public void setTouchListener(View v, final int normalId){
		final View btn = v.findViewById(normalId);	
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() != MotionEvent.ACTION_UP) {
					return false;
				}
				
				switch (btn.getId()) {
				case R.id.button_exitvideomode:
					onExitVideoModeClicked();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	// 切换视频模式布局
	private void onVideoLayoutBtnClicked(int nVideoLayoutType) {
		// Ignored in player mode. Otherwise it only stores the layout in VideoMgr after the
		// sync-privilege check and does not switch containers itself. refreshVideoList later reads
		// the layout back through getVideoModeLayout().
		if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
			if (!PrivilegeMgr.getInstance().hasPrivilegeToSync()) {
				iMeetingApp.getInstance().showAppTips("抱歉，当前没有同步权限");
				return;
			}
			
			VideoMgr.getInstance().setVideoModeLayout(nVideoLayoutType);
		}
	}
	
	// 创建视频模式的布局容器并进行初始化设置
	private void createViewGroups() {
		// Each container is stored under its own getLayoutType(). Two containers reporting the
		// same type would leave only the last one.
		m_VideoModeViewGroupsMap = new TreeMap<Integer, VideoModeLayoutBase>();
		Activity activity = m_pIMainActivity.getActivity();

		// 不同布局的视图
		VideoModeFullScreenViewLayout fullScreenViewGroup = new VideoModeFullScreenViewLayout(activity);
		m_VideoModeViewGroupsMap.put(fullScreenViewGroup.getLayoutType(), fullScreenViewGroup);
		VideoMode1X1ViewLayout videoMode1X1ViewGroup = new VideoMode1X1ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode1X1ViewGroup.getLayoutType(), videoMode1X1ViewGroup);
		VideoMode2X2ViewLayout videoMode2X2ViewGroup = new VideoMode2X2ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode2X2ViewGroup.getLayoutType(), videoMode2X2ViewGroup);
		VideoMode3X3ViewLayout videoMode3X3ViewGroup = new VideoMode3X3ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode3X3ViewGroup.getLayoutType(), videoMode3X3ViewGroup);
		VideoMode2X4ViewLayout videoMode2X4ViewGroup = new VideoMode2X4ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode2X4ViewGroup.getLayoutType(), videoMode2X4ViewGroup);
		VideoMode1X4ViewLayout videoMode1X4ViewGroup = new VideoMode1X4ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode1X4ViewGroup.getLayoutType(), videoMode1X4ViewGroup);
		VideoMode1X7ViewLayout videoMode1X7ViewGroup = new VideoMode1X7ViewLayout(activity);
		m_VideoModeViewGroupsMap.put(videoMode1X7ViewGroup.getLayoutType(), videoMode1X7ViewGroup);

		// 添加视图至容器，并设置视图布居中对齐
		for ( VideoModeLayoutBase videoModeViewGroup :m_VideoModeViewGroupsMap.values()) {

			// The view is added before getLayoutParams is read. addView gives the child
			// RelativeLayout params from its parent, which the cast below needs.
			m_videosView.addView(videoModeViewGroup);
			videoModeViewGroup.setBackgroundColor(Color.BLACK);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoModeViewGroup.getLayoutParams();
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			videoModeViewGroup.setLayoutParams(lp);
			// All containers start hidden. setActiveLayoutType only toggles the new and previous
			// containers, so this step keeps the rest hidden.
			videoModeViewGroup.setVisibility(View.GONE);
		}
		// Default type 8, the same fallback refreshVideoList uses. If no container reports 8,
		// nothing becomes visible and no button is marked.
		setActiveLayoutType(8);		// 默认布局
	}


	/*
	 * 根据布局类型和当前视频操作的用户列表，播放视频
	 * 参数说明：boolean closeRenders -> 是否关闭所有视频窗口
	 */
	public void refreshVideoList(boolean closeRenders) {
		List<Integer> videoModeUserList; // 本地视频模式用户列表
		int videoModeLayout; // 本地视频模式布局

		// The user list and layout come from the meeting-side VideoMgr normally and from
		// WrfPlayerCtrlMgr in player mode.
		if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
			videoModeUserList = VideoMgr.getInstance().getVideoModeUserList();
			videoModeLayout = VideoMgr.getInstance().getVideoModeLayout();
		} else {
			videoModeUserList = WrfPlayerCtrlMgr.getInstance().getVideoModeUserList();
			videoModeLayout = WrfPlayerCtrlMgr.getInstance().getVideoModeLayout();
		}

		if (videoModeLayout == -1) { // 未设置时使用默认布局
			videoModeLayout = 8;
		}

		// Computed only outside player mode; in player mode it stays false.
		boolean isMyUserIDInVideoModeList = false;
		if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
			if (videoModeUserList.contains(MeetingMgr.myUserID())) {
				isMyUserIDInVideoModeList = true;
			}
		}

		// 显示最大视频的用户，填充最大视频布局
		if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
			// A nonzero user id overrides both values: the layout becomes 6 and the list shrinks
			// to that user. Example: list [3, 5, 9], my id 5, max user 9. This gives layout 6 with
			// [9], and because 5 was in the list and differs from 9, my video goes to the
			// background view.
			int maxVideoUserID = VideoMgr.getInstance().getNeedMaxVideoMaxUserID();
			if (maxVideoUserID != 0){
				videoModeLayout = 6;
				ArrayList<Integer> onlyMaxVideoUserID =  new ArrayList<Integer>(1);
				onlyMaxVideoUserID.add(maxVideoUserID);
				videoModeUserList = onlyMaxVideoUserID;
				
				if (isMyUserIDInVideoModeList && maxVideoUserID !=MeetingMgr.myUserID()){
					m_View_BG_Layout_VideoLayout.showUserVideo(MeetingMgr.myUserID());
				}
			}
		} 
		
		// 关闭所有之前的视频播放窗口
		if (closeRenders) {
			// Runs before the container is switched and refilled, so the new layout starts with
			// all renders closed.
			iMeetingApp.getInstance().getVideoSurfaceViewCollection().closeAllVideoRender();
		}

		setActiveLayoutType(videoModeLayout);

		// 正规化视频的用户列表
		m_VideoUserIDList = new ArrayList<Integer>(videoModeUserList);

		// 根据新的用户列表，播放视频
		VideoModeLayoutBase videoModeViewGroup = m_VideoModeViewGroupsMap.get(m_nActiveLayoutType);
		// For an unknown type, setActiveLayoutType leaves m_nActiveLayoutType unchanged. get()
		// then returns the previously active container, or null if none was ever set.
		if (videoModeViewGroup == null) {
			return;
		}

		videoModeViewGroup.displayAsVideoUserIDList(videoModeUserList);
	}
	
	public void setActiveLayoutType(int nLayoutType) {
		// Passing the current type changes neither visibility nor button images.
		if (m_nActiveLayoutType == nLayoutType) {
			return;
		}

		if (!m_VideoModeViewGroupsMap.containsKey(nLayoutType)) {
			return;
		}

		// 显示当前布局的视图，隐藏其他布局的视图
		for (Integer key : m_VideoModeViewGroupsMap.keySet()) {
			// key is unboxed to int here, so both comparisons are by value.
			if (key == nLayoutType) {
				m_VideoModeViewGroupsMap.get(key).setVisibility(View.VISIBLE);
			} else if (key == m_nActiveLayoutType) {
				m_VideoModeViewGroupsMap.get(key).setVisibility(View.GONE);
			}
		}
		m_nActiveLayoutType = nLayoutType;	// 赋值为显示的布局类型
		updateVideoModeBtn(m_nActiveLayoutType);
	}
	
	public void onButtonViewShowHide(boolean bIsShow) {
		if (bIsShow) {
			showButtons();
		} else {
			hideButtons();
		}
	}
	
	/**
	 * Each call cancels and reposts the timer, so the button hides 5000 ms after the most recent
	 * show.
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
	 * Created with no Looper argument, so it is bound to the looper of the thread that builds this
	 * controller. Building the controller on a thread without a looper throws.
	 */
	Handler m_buttonsViewHideHandler = new Handler();
	Runnable m_buttonsViewHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideButtons();
		}
	};
	
	public void hideButtons() {
		m_bIsButtonViewShow = false;
		checkButtonsInButtonView();
		
		// Cancels any pending auto-hide so an earlier timer cannot fire after a manual hide.
		m_buttonsViewHideHandler.removeCallbacks(m_buttonsViewHideRunnable);
		
		m_pIMainActivity.recalcLayoutPost();
	}
	
	private void checkButtonsInButtonView() {
		if (m_buttonView == null) {
			return;
		}

		// New 500 ms decelerating alpha animations are built on each call.
		final Animation buttonViewShowAnim = getAlphaAnimation(0, 1, 500);
		final Animation buttonViewHideAnim = getAlphaAnimation(1, 0, 500);

		Button exitVideoModeButton = (Button) m_buttonView.findViewById(R.id.button_exitvideomode);

		// The size is already in pixels; the margin is converted from dp. Example in player mode:
		// bottom margin = dip2px(24) + dip2px(44), while the left margin stays dip2px(24).
		int nSpace = TOOL_BTN_SIZE_HD;;
		int nBottomMargin = TOOL_BTN_MARGIN_DP_HD;
		nBottomMargin = (int) VPUtils.dip2px(nBottomMargin);

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)exitVideoModeButton.getLayoutParams();
		lp.width = nSpace;
		lp.height = nSpace;
		lp.bottomMargin = nBottomMargin;
		if (iMeetingApp.getInstance().isWrfPlayerMode()) {
			lp.bottomMargin += VPUtils.dip2px(WRF_BAR_HEIGHT_DP);
		}
		lp.leftMargin = nBottomMargin;
		exitVideoModeButton.setLayoutParams(lp);

		if (m_bIsButtonViewShow) {
			animatShowButton(exitVideoModeButton, buttonViewShowAnim);			
		} else {
			animatHideButton(exitVideoModeButton, buttonViewHideAnim);
		}
	}
	
	private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		
		animation.setInterpolator(new DecelerateInterpolator());		
		animation.setDuration(duration);
		
		return animation;
	}
	
	private void animatShowButton(Button button, Animation inAnim) {
		// Animates only when the button is not already visible, so repeated show calls do not
		// restart the fade-in.
		if (button.getVisibility() != View.VISIBLE) {
			button.clearAnimation();
			button.startAnimation(inAnim);
			
			button.setVisibility(View.VISIBLE);
		}		
	}
	
	private void animatHideButton(final Button button, Animation outAnim) {
		// With an animation attached, the fade-out restarts even if the button is already
		// invisible. Otherwise it runs only while the button is not yet invisible. INVISIBLE keeps
		// the button's space in the layout.
		if (button.getAnimation() != null) {
			button.clearAnimation();
			button.setVisibility(View.INVISIBLE);
			button.startAnimation(outAnim);
		} else if (button.getVisibility() != View.INVISIBLE) {
			button.clearAnimation();
			button.setVisibility(View.INVISIBLE);
			button.startAnimation(outAnim);
		}
	}
	
	public void checkListener() {

	}
	
	// 退出视频模式
	private void onExitVideoModeClicked() {
		if (iMeetingApp.getInstance().getIMainActivity() == null) {
			return;
		}
		
		// Leaves video mode through the main activity interface. The null guard above covers the
		// case where no activity is registered.
		iMeetingApp.getInstance().getIMainActivity().setVideoMode(false);

		// Video-send sync is requested only outside player mode, after video mode has been turned
		// off.
		if (!iMeetingApp.getInstance().isWrfPlayerMode()) {
			VideoMgr.getInstance().syncVideoSend();
		}
	}
	
	private void updateVideoModeBtn(int nLayoutType) {
		// Every button is reset. Only a button whose type matches gets the selected image, so a
		// type with no button, such as 2, leaves every button normal.
		for (BtnInfo btnInfo : m_VideoModeViewImageBtnMap.values()) {
			if (btnInfo.nVideoLayoutType == nLayoutType) {
				btnInfo.imgBtn.setImageResource(btnInfo.nSelectedImgID);
			} else {
				btnInfo.imgBtn.setImageResource(btnInfo.nNormalImgID);
			}
		}
	}
	
	// 当前布局类型布局 下 的 最大视频数量
	public int getVideoModeLayoutMaxCount(int videoModeLayoutType) {
		// Scans the containers and returns the window count of the one with this type, or 0 when
		// none has it.
		int ret = 0;
		for (VideoModeLayoutBase videoModeViewGroup : m_VideoModeViewGroupsMap.values()) {
			if (videoModeViewGroup.getLayoutType() == videoModeLayoutType) {
				ret = videoModeViewGroup.getVideoWindowNum();
			}
		}
		return ret;
	}
}
