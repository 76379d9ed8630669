/*
 * Shows a notification view through MaskViewMgr for a limited time. initOnCreate must run first to
 * bind the view and wire its clicks. Each start, for users whose role has bit 2 set, queues a show
 * after 50 ms and a hide after 5 s.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class CommonNotifyViewController {
	
    private View m_View;
    private ViewGroup m_ViewBox;
	private IMainActivity m_pIMainActivity = null;

	/**
	 * One Handler queues both the delayed show and the timeout hide, so removeCallbacks on it can
	 * cancel either.
	 */
	Handler m_pShowTimeoutHandler = new Handler();
	Runnable m_pShowTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			hideLayer();
		}
	};
	Runnable m_pShowLayerRunnable = new Runnable() {
		@Override
		public void run() {
			showLayer();
		}
	};

    //移动端开启-通用通知
    public void initOnCreate(View view) {
        m_View = view;
        m_View.setVisibility(View.INVISIBLE);
        m_ViewBox = (ViewGroup)view.getParent();
        
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        


        {//===================== 处理点击响应================================
        	// All three views get a listener, but only the close button's id leads to hideLayer;
        	// clicks on the other two do nothing here.
        	setClickListen(R.id.selectattendee_bg, m_View);
			setClickListen(R.id.common_nofity_fullscreen, m_View);
			setClickListen(R.id.button_common_close, m_View);
        }
    }
	private void setClickListen(int id, View parentView) {
		View inviteAttendee = (View)parentView.findViewById(id);
		inviteAttendee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.button_common_close:
						hideLayer();
						break;
				}
			}
		});
	}
    
//	移动端提示通用通知
	public void onStartShowNotify() {
		//用户角色含标志位2时才展示
		if((UserMgr.getInstance().getUserRole( Integer.valueOf( MeetingMgr.myUserID() ) ) & 2) != 2)
			return;

		// Removing the old timeout first means a repeated start gets a full 5000 ms from this
		// call.
		m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
		m_pShowTimeoutHandler.postDelayed(m_pShowTimeoutRunnable, 1000*5);

		// This post is kept, so hideLayer can cancel it.
        m_pShowTimeoutHandler.postDelayed(m_pShowLayerRunnable, 50);//50ms后加载layer        
	}

	public void onEndShowNotify() {
    	hideLayer();
	}

	private void showLayer() {
		MaskViewMgr.getInstance().showLayer(m_View);
	}
	/**
	 * Cancelling the queued show keeps a hide issued within the 50 ms delay from being undone.
	 */
	private void hideLayer() {
		MaskViewMgr.getInstance().hideLayer(m_View);
		if(m_pShowTimeoutHandler != null) {
			m_pShowTimeoutHandler.removeCallbacks(m_pShowLayerRunnable);
			m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
		}
	}
}
