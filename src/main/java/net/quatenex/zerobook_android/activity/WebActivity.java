/*
 * Shows any web page passed in the intent extras "url", "navStyle" and "navType" in a portrait
 * WebContentView. The nav style chooses the status bar mode and the background color, and the
 * ReplyTheme bit in navType turns on AndroidBug5497Workaround and is also passed to the status bar
 * call. Like the reward page, it keeps a url for ActivityUtil, captures the live url after a
 * rotation, and stays registered under its url in ActivityTaskUtil until finish; unlike it, the
 * back key navigates within the page.
 */
package net.quatenex.zerobook_android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;

import net.quatenex.zerobook.common.component.statusbar.AndroidBug5497Workaround;
import net.quatenex.zerobook.common.component.statusbar.StatusManager;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.enums.NavTypeOption;
import net.quatenex.zerobook_android.util.ActivityTaskUtil;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.share.ShareUtil;
import net.quatenex.zerobook_android.view.contentView.WebContentView;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

public class WebActivity extends BaseActivity implements ActivityUtil.UrlListen {


    private WebContentView contentView;
    //判断是否旋转
    private boolean rotate;
    private Uri photoUri;
    private String activityUrl;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        contentView = new WebContentView(this, null);
        setContentView(contentView);

        Bundle store = getIntent().getExtras();
        // The extras must hold a NavStyleEnum under "navStyle"; a navType missing from the bundle
        // reads as 0, which leaves needAssistActivity false.
        NavStyleEnum nse = (NavStyleEnum) store.get("navStyle");
        boolean isWhiteStyle = NavStyleEnum.White == nse;
        int navType = store.getInt("navType");
        boolean needAssistActivity = (navType & NavTypeOption.ReplyTheme.getValue()) > 0;
        if (needAssistActivity) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        //设置statusbar透明
        StatusManager.setStatusBarTransparent(this, isWhiteStyle, needAssistActivity);

        activityUrl = store.getString("url");
        ActivityTaskUtil.getInstance().putActivityToStack(activityUrl, this);
        // Urls containing "/tea/teaHomePage.htm" keep their default background; any other url gets
        // a nav color, for example Orange picks zb_web_nav_color_orange, while White or any style
        // other than Red or Orange falls back to white.
        if (!activityUrl.contains("/tea/teaHomePage.htm")){
            int color = R.color.zb_web_nav_color_white;
            if (nse == NavStyleEnum.Red){
                color = R.color.zb_web_nav_color_red;
            }else if (nse == NavStyleEnum.Orange){
                color = R.color.zb_web_nav_color_orange;
            }
            contentView.setBackgroundResource(color);
        }

        contentView.setUrl(activityUrl);
        contentView.setNavStyle(nse);
        contentView.setNavType(navType);
        contentView.create();
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentView.onPause();
        // Copies the live page url only after a configuration change since the last pause, so
        // ActivityUtil.onPause otherwise gets the value kept from setUrl.
        if (contentView != null && contentView.getWebView() != null){
            if (rotate){
                url = contentView.getWebView().getUrl();
            }
        }
        rotate = false;
        ActivityUtil.onPause(this, this, url);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        contentView.onResume();
        ActivityUtil.onResume(this, this);

        // Each return to the page also dismisses any share toast and hides the soft keyboard.
        ShareUtil.dismissToast();
        if (null != contentView) {
            SoftInputUtil.hideSoftInput(contentView.getContext(), contentView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to ActivityUtil together with this activity.
        ActivityUtil.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes to contentView.backPage instead of finishing; if contentView is null
                // the switch falls through and the key is reported as unhandled.
                if (null != contentView) {
                    contentView.backPage();
                    return true;
                }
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
        // Removes the stack entry keyed by the intent url before closing.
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
