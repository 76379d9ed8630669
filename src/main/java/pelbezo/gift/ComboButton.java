/*
 * Draws a flat bar-style button: a full-size background rectangle, a fill rectangle of settable
 * width over it from the left edge, and one line of centered text on top. Colors and text size
 * come from XML styled attributes, which are read before the paints are built, so every
 * constructor calls getAttrs and then init in that order. The enabled flag picks between the
 * styled background color and a fixed light gray one. Setters only store values, and onDraw reads
 * them on the next draw pass.
 */
package pelbezo.gift;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import pelbezo.common.VPUtils;
import pelbezo.imeeting.R;

public class ComboButton extends View {
    private int     m_BackgroundColor;
    /**
     * Background color used while disabled; init sets it to a fixed gray rather than taking it
     * from attributes.
     */
    private int     m_BackgroundColor2;
    private int     m_FrontColor;
    private int     m_TextColor;
    private int     m_TextSize;
    private Paint   m_BackgroundPaint;
    private Paint   m_BackgroundPaint2;
    private Paint   m_FrontPaint;
    private Paint   m_TextPaint;
    private ValueAnimator    m_animator;

    private String  m_strText     = "";
    /**
     * Pixel width of the front fill, measured from the left edge; a width of 0 leaves only the
     * background visible.
     */
    private int     m_frontWidth  = 0;
    /**
     * Starts false, so a new button shows the gray background until setEnable(true) is called.
     */
    private boolean m_bEnable     = false;

    public ComboButton(Context context) {
        super(context);
        getAttrs(context, null);
        init(context);
    }
    public ComboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context,attrs);
        init(context);
    }
    public ComboButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        getAttrs(context,attrs);
        init(context);
    }
    private void getAttrs(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ComboButton_attr);
        m_BackgroundColor = typedArray.getColor(R.styleable.ComboButton_attr_BackColor, 0xFF33A1FF);
        m_FrontColor      = typedArray.getColor(R.styleable.ComboButton_attr_FrontColor, 0xFFFEB536);
        m_TextColor  = typedArray.getColor(R.styleable.ComboButton_attr_textColor, Color.WHITE);
        // When the attribute is absent, the fallback 18 is taken as raw pixels and is not scaled
        // by density.
        m_TextSize   = typedArray.getDimensionPixelOffset(R.styleable.ComboButton_attr_textSize, 18);
        typedArray.recycle();
    }

    private void init(Context context) {
        m_BackgroundPaint = new Paint();
        m_BackgroundPaint.setAntiAlias(true);
        m_BackgroundPaint.setColor(m_BackgroundColor);
        m_BackgroundPaint.setStyle(Paint.Style.FILL);
        m_BackgroundPaint.setStrokeWidth(VPUtils.dip2px(2));
        m_BackgroundColor2 = Color.parseColor("#e0e0e0");
        m_BackgroundPaint2 = new Paint();
        m_BackgroundPaint2.setAntiAlias(true);
        m_BackgroundPaint2.setColor(m_BackgroundColor2);
        m_BackgroundPaint2.setStyle(Paint.Style.FILL);
        m_BackgroundPaint2.setStrokeWidth(VPUtils.dip2px(2));

        m_FrontPaint = new Paint();
        m_FrontPaint.setAntiAlias(true);
        m_FrontPaint.setColor(m_FrontColor);
        m_FrontPaint.setStyle(Paint.Style.FILL);
        m_FrontPaint.setStrokeWidth(VPUtils.dip2px(2));

        m_TextPaint = new Paint();
        m_TextPaint.setAntiAlias(true);
        m_TextPaint.setColor(m_TextColor);
        m_TextPaint.setStyle(Paint.Style.FILL);
        m_TextPaint.setTextSize(m_TextSize);
        m_TextPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        if(m_bEnable) {
            // Colors are reapplied from the fields on each draw, so setBackgroundColor and
            // setTextColor take effect without rebuilding paints; the front paint keeps the color
            // it got in init.
            m_BackgroundPaint.setColor(m_BackgroundColor);
            canvas.drawRect(rect, m_BackgroundPaint);
        }
        else {
            m_BackgroundPaint2.setColor(m_BackgroundColor2);
            canvas.drawRect(rect, m_BackgroundPaint2);
        }
        Rect  frontRect = new Rect(0, 0, m_frontWidth, getHeight());
        canvas.drawRect(frontRect, m_FrontPaint);

        Rect rByText  = new Rect();
        m_TextPaint.setColor(m_TextColor);
        Paint.FontMetricsInt fontMetrics = m_TextPaint.getFontMetricsInt();
        // Centers the text box vertically: with height 100, top -40 and bottom 10, (100 - 10 - 40)
        // / 2 = 25 is where the ascent line sits, and subtracting top gives baseline 65, so the
        // text spans 25 to 75.
        int  baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // The x value is the midpoint because the text paint is center aligned.
        canvas.drawText(m_strText, getWidth() / 2, baseline , m_TextPaint);
    }

    public void setText(String text)
    {
        m_strText = text;
    }
    public void setFrontWidth(int frontWidth)
    {
        m_frontWidth = frontWidth;
    }
    public void setEnable(boolean bEnable)
    {
        m_bEnable = bEnable;
    }
    @Override
    public void setBackgroundColor(int backgroundColor) {
        if(m_bEnable)
            m_BackgroundColor = backgroundColor;
        else
            m_BackgroundColor2 = backgroundColor;
    }

    public void setTextColor(int nTextColor)
    {
        m_TextColor = nTextColor;
    }
}
