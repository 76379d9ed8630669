/*
 * Drives the pop-up for a timed race to answer. Callbacks such as onStartRace, onRaceAnswerResult,
 * onRaceStop, onRaceAttendeeSelected, onRaceAttendeeGoodAnswer and onEndRace move the layout
 * between states through adjustUI, fill three answerer slots and set the chosen user's avatar. A
 * java.util.Timer posts 500 ms and 100 ms ticks through a Handler to onTimer, which redraws the
 * countdown from server time and steps the praise animation. The chosen user's connection badge is
 * a small state machine in setUserStatus and checkUserStatus, rerun when SyncMgr broadcasts user
 * joins, leaves or status changes. initOnCreate must run before the UI methods, which all read
 * m_View and m_pIMainActivity; leaveMeeting ends the SyncMgr registration.
 */
package pelbezo.imeeting.viewcontroller;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.CircleImageView;
import pelbezo.common.TextBannerView;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SelectAttendeeMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.UserStatusMgr;
import pelbezo.imeeting.VPSoundEffectPlayerMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.mtmgr.PDU.SelectAttendeePDU;

// 抢答
public class SelectAttendeeRaceViewController implements SyncMgr.IMsgStation {
	/**
	 * Taken from the app singleton in initOnCreate and null before that; only onBtnClickRacePackup
	 * and onEndRace check it for null, and the other callers dereference it directly.
	 */
	private IMainActivity m_pIMainActivity = null;
	
	// 界面
	private View m_View = null;
	private ViewGroup m_ViewBox = null;
	
	// 拼手速 
	private TextBannerView m_TextBannerView;
	
	/**
	 * Answerers in the order the latest PDU listed them. Index i is drawn into slot i through
	 * getLayoutByIndex. onBroadMessage also finds slots by this index, so the list and the slots
	 * must stay in the same order.
	 */
	private ArrayList<LocalAttendeeInfo> m_RaceUserList = new ArrayList<LocalAttendeeInfo>();
	/**
	 * One instance reused for each selection, since setUserInfo overwrites its fields. An ullWebID
	 * of 0 means nobody is chosen yet, and adjustUI(STATE_RACE_STOP) checks this to decide whether
	 * to show the waiting text.
	 */
	private LocalAttendeeInfo m_SelectUser = new LocalAttendeeInfo();
	
	/**
	 * m_dwStartTime and m_dwTime are the race start and its length on the getServerTime2 scale,
	 * and the countdown ends at their sum. m_dwStartTime also identifies the race, because
	 * onStartRace compares a new start time against it.
	 */
	private int m_dwStartTime = 0;
	private int m_dwTime = 0;	
	/**
	 * Set by showLayer and cleared by the pack-up button. If a start arrives again with the same
	 * start time, onStartRace reopens the pop-up only while this is still true, so a user who
	 * packed up is not interrupted again.
	 */
	boolean m_bShowlayter = false;
	/**
	 * Tick count of the last pack-up click that was accepted, used for the one-second repeat
	 * guard.
	 */
	private int m_nLastPackupTime = 0;
	
	/**
	 * Connection badge states for the chosen user. The normal path is CHECKCONNECT, then
	 * checkUserStatus picks CONNECTING, NOSPEAKER or OFFLINE, and CONNECTING moves to SPEAKING
	 * after a delay. PREPARECONNECT turns into CHECKCONNECT after one second.
	 */
	public static int USER_STATUS_NULL = 0;
	public static int USER_STATUS_PREPARECONNECT = 1;
	public static int USER_STATUS_CHECKCONNECT = 2;
	public static int USER_STATUS_CONNECTING = 3;
	public static int USER_STATUS_SPEAKING = 4;
	public static int USER_STATUS_NOSPEAKER = 5;
	public static int USER_STATUS_OFFLINE = 6;
	private int m_nUserStatus = USER_STATUS_NULL;

	
	/**
	 * Layout states, recorded in m_nState by adjustUI. STATE_RACE_PRAISE is the exception:
	 * onRaceAttendeeGoodAnswer sets it directly, and adjustUI has no branch for it, so the
	 * SELECTED layout stays on screen. onTimer and onBroadMessage branch on m_nState.
	 */
	public static int STATE_RACE_INIT = 1;
	public static int STATE_RACE_ING = 2;		// 答题中
	public static int STATE_RACE_NOUSER = 3;
	public static int STATE_RACE_STOP = 4;		// 答题结束
	public static int STATE_RACE_SELECTED = 5;
	public static int STATE_RACE_PRAISE = 6;	// 优秀学生
	private int m_nState = STATE_RACE_INIT;
	
	/**
	 * Counts the 100 ms ticks after the clap frames finish; values 1 to 5 each fade in one star.
	 * showRaceSelected resets it to 0, and so do the ends of both praise animator sets.
	 */
	private int m_IntervalTime = 0;						// 星的出现时间间隔
	/**
	 * Built once by showPraiseAnim and reused for every later praise. m_bStartPraiseAnimSet makes
	 * it start only once for each praise, and showRaceSelected clears that flag.
	 */
	private AnimatorSet m_praiseAnimSet;
	private AnimationDrawable m_praiseAnimDrawable;
	private boolean m_bStartPraiseAnimSet = false;
	
	/**
	 * The tasks run on the Timer's own thread, so they only post messages. The views are touched
	 * in onTimer on the thread of m_RaceTimeoutHandler.
	 */
	Timer m_RaceTimer = null;
	TimerTask m_RaceTimerTask = null;
	TimerTask m_RaceTimerTaskAnim = null;
	
	/**
	 * Created fresh in each startTimer call and bound to the Looper of the thread that calls
	 * startTimer.
	 */
	Handler m_RaceTimeoutHandler = null;

	/**
	 * 64-bit tick count from the last time the connect sound was scheduled. A value of 0 means it
	 * has not been scheduled yet in this meeting, and that case gets a longer lead-in in
	 * setUserStatus.
	 */
	private long m_nLastPlaySoundTime = 0;
	
