/*
 * Opens the file whose path VPUndDataMgr holds and shows it in a reader screen. onCreate restores
 * that path from saved state if needed, registers this activity as the manager's callback and
 * starts the open with a loading view on top. The result comes back through onUndDataOK or
 * onUndDataFailed, which hand it to updateViewWhenLoginFinish. That method either lets
 * VPUndViewController show the document or shows an error panel with back and retry buttons.
 * Orientation drives the layout: portrait shows system bars, while landscape hides them and shows
 * the page bar. A shared action bar fades in on touch and hides itself after 10000 ms.
 */
package pelbezo.und;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LoginAnimView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

public class VPUndMainActivity extends BaseActivity implements IMainActivity, VPUndDataMgr.VPUndDataCallBack {

	/**
	 * Minimum gap, in VPUtils.timeGetTime units, between two accepted rotate requests. The rotate
	 * button and the landscape back action both measure it against m_lastRoateTickcount, so either
	 * one blocks the other for this long.
	 */
	private static int RAMOTE_CLICK_DURATION = 2000;

	/**
	 * Screen-bright wake lock. It is taken in onCreate and onResume and dropped in onPause and
	 * onDestroy, so the screen is kept on only while the activity is in front. onPause and
	 * onResume use it without a null check, so onCreate must have created it first.
	 */
	private android.os.PowerManager.WakeLock m_wklk = null;
	private VPUndViewController m_UndViewController = null;

	/**
	 * True while the loading view covers the screen. updateViewWhenLoginStart sets it and
	 * updateViewWhenLoginFinish clears it. While it is true, the back and rotate buttons ignore
	 * clicks and hideToolBar leaves the bar visible.
	 */
	private boolean m_bInLoginView = true;

	/**
	 * Records whether showToolBar or hideToolBar last took effect; onButtonViewClicked toggles on
	 * it. showToolBar returns before setting it while the error panel is visible.
	 */
	private boolean m_bActionbarShow = false;

	private int m_nLastClickListenTime = 0;

	/**
	 * Time of the last accepted back-button click; further clicks within 1000 ticks are dropped.
	 */
	private int m_lastBackTickcount = 0;
	/**
	 * Time of the last requested rotation, shared by the rotate button and doClickBackBtn.
	 */
	private int m_lastRoateTickcount = 0;

	private CustomActionbar m_actionbar = null;
	private VPUndreaderControlBar m_UndReaderProBar = null;

	/**
	 * Box holding the error panel. While it is visible, showToolBar does nothing and hideToolBar
	 * keeps the bar as it is.
	 */
	private View m_undReaderOverview_box = null;

