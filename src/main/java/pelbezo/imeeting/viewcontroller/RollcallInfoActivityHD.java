/*
 * Shows the roll-call window in landscape: it reads the latest roll-call round from RollCallMgr,
 * picks one of several panels (unavailable, no rounds yet, error or results) and fills the results
 * panel with attendance counts and two percentage circles. The activity registers itself in
 * iMeetingApp and with RollCallMgr on create and removes both on destroy. While registered, it can
 * be reached through its public onProgress, onFinish, setShowErrorView and checkContentCtrlStatus.
 * If the last fetch of round info had failed, a one-second timer polls RollCallMgr until its round
 * count matches the maximum, then loads that round and redraws. Closing by the close image, the
 * back key or the start button in its close role clears the circles and returns through the main
 * teacher activity.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CircleButton;
import pelbezo.common.CircleView;
import pelbezo.common.HoverButton;
import pelbezo.common.VPLog;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivityTeacherHD;
import pelbezo.imeeting.R;
import pelbezo.imeeting.RollCallMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;

public class RollcallInfoActivityHD extends BaseActivity {
    private Context m_context = null;

    // 点名界面主布局view
    private RelativeLayout m_RollcallView = null;

    /**
     * startTime cancels and replaces this timer, and stopTimer cancels and nulls it; a cancelled
     * Timer cannot schedule again, so startTime builds a new one each time.
     */
    private Timer m_timer = new Timer();

    private TimerTask m_taskSec = null;
    /**
     * The TimerTask runs on the Timer's own thread, so it posts message 1000 to this handler, and
     * the handler makes the onTimer call where views may be touched.
     */
    private Handler m_Timerhandler = null;

    /**
     * Index of the round being shown; below 1 means no round exists and adjustView shows the empty
     * panel.
     */
    private int m_RollCallTimes = 0;
    private RollCallMgr.RollCallInfo m_RollCallInfo = null;

    /**
     * Set through setShowErrorView; when true and a round exists, adjustView shows the error panel
     * and hides the start button.
     */
    private boolean m_bShowErrorView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Publishing this instance lets other code reach it; onDestroy clears the reference only
        // if it still points here.
        iMeetingApp.getInstance().m_pRollcallInfoActivityHD = this;
        setContentView(R.layout.rollcallinfo_hd);
        changeDialogStyle();
        m_RollcallView = (RelativeLayout)findViewById(R.id.rollcall_view);

        m_RollcallView.setVisibility(View.VISIBLE);
        m_context = this;

        RollCallMgr.getInstance().setAct(this);

        ImageView imgButton = (ImageView)findViewById(R.id.rollcall_closetbtn);
        imgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });

        // The round count doubles as the index of the latest round when it is positive.
        m_RollCallTimes = RollCallMgr.getInstance().getAllRollCallTimesCount(false);

        if (m_RollCallTimes > 0) {
            m_RollCallInfo = RollCallMgr.getInstance().getRollCallInfo(m_RollCallTimes);
            setTitle();
        }

        // When the last info request failed, ask again; if the count already equals the maximum,
        // show that round now, otherwise poll once a second until it does.
        if (RollCallMgr.getInstance().isReceiveRollCallInfoFailed())
        {
            RollCallMgr.getInstance().getLastRollCallInfo();
            int nRollCallTime = RollCallMgr.getInstance().getAllRollCallTimesCount(false);
            int nAllRollCallTime = RollCallMgr.getInstance().checkMaxRollCallTimes();

            if (nRollCallTime == nAllRollCallTime) {
                m_RollCallTimes = nRollCallTime;
                m_RollCallInfo = RollCallMgr.getInstance().getRollCallInfo(m_RollCallTimes);
                setTitle();
            }
            else {
                startTime();
            }
        }

        setClickListen(R.id.rollcall_start);

        // Must run after the fields above are set, since adjustView chooses the panel from
        // m_RollCallTimes and m_RollCallInfo.
        checkContentCtrlStatus();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancels polling and drops the handler, which the task reads before posting, so no tick
        // reaches this activity once it is destroyed.
        stopTimer();

        // A newer instance may already have replaced the global reference; clearing only our own
        // keeps that one registered.
        if (iMeetingApp.getInstance().m_pRollcallInfoActivityHD == this) {
            iMeetingApp.getInstance().m_pRollcallInfoActivityHD = null;
            RollCallMgr.getInstance().setAct(null);
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();

		 // 始终是横屏
        if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes through doExit, and the event is still passed to the base class afterwards.
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            doExit();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setClickListen(int nResID)
    {
        final Button btn = (Button)findViewById(nResID);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                switch( id ) {
                    case R.id.rollcall_start: {
                        HoverButton hoverButton = (HoverButton) v;

                        // One button serves as both close and start; adjustView sets the close
                        // label when the title has no call time, so the label decides the action
                        // here.
                        if (btn.getText().toString().compareTo("关闭") == 0) {
                            doExit();
                        }
                        else {
                            // 判断操作频率，并定义不能操作的状态
                            if (!hoverButton.checkCanClick()) {
                                return;
                            }

                            onStartRollcall();
                        }
                    }
                    break;

                }


            }
        });


    }

    private void onStartRollcall()
    {
        // Only a manager may start a round; anyone else gets a tip and nothing is sent to
        // RollCallMgr.
        if (!UserMgr.getInstance().isManager()) {
            iMeetingApp.getInstance().showAppTips("不是主讲或助教，没有点名权限");
            return;
        }

        RollCallMgr.getInstance().startRollCall();
    }

    /**
     * This updates the fields and the title; checkContentCtrlStatus redraws the view.
     */
    public void onFinish() {
        // Takes the index from getMaxRollCallTimes; the index and info are stored even when the
        // index is 0, but the title is only set for a positive round.
        m_RollCallTimes = RollCallMgr.getInstance().getMaxRollCallTimes();
        m_RollCallInfo = RollCallMgr.getInstance().getRollCallInfo(m_RollCallTimes);
        if (m_RollCallTimes > 0) {
            setTitle();
        }

        VPLog.logI("m_RollCallTimes = %d", m_RollCallTimes);
    }

    private void startTime(){
        // Any running timer is cancelled first so two pollers never run at once.
        if( m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }

        if( m_timer == null ) {
            m_timer = new Timer();
        }

        m_Timerhandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1000)
                {
                    onTimer(msg.what);
                }
            };
        };

        // A TimerTask can be scheduled only once; stopTimer nulls it, so a later startTime after a
        // stop builds a fresh one.
        if( m_taskSec == null ) {
            m_taskSec = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1000;
                    Handler handler = m_Timerhandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }
            };
        }

        if( m_timer != null && m_taskSec != null ) {
            // First tick after one second, then one tick every second until stopTimer.
            m_timer.schedule(m_taskSec, 1000, 1000);
        }
    }

    private void stopTimer() {
        if( m_timer != null ) {
            m_timer.cancel();
            m_timer = null;
        }

        if( m_taskSec != null ) {
            m_taskSec.cancel();
            m_taskSec = null;
        }

        if( m_Timerhandler != null ){
            m_Timerhandler = null;
        }
    }

    private void onTimer(int nTimerID) {
        if( nTimerID == 1000 ) {
            // Same test as in onCreate: when the round count equals the maximum known, the data
            // has arrived, so load it, clear the failed flag, redraw and stop polling; until then
            // each tick does nothing.
            int nRollCallTime = RollCallMgr.getInstance().getAllRollCallTimesCount(false);
            int nAllRollCallTime = RollCallMgr.getInstance().checkMaxRollCallTimes();

            if (nRollCallTime == nAllRollCallTime) {
                m_RollCallTimes = nRollCallTime;
                m_RollCallInfo = RollCallMgr.getInstance().getRollCallInfo(m_RollCallTimes);

                RollCallMgr.getInstance().setReceiveRollCallInfoState(false);

                setTitle();
                checkContentCtrlStatus();

                stopTimer();
            }
        }
    }

    /**
     * A positive value is drawn as 18 degrees per unit against a maximum time of 20, so 20 fills
     * 360 degrees and 5 gives 90; bFinish, or a value of zero or less, resets the circle and shows
     * the spinner with a loading message.
     */
    public void onProgress( boolean bFinish, int nProgressValue ) {
        final CircleButton btn = (CircleButton)findViewById(R.id.rollcall_btn);
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        if( bFinish ) {
            btn.setCountdownTime(0);
            btn.setAngle(0);
            btn.invalidate();

            progressBar.setVisibility(View.VISIBLE);

            final TextView txt = (TextView)findViewById(R.id.wait_text);
            txt.setText("结果加载中，请稍候");
        }
        else if( nProgressValue > 0 ) {
            // The spinner hides while a countdown runs and returns only through the reset
            // branches.
            progressBar.setVisibility(View.GONE);

            btn.setCountdownTime(nProgressValue);
            btn.setStartValue(nProgressValue*18);
            btn.setMaxTime(20);
            btn.setAngle(nProgressValue*18);
            btn.startCountDownTime(new CircleButton.OnCountdownFinishListener() {
                @Override
                public void countdownFinished() {

                }
            });
        }
        else {
            btn.setCountdownTime(0);
            btn.setAngle(0);
            btn.invalidate();

            progressBar.setVisibility(View.VISIBLE);

            final TextView txt = (TextView)findViewById(R.id.wait_text);
            txt.setText("结果加载中，请稍候");
        }
    }

    private void adjustView()
    {
        TextView txtViewContent = (TextView) findViewById(R.id.rollcall_text);

        LinearLayout rollcallNoneView = (LinearLayout) findViewById(R.id.rollcall_none);
        LinearLayout rollcallContentView = (LinearLayout) findViewById(R.id.rollcall_layout);
        LinearLayout rollcallErrorView = (LinearLayout) findViewById(R.id.rollcall_error);
        RelativeLayout rollcallInfoView = (RelativeLayout) findViewById(R.id.rollcall_info);
        Button startBtn = (Button) findViewById(R.id.rollcall_start);

        // When roll call is unavailable, only the content panel shows, with a plain title and no
        // start button.
        if (!RollCallMgr.getInstance().canRollCall()) {
            txtViewContent.setText("点名");

            rollcallNoneView.setVisibility(View.GONE);
            rollcallContentView.setVisibility(View.VISIBLE);
            rollcallErrorView.setVisibility(View.GONE);
            rollcallInfoView.setVisibility(View.GONE);
            startBtn.setVisibility(View.GONE);
        }

        else {
            // No round yet: the empty panel and the start button are shown.
            if (m_RollCallTimes < 1) {
                rollcallNoneView.setVisibility(View.VISIBLE);
                rollcallContentView.setVisibility(View.GONE);
                rollcallErrorView.setVisibility(View.GONE);
                rollcallInfoView.setVisibility(View.GONE);
                startBtn.setVisibility(View.VISIBLE);
            }
            else {
                // A title still equal to the plain label means setTitle found no call time for
                // this round, so the button becomes close; a title with a time lets it start a new
                // round.
                if (txtViewContent.getText().toString().compareTo("点名") == 0)
                    startBtn.setText("关闭");
                else
                    startBtn.setText("开始点名");

                startBtn.setVisibility(View.VISIBLE);

                rollcallNoneView.setVisibility(View.GONE);
                rollcallContentView.setVisibility(View.GONE);

                // The error panel replaces the results and also hides the button made visible just
                // above.
                if( m_bShowErrorView ) {
                    rollcallErrorView.setVisibility(View.VISIBLE);
                    rollcallInfoView.setVisibility(View.GONE);
                    startBtn.setVisibility(View.GONE);
                }
                else {
                    rollcallErrorView.setVisibility(View.GONE);
                    rollcallInfoView.setVisibility(View.VISIBLE);

                    // Figures are only filled when the results panel is the one showing.
                    setData();
                }
            }
        }
    }

    private void setTitle() {
        TextView txtViewContent = (TextView) findViewById(R.id.rollcall_text);
        // An empty call time falls back to the plain label, which adjustView later reads to choose
        // the button's role.
        String strTime = RollCallMgr.getInstance().getCallTime(m_RollCallTimes);
        if (!strTime.isEmpty())
            txtViewContent.setText(strTime + "前的点名结果");
        else
            txtViewContent.setText("点名");

    }

    private void setData()
    {
        CircleView onlineView = (CircleView)findViewById(R.id.onlineRate);
        CircleView confirmView = (CircleView)findViewById(R.id.confirmRate);
        TextView txtOnlineNum = (TextView)findViewById(R.id.onlineNum);
        TextView txtTotalNum = (TextView)findViewById(R.id.totalNum);
        TextView txtConfirmNum = (TextView)findViewById(R.id.confirmNum);

        // The server user count fills the online label only; the same variable is then reused for
        // the round's attended count.
        int nTotalNum = UserMgr.getInstance().getServerUserCount();

        int nConfrimNum = 0;
        int dwStudentNum = GlobalSetting.getInstance().m_dwStudentNumber;

        txtOnlineNum.setText(String.format("在线人数：%d人", nTotalNum));
        String strStudent = "";
        // -1 means the expected number is unknown: labels show N/A and the online rate stays 0,
        // since that rate is only computed for a positive expected count.
        if( dwStudentNum == -1 ) {
            strStudent = String.format("应到：N/A");
            onlineView.setText("N/A");
        }
        else {
            strStudent = String.format("应到：%d人", dwStudentNum);
        }
        txtTotalNum.setText(strStudent);

        TextView txtArriveNum = (TextView)findViewById(R.id.arriveNum);
        TextView txtArriveNum2 = (TextView)findViewById(R.id.arriveNum2);

        int nRollCallTime = m_RollCallTimes;

        VPLog.logI("nRollCallTime = %d", nRollCallTime);

        // Without round info both the attended and confirmed counts are 0, so both rates stay 0.
        if( m_RollCallInfo != null ) {
            nTotalNum = m_RollCallInfo.m_nTotalAttendUserNum;
            nConfrimNum = m_RollCallInfo.m_nConfirmAttendUserNum;
        }
        else {
            nTotalNum = 0;
        }

        String strConfrim = "";
        strStudent = String.format("已到：%d人", nTotalNum);
        txtArriveNum.setText(strStudent);
        txtArriveNum2.setText(strStudent);

        strConfrim = String.format("点到：%d人", nConfrimNum);
        txtConfirmNum.setText(strConfrim);

        float fOnlineRate = 0;
        float fConfirmRate = 0;
        // Example: 30 attended of 40 expected gives 75; more attended than expected is capped at
        // 100, and the floor of 0 covers negative counts.
        if( dwStudentNum > 0 ) {
            fOnlineRate = ((float) nTotalNum / dwStudentNum) * 100;
            if (fOnlineRate > 100) {
                fOnlineRate = 100;
            }
            if (fOnlineRate < 0) {
                fOnlineRate = 0;
            }
        }

        // Example: 24 confirmed of 30 attended gives 80; skipped when nobody attended, which
        // avoids a division by zero.
        if( nTotalNum > 0 ) {
            fConfirmRate = ((float) nConfrimNum / nTotalNum) * 100;
            if (fConfirmRate > 100) {
                fConfirmRate = 100;
            }
            if (fConfirmRate < 0) {
                fConfirmRate = 0;
            }
        }

        // postInvalidate requests a redraw so each circle draws its new target.
        onlineView.setTargetPercent(fOnlineRate);
        onlineView.postInvalidate();
        confirmView.setTargetPercent(fConfirmRate);
        confirmView.postInvalidate();
    }

    private void clearPercentData() {
        CircleView onlineView = (CircleView)findViewById(R.id.onlineRate);
        CircleView confirmView = (CircleView)findViewById(R.id.confirmRate);

        onlineView.clearData();
        confirmView.clearData();
    }

    public void checkContentCtrlStatus() {
        adjustView();
    }


    public void setShowErrorView(boolean bShowError) {
        m_bShowErrorView = bShowError;
    }

    /**
     * @brief 退出点名窗口
     * 退出点名窗口，并返回主界面
    */
    private void doExit() {
        // Circles are cleared before the main activity is checked, so they are reset even when
        // this window stays open.
        clearPercentData();

        MainActivityTeacherHD mainAct = (MainActivityTeacherHD)iMeetingApp.getInstance().m_pMainActivity;
        // Without a registered main activity the method returns here and this window is not
        // finished.
        if( mainAct == null ) {
            return;
        }

        mainAct.fromDetailedBack();

        ((Activity)m_context).finish();
        ((Activity)m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
    }
}
