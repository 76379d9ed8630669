// Stand-in for the DanmakuFlameMaster bullet-comment renderer (danmaku.*), written from this project's calls.
package danmaku.danmaku.model;

/**
 * The renderer's clock, in milliseconds.
 */
public class DanmakuTimer {
}