	/**
	 * Caches the view, its parent and the main activity, loads the banner tips without animating
	 * them, wires both buttons and registers for SyncMgr broadcasts. setClickable(true) makes the
	 * pop-up consume touches that would otherwise reach the views under it.
	 */
	public void initOnCreate(View pView) {
		// 获取界面
		m_View = pView;
		// Hidden from the start, so nothing shows before a race asks for the layer.
		m_View.setVisibility(View.INVISIBLE);
		
		m_ViewBox = (ViewGroup)m_View.getParent();
		
		// 获取主窗体
		m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
		
		// 初始化控件
		List<String> datas = new ArrayList<String>();
		// These tips rotate in the banner only near the end of the countdown; onTimer swaps the
		// banner in when 7 or fewer seconds remain.
		datas.add("拼手速的时间到了，加油！");
		datas.add("参与抢答的人才有机会上麦哦~~");
		datas.add("嘟声后，才可与老师通话哦~");
		
		m_TextBannerView = (TextBannerView) m_View.findViewById(R.id.racing_text_textview);
		m_TextBannerView.setDatas(datas);	
		m_TextBannerView.stopViewAnimator();
		
		// 设置按钮监听
		setClickListen(R.id.button_race, m_View);
		setClickListen(R.id.button_race_packup, m_View);
		
		m_View.setClickable(true);
		
		// From here on, onBroadMessage receives user join, leave and status broadcasts;
		// leaveMeeting removes this registration.
		SyncMgr.getInstance().registerMsgStation(this);
	}
	
	/**
	 * Resetting the sound timestamp to 0 makes the next meeting's first connect sound use the
	 * longer first-time delay again. The race timers are not stopped here.
	 */
	public void leaveMeeting() {
		m_nLastPlaySoundTime = 0;
		SyncMgr.getInstance().unRegisterMsgStation(this);
	}
	
	/**
	 * Clears the answerers and the chosen user's web ID and name, returns the layout to INIT,
	 * stops the ticks and hides the layer. With holdShow true, the start time, duration and shown
	 * flag survive, so a repeated start with the same start time still follows the pack-up choice.
	 * With holdShow false, the race is forgotten completely.
	 */
	public void cleanRace(boolean holdShow) {
		m_RaceUserList.clear();
		m_SelectUser.ullWebID = 0;
		m_SelectUser.strNickName = "";
		
		adjustUI(STATE_RACE_INIT);
		stopTimer();
		
		hideLayer();
		
		if (holdShow == false) {
			m_dwStartTime = 0;
			m_dwTime = 0;
			m_bShowlayter = false;
		}
	}
	
	/**
	 * Always rebuilds the timer from scratch. stopTimer leaves the Timer and both tasks null, so
	 * the branches below always run. A cancelled java.util.Timer or TimerTask cannot be scheduled
	 * again, so new objects are required. The countdown task fires at once and then every 500 ms;
	 * the animation task first fires after 100 ms and then every 100 ms.
	 */
	public void startTimer() {
		stopTimer();
		
		if (m_RaceTimer != null) {
			m_RaceTimer.cancel();
			m_RaceTimer = null;
		}
		
		if (m_RaceTimer == null) {
			m_RaceTimer = new Timer();
		}
		
		// Every tick goes through this Handler so that onTimer runs on the Looper thread and can
		// update views.
		m_RaceTimeoutHandler = new Handler() {  
        	public void handleMessage(Message msg) {   
        		super.handleMessage(msg);
        		onTimer(msg.what);
        	}
        };
        
		if (m_RaceTimerTask == null) {
			m_RaceTimerTask = new TimerTask() {
				public void run() {
					Message message = new Message();  
					// The what code tells the two tasks apart in onTimer: 500 means a countdown
					// tick and 100 means an animation tick.
					message.what = 500;
					
					m_RaceTimeoutHandler.sendMessage(message);
				}	
			};
			
			// 开始timer，立即执行，每间隔500毫秒执行一次run()方法
			m_RaceTimer.schedule(m_RaceTimerTask, 0, 500);
		}
		
		if (m_RaceTimerTaskAnim == null) {
			// 动画
			m_RaceTimerTaskAnim = new TimerTask() {
				public void run() {
					Message message = new Message();  
					message.what = 100;
					
					m_RaceTimeoutHandler.sendMessage(message);
				}	
			};
			// 开始timer，延时100毫秒，每间隔100毫秒执行一次run()方法
			m_RaceTimer.schedule(m_RaceTimerTaskAnim, 100, 100);
		}	
	}
	
	/**
	 * Cancelling the Timer discards its scheduled tasks. Nulling every field lets startTimer
	 * rebuild them, and it makes the call harmless when repeated.
	 */
	public void stopTimer() {
		if (m_RaceTimer != null) {
			m_RaceTimer.cancel();
			m_RaceTimer = null;
		}
		
		if (m_RaceTimerTask != null) {
			m_RaceTimerTask.cancel();
			m_RaceTimerTask = null;
		}
		
		if (m_RaceTimerTaskAnim != null) {
			m_RaceTimerTaskAnim.cancel();
			m_RaceTimerTaskAnim = null;
		}
	}
	
	/**
	 * Both buttons share one listener pattern that dispatches on the clicked view's id. The id
	 * must name a Button inside pView, because the lookup result is cast.
	 */
	private void setClickListen(int id, View pView) {
	    Button pButton = (Button)pView.findViewById(id);  
	    pButton.setOnClickListener(new Button.OnClickListener() {  
	    	public void onClick(View v) {  
				int id = v.getId();
				if (id == R.id.button_race) {
					onBtnClickRace();
				}
				
				if (id == R.id.button_race_packup) {
					onBtnClickRacePackup();
				}
	    	}
	    });	
	}

	/**
	 * The race request is sent only when the local user has STATUS_AUDIO_INSTALL; without it the
	 * user just sees a tip. The button is later disabled by onRaceAnswerResult once the local web
	 * ID appears in the answer list.
	 */
	private void onBtnClickRace() {
		// 检查权限
		boolean bAuthority = UserStatusMgr.getInstance().hasUserStatus(UserStatusMgr.STATUS_AUDIO_INSTALL);
		if (!bAuthority) {
			iMeetingApp.getInstance().showAppTips("没有麦克风不能参与抢答哦");
		}
		else
			SelectAttendeeMgr.getInstance().sendSelectAttendeePDU((byte)3);

		VPLog.logI("- onBtnClickRace()");
	}
	
