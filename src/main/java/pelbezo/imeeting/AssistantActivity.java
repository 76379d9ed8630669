/*
 * Runs the phone-side remote control for a meeting. It logs in, shows a loading or reconnect
 * overlay, and turns touches on the body view into commands for RemoteControlPadMgr. A vertical
 * swipe steps next or previous. A long press enters laser-pen mode, where integrated gyroscope
 * angles are sent with setAttitude. It also scales a photo from the camera result, lets the user
 * rotate it and uploads it. m_curShowStatus (main, photo, upload) gates touch, the back key,
 * onResume and the timer checks. m_LoginResultHandler and m_UploadHandler receive messages from
 * MeetingMgr and RemoteControlPadMgr, while onTimer polls upload progress and whether the
 * presenter is online.
 */
package pelbezo.imeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import pelbezo.assistant.AssistantActionbar;
import pelbezo.common.BaseActivity;
import pelbezo.common.CrashHandler;
import pelbezo.common.CustomViewPager;
import pelbezo.common.LoginAnimView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.docview.DocManger;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.mtmgr.PDU.VP_ErrorDesc;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.weblogin.VPWebLoginMgr;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * Registered with SyncMgr as both window sync and message station in onCreate and unregistered in
 * onDestroy; it is also the SensorEventListener handed to start/stopGyroscope, and many
 * IMainActivity members are empty because this screen builds only the doc controller.
 */
public class AssistantActivity extends BaseActivity implements SyncMgr.IWindowSync, SyncMgr.IMsgStation, SensorEventListener,IMainActivity {

	/**
	 * Screen-bright wake lock created in onCreate; it is held while the activity is resumed and
	 * released in onPause and onDestroy.
	 */
	private PowerManager.WakeLock m_wklk = null;
	/**
	 * Tracks whether m_wklk is currently held so acquire and release stay paired across onCreate,
	 * onResume, onPause and onDestroy; releasing a non-held reference-counted wake lock throws.
	 */
	private boolean m_bWklk = false;
	/**
	 * True while the login or reconnect overlay is up; touch gestures are ignored and the back key
	 * always goes to the exit dialog.
	 */
	private boolean m_bInReLoginView = false;
	/**
	 * Set only by m_LaserPenStatusRunnable after a held press; while true, ACTION_UP stops the
	 * gyroscope instead of treating the gesture as a swipe.
	 */
	private boolean m_bInLaserPenStatus = false;
	/**
	 * True between ACTION_DOWN and ACTION_UP; the long-press runnable checks it so a press that
	 * has ended cannot enter laser mode.
	 */
	private boolean m_bIsDown = false;
	/**
	 * Display states: main pad, photo preview with rotate/retake/confirm buttons, and upload
	 * progress.
	 */
	private static final int STATUS_IN_MAIN = 0;
	private static final int STATUS_IN_PHOTO = 1;
	private static final int STATUS_IN_UPLOAD = 2;
	private int m_curShowStatus = STATUS_IN_MAIN;
	private View m_Module_DocView = null;
	private DocViewController m_DocViewController = null;
	/**
	 * Last shown document position and count, reused when updateDocNumView receives -1.
	 */
	private int m_curDocPos = 0;
	private int m_TotalDoc = 0;
	private float m_lastOnDownPosY = 0;
	/**
	 * Converts sensor timestamps in nanoseconds to seconds, e.g. a 20,000,000 ns gap becomes 0.02
	 * s.
	 */
	private static final float NS2S = 1.0f / 1000000000.0f;
	/**
	 * Bounding box for the first scaling pass in getPhotoBitmap: the longer photo side is fitted
	 * to 640 and the shorter side to 480.
	 */
	private static final int UPPIC_MAXLONG = 640;
	private static final int UPPIC_MAXSHORT = 480;
	/**
	 * Milliseconds a finger must stay down before laser-pen mode starts.
	 */
	private static final int MINLASERTIME = 500;
	/**
	 * Minimum vertical travel in dip, converted with VPUtils.dip2px, for a release to count as a
	 * next/previous swipe.
	 */
	private static final int MINMOVEDIS = 20;
	private static final int MINCATCHDURATION = -769803776;
	
	private boolean m_bIsKickouting = false;
	
