/*
 * Pad variant of the evaluation screen. onCreate registers this activity on the app object,
 * inflates the HD layout, applies changeDialogStyle, hands the view to EvaluateController and
 * makes it visible, then records the meeting's session state in SharedPreferences named by the
 * meeting ID. onResume keeps the screen in sensor landscape, the back key calls the controller's
 * doExit before the default handling, and onDestroy releases the controller's WebView first.
 * setEvaluated marks a given preferences file with evaluate = 1.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivityHD extends BaseActivity {

	private RelativeLayout  	m_EvaluateView = null;
	private EvaluateController  m_EvaluateController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		iMeetingApp app = iMeetingApp.getInstance();
		app.m_pEvaluateActivity = this;

		setContentView(R.layout.evaluate_hd);
		changeDialogStyle();

		m_EvaluateView = (RelativeLayout) findViewById(R.id.evaluate_view);

		m_EvaluateController = new EvaluateController(this);
		m_EvaluateController.initOnCreate(m_EvaluateView);
		m_EvaluateView.setVisibility(View.VISIBLE);

		saveEvaluatedData();
	}

	@Override
	protected void onDestroy() {
		m_EvaluateController.destroyWebview();
		super.onDestroy();
		VPLog.logI(" Destroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_EvaluateController.doExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requests sensor landscape only when another orientation is set, so a resume already in
		// that mode makes no request.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * save some information for evaluating
	 * */
	private void saveEvaluatedData() {
		// differentiate the meeting
		SharedPreferences logPreferences = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = logPreferences.edit();
		// get the sharPreferences which log the lastest meeting information
		String  meetingStartTime    = logPreferences.getString("meetingStartTime" , "");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// clear the preference which has outdated
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// A stored start time two or more whole days old clears the whole file, e.g. 3 days 1 hour
		// gives dif / 86400000 = 3.
		if(!meetingStartTime.isEmpty()){
			Date outdatedTime = null;
			try {
				// Millisecond pattern first, with the seconds-only pattern as a fallback when it
				// fails.
				outdatedTime = format.parse(meetingStartTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (outdatedTime == null) {
				try {
					outdatedTime = format1.parse(meetingStartTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			Date nowDate = new Date(System.currentTimeMillis());
			long dif = nowDate.getTime() - outdatedTime.getTime();
			long days = dif / (24 * 60 * 60 * 1000);// 天数

			if(meetingStartTime != null && days >= 2){
				editor.clear();
				editor.commit();
			}
		}

		short   inputTimesID    = MeetingMgr.timesID();
		String  loginTimesID    = logPreferences.getString("timesID", "");
		long    inputWebUserID  = MeetingMgr.myWebUserID();
		String  loginWebUserID  = logPreferences.getString("webUserId" , "");

		String  startTime = format.format(MeetingMgr.getInstance().getMeetingStartTime());
		// Stored IDs are compared as strings. A new times ID or web user ID, or an emptied file,
		// rewrites the IDs and start time and resets evaluate to 0, while the same session keeps
		// its evaluate value.
		if((loginTimesID.compareTo(String.valueOf(inputTimesID))!=0) ||
				(loginWebUserID.compareTo(String.valueOf(inputWebUserID))!=0)){
			editor.putString("timesID", String.valueOf(inputTimesID));
			editor.putString("webUserId", String.valueOf(inputWebUserID));
			editor.putString("meetingStartTime", startTime);
			editor.putInt("evaluate", 0);
			editor.commit();
		}
	}

	/**
	 * Sets evaluate to 1 in the file named multiId; other entries are left untouched.
	 */
	public void setEvaluated(String multiId){
		SharedPreferences logPreferences = getSharedPreferences(multiId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = logPreferences.edit();
		editor.putInt("evaluate", 1);
		editor.commit();
	}
}
