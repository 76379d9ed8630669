/*
 * Shows a detailed-info screen in sensor landscape and hands its logic to a DetailedController
 * built over the inflated layout, which answers camera-change queries and handles back-key exit.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class DetailedInfoActivityHD extends BaseActivity {
	private DetailedController m_DetailedController;
	private RelativeLayout m_DetailedView = null;
	
	/**
	 * Returns false until onCreate has created the controller.
	 */
	public boolean isCameraChange(){
		if (m_DetailedController != null ){
			return m_DetailedController.isCameraChange();
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Publishes this instance on the app singleton before the layout is inflated.
		iMeetingApp.getInstance().m_pDetailedInfoActivity = this;
		this.setContentView(R.layout.detailedinfo_hd);
		changeDialogStyle();

		m_DetailedView = (RelativeLayout) this.findViewById(R.id.detailed_info);
		m_DetailedController = new DetailedController(this);
		m_DetailedController.initOnCreate(m_DetailedView);

		m_DetailedView.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK)
        {	
			// doExit runs first, then super still handles the back key.
			m_DetailedController.doExit();
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-applied on each resume; requesting only on mismatch skips a redundant call.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
}
