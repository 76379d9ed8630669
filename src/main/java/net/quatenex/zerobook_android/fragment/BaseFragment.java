/*
 * Shared base for the tab fragments: it builds its content view once through createContentView and
 * reuses it whenever the fragment's view is recreated. On each onCreateView it consumes the
 * pending URL that CenterActivity keeps per tab, reloading the web view when asked to or when the
 * page differs. Lifecycle calls go to the content view and ActivityUtil, and the url field is set
 * and read back through the UrlListen methods.
 */
package net.quatenex.zerobook_android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.activity.CenterActivity;
import net.quatenex.zerobook_android.enums.TabIndexEnum;
import net.quatenex.zerobook_android.util.ActivityUtil;
import net.quatenex.zerobook_android.util.RequestUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;
import net.quatenex.zerobook_android.view.webview.ZerobookWebView;

/**
 * 
 *  fragment基类
 */
public abstract class BaseFragment extends Fragment implements ActivityUtil.UrlListen {
    
    protected BaseContentView contentView;
    
    protected String url;
    
    protected CenterActivity centerActivity;
    
    /**
     * Stays true until the first onResume after the content view is built, and getUrl reports null
     * while it is true.
     */
    protected boolean isNew = true;
    
    protected TabIndexEnum tabIndex;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(centerActivity == null) {
            centerActivity = (CenterActivity) getActivity();
        }
        
        // The content view outlives the fragment's view, so it and the tab index are set up only
        // on the first call.
        if(contentView == null) {
            isNew = true;
            tabIndex = TabIndexEnum.getValue((int) getArguments().get("tabIndex"));
            contentView = createContentView();
        }
        
        // A reused content view may still be attached to the previous container, so it is detached
        // before being returned as the new view.
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        if (parentView != null) {
            parentView.removeView(contentView);
        }
        
        boolean refresh = false;
        String newUrl = null;
        // tabUrls is indexed by tab number, so the Teacher tab reads slot 1, and a blank slot
        // means no pending navigation.
        String[] tabUrls = centerActivity.getTabUrls();
        newUrl = tabUrls[tabIndex.getValue()];
        if(!ValidateUtil.isBlank(newUrl)) {
            Map<String, String> paramMap = UrlUtil.getParams(newUrl);
            if(paramMap != null && paramMap.size() > 0) {
                String isRefreshStr = paramMap.get("isRefresh");
                if(!ValidateUtil.isBlank(isRefreshStr) && Integer.parseInt(isRefreshStr) == 1) {
                    refresh = true;
                }
            }
            
            // Also reload when the page already shown has a different relative URL than the
            // pending one.
            if(contentView.getWebView() != null
                    && !UrlUtil.getRelativeUrl(newUrl).equals(UrlUtil.getRelativeUrl(contentView.getWebView().getUrl()))) {
                refresh = true;
            }
            
            if(contentView != null && contentView.getHeaderView() != null) {
                // True when the pending page is the tab's default page, the url passed in the
                // arguments.
                boolean defaultSwitch = UrlUtil.getRelativeUrl(newUrl).equals(UrlUtil.getRelativeUrl((String) getArguments().get("url")));
                contentView.getHeaderView().setDefaultSwitch(defaultSwitch);
            }
            
            // Clearing the slot makes the pending URL one-shot, so a later view recreation does
            // not reload again.
            centerActivity.getTabUrls()[tabIndex.getValue()] = null;
        }
        
        
        if(refresh) {
            RequestUtil.refreshWebView(contentView.getWebView(), newUrl, null);
        } 
        
        return contentView;
    }
    
    protected abstract BaseContentView createContentView();
    
    @Override
    public void onPause() {
        super.onPause();
        contentView.onPause();
        ActivityUtil.onPause(getActivity(), this, url);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        contentView.onResume();
        ActivityUtil.onResume(getActivity(), this);
        isNew = false;
    }

    @Override
    public String getUrl() {
        // The url is not reported before the first resume; after that it is passed through
        // ZerobookUtil.getPage.
        String relativeUrl = isNew ? null : ZerobookUtil.getPage(url);
        return relativeUrl;
    }

    @Override
    public void onDestroy() {
        if(contentView != null) {
            contentView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
    
    @Override
    public ZerobookWebView getWebView() {
        if(contentView != null) {
            return contentView.getWebView();
        }
        return null;
    }

}
