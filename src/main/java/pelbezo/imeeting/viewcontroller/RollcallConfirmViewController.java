/*
 * Drives a roll-call confirmation overlay for the local user. onStartRollcallConfirm acts only for
 * users whose role has bit value 2 set: it records a start tick, shows the confirm widgets, arms a
 * timeout and shows the layer. Pressing confirm sends a ReplyNamingPDU with the elapsed seconds,
 * switches to the success widgets and closes 1.5 s later; an expired timeout sends one with -1 and
 * closes. Both send paths share a 5-second resend guard. initOnCreate must run first.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.ReplyNamingPDU;

public class RollcallConfirmViewController
{
	private static int STATE_ROLLCALL_CONFIRM = 1;
	private static int STATE_ROLLCALL_SUCCESS = 2;
	
	private IMainActivity m_pIMainActivity = null;
	
	private View m_View = null;
	private ViewGroup m_ViewBox = null;
	
	/**
	 * Tick at which the current round started; the confirm reply reports the seconds elapsed since
	 * then.
	 */
	private long m_nLastRollcallStartTime = 0;					//点名开始时间(毫秒)（同步时间）
	/**
	 * Tick of the last reply sent. The timeout path and the confirm path both read and update it.
	 */
	private long m_nLastRollCallAnswerTime = 0;					//点名答题时间(毫秒)（提交时间）
	
  public static final int DurationTime = 500;              //动画执行时间
  
  /**
   * Cancels a pending timeout and hides the layer. A pending close runnable is not removed here.
   */
  public void leaveMeeting(){
  	 if(m_pRollcallTimeoutHandler != null)
       m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
  	 hideLayer();
  }
  
	/**
	 * One handler runs both the timeout and close runnables, and removeCallbacks on one leaves the
	 * other queued.
	 */
	Handler m_pRollcallTimeoutHandler = new Handler();
	Runnable m_pRollcallTimeoutRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			long curTime = VPUtils.getTickCount();
			
			// Example: after a reply at tick 100000, a timeout firing at 103000 gives 3000, which
			// is not above 5000, so it is only logged and the layer stays open.
			if(curTime - m_nLastRollCallAnswerTime > 5000) // 防重发(加隔5秒)
	    {
				m_nLastRollCallAnswerTime = curTime;

				ReplyNamingPDU pdu = new ReplyNamingPDU(); //标识超时
			  pdu.dwUserID = MeetingMgr.myUserID();
			  pdu.bTime = -1; // timeout
			  MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
			  hideLayer();
				VPLog.log("rollcall(timeout) send ReplyNamingPDU ok.");
	    }else{
	    	VPLog.logW("rollcall(timeout) send too fast ignored.");
	    }
		}
	};
	
	/**
	 * Hides the layer after a successful confirm, then removes any further queued copies of
	 * itself.
	 */
	Runnable m_pRollcallCloseRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideLayer();
			m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable); //处理回调事件
		}
	};
	
	/**
	 * Must run before the other methods, since adjustUI and showLayer dereference m_View. The
	 * parent becomes m_ViewBox, which showItem and hideItem check.
	 */
	public void initOnCreate( View v )
	{
		m_View = v;
		m_View.setVisibility(View.INVISIBLE);  
		
		m_ViewBox = (ViewGroup) v.getParent();
		m_pIMainActivity = (IMainActivity)iMeetingApp.getInstance().getIMainActivity();
		setClickListen(R.id.button_rollcall_confirm, m_View);
		
		Button btn = (Button)m_View.findViewById(R.id.button_rollcall_confirm);
		if(btn != null){btn.setOnKeyListener(new View.OnKeyListener() {  
      @Override  
      public boolean onKey(View v, int keyCode, KeyEvent event) {  
      	
          // A D-pad center press triggers the same click path. Returning true consumes every key
          // event on this button, including the matching key-up.
          if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER){  
            v.performClick();  
          }  
          return true;
          }  
      });} 
		
		m_View.setClickable(true);
	}
	
	 /* 设置"确认"点名事件监听*/
	private void setClickListen( int btnid, View parentView)
	{
		final Button btn = (Button)parentView.findViewById(btnid);  

		btn.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override 			
			public void onClick(View v) 
			{ 
				if(v.getId()==R.id.button_rollcall_confirm)
				{
					// The cast assumes the layout's button is a HoverButton. A reply is sent only
					// when its checkCanClick returns true.
					if(!((HoverButton)btn).checkCanClick())
						return;
					
					onBtnClickRollcallConfirm();
				}
			} 
		}); 
	}
