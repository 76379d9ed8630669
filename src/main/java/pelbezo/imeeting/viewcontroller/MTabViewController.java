/*
 * Runs the tab strip of the meeting screen. Six tab buttons switch pages of a shared view pager,
 * and red-dot tips mark new chat, new questions and raised hands. A hand button raises or lowers
 * the user's own raise-hand status after a confirmation dialog. initOnCreate must run first: it
 * stores the container view, registers with SyncMgr and wires every listener, and unRegister drops
 * the registration. After that, SyncMgr callbacks drive what is visible: the "AHU" window status
 * gates the hand button, changes to the user's own status reset the hand button and toggle the mic
 * indicator, and "DeclareText" refreshes the notice bar.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pelbezo.chat.ChatListView;
import pelbezo.common.CustomViewPager;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VideoMgr;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.videomode.VideoModeViewController;

public class MTabViewController implements SyncMgr.IWindowSync, SyncMgr.IMsgStation {
	/**
	 * Page indices that the tab methods compare with the pager's current item. They start at
	 * Java's default of 0 unless set from outside, and while two of them are equal the tab methods
	 * cannot tell those pages apart.
	 */
	public int	   m_Val_PAGE_CHATMODE;
	public int	   m_Val_PAGE_ASKMODE;
	public int     m_Val_PAGE_USERLISTMODE;
	public int     m_Val_PAGE_HANDSUPMODE;
	public int m_Val_PAGE_SECTION;
	public int     m_Val_PAGE_VIDEOMODE;
	
	private IMainActivity    m_pIMainActivity = null;//主窗口
	/**
	 * Wall-clock milliseconds of the last raise that succeeded, with 0 meaning none yet. It drives
	 * the 60-second limit in handsUp.
	 */
	private long	 m_LastHandsupTime=0;	//记录上一次举手的时间
	/**
	 * Wall-clock milliseconds of the last hand-button click that got past the 1-second debounce in
	 * clickHandUpBtn.
	 */
	private long 	 m_LastHandsupClickTime = 0;
	private View	 m_View = null;
	/**
	 * Changed only by onMyStatusChange, and only when the mic bit actually flips, so it starts
	 * false until the first status change arrives.
	 */
	private boolean  m_bMICisOpen = false;
	private View	 m_Pager_ChatView = null;//会议态父容器
	private View 	 m_Pager_AskQuestionView = null;//券聊父容器
	private View 	 m_Pager_UserListView = null;//人员父容器
	private View 	 m_Pager_HandsUpView = null;//举手父容器
	private View 	 m_Pager_VideoModeView = null;//视频父容器
	private CustomViewPager m_TabPager = null;
	private ChatListView  m_TabListView = null;
	private int m_nFirstVisibleIndex = -1, m_nFirstVisiableY = 0, m_nLastItemCount = 0;
	private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;//回调函数
	/**
	 * May stay null; onVideoModeShow then returns at once, so tab switches still work without a
	 * video controller.
	 */
	private VideoModeViewController m_VideoModeViewController = null;//视频控制器
	public MTabViewController(){
		
	}
	
	//在窗口创建时调用，创建一种工具条按钮,绑定各种事件
	public void initOnCreate(View viewContainer) {
		// Stored first because clickBtnStatus and every later lookup in this class read m_View.
		m_View = viewContainer;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		// Picks exactly one of the two title bars. Only the branch used for hosts, presenters and
		// other roles also adjusts the bar height on pads.
		if( iMeetingApp.getInstance().isWrfPlayerMode() )
		{
			
			m_View.findViewById(R.id.chat_title_bar).setVisibility(View.VISIBLE);// 播放器显示手机显示版
			m_View.findViewById(R.id.chat_title_bar_121).setVisibility(View.GONE);
		}
		else if( VPUtils.isPadDevice() && GlobalSetting.getInstance().isOneToOneMode() && UserMgr.getInstance().isAttendee() )
		{
			m_View.findViewById(R.id.chat_title_bar).setVisibility(View.GONE);// 1对1课堂，PAD学生端显示1对1标题栏
			m_View.findViewById(R.id.chat_title_bar_121).setVisibility(View.VISIBLE);
		}
		else
		{// 主持人，主讲、演示不区分 PAD,手机版本
			m_View.findViewById(R.id.chat_title_bar).setVisibility(View.VISIBLE);
			m_View.findViewById(R.id.chat_title_bar_121).setVisibility(View.GONE);
			iMeetingApp.getInstance().adjustViewHeightOnPad( m_View, R.id.chat_title_bar, R.dimen.vp_toolbar_h_hd );
		}
		
		// From here until unRegister, SyncMgr calls onSetWindowStatus and onBroadMessage on this
		// controller.
		SyncMgr.getInstance().registerWindowSync(this);// 监听事件
		SyncMgr.getInstance().registerMsgStation(this);
		
		//获取父配置
		m_TabPager = m_pIMainActivity.getChatCustomViewPager();
		//获取子配置
		m_Pager_ChatView = m_pIMainActivity.getChatViewPager();
		m_Pager_AskQuestionView = m_pIMainActivity.getAskViewPager();
		m_Pager_UserListView = m_pIMainActivity.getUserListViewPager();
		m_Pager_HandsUpView = m_pIMainActivity.getHandsUpViewPager();
		//修改聊天按钮样式
		Button btn = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		// Sets only the text colors so the chat tab looks selected; the pager itself is not moved
		// here.
		clickBtnStatus(btn);
		//按钮触发点击事件
		setClickListen(R.id.btn_askques_view_btn, 0, m_View);
		setClickListen(R.id.btn_chat_view_btn, 0, m_View);
		setClickListen(R.id.btn_userlist_view_btn, 0, m_View);
		setClickListen(R.id.btn_handsup_view_btn, 0, m_View);
		setClickListen(R.id.btn_videomode_view_btn, 0, m_View);
		setClickListen(R.id.btn_section_view_btn, 0, m_View);
		
		
		
		//初始化举手功能按钮
		setImageBtnClickListen(R.id.btn_handup, 0, m_View);
		ImageButton handbtn = (ImageButton)(m_View.findViewById(R.id.btn_handup));
		TextView handText_tv = (TextView)(m_View.findViewById(R.id.btn_handup_text));
		// The hand button and its label start hidden. They become visible only when
		// onSetWindowStatus receives "AHU" with a positive status outside one-to-one and player
		// mode.
		handText_tv.setVisibility(View.INVISIBLE);
		handbtn.setVisibility(View.INVISIBLE);
		
		//角色4不显示举手区域
		if( MeetingMgr.myRole() == 4 ) {
			(m_View.findViewById(R.id.handup_layout)).setVisibility(View.GONE);
		}
		
		// Captured under another name because the anonymous class has methods with the same names,
		// and an unqualified call there would call itself.
		MTabViewController	controllerThis = this;
		m_ITabViewCallBack = new IMainActivity.ITabViewCallBack(){
			@Override
			public void clearChatTip() {
				controllerThis.clearChatTip();
			}

			@Override
			public void setChatTip() {
				controllerThis.setChatTip();
			}

			@Override
			public void clearAskTip() {
				controllerThis.clearAskTip();
			}

			@Override
			public void setAskTip() {
				controllerThis.setAskTip();
			}

			@Override
			public void clearHandsUpTip() {
				controllerThis.clearHandsUpTip();
			}

			@Override
			public void setHandsUpTip() {
				controllerThis.setHandsUpTip();
			}
		};
	}
	
	/**
	 * 接收消息
	 */
	@Override
	public void onBroadMessage(int dwMsgType, int dwDestID, long wParam, Object lParam) {
		// Only user-status broadcasts are handled. lParam is cast to UserStatusChange, and only
		// changes whose destination is this user's own id are passed on.
		if( dwMsgType == SyncMgr.BWM_USER_STATUS )//用户状态变化
		{
			UserStatusMgr.UserStatusChange	us = (UserStatusMgr.UserStatusChange)lParam;
			int userid = MeetingMgr.getInstance().m_SyncUserID;
			if( dwDestID == MeetingMgr.myUserID() )
			{
				//自己发生变化运行这个方法
				onMyStatusChange( us );
			}
		}
	}
	
	@Override
	public void onChairManChange(boolean isMyselfBeChairMan) {
	}
	
	@Override
	public void onSyncUserIDChange(int dwNewSyncUserID, int dwOldSyncUserID) {
	}

	@Override
	public void onWRFPlayingUserIDChange(int dwNewUserID, int dwOldUserID) {
	}

	@Override
	public void onUserPrivilegeChange(int newUserPriv) {
	}

	@Override
	public void onSetMeetingMode(byte newMode) {
	}
	
	//窗口状态变化通知
	@Override
	public void onSetWindowStatus(String wnd, int status) {
	    // wnd must be non-null; compareTo returning 0 means an exact string match.
	    if( wnd.compareTo("IMP2")==0)
	    {
	    	if( iMeetingApp.getInstance().isTeacherPadMode() )
	    	{
		        // On the teacher pad, the switch icon mirrors whether attendees get the
		        // public-chat privilege by default.
		        ImageButton	imgbtn = (ImageButton)m_Pager_ChatView.findViewById(R.id.chat_topblock_allow_btn);
		        PrivilegeMgr pm = PrivilegeMgr.getInstance();
		        if( pm.hasAttendeeDefaultPriv(PrivilegeMgr.PRIV_CHAT_TO_PUB))
		        {
		        	imgbtn.setImageResource(R.drawable.icon_switch_on);
		        }
		        else
		        {
		        	imgbtn.setImageResource(R.drawable.icon_switch_off);
		        }
	    	}
	    }
	    else if( wnd.compareTo("AHU")==0)//举手按钮
	    {
	    	if( iMeetingApp.getInstance().isTeacherPadMode() )//老师端刷新举手列表
	    	{
	    		HandsUpMgr.getInstance().notifyNeedsRefresh(false);
	    	}
	    	ImageButton handbtn = (ImageButton)(m_View.findViewById(R.id.btn_handup));
	        if( status>0)
	        {
	        	// Even when the window status allows raising, one-to-one and player mode withdraw
	        	// the user's own raised hand and keep the button hidden.
	        	if( GlobalSetting.getInstance().isOneToOneMode() || iMeetingApp.getInstance().isWrfPlayerMode() )
	        	{
	        		//播放器、1对1模式不显示举手
	        		UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_RAISE_HAND);
	        		this.setHandupButtonStat(false);
				    handbtn.setVisibility(View.INVISIBLE);
	        	}
	        	else
	        	{
				    //显示举手按钮
			        handbtn.setEnabled(true);
		        	this.setHandupButtonStat( UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_RAISE_HAND ) );
				    handbtn.setVisibility(View.VISIBLE);
		        }
	        }
	        else
	        {//隐藏举手按钮
	        	// A status of 0 or less also withdraws any hand the user has raised, so a hidden
	        	// button never leaves a raised status behind.
	        	UserStatusMgr.getInstance().disableMyStatus(UserStatusMgr.STATUS_RAISE_HAND);

	        	this.setHandupButtonStat(false);
			    handbtn.setVisibility(View.INVISIBLE);
	        }
	    }
	    // This is a separate check, but since wnd matches at most one name, at most one branch
	    // runs per call.
	    if( wnd.compareTo("DeclareText")==0 )//会议通知
	    {
	    	this.showNoticeView();
	    }
	}
	
	//解除注册
	public void unRegister(){
		SyncMgr.getInstance().unRegisterWindowSync(this);
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}

	//回调函数（聊天、问答、人员、举手）
	public IMainActivity.ITabViewCallBack getTabViewCallBack() {
		return m_ITabViewCallBack;
	}
	
	//触发页面切换事件
	public void setClickListen(int objid, int bkgroundid, View vc) {
		if( vc==null )
			return;
		// The view must contain objid; a missing id would fail when the listener is attached.
		final Button	btn = (Button) vc.findViewById(objid);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int  id = v.getId();
				if(id == R.id.btn_askques_view_btn){
					clickAskQuestionView(false);
				}
				else if(id == R.id.btn_chat_view_btn){
					clickChatView(false);
				}
				else if(id == R.id.btn_userlist_view_btn){
					clickUserListView(false);
				}
				else if(id == R.id.btn_handsup_view_btn){
					clickHandsUpView(false);
				}
				else if(id == R.id.btn_videomode_view_btn){
					clickVideoModeView(false);
				}
				else if(id == R.id.btn_section_view_btn){
					clickSectionView(false);
				}
				else{
					// Only ids outside the six tab buttons reach here, and for them the click only
					// replaces the background with bkgroundid.
					btn.setBackgroundResource(bkgroundid);
				}
			}
    	});
	}
	
	//使用ImageButton，触发举手事件
	public void setImageBtnClickListen(int objid, int bkgroundid, View vc) {
		// vc must be non-null and must contain objid.
		final ImageButton imgbtn = (ImageButton) vc.findViewById(objid);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if(id == R.id.btn_handup){
					clickHandUpBtn();
				}
				else{
					imgbtn.setImageResource(bkgroundid);
				}
			}
    	});
	}
	//进行举手操作
	private final void handsUp() {
		// The checks run in this order: already raised, then no host or presenter present, then
		// not logged in. Each refusal ends with a tip and shows no dialog.
		if( UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_RAISE_HAND ) )// 已举手
			return;
		//主持人等必须在会议室才可以举手
		if( !UserMgr.getInstance().hasHostOrPresenter() )
		{
			iMeetingApp.getInstance().showAppTips( "主讲、助教均不在，您的举手信息可能没人看到！" );
			return;
		}
		if( !MeetingMgr.getInstance().isMeetingLogined() )
		{
			iMeetingApp.getInstance().showAppTips( "当前未在登录状态，不允许举手" );
			return;
		}

		String effectname = "确定";
		String strinfo = "现在要举手发言？";
		String strtill = "提示";
		String strCancle = "取消";
		iMeetingApp.getInstance().dialogBox(strinfo, strtill, effectname,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long nowlong = new Date().getTime();// 时间
						// The 60-second limit counts from the last successful raise. Example:
						// raised at t=0 and then lowered; a confirm at t=45 s is refused, and one
						// at t=60.001 s passes. Because the test is <=, exactly 60000 ms is still
						// refused.
						if ((m_LastHandsupTime) != 0	&& ((nowlong - (m_LastHandsupTime)) <= 60 * 1000)){
							iMeetingApp.getInstance().showAppTips("请不要频繁举手");
							return;
						}
						// Checked again because the status may change while the dialog is open.
						if( !UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_RAISE_HAND ) ) {
							boolean not_allow[] = new boolean[1];
							// Only nst is used. A status of 0 or less makes the confirm do
							// nothing, without any tip.
							int nst = SyncMgr.getInstance().getWindowStatus("AHU", not_allow);
							if( nst > 0 ){
								// Recorded only on success, so refused attempts do not restart the
								// 60-second window.
								m_LastHandsupTime = nowlong;
								UserStatusMgr.getInstance().enableMyStatus( UserStatusMgr.STATUS_RAISE_HAND );
								setHandupButtonStat(true);
								MeetingMgr.getInstance().addVPActionData("vphds",0);
							}
						
						}
					}
				}, strCancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, null, null);

	}
	
	//取消举手
	private final void handsDown() {
		// Lowering has no time limit; it needs only a raised status and a login.
		if( !UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_RAISE_HAND ) )
			return;
		if( !MeetingMgr.getInstance().isMeetingLogined() )
		{
			iMeetingApp.getInstance().showAppTips( "当前未在登录状态，不允许取消举手" );
			return;
		}
		
		String effectname = "确定";
		String strinfo = "现在要取消举手吗？";
		String strtill = "提示";
		String strCancle = "取消";
		iMeetingApp.getInstance().dialogBox(strinfo, strtill, effectname,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if( UserStatusMgr.getInstance().hasUserStatus( UserStatusMgr.STATUS_RAISE_HAND ) ) {
							boolean not_allow[] = new boolean[1];
							int nst = SyncMgr.getInstance().getWindowStatus("AHU", not_allow);
							if( nst > 0 ){
								UserStatusMgr.getInstance().disableMyStatus( UserStatusMgr.STATUS_RAISE_HAND );
								setHandupButtonStat(false);
							}
						}
					}
				}, strCancle, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						}, null, null);
	}
	
	//触发举手事件
	private final void clickHandUpBtn() {
		long curClickTime = new Date().getTime();
		// This is a debounce of 1 second from the last click that was accepted. Example: clicks at
		// 0, 800 and 1500 ms; the one at 800 returns early without updating the time, and the one
		// at 1500 passes because 1500 - 0 > 1000.
		if ( ( (m_LastHandsupClickTime) != 0	&& ((curClickTime - (m_LastHandsupClickTime)) <= 1000) ) )
			return;
		m_LastHandsupClickTime = curClickTime;
		// The current raise-hand status decides the direction of the toggle.
		if( UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_RAISE_HAND) )
		{
			handsDown();
		}
		else
		{
			handsUp();
		}
	}
	
	//设置举手按钮的状态
	private void setHandupButtonStat(boolean bEnable )
	{
		// The raised state shows only as the visible label; the same drawable is set in both
		// branches.
		TextView	textView = (TextView)m_View.findViewById(R.id.btn_handup_text);
		ImageButton handbtn = (ImageButton)(m_View.findViewById(R.id.btn_handup));
		if( bEnable ) {
			textView.setVisibility(View.VISIBLE);
			handbtn.setImageResource(R.drawable.icon_l_hands);
		}
		else {
			textView.setVisibility(View.INVISIBLE);
			handbtn.setImageResource(R.drawable.icon_l_hands);
		}
	}

	//设置当前选中按钮的样式
	public final void clickBtnStatus(Button curbtn){
		// The six tab buttons are looked up again on each call.
		List<Button> btnlist = new ArrayList<Button>();
		btnlist.add((Button)m_View.findViewById(R.id.btn_askques_view_btn));
		btnlist.add((Button)m_View.findViewById(R.id.btn_chat_view_btn));
		btnlist.add((Button)m_View.findViewById(R.id.btn_userlist_view_btn));
		btnlist.add((Button)m_View.findViewById(R.id.btn_handsup_view_btn));
		btnlist.add((Button)m_View.findViewById(R.id.btn_videomode_view_btn));
		btnlist.add((Button)m_View.findViewById(R.id.btn_section_view_btn));

		int	nColorSelect = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int	nColorNormalO = iMeetingApp.getInstance().getColor(R.color.vp_color_text);
		for(int i = 0; i < btnlist.size(); i++){
			Button	btn = (Button)btnlist.get(i);
			if( btn != null )
			{
				// Only the button equal to curbtn gets the highlight color. A null curbtn leaves
				// all buttons in the normal color, and buttons missing from the layout are
				// skipped.
				if(btn.equals(curbtn))
				{
					btn.setTextColor( nColorSelect );
				}
				else
				{
					btn.setTextColor( nColorNormalO );
				}
			}
		}
	}
	
	//点击提问聊天界面
	public final void clickAskQuestionView(boolean forceShow){
		// forceShow repeats the whole sequence even when the page is already current, for example
		// to recolor the buttons.
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_ASKMODE) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_ASKMODE, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		clickBtnStatus(btn);
		clearAskTip();
		// Every tab except video mode calls this with false, which leaves the portrait video mode
		// on phones.
		onVideoModeShow(false);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	//点击普通聊天组件
	public final void clickChatView(boolean forceShow){
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_CHATMODE) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_CHATMODE, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		clickBtnStatus(btn);
		// Only the chat tab and the question tab clear their own tip when opened.
		clearChatTip();
		onVideoModeShow(false);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	//显示用户列表
	public final void clickUserListView(boolean forceShow){
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_USERLISTMODE) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_USERLISTMODE, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		clickBtnStatus(btn);
		// No tip is cleared here.
		onVideoModeShow(false);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	//显示举手列表
	public final void clickHandsUpView(boolean forceShow){
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_HANDSUPMODE) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_HANDSUPMODE, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		clickBtnStatus(btn);
		// The hands-up tip is left alone, because setHandsUpTip sets it from the number of users
		// with a raised hand, not from the page being viewed.
		onVideoModeShow(false);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	
	public final void clickVideoModeView(boolean forceShow){
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_VIDEOMODE) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_VIDEOMODE, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_videomode_view_btn);
		clickBtnStatus(btn);
		// The only tab switch that asks for video mode; onVideoModeShow may still hide the
		// placeholder.
		onVideoModeShow(true);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	public final void clickSectionView(boolean forceShow){
		if( (m_TabPager.getCurrentItem()==m_Val_PAGE_SECTION) && (!forceShow) )
			return;
		m_TabPager.setCurrentItem(m_Val_PAGE_SECTION, true);
		iMeetingApp.getInstance().hideSoftInput();
		Button	btn = (Button) m_View.findViewById(R.id.btn_section_view_btn);
		clickBtnStatus(btn);
		onVideoModeShow(false);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	
	public void setChatTip(){
		// It only ever shows the dot. A visible dot stays until clearChatTip runs, even if the
		// chat page is on screen.
		if( (m_TabPager.getCurrentItem()!=m_Val_PAGE_CHATMODE) || (iMeetingApp.getInstance().isSideBarShow()) )
			((ImageView) m_View.findViewById(R.id.chat_title_point)).setVisibility(View.VISIBLE);
	}
	
	public int getCurrentItem(){
		return m_TabPager.getCurrentItem();
	}
	
	
	public void clearChatTip(){
		((ImageView) m_View.findViewById(R.id.chat_title_point)).setVisibility(View.INVISIBLE);
	}
	
	public boolean getChatTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.chat_title_point);
		return imgview.getVisibility()==View.VISIBLE;
	}
	
	public void setAskTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.ask_title_point);
		// Unlike setChatTip, this also hides the dot when the question page is current and the
		// sidebar is closed.
		if( m_TabPager.getCurrentItem()!=m_Val_PAGE_ASKMODE || iMeetingApp.getInstance().isSideBarShow() )
			imgview.setVisibility(View.VISIBLE);
		else
			imgview.setVisibility(View.INVISIBLE);
	}

	public void clearAskTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.ask_title_point);
		imgview.setVisibility(View.INVISIBLE);
	}
	
	public boolean getAskTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.ask_title_point);
		return imgview.getVisibility()==View.VISIBLE;
	}
	
	public void setHandsUpTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.handsup_title_point);

		// The dot follows the number of users with the raise-hand status, whichever page is
		// current.
		int nUsercountWithStatus = UserMgr.getInstance().getUserCountWithStatus(UserStatusMgr.STATUS_RAISE_HAND);// 举手状态的用户数
		if(nUsercountWithStatus > 0)
			imgview.setVisibility(View.VISIBLE);
		else
			imgview.setVisibility(View.INVISIBLE);
	}

	public void clearHandsUpTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.handsup_title_point);
		imgview.setVisibility(View.INVISIBLE);
	}
	
	public boolean getHandsUpTip(){
		ImageView imgview = (ImageView) m_View.findViewById(R.id.handsup_title_point);
		return imgview.getVisibility()==View.VISIBLE;
	}
	
	//当前页面的提示全部清除
	public void clearCurrentPageTip(){
		// Only the chat and question pages have tips cleared by page; the hands-up tip is not
		// cleared here.
		if( m_TabPager.getCurrentItem()==m_Val_PAGE_CHATMODE )
			this.clearChatTip();
		if( m_TabPager.getCurrentItem()==m_Val_PAGE_ASKMODE )
			this.clearAskTip();
	}
	
	//计算工具按钮视图的基准位置，非聊天页返回-100000
	public int getBasePXForToolBtnView(){
		// -100000 marks "not on the chat page", and callers get it back at once.
		int	nPX = -100000;
		final int []  dest_local=new int[2];		
		if( m_TabPager.getCurrentItem()==m_Val_PAGE_CHATMODE )
			nPX = 0;
		else
			return nPX;
		final RelativeLayout llContentLayout = (RelativeLayout) m_Pager_ChatView.findViewById(R.id.editsentlayout);
		llContentLayout.getLocationOnScreen(dest_local);
		int contentLayoutTop = dest_local[1];
		m_View.getLocationOnScreen(dest_local);
		// This is the bottom of m_View minus the top of the edit layout, both on screen. Example:
		// m_View top 100 and height 80 give a bottom of 180; with the edit layout at 1500 the
		// result is -1320. dest_local[1] is read before the second call overwrites it.
		return dest_local[1]+m_View.getHeight()-contentLayoutTop;
	}
	
	//区分会议通知的消息是否显示
	public void showNoticeView(){
		final LinearLayout noticeLayout = (LinearLayout) m_View.findViewById(R.id.notice_layout);
		TextView textNotice = (TextView) m_View.findViewById(R.id.textNotice);
		ImageButton btnclose = (ImageButton) m_View.findViewById( R.id.btnClose );
		String declaretext = MeetingMgr.getInstance().getDeclareText();
		// An empty text hides the bar; otherwise the bar is shown with the text.
		if( declaretext.isEmpty() ) {
			noticeLayout.setVisibility(View.GONE);
		}
		else{
			noticeLayout.setVisibility(View.VISIBLE);
			textNotice.setText(declaretext);
		}
		//点击关闭通知
		btnclose.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				noticeLayout.setVisibility( View.GONE );
			}
		} );
		
		//拦截通知区域的触摸事件
		noticeLayout.setOnTouchListener( new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		} );
	
	}
	
	
	public void showVideoBtnPlaceHolder( boolean bShow )
	{
		LinearLayout	llVideoPlaceHolder = (LinearLayout) m_View.findViewById(R.id.video_switch_placeholder);
		if( bShow )
		{
			llVideoPlaceHolder.setVisibility( View.VISIBLE );
		}
		else
		{
			llVideoPlaceHolder.setVisibility( View.GONE );
		}
	}
	
	
	//用户状态发生变化
	public void onMyStatusChange( UserStatusMgr.UserStatusChange us){
		//检测是否处理了举手
	    boolean not_allow[] = new boolean[1];
		// not_allow is filled by SyncMgr but not read here; only nst matters.
		int nst = SyncMgr.getInstance().getWindowStatus("AHU", not_allow);
		
		// While raising is allowed, the button resets only when the raise bit changes from set to
		// clear. When raising is not allowed, it resets on every status change.
		if( nst > 0 ){
			// 0x20: 举手状态位
			if( (us.dwStatus&0x20)==0 && (us.dwOldStatus&0x20)>0 ){
		    	//已经被处理了，使按钮图标恢复初始状态
		    	this.setHandupButtonStat(false);
			}
		}else{
			this.setHandupButtonStat(false);
		}
		
		LinearLayout	llMic = (LinearLayout) m_View.findViewById(R.id.mic_layout);
		
		
		//检测麦克风（状态位1）
		if( (us.dwStatus&1)==0 && (us.dwOldStatus&1)>0 )
		{//关闭麦克风
			m_bMICisOpen = false;
			
			if( VPUtils.isPadDevice() )
			{
				// Pads show the mic state on the bottom toolbar; phones toggle mic_layout in this
				// view.
				m_pIMainActivity.getDownToolViewController().setToolBtnMicShowHide( false );
			}
			else
			{
				llMic.setVisibility( View.GONE );
			}
		}
		else
		if( (us.dwStatus&1)>0 && (us.dwOldStatus&1)==0 )
		{//打开麦克风
			m_bMICisOpen = true;
			
			if( VPUtils.isPadDevice() )
			{
				m_pIMainActivity.getDownToolViewController().setToolBtnMicShowHide( true );
			}
			else
			{
				llMic.setVisibility( View.VISIBLE );
			}
		}
	}
	
	//麦克风是否打开，true:表示打开
	public boolean isMICOpen()
	{
		return m_bMICisOpen;
	}

	public void showVoiceSearchAnim() {
		ImageView im = (ImageView) m_View.findViewById(R.id.imgvoice);
		// The animation runs only while AudioMgr reports recent mic use; otherwise the static icon
		// replaces it.
		if (AudioMgr.getInstance().isRecentlyMICUsing()) {// 麦克风处于开启状态
			im.setBackgroundResource(R.anim.vp_voice_search_anim);
			// The anim resource must be an animation-list, or this cast fails.
			AnimationDrawable animationDrawable = (AnimationDrawable) im
					.getBackground();
			animationDrawable.start();
		} else {
			// 不显示动画
			im.setBackgroundResource(R.drawable.voicesearch_btn_normal);
		}
	}
	
	//视频窗口控制器
	public void setVideoModeViewController(VideoModeViewController controller )
	{
		m_VideoModeViewController = controller;
	}
	
	//手机版切换视频模式
	private void onVideoModeShow( boolean bShow )
	{
		if( m_VideoModeViewController == null )
		{
			return;
		}
		
		// On pads, switching tabs leaves video mode as it is.
		if( VPUtils.isPadDevice() )
		{
			
		}
		else
		{
			boolean	bShowVideo = bShow;
			if( bShowVideo )
			{
				// A request to show becomes false in low-flow mode or when the video user list is
				// empty. Example: bShow true, low-flow off and no video users gives false, so the
				// placeholder is hidden even on the video tab.
				bShowVideo = !VideoMgr.getInstance().getLowFlow();
				if(VideoMgr.getInstance().getVideoUserList().size()==0)
					bShowVideo	= false;
			}
			iMeetingApp.getInstance().getIMainActivity().getMTabViewController().showVideoBtnPlaceHolder( bShowVideo );
			// The order mirrors itself: when showing, VideoMgr's local flag is set before the
			// controller shows the portrait video; when hiding, the controller hides first and the
			// flag is cleared last.
			if(bShow)
			{
				VideoMgr.getInstance().setLocalUIInVideoMode( bShow );
				m_VideoModeViewController.setPortraitVideoModeShow( bShow );
			}
			else
			{
				m_VideoModeViewController.setPortraitVideoModeShow( bShow );
				VideoMgr.getInstance().setLocalUIInVideoMode( bShow );
			}
		}
	}
}
