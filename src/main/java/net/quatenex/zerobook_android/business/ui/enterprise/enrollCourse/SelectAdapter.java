/*
 * Single-choice list adapter for RecyclerView. It keeps its own copy of a string list and builds
 * each row in code as a centered TextView inside a vertical LinearLayout. The row at
 * selectPosition gets the selected text and background colours, and every other row gets the
 * normal ones. A row click first notifies the listener, then moves selectPosition and redraws
 * every row. Callers set the colours and listener up front and replace the whole list through
 * updata.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.TextViewHoldwe> {

    /**
     * The adapter owns this list; updata copies into it instead of keeping the caller's list, so
     * later edits to the caller's list appear only after another updata.
     */
    public List<String> mList = new ArrayList<>();

    private static final String TAG = "SelectAdapter";

    private OnItemClickListener listener;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until another
     * is chosen, and it is never checked against the list size.
     */
    int selectPosition = 0;

    /**
     * Colours are ARGB ints. Setters replace these defaults, and onBindViewHolder reads them on
     * each bind, so a change shows on the next redraw.
     */
    int selectColor = 0xFFFC4A5B;

    int normalColor = 0xFF333333;

    int selectBgColor = 0xFFFFFFFF;

    int normalBgColor = 0xFFFFFFFF;

    @NonNull
    @Override
    public TextViewHoldwe onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0,0,0,0);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(params);

        TextView textView = new TextView(parent.getContext());
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(16);
        // Converts 44 dp to pixels through UIUtil.dip2px, so every row is at least that tall
        // whatever its text.
        textView.setMinHeight(UIUtil.dip2px(44));
        textView.setTextColor(normalColor);
        textView.setBackgroundColor(normalColor);

        // The row has no XML layout, so this id is what lets the holder find the TextView with
        // findViewById.
        textView.setId(R.id.zb_enterprise_popup_select_text);

        linearLayout.addView(textView);

        return new TextViewHoldwe(linearLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull TextViewHoldwe holder, final int position) {

        // position is captured when the row is bound; notifyDataSetChanged below rebinds every
        // row, which refreshes these captured positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before selectPosition changes, so getSelectPosition called
                // from inside onItemClick still returns the previous selection.
                if(listener != null){
                    listener.onItemClick(position);
                }
                selectPosition = position;
                notifyDataSetChanged();
            }
        });

        holder.text.setText(mList.get(position));

        // Both branches set both colours because rows are recycled, and a reused row would
        // otherwise keep the colours of its previous position.
        if(selectPosition == position){
            holder.text.setTextColor(selectColor);
            holder.text.setBackgroundColor(selectBgColor);
        }else{
            holder.text.setTextColor(normalColor);
            holder.text.setBackgroundColor(normalBgColor);
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class TextViewHoldwe extends RecyclerView.ViewHolder{

        TextView text;

        public TextViewHoldwe(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.zb_enterprise_popup_select_text);
        }
    }

    /**
     * A null newList just empties the list. selectPosition is not reset, so the highlight stays on
     * the same index in the new contents.
     */
    public void updata(List<String>newList){
        mList.clear();
        if(newList != null){
            mList.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the index. Nothing is redrawn until the next bind, notifyDataSetChanged or
     * updata.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectBgColor(int selectBgColor) {
        this.selectBgColor = selectBgColor;
    }

    public void setNormalBgColor(int normalBgColor) {
        this.normalBgColor = normalBgColor;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