	/**
	 * One handler and one runnable instance, so removeCallbacks can cancel a pending auto-hide
	 * before a new one is posted.
	 */
	Handler m_actionBarHideHandler = new Handler();
	Runnable m_actionBarHideRunnable = new Runnable() {
		@Override
		public void run() {
			hideToolBar();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start");

		iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_UNDREADER);

		setContentView(R.layout.vp_main_und);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memClass = am.getMemoryClass();
		int memLargeClass = am.getLargeMemoryClass();

		VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

		PowerManager m_pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		m_wklk = m_pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");

		if (!m_wklk.isHeld())
			m_wklk.acquire();

		iMeetingApp.getInstance().m_pMainActivity = this;

		// Restores only when the manager's path is empty, so a path already set on the manager
		// takes precedence over the bundle. The keys are the ones written in onSaveInstanceState.
		if (VPUndDataMgr.getInstance().m_strUndFilePath.isEmpty()) {
			if (savedInstanceState != null) {
				VPUndDataMgr.getInstance().m_strUndFilePath = savedInstanceState.getString("strUndFilePath");
				VPUndDataMgr.getInstance().m_strUndFinishURL = savedInstanceState.getString("strUndFinishURL");
				VPUndDataMgr.getInstance().m_strUndFrom = savedInstanceState.getString("strUndFrom");
			}
		}

		VPUndDataMgr.getInstance().startInital();
		VPUndDataMgr.getInstance().setUndDataCallBack(this);
		VPUndDataMgr.getInstance().openFile(VPUndDataMgr.getInstance().m_strUndFilePath);

		initView();
		initViewController();

		// Pads are held in landscape: sensor landscape when VPUtils.isCanRoaterientation allows
		// it, fixed landscape otherwise. The request runs on a posted runnable, after onCreate
		// returns. m_bNeedRecalcLayout is forced so the next layout pass recalculates even if the
		// screen size has not changed. Phones follow the sensor listener instead.
		if (VPUtils.isPadDevice()) {
			final Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run() {
					m_bNeedRecalcLayout = true;
					if (VPUtils.isCanRoaterientation(VPUndMainActivity.this))
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					else
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		} else {
			startOrientationListener();
		}

		VPLog.logI("the devices is %s", VPUtils.isPadDevice() ? "pad" : "phone");
		VPLog.logI("Done");
	}

	private OrientationEventListener m_OrientationListener;

	private int m_nOrientation = -1;
	private int m_nNewOrientation = -1;
	private boolean m_bFirstSetOrientation = true;

	/**
	 * Turns raw sensor degrees into orientation requests. The first known reading after start is
	 * applied at once. Later readings are debounced over 300 ms, and the last one in that window
	 * wins. 0 and 180 both request portrait, 90 requests reverse landscape and 270 requests
	 * landscape. A request is made only when the new value falls in a different group from
	 * m_nOrientation.
	 */
	private final void startOrientationListener() {
		m_OrientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {

				if (orientation == ORIENTATION_UNKNOWN)
					return;
				// Snaps to the nearest multiple of 90 and folds 360 back to 0. For example, 130
				// gives 175/90=1, so 90; 320 gives 365/90=4, so 360, then 0.
				orientation = (orientation + 45) / 90 * 90 % 360;
				// Checked after snapping. Returning here leaves m_nOrientation and any pending
				// value unchanged, so a locked device keeps its last orientation.
				if (!VPUtils.isCanRoaterientation(VPUndMainActivity.this))
					return;

				// m_nOrientation starts at -1, so the first known reading always makes a request.
				// The flag is cleared only once a request is actually made.
				if (m_bFirstSetOrientation) // 每次初始化都有set一次
				{
					if (orientation != m_nOrientation) {
						if ((orientation == 0 || orientation == 180)
								&& !(m_nOrientation == 0 || m_nOrientation == 180)) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							m_bFirstSetOrientation = false;
						} else if (orientation == 90 && !(m_nOrientation == 90)) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
							m_bFirstSetOrientation = false;
						} else if (orientation == 270 && !(m_nOrientation == 270)) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							m_bFirstSetOrientation = false;
						}
						// Recorded even when no request was made, e.g. 0 to 180 stays portrait, so
						// later readings compare against the newest snapped value.
						m_nOrientation = orientation;
					}
				} else if (-1 == m_nNewOrientation) // 已经set了一次，需要延时
				{
					m_nNewOrientation = orientation;
					final Handler h = new Handler();
					// At fire time the runnable compares the last reading with the applied one,
					// then resets m_nNewOrientation to -1 so the next reading opens a new window.
					// For example, with 270 applied and readings 0 then 180 inside 300 ms,
					// portrait is requested once, for 180.
					h.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (m_nOrientation != m_nNewOrientation) {
								if ((m_nNewOrientation == 0 || m_nNewOrientation == 180)
										&& !(m_nOrientation == 0 || m_nOrientation == 180)) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								} else if (m_nNewOrientation == 90 && !(m_nOrientation == 90)) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
								} else if (m_nNewOrientation == 270 && !(m_nOrientation == 270)) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
							}
							m_nOrientation = m_nNewOrientation;
							m_nNewOrientation = -1;
						}
					}, 300);
				} else { // 没有超出300ms的，要以最新的为准
					m_nNewOrientation = orientation;
				}
			}
		};
		// Stays enabled until onDestroy disables it and drops the reference.
		m_OrientationListener.enable();
	}

	@Override
	protected void onStart() {
		VPLog.logI("Start");
		super.onStart();
		VPLog.logI("Done");
	}

	@Override
	protected void onRestart() {
		VPLog.logI("Start");
		super.onRestart();
		VPLog.logI("Done");
	}

	@Override
	protected void onStop() {
		VPLog.logI("Start");
		super.onStop();
		VPLog.logI("Done");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VPLog.logI("Start");

		if (m_wklk != null) {
			if (m_wklk.isHeld())
				m_wklk.release();
			m_wklk = null;
		}

		if (m_OrientationListener != null) {
			m_OrientationListener.disable();
			m_OrientationListener = null;
		}

		leaveMeeting();

		VPLog.logI("Done");
	}

	@Override
	protected void onPause() {
		VPLog.logI("Start");
		super.onPause();
		if (m_wklk.isHeld())
			m_wklk.release();
		VPLog.logI("Done");
	}

	@Override
	protected void onResume() {
		VPLog.logI("Start");
		super.onResume();
		if (!m_wklk.isHeld())
			m_wklk.acquire();

		// Reapplies the full layout for the current orientation on return to the foreground.
		// Anything other than portrait takes the landscape path.
		Configuration c = getResources().getConfiguration();
		if (c.orientation != Configuration.ORIENTATION_PORTRAIT)
			recalcLayout_Landscape(true);
		else
			recalcLayout_Portrait(true);

		VPLog.logI("Done");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		super.onSaveInstanceState(savedInstanceState);

		// These keys must match the ones onCreate reads back when savedInstanceState is non-null.
		savedInstanceState.putString("strUndFilePath", VPUndDataMgr.getInstance().m_strUndFilePath);
		savedInstanceState.putString("strUndFinishURL", VPUndDataMgr.getInstance().m_strUndFinishURL);
		savedInstanceState.putString("strUndFrom", VPUndDataMgr.getInstance().m_strUndFrom);
		VPLog.logI("save Param ok");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
			recalcLayout_Landscape(true);
		else
			recalcLayout_Portrait(true);
	}

	/**
	 * With bRelayoutViewNow true, it switches the controller to its portrait doc view, realigns
	 * the scroll bar, shows system bars, hides the page bar box and sets action bar button set
	 * 259. With false, only the notch padding is refreshed, which is all that recalcLayout asks
	 * for.
	 */
	private void recalcLayout_Portrait(boolean bRelayoutViewNow) {
		if (bRelayoutViewNow) {
			View v = null;

			if (m_UndViewController != null) {
				m_UndViewController.showWhichDocView(false, false);
				m_UndViewController.adjustScrollBarPos();
			}

			VPUtils.showHideAllBars(this, true);

			v = findViewById(R.id.processBarBox);
			if (v.getVisibility() != View.GONE) {
				v.setVisibility(View.GONE);
			}

			if (m_actionbar != null)
				m_actionbar.updateButtons(259);
		}

		updateActionBarPaddingLeftRight();
	}

	/**
	 * Landscape counterpart. It picks the landscape doc view, refreshes page text and seek
	 * position from the controller's scroll page, hides system bars, shows the page bar box and
	 * sets button set 3.
	 */
	private void recalcLayout_Landscape(boolean bRelayoutViewNow) {
		if (bRelayoutViewNow) {
			View v = null;

			if (m_UndViewController != null) {
				m_UndViewController.showWhichDocView(true, false);
				m_UndViewController.adjustScrollBarPos();
				updateProcessBar(m_UndViewController.getScrollPageNum(), true);
			}

			v = findViewById(R.id.processBarBox);

			VPUtils.showHideAllBars(this, false);

			if (v.getVisibility() != View.VISIBLE) {
				v.setVisibility(View.VISIBLE);
			}

			if (m_actionbar != null)
				m_actionbar.updateButtons(3);
		}

		updateActionBarPaddingLeftRight();
	}

	/**
	 * Builds a decelerating alpha fade from start to end over duration ms; the toolbar uses 0 to 1
	 * and 1 to 0 over 500 ms.
	 */
	public Animation getAlphaAnimation(final float start, final float end, final int duration) {
		Animation mAnimation = new AlphaAnimation(start, end);
		mAnimation.setInterpolator(new DecelerateInterpolator());
		mAnimation.setDuration(duration);

		return mAnimation;
	}

	/**
	 * initOverView must run before updateViewWhenLoginStart, which reads m_undReaderOverview_box
	 * directly and through showToolBar.
	 */
	private void initView() {
		initLoginView();
		initOverView();
		initToolBarLayout();
		updateViewWhenLoginStart();
	}

	/**
	 * Replaces anything in main_reconnection with a fresh loading animation. The touch listener
	 * returns true to consume every touch, so nothing below can be tapped while loading.
	 */
	private void initLoginView() {
		RelativeLayout main_reconnection = (RelativeLayout) findViewById(R.id.main_reconnection);

		main_reconnection.removeAllViews();
		main_reconnection.setVisibility(View.VISIBLE);

		LoginAnimView loginAnimView = new LoginAnimView(this, R.id.main_reconnection);
		loginAnimView.initFlater();
		loginAnimView.startAnim();
		loginAnimView.setText("正在加载，请稍候...");

		main_reconnection.addView(loginAnimView.getLoginAnimView());

		main_reconnection.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

	}

	/**
	 * Inflates the error panel without attaching it and then adds it to the emptied box, so a
	 * repeated call leaves only one panel. Touches on the panel are consumed, and its back and
	 * retry buttons go to setClickListen.
	 */
	private void initOverView() {
		m_undReaderOverview_box = findViewById(R.id.undreaderoverview_box);

		View v = getLayoutInflater().inflate(R.layout.undreader_overview, (LinearLayout) m_undReaderOverview_box,
				false);

		((LinearLayout) m_undReaderOverview_box).removeAllViews();
		((LinearLayout) m_undReaderOverview_box).addView(v);

		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

		setClickListen(R.id.btn_backkehounet2, v);
		setClickListen(R.id.btn_retry, v);
	}

	/**
	 * The global layout listener calls recalcLayout(false) on every layout pass of the window;
	 * recalcLayout itself skips passes where the screen size did not change.
	 */
	private void initViewController() {
		m_UndViewController = new VPUndViewController();
		View view = findViewById(R.id.moudle_doc_view);
		m_UndViewController.initOnCreate(view, this);

		getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						recalcLayout(false);
					}
				});
	}

	/**
	 * The screen size seen on the last counted layout pass. Starting at 0 makes the first pass
	 * count as a change.
	 */
	private int m_screenWidthAfterLastLayout = 0;
	private int m_screenHeightAfterLastLayout = 0;
	private boolean m_bNeedRecalcLayout = false;

	/**
	 * A pass counts when bForce is set or the display size differs from the stored one. For
	 * example, a phone going from 1080x2340 to 2340x1080 triggers the landscape path. Both
	 * branches pass false, so only the notch padding is updated; full relayouts come from onResume
	 * and onConfigurationChanged.
	 */
	public void recalcLayout(boolean bForce) {
		if (bForce) {
			m_bNeedRecalcLayout = true;
		} else {
			if (!m_bNeedRecalcLayout) {
				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int currentScreenWidth = dm.widthPixels;
				int currentScreenHeight = dm.heightPixels;

				if (m_screenWidthAfterLastLayout != currentScreenWidth
						|| m_screenHeightAfterLastLayout != currentScreenHeight) {
					m_screenWidthAfterLastLayout = currentScreenWidth;
					m_screenHeightAfterLastLayout = currentScreenHeight;
					m_bNeedRecalcLayout = true;
				}
			}
		}

		if (!m_bNeedRecalcLayout)
			return;
		m_bNeedRecalcLayout = false;

		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_PORTRAIT)
			recalcLayout_Portrait(false);
		else
			recalcLayout_Landscape(false);
	}

	/**
	 * Builds the action bar with a semi-transparent black ARGB background and the page control
	 * bar. Every touch on either bar calls showToolBar, which restarts the 10000 ms hide timer.
	 * The back button is throttled to one click per 1000 ticks. The rotate button requests
	 * landscape on a posted runnable, throttled by RAMOTE_CLICK_DURATION.
	 */
	private void initToolBarLayout() {

		m_actionbar = new CustomActionbar(iMeetingApp.getInstance().getMainActivity(), null, R.id.actionBarContainer,
				3, "");

		m_actionbar.setActionbar(3);
		m_actionbar.setBackGround("#c0000000");

		RelativeLayout actionBar2Container = (RelativeLayout) findViewById(R.id.actionBarContainer);
		actionBar2Container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showToolBar();
				}
				return true;
			}
		});

		m_actionbar.setBackCtrlListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_bInLoginView)
					return;

				showToolBar();

				if (VPUtils.timeGetTime() - m_lastBackTickcount >= 1000) {
					m_lastBackTickcount = VPUtils.timeGetTime();
					doClickBackBtn();
				}
			}
		});

		m_actionbar.setUndRoateListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (m_bInLoginView)
					return;

				showToolBar();

				if (VPUtils.timeGetTime() - m_lastRoateTickcount >= RAMOTE_CLICK_DURATION) {
					m_lastRoateTickcount = VPUtils.timeGetTime();
					final Handler h = new Handler();
					h.post(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						}
					});
				}
			}
		});

		m_UndReaderProBar = new VPUndreaderControlBar(iMeetingApp.getInstance().getMainActivity(),
				R.id.processBarContainer);

		m_UndReaderProBar.setActionbar();
		iMeetingApp.getInstance().adjustViewHeightOnPad(m_UndReaderProBar.getUndReaderProcessBarView(),
				R.id.seekbarlayout, R.dimen.vp_seekbar_h_hd);
		m_UndReaderProBar.setProgress(0);

		m_UndReaderProBar.setOnListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showToolBar();
				}
				return true;
			}
		});

		// Returns false so the SeekBar still handles the touch itself. ACTION_DOWN cancels the
		// pending auto-hide so the bar stays up while dragging, and ACTION_UP restarts the timer
		// through showToolBar.
		m_UndReaderProBar.setOnSeekBarListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {

				}
					break;
				case MotionEvent.ACTION_DOWN:
					m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
					break;
				case MotionEvent.ACTION_UP: {

					showToolBar();
				}
					break;

				case MotionEvent.ACTION_CANCEL: {

				}
					break;
				default:
					break;
				}

				return false;
			}
		});

		// Maps a user-set position (1000 meaning the end) to a 1-based page: exactly 1000 gives
		// the last page, anything else gives floor(pos/1000*(count-1))+1. With 11 pages, 500 gives
		// page 6 and 999 gives page 10. A one-page document gives page 1 everywhere.
		// updateProcessBar is passed false so the seek bar is not rewritten while the user drags
		// it.
		m_UndReaderProBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int nSeekPos = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) // fromUser
			// 只有真实用户触摸引起的变化是true
			{
				if (m_UndViewController != null && m_UndViewController.getDoc() != null
						&& fromUser) {
					nSeekPos = progress;

					int nScrollPageNum = 1;

					if (nSeekPos == 1000) {
						nScrollPageNum = m_UndViewController.getDoc().getPageCount();
					} else {
						nScrollPageNum = (int) (nSeekPos * 1.0 / 1000.0
								* (m_UndViewController.getDoc().getPageCount() - 1))
								+ 1;
					}

					m_UndViewController.goToPage(nScrollPageNum);
					updateProcessBar(nScrollPageNum, false);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (nSeekPos == 1000) {
				}
			}
		});

		// After stepping, the no-argument updateProcessBar reads the document's current page, so
		// the page text and seek position follow the step.
		m_UndReaderProBar.setOnPrePageBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (m_UndViewController != null) {
					m_UndViewController.gotoPreStep();
					updateProcessBar();
					showToolBar();
				}
			}
		});

		m_UndReaderProBar.setOnNextPageBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_UndViewController != null) {
					m_UndViewController.gotoNextStep();
					updateProcessBar();
					showToolBar();
				}
			}
		});
	}

	/**
	 * In portrait or on a pad, it asks to exit. In landscape on a phone, it rotates to portrait
	 * instead. That rotation shares m_lastRoateTickcount with the rotate button, so back pressed
	 * 1500 ticks after a rotate is ignored.
	 */
	private void doClickBackBtn() {
		Configuration c = getResources().getConfiguration();
		if (c.orientation == Configuration.ORIENTATION_PORTRAIT || VPUtils.isPadDevice()) {
			exitMeeting();
		} else {
			if (VPUtils.timeGetTime() - m_lastRoateTickcount < RAMOTE_CLICK_DURATION)
				return;
			m_lastRoateTickcount = VPUtils.timeGetTime();
			final Handler h = new Handler();
			h.post(new Runnable() {
				@Override
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});
		}
	}

	/**
	 * Does nothing while the error panel is visible. The fade runs only when the bar was hidden,
	 * so repeated calls do not restart it. Each call moves the auto-hide 10000 ms ahead.
	 */
	public void showToolBar() {
		if (m_undReaderOverview_box.getVisibility() == View.VISIBLE)
			return;

		m_bActionbarShow = true;

		Animation aanim = getAlphaAnimation(0f, 1f, 500);

		RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolBarLayout);

		if (toolBarLayout.getVisibility() != View.VISIBLE) {
			toolBarLayout.startAnimation(aanim);
		}

		toolBarLayout.setVisibility(View.VISIBLE);

		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
		m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
	}

	/**
	 * While loading or while the error panel is visible, the bar stays on screen, but the flag is
	 * cleared and the pending auto-hide is cancelled.
	 */
	public void hideToolBar() {
		m_bActionbarShow = false;

		RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolBarLayout);
		Animation aanim = getAlphaAnimation(1f, 0f, 500);

		if (!m_bInLoginView && m_undReaderOverview_box.getVisibility() != View.VISIBLE) {
			if (toolBarLayout.getVisibility() != View.GONE) {
				toolBarLayout.setVisibility(View.GONE);
				toolBarLayout.startAnimation(aanim);
			}
		}

		m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
	}

	/**
	 * One listener dispatches on the clicked id. Retry reopens the same path and goes back to the
	 * loading view; the new result arrives again through onUndDataOK or onUndDataFailed.
	 */
	public void setClickListen(int bid, View v) {
		Button btn = (Button) v.findViewById(bid);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int nId = v.getId();
				if (nId == R.id.btn_backkehounet2) {
					onExit();
				} else if (nId == R.id.btn_retry) {
					VPUndDataMgr.getInstance().openFile(VPUndDataMgr.getInstance().m_strUndFilePath);
					updateViewWhenLoginStart();
				}

			}

		});
	}

	private void leaveMeeting() {
		if (m_UndViewController != null) {
			m_UndViewController.clearMemory();
		}
	}

	/**
	 * m_bInLoginView is set before showToolBar, so the bar shown here cannot be hidden until
	 * loading finishes.
	 */
	private void updateViewWhenLoginStart() {
		if (m_undReaderOverview_box.getVisibility() != View.GONE) {
			m_undReaderOverview_box.setVisibility(View.GONE);
		}

		View processBarContainer = findViewById(R.id.processBarContainer);
		if (processBarContainer.getVisibility() != View.GONE) {
			processBarContainer.setVisibility(View.GONE);
		}

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_reconnection);
		if (layout.getVisibility() != View.VISIBLE) {
			layout.setVisibility(View.VISIBLE);
		}

		m_bInLoginView = true;
		showToolBar();
	}

	/**
	 * Unlike the two-argument form, this dereferences getDoc() without a check, so it needs a
	 * loaded document.
	 */
	public void updateProcessBar() {
		if (null != m_UndViewController) {
			int nScrollPageNum = m_UndViewController.getDoc().getCurPageNow();
			updateProcessBar(nScrollPageNum, true);
		}
	}

	/**
	 * nReason 0 means success. The doc view is chosen by current orientation, the title is set
	 * from the document name, the page bar is shown only for PPT documents, and tap gestures are
	 * installed. Any other value shows the error panel with the text the manager returns for that
	 * code. Callers must have a non-null m_UndViewController for the success path.
	 */
	private void updateViewWhenLoginFinish(int nReason) {
		RelativeLayout main_reconnection = (RelativeLayout) findViewById(R.id.main_reconnection);
		main_reconnection.setVisibility(View.GONE);
		m_bInLoginView = false;
		showToolBar();

		View processBarContainer = findViewById(R.id.processBarContainer);

		if (nReason == 0) {
			int nOrientation = getResources().getConfiguration().orientation;
			m_UndViewController.showWhichDocView(nOrientation != Configuration.ORIENTATION_PORTRAIT, true);

			if (m_undReaderOverview_box.getVisibility() != View.GONE) {
				m_undReaderOverview_box.setVisibility(View.GONE);
			}

			m_actionbar.updateTitle(m_UndViewController.getDocName());

			if (m_UndViewController.isPPT()) {
				if (processBarContainer.getVisibility() != View.VISIBLE) {
					processBarContainer.setVisibility(View.VISIBLE);
				}

				updateProcessBar(m_UndViewController.getScrollPageNum(), true);
			} else {
				if (processBarContainer.getVisibility() != View.GONE) {
					processBarContainer.setVisibility(View.GONE);
				}
			}

			// A confirmed single tap toggles the toolbar; returning false leaves the event to
			// other handlers.
			m_UndViewController.setMyOnGestureListener(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {

					iMeetingApp.getInstance().hideSoftInput();

					onButtonViewClicked();
					return false;
				}
			});

			// getClickPartVPView sorts the tap by its x coordinate: LEFT steps back, RIGHT steps
			// forward, NORMAL toggles the toolbar. Each step refreshes the page bar.
			m_UndViewController.setMyOnGestureListenerOnVPDocView(new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					iMeetingApp.getInstance().hideSoftInput();

					float fScreenX = e.getX();

					if (m_UndViewController != null) {
						VPUndViewController.CLICKPART clickPart = m_UndViewController.getClickPartVPView(fScreenX);

						if (clickPart == VPUndViewController.CLICKPART.LEFT) {
							m_UndViewController.gotoPreStep();
							updateProcessBar();
						} else if (clickPart == VPUndViewController.CLICKPART.NORMAL) {
							onButtonViewClicked();
						} else if (clickPart == VPUndViewController.CLICKPART.RIGHT) {
							m_UndViewController.gotoNextStep();
							updateProcessBar();
						}
					}

					return false;
				}
			});
		} else {
			if (m_undReaderOverview_box.getVisibility() != View.VISIBLE) {
				m_undReaderOverview_box.setVisibility(View.VISIBLE);
			}

			if (processBarContainer.getVisibility() != View.GONE) {
				processBarContainer.setVisibility(View.GONE);
			}
			TextView txtErrorDetail = (TextView) m_undReaderOverview_box.findViewById(R.id.tiptext);

			txtErrorDetail.setText(VPUndDataMgr.getInstance().getUndErrorText(nReason));
		}
	}

	/**
	 * On phones outside portrait, when VPUtils reports a notch, both bars get VPUtils.NOTCH_SIZE
	 * dips of side padding, converted to pixels; otherwise 0. Pads are left untouched.
	 */
	private void updateActionBarPaddingLeftRight() {
		if (VPUtils.isPadDevice())
			return;
		int orientation = getResources().getConfiguration().orientation;
		boolean bNotchScreen = VPUtils.isNotchScreenNow(this);
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
			bNotchScreen = false;
		if (m_actionbar != null)
			m_actionbar.setPaddingLeftRight(bNotchScreen ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
		if (m_UndReaderProBar != null)
			m_UndReaderProBar.setPaddingLeftRight(bNotchScreen ? (int) VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0);
	}

	/**
	 * Acts only for PPT documents with a loaded doc. The seek mapping is the inverse of the one in
	 * onProgressChanged: the last page gives 1000, otherwise (page-1)/(count-1)*1000, truncated.
	 * With 11 pages, page 6 gives 500. A one-page document hits the first branch, so count-1 is
	 * never a zero divisor. The prev and next buttons are then enabled from canDoPreStep and
	 * canDoNextStep.
	 */
	private void updateProcessBar(int nPageNum, boolean bUpdateSeekBar) {
		if (m_UndViewController != null && m_UndViewController.isPPT()) {
			if (m_UndReaderProBar != null && m_UndViewController != null)
				if (m_UndViewController.getDoc() != null) {
					m_UndReaderProBar.setCurPageNumText(nPageNum);
					m_UndReaderProBar.setTotalPageNumText(m_UndViewController.getDoc().getPageCount());

					if (bUpdateSeekBar) {
						int nSeekPos = 0;

						if (nPageNum == m_UndViewController.getDoc().getPageCount()) {
							nSeekPos = 1000;
						} else {
							nSeekPos = (int) (1.0 * 1.0 * (nPageNum - 1)
									/ (1.0 * (m_UndViewController.getDoc().getPageCount() - 1)) * 1000);
						}

						m_UndReaderProBar.setProgress(nSeekPos);
					}

					m_UndViewController.checkCurPage();
					m_UndReaderProBar.setPreBtnEnable(m_UndViewController.canDoPreStep());

					m_UndReaderProBar.setNextBtnEnable(m_UndViewController.canDoNextStep());
				}
		}
	}

	/**
	 * Confirmation dialog. The positive button calls onExit and the negative button only cancels
	 * the dialog.
	 */
	private void exitMeeting() {
		iMeetingApp.getInstance().dialogBox("是否退出？", "退出", "确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				onExit();
			}
		}, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}, null, null);

	}

	/**
	 * initData must run before updateViewWhenLoginFinish, which reads the document name, type and
	 * scroll page from the controller.
	 */
	@Override
	public void onUndDataOK(RemoteDocument remoteDoc) {
		VPLog.logI("onUndDataOK nReason=%d", 0);

		if (m_UndViewController != null) {
			m_UndViewController.initData(remoteDoc);
			updateViewWhenLoginFinish(0);
		}
	}

	@Override
	public void onUndDataFailed(int nReason) {
		VPLog.logE("onUndDataFailed nReason=%d", nReason);
		// updateViewWhenLoginFinish treats 0 as success, so only a non-zero nReason shows the
		// error panel.
		updateViewWhenLoginFinish(nReason);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doClickBackBtn(); // 不退出程序
			return false;
		}
		return false;
	}

	@Override
	public void hideSoftInput() {

	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onExit() {
		leaveMeeting();

		iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView
				| VPWebLoginMgr.getInstance().m_b3rdAppCall;

		finish();
		iMeetingApp.getInstance().goto3rdApp(this);
	}

	@Override
	public void recalcLayoutPost() {
		final Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				recalcLayout(true);
			}
		});
	}

	@Override
	public void alertWarning(String str) {

	}

	@Override
	public void checkToolViews() {

	}

	@Override
	public void closeQExamController() {

	}

	@Override
	public void closeShowController(int nType) {

	}

	@Override
	public void finishVoteEdit(int nType, String text) {
	}

	@Override
	public int getLastQExamTickcount() {
		return 0;
	}

	@Override
	public int getLastTestTickcount() {
		return 0;
	}

	@Override
	public int getLastVoteTickcount() {
		return 0;
	}

	@Override
	public void kickout(int nReason) {
	}

	@Override
	public void onButtonViewClicked() {
		if (m_bActionbarShow)
			hideToolBar();
		else

			showToolBar();
	}

	@Override
	public void onButtonViewDoubleClicked() {

	}

	@Override
	public boolean isFullScreenMode() {
		return false;
	}

	@Override
	public void onCTestButtonClicked() {

	}

	@Override
	public void onDesktopSharePrepareOK(boolean bOK) {

	}

	@Override
	public void onDesktopShareStartStop(boolean bStart) {

	}

	@Override
	public void onImageViewOpen(String path, ArrayList<String> list) {

	}

	@Override
	public void onLocalVideoSizeChanged() {
	}

	@Override
	public void onQExamButtonClicked() {
	}

	@Override
	public void onRemoteVideoSizeChanged() {
	}

	@Override
	public void onSAttendeeButtonClicked() {
	}

	@Override
	public void onTimer(int nTime) {

	}

	@Override
	public void onVoteButtonClicked() {

	}

	@Override
	public void resetVideoViewSizeIfCornor() {
	}

	@Override
	public void showAppTips(String text) {
	}

	@Override
	public void showNotify(int nType, Object obj) {

	}

	@Override
	public void showOpenDocFileActivity() {
	}

	@Override
	public void showQExamController() {
	}

	@Override
	public void showVoteEditPage(int nType, String text) {
	}

	@Override
	public void switchShowController(int nType) {
	}

	@Override
	public DocViewController getDocViewController() {
		return null;
	}

	@Override
	public DocQuickViewController getDocQuickViewController() {
		return null;
	}

	@Override
	public ChatViewController getChatViewController() {
		return null;
	}

	@Override
	public VideoViewController getVideoViewController() {
		return null;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController() {
		return null;
	}

	@Override
	public DSViewController getDSViewController() {
		return null;
	}

	@Override
	public DownToolViewController getDownToolViewController() {
		return null;
	}

	@Override
	public TanmuViewController getTanmuViewController() {
		return null;
	}
	
	@Override
	public MTabViewController getMTabViewController() {
		return null;
	}
	@Override
	public View getDocQuickViewPager() {
		return null;
	}

	@Override
	public View getAskViewPager() {
		return null;
	}

	@Override
	public View getChatViewPager() {
		return null;
	}

	@Override
	public View getHandsUpViewPager() {
		return null;
	}

	@Override
	public View getUserListViewPager() {
		return null;
	}

	@Override
	public View getVideoModeViewPager() {
		return null;
	}

	@Override
	public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
		return null;
	}

	@Override
	public void setVideoDocShowMode(IMainActivity.VideoDocShowType videoDocShowType) {
		
	}

	@Override
	public void setVideoMode(boolean bVideoMode) {
		
	}

	@Override
	public void setNeedClearData(String key, Object obj) {
		
	}

	@Override
	public Object getNeedClearDataVal(String key) {
		return null;
	}

	@Override
	public CustomViewPager getChatCustomViewPager() {
		return null;
	}

	@Override
	public boolean isUIInVideoMode() {
		return false;
	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}

	@Override
	public Handler getLoginResultHandler() {
		return null;
	}

	@Override
	public View getClassTestViewPager() {
		return null;
	}
}
