// Stand-in for the ShareSDK library (cn.sharesdk), written from this project's calls.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/**
 * The QQ share platform.
 */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
