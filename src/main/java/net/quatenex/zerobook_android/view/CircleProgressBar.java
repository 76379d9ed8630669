/*
 * Draws a ring sized to the smaller padded side and centered in the padded area. A full circle is
 * drawn in the background color, then an arc in the progress color. Each setter stores its value
 * and calls invalidate, so the next onDraw shows it.
 */
package net.quatenex.zerobook_android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a background ring with an arc over it from twelve o'clock, clockwise, for
 * progress 0 to 100.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;

    private int mProgressColor = 0xffffb000;
    private int mProgressBackgroundColor = 0xfff9eac6;
    private int progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setmProgressColor(int color) {
        this.mProgressColor = color;
        invalidate();
    }

    public void setmProgressBackgroundColor(int color) {
        this.mProgressBackgroundColor = color;
        invalidate();
    }

    /**
     * Values outside 0..100 are clamped.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the ring size, but at least 2px; a 120px ring gets a 12px
        // stroke.
        float stroke = Math.max(2f, size / 10f);
        paint.setStrokeWidth(stroke);
        // A stroke straddles the oval's edge, so insetting by half the stroke keeps the whole ring
        // inside the square. For example, size 120 with stroke 12 gives an oval 108 wide that
        // starts 6px in.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2;
        oval.set(left, top, left + size - stroke, top + size - stroke);

        paint.setColor(mProgressBackgroundColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(mProgressColor);
        // Progress 25 sweeps 360 * 25 / 100 = 90 degrees. Float math keeps small values from
        // rounding down to nothing.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
