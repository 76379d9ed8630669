/*
 * Binds fan rows, each showing the fan's avatar, display name and the time the fan was recorded,
 * formatted relative to today.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.fans;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.FormatUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class FansAdapter extends ListAdapter<FansEntity.DataBean.UsersBean> {

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zb_item_fans, parent, false);
        return new FansViewHolder(view);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        FansAdapter.FansViewHolder fansViewHolder = (FansViewHolder) holder;
        // ZerobookUtil turns the avatar path into a full URL, and zb_default_avatar is passed in
        // as the default drawable.
        ImageLoadUtil.loadImage(fansViewHolder.mFansAvatar, ZerobookUtil.getUploadFileUrl(mList.get(position).getAvatar()), R.drawable.zb_default_avatar);
        fansViewHolder.mFansName.setText(mList.get(position).getShowName());
        String time;
        long collectTime = mList.get(position).getCollectTime();
        // Both dates are compared as yyyy-MM-dd strings, so the year counts. A time on today's
        // date shows as HH:mm, such as "09:05". Any other day shows as MM-dd, such as "03-14",
        // even when it is the same day one year earlier.
        String currentDate = FormatUtil.longToDate("yyyy-MM-dd", System.currentTimeMillis());
        String mouthDay = FormatUtil.longToDate("yyyy-MM-dd", collectTime);
        if (currentDate.equals(mouthDay)) {
            time = FormatUtil.longToDate("HH:mm", collectTime);
        } else {
            time = FormatUtil.longToDate("MM-dd", collectTime);
        }
        fansViewHolder.mFansTime.setText(time);
    }

    /**
     * Static holder that looks up the row's views once, so that bindView does not search for them
     * again.
     */
    public static class FansViewHolder extends RecyclerView.ViewHolder {
        CircleImageView mFansAvatar;
        TextView mFansName;
        TextView mAttentionDes;
        TextView mFansTime;

        public FansViewHolder(View itemView) {
            super(itemView);
            mFansAvatar = itemView.findViewById(R.id.item_fans_avatar);
            mFansName = itemView.findViewById(R.id.item_fans_name);
            mAttentionDes = itemView.findViewById(R.id.item_fans_des);
            mFansTime = itemView.findViewById(R.id.item_fans_time);
        }
    }
}
