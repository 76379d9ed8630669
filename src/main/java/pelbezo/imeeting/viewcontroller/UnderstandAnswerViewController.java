/*
 * Shows a two-button understand / not-understand prompt during a quick test and reports the choice
 * to FastTestMgr. onStartTest marks the test running and, for users whose role has bit 2 set,
 * shows the layer through MaskViewMgr after a short delay. Either button, or onEndTest, hides the
 * layer and sets the status to closed. Key listeners let a TV remote press the buttons with the
 * centre key.
 */
package pelbezo.imeeting.viewcontroller;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.exam.FastTestMgr.QuickTestStatus;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class UnderstandAnswerViewController {
	private IMainActivity m_pIMainActivity = null;
	private View m_View = null;
	private ViewGroup m_ViewBox = null;
	
	public void initOnCreate(View iLayer) {
		m_View = iLayer;
		m_View.setVisibility(View.INVISIBLE);
		m_ViewBox = (ViewGroup) iLayer.getParent();
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		setClickListen(R.id.button_understand, m_View);
		setClickListen(R.id.button_notunderstand, m_View);
		Button iOkbtn = (Button) m_View.findViewById(R.id.button_understand);
		if(iOkbtn != null)
		{
			// On key down, the centre key clicks; right, Home and Back go to default handling so
			// focus can move on; every other key, and every key-up, is consumed.
			iOkbtn.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							v.performClick();
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| keyCode == KeyEvent.KEYCODE_HOME
								|| keyCode == KeyEvent.KEYCODE_BACK) {
							return false;
						} else {
							return true;
						}
					}
					return true;
				}
			});
		}
		Button iCancelbtn = (Button) m_View
				.findViewById(R.id.button_notunderstand);
		if(iCancelbtn != null)
		{
			// Mirror of the understand button's listener, letting left through instead of right.
			iCancelbtn
					.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode,
								KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN) {
								if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
									v.performClick();
									return true;
								} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
										|| keyCode == KeyEvent.KEYCODE_HOME
										|| keyCode == KeyEvent.KEYCODE_BACK) {
									return false;
								} else {
									return true;
								}
							}
							return true;
						}
					});
		}
		m_View.setClickable(true);
	}
	
	private void setClickListen(int id, View iLayer) {
		Button button = (Button) iLayer.findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!((HoverButton) view).checkCanClick())
					return;// 这里是高速点击处理
				int id = view.getId();
				if (id == R.id.button_understand) {
					onBtnClickUnderstand();
				} else if (id == R.id.button_notunderstand) {
					onBtnClickNotUnderstand();
				}
			}
		}); 
	}

	// 点击了"会"的回调
	private void onBtnClickUnderstand() {
		// 1 reports understood and 2 not understood; the layer is hidden before the status is
		// closed.
		FastTestMgr.getInstance().submitTest(1);
		hideLayer();
		FastTestMgr.getInstance().setStatus(QuickTestStatus.QTS_CLOSE);
		VPLog.logI("");
	}

	// 点击了"不会"的回调
	private void onBtnClickNotUnderstand() {
		FastTestMgr.getInstance().submitTest(2);
		hideLayer();
		FastTestMgr.getInstance().setStatus(QuickTestStatus.QTS_CLOSE);
		VPLog.logI("");

	}

	// 开始测试事件
	public void onStartTest() {
		short iRole = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
		FastTestMgr.getInstance().setStatus(QuickTestStatus.QTS_TESTING);
		if ((iRole & 2) == 2) {
			// The Handler is bound to the calling thread's looper. The 50 ms delayed show rechecks
			// isTesting, so a test that ended in the meantime leaves the layer hidden.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (FastTestMgr.getInstance().isTesting())
						showLayer();
				}
			}, 50);
		}
		VPLog.logI("");
	}

	// 停止测试事件
	public void onEndTest() {
		hideLayer();
		FastTestMgr.getInstance().setStatus(QuickTestStatus.QTS_CLOSE);
		VPLog.logI("");
	}

	// 展示出窗口
	private void showLayer() {

		MaskViewMgr.getInstance().showLayer(m_View);
		// On TV the understand button takes focus so the remote can act at once.
		if(VPUtils.isTVDevice())
		{
			Button iOkbtn = (Button) m_View
					.findViewById(R.id.button_understand);
			if(iOkbtn != null)
			{
				iOkbtn.requestFocus();
			}
		}
	}

	// 关闭窗口
	private void hideLayer() {
		MaskViewMgr.getInstance().hideLayer(m_View);
	}
}
