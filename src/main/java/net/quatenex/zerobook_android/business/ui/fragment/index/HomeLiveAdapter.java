/*
 * Shows a fixed list of RecentCoursesBean, one row each, inflating zb_home_item_live for every row
 * and handing the bean at that position to LiveViewHolder.bindData.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder.LiveViewHolder;

public class HomeLiveAdapter extends RecyclerView.Adapter<LiveViewHolder> {
    private List<RecentCoursesBean> mList = new ArrayList<>();

    public HomeLiveAdapter(List<RecentCoursesBean> recentCourses) {
        // The constructor copies the given entries into the adapter's own list, so later adds or
        // removals on the caller's list don't change what is shown; a null argument makes addAll
        // throw.
        mList.clear();
        mList.addAll(recentCourses);
    }


    @NonNull
    @Override
    public LiveViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LiveViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zb_home_item_live, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LiveViewHolder liveViewHolder, int i) {
        liveViewHolder.bindData(mList.get(i));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
