// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.model;

/**
 * One bullet comment: its text and style, the time it enters and where it was laid out.
 */
public class BaseDanmaku {
    /** Scrolls from right to left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public Object tag;
    public int padding;
    public float textSize;
    public int textColor;
    public byte priority;
    public float paintWidth;
    public float paintHeight;

    private final int type;
    private long time;
    private float left;
    private float top;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** Places the comment with its top-left corner at (left, top). */
    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}
