/*
 * Sets up the "my collects" screen as three tabs. setFragment builds three ListFragments, each
 * pairing a CollectPresenter for one collect type with an adapter. setTabTitles returns three
 * titles in the same order, so tab i shows fragment i. The immersion bar uses dark status-bar text
 * on the white status-bar color.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.collect;

import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListFragment;
import net.quatenex.zerobook_android.common.ui.TabListActivity;

public class CollectActivity extends TabListActivity {
    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this).statusBarDarkFont(true,0.2f).statusBarColor(R.color.zb_web_nav_color_white).fitsSystemWindows(true);
    }

    @Override
    protected List<Fragment> setFragment() {
        List<Fragment> fragmentList = new ArrayList<>();
        ListFragment directFragment = new ListFragment();
        // "course" is paired with CourseAdapter(0), which uses the live-course row layout and
        // links. "vod" is paired with CourseAdapter(1), which uses the video-course row layout and
        // links.
        directFragment.setPresenter(new CollectPresenter(directFragment,"course"));
        directFragment.setAdapter(new CourseAdapter(0));
        directFragment.setShowNoMoreData(true);
        directFragment.setEmpty("暂无收藏");
        ListFragment videoFragment = new ListFragment();
        videoFragment.setPresenter(new CollectPresenter(videoFragment,"vod"));
        videoFragment.setAdapter(new CourseAdapter(1));
        videoFragment.setShowNoMoreData(true);
        videoFragment.setEmpty("暂无收藏");
        ListFragment subjectFragment = new ListFragment();
        subjectFragment.setPresenter(new CollectPresenter(subjectFragment,"theme"));
        // Theme rows use their own adapter. Unlike the two course tabs, this tab does not enable
        // the show-no-more-data flag.
        subjectFragment.setAdapter(new ThemeAdapter());
        subjectFragment.setEmpty("暂无收藏");
        // The add order (course, vod, theme) must match the title order in setTabTitles, or tabs
        // and titles get mismatched.
        fragmentList.add(directFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(subjectFragment);
        return fragmentList;
    }

    @Override
    protected List<String> setTabTitles() {
        List<String> titles = new ArrayList<>();
        titles.add("直播课");
        titles.add("视频课");
        titles.add("帖 子");
        return titles;
    }

    @Override
    protected String setTitle() {
        return "我的收藏";
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
