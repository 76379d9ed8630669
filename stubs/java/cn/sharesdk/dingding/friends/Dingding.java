// Stand-in for the ShareSDK library (cn.sharesdk), written from this project's calls.
package cn.sharesdk.dingding.friends;

import cn.sharesdk.framework.Platform;

/**
 * The Dingding share platform.
 */
public class Dingding extends Platform {
    public static final String NAME = "Dingding";

    public Dingding() {
        super(NAME);
    }
}
