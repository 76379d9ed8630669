package net.quatenex.zerobook.common.business.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.business.manager.WebViewManager;
import net.quatenex.zerobook.common.util.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page that fails to load is replaced by the bundled error page: error_net.html when the device
 * is offline, 404.html otherwise. The web view is built the way WebViewManager builds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseWebViewTest.TestApplication.class)
public class BaseWebViewTest {

    /** The library's Application contract, with the app-specific answers kept to a minimum. */
    public static class TestApplication extends ContextUtil {
        @Override
        public void onCreate() {
            super.onCreate();
            register(this);
        }

        @Override public String getDomain() { return "http://m.school-app.example"; }
        @Override public String getConfigUrl() { return getDomain() + "/mobileConfig.htm"; }
        @Override public String getDefaultPage() { return getDomain(); }
        @Override public boolean isSelfUrl(String url) { return url.startsWith(getDomain()); }
        @Override public String getDefaultNotifyUrl() { return getDomain(); }
        @Override public Activity getCurrentActivity() { return null; }
        @Override public Class<?> getNotifyActivity() { return Activity.class; }
        @Override public String getAppIdentification() { return "zerobook_test"; }
        @Override public Object getWebAppInterface(Context context, WebView webView) { return new Object(); }
    }

    private BaseWebView createWebView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new RelativeLayout(activity));
        WebViewManager manager = new WebViewManager(activity);
        manager.initAndAddWebView();
        return manager.getWebView();
    }

    private void failMainPage(BaseWebView webView) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup failed",
                "http://m.school-app.example/index.htm");
    }

    @Test
    public void failedPageShowsErrorPageMatchingTheNetwork() {
        BaseWebView webView = createWebView();

        failMainPage(webView);
        assertEquals("file:///android_asset/404.html", shadowOf(webView).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) webView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        failMainPage(webView);
        assertEquals("file:///android_asset/error_net.html", shadowOf(webView).getLastLoadedUrl());
    }
}
