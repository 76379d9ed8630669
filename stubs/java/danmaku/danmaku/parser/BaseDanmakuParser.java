// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.parser;

import danmaku.danmaku.model.IDanmakus;

/**
 * Reads the comments a renderer starts with.
 */
public abstract class BaseDanmakuParser {
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
