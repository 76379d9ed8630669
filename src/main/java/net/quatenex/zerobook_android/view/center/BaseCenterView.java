/*
 * Base content view with no header, whose body comes from createCenterBody. It adds a lazily built
 * loading spinner and a replaceable full-size special view placed below the header and status bar.
 * On resume it asks subclasses to refresh through refreshPage, which does nothing here.
 */
package net.quatenex.zerobook_android.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.refresh.SpecialViewDataDelegate;
import net.quatenex.zerobook.common.component.refresh.component.rotate.RotateView;
import net.quatenex.zerobook.common.util.Util;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

public abstract class BaseCenterView extends BaseContentView {

    private RotateView loadingView;

    protected View specialView;

    public BaseCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void createHeader() {

    }

    @Override
    protected void createBody() {
        createCenterBody();
    }


    protected abstract void createCenterBody();

    public void startLoading() {
        // Built once as a centered 30dp square, then reused by later calls.
        if (loadingView == null) {
            int size = Util.dip2px(getContext(), 30);
            loadingView = new RotateView(getContext(), size, size);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingView.setLayoutParams(lp);
            addView(loadingView);
        }
        // Raised on every call so it stays above views added after it, such as a special view.
        loadingView.bringToFront();
        loadingView.start();
    }

    public void stopLoading() {
        if (loadingView != null) {
            loadingView.stop();
        }
    }

    public void showSpecialView(int resId, Object data) {
        // Only one special view is kept, so the previous one is removed before inflating.
        removeSpecicalView();
        specialView = inflate(getContext(), resId, null);
        if (specialView instanceof SpecialViewDataDelegate) {
            ((SpecialViewDataDelegate) specialView).setSpecialViewData(data);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // A top margin of headerHeight plus statusHeight keeps it from covering the header area.
        params.setMargins(0, headerHeight + statusHeight, 0, 0);
        specialView.setLayoutParams(params);
        addView(specialView);
    }

    public void removeSpecicalView() {
        if (specialView != null) {
            removeView(specialView);
            specialView = null;
        }
    }

    @Override
    public void refreshPage() {

    }

    @Override
    public void onResume() {
        // With reload set, a refresh runs when RequestUtil.validateRequestId accepts the stored
        // id, which is then replaced by the newest one. A refresh also runs while a special view
        // is shown, so both cases together can refresh twice.
        if (reload) {
            if (RequestUtil.validateRequestId(requestId, getContext())) {
                requestId = RequestUtil.getNewestRequestId(getContext());
                refreshPage();
            }
            if (specialView != null) {
                refreshPage();
            }
        }
        super.onResume();
    }
}
