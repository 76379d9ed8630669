/*
 * Adapter for a RecyclerView listing followed users, backed by one in-memory list. The item view
 * type decides each row: a single full-size placeholder row when the list is empty, an optional
 * footer row after the last user, and an inflated user row otherwise. updata fills the list,
 * showEmpty clears it and updates the placeholder message, and showNoMoreData toggles the footer.
 * Each of these calls notifyDataSetChanged, so getItemCount and getItemViewType are re-read from
 * the current list and flag.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.attention;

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
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class NoticeAttentionAdapter extends RecyclerView.Adapter {

    /**
     * Created empty in the constructor and changed in place by updata and showEmpty, so it is
     * never replaced.
     */
    protected List<NoticeAttentionEntity.DataBean.UsersBean> mList;

    /**
     * Set only when the placeholder row's holder is created, so it stays null until an empty list
     * has been shown once; showEmpty guards on this.
     */
    private SpecialView mEmptyView;

    /**
     * The two special view types are negative so they cannot clash with 0, the type of a user row.
     */
    private final int EMPTY_VIEW = -2;

    private final int No_More_Data = -1;

    private boolean showNoMoreData = false;

    private onItemClickListener listener;

    public NoticeAttentionAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * With clear true the page replaces the list; otherwise it is appended. For example, 10 rows
     * plus a 10-row page with clear false gives 20. The list must not be null, since addAll on
     * null throws.
     */
    public void updata(List<NoticeAttentionEntity.DataBean.UsersBean> list, boolean clear) {
        if (clear)
            mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The placeholder and footer holders are plain ViewHolders, so only user rows may be cast
        // and bound.
        if (holder.getItemViewType() != EMPTY_VIEW && holder.getItemViewType() != No_More_Data) {
            ((NoticeAttentionViewHolder) holder).bindData(position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            LinearLayout view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            // The SpecialView is kept in a field so showEmpty can set its message later; if the
            // row is created again, the field points at the newest one.
            mEmptyView = new SpecialView(parent.getContext());
            mEmptyView.setLayoutParams(params);
            view.addView(mEmptyView);
            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
            };
            return viewHolder;
        } else if (viewType == No_More_Data) {
            LinearLayout view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            // The footer has a fixed 40dp height, converted to pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(40));
            params.setMargins(0, 0, 0, 0);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            TextView textView = new TextView(parent.getContext());
            textView.setText("没有更多数据了");
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            view.addView(textView);
            RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
            };
            return viewHolder;
        } else {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_notice_attention, parent, false);
            final RecyclerView.ViewHolder viewHolder = new NoticeAttentionViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder, even while the footer flag is set.
        // With 5 users and the footer on, the count is 6.
        if (mList.size() == 0)
            return 1;
        if (showNoMoreData)
            return mList.size() + 1;
        else return mList.size();

    }

    @Override
    public int getItemViewType(int position) {
        // The empty check comes first, so the footer is never reported for an empty list. With 5
        // users the footer sits at position 5, one past the last user.
        if (mList.size() == 0) {
            return EMPTY_VIEW;
        }
        if (showNoMoreData && position == mList.size())
            return No_More_Data;
        return 0;
    }


    public void showEmpty() {
        showEmpty("暂无数据");
    }

    /**
     * The list is cleared and notified first so the only row becomes the placeholder. The message
     * is applied only if a placeholder view already exists.
     */
    public void showEmpty(String message) {
        mList.clear();
        notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.showEmpty(null, message, null);
        }
    }

    public void showNoMoreData(boolean isShow) {
        showNoMoreData = isShow;
        notifyDataSetChanged();
    }

    class NoticeAttentionViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mAvatar;
        TextView mName;
        TextView mDes;
        TextView mTime;

        public NoticeAttentionViewHolder(View itemView) {
            super(itemView);
            mAvatar = (CircleImageView) itemView.findViewById(R.id.item_notice_attention_avatar);
            mName = (TextView) itemView.findViewById(R.id.item_notice_attention_name);
            mDes = (TextView) itemView.findViewById(R.id.item_notice_attention_des);
            mTime = (TextView) itemView.findViewById(R.id.item_notice_attention_time);
        }

        /**
         * Reads the user at this adapter position; the avatar path is turned into a full upload
         * URL and falls back to the default avatar drawable.
         */
        public void bindData(int position) {
            ImageLoadUtil.loadImage(mAvatar, ZerobookUtil.getUploadFileUrl(mList.get(position).getAvatar()), R.drawable.zb_default_avatar);
            mName.setText(mList.get(position).getShowName());
            long time = mList.get(position).getCollectTime();
            String sTime;
            // Same day shows the time of day, otherwise the date
            if (FormatUtil.longToDate("yyyy-MM-dd", System.currentTimeMillis()).equals(FormatUtil.longToDate("yyyy-MM-dd", time))) {
                sTime = FormatUtil.longToDate("HH:mm", time);
            } else {
                sTime = FormatUtil.longToDate("MM-dd", time);
            }
            mTime.setText(sTime);
        }
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    interface onItemClickListener {
        void onItemClick(int position);
    }
}
