/*
 * Feeds a RecyclerView with teacher search results, showing one item per teacher in a followed or
 * not-followed state, a full-size placeholder when there are no results, and an optional footer
 * row. getItemCount and getItemViewType must agree on this layout. With no data there is exactly
 * one placeholder row. Otherwise the data rows come first, and when showNoMoreData is set one
 * footer row follows at index mData.size(). updata replaces or appends data and changeStstus flips
 * one teacher's collect flag; both redraw the whole list.
 */
package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.TeacherBean;
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;

/**
 * 描述：
 * 关注老师搜索适配器
 */
public class TeacherSearchAdapter extends RecyclerView.Adapter {

    /**
     * Only updata and changeStstus change this list, and the positions handed to item views index
     * into it.
     */
    private List<TeacherBean> mData = new ArrayList<>();
    private ConcernTeacherListener listener;

    private static final int TYPE_CONCERN = 11;
    private static final int TYPE_EMPTY = 12;
    /**
     * The footer uses NO_MORE_DATA (-1), so none of these type values may be -1.
     */
    private static final int TYPE_UNCONCERN = 14;
    private View mEmptyView;

    public TeacherSearchAdapter(ConcernTeacherListener listener) {
        this.listener = listener;
    }

    /**
     * Defaults to true, so a footer appears below any non-empty list until showNoMoreData(false)
     * is called.
     */
    private boolean showNoMoreData = true;

    public boolean isShowNoMoreData() {
        return showNoMoreData;
    }

    public void showNoMoreData(boolean show) {
        this.showNoMoreData = show;
    }

    private String noMoreDataRemind = "没有更多数据了";
    private final int NO_MORE_DATA = -1;

    @Override
    public int getItemViewType(int position) {
        // An empty list always gives the placeholder at position 0, even when the footer is on.
        // Example: with 3 teachers and the footer on, positions 0 to 2 are teacher rows and
        // position 3 is NO_MORE_DATA.
        if (position == 0 && mData.size() == 0) {
            return TYPE_EMPTY;
        } else if (showNoMoreData && position == mData.size()) {
            return NO_MORE_DATA;
        } else {
            // Both types inflate the same layout and are bound the same way; only the collect flag
            // decides between them.
            if (mData.get(position).isCollect()) {
                return TYPE_CONCERN;
            } else {
                return TYPE_UNCONCERN;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new RecyclerView.ViewHolder(CreateEmptyView(parent)) {
            };
        } else if (viewType == NO_MORE_DATA) {
            return createNoMoreDataViewHolder(parent);
        } else {
            // The cast assumes the layout's root is a SearchItemView; initUI runs once per created
            // holder, while initData runs on every bind.
            SearchItemView mItemView = (SearchItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_center_teacher_item_search,
                    parent, false);
            mItemView.initUI();
            return new RecyclerView.ViewHolder(mItemView) {
            };
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int i = getItemViewType(position);
        // Placeholder and footer rows carry no teacher, so only data rows are bound.
        if (getItemViewType(position) != TYPE_EMPTY && getItemViewType(position) != NO_MORE_DATA) {
            ((SearchItemView) holder.itemView).initData(mData.get(position), listener, position);
        }
    }

    @Override
    public int getItemCount() {
        if (mData.size() == 0) {
            return 1;
        } else if (showNoMoreData) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }


    /**
     * Toggling in place also switches the row's view type on the next layout.
     */
    public void changeStstus(int position) {
        boolean status = mData.get(position).isCollect();
        if (status) {
            mData.get(position).setCollect(false);
        } else {
            mData.get(position).setCollect(true);
        }
        notifyDataSetChanged();
    }

    public void updata(List<TeacherBean> datas, boolean isNull) {
        // If isNull is true, the current list is replaced; otherwise the new data is appended. A
        // null or empty datas still triggers a refresh, so a cleared list shows the placeholder.
        if (isNull) {
            mData.clear();
        }
        if (datas == null || datas.size() == 0) {
            notifyDataSetChanged();
        } else {
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @NonNull
    public View CreateEmptyView(@NonNull ViewGroup parent) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);
        // One placeholder view is reused across holders. It is first detached from any earlier
        // parent, because a view can have only one parent.
        if (mEmptyView == null) {
            mEmptyView = new SpecialView(parent.getContext());
        }
        mEmptyView.setLayoutParams(layoutParams);
        if (mEmptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        }
        linearLayout.addView(mEmptyView);
        return linearLayout;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
    }


    @NonNull
    public RecyclerView.ViewHolder createNoMoreDataViewHolder(@NonNull ViewGroup parent) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));
        layoutParams.setMargins(0, 0, 0, 0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);
        TextView mNoMoreData = new TextView(parent.getContext());
        mNoMoreData.setText(noMoreDataRemind);
        mNoMoreData.setLayoutParams(layoutParams);
        mNoMoreData.setGravity(Gravity.CENTER);
        linearLayout.addView(mNoMoreData);
        return new RecyclerView.ViewHolder(linearLayout) {
        };
    }
}
