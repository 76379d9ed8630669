/*
 * Keeps a request-id cookie on the app domain and uses it to decide whether a given request id is
 * new, and chooses what a ZerobookWebView loads on refresh. getNewestRequestId creates the cookie
 * from the current time in milliseconds when it is missing, and validateRequestId compares a
 * caller's id against it. refreshWebView prefers a url on the app domain, then a page path, then a
 * plain reload.
 */
package net.quatenex.zerobook_android.util;

import android.content.Context;

import java.util.Date;

import net.quatenex.zerobook.common.util.CookieUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

/**
 * 验证请求参数是否重复请求
 */

public class RequestUtil {


    // 验证请求重复
    public static boolean validateRequestId(long requestId, Context context) {
        // Ids of zero or below always pass as not repeated.
        if(requestId <= 0){
            return true;
        }

        // 验证请求重复
        String requestIdStr = CookieUtil.getCookie("request-id", ZerobookUtil.getDomain(), context);
        // With no cookie, getNewestRequestId stores the current time and returns it, so a caller
        // id of, say, 5 is compared with that time value.
        if(ValidateUtil.isBlank(requestIdStr)) {
            requestIdStr = "" + getNewestRequestId(context);
        }

        if(!ValidateUtil.isBlank(requestIdStr)) {
            // true means the id differs from the stored one; a non-numeric cookie makes
            // Long.parseLong throw NumberFormatException.
            return Long.parseLong(requestIdStr) != requestId;
        }
        else {
            return false;
        }
    }

    // 得到最新的请求requestid
    public static long getNewestRequestId(Context context){
        String requestId = CookieUtil.getCookie("request-id", ZerobookUtil.getDomain(), context);
        if(ValidateUtil.isBlank(requestId)){
            // 立即初始一个
            requestId = "" + new Date().getTime();
            CookieUtil.setCookie("request-id", requestId, ZerobookUtil.getDomain(), context);
        }
        return Long.parseLong(requestId);
    }

    public static void refreshWebView(ZerobookWebView webView, String url, String page) {
       if (webView == null) {
           return;
       }

       // notReload skips exactly one refresh and is cleared, so the next call loads again.
       if (webView.notReload) {
           webView.notReload = false;
           return;
       }

        if(!ValidateUtil.isBlank(url)) {
            // Example: url /a.htm, which does not start with the domain, plus a blank page loads
            // ZerobookUtil.getPage("/index.htm"). A page that already starts with the domain goes
            // to getPage without being made relative.
            if (url.startsWith(ZerobookUtil.getDomain())) {
                webView.loadUrl(url);
            } else {
                if (ValidateUtil.isBlank(page))
                    page = "/index.htm";
                if (!page.startsWith(ZerobookUtil.getDomain()))
                    page = UrlUtil.getRelativeUrl(page);
                webView.loadUrl(ZerobookUtil.getPage(page));
            }
        }
        else {
            // With no url, a non-blank page is loaded through getPage; otherwise the current page
            // is reloaded.
            if(!ValidateUtil.isBlank(page))
                webView.loadUrl(ZerobookUtil.getPage(page));
            else
                webView.reload();
        }
    }
}