	/**
	 * Repeat guard example: an accepted click at tick 5000 blocks a click at 5600, because 600 is
	 * less than 1000, but it lets a click at 6100 through.
	 */
	private void onBtnClickRacePackup() {
		int dwCurrentTime = VPUtils.getTickCount();
		// 1秒之内，点过一次按钮，忽略掉
		if (dwCurrentTime - m_nLastPackupTime < 1000)
			return;
		
		m_nLastPackupTime = dwCurrentTime;
		
		IMainActivity pIMainActivity = m_pIMainActivity;
		if(pIMainActivity != null) {
			// Shows the toolbar button so the pop-up can be reopened after packing up; onEndRace
			// passes false to hide it again.
			pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(true);
		}
		
		hideLayer();
		
		// Clearing the flag stops onStartRace from reopening the pop-up for the same start time.
		m_bShowlayter = false;
		
		VPLog.logI("- onBtnClickRacePackup()");
	}
	
	/**
	 * Display data for one answerer. dwUserID stays 0 until the web ID can be matched to a meeting
	 * user, and onBroadMessage fills it in when that user joins.
	 */
	public class LocalAttendeeInfo {
		public String strNickName = new String();	// 用户名
		public long ullWebID = 0;		// 用户id
		public int dwUserID = 0;		// UserId

		/**
		 * Copies the web ID and nickname from the PDU and looks up the meeting user id for that
		 * web ID through UserMgr.
		 */
		public void setUserInfo(SelectAttendeePDU.AttendeeInfo attendeeInfo) {
			this.ullWebID = attendeeInfo.ullWebID;
			this.strNickName = attendeeInfo.strNickName;
			this.dwUserID = UserMgr.getInstance().getUserIDByWebUserID(ullWebID);
		}
	}
	
	/**
	 * Draws one slot. Entries with web ID 0 get the disabled placeholder image as the fallback
	 * bitmap and keep their full text. Real users are drawn with the last two characters of their
	 * nickname, on a 60 dp avatar with 18 dp text. The name label below always shows the full
	 * nickname.
	 */
	private void showUser(RelativeLayout linerLayout, LocalAttendeeInfo user, String szNickName) {
		String nickname = user.strNickName;
		Bitmap pBitmap = null;
		
		if (user.ullWebID == 0) {
			pBitmap = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_ksqd_user_disable);
		} 
		else {
			// 显示个人昵称
			if (nickname.length() > 0 && nickname.length() > 2)
				nickname = nickname.substring(nickname.length()-2);
		}
		
		pBitmap = SelectAttendeeMgr.getInstance().createBitmap(user.ullWebID,
				nickname,
				(int) VPUtils.dip2px(60),
				(int) VPUtils.dip2px(60),
				(int) VPUtils.dip2px(18),
				pBitmap);
        
		CircleImageView pCircleImageView = (CircleImageView)linerLayout.findViewById(R.id.userheader);
        pCircleImageView.setImageBitmap(pBitmap);  
        
