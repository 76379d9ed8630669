/*
 * Builds and runs the in-meeting quick-test answer panel: when a test starts it records the
 * question type and option count, then after a short delay shows the panel and fills it with
 * square option buttons sized for pad, full-screen or phone layouts. Taps (or TV remote keys)
 * toggle options into the bitmask m_iAns, repaint each button from its selection and focus state,
 * and on pad or full-screen also enable or disable the submit button. Submitting hands m_iAns to
 * FastTestMgr and closes the panel; ending the test clears the buttons and the answer.
 * initOnCreate must run first, since later methods read the view, the activity and the width tags
 * it sets.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.exam.FastTestMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class QExamViewController {
	private View m_View = null;
	private IMainActivity m_pIMainActivity = null;
	/**
	 * True while at least one option is selected; submit is refused while it is false.
	 */
	private boolean m_bchosen = false;
	/**
	 * Bitmask answer where bit i set means option i is chosen, so picking options 0 and 2 gives 1
	 * + 4 = 5.
	 */
	private int m_iAns = 0;
	/**
	 * Question type set by onFinishStartTest: 1 and 3 allow one choice, 2 allows several, and 3
	 * also gets its own icons and no letters.
	 */
	private Byte m_bType = (byte) 0;
	/**
	 * Number of option buttons to build; every loop over m_quesBtn runs to this count.
	 */
	private int m_iOption = 0;
	/**
	 * Option buttons in index order, so the position in this list equals the bit number in m_iAns.
	 */
	private ArrayList<HoverButton> m_quesBtn = new ArrayList<HoverButton>();
	private boolean m_bSubmitted = false;

	private final int m_CheckedColor = Color.rgb(255, 255, 255);
	private final int m_NormalColor = Color.rgb(126, 126, 126);
	private final int m_TextNormalColor = Color.rgb(51, 51, 51);

	/**
	 * Sizes and gaps below are in dp and become pixels by multiplying by Dip; the _B variants
	 * apply when the longer screen side reaches SCREEN_MIN_H dp.
	 */
	public static final int OPTION_MIN = 4;
	public static final int OPTION_MAX = 7;
	public static final int ROW_SPACE = 28;
	public static final int ROW_SPACE_7 = 18;
	public static final int OPTION_W = 60;
	public static final int OPTION_W_HD = 55;
	public static final int OPTION_W_HD_4 = 65;
	public static final int OPTION_W_B = 70;
	public static final int J_OPTION_W = 95;
	public static final int J_OPTION_W_HD = 75;
	public static final int J_OPTION_W_B = 105;
	public static final int FS_OPTION_W = 38;
	public static final int FS_J_OPTION_W = 50;
	public static final int FS_INTEVAL = 13;
	public static final int FS_INTEVAL_B = 16;
	public static final int FS_OPTION_W_B = 50;
	public static final int FS_J_OPTION_W_B = 70;
	public static final int INTEVAL_HD = 15;
	public static final int INTEVAL_7 = 15;
	public static final int INTEVAL_56 = 25;
	public static final int J_INTEVAL = 35;
	public static final int R_INTEVAL_4 = 35;
	public static final int C_INTEVAL_4 = 35;
	public static final int FS_OPTION_W_B_4 = 65;
	public static final int J_INTEVAL_B = 50;
	public static final int R_INTEVAL_4_B = 50;
	public static final int C_INTEVAL_4_B = 55;
	public static final int INTEVAL_56_B = 35;
	public static final int SCREEN_MIN_W = 360;
	public static final int SCREEN_MIN_H = 667;
	public static final double INTEVAL_HD_4 = 27.5;
	/**
	 * Pixels per dp, shared by all instances and computed once in initOnCreate.
	 */
	public static float Dip = 0;

	public void initOnCreate(View view) {
		m_View = view;
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		// Only the first call computes it; later instances reuse the static value.
		if (Dip == 0) {
			Dip = VPUtils.dip2px(1);
		}

		// The close button is wired only in phone, non-full-screen mode, the one layout where the
		// panel is closed by hand.
		if ((VPUtils.isPadDevice() == false) && (m_pIMainActivity.isFullScreenMode() == false)) {
			this.setImageBtnClickListen(R.id.btn_qexam_close, 0, m_View);
		}
		// 标题与提交按钮的宽度
		m_View.findViewById(R.id.btn_qexam_title_text).setTag(
				(int) (VPUtils.dip2px(75)));
		// Pixel widths are kept as view tags so adjustOptionWidthForPad can read them without
		// waiting for layout.
		m_View.findViewById(R.id.FastTestBtnSubmit).setTag((int) (
				VPUtils.dip2px(110)));

		// Full-screen mode shrinks the title and submit and overwrites these tags with the new
		// widths.
		if (m_pIMainActivity.isFullScreenMode() == true) {
			this.adjustPositionPox();
		}
		// Background id 0 is never applied here, because the submit id takes the other branch of
		// the listener.
		this.setClickListen(R.id.FastTestBtnSubmit, 0, m_View);

	}

	/**
	 * Toggles the tapped option and keeps m_iAns and m_bchosen in step with the selection states
	 * of the buttons.
	 */
	public void onButtonListener(View v) {
		HoverButton btn = (HoverButton) v;
		// The index stored by setCripShort in createOptions, equal to the button's position in
		// m_quesBtn.
		int index = btn.getCripShort();
		m_bchosen = true;
		if (!btn.getSelectedStatus()) {
			// One-answer types: select the tapped button, clear every other one, and replace
			// m_iAns with a single bit, so tapping option 2 gives 4.
			if ((m_bType == 1) || (m_bType == 3)) {
				for (int i = 0; i < m_iOption; i++) {
					btn = m_quesBtn.get(i);
					if (i == index) {
						btn.setSelectedStatus(true);
						setBtnBackground(btn, i);
						btn.setTextColor(m_CheckedColor);
						m_iAns = 1 << i;
					} else {
						btn.setSelectedStatus(false);
						setBtnBackground(btn, i);
						btn.setTextColor(m_NormalColor);
					}
				}
			} else if (m_bType == 2) {
				// Multiple choice: only the tapped button changes; the others are just repainted
				// so focus highlighting stays current.
				for (int i = 0; i < m_iOption; i++) {
					btn = m_quesBtn.get(i);
					if (i == index) {
						btn.setSelectedStatus(true);
						setBtnBackground(btn, i);
						btn.setTextColor(m_CheckedColor);
						// Adding is the same as setting the bit, because this button was
						// unselected and its bit was clear.
						m_iAns += (1 << i);
					} else {
						setBtnBackground(btn, i);
					}
				}
			}
		} else {
			// Tapping a selected button deselects it and clears the answer.
			btn = m_quesBtn.get(index);
			btn.setSelectedStatus(false);
			setBtnBackground(btn, index);
			btn.setTextColor(m_NormalColor);
			m_bchosen = false;
			m_iAns = 0;
			// For multiple choice the answer is rebuilt from the buttons still selected, so
			// deselecting 0 out of {0, 2} leaves m_iAns = 4 and m_bchosen true.
			if (m_bType == 2) {
				for (int i = 0; i < m_iOption; i++) {
					if (m_quesBtn.get(i).getSelectedStatus()) {
						m_bchosen = true;
						m_iAns += (1 << i);
					}
				}
			}
		}

		// The submit button's enabled state tracks the selection only in these modes; phone mode
		// leaves it enabled.
		if (VPUtils.isPadDevice() || m_pIMainActivity.isFullScreenMode()) {
			submitTextChange();
		}
	}

	/**
	 * Attaches a click handler; for the submit button the handler submits, for any other id it
	 * sets the given background.
	 */
	private void setClickListen(int viewId, final int bkgroundid, View root) {
		final Button btn = (Button) root.findViewById(viewId);
		if (btn == null) {
			return;
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A submit counts only if more than 1000 ms have passed since the activity's last
				// quick-test tick count and the button itself allows the click.
				if (v.getId() == R.id.FastTestBtnSubmit) {
					//距离上次点击时间需要间隔1000毫秒
					if (((VPUtils.timeGetTime()
							- m_pIMainActivity.getLastQExamTickcount()) > 1000)
							&& (((HoverButton) btn).checkCanClick() == true)) {

						onClickSubmitTest();
					}
				} else {
					btn.setBackgroundResource(bkgroundid);
				}
			}
		});
	}

	/**
	 * Same pattern as setClickListen for image buttons: the close button closes the panel, other
	 * ids get the given image.
	 */
	public void setImageBtnClickListen(int viewId, final int bkgroundid, View root) {
		final ImageButton imgbtn = (ImageButton) root.findViewById(viewId);
		if (imgbtn == null) {
			return;
		}
		imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_qexam_close) {
					clickCloseBtn();
				} else {
					imgbtn.setImageResource(bkgroundid);
				}
			}
		});
	}

	/**
	 * Enables submit with the checked text colour when an answer exists, otherwise disables it and
	 * greys the text.
	 */
	private void submitTextChange() {
		Button btn = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);
		if (m_bchosen == true) {
			btn.setEnabled(true);
			btn.setTextColor(m_CheckedColor);
		} else {
			btn.setEnabled(false);
			btn.setTextColor(m_TextNormalColor);
		}
	}

	/**
	 * Chooses the drawable from question type, selection state and, on TV only, focus, so it must
	 * be called again whenever any of these change.
	 */
	private void setBtnBackground(HoverButton btn, int index) {
		// Records whether the button was drawn focused; checkHasFocus later uses this to find
		// which button to refocus.
		if (VPUtils.isTVDevice()) {
			if (btn.hasFocus()) {
				btn.setFocusDrawStatus(true);
			} else {
				btn.setFocusDrawStatus(false);
			}
		}

		// Types 1 and 2 each use one icon set for every button, in plain, selected, focused and
		// selected-focused forms.
		if (m_bType == 1) {
			if (btn.getSelectedStatus()) {
				if (btn.hasFocus() && VPUtils.isTVDevice()) {
					btn.setBackgroundResource(R.drawable.icon_options_selfoc);
				} else {
					btn.setBackgroundResource(R.drawable.icon_options_sel);
				}
			} else {
				if (btn.hasFocus() && VPUtils.isTVDevice()) {
					btn.setBackgroundResource(R.drawable.icon_options_foc);
				} else {
					btn.setBackgroundResource(R.drawable.icon_options);
				}
			}
		} else if (m_bType == 2) {
			if (btn.getSelectedStatus()) {
				if (btn.hasFocus() && VPUtils.isTVDevice()) {
					btn.setBackgroundResource(R.drawable.icon_kscy_choice_selfoc);
				} else {
					btn.setBackgroundResource(R.drawable.icon_kscy_choice_sel);
				}
			} else {
				if (btn.hasFocus() && VPUtils.isTVDevice()) {
					btn.setBackgroundResource(R.drawable.icon_kscy_choice_foc);
				} else {
					btn.setBackgroundResource(R.drawable.icon_kscy_choice);
				}
			}
		} else if (m_bType == 3) {
			// Type 3 draws index 0 with one icon set and every other index with a second set.
			if (index == 0) {
				if (btn.getSelectedStatus()) {
					if (btn.hasFocus() && VPUtils.isTVDevice()) {
						btn.setBackgroundResource(R.drawable.icon_kscy_correct_selfoc);
					} else {
						btn.setBackgroundResource(R.drawable.icon_kscy_correct_sel);
					}
				} else {
					if (btn.hasFocus() && VPUtils.isTVDevice()) {
						btn.setBackgroundResource(R.drawable.icon_kscy_correct_foc);
					} else {
						btn.setBackgroundResource(R.drawable.icon_kscy_correct);
					}
				}
			} else {
				if (btn.getSelectedStatus()) {
					if (btn.hasFocus() && VPUtils.isTVDevice()) {
						btn.setBackgroundResource(R.drawable.icon_kscy_error_selfoc);
					} else {
						btn.setBackgroundResource(R.drawable.icon_kscy_error_sel);
					}
				} else {
					if (btn.hasFocus() && VPUtils.isTVDevice()) {
						btn.setBackgroundResource(R.drawable.icon_kscy_error_foc);
					} else {
						btn.setBackgroundResource(R.drawable.icon_kscy_error);
					}
				}
			}

		}
	}

	/**
	 * Submits the current bitmask only with an answer chosen and the meeting logged in; otherwise
	 * it shows a tip and returns.
	 */
	protected void onClickSubmitTest() {
		// 没有选答案，不提交
		if (m_bchosen == false) {
			iMeetingApp.getInstance().showAppTips("请选择答案后再提交!");
			return;
		}

		// 没有在会议登录状态下，不提交
		if (MeetingMgr.getInstance().isMeetingLogined() == false) {
			iMeetingApp.getInstance().showAppTips("当前未在登录状态，不允许提交");
			return;
		}

		// The panel is marked submitted and closed only after the answer has been handed to
		// FastTestMgr.
		FastTestMgr.getInstance().submitTest(m_iAns);
		m_bSubmitted = true;
		if (m_pIMainActivity != null) {
			// Pad only closes the panel; phone also closes the shown controller 2 and hides the
			// toolbar quiz button, since the test has been answered.
			if (VPUtils.isPadDevice() == true) {
				m_pIMainActivity.closeQExamController();
			} else {
				m_pIMainActivity.closeQExamController();
				m_pIMainActivity.closeShowController(2);
				m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(false);
			}
		}
	}

	/**
	 * Closes the panel without submitting and shows the toolbar quiz button again so the test can
	 * be reopened.
	 */
	private void clickCloseBtn() {
		if (m_pIMainActivity != null) {
			m_pIMainActivity.closeShowController(2);
			m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(true);
		}
		m_bSubmitted = false;

		VPLog.logI("ClickCloseBtn()");
	}

	/**
	 * Called when the test ends: closes the panel and removes the option buttons, the stored
	 * answer and the button list.
	 */
	public void onFinishEndTest() {
		if (m_pIMainActivity != null) {

			if (VPUtils.isPadDevice() == true) {
				m_pIMainActivity.closeQExamController();
			} else {
				m_pIMainActivity.closeQExamController();
				m_pIMainActivity.closeShowController(2);
				m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(false);
			}
		}

		//删除答题案例选项
		LinearLayout optionsBox = (LinearLayout) m_View.findViewById(R.id.FastTestOptionBox);
		// Clearing both the views and m_quesBtn keeps the list and the layout in step for the next
		// createOptions.
		optionsBox.removeAllViews();

		m_bSubmitted = false;
		m_iAns = 0;

		m_quesBtn.clear();

		VPLog.logI("OnFinishEndTest()");
		return;
	}

	/**
	 * Shows the panel, sets its title from the question type and rebuilds the options from m_iAns,
	 * so a reopened panel keeps earlier picks.
	 */
	public void onQExamButtonClicked() {
		String name = "";
		if (m_pIMainActivity != null) {

			// Phone, non-full-screen mode shows the panel as controller 2; pad and full-screen use
			// the dedicated quick-test controller.
			if ((VPUtils.isPadDevice() == false) && (m_pIMainActivity.isFullScreenMode() == false)) {
				m_pIMainActivity.switchShowController(2);
			} else {
				m_pIMainActivity.showQExamController();
			}
		}

		TextView title = (TextView) m_View.findViewById(R.id.btn_qexam_title_text);

		if (m_bType == 1) {
			name = "单选题";
		} else if (m_bType == 2) {
			name = "多选题";
		} else if (m_bType == 3) {
			name = "判断题";
		}

		// Only the phone layout puts the type name inside the longer title format.
		if ((VPUtils.isPadDevice() == false) && (m_pIMainActivity.isFullScreenMode() == false)) {
			name = String.format("快速测验(%s)", name);
		}
		title.setText(name);

		//创建答案选项
		createOptions();
		// m_bchosen is derived from the bitmask here, because onFinishEndTest clears m_iAns but
		// not m_bchosen.
		if (m_iAns == 0) {
			m_bchosen = false;
		} else {
			m_bchosen = true;
		}
		m_bSubmitted = false;

		// In phone mode submit stays enabled, and onClickSubmitTest shows a tip when nothing is
		// chosen.
		if ((VPUtils.isPadDevice() == false) && (m_pIMainActivity.isFullScreenMode() == false)) {
			Button btn = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);
			btn.setEnabled(true);
			btn.setTextColor(m_CheckedColor);
		} else {
			submitTextChange();
		}
		return;
	}

	/**
	 * Option button size in pixels; every path that fills it sets width and height to the same
	 * value.
	 */
	private class ButtonSize {
		private int width;
		private int height;
	}

	/**
	 * Picks a square button side from device kind, full-screen mode, question type, option count
	 * and screen size.
	 */
	private ButtonSize getOptionButtonSize() {
		ButtonSize optionSize = new ButtonSize();
		int optionWidth = 0;
		int containerWith = 0;
		//获取宽度
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Uses the longer screen side, so rotation does not change the result; e.g. with Dip 2 and
		// a 1280 px longer side, 1280 < 1334 chooses the smaller widths.
		containerWith = Math.max(metrics.widthPixels, metrics.heightPixels);
		int dimension = (int) (SCREEN_MIN_H * Dip);
		// Pad sizes ignore screen size and depend only on type and whether there are exactly 4
		// options.
		if (VPUtils.isPadDevice() == true) {

			if (m_bType == 3) {
				optionWidth = (int) ((J_OPTION_W_HD) * Dip);
			} else {
				if (m_iOption == 4) {
					optionWidth = (int) (OPTION_W_HD_4 * Dip);
				} else {
					optionWidth = (int) ((OPTION_W_HD) * Dip);
				}
			}

		} else if (m_pIMainActivity.isFullScreenMode() == true) {

			// Full-screen uses the smallest buttons, with larger ones only when the longer side is
			// at least 667 dp.
			if (m_bType == 3) {
				optionWidth = (containerWith >= dimension) ? (int) ((FS_J_OPTION_W_B) * Dip)
						: (int) (FS_J_OPTION_W * Dip);
			} else {
				if (containerWith < dimension) {
					optionWidth = (int) (FS_OPTION_W * Dip);
				} else {
					if (m_iOption == 4) {
						optionWidth = (int) (FS_OPTION_W_B_4 * Dip);
					} else {
						optionWidth = (int) (FS_OPTION_W_B * Dip);
					}
				}
			}

		} else if (m_bType == 3) {
			optionWidth = (containerWith < dimension) ? (int) ((J_OPTION_W) * Dip)
					: (int) ((J_OPTION_W_B) * Dip);

		} else {
			// Phone layout: single choice with 4 options reuses the wide type-3 size; for example
			// Dip 2 on a small screen gives 95 × 2 = 190 px.
			if ((m_bType == 1) && (m_iOption == 4)) {
				optionWidth = (containerWith < dimension) ? (int) ((J_OPTION_W) * Dip)
						: (int) ((J_OPTION_W_B) * Dip);
			} else {
				optionWidth = (containerWith < dimension) ? (int) ((OPTION_W) * Dip)
						: (int) ((OPTION_W_B) * Dip);
			}
		}
		// Height copies width, so the buttons are always square.
		optionSize.width = optionWidth;
		optionSize.height = optionWidth;
		return optionSize;
	}

	/**
	 * Returns the horizontal gap in pixels placed to the right of each option button, and also
	 * used as the left padding of the option box.
	 */
	private int getOptionPox(int num) {
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		int dimension = (int) (SCREEN_MIN_H * Dip);
		int padpox = 0;

		// Type 3 is checked before the device kind, so true/false gaps are the same on pad,
		// full-screen and phone.
		if (m_bType == 3) {
			padpox = (width < dimension) ? (int) (J_INTEVAL * Dip) : (int) (J_INTEVAL_B * Dip);

		} else if (VPUtils.isPadDevice() == true) {
			if (m_iOption == 4) {
				padpox = (int) (INTEVAL_HD_4 * Dip);
			} else {
				padpox = (int) (INTEVAL_HD * Dip);
			}

		} else if (m_pIMainActivity.isFullScreenMode() == true) {
			padpox = (width < dimension) ? (int) (FS_INTEVAL * Dip) : (int) (FS_INTEVAL_B * Dip);

		} else {
			// Phone layout picks the gap by option count: 4, 5 or 6, and 7 each have their own
			// spacing.
			switch (num) {
				case OPTION_MIN:
					if (m_bType == 1) {
						padpox = (width < dimension) ? (int) (R_INTEVAL_4 * Dip) : (int) (R_INTEVAL_4_B * Dip);
					} else {
						padpox = (width < dimension) ? (int) (C_INTEVAL_4 * Dip) : (int) (C_INTEVAL_4_B * Dip);
					}
					break;
				case OPTION_MAX: {
					padpox = (int) (INTEVAL_7 * Dip);
				}
				break;
				case OPTION_MAX - 1:
				case OPTION_MAX - 2: {
					padpox = (width < dimension) ? (int) (INTEVAL_56 * Dip) : (int) (INTEVAL_56_B * Dip);
				}
				break;
				// Any other count, including values under 4, gets no gap.
				default: {
					padpox = 0;
				}
				break;
			}
		}
		return padpox;
	}


	/**
	 * Sets the letter size in sp: 25 on pad, 33 or 18 in full-screen depending on 4 options on a
	 * large screen, and 50 or 36 on phone.
	 */
	private void setFontSize(HoverButton optionButton) {
		if (VPUtils.isPadDevice() == true) {
			optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		} else if (m_pIMainActivity.isFullScreenMode() == true) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = Math.max(metrics.widthPixels, metrics.heightPixels);
			int dimension = (int) (SCREEN_MIN_H * Dip);

			if ((m_iOption == 4) && (width >= dimension)) {
				optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 33);
			} else {
				optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}

		} else {
			if ((m_bType == 1) && (m_iOption == 4)) {
				optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
			} else {
				optionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			}
		}
	}

	/**
	 * Rebuilds all option buttons: it works out their size and gap, creates one button per option
	 * with selection taken from m_iAns, and places them in one row (pad, full-screen) or up to
	 * three rows (phone).
	 */
	private void createOptions() {
		Activity activity = m_pIMainActivity.getActivity();
		LinearLayout optionsBox = (LinearLayout) m_View.findViewById(R.id.FastTestOptionBox);
		optionsBox.removeAllViews();

		//释放答题选项
		m_quesBtn.clear();

		//计算按钮大小
		ButtonSize buttonSize = getOptionButtonSize();
		//调整按钮宽度
		adjustOptionWidthForPad(buttonSize);
		// The size is read only after the pad adjustment, which may shrink it to fit the space
		// left over.
		int btnWidth = buttonSize.width;
		int btnHeight = buttonSize.height;
		//按钮间隔大小
		int horizontalBtnSpace = getOptionPox(m_iOption);
		//第一行按钮数量，m_iOption>=6第一行放三个按钮，否则放两个按钮
		int maxCountOfFirstOne = (m_iOption >= 6) ? 3 : 2;

		//初始化元素
		HoverButton optionButton = null;

		// Unlike the sizing helpers, row placement uses the current width, not the longer side, so
		// orientation matters here.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int minWidth = (int) (SCREEN_MIN_W * Dip);

		LinearLayout optionsLayout1 = new LinearLayout(activity);
		optionsLayout1.setOrientation(LinearLayout.HORIZONTAL);
		optionsLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		optionsLayout1.setLayoutParams(params);

		LinearLayout optionsLayout2 = new LinearLayout(activity);
		android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The tighter gap between rows 1 and 2 applies only when 7 options are shown on a screen
		// narrower than 360 dp, where a third row is used.
		if ((m_iOption == 7) && (width < minWidth)) {
			params2.topMargin = (int) (ROW_SPACE_7 * Dip);
		} else {
			params2.topMargin = (int) (ROW_SPACE * Dip);
		}
		optionsLayout2.setLayoutParams(params2);
		optionsLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
		optionsLayout2.setOrientation(LinearLayout.HORIZONTAL);

		// Third row, left-aligned, used only for the seventh option on a narrow screen.
		LinearLayout optionsLayout3 = new LinearLayout(activity);
		optionsLayout3.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		optionsLayout3.setGravity(Gravity.LEFT);
		optionsLayout3.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout btnOuterContainer = null;
		// Each button is wrapped in a container whose right padding supplies the gap.
		for (int i = 0; i < m_iOption; ++i) {
			optionButton = new HoverButton(activity);
			optionButton.setClickable(true);
			// Selection and text colour come from bit i of m_iAns, so picks made before the panel
			// was rebuilt are restored.
			if ((m_iAns & (1 << i)) == 0) {
				optionButton.setSelectedStatus(false);
				optionButton.setTextColor(m_NormalColor);
			} else {
				optionButton.setSelectedStatus(true);
				optionButton.setTextColor(m_CheckedColor);
			}
			setBtnBackground(optionButton, i);
			if (m_bType != 3) {
				optionButton.setText(getText(i));
			}
			setFontSize(optionButton);
			// This index is what onButtonListener reads back to know which option was hit.
			optionButton.setCripShort(i);
			optionButton.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(btnWidth, btnHeight));
			optionButton.setGravity(Gravity.CENTER);//设置文字居中

			m_quesBtn.add(optionButton);

			btnOuterContainer = new LinearLayout(m_pIMainActivity.getActivity());
			// Container width = button + gap, e.g. 120 + 30 = 150 px, with the gap taken up by
			// right padding.
			btnOuterContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(btnWidth
					+ horizontalBtnSpace, btnWidth));
			btnOuterContainer.addView(optionButton);
			btnOuterContainer.setPadding(0, 0, horizontalBtnSpace, 0);

			if ((VPUtils.isPadDevice() == false) && (m_pIMainActivity.isFullScreenMode() == false))
			{
				// The first row holds 3 buttons when there are 6 or more options, otherwise 2; the
				// rest go to row 2 except the narrow 7-option case.
				if (i < maxCountOfFirstOne) {
					optionsLayout1.addView(btnOuterContainer);
				} else if ((i == 6) && (width < minWidth)) {
					optionsLayout3.addView(btnOuterContainer);
					int large = (width < minWidth) ? (int) (OPTION_W * Dip) : (int) (OPTION_W_B * Dip);
					int small = (int) (INTEVAL_HD * Dip);
					// Centres the seventh button; e.g. width 700, large 120, small 30, gap 30
					// gives (700 − 450 − 30) / 2 = 110 px of left padding.
					int margin = (width - (large * 3 + small * 3) - horizontalBtnSpace) / 2;
					optionsLayout3.setPadding(margin, (int) (ROW_SPACE_7 * Dip), 0, 0);
				} else {
					optionsLayout2.addView(btnOuterContainer);
				}
			} else {
				// Pad and full-screen put every container straight into the box as a single row.
				optionsBox.addView(btnOuterContainer);//pad和横屏模式只有一组
				optionsBox.setPadding(horizontalBtnSpace, 0, 0, 0);
			}

			// Touch devices select on touch-up; TV devices select through click listeners set in
			// setKeyListen.
			if (VPUtils.isTVDevice() == false) {
				optionButton.setOnTouchListener(mNewButtonTouchListener);
			}
		}

		// On TV, keys are wired and focus goes to the first option so the remote can navigate at
		// once.
		if (VPUtils.isTVDevice()) {
			setKeyListen();
			if (m_quesBtn.size() != 0) {
				HoverButton btn = m_quesBtn.get(0);
				if (btn != null) {
					if (btn.requestFocus() == false) {
						btn.requestFocusFromTouch();
					}
					setBtnBackground(btn, 0);
				}
			}
		}
		// Rows are added only in phone mode; the left padding equal to the gap balances the right
		// padding of the last button.
		if (VPUtils.isPadDevice() == true || m_pIMainActivity.isFullScreenMode() == true) {
		} else {
			optionsBox.addView(optionsLayout1);
			optionsBox.addView(optionsLayout2);
			optionsBox.addView(optionsLayout3);
			optionsBox.setPadding(horizontalBtnSpace, 0, 0, 0);//界面左边也要保持适当的间隙
		}
	}

	/**
	 * Runs onButtonListener when the finger lifts from an option button.
	 */
	private View.OnTouchListener mNewButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int iAction = event.getAction();
			//根据点击的结果，执行相应的调度函数
			if (iAction == MotionEvent.ACTION_UP) {

				HoverButton btn = (HoverButton) v;

				onButtonListener(btn);

			}

			// Returning false lets the button go on with its own touch handling.
			return false;
		}
	};

	/**
	 * On TV, if neither any option nor submit has focus, refocuses the button last drawn as
	 * focused (or option 0) and repaints every option.
	 */
	public void checkHasFocus() {
		if (VPUtils.isTVDevice()) {
			if (isBtnHasFocus() == false) {//所有按钮都没有获得焦点的情况。
				boolean isfirst = true;
				for (int i = 0; i < m_iOption; ++i) {
					HoverButton btn = m_quesBtn.get(i);
					if (btn != null) {
						// Only the first button still marked as focus-drawn takes focus; all
						// buttons are repainted so their states match.
						if ((isfirst == true) && btn.getFocusDrawStatus()) {
							if (btn.requestFocus() == false) {
								btn.requestFocusFromTouch();
							}
							isfirst = false;
						}

						if (btn.getSelectedStatus()) {
							btn.setTextColor(m_CheckedColor);
						} else {
							btn.setTextColor(m_NormalColor);
						}
						setBtnBackground(btn, i);
					}
				}

				// No button was marked, so focus falls back to option 0.
				if (isfirst == true) {
					if (m_quesBtn.size() != 0) {
						HoverButton btn = m_quesBtn.get(0);
						if (btn != null) {
							if (btn.requestFocus() == false) {
								btn.requestFocusFromTouch();
							}
							btn.setTextColor(btn.getSelectedStatus() ? m_CheckedColor : m_NormalColor);
							setBtnBackground(btn, 0);
						}
					}
				}
			}
		}
	}

	//判断是否有按钮获得焦点
	private boolean isBtnHasFocus() {
		// True if any option button or the submit button holds focus.
		for (int i = 0; i < m_iOption; ++i) {
			HoverButton btn = null;
			btn = m_quesBtn.get(i);
			if (btn != null) {
				if (btn.hasFocus()) {
					return true;
				}
			}
		}
		if (m_View != null) {
			View obj = m_View.findViewById(R.id.FastTestBtnSubmit);
			if (obj != null) {
				if (obj.hasFocus()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Wires TV remote handling: centre selects, left and right move focus along the options, and
	 * right from the last option moves to submit.
	 */
	private void setKeyListen() {
		for (int i = 0; i < m_iOption; ++i) {
			final HoverButton btn = m_quesBtn.get(i);
			if (btn != null) {
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onButtonListener(v);
					}
				});

				if (i == 0) {
					btn.requestFocus();
					setBtnBackground(btn, i);
				}
				final int nButtonPos = i;
				btn.setOnKeyListener(new View.OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						switch (keyCode) {
							case KeyEvent.KEYCODE_HOME:
							// HOME and BACK key-down events are passed on, while their key-up
							// events are consumed.
							case KeyEvent.KEYCODE_BACK: {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									return false;
								}
								return true;
							}
							// Centre triggers the click listener set above, which calls
							// onButtonListener.
							case KeyEvent.KEYCODE_DPAD_CENTER: {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									v.performClick();
								}
								return true;
							}
							// Both buttons are repainted after the move, since setBtnBackground
							// picks icons from focus state.
							case KeyEvent.KEYCODE_DPAD_LEFT: {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									if (nButtonPos > 0) {
										HoverButton btn = m_quesBtn.get(nButtonPos - 1);
										if (btn != null) {
											btn.requestFocus();
											setBtnBackground(btn, nButtonPos - 1);
											setBtnBackground((HoverButton) v, nButtonPos);
										}
									}
								}
								return true;
							}
							case KeyEvent.KEYCODE_DPAD_RIGHT: {
								if (event.getAction() == KeyEvent.ACTION_DOWN) {
									if (nButtonPos < (m_iOption - 1)) {
										HoverButton btn = m_quesBtn.get(nButtonPos + 1);
										if (btn != null) {
											btn.requestFocus();
											setBtnBackground(btn, nButtonPos + 1);
											setBtnBackground((HoverButton) v, nButtonPos);
										}
									} else if (nButtonPos == (m_iOption - 1)) {
										// Focus moves on to submit only when an answer is chosen;
										// otherwise it stays on the last option.
										View obj = m_View.findViewById(R.id.FastTestBtnSubmit);
										if (obj != null) {
											if (m_bchosen == true) {
												obj.requestFocus();
												setBtnBackground((HoverButton) v, nButtonPos);
											}
										}

									}
								}
								return true;
							}
						}
						// Every other key is consumed, so the default focus search never moves
						// focus out of the option row.
						return true;
					}
				});
			}
		}
		View obj = m_View.findViewById(R.id.FastTestBtnSubmit);
		if (obj != null) {
			// On submit, key-down centre clicks it and left returns focus to the last option;
			// HOME, BACK and other events are left unhandled.
			obj.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean ishandled = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode != KeyEvent.KEYCODE_HOME && keyCode != KeyEvent.KEYCODE_BACK) {
						ishandled = true;
						switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_CENTER: {
								v.performClick();
								break;
							}
							case KeyEvent.KEYCODE_DPAD_LEFT: {
								HoverButton btn = m_quesBtn.get(m_iOption - 1);
								if (btn != null) {
									btn.requestFocus();
									setBtnBackground(btn, m_iOption - 1);
								}
								break;
							}
						}
					}

					return ishandled;
				}
			});
		}
	}

	/**
	 * Starts a test: sets the manager status, and for users whose role has bit 0x02 set stores the
	 * type and option count and shows the panel after a delay.
	 */
	public void onFinishStartTest(byte qtype, int option) {
		short Permission = UserMgr.getInstance().getUserRole(MeetingMgr.myUserID());
		FastTestMgr.getInstance().setStatus(FastTestMgr.QuickTestStatus.QTS_TESTING);
		if ((Permission & 0x02) == 0x02) {

			// Clearing the answer before createOptions means no option starts selected.
			m_iAns = 0;
			m_bType = qtype;
			m_iOption = option;

			// The panel opens 500 ms later, on the thread that created this Handler.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (m_pIMainActivity != null) {
						// Re-checks the status, so a test that stopped during the delay opens no
						// panel.
						if (FastTestMgr.getInstance().isTesting()) {

							if (m_pIMainActivity.isFullScreenMode() != true) {
								m_pIMainActivity.getDownToolViewController().setToolBtnQExamShowHide(true);
							}
							iMeetingApp.getInstance().showAppTips("老师发布了快速测验，快来完成测验吧！");
							onQExamButtonClicked();
						}
					}
				}
			}, 500);

		}

		VPLog.logI("OnFinishStartTest()");
	}

	/**
	 * Full-screen layout: narrows the title and submit and shrinks their text when the screen
	 * width is under 667 dp.
	 */
	public void adjustPositionPox() {
		TextView title = (TextView) m_View.findViewById(R.id.btn_qexam_title_text);
		Button submit = (Button) m_View.findViewById(R.id.FastTestBtnSubmit);
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) title.getLayoutParams();
		RelativeLayout.LayoutParams submitLp = (RelativeLayout.LayoutParams) submit.getLayoutParams();

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int nstandW = (int) (VPUtils.dip2px(SCREEN_MIN_H));

		// Compares the current width, not the longer side, so the result depends on orientation.
		if (metrics.widthPixels < nstandW) {
			titleLp.width = (int) (VPUtils.dip2px(40));
			submitLp.width = (int) (VPUtils.dip2px(60));

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		} else {
			titleLp.width = (int) (VPUtils.dip2px(54));
			submitLp.width = (int) (VPUtils.dip2px(80));

			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}

		title.setLayoutParams(titleLp);
		title.setTextColor(Color.rgb(153, 153, 153));
		submit.setLayoutParams(submitLp);

		// Updates the width tags so adjustOptionWidthForPad subtracts the widths actually used.
		title.setTag(titleLp.width);
		submit.setTag(submitLp.width);
	}

	/**
	 * On pad, shrinks the square button side so all options fit beside the right view, title and
	 * submit.
	 */
	public void adjustOptionWidthForPad(ButtonSize optionSize) {
		if (VPUtils.isPadDevice() && m_pIMainActivity != null && m_View != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) m_pIMainActivity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The title and submit tags must already be set by initOnCreate or adjustPositionPox,
			// or the Integer cast fails.
			int screenWidth = metrics.widthPixels;
			//获取右边视图的宽度界面宽度
			int rightWidth = ((Activity) m_pIMainActivity).findViewById(R.id.right_view).getWidth();
			//获取当前标题与提交按钮的宽度
			int titleWith = (Integer) (m_View.findViewById(R.id.btn_qexam_title_text).getTag());
			int submitWith = (Integer) (m_View.findViewById(R.id.FastTestBtnSubmit).getTag());
			//计算当前剩下的宽度，右边有10dp空隙
			int leftWith = screenWidth - rightWidth - titleWith - submitWith - (int) VPUtils.dip2px(10);
			//计算按钮间隔
			int posX = getOptionPox(m_iOption);
			//根据选项个数和间隔计算每个按钮的平均宽度，减去按钮之间的空隙
			int averageBetween = (leftWith - posX) / m_iOption - posX;
			// If any width is still 0 (for example before layout), the size is left unchanged;
			// otherwise it never grows, since the smaller value wins.
			if (screenWidth != 0 &&
					rightWidth != 0 && titleWith != 0 && submitWith != 0) {
				int min = Math.min(optionSize.width, averageBetween);
				optionSize.width = min;
				optionSize.height = min;
			}
		}
	}

	/**
	 * Maps option positions 0 to 6 to letters A to G, matching OPTION_MAX.
	 */
	private String getText(int position) {
		String text;
		switch (position) {
			case 0:
				text = "A";
				break;
			case 1:
				text = "B";
				break;
			case 2:
				text = "C";
				break;
			case 3:
				text = "D";
				break;
			case 4:
				text = "E";
				break;
			case 5:
				text = "F";
				break;
			case 6:
				text = "G";
				break;
			// Any other position falls back to A.
			default:
				text = "A";
				break;
		}
		return text;
	}
}
