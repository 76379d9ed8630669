package net.quatenex.zerobook_android.view.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import net.quatenex.zerobook.common.business.view.BaseWebView;
import net.quatenex.zerobook.common.util.ContextUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

/**
 * The app's web view: it knows the screen and the content view it sits in, passes page titles to
 * its listener, and opens another page of the app's own site as a new screen instead of loading
 * it in place.
 */
public class ZerobookWebView extends BaseWebView {

    /**
     * Set to skip the next RequestUtil.refreshWebView; that call resets it.
     */
    public boolean notReload = false;

    private BaseContentView contentView;

    private OnTitleChangeListener onTitleChangeListener;

    public ZerobookWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        changePage = true;
    }

    /**
     * The screen the view was created with.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public BaseContentView getContentView() {
        return contentView;
    }

    public void setContentView(BaseContentView contentView) {
        this.contentView = contentView;
    }

    public void setOnTitleChangeListener(OnTitleChangeListener onTitleChangeListener) {
        this.onTitleChangeListener = onTitleChangeListener;
    }

    @Override
    public void changeTitle(String title) {
        if (onTitleChangeListener != null) {
            onTitleChangeListener.onChangeTitle(title);
        }
    }

    /**
     * A link to another page of the app's site opens through PageUtil, as the nav table says;
     * the first page, the same page again and other sites load in this view.
     */
    @Override
    public boolean changePage(WebView view, String url) {
        if (ValidateUtil.isBlank(currentUrl) || ValidateUtil.isBlank(url)) {
            return false;
        }
        if (!ContextUtil.getContext().isSelfUrl(url)) {
            return false;
        }
        String relativeUrl = UrlUtil.getRelativeUrl(url);
        if (relativeUrl.equals(UrlUtil.getRelativeUrl(currentUrl))) {
            return false;
        }
        PageUtil.startActivity(getContext(), NavUtil.getNavBean(relativeUrl), url);
        return true;
    }
}