	private Bitmap m_bmpPhotoRes = null;
	private Vibrator m_Vibrator = null;
	/**
	 * Angles integrated from gyroscope rates; m_originAngle is the snapshot taken at the first
	 * sample of each press, and differences from it are what gets reported.
	 */
	private float[] m_Angle = new float[3];
	private float[] m_originAngle = new float[3];
	private boolean m_bIsResetOriginAngle = true;
	/**
	 * Timestamp of the last gyroscope sample used; 0 means no sample has been seen yet.
	 */
	private long m_TimesTamp = 0;
	private Handler m_LaserPenStatusHandler = new Handler();
	/**
	 * Objects registered by key for teardown in onDestroy; clearDataWhenNoFinish reads the
	 * "headsetPlugReceiver" entry.
	 */
	private Map<String, Object> m_needClearDataMap = new HashMap<String, Object>();
	// Long press: enter laser pen mode and start the gyroscope
	private Runnable m_LaserPenStatusRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Guards against a press that ended without the callback being removed; ACTION_UP also
			// removes it.
			if (m_bIsDown) {
				m_bInLaserPenStatus = true;
				doVibrate();
				// Zeroing here makes each laser session integrate from scratch rather than
				// continue the previous press's drift.
				m_Angle[0] = 0.0f;
				m_Angle[1] = 0.0f;
				m_Angle[2] = 0.0f;
				RemoteControlPadMgr.getInstance().startGyroscope(AssistantActivity.this);
				VPLog.logI("CPS become active");
			}
		}
	};
	
	
	
	/**
	 * Acquires the wake lock, registers with iMeetingApp and RemoteControlPadMgr, and builds the
	 * layout, action bar and DocViewController. It then starts the managers and registers with
	 * SyncMgr; login runs last, so the reconnection views used by m_LoginResultHandler already
	 * exist when its messages arrive.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VPLog.logI(" Start");
		
		MeetingMgr.getInstance().checkLoginInfo(null);
		
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Return the approximate per-application memory class of the current device.  This gives you
		// an idea of how hard a memory limit you should impose on your application to let the overall
		// top-level multitasking model work well.  
		int memClass = activityManager.getMemoryClass();
		// 手机分配给这个App的memory大小  
		int memLargeClass = activityManager.getLargeMemoryClass();
		VPLog.logI(" memClass=%dMB memLargeClass=%dMB" , memClass, memLargeClass);
		
		// 设置屏幕常亮
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		m_wklk = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");
		if (!m_bWklk) {
			this.m_wklk.acquire();
			m_bWklk = true;
		}
		
		// IMeetingApp
		iMeetingApp.getInstance().m_pMainActivity = this;
		iMeetingApp.getInstance().startInital();
		
		RemoteControlPadMgr.getInstance().init();
		// Upload results arrive on m_UploadHandler as UPLOAD_END or UPLOAD_FAILD.
		RemoteControlPadMgr.getInstance().setCallBackHandler(m_UploadHandler);
		
		setContentView(R.layout.assistant);
		
		m_Vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// action bar
		new AssistantActionbar(this, R.id.actionbar_box);
		
		// Inflated without a parent; it is held only by m_DocViewController, which callers reach
		// through getDocViewController.
		m_Module_DocView = View.inflate(this, (R.layout.dv_doctabview), null);
		m_DocViewController = new DocViewController();
		m_DocViewController.initOnCreate(m_Module_DocView);
		
		setClickListener(R.id.btn_rotation);
		setClickListener(R.id.btn_revoke);
		setClickListener(R.id.btn_photosure);
		initOnTouchListener();
		
		DocManger.getInstance().setAct(this);
		
		PrivilegeMgr.getInstance().startInital();
		UserMgr.getInstance().startInital();
		DocManger.getInstance().startInital(NetObjClientImpl.getInstance());
		SyncMgr.getInstance().registerWindowSync(AssistantActivity.this);
		SyncMgr.getInstance().registerMsgStation(AssistantActivity.this);

		login();
		
		VPLog.logI(" Done");
	}
	
	/**
	 * One listener class serves all three photo buttons and dispatches on the clicked view's id.
	 */
	private void setClickListener(int id) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.btn_rotation) {
					rotatePhoto();
				} else if (id == R.id.btn_revoke) {
					// Status returns to main without switching the view here; the next
					// switchShowView call (for example from onResume) hides the preview and
					// recycles the bitmap.
					RemoteControlPadMgr.getInstance().takePhoto();
					m_curShowStatus = STATUS_IN_MAIN;
				} else if (id == R.id.btn_photosure) {
					// The status is set before switchShowView so the preview shows the progress
					// text and hides the buttons; the percentage is then refreshed every 100 ms by
					// onTimer.
					m_curShowStatus = STATUS_IN_UPLOAD;
					AssistantActivity.this.switchShowView();
					RemoteControlPadMgr.getInstance().upLoadPic(m_bmpPhotoRes);
					TextView uploadTipimg = (TextView) findViewById(R.id.uploadimgprocess);
					int percent = RemoteControlPadMgr.getInstance().getTotalProgress();
					uploadTipimg.setText(percent+"%");
				}
			}
		});
	}

	/**
	 * Consumes every touch on the body, but acts only in the main state with no login overlay
	 * shown.
	 */
	private void initOnTouchListener() {
		findViewById(R.id.assistantbody).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(m_curShowStatus != STATUS_IN_MAIN) {
					return true;
				}
				if(m_bInReLoginView) {
					return true;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					m_bIsDown = true;
					m_lastOnDownPosY = event.getY();
					// Removing before posting keeps at most one pending long-press callback per
					// press.
					m_LaserPenStatusHandler.removeCallbacks(m_LaserPenStatusRunnable);
					m_LaserPenStatusHandler.postDelayed(m_LaserPenStatusRunnable, MINLASERTIME);
					break;
				case MotionEvent.ACTION_UP:
					if (null != m_LaserPenStatusRunnable) {
						m_LaserPenStatusHandler.removeCallbacks(m_LaserPenStatusRunnable);
					}
					// Swipe check, e.g. with a threshold of 40 px, a press down at y=800 and up at
					// y=700 moves -100, which is at least 40 and negative (upward), so
					// onActionNext runs; a downward move runs onActionPrev.
					if (!m_bInLaserPenStatus) {
						float curPosY = event.getY();
						if (Math.abs(curPosY - m_lastOnDownPosY) >= VPUtils.dip2px(MINMOVEDIS)) {
							if (curPosY - m_lastOnDownPosY < 0) {
								RemoteControlPadMgr.getInstance().onActionNext();
							} else {
								RemoteControlPadMgr.getInstance().onActionPrev();
							}
						}
					} else {
						// Ending laser mode stops sensor delivery and asks onSensorChanged to take
						// a new origin on the next press.
						RemoteControlPadMgr.getInstance().stopGyroscope(AssistantActivity.this);
						m_bIsResetOriginAngle = true;
					}
					// Both flags reset on every release, whichever branch ran.
					m_bInLaserPenStatus = false;
					m_bIsDown = false;
					break;

				default:
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Rotates the current photo 90 degrees about its centre into a new filtered bitmap, so width
	 * and height swap; each tap adds another 90 degrees.
	 */
	private void rotatePhoto() {
		if (null == m_bmpPhotoRes) {
			return;
		}

		Matrix matrix = new Matrix();
		float x = m_bmpPhotoRes.getWidth()/2.0f;
		float y = m_bmpPhotoRes.getHeight()/2.0f;
		matrix.setRotate(90f, x, y);
	    Bitmap newBitmap = Bitmap.createBitmap(m_bmpPhotoRes, 0, 0, m_bmpPhotoRes.getWidth(), m_bmpPhotoRes.getHeight(), matrix, true);
	    if (null == newBitmap) {
	    	return;
	    }
	    ImageView photoImg = (ImageView) findViewById(R.id.photoimg);
	    // The view gets the new bitmap before the old one is recycled, so it never draws a
	    // recycled bitmap.
	    photoImg.setImageBitmap(newBitmap);
	   
	    
	    //if photo in cache,not recycle
	    if(!m_bmpPhotoRes.isRecycled() && m_bmpPhotoRes != newBitmap) {
	    	m_bmpPhotoRes.recycle();
		    m_bmpPhotoRes = null;
	    }
	    
	    m_bmpPhotoRes = newBitmap;
	}
	
	/**
	 * Returns whatever loginAsync returns; progress and results come later as messages on
	 * m_LoginResultHandler.
	 */
	public boolean login() {
		VPLog.logI("Login");//输出调试日志Login
		
		return MeetingMgr.getInstance().loginAsync(m_LoginResultHandler);//做登陆操作（网络请求）
	}
	
	/**
	 * Applies m_curShowStatus to the views; callers set the status first and then call this.
	 */
	private void switchShowView() {
		if(m_curShowStatus == STATUS_IN_MAIN) {//主界面
			hidePhotoView();
		} else if(m_curShowStatus == STATUS_IN_PHOTO) {//照片界面
			showPhotoView();
			showHidePhotoOperatorBtn(true);
			showHideUploadTipText(false);
		} else if(m_curShowStatus == STATUS_IN_UPLOAD) {//上传中
			showPhotoView();
			showHidePhotoOperatorBtn(false);
			showHideUploadTipText(true);
		}
	}
	
	private void showPhotoView() {
		// With no bitmap, nothing is shown and the preview layout keeps its current visibility.
		if (null == m_bmpPhotoRes) {
			return;
		}
		findViewById(R.id.imgshowlayout).setVisibility(View.VISIBLE);
		ImageView rl = (ImageView) findViewById(R.id.photoimg);
		rl.setImageBitmap(m_bmpPhotoRes);
		
	}
	
	private void hidePhotoView() {
		// getPhotoBitmap reads photoimg's measured size, which an INVISIBLE parent still lays out
		// while a GONE one would not.
		findViewById(R.id.imgshowlayout).setVisibility(View.INVISIBLE);
		ImageView rl = (ImageView) findViewById(R.id.photoimg);
		// The bitmap is detached from the view before it is recycled below.
		rl.setImageBitmap(null);
		if (null != m_bmpPhotoRes && !m_bmpPhotoRes.isRecycled()) {
			m_bmpPhotoRes.recycle();
			m_bmpPhotoRes = null;
		}
	}
	
	/**
	 * Used by the cancel-photo dialog, upload failure and the presenter-offline timer check to
	 * drop any photo and return to the pad.
	 */
	public void switchMainView() {
		m_curShowStatus = STATUS_IN_MAIN;
		switchShowView();
	}
	
	private void showHidePhotoOperatorBtn(boolean bShow) {
		View btnLayout = findViewById(R.id.btnslayout);
		if (bShow) {
			btnLayout.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the space the buttons occupied while the upload text takes their place.
			btnLayout.setVisibility(View.GONE);
		}
	}
	
	private void showHideUploadTipText(boolean bShow) {
		View btnLayout = findViewById(R.id.uploadimglayout);
		if (bShow) {
			btnLayout.setVisibility(View.VISIBLE);
		} else {
			btnLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Login callbacks keyed by arg1: 5 and 4 report mail sent or failed, 1 shows the overlay
	 * (nonzero arg2 means reconnect), 3 hides it, and 2 is failure. On failure, arg2 selects login
	 * (0), relogin (1) or kickout (2).
	 */
	public Handler m_LoginResultHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 5) {//TB_IS_LOGIN_INFO_MAIL
				iMeetingApp.getInstance().showAppTips("发送邮件成功");
			} else if (msg.arg1 == 4) {
				iMeetingApp.getInstance().showAppTips("发送邮件失败");
			}
			else if (msg.arg1 == 1) {//TB_IS_LOGIN_INFO_START
				onMainThreadLoginStart(msg.arg2 == 0 ? false : true);//实现重连界面动画
			} else if (msg.arg1 == 3) {//TB_IS_LOGIN_INFO_FINISH
				onMainThreadLoginFinish();
			} else if(msg.arg1 == 2) {//TB_IS_LOGIN_INFO_FAILED
				VPLog.logI("Message login failled");
				// The failure text joins VP_ErrorDesc's description with the numeric response,
				// e.g. response 5 yields the description followed by "(5)" before the leave-class
				// suffix.
				int resposne = MeetingMgr.getInstance().m_RetInfoData.response;
				if (msg.arg2 == 0) {//login
					iMeetingApp.getInstance().m_strLastExitReason = "登录失败，"
							+ VP_ErrorDesc.getInstance().getDesc(resposne) + "("
							+ resposne
							+ ")，退出课堂！";
				} else if (msg.arg2 == 1){//relogin
					// A relogin failure with response 0 leaves any earlier exit reason unchanged.
					if(resposne != 0) {
						iMeetingApp.getInstance().m_strLastExitReason = "重连失败，"
								+ VP_ErrorDesc.getInstance().getDesc(resposne) + "("
								+ resposne
								+ ")，退出课堂！";
					}
				} else if (msg.arg2 == 2){//kickout
					iMeetingApp.getInstance().m_strLastExitReason = "";
				} 
				// Every failure, whatever arg2 holds, ends by leaving the meeting and finishing.
				onExit();
			}
		}
	};
	
	public void onMainThreadLoginStart(boolean bReconn) {
		VPLog.logI("onMainThreadLoginStart bReconn=%b", bReconn);
		// Open dialogs are closed before the overlay covers the screen.
		iMeetingApp.getInstance().endAllDialogs();
		m_bInReLoginView = true;
		showLoadingView(bReconn);
		
	}
	
	private void showLoadingView(boolean bReconn) {
		RelativeLayout loadingLayout = (RelativeLayout) findViewById(R.id.main_reconnection);//RelativeLayout悬浮布局
		findViewById(R.id.main_reconnection_layout).setVisibility(View.VISIBLE);//设置loadingLayout为显示状态
		// Removing old children keeps repeated login starts from stacking animation views.
		loadingLayout.removeAllViews();
		LoginAnimView m_loginAnimView = new LoginAnimView(this, R.id.main_reconnection);
		m_loginAnimView.initFlater();
		m_loginAnimView.startAnim();
		if (bReconn) {
			m_loginAnimView.setText("正在重连，请稍候...");
		} else {
			m_loginAnimView.setText("正在登录，请稍候...");
		}
		loadingLayout.addView(m_loginAnimView.getLoginAnimView());
		// The overlay swallows all touches so nothing underneath reacts while logging in.
		loadingLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
	}
	
	public void onMainThreadLoginFinish() {
		m_bInReLoginView = false;
		findViewById(R.id.main_reconnection_layout).setVisibility(View.GONE);
		
		
	}
	
	/**
	 * -1 for either argument keeps the cached value, and a total of 0 forces position 0. For
	 * example, with 3/5 cached, (2, -1) shows 2/5 and (-1, 0) shows 0/0.
	 */
	public void updateDocNumView(int curDocPos, int totalDoc) {
		if(curDocPos == -1) {
			curDocPos = m_curDocPos;
		}
		if(totalDoc == -1) {
			totalDoc = m_TotalDoc;
		}
		if(totalDoc == 0) {
			curDocPos = 0;
		}
		m_curDocPos = curDocPos;
		m_TotalDoc = totalDoc;
		TextView curDocPosView = (TextView) findViewById(R.id.curDocPos);
		curDocPosView.setText(""+curDocPos);
		TextView totalDocCountView = (TextView) findViewById(R.id.totalDocCount);
		totalDocCountView.setText("/"+totalDoc);
	}
	
	public void doVibrate() {
		// 震动效果
		long[] pattern = { 100, 400};
		// Waits 100 ms, vibrates for 400 ms, and does not repeat (-1).
		m_Vibrator.vibrate(pattern, -1);
	}
	
	public boolean isInMainType() {
		return m_curShowStatus == STATUS_IN_MAIN;
	}
	
	public boolean isInPhotoType() {
		return m_curShowStatus == STATUS_IN_PHOTO;
	}
	
	/**
	 * Decodes the file with the given sample size, but a file reporting under 1,000,000 available
	 * bytes is decoded at full size. Any Exception retries with the size doubled and gives up with
	 * null once it reaches 100; starting from 5 the tries use 5, 10, 20, 40 and 80. The decoder
	 * uses powers of two, so 5 acts as 4.
	 */
	private Bitmap getLocalBitmap(String path, int scale) {
		Bitmap bmp = null;
		int sampleInSize = scale;
		try {
			FileInputStream fis = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleInSize;
			if (fis.available() < 1000000) {
				options.inSampleSize = 1;
			}
			bmp = BitmapFactory.decodeStream(fis, null, options);

			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
			sampleInSize = sampleInSize * 2;
			if (sampleInSize >= 100) {
				return null;
			}
			bmp = getLocalBitmap(path, sampleInSize);
		}

		return bmp;
	}

	/**
	 * Decodes the photo, then scales it to fit 640x480 in its own orientation and then to fit
	 * photoimg's measured size. Returns the decoded bitmap itself when no size changed, or null if
	 * decoding fails or a side comes out 0.
	 */
	private Bitmap getPhotoBitmap(String imgPath) {
		int sampleInSize = 1;
		Bitmap photoRes ;
		photoRes = getLocalBitmap(imgPath, sampleInSize * 5);
		if (null == photoRes) {
			return null;
		}
		ImageView rl = (ImageView) findViewById(R.id.photoimg);
		int climitH = rl.getMeasuredHeight();
		int climitW = rl.getMeasuredWidth();
		int photoH = photoRes.getHeight();
		int photoW = photoRes.getWidth();
		
		float tempScale = 0;
		float imgScale = 1;
		int scaledH = 0;
		int scaledW = 0;
		boolean bSizeChanged = false;
		
		if (photoW > photoH) {//横向照片：宽为长边
			// Dividing by the larger ratio fits both sides; a scale below 1 enlarges small photos.
			tempScale = Math.max(photoW * 1.0f / UPPIC_MAXLONG, photoH * 1.0f / UPPIC_MAXSHORT);//选取最大值
		} else {
			tempScale = Math.max(photoH * 1.0f / UPPIC_MAXLONG, photoW * 1.0f / UPPIC_MAXSHORT);
		}
		imgScale = tempScale;//缩放比例
		// The 0.001 subtraction and int truncation take exact results one pixel lower, e.g.
		// 1280x960 gives scale 2 and 639x479.
		scaledH = (int) (photoH * 1.0f / imgScale - 0.001);//消除误差
		scaledW = (int) (photoW * 1.0f / imgScale - 0.001);
		if (photoW != scaledW || photoH != scaledH) {
			bSizeChanged = true;
		}
		// The height cap is applied first and the width cap second, each rescaling the other side;
		// e.g. 639x479 in a 400-high view becomes about 533x400.
		if (scaledH > climitH) {//高度不能大于布局高度
			imgScale = climitH * 1.0f / scaledH;//新的缩放比例
			scaledW = (int) (scaledW * imgScale);
			scaledH = climitH;
			bSizeChanged = true;
		}
		//宽度不能大于布局宽度
		if (scaledW > climitW) {
			imgScale = climitW * 1.0f / scaledW;
			scaledW = climitW;
			scaledH = (int) (scaledH * imgScale);
			bSizeChanged = true;
		}
		// An unmeasured view (size 0) drives a side to 0 here, which yields null.
		if (scaledW == 0 || scaledH == 0) {
			return null;
		}

		Bitmap newBitmap = null;

		if (bSizeChanged) {
			//适配平台，缩放图片的比例
			newBitmap = Bitmap.createScaledBitmap(photoRes, scaledW, scaledH, true);
			// The decoded source is recycled once a distinct scaled copy exists.
			if (photoRes != null && photoRes != newBitmap && !photoRes.isRecycled()) {
				photoRes.recycle();
				photoRes = null;
			}
		} else {
			return photoRes;
		}
		return newBitmap;
	}
	
	public boolean isInReLoginView() {
		return m_bInReLoginView;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 is handled; it loads the image at
		// RemoteControlPadMgr.getImgPath().
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			VPLog.logI("deal photo start");
			m_bmpPhotoRes = getPhotoBitmap(RemoteControlPadMgr.getImgPath());//getImgPath 照片的路径
			if (null != m_bmpPhotoRes) {
				m_curShowStatus = STATUS_IN_PHOTO;
				switchShowView();
			} else {
				VPLog.logI("take photo faild");
				iMeetingApp.getInstance().showAppTips("拍照失败");
			}
			VPLog.logI("deal photo end");
		}
	}

	/**
	 * Integrates gyroscope rates over sample gaps only while in laser mode, e.g. 0.5 rad/s over
	 * 0.02 s adds 0.01. The first sample ever only records its timestamp. The first sample after a
	 * reset snapshots the origin and reports zero offsets, and setAttitude receives the axis-2,
	 * axis-0 and axis-1 differences in that order.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (!m_bInLaserPenStatus) {
			return;
		}
		// 触发角速度快时
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			if (m_TimesTamp != 0) {
				final float tempInter = (event.timestamp - m_TimesTamp) * NS2S;
				m_Angle[0] += event.values[0] * tempInter;
				m_Angle[1] += event.values[1] * tempInter;
				m_Angle[2] += event.values[2] * tempInter;
				if (m_bIsResetOriginAngle) {
					m_bIsResetOriginAngle = false;
					m_originAngle[0] = m_Angle[0];
					m_originAngle[1] = m_Angle[1];
					m_originAngle[2] = m_Angle[2];
					RemoteControlPadMgr.getInstance().setAttitude(m_Angle[2] - m_originAngle[2], m_Angle[0] - m_originAngle[0], m_Angle[1] - m_originAngle[1]);
					m_TimesTamp = event.timestamp;
				} else  if (event.timestamp - m_TimesTamp > MINCATCHDURATION) {
					RemoteControlPadMgr.getInstance().setAttitude(m_Angle[2] - m_originAngle[2], m_Angle[0] - m_originAngle[0], m_Angle[1] - m_originAngle[1]);
					m_TimesTamp = event.timestamp;
				}
			} else {
				m_TimesTamp = event.timestamp;
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	
	@Override
	protected void onPause() {
		// Stops sensor delivery and lets the screen sleep while hidden; onResume takes the wake
		// lock back.
		super.onPause();
		
		RemoteControlPadMgr.getInstance().stopGyroscope(this);
		
		if(m_bWklk) {
			m_wklk.release();
			m_bWklk = false;
		}
	}
	
	@Override
	protected void onDestroy() {
		VPLog.logI("Start");
		
		super.onDestroy();
		
		// The lock is released only if still held, then dropped so later lifecycle calls skip it.
		if(null != m_wklk) {
			if(m_bWklk) {
				m_wklk.release();
				m_bWklk = false;
			}
			m_wklk = null;
		}
		
		unRegister();
		clearDataWhenNoFinish();
		VPLog.logI("Done");
	}
	
	/**
	 * Unregisters a receiver another part of the app stored under "headsetPlugReceiver". The entry
	 * is cleared only after a successful unregister; exceptions, such as for a receiver that was
	 * never registered, are caught and logged.
	 */
	private void clearDataWhenNoFinish() {
		try {
			Object objPlugReceiver = getNeedClearDataVal("headsetPlugReceiver");
			if (null != objPlugReceiver) {
				unregisterReceiver((BroadcastReceiver)objPlugReceiver);
				setNeedClearData("headsetPlugReceiver", null);
			}
		} catch (Exception e){
			VPLog.logE(e.getMessage());
		}
	}
	
	private void unRegister() {
		SyncMgr.getInstance().unRegisterWindowSync(this);
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}
	
	/**
	 * Back in the photo state asks to discard the photo, and back during upload is swallowed. In
	 * the main state, or with the login overlay up, back asks to leave the meeting; other keys go
	 * to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (m_curShowStatus != STATUS_IN_MAIN && !m_bInReLoginView) {
				if (m_curShowStatus == STATUS_IN_PHOTO) {
					this.exitTakePhoto();
				}
				return true;
			}
			this.exitMeeting();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// Runs after super.finish so that, whichever path exits, the gyroscope stops and the photo
		// bitmap is detached and recycled.
		super.finish();
		VPLog.logI("finish");
		RemoteControlPadMgr.getInstance().stopGyroscope(this);
		if (null != m_bmpPhotoRes && !m_bmpPhotoRes.isRecycled()) {
			ImageView rl = (ImageView) findViewById(R.id.photoimg);
			rl.setImageBitmap(null);
			m_bmpPhotoRes.recycle();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		VPLog.logI("onResume");
		// The upload view is left as is so an upload in progress keeps showing its percentage.
		if (m_curShowStatus != STATUS_IN_UPLOAD) {
			switchShowView();
		}
		
		// With no server address there is nothing to control, so the activity exits at once.
		if (MeetingMgr.serverDomainOrIP() == null || MeetingMgr.serverDomainOrIP().isEmpty()) {
			onExit();
		}
		
		if (!m_bWklk) {
			m_wklk.acquire();
			m_bWklk = true;
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button calls onExit.
	 */
	public void exitMeeting() {
		new AlertDialog.Builder(this)
		.setTitle("退出")
		.setMessage("是否退出课堂？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onExit();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Confirming discards the photo through switchMainView, which recycles the bitmap.
	 */
	public void exitTakePhoto() {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("是否取消拍照？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switchMainView();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		}).show();
	}
	
	/**
	 * Handles upload results on the main thread. On success, if still in a photo state, it
	 * switches to main at once and shows the final percentage. It then hides the preview after
	 * 1000 ms, so the final figure stays visible for a second.
	 */
	private Handler m_UploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_END:
				if (m_curShowStatus != STATUS_IN_MAIN) {
					m_curShowStatus = STATUS_IN_MAIN;
					((TextView)findViewById(R.id.uploadimgprocess)).setText(RemoteControlPadMgr.getInstance().getTotalProgress()+"%");
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							switchShowView();
						}
					}, 1000);
				}
				VPLog.logI("upload photo success");
				break;

			case UPLOAD_FAILD:
				// arg1 of 1 means the upload itself failed; any other value reports that the
				// presenter has gone offline.
				if(msg.arg1==1) {
					iMeetingApp.getInstance().showAppTips("照片上传失败");
				} else {
					iMeetingApp.getInstance().showAppTips("主讲已离线，无法发送照片");
				}
				switchMainView();
				VPLog.logI("upload photo faild");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public static final String LOCAL_HELPER_DIR_NAME = "Helper/";
	public static final String LOCAL_HELPER_PICFILE_NAME = "AssistPhoto.png";
	/**
	 * what codes that RemoteControlPadMgr posts to m_UploadHandler.
	 */
	public static final int UPLOAD_END = 1001;
	public static final int UPLOAD_FAILD = 1002;

	/**
	 * The boolean | evaluates both operands and ORs in the third-app-call flag. The meeting is
	 * left before finish, and goto3rdApp runs last.
	 */
	@Override
	public void onExit() {
		iMeetingApp.getInstance().m_bReturnToLoginView = iMeetingApp.getInstance().m_bReturnToLoginView | VPWebLoginMgr.getInstance().m_b3rdAppCall;
		leaveMeeting();
		finish();
		
		iMeetingApp.getInstance().goto3rdApp(this);
	}
	
	@Override
	public void kickout(int kickoutType) {
		// The flag is never cleared, so only the first kickout in this activity's life records its
		// type and exits.
		if (m_bIsKickouting) {
			return;
		}
		m_bIsKickouting = true;
		iMeetingApp.getInstance().setKickoutInfo(kickoutType);
		onExit();
	}
	
	public void leaveMeeting() {
		VPLog.log("leaveMeeting");
		iMeetingApp.getInstance().leaveMeeting();
		MeetingMgr.getInstance().leaveMeeting();
	}

	/**
	 * Ticks 100 and 1000 are handled. The 100 ms tick refreshes upload progress while uploading.
	 * The 1 s tick returns to the pad if the presenter goes offline during photo or upload, and
	 * checks the upload for a timeout.
	 */
	@Override
	public void onTimer(int timerid) {
		switch (timerid) {
		case 100://TIMELOGIC_EVERY_100MS_DO
			if(m_curShowStatus == STATUS_IN_UPLOAD) {
				RemoteControlPadMgr.getInstance().updateUploadProgressAssistorUploadPicProgress();//直接更新
				((TextView)findViewById(R.id.uploadimgprocess)).setText(RemoteControlPadMgr.getInstance().getTotalProgress()+"%");
			}
			break;
		case 1000://TIMELOGIC_EVERY_SEC_DO
			if (!isInMainType() && !m_bInReLoginView) {//不在主界面且不在重连界面
				if (!RemoteControlPadMgr.getInstance().isRealUserOnline())//检测不在线
                {
        			iMeetingApp.getInstance().showAppTips("主讲已不在线");
        			switchMainView();//切回主界面
                }
			} 
			if (m_curShowStatus == STATUS_IN_UPLOAD) {
				RemoteControlPadMgr.getInstance().checkUploadTimeOut();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * These window-sync and message-station callbacks are accepted and ignored; this screen keeps
	 * no state for them.
	 */
	@Override
	public void onBroadMessage(int iMessage, int wParam, long lParam,Object obj) {
		
	}

	@Override
	public void onSetMeetingMode(byte meetingMode) {
		
	}
	
	@Override
	public void onChairManChange(boolean bChairMan) {
	}

	@Override
	public void onSyncUserIDChange(int newUserID, int oldUserID) {
		
	}

	@Override
	public void onSetWindowStatus(String window,int status) {
		
	}

	@Override
	public void onUserPrivilegeChange(int privilege) {
		
	}

	@Override
	public void onWRFPlayingUserIDChange(int newWRFUserID, int oldWRFUserID) {
	}

	@Override
	public void alertWarning(String info) {
		
	}

	@Override
	public DocViewController getDocViewController() {
		// Returns the single controller built in onCreate.
		return m_DocViewController;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 102 deletes temporary files and reports the count, 104 mails logs with crash info, and
		// every item still reaches the base class.
		case 102:
			int cnt = iMeetingApp.getInstance().cleanAllTmpFiles();
			
			String str = String.format("已删除了%d个临时文件", cnt);
			iMeetingApp.getInstance().showAppTips(str);
			break;
		case 103:
			// deliberately throws a NullPointerException
			String size = null;
			size.getBytes();
			break;
		case 104:
			CrashHandler.getInstance().sendLogMailWithCrashInfo(null);
			break;
		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setNeedClearData(String key, Object obj) {
		// Storing null keeps the key, so getNeedClearDataVal returns null whether the entry was
		// cleared or never set.
		m_needClearDataMap.put(key, obj);
	}

	@Override
	public Object getNeedClearDataVal(String key) {
		return m_needClearDataMap.get(key);
	}

	@Override
	public void finishVoteEdit(int vote_ID, String imgFilePath) {
		
	}

	@Override
	public void checkToolViews() {
		
	}

	@Override
	public DownToolViewController getDownToolViewController() {
		// This screen has none of these controllers or pagers, so callers through IMainActivity
		// get null, false or 0 from the getters that follow.
		return null;
	}

	@Override
	public MTabViewController getMTabViewController() {
		return null;
	}

	@Override
	public MTabTeacherViewController getMTabTeacherViewController() {
		return null;
	}

	@Override
	public ChatViewController getChatViewController() {
		return null;
	}

	@Override
	public DSViewController getDSViewController() {
		return null;
	}

	@Override
	public TanmuViewController getTanmuViewController() {
		return null;
	}

	@Override
	public void onLocalVideoSizeChanged() {
		
	}

	@Override
	public VideoViewController getVideoViewController() {
		return null;
	}

	@Override
	public void onRemoteVideoSizeChanged() {
		
	}

	@Override
	public DocQuickViewController getDocQuickViewController() {
		return null;
	}
	
	@Override
	public View getDocQuickViewPager() {
		return null;
	}

	@Override
	public VideoDocShowType getCurrentVideoDocShowType() {
		return null;
	}

	@Override
	public void setVideoDocShowMode(VideoDocShowType type) {
		
	}

	@Override
	public void setVideoMode(boolean isDoclMode) {
		
	}

	@Override
	public void onButtonViewDoubleClicked() {
	}

	@Override
	public void recalcLayoutPost() {
	}

	@Override
	public boolean isUIInVideoMode() {
		return false;
	}

	@Override
	public void resetVideoViewSizeIfCornor() {	
	}

	@Override
	public void hideSoftInput() {
	}

	@Override
	public void onButtonViewClicked() {
	}

	@Override
	public void onSAttendeeButtonClicked() {
	}

	@Override
	public void onImageViewOpen(String imgPath, ArrayList<String> allMediaUrls) {
	}

	@Override
	public void onQExamButtonClicked() {
	}

	@Override
	public void onDesktopSharePrepareOK(boolean isCaptureBeginPrepare) {
	}

	@Override
	public void onCTestButtonClicked() {
	}

	@Override
	public void onDesktopShareStartStop(boolean isStop) {
	}

	@Override
	public void switchShowController(final int showType) {
	}

	@Override
	public void closeShowController(final int showType) {
	}

	@Override
	public void closeQExamController() {
	}

	@Override
	public void showQExamController() {
	}

	@Override
	public boolean isFullScreenMode() {
		return false;
	}

	@Override
	public void showOpenDocFileActivity() {
	}

	@Override
	public void onVoteButtonClicked() {
	}

	@Override
	public CustomViewPager getChatCustomViewPager() {
		return null;
	}

	@Override
	public View getUserListViewPager() {
		return null;
	}

	@Override
	public View getHandsUpViewPager() {
		return null;
	}

	@Override
	public View getVideoModeViewPager() {
		return null;
	}

	@Override
	public View getChatViewPager() {
		return null;
	}

	@Override
	public View getClassTestViewPager() {
		return null;
	}

	@Override
	public View getAskViewPager() {
		return null;
	}

	@Override
	public WrfVideoViewController getWrfVideoViewController() {
		return null;
	}

	@Override
	public void showNotify(int notifyType, Object val) {
	}

	@Override
	public int getLastVoteTickcount() {
		return 0;
	}

	@Override
	public int getLastTestTickcount() {
		return 0;
	}

	@Override
	public int getLastQExamTickcount() {
		return 0;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Exposes the same handler login() passes to loginAsync, so other code can post login status
	 * messages to this screen.
	 */
	@Override
	public Handler getLoginResultHandler() {
		return m_LoginResultHandler;
	}

	@Override
	public void showVoteEditPage(int type, String url) {
		
	}

	/**
	 * Empty here; this class shows its own tips through iMeetingApp.showAppTips.
	 */
	@Override
	public void showAppTips(String tips) {
	}
}
