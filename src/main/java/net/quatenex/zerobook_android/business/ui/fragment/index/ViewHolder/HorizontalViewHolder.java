/*
 * Turns the item view, which must itself be a RecyclerView, into a horizontal strip of recent
 * courses. Each bindData call builds a new horizontal LinearLayoutManager and a new
 * HomeLiveAdapter over the given list, replacing whatever the strip showed before.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.business.ui.fragment.index.HomeLiveAdapter;

/**
 * 横向列表 布局
 */
public class HorizontalViewHolder extends RecyclerView.ViewHolder {

    private RecyclerView mRecycler;

    public HorizontalViewHolder(View v) {
        super(v);
        mRecycler = (RecyclerView) v;
    }

    public void bindData(List<RecentCoursesBean> data) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecycler.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecycler.setLayoutManager(layoutManager);
        HomeLiveAdapter adapter = new HomeLiveAdapter(data);
        mRecycler.setAdapter(adapter);
    }
}
