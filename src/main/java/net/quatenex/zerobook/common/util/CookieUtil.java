/*
 * Reads and writes WebView cookies through the shared CookieManager. getAllCookies returns the
 * cookie string for a domain, or an empty string when there is none. getCookie and
 * removeAllCookies split that string on semicolons into name=value items. Writes end with flush.
 */
package net.quatenex.zerobook.common.util;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * WebView的cookie读写工具，与WebView共用同一份cookie
 */
public class CookieUtil {

    /**
     * 读取指定域名下的一个cookie值，没有时为null
     */
    public static String getCookie(String name, String domain, Context context) {
        String cookies = getAllCookies(domain, context);
        if (ValidateUtil.isBlank(cookies)) {
            return null;
        }
        // Example: for "a=1; b=2" and name "b", the item "b=2" has eq 1, so "2" is returned. Items
        // without '=' or with an empty name are skipped.
        for (String cookie : cookies.split(";")) {
            String item = cookie.trim();
            int eq = item.indexOf('=');
            if (eq > 0 && item.substring(0, eq).trim().equals(name)) {
                return item.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /**
     * 设置指定域名下的一个cookie
     */
    public static void setCookie(String name, String value, String domain, Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Path / makes the cookie apply across the domain; a null value is stored as empty.
        cookieManager.setCookie(domain, name + "=" + (value == null ? "" : value) + "; path=/");
        // flush writes the in-memory cookie store to persistent storage.
        cookieManager.flush();
    }

    /**
     * 获取指定域名下的全部cookie，形如 "a=1; b=2"，没有时为空串，可直接作为Cookie请求头
     */
    public static String getAllCookies(String domain, Context context) {
        // A blank domain skips the lookup and ends up as an empty string.
        String cookies = ValidateUtil.isBlank(domain) ? null : CookieManager.getInstance().getCookie(domain);
        return cookies == null ? "" : cookies;
    }

    /**
     * 删除指定域名下的全部cookie(逐个置为过期)
     */
    public static void removeAllCookies(String domain, Context context) {
        String cookies = getAllCookies(domain, context);
        if (ValidateUtil.isBlank(cookies)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies.split(";")) {
            String item = cookie.trim();
            int eq = item.indexOf('=');
            // An item without '=' is taken to be a bare name.
            String name = eq < 0 ? item : item.substring(0, eq).trim();
            if (name.length() > 0) {
                // An expiry date in the past removes the cookie. Path / matches the path setCookie
                // uses.
                cookieManager.setCookie(domain, name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; path=/");
            }
        }
        cookieManager.flush();
    }
}
