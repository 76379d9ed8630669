// Stand-in for the Umeng analytics SDK (com.umeng.analytics), written from this project's calls.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Usage analytics. Nothing is sent anywhere: errors are written to the log.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void reportError(Context context, String error) {
        Log.w(TAG, error);
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, error);
    }
}
