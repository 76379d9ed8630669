/*
 * Renders each teaching-timetable course row with BaseQuickAdapter and handles two kinds of tap.
 * Tapping a row opens the internal-training detail page for that course's id. The row's tv_btn
 * instead enters the course directly through PelbezoUtil. Text colours, the live icon and the
 * status label all follow the course's in-class status.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

/**
 * @课程: 老师课程表Adapter
 */
public class TeacherCurriculumAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {


    public TeacherCurriculumAdapter(@LayoutRes int layoutResId, @Nullable List<CourseEntity> data) {
        super(layoutResId, data);

        // The row click listener is set once, in the constructor. It takes the detail page path,
        // appends the course id (id 42 adds "courseId=42"), and opens the result with the
        // navigation bean for that same path.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseEntity item = (CourseEntity) adapter.getItem(position);
                // A position with no item is ignored, so nothing is opened.
                if (item == null) {
                    return;
                }
                long courseId = item.getId();
                NavEntity navBean = NavUtil.getNavBean("/classroom/internalTrainDetail.htm");
                String url =  UrlUtil.addParams(ZerobookUtil.getPage("/classroom/internalTrainDetail.htm"), "courseId="+courseId);
                PageUtil.startActivity(view.getContext(), navBean, url);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        // In BaseQuickAdapter, setGone(id, true) shows a view and false hides it. A null item
        // therefore hides the data block. A non-null item shows the data block and always hides
        // the course-type label.
        if (item == null) {
            helper.setGone(R.id.ll_data, false);
            return;
        } else {
            helper.setGone(R.id.ll_data, true);
            helper.setGone(R.id.tv_course_type, false);
        }
        // Status 2 dims every text to 0xff999999, hides the live icon and shows "已结束". Status 1
        // shows the live icon and a "直播中" label in 0xfffc4a5b. Any other value, including 0 or
        // unknown codes, shows "未开始".
        if (item.getInClassStatus() == 2) {
            helper.setTextColor(R.id.tv_course_time, 0xff999999);
            helper.setGone(R.id.giv_live, false);
            helper.setTextColor(R.id.tv_course_status, 0xff999999);
            helper.setTextColor(R.id.tv_course_name, 0xff999999);
            helper.setTextColor(R.id.tv_teacher_name, 0xff999999);
            helper.setText(R.id.tv_course_status, "已结束");

        } else {
            helper.setTextColor(R.id.tv_course_time, 0xff444444);
            helper.setTextColor(R.id.tv_course_name, 0xff444444);

            helper.setTextColor(R.id.tv_teacher_name, 0xff777777);
            if (item.getInClassStatus() == 1) {
                helper.setGone(R.id.giv_live, true);
                helper.setTextColor(R.id.tv_course_status, 0xfffc4a5b);
                helper.setText(R.id.tv_course_status, "直播中");
            } else {
                helper.setGone(R.id.giv_live, false);
                helper.setTextColor(R.id.tv_course_status, 0xff777777);
                helper.setText(R.id.tv_course_status, "未开始");
            }
        }

        // Only the hour and minute of the begin time are shown, through DateUtil.long2Str with the
        // HH:mm pattern.
        helper.setText(R.id.tv_course_time, DateUtil.long2Str("HH:mm", item.getBegintime()));
        helper.setText(R.id.tv_course_name, item.getCourseName());
        helper.setText(R.id.tv_teacher_name, "主讲：" + item.getTeaRealName());
        helper.setGone(R.id.tv_btn, item.getEnterPlay()); //true展示按钮，false不展示按钮
        // The listener is reassigned on every bind because views are recycled. Without this, a
        // reused row's button would enter the course of whichever item the row last showed.
        // enterCourse is passed the course id and 0L.
        helper.getView(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PelbezoUtil.enterCourse(mContext, item.getId(), 0L);
            }
        });
    }
}
