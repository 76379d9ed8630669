// Stand-in for the ShareSDK library (cn.sharesdk), written from this project's calls.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * The QZone share platform.
 */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
