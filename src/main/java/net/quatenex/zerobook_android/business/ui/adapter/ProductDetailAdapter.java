/*
 * Binds course entries into list rows and opens a detail page when a row is tapped. The
 * constructor registers the click handler. The handler picks a detail page by course subtype
 * (OPEN, COMBO or MULTI) and passes that page's nav entry, plus a URL carrying courseId, to
 * PageUtil.startActivity. convert fills each recycled row in this order: the cover image, then a
 * status label, then either the teacher block (OPEN) or a date range (others), and last the title.
 * The status label's background, gif and text depend on both subtype and class status.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.CourseEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.TeacherEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import pl.droidsonroids.gif.GifImageView;

public class ProductDetailAdapter extends BaseQuickAdapter<CourseEntity,BaseViewHolder> {
    public ProductDetailAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data list, so a tap on a row
                // that is no longer there ends here.
                CourseEntity courseEntity = (CourseEntity) getItem(position);
                if (courseEntity == null) {
                    return;
                }
                long courseId = courseEntity.getId();
                String type = courseEntity.getCourseSubtype();
                // nav and url stay null when the subtype matches none of the three branches, and
                // those nulls are still passed on to PageUtil.startActivity below.
                NavEntity nav = null;
                String url = null;
                if ("OPEN".equals(type)) {
                    nav = NavUtil.getNavBean("/courseDetail.htm");
                    url = ZerobookUtil.getPage("/courseDetail.htm");
                    // Example: an OPEN course with id 42 gets the courseDetail page URL with
                    // courseId=42 added by UrlUtil.addParams.
                    url = UrlUtil.addParams(url, "courseId=" + courseId);
                }
                else if ("COMBO".equals(type)) {
                    nav = NavUtil.getNavBean("/comboDetail.htm");
                    url = ZerobookUtil.getPage("/comboDetail.htm");
                    url = UrlUtil.addParams(url, "courseId=" + courseId);
                }
                else if ("MULTI".equals(type)) {
                    nav = NavUtil.getNavBean("/multiCourseDetail.htm");
                    url = ZerobookUtil.getPage("/multiCourseDetail.htm");
                    url = UrlUtil.addParams(url, "courseId=" + courseId);
                }
                PageUtil.startActivity(view.getContext(),nav,url);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseEntity item) {
        // Views are fetched on every bind because the holder is recycled. Each branch below sets
        // their visibility again so a previous row's label, gif or teacher block does not carry
        // over.
        LinearLayout layoutCourses = helper.getView(R.id.ll_course_info);
        GifImageView gifView = helper.getView(R.id.giv_loading_view);
        TextView tvCourseInfo = helper.getView(R.id.tv_course_info);

        RoundedImageView rivtab = helper.getView(R.id.riv_avatar);
        TextView tvName = helper.getView(R.id.tv_realname);
        ImageView imgTag = helper.getView(R.id.iv_rank);
        TextView tvtime = helper.getView(R.id.tv_course_time);

//        大图
        String coverImgUrl = ZerobookUtil.getUploadFileUrl(item.getPictureFile());
//        课程类型
        String type = item.getCourseSubtype();
//        课程状态
        int courseStatus = item.getInClassStatus();
        String videoFile = item.getVideoFile();
        TeacherEntity teacherInfo = item.getTea();
        ImageView rivCoursePic = helper.getView(R.id.riv_course_photo);
        // The corner value 5 is passed to ImageLoadUtil, and the default course drawable is the
        // placeholder image.
        ImageLoadUtil.loadRoundedImage(rivCoursePic,coverImgUrl,5,
                R.drawable.zb_default_course);
//        直播中，可试看，已结束，专题,套餐
        if ("OPEN".equals(type)) {
            // For OPEN courses, status 1 shows the live label (直播中) with the gif and status 2
            // shows the ended label. Any other value shows the trial label only when a video file
            // exists.
            if (courseStatus == 1) {
                layoutCourses.setVisibility(View.VISIBLE);
                layoutCourses.setBackgroundResource(R.drawable.zb_img_label_zb);
                gifView.setVisibility(View.VISIBLE);
                tvCourseInfo.setText("直播中");
            }
            else if(courseStatus == 2) {
                layoutCourses.setVisibility(View.VISIBLE);
                layoutCourses.setBackgroundResource(R.drawable.zb_img_label_qt);
                gifView.setVisibility(View.GONE);
                tvCourseInfo.setText("已结束");
            }
            else {
                // Example: status 0 with a blank videoFile hides the whole label. With a non-blank
                // videoFile the row shows 可试看 on the qt background with no gif.
                if (!ValidateUtil.isBlank(videoFile)) {
                    layoutCourses.setVisibility(View.VISIBLE);
                    layoutCourses.setBackgroundResource(R.drawable.zb_img_label_qt);
                    gifView.setVisibility(View.GONE);
                    tvCourseInfo.setText("可试看");
                }
                else {
                    layoutCourses.setVisibility(View.GONE);
                }
            }
        }
        else if ("COMBO".equals(type)) {
            layoutCourses.setVisibility(View.VISIBLE);
            layoutCourses.setBackgroundResource(R.drawable.zb_img_label_qt);
            gifView.setVisibility(View.GONE);
            tvCourseInfo.setText("专题");
        }
        else if ("MULTI".equals(type)) {
            layoutCourses.setVisibility(View.VISIBLE);
            layoutCourses.setBackgroundResource(R.drawable.zb_img_label_qt);
            gifView.setVisibility(View.GONE);
            tvCourseInfo.setText("套餐");
        }
        else {
            layoutCourses.setVisibility(View.GONE);
        }
//        讲师小图
        if ("OPEN".equals(type)) {
            rivtab.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadCircleImage(rivtab,ZerobookUtil.getUploadFileUrl(teacherInfo.getPhotoFile()),
                    R.drawable.zb_default_avatar);
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(item.getTeaRealName());

            String rank = teacherInfo.getTeacherRank();
            imgTag.setVisibility(View.VISIBLE);
            // Any rank other than the two named values, including null, falls through to the third
            // icon.
            if ("GOLD_MEDAL_TEACHER".equals(rank)) {
                imgTag.setImageResource(R.drawable.zb_img_user_js);
            }
            else if ("SPECIAL_BIGGIE".equals(rank)) {
                imgTag.setImageResource(R.drawable.zb_img_user_dk);
            }
            else {
                imgTag.setImageResource(R.drawable.zb_img_user_zj);
            }
            tvtime.setVisibility(View.VISIBLE);
            tvtime.setText(item.getCourseStatusMsg());
        }
        else {
            // Non-OPEN rows hide the avatar, rank and time views and reuse the name field for a
            // date range.
            rivtab.setVisibility(View.GONE);
            imgTag.setVisibility(View.GONE);
            tvtime.setVisibility(View.GONE);
            long begintime = item.getBegintime();
            long endtime = item.getEndtime();
            tvName.setVisibility(View.VISIBLE);
            // Both ends are formatted with MM-dd, so no year is shown, and they are joined with "
            // ~ ".
            tvName.setText(DateUtil.long2Str("MM-dd",begintime) +" ~ "+
                    DateUtil.long2Str("MM-dd",endtime));
        }
//        标题
        helper.setText(R.id.tv_course_name,item.getCourseName());
    }
}
