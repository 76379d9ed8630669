/*
 * Shows a teacher dialog with student attentiveness figures and, when SMS is usable, a wizard for
 * sending reminder texts to students who have not arrived or are offline. onCreate registers the
 * activity with the app singleton and the screen-monitor and SMS managers, wires the buttons, and
 * starts a Timer. The Timer's 500 ms and 1000 ms tasks post messages through a main-thread Handler
 * to onTimer. onTimer redraws the counts when they change and moves the wizard on by polling
 * SendSMSMgr. Each step change goes through setStep, then adjustView for visibility and setData
 * for content; setStep, setInterfaceResult and getSMSType are public entry points for outside
 * code.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CircleView;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.ScreenMonitorMgr;
import pelbezo.imeeting.SendSMSMgr;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class StudentManagerActivityHD extends BaseActivity{

	/**
	 * Set to this in onCreate; doExit casts it back to Activity to finish the dialog.
	 */
	private Context m_context = null;
	private RelativeLayout m_UserManagerView = null;
	
	/**
	 * Last warning and earnest counts read from ScreenMonitorMgr; onTimer compares fresh values
	 * against these so the circles are redrawn only when a count changes.
	 */
	private int m_WarnNum    = 0;
	private int m_EarnestNum = 0;
	
	/**
	 * Wizard steps in the order of a normal send; doBackView returns to STEP_BEGIN, and onSendSMS
	 * jumps straight to STEP_SENDING_SMS.
	 */
	public static final int STEP_BEGIN 		     = 0;
	public static final int STEP_GETTING_TEMPLET = 1;
	public static final int STEP_SHOW_TEMPLET    = 2;
	public static final int STEP_SENDING_SMS     = 3;
	public static final int STEP_SHOW_RESULT     = 4;
	
	private boolean m_isSendSMS = false;					//发短信模式为true,否则为false
	/**
	 * Only 2 is treated as success (ok image, sync status written, auto exit) and 1 as template
	 * failure; setStep(STEP_BEGIN) resets it to 0.
	 */
	private int m_dwInterfaceResult = 0;    				//接口返回结果
	private int m_dwStep = STEP_BEGIN;   					//发短信WIZARD中的步骤，取值为STEP_*
	/**
	 * Counts 500 ms ticks while in STEP_SHOW_RESULT, so 4 ticks is about two seconds.
	 */
	private int m_nShowResultSec = 0;                       //结果显示时间
	private int m_dwSMSType = 0;							//短信类型，1=未到，2=离线
	
	// for timer
	private Timer m_timer = null;
	private TimerTask m_task500ms = null;
	private TimerTask m_task1000ms = null;
	private Handler m_Timerhandler = null;
	/**
	 * Original loading text, saved before it is replaced by the failure message so a later retry
	 * can show it again.
	 */
	private CharSequence m_loadingText = null;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		
        // onDestroy clears this reference only while it still points to this instance, so a newer
        // instance stays registered.
        iMeetingApp.getInstance().m_pUserStatusInfoActivityHD = this;
        
		setContentView(R.layout.student_manager_hd);
		
		changeDialogStyle();
		
		m_UserManagerView = (RelativeLayout) findViewById(R.id.userManager_view);
		
		m_context = this;
		
		ScreenMonitorMgr.getInstance().setAct(this);
	    // Starts the periodic query whose warning and earnest counts onTimer reads back every
	    // second.
	    ScreenMonitorMgr.getInstance().startVPInfoQuery();
				
	    SendSMSMgr.getInstance().setAct(this);
	    
		((ImageView) this.findViewById(R.id.userManager_closetbtn)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				doExit();
			}
		});
		
		// BtnKnow is wired only when SMS is unusable, matching adjustView, which shows it only in
		// that case; every id passed here must be a Button because setClickListen casts to one.
		if(canUseSMS()){
			setClickListen(R.id.notArriveBtn);
			setClickListen(R.id.OfflineBtn);
			setClickListen(R.id.BtnBack);
			setClickListen(R.id.BtnOK);
			setClickListen(R.id.BtnSend);
		}else{
			setClickListen(R.id.BtnKnow);
		}
		
		startTimer();
		
		m_UserManagerView.setVisibility(View.VISIBLE);		
		// Counts are read once here so the first adjustView shows current values before the first
		// one-second tick.
		m_WarnNum = ScreenMonitorMgr.getInstance().getWarningUser();
		m_EarnestNum = ScreenMonitorMgr.getInstance().getEarnestUser();
		
		adjustView();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
		case KeyEvent.KEYCODE_BACK:
			
			// The key event still goes on to super after doExit, so default back handling runs as
			// well.
			doExit();
			
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		if (iMeetingApp.getInstance().m_pUserStatusInfoActivityHD == this){
			iMeetingApp.getInstance().m_pUserStatusInfoActivityHD = null;
			ScreenMonitorMgr.getInstance().setAct(null);
			SendSMSMgr.getInstance().setAct(null);
		}
		
		// stopTimer also drops the handler, so any message already queued is ignored by the
		// identity check in handleMessage.
		stopTimer();		
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Forces sensor landscape on every resume, but only calls the setter when the orientation
		// differs.
		if( this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}
	
	private void setClickListen(int btnId){
		Button btn = (Button) this.findViewById(btnId);
		// One listener per button, dispatching on the clicked view's id; ids not listed are
		// ignored.
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int nBtnId = v.getId();
				if(nBtnId == R.id.notArriveBtn){
					onNotArriveSms();
				}else if(nBtnId == R.id.OfflineBtn){
					onOfflineSms();
				}else if (nBtnId == R.id.BtnKnow){
					doExit();
				}else if (nBtnId == R.id.BtnBack){
					doBackView();
				}else if ((nBtnId == R.id.BtnOK)
                        || (nBtnId == R.id.BtnSend)){
					onSendSMS();
				}
			}
		});
	}
	
	private void startTimer(){
		// Created on the UI thread from onCreate, so onTimer and its view updates run on the main
		// thread while the TimerTasks run on the Timer's own thread.
		m_Timerhandler = new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// Drops messages from a handler that is no longer current, such as one replaced by
				// a restart or cleared by stopTimer.
				if (m_Timerhandler != this){
					return;
				}
				onTimer(msg.what);
			}
		};
		
		// Any earlier Timer is cancelled before a new one is made, so only one Timer posts ticks.
		if( m_timer != null )
		{
			m_timer.cancel();
			m_timer = null;
		}
		
		if( m_timer == null )
		{
			m_timer = new Timer();
		}
		
		if( m_task500ms == null )
		{
			m_task500ms = new TimerTask() 
			{
				public void run() 
				{
					Message message = new Message();
		            message.what = 500;
		            // The handler is read into a local each run; after stopTimer sets it to null,
		            // the task posts nothing.
		            Handler handler = m_Timerhandler;
		            if (handler != null){
		            	handler.sendMessage(message);
		            }
				}
			};
		}
		
		if( m_task1000ms == null )
		{
			m_task1000ms = new TimerTask() 
			{
				public void run() 
				{
					Message message = new Message();
		            message.what = 1000;
		            Handler handler = m_Timerhandler;
		            if (handler != null){
		            	handler.sendMessage(message);
		            }
				}
			};
		}
		
		if(m_timer != null && m_task500ms != null)
		{
			// First tick after 500 ms, then every 500 ms; the 1000 ms task below follows the same
			// pattern with a one-second period.
			m_timer.schedule(m_task500ms, 500, 500);
		}
        
		if(m_timer != null && m_task1000ms != null)
		{
			m_timer.schedule(m_task1000ms, 1000, 1000);
		}	
	}
	
	/**
	 * Cancels the Timer and both tasks and drops the handler, so no further ticks reach onTimer.
	 */
	private void stopTimer(){
		if (m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
		
		if (m_task500ms != null){
			m_task500ms.cancel();
			m_task500ms = null;
		}
		if (m_task1000ms != null){
			m_task1000ms.cancel();
			m_task1000ms = null;
		}
		if (m_Timerhandler != null){
			m_Timerhandler = null;
		}
	}
	
	public void onTimer (int nEvent) {
		// Every second, the stats view is redrawn only if either count differs from the stored
		// one.
		if (nEvent == 1000){
			int warnNum = ScreenMonitorMgr.getInstance().getWarningUser();
			int strearnestNum = ScreenMonitorMgr.getInstance().getEarnestUser();
			
			if( m_WarnNum != warnNum || m_EarnestNum != strearnestNum )
			{
				m_WarnNum    = warnNum;
				m_EarnestNum = strearnestNum;
				
				adjustView();
			}
		}
		
		if (nEvent == 500){
			// Every half second, the wizard advances only from a waiting step, once SendSMSMgr
			// reports that the template or the send result is ready.
			if (m_dwStep == STEP_GETTING_TEMPLET){
				if (SendSMSMgr.getInstance().isShowTemplet()){
					setStep(STEP_SHOW_TEMPLET);
				}
			}else if (m_dwStep == STEP_SENDING_SMS){
				if (SendSMSMgr.getInstance().isShowResult()){
					setStep(STEP_SHOW_RESULT);
					m_nShowResultSec = 0;
				}
			}else if (m_dwStep == STEP_SHOW_RESULT){
				m_nShowResultSec ++;
				// After 4 ticks (about two seconds), a success or a too-frequent send closes the
				// dialog; otherwise the result is hidden and Send is shown again so the user can
				// retry.
				if (m_nShowResultSec >= 4){	
					if ((m_dwInterfaceResult == 2) || (SendSMSMgr.getInstance().isFrequently())){
						doExit();
					}else{
						LinearLayout l_Result = (LinearLayout)findViewById(R.id.result_layout);
						Button btnSend = (Button)findViewById(R.id.BtnSend);
						
						l_Result.setVisibility(View.GONE);
						btnSend.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	private boolean canUseSMS() {
		boolean ret = SendSMSMgr.getInstance().isSmsUsable();
				
		return ret;
	}
	private void onNotArriveSms()
	{	
		// Type 1 means not arrived and type 2 offline, as onOfflineSms sets. The step is set first
		// so the loading panel shows while student info and the template are fetched with the try
		// count reset to 0.
		m_isSendSMS = true;
		m_dwSMSType = 1;
		setStep(StudentManagerActivityHD.STEP_GETTING_TEMPLET);
		
		ScreenMonitorMgr.getInstance().requestStudentInfo();
		SendSMSMgr.getInstance().setTryTimes(0);
		SendSMSMgr.getInstance().doDownloadTemplet();
	}
	
	private void onOfflineSms()
	{
		m_isSendSMS = true;
		m_dwSMSType = 2;
		setStep(StudentManagerActivityHD.STEP_GETTING_TEMPLET);
		
		ScreenMonitorMgr.getInstance().requestStudentInfo();
		SendSMSMgr.getInstance().setTryTimes(0);
		SendSMSMgr.getInstance().doDownloadTemplet();
	}
	
	private void doBackView(){
		// Leaving SMS mode makes adjustView show the stats view again, and STEP_BEGIN also clears
		// the interface result.
		m_isSendSMS = false;
		setStep(STEP_BEGIN);
	}
	
	private void onSendSMS(){
		m_isSendSMS = true;
		// The counter is reset before the send starts so a stale count cannot shorten the next
		// result display.
		m_dwStep = STEP_SENDING_SMS;
		setStep(StudentManagerActivityHD.STEP_SENDING_SMS);		
		m_nShowResultSec = 0;
		SendSMSMgr.getInstance().doSendSMS();
		adjustView();
	}
	
	public int getSMSType(){
		return m_dwSMSType;
	}
	
	private void setSMSContent(){
		// Builds the status line "HH:mm role sent N students an X reminder" in server time and
		// stores it under the window name that setData later reads to show the last send.
		int userid = MeetingMgr.myUserID();
		short userRole = UserMgr.getInstance().getUserRole(userid);
		String time = new SimpleDateFormat("HH:mm").format(MeetingMgr.getInstance().getServerTime());
		String roleTxt = "";
		// Flag 0x0008 is tested before 0x0004, so a role with both gets the first label, and a
		// role with neither gets an empty label.
		if ((userRole & 0x0008) == 0x0008){
			roleTxt = "助教";
		}else if ((userRole & (0x0004)) == (0x0004)){
			roleTxt = "主讲";
		}
		
		String smsTxt = "";
		int smsNum = 0;
		String windowName = "";
		if (m_dwSMSType == 1){
			smsTxt = "未到";
			smsNum = SendSMSMgr.getInstance().getNotArriveUser();
			windowName = "SmsNotArrive";
		}else{
			smsTxt = "离线";
			smsNum = SendSMSMgr.getInstance().getOfflineUser();
			windowName = "SmsOffline";
		}
		
		String str = String.format("%s   %s已为%d名学生发送了%s提醒短信", time, roleTxt, smsNum, smsTxt);
		
		SyncMgr.getInstance().setWindowStatusEx(windowName,0, str);
	}
	
	public void setStep(int nStep){
		// The sync status is written only on entry into STEP_SHOW_RESULT with a result of 2, so
		// setInterfaceResult must be called before this step change, and repeating it does not
		// write again.
		if ((nStep == STEP_SHOW_RESULT) && (m_dwStep != STEP_SHOW_RESULT) && (m_dwInterfaceResult == 2)){
			setSMSContent();
		}
		if (nStep == STEP_BEGIN){
			m_dwInterfaceResult = 0;
		}
		
		m_dwStep = nStep;	
		adjustView();
	}
	
	public void setInterfaceResult (int dwResult)
	{
		m_dwInterfaceResult = dwResult;
	}
	
	private void adjustView() {
		TextView txtTitle = (TextView)findViewById(R.id.userManager_text);
		RelativeLayout rlInfo = (RelativeLayout)findViewById(R.id.userManager_info);
		LinearLayout  llLoadingInfo = (LinearLayout)findViewById(R.id.loading_info);
		RelativeLayout rlTempletInfo = (RelativeLayout)findViewById(R.id.templet_info);
		
		// Two modes: the attentiveness view when not sending SMS, or the wizard panels chosen by
		// m_dwStep.
		if (!m_isSendSMS){
			txtTitle.setText("查看认真度");
			rlInfo.setVisibility(View.VISIBLE);
			llLoadingInfo.setVisibility(View.GONE);
			rlTempletInfo.setVisibility(View.GONE);
			RelativeLayout rlButtonInfo = (RelativeLayout)findViewById(R.id.BtnSendSMS);
			Button btnKnow = (Button)findViewById(R.id.BtnKnow);									//查看认真度前端界面“知道了”
            if (canUseSMS()){
            	rlButtonInfo.setVisibility(View.VISIBLE);
            	btnKnow.setVisibility(View.GONE);
            }else{
            	rlButtonInfo.setVisibility(View.GONE);
            	btnKnow.setVisibility(View.VISIBLE);
            }
		}else{
			txtTitle.setText("发短信");
			rlInfo.setVisibility(View.GONE);
			
			if (m_dwStep == STEP_BEGIN){
				llLoadingInfo.setVisibility(View.GONE);	
				rlTempletInfo.setVisibility(View.GONE);
			}else if (m_dwStep == STEP_GETTING_TEMPLET){
				llLoadingInfo.setVisibility(View.VISIBLE);
				rlTempletInfo.setVisibility(View.GONE);
				ProgressBar pb = (ProgressBar)findViewById(R.id.loading);
				ImageView img = (ImageView)findViewById(R.id.error_img);
				TextView tv = (TextView)findViewById(R.id.loading_text);
				pb.setVisibility(View.VISIBLE);
				img.setVisibility(View.GONE);
				// Restores the text saved by an earlier failure, so a retry shows the original
				// loading message rather than the error.
				if (m_loadingText != null){
					tv.setText(m_loadingText);
				}
			}else if (m_dwStep == STEP_SHOW_TEMPLET){
				// Any of an empty template, a result of 1, or a failed user-status fetch keeps the
				// loading panel visible with the error image in place of the spinner.
				if ((SendSMSMgr.getInstance().getSMSTemplet().isEmpty())
					   || (m_dwInterfaceResult == 1)
					   || (ScreenMonitorMgr.getInstance().isGetUserStatFailed())){
					ProgressBar pb = (ProgressBar)findViewById(R.id.loading);
					ImageView img = (ImageView)findViewById(R.id.error_img);
					TextView tv = (TextView)findViewById(R.id.loading_text);
					
					pb.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					// Saved only once, so a second failure does not overwrite the original text
					// with the error message.
					if (m_loadingText == null){
						m_loadingText = tv.getText();
					}
					tv.setText("获取短信模板失败！");
					
					rlTempletInfo.setVisibility(View.GONE);
				}else{
					llLoadingInfo.setVisibility(View.GONE);
					rlTempletInfo.setVisibility(View.VISIBLE);
					
					LinearLayout llButtonInfo = (LinearLayout)findViewById(R.id.button_info);
					LinearLayout llSendingInfo = (LinearLayout)findViewById(R.id.sending_info);
					FrameLayout  flResultInfo = (FrameLayout)findViewById(R.id.result_info);
					
					llButtonInfo.setVisibility(View.VISIBLE);
					llSendingInfo.setVisibility(View.GONE);
					flResultInfo.setVisibility(View.GONE);					    
				}
			}else{
				// STEP_SENDING_SMS and STEP_SHOW_RESULT share the template panel and differ only
				// in which sub-panel is visible.
				llLoadingInfo.setVisibility(View.GONE);
				rlTempletInfo.setVisibility(View.VISIBLE);
				
				LinearLayout llButtonInfo = (LinearLayout)findViewById(R.id.button_info);
				LinearLayout llSendingInfo = (LinearLayout)findViewById(R.id.sending_info);
				FrameLayout  flResultInfo = (FrameLayout)findViewById(R.id.result_info);
				
				if (m_dwStep == STEP_SENDING_SMS){
					llButtonInfo.setVisibility(View.GONE);
					llSendingInfo.setVisibility(View.VISIBLE);
					flResultInfo.setVisibility(View.GONE);
				}
				else if (m_dwStep == STEP_SHOW_RESULT){
					llButtonInfo.setVisibility(View.GONE);
					llSendingInfo.setVisibility(View.GONE);
					flResultInfo.setVisibility(View.VISIBLE);
					
					LinearLayout l_Result = (LinearLayout)findViewById(R.id.result_layout);
					Button btnSend = (Button)findViewById(R.id.BtnSend);
					
					l_Result.setVisibility(View.VISIBLE);
					btnSend.setVisibility(View.GONE);
					
					ImageView img = (ImageView)findViewById(R.id.result_img);
					TextView tv = (TextView)findViewById(R.id.result_text);
					
					if (m_dwInterfaceResult == 2){ //成功
						img.setBackgroundResource(R.drawable.img_ok);
						tv.setText("发送成功");
					}else{
						if (SendSMSMgr.getInstance().isFrequently()){
							tv.setText("请不要频繁发送短信");
						}else{
							tv.setText("发送失败");
						}
						img.setBackgroundResource(R.drawable.img_error);
					}
				}
			}
		}
		// Content is filled after visibility so the visible panel always shows current data.
		setData();
	}
	
	private void setData() {
        if (!m_isSendSMS){//查看认真度    		
    		int    onlineNum   = UserMgr.getInstance().getServerUserCount();
    		
    		((TextView)this.findViewById(R.id.onlineNum)).setText(String.format("在线人数：%d人", onlineNum));
    		
    		int warn            = m_WarnNum;
    		int strearnestNum   = m_EarnestNum;

    		CircleView earnestView = (CircleView)findViewById(R.id.earnestCircle);
    		CircleView unearnestView = (CircleView)findViewById(R.id.unearnestCircle);
    		
    		float earnestPercent = 0.0f;
    		float unearnestPercent = 0.0f;
    		// Each count is divided by their sum: 3 earnest and 1 warning give 75 and 25. A sum of
    		// 0 leaves both at 0, and each value is clamped to 0–100.
    		if((strearnestNum + warn) != 0)
    		{
    			float f1 = strearnestNum;
    			float f2 = warn;
    			
    			earnestPercent = f1 / (strearnestNum + warn) * 100;
    			
    			earnestPercent = (earnestPercent > 100) ? 100 : earnestPercent;
    			earnestPercent = (earnestPercent < 0) ? 0 : earnestPercent;
    			
    			unearnestPercent = f2 / (strearnestNum + warn) * 100;
    			
    			unearnestPercent = (unearnestPercent > 100) ? 100 : unearnestPercent;
    			unearnestPercent = (unearnestPercent < 0) ? 0 : unearnestPercent;
    		}
    		
            earnestView.setType(1);
            unearnestView.setType(1);
            earnestView.setAutoFixAnimateTime(true);
            unearnestView.setAutoFixAnimateTime(true);
            earnestView.setTargetPercent(earnestPercent);
            unearnestView.setTargetPercent(unearnestPercent);
            earnestView.invalidate();
            unearnestView.invalidate();
        }else if (m_dwStep == STEP_SHOW_TEMPLET){
        	//发短信UI
        	TextView tvTemplet = (TextView)findViewById(R.id.templetText);
        	tvTemplet.setText(SendSMSMgr.getInstance().getSMSTemplet());
        	
        	TextView tvRemind = (TextView)findViewById(R.id.templetRemind);
        	int smsNum = 0;
        	String smsTxt = "";
        	boolean canClick = false;
        	if (m_dwSMSType == 1){
        		smsNum = SendSMSMgr.getInstance().getNotArriveUser();
        		smsTxt = "未到";
        	}else{
        		smsNum = SendSMSMgr.getInstance().getOfflineUser();
        		smsTxt = "离线";
        	}
        	
        	// The span starting at index 7 relies on the seven-character prefix before the number.
        	// For example, 12 students colours characters 7 to 8, so changing that prefix breaks
        	// the highlight.
        	String remind = String.format("截止目前，共有%d名学生%s，确定发送%s短信？", smsNum, smsTxt, smsTxt);
        	tvRemind.setText(remind);
        	SpannableString styledText = new SpannableString(remind);  
        	String smsNumTxt = String.format("%d", smsNum);
        	styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5b0a")), 7, 7+ smsNumTxt.length(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	tvRemind.setText(styledText);
        	
        	TextView tvSended = (TextView)findViewById(R.id.templetSended);
        	String windowName = (m_dwSMSType == 1) ? "SmsNotArrive" : "SmsOffline";
        	// Shows the status line last stored by setSMSContent for this SMS type.
        	tvSended.setText(SyncMgr.getInstance().getWindowAddParam(windowName));
        	
        	// OK is enabled only for type 1 or 2 with a nonzero count; any other type or a count
        	// of 0 leaves it disabled with the inactive background.
        	if ((m_dwSMSType == 1) && (smsNum != 0)){
        		canClick = true;
        	}
        	
        	if ((m_dwSMSType == 2) && (smsNum != 0)){
        		canClick = true;
        	}
        	
        	Button btnOK = (Button)findViewById(R.id.BtnOK);
        	if (canClick){
                btnOK.setEnabled(true);
                btnOK.setBackgroundResource(R.drawable.btn_blue_r10h80_hd);
            }else{
            	btnOK.setEnabled(false);
            	btnOK.setBackgroundResource(R.drawable.btn_blue_r10h80_ino);
            }
        }
    }

	private void clearPercentData(){
		CircleView earnestView = (CircleView)findViewById(R.id.earnestCircle);
		CircleView unearnestView = (CircleView)findViewById(R.id.unearnestCircle);
		earnestView.clearData();
		unearnestView.clearData();
	}
	
    private void doExit(){
    	// The query and the circle data are cleared before the main-activity check, so they are
    	// cleared even when the dialog stays open.
    	ScreenMonitorMgr.getInstance().stopVPInfoQuery();
    	clearPercentData();
    	
    	MainActivityTeacherHD mainActivity = (MainActivityTeacherHD)iMeetingApp.getInstance().m_pMainActivity;
    	// Only when the app holds a main activity, which must be a MainActivityTeacherHD, is it
    	// notified and this dialog finished with the close animation.
    	if(mainActivity == null)
			return;
		
		mainActivity.fromDetailedBack();
    	
        ((Activity) m_context).finish();
        ((Activity) m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
    }
}
