/*
 * Runs a sidebar of image buttons: it routes their clicks, and clicks on the frames holding their
 * red notification dots, to an ISideBarController, hides or shows individual buttons, and shows or
 * hides a red dot for four of them. While the sidebar is open, a java.util.Timer sends message 1
 * every second to a Handler, and the Handler's handleMessage asks the controller which dots to
 * show; the Handler is created in initOnCreate, so that work happens on the thread that called
 * initOnCreate rather than on the timer thread. rightViewFold swaps the right view out for the
 * sidebar and rightViewExpand swaps it back, either at once or animated, and each starts or stops
 * that timer when it finishes. initOnCreate must run before any other method, because it sets
 * m_View, the controller, the activity reference and the Handler that they all read.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class SideBarViewController
{
	/**
	 * Taken from the app singleton in initOnCreate; the fold and expand methods call its
	 * recalcLayoutPost after every layout change.
	 */
	private IMainActivity m_pIMainActivity = null;
	private View m_View = null;
	/**
	 * Public and may be null; click listeners and checkNotifyRedPoints read it each time they run,
	 * so assigning a new controller later redirects clicks and dot polling without rewiring.
	 */
	public ISideBarController m_pISideBarController = null; 
	/**
	 * Created by onShowSideBar, then cancelled and set back to null by onHideSideBar.
	 */
	private Timer  m_NotifyRedPointCheckTimer = null; //每秒检测一次各按钮旁边是否需要显示红点
	private TimerTask m_NotifyRedPointCheckTimerTask = null;
	/**
	 * Built only once; a later initOnCreate call finds it non-null and keeps the first instance.
	 */
	private Handler  m_NotifyRedPointCheckTimerHandler = null;
	//to be called by main activity's onCreate
	public void initOnCreate(View v, ISideBarController pISideBarController) 
	{
		// These fields must be set before setButtons and the dot setters, which find every view
		// through m_View.
		m_View = v;
		m_pISideBarController = pISideBarController;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		setButtons();
		
		// All four dots start hidden until the first timer-driven check sets them from the
		// controller.
		setChatNotifyRedPoint(false);
		setAskNotifyRedPoint(false);
		setHandsNotifyRedPoint(false);
		setUsersNotifyRedPoint(false);
		
		if(m_NotifyRedPointCheckTimerHandler == null)
		{
			m_NotifyRedPointCheckTimerHandler = new Handler()
			{
		    	public void handleMessage(Message msg) 
		    	{
		            // The timer task only ever sends what = 1; any other code is ignored.
		            switch (msg.what) 
		            {
		            case 1:   
		            	checkNotifyRedPoints();
		            	break;		            	
		            }
		        }
		    };
		}
	}
	
	/**
	 * Each view lookup that returns null, because the id is absent from the layout, is skipped, so
	 * a layout may omit any button or frame.
	 */
	private void setButtons()
	{
		ImageButton btn = null;
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_expand);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onExpandButtonClicked();										
				}				
			});
		}
		
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_chat);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onChatButtonClicked();										
				}				
			});
		}
		// The frame holding the chat dot is clickable too and fires the same callback as the chat
		// button, so tapping on the dot acts like tapping the button; ask, hands and users follow
		// the same pattern.
		FrameLayout cl = (FrameLayout)m_View.findViewById(R.id.sidebar_chat_notify_frame);
		if(cl != null)
		{
			cl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onChatButtonClicked();										
				}				
			});
		}
		
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_ask);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onAskButtonClicked();										
				}				
			});
		}		
		cl = (FrameLayout)m_View.findViewById(R.id.sidebar_ask_notify_frame);
		if(cl != null)
		{
			cl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onAskButtonClicked();										
				}				
			});
		}	
				
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_hands);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onHandsButtonClicked();										
				}				
			});
		}
		cl = (FrameLayout)m_View.findViewById(R.id.sidebar_hands_notify_frame);
		if(cl != null)
		{
			cl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onHandsButtonClicked();										
				}				
			});
		}
						
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_users);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onUsersButtonClicked();										
				}				
			});
		}
		cl = (FrameLayout)m_View.findViewById(R.id.sidebar_users_notify_frame);
		if(cl != null)
		{
			cl.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onUsersButtonClicked();										
				}				
			});
		}
				
		// The section button, like the expand button, has no notify frame, so only its own click
		// is wired.
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_section);
		if(btn != null)
		{
			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view) 
				{
					if(m_pISideBarController != null)
						m_pISideBarController.onSectionButtonClicked();										
				}				
			});
		}
	}
	
	/**
	 * Hidden buttons become GONE, so they take no space and the rest close up; the expand button
	 * and the notify frames are not touched. The parameter order (chat, ask, users, hands,
	 * section) differs from the lookup order below, e.g. SetShowButtons(true, false, true, true,
	 * false) hides only ask and section.
	 */
	public void SetShowButtons(boolean bShowChat, boolean bShowAsk, boolean bShowUsers, boolean bShowHands, boolean bShowSection)
	{
		ImageButton btn = null;
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_chat);
		if(btn != null)
		{
			if(bShowChat) btn.setVisibility(View.VISIBLE);
			else          btn.setVisibility(View.GONE);
		}
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_section);
		if(btn != null)
		{
			if(bShowSection) btn.setVisibility(View.VISIBLE);
			else          btn.setVisibility(View.GONE);
		}
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_ask);
		if(btn != null)
		{
			if(bShowAsk) btn.setVisibility(View.VISIBLE);
			else          btn.setVisibility(View.GONE);
		}
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_users);
		if(btn != null)
		{
			if(bShowUsers) btn.setVisibility(View.VISIBLE);
			else          btn.setVisibility(View.GONE);
		}
		btn = (ImageButton)m_View.findViewById(R.id.button_sidebar_hands);
		if(btn != null)
		{
			if(bShowHands) btn.setVisibility(View.VISIBLE);
			else          btn.setVisibility(View.GONE);
		}
	}
	
	private void checkNotifyRedPoints()
	{
		// While m_View is not VISIBLE the poll does nothing, so the dots keep whatever state they
		// last had.
		if (m_View.getVisibility() != View.VISIBLE) return;
		if(m_pISideBarController == null) return; 
	
		// Each tick reads all four flags from the controller and applies them, so a dot follows
		// its flag within about a second.
		setChatNotifyRedPoint(m_pISideBarController.isChatNotifyRedPointShow());
		setAskNotifyRedPoint(m_pISideBarController.isAskNotifyRedPointShow());
		setHandsNotifyRedPoint(m_pISideBarController.isHandsNotifyRedPointShow());
		setUsersNotifyRedPoint(m_pISideBarController.isUsersNotifyRedPointShow());
	}
	
	/**
	 * Looks up the frame by id, then the notify_imageview inside it; if either is missing the call
	 * does nothing.
	 */
	private void setNotifyRedPoint(int resid, boolean bShow)
	{	
		FrameLayout cl = (FrameLayout)m_View.findViewById(resid);
		if(cl == null) return;
		
		final ImageView imageView = (ImageView)cl.findViewById(R.id.notify_imageview);
		if(imageView == null) return;
		
		// Any animation attached to the dot is cancelled before its visibility is set, so that
		// animation cannot keep drawing it after the change.
		imageView.clearAnimation(); 
		if(bShow)
		{
			imageView.setVisibility(View.VISIBLE);		
		}
		else
		{
			// INVISIBLE rather than GONE keeps the dot's space in the frame's layout.
			imageView.setVisibility(View.INVISIBLE);
		}				       		
	}
	
	/**
	 * Each of these four setters only maps one button to its notify frame id.
	 */
	public void setChatNotifyRedPoint(boolean bShow) 
	{
		setNotifyRedPoint(R.id.sidebar_chat_notify_frame, bShow);
	}
	
	public void setAskNotifyRedPoint(boolean bShow)
	{
		setNotifyRedPoint(R.id.sidebar_ask_notify_frame, bShow);
	}
		
	public void setHandsNotifyRedPoint(boolean bShow) 
	{
		setNotifyRedPoint(R.id.sidebar_hands_notify_frame, bShow);
	}
	
	public void setUsersNotifyRedPoint(boolean bShow) 
	{
		setNotifyRedPoint(R.id.sidebar_users_notify_frame, bShow);		
	}
	
	/**
	 * The first check runs 100 ms after scheduling and then every 1000 ms. The task runs on the
	 * Timer's own thread and only sends message 1, so the view work happens in handleMessage. The
	 * Handler must already exist, so initOnCreate has to come first. Each call makes a new Timer.
	 */
	public void onShowSideBar() //展开右边消息按钮后，每秒检查一次各按钮旁边是否需要显示红点的定时器
	{
		m_NotifyRedPointCheckTimer = new Timer();
	    m_NotifyRedPointCheckTimerTask = new TimerTask() 
	    {
	        public void run() 
	        {
	        	Message message = new Message();
	        	message.what = 1;	        		
	        	m_NotifyRedPointCheckTimerHandler.sendMessage(message);
	        }
	    };

	    m_NotifyRedPointCheckTimer.schedule(m_NotifyRedPointCheckTimerTask, 100, 1000);
	}
	
	/**
	 * cancel stops further runs of the task; then all four dots are cleared, because the poll will
	 * no longer update them.
	 */
	public void onHideSideBar() 
	{
		if(m_NotifyRedPointCheckTimer != null)
			m_NotifyRedPointCheckTimer.cancel();
		m_NotifyRedPointCheckTimer = null;
		m_NotifyRedPointCheckTimerTask = null;
		setChatNotifyRedPoint(false);
		setAskNotifyRedPoint(false);
		setHandsNotifyRedPoint(false);
		setUsersNotifyRedPoint(false);
	}
	
	/**
	 * Six click callbacks, plus four flags that are polled about once a second while the sidebar
	 * is open to decide which red dots show.
	 */
	public interface ISideBarController
	{
		public void  onExpandButtonClicked(); 
		public void  onChatButtonClicked(); 
		public void  onAskButtonClicked();  
		public void  onHandsButtonClicked(); 
		public void  onUsersButtonClicked(); 
		public void  onSectionButtonClicked();
		//消息红点
		public boolean isChatNotifyRedPointShow();
		public boolean isUsersNotifyRedPointShow();
		public boolean isAskNotifyRedPointShow();
		public boolean isHandsNotifyRedPointShow();
	}
	
	public void rightViewFold(final RelativeLayout Left_view,final RelativeLayout Right_view,final FrameLayout Sidebar_view,final ImageButton SidebarSwitchButton,int duration)   
	{		
		// A zero duration applies the final state at once: the right view and the switch button
		// are hidden, the sidebar is shown, the left view is anchored to the sidebar box and the
		// dot timer starts.
		if (duration==0)
		{
			iMeetingApp.getInstance().setSideBarShow(true);
			Right_view.setVisibility(View.INVISIBLE);
			Sidebar_view.setVisibility(View.VISIBLE);
			SidebarSwitchButton.setVisibility(View.INVISIBLE);			
			RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
			param_Chat_view.addRule(RelativeLayout.LEFT_OF, R.id.right_sidebar_box);
			Left_view.setLayoutParams(param_Chat_view);
			onShowSideBar();
			m_pIMainActivity.recalcLayoutPost();
		}
		else
		{				
			iMeetingApp.getInstance().setSideBarShow(true);	
			Sidebar_view.setVisibility(View.VISIBLE);
			// Positions are read from the current layout before anything moves; the left view's
			// target width ends at the sidebar's left edge, e.g. left view at 0 and sidebar at 800
			// give a new width of 800.
			int sidebar_left = Sidebar_view.getLeft();			
			int Chatview_left_old = Left_view.getLeft();	
			int Chatview_width_old =  Left_view.getWidth();
			int Chatview_width_new = sidebar_left - Chatview_left_old;			
			int rightview_left_old = Right_view.getLeft();
			int sidebar_left_new = Sidebar_view.getLeft();
			m_pIMainActivity.recalcLayoutPost();
			//右侧视图移向Sidebar位置
			Animation   SidebarViewAnimationm = new TranslateAnimation(Animation.ABSOLUTE,0,Animation.ABSOLUTE,sidebar_left_new - rightview_left_old,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);			
			SidebarViewAnimationm.setDuration(duration);			
			SidebarViewAnimationm.setFillAfter(false);
			SidebarViewAnimationm.setAnimationListener(new Animation.AnimationListener()        
			{
		 	 	
				   public void onAnimationEnd(Animation arg0) 
				   {	
					   Right_view.setVisibility(View.INVISIBLE);		  
					   m_pIMainActivity.recalcLayoutPost();						   
				   }	
				   public void onAnimationRepeat(Animation animation) {}		
					public void onAnimationStart(Animation animation) {}	  
			});
			Right_view.startAnimation(SidebarViewAnimationm);
			//缩放Chat
			Animation   ChatViewAnimationm = new ScaleAnimation(1,1,1,1){
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) 
			    {            	
			    	super.applyTransformation(interpolatedTime, t);
			    	RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
			    	//放大宽度
			    	param_Chat_view.addRule(RelativeLayout.LEFT_OF, 0);
			    	// Linear blend of the widths, e.g. old 600, new 800 at interpolatedTime 0.5
			    	// gives 700.
			    	param_Chat_view.width = (int) (Chatview_width_old + (Chatview_width_new - Chatview_width_old) * interpolatedTime);  
					Left_view.setLayoutParams(param_Chat_view);			    	
			     }  
		   };
		   ChatViewAnimationm.setDuration(duration);
		   ChatViewAnimationm.setFillAfter(false);
		   ChatViewAnimationm.setAnimationListener(new Animation.AnimationListener()        
			{
		 	 	
				   // When the resize ends, the anchor to the sidebar box replaces the explicit
				   // width, and only then does the dot timer start.
				   public void onAnimationEnd(Animation arg0) 
				   {	
					   RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
					   param_Chat_view.addRule(RelativeLayout.LEFT_OF, R.id.right_sidebar_box);
					   Left_view.setLayoutParams(param_Chat_view);
					   onShowSideBar(); //展开右边消息按钮后，每秒检查一次各按钮旁边是否需要显示红点的定时器
					   m_pIMainActivity.recalcLayoutPost();									
				   }	
				   public void onAnimationRepeat(Animation animation) {}		
					public void onAnimationStart(Animation animation) {}	  
			});
		   Left_view.startAnimation(ChatViewAnimationm);
		   //Sidebar 渐变
			AlphaAnimation   SidebarViewAlphaAnimationm = new AlphaAnimation(0,1);
			SidebarViewAlphaAnimationm.setDuration(duration);
			SidebarViewAlphaAnimationm.setFillAfter(true);
			Sidebar_view.startAnimation(SidebarViewAlphaAnimationm);		
			//按钮 渐变
			AlphaAnimation   SidebarSwitchButtonAlphaAnimationm = new AlphaAnimation(1,0);
			SidebarSwitchButtonAlphaAnimationm.setDuration(duration);
			SidebarSwitchButtonAlphaAnimationm.setFillAfter(false);
			SidebarSwitchButtonAlphaAnimationm.setAnimationListener(new Animation.AnimationListener()        
		 	{  
				@Override
				public void onAnimationEnd(Animation animation) 
				{  
					SidebarSwitchButton.setVisibility(View.INVISIBLE); 		
					m_pIMainActivity.recalcLayoutPost();
				}  
				@Override
				public void onAnimationRepeat(Animation animation) {}  
				@Override
				public void onAnimationStart(Animation animation) {}    
		   });
			SidebarSwitchButton.startAnimation(SidebarSwitchButtonAlphaAnimationm);
		}
	}
	
	/**
	 * Reverses rightViewFold: the right view takes the sidebar's place again, the switch button
	 * returns and the dot timer stops.
	 */
	public void rightViewExpand(final RelativeLayout Left_view,final RelativeLayout Right_view,final FrameLayout Sidebar_view,final ImageButton SidebarSwitchButton,int duration)   
	{		
		// A zero duration applies the final state at once, anchoring the left view to right_view
		// and stopping the timer.
		if (duration==0)
		{
			iMeetingApp.getInstance().setSideBarShow(false);
			Right_view.setVisibility(View.VISIBLE);
			Sidebar_view.setVisibility(View.INVISIBLE);
			SidebarSwitchButton.setVisibility(View.VISIBLE);			
			RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
			param_Chat_view.addRule(RelativeLayout.LEFT_OF, R.id.right_view);
			Left_view.setLayoutParams(param_Chat_view);
			onHideSideBar();
			m_pIMainActivity.recalcLayoutPost();
		}
		else
		{					
			iMeetingApp.getInstance().setSideBarShow(false);	
			Right_view.setVisibility(View.VISIBLE);
			SidebarSwitchButton.setVisibility(View.VISIBLE);
			// The right view is made VISIBLE before these reads; the left view's target width ends
			// at the right view's left edge.
			int rightview_left = Right_view.getLeft();		
			int Chatview_left_old = Left_view.getLeft();	
			int Chatview_width_old =  Left_view.getWidth();
			int Chatview_width_new = rightview_left - Chatview_left_old;	
			m_pIMainActivity.recalcLayoutPost();
			int sidebar_left = Sidebar_view.getLeft();		
			View r = (View)Right_view.getParent();
			int right_v_right = r.getRight();
			int Right_view_old_width = Right_view.getWidth();
			// The right view's resting left edge is taken as its parent's right edge minus its
			// width, e.g. 1280 - 480 = 800.
			int Right_view_old_left = right_v_right - Right_view_old_width;	
			
			// The right view starts offset by the sidebar's distance from that resting edge
			// (sidebar at 1000 gives +200 px) and slides back to 0; fill-after true holds it at
			// its final place.
			Animation   SidebarViewAnimationm = new TranslateAnimation(Animation.ABSOLUTE,sidebar_left - Right_view_old_left,Animation.ABSOLUTE,0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,0);			
			SidebarViewAnimationm.setDuration(duration);			
			SidebarViewAnimationm.setFillAfter(true);
			Right_view.startAnimation(SidebarViewAnimationm);
			
			// Same width-only driver as in rightViewFold, this time moving the width toward the
			// right view's left edge.
			Animation   ChatViewAnimationm = new ScaleAnimation(1,1,1,1){
			    @Override
			    protected void applyTransformation(float interpolatedTime, Transformation t) 
			    {            	
			    	super.applyTransformation(interpolatedTime, t);
			    	RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
			    	//调整宽度
			    	param_Chat_view.addRule(RelativeLayout.LEFT_OF, 0);
			    	param_Chat_view.width = (int) (Chatview_width_old + (Chatview_width_new - Chatview_width_old) * interpolatedTime);  
					Left_view.setLayoutParams(param_Chat_view);			    	
			     }  
		   };
		   ChatViewAnimationm.setDuration(duration);
		   ChatViewAnimationm.setFillAfter(false);
		   ChatViewAnimationm.setAnimationListener(new Animation.AnimationListener()        
			{
		 	 	   // When the resize ends, the anchor to right_view replaces the explicit width,
		 	 	   // and onHideSideBar stops the timer and clears the dots.
		 	 	   public void onAnimationEnd(Animation arg0) 
				   {	
					   RelativeLayout.LayoutParams param_Chat_view = (RelativeLayout.LayoutParams)Left_view.getLayoutParams();  
					   param_Chat_view.addRule(RelativeLayout.LEFT_OF, R.id.right_view);
					   Left_view.setLayoutParams(param_Chat_view);
					   onHideSideBar(); //不展开右边消息按钮后停止检查按钮旁边是否需要显示红点的定时器
					   m_pIMainActivity.recalcLayoutPost();								   
				   }	
				   public void onAnimationRepeat(Animation animation) {}		
					public void onAnimationStart(Animation animation) {}	  
			});
		   Left_view.startAnimation(ChatViewAnimationm);
		   
		   //Sidebar 渐变
		    AlphaAnimation   SidebarViewAlphaAnimationm = new AlphaAnimation(1,0);
			SidebarViewAlphaAnimationm.setDuration(duration);
			SidebarViewAlphaAnimationm.setFillAfter(false);
			SidebarViewAlphaAnimationm.setAnimationListener(new Animation.AnimationListener()        
		 	{  
				public void onAnimationEnd(Animation animation) 
				{  
					Sidebar_view.setVisibility(View.INVISIBLE);  
					m_pIMainActivity.recalcLayoutPost();
				}  
				@Override
				public void onAnimationRepeat(Animation animation) {}  
				@Override
				public void onAnimationStart(Animation animation) {}    
		   });
			Sidebar_view.startAnimation(SidebarViewAlphaAnimationm);
			//按钮 渐变
			AlphaAnimation   SidebarSwitchButtonAlphaAnimationm = new AlphaAnimation(0,1);
			SidebarSwitchButtonAlphaAnimationm.setDuration(duration);
			SidebarSwitchButtonAlphaAnimationm.setFillAfter(true);
			SidebarSwitchButton.startAnimation(SidebarSwitchButtonAlphaAnimationm);
		}
	}
}
