/*
 * Binds each column to a row showing its picture. A tap on the row opens the column detail page
 * for that column's id. The adapter only supplies the row layout id, and the base adapter inflates
 * the rows and calls convert for each item.
 */
package net.quatenex.zerobook_android.business.ui.activity.column;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class ColumnListAdapter extends BaseQuickAdapter<IndexColumnBean,BaseViewHolder>{

    public ColumnListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final IndexColumnBean item) {
        // A new listener is set on each bind and captures this item, so a recycled row always
        // opens the column it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id=String.valueOf(item.getId());
                // Navigation data and the page address both come from the same detail path, so
                // they stay in step.
                NavEntity navBean = NavUtil.getNavBean("/indexColumnDetail.htm");
                // Example: id 42 adds "columnId=42" as a query parameter to the detail page
                // address.
                String page= UrlUtil.addParams(ZerobookUtil.getPage("/indexColumnDetail.htm"), "columnId=" + id);
                PageUtil.startActivity(v.getContext(),navBean,page);
            }
        });
        ImageView mIcon=helper.getView(R.id.riv_course_photo);
        // The stored picture path is turned into a full upload URL. The default course drawable is
        // used as the placeholder image.
        String imgUrl= ZerobookUtil.getUploadFileUrl(item.getPicturePath());
        ImageLoadUtil.loadImage(mIcon,imgUrl,R.drawable.zb_default_course);
    }
}
