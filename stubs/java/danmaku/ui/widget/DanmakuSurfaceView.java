// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.ui.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import danmaku.controller.DrawHandler;
import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.IDanmakus;
import danmaku.danmaku.model.android.DanmakuContext;
import danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The surface the comments scroll on. Not a renderer here: it keeps the comments it is given,
 * keeps its state (prepared, started, paused, released) and a clock, and draws nothing.
 */
public class DanmakuSurfaceView extends SurfaceView {
    private DrawHandler.Callback callback;
    private IDanmakus danmakus;
    private boolean prepared;
    private boolean paused = true;
    private long startedAt;
    private long pausedAt;

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUserSystemJudgeHardwareAccelerated(boolean enabled) {
    }

    public void enableDanmakuDrawingCache(boolean enabled) {
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Reads the parser's comments and reports prepared from the view's thread. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        danmakus = parser.getDanmakus();
        post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        startedAt = SystemClock.uptimeMillis();
        pausedAt = 0;
        paused = false;
    }

    public void pause() {
        if (!paused) {
            pausedAt = SystemClock.uptimeMillis();
            paused = true;
        }
    }

    public void resume() {
        if (prepared && paused) {
            if (pausedAt != 0) {
                startedAt += SystemClock.uptimeMillis() - pausedAt;
            } else {
                startedAt = SystemClock.uptimeMillis();
            }
            pausedAt = 0;
            paused = false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** The renderer's time in ms: time spent started, less the pauses. */
    public long getCurrentTime() {
        if (startedAt == 0) {
            return 0;
        }
        long now = paused && pausedAt != 0 ? pausedAt : SystemClock.uptimeMillis();
        return now - startedAt;
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmakus != null) {
            danmakus.addItem(danmaku);
        }
    }

    /** The comments on the surface now. */
    public IDanmakus getCurrentVisibleDanmakus() {
        return danmakus;
    }

    public void removeAllDanmakus(boolean clearDrawing) {
        if (danmakus != null) {
            danmakus.clear();
        }
    }

    public void release() {
        removeAllDanmakus(true);
        prepared = false;
        paused = true;
        callback = null;
    }
}
