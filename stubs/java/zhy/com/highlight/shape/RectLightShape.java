// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * Cuts the marked view's rectangle out of the dimmed layer.
 */
public class RectLightShape implements HighLight.LightShape {
    @Override
    public void shape(Canvas canvas, RectF viewRect, Paint paint) {
        canvas.drawRect(viewRect, paint);
    }
}