/*点名确认响应*/
	private void onBtnClickRollcallConfirm()
	{
			
	    // The timeout is cancelled before the resend guard runs, so even a throttled press stops
	    // it from sending its -1 reply later.
	    if(m_pRollcallTimeoutHandler != null)                                           //1、防重发及超时处理
	     m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
			
			long curTime = VPUtils.getTickCount();
			
			if(curTime - m_nLastRollCallAnswerTime > 5000) // 防重发(加隔5秒)
	    {
				m_nLastRollCallAnswerTime = curTime;
				
	      ReplyNamingPDU pdu = new ReplyNamingPDU(); 						//回复点名
	      pdu.dwUserID = MeetingMgr.myUserID();
	      // Elapsed seconds, truncated: confirming 12,345 ms after the start gives 12. Values
	      // above 127 wrap under the byte cast, so 200 s becomes -56.
	      pdu.bTime = (byte)((curTime - m_nLastRollcallStartTime)/1000);
	      MeetingMgr.getInstance().m_Room.sendPDU2(pdu);
	      
	      VPLog.logI(""); 
	      adjustUI(STATE_ROLLCALL_SUCCESS);
	      
			   if(m_pRollcallTimeoutHandler != null) 
			   {
				   m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
				   // The success widgets stay on screen for 1500 ms before
				   // m_pRollcallCloseRunnable hides the layer.
				   m_pRollcallTimeoutHandler.postDelayed(m_pRollcallCloseRunnable, 1500);  //2、延时关闭 
			   }
			   
	      MeetingMgr.getInstance().addVPActionData("vprclr", 0);
			   
	    }else{
	    	VPLog.logW("rollcall(timeout) send too fast ignored.");
	    }
	}
	
