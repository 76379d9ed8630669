// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.IDanmakus;

/**
 * A list of bullet comments.
 */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized java.util.Collection<BaseDanmaku> getCollection() {
        return new ArrayList<>(items);
    }
}
