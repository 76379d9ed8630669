/*
 * Binds one teacher row of the enterprise-college list. The constructor looks up each child view
 * once, and bindData fills those views from a trainer bean every time the RecyclerView reuses the
 * row. Rows are recycled, so each branch in bindData sets visibility both ways instead of only
 * hiding.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.college;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * @课程:企业大学教师ViewHolder
 */
public class TeacherViewHolder extends RecyclerView.ViewHolder {
    private View mBottomLine;
    private CircleImageView mAvatar;
    private TextView mName;
    private TextView mTag;
    private LinearLayout mTagLL;
    private TextView mCourseNumber;

    public TeacherViewHolder(View itemView) {
        super(itemView);
        mBottomLine = itemView.findViewById(R.id.college_bottom_line);
        mAvatar = (CircleImageView) itemView.findViewById(R.id.teacher_avatar_iv);
        mName = (TextView) itemView.findViewById(R.id.teacher_name_tv);
        mTag = (TextView) itemView.findViewById(R.id.teacher_tag);
        mTagLL = (LinearLayout) itemView.findViewById(R.id.teacher_tag_ll);
        mCourseNumber = (TextView) itemView.findViewById(R.id.teacher_course_tv);
    }

    /**
     * lastItem lets the caller drop the divider under the final row. Both branches set visibility
     * explicitly, so a recycled row that was once last gets its line back.
     */
    public void bindData(CollegeBean.DataBean.TrainersBean bean, boolean lastItem) {
        if (lastItem) {
            mBottomLine.setVisibility(View.GONE);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
        }
        ImageLoadUtil.loadImage(mAvatar, ZerobookUtil.getUploadFileUrl(bean.getAvatar()), R.drawable.zb_default_avatar);
        mName.setText(bean.getRealname());
        int courseNum = bean.getCourseNum();
        int totalTime = bean.getTotalTime();
        // Both values are printed as raw integers with no unit conversion. For example, 3 courses
        // and a total of 120 give "开课数：3 丨 开课时长：120".
        mCourseNumber.setText("开课数：" + courseNum + " 丨 开课时长：" + totalTime);
        List<String> tags = bean.getTags();
        // Only the first tag is shown. A null or empty tag list hides the whole tag container
        // instead of leaving a blank label.
        if (tags != null && tags.size() != 0) {
            mTagLL.setVisibility(View.VISIBLE);
            mTag.setText(tags.get(0));
        } else {
            mTagLL.setVisibility(View.GONE);
        }
    }
}
