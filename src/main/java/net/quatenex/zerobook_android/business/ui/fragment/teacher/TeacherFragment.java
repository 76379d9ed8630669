/*
 * Hosts the teacher module: a header with a tab strip and a search button, above a ViewPager with
 * two tabs, AllTeacherFragment and TalkFragment. initView wires the header, pager adapter and
 * tabs, while the child fragments are created only in lazyLoadData. A request id from RequestUtil
 * is stored during setup and checked again in onResume and onHiddenChanged. When validateRequestId
 * returns true, a fresh id is stored and mIsDataLoaded is cleared, so the lazy load can run again.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.receiver.MessageNumReceiver;
import net.quatenex.zerobook_android.business.ui.activity.teacherSearch.TeacherSearchActivity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.util.RequestUtil;

/**
 * 类描述:老师模块的Fragment
 */

public class TeacherFragment extends BaseLazyFragment implements MessageNumReceiver.MessageNumReceiverListener {

    @BindView(R.id.headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private BaseFragmentPagerAdapter mAdapter;
    private SlidingTabLayout mTabLayout;
    private MessageNumReceiver mMessageNumReceiver;
    /**
     * -1 means no id has been stored yet; both reload checks skip while it holds.
     */
    private long mRequestId = -1;

    public static TeacherFragment newInstance() {
        TeacherFragment fragment = new TeacherFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        mHeaderView.createBottomUnderline();
        mTabLayout = mHeaderView.createLeftTabLayout();
        mHeaderView.createRightImgBtn(R.drawable.zb_button_search_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TeacherSearchActivity.class));
            }
        }).setId(R.id.zb_header_right_btn);
        // The id is taken when the view is built; later checks compare against it.
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_teacher_fragment;
    }

    @Override
    protected void lazyLoadData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(AllTeacherFragment.newInstance());
        fragments.add(TalkFragment.newInstance());
        // The titles are matched to fragments by position, so their order must follow the list
        // above.
        mAdapter.setNewData(new String[]{"讲师", "面对面"}, fragments);
        mTabLayout.notifyDataSetChanged();
        // Re-applies the current tab index after the tab strip has been rebuilt from the new
        // adapter data.
        mTabLayout.setCurrentTab(mTabLayout.getCurrentTab());
    }

    @Override
    public void onDestroyView() {
        // Unregisters only when a receiver is held, so the call is skipped while the field is
        // null.
        if (mMessageNumReceiver != null) {
            getActivity().unregisterReceiver(mMessageNumReceiver);
        }
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again and the id check returns true, a new id is stored and
        // mIsDataLoaded is cleared before the base handler runs, so the base sees the data as not
        // loaded.
        if (!hidden && mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            TeacherFragment.super.onHiddenChanged(hidden);
        } else {
            super.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check on resume: a true result stores a new id, clears the loaded flag and asks the
        // base class to run the lazy load if the view is ready.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())) {
            mRequestId = RequestUtil.getNewestRequestId(getContext());
            mIsDataLoaded = false;
            lazyLoadDataIfPrepared();
        }
    }

    @Override
    public void onGetMessageNum(int messageNum) {

    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
