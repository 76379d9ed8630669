/*
 * Draws a filled circle with centered text and a stroked arc around it that starts at 12 o'clock,
 * and counts down by shrinking that arc and rewriting the text. Each constructor calls getAttrs
 * before init because init builds its paints from the colors and sizes that getAttrs reads.
 * onMeasure sizes a square from the radius, gap and ring width, onLayout fixes the center and the
 * arc bounds, and onDraw reads the current angle and text on every pass. startCountDownTime
 * shrinks the arc by one step per call, while countdownMethod rewrites the seconds text once a
 * second; both redraw through invalidate.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import pelbezo.imeeting.R;

public class CircleButton extends View {
    /**
     * Circle radius in px, 60 unless set by attribute; onLayout may shrink it to fit the measured
     * width.
     */
    private int m_Radius = 0;
    /**
     * Gap between the filled circle and the ring; it is added to the radius both for the arc
     * bounds and for the measured size.
     */
    private int m_space = 0;
    private float m_StrokeWidth = 0;

    private int m_CircleX = 0;
    private int m_CircleY = 0;
    /**
     * Each CircleButton keeps its own arc angle. A countdown or setAngle on one instance only
     * changes what that instance draws.
     */
    private float m_currentAngle = 360;     //the current angle
    private float m_StartSweepValue = -90;       //start the angle.-90:from the location of 12 o'clock.

    private int m_TargetValue = 0;
    private int m_CurrentValue = 0;

    /**
     * Number of steps that a full 360-degree ring is split into by startCountDownTime; at 0 each
     * step is zero degrees.
     */
    private int m_MaxTime = 20;   //default seconds
    /**
     * Per instance like the angle, so setText only changes the text of this instance.
     */
    private String m_strText = "";

    private int m_BackgroundColor;
    private int m_TextColor;
    private int m_RingColor;
    private int m_TextSize;

    private Paint m_BackgroundPaint;
    private Paint m_TextPaint;
    private Paint m_TextPaint2;
    private Paint m_RingPaint;

    private ValueAnimator m_animator;
    /**
     * Per instance, in seconds: setCountdownTime shows it followed by "s", and countdownMethod
     * and startCountDown multiply it by 1000.
     */
    private long m_countdownTime = 0;

    private CountDownTimer m_countDownTimer;

    private RectF m_ArcRectF;

    public CircleButton(Context context) {
        super(context);
        getAttrs(context, null);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttrs(context, attrs);
        init(context);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleButton_attr);
        m_Radius = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_Radius, 60);

        m_BackgroundColor = typedArray.getColor(R.styleable.CircleButton_attr_BtnBackgroundColor, 0xffafb4db);
        m_TextColor = typedArray.getColor(R.styleable.CircleButton_attr_BtnTextColor, 0xffffffff);
        m_TextSize = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnTextSize, 32);

        m_RingColor = typedArray.getColor(R.styleable.CircleButton_attr_BtnRingColor, 0xff6950a1);
        m_space = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnSpace, 3);
        m_StrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleButton_attr_BtnRingWidth, 4);
        typedArray.recycle();
    }

    private void init(Context context) {
        //circle background
        m_BackgroundPaint = new Paint();
        m_BackgroundPaint.setAntiAlias(true);//set Anti-aliasing
        m_BackgroundPaint.setColor(m_BackgroundColor);
        m_BackgroundPaint.setStyle(Paint.Style.FILL);         //Fill the circle
        m_BackgroundPaint.setStrokeWidth(VPUtils.dip2px(2));

        m_TextPaint = new Paint();
        m_TextPaint.setAntiAlias(true);//set Anti-aliasing
        m_TextPaint.setColor(m_TextColor);
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setTextSize(m_TextSize);
        m_TextPaint.setTextAlign(Paint.Align.CENTER);

        m_TextPaint2 = new Paint();
        m_TextPaint2.setAntiAlias(true);//set Anti-aliasing
        m_TextPaint2.setColor(m_TextColor);
        m_TextPaint2.setStyle(Paint.Style.FILL);
        m_TextPaint2.setTextSize(VPUtils.dip2px(14));
        m_TextPaint2.setTextAlign(Paint.Align.CENTER);

        //Ring
        m_RingPaint = new Paint();
        m_RingPaint.setAntiAlias(true);                             //set Anti-aliasing
        m_RingPaint.setColor(m_RingColor);
        m_RingPaint.setStyle(Paint.Style.STROKE);                   //Stroke
        m_RingPaint.setStrokeWidth(m_StrokeWidth);                  //Stroke width
        m_RingPaint.setStrokeCap(Paint.Cap.ROUND);                  //Set line shape,for rounded.
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = measure(widthMeasureSpec);
        // The height takes the value measured from the width spec, so the view is square whatever
        // height the parent allows.
        int heightModle = measure(widthMeasureSpec);//keep proportion
        setMeasuredDimension(widthModle, heightModle);
    }

    private int measure(int modle) {
        int mode = MeasureSpec.getMode(modle);  //Measure Mode
        int value = MeasureSpec.getSize(modle); //Measure Value

        switch (mode) {
            case MeasureSpec.EXACTLY:           //match_parent or fixed value.
                break;
            default:
                //the width should be smallest
                int val = (int) (m_Radius * 2 + m_space * 2 + m_StrokeWidth * 2);
                value = mode == MeasureSpec.AT_MOST ? Math.min(val, value) : val;
                break;
        }
        return value;
    }

    /**
     * Only stores the angle. Nothing is redrawn until the next invalidate.
     */
    public void setAngle(float angle) {
        m_currentAngle = angle;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Get width and height.
        m_CircleX = getMeasuredWidth() / 2;
        m_CircleY = getMeasuredHeight() / 2;
        // Runs only when the radius is wider than half the width. The radius is first set to half
        // the width and then cut by 7.5% of that, so a half-width of 50 gives (int)(50 - 3.75) =
        // 46. The text size is reset to 32 px here, not to the attribute value.
        if (m_Radius > m_CircleX) {
            m_Radius = m_CircleX;

            m_Radius = (int) (m_CircleX - m_Radius * 0.075);
            m_TextPaint.setStrokeWidth((float) (m_Radius * 0.025));
            m_TextPaint.setTextSize(32);
            m_RingPaint.setStrokeWidth(m_StrokeWidth);
            m_TextSize = (int) m_TextPaint.getTextSize();
        }

        //The ring
        m_ArcRectF = new RectF(m_CircleX - m_Radius - m_space, m_CircleY - m_Radius - m_space,
                m_CircleX + m_Radius + m_space, m_CircleY + m_Radius + m_space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Draw the circle
        canvas.drawCircle(m_CircleX, m_CircleY, m_Radius, m_BackgroundPaint);

        //Draw Text
        Rect rect = new Rect();
        m_TextPaint.getTextBounds(m_strText, 0, m_strText.length(), rect);//Rect surrounding text
        Paint.FontMetricsInt fontMetrics = m_TextPaint.getFontMetricsInt();
        // Centers the font's box vertically in the view. For height 200, top -30 and bottom 8 this
        // gives (200 - 8 - 30) / 2 + 30 = 111. Horizontal centering comes from the CENTER
        // alignment at m_CircleX.
        int baseLine = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(m_strText, m_CircleX, baseLine, m_TextPaint);

        //Draw ring color
        canvas.drawArc(m_ArcRectF, m_StartSweepValue, m_currentAngle, false, m_RingPaint);
    }

    public void setStartValue(int value) {
        m_CurrentValue = value;
    }

    public void setTargetValue(int value) {
        this.m_TargetValue = value;
    }

    /**
     * Does not invalidate, so the new text appears only at the next draw.
     */
    public void setText(String text) {
        m_strText = text;
    }

    /**
     * Called from onAnimationEnd after each one-second arc step of startCountDownTime, not only
     * once the ring is empty.
     */
    public interface OnCountdownFinishListener {    //Countdown completed callback
        void countdownFinished();
    }

    //Countdown
    public void startCountDownTime(final OnCountdownFinishListener mListener) {
        // end() rather than cancel() jumps the old step to its final angle and runs its end
        // callback, so the old listener still fires before the new step starts from that angle.
        if (m_animator != null && m_animator.isRunning()) {
            m_animator.end();
        }

        // The button stays unclickable for the second that the step lasts; onAnimationEnd decides
        // whether it becomes clickable again.
        setClickable(false);    //countdown button unavailable

        float unitAngle = 0;        //cycle angle
        if (m_MaxTime != 0)
            unitAngle = 360 / m_MaxTime;

        m_animator = ValueAnimator.ofFloat(m_currentAngle, m_currentAngle - unitAngle);
        // Clamps the last step at zero: from 10 degrees with an 18-degree step, the animation runs
        // 10 to 0 instead of 10 to -8.
        if (m_currentAngle - unitAngle < 0) {
            m_animator = ValueAnimator.ofFloat(m_currentAngle, 0);
        }
        m_animator.setInterpolator(new LinearInterpolator());   //interpolator. full-speed
        m_animator.setRepeatCount(0);                           //times for repeat
        m_animator.setDuration(1000);                           //duration of the animate : 1s
        //Animator the update of the listener
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated angle and redraws, so onDraw sweeps a shrinking
                // arc.
                m_currentAngle = (float) animation.getAnimatedValue();
                invalidate();   //update for draw.
            }
        });
        //Animator for the listener
        m_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null) {
                    mListener.countdownFinished();
                }

                // The button is only re-enabled while countdown time remains.
                if (m_countdownTime > 0) {
                    setClickable(true);   //button clickable again
                } else
                    setClickable(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        m_animator.start();
    }

    /**
     * Builds a linear, non-repeating animator from 0 to 1 that lasts the given number of
     * milliseconds; callers attach listeners and start it.
     */
    private ValueAnimator getValA(long time) {
        ValueAnimator valA = ValueAnimator.ofFloat(0, 1);
        valA.setDuration(time);
        valA.setInterpolator(new LinearInterpolator());
        valA.setRepeatCount(0);
        return valA;
    }

    /**
     * Runs for m_countdownTime seconds and only redraws on each frame. It changes neither the
     * angle nor the text, and nothing here makes the button clickable again.
     */
    public void startCountDown(final OnCountdownFinishListener mListener) {
        setClickable(false);    //buttons unavailable

        ValueAnimator countdownAnimation = getValA(m_countdownTime * 1000);
        countdownAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        countdownAnimation.start();
    }

    public void countdownMethod() {
        // The timer's total length is read once, at start. Each tick then removes one second
        // from the stored value and shows it, so 5 becomes "4s".
        if (m_countDownTimer != null) {
            m_countDownTimer.cancel();
        }
        // Cancelling the old timer first keeps a single timer decrementing m_countdownTime; with
        // two timers running, each second would remove two.
        m_countDownTimer = new CountDownTimer(m_countdownTime * 1000, 1000) {
            public void onTick(long mile) {
                m_countdownTime = m_countdownTime - 1;
                m_strText = m_countdownTime + "s";
                invalidate();
            }

            // Only redraws; the text keeps whatever the last tick wrote.
            public void onFinish() {
                invalidate();
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks so that they no longer change fields or invalidate a view that has left
        // the window.
        if (m_countDownTimer != null) {
            m_countDownTimer.cancel();
            m_countDownTimer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setMaxTime(int time) {
        // Takes effect at the next startCountDownTime call, which computes the step angle from it.
        m_MaxTime = time;
    }

    public void setCountdownTime(int time) {
        m_countdownTime = time;

        // A value of 0 clears the text, and any other value shows with an "s" suffix, so 15
        // becomes "15s". Like setText, it requests no redraw.
        if (m_countdownTime == 0) {
            m_strText = "";
        } else {
            m_strText = m_countdownTime + "s";
        }
    }
}
