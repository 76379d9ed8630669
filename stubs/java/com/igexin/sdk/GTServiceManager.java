// Stand-in for the Getui push SDK (com.igexin.sdk), written from this project's calls.
package com.igexin.sdk;

import android.content.Context;

/**
 * Holds the context the push service was started with.
 */
public class GTServiceManager {
    public static Context context;
}
