/*
 * Pager adapter over a fixed list of fragments and titles whose whole set can be swapped through
 * setNewData. Old fragments are removed from the FragmentManager before the new list is installed.
 * POSITION_NONE makes the pager rebuild every page on refresh.
 */
package net.quatenex.zerobook_android.business.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private FragmentManager mFm;
    private String[] mTitles;
    private List<Fragment> mFragments;
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
        mFm = fm;
    }

    public BaseFragmentPagerAdapter(FragmentManager fm,  String[] titles, List<Fragment> Fragments) {
        super(fm);
        mFm = fm;
        mTitles = titles;
        mFragments = Fragments;
    }


    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as there are fragments.
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone on notifyDataSetChanged, so the pager recreates all pages
        // after setNewData.
        return POSITION_NONE;
    }
    public void setNewData(String[] titles, List<Fragment> fragments) {
        if(mFragments != null && mFm != null) {
            //强制清除所有保存的Fragment
            FragmentTransaction fragmentTransaction = mFm.beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            // Commits at once, so the old fragments are gone before notifyDataSetChanged makes the
            // pager ask for pages again and getItem returns the new ones.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        //设置新数据
        mTitles = titles;
        mFragments = fragments;
        notifyDataSetChanged();
    }
    public List<Fragment> getFragments(){
        return mFragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
