// Stand-in for the HighLight guide-overlay library (zhy.com.highlight), written from this project's calls.
package zhy.com.highlight.position;

import android.graphics.RectF;

import zhy.com.highlight.HighLight;

/**
 * Puts the tip just below the marked view, starting at its left edge moved by the offset (a
 * negative offset moves it to the left).
 */
public class OnLeftPosCallback extends OnBaseCallback {
    public OnLeftPosCallback() {
    }

    public OnLeftPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosition(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = left;
        marginInfo.topMargin = rectF.bottom;
    }

    @Override
    public void posOffset(float left, float top, RectF rectF, HighLight.MarginInfo marginInfo) {
        marginInfo.leftMargin = Math.max(0, marginInfo.leftMargin + offset);
    }
}
