/*
 * Hosts the meeting screen's top toolbar and, in Wrf player mode, a playback control bar, and
 * forwards setup, state and listener calls to them. init builds the CustomActionbar from a button
 * bit mask: it starts from a default mask and ORs in the evaluate, tanmu and gift bits depending
 * on GlobalSetting URLs, device type and player mode. It records those three choices in flags that
 * updateActionbarButtons applies again later. initWrfExt runs init and then creates the
 * WrfPlayControlBar, so the m_actionbar methods need init first and the m_wrfPlayProcbar methods
 * need initWrfExt first. recalcLayout moves both bars clear of a screen notch in landscape.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfPlayControlBar;

public class MainToolLayout extends LinearLayout {
    public static final int LayoutType_AllAvailable = 1; // 全部可用区域的ToolBar类型
	public static final int LayoutType_MainArea = 2; //  主视频区域显示的ToolBar类型
	public static final int LayoutType_FullWidth = 3; //  全宽度显示的ToolBar类型
	/**
	 * Stays 0 until init; it picks the action bar container, and a value other than the three
	 * types leaves no container to find.
	 */
	private int m_nLayoutType = 0;
	
	public static final int TANMUVIEW_HIDE = 0;
	public static final int TANMUVIEW_SHOW = 1;
    
	private CustomActionbar m_actionbar = null;
	private WrfPlayControlBar m_wrfPlayProcbar = null;
	
	/**
	 * Copies bit 8 of the last mask passed through updateActionbarButtons; false until that method
	 * runs.
	 */
	private boolean m_bShowMoreBtn = false;
	/**
	 * The evaluate, tanmu and gift flags are set true by init when their conditions hold and are
	 * only cleared by the setShowHide methods.
	 */
	private boolean m_bShowEvaluateBtn = false;
	private boolean m_bShowTanmuBtn = false;
	private boolean m_bShowGiftBtn = false;
	
	public final static int TOOLBAR_LEFTPADDING = 45;
	public final static int TOOLBAR_RIGHTPADDING_ONEBUTTON = 44;

	public MainToolLayout(Context context, AttributeSet attrs) { 
		super(context,attrs);
		LayoutInflater inflate =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public MainToolLayout(Context context) {
        super(context);
	}
	
	public void init(int nLayoutType) {
		m_nLayoutType = nLayoutType;
		
		//默认显示的按钮标志
		int contentFlag = 0x8B;

		// The evaluate bit is added only when an evaluate URL is configured.
		if (!GlobalSetting.getInstance().m_strEvaluateURL.isEmpty()) {
			contentFlag |= 0x10;
			m_bShowEvaluateBtn = true;
		}
	
		
		// The tanmu bit is used only on non-pad devices.
		if (!pelbezo.common.VPUtils.isPadDevice()) {
			contentFlag |= 0x20;
			m_bShowTanmuBtn = true;
		}
		
		VPWebLoginMgr.getInstance().get3rdRunFrom();
		//添加礼物按钮
		if (!GlobalSetting.getInstance().m_strGiftURL.isEmpty()) {
			// The gift button needs all three: a gift URL, a non-pad device, and the app not being
			// in Wrf player mode.
			if (!pelbezo.common.VPUtils.isPadDevice() && !iMeetingApp.getInstance().isWrfPlayerMode()) {
				contentFlag |= 0x40;
				m_bShowGiftBtn = true;
			}
		}
	
		// For an unknown layout type the container id stays 0.
		int actionBarContainerId = 0;
		if (m_nLayoutType == LayoutType_MainArea || m_nLayoutType == LayoutType_AllAvailable) {
			actionBarContainerId = R.id.actionBarContainer_mainonly;
		} else if (m_nLayoutType == LayoutType_FullWidth) {
			actionBarContainerId = R.id.actionBarContainer_fullwidth;
		}
		
		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null, actionBarContainerId, contentFlag, 
				GlobalSetting.getInstance().m_strMeetingName);
		m_actionbar.setActionbar(3);
		
		// On phones the title gets size 15 with a left padding of 45 and a right padding of 44, as
		// in the constants above.
		if (!pelbezo.common.VPUtils.isPadDevice()) {
			m_actionbar.setTextSizeAndPadding(15, TOOLBAR_LEFTPADDING, TOOLBAR_RIGHTPADDING_ONEBUTTON);
		}
		
	}
	
	/**
	 * Uses the same type-to-container mapping as init, so it returns null before init or for an
	 * unknown type.
	 */
	public RelativeLayout getActionBarContainer() {
		if (m_nLayoutType == LayoutType_AllAvailable || m_nLayoutType == LayoutType_MainArea) {
			return (RelativeLayout)findViewById(R.id.actionBarContainer_mainonly);
		} else if (m_nLayoutType == LayoutType_FullWidth) {
			return (RelativeLayout)findViewById(R.id.actionBarContainer_fullwidth);
		}
		
		return null;
	}
	
	private String getActionName(int action) {
		String nAction = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			nAction = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_MOVE:
			nAction = "ACTION_MOVE";
			break;
		case MotionEvent.ACTION_UP:
			nAction = "ACTION_UP";
			break;
		}
		
		return nAction;
	}
	
	public void recalcLayout() {
		RelativeLayout mainbtnView = (RelativeLayout)findViewById(R.id.main_buttonview2);
	
		Activity activity = iMeetingApp.getInstance().getMainActivity();
		// Pads keep their default layout, and without a main activity there is no orientation to
		// read.
		if (pelbezo.common.VPUtils.isPadDevice() || activity == null)
			return;

		int orientation = activity.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			boolean bIsNotchScreen = pelbezo.common.VPUtils.isNotchScreenNow(activity);
			
			// On a notch screen in landscape, the action bar, the playback bar and the button
			// view's left margin all get dip2px(NOTCH_SIZE) pixels; on other screens they get 0.
			if (m_actionbar != null)
				m_actionbar.setPaddingLeftRight((int)(bIsNotchScreen ? pelbezo.common.VPUtils.dip2px(pelbezo.common.VPUtils.NOTCH_SIZE) : 0.0f));
			
			if (m_wrfPlayProcbar != null)
				m_wrfPlayProcbar.setPaddingLeftRight((int)(bIsNotchScreen ? pelbezo.common.VPUtils.dip2px(pelbezo.common.VPUtils.NOTCH_SIZE) : 0.0f));
			
			if (mainbtnView != null) {
				// The cast needs the button view's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainbtnView.getLayoutParams();
				params.leftMargin = (int)(bIsNotchScreen ? pelbezo.common.VPUtils.dip2px(pelbezo.common.VPUtils.NOTCH_SIZE) : 0.0f);
				mainbtnView.setLayoutParams(params);
			}
			
		} else {
			// Portrait resets every inset to 0, so a landscape notch offset does not carry over
			// after rotation.
			if (m_actionbar != null)
				m_actionbar.setPaddingLeftRight(0);
			
			if (m_wrfPlayProcbar != null)
				m_wrfPlayProcbar.setPaddingLeftRight(0);
			
			if (mainbtnView != null) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mainbtnView.getLayoutParams();
				params.leftMargin = 0;
				mainbtnView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * init has to run first, because it creates m_actionbar; the playback bar is then attached to
	 * R.id.wrfplayproContainer.
	 */
	public void initWrfExt() {
		init(MainToolLayout.LayoutType_AllAvailable);

		m_wrfPlayProcbar = new WrfPlayControlBar(iMeetingApp.getInstance().getMainActivity(), R.id.wrfplayproContainer);
		m_wrfPlayProcbar.setActionbar();
	}
	
	public void showPausePlayBtn(boolean isPause) {
		// A paused player shows the play button, and a playing one shows the pause button.
		if (isPause) {
			m_wrfPlayProcbar.showPlayBtn();
		} else {
			m_wrfPlayProcbar.showPauseBtn();
		}
	}
	
	public void setSpeedButtonText(String strSpeed) {
		m_wrfPlayProcbar.setSpeedButtonText(strSpeed);
	}
	
	/**
	 * The stored flags are ORed back in, so callers cannot remove those buttons here; for example,
	 * 0x03 with only the tanmu flag set becomes 0x23, and because bit 8 is clear the more flag
	 * turns false.
	 */
	public void updateActionbarButtons(int contentFlag) {
		if (m_bShowEvaluateBtn) {
			contentFlag = contentFlag | 0x10;
		}
		
		if (m_bShowTanmuBtn) {
			contentFlag = contentFlag | 0x20;
		}
		
		if (m_bShowGiftBtn) {
			contentFlag = contentFlag | 0x40;
		}
		
		m_actionbar.updateButtons(contentFlag);		
		
		if ((contentFlag & 8) != 0) {
			m_bShowMoreBtn = true;
		} else {
			m_bShowMoreBtn = false;
		}
	}
	
	public boolean isShowMoreBtn() {
		return m_bShowMoreBtn;
	}
	
	public boolean isShowEvaluateBtn() {
		return m_bShowEvaluateBtn;
	}
	
	public boolean isShowTanmuBtn() {
		return m_bShowTanmuBtn;
	}
	
	/**
	 * Only the flag changes; the toolbar follows on the next updateActionbarButtons call.
	 */
	public void setShowHideEvaluateBtn(boolean bShow) {
		if (bShow) {
			m_bShowEvaluateBtn = true;
		} else {
			m_bShowEvaluateBtn = false;
		}
	}
	
	public void setShowHideGiftBtn(boolean bShow) {
		if (bShow) {
			m_bShowGiftBtn = true;
		} else {
			m_bShowGiftBtn = false;		
		}
	}
	
	public void setShowHideTanmuBtn(boolean bShow) {
		if (bShow) {
			m_bShowTanmuBtn = true;
		} else {
			m_bShowTanmuBtn = false;
		}
	}
	
	public void setTanmuBtnState(int state) {
		// Any state other than TANMUVIEW_SHOW counts as hidden, and the choice is saved under the
		// "tanmushow" preference.
		if (state == TANMUVIEW_SHOW) {
			m_actionbar.setButtonIconTanmu(true);
			iMeetingApp.getInstance().setpre("tanmushow", TANMUVIEW_SHOW);
		} else {
			m_actionbar.setButtonIconTanmu(false);
			iMeetingApp.getInstance().setpre("tanmushow", TANMUVIEW_HIDE);
		}
	}
	
	public void setBackBtnListener(OnClickListener listener) {
		m_actionbar.setBackCtrlListener(listener);
	}
	
	public void setMoreBtnListener(OnClickListener listener) {
		m_actionbar.setMoreCtrlListener(listener);
	}
	
	public void setEvaluateBtnListener(OnClickListener listener) {
		m_actionbar.setEvaluateCtrlListener(listener);		
	}
	
	public void setTanmuBtnListener(OnClickListener listener) {
		m_actionbar.setTanmuCtrlListener(listener);
	}
	
	public void setGiftBtnListener(OnClickListener listener) {
		m_actionbar.setGiftCtrlListener(listener);
	}
	
	public void setMyMicBtnListener(OnClickListener listener) {
		m_actionbar.setMyMicCtrlListener(listener);
	}
	
	/**
	 * This and the other m_wrfPlayProcbar forwards only work after initWrfExt has created the
	 * playback bar.
	 */
	public void setOnWrfListener(OnTouchListener listener) {
		m_wrfPlayProcbar.setOnListener(listener);
	}
	
	public void setOnSeekBarListener(OnTouchListener listener) {
		m_wrfPlayProcbar.setOnSeekBarListener(listener);
	}
	
	public void setOnWrfPlayListener(OnClickListener listener) {
		m_wrfPlayProcbar.setOnPlayListener(listener);
	}
	
	public void setOnWrfPauseListener(OnClickListener listener) {
		m_wrfPlayProcbar.setOnPauseListener(listener);
	}
	
	public void setOnWrfSpeedListener(OnClickListener listener) {
		m_wrfPlayProcbar.setOnSpeedListener(listener);
	}
	
	public void setOnWrfSectionListener(OnClickListener listener) {
		m_wrfPlayProcbar.setOnSectionListener(listener);
	}
	
	public void setOnWrfSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		m_wrfPlayProcbar.setOnSeekBarChangeListener(listener);
	}
	
	public void setWrfCurTimeText(String value) {
		m_wrfPlayProcbar.setWrfCurTimeText(value);
	}
	
	public void setWrfTotalTimeText(String value) {
		m_wrfPlayProcbar.setWrfTotalTimeText(value);
	}
	
	public void setWrfProgress(int value) {
		m_wrfPlayProcbar.setProgress(value);
	}
	
	public void setActionBarBackGround(String filePath) {
		m_actionbar.setBackGround(filePath);
	}
	
	public void leaveMeeting() {
		m_actionbar.leaveMeeting();
	}
}
