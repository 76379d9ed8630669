/*
 * Wraps a WebView for a pull-to-refresh RefreshView. A full-size mask child covers the page while
 * it loads, and a main-frame error swaps in a local error or 404 page. The JavaScript bridge
 * "Android" is attached only on the app's own pages; other domains get a top banner and a server
 * check. Optional caching serves static resources, and ad URLs are blocked. The client callbacks,
 * the refresh event and toReload share currentUrl, maskBmp and isVerticalRefresh.
 * initRefreshViewEvent must supply the RefreshView before loading starts, because the page start,
 * finish and error callbacks call it directly.
 */
package net.quatenex.zerobook.common.business.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.Date;

import net.quatenex.zerobook.common.business.manager.WebViewManager;
import net.quatenex.zerobook.common.component.dialog.AlertView;
import net.quatenex.zerobook.common.component.refresh.DefaultRefreshViewEvent;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.component.refresh.ScrollYInterface;
import net.quatenex.zerobook.common.util.ADFilterTool;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.NetworkUtil;
import net.quatenex.zerobook.common.util.ResourceCacheUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook.common.util.http.HttpUtil;

/**
 * 支持下拉刷新的webView
 */
public class BaseWebView extends WebView implements ScrollYInterface {
    private static final String TAG = "BaseWebView";
    /**
     * Height in pixels of a custom header. When it is above zero, touch direction is tracked and
     * getScrollY1 scrolls by this amount.
     */
    private int marginTop = 0;//自定义标题高度,只适于head有
    protected RefreshView refreshView;
    /**
     * When true, each main-frame navigation is first offered to the changePage hook.
     */
    protected boolean changePage = false;//是否处理对其他页面的访问
    /**
     * When true, shouldInterceptRequest tries the local resource cache before the network.
     */
    protected boolean cacheResource = false;//是否使用资源文件缓存
    /**
     * Returned from showVerticalRefresh to allow or forbid the pull gesture.
     */
    public boolean canToDown = false;//webView到两端时，是否允许下拉刷新
    /**
     * Set when a pull refresh begins. While set, onPageStarted does not start the loading
     * indicator again. onPageFinished clears it once the last started url finishes.
     */
    private boolean isVerticalRefresh;

    /**
     * The last started url that was not an error page. Pull refresh and toReload load it again.
     */
    protected String currentUrl;
    private WebViewManager webViewManager;
    /**
     * Bridge object from the app context. It is attached or removed on each page start, depending
     * on the page's domain.
     */
    private Object webAppInterface;

    /**
     * Screenshot taken by toReload and used as the mask background during the next load. It is
     * cleared when any page finishes.
     */
    private Bitmap maskBmp;

    private OnScrollChangedCallback mOnScrollChangedCallback;

    /**
     * The order matters: init sets the WebSettings, and initWebViewClient adds the mask child.
     * Only then are the bridge, the chrome client and the download listener installed.
     */
    @SuppressLint("JavascriptInterface")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initWebViewClient();
        webAppInterface = ContextUtil.getContext().getWebAppInterface(getContext(), this);
        addJavascriptInterface(webAppInterface, "Android");
        initWebChromeClient();
        initDownLoadListener();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        // 不保存密码
        webSettings.setSavePassword(false);
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // Keeps a drawing cache of the view's rendered content.
        setDrawingCacheEnabled(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //设置WebView是否支持多屏窗口
        webSettings.setLoadWithOverviewMode(true);
        //设置初始化缩放
        setInitialScale(25);
        //设置useragent
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + ContextUtil.getContext().getAppIdentification());
        // The mixed-content setting only applies above API 21.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        getSettings().setBlockNetworkImage(false);
        // 屏蔽长按
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    protected void initWebViewClient() {
        // 页面加载时覆盖在上面的遮罩
        final View maskView = new View(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        maskView.setLayoutParams(params);
        maskView.setVisibility(View.INVISIBLE);
        addView(maskView);
        bringChildToFront(maskView);

        // 设置WebViewClient
        setWebViewClient(new WebViewClient() {
            // Url passed to the latest onPageStarted, including error pages. A finish event for
            // any other url leaves the loading indicator running.
            private String lastUrl;

            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures are handled; failures of images, scripts and other
                // subresources are ignored. Without a connection the network error page is shown,
                // and otherwise the 404 page. Neither page becomes currentUrl, so a refresh
                // retries the failed address.
                if(request.isForMainFrame()) {
                    if(!NetworkUtil.isNetworkConnected(getContext())) {
                        loadUrl("file:///android_asset/error_net.html");
                    } else {
                        loadUrl("file:///android_asset/404.html");
                    }
                    // The mask is hidden after 500 ms so the error page is visible even if no
                    // finish event clears it.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setVisibility(View.INVISIBLE);
                        }
                    }, 500);

                    loadError();
                    refreshView.startLoading();
                }
            }

            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(request.isForMainFrame()) {
                    String url = request.getUrl().toString();
                    // Returning true cancels the navigation, so mailto: and tel: links do nothing
                    // inside the view.
                    if(url.startsWith("mailto:") || url.startsWith("tel:")) { // 电话或邮件
                        return true;
                    }

                    // A subclass that handles the url in changePage returns true. Loading is then
                    // cancelled and the indicator stopped.
                    if (changePage && changePage(view, url)) {
                        if(refreshView != null) {
                            refreshView.stopLoading();
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if(!NetworkUtil.isNetworkConnected(getContext())) {
                    loadUrl("file:///android_asset/error_net.html");
                } else {
                    loadUrl("file:///android_asset/404.html");
                }
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        maskView.setVisibility(View.INVISIBLE);
                    }
                }, 500);

