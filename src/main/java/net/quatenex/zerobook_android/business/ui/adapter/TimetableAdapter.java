/*
 * Shows a sectioned timetable in which header rows carry a title string and item rows wrap a
 * CourseEntity. Tapping an item row opens the open-course, talk or corporate training detail page
 * by subtype. Taps on headers, rows without a course and other subtypes are ignored. convert
 * styles each row by class status and writes the start time, a type badge, the name and lecturer.
 * It also wires an enter button. useCircular and useRect only change fields, so rows already bound
 * keep their old badge until they are bound again.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.TimetableSectionEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

public class TimetableAdapter extends BaseSectionQuickAdapter<TimetableSectionEntity,BaseViewHolder> {
    /**
     * Badge background for courses that have not ended. useCircular and useRect swap it.
     */
    private int resDrawable = R.drawable.shape_rect_yellow_2;
    /**
     * Badge background used when class status is 2.
     */
    private int resGrayDrawable = R.drawable.shape_rect_gray_2;
    /**
     * When true the badge shows 必 or 选 from the study type. When false it shows 面对面 or 直播课 from
     * the subtype.
     */
    private boolean useCirc = false;
    public TimetableAdapter(int layoutResId, int sectionHeadResId,
                            List<TimetableSectionEntity> data) {
        super(layoutResId, sectionHeadResId, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data.
                TimetableSectionEntity section = (TimetableSectionEntity) adapter.getItem(position);
                if (section == null) {
                    return;
                }
                // Header rows hold only a title and no course, so taps on them are ignored.
                if (section.isHeader) {
                    return;
                }
                CourseEntity courseEntity = section.t;
                if (courseEntity == null) {
                    return;
                }
                long courseId = courseEntity.getId();
                String courseSubtype = courseEntity.getCourseSubtype();
                NavEntity nav;
                String url;
                if ("OPEN".equals(courseSubtype)) {
                    nav = NavUtil.getNavBean("/courseDetail.htm");
                    url = ZerobookUtil.getPage("/courseDetail.htm");
                    url = UrlUtil.addParams(url,"courseId="+courseId);
                }
                else if ("TALK".equals(courseSubtype)) {
                    nav = NavUtil.getNavBean("/talkDetail.htm");
                    url = ZerobookUtil.getPage("/talkDetail.htm");
                    url = UrlUtil.addParams(url,"courseId="+courseId);
                }
                else if("CORP".equals(courseSubtype)) {
                    nav = NavUtil.getNavBean("/classroom/internalTrainDetail.htm");
                    url = ZerobookUtil.getPage("/classroom/internalTrainDetail.htm");
                    url = UrlUtil.addParams(url,"courseId="+courseId);
                }
                else {
                    return;
                }
                PageUtil.startActivity(view.getContext(),nav,url);
            }
        });
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TimetableSectionEntity item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, TimetableSectionEntity section) {
        // Declared final so the button listener below can capture it.
        final CourseEntity courseEntity = section.t;
        // An item row with no course hides its content block and returns before any other view is
        // touched.
        if (courseEntity == null) {
            helper.setGone(R.id.ll_data,false);
            return;
        }
        else {
            helper.setGone(R.id.ll_data,true);
        }

        // Status 2 greys the time, status, name and teacher and hides the live gif. The else
        // branch sets all those colours back, since row views are recycled.
        if (courseEntity.getInClassStatus() == 2) {
            helper.setBackgroundRes(R.id.tv_course_type, resGrayDrawable);
            helper.setTextColor(R.id.tv_course_time, 0xff999999);

            helper.setGone(R.id.giv_live, false);
            helper.setTextColor(R.id.tv_course_status, 0xff999999);
            helper.setTextColor(R.id.tv_course_name, 0xff999999);
            helper.setTextColor(R.id.tv_teacher_name, 0xff999999);

            helper.setText(R.id.tv_course_status, "已结束");
        }
        else {
            helper.setBackgroundRes(R.id.tv_course_type, resDrawable);
            helper.setTextColor(R.id.tv_course_time, 0xff444444);
            helper.setTextColor(R.id.tv_course_name, 0xff444444);

            helper.setTextColor(R.id.tv_teacher_name, 0xff777777);
            // Status 1 shows the live gif and 直播中. Every other value that is not 2 is labelled
            // 未开始.
            if (courseEntity.getInClassStatus() == 1) {
                helper.setGone(R.id.giv_live, true);
                helper.setTextColor(R.id.tv_course_status, 0xFFFC4A5B);
                helper.setText(R.id.tv_course_status, "直播中");
            }
            else {
                helper.setGone(R.id.giv_live, false);
                helper.setTextColor(R.id.tv_course_status, 0xff777777);
                helper.setText(R.id.tv_course_status, "未开始");
            }
        }
        // Only the begin time is shown, as HH:mm.
        helper.setText(R.id.tv_course_time, DateUtil.long2Str("HH:mm", courseEntity.getBegintime()));
        if (useCirc) {
            // Any study type other than REQUIRED, including null, is labelled 选.
            if ("REQUIRED".equals(courseEntity.getStudyType())) {
                helper.setText(R.id.tv_course_type, "必");

            }
            else {
                helper.setText(R.id.tv_course_type, "选");
            }
        }
        else {
            // Any subtype other than TALK, including CORP and OPEN, is labelled 直播课.
            if ("TALK".equals(courseEntity.getCourseSubtype())) {
                helper.setText(R.id.tv_course_type, "面对面");
            }
            else {
                helper.setText(R.id.tv_course_type, "直播课");
            }
        }

        helper.setText(R.id.tv_course_name, courseEntity.getCourseName());
        helper.setText(R.id.tv_teacher_name, "主讲："+courseEntity.getTeaRealName());

        // The enter button is visible only when getEnterPlay returns true.
        helper.setGone(R.id.tv_btn,courseEntity.getEnterPlay());
        // A new listener is set on every bind, replacing the one left on the recycled view, so the
        // button always enters the course of the row now shown.
        helper.getView(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelbezoUtil.enterCourse(mContext,courseEntity.getId(),0L);
            }
        });
    }
    /**
     * Switches to circular badges with 必/选 text. Rows already on screen change only when they are
     * bound again, for example after notifyDataSetChanged.
     */
    public void useCircular() {
        resDrawable = R.drawable.shape_circular_yellow;
        resGrayDrawable = R.drawable.shape_circular_gray;
        useCirc = true;
    }
    /**
     * Restores the field defaults: rectangular badges showing the course kind.
     */
    public void useRect() {
        resDrawable = R.drawable.shape_rect_yellow_2;
        resGrayDrawable = R.drawable.shape_rect_gray_2;
        useCirc = false;
    }
}
