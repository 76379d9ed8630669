/*
 * Shows the time left until an absolute deadline as hours, minutes and seconds. Each is split into
 * a tens digit and a units digit, held in six TextViews inflated from a layout. start posts a
 * message to a handler, which recomputes the remaining time from the system clock, writes the
 * digits and reposts itself until the deadline passes, then shows all zeros. Detaching removes any
 * queued tick and remembers whether one was pending. Reattaching posts a fresh tick, so the
 * display catches up with the clock.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;

/**
 * 练习显示的倒计时时钟
 */

public class PracticCountDownTimeView extends FrameLayout {

    private long delay = 1000L;
    private static final int MSG = 1001;
    private TextView hourF;
    private TextView hourS;
    private TextView minuteF;
    private TextView minuteS;
    private TextView secondF;
    private TextView secondS;
    /**
     * Absolute time in milliseconds on the System.currentTimeMillis clock, compared against that
     * clock on every tick.
     */
    private long deadLine;
    /**
     * Set on detach only when a tick was still queued, so only a countdown that was running
     * restarts on the next attach.
     */
    private boolean resumeOnAttach;
    public PracticCountDownTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public PracticCountDownTimeView(Context context) {
        this(context,null);
    }

    public PracticCountDownTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public long getDeadLine() {
        return deadLine;
    }

    /**
     * Only stores the value and posts nothing; a tick already queued will use it, otherwise the
     * display waits for start.
     */
    public void setDeadLine(long deadLine) {
        this.deadLine = deadLine;
    }

    //    时间处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (PracticCountDownTimeView.this) {
                long now = System.currentTimeMillis();
                // Holds milliseconds: 3,725,000 gives hour 1, minutes 125,000 / 60,000 = 2 and
                // seconds 3,725 % 60 = 5, shown as 01:02:05.
                long secondsLeft = deadLine - now;
                if (secondsLeft > 0) {
                    long hour = (secondsLeft / (1000 * 60 * 60));
                    long minutes = (secondsLeft%(1000*60*60))/(1000*60);
                    long seconds = (secondsLeft / 1000) % 60;

                    // Hours are not capped, so from 100 hours on the tens view shows more than one
                    // digit, e.g. 123 hours shows 12 and 3.
                    hourF.setText(String.valueOf(hour/10));
                    hourS.setText(String.valueOf(hour%10));
                    minuteF.setText(String.valueOf(minutes/10));
                    minuteS.setText(String.valueOf(minutes%10));
                    secondF.setText(String.valueOf(seconds/10));
                    secondS.setText(String.valueOf(seconds%10));

                    // In the last second the next tick is delayed by exactly the remaining
                    // milliseconds, so it lands at the deadline and takes the zero branch, which
                    // posts nothing and ends the loop.
                    if (secondsLeft < 1000) {
                        sendMessageDelayed(obtainMessage(MSG), secondsLeft);
                    } else {
                        sendMessageDelayed(obtainMessage(MSG), delay);
                    }
                }else{
                    hourF.setText("0");
                    hourS.setText("0");
                    minuteF.setText("0");
                    minuteS.setText("0");
                    secondF.setText("0");
                    secondS.setText("0");
                }
            }
        }
    };

    /**
     * Start count down.
     * */
    public void start(long deadLine) {
        this.deadLine = deadLine;
        // Clearing queued ticks first keeps repeated calls from running two tick chains at once.
        mHandler.removeMessages(MSG);
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }


    private void initView(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.zb_practic_countdown_time_view,this,false);
        hourF = (TextView) rootView.findViewById(R.id.practic_countdown_hour_f);
        hourS = (TextView) rootView.findViewById(R.id.practic_countdown_hour_s);
        minuteF = (TextView) rootView.findViewById(R.id.practic_countdown_minute_f);
        minuteS = (TextView) rootView.findViewById(R.id.practic_countdown_minute_s);
        secondF = (TextView) rootView.findViewById(R.id.practic_countdown_second_f);
        secondS= (TextView) rootView.findViewById(R.id.practic_countdown_second_s);

        addView(rootView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The new tick measures against the absolute deadline, so time spent detached is counted.
        if (resumeOnAttach) {
            resumeOnAttach = false;
            mHandler.removeMessages(MSG);
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // hasMessages must be read before removeMessages empties the queue; removing stops ticks
        // from updating a view that is off the window.
        resumeOnAttach = mHandler.hasMessages(MSG);
        mHandler.removeMessages(MSG);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
