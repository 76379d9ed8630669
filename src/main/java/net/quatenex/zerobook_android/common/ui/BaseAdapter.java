/*
 * Base RecyclerView adapter that wraps a subclass's rows with two optional built-in rows: a
 * full-size placeholder when the list is empty and showNoData is set, and a 40dp footer with a
 * reminder text after the last item when showNoMoreData is set. getItemCount and getItemViewType
 * decide which rows exist. onCreateViewHolder and onBindViewHolder send the negative types to the
 * built-in holders and every other type to createItemViewHolder and bindView. In a grid, the
 * built-in rows span the full width. Data arrives through updata, which appends or replaces and
 * then redraws.
 */
package net.quatenex.zerobook_android.common.ui;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.business.utils.UIUtil;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter {
    private static final String TAG = "BaseAdapter";

    /**
     * Backing list; it stays null until the first updata call, and while it is null getItemCount
     * reports zero rows.
     */
    public List<T> mData;

    /**
     * Holds the result of the last getItemCount call.
     */
    public int count; // 列表项总数

    public boolean showNoData = false;

    public boolean showNoMoreData = false;

    private String noMoreDataRemind = "没有更多数据了";

    private View mEmptyView;

    // Type of item
    public final int EMPTY_VIEW = -2;
    /**
     * Negative values keep these built-in types apart from subclass types, which default to 0 in
     * getViewType.
     */
    public final int NO_MORE_DATA = -1;

    /**
     * Footer holder reused by createNoMoreDataViewHolder once set through setNoMoreDataViewHolder;
     * the builder does not store the holder it creates itself.
     */
    private RecyclerView.ViewHolder mNoMoreDataViewHolder;



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Dispatch on the type from getItemViewType: -2 gets the placeholder, -1 gets the footer,
        // and anything else goes to the subclass.
        if (i == EMPTY_VIEW){
            return createEmptyViewHolder(viewGroup);
        } else if (i == NO_MORE_DATA){
            return createNoMoreDataViewHolder(viewGroup);
        } else {
            return createItemViewHolder(viewGroup, i);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // 暂时没有特殊处理
        if ((viewHolder.getItemViewType() == EMPTY_VIEW) || (viewHolder.getItemViewType() == NO_MORE_DATA)){
            return;
        }
        bindView(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with showNoMoreData set give 6 rows, the last being the footer; an
        // empty list with showNoData set gives 1 row for the placeholder.
        if (mData == null){
            count = 0;
        } else if ((showNoData) && (mData.size() == 0)) {
            count = 1;
        } else if (showNoMoreData) {
            count = mData.size() + 1;
        } else {
            count = mData.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // When the placeholder is shown the list is empty and count is 1, so position 0 is the
        // only position asked about.
        if ((showNoData) && (mData.size() == 0)) {
            return EMPTY_VIEW;
        }
        // The footer sits at index mData.size(), one past the last item.
        if ((showNoMoreData) && (position == mData.size())) {
            return NO_MORE_DATA;
        }
        return getViewType(position);
    }


    /**
     * Hook run by updata after the list changes and before the redraw; empty here.
     */
    public void invalidate() {
        // 刷新不同的数据
    }

    // 创建View的时候调用
    public View createItemView(@NonNull ViewGroup parent, @LayoutRes int resource) {
        // With attachToRoot false, RecyclerView adds the view itself, while parent still supplies
        // the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    @NonNull
    public RecyclerView.ViewHolder createNoMoreDataViewHolder(@NonNull ViewGroup viewGroup) {
        // A holder passed in through setNoMoreDataViewHolder takes the place of the built-in
        // footer.
        if (mNoMoreDataViewHolder != null){
            return mNoMoreDataViewHolder;
        }
        LinearLayout root = new LinearLayout(viewGroup.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // Footer height is 40dp, converted to pixels by UIUtil.dip2px.
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));// 注意dp转px

        rootParams.setMargins(0, 0, 0, 0);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(rootParams);// 设置宽高

        TextView tv_no_more = new TextView(viewGroup.getContext());
        // The text is read when the holder is created, so a later setNoMoreDataRemind only shows
        // in footer holders created after it.
        tv_no_more.setText(noMoreDataRemind);//没有更多的数据
        tv_no_more.setLayoutParams(rootParams);
        tv_no_more.setGravity(Gravity.CENTER);

        root.addView(tv_no_more);

        return new RecyclerView.ViewHolder(root) {
        };
    }

    @NonNull
    public RecyclerView.ViewHolder createEmptyViewHolder(@NonNull ViewGroup viewGroup) {

        LinearLayout root = new LinearLayout(viewGroup.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);// 设置为Match

        rootParams.setMargins(0, 0, 0, 0);
        root.setGravity(Gravity.CENTER);
        root.setLayoutParams(rootParams);// 设置宽高

        // Without a custom view from setEmptyView, a centered TextView is built once and kept in
        // mEmptyView.
        if (mEmptyView == null) {
            mEmptyView = new TextView(viewGroup.getContext());
            ((TextView)mEmptyView).setText("没有任何内容,请自定义空数据界面");
            ((TextView)mEmptyView).setGravity(Gravity.CENTER);
        }
        mEmptyView.setLayoutParams(rootParams);
        // mEmptyView is shared across holders and a View can have only one parent, so it is
        // removed from any earlier root before being added here.
        if (mEmptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        }
        root.addView(mEmptyView);

        return new RecyclerView.ViewHolder(root) {
        };
    }


    public abstract RecyclerView.ViewHolder createItemViewHolder(
            @NonNull ViewGroup viewGroup, int childViewType);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only grids need span handling; with other layout managers this method does nothing
        // beyond the base behaviour.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans, the footer or placeholder gets 3 and fills a whole
                    // row, while a normal item asks getChildSpanSize, which returns 1 unless
                    // overridden.
                    int type = getItemViewType(position);
                    if (type == EMPTY_VIEW || type == NO_MORE_DATA) {
                        return spanCount;
                    } else {
                        return getChildSpanSize(position, spanCount);
                    }
                }
            });
        }
    }

    public abstract void bindView(@NonNull RecyclerView.ViewHolder viewHolder, int i);

    /**
     * Subclass hook for several item types; the returned value reaches createItemViewHolder as
     * childViewType.
     */
    public int getViewType(int position) {
        return 0;
    }

    public int getChildSpanSize(int position, int totalCount) {
        return 1;
    }

    /**
     * isRefresh true replaces the contents and false appends, as for a next page; mList must not
     * be null because addAll is called on it.
     */
    public void updata(List<T> mList,boolean isRefresh){
        if (mData == null){
            mData = new ArrayList<>();
        }
        if (isRefresh) {
            mData.clear();
        }
        mData.addAll(mList);
        invalidate();
        notifyDataSetChanged();
    }

    /**
     * Setting the flag adds or removes the footer row, so the whole list is redrawn.
     */
    public void showNoMoreData(boolean showNoMoreData){
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    public void showNoMoreData(String noMoreDataRemind){
        this.showNoMoreData = true;
        this.noMoreDataRemind = noMoreDataRemind;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mData;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(View mEmptyView) {
        this.mEmptyView = mEmptyView;
    }

    public boolean isShowNoMoreData() {
        return showNoMoreData;
    }

    public boolean isShowNoData() {
        return showNoData;
    }

    /**
     * Unlike showNoMoreData, this does not call notifyDataSetChanged, so the change appears on the
     * next redraw.
     */
    public void showNoData(boolean showNoData) {
        this.showNoData = showNoData;
    }

    public String getNoMoreDataRemind() {
        return noMoreDataRemind;
    }

    public void setNoMoreDataRemind(String noMoreDataRemind) {
        this.noMoreDataRemind = noMoreDataRemind;
    }

    public void setNoMoreDataViewHolder(RecyclerView.ViewHolder mNoMoreDataViewHolder) {
        this.mNoMoreDataViewHolder = mNoMoreDataViewHolder;
    }
}
