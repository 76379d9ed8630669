/*
 * Shows slides in two stacked WebViews used as a double buffer: gotoSlide loads the next URL into
 * the hidden view, and the two views swap visibility only once the page reports it is ready.
 * Readiness is polled every 500 ms after onPageFinished by calling the page's VPPlayCount() script
 * until it returns a positive count or an empty result. Animation requests go through gotoAnim,
 * which waits for navigation to finish, reads the page's position with VPCurrentStatus(), then
 * steps with VPNext, VPPrev or VPGotoSlide, retrying and re-verifying through a Handler. gotoSlide
 * does nothing until initWebView has created the WebViews, and gotoAnim does nothing until
 * gotoSlide has set a URL.
 */
package pelbezo.docview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import pelbezo.common.VPLog;

public class PPTView  extends FrameLayout {

    /**
     * Target animation step. It is static, so one value is shared by every PPTView instance; each
     * gotoSlide resets it to 0 and the delayed check reads it back.
     */
    public static Integer                       m_NeedGotoAnim = 0;
    /**
     * Sentinel passed to gotoAnimDelayPost to request a verification pass 2 s later instead of a
     * retry of a concrete step.
     */
    private static int                          PPT_CHECK_ANIM = -9999;

    private Context                             m_Context = null;
    private WebView                             m_WebView = null;
    private WebView                             m_WebView2 = null;
    /**
     * True when m_WebView2 is the active view, the one that receives loads and script calls.
     */
    private boolean                             m_bWebView2 = false;
    private String                              m_strURL = "";
    /**
     * Cleared by gotoSlide and set once VPPlayCount gives a positive or empty result, or at once
     * for about:blank; gotoAnim2 waits on it.
     */
    private boolean                             m_bFinishNavigation = false; //标识是否完成导航，此时可以点击下页

    /**
     * Posts on the looper of the thread that built the view and carries both the retry runnable
     * and the 2 s check runnable.
     */
    Handler                                     m_gotoAnimHandler = new Handler();
    Runnable                                    m_gotoAnimRunnable = null;

    private int                                 m_initLayerType = View.LAYER_TYPE_NONE;
    private int                                 m_initLayerTypeWeb = View.LAYER_TYPE_NONE;

    public PPTView(Context context) {
        super(context);
        this.m_Context = context;
    }

