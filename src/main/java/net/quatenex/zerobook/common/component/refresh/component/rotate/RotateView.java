/*
 * Draws a ring with one quarter missing and spins it with a repeating view animation. The view is
 * GONE until start() makes it visible. The rotating flag keeps repeated start() calls from
 * restarting the animation. stop() clears the flag, the animation and the visibility together, so
 * start and stop may be called in any order.
 */
package net.quatenex.zerobook.common.component.refresh.component.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 旋转的加载圈：start()显示并开始旋转，stop()停止并隐藏
 */
public class RotateView extends View {
    private final int viewWidth;
    private final int viewHeight;
    private final Paint paint;
    private final RectF arcRect = new RectF();
    private boolean rotating;

    public RotateView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xff3478f6);
        // The stroke is a tenth of the smaller side, but at least 2px; a 60px view gets a 6px
        // stroke.
        paint.setStrokeWidth(Math.max(2, Math.min(width, height) / 10f));
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested size is used unless the parent's spec limits it: resolveSize caps it at an
        // AT_MOST size and replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width keeps the line inside the bounds, plus one pixel of margin.
        float inset = paint.getStrokeWidth() / 2 + 1;
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A three-quarter ring, so the rotation is visible.
        canvas.drawArc(arcRect, 0, 270, false, paint);
    }

    public void start() {
        setVisibility(VISIBLE);
        if (rotating) {
            return;
        }
        rotating = true;
        // The pivot is at half of the view's own width and height, so the ring turns in place: one
        // linear turn every 800 ms, repeated forever.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    public void stop() {
        rotating = false;
        clearAnimation();
        setVisibility(GONE);
    }
}
