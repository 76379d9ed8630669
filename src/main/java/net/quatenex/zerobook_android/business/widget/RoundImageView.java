/*
 * Clips whatever the image view draws to a rounded rectangle the size of the view. The clip path
 * is rebuilt on each draw, so it follows size changes.
 */
package net.quatenex.zerobook_android.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import net.quatenex.zerobook_android.business.utils.UIUtil;

/**
 * Image view whose picture is clipped to rounded corners (5dp), for course covers in lists.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = UIUtil.dip2px(5, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving the canvas and restoring to that count afterwards removes the clip again, so
        // anything drawn after onDraw returns, such as a foreground, is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
