/*
 * Drives a first-run tutorial overlay for the teacher UI: on each onTimer tick it decides which
 * hint panel, if any, to show, and it remembers which hints the user has dismissed. Seen hints are
 * bit flags in m_nTutorialType, loaded from SharedPreferences in initData and reset to zero
 * whenever the stored app version code differs from the current one. Pad mode picks among four
 * panels in a fixed priority, while phone mode has a single quick-doc hint. Both modes wait a
 * number of ticks and check the live visibility of host buttons before showing. initOnCreate must
 * run first, and the host views come in through the setters.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.HighlightImageTeacherView;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class TutorialTeacherViewController {
	/**
	 * Preference keys: the plain pair serves phone mode and the HD pair serves pad mode, each
	 * pairing a seen-hints bitmask with the version code it was recorded under.
	 */
	private static final String TutorialType = "TeacherTutorialType";
	private static final String LastVersionForTeacher = "LastVersionForTeacher";
	private static final String TutorialTypeHD = "TeacherTutorialTypeHD";
	private static final String LastVersionForTeacherHD = "LastVersionForTeacherHD";
	/**
	 * Pad hint bits. A hint is pending while its bit is clear in m_nTutorialType and is marked
	 * seen by OR-ing the bit in, e.g. 0x01 | 0x04 = 0x05 after dismissing the open and move hints.
	 */
	public final static int W_NONE = 0x00;
	public final static int W_DOC_OPEN = 0x01;
	public final static int W_DOC_SWITCH = 0x02;
	public final static int W_DOC_MOVE = 0x04;
	public final static int W_MORE = 0x08;
	
	/**
	 * The phone's only hint bit; it shares the value 0x01 with W_DOC_OPEN but is stored under a
	 * separate preference key.
	 */
	public final static int W_PHONE_QUIDKDOC = 0x01;
	
	private View m_view = null;// 教程Layout
	/**
	 * Overlay width, captured on an eligible tick; 0 means not yet measured, and
	 * adjustTutorialView does nothing until it is set.
	 */
	private int m_iViewWidth = 0;// 教程大小
	private HighlightImageTeacherView  m_maskView = null;// 镂空效果图
	private View m_docOpenView = null;// 开始教学教程view
	private View m_docMoveView = null;// 拖动白板与文档分割栏教程界面
	private View m_docSwitchView = null;// 切换文档教程
	private View m_moreView = null;// 更多教程界面
	private View m_topbar = null;
	private View m_docQuickViewTopblock = null;// 手机上docquickviewtopblock
	private View m_Module_DocView = null;// Module_Doc
	private View m_quickDocView = null;
	
	/**
	 * m_viewType is the hint on screen, 0 when the overlay is hidden; m_nTutorialType is the
	 * persisted seen mask; m_iTimerCounter counts ticks since the last show, dismissal or
	 * reconnect; m_bConnect blocks hints while disconnected.
	 */
	private int m_viewType = 0;
	private int m_nTutorialType = 0;
	private int m_iTimerCounter = 0;
	private boolean m_bConnect = true;
	/**
	 * Binds the panels from the given tutorial layout, starts hidden, then loads the seen mask and
	 * wires the buttons, so the view must already contain every id looked up here.
	 */
	public void initOnCreate(View view )
	{
		m_view = view;
		m_docOpenView = m_view.findViewById(R.id.docopenlayout);
	    m_docMoveView = m_view.findViewById(R.id.docmovelayout);
	    m_docSwitchView = m_view.findViewById(R.id.docswitchlayout);
	    m_moreView = m_view.findViewById(R.id.morelayout);
	    m_quickDocView = m_view.findViewById(R.id.quickdoclayout);
	    m_maskView = (HighlightImageTeacherView) m_view.findViewById(R.id.highlightview);

		m_view.setVisibility(View.INVISIBLE);
		initData();
		initListener();
	}
	public void setTopBar(View topbar) {
		m_topbar = topbar;
	}
	public void setDocQUickViewTopBlock(View docquickviewtopblock) {
		m_docQuickViewTopblock = docquickviewtopblock;
	}
	public void setModuleDocView(View view) {
		m_Module_DocView = view;
	}
	private void initData() {
		if (iMeetingApp.getInstance().isTeacherPadMode()) {
			SharedPreferences sharedPre = iMeetingApp.getInstance().getMainActivity()
				.getSharedPreferences("first_pref",Context.MODE_PRIVATE);
		
			String strLastVersion = sharedPre.getString(LastVersionForTeacherHD, "无限宝版本");
			String strLocVersion = VPUtils.getAppVersionCode(iMeetingApp.getInstance().getMainActivity());
			// A new version code, or the fixed default when nothing is stored yet, clears the seen
			// mask so all pad hints show again after an upgrade; the version is saved alongside so
			// the reset runs once per version.
			if(strLastVersion.compareTo(strLocVersion) != 0)
			{
				SharedPreferences.Editor editor = sharedPre.edit();
				editor.putInt(TutorialTypeHD, 0);
				editor.putString(LastVersionForTeacherHD,  strLocVersion);
				editor.commit();
			}
			m_nTutorialType = sharedPre.getInt(TutorialTypeHD, 0);
		}
		else {
			SharedPreferences sharedPre = iMeetingApp.getInstance().getMainActivity()
					.getSharedPreferences("first_pref",Context.MODE_PRIVATE);
			
			String strLastVersion = sharedPre.getString(LastVersionForTeacher, "无限宝版本");
			String strLocVersion = VPUtils.getAppVersionCode(iMeetingApp.getInstance().getMainActivity());
			// Same version reset as the pad branch, on the phone-mode keys.
			if(strLastVersion.compareTo(strLocVersion) != 0)
			{
				SharedPreferences.Editor editor = sharedPre.edit();
				editor.putInt(TutorialType, 0);
				editor.putString(LastVersionForTeacher,  strLocVersion);
				editor.commit();
			}
			m_nTutorialType = sharedPre.getInt(TutorialType, 0);
		}
	}
	private void initListener() {
		setClickListener(R.id.btn_iknow_opendoc);
		setClickListener(R.id.btn_iknow_switchdoc);
		setClickListener(R.id.btn_iknow_movedoc);
		setClickListener(R.id.btn_iknow_more);
		setClickListener(R.id.btn_iknow_quickdoc);
		
		
		// Consuming every touch on the overlay keeps taps from reaching the meeting UI underneath
		// while a hint is up, so only the buttons respond.
		m_view.findViewById(R.id.tutoriallayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	private void setClickListener(int id) {
		m_view.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_iknow_opendoc ||
					v.getId() == R.id.btn_iknow_switchdoc ||
					v.getId() == R.id.btn_iknow_movedoc ||
					v.getId() == R.id.btn_iknow_more||
					v.getId() == R.id.btn_iknow_quickdoc) {
					// Marks the shown hint as seen, e.g. mask 0x01 with m_viewType 0x04 becomes
					// 0x05, restarts the tick wait, persists the mask and hides the overlay.
					m_nTutorialType |= m_viewType;
					m_iTimerCounter = 0;
					SharedPreferences sharedPre = iMeetingApp.getInstance().getMainActivity().getSharedPreferences("first_pref",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					// Phone mode writes the plain key; every other mode writes the HD key.
					if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
						editor.putInt(TutorialType, m_nTutorialType);
					} else {
						editor.putInt(TutorialTypeHD, m_nTutorialType);
					}
					editor.commit();
					switchView(0);
				}
			}
		});
	}
	/**
	 * Called periodically. Once needShowTutorial allows it, it measures the overlay the first
	 * time, restarts the tick count and shows the highest-priority pending hint.
	 */
	public void onTimer() {
		if (!needShowTutorial())
			return;
		// The width is read on phone only while not full screen, on pad at any time, and in both
		// cases only while no nonzero width has been stored yet.
		if ((iMeetingApp.getInstance().isTeacherPhoneMode() && iMeetingApp.getInstance().getIMainActivity() != null
				&& !iMeetingApp.getInstance().getIMainActivity().isFullScreenMode() || iMeetingApp.getInstance().isTeacherPadMode())
				&& m_iViewWidth == 0) {// 非全屏时记录宽度并调整位置
			m_iViewWidth = m_view.getWidth();
			adjustTutorialView();
		}
		m_iTimerCounter = 0;
		// Pad priority is open, switch, move, then more; with none pending the overlay closes.
		if (iMeetingApp.getInstance().isTeacherPadMode()) {
			if (needShowDocOpenView()) {
				switchView(W_DOC_OPEN);
			} else if (needShowDocSwitchView()) {
				switchView(W_DOC_SWITCH);
			} else if (needShowDocMoveView()) {
				switchView(W_DOC_MOVE);
			} else if (needShowMoreView()) {
				switchView(W_MORE);
			} else {
				switchView(0);
			}
		} else if (iMeetingApp.getInstance().isTeacherPhoneMode()  ) {
			// Phone only ever opens its single hint here; closing happens through needShowTutorial
			// or the button.
			if (needShowQuickDocView()) {
				switchView(1);
			}
		}
	}
	private void adjustTutorialView() {
		if (m_iViewWidth == 0)
			return;
		else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			// 需要调整定位
			View quickDocView = m_quickDocView.findViewById(R.id.quickdocimg);
			RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) quickDocView.getLayoutParams();
			// Derived from the measured width by subtracting one dip2px offset and adding two
			// others, then passed as the bottom margin. For example, width 1080 with dip2px
			// results of 480, 90 and 60 gives 750.
			int topmargin = m_iViewWidth - (int)VPUtils.dip2px(160) + (int)VPUtils.dip2px(30) + (int)VPUtils.dip2px(20);
			rp.setMargins(rp.leftMargin, rp.topMargin, rp.rightMargin, topmargin);
			quickDocView.setLayoutParams(rp);
		}
	}
	
	/**
	 * Gate for onTimer. Nothing shows on TV, once the seen mask is complete, or while
	 * disconnected; otherwise each call adds a tick and returns false until 20 ticks on pad or 40
	 * on phone. After that it returns true to open a hint when none is shown, and false to keep
	 * the current hint while it is still pending. It returns true to swap to another pending hint;
	 * if nothing is pending, it closes the overlay itself and returns false.
	 */
	private boolean needShowTutorial() {
		if (VPUtils.isTVDevice())
			return false;
		else if (iMeetingApp.getInstance().isTeacherPadMode()) {
			// 255 means every bit of the low byte is set.
			if (m_nTutorialType == 255 || !m_bConnect)
				return false;
			m_iTimerCounter ++;
			if (m_iTimerCounter < 20)
				return false;
			else if (m_viewType == 0)
				return true;
			boolean bViewDocOpen = needShowDocOpenView();
			if (bViewDocOpen && m_viewType == W_DOC_OPEN) {
				return false;
			}
			
			boolean bViewDocMove = needShowDocMoveView();
			if (bViewDocMove && m_viewType == W_DOC_MOVE) {
				return false;
			}
			
			boolean bViewDocSwitch = needShowDocSwitchView();
			if (bViewDocSwitch && m_viewType == W_DOC_SWITCH) {
				return false;
			}
			
			boolean bViewMore = needShowMoreView();
			if (bViewMore && m_viewType == W_MORE) {
				return false;
			}
			
			if (bViewDocOpen || bViewDocMove || bViewDocSwitch || bViewMore) {
				return true;
			}
			switchView(0);
			return false;
		}else{
			// On phone, a mask equal to the single quick-doc bit means the hint has been seen.
			if (m_nTutorialType == W_PHONE_QUIDKDOC || !m_bConnect)
				return false;
			m_iTimerCounter ++;
			if (m_iTimerCounter < 40)
				return false;
			else if (m_viewType == 0)
				return true;
			boolean bViewDocOpen = needShowQuickDocView();
			if (bViewDocOpen && m_viewType == W_PHONE_QUIDKDOC) {
				return false;
			}
			if (bViewDocOpen) {
				return true;
			}
			switchView(0);
			return false;
		}
	}
	/**
	 * Disconnecting hides any hint and blocks new ones; reconnecting restarts the tick wait so
	 * hints do not reappear immediately.
	 */
	public void onConnect(boolean bConnect) {
		m_bConnect = bConnect;
		if(!m_bConnect){
			switchView(0);
		}
		// 重连后，需要将时间归0
		else
			m_iTimerCounter = 0;
	}
	/**
	 * Pending test: (mask ^ 0xff) & bit is nonzero when the bit is clear. For example, mask 0x05
	 * gives 0xFA, so W_DOC_SWITCH (0x02) is pending and W_DOC_OPEN is not. The open hint also
	 * needs both the open-document and new-whiteboard buttons visible.
	 */
	private boolean needShowDocOpenView() {
		if (m_topbar != null) {
			if ((0 != ((m_nTutorialType ^ 0xff) & W_DOC_OPEN))) {// 教程没有显示
				View openDocBtn = m_topbar.findViewById(R.id.topbar_open_doc_btn);
				View newWhiteBoardBtn = m_topbar.findViewById(R.id.topbar_new_whiteboard_btn);
				if (openDocBtn.getVisibility() == View.VISIBLE && newWhiteBoardBtn.getVisibility() == View.VISIBLE) {
					return true;
				}
			}

		}
		return false;
	}
	
	/**
	 * Switching is hinted only when there are at least two documents, as well as a visible switch
	 * button and name area.
	 */
	private boolean needShowDocSwitchView() {
		if (m_topbar != null) {
			if ((0 != ((m_nTutorialType ^ 0xff) & W_DOC_SWITCH))) {// 教程没有显示
				View switchDocBtn = m_topbar.findViewById(R.id.topbar_switch_doc_btn);
				View docNameLayout = m_topbar.findViewById(R.id.topbar_doc_name_layout);
				if (docNameLayout.getVisibility() == View.VISIBLE && switchDocBtn.getVisibility() == View.VISIBLE
						&& DocManger.getInstance().getDocCount() > 1) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Checks the same top-bar views as the switch hint but without the document count, and needs
	 * the document module view to have been set.
	 */
	private boolean needShowDocMoveView() {
		if (m_topbar != null && m_Module_DocView != null) {
			if ((0 != ((m_nTutorialType ^ 0xff) & W_DOC_MOVE))) {// 教程没有显示
				View switchDocBtn = m_topbar.findViewById(R.id.topbar_switch_doc_btn);
				View docNameLayout = m_topbar.findViewById(R.id.topbar_doc_name_layout);
				if (docNameLayout.getVisibility() == View.VISIBLE && switchDocBtn.getVisibility() == View.VISIBLE) {
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Bit 0 clear means pending. It also requires the main activity and both controllers, no full
	 * screen, document thumbnails shown, the teacher tab expanded on its document page, and both
	 * quick-view switch and close buttons visible.
	 */
	private boolean needShowQuickDocView() {
		if ((0 != ((m_nTutorialType ^ 1) & 1))){
			if (iMeetingApp.getInstance().getIMainActivity() != null && iMeetingApp.getInstance().getIMainActivity().getDocQuickViewController() != null
					&& iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController() != null && m_docQuickViewTopblock != null){
				if (iMeetingApp.getInstance().getIMainActivity().isFullScreenMode())
					return false;
				if (iMeetingApp.getInstance().getIMainActivity().getDocQuickViewController().isDocThumbnail() && 
					iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().getExpanded() && iMeetingApp.getInstance().getIMainActivity().getMTabTeacherViewController().isDocPage()) {
					View switchDocBtn = m_docQuickViewTopblock.findViewById(R.id.docquickview_topblock_switchdoc_btn);
					View closeDocBtn = m_docQuickViewTopblock.findViewById(R.id.docquickview_topblock_closedoc_btn);
					if (switchDocBtn.getVisibility() == View.VISIBLE &&closeDocBtn.getVisibility() == View.VISIBLE) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Never shown in one-to-one mode; otherwise it needs the more-info button visible.
	 */
	private boolean needShowMoreView() {
		if (GlobalSetting.getInstance().isOneToOneMode())
			return false;
		if (m_topbar != null) {
			if ((0 != ((m_nTutorialType ^ 0xff) & W_MORE))) {// 教程没有显示
				View moreInfoBtn = m_topbar.findViewById(R.id.topbar_more_info_btn);
				if (moreInfoBtn.getVisibility() == View.VISIBLE) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	// 开启教程后，视图开关
	private void switchViewForPhone(int opentype) {
		// Records the requested hint even when closing; 1 is the quick-doc hint, which makes its
		// panel visible.
		m_viewType = opentype;
		if (m_viewType == 0) {// 关闭显示
			if (m_view.getVisibility() != View.INVISIBLE)
				m_view.setVisibility(View.INVISIBLE);
		}else{
			// The mask is redrawn only when its type changes, so repeated ticks with the same hint
			// do no extra drawing.
			if (m_maskView != null && m_viewType != m_maskView.getType()) {
				m_maskView.setType(m_viewType);
				m_maskView.invalidate();
			}
			if (m_view.getVisibility() != View.VISIBLE)
				m_view.setVisibility(View.VISIBLE);
			
			if (m_viewType == 1) {
				if (m_quickDocView.getVisibility() != View.VISIBLE)
					m_quickDocView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 开启教程后，视图开关
		private void switchViewForPad(int opentype) {
			// Records the hint, then shows exactly the one pad panel matching it and sets the
			// other three to GONE; each visibility is only set when it differs.
			m_viewType = opentype;
			if (m_viewType == 0) {// 关闭显示
				if (m_view.getVisibility() != View.INVISIBLE)
					m_view.setVisibility(View.INVISIBLE);
			}else{
				if (m_maskView != null && m_viewType != m_maskView.getType()) {
					m_maskView.setType(m_viewType);
					m_maskView.invalidate();
				}
				if (m_view.getVisibility() != View.VISIBLE)
					m_view.setVisibility(View.VISIBLE);
				
				if (m_viewType == W_DOC_MOVE) {
					if (m_docMoveView.getVisibility() != View.VISIBLE) {
						m_docMoveView.setVisibility(View.VISIBLE);
					}
				
					if (m_docSwitchView.getVisibility() != View.GONE) {
						m_docSwitchView.setVisibility(View.GONE);
					}	
				
					if (m_docOpenView.getVisibility() != View.GONE) {
						m_docOpenView.setVisibility(View.GONE);
					}
					
					if (m_moreView.getVisibility() != View.GONE) {
						m_moreView.setVisibility(View.GONE);
					}
					
				}else if (m_viewType == W_DOC_OPEN) {
					if (m_docMoveView.getVisibility() != View.GONE) {
						m_docMoveView.setVisibility(View.GONE);
					}
				
					if (m_docSwitchView.getVisibility() != View.GONE) {
						m_docSwitchView.setVisibility(View.GONE);
					}	
				
					if (m_docOpenView.getVisibility() != View.VISIBLE) {
						m_docOpenView.setVisibility(View.VISIBLE);
					}
					
					if (m_moreView.getVisibility() != View.GONE) {
						m_moreView.setVisibility(View.GONE);
					}
				}else if (m_viewType == W_DOC_SWITCH) {
					if (m_docMoveView.getVisibility() != View.GONE) {
						m_docMoveView.setVisibility(View.GONE);
					}
				
					if (m_docSwitchView.getVisibility() != View.VISIBLE) {
						m_docSwitchView.setVisibility(View.VISIBLE);
					}	
				
					if (m_docOpenView.getVisibility() != View.GONE) {
						m_docOpenView.setVisibility(View.GONE);
					}
					
					if (m_moreView.getVisibility() != View.GONE) {
						m_moreView.setVisibility(View.GONE);
					}
				} else if (m_viewType == W_MORE) {
					if (m_docMoveView.getVisibility() != View.GONE) {
						m_docMoveView.setVisibility(View.GONE);
					}
				
					if (m_docSwitchView.getVisibility() != View.GONE) {
						m_docSwitchView.setVisibility(View.GONE);
					}	
				
					if (m_docOpenView.getVisibility() != View.GONE) {
						m_docOpenView.setVisibility(View.GONE);
					}
					
					if (m_moreView.getVisibility() != View.VISIBLE) {
						m_moreView.setVisibility(View.VISIBLE);
					}
				}
			}	
		}
	/**
	 * Mode dispatch; outside teacher pad and phone modes nothing changes, m_viewType included.
	 */
	private void switchView(int opentype) {
		if (iMeetingApp.getInstance().isTeacherPadMode()) 
			switchViewForPad(opentype);
		else if (iMeetingApp.getInstance().isTeacherPhoneMode())
			switchViewForPhone(opentype);
	}
}
