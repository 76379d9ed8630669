/*
 * Builds and drives a playback control bar. init inflates a progress-bar layout into the
 * RelativeLayout found by the container ID, hides its speed and section buttons and pins the
 * total-time text to the right edge. The other methods wire listeners, switch the play and pause
 * buttons, and set texts and progress; all of them dereference the inflated view or its seek bar,
 * so setActionbar must run first. enlargeSeekBar lets touches on a wider surrounding area drive
 * the seek bar while m_bCanSeek is true, and MyOnSeekBarChangeListener throttles position tips
 * during a drag.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import pelbezo.common.VPUtils;

public class VPMP4PlayerControlBar{
	private Activity m_activity		= null;
	private View m_playProbarView	= null;
	private SeekBar m_playSeekBar	= null;
	
	private int m_ContainerID		= 0;
	private boolean m_haveError 	= false;
	
	private boolean m_bCanSeek		= false;

	public VPMP4PlayerControlBar(Activity activity, int containerID)
	{
		m_activity = activity;
		m_ContainerID = containerID;
	}
	
	public void setActionbar() 
	{
		// m_haveError is true when init found no host container.
		m_haveError =! init();
	}

	private boolean init() {
		
		boolean bRet 				= true;
		
		LayoutInflater inflater 	= m_activity.getLayoutInflater();
		RelativeLayout host 		= (RelativeLayout)m_activity.findViewById(m_ContainerID);
		// The view is inflated without attaching so the host's layout params apply; it is added
		// below only once the host is known to exist.
		m_playProbarView 			= inflater.inflate(R.layout.wrfplayer_processbar, host, false);						
		
		if (host != null && m_playProbarView != null) {
			
			host.addView(m_playProbarView);
			m_playSeekBar = (SeekBar)m_playProbarView.findViewById(R.id.seekbar);
			enlargeSeekBar();
							
			Button speedbtn 			= (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
			Button sectionbtn 			= (Button)m_playProbarView.findViewById(R.id.sectionbtn);
			
			// GONE removes both buttons from the layout, not only from view.
			sectionbtn.setVisibility(View.GONE);
			speedbtn.setVisibility(View.GONE);
			
			TextView totaltime				= (TextView)m_playProbarView.findViewById(R.id.totalplaytimetext);			
			
			LayoutParams lp = (LayoutParams) totaltime.getLayoutParams();
			// An anchor of 0 removes the RIGHT_OF rule so ALIGN_PARENT_RIGHT takes effect; the 20
			// dip margin is converted to pixels.
			lp.addRule(RelativeLayout.RIGHT_OF, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = (int)VPUtils.dip2px(20.0f);
			
			totaltime.setLayoutParams(lp);		
			bRet = true;
		}
		else bRet = false;						
		
		return bRet;		
	}
	
	public void setPaddingLeftRight(int paddingLeftRight)
	{ 
		
		if (m_playProbarView !=null) {
			int paddingLeft = m_playProbarView.getPaddingLeft();
			int paddingRight = m_playProbarView.getPaddingRight();
			int paddnigTop = m_playProbarView.getPaddingTop();
			int paddingBottom = m_playProbarView.getPaddingBottom();
	
			// The same padding goes on both sides, and the current top and bottom are kept.
			m_playProbarView.setPadding(paddingLeftRight, paddnigTop, paddingLeftRight, paddingBottom);	
		}
						
	}
	public void setOnListener(OnTouchListener tl)
	{
		m_playProbarView.setOnTouchListener(tl);

	}
	public void setOnSeekBarListener(OnTouchListener tl)
	{		
		m_playSeekBar.setOnTouchListener(tl);				
	}
	public void setOnPlayListener(OnClickListener ol)
	{
		ImageButton playbtn = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);	
		playbtn.setOnClickListener(ol);		
	}
	public void setOnPauseListener(OnClickListener ol) 
	{				
		ImageButton pausebtn = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);
		pausebtn.setOnClickListener(ol);
	}	
	public void setOnSpeedListener(OnClickListener ol)
	{
		Button speedbtn = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
		speedbtn.setOnClickListener(ol);			
	}
	public void setOnSectionListener(OnClickListener ol)
	{
		Button sectionbtn = (Button)m_playProbarView.findViewById(R.id.sectionbtn);
		sectionbtn.setOnClickListener(ol);
	}
	public void setOnSeekBarChangeListener(android.widget.SeekBar.OnSeekBarChangeListener changelistener)
	{
		m_playSeekBar.setOnSeekBarChangeListener(changelistener);
	}
	
	/**
	 * After either show method runs, exactly one of play and pause is visible, and the hidden one
	 * takes no space.
	 */
	public void showPlayBtn() 
	{
		ImageButton playbtn1 = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);	
		ImageButton pausebtn1 = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);
		playbtn1.setVisibility(View.VISIBLE);
		pausebtn1.setVisibility(View.GONE);
		
	}
	public void showPauseBtn()
	{
		ImageButton playbtn = (ImageButton) m_playProbarView.findViewById(R.id.wrfplaybtn);	
		ImageButton pausebtn = (ImageButton) m_playProbarView.findViewById(R.id.wrfpausebtn);
		playbtn.setVisibility(View.GONE);
		pausebtn.setVisibility(View.VISIBLE);
	}
	public void setSpeedButtonText(String text)
	{
		Button speedbtn = (Button)m_playProbarView.findViewById(R.id.wrfspeedbtn);
		speedbtn.setText(text);		
		speedbtn.postInvalidate();
	}
	public void setCurTimeText(String text)
	{
		TextView curtime = (TextView)m_playProbarView.findViewById(R.id.curplaytimetext);
		curtime.setText(text);
		curtime.postInvalidate();
	}
	public void setTotalTimeText(String text)
	{
		TextView totaltime = (TextView)m_playProbarView.findViewById(R.id.totalplaytimetext);
		totaltime.setText(text);
		totaltime.postInvalidate();
	}
	public void setProgress(int pos)
	{
		m_playSeekBar.setProgress(pos);			
	}
	
	public void setCanSeek(boolean bCanSeek)
	{
		// The touch forwarder in enlargeSeekBar reads this flag; it is false by default, so the
		// surrounding area ignores touches until it is enabled.
		m_bCanSeek = bCanSeek;		
	}
    public View getPlayCtrlBarView()
    {
    	return m_playProbarView;
    }
	// forwards touches on the larger bound area to the seek bar, clamped to its width
	private void enlargeSeekBar() {
		
		RelativeLayout seekbarbound = (RelativeLayout)m_playProbarView.findViewById(R.id.seekbarbound);
		seekbarbound.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (m_bCanSeek) {										
					Rect r = new Rect();
					m_playSeekBar.getHitRect(r);
					
					float y = r.top + (r.height() / 2);					
					// Example: a hit rect with left 40 and width 600 turns a touch at x 20 into 0
					// and a touch at x 700 into 600, so drags past either end pin to that end. y
					// is fixed at the bar's vertical centre.
					float x = event.getX() - r.left;
					
					if (x < 0)
						x = 0;
					else if (x > r.width())
						x = r.width();
					// The copy keeps the original timing and action, comes from the MotionEvent
					// pool and is recycled right after use.
					MotionEvent m = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), x, y, event.getMetaState());					
					
					boolean handled = m_playSeekBar.onTouchEvent(m);
					m.recycle();
					// Returning the seek bar's result keeps later events of the gesture coming
					// here; returning false while seeking is off lets the touch pass on.
					return handled;
				}
				else return false;
			}
		});
	}
	
	/**
	 * This class is static, so it can be built without a control bar; the callback receives a tip
	 * flag, the position, and whether the drag ended.
	 */
	public static class MyOnSeekBarChangeListener implements OnSeekBarChangeListener
	{			
		
		public interface ShowSectionTime
		{
			public void doShowSectionTime(boolean btipText,int nSeekPos,boolean istop);			
		}		
		
		int m_nSeekPos				= 0 ;
		int m_nLastPromptedSeekPos  = 0 ;
		
		/**
		 * Tick of the last tip shown, truncated to int and compared against getTickCount to
		 * throttle tips.
		 */
		int m_dwLastShowSeekTipTime = 0 ;
		private ShowSectionTime m_showSectionTime = null;

		
		public MyOnSeekBarChangeListener(ShowSectionTime ss) {
			super();
			setDatas(ss);
		}
	
		private void setDatas(ShowSectionTime sst)
		{
			m_showSectionTime = sst;
		}
		private void showSectionTime1()
		{
			// A null callback returns before the tick and position are recorded.
			if (m_showSectionTime == null) {
				return;
			}
			
			m_dwLastShowSeekTipTime = (int)VPUtils.getTickCount();
			m_nLastPromptedSeekPos  =m_nSeekPos ;
			
			m_showSectionTime.doShowSectionTime(true, m_nLastPromptedSeekPos, false);		
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// setProgress calls from code arrive with fromUser false and are ignored here.
				m_nSeekPos = progress;
				// throttle tip updates; a delayed check shows the last position
				if ((VPUtils.getTickCount() - m_dwLastShowSeekTipTime) > 50) {
					
					showSectionTime1();
				}
				else {
					// Example: last tip at tick 1000 and a change at 1030 is within 50, so a check
					// runs 100 later and shows the tip only if m_nSeekPos has moved since the last
					// tip. Each throttled change posts its own check on the calling thread's
					// Looper.
					new Handler().postDelayed(new Runnable() {					
						@Override
						public void run() {
							if (m_nSeekPos != m_nLastPromptedSeekPos) {
								showSectionTime1();
							}
						}
					}, 100);					
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
									
		}

		@Override 
		public void onStopTrackingTouch(SeekBar seekBar) {				
			if (m_showSectionTime != null) {
				// On release, the final position is reported with istop true, whatever the
				// throttle state.
				m_showSectionTime.doShowSectionTime(true, m_nSeekPos, true);
			}					
		}
		
	}
}
