/*
 * Hosts two PracticeListFragment pages behind a sliding tab strip, under a header with a back
 * button, title and underline. initView finds the views and attaches an empty pager adapter to the
 * ViewPager and the ViewPager to the tabs. changTabUi then supplies the titles and fragments.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PracticeListActivity extends BaseActivity {

    private NativeHeaderView mHeaderView;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_practice_list_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        mHeaderView = findViewById(R.id.practice_list_headerView);
        mTabLayout = findViewById(R.id.practice_list_tabLayout);
        mViewPager = findViewById(R.id.practice_list_viewPager);

        mHeaderView.createBack();
        mHeaderView.createTitle("课后练习");
        mHeaderView.createBottomUnderline();

        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);

        // The tabs are bound before any pages exist, so the notifyDataSetChanged call in
        // changTabUi is what builds them once data is set.
        mTabLayout.setViewPager(mViewPager);

        changTabUi();
    }

    private void changTabUi() {
        mFragments = new ArrayList<>();

        titles = new String[]{"待完成", "已完成"};

        // Titles and fragments pair by index: the first title goes with newInstance(true) and the
        // second with newInstance(false).
        mFragments.add(PracticeListFragment.newInstance(true));
        mFragments.add(PracticeListFragment.newInstance(false));

        mAdapter.setNewData(titles, mFragments);

        mTabLayout.notifyDataSetChanged();
    }
}
