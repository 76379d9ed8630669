/*
 * Binds course entries into rows showing the title, live status, status message and lecturer name.
 * A tap on a row opens the corporate course detail page. The click handler always targets
 * /classroom/corpCourseDetail.htm with the course id as courseId, whatever the subtype. convert
 * maps class status 1 and 2 to a status label and hides the label for any other value.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class SubInnerCourseAdapter extends BaseQuickAdapter<CourseEntity, BaseViewHolder> {
    public SubInnerCourseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem gives null for a position outside the data, and such a tap is ignored.
                CourseEntity courseEntity = getItem(position);
                if (courseEntity == null) {
                    return;
                }
                NavEntity nav = NavUtil.getNavBean("/classroom/corpCourseDetail.htm");
                String url = ZerobookUtil.getPage("/classroom/corpCourseDetail.htm");
                url = UrlUtil.addParams(url, "courseId=" + courseEntity.getId());
                PageUtil.startActivity(mContext, nav, url);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseEntity courseEntity) {
        holder.setText(R.id.title, courseEntity.getCourseName());

        //课程状态
        int inClassStatus = courseEntity.getInClassStatus();
        // setGone(id, true) makes a view visible and false removes it from layout. Statuses 1 and
        // 2 both show the text label, but only status 1 shows status_iv.
        if (inClassStatus == 1) {// 直播中
            holder.setGone(R.id.status, true);
            holder.setTextColor(R.id.status, 0xff777777);
            holder.setText(R.id.status, "直播中");
            holder.setGone(R.id.status_iv, true);
        } else if (inClassStatus == 2) {//结束
            holder.setGone(R.id.status, true);
            // The colour is set in every visible branch because a recycled row may still have the
            // other status's colour.
            holder.setTextColor(R.id.status,0xff999999);
            holder.setText(R.id.status,"已结束");
            holder.setGone(R.id.status_iv, false);
        } else {//未开始
            // Any other status hides both views. The old text is left in place because it is not
            // shown.
            holder.setGone(R.id.status, false);
            holder.setGone(R.id.status_iv, false);
        }

        holder.setText(R.id.time, courseEntity.getCourseStatusMsg());

        // Java string concatenation turns a null name into the text "null" after the 主讲： prefix.
        holder.setText(R.id.name,"主讲："+ courseEntity.getTeaRealName());
    }
}
