/*
 * Nested tab pager shown under the trainer layout, holding a live tab and, optionally, a video
 * tab. hasVideo comes only from the arguments written by newInstance(boolean) and read in
 * onCreate. The no-argument factory leaves it false. initView wires the adapter to the pager and
 * tabs, and lazyLoadData then fills it.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.live.LiveStatisticFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.video.VideoStatisticFragment;
import net.quatenex.zerobook_android.business.widget.CustomViewPager;

/**
 * 听课统计
 */
public class TabStatisticFragment extends BaseLazyFragment {

    /**
     * Both views are assigned by the binding class and set back to null by its unbind.
     */
    @BindView(R.id.statistic_tab_tabLayout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.statistic_tab_viewPager)
    CustomViewPager mViewPager;

    private BaseFragmentPagerAdapter mAdapter;

    private ArrayList<Fragment> fragments;
    private boolean hasVideo;

    /**
     * Bundle key shared by the factory that writes the flag and onCreate, which reads it.
     */
    private static String HAS_VIDEO = "has_video";

    /**
     * No arguments are set, so hasVideo stays false and only the live tab appears.
     */
    public static TabStatisticFragment newInstance() {
        TabStatisticFragment fragment = new TabStatisticFragment();
        return fragment;
    }

    public static TabStatisticFragment newInstance(boolean hasVideo) {
        TabStatisticFragment fragment = new TabStatisticFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(HAS_VIDEO, hasVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers instances from the no-argument factory, where hasVideo keeps its default false.
        if (getArguments() != null) {
            hasVideo = getArguments().getBoolean(HAS_VIDEO);
        }
    }

    @Override
    protected void initView() {
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void lazyLoadData() {
        // The live tab is added on every load, the video tab only when hasVideo is set, and a
        // fresh list replaces the adapter's data each time. The tab layout is made visible
        // first, in case it is GONE.
        fragments = new ArrayList<>();
        if (mTabLayout.getVisibility() == View.GONE) {
            mTabLayout.setVisibility(View.VISIBLE);
        }
        fragments.add(LiveStatisticFragment.newInstance());
        if (hasVideo) {
            fragments.add(VideoStatisticFragment.newInstance());
            // Each title array matches the fragment list in length: two here, one in the else
            // branch.
            mAdapter.setNewData(new String[]{"直播课", "视频课"}, fragments);
        } else {
            mAdapter.setNewData(new String[]{"直播课"}, fragments);
        }
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_statistic_tab_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }


}
