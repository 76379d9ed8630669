/*
 * Renders a list of Booleans from BaseAdapter's mData as numbered cells, one per answer, filled
 * when true and plain when false. Taps are reported with the cell's position to a listener that
 * the activity sets.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.submit;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.OnItemClickListener;

public class PracticeSubmitAdapter extends BaseAdapter<Boolean> {

    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each cell uses the practice details item layout and holds only its number text.
        return new PracticeSubmitHolder(createItemView(parent, R.layout.zb_item_practice_details));
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int i) {
        ((PracticeSubmitHolder) holder).bindData(mData.get(i), i);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class PracticeSubmitHolder extends RecyclerView.ViewHolder {
        TextView itemCode;

        public PracticeSubmitHolder(@NonNull View itemView) {
            super(itemView);
            itemCode = (TextView) itemView.findViewById(R.id.practice_details_item_code);
        }


        /**
         * Labels are one-based, so position 0 shows 1; color and background are set in both
         * branches so a recycled cell never keeps its previous look.
         */
        public void bindData(boolean isCheck, final int position) {
            itemCode.setText(String.valueOf(position + 1));
            if (isCheck) {
                itemCode.setTextColor(Color.WHITE);
                itemCode.setBackgroundResource(R.drawable.zb_shape_practice_radio_checked);
            } else {
                itemCode.setTextColor(0xFF333333);
                itemCode.setBackgroundResource(R.drawable.zb_shape_practice_radio_normal);
            }

            // A new listener on each bind captures the current position; with no listener set,
            // taps do nothing.
            itemCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onItemClick(v,position);
                    }
                }
            });
        }
    }
}
