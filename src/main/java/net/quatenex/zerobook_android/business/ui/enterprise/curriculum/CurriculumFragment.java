/*
 * Builds the enterprise timetable page, whose tabs depend on the user's role. initView creates the
 * header, with its back button, underline, title and tab strip, and attaches an empty pager
 * adapter. lazyLoadData then asks CheckIdentityModel for the user's identity. On success,
 * changTabUi fills the pager with either one listening timetable or that plus a teaching
 * timetable. On failure, the failure view is shown and no tabs are built.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseFragmentPagerAdapter;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.CheckIdentityModel;
import net.quatenex.zerobook_android.business.model.entity.IdentityEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher.TeacherCurriculumFragment;
import net.quatenex.zerobook_android.business.ui.fragment.course.Timetable.TimetableFragment;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * @课程:企业课表Fragment
 */
public class CurriculumFragment extends BaseLazyFragment {

    private ViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private NativeHeaderView mHeaderView;
    private BaseFragmentPagerAdapter mAdapter;
    private String[] titles;
    private ArrayList<Fragment> mFragments;
    private TextView titleView;


    public static CurriculumFragment newInstance() {
        return new CurriculumFragment();
    }

    @Override
    protected void initView() {
        mHeaderView = (NativeHeaderView) mRootView.findViewById(R.id.curriculum_headerView);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.curriculum_viewPager);
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        titleView = mHeaderView.createTitle("课表");
        mTabLayout = mHeaderView.createTabLayout();
        // The adapter is attached empty here and gets its fragments only once the identity check
        // succeeds. getChildFragmentManager keeps the pages nested under this fragment's
        // lifecycle.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab strip takes its tabs from this pager's adapter. That is why changTabUi must call
        // notifyDataSetChanged on it after the adapter data is replaced.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void lazyLoadData() {
        // Loading is hidden in both callbacks, so the spinner does not stay up whatever the
        // outcome.
        showLoading();
        CheckIdentityModel identityModel = new CheckIdentityModel();
        identityModel.checkIdentity(new ResponseCallback<IdentityEntity.DataBean>() {
            @Override
            public void onFailure(String reason, boolean isNetSolved) {
                hideLoading();
                showFaild(isNetSolved, reason);
            }

            @Override
            public void onSuccess(IdentityEntity.DataBean data) {
                hideLoading();
                changTabUi(data.isCorpTrainer());
            }
        });
    }

    /**
     * Rebuilds the page list from scratch on each call, so a repeated identity check replaces tabs
     * rather than appending to them. Trainers get two pages, "听课课表" and "授课课表", and the plain
     * title is hidden because the tab strip takes its place. Everyone else gets one page, with the
     * tab strip hidden and the "课表" title shown. Both branches create the timetable page with the
     * same "enterprise_curriculum" argument.
     */
    private void changTabUi(boolean isCorpTrainer) {
        mFragments = new ArrayList<>();
        if(isCorpTrainer){
            if(mTabLayout.getVisibility() == View.GONE){
                mTabLayout.setVisibility(View.VISIBLE);
            }
            titleView.setVisibility(View.GONE);
            titles = new String[]{"听课课表","授课课表"};
            mFragments.add(TimetableFragment.newInstance("enterprise_curriculum"));
            mFragments.add(TeacherCurriculumFragment.newInstance());
        }else{
            if(mTabLayout.getVisibility() == View.VISIBLE){
                mTabLayout.setVisibility(View.GONE);
            }
            titleView.setVisibility(View.VISIBLE);
            titles = new String[]{"课表"};
            mFragments.add(TimetableFragment.newInstance("enterprise_curriculum"));
        }
        // Data must reach the adapter before the tab strip is told to refresh; otherwise the strip
        // would rebuild its tabs from the old titles.
        mAdapter.setNewData(titles, mFragments);
        mTabLayout.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_curriculum_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
