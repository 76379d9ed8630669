/*
 * Binds one recommended course card in either a filler mode or a normal mode, chosen by the
 * picture file. When the picture file is the literal text "null", every text is cleared, the badge
 * is hidden, an empty click listener is installed, and the method returns. Otherwise the cover,
 * name and status are shown. Series courses (MULTI) show the badge in place of the teacher name. A
 * tap opens the detail page that matches OPEN, COMBO or MULTI, with the course id added.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.CourseBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.widget.RoundImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 推荐课程 布局的 Holder
 */
public class SuggestViewHolder extends RecyclerView.ViewHolder {

    private TextView mSetMeal;
    private RoundImageView mImg;
    private TextView mName;
    private TextView mTeacherName;
    private TextView mTime;

    public SuggestViewHolder(View v) {
        super(v);
        mImg = v.findViewById(R.id.home_suggest_img);
        mName = v.findViewById(R.id.home_suggest_name);
        mTeacherName = v.findViewById(R.id.home_suggest_teacher_name);
        mTime = v.findViewById(R.id.home_suggest_time);
        mSetMeal = v.findViewById(R.id.home_suggest_set_meal);
    }

    public void bindData(final CourseBean bean) {
        //判断是否是空白布局
        String filePath = bean.getPictureFile();
        // Only the exact text "null" counts; an empty or absent path falls through and gets the
        // default cover.
        if(!TextUtils.isEmpty(filePath) && filePath.equals("null")){
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_icon_home_normal);
            mName.setText("");
            mTeacherName.setText("");
            mTime.setText("");
            mSetMeal.setVisibility(View.GONE);
            // Replacing the listener matters for recycled views, because a previous course's tap
            // would otherwise stay active.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return;
        }
        //课程封面
        if (TextUtils.isEmpty(bean.getPictureFile())) {
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_default_course);
        } else {
            // Loads the upload URL, with the default course and normal home drawables passed as
            // the two drawable arguments.
            ImageLoadUtil.loadImage(mImg, ZerobookUtil.getUploadFileUrl(bean.getPictureFile()), R.drawable.zb_default_course,R.drawable.zb_icon_home_normal);
        }

        mName.setText(bean.getCourseName());

        //设置是否是系列课
        String subType = bean.getCourseSubtype();
        if(!TextUtils.isEmpty(subType) && subType.equals("MULTI")){
            mSetMeal.setVisibility(View.VISIBLE);
            // Teacher visibility is set in both branches, so a recycled view does not keep GONE
            // from a series course.
            mTeacherName.setVisibility(View.GONE);
            mTime.setText(bean.getCourseStatusMsg());
        }else{
            mSetMeal.setVisibility(View.GONE);
            mTeacherName.setVisibility(View.VISIBLE);
            mTeacherName.setText(bean.getTeaRealName());
            mTime.setText(bean.getCourseStatusMsg());
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = String.valueOf(bean.getId());
                // A course id of 0 ends the tap without opening anything.
                if(TextUtils.isEmpty(courseId) || bean.getId() == 0){
                    return;
                }
                String courseSubtype = bean.getCourseSubtype();
                NavEntity navBean = null;
                String uri = null;
                if ("OPEN".equals(courseSubtype)) { // 单课
                    String uriNav = "/courseDetail.htm";
                    navBean = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                } else if ("COMBO".equals(courseSubtype)) {//套餐
                    String uriNav = "/comboDetail.htm";
                    navBean = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                } else if ("MULTI".equals(courseSubtype)) {//系列课
                    String uriNav = "/multiCourseDetail.htm";
                    navBean = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                }
                // An unmatched subtype reaches this call with navBean and uri still null.
                PageUtil.startActivity(v.getContext(), navBean, uri);
            }
        });
    }
}
