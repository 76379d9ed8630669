package net.quatenex.zerobook.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 地址工具
 */
public class UrlUtil {

    /**
     * 在地址后追加参数，params形如 "a=1&b=2"
     */
    public static String addParams(String url, String params) {
        if (ValidateUtil.isBlank(params)) {
            return url;
        }
        if (url == null) {
            url = "";
        }
        // The fragment stays at the end, after the added parameters.
        String fragment = "";
        int hashIndex = url.indexOf('#');
        if (hashIndex >= 0) {
            fragment = url.substring(hashIndex);
            url = url.substring(0, hashIndex);
        }
        if (url.indexOf('?') < 0) {
            url += "?";
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            url += "&";
        }
        return url + params + fragment;
    }

    /**
     * 拼接域名与页面，两者之间只保留一个"/"
     */
    public static String createUrl(String domain, String page) {
        if (domain == null) {
            domain = "";
        }
        if (page == null) {
            page = "";
        }
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        if (page.length() > 0 && !page.startsWith("/")) {
            page = "/" + page;
        }
        return domain + page;
    }

    /**
     * 获取地址的域名部分(协议://主机[:端口])，例如 "http://a.b.c:8080/x.htm" 得 "http://a.b.c:8080"
     */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        int schemeIndex = url.indexOf("://");
        int start = schemeIndex < 0 ? 0 : schemeIndex + 3;
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int index = url.indexOf(c, start);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return url.substring(0, end);
    }

    /**
     * 获取相对地址：去掉域名、参数和锚点，例如 "http://a.b/c/d.htm?x=1" 得 "/c/d.htm"
     */
    public static String getRelativeUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int schemeIndex = path.indexOf("://");
        if (schemeIndex >= 0 && path.substring(0, schemeIndex).indexOf('?') < 0
                && path.substring(0, schemeIndex).indexOf('#') < 0) {
            path = path.substring(getDomain(path).length());
        }
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int index = path.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        return path.substring(0, end);
    }

    /**
     * 获取地址中的参数，参数值按UTF-8解码
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int index = url.indexOf('?');
        if (index < 0) {
            return params;
        }
        String query = url.substring(index + 1);
        int hashIndex = query.indexOf('#');
        if (hashIndex >= 0) {
            query = query.substring(0, hashIndex);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
            params.put(key, value);
        }
        return params;
    }

    /**
     * 获取地址中文件的扩展名(不含"."，无扩展名时为空串)
     */
    public static String getFileExt(String url) {
        String path = getRelativeUrl(url);
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
