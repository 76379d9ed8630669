/*
 * Places a pull-to-refresh web page inside an existing activity layout and gives callers access to
 * it. The constructor finds the parent view. initAndAddWebView inflates the refresh container,
 * inserts it into that parent, and connects the web view and the top banner to each other.
 * showTopBanner, loadUrl and getWebView use the fields set there, so initAndAddWebView must run
 * before any of them.
 */
package net.quatenex.zerobook.common.business.manager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.business.view.BaseWebView;
import net.quatenex.zerobook.common.business.view.TopBannerView;
import net.quatenex.zerobook.common.component.refresh.RefreshView;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android_lib.R;

/**
 * webView - 管理类
 */
public class WebViewManager {

	private Activity context;
	private ViewGroup parentView;

	private TopBannerView topBannerView;
	private BaseWebView webView;
	private RefreshView refreshView;

	public WebViewManager(Activity context) {
		this.context = context;
		// Takes the first child of the activity's content frame, so the activity's layout must
		// already be set when this is constructed.
		parentView = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
	}

	public RefreshView initAndAddWebView() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the view gets its size from the layout params passed to
		// addView below.
		refreshView = (RefreshView) inflater.inflate(R.layout.zb_web_view, null);

		// add parentView
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Inserting at index 0 places the refresh view before any existing children, so they are
		// drawn on top of it. The params make it fill the parent.
		parentView.addView(refreshView, 0, lp);

		webView = (BaseWebView) refreshView.findViewById(R.id.webView);
		// The web view receives a back reference to this manager and then the refresh container,
		// so it can handle refresh events.
		webView.setWebViewManager(this);
		webView.initRefreshViewEvent(refreshView);

		topBannerView = (TopBannerView) refreshView.findViewById(R.id.topBannerView);
		topBannerView.setWebView(webView);

		return refreshView;
	}

	/**
	 * show/hide topBanner
	 * @param isShow
	 */
	public void showTopBanner(boolean isShow) {
		topBannerView.show(isShow);
	}

	/**
	 * webView load url
	 * @param url
	 */
	public void loadUrl(String url) {
		// A blank URL, as ValidateUtil judges it, loads the bundled 404 asset page instead.
		if (!ValidateUtil.isBlank(url)) {
			webView.loadUrl(url);
		} else {
			webView.loadUrl("file:///android_asset/404.html");
		}
	}

	public BaseWebView getWebView() {
		return webView;
	}
}
