/*
 * Supplies the personal tab as a generic WebContentView, applying the relative URL, white style,
 * title and flag-based navType from the arguments before create().
 */
package net.quatenex.zerobook_android.fragment;

import android.os.Bundle;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.enums.NavStyleEnum;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;
import net.quatenex.zerobook_android.view.contentView.WebContentView;

/**
 * 
 *  个人中心fragment
 */
public class PersonalFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new WebContentView(getActivity(), null);
        Bundle bundle = getArguments();
        String url = (String) bundle.get("url");
        contentView.setUrl(UrlUtil.getRelativeUrl(url));
        contentView.setNavStyle(NavStyleEnum.White);
        // getString yields null when navTitle is absent, and that null is passed on as is.
        contentView.setNavTitle(bundle.getString("navTitle"));
        if(bundle.get("navType") != null) {
            contentView.setNavType((int) bundle.get("navType"));
        }
        contentView.create();
        return contentView;
    }

}
