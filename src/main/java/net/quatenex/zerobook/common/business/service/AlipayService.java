/*
 * Runs an Alipay SDK payment and hands the result to a page script. The blocking PayTask call runs
 * on a new thread. When it finishes, a task posted to the web view's thread calls the named
 * JavaScript function with the URL-encoded result. Any exception is only logged, so in that case
 * the page receives no callback.
 */
package net.quatenex.zerobook.common.business.service;

import android.app.Activity;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.quatenex.zerobook.common.util.log.LogUtil;

public class AlipayService {
    public static void pay(final String payInfo, final String fn, final Activity activity, final WebView webView) throws Exception {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    // This call blocks until the payment flow ends, which is why it runs off the
                    // calling thread.
                    final String result = alipay.pay(payInfo, true);
                    // loadUrl must run on the web view's thread, so the callback is posted to it.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Encoding keeps quotes and spaces in the result from breaking the
                                // single-quoted string. For example, a b'c becomes fn('a+b%27c'),
                                // and the page has to decode it.
                                String jsFunction = "javascript:"+fn+"('"+URLEncoder.encode(result, "utf-8")+"');";
                                webView.loadUrl(jsFunction);
                            } catch (UnsupportedEncodingException e) {
                                LogUtil.error(e,AlipayService.class);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.error(e,AlipayService.class);
                }
            }
        };


        Thread thread = new Thread(payRunnable);
        thread.start();
    }
}
