/*
 * Binds the change records handed over by LearningPointActivity to rows of zb_item_learningpoint.
 * updata replaces the whole backing list and redraws every row. Each row shows the remark, a
 * formatted date, and an amount whose sign and color depend on detailType.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.learningpoint;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.util.FormatUtil;

public class LearningPointAdapter extends RecyclerView.Adapter<LearningPointAdapter.LearningPointViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until the first updata.
     */
    private List<LearningPointEntity.DataBean.CoinListBean> mList = new ArrayList<>();

    public LearningPointAdapter() {
    }

    /**
     * Clears the list, then copies the given items in, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void updata(List<LearningPointEntity.DataBean.CoinListBean> mList) {
        if (this.mList != null) {
            this.mList.clear();
        }
        if (mList != null) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public LearningPointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_item_learningpoint, parent, false);
        return new LearningPointViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LearningPointViewHolder holder, int position) {

        double changeCoin = mList.get(position).getChangeCoin();
        long recordDate = mList.get(position).getRecordDate();
        String detailType = mList.get(position).getDetailType();
        String remark = mList.get(position).getRemark();
        // The sign is added here, so changeCoin is shown without its own sign: 3.5 shows as
        // "+3.50" for INCREASE and "-3.50" for DECREASE. Other types set neither the text nor the
        // color.
        if (detailType.equals("INCREASE")) {
            holder.mType.setTextColor(0xFF00B971);
            holder.mType.setText("+" + FormatUtil.FormatDouble(changeCoin, "##0.00"));
        } else if (detailType.equals("DECREASE")) {
            holder.mType.setTextColor(0xFFED1B2C);
            holder.mType.setText("-" + FormatUtil.FormatDouble(changeCoin, "##0.00"));
        }
        holder.mTitle.setText(remark);
        // The pattern has two spaces between the date and the time.
        holder.mTime.setText(FormatUtil.longToDate("yyyy-MM-dd  HH:mm", Long.valueOf(recordDate)));

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the three text views of one row, looked up once when the row is created.
     */
    public static class LearningPointViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTitle;
        private final TextView mTime;
        private final TextView mType;

        public LearningPointViewHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.item_learningpoint_title);
            mTime = view.findViewById(R.id.item_learningpoint_time);
            mType = view.findViewById(R.id.item_learningpoint_type);
        }
    }
}
