/*
 * Hosts the gift reward web page at the fixed path "/giftReward.htm" in a WebContentView, with the
 * navigation style and type that NavUtil holds for that path. Phones get a portrait full-screen
 * view; tablets, marked by the zb_is_pad resource, get the content inside a centered 560 by 620 dp
 * panel whose corners BackgroundView clips to the radius in radios. The activity registers itself
 * in ActivityTaskUtil's stack under the path in onCreate and removes itself in finish. Lifecycle
 * calls go to the content view and to ActivityUtil, which reads and writes the current url through
 * the UrlListen methods.
 */
package net.quatenex.zerobook_android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.util.ActivityTaskUtil;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.view.contentView.WebContentView;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

import pelbezo.common.VPUtils;

public class RewardChargeActivity extends BaseActivity implements ActivityUtil.UrlListen {

    private WebContentView contentView;
    private String url;
    private boolean rotate;
    private Uri photoUri;
    private String activityUrl;
    /**
     * Static corner radius in pixels for BackgroundView, set to 8 dp at the start of each onCreate
     * before any panel is drawn.
     */
    private static int radios;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        radios = Util.dip2px(this, 8);
        // Orientation is locked before super.onCreate and only on phones; tablets keep their
        // rotation.
        if (!getResources().getBoolean(R.bool.zb_is_pad)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        contentView = new WebContentView(this, null);

        if (getResources().getBoolean(R.bool.zb_is_pad)) {
            setPadContentView(contentView);
        }else {
            setContentView(contentView);
        }

        NavEntity navBean = NavUtil.getNavBean("/giftReward.htm");
        NavStyleEnum navStyle = navBean.getNavStyle();
        Integer navType = navBean.getNavType();

        // The path is also the stack key; the status bar call below checks for the White style and
        // the ReplyTheme bit of navType, so a navType of 0 gives false for the second flag.
        activityUrl = "/giftReward.htm";
        //设置statusbar透明
        StatusManager.setStatusBarTransparent(this, NavStyleEnum.White == navStyle, (navType & NavTypeOption.ReplyTheme.getValue()) > 0);
        // Registered under the path so that finish removes exactly this entry.
        ActivityTaskUtil.getInstance().putActivityToStack(activityUrl, this);

        contentView.setUrl(activityUrl);
        contentView.setNavStyle(navStyle);
        contentView.setNavType(navType);
        contentView.create();

    }

    /**
     * Rounded panel for the tablet layout; everything it draws, its children included, is clipped
     * to a rounded rectangle of its measured size.
     */
    @SuppressLint("NewApi")
    public class BackgroundView extends RelativeLayout {

        public BackgroundView(Context context) {
            this(context, null);
        }

        public BackgroundView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public BackgroundView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) return;
            // On these devices, and whenever VPUtils asks for it, the view draws in a software
            // layer instead of a hardware one.
            if (VPUtils.needDisableHardwareAcceleration() || "rockchip".equals(Build.MANUFACTURER) || "rk30board".equals(Build.HARDWARE)) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                Path path = new Path();
                // The rectangle spans the measured size, so the clip follows the panel's 560 by
                // 620 dp bounds, with corners of radios pixels.
                path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), radios, radios, Path.Direction.CW);
                try {
                    // REPLACE discards any clip the parent set; if clipPath throws, the error is
                    // printed and the children are drawn unclipped.
                    canvas.clipPath(path, Region.Op.REPLACE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
        }

    }

    /**
     * Builds a transparent wrap_content root, centers a fixed-size BackgroundView in it and fills
     * that panel with the content, so the page sits inside a rounded card.
     */
    public void setPadContentView(View content) {
        int popupHeight = Util.dip2px(this, 620);
        int popupWidth = Util.dip2px(this, 560);
        RelativeLayout contentLayout = new RelativeLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setBackgroundResource(android.R.color.transparent);
        // Calls the base setContentView directly with the outer layout; the panel and the content
        // are added into it afterwards.
        super.setContentView(contentLayout);


        BackgroundView backgroundView = new BackgroundView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(popupWidth, popupHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        backgroundView.setLayoutParams(params);
        backgroundView.setBackgroundResource(android.R.color.transparent);
        backgroundView.setClipChildren(true);
        contentLayout.addView(backgroundView);

        content.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.setBackgroundResource(android.R.color.transparent);
        backgroundView.addView(content);
    }


    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause();
        // The live page url is copied into url only after a configuration change since the last
        // pause; otherwise the value from setUrl or the last capture is kept.
        if (contentView != null && contentView.getWebView() != null){
            if (rotate){
                url = contentView.getWebView().getUrl();
            }
        }
        // Reset so the next pause without a new configuration change leaves url as it is.
        rotate = false;
        ActivityUtil.onPause(this, this, url);
        // Flushes web cookies to storage each time the page leaves the foreground.
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume();
        ActivityUtil.onResume(this, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back always closes the page and returns RESULT_OK with "store" set to "zb"; it
                // does not step back inside the web page. Every other key returns false without
                // calling the base onKeyDown.
                Bundle bundle = new Bundle();
                bundle.putString("store", "zb");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                this.setResult(RESULT_OK, intent);
                this.finish();
                return true;
        }

        return false;
    }

    @Override
    protected void onDestroy() {
        contentView.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when a configuration change is delivered to the live activity instead of
        // recreating it; onPause reads the flag.
        rotate = true;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public ZerobookWebView getWebView() {
        if (null != contentView) {
            return contentView.getWebView();
        }
        return null;
    }


    @Override
    public void finish() {
        // Removes the stack entry added in onCreate before closing, for the back key and for every
        // other exit through finish.
        ActivityTaskUtil.getInstance().removeActivityFromStack(activityUrl);
        super.finish();
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }

    public WebContentView getContentView() {
        return contentView;
    }
}
