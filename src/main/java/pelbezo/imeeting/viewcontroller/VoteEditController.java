/*
 * Runs the screen where a vote answer is typed. initOnCreate binds the edit box and count label
 * from the given view, using either the pad layout (close and save buttons) or the mobile layout
 * (custom action bar with a back control). The edit box is capped at 100 characters. Its count
 * updates reach the label through a Handler. Every exit control calls doExit, which passes the
 * vote index and current text to the main activity's finishVoteEdit and then finishes the editing
 * activity with a closing animation. Because the index defaults to 0, setVoteIndex must be called
 * before exit for the result to reach the right vote.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import pelbezo.common.VPEditText;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

/**
 * 输入投票问答页面的交互逻辑管理类
 */
public class VoteEditController {
	/**
	 * Close animations read from the theme by initAnim. They are used only on the pad exit path
	 * and stay 0 if the theme does not define them.
	 */
	protected int m_activityCloseEnterAnimation;
	protected int m_activityCloseExitAnimation;
	View m_View = null;
	VPEditText m_VoteEdit = null;
	TextView m_curTextNum = null;
	CustomActionbar m_actionbar = null;
	private int m_nVoteIndex = 0;
	/**
	 * Messages with what 1 carry a number in arg1 that is written into the count label; other
	 * codes fall through to the base handler. The no-argument Handler binds to the looper of the
	 * constructing thread, so the controller must be built on a thread that has one, such as the
	 * UI thread.
	 */
	private Handler m_textNumChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (m_curTextNum != null) {
					String stmp = String.format("%d", msg.arg1);
					m_curTextNum.setText(stmp);
				}
			}
			}
			super.handleMessage(msg);
		}
	};
	private Context m_context = null;

	/**
	 * On the pad exit path the context is cast to Activity and finished, so there it must be the
	 * editing Activity.
	 */
	public VoteEditController(Context context) {
		m_context = context;
	}

	public void setVoteIndex(int index) {
		m_nVoteIndex = index;
	}

	/**
	 * m_View must be stored first because both init paths look up their widgets in it.
	 */
	public void initOnCreate(View view) {
		m_View = view;
		if (VPUtils.isPadDevice()) {
			initForPad();
		} else {
			initForMobile();
		}
		// The edit box stays null when initForMobile returned early, so the filter is only set on
		// a bound box.
		if(m_VoteEdit != null){
			m_VoteEdit
			.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					100) });
		}
	}

	/**
	 * Two-step lookup: first the theme's window animation style resource, then the close enter and
	 * exit animations inside that style. A missing attribute yields 0.
	 */
	private void initAnim() {
		int[] attrsAnim = new int[] { android.R.attr.windowAnimationStyle };
		int animId = 0;
		TypedArray ta = m_context.getTheme().obtainStyledAttributes(attrsAnim);
		animId = ta.getResourceId(0, 0);
		ta.recycle();

		int[] attrsWA = new int[] {
				android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation };
		TypedArray taWA = m_context.getTheme().obtainStyledAttributes(
				animId, attrsWA);
		m_activityCloseEnterAnimation = taWA.getResourceId(0, 0);
		m_activityCloseExitAnimation = taWA.getResourceId(1, 0);
		taWA.recycle();
	}

	/**
	 * Close and save both just call doExit. Save keeps the answer only because doExit forwards the
	 * current text.
	 */
	private void initForPad() {
		ImageView back = (ImageView) m_View
				.findViewById(R.id.vote_text_info_closetbtn);
		Button save = (Button) m_View.findViewById(R.id.save_btn);
		m_VoteEdit = (VPEditText) m_View.findViewById(R.id.vote_edit);
		m_curTextNum = (TextView) m_View.findViewById(R.id.curtext);
		m_VoteEdit.setHandler(m_textNumChangeHandler);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doExit();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doExit();
			}
		});
		initAnim();
		initdata(true);
		initview();
	}

	/**
	 * If the app has no registered vote edit activity, no widgets are bound. getAnswerText then
	 * returns "" and setAnswerText and showSoftInput do nothing.
	 */
	private void initForMobile() {
		if (null == iMeetingApp.getInstance().m_pVoteEditActivity)
			return;
		m_VoteEdit = (VPEditText) m_View.findViewById(R.id.vote_edit);
		m_curTextNum = (TextView) m_View.findViewById(R.id.curtext);
		m_VoteEdit.setHandler(m_textNumChangeHandler);
		m_actionbar = new CustomActionbar(
				iMeetingApp.getInstance().m_pVoteEditActivity, MainActivity.class,
				R.id.actionBarContainer, 3,
				"\u8bfe\u5802\u8c03\u67e5");
		m_actionbar.setActionbar(1);
        m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	               doExit();				
			}
		});
		initdata(false);
		initview();
	}

	/**
	 * 退出编辑页面相关事件
	 */
	public void doExit() {
		// 关闭Activity
		if (VPUtils.isPadDevice()) {
			// The main activity is taken from the app singleton. When it is null the method
			// returns without finishing anything, so the editing screen stays open.
			MainActivityHD activity = (MainActivityHD) iMeetingApp
					.getInstance().m_pMainActivity;
			if (activity == null) {
				return;
			}
			// The result is delivered before finishing. overridePendingTransition is called right
			// after finish so the theme's close animations apply to this exit.
			activity.finishVoteEdit(m_nVoteIndex,
					getAnswerText());
			((Activity) m_context).finish();

			((Activity) m_context)
					.overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
		} else {
			MainActivity activity = (MainActivity) iMeetingApp.getInstance().m_pMainActivity;
			if (activity == null) {
				return;
			}
			activity.finishVoteEdit(m_nVoteIndex,
					getAnswerText());
			// The mobile path finishes the activity registered in the app singleton rather than
			// m_context, using fixed push-right animations.
			iMeetingApp.getInstance().m_pVoteEditActivity.finish();
			iMeetingApp.getInstance().m_pVoteEditActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
		}
	}

	private void initview() {

	}

	public void initdata(boolean flag) {

	}

	/**
	 * Returns "" when the edit box was never bound, so callers always get a non-null string.
	 */
	public String getAnswerText() {
		if (m_VoteEdit != null) {
			return m_VoteEdit.getText().toString();
		}
		return "";
	}

	public void setAnswerText(String text) {
		if (m_VoteEdit != null) {
			m_VoteEdit.setText(text);
		}
	}

	/**
	 * Makes the box focusable before asking the app to show the keyboard for it.
	 */
	public void showSoftInput() {
		if (m_VoteEdit != null) {
			m_VoteEdit.setFocusable(true);
			iMeetingApp.getInstance().showSoftInput(m_VoteEdit);
		}
	}
}
