package net.quatenex.zerobook_android.business.ui.enterprise.college;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * One row of the recent live course list: cover, live status, type tag, title, time with teacher,
 * and the signup note.
 */
public class RecentLiveViewHolder extends RecyclerView.ViewHolder {

    private View mBottomLine; // 底栏

    private ImageView mCourseImg; // 课程图片
    private GifImageView mCourseLivingIv; // 直播中图标
    private TextView mCourseStatusTv; // 直播中或今日直播
    private LinearLayout mCourseStatusLl;
    private TextView mCourseTitle; // 课程标题
    private TextView mCourseTime; // 课程时间
    private TextView mCourseRemind; // 课程提示
    private TextView mCourseType; // 直播课程内外部



    public RecentLiveViewHolder(View itemView) {
        super(itemView);
        mBottomLine = itemView.findViewById(R.id.college_bottom_line);
        mCourseImg = itemView.findViewById(R.id.college_course_img);
        mCourseLivingIv = itemView.findViewById(R.id.college_course_living_iv);
        mCourseStatusTv = itemView.findViewById(R.id.college_course_status_tv);
        mCourseStatusLl = itemView.findViewById(R.id.college_course_status_ll);
        mCourseTitle = itemView.findViewById(R.id.college_course_title);
        mCourseTime = itemView.findViewById(R.id.college_course_time);
        mCourseRemind = itemView.findViewById(R.id.college_course_remind);
        mCourseType  = itemView.findViewById(R.id.college_course_type);
    }

    /**
     * isLast hides the divider under the final row.
     */
    public void bindData(final CollegeBean.DataBean.RecentCoursesBean bean, boolean isLast) {
        // 是否显示底栏
        if (isLast) {
            mBottomLine.setVisibility(View.GONE);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
        }
        int inClassMark = bean.getInClassMark();
        // Any mark other than 1 or 3 hides the status badge. For mark 3 the animated icon is
        // hidden as well.
        if (inClassMark == 1) { // 1: 直播中，3: 今日直播
            mCourseStatusLl.setVisibility(View.VISIBLE);
            mCourseLivingIv.setVisibility(View.VISIBLE);
            mCourseStatusTv.setText("直播中");
            mCourseLivingIv.setImageResource(R.drawable.zb_playing_white);
        } else if (inClassMark == 3) {
            mCourseStatusLl.setVisibility(View.VISIBLE);
            mCourseLivingIv.setVisibility(View.GONE);
            mCourseStatusTv.setText("今日直播");
        } else {
            mCourseStatusLl.setVisibility(View.GONE);
        }
        mCourseTitle.setText(bean.getCourseName()); // 课程标题
        // A null status or teacher name is rendered as the text "null" by string concatenation.
        mCourseTime.setText(bean.getCourseStatusMsg() + "丨" + bean.getTeaRealName()); // 课程时间+教师

        // Only CORP courses use the unjoin placeholder. Empty, OPEN and other types keep the
        // default cover.
        int defaultImgId = R.drawable.zb_default_course;
        String courseType = bean.getCourseType();
        if (TextUtils.isEmpty(courseType)) {
            mCourseType.setVisibility(View.GONE); // 直播课程内外部
        } else if (courseType.equals("OPEN")) {
            mCourseType.setVisibility(View.VISIBLE); // 直播课程内外部
            mCourseType.setText("外部课");
            mCourseType.setBackgroundColor(0xFFF69F08);
        } else if (courseType.equals("CORP")) {
            mCourseType.setVisibility(View.VISIBLE); // 直播课程内外部
            mCourseType.setText("内部课");
            mCourseType.setBackgroundColor(0xFF027FFF);
            defaultImgId = R.drawable.zb_default_course_unjoin;
        } else {
            mCourseType.setVisibility(View.GONE); // 直播课程内外部
        }
        // 课程封面图片
        ImageLoadUtil.loadImage(mCourseImg, ZerobookUtil.getUploadFileUrl(bean.getPictureFile()), defaultImgId);

        String allowReportNumStr = bean.getAllowReportNumStr();
        if (TextUtils.isEmpty(allowReportNumStr)) { // 允许报名人数
            mCourseRemind.setVisibility(View.GONE);
        } else {
            mCourseRemind.setVisibility(View.VISIBLE);
            mCourseRemind.setText(allowReportNumStr);
        }

        // 设置监听器
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read again at click time. Only OPEN and CORP map to a page; anything
                // else shows the maintenance toast and does not navigate.
                String courseType = bean.getCourseType();
                String page = null;
                String tip = "课程正在维护，请稍后再试。";
                if (TextUtils.isEmpty(courseType)) {

                } else if (courseType.equals("OPEN")) {
                    page = "/courseDetail.htm";
                } else if (courseType.equals("CORP")) {
                    page = "/classroom/internalTrainDetail.htm";
                }
                if (TextUtils.isEmpty(page)) {
                    show(tip, view);
                    return;
                }
                long id = bean.getId();
                NavEntity navBean = NavUtil.getNavBean(page);
                String url = ZerobookUtil.getPage(page);
                // The course id is passed to the detail page as the courseId query parameter.
                url = UrlUtil.addParams(url, "courseId="+id);
                PageUtil.startActivity(view.getContext(), navBean, url);
            }
        });

    }



    public void show(String msg, View view) {
        if (view == null) {
            return;
        }
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

}
