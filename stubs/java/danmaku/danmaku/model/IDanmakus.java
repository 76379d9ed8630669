// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.model;

/**
 * A set of bullet comments.
 */
public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    void clear();

    /** The comments, oldest first. */
    java.util.Collection<BaseDanmaku> getCollection();
}
