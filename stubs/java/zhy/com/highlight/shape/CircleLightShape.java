// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * Cuts a circle around the marked view out of the dimmed layer.
 */
public class CircleLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, RectF viewRect, Paint paint) {
        float radius = Math.max(viewRect.width(), viewRect.height()) / 2;
        canvas.drawCircle(viewRect.centerX(), viewRect.centerY(), radius, paint);
    }
}
