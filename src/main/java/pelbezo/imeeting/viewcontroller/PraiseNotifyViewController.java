/*
 * Shows a "teacher praised a student" notice through the shared MaskViewMgr fade layer.
 * initOnCreate has to run first: it hides the notice view and wires its close button.
 * onStartShowNotify fills in the name, starts a 5-second auto-hide timer and shows the layer after
 * a 50 ms delay. hideLayer is used by both the close button and the timer, and it cancels the
 * timer.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

//显示老师表扬通知的界面管理器
public class PraiseNotifyViewController {
	private IMainActivity m_pIMainActivity = null;
	
	private View m_View = null;	
	private ViewGroup m_ViewBox = null;		    //底部的遮罩层
	
	//---------begin 处理定时器 --------
	Handler m_pShowTimeoutHandler = new Handler();
	/**
	 * The Handler in the field above binds to the Looper of the thread that builds this
	 * controller, so that thread must have one.
	 */
	Runnable m_pShowTimeoutRunnable = new Runnable() {
		 @Override
		 public void run() {
			 hideLayer();
		 }
	};
	//--------end 处理定时器 ----------
	
	public void initOnCreate(View view) {
		// The notice starts invisible, so the first showLayer fades it in and does not skip it as
		// already shown.
		m_View = view;
		m_View.setVisibility(View.INVISIBLE);
		
		m_ViewBox = (ViewGroup)m_View.getParent();
	
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		setClickListen(R.id.button_praise_close, m_View);
	}
	
	private void setClickListen(int id, View container) {
		View vlayout = container.findViewById(id);
		vlayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_praise_close:
					hideLayer();
					break;
				} 
			}
		});
	}
	
	public void onStartShowNotify(String strName) {			
		TextView nameView = (TextView)m_View.findViewById(R.id.praise_nofity_txt);
		if (nameView != null) {
			String name = String.format("老师表扬了 %s 同学", strName);
			nameView.setText(name);
		}
		
		// Removing the pending hide first means each new notification restarts the full 5 seconds
		// rather than being cut short by an older timer.
		m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
		m_pShowTimeoutHandler.postDelayed(m_pShowTimeoutRunnable, 5 * 1000);

		Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        public void run() {
	        	showLayer();
	        }
	    }, 50);//这里以毫秒为单位
	}
	
	//----------------begin view box----------------	
	private void showLayer() {
		MaskViewMgr.getInstance().showLayer(m_View);
	}
	
	private void hideLayer() {
		//使用一个统一的类进行管理
		MaskViewMgr.getInstance().hideLayer(m_View);
		
		// Cancelling here stops a manual close from triggering a second hide when the timer fires
		// later.
		if (m_pShowTimeoutHandler != null)
			m_pShowTimeoutHandler.removeCallbacks(m_pShowTimeoutRunnable);
	}
	//----------------end view box----------------	
}
