/*
 * Binds one column item: a cover image, the title, and a tap that opens the column detail page for
 * that column's id. Each bind resets the image and replaces the click listener, so a recycled view
 * never keeps the previous column's cover or tap target.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.widget.RoundImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 栏目 布局的 Holder
 */
public class ColumnViewHolder extends RecyclerView.ViewHolder {

    private RoundImageView mImg;
    private TextView mName;
    private TextView mSetMeal;

    public ColumnViewHolder(View v) {
        super(v);
        mImg = v.findViewById(R.id.home_column_img);
        mName = v.findViewById(R.id.home_column_name);
        mSetMeal = v.findViewById(R.id.home_column_set_meal);
    }

    public void bindData(final IndexColumnBean columnBean) {
        //栏目封面
        if (TextUtils.isEmpty(columnBean.getPicturePath())) {
            // Clearing the Glide request first stops an earlier load for a recycled view from
            // overwriting the default cover.
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_default_course);
        } else {
            // The stored picture path is turned into a full upload URL, with zb_default_course
            // passed as the drawable argument.
            ImageLoadUtil.loadImage(mImg, ZerobookUtil.getUploadFileUrl(columnBean.getPicturePath()), R.drawable.zb_default_course);
        }
        mName.setText(columnBean.getTitle());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // columnBean is captured as final, so the click uses the id of the column bound
                // when the listener was set.
                String columnId = String.valueOf(columnBean.getId());
                String natStr = "/indexColumnDetail.htm";
                NavEntity navEntity = NavUtil.getNavBean(natStr);
                String path = ZerobookUtil.getPage(natStr);
                // Example: for id 42 the page built from /indexColumnDetail.htm gets the parameter
                // columnId=42 through UrlUtil.addParams.
                String uri = UrlUtil.addParams(path, "columnId=" + columnId);
                PageUtil.startActivity(v.getContext(), navEntity, uri);
            }
        });
    }
}
