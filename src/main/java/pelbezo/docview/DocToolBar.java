/*
 * Wires the document toolbar's buttons to the document view controller. Pen, rubber and select-box
 * presses toggle a work mode, the arrows step back and forward, and ce_btn starts
 * QExamActivityTheacherHD after a short delay. initOnCreate must run first with the inflated view,
 * because every other method finds its buttons through m_view. The highlighted tool is held in
 * m_curDocBtnSelID and redrawn by updateDocBtnStatus. Presenters also observe page-sync events to
 * enable or grey out the arrows; unRegister removes that observer.
 */
package pelbezo.docview;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import java.util.Observable;
import java.util.Observer;

import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.QExamActivityTheacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class DocToolBar
{
	private View m_view = null;
	/**
	 * Resource ID of the highlighted tool button, or 0 for none; compared with button IDs to
	 * choose icons.
	 */
	private int m_curDocBtnSelID = 0;
	private int m_oldDocBtnSelID = 0;
	/**
	 * Minimum gap, in VPUtils.getTickCount units, between accepted ce_btn clicks.
	 */
	private static int ClickTick = 1000;
	private int m_lastClickTick = 0;
	/**
	 * Checked on touch-down; while false, tool presses are consumed without changing the mode or
	 * the icons.
	 */
	private boolean m_bAnnotationButtonsAvailable = true;

	public void initOnCreate(View view)
	{
		// Resets the controller to mode 0 so it matches the cleared selection set below.
		iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
		// Must be assigned before updateDocBtnStatus and initListener, which look their buttons up
		// through it.
		m_view = view;
		m_curDocBtnSelID = 0;
		updateDocBtnStatus();

		initListener();
		
		registerObserver();
	}

	private void initListener()
	{
		setTouchListener(R.id.doc_pen_btn);
		setTouchListener(R.id.doc_rubber_btn);
		
		setClickListener(R.id.doc_left_btn);
		setClickListener(R.id.doc_right_btn);
		
		// doc_kuanx_btn and ce_btn get listeners only in teacher-pad mode.
		if(iMeetingApp.getInstance().isTeacherPadMode()){
			setClickListener(R.id.ce_btn);
			
			setTouchListener(R.id.doc_kuanx_btn);
		}
		
		// One-to-one mode hides ce_btn and the line2 view; the null checks allow layouts that lack
		// them.
		if(GlobalSetting.getInstance().isOneToOneMode())
		{
			View viewCE = (m_view.findViewById(R.id.ce_btn));
			if(viewCE != null){
				viewCE.setVisibility(View.GONE);
			}
			View viewLine=(m_view.findViewById(R.id.line2));
			if(viewLine != null)
			{
				viewLine.setVisibility(View.GONE);
			}
		}
		
		View view = m_view.findViewById(R.id.doc_toolbar_layout);
		// A clickable container consumes taps that miss the buttons, so those taps do not reach
		// views beneath the toolbar.
		view.setClickable(true);
	}
	
	private void setTouchListener(int resID)
	{
		ImageButton docBtn = (ImageButton) m_view.findViewById(resID);
		docBtn.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Acts on ACTION_DOWN only and returns true to consume it; other actions return
				// false.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					if(!m_bAnnotationButtonsAvailable)
					{
						return true;
					}
					
					// Pressing the selected button again deselects it and returns to mode 0.
					if (m_curDocBtnSelID == v.getId())
					{
						m_curDocBtnSelID = 0;
						iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(0);
					}
					else
					{ // 书写、板擦、框选
					
					
						// Pressing another tool selects it and sets its mode: pen 2, rubber 3,
						// select-box 4; an unmatched ID leaves the selection as it was.
						if (v.getId() == R.id.doc_pen_btn)
						{
							m_curDocBtnSelID = v.getId();
							iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(2);
						}
						else if(v.getId() == R.id.doc_rubber_btn)
						{
							m_curDocBtnSelID = v.getId();
							iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(3);
						}
						else if(v.getId() == R.id.doc_kuanx_btn)
						{
							m_curDocBtnSelID = v.getId();
							iMeetingApp.getInstance().getIMainActivity().getDocViewController().setWorkMode(4);
						}	
					}
					updateDocBtnStatus();

					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}

	private void setClickListener(int resID)
	{
		ImageButton btn = (ImageButton) m_view.findViewById(resID);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The arrows call the doc view's previous and next actions directly, with no
				// throttle.
				if (v.getId() == R.id.doc_left_btn)
				{
					iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocView().doPreAction();
				}
				else if (v.getId() == R.id.doc_right_btn)
				{
					iMeetingApp.getInstance().getIMainActivity().getDocViewController().getDocView().doNextAction();

				}
				else if(v.getId() == R.id.ce_btn)
				{
					// Ignores clicks that come within ClickTick of the last accepted one: clicks
					// at ticks 1000 and 1500 differ by 500, which is below 1000, so the second is
					// dropped and m_lastClickTick stays 1000.
					int curTick = VPUtils.getTickCount();
					if((curTick - m_lastClickTick) < ClickTick)
					{
						return;
					}
					m_lastClickTick = curTick;
					
					iMeetingApp.getInstance().hideSoftInput();
					// Hides the soft keyboard, then starts the activity 100 ms later through a
					// Handler bound to the current thread's looper.
					Handler releaseOtherHandler = new Handler();
					releaseOtherHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Intent examIntent = new Intent(iMeetingApp.getInstance().getMainActivity(),
									QExamActivityTheacherHD.class);
							iMeetingApp.getInstance().getMainActivity().startActivity(examIntent);
						}
					}, 100);
				}
			}
		});
	}
	
	private void updateDocBtnStatus()
	{
		// Repaints each tool button using index 1 of its background and icon pairs when it is the
		// selected one, and index 0 otherwise. For example, with the pen selected in pad mode, the
		// pen shows bg_icon_sel and icon_pen_sel.
		if (iMeetingApp.getInstance().isTeacherPadMode())
		{
			int[] docBtnResIds = { R.id.doc_pen_btn,R.id.doc_rubber_btn,R.id.doc_kuanx_btn};
			int[][] imgSrcRes = {
					{ R.drawable.icon_pen, R.drawable.icon_pen_sel },
					{ R.drawable.icon_rubber, R.drawable.icon_rubber_sel },
					{ R.drawable.icon_kuanx, R.drawable.icon_kuanx_sel }
					};
			int[] bgRes = { R.color.vp_bg3_00, R.drawable.bg_icon_sel };
			
			for (int i = 0; i < docBtnResIds.length; ++i)
			{
				int bgSel = (m_curDocBtnSelID == docBtnResIds[i]) ? 1
						: 0;
				int imgSel = (m_curDocBtnSelID == docBtnResIds[i]) ? 1
						: 0;
				ImageButton btn = (ImageButton) m_view
						.findViewById(docBtnResIds[i]);
				btn.setBackgroundResource(bgRes[bgSel]);
				btn.setImageResource(imgSrcRes[i][imgSel]);
			}
		}
		else
		{
			int[] docBtnResIds = { R.id.doc_pen_btn,R.id.doc_rubber_btn, R.id.doc_kuanx_btn};
			int[][] imgSrcRes = {
					{ R.drawable.icon_pen_t, R.drawable.icon_pen_t },
					{ R.drawable.icon_rubber_t, R.drawable.icon_rubber_t }};
			// The non-pad icons are the same in both states, so only the background shows the
			// selection.
			int[] bgRes = { R.color.vp_bg3_00, R.drawable.bg_icon_t_sel };
			// the select-box button is not used here
			for (int i = 0; i < docBtnResIds.length-1; ++i)
			{
				int bgSel = (m_curDocBtnSelID == docBtnResIds[i]) ? 1
						: 0;
				int imgSel = (m_curDocBtnSelID == docBtnResIds[i]) ? 1
						: 0;
				ImageButton btn = (ImageButton) m_view
						.findViewById(docBtnResIds[i]);
				btn.setBackgroundResource(bgRes[bgSel]);
				btn.setImageResource(imgSrcRes[i][imgSel]);
			}
		}
	}

	/**
	 * Non-null only between a successful registerObserver and unRegister.
	 */
	private Observer m_docObserver = null;

	/**
	 * Only presenters observe page sync. unRegister removes the observer whenever one was added,
	 * even if the presenter role has changed since.
	 */
	private void registerObserver()
	{
		if (UserMgr.getInstance().isPresenter())
		{
			m_docObserver = new Observer()
			{
				@Override
				public void update(Observable obser, Object data)
				{
					// Casts every notification to VPEvent and reacts only to onDocSyncPageInfo;
					// other event names are ignored.
					VPObservable.VPEvent eventObj = (VPObservable.VPEvent) data;
					if (eventObj.strEventName.equals("onDocSyncPageInfo"))
					{
						onDocSyncPageInfo();
					}
				}
			};
			DocManger.getInstance().addDocOperationObserver(m_docObserver);
		}
	}

	/**
	 * Enables each arrow only when DocManger reports that direction is possible, and otherwise
	 * swaps in the greyed icon. Phone and pad modes use different icon sets; any other mode leaves
	 * the arrows unchanged.
	 */
	public void onDocSyncPageInfo()
	{
		ImageButton imgBtnLeft = (ImageButton) m_view.findViewById(R.id.doc_left_btn);
		ImageButton imgBtnRight = (ImageButton) m_view.findViewById(R.id.doc_right_btn);

		if (iMeetingApp.getInstance().isTeacherPhoneMode())
		{
			if (DocManger.getInstance().canDoNextAction())
			{
				imgBtnRight.setEnabled(true);
				imgBtnRight.setImageResource(R.drawable.icon_gjt_right_t);
			}
			else
			{
				imgBtnRight.setEnabled(false);
				imgBtnRight.setImageResource(R.drawable.icon_gjt_right_t_no);
			}

			if (DocManger.getInstance().canDoPreAction())
			{
				imgBtnLeft.setEnabled(true);
				imgBtnLeft.setImageResource(R.drawable.icon_gjt_left_t);
			}
			else
			{
				imgBtnLeft.setEnabled(false);
				imgBtnLeft.setImageResource(R.drawable.icon_gjt_left_t_no);
			}
		}
		else if (iMeetingApp.getInstance().isTeacherPadMode())
		{
			if (DocManger.getInstance().canDoNextAction())
			{
				imgBtnRight.setEnabled(true);
				imgBtnRight.setImageResource(R.drawable.icon_gjt_right);
			}
			else
			{
				imgBtnRight.setEnabled(false);
				imgBtnRight.setImageResource(R.drawable.icon_gjt_right_no);
			}

			if (DocManger.getInstance().canDoPreAction())
			{
				imgBtnLeft.setEnabled(true);
				imgBtnLeft.setImageResource(R.drawable.icon_gjt_left);
			}
			else
			{
				imgBtnLeft.setEnabled(false);
				imgBtnLeft.setImageResource(R.drawable.icon_gjt_left_no);
			}
		}
	}

	/**
	 * Only changes and repaints the highlight; the controller's work mode is left as it is.
	 */
	public void setDocBtnSel(int docBtnSelID)
	{
		m_curDocBtnSelID = docBtnSelID;
		updateDocBtnStatus();
	}

	/**
	 * Repeat calls do nothing, because the field is cleared after removal.
	 */
	public void unRegister()
	{
		if (m_docObserver != null)
		{
			DocManger.getInstance().deleteDocOperationObserver(m_docObserver);
			m_docObserver = null;
		}
	}

	public void setAnnotationButtonsAvailable(boolean bAnnotationButtonsAvailable)
	{
	}
}
