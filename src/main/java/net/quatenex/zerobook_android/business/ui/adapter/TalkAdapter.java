/*
 * Binds talk course entries into rows, and a tap opens the talk detail page with the course id as
 * courseId. convert sets a top margin on the first row only and loads the teacher's small photo.
 * It attaches a rank icon after the teacher name and writes the time range with the status
 * message. It also writes the price or a free label, and sets which of the live, loading and ended
 * views show for the class status.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.TalkEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class TalkAdapter extends BaseQuickAdapter<TalkEntity.CoursesBean,BaseViewHolder> {
    public TalkAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, so such a tap does nothing.
                TalkEntity.CoursesBean coursesBean =  getItem(position);
                if (coursesBean == null) {
                    return;
                }
                NavEntity nav = NavUtil.getNavBean("/talkDetail.htm");
                String url = ZerobookUtil.getPage("/talkDetail.htm");
                url = UrlUtil.addParams(url, "courseId=" + coursesBean.getId());
                PageUtil.startActivity(mContext, nav, url);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, TalkEntity.CoursesBean item) {
        // indexOf walks mData with equals and returns the first match. The index is that of the
        // first element equal to item, and the cost grows with list size.
        int i = mData.indexOf(item);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)holder.itemView.getLayoutParams();
        // Only the row at index 0 gets a 10dp top margin. The else branch clears margins because a
        // recycled view may still carry that margin.
        if (i == 0) {
            layoutParams.setMargins(0,UIUtil.dip2px(10,holder.itemView.getContext()),0,0);
        }
        else {
            layoutParams.setMargins(0,0,0,0);
        }
        // tea is used without a null check, so every item needs a teacher.
        TalkEntity.CoursesBean.TeaBean tea = item.getTea();
        ImageLoadUtil.loadCircleImage((ImageView) holder.getView(R.id.iv_avater),
                ZerobookUtil.getUploadFileUrl(tea.getSmallPhotoFile()),R.drawable.zb_default_avatar);
        holder.setText(R.id.tv_title, item.getCourseName());
        holder.setText(R.id.tv_tea_name, item.getTeaRealName());

        Drawable drawable = null;
        String teacherRank = tea.getTeacherRank();
        // Any rank other than the two named values, including null, gets the third icon.
        if ("GOLD_MEDAL_TEACHER".equals(teacherRank)) {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_js);
        }
        else if ("FOREFRONT_EXPERT".equals(teacherRank)) {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_zj);
        }
        else {
            drawable = UIUtil.getDrawable(R.drawable.zb_img_user_dk);
        }
        // setCompoundDrawables draws nothing useful without bounds, so the drawable's minimum size
        // is set first. The icon goes in the right-hand slot of the name.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        ((TextView) holder.getView(R.id.tv_tea_name)).setCompoundDrawables(null,null,drawable,null);
        // Example: a talk from 14:00 to 15:30 shows the begin date as MM月dd日 with 14:00, then
        // -15:30, then two spaces and the status message. The end part has no date.
        holder.setText(R.id.tv_time,DateUtil.long2Str("MM月dd日 HH:mm",item.getBegintime())+
                "-"+DateUtil.long2Str("HH:mm",item.getEndtime())+"  "+item.getCourseStatusMsg());

        double price = item.getPrice();
        // This is an exact comparison with zero. Any non-zero price goes through
        // ZerobookUtil.priceToStr with a ￥ prefix.
        if (price == 0) {
            holder.setTextColor(R.id.tv_price,0xff43b244);
            holder.setText(R.id.tv_price,"免费");
        }
        else {
            holder.setTextColor(R.id.tv_price,0xfff76b34);
            holder.setText(R.id.tv_price,"￥"+ZerobookUtil.priceToStr(price));
        }

        int inClassStatus = item.getInClassStatus();
        // Each status sets all three views so a recycled row never keeps visibility from its
        // previous item.
        if (inClassStatus == 1) {// 直播中
            holder.setGone(R.id.tv_zbz,true);
            holder.setGone(R.id.giv_loading_view,true);
            holder.setGone(R.id.tv_end,false);
        }
        else if (inClassStatus == 2) {//已结束
            holder.setGone(R.id.tv_zbz,false);
            holder.setGone(R.id.giv_loading_view,false);
            holder.setGone(R.id.tv_end,true);
        }
        else {//未开始
            holder.setGone(R.id.tv_zbz,false);
            holder.setGone(R.id.giv_loading_view,false);
            holder.setGone(R.id.tv_end,false);
        }
    }
}
