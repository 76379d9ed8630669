/*
 * Draws a "skip" label on a dark filled circle with a progress ring around it. The ring runs down
 * over timeMillis once start() is called. A runnable re-posts itself about every 16 ms to
 * invalidate the view until the time is up or stop() clears the running flag, and detaching from
 * the window also stops it.
 */
package net.quatenex.zerobook.common.component.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 倒计时"跳过"按钮：文字外一圈进度环，start()后在setTimeMillis给定的时间内走完一圈，stop()停止
 */
public class CountdownProgressView extends TextView {
    /**
     * About 60 frames per second.
     */
    private static final long FRAME_MILLIS = 16;

    private long timeMillis = 3000;
    private long startTime;
    private boolean running;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    /**
     * Each frame redraws; the loop ends itself once the elapsed time reaches timeMillis, so no
     * extra stop() is needed.
     */
    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running && getElapsed() < timeMillis) {
                postDelayed(this, FRAME_MILLIS);
            } else {
                running = false;
            }
        }
    };

    public CountdownProgressView(Context context) {
        this(context, null);
    }

    public CountdownProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0x99000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xff3478f6);
        setGravity(Gravity.CENTER);
        // Text from XML attributes takes precedence; the default label is set only when none was
        // given.
        if (getText() == null || getText().length() == 0) {
            setText("跳过");
        }
        setTextColor(0xffffffff);
    }

    /**
     * 走完一圈的时间(毫秒)
     */
    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void start() {
        // uptimeMillis is monotonic, so changes to the wall clock do not shift the countdown.
        startTime = SystemClock.uptimeMillis();
        running = true;
        // Removing any pending frame first keeps a second start() from running two frame loops at
        // once.
        removeCallbacks(frameRunnable);
        post(frameRunnable);
    }

    public void stop() {
        running = false;
        removeCallbacks(frameRunnable);
    }

    private long getElapsed() {
        return SystemClock.uptimeMillis() - startTime;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The circle is the largest square centered in the view, inset by half the stroke so the
        // ring is not clipped. A 100x80 view with a 4 px stroke gives left = 12, top = 2 and an
        // oval from (12, 2) to (88, 78).
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawOval(arcRect, circlePaint);
        // startTime is 0 until the first start(), so before that only the filled circle and text
        // are drawn.
        if (startTime > 0) {
            // For example, after 750 ms of 3000 the fraction is 0.25, so the arc starts at 0
            // degrees and sweeps 270 degrees. A time of 0 or less counts as already finished.
            float fraction = timeMillis <= 0 ? 1f : Math.min(1f, getElapsed() / (float) timeMillis);
            // The ring starts full at 12 o'clock and empties clockwise as time runs out.
            canvas.drawArc(arcRect, -90 + 360 * fraction, 360 * (1 - fraction), false, progressPaint);
        }
        // The text is drawn last so it sits on top of the circle and ring.
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach removes the pending frame, so the runnable does not keep posting for
        // a view that is off screen.
        stop();
        super.onDetachedFromWindow();
    }
}
