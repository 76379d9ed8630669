package net.quatenex.zerobook_android.business.utils;

import android.content.Context;

/**
 * The app's name for the common library's network checks, with the short form the business
 * screens use.
 */
public class NetworkUtil extends net.quatenex.zerobook.common.util.NetworkUtil {

    /**
     * 是否有可用网络
     */
    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }
}
