/*
 * Shows the open-documents panel as a dialog-style screen whose rows and actions are set up by
 * DocOpenFileController. The activity registers itself on the app singleton, then gives the
 * inflated root layout to the controller. It forces sensor landscape on every resume and sends
 * Back to the controller's exit routine.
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

public class DocOpenFileActivityHD extends BaseActivity {

	private RelativeLayout m_DocOpenFileView = null;
	private DocOpenFileController m_DocOpenFileController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is inflated so other code can reach this activity through the app
		// object; nothing here clears it.
		iMeetingApp.getInstance().m_pDocOpenFileActivityHD = this;
		setContentView(R.layout.doc_openfile_hd);

		// 修改对话框样式到对话框
		changeDialogStyle();

		m_DocOpenFileView = (RelativeLayout) findViewById(R.id.doc_openfile);

		// 初始化控制管理
		m_DocOpenFileController = new DocOpenFileController(this);
		m_DocOpenFileController.initOnCreate(m_DocOpenFileView);

		m_DocOpenFileView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 要做成横屏
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			m_DocOpenFileController.doExit();
			break;
		default:

			break;
		}

		// After doExit the default Back handling still runs.
		return super.onKeyDown(keyCode, event);
	}
}
