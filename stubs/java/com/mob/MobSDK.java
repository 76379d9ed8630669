// Stand-in for the MobSDK library (com.mob, the base of ShareSDK), written from this project's calls.
package com.mob;

import android.content.Context;

/**
 * Start-up of the share SDK. Nothing needs starting here.
 */
public class MobSDK {
    public static void init(Context context) {
    }
}