    public PPTView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.m_Context = context;
    }

    public PPTView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.m_Context = context;
    }

    /**
     * onPageFinished only schedules the readiness poll, and that poll always inspects the active
     * view rather than the view that finished. Returning false from shouldOverrideKeyEvent lets
     * the WebView handle keys itself, and the cache is bypassed so every load fetches the page
     * afresh.
     */
    private WebView newWebView() {
        final PPTView pptView = this;

        WebView webView1 = new WebView(this.m_Context);
        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                pptView.pageFinishCheckPost();
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return false;
            }
        });
        WebSettings webSettings = webView1.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView1;
    }

    /**
     * Passing true flips the active view before returning it, which is how gotoSlide targets the
     * hidden view; false just returns the current active view.
     */
    private WebView getWebView(boolean bChange) {
        if (bChange) {
            m_bWebView2 = !m_bWebView2;
        }
        return m_bWebView2 ? m_WebView2 : m_WebView;
    }

    // 初始化
    public void initWebView() {
        if (this.m_Context != null) {
            m_WebView = newWebView();
            m_WebView2 = newWebView();

            addView(m_WebView);
            addView(m_WebView2);
            // WebView2 starts visible and marked active, so the first gotoSlide flips to m_WebView
            // and loads it behind the visible view.
            m_WebView.setVisibility(View.INVISIBLE);
            m_WebView2.setVisibility(View.VISIBLE);
            m_bWebView2 = true;
        }
        m_initLayerType = getLayerType();
        m_initLayerTypeWeb = m_WebView.getLayerType();
        checkDocCompModeChange();
    }

    public boolean isOK() {
        return m_bFinishNavigation;
    }


    // 页面跳转
    public void gotoSlide(String strURL, boolean bForce) {
        if (m_WebView != null) {
            // The same URL without bForce is ignored, so repeated calls don't reload the page.
            if ((m_strURL != null) && m_strURL.equals(strURL) && !bForce) {
                return;
            }

            m_NeedGotoAnim = 0;
            m_bFinishNavigation = false;
            m_strURL = strURL;

            // Loads into the newly active but still hidden view, which stays hidden until
            // bringWebViewToFront, normally called from pageFinishCheckResult.
            getWebView(true).loadUrl(m_strURL);

            // about:blank is marked finished and shown at once. A forced load is also shown at
            // once, but gotoAnim still waits for the readiness poll before acting.
            if ((m_strURL != null && m_strURL.equals("about:blank")) || bForce) {
                if (m_strURL != null && m_strURL.equals("about:blank")) {
                    m_bFinishNavigation = true;
                }
                bringWebViewToFront();
            }

            VPLog.log("gotoSlide url=%s", m_strURL);
        }
    }

    private void bringWebViewToFront() {
        VPLog.log("bringWebViewToFront url=%s", m_strURL);

        if (m_WebView != null) {
            // Shows whichever view is active and hides the other.
            m_WebView2.setVisibility(m_bWebView2 ? View.VISIBLE : View.INVISIBLE);
            m_WebView.setVisibility(m_bWebView2 ? View.INVISIBLE : View.VISIBLE);
        }

    }

    /**
     * Example: a result of "\"3\"" becomes 3, which finishes navigation. "\"0\"" or unparsable
     * text gives 0 and schedules another poll in 500 ms. A null, empty or "null" result keeps the
     * default of 1 and counts as ready.
     */
    private void pageFinishCheckResult(String strResult) {
        int nPlayCount = 1;

        if (strResult != null && !strResult.isEmpty() && !strResult.equals("null")) {
            strResult = strResult.replace("\"", "");

            nPlayCount = 0;
            try {
                nPlayCount = Integer.valueOf(strResult);
            } catch (Exception e) {
            }
        }

        VPLog.log("pageFinishCheckResult url=%s nPlayCount=%d", m_strURL, nPlayCount);

        if (nPlayCount > 0) {
            m_bFinishNavigation = true;
            bringWebViewToFront();
        } else {
            pageFinishCheckPost();
        }
    }

    Handler                         m_pageFinishCheckHandler = new Handler();
    Runnable                        m_pageFinishCheckRunnable = new Runnable() {
        @Override
        public void run() {
            pageFinishCheck();
        }
    };
    public void pageFinishCheckPost() {
        // Removing the pending runnable first means several onPageFinished calls in a row collapse
        // into one poll, 500 ms after the last.
        m_pageFinishCheckHandler.removeCallbacks(m_pageFinishCheckRunnable);
        m_pageFinishCheckHandler.postDelayed(m_pageFinishCheckRunnable, 500);
    }

    /**
     * evaluateJavascript is available from API 19 on.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void pageFinishCheck() {
        String strExp = "javascript:VPPlayCount()";
        // Asks the active view, which is not necessarily the one whose load fired onPageFinished.
        getWebView(false).evaluateJavascript(strExp, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                pageFinishCheckResult(result);
            }
        });
    }

    /**
     * Re-runs gotoAnim2 for the current target with bCheckDelay false, so a verification pass that
     * finds the page on target schedules no further check.
     */
    Runnable                        m_gotoAnimCheckDelayRunnable = new Runnable() {
        @Override
        public void run() {
            gotoAnim2(PPTView.m_NeedGotoAnim, false);
        }
    };
    /**
     * At most one animation task is pending, because both runnables are removed before a new one
     * is posted. Nothing is scheduled while no URL is set.
     */
    private void gotoAnimDelayPost(final int nAnim) {
        if (m_strURL == null || m_strURL.isEmpty()) {
            return;
        }

        m_gotoAnimHandler.removeCallbacks(m_gotoAnimCheckDelayRunnable);
        if (m_gotoAnimRunnable != null) {
            m_gotoAnimHandler.removeCallbacks(m_gotoAnimRunnable);
            m_gotoAnimRunnable = null;
        }

        // The sentinel schedules a verification 2 s later. Any other step is retried through
        // gotoAnim after 500 ms, and that path turns verification back on.
        if (nAnim == PPT_CHECK_ANIM) {
            m_gotoAnimHandler.postDelayed(m_gotoAnimCheckDelayRunnable, 2000);
        } else {
            m_gotoAnimRunnable = new Runnable() {
                @Override
                public void run() {
                    m_gotoAnimRunnable = null;
                    gotoAnim(nAnim);
                }
            };
            m_gotoAnimHandler.postDelayed(m_gotoAnimRunnable, 500);
        }

    }

    public void gotoAnim(int nAnim) {
        // Requests are dropped while about:blank is shown.
        if (m_strURL != null && m_strURL.equals("about:blank")) {
            return;
        }

        gotoAnim2(nAnim, true);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void gotoAnim2(final int nAnim, final boolean bCheckDelay) {
        // Until the page is ready, the request is deferred and retried every 500 ms.
        if (!m_bFinishNavigation) {
            gotoAnimDelayPost(nAnim);
            return;
        }

        VPLog.log("gotoAnim2 url=%s anim=%d checkDelay=%b", m_strURL, nAnim, bCheckDelay);
        m_NeedGotoAnim = nAnim;
        String strExp = "javascript:VPCurrentStatus()";
        getWebView(false).evaluateJavascript(strExp, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                if ((result == null) || result.isEmpty() || result.equals("null")) {
                    return;
                }

                // Example: "\"2,5\"" loses its quotes and splits to ["2","5"], so the second
                // field, 5, is taken as the current step. An unparsable field leaves the step at
                // 0.
                String[] array = result.replace("\"", "").split(",");
                if (array.length < 2) {
                    return;
                }

                Integer nPage = 0;
                try {
                    nPage = Integer.valueOf(array[1].toString());
                } catch (Exception e) {
                }

                // The page is already on target, so at most a later verification is scheduled.
                if (nPage.equals(m_NeedGotoAnim)) {
                    if (bCheckDelay) {
                        gotoAnimDelayPost(PPT_CHECK_ANIM);
                    }
                    return;
                }

                // Example with current step 5: target 6 uses VPNext(), target 4 uses VPPrev(), and
                // target 9 falls back to VPGotoSlide(1,9).
                String strExp = "javascript:VPGotoSlide(1," + m_NeedGotoAnim + ")";
                if (m_NeedGotoAnim == nPage + 1) {
                    strExp = "javascript:VPNext()";
                } else if (m_NeedGotoAnim == nPage - 1) {
                    strExp = "javascript:VPPrev()";
                }

                getWebView(false).evaluateJavascript(strExp, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String result) {
                        if (result == null || result.isEmpty() || result.equals("null")) {
                            return;
                        }
                        result = result.replace("\"", "");

                        Integer nRet = 0;
                        try {
                            nRet = Integer.valueOf(result);
                        } catch (Exception e) {
                        }

                        // A zero or unparsable reply means the step did not take, so it is retried
                        // in 500 ms. A null, empty or "null" reply ends the attempt with no retry.
                        if (nRet == 0) {
                            gotoAnimDelayPost(nAnim);
                        } else {
                            if (bCheckDelay) {
                                gotoAnimDelayPost(PPT_CHECK_ANIM);
                            }
                        }
                    }
                });
            }
        });
    }

    public void checkDocCompModeChange() {

    }

}
