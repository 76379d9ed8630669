/*
 * Abstract full-screen page container that links a host Activity to an optional header and a body
 * built by subclasses. The owning screen sets url, nav style, nav type, title and request id
 * through the setters, then calls create(). create() measures the status and header heights, then
 * runs createHeader() followed by createBody(). The host forwards lifecycle events (onPause,
 * onResume, onDestroy, refreshPage, backPage) to this view. The base onResume records this view as
 * the current page, registers it with GeTuiUtil and marks it for reload, and orientation changes
 * are kept in the rotated flag for subclasses to read.
 */
package net.quatenex.zerobook_android.view.contentView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.activity.RewardChargeActivity;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.util.GeTuiUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.view.header.HeaderView;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

/**
 * @description: 填充窗体
 */

public abstract class BaseContentView extends RelativeLayout {

    public static final String TAG = "BaseContentView";

    /**
     * Stays -1 until create() takes the newest id from RequestUtil or setRequestId replaces it.
     */
    protected long requestId = -1;    //请求ID

    protected String url;       //加载的原始url
    protected NavStyleEnum navStyle;    //设置的导航类型
    protected int navType;
    protected String navTitle;

    protected Activity activity;

    protected HeaderView headerView;   //标题栏
    protected int headerHeight;
    protected int statusHeight;

    protected ZerobookWebView webView;

    /**
     * False until the first onResume, so a subclass can tell a return to the page from its first
     * showing.
     */
    protected boolean reload = false;   //是否需要刷新
    protected boolean rotated = false;   //是否已经旋转了屏幕

    public BaseContentView(Context context) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity) context;
    }

    public BaseContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (Activity) context;
    }

    public BaseContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (Activity) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        activity = (Activity) context;
    }

    /**
     * 创建子控件
     */
    public void create() {
        // Both heights are set before createHeader and createBody because those methods size their
        // views from them.
        statusHeight = Util.getStatusHeightIfNeed(activity);
        headerHeight = (int) getResources().getDimension(R.dimen.zb_header_height);

        requestId = RequestUtil.getNewestRequestId(getContext());

        // The header is built first so createBody can check headerView and place the body below
        // it.
        createHeader();
        createBody();
        if (headerView != null) {
            // Sets the header's final height to header plus status bar height once both parts
            // exist.
            headerView.getLayoutParams().height = headerHeight + statusHeight;
        }
    }

    /**
     * 创建页面头部
     */
    protected abstract void createHeader();

    /**
     * 创建页面本体
     */
    protected abstract void createBody();

    public void changeHeaderSwitch(boolean clear) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pages hosted in RewardChargeActivity never change the rotated flag.
        if (getContext() instanceof RewardChargeActivity) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横向
            rotated = true;
        } else {
            // Returning to portrait clears rotated only after 300 ms, so a resume that arrives
            // within that window still sees true.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    rotated = false;
                }
            }, 300);
        }
    }


    public void onPause() {

    }

    public void onResume() {
        // A blank url skips the current-page registration, but the header, reload flag and notify
        // registration below still run.
        if (!ValidateUtil.isBlank(url)) {
            PageUtil.setCurrentPage(UrlUtil.getRelativeUrl(url), this);
        }
        if (headerView != null) {
            headerView.onResume();
        }
        // Every resume after this one is treated as a return to the page.
        reload = true;
        GeTuiUtil.registeNotify(activity, this);
    }

    public void refreshPage() {

    }

    public void backPage() {

    }

    public void onDestroy() {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNavStyle(NavStyleEnum style) {
        this.navStyle = style;
    }

    public void setNavType(int type) {
        this.navType = type;
    }

    public int getNavType() {
        return navType;
    }

    public void setNavTitle(String title) {
        this.navTitle = title;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getRequestId() {
        return requestId;
    }

    public ZerobookWebView getWebView() {
        return webView;
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

}
