/*
 * Treats a URL as an ad unless its host matches the app's host list resource or the stored white
 * list.
 */
package net.quatenex.zerobook.common.util;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;
import java.util.Set;

import net.quatenex.zerobook_android_lib.R;

/**
 * des:广告过滤
 */
public class ADFilterTool {

    public static boolean hasAd(Context context, String url) {
        // The host is lowercased so that matching ignores case. A null URL, or one with no host,
        // gives null, which matches nothing, so the method returns true.
        String urlHost = url == null ? null : Uri.parse(url).getHost();
        if (urlHost != null) {
            urlHost = urlHost.toLowerCase(Locale.ROOT);
        }
        String[] allowedHostNames = context.getResources().getStringArray(R.array.zerobookUrl);
        for (String host : allowedHostNames) {
            if (matchesHost(urlHost, host)) {
                return false;
            }
        }

        //白名单过滤
        Set<String> whiteList = DataUtil.getStringSet(Constant.WHITE_LIST);
        if (whiteList != null) {
            if (whiteList.size() > 0) {
                for (String host : whiteList) {
                    if (matchesHost(urlHost, host)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private static boolean matchesHost(String urlHost, String host) {
        if (urlHost == null || host == null) {
            return false;
        }
        String h = host.trim().toLowerCase(Locale.ROOT);
        // Leading dots are stripped, so ".example.com" in a list acts like "example.com".
        while (h.startsWith(".")) {
            h = h.substring(1);
        }
        if (h.isEmpty()) {
            return false;
        }
        // Matches the host itself or any subdomain of it: for example.com, a.example.com matches
        // but badexample.com does not.
        return urlHost.equals(h) || urlHost.endsWith("." + h);
    }
}