        TextView pTextViewUserNickName = (TextView)linerLayout.findViewById(R.id.username);
        pTextViewUserNickName.setText(user.strNickName.toCharArray(), 0, user.strNickName.length());  
 	}
	
	/**
	 * Maps indices 0, 1 and 2 to the three slots; any other index returns null.
	 */
	private RelativeLayout getLayoutByIndex(int index) {
		RelativeLayout pLayout = null;
		
		if (index == 0) {
			pLayout = (RelativeLayout)m_View.findViewById(R.id.user_1);
		}
		else if (index == 1) {
			pLayout = (RelativeLayout)m_View.findViewById(R.id.user_2);
		}
		else if (index == 2) {
			pLayout = (RelativeLayout)m_View.findViewById(R.id.user_3);
		}
		
		return pLayout;
	}
	
	/**
	 * An empty list leaves all slots untouched. Slot 1 is always redrawn from the first entry.
	 * Slots 2 and 3 are made visible but redrawn only when the list is long enough; otherwise they
	 * keep what they showed before. For example, a two-entry list leaves slot 3 showing initShow's
	 * placeholder. This is why onStartRace calls initShow first.
	 */
	private void showUserInUserTextView(ArrayList<LocalAttendeeInfo> list, int state)
	{
		if (list.isEmpty()) return;

		LocalAttendeeInfo user_0 = list.get(0);
		showUser(getLayoutByIndex(0), user_0, null);
		if(state == STATE_RACE_STOP && list.size() < 2) {
		}

		RelativeLayout pRelativeLayoutUser2 = getLayoutByIndex(1);
		pRelativeLayoutUser2.setVisibility(View.VISIBLE);
		if(list.size() >= 2) {
			LocalAttendeeInfo user_1 = list.get(1);
			showUser(pRelativeLayoutUser2, user_1, null);
		}

		if(state == STATE_RACE_STOP && list.size() < 3) {
		}

		RelativeLayout pRelativeLayoutUser3 = getLayoutByIndex(2);;
		pRelativeLayoutUser3.setVisibility(View.VISIBLE);
		if(list.size() >= 3) {
			LocalAttendeeInfo user_2 = list.get(2);
			showUser(pRelativeLayoutUser3, user_2, null);
		}
	}
	
	/**
	 * Puts the same placeholder with web ID 0 into all three slots, so each slot shows the
	 * disabled image and the waiting text. It also re-enables the race button with its default
	 * label in white, where rgb(0xFF, 0xFF, 0xFF) is 255 on every channel.
	 */
	public void initShow() {
		LocalAttendeeInfo  initUser = new LocalAttendeeInfo();
		
		initUser.strNickName = "待抢";
		initUser.ullWebID = 0;
		initUser.dwUserID = 0;
		
		ArrayList<LocalAttendeeInfo> list = new ArrayList<LocalAttendeeInfo>();
		list.add(initUser);
		list.add(initUser);
		list.add(initUser);
		
		showUserInUserTextView(list, STATE_RACE_INIT);
		
		Button pButtonRace = (Button)m_View.findViewById(R.id.button_race);
		pButtonRace.setEnabled(true);
		
		String btnText = "我要抢答";
		pButtonRace.setText(btnText.toCharArray(), 0, btnText.length());
		
		int nWidth = 0xFF;
		int nHeight = 0xFF;
		int nDepth = 0xFF;
		pButtonRace.setTextColor(Color.rgb(nWidth, nHeight, nDepth));	
	}
	
	/**
	 * Fades the view in over 500 ms. Because fill-after is off, the view returns to its own alpha
	 * when the fade ends. The visibility change is posted rather than applied inside the end
	 * callback, so it takes effect on a later pass of the message loop.
	 */
	public void showImageViewAnimation(final ImageView imageView, final Boolean visible) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(500);// 设置动画显示时间
		animation.setFillAfter(false);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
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
						int showOption = (visible ? View.VISIBLE : View.INVISIBLE);
						imageView.setVisibility(showOption);
					}
				});
			
			}
		});
		
		imageView.startAnimation(animation);
	}
	
	// 调整UI
	public void adjustUI(int state) {
		// m_nState is recorded before the panels change, so any value, including
		// STATE_RACE_PRAISE, is stored even when no branch below matches it. ING does not touch
		// the banner, because onTimer decides between the banner and the static tips. STOP keeps
		// the race panel but hides the countdown label. NOUSER switches to the shaded background
		// and the no-answer footer.
		m_nState = state;
		
		RelativeLayout pLayout = (RelativeLayout)m_View.findViewById(R.id.race_layout);
		
		RelativeLayout pLayoutRaceIng = (RelativeLayout)m_View.findViewById(R.id.race_ing);
		RelativeLayout pLayoutRaceResult = (RelativeLayout)m_View.findViewById(R.id.race_result);
		
		RelativeLayout pRaceUserBottomLayer = (RelativeLayout)m_View.findViewById(R.id.race_user_bottom);
		RelativeLayout pLayoutRaceNoUserBottom = (RelativeLayout)m_View.findViewById(R.id.race_nouser_bottom);
		
		TextBannerView pTextBannerView = (TextBannerView)m_View.findViewById(R.id.racing_text_textview);
		ImageView pImageViewPraise = (ImageView)m_View.findViewById(R.id.race_praise);
		TextView pTextViewRacingWaitSelected = (TextView)m_View.findViewById(R.id.racing_wait_selected);
		
		if (state == STATE_RACE_INIT) {
			pLayout.setBackgroundResource(R.drawable.bg_pop_ksqd);

			pLayoutRaceIng.setVisibility(View.INVISIBLE);
			pLayoutRaceResult.setVisibility(View.INVISIBLE);
			pRaceUserBottomLayer.setVisibility(View.INVISIBLE);
			pLayoutRaceNoUserBottom.setVisibility(View.INVISIBLE);
			pImageViewPraise.setVisibility(View.INVISIBLE);
			
			pTextBannerView.setVisibility(View.INVISIBLE);
			m_TextBannerView.stopViewAnimator();
			
			pTextViewRacingWaitSelected.setVisibility(View.INVISIBLE);
		}
		else if (state == STATE_RACE_ING) {
			pLayout.setBackgroundResource(R.drawable.bg_pop_ksqd);

			pLayoutRaceIng.setVisibility(View.VISIBLE);
			pLayoutRaceResult.setVisibility(View.INVISIBLE);
			pRaceUserBottomLayer.setVisibility(View.VISIBLE);
			pLayoutRaceNoUserBottom.setVisibility(View.INVISIBLE);
			pImageViewPraise.setVisibility(View.INVISIBLE);
			
			TextView label = (TextView) m_View.findViewById(R.id.race_time_textview);
			label.setVisibility(View.VISIBLE);
			
			pTextViewRacingWaitSelected.setVisibility(View.INVISIBLE);
		}
		else if (state == STATE_RACE_NOUSER) {
			pLayout.setBackgroundResource(R.drawable.bg_pop_ksqd_shading);
			
			pLayoutRaceIng.setVisibility(View.INVISIBLE);
			pLayoutRaceResult.setVisibility(View.INVISIBLE);
			pRaceUserBottomLayer.setVisibility(View.INVISIBLE);
			pLayoutRaceNoUserBottom.setVisibility(View.VISIBLE);
			
			pImageViewPraise.setVisibility(View.INVISIBLE);
			
			pTextBannerView.setVisibility(View.INVISIBLE);
			m_TextBannerView.stopViewAnimator();

			pTextViewRacingWaitSelected.setVisibility(View.INVISIBLE);
		}
		else if (state == STATE_RACE_STOP) {
			pLayout.setBackgroundResource(R.drawable.bg_pop_ksqd);
			
			pLayoutRaceIng.setVisibility(View.VISIBLE);
			pLayoutRaceResult.setVisibility(View.INVISIBLE);
			pRaceUserBottomLayer.setVisibility(View.VISIBLE);
			pLayoutRaceNoUserBottom.setVisibility(View.INVISIBLE);
			pImageViewPraise.setVisibility(View.INVISIBLE);

			TextView label = (TextView) m_View.findViewById(R.id.race_time_textview);
			label.setVisibility(View.INVISIBLE);
			
			pTextBannerView.setVisibility(View.INVISIBLE);
			m_TextBannerView.stopViewAnimator();

			// The waiting line appears only when at least one person answered and nobody has been
			// chosen yet.
			if (m_RaceUserList.size() > 0 && m_SelectUser.ullWebID == 0)
				pTextViewRacingWaitSelected.setVisibility(View.VISIBLE);
			else
				pTextViewRacingWaitSelected.setVisibility(View.INVISIBLE);
		}
		else if (state == STATE_RACE_SELECTED) {
			pLayout.setBackgroundResource(R.drawable.bg_pop_ksqd);
			
			pLayoutRaceIng.setVisibility(View.INVISIBLE);
			pLayoutRaceResult.setVisibility(View.VISIBLE);
			pRaceUserBottomLayer.setVisibility(View.VISIBLE);
			pLayoutRaceNoUserBottom.setVisibility(View.INVISIBLE);
			pImageViewPraise.setVisibility(View.INVISIBLE);
			pTextBannerView.setVisibility(View.INVISIBLE);
			m_TextBannerView.stopViewAnimator();

			pTextViewRacingWaitSelected.setVisibility(View.INVISIBLE);
		}
	}
	
	// 开始抢答
	public void onStartRace(final int dwCurrentTime, final int dwTimeInterval) {
		initShow();
		adjustUI(STATE_RACE_ING);
		
		// 老师窗口显示浮层
		if ((UserMgr.getInstance().getUserRole(MeetingMgr.myUserID()) & 2) == 2) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (SelectAttendeeMgr.getInstance().isRace()) {
						if ((m_dwStartTime == dwCurrentTime && m_bShowlayter) || m_dwStartTime != dwCurrentTime) {
							// 全屏时先退出全屏
							Activity activity = m_pIMainActivity.getActivity();
							if(activity instanceof MainActivity) {
								final MainActivity activity2 = (MainActivity) activity;
								if (activity2.isFullScreenMode()) activity2.exitFullScreen();
							}
							
							showLayer();
						}
						
						m_dwStartTime = dwCurrentTime;
						m_dwTime = dwTimeInterval;
						
						startTimer();
					}
				}
	    	}, 50);
		}
	}
	
	// 抢答答案
	public void onRaceAnswerResult(ArrayList<SelectAttendeePDU.AttendeeInfo> answerList) {
		m_RaceUserList.clear();
		
		adjustUI(STATE_RACE_ING);
		
		int i = 0;
		
		boolean bRace = true;
		String btnText = "我要抢答";
		
		for (i = 0; i < answerList.size(); i ++) {
			LocalAttendeeInfo  user = new LocalAttendeeInfo();
			
			user.setUserInfo(answerList.get(i));
			m_RaceUserList.add(user);
			
			if (user.ullWebID == MeetingMgr.myWebUserID()) {
				bRace = false;
				btnText = "我已抢答";
			}
		}
		
		showUserInUserTextView(m_RaceUserList, STATE_RACE_ING);
		
		Button pButtonRace = (Button)m_View.findViewById(R.id.button_race);
		pButtonRace.setEnabled(bRace);
		
		// 字色
		if (bRace) {
			int nWidth = 0xFF;
			int nHeight = 0xFF;
			int nDepth = 0xFF;
			pButtonRace.setTextColor(Color.rgb(nWidth, nHeight, nDepth));	
		}
		else {
			int nWidth = 0x99;
			int nHeight = 0x99;
			int nDepth = 0x99;
			pButtonRace.setTextColor(Color.rgb(nWidth, nHeight, nDepth));
		}
		
		pButtonRace.setText(btnText.toCharArray(), 0, btnText.length());
	}
	
	// 结束答题
	public void onRaceStop(ArrayList<SelectAttendeePDU.AttendeeInfo> answerList) {
		m_RaceUserList.clear();
		
		int i = 0;
		
		String btnText = "我要抢答";
		
		for (i = 0; i < answerList.size(); i ++) {
			LocalAttendeeInfo  user = new LocalAttendeeInfo();
			
			user.setUserInfo(answerList.get(i));
			m_RaceUserList.add(user);
			
			if (user.ullWebID == MeetingMgr.myWebUserID()) {
				btnText = "我已抢答";
			}
		}

		int state = STATE_RACE_STOP;
		if (m_RaceUserList.isEmpty())
			state = STATE_RACE_NOUSER;
		else {
			LocalAttendeeInfo  initUser = new LocalAttendeeInfo();
			initUser.ullWebID = 0;
			initUser.strNickName = "无人抢";
			initUser.dwUserID = 0;
			
			for (i = m_RaceUserList.size(); i <= 3; i++) {
				m_RaceUserList.add(initUser);
			}
		}
		
		adjustUI(state);
		
		if (state == STATE_RACE_STOP) {
			showUserInUserTextView(m_RaceUserList, STATE_RACE_STOP);
			
			Button pButtonRace = (Button)m_View.findViewById(R.id.button_race);
			pButtonRace.setEnabled(false);
			
			// 字色
			int nWidth = 0x99;
			int nHeight = 0x99;
			int nDepth = 0x99;
			pButtonRace.setTextColor(Color.rgb(nWidth, nHeight, nDepth));	
			
			// 显示文字
			pButtonRace.setText(btnText.toCharArray(), 0, btnText.length());
		}
	}
	
	// 被选中
	public void onRaceAttendeeSelected(SelectAttendeePDU.AttendeeInfo attendee) {
		adjustUI(STATE_RACE_SELECTED);
		
		m_SelectUser.setUserInfo(attendee);
		showRaceSelected(m_SelectUser);
		setUserStatus(USER_STATUS_CHECKCONNECT);
	}
	
	// 答题优秀
	public void onRaceAttendeeGoodAnswer() {
		m_nState = STATE_RACE_PRAISE;
		showRaceSelected(m_SelectUser);
		VPSoundEffectPlayerMgr.getInstance().playSound(5);
	}
	
	/**
	 * Forgets the race completely and hides the toolbar button. The notify call with 1 happens
	 * only when extra has "sn" equal to "1". extra must not be null.
	 */
	public void onEndRace(Map<String, String> extra) {
		cleanRace(false);
		
		IMainActivity pIMainActivity = m_pIMainActivity;
		if(pIMainActivity != null) {
			pIMainActivity.getDownToolViewController().setToolBtnSelectAttendeeShowHide(false);
		}

		String sn = extra.get("sn");
		if (sn != null) {
			if (sn.equals("1")) {
				this.m_pIMainActivity.showNotify(1, null);
			}
		}
	}
    
	/**
	 * Fills the result panel for choose: the name label and a 104 dp avatar with 30 dp text,
	 * falling back to the student image. In PRAISE state it starts the clap frame drawable from
	 * the first frame and resets the star counter and the once-only flag for the swing animation.
	 * Otherwise the praise image is set to GONE.
	 */
	public void showRaceSelected(LocalAttendeeInfo choose) {
		RelativeLayout layout = (RelativeLayout)m_View.findViewById(R.id.race_result);
		
		// 昵称
		TextView txtView = (TextView)layout.findViewById(R.id.race_result_nickname);
		txtView.setText(choose.strNickName.toCharArray(), 0, m_SelectUser.strNickName.length());
		
		// 显示个人昵称
		String nickname = choose.strNickName;
		if (nickname.length() > 0) {
			if(nickname.length() > 2) {
				nickname = nickname.substring(nickname.length()-2);
			}
		}
		
		Bitmap defaultImage = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);
		
		Bitmap pBitmap = null;
		
		pBitmap = SelectAttendeeMgr.getInstance().createBitmap(choose.ullWebID,
				nickname,
				(int) VPUtils.dip2px(104),
				(int) VPUtils.dip2px(104),
				(int) VPUtils.dip2px(30),
				defaultImage);
        
		CircleImageView pCircleImageView = (CircleImageView)layout.findViewById(R.id.circleImageView);
        pCircleImageView.setImageBitmap(pBitmap);  
        
        // 拍手鼓掌
		ImageView pImageViewPraise = (ImageView)m_View.findViewById(R.id.race_praise);
		if (m_nState == STATE_RACE_PRAISE) {
			pImageViewPraise.setVisibility(View.VISIBLE);
			m_IntervalTime = 0;
			
			pImageViewPraise.setBackgroundResource(R.anim.vp_sjxr_praise_anim);
			m_praiseAnimDrawable = (AnimationDrawable)pImageViewPraise.getBackground();
			m_praiseAnimDrawable.start();
			
			m_bStartPraiseAnimSet = false;
		}	
		else 
			pImageViewPraise.setVisibility(View.GONE);
		
		VPUtils.isPadDevice();
	}
	
	// 调整UserStatus
	private void checkUserStatus() {
		if (UserMgr.getInstance().isUserOnlineForSelectAttendee(m_SelectUser.dwUserID)) {
			boolean bAuthority = UserStatusMgr.getInstance().hasUserStatus(m_SelectUser.dwUserID, UserStatusMgr.STATUS_SPEAKER_OPEN);
			if (bAuthority) {
				if (m_nUserStatus != USER_STATUS_PREPARECONNECT
						&& m_nUserStatus != USER_STATUS_SPEAKING
						&& m_nUserStatus != USER_STATUS_NULL)
					m_nUserStatus = USER_STATUS_CONNECTING;																								
			}
			else {
				m_nUserStatus = USER_STATUS_NOSPEAKER;
			}
		}
		else {
			m_nUserStatus = USER_STATUS_OFFLINE;
		}
		
		setUserStatus(m_nUserStatus);
	}
    
	// 设置UserStatus
	private void setUserStatus(int status) {
		m_nUserStatus = status;
		
		String nickname = m_SelectUser.strNickName;
		if (nickname.length() > 0) {
			if(nickname.length() > 2) {
				nickname = nickname.substring(nickname.length()-2);
			}
		}
		
		Bitmap defaultImage = VPUtils.getBitmapRes(m_pIMainActivity.getActivity(), R.drawable.img_student);
		Bitmap pBitmap = SelectAttendeeMgr.getInstance().createBitmap(m_SelectUser.ullWebID,
				nickname,
				(int) VPUtils.dip2px(104),
				(int) VPUtils.dip2px(104),
				(int) VPUtils.dip2px(35),
				defaultImage);
		 
		CircleImageView pCircleImageView = (CircleImageView)m_View.findViewById(R.id.circleImageView);
		pCircleImageView.setImageBitmap(pBitmap);
		
		
		if (m_nUserStatus == USER_STATUS_NULL) {
			pCircleImageView.setShowMask(false);
			pCircleImageView.stopAnim();
			pCircleImageView.setText("");

			pCircleImageView.setFrontBitmap(null);
		}
		else if (m_nUserStatus == USER_STATUS_PREPARECONNECT) {
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (m_nUserStatus == USER_STATUS_PREPARECONNECT)
						setUserStatus(USER_STATUS_CHECKCONNECT);
					}
			}, 1000);
		}
		else if (m_nUserStatus == USER_STATUS_CHECKCONNECT) {
			checkUserStatus();
		}
		else if (m_nUserStatus == USER_STATUS_CONNECTING) {
			pCircleImageView.setShowMask(true);
			pCircleImageView.stopAnim();
			pCircleImageView.setText("连麦中");

			boolean bFirst = false;
			// The connect sound plays only for the local user, and at most once per 1500 ms, so
			// repeated CONNECTING redraws caused by broadcasts do not replay it. The first time in
			// a meeting the sound is delayed 1500 ms and SPEAKING follows after 3500 ms; later,
			// the sound plays at once and SPEAKING follows after 2000 ms.
			if (m_SelectUser.dwUserID == MeetingMgr.myUserID()) {
				long nS8 = VPUtils.getTickCount64();
				if (nS8 - m_nLastPlaySoundTime > 1500) {
					bFirst = (m_nLastPlaySoundTime == 0);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							VPSoundEffectPlayerMgr.getInstance().playSound(4);
			            }
		            }, bFirst ? 1500 : 0);
					
			        // The timestamp is taken when the sound is scheduled, not when it actually
			        // plays.
			        m_nLastPlaySoundTime = VPUtils.getTickCount64();
				}
			}
			
			// 延时后仍在连麦中，则切换为说话状态
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (m_nUserStatus == USER_STATUS_CONNECTING)
						setUserStatus(USER_STATUS_SPEAKING);
					}
			}, bFirst ? 3500 : 2000);
		}
		else if (m_nUserStatus == USER_STATUS_SPEAKING) {
			pCircleImageView.setShowMask(true);
			pCircleImageView.stopAnim();
			pCircleImageView.setText("");
			
			// The four talking frames are cycled by CircleImageView every 150 ms.
			List<Integer> images = new ArrayList<Integer>();
			images.add(R.drawable.icon_talking);
			images.add(R.drawable.icon_talking_1);
			images.add(R.drawable.icon_talking_2);
			images.add(R.drawable.icon_talking_3);
			
			pCircleImageView.setImages(images);
			pCircleImageView.setIntervalTime(150);
			pCircleImageView.startAnim();
		}
		else if (m_nUserStatus == USER_STATUS_NOSPEAKER) {
			pCircleImageView.setShowMask(true);
			pCircleImageView.stopAnim();
			pCircleImageView.setText("已静音");
		}
		else if (m_nUserStatus == USER_STATUS_OFFLINE) {
			pCircleImageView.setShowMask(true);
			pCircleImageView.stopAnim();
			pCircleImageView.setText("已离线");
		}
	}
	
	// 消息处理
	private void onTimer(int event) {
		if (event == 500) {
			int nEndTime = m_dwStartTime + m_dwTime;
			int nCurrentTime = MeetingMgr.getInstance().getServerTime2();
			if (nEndTime >= nCurrentTime) {
				int nRemain = nEndTime - nCurrentTime;
				// 秒显示
				String label = String.format("%ds", nRemain);
				
				TextView pTextView = (TextView)m_View.findViewById(R.id.race_time_textview);
		        pTextView.setText(label.toCharArray(), 0, label.length());
		        
		        TextView pTextViewRacingTips = (TextView)m_View.findViewById(R.id.racing_text);
		        TextBannerView pTextBannerView = (TextBannerView)m_View.findViewById(R.id.racing_text_textview);
		        if (m_nState == STATE_RACE_ING && pTextBannerView.getVisibility() != View.VISIBLE) {
		        	if (nRemain > 7) {
		        		pTextViewRacingTips.setVisibility(View.VISIBLE);
		        		pTextBannerView.setVisibility(View.INVISIBLE);
		        	}
		        	else {
		        		pTextViewRacingTips.setVisibility(View.INVISIBLE);
		        		pTextBannerView.setVisibility(View.VISIBLE);
		        		m_TextBannerView.stopViewAnimator();
		        		m_TextBannerView.startViewAnimator();
		        	}
		        }
			}
			
			// 时间到了，按钮变灰
			if (nCurrentTime >= nEndTime) {
				Button pButtonRace = (Button)m_View.findViewById(R.id.button_race);
				pButtonRace.setEnabled(false);
				
				// 字色
				int nWidth = 0x99;
				int nHeight = 0x99;
				int nDepth = 0x99;
				pButtonRace.setTextColor(Color.rgb(nWidth, nHeight, nDepth));
			}
		}
		
		// 100ms 拍手
		if (event == 100 && m_nState == STATE_RACE_PRAISE) {
			int k = m_praiseAnimDrawable.getNumberOfFrames();
			if (m_praiseAnimDrawable.getFrame(k-1) != m_praiseAnimDrawable.getCurrent())
				return;
			
			m_praiseAnimDrawable.stop();
			
            if (m_praiseAnimSet == null)
                showPraiseAnim();
            
            // The set is reused across praises, so the flag, and not isRunning alone, keeps it
            // from restarting on every tick after it ends.
            if(!m_praiseAnimSet.isRunning() && m_bStartPraiseAnimSet == false) {
            	m_praiseAnimSet.start();
            	m_bStartPraiseAnimSet = true;
            }
			
            if (m_IntervalTime == 1) {
				ImageView pImageViewStar = (ImageView)m_View.findViewById(R.id.race_star3);
				Animation pAnimation = getFadeInAnimation(pImageViewStar);
				pImageViewStar.startAnimation(pAnimation);
            }
            
            if (m_IntervalTime == 2) {
				ImageView pImageViewStar = (ImageView)m_View.findViewById(R.id.race_star1);
				Animation pAnimation = getFadeInAnimation(pImageViewStar);
				pImageViewStar.startAnimation(pAnimation);
            }
            
            if (m_IntervalTime == 3) {
				ImageView pImageViewStar = (ImageView)m_View.findViewById(R.id.race_star4);
				Animation pAnimation = getFadeInAnimation(pImageViewStar);
				pImageViewStar.startAnimation(pAnimation);
            }
            
            if (m_IntervalTime == 4) {
				ImageView pImageViewStar = (ImageView)m_View.findViewById(R.id.race_star2);
				Animation pAnimation = getFadeInAnimation(pImageViewStar);
				pImageViewStar.startAnimation(pAnimation);
            }
            
            if (m_IntervalTime == 5) {
				ImageView pImageViewStar = (ImageView)m_View.findViewById(R.id.race_star5);
				Animation pAnimation = getFadeInAnimation(pImageViewStar);
				pImageViewStar.startAnimation(pAnimation);
            }
            
        	m_IntervalTime++;		
		}
	}
    
    /**
     * Builds but does not start the 1500 ms set: rotation 0, 30, 0, -30, 0 together with scale
     * 1.0, 1.2, 0.8. On start it swaps the praise background for the end image. On end it keeps
     * the image visible, resets the star counter and runs the settle animation.
     */
    private void showPraiseAnim() {    	
		final ImageView pImageViewPraise = (ImageView)m_View.findViewById(R.id.race_praise);
		
		ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(pImageViewPraise, "rotation", 0, 30, 0, -30, 0);  
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pImageViewPraise, "scaleX", 1.0f, 1.2f,  0.8f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pImageViewPraise, "scaleY", 1.0f, 1.2f,  0.8f);  
	    
	    m_praiseAnimSet = new AnimatorSet();  
	    m_praiseAnimSet.play(rotationAnimator).with(scaleXAnimator).with(scaleYAnimator);  
	    m_praiseAnimSet.setDuration(1500);
	    m_praiseAnimSet.addListener(new Animator.AnimatorListener() {
	    	
	    	@Override
	        public void onAnimationStart(Animator animation) {
	            pImageViewPraise.setBackgroundResource(R.drawable.img_praise_end);
	        }
	    	
			@Override
			public void onAnimationEnd(Animator animation) {
				pImageViewPraise.setVisibility(View.VISIBLE);
				
				m_IntervalTime = 0;
				
				endPraiseAnim();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}

		});
	}
    
    /**
     * Scales the image from 0.8, where the swing ended, back to 1.0 over 1000 ms. It then resets
     * the counter and fades the image out 1500 ms later.
     */
    private void endPraiseAnim() {
		final ImageView pImageViewPraise = (ImageView)m_View.findViewById(R.id.race_praise);
		
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(pImageViewPraise, "scaleX", 0.8f,  1.0f);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(pImageViewPraise, "scaleY", 0.8f,  1.0f);  
	    
	    AnimatorSet AnimSet = new AnimatorSet();  
	    AnimSet.play(scaleXAnimator).with(scaleYAnimator);  
	    AnimSet.setDuration(1000);
	    AnimSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				m_IntervalTime = 0;
				
				// 拍手隐藏
	            delayHideView(pImageViewPraise, 1500);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}

		});
	    
	    AnimSet.start();
	}
    
    /**
     * Slides and fades a view in over 500 ms. The first listener makes the view visible as the
     * animation starts. The second listener keeps it visible at the end and starts a fade-out
     * after 200 ms.
     */
    private AnimatorSet getMoveInAnimatorSet(final View view, float beginx, float endx, float beginy, float endy) {
	    ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", beginx, endx);
	    ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", beginy, endy);
	    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
	 
	    AnimatorSet animatorSet = new AnimatorSet();  
	    animatorSet.play(translateXAnimator).with(translateYAnimator).with(alphaAnimator);  
	    animatorSet.setDuration(500);
	    animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

		});
	    
	    animatorSet.addListener(new Animator.AnimatorListener() {  
	        @Override  
	        public void onAnimationStart(Animator animation) {  
	        }  
	 
	        @Override  
	        public void onAnimationRepeat(Animator animation) {  
	        }  
	 
	        @Override  
	        public void onAnimationEnd(Animator animation) {
	        	view.clearAnimation();
				view.setVisibility(View.VISIBLE);
				
	        	delayHideView(view, 200);
	        }  
	 
	        @Override  
	        public void onAnimationCancel(Animator animation) {  
	 
	        }  
	    });
	    
	    return animatorSet;
	}
    
    /**
     * A 150 ms decelerating fade-in. At its end the view is marked visible and a fade-out is
     * scheduled 50 ms later, so each star blinks once.
     */
    private Animation getFadeInAnimation(final View view) {
		Animation animation = new AlphaAnimation(0, 1);  
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(150);
		
		animation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
			public void onAnimationStart(Animation animation) {  
			}  
			  
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}  
			  
			@Override  
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.VISIBLE);
				delayHideView(view, 50);
			}  
		});

	    return animation;
	}
    
    /**
     * The view is set to INVISIBLE at the end because the alpha change is not kept after the
     * animation, so the view would otherwise pop back into sight.
     */
    private Animation getFadeOutAnimation(final View view) {
		Animation animation = new AlphaAnimation(1, 0);  
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(150);
		
		animation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
			public void onAnimationStart(Animation animation) {  
			}  
			  
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}  
			  
			@Override  
			public void onAnimationEnd(Animation animation) {  
				view.setVisibility(View.INVISIBLE);
			}  
		});

	    return animation;
	}
    
	/**
	 * A null view is ignored. The fade-out runs only if the view is still VISIBLE when the delay
	 * expires, so a view hidden in the meantime is not animated again.
	 */
	private void delayHideView(final View view, int time) {
        if (view == null) {
            return;
        }
        
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (view.getVisibility() == View.VISIBLE) {
                    Animation goneAnim = getFadeOutAnimation(view);
                    view.startAnimation(goneAnim);
                }
            }
        }, time);
    }
	
	// 显示一个软控
	public void showLayer() {
		iMeetingApp.getInstance().hideSoftInput();
		iMeetingApp.getInstance().endAllDialogs();
		
		m_bShowlayter = true;
		
		m_pIMainActivity.showNotify(2, null);
		
		MaskViewMgr.getInstance().showLayer(m_View);
	}	
	
	// 隐藏软控
	private void hideLayer() {
		MaskViewMgr.getInstance().hideLayer(m_View);
	}

	@Override
	public void onBroadMessage(int msg, int dwUserId, long wParam, Object obj) {
		if (msg == SyncMgr.BWM_ADDUSER) {
			long semiWebID = UserMgr.getInstance().getWebUserIDByUserID(dwUserId);
			for (int i = 0; i < m_RaceUserList.size(); i++) {
				LocalAttendeeInfo tmpRaceUser = m_RaceUserList.get(i);
				if (tmpRaceUser.ullWebID == semiWebID) {
					tmpRaceUser.dwUserID = dwUserId;
					m_RaceUserList.set(i, tmpRaceUser);
				}
				
				// Only the first slot with this user id is redrawn, because the loop stops there.
				if (dwUserId == tmpRaceUser.dwUserID) {
					showUser(getLayoutByIndex(i), tmpRaceUser, null);
					break;
				}
			}
			
			if (semiWebID == m_SelectUser.ullWebID)
				m_SelectUser.dwUserID = dwUserId;
			if (dwUserId == m_SelectUser.dwUserID) {
				showRaceSelected(m_SelectUser);
			}
			
			if(m_nState == STATE_RACE_SELECTED || m_nState == STATE_RACE_PRAISE) {
				checkUserStatus();
			}
		}
		else if (msg == SyncMgr.BWM_AFTERDELETEUSER) {
			for (int i = 0; i < m_RaceUserList.size(); i++) {
				LocalAttendeeInfo tmpRaceUser = m_RaceUserList.get(i);
				if (dwUserId == tmpRaceUser.dwUserID) {
					showUser(getLayoutByIndex(i), tmpRaceUser, null);
					break;
				}
			}
			
			if (dwUserId == m_SelectUser.dwUserID) {
				showRaceSelected(m_SelectUser);
			}
			
			if (m_nState == STATE_RACE_SELECTED || m_nState == STATE_RACE_PRAISE) {
				checkUserStatus();
			}
		}
		else if (msg == SyncMgr.BWM_USER_STATUS) {
			if (dwUserId == m_SelectUser.dwUserID) {
				// Status broadcasts must carry a UserStatusChange in obj. The badge is rechecked
				// only when at least one of the four compared bits differs between the old and new
				// status.
				UserStatusMgr.UserStatusChange pStatusChange = (UserStatusMgr.UserStatusChange)obj;
				
				// 比较状态位 0x40、0x01、0x04、0x02 的新旧值
				boolean newStatus40 = ((pStatusChange.dwStatus & 0x40) == 0x40);
				boolean oldStatus40 = ((pStatusChange.dwOldStatus & 0x40) == 0x40);
				
				boolean newStatus01 = (pStatusChange.dwStatus & 1) == 1;
				boolean oldStatus01 = ((pStatusChange.dwOldStatus & 1) == 1);

				boolean newStatus04 = (pStatusChange.dwStatus & 4) == 4;
				boolean oldStatus04 = ((pStatusChange.dwOldStatus & 4) == 4);

				boolean newStatus02 = (pStatusChange.dwStatus & 2) == 2;
				boolean oldStatus02 = ((pStatusChange.dwOldStatus & 2) == 2);

				if(!(newStatus40==oldStatus40 && newStatus01==oldStatus01 && newStatus04==oldStatus04 && newStatus02==oldStatus02)) {
					if(m_nState == STATE_RACE_SELECTED || m_nState == STATE_RACE_PRAISE) {
						checkUserStatus();
					}
				}
			}
		}
	}
}
