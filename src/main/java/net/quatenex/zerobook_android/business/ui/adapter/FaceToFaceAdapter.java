/*
 * Binds course entries into single-layout quick-adapter rows. Each row shows the teacher avatar,
 * course name, teacher name with a rank badge, time range, price and an in-class status. The
 * constructor registers a row click that opens the talk detail page for the tapped course, and
 * convert fills each recycled row from its CourseEntity.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class FaceToFaceAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {


    public FaceToFaceAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseEntity entity = getItem(position);
                if(entity == null){
                    return;
                }
                NavEntity navEntity = NavUtil.getNavBean("/talkDetail.htm");
                String url = UrlUtil.addParams(ZerobookUtil.getPage("/talkDetail.htm"), "courseId=" + entity.getId());
                PageUtil.startActivity(mContext, navEntity, url);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        // setGone shows the view when the flag is true, so the divider appears only on the row at
        // adapter position 0.
        helper.setGone(R.id.first_divide, helper.getAdapterPosition() == 0);
        ImageLoadUtil.loadCircleImage((ImageView) helper.getView(R.id.head_pic), ZerobookUtil.getUploadFileUrl(item.getTeaPhotoFile()), R.drawable.zb_default_avatar);
        helper.setText(R.id.title, item.getCourseName());
        helper.setText(R.id.name, item.getTeaRealName());
        String teacherRank = item.getTeacherRank();
        Drawable drawable;
        // Gold medal and forefront expert ranks each get their own badge; any other rank, or null,
        // falls back to the third badge.
        if ("GOLD_MEDAL_TEACHER".equals(teacherRank)) {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_js);
        } else if ("FOREFRONT_EXPERT".equals(teacherRank)) {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_zj);
        } else {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_dk);
        }
        // setCompoundDrawables needs explicit bounds, so the badge is sized to its minimum
        // dimensions before it is placed to the right of the name.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView nameTv = helper.getView(R.id.name);
        nameTv.setCompoundDrawables(null, null, drawable, null);
        // The start shows month, day and time and the end shows only the time, followed by two
        // spaces and the item's enrolment text.
        helper.setText(R.id.time, DateUtil.long2Str("MM月dd日 HH:mm", item.getBegintime()) + "-" + DateUtil.long2Str("HH:mm", item.getEndtime()) + "  " + item.getAllowReportNumStr());
        double price = item.getPrice();
        // A price of exactly 0 shows the free label in green; any other value is formatted by
        // priceToStr and shown in orange after a yuan sign.
        if (price == 0) {
            helper.setTextColor(R.id.price, 0xff43b244);
            helper.setText(R.id.price, "免费");
        } else {
            helper.setTextColor(R.id.price, 0xfff76b34);
            helper.setText(R.id.price, "￥" + ZerobookUtil.priceToStr(price));
        }
        int inClassStatus = item.getInClassStatus();
        // Status 1 shows the status text and icon, status 2 shows only the end marker, and any
        // other value hides all three. Each branch sets all three views because rows are reused.
        if (inClassStatus == 1) {
            helper.setGone(R.id.status, true);
            helper.setGone(R.id.status_iv, true);
            helper.setGone(R.id.end, false);
        } else if (inClassStatus == 2) {
            helper.setGone(R.id.status, false);
            helper.setGone(R.id.status_iv, false);
            helper.setGone(R.id.end, true);
        } else {
            helper.setGone(R.id.status, false);
            helper.setGone(R.id.status_iv, false);
            helper.setGone(R.id.end, false);
        }
    }
}
