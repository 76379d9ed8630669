/*
 * Binds one live course card: cover, name, a status line and a teacher name that share one row, a
 * series badge, and a tap that opens the detail page for the course's subtype. Both texts are
 * measured with their own paints, and their max widths are set so the teacher only gets what the
 * status leaves of 150dp. The status is never shortened; the teacher is capped or blanked first.
 * The subtypes OPEN, COMBO and MULTI each map to a detail page with courseId added.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.RecentCoursesBean;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 最新直播 布局的 Holder
 */
public class LiveViewHolder extends RecyclerView.ViewHolder {

    private TextView mCourseName;
    private TextView mCourseTime;
    private TextView mCourseTeacher;
    private ImageView mCourseImg;
    private TextView setMeal;


    public LiveViewHolder(View v) {
        super(v);
        mCourseImg = v.findViewById(R.id.home_live_course_img);
        mCourseName = v.findViewById(R.id.home_live_course_name);
        mCourseTime = v.findViewById(R.id.home_live_course_time);
        mCourseTeacher = v.findViewById(R.id.home_live_course_teacher);
        setMeal = v.findViewById(R.id.home_live_set_meal);
    }

    public void bindData(final RecentCoursesBean bean) {
        //直播封面
        if (TextUtils.isEmpty(bean.getPictureFile())) {
            Glide.with(mCourseImg.getContext()).clear(mCourseImg);
            mCourseImg.setImageResource(R.drawable.zb_default_course);
        } else {
            ImageLoadUtil.loadImage(mCourseImg, ZerobookUtil.getUploadFileUrl(bean.getPictureFile()), R.drawable.zb_default_course);
        }

        mCourseName.setText(bean.getCourseName());

        String courseStatus = bean.getCourseStatusMsg();
        // 教师姓名
        String teacherName = bean.getTeaRealName();

        // Widths are in pixels, so the 150dp limit below is converted with dip2px before it is
        // compared.
        float statusWidth = mCourseTime.getPaint().measureText(courseStatus);
        TextPaint paint = mCourseTeacher.getPaint();
        float teacherWidth = 0;
        if(!TextUtils.isEmpty(teacherName)){
            teacherWidth = paint.measureText(teacherName);
        }else{
            teacherName = "";
        }
        // Example: if maxWidth is 450px, a 200px status and a 300px teacher overflow (500px), so
        // the teacher is capped at 250px.
        float maxWidth = UIUtil.dip2px(150, itemView.getContext());

        if(statusWidth + teacherWidth < maxWidth){
            // 全部显示
            mCourseTime.setMaxWidth((int) statusWidth);
            mCourseTeacher.setMaxWidth((int) teacherWidth);
        }else{
            mCourseTime.setMaxWidth((int) statusWidth);
            // Example: with maxWidth 450px and one character measuring 40px, any status wider than
            // 410px blanks the teacher.
            if(statusWidth > maxWidth - paint.measureText("一")){ // 连一个字都放不下时不显示教师
                teacherName = "";
            }else{
                mCourseTeacher.setMaxWidth((int) (maxWidth - statusWidth));
            }
        }

        // teacherName may be empty here, either because there was no name or because the status
        // left no room.
        mCourseTeacher.setText(teacherName);

        mCourseTime.setText(courseStatus);
        //设置是否是系列课
        String subType = bean.getCourseSubtype();
        // Only MULTI shows the series badge; every other subtype hides it, which also resets
        // recycled views.
        if(!TextUtils.isEmpty(subType) && "MULTI".equals(subType)){
            setMeal.setVisibility(View.VISIBLE);
        }else{
            setMeal.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String courseId = String.valueOf(bean.getId());
                String courseSubtype = bean.getCourseSubtype();
                // For any other subtype, including null, navEntity and uri stay null and are
                // passed that way to PageUtil.startActivity.
                NavEntity navEntity = null;
                String uri = null;
                if("OPEN".equals(courseSubtype)){// 单课
                    String uriNav = "/courseDetail.htm";
                    navEntity = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                }else if("COMBO".equals(courseSubtype)){//套餐
                    String uriNav = "/comboDetail.htm";
                    navEntity = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                }else if("MULTI".equals(courseSubtype)){//系列课
                    String uriNav = "/multiCourseDetail.htm";
                    navEntity = NavUtil.getNavBean(uriNav);
                    uri = ZerobookUtil.getPage(uriNav);
                    uri  = UrlUtil.addParams(uri,"courseId="+courseId);
                }
                PageUtil.startActivity(v.getContext(), navEntity, uri);
            }
        });
    }
}
