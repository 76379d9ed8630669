/*
 * Binds one course category tile with an icon and a name. On tap it opens either the full category
 * screen or a live course list for that category. The literal name "全部" selects
 * CourseSortActivity; any other non-empty name opens the list by its name and sort number.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.CourseSortBean;
import net.quatenex.zerobook_android.business.ui.activity.home.CourseSortActivity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 分类课程 布局的 Holder
 */
public class SortViewHolder extends RecyclerView.ViewHolder {

    private TextView mSortName;
    private ImageView imageView;


    public SortViewHolder(View v) {
        super(v);
        imageView = v.findViewById(R.id.home_sort_img);
        mSortName = v.findViewById(R.id.home_sort_name);
    }

    public void bindData(final CourseSortBean bean) {
        // An empty icon path clears any pending Glide load, so a recycled tile shows zb_icon_sort.
        if (TextUtils.isEmpty(bean.getIconPath())) {
            Glide.with(imageView.getContext()).clear(imageView);
            imageView.setImageResource(R.drawable.zb_icon_sort);
        } else {
            ImageLoadUtil.loadImage(imageView, ZerobookUtil.getUploadFileUrl(bean.getIconPath()), R.drawable.zb_icon_sort);
        }

        String sortName = bean.getSortName();
        // Setting empty text for a missing name stops a recycled tile from showing the previous
        // category's name.
        if (!TextUtils.isEmpty(sortName)) {
            mSortName.setText(sortName);
        } else {
            mSortName.setText("");
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sname = bean.getSortName();
                // Tiles without a name ignore taps.
                if(TextUtils.isEmpty(sname)){
                    return;
                }
                if(sname.equals("全部")){
                    //全部课程
                    itemView.getContext().startActivity(new Intent(itemView.getContext(),CourseSortActivity.class));
                }else  {
                    // The category name and sort number are passed on, both read from the bean
                    // bound when the listener was set.
                    PageUtil.startLiveListActivity(v.getContext(), bean.getSortName(), bean.getSortNo());
                }
            }
        });
    }
}
