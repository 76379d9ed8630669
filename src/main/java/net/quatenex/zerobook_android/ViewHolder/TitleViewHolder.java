/*
 * Binds a section header row with a title and an optional "more" label and arrow. All three
 * bindData overloads end in the three-argument one. The listener given there decides whether the
 * label and arrow show. Taps on either of them reach onClick, which passes the trimmed title to
 * the listener so it can tell which section was chosen.
 */
package net.quatenex.zerobook_android.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.listener.ItemTitleClickListener;

/**
 * TitleViewHolder viewholder
 */

public class TitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * title
     */
    private TextView name;

    /**
     * 自定义 文本
     */
    private TextView more;

    /**
     * 显示箭头
     */
    private ImageView arrow;

    /**
     * 监听器
     */
    private ItemTitleClickListener listener;

    public TitleViewHolder(View itemView){
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.item_title_name);
        more = (TextView) itemView.findViewById(R.id.item_title_more);
        arrow = (ImageView) itemView.findViewById(R.id.item_title_arrow);
    }

    public void bindData(String titleName){
        // No listener, so the more label and arrow are hidden.
        bindData(titleName,null,null);
    }

    public void bindData(String titleName, ItemTitleClickListener listener){
        // Uses "更多" as the default label text.
        bindData(titleName,"更多",listener);
    }

    public void bindData(String titleName, String moreName, ItemTitleClickListener listener){
        // Stored even when null, so a recycled holder stops calling the previous row's listener.
        this.listener = listener;
        if (listener != null){
            more.setVisibility(View.VISIBLE);
            arrow.setVisibility(View.VISIBLE);

            more.setText(moreName);
            more.setOnClickListener(this);
            arrow.setOnClickListener(this);
        }else {
            more.setVisibility(View.GONE);
            arrow.setVisibility(View.GONE);
        }

        name.setText(titleName);
    }

    @Override
    public void onClick(View v){
        // The listener is checked for null again because the label and arrow keep their click
        // handler after a later bind passes null.
        if (listener != null)
            listener.onClick(v,name.getText().toString().trim());
    }
}
