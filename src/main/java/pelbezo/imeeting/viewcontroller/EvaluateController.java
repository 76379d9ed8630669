/*
 * Drives the course evaluation web page. On create it sets up a pad or phone header, configures a
 * WebView, and loads the evaluation address from GlobalSetting with a device tag appended. A
 * WebViewClient keeps every navigation inside that WebView and switches the progress bar and
 * status text on page start, finish and error. A finished page whose address contains "msg" goes
 * to onEvaluated, which records the meeting as evaluated for two accepted results and schedules
 * doExit. doExit finishes the evaluation activity and tells the main activity.
 */
package pelbezo.imeeting.viewcontroller;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.MainActivity;
import pelbezo.imeeting.MainActivityHD;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class EvaluateController
{
    View m_View = null;
    CustomActionbar m_actionbar = null;
    private WebView m_evatuleHtml;
    private ProgressBar m_progressBar;
    private TextView m_text;
    /**
     * Set by onReceivedError; onPageFinished reads it to choose between showing the error text and
     * showing the page.
     */
    private boolean m_loadError=false;
    private Context m_context = null;
    /**
     * Close-animation resource ids from the theme. Only the pad setup fills them through initAnim,
     * and only doExit's pad path uses them; they stay 0 when the theme defines none.
     */
    protected int m_activityCloseEnterAnimation;
    protected int m_activityCloseExitAnimation;

    public EvaluateController(Context ctx){
        m_context = ctx;
    }

    public void initOnCreate(View view) {
        m_View = view;

        // The pad layout has its own close button, while the phone layout gets a custom action
        // bar; both end in doExit.
        if (VPUtils.isPadDevice()) {
            initForPad();
        }
        else {
            initForMobile();
        }
        m_evatuleHtml = (WebView)m_View.findViewById(R.id.evaluate_html);

        // Fall back to software rendering where hardware acceleration is unsuitable
        int iOption = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
        if (VPUtils.needDisableHardwareAcceleration() || iOption == 1)
        {
            VPLog.logI("needDisableHardwareAcceleration()=%b useDocCompMode=%d", VPUtils.needDisableHardwareAcceleration(), iOption);
            m_evatuleHtml.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen, and built-in zoom lets the user enlarge it again.
        WebSettings webSettings = m_evatuleHtml.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);

        // Both views are looked up before loadWebView, because the client callbacks it installs
        // write to them.
        m_progressBar = (ProgressBar)m_View.findViewById(R.id.progressBar);
        m_text = (TextView)m_View.findViewById(R.id.load_text);

        // Empty when no evaluation address is configured, and it is still handed to loadUrl.
        String url = getEvaluateURL();

        loadWebView(m_evatuleHtml,url);
    }

    /**
     * The lookup runs in two steps: first the theme's windowAnimationStyle resource id, then the
     * close enter and exit animations inside that style. getResourceId falls back to 0 when
     * nothing is set, and each TypedArray is recycled once it has been read.
     */
    private void initAnim(){
        TypedArray windowAnimationStyle = m_context.getTheme().obtainStyledAttributes(
                new int[] {android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = windowAnimationStyle.getResourceId(0, 0);
        windowAnimationStyle.recycle();

        TypedArray activityStyle =m_context. getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[] {android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        m_activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        m_activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
    }
    private void initForPad() {
        ImageView closetBtn = (ImageView)m_View.findViewById(R.id.evaluate_closetbtn);
        closetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
        initAnim();
    }

    /**
     * Without a registered evaluation activity no action bar is built, so the phone layout then
     * has no back handler.
     */
    private void initForMobile() {
        if (iMeetingApp.getInstance().m_pEvaluateActivity == null) {
            return;
        }
        m_actionbar = new CustomActionbar(
                iMeetingApp.getInstance().m_pEvaluateActivity,
                MainActivity.class
                , R.id.actionBarContainer
                ,3
                , "\u8bfe\u7a0b\u8bc4\u4ef7");
        m_actionbar.setActionbar(1);

        m_actionbar.setBackCtrlListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                doExit();
            }
        });
    }

    /**
     * The device tag is appended directly, so the stored address must already end with the
     * separator it needs; for example, a value ending in "?" becomes "...?VPAgent=AndroidPad" on a
     * pad.
     */
    public String getEvaluateURL() {
        String strURL = GlobalSetting.getInstance().m_strEvaluateURL;
        if (strURL.isEmpty()) {
            return "";
        }

        if (VPUtils.isPadDevice()) {
            strURL += "VPAgent=AndroidPad";
        }
        else {
            strURL += "VPAgent=AndroidPhone";
        }
        return strURL;
    }

    public void loadWebView(WebView webview,String url) {
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // Loading the new address in the same view and returning true keeps every link
                // inside this WebView.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                m_progressBar.setVisibility(View.VISIBLE);
                m_text.setText("\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u540e...");
                m_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                m_progressBar.setVisibility(View.GONE);
                // After an error the WebView itself is hidden so that only the error text remains.
                if(m_loadError) {
                    m_text.setText("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86...");
                    m_text.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }else {
                    m_text.setVisibility(View.GONE);
                    // Only pages whose address contains "msg" are treated as evaluation results.
                    if (url.contains("msg")) {
                        onEvaluated(url);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Remembered so that onPageFinished shows the error text instead of the page
                m_loadError=true;
                m_progressBar.setVisibility(View.GONE);
                m_text.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Do not load pages whose certificate cannot be verified
                handler.cancel();
            }

        });
    }

    /**
     * Handles the result page of an evaluation: marks the meeting as evaluated
     * and closes the page after 3 seconds.
     */
    private void onEvaluated(String url) {
        // Takes the text from the first "msg" to the end. For example, "...?msg=SUCCESS" yields
        // "msg=SUCCESS", which matches, while "msg=SUCCESS&x=1" does not match.
        if(url.isEmpty()){return;}
        int startIndex = url.indexOf("msg");
        if (startIndex == -1) {
            return;
        }
        String msgStr = url.substring(startIndex, url.length());
        // Both accepted results mark the meeting. Any other msg value skips the marking but still
        // schedules the exit below.
        if (msgStr.compareTo("msg=SUCCESS") == 0 ||
                msgStr.compareTo("msg=COMMENT_EXIST") == 0) {
            int meetingId = MeetingMgr.meetingID();
            if (VPUtils.isPadDevice()) {
                EvaluateActivityHD activityHd = (EvaluateActivityHD) iMeetingApp.getInstance().m_pEvaluateActivity;
                if (activityHd != null) {
                    activityHd.setEvaluated(String.valueOf(meetingId));
                }
            } else {
                EvaluateActivity activity = (EvaluateActivity) iMeetingApp.getInstance().m_pEvaluateActivity;
                if (activity != null) {
                    activity.setEvaluated(String.valueOf(meetingId));
                }
            }
        }

        // The Handler posts to the looper of the calling thread; WebViewClient callbacks arrive on
        // the UI thread, so doExit runs there 3000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doExit();
            }
        }, 3*1000);
    }

    /**
     * Both branches return without finishing anything when the main activity is missing. The pad
     * path finishes m_context, which must be an Activity, and uses the theme animations. The phone
     * path finishes the globally registered evaluation activity with push-right animations. In
     * both paths the main activity's onExit runs when it reports that the meeting is being exited.
     */
    public void doExit() {
        if (VPUtils.isPadDevice()) {
            MainActivityHD mainActivity = (MainActivityHD)iMeetingApp.getInstance().m_pMainActivity;
            if (mainActivity == null) {
                return;
            }
            ((Activity)m_context).finish();
            ((Activity)m_context).overridePendingTransition(m_activityCloseEnterAnimation, m_activityCloseExitAnimation);
            mainActivity.fromEvaluateBack();
            if (mainActivity.isExitMeeting()) {
                mainActivity.onExit();
            }
        }
        else {
            MainActivity mainActivity = (MainActivity)iMeetingApp.getInstance().m_pMainActivity;
            if (mainActivity == null) {
                return;
            }
            iMeetingApp.getInstance().m_pEvaluateActivity.finish();
            iMeetingApp.getInstance().m_pEvaluateActivity.overridePendingTransition(R.anim.vp_push_right_out, R.anim.vp_push_right_in);
            if (mainActivity.isExitMeeting()) {
                mainActivity.onExit();
            }
        }
    }

    /**
     * The WebView is removed from its parent before destroy. Setting the field to null makes a
     * second call do nothing and makes getEvaluateHtml return null afterwards.
     */
    public void destroyWebview(){
        if(m_evatuleHtml!=null) {
            FrameLayout frameLayout = (FrameLayout) m_View.findViewById(R.id.framelayout);
            frameLayout.removeView(m_evatuleHtml);
            m_evatuleHtml.destroy();
            m_evatuleHtml = null;
        }
    }

    public WebView getEvaluateHtml(){
        return m_evatuleHtml;
    }
}
