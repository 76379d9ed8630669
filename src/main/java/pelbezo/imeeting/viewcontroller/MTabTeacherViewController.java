package pelbezo.imeeting.viewcontroller;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pelbezo.common.CustomViewPager;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.AudioMgr;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.handsup.HandsUpMgr;
import pelbezo.imeeting.iMeetingApp;

/**
 * Controller for the teacher's tab strip (chat, ask, hands-up, doc thumbnails, exam, user list)
 * and its expand/collapse button. It listens to SyncMgr window and message events between
 * initOnCreate and unRegister.
 */
public class MTabTeacherViewController implements
		SyncMgr.IWindowSync,SyncMgr.IMsgStation {

	private IMainActivity m_pIMainActivity = null;
	public interface IMTabTeacherViewCallBack {
		void onSwitchButtonClicked(boolean newStatus);
	}
	
	private long m_LastHandsupTime=  0;
    private boolean  m_bMICisOpen=false;//检查mic 是否开启

	//内部页面。
	private View 	m_Pager_ChatView = null;
	private View 	m_Pager_AskQuestionView = null;
	private View 	m_Pager_UserListView = null;
	private View  m_Pager_HandsUpView = null;
	private View  m_Pager_DocQuickView = null;
	
	private CustomViewPager		m_TabPager = null;
	/**
	 * The page indexes are public and are not assigned in this class. Java starts them at 0, so
	 * until they are set, every index matches pager item 0.
	 */
	public int  		m_Val_PAGE_CHATMODE  ;		
	public int			m_Val_PAGE_ASKMODE ;		
	public int			  m_Val_PAGE_HANDSUPMODE;
	public int 			m_Val_PAGE_USERLISTMODE ;
	public int			m_Val_PAGE_DOCTHUMBNAILMODE ;
	public int			m_Val_PAGE_QEXAMMODE ;
	
	private int 	m_nFirstVisibleIndex=-1;				//记录位置
	private int 	m_nFirstVisiableY =	0;
	private int 	m_nLastItemCount			= 0;
	public  MTabTeacherViewController(){

	}
	
	/**
	 * Counterpart of the two register calls in initOnCreate. Without it, SyncMgr keeps calling
	 * back into a controller whose views are gone.
	 */
	public void unRegister()  {
		SyncMgr.getInstance().unRegisterWindowSync(this);
		SyncMgr.getInstance().unRegisterMsgStation(this);

	}
	
	@Override
	public void onSetWindowStatus(String windowName, int value) {
		if (windowName.compareTo("AHU") == 0){
			if (UserMgr.getInstance().isPresenter()){
			
				HandsUpMgr.getInstance().notifyNeedsRefresh(false);
			}
		}
		if (windowName.compareTo("DeclareText")==0){
			showNoticeView();
		}
		
	}
	private View  m_View = null;
	/**
	 * Must run before any click, tip or notice method, because they all dereference m_View and
	 * m_TabPager. The tab callback also stays null until this runs.
	 */
	public void initOnCreate(View view){
		m_View  = view;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		HandsUpMgr.getInstance().setMTabTeacherViewController(this);
		// The title bar is shown in both modes; only the non one-to-one mode also gets the pad
		// height adjustment.
		if(!GlobalSetting.getInstance().isOneToOneMode()) {
	
			m_View.findViewById(R.id.downview_title_bar).setVisibility(View.VISIBLE);
			iMeetingApp.getInstance().adjustViewHeightOnPad(m_View, R.id.downview_title_bar,R.dimen.vp_toolbar_h_hd);

		}
		else   {
		m_View.findViewById(R.id.downview_title_bar).setVisibility(View.VISIBLE);

		}
		
		SyncMgr.getInstance().registerWindowSync(this);
	    SyncMgr.getInstance().registerMsgStation(this);
		
		
		m_TabPager = m_pIMainActivity.getChatCustomViewPager();
		m_Pager_ChatView = m_pIMainActivity.getChatViewPager();
		m_Pager_AskQuestionView = m_pIMainActivity.getAskViewPager();
		m_Pager_UserListView = m_pIMainActivity.getUserListViewPager();
		m_Pager_HandsUpView = m_pIMainActivity.getHandsUpViewPager();
		m_Pager_DocQuickView = m_pIMainActivity.getDocQuickViewPager();
		if(iMeetingApp.getInstance().isTeacherPhoneMode()){
			// 点击时隐藏软键盘，1秒内只处理一次
			m_View.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction()==MotionEvent.ACTION_UP){
						// Debounce: the keyboard is hidden at most once per 1000 ticks. With the
						// tick at 0 initially, the first tap hides it once the tick count reaches
						// 1000.
						int tick = VPUtils.getTickCount();
						if(iMeetingApp.getInstance().getMainActivity()!=null && tick-m_lastClickTabTViewTick>=1000){
							m_lastClickTabTViewTick=tick;
							iMeetingApp.getInstance().hideSoftInput();
						}
					}
					// Every touch is consumed, not only ACTION_UP, so touches on this view never
					// reach views underneath.
					return true;
				}
			});
		}
		
		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		// Chat starts highlighted; every other tab gets the normal text color.
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_chat.setTextColor(C_BLUE);		
		btn_ask.setTextColor(color);
		btn_exam.setTextColor(color);
		btn_handsup.setTextColor(color);
		btn_docquick.setTextColor(color);
		btn_userlist.setTextColor(color);

		// All six tab buttons share one listener that dispatches on the view id. bkgroundid 0 is
		// only used by the fallback branch.
		setClickListen(R.id.btn_askques_view_btn,0,m_View);
		setClickListen(R.id.btn_chat_view_btn,0,m_View);
		setClickListen(R.id.btn_handsup_view_btn,0,m_View);
		setClickListen(R.id.btn_docquick_view_btn,0,m_View);
		setClickListen(R.id.btn_exam_view_btn,0,m_View);
		setClickListen(R.id.btn_userlist_view_btn,0,m_View);
		setImageBtnClickListen(R.id.btn_updown, 0, m_View);
		
		// The anonymous callback forwards to this controller's tip methods, so the main activity
		// can set and clear the dots without holding the controller.
		MTabTeacherViewController controllerThis = this;
		m_ITabViewCallBack = new IMainActivity.ITabViewCallBack() {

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
	
	public boolean isDocPage(){
		// Returns false before initOnCreate has supplied the pager.
		if(m_TabPager == null)
			return false;
		
		if(m_TabPager.getCurrentItem() == m_Val_PAGE_DOCTHUMBNAILMODE){
			return true;
		}else{
			return false;
		}
	}
	
	private IMainActivity.ITabViewCallBack m_ITabViewCallBack = null;
	public IMainActivity.ITabViewCallBack getTabViewCallBack(){
		return m_ITabViewCallBack;
	}
	
	public void setClickListen(int id,final int bkgroundid,final View fromView){
		if(fromView==null)
			return;
		final Button btn = (Button) fromView.findViewById(id);	
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 根据不同button的点击事件进行页面切换
				int id = v.getId();
				
				if (id == R.id.btn_askques_view_btn) {
					clickAskQuestionView(false);
				}
				else if (id == R.id.btn_chat_view_btn) {
					clickChatView(false);
				}
				else if (id == R.id.btn_exam_view_btn) {
					clickQExamView(false);
				}
				else if (id == R.id.btn_handsup_view_btn) {
					clickHandsUpView(false);
				}else if (id == R.id.btn_docquick_view_btn) {
					clickDocQuickView(false);
				}
				else if (id == R.id.btn_userlist_view_btn) {
			    	clickUserListView(false);
			    }
				else{
					// Only reached for a button id not listed above.
					btn.setBackgroundResource(bkgroundid);
				}
			}// onClick
		});
	}

	public void setImageBtnClickListen(int id,final int bkgroundid,final View fromView){
		final ImageButton imgbtn = (ImageButton) fromView.findViewById(id);
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();

				if (id == R.id.btn_updown) {
					clickUpDownBtn();
				}
				else{
					imgbtn.setImageResource(bkgroundid);
				}
			}// onClick
		});
	}

	/**
	 * The click* methods share one pattern. A user click (bForceClick false) first asks to expand
	 * the panel. Clicking the tab that is already current only re-lays out and does not re-select
	 * or recolor. A forced call always re-selects the page and repaints the six tab colors.
	 */
	public final void clickAskQuestionView(boolean bForceClick) {
		if(!bForceClick){
			forceUpDownBtn(true);
		}
		// The ask dot is cleared even when the page does not change, since the user is now looking
		// at it.
		clearAskTip();
		
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_ASKMODE && !bForceClick) {
			m_pIMainActivity.recalcLayoutPost();
			return;
		}
		
		m_TabPager.setCurrentItem(m_Val_PAGE_ASKMODE, true);	
		iMeetingApp.getInstance().hideSoftInput();

		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_ask.setTextColor(C_BLUE);		
		btn_chat.setTextColor(color);
		btn_exam.setTextColor(color);
		btn_handsup.setTextColor(color);
		btn_docquick.setTextColor(color);
		btn_userlist.setTextColor(color);
		m_pIMainActivity.recalcLayoutPost();
		
	}

	public final void clickChatView(boolean bForceClick) {
		if(!bForceClick){
			forceUpDownBtn(true);
		}
		clearChatTip();
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_CHATMODE && !bForceClick) {
			m_pIMainActivity.recalcLayoutPost();
		}else{
			Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
			Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
			Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
			Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
			Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
			Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
			
			int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
			int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);

			// The button lookups come before the page switch here; the order has no effect on the
			// result.
			m_TabPager.setCurrentItem(m_Val_PAGE_CHATMODE, true);	
			iMeetingApp.getInstance().hideSoftInput();

			btn_chat.setTextColor(C_BLUE);		
			btn_ask.setTextColor(color);
			btn_exam.setTextColor(color);
			btn_handsup.setTextColor(color);
			btn_docquick.setTextColor(color);
			btn_userlist.setTextColor(color);
			
			m_pIMainActivity.recalcLayoutPost();
		}		
	}

	public final void clickUserListView(boolean bForceClick) {
		if(!bForceClick){
			forceUpDownBtn(true);
		}
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_USERLISTMODE && !bForceClick) {
			m_pIMainActivity.recalcLayoutPost();
			return;
		}
		
		m_TabPager.setCurrentItem(m_Val_PAGE_USERLISTMODE, true);	
		iMeetingApp.getInstance().hideSoftInput();

		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_userlist.setTextColor(C_BLUE);	
		btn_handsup.setTextColor(color);
		btn_exam.setTextColor(color);	
		btn_chat.setTextColor(color);
		btn_ask.setTextColor(color);
		btn_docquick.setTextColor(color);		
		m_pIMainActivity.recalcLayoutPost();
	}
	
	public final void clickHandsUpView(boolean bForceClick) {
		if(!bForceClick){
			forceUpDownBtn(true);
		}
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_HANDSUPMODE &&!bForceClick) {
			m_pIMainActivity.recalcLayoutPost();
			return;
		}
		
		m_TabPager.setCurrentItem(m_Val_PAGE_HANDSUPMODE, true);	
		iMeetingApp.getInstance().hideSoftInput();
		
		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_handsup.setTextColor(C_BLUE);	
		btn_chat.setTextColor(color);
		btn_ask.setTextColor(color);
		btn_exam.setTextColor(color);
		btn_docquick.setTextColor(color);
		btn_userlist.setTextColor(color);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	public final void clickQExamView(boolean bForceClick) {

		if(!bForceClick){
			forceUpDownBtn(true);
		}
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_QEXAMMODE && !bForceClick) {
			m_pIMainActivity.recalcLayoutPost();
			return;
		}
		
		m_TabPager.setCurrentItem(m_Val_PAGE_QEXAMMODE, true);	
		iMeetingApp.getInstance().hideSoftInput();
		
		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_exam.setTextColor(C_BLUE);	
		btn_handsup.setTextColor(color);
		btn_chat.setTextColor(color);
		btn_ask.setTextColor(color);
		btn_docquick.setTextColor(color);
		btn_userlist.setTextColor(color);
		m_pIMainActivity.recalcLayoutPost();
	}
	
	public final void clickDocQuickView(boolean bForceClick) {
		if(!bForceClick){
			forceUpDownBtn(true);
		}
		
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_DOCTHUMBNAILMODE && !bForceClick) {			
			m_pIMainActivity.recalcLayoutPost();
			return;
		}
		
		m_TabPager.setCurrentItem(m_Val_PAGE_DOCTHUMBNAILMODE, true);	
		iMeetingApp.getInstance().hideSoftInput();
		
		Button btn_ask = (Button) m_View.findViewById(R.id.btn_askques_view_btn);
		Button btn_chat = (Button) m_View.findViewById(R.id.btn_chat_view_btn);
		Button btn_exam = (Button) m_View.findViewById(R.id.btn_exam_view_btn);
		Button btn_handsup = (Button) m_View.findViewById(R.id.btn_handsup_view_btn);
		Button btn_docquick = (Button) m_View.findViewById(R.id.btn_docquick_view_btn);
		Button btn_userlist = (Button) m_View.findViewById(R.id.btn_userlist_view_btn);
		
		int C_BLUE = iMeetingApp.getInstance().getColor(R.color.vp_color_lightblue);
		int color  = iMeetingApp.getInstance().getColor(R.color.vp_color_text_l);
		btn_docquick.setTextColor(C_BLUE);	
		btn_handsup.setTextColor(color);
		btn_chat.setTextColor(color);
		btn_ask.setTextColor(color);
		btn_exam.setTextColor(color);
		btn_userlist.setTextColor(color);
		
		m_pIMainActivity.recalcLayoutPost();		
	}
	
	public void setChatTip(){
		// The chat dot is shown only when new chat cannot be seen: another page is current, the
		// side bar is shown, or the panel is collapsed.
		if(m_TabPager.getCurrentItem()!=m_Val_PAGE_CHATMODE ||
			iMeetingApp.getInstance().isSideBarShow() ||
		    m_bExpanded == false){
			ImageView imgV = (ImageView) m_View.findViewById(R.id.chat_title_point);
			imgV.setVisibility(View.VISIBLE);
		} 
	}
	
	public void clearChatTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.chat_title_point);
		imgV.setVisibility(View.INVISIBLE);
	}
	
	public boolean getChatTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.chat_title_point);
		return (imgV.getVisibility()==View.VISIBLE);
	}
	
	public void setAskTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.ask_title_point);
		// Same visibility rule as the chat dot, but this branch also hides the dot when the ask
		// page is in view.
		if(m_TabPager.getCurrentItem()==m_Val_PAGE_ASKMODE &&
	    		!iMeetingApp.getInstance().isSideBarShow() &&
	    		m_bExpanded == true){
			imgV.setVisibility(View.INVISIBLE);
		} else{
			imgV.setVisibility(View.VISIBLE);
		} 
	}
	
	public void clearAskTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.ask_title_point);
		imgV.setVisibility(View.INVISIBLE);
	}
	
	public boolean getAskTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.ask_title_point);
		return (imgV.getVisibility()==View.VISIBLE);
	}
	
	public void setHandsUpTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.handsup_title_point);
		// 有举手的用户时显示提示点
		if(UserMgr.getInstance().getUserCountWithStatus(UserStatusMgr.STATUS_RAISE_HAND)> 0){
			imgV.setVisibility(View.VISIBLE);
		} else{
			imgV.setVisibility(View.INVISIBLE);
		} 
	}
	public void clearHandsUpTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.handsup_title_point);
		imgV.setVisibility(View.INVISIBLE);
	}
	public boolean getHandsUpTip(){
		ImageView imgV = (ImageView) m_View.findViewById(R.id.handsup_title_point);
		return (imgV.getVisibility()==View.VISIBLE);
	}

	/**
	 * 1, 2 and 3 report the chat, ask and hands-up dots. 4 always gives false, and any other value
	 * gives true.
	 */
	public boolean getIconTipTypeShow(int tipty){

		if (tipty == 1) return getChatTip();
		if (tipty == 2)return getAskTip();
		if (tipty == 3)return getHandsUpTip();
		return tipty != 4;
	}
	/**
	 * Only the chat and ask pages have a dot that is cleared this way.
	 */
	public void clearCurrentPageTip() {
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_CHATMODE)
			clearChatTip();
		if (m_TabPager.getCurrentItem() == m_Val_PAGE_ASKMODE)
			clearAskTip();
	}
	public void showNoticeView(){
		// Does nothing if the layout has no notice area. An empty declare text hides the banner.
		final LinearLayout noticeLayout = (LinearLayout) m_View.findViewById(R.id.notice_layout);
		if(noticeLayout==null)return;

		TextView textNotice = (TextView)m_View.findViewById(R.id.textNotice);
		ImageButton imgbtnClose = (ImageButton)m_View.findViewById(R.id.btnClose);
		String declareText = MeetingMgr.getInstance().getDeclareText();
		if(declareText.isEmpty()){ 
			noticeLayout.setVisibility(View.GONE);
		} else {
			noticeLayout.setVisibility(View.VISIBLE);
			textNotice.setText(declareText);
		}
		
		// 点击x按钮后，关闭notice_layout
		imgbtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticeLayout.setVisibility(View.GONE);
			}
		});
		
		// 阻止触控展开的事件流
		noticeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * Acts only when bit 0 of the status changes between the old and new value. If the bit stays
	 * the same, neither m_bMICisOpen nor the mic indicator changes.
	 */
	public void onMyStatusChange(final UserStatusMgr.UserStatusChange pStatusChange) {
		final LinearLayout m_layoutMIC = (LinearLayout) m_View.findViewById(R.id.mic_layout);
		int dwStatus = pStatusChange.dwStatus;
		int dwOldStatus = pStatusChange.dwOldStatus;
		boolean bWRFPresent=false;
		SyncMgr.getInstance().getWindowStatus("AHU", new boolean[]{bWRFPresent});
		// 最低位为发言状态
		if((dwStatus & 1) == 0 && (dwOldStatus & 1) > 0)
		{
			// mic 已关闭
				m_bMICisOpen = false;

			// Pads show the mic state on the down toolbar; phones use mic_layout when it exists.
			if(VPUtils.isPadDevice()){
				m_pIMainActivity.getDownToolViewController().setToolBtnMicShowHide(false);
			}else{
				if(m_layoutMIC!=null){
					m_layoutMIC.setVisibility(View.GONE);
					}
			}
		}
		else if((dwStatus & 1) > 0 && (dwOldStatus & 1) == 0)
		{
			// mic 已开启
			m_bMICisOpen = true;
			if(VPUtils.isPadDevice()){
				m_pIMainActivity.getDownToolViewController().setToolBtnMicShowHide(true);
			}else{
				if(m_layoutMIC!=null){
					m_layoutMIC.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public boolean isMICOpen(){
		return m_bMICisOpen;
	}
	public void showVoiceSearchAnim() {

		ImageView microView = (ImageView) m_View.findViewById(R.id.imgvoice);
		if (AudioMgr.getInstance().isRecentlyMICUsing()) {
			// The background is replaced with the animation resource before getBackground is cast
			// to AnimationDrawable and started. The static drawable in the else branch replaces
			// the animation.
			microView.setBackgroundResource(R.anim.vp_voice_search_anim);
			AnimationDrawable animationDrawable = (AnimationDrawable) microView.getBackground();
			animationDrawable.start();
		} else {
			microView.setBackgroundResource(R.drawable.voicesearch_btn_normal);
		}
	}
	private IMTabTeacherViewCallBack m_IMTabTeacherViewCallBack = null;
	public void setExpandButtonClickListener(IMTabTeacherViewCallBack listener){
		this.m_IMTabTeacherViewCallBack = listener; 
	}
	private boolean m_bExpandButtonShow = true;
	/**
	 * Re-applies the button state right away so the visibility takes effect without a click.
	 */
	public void setExpandButtonShow(boolean newVal){
		m_bExpandButtonShow = newVal; 
		setUpDownButtonStat(m_bExpandButtonShow, m_bExpanded);
	}
	private boolean m_bExpanded = true; 
	/**
	 * Only records the state. It does not change the icon or notify the listener.
	 */
	public void setExpanded(boolean newVal){
		m_bExpanded  = newVal; 
	}
	public boolean getExpanded(){return m_bExpanded;}
	
	private int m_lastClickTabTViewTick = 0;
	/**
	 * Toggles the panel, clears the current page's dot and re-lays out. The extra relayout still
	 * runs when forceUpDownBtn returns early.
	 */
	private final void clickUpDownBtn(){
		forceUpDownBtn(!m_bExpanded);
		clearCurrentPageTip();
		m_pIMainActivity.recalcLayoutPost();
	}
	/**
	 * Does nothing until a listener is set with setExpandButtonClickListener, or while the button
	 * is hidden. In that case the click* methods switch pages without expanding. The state is
	 * stored before the icon and the listener are updated, so both see the new value.
	 */
	public void forceUpDownBtn(boolean expandNewState){
		
		if (m_IMTabTeacherViewCallBack == null)
			return; 
		if (m_bExpandButtonShow == false)
			return;
		iMeetingApp.getInstance().hideSoftInput();
		m_bExpanded = expandNewState;
		m_pIMainActivity.recalcLayoutPost();
		setUpDownButtonStat(m_bExpandButtonShow, m_bExpanded);
		m_IMTabTeacherViewCallBack.onSwitchButtonClicked(m_bExpanded);
	}
	/**
	 * INVISIBLE keeps the button's space in the layout. up=true shows the close icon.
	 */
	private void setUpDownButtonStat(boolean visible,boolean up){
		ImageButton imgBtn = (ImageButton) m_View.findViewById(R.id.btn_updown);
		if(visible)
		imgBtn.setVisibility(View.VISIBLE);
		else
		imgBtn.setVisibility(View.INVISIBLE);
		if(up)
			imgBtn.setImageResource(R.drawable.icon_mtb_close_t);
		else
			imgBtn.setImageResource(R.drawable.icon_mtb_open_t);
	}

	@Override
	public void onUserPrivilegeChange(int dwPrivilege) {
	}

	@Override
	public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {
		
	}

	@Override
	public void onBroadMessage(int nMsgType, int nFromUser, long wParam,
			Object data) {
		// 用户状态变化消息
		if(nMsgType==SyncMgr.BWM_USER_STATUS){
			UserStatusMgr.UserStatusChange st = (UserStatusMgr.UserStatusChange)data;
			int id = MeetingMgr.getInstance().m_SyncUserID;
			if (nFromUser == MeetingMgr.myUserID()) {
				
				onMyStatusChange(st);
			}
		}	
	}

	@Override
	public void onSyncUserIDChange(int pUserID, int previousSyncUserID) {
		
	}

	@Override
	public void onChairManChange(boolean newState) {
		
	}

	@Override
	public void onSetMeetingMode(byte nCurrentMode) {
		
	}

	
}
