/*
 * State-saving variant of the pager adapter with the same swap logic. setNewData removes the old
 * fragments through the FragmentManager and then installs the new titles and fragments.
 * POSITION_NONE makes every page reload on refresh.
 */
package net.quatenex.zerobook_android.business.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class BaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager mFm;
    private String[] mTitles;
    private List<Fragment> mFragments;
    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
        mFm = fm;
    }

    public BaseFragmentStatePagerAdapter(FragmentManager fm, String[] titles, List<Fragment> Fragments) {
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
        return mTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is treated as gone on notifyDataSetChanged, so setNewData results in all
        // pages being rebuilt from the new list.
        return POSITION_NONE;
    }

    public void setNewData(String[] titles, List<Fragment> fragments) {
        if(mFragments != null && mFm != null) {
            //强制清除所有保存的Fragment
            FragmentTransaction fragmentTransaction = mFm.beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            // Runs the removal synchronously, before notifyDataSetChanged triggers the rebuild.
            fragmentTransaction.commitNowAllowingStateLoss();
        }
        //设置新数据
        mTitles = titles;
        mFragments = fragments;
        notifyDataSetChanged();
    }
}
