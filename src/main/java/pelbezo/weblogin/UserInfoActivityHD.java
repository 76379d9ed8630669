/*
 * Shows the user-info screen as a landscape, dialog-style activity. It registers itself on the app
 * singleton, inflates the layout and hands the root layout to a UserInfoController, which fills
 * the list and handles exit. The back key also goes through the controller's exit.
 */
package pelbezo.weblogin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

//-----------------------------------UserInfoActivityHD-------------------------------
public class UserInfoActivityHD extends BaseActivity
{
	private RelativeLayout m_UserInfoView = null;
	private UserInfoController m_UserInfoController;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		VPLog.logI(" Start");

		// This must be set before the controller is built, because controller code reads this
		// app-wide reference for mobile setup, exit and logout.
		iMeetingApp.getInstance().m_pUserInfoActivity = this;

		this.setContentView(R.layout.userinfo_hd);
		changeDialogStyle();
		m_UserInfoView = (RelativeLayout)this.findViewById(R.id.user_info_layout);
		m_UserInfoController = new UserInfoController(this);
		// A null animation view is passed, so the controller skips its logout animation step for
		// this activity.
		m_UserInfoController.initOnCreate(m_UserInfoView, null);
		m_UserInfoView.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// doExit finishes the activity with its own transition, and the default back handling
		// still runs after it.
		if(KeyEvent.KEYCODE_BACK==keyCode) {
			m_UserInfoController.doExit(); 
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// This runs on every resume so the screen stays sensor-landscape, and the check skips the
		// call when that orientation is already requested.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}
}
