/*
 * Hosts the detail screen: onCreate registers itself in iMeetingApp, sets the layout and hands the
 * content layout to a DetailedController, which builds the list and handles exit. Back-key presses
 * and camera-change queries are passed on to that controller.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class DetailedInfoActivity extends BaseActivity {

	private DetailedController m_DetatiledMgr;
	/**
	 * Returns false until onCreate has created the controller; otherwise the controller's one-shot
	 * result is returned.
	 */
	public boolean isCameraChange()
	{
		if(m_DetatiledMgr != null)
			return m_DetatiledMgr.isCameraChange();
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	VPLog.logI(" Start");
		// Must happen before initOnCreate, because on phones the controller builds nothing unless
		// this reference is set.
		iMeetingApp.getInstance().m_pDetailedInfoActivity = this;
		if(iMeetingApp.getInstance().isTeacherPhoneMode())
			setContentView(R.layout.detailedinfo);
		else
			setContentView(R.layout.detailedinfo);
		
		LinearLayout contentLayout = (LinearLayout)findViewById(R.id.detailed_info_layout);
		m_DetatiledMgr = new DetailedController(this);
		m_DetatiledMgr.initOnCreate(contentLayout);
	}
	@Override
	protected void onResume()
	{
		super.onResume();
    	VPLog.logI(" Resume");
	}
	@Override
	protected void onPause()
	{
		super.onPause();
    	VPLog.logI(" Pause");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// doExit runs first, and the key event is then still passed to the base class.
			m_DetatiledMgr.doExit();
		}

		return super.onKeyDown(keyCode, event);
	}
}
