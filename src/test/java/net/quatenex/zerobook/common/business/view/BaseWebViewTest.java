package net.quatenex.zerobook.common.business.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebViewClient;

import net.quatenex.zerobook_android.activity.WebActivity;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A page that fails to load is replaced by the bundled error page: error_net.html when the device
 * is offline, 404.html otherwise. The web view is the one the app's WebActivity shows, opened as
 * PageUtil opens a page of the school site. The app's JavaScript bridge is there for the site's own pages only.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWebViewTest {

    private BaseWebView openWebPage(String page) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PageUtil.startActivity(host, null, page);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get().getWebView();
    }

    private void failMainPage(BaseWebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup failed",
                ZerobookUtil.getPage("/msg/userMessage.htm"));
    }

    @Test
    public void failedPageShowsErrorPageMatchingTheNetwork() {
        BaseWebView webView = openWebPage("/msg/userMessage.htm");

        failMainPage(webView);
        assertEquals("file:///android_asset/404.html", shadowOf(webView).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        failMainPage(webView);
        assertEquals("file:///android_asset/error_net.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeIsOnlyOnTheSitesOwnPages() {
        BaseWebView webView = openWebPage("/msg/userMessage.htm");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, "https://www.example.com/news.html", null);
        assertNull(shadowOf(webView).getJavascriptInterface("Android"));

        client.onPageStarted(webView, ZerobookUtil.getPage("/msg/userMessage.htm"), null);
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));
    }
}
