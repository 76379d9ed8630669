/*
 * Hosts the enterprise timetable screen. initView places a single CurriculumFragment into the
 * activity layout's common container, and that fragment does all loading and tab handling.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;

/**
 * @课程:企业课表Activity
 */
public class CurriculumActivity extends BaseActivity{


    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        CurriculumFragment listFragment = CurriculumFragment.newInstance();
        // The fragment is added directly rather than through a pager, so its user-visible hint is
        // set by hand before the transaction commits.
        listFragment.setUserVisibleHint(true);
        // The "CurriculumFragment" tag lets this instance be found later with findFragmentByTag.
        fragmentTransaction.add(R.id.common_container, listFragment, "CurriculumFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_curriculum_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