                loadError();
                refreshView.startLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("mailto:") || url.startsWith("tel:")) { // 电话或邮件
                    return true;
                }

                if (changePage && changePage(view, url)) {
                    if(refreshView != null) {
                        refreshView.stopLoading();
                    }
                    return true;
                }
                // Returning false lets the WebView load the url itself.
                super.shouldOverrideUrlLoading(view, url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A toReload snapshot becomes the mask background, so the old page image stays in
                // view during the reload. Without a snapshot the mask is plain white.
                if (maskBmp != null) {
                    maskView.setBackgroundDrawable(new BitmapDrawable(maskBmp));
                } else {
                    maskView.setBackgroundResource(android.R.color.white);
                }

                maskView.setVisibility(View.VISIBLE);

                lastUrl = url;

                // 错误页不记录为当前地址
                if(url.indexOf("file:///android_asset/error_net.html") >= 0 || url.indexOf("file:///android_asset/404.html") >= 0) {
                    return;
                }
                currentUrl = url;
                // 原生接口只给本站页面，第三方页面不可调用
                if(ContextUtil.getContext().isSelfUrl(url)) {
                    addJavascriptInterface(webAppInterface, "Android");
                } else {
                    removeJavascriptInterface("Android");
                }
                // Own-site urls hide the banner. Third-party urls show it and start the domain
                // check in threePartUrl.
                if(webViewManager != null) {
                    if(ContextUtil.getContext().isSelfUrl(url)) {
                        webViewManager.showTopBanner(false);
                    } else {
                        webViewManager.showTopBanner(true);
                        threePartUrl(view, url);
                    }
                }
                // A pull refresh already shows its own indicator, so loading is only started for
                // other page loads.
                if(!isVerticalRefresh) {
                    refreshView.startLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The mask is hidden and the snapshot dropped on every finish. The indicator is
                // stopped only when the finishing url is the one last started.
                maskView.setVisibility(View.INVISIBLE);
                maskBmp = null;
                if(url.equals(lastUrl)) {
                    refreshView.stopLoading();
                    isVerticalRefresh = false;
                }

            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // The ad check uses a lowercased url, while the cache lookup uses the original. An
                // ad url gets an empty response with no MIME type, encoding or data.
                String lowerUrl = url.toLowerCase();
                if (ADFilterTool.hasAd(view.getContext(), lowerUrl)){
                    return new WebResourceResponse(null,null,null);
                }

                WebResourceResponse response = null;
                if(cacheResource) {
                    response = lazyLoadWebResourceResponse(url);
                }
                // With no cached response on API 11 and above, the default result is returned.
                // That is null, so the WebView fetches from the network.
                if(response == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    return super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            /**
             * <p>Description: 从缓存中读取
             *
             * @param url 请求地址
             * @return WebResourceResponse
             */
            @SuppressLint("NewApi")
            private WebResourceResponse lazyLoadWebResourceResponse(String url) {
                // Reads a cached copy of the url, or returns null to leave the request to the
                // WebView. A url containing ".htm" after position 0 (which also covers .html) goes
                // to loadHtmlTemp. Any other url containing ".css" returns null before the cache
                // is asked. The remaining urls go to ResourceCacheUtil only if
                // ValidateUtil.contain accepts them against the image, script and icon extensions.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    return null;
                }
                InputStream input = null;
                if (url.indexOf(".htm") > 0) {
                    input = loadHtmlTemp(url);
                } else {
                    if(url.indexOf(".css") > 0) {
                        return null;
                    }
                    String[] array = new String[] {
                            ".jpg", ".png", ".gif", ".js", ".css", ".ico"
                    };
                    if (!ValidateUtil.contain(url, array)) {
                        return null;
                    }
                    input = ResourceCacheUtil.lazyLoad(url);
                }
                // The first match wins, checked in the order htm, js, css, jpg, png, gif, ico. For
                // example "/img/logo.png?v=2" has no earlier match, so it is served as image/png.
                if (input != null) {
                    if (url.indexOf(".htm") > 0) {
                        return new WebResourceResponse("text/html", "UTF-8", input);
                    } else if (url.indexOf(".js") > 0) {
                        return new WebResourceResponse("application/x-javascript", "UTF-8", input);
                    } else if (url.indexOf(".css") > 0) {
                        return new WebResourceResponse("text/css", "UTF-8", input);
                    } else if (url.indexOf(".jpg") > 0) {
                        return new WebResourceResponse("image/jpeg", "UTF-8", input);
                    } else if (url.indexOf(".png") > 0) {
                        return new WebResourceResponse("image/png", "UTF-8", input);
                    } else if (url.indexOf(".gif") > 0) {
                        return new WebResourceResponse("image/gif", "UTF-8", input);
                    } else if (url.indexOf(".ico") > 0) {
                        return new WebResourceResponse("image/x-icon", "UTF-8", input);
                    }
                }
                return null;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }
        });
    }

    /**
     * 设置刷新事件
     *
     */
    public void initRefreshViewEvent(RefreshView refreshView) {
        // Stored for the client callbacks, which call it on every page start, finish and error.
        this.refreshView = refreshView;
        DefaultRefreshViewEvent event = new DefaultRefreshViewEvent() {
            // Start time in milliseconds of the latest pull refresh. The timeout check uses it to
            // tell refreshes apart.
            private long currentRequestId = -1L;

            @Override
            public void startVerticalRefresh() {
                isVerticalRefresh = true;
                // From API 19, both the resource cache and the WebView cache are cleared before
                // reloading, so the refresh fetches fresh content.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ResourceCacheUtil.deleteResource();
                    clearCache(true);
                }
                // The reload is posted to run after the current event handling instead of inside
                // the refresh callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        loadUrl(currentUrl);
                    }
                });

                currentRequestId = new Date().getTime();

                // 超时仍在加载则显示错误页
                refreshView.postDelayed(new Runnable() {
                    // Captures the request id when the timer is scheduled. Say refreshes start at
                    // t=1000 and t=5000. The first timer fires at t=91000, sees currentRequestId
                    // 5000 rather than 1000, and does nothing. Only the latest refresh can switch
                    // to the 404 page.
                    private long targetRequestId = currentRequestId;
                    @Override
                    public void run() {
                        if(refreshView.isLoading() && currentRequestId == targetRequestId) {
                            loadUrl("file:///android_asset/404.html");
                        }
                    }
                }, refreshOverTime);
            }

            @Override
            public boolean showVerticalRefresh() {
                return canToDown;
            }
        };
        refreshView.setRefreshViewEvent(event);
    }

    /**
     * Pull refresh timeout: 90 × 1000 = 90000 ms, or 90 seconds.
     */
    private static final long refreshOverTime = 90 * 1000;

    public void initWebChromeClient() {
        setWebChromeClient(new WebChromeClient() {
            // The page's alert message is shown in the app's AlertView. The JsResult is cancelled
            // at once, so the script resumes without waiting for OK. Returning true stops the
            // default dialog.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                final AlertView alert = new AlertView(getContext());
                alert.setTitleMsg("");
                alert.setContentMsg(message);
                alert.setOkBtnListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });
                alert.show();
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles go to the changeTitle hook.
                changeTitle(title);
            }
        });
    }

    public void initDownLoadListener() {
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are handed to whatever app handles the url through ACTION_VIEW. If no
                // app can open it, nothing happens.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ignored) {}
            }
        });
    }

    public void setWebViewManager(WebViewManager webViewManager) {
        this.webViewManager = webViewManager;
    }

    /**
     * Hook for subclasses. It is consulted only when changePage is true, and returning true
     * cancels the navigation.
     */
    public boolean changePage(WebView view, String url) {
        return false;
    }

    /**
     * Hook for subclasses that receives every page title.
     */
    public void changeTitle(String title) {

    }

    /**
     * 请求错误时执行
     */
    public void loadError() {}

    /**
     * <p>
     * Description:从本类或子类 加载html模板
     * </p>
     *
     * @param urlStr 请求地址
     * @return InputStream
     */
    protected InputStream loadHtmlTemp(String urlStr) {
        // By default there is no local template, so .htm requests always go to the network.
        return null;
    }

    /**
     * Runs only when DataUtil has nothing stored for the url's domain. A background thread then
     * fetches the url stored under "server_test". A reply of exactly "1" stores "true" for the
     * domain, so later visits skip the check. Any other reply, or an exception, loads the 404 page
     * on the main thread through ContextUtil.post.
     */
    private void threePartUrl(WebView view, String url) {
        final String domain = UrlUtil.getDomain(url);
        if(ValidateUtil.isBlank(DataUtil.getData(domain))) {
            // 判断是否友情链接
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Starts as "0", so a failed request counts as a refusal.
                    String result = "0";
                    try {
                        String testUrl = DataUtil.getData("server_test");
                        result = HttpUtil.getString(testUrl);
                    } catch (Exception ignored) {}
                    if("1".equals(result)) {
                        DataUtil.setData(domain, "true");
                    } else {
                        ContextUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                loadUrl("file:///android_asset/404.html");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Touch tracking state. mY holds the last raw Y, upd is true when the last sampled move went
     * upward, and num counts moves between samples.
     */
    private float mY;
    private boolean upd;
    private int num = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Direction is only tracked when a header height is set. The event always goes on to the
        // WebView afterwards.
        if (marginTop > 0) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // 每隔两次移动判断一次方向
                    if(num >= 2) {
                        if(mY > event.getRawY()) {
                            upd = true;
                        } else {
                            upd = false;
                        }
                        mY = event.getRawY();
                        num = 0;
                    } else {
                        num ++;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mY = event.getRawY();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger resets the reference to 0. The next ACTION_DOWN sets it
                    // again before any move is compared.
                    mY = 0;
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    public int getScrollY1() {
        // After an upward move, the page scrolls down by marginTop to hide the header. The return
        // value is always 0.
        if(upd && marginTop > 0) {
            scrollTo(0, marginTop);
        }
        return 0;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }


    public void toReload() {
        // Takes a snapshot of the current content, capped at the view height, for the mask during
        // the reload. For example, a 3000-pixel page in a 1200-pixel view gives a bitmap 1200
        // pixels high.
        Picture picView = capturePicture();
        int height = Math.min(picView.getHeight(), getHeight());
        // A zero width or height leaves no snapshot, since Bitmap.createBitmap rejects sizes of
        // zero or less. The mask then falls back to white.
        if (picView.getWidth() > 0 && height > 0) {
            Bitmap bmp = Bitmap.createBitmap(picView.getWidth(), height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            picView.draw(canvas);
            maskBmp = bmp;
        } else {
            maskBmp = null;
        }
        loadUrl(currentUrl);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The callback gets the new position plus the change since the last call. For example, t
        // going from 250 to 300 passes 50 as the last argument.
        if (mOnScrollChangedCallback != null) mOnScrollChangedCallback.onScroll(l, t, l - oldl, t - oldt);
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * onScroll's third and fourth arguments carry deltas, despite being named oldl and oldt.
     */
    public interface OnScrollChangedCallback {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * The next pull refresh or toReload loads this url.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public RefreshView getRefreshView() {
        return refreshView;
    }
}
