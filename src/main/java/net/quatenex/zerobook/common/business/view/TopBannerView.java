/*
 * A button that starts hidden and is shown or hidden through show(). A click loads the app's
 * default page into the WebView given to setWebView, which must be set before the button can be
 * tapped.
 */
package net.quatenex.zerobook.common.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import net.quatenex.zerobook.common.util.ContextUtil;

public class TopBannerView extends Button implements View.OnClickListener {
    private WebView webView;

    public TopBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Loads the default page in place, replacing the current page in the attached WebView.
        webView.loadUrl(ContextUtil.getContext().getDefaultPage());
    }

    public void show(boolean visible) {
        if(visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
