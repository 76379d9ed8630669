/*
 * Builds the consume records screen as four tabs on TabListActivity. Tab titles and list fragments
 * are returned in the same order, and each fragment's position doubles as the type code handed to
 * its ConsumePresenter and ConsumeAdapter. Each fragment pairs a presenter that fetches pages for
 * its type with an adapter that renders them. Type 3, the reward tab, switches the adapter to its
 * reward layout.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.consume;

import android.support.v4.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListFragment;
import net.quatenex.zerobook_android.common.ui.TabListActivity;

/**
 * 消费记录页面
 */
@Deprecated
public class ConsumeActivity extends TabListActivity {
    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ImmersionBar initImmersionBar() {
        // Dark status-bar icons on a white bar; fitsSystemWindows keeps the content below the
        // status bar instead of under it.
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected List<String> setTabTitles() {
        // Title order must match the fragment order in setFragment, since the two lists are paired
        // by index.
        List<String> titles = new ArrayList<>();
        titles.add("课程");
        titles.add("资料");
        titles.add("面对面");
        titles.add("打赏");
        return titles;
    }

    @Override
    protected List<Fragment> setFragment() {
        List<Fragment> fragments = new ArrayList<>();

        // Fragment n is built with type n-1, so this index must match the fragment's slot in the
        // list below and its title in setTabTitles. Reordering one without the others puts the
        // wrong records under a tab.
        ListFragment fragment1 = new ListFragment<>();
        fragment1.setPresenter(new ConsumePresenter(fragment1, 0));
        fragment1.setAdapter(new ConsumeAdapter(0));
        fragment1.setShowNoMoreData(true);
        fragment1.setEmpty("暂无消费记录");

        ListFragment fragment2 = new ListFragment<>();
        fragment2.setPresenter(new ConsumePresenter(fragment2, 1));
        fragment2.setAdapter(new ConsumeAdapter(1));
        fragment2.setShowNoMoreData(true);
        fragment2.setEmpty("暂无消费记录");

        ListFragment fragment3 = new ListFragment<>();
        fragment3.setPresenter(new ConsumePresenter(fragment3, 2));
        fragment3.setAdapter(new ConsumeAdapter(2));
        fragment3.setShowNoMoreData(true);
        fragment3.setEmpty("暂无消费记录");

        ListFragment fragment4 = new ListFragment<>();
        fragment4.setPresenter(new ConsumePresenter(fragment4, 3));
        fragment4.setAdapter(new ConsumeAdapter(3));
        fragment4.setShowNoMoreData(true);
        fragment4.setEmpty("暂无消费记录");

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        fragments.add(fragment4);
        return fragments;
    }

    @Override
    protected String setTitle() {
        return "消费记录";
    }

}
