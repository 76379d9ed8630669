/*
 * Shows the evaluation screen. onCreate registers this activity on the app object, inflates the
 * layout, hands it to EvaluateController, and records the current meeting's session state in a
 * SharedPreferences file named by the meeting ID. Back presses call the controller's doExit before
 * the default handling, and onDestroy releases the controller's WebView before the superclass
 * teardown. setEvaluated marks a given preferences file with evaluate = 1.
 */
package pelbezo.imeeting.viewcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.common.BaseActivity;
import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateActivity extends BaseActivity {

	private EvaluateController	m_EvaluateMgr;
	private WebView 		m_WebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		VPLog.logI(" Start");

		iMeetingApp app = iMeetingApp.getInstance();
		app.m_pEvaluateActivity = this;

		setContentView(R.layout.evaluate);

		LinearLayout evaluateView = (LinearLayout) findViewById(R.id.evaluate_view);

		m_EvaluateMgr = new EvaluateController(this);
		m_EvaluateMgr.initOnCreate(evaluateView);
		m_WebView = m_EvaluateMgr.getEvaluateHtml();

		saveEvaluatedData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		VPLog.logI(" Resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		VPLog.logI(" Pause");
	}

	@Override
	protected void onDestroy() {
		m_EvaluateMgr.destroyWebview();
		super.onDestroy();
		VPLog.logI(" Destroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			m_EvaluateMgr.doExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Drops the whole file once the stored start time is two or more whole days old. Then, if the
	 * stored timesID or webUserId differs from the current one, it writes the current IDs and
	 * start time and resets evaluate to 0; the same session and user keep their evaluate value.
	 */
	private void saveEvaluatedData() {
		// differentiate the meeting
		SharedPreferences logPreferences = getSharedPreferences(String.valueOf(MeetingMgr.meetingID()), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = logPreferences.edit();
		// get the sharPreferences which log the lastest meeting information
		String  meetingStartTime    = logPreferences.getString("meetingStartTime" , "");

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// clear the preference which has outdated
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		if(!meetingStartTime.isEmpty()){
			Date outdatedTime = null;
			try {
				// Stored times use the millisecond pattern; the seconds-only pattern is tried only
				// if that parse fails.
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
			// Integer division counts whole days: 2 days 5 hours gives 2, which triggers the
			// clear, while 1 day 23 hours gives 1 and keeps the file.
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
		// After a clear both stored strings are empty and never equal a formatted number, so this
		// branch always rewrites the session data.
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
	 * Marks the file named multiId as evaluated, leaving its other entries as they are.
	 */
	public void setEvaluated(String multiId){
		SharedPreferences logPreferences = getSharedPreferences(multiId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = logPreferences.edit();
		editor.putInt("evaluate", 1);
		editor.commit();
	}
}
