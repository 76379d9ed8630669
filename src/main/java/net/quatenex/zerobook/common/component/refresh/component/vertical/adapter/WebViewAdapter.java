package net.quatenex.zerobook.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.webkit.WebView;

import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;

/**
 * A web page has no rows to append, so no load view is added to it.
 */
public class WebViewAdapter implements ContentAdapter {
    private WebView view;

    public WebViewAdapter(WebView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        return view.getScrollY();
    }

    @Override
    public boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView contentView) {
        // getContentHeight is in CSS pixels, so it is scaled to view pixels first.
        int contentHeight = (int) (view.getContentHeight() * view.getScale());
        return view.getScrollY() + view.getHeight() >= contentHeight;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
    }
}
