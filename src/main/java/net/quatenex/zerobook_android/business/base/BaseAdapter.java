/*
 * Base RecyclerView adapter that holds a list of items and can add two extra full-width rows. One
 * is an empty-data row, shown instead of items when the list is empty and showNoData is on. The
 * other is a footer after the last item, shown when showNoMoreData is on. getItemCount and
 * getItemViewType decide from these flags and the list size which rows exist. onCreateViewHolder
 * and onBindViewHolder send the two extra types to built-in holders and every other type to the
 * subclass through createItemViewHolder and bindView. The empty holder and its view are kept in
 * fields and reused across calls.
 */
package net.quatenex.zerobook_android.business.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
     * Backing list that getList returns as the same object; updata clears and refills it rather
     * than assigning a new list, unless it is null.
     */
    public List<T> mData = new ArrayList<>();
    private View mEmptyView;
    private RecyclerView.ViewHolder mEmptyViewHolder;
    private RecyclerView.ViewHolder mNoMoreDataViewHolder;
    //是否显示空数据界面
    private boolean showNoData = false;
    //是否显示没有更多数据
    private boolean showNoMoreData = false;
    //没有更多数据时的提示
    private String noMoreDataRemind = "没有更多数据了";
    /**
     * Reserved view types for the two extra rows. getViewType in a subclass must not return -2 or
     * -1, or items would get the built-in holders and never be bound.
     */
    public final int EMPTY_VIEW = -2;
    public final int NO_MORE_DATA = -1;

    private int leftMargin = 0;
    private int topMargin = 0;
    private int rightMargin = 0;
    private int bottomMargin = 0;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return createEmptyViewHolder(parent);
        }
        if (viewType == NO_MORE_DATA) {
            return createNoMoreDataViewHolder(parent);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Extra rows get their fixed content when the holder is built, so they never reach
        // bindView. For items, position equals the index into mData, because the footer sits after
        // them and the empty row only appears when there are no items.
        if (holder.getItemViewType() == EMPTY_VIEW || holder.getItemViewType() == NO_MORE_DATA) {
            return;
        }
        bindView(holder, position);
    }


    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        // The empty row wins over the footer: with no items and both flags on, the count is 1, not
        // 2.
        if (showNoData && mData.size() == 0) {
            return 1;
        }
        // The footer adds one row at index mData.size(); for example, 3 items give a count of 4
        // and position 3 is the footer.
        if (showNoMoreData) {
            return mData.size() + 1;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors getItemCount: while the empty row is shown it is the only position, so any
        // queried position maps to EMPTY_VIEW.
        if (showNoData && mData.size() == 0) {
            return EMPTY_VIEW;
        }
        if (showNoMoreData && position == mData.size()) {
            return NO_MORE_DATA;
        }
        return getViewType(position);
    }

    /**
     * Item的viewType
     */
    public int getViewType(int position) {
        // The default gives every item the single type 0; override it for several item layouts.
        return 0;
    }

    /**
     * 创建ItemView
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType);


    /**
     * 绑定ViewHolder
     */
    public abstract void bindView(@NonNull RecyclerView.ViewHolder holder, int position);

    /**
     * 加载Item布局
     */
    public View createItemView(@NonNull ViewGroup parent, @LayoutRes int layoutID) {
        // attachToRoot is false so the RecyclerView adds the view itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutID, parent, false);
        return view;
    }

    /**
     * 没有更多数据的ViewHolder
     */
    @NonNull
    public RecyclerView.ViewHolder createNoMoreDataViewHolder(@NonNull ViewGroup parent) {
        LinearLayout layout = new LinearLayout(parent.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Fixed 40dp row. The same params object is set on both the layout and the text view, so
        // the text fills the row and is centered.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40, parent.getContext()));
        params.setMargins(0, 0, 0, 0);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(params);
        TextView textView = new TextView(parent.getContext());
        // The prompt is read here, so a later change to noMoreDataRemind only shows in footer
        // holders built afterwards.
        textView.setText(noMoreDataRemind);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        RecyclerView.ViewHolder vH = new RecyclerView.ViewHolder(layout) {};
        return vH;
    }


    /**
     * 空View的ViewHolder
     */
    @NonNull
    public RecyclerView.ViewHolder createEmptyViewHolder(@NonNull ViewGroup parent) {
        // The empty holder is reused while it has no parent, else a new one is built. Margins
        // and setEmptyView take effect when a holder is built.
        if (mEmptyViewHolder == null || mEmptyViewHolder.itemView.getParent() != null) {
            // A view can have only one parent, so the kept mEmptyView is taken out of the old
            // layout before it is added to the new one.
            if (mEmptyViewHolder != null && mEmptyView != null) {
                ((ViewGroup) mEmptyViewHolder.itemView).removeView(mEmptyView);
            }
            LinearLayout layout = new LinearLayout(parent.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Margins are stored in dp and converted to pixels here; for example, 16 at a density
            // of 2.0 becomes 32 px, and the int cast drops any fraction.
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftMargin, parent.getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topMargin, parent.getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightMargin, parent.getContext().getResources().getDisplayMetrics()),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomMargin, parent.getContext().getResources().getDisplayMetrics()));
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(params);
            // Falls back to a plain centered text view when no custom empty view was set.
            if (mEmptyView == null) {
                mEmptyView = new TextView(parent.getContext());
                ((TextView) mEmptyView).setText("没有任何内容,请自定义空数据界面");
                ((TextView) mEmptyView).setGravity(Gravity.CENTER);
            }
            mEmptyView.setLayoutParams(params);
            layout.addView(mEmptyView);
            mEmptyViewHolder = new RecyclerView.ViewHolder(layout) {};
        }
        return mEmptyViewHolder;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager  manager = recyclerView.getLayoutManager();
        // The lookup is only installed if a GridLayoutManager is already set when the adapter is
        // attached; a manager set later gets no lookup.
        if(manager instanceof GridLayoutManager){
            GridLayoutManager gridManager = (GridLayoutManager)manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    int spanCount = gridManager.getSpanCount();
                    int type = getItemViewType(position);
                    //空布局和没有更多数据两种类型占满整行
                    if(type == EMPTY_VIEW || type == NO_MORE_DATA){
                        return spanCount ;
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * Replaces all items and redraws; the refresh also makes the empty row and footer follow the
     * new size.
     */
    public void updata(List<T> data) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the items; a null list only triggers a refresh.
     */
    public void addData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }


    /**
     * 显示没有更多数据
     */
    public void showNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    /**
     * 显示没有更多数据并设置提示语
     */
    public void showNoMoreData(String remind) {
        this.showNoMoreData = true;
        this.noMoreDataRemind = remind;
        notifyDataSetChanged();
    }


    public List<T> getList() {
        return mData;
    }


    public View getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(View view) {
        this.mEmptyView = view;
    }

    public void setEmptyLeftMargins(int leftMargin) {
        // Each single-side setter resets the other three sides to 0; for example,
        // setEmptyLeftMargins(8) then setEmptyTopMargins(4) leaves only a top margin of 4.
        setEmptyMargins(leftMargin, 0, 0, 0);
    }

    public void setEmptyTopMargins(int topMargin) {
        setEmptyMargins(0, topMargin, 0, 0);
    }

    public void setEmptyRightMargins(int rightMargin) {
        setEmptyMargins(0, 0, rightMargin, 0);
    }

    public void setEmptyBottomMargins(int bottomMargin) {
        setEmptyMargins(0, 0, 0, bottomMargin);
    }

    /**
     * Values are in dp. No refresh is triggered.
     */
    public void setEmptyMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    public boolean isShowNoMoreData() {
        return showNoMoreData;
    }

    public boolean isShowNoData() {
        return showNoData;
    }

    public void showNoData(boolean showNoData) {
        // Unlike showNoMoreData, this does not call notifyDataSetChanged, so the change shows on
        // the next refresh.
        this.showNoData = showNoData;
    }

    public String getNoMoreDataRemind() {
        return noMoreDataRemind;
    }

    public void setNoMoreDataRemind(String noMoreDataRemind) {
        this.noMoreDataRemind = noMoreDataRemind;
    }
}
