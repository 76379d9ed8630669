/*
 * Turns the index reply's course sort array into one list fragment per sort, keeping fragments and
 * tab titles in two parallel lists with matching indexes. setSortArray rebuilds both lists and
 * notifies the pager, and getItemPosition reports every page as gone so the pager drops its old
 * fragments for the new ones.
 */
package net.quatenex.zerobook_android.view.center.contentView.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ValidateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexPagerAdapter extends FragmentStatePagerAdapter{
    private List<IndexPagerFragment> mFragmentList= new ArrayList<>();
    private List<String> mFragmentTitleList = new ArrayList<>();

    public IndexPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every object makes notifyDataSetChanged discard all current pages, so
        // the fresh fragments from setSortArray replace them.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    public void setSortArray(JSONArray sortArray){
        // A null or empty array changes nothing. Index 0 gets type "0", index 1 type "1", and
        // every later sort type "2" with its sortNo; e.g. three sorts give types 0, 1 and 2, with
        // only the third carrying a sortNo.
        if(!ValidateUtil.isEmpty(sortArray)){
            mFragmentList.clear();
            mFragmentTitleList.clear();
            JSONObject object;
            IndexPagerFragment fragment;
            for(int i=0;i<sortArray.length();++i){
                 object=sortArray.optJSONObject(i);
                 fragment=new IndexPagerFragment();
                 Bundle args=new Bundle();
                 if(i==0){
                     args.putString("type","0");
                 } else if(i==1){
                     args.putString("type","1");
                 } else{
                     args.putString("type","2");
                     args.putString("sortNo",object.optString("sortNo"));
                 }
                 fragment.setArguments(args);
                 mFragmentTitleList.add(object.optString("sortName"));
                 mFragmentList.add(fragment);
            }
            notifyDataSetChanged();
        }
    }
}
