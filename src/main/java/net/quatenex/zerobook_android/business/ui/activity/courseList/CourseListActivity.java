/*
 * Course list screen: a header with a back button, a bottom underline and a sliding tab layout is
 * bound to a ViewPager holding two CourseListFragment pages, with the live page first and the
 * video page second. initView wires up the header, adapter and tabs. Then changTabUi builds the
 * pages from the intent's category extras and picks the starting tab. On each tab selection, the
 * listener copies the category chosen on the other page into the newly selected page, so both tabs
 * keep showing the same category.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * 课程列表页
 */
public class CourseListActivity extends BaseActivity {

    private static final String TAG = "CourseList";

    @BindView(R.id.course_list_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.course_list_viewPager)
    ViewPager mViewPager;

    private SlidingTabLayout mTabLayout;
    private BaseFragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments;
    private String[] titles;

    /**
     * Relies on there being exactly two pages: the other page's index is 1 minus the selected
     * position, so selecting tab 1 reads page 0. If the other page is not a CourseListFragment, an
     * empty name and number are pushed, and setSortName turns the empty name into its default
     * title text.
     */
    private OnTabSelectListener selectListener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            int index ;
            if (position == 0) {
                index = 1;
            } else {
                index = 0;
            }
            Fragment otherFragment = mFragments.get(index);
            Fragment fragment = mFragments.get(position);
            String sortName = "";
            String sortNo = "";
            if (otherFragment != null && otherFragment instanceof CourseListFragment) {
                CourseListFragment courseListFragment = (CourseListFragment) otherFragment;
                sortName = courseListFragment.getSortName();
                sortNo = courseListFragment.getSortNo();
            }

            if (fragment != null && fragment instanceof CourseListFragment) {
                CourseListFragment courseListFragment = (CourseListFragment) fragment;
                courseListFragment.setSortName(sortName,sortNo);
            }

        }

        // Reselecting the current tab leaves the category unchanged.
        @Override
        public void onTabReselect(int position) {

        }
    };

    @Override
    protected void initPresenter() {
        mPresenter = new CourseListPresenter();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_course_list_activity;
    }

    @Override
    protected void initView() {
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();

        mTabLayout = mHeaderView.createTabLayout();

        // The adapter starts empty and is attached before setViewPager, because the tab layout
        // takes its tabs from the pager's adapter. Pages arrive later through setNewData in
        // changTabUi.
        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setTabPadding(30);

        mTabLayout.setOnTabSelectListener(selectListener);

        // Must run after the adapter and tab layout exist, because it fills the adapter and
        // selects a tab.
        changTabUi();
    }

    private void changTabUi() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("Course_TITLE");

        // Tab 0 is chosen only when the extra exactly equals the first tab title. A missing, empty
        // or different value opens tab 1, the video page.
        int postion ;
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("直播课")) {
                postion = 0;
            } else {
                postion = 1;
            }
        }else {
            postion = 1;
        }

        // Both pages start with the same category extras. Either extra may be null, and the
        // fragment turns null or empty values into an empty string.
        String sortName = intent.getStringExtra("course_sort_name");
        String sortNo = intent.getStringExtra("course_sort_no");
        mFragments = new ArrayList<>();
        // Title order must match the fragment order below and the two-page index swap in
        // selectListener.
        titles = new String[]{"直播课","视频课"};
        mFragments.add(CourseListFragment.newInstance(true, sortName, sortNo));
        mFragments.add(CourseListFragment.newInstance(false, sortName, sortNo));

        mAdapter.setNewData(titles, mFragments);
        // Tabs are rebuilt from the new adapter data before setCurrentTab, so the chosen index
        // exists.
        mTabLayout.notifyDataSetChanged();

        mTabLayout.setCurrentTab(postion);
    }
}
