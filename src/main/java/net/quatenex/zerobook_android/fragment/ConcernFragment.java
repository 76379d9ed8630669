/*
 * Builds the concern tab's content view from the fragment arguments: the URL in relative form, the
 * white nav style, the title, and the nav type when one is present.
 */
package net.quatenex.zerobook_android.fragment;

import android.os.Bundle;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.view.center.contentView.concern.ConcernContentView;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

/**
 * 
 *  关注fragment
 */
public class ConcernFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new ConcernContentView(getActivity(), null);
        Bundle bundle = getArguments();
        String url = (String) bundle.get("url");
        contentView.setUrl(UrlUtil.getRelativeUrl(url));
        contentView.setNavStyle(NavStyleEnum.White);
        contentView.setNavTitle(bundle.getString("navTitle"));
        // navType is unboxed only when present, because casting a missing null value to int would
        // throw.
        if(bundle.get("navType") != null) {
            contentView.setNavType((int) bundle.get("navType"));
        }
        contentView.create();
        return contentView;
    }
}
