/*
 * Draws the history rows for the paged list with the same row layout and binding rules as
 * LearningPointAdapter: the remark, the formatted record time, and the amount signed and colored
 * by INCREASE or DECREASE. Items are read from the inherited mList by position.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.common.ui.ListAdapter;
import net.quatenex.zerobook_android.util.FormatUtil;

public class UseDetailsAdapter extends ListAdapter<LearningPointEntity.DataBean.CoinListBean> {
    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_learningpoint, parent, false);
        return new UseDetailsViewHolder(view);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        double changeCoin = mList.get(position).getChangeCoin();
        long recordDate = mList.get(position).getRecordDate();
        String detailType = mList.get(position).getDetailType();
        String remark = mList.get(position).getRemark();
        // The prefix supplies the sign: 2 with DECREASE becomes "-2.00". Other types leave the
        // amount's text and color unset.
        if (detailType.equals("INCREASE")) {
            ((UseDetailsViewHolder) holder).mType.setTextColor(0xFF00B971);
            ((UseDetailsViewHolder) holder).mType.setText("+" + FormatUtil.FormatDouble(changeCoin, "##0.00"));
        } else if (detailType.equals("DECREASE")) {
            ((UseDetailsViewHolder) holder).mType.setTextColor(0xFFED1B2C);
            ((UseDetailsViewHolder) holder).mType.setText("-" + FormatUtil.FormatDouble(changeCoin, "##0.00"));
        }
        ((UseDetailsViewHolder) holder).mTitle.setText(remark);
        ((UseDetailsViewHolder) holder).mTime.setText(FormatUtil.longToDate("yyyy-MM-dd  HH:mm", Long.valueOf(recordDate)));
    }

    /**
     * Caches the row's title, time and amount views so bindView avoids repeated lookups.
     */
    public static class UseDetailsViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final TextView mTime;
        private final TextView mType;

        public UseDetailsViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.item_learningpoint_title);
            mTime = view.findViewById(R.id.item_learningpoint_time);
            mType = view.findViewById(R.id.item_learningpoint_type);
        }
    }
}
