/*
 * Builds a screen on the common list layout. initView sets the header title from setTitle, then
 * makes a vertical column inside the layout's container: a 44dp tab strip, a 1dp divider and a
 * pager filling the rest. The pager's adapter pairs the setFragment list with the setTabTitles
 * list. The tab strip is attached only after the adapter is set, because the strip takes its tabs
 * from the pager.
 */
package net.quatenex.zerobook_android.common.ui;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * Activity with a titled header and a row of tabs over pages: tab i shows fragment i of
 * setFragment under title i of setTabTitles, so both lists must keep the same length and order.
 */
public abstract class TabListActivity extends BaseActivity {

    protected NativeHeaderView mHeaderView;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_activity_common_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.createTitle(setTitle());
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();

        // The tab row and the pager fill the page container below the header.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new SlidingTabLayout(this);
        content.addView(mTabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(44, this)));
        View line = new View(this);
        line.setBackgroundColor(0xffe0e0e0);
        content.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(1, this)));
        mViewPager = new ViewPager(this);
        // The pager is built in code, so it needs an id here. A fragment pager adapter needs its
        // container to have an id to place and find the page fragments.
        mViewPager.setId(R.id.viewPager);
        // Height 0 with weight 1 gives the pager all the height left after the tab strip and
        // divider.
        content.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ((ViewGroup) findViewById(R.id.common_list_container)).addView(content,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        List<Fragment> fragments = setFragment();
        List<String> tabTitles = setTabTitles();
        // The offscreen limit equals the page count, so once created, every tab's fragment stays
        // alive rather than being torn down when the user swipes away. For example, with 3 tabs,
        // none are ever destroyed.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),
                tabTitles.toArray(new String[0]), fragments));
        mTabLayout.setViewPager(mViewPager);
    }

    /**
     * 每个标签页的Fragment
     */
    protected abstract List<Fragment> setFragment();

    /**
     * 标签标题，与setFragment的顺序一一对应
     */
    protected abstract List<String> setTabTitles();

    /**
     * 页面标题
     */
    protected abstract String setTitle();
}