/*状态调节*/
	public void adjustUI( int state )
	{
		ImageView imageConfirm = (ImageView)m_View.findViewById(R.id.imagetop_rollcall_confirm); //"确认"图标
		ImageView imageSuccess = (ImageView)m_View.findViewById(R.id.imagetop_rollcall_success); //"完毕"图标
		TextView textConfirm = (TextView)m_View.findViewById(R.id.rollcall_confirm_textview); //"确认"文字
		Button button = (Button)m_View.findViewById(R.id.button_rollcall_confirm); //"确认"按钮
		TextView textSuccess = (TextView)m_View.findViewById(R.id.rollcall_success_textview); //"完毕"文字
		
		// State 1 shows the confirm icon, text and button and hides the success pair. State 2 does
		// the reverse, and any other value changes nothing.
		if(state == STATE_ROLLCALL_CONFIRM)
		{ 
			showItem(imageConfirm);
			showItem(textConfirm);
			showItem(button);
			
			hideItem(imageSuccess);
			hideItem(textSuccess);
		}
		else if(state == STATE_ROLLCALL_SUCCESS)
		{
			hideItem(imageConfirm);
			hideItem(textConfirm);
			hideItem(button);
			
			showItem(imageSuccess);
			showItem(textSuccess);
		}
	}
	
	public void onStartRollcallConfirm( final int timeout_milliseconds )
	{
     int role = UserMgr.getInstance().getUserRole(Integer.valueOf(MeetingMgr.myUserID()));
     // Only users whose role has bit value 2 set get the overlay; others go straight to the log
     // call below.
     if((role & 2) == 2)
     {
		  m_nLastRollcallStartTime = VPUtils.getTickCount();           //a、同步点名开始时间
		  adjustUI(STATE_ROLLCALL_CONFIRM);
		  // Both runnables from an earlier round are removed first. Otherwise an old timeout could
		  // send a reply, or an old close could hide this new layer.
		  m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
		  m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable);
		  m_pRollcallTimeoutHandler.postDelayed(m_pRollcallTimeoutRunnable, timeout_milliseconds);
		
		  // showlayer
      Handler showHandler = new Handler();
          
      // The layer appears 50 ms later, after the timeout is already armed.
      showHandler.postDelayed(new Runnable() 
      {    
          @Override    
          public void run()
          {
        	    showLayer();
          } 
      }, 50); 
    }  
  	    
		VPLog.logI("");
	}
	
	public void onEndRollcallConfirm()                            //只是关闭,点名结束
	{
		  if(m_pRollcallTimeoutHandler != null)
		  {
		    	m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallTimeoutRunnable);
		    	m_pRollcallTimeoutHandler.removeCallbacks(m_pRollcallCloseRunnable);
		  }
		  hideLayer();
	        
      VPLog.logI("");
	}
	
	private void showLayer()
	{
		MaskViewMgr.getInstance().showLayer( m_View );

		// 点名确认焦点处理，用于TV盒子
    	if( VPUtils.isTVDevice() )
    	{
    	   // On TV devices the confirm button gets focus one second after showing, and only if the
    	   // overlay is still visible by then.
    	   final Button btn = (Button)m_View.findViewById(R.id.button_rollcall_confirm);  
    	   
    	   Handler showHandler = new Handler();  		
    	   showHandler.postDelayed(new Runnable() 
    	   {    
             @Override    
             public void run()
             {           	
               	if(btn == null || m_View.getVisibility() != View.VISIBLE) return;

      	     	  btn.requestFocus();
      	     	  btn.requestFocusFromTouch();
             } 
         }, 1000);     
    	}	
	}
	
	private void hideLayer()
	{
		MaskViewMgr.getInstance().hideLayer( m_View );
	}
	
	//动画显示
	public void showItem(final View view)
  {
    // With no parent box set by initOnCreate, nothing animates. The early return needs both the
    // item and the box visible, so an item already visible inside a hidden box fades in again.
    if(m_ViewBox == null)
         return;
    
    if(view.getVisibility() == View.VISIBLE && 
    	 m_ViewBox.getVisibility() == View.VISIBLE)
      return;
   
    Animation fadeAnimation = new AlphaAnimation(0.0f,1.0f);
    fadeAnimation.setDuration(DurationTime);
    
    // The fade's alpha is not kept once it ends. Visibility changes only through the runnable
    // posted from onAnimationEnd.
    fadeAnimation.setFillAfter(false);
    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
        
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
          Handler handler = new Handler();
          
          handler.post(new Runnable() 
          {    
              @Override    
              public void run()
              {
                  view.setVisibility(View.VISIBLE);
              } 
          });     
       }
    });
   
    view.startAnimation(fadeAnimation);
  }
  
	//动画隐藏
  public void hideItem(final View view)
  {
    if(m_ViewBox == null)
  	 return;
    
    // Mirror of showItem: it is skipped only when both the item and the box are already INVISIBLE.
    // Otherwise a 500 ms fade from opaque ends with the item set INVISIBLE, which keeps its layout
    // space.
    if(view.getVisibility() == View.INVISIBLE &&
  	  m_ViewBox.getVisibility() == View.INVISIBLE)
      return;
   
    Animation fadeAnimation = new AlphaAnimation(1.0f,0.0f);
    fadeAnimation.setDuration(DurationTime);
    
    fadeAnimation.setFillAfter(false);
    fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
        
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
        	
        	Handler handler = new Handler();
          
          handler.post(new Runnable() 
          {    
              @Override    
              public void run()
              {
              	 view.setVisibility(View.INVISIBLE);
              } 
          });
        }
    });
   
    view.startAnimation(fadeAnimation);
  }
}
