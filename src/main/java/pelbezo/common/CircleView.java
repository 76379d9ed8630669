/*
 * Draws an outlined circle with a percentage, or fixed text, in its center and a progress arc from
 * 12 o'clock whose sweep is that percentage of 360 degrees. setTargetPercent is the entry point:
 * depending on the type it may first reset progress, then startAnim animates m_CurrentAngle toward
 * the target and keeps m_CurrentPercent in step with it, invalidating on each frame. Sizing
 * follows the same pattern as the button: getAttrs runs before init, measure builds a square from
 * the width spec, and onLayout sets the center and arc bounds that onDraw uses.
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
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.text.DecimalFormat;

import pelbezo.imeeting.R;

public class CircleView extends View {
    private int m_Radius = 0;
    private int m_CircleX = 0;
    private int m_CircleY = 0;
    private float m_CurrentAngle = 0.0f;     //the current angle
    private float m_StartSweepValue = -90f;       //start the angle.-90:from the location of 12 o'clock.
    //Background color and Ring
    private int m_BackgroundColor;
    private int m_TextColor;
    private int m_RingColor;
    private int m_TextSize = 0;
    private String m_strText = "";
    private float m_StrokeWidth = 0;
    /**
     * The animator keeps this equal to m_CurrentAngle / 360 * 100, so 90 degrees reads 25.0.
     */
    private float m_CurrentPercent = 0.0f;
    private float m_TargetPercent = 0.0f;

    private Paint m_BackgroundPaint;
    private Paint m_TextPaint;
    private Paint m_Text2Paint;
    private Paint m_RingPaint;

    private ValueAnimator m_animator;

    private RectF m_ArcRectF;

    /**
     * With TYPE_CLOCKWISE a lower target restarts the ring from zero; any other type value
     * animates backward to the target.
     */
    public static final int TYPE_CLOCKWISE = 0;
    public static final int TYPE_REVERSIBLE = 1;

    /**
     * When true, getAnimateTimeScale lengthens the animation for short moves.
     */
    private boolean m_bAutoFixAnimateTime = false;
    private int m_Type = TYPE_CLOCKWISE;

    /**
     * Reads no attributes, so every field keeps its declared initial value.
     */
    public CircleView(Context context) {
        super(context);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs);
        init(context);
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttrs(context, attrs);
        init(context);
    }

    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleView_attr);
        m_Radius = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_Radius, 60);

        m_BackgroundColor = typedArray.getColor(R.styleable.CircleView_attr_BackgroundColor, 0xffafb4db);
        m_TextColor = typedArray.getColor(R.styleable.CircleView_attr_TextColor, 0xffffffff);
        m_TextSize = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_TextSize, 32);

        m_RingColor = typedArray.getColor(R.styleable.CircleView_attr_RingColor, 0xff6950a1);
        m_StrokeWidth = typedArray.getDimensionPixelOffset(R.styleable.CircleView_attr_RingWidth, 4);
        typedArray.recycle();
    }

    private void init(Context context) {
        //circle background
        m_BackgroundPaint = new Paint();
        m_BackgroundPaint.setAntiAlias(true);//set Anti-aliasing
        m_BackgroundPaint.setColor(m_BackgroundColor);
        m_BackgroundPaint.setStyle(Paint.Style.STROKE);         //Outline of the circle
        m_BackgroundPaint.setStrokeWidth(VPUtils.dip2px(2));

        m_TextPaint = new Paint();
        m_TextPaint.setAntiAlias(true);//set Anti-aliasing
        m_TextPaint.setColor(m_TextColor);
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setStrokeWidth((float) (m_Radius * 0.025));
        m_TextPaint.setTextSize(m_TextSize);
        m_TextPaint.setTextAlign(Paint.Align.LEFT);

        //"%"
        m_Text2Paint = new Paint();
        m_Text2Paint.setAntiAlias(true);//set Anti-aliasing
        m_Text2Paint.setColor(m_TextColor);
        m_Text2Paint.setStyle(Paint.Style.FILL);
        m_Text2Paint.setTextSize(VPUtils.sp2px(20));
        m_Text2Paint.setTextAlign(Paint.Align.LEFT);

        //Ring
        m_RingPaint = new Paint();
        m_RingPaint.setAntiAlias(true);//set Anti-aliasing
        m_RingPaint.setColor(m_RingColor);
        m_RingPaint.setStyle(Paint.Style.STROKE);
        m_RingPaint.setStrokeWidth(m_StrokeWidth);

        m_bAutoFixAnimateTime = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModle = measure(widthMeasureSpec);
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
                int val = (int) (m_Radius * 2 + m_RingPaint.getStrokeWidth() * 2);
                value = mode == MeasureSpec.AT_MOST ? Math.min(val, value) : val;
                break;
        }
        return value;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //Get width and height.
        m_CircleX = getMeasuredWidth() / 2;
        m_CircleY = getMeasuredHeight() / 2;
        // Same clamp as the button: a half-width of 50 turns a radius of 60 into 46. Here the text
        // size is set back to m_TextSize, so it does not change.
        if (m_Radius > m_CircleX) {
            m_Radius = m_CircleX;

            m_Radius = (int) (m_CircleX - m_Radius * 0.075);
            m_TextPaint.setStrokeWidth((float) (m_Radius * 0.025));
            m_TextPaint.setTextSize(m_TextSize);
            m_RingPaint.setStrokeWidth(m_StrokeWidth);
            m_TextSize = (int) m_TextPaint.getTextSize();
        }

        //The ring
        m_ArcRectF = new RectF(m_CircleX - (m_Radius + (int) VPUtils.dip2px(1)), m_CircleY - (m_Radius + (int) VPUtils.dip2px(1)),
                m_CircleX + (m_Radius + (int) VPUtils.dip2px(1)), m_CircleY + (m_Radius + (int) VPUtils.dip2px(1)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the circle
        canvas.drawCircle(m_CircleX, m_CircleY, m_Radius, m_BackgroundPaint);

        //Draw Text
        String strText;
        if (m_strText.isEmpty()) {
            // With no fixed text, the percentage is shown with one decimal, so 7.5 shows "7.5" and
            // 0 shows "0.0", followed by a smaller "%".
            strText = new DecimalFormat("##0.0").format(m_CurrentPercent);
        } else {
            strText = m_strText;
        }
        float lenText = m_TextPaint.measureText(strText);
        float lenText2 = m_Text2Paint.measureText("%");

        Rect rect = new Rect();
        m_TextPaint.getTextBounds(strText, 0, strText.length(), rect);//Rect surrounding text
        Paint.FontMetricsInt fontMetrics = m_TextPaint.getFontMetricsInt();
        int baseLine = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

        if (m_strText.isEmpty()) {
            // Centers the number and "%" as one run. With center 100, a 60 px number and a 20 px
            // "%", the number starts at 60 and the "%" at 100 + 40 - 20 = 120.
            canvas.drawText(strText, m_CircleX - (lenText + lenText2)/ 2, baseLine, m_TextPaint);
            canvas.drawText("%", m_CircleX + (lenText + lenText2) / 2 - lenText2, baseLine, m_Text2Paint);
        } else {
            canvas.drawText(strText, m_CircleX - lenText / 2, baseLine, m_TextPaint);
        }
        canvas.drawArc(m_ArcRectF, m_StartSweepValue, m_CurrentAngle, false, m_RingPaint);
    }

    /**
     * Scale factor for the animation duration, at most 10.
     */
    private int getAnimateTimeScale(float percent) {
        if (!m_bAutoFixAnimateTime) {
            return 1;
        }
        double f = 1e-06;
        if (Math.abs(percent - 0) > f && Math.abs(percent - 0) < f)
            return 1;

        // A moved fraction of 0.25 gives a scale of 4. Any fraction below 0.1 is capped at 10,
        // including 0, since 1 / 0f is infinity and its int cast is the int maximum.
        int scale = (int) (1 / percent);
        scale = scale > 10 ? 10 : scale;
        return scale;
    }

    private void startAnim() {
        // cancel() leaves m_CurrentAngle where the last frame put it, so the new animation
        // continues from there.
        if (m_animator != null && m_animator.isRunning()) {
            m_animator.cancel();
        }

        float target = m_TargetPercent / 100 * 360;
        m_animator = ValueAnimator.ofFloat(m_CurrentAngle, target);
        m_animator.setInterpolator(new LinearInterpolator());//interpolator
        m_animator.setRepeatCount(0);

        long time = 2000;
        float angle = Math.abs(target - m_CurrentAngle);
        // The duration scales with the distance: 2000 ms for a full turn, so going from 0 to 25%
        // (90 degrees) takes 500 ms, or 2000 ms once the auto-fix scale of 4 is applied.
        long newTime = (long) (angle / 360 * time);
        newTime *= getAnimateTimeScale(Math.abs(m_CurrentPercent - m_TargetPercent) / 100);
        m_animator.setDuration(newTime);
        //Animator the update of the listener
        m_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                m_CurrentAngle = (float) animation.getAnimatedValue();
                m_CurrentPercent = m_CurrentAngle / 360 * 100;
                invalidate();
            }
        });
        //Animator for the listener
        m_animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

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

    public void setType(int type) {
        m_Type = type;
    }

    public void setAutoFixAnimateTime(boolean isAuto) {
        m_bAutoFixAnimateTime = isAuto;
    }

    public void clearData() {
        // Neither redraws nor stops a running animation, whose next frame overwrites both values.
        m_CurrentAngle = 0.0f;
        m_CurrentPercent = 0.0f;
    }

    public void setTargetPercent(float percent) {
        // From 60% down to 40% in clockwise mode, progress drops to 0 and then animates from 0 to
        // 144 degrees over 800 ms.
        if (m_Type == TYPE_CLOCKWISE && m_CurrentPercent > percent) {
            m_CurrentPercent = 0.0f;
            m_CurrentAngle = 0.0f;
        }
        m_TargetPercent = percent;
        startAnim();
    }

    public void setText(String text) {
        // Non-empty text replaces the percentage and drops the "%"; an empty string brings them
        // back.
        m_strText = text;
    }
}
