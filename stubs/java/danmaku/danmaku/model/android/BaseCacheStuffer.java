// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import danmaku.danmaku.model.BaseDanmaku;

/**
 * Measures a bullet comment and draws it: background, stroke and text.
 */
public abstract class BaseCacheStuffer {
    /**
     * Told before a comment is drawn and when its resources are let go.
     */
    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy proxy) {
        mProxy = proxy;
    }

    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    public abstract void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    protected abstract void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top);
}
