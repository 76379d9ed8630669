/*
 * Builds the teacher tab's TeacherContentView with only the relative URL set; unlike the other
 * tabs, it applies no nav style, title or nav type before create().
 */
package net.quatenex.zerobook_android.fragment;

import android.os.Bundle;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.view.center.contentView.teacher.TeacherContentView;
import net.quatenex.zerobook_android.view.contentView.BaseContentView;

/**
 *
 *  老师fragment
 */
public class TeacherFragment extends BaseFragment {

    @Override
    protected BaseContentView createContentView() {
        contentView = new TeacherContentView(getActivity(), null);
        Bundle bundle = getArguments();
        String url = (String) bundle.get("url");
        contentView.setUrl(UrlUtil.getRelativeUrl(url));
        contentView.create();
        return contentView;
    }


}
