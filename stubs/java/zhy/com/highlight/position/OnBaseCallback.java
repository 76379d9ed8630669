// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * A tip position worked out in two steps: getPosition places it, posOffset then moves it. The
 * offset is a distance in pixels that subclasses apply as they see fit.
 */
public abstract class OnBaseCallback implements HighLight.OnPosCallback {
    protected float offset;

    public OnBaseCallback() {
    }

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    @Override
    public void getPos(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
        getPosition(left, top, rectF, marginInfo);
        posOffset(left, top, rectF, marginInfo);
    }

    public abstract void getPosition(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo);

    public void posOffset(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
    }
}
