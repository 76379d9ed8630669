/*
 * Shows one numbered circle per answer in a practice detail, colored by question type and marking
 * state, and reports taps to a listener by position. bindView hands each item and its position to
 * the holder. The holder sets the label, wires the click and then picks a background. Essay and
 * attachment questions stay blue while isCorrect is false. Otherwise an empty correction status
 * gives blue, and anything else is colored by the right status. The listener and isCorrect are
 * adapter fields read at bind time, so changing them affects only rows bound afterwards.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.OnItemClickListener;

public class PracticeDetailsAdapter extends BaseAdapter<PracticeDetailEntity.ExerHomeworkAnswersBean> {

    /**
     * Optional; taps are ignored while it is null.
     */
    private OnItemClickListener listener;
    /**
     * While false, essay and attachment questions show blue whatever their marking; setCorrect
     * changes this only for rows bound after the call.
     */
    private boolean isCorrect = false;
    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PracticeDetailsHolder(createItemView(parent,R.layout.zb_item_practice_details));
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PracticeDetailsHolder)holder).bindData(mData.get(position),position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    class PracticeDetailsHolder extends RecyclerView.ViewHolder{
        TextView itemCode;
        public PracticeDetailsHolder(@NonNull View itemView) {
            super(itemView);
            itemCode = itemView.findViewById(R.id.practice_details_item_code);
        }

        public void bindData(PracticeDetailEntity.ExerHomeworkAnswersBean bean,int position){
            // Labels are 1-based, so position 0 shows "1".
            itemCode.setText(String.valueOf(position+1));
            itemCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener){
                        // Sends the position captured when the row was bound, not the holder's
                        // current adapter position.
                        listener.onItemClick(v,position);
                    }
                }
            });

            String questionType = bean.getQuestionType();
            // These question types skip every status check below and stay blue until isCorrect is
            // set.
            if (!isCorrect && (questionType.equals("ESSAY_QUESTIONS")||questionType.equals("ATTACHMENT"))){
                itemCode.setBackgroundResource(R.drawable.shape_circular_blue);
                return;
            }

            String correctStatus = bean.getCorrectStatus();
            // A null or empty correction status means nothing is marked yet, so the rest is
            // skipped.
            if (TextUtils.isEmpty(correctStatus)){
                itemCode.setBackgroundResource(R.drawable.shape_circular_blue);
                return;
            }

            if (correctStatus.equals("NO_CORRECT")) {
                itemCode.setBackgroundResource(R.drawable.shape_circular_blue);
            }

            String rightStatus = bean.getRightStatus();
            // The switch sets the final background for every row that reaches it, and any unlisted
            // value falls back to blue; for example RIGHT gives green and PARTIAL_RIGHT the
            // half-right drawable.
            switch (rightStatus){
                case "NONE":
                    itemCode.setBackgroundResource(R.drawable.shape_circular_blue);
                    break;
                case "ERROR":
                    itemCode.setBackgroundResource(R.drawable.shape_circular_red);
                    break;
                case "PARTIAL_RIGHT":
                    itemCode.setBackgroundResource(R.drawable.zb_bg_practice_half_right);
                    break;
                case "RIGHT":
                    itemCode.setBackgroundResource(R.drawable.shape_circular_green);
                    break;
                default:
                    itemCode.setBackgroundResource(R.drawable.shape_circular_blue);
            }

        }
    }
}
