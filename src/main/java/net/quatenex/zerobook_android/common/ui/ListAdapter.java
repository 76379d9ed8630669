/*
 * Second RecyclerView base adapter. It keeps a non-null list, turns an empty list into a single
 * full-size row that shows a SpecialView, and can add a fixed "no more data" footer after the last
 * item. Other row types are created and bound by the subclass through onCreateChildViewHolder and
 * bindView. showEmpty chooses between updating the empty view and showing a short toast, based on
 * network state and whether the caller is refreshing. ListFragment calls it when a page comes back
 * empty or fails.
 */
package net.quatenex.zerobook_android.common.ui;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.application.ZerobookApplication;
import net.quatenex.zerobook_android.business.utils.NetworkUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;

public abstract class ListAdapter<T> extends RecyclerView.Adapter {
    private static final String TAG = "ListAdapter";

    /**
     * Created eagerly, so getItemCount never sees null.
     */
    public List<T> mList = new ArrayList<>();

    /**
     * SpecialView shown in the empty row; the owner sets it with setEmptyView, and if none is set
     * one is built on the first empty row.
     */
    private SpecialView mEmptyView;

    // Type of item
    private final int EMPTY_VIEW = -2;
    /**
     * Negative view types keep the built-in rows apart from subclass types, which default to 0.
     */
    private final int No_More_Data = -1;

    @NonNull
    @Override
    // 创建View的时候调用
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if ( i == EMPTY_VIEW){

            LinearLayout root = new LinearLayout(viewGroup.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);

            rootParams.setMargins(0,0,0,0);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(rootParams);// 设置宽高

            if (mEmptyView == null){
                mEmptyView = new SpecialView(viewGroup.getContext());
            }
            mEmptyView.setLayoutParams(rootParams);
            // The empty view is shared and a View can have only one parent, so it is taken out of
            // the root of an earlier holder before being added to this one.
            if (mEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
            }

            root.addView(mEmptyView);

            return new RecyclerView.ViewHolder(root){};
        } else if (i == No_More_Data){
            LinearLayout root = new LinearLayout(viewGroup.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            // The footer is 40dp tall, converted to pixels.
            LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));

            rootParams.setMargins(0,0,0,0);
            root.setGravity(Gravity.CENTER);
            root.setLayoutParams(rootParams);// 设置宽高

            TextView tv_no_more = new TextView(viewGroup.getContext());
            tv_no_more.setText("没有更多数据了");
            tv_no_more.setLayoutParams(rootParams);
            tv_no_more.setGravity(Gravity.CENTER);

            root.addView(tv_no_more);
            return new RecyclerView.ViewHolder(root){};

        } else{
            return onCreateChildViewHolder(viewGroup, i);
        }
    }



    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup viewGroup, int i);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Built-in rows hold no data, so bindView only sees item rows.
        if (viewHolder.getItemViewType() == EMPTY_VIEW || viewHolder.getItemViewType() == No_More_Data){
            return;
        }
        bindView(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        // An empty list always yields one row, the empty view, whether or not the footer flag is
        // set. Example: 0 items give 1 row, and 4 items with the footer give 5.
        if (mList.size() == 0){
            return 1;
        } else if (showNoMoreData){
            return mList.size() + 1;
        } else {
            return mList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() == 0){
            return EMPTY_VIEW;
        }
        // The footer index equals mList.size(), one past the last item.
        if (showNoMoreData && position == mList.size()){
            return No_More_Data;
        }
        return getChildViewType(position);
    }

    public abstract void bindView (@NonNull RecyclerView.ViewHolder viewHolder, int i);


    // 创建View
    public View createItemView(@NonNull ViewGroup parent, @LayoutRes int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }


    /**
     * isRefesh true replaces the list, as for page 1; false appends a further page.
     */
    public void updata(List<T> mData,boolean isRefesh){
        if (isRefesh){
            mList.clear();
        }
        mList.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Footer flag; it is set only through showNoMoreData(boolean), which also redraws.
     */
    private boolean showNoMoreData = false;

    public void showEmpty(boolean isRefesh){
        showEmpty("暂无数据", isRefesh);
    }

    public void showEmpty(String title, boolean isRefesh) {

        // Without an empty view there is nothing to update and no toast is shown either.
        if (mEmptyView == null){
            return;
        }
        // 1.如果没有网络
        if (!NetworkUtil.isConnected(ZerobookApplication.getContext())){
            // On refresh the list is cleared, so getItemCount falls back to the single empty row,
            // which now shows the no-network state; on a later page the loaded items stay and only
            // a toast appears.
            if (isRefesh){
                mList.clear();
                mEmptyView.showNoNet();
                notifyDataSetChanged();
            } else{
                show("当前网络不可用", mEmptyView);
            }
        } else {
        // 2.网络无错误, 即数据为空
            if (isRefesh) {
                // Same split as above: a refresh clears the list and shows the title in the empty
                // view, while a later page keeps its rows and shows the title as a toast.
                mList.clear();
                mEmptyView.showEmpty(null, title, null);
                notifyDataSetChanged();
            } else {
                show(title, mEmptyView);
            }

        }
    }

    public void showNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
        notifyDataSetChanged();
    }

    public void show(String text, View view) {
        // The view only supplies the context for the toast; with null nothing is shown.
        if (view == null) return;
        Toast toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    // 给一个特定的View 选择相应的类型值
    public int getChildViewType(int position) {
        return 0;
    }

    public List<T> getList() {
        return mList;
    }

    public SpecialView getEmptyView() {
        return mEmptyView;
    }

    public void setEmptyView(SpecialView mEmptyView) {
        this.mEmptyView = mEmptyView;
    }

}
