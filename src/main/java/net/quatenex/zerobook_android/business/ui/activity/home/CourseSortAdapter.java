/*
 * Binds each course category to one grid cell showing its icon and name, and opens the live list
 * for that category when the cell is tapped. Cell margins depend on where the item sits in the
 * data list, so the first row of the four-column grid gets extra top spacing.
 */
package net.quatenex.zerobook_android.business.ui.activity.home;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 主界面分类
 */

public class CourseSortAdapter extends BaseQuickAdapter<CourseSortsBean, BaseViewHolder> {

    public CourseSortAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

        // Registered once in the constructor. The tapped position indexes mData directly, and a
        // null entry at that position is ignored.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseSortsBean item = (CourseSortsBean) mData.get(position);
                if (item == null) {
                    return;
                }

                // Passes both the display name and the sort number of the tapped category to the
                // live list screen.
                PageUtil.startLiveListActivity(view.getContext(), item.getSortName(), item.getSortNo());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseSortsBean item) {
        ImageView iconView = helper.getView(R.id.home_sort_img);
        TextView nameView = helper.getView(R.id.home_sort_name);

        // The position is recovered by searching mData for the item, which returns the first equal
        // entry. With four columns, indices 0 to 3 form the top row. For example, index 2 gets
        // 20dp above and below, while index 5 gets only 20dp below.
        int pos = mData.indexOf(item);
        if (pos >= 0 && pos < 4) {
            LinearLayout linearLayout = helper.getView(R.id.home_sort_item);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) linearLayout.getLayoutParams();
            params.setMargins(0, UIUtil.dip2px(20, linearLayout.getContext()), 0, UIUtil.dip2px(20, linearLayout.getContext()));
            linearLayout.setLayoutParams(params);
        } else {
            LinearLayout linearLayout = helper.getView(R.id.home_sort_item);
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) linearLayout.getLayoutParams();
            // Every row after the first has no top margin, because the row above already provides
            // 20dp of bottom spacing.
            params.setMargins(0, 0, 0, UIUtil.dip2px(20, linearLayout.getContext()));
            linearLayout.setLayoutParams(params);
        }

        // ZerobookUtil turns the stored icon path into a full upload URL before the image is
        // loaded.
        ImageLoadUtil.loadImage(iconView, ZerobookUtil.getUploadFileUrl(item.getIconPath()), R.drawable.zb_icon_sort);
        String name = item.getSortName();
        // A null or empty name leaves the text view untouched; a real name is capped at two lines.
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
            nameView.setMaxLines(2);
        }
    }
}
