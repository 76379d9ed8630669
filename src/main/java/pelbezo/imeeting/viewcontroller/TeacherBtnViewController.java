/*
 * Drives a side bar with two stacked image buttons that act as one main button. A one-second Timer
 * posts ticks through m_timerHandler, and every fifth tick the code asks the callback which tip
 * types to show and cross-fades from the current icon to the next one. A click on either button
 * calls the callback method for the type now shown, then resets to the plain main icon. The timer
 * follows the view's window attachment, and recalcLayout pads the bar on notched phones in
 * landscape.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.iMeetingApp;

public class TeacherBtnViewController implements
		SyncMgr.IWindowSync, SyncMgr.IMsgStation {

	private View m_View = null;
	private IMainActivity m_pIMainActivity = null;
	private ITeacherBtnViewCallBack m_ITeacherBtnViewCallBack = null;
	private boolean m_bVisible = false;

	/**
	 * Type whose icon btn_2 is showing; clickMainBtn picks the callback by it, and getNextIconType
	 * counts forward from it.
	 */
	private int m_mainButtonCurrentShowType = TYPE_MAINONLY;
	private Handler m_timerHandler = null;
	private Timer m_timer = null;
	private TimerTask m_timerTask = null;
	/**
	 * Timer ticks since the last reset; onTimerMainButton only acts when it is a multiple of 5.
	 */
	private int m_timerCounter = 0;
	/**
	 * These values are used both to choose icons and as the argument passed to getIconTipTypeShow.
	 */
	public static final int TYPE_MAINONLY = 0;
	public static final int TYPE_CHAT = 1;
	public static final int TYPE_ASK = 2;
	public static final int TYPE_HAND = 3;
    public static final int TYPE_CLASSTEST = 4;

	public interface ITeacherBtnViewCallBack {
		void onMainButtonClicked();

		void onChatButtonClicked();

		void onAskButtonClicked();

		void onHandsUpButtonClicked();

        void onClassTestButtonClicked();

		/**
		 * Asked by getNextIconType whether a tip of the given type should currently be cycled onto
		 * the main button.
		 */
		boolean getIconTipTypeShow(int nType);
	}

	public void setSideBarButtonClickListener(
			ITeacherBtnViewCallBack pListener) {
		m_ITeacherBtnViewCallBack = pListener;
	}

	@Override
	public void onSyncUserIDChange(int nNew, int nOld) {
	}

	@Override
	public void onWRFPlayingUserIDChange(int newUserID, int oldUserID) {
	}

	@Override
	public void onSetWindowStatus(String sEvent, int nStatus) {
	}

	@Override
	public void onSetMeetingMode(byte bMode) {
	}

	@Override
	public void onChairManChange(boolean bChairMan) {
	}

	@Override
	public void onUserPrivilegeChange(int nPrivilege) {
	}

	/**
	 * Must run before any other member that touches m_View or m_pIMainActivity; it also leaves
	 * btn_2 showing the main icon and btn_1 hidden.
	 */
	public void initOnCreate(View pView) {
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		m_View = pView;
		setImageViewClickListener(R.id.side_bar_main_btn_1, 0, m_View);
		setImageViewClickListener(R.id.side_bar_main_btn_2, 0, m_View);
		// The null check means a second call neither makes another handler nor adds a second
		// attach listener, though it still rebinds m_View and resets the icons.
		if (m_timerHandler == null) {
			// The no-argument Handler is bound to the looper of the thread calling initOnCreate,
			// so onTimerMainButton runs there rather than on the Timer thread.
			m_timerHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						onTimerMainButton();
						break;
					}
					super.handleMessage(msg);
				}
			};
			startTimer();
			m_View.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// startTimer returns early if a timer already exists, so an attach after the
					// timer started above does not create a second one.
					startTimer();
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					if (m_timer != null) {
						m_timer.cancel();
						m_timer = null;
					}
					// Drops ticks already queued so no icon change runs while the view is
					// detached.
					m_timerHandler.removeMessages(1);
				}
			});
		}
		cleanMainButtonAction();
	}

	private void startTimer() {
		if (m_timer != null)
			return;
		m_timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, so it only posts message 1 and leaves all view
				// work to the handler.
				Message message = new Message();
				message.what = 1;
				m_timerHandler.sendMessage(message);
			}
		};
		m_timer = new Timer();
		// First tick after one second, then one every second until cancel.
		m_timer.schedule(m_timerTask, 1000, 1000);
	}

	public void setImageViewClickListener(int id, final int bkgroundid,
			final View pView) {
		final ImageView imgbtn = (ImageView) pView.findViewById(id);

		View.OnClickListener imgbtnclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int btnId = v.getId();
				switch (btnId) {
				case R.id.side_bar_main_btn_1:
				case R.id.side_bar_main_btn_2:
					clickMainBtn();
					break;
				default:
					// Only reached for ids other than the two main buttons; both calls in
					// initOnCreate pass main-button ids, so each click goes to clickMainBtn.
					imgbtn.setImageResource(bkgroundid);
					break;
				}
			}
		};

		imgbtn.setOnClickListener(imgbtnclick);
	}

	/**
	 * With no listener set, a click does nothing and the shown icon stays as it is.
	 */
	private void clickMainBtn() {
		if (m_ITeacherBtnViewCallBack == null)
			return;
		if (m_mainButtonCurrentShowType == TYPE_MAINONLY) {
			m_ITeacherBtnViewCallBack.onMainButtonClicked();
		} else if (m_mainButtonCurrentShowType == TYPE_CHAT) {
			m_ITeacherBtnViewCallBack.onChatButtonClicked();
		} else if (m_mainButtonCurrentShowType == TYPE_ASK) {
			m_ITeacherBtnViewCallBack.onAskButtonClicked();
		} else if (m_mainButtonCurrentShowType == TYPE_HAND) {
			m_ITeacherBtnViewCallBack.onHandsUpButtonClicked();
		} else if (m_mainButtonCurrentShowType == TYPE_CLASSTEST) {
            m_ITeacherBtnViewCallBack.onClassTestButtonClicked();
        }
		// After any dispatched click the button returns to the main icon and the five-tick count
		// restarts.
		cleanMainButtonAction();
	}

	public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {

	}

	public void hideBarView() {
		m_bVisible = false;
		m_View.setVisibility(View.INVISIBLE);
	}

	public void showBarView() {
		m_bVisible = true;
		m_View.setVisibility(View.VISIBLE);
	}

	public boolean getSideBarViewVisible() {
		return m_bVisible;
	}

	/**
	 * btn_2 is the visible button and btn_1 the one that fades out, so the reset puts the main
	 * icon on both and shows only btn_2.
	 */
	public void cleanMainButtonAction() {
		m_mainButtonCurrentShowType = TYPE_MAINONLY;
		m_timerCounter = 0;
		View curBtn = setMainButtonIcon(R.id.side_bar_main_btn_2, 0);
		if (curBtn.getVisibility() != View.VISIBLE) {
			curBtn.setVisibility(View.VISIBLE);
		}
		View hideBtn = setMainButtonIcon(R.id.side_bar_main_btn_1, 0);
		if (hideBtn.getVisibility() != View.INVISIBLE) {
			hideBtn.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBroadMessage(int message, int wParam, long lParam, Object obj) {
	}

	// Every fifth timer tick, cross-fades the main button to the next icon type to show
	private void onTimerMainButton() {
		++m_timerCounter;
		int nTimeInv = 5;
		// With ticks every second this fires at counts 5, 10, 15 and so on, that is every five
		// seconds.
		if (m_timerCounter % nTimeInv == 0) {
			int curType = getCurrentIconType();
			int newType = getNextIconType();
			// When no other type is wanted, getNextIconType returns the current one, or MAINONLY
			// while MAINONLY is shown, and nothing is animated.
			if (curType == newType)
				return;
			// btn_1 takes the old icon so it can fade out over btn_2, which takes the new one and
			// fades in.
			final View hideBtn = setMainButtonIcon(R.id.side_bar_main_btn_1,
					curType);
			final View curBtn = setMainButtonIcon(R.id.side_bar_main_btn_2,
					newType);
			Animation myFadeOutAnimation = new AlphaAnimation(1, 0);
			myFadeOutAnimation.setDuration(500);
			myFadeOutAnimation.setFillAfter(false);
			myFadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The visibility change is posted rather than made inside the animation
					// callback, so it runs on a later pass of the looper.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							hideBtn.setVisibility(View.INVISIBLE);
						}
					});
				}
			});
			hideBtn.startAnimation(myFadeOutAnimation);
			Animation myFadeInAnimation = new AlphaAnimation(0, 1);
			myFadeInAnimation.setDuration(500);
			myFadeInAnimation.setFillAfter(false);
			myFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							curBtn.setVisibility(View.VISIBLE);
						}
					});
				}
			});
			curBtn.startAnimation(myFadeInAnimation);
			// Made visible at once so the fade-in is drawn from its first frame.
			curBtn.setVisibility(View.VISIBLE);
			// Recorded only after a change, so the next search starts from the type now on screen.
			m_mainButtonCurrentShowType = newType;
		}
	}

	private View setMainButtonIcon(int idBtn, int typeBtn) {
		View btn = m_View.findViewById(idBtn);
		m_pIMainActivity.getActivity().getResources();
		int resId = 0;
		if (typeBtn == TYPE_MAINONLY) {
			resId = R.drawable.icon_tbtn_t_selector;
		} else if (typeBtn == TYPE_CHAT) {
			resId = R.drawable.icon_tbtn_chat_t;
		} else if (typeBtn == TYPE_ASK) {
			resId = R.drawable.icon_tbtn_ask_t;
		} else if (typeBtn == TYPE_HAND) {
			resId = R.drawable.icon_tbtn_hands_t;
		}
		((ImageView) btn).setImageResource(resId);
		return btn;
	}

	private int getCurrentIconType() {
		return m_mainButtonCurrentShowType;
	}

	/**
	 * Checks the next types in order, wrapping with % 4. Example: with ASK (2) shown it asks about
	 * 3, 0, 1, 2, 3 and returns the first one the callback accepts. With none accepted, or no
	 * callback, it gives MAINONLY.
	 */
	private int getNextIconType() {
		if (m_ITeacherBtnViewCallBack == null)
			return TYPE_MAINONLY;
		for (int n = TYPE_CHAT; n <= TYPE_CLASSTEST; ++n) {
			if (m_ITeacherBtnViewCallBack.getIconTipTypeShow((m_mainButtonCurrentShowType
					+ n) % 4))
				return (m_mainButtonCurrentShowType + n) % 4;
		}

		return TYPE_MAINONLY;
	}

	/**
	 * Applies only on non-pad devices in landscape with a main activity. In every other case it
	 * returns and leaves the padding as it is.
	 */
	public void recalcLayout() {
		Activity pActivity = iMeetingApp.getInstance().getMainActivity();
		if (VPUtils.isPadDevice()) {
			return;
		}

		if (pActivity != null) {
			int landOrPort = pActivity.getResources().getConfiguration().orientation;
			if (landOrPort != Configuration.ORIENTATION_LANDSCAPE)
				return;
		} else {
			return;
		}

		boolean isNotch = VPUtils.isNotchScreenNow(pActivity);
		RelativeLayout sideBarLayout = (RelativeLayout) m_View
				.findViewById(R.id.module_side_bar_view);
		if (sideBarLayout != null) {
			int nPaddingLeft = sideBarLayout.getPaddingLeft();
			int nPaddingRight = sideBarLayout.getPaddingRight();
			int nPaddingTop = sideBarLayout.getPaddingTop();
			int nPaddingBottom = sideBarLayout.getPaddingBottom();
			int nSize = 0;
			if (isNotch) {
				nSize = (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE);
			}
			// Only the right padding changes: it becomes the notch size in pixels on a notched
			// screen and 0 otherwise, and left, top and bottom are kept.
			sideBarLayout.setPadding(nPaddingLeft, nPaddingTop, nSize,
					nPaddingBottom);
		}
	}
}
