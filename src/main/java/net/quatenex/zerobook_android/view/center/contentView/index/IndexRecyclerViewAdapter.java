/*
 * Binds a list of course entries to index-page cards in a RecyclerView and opens a page when a
 * card is tapped. The type string given at construction splits the behaviour. With "1", a
 * different default cover is used, non-OPEN rows hide the date line, and taps open a product
 * screen. Any other value opens a detail page chosen by course subtype. onBindViewHolder stores
 * each row's position in the item view's tag, so the single shared click listener can look the
 * course up again.
 */
package net.quatenex.zerobook_android.view.center.contentView.index;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.IndexPagerEntity;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.utils.DateUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

import pl.droidsonroids.gif.GifImageView;

public class IndexRecyclerViewAdapter extends RecyclerView.Adapter<IndexRecyclerViewAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Compared only against "1". Any other value, including null, takes the non-"1" branches.
     */
    private String type;

    /**
     * Owned list. setCourses copies entries into it rather than keeping the caller's list.
     */
    private List<IndexPagerEntity.CoursesBean> mDatas;

    public IndexRecyclerViewAdapter(String type) {
        this.type = type;
        mDatas = new ArrayList<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zb_center_index_pager_item, parent, false);
        // The adapter itself is the listener for every item view. The clicked row is found through
        // the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // Holders are recycled, so the tag must be rewritten on every bind. A stale tag would open
        // the course that was previously shown in this row.
        holder.itemView.setTag(position);
        IndexPagerEntity.CoursesBean courseBean = mDatas.get(position);

        // 头图
        String photoUrl = ZerobookUtil.getUploadFileUrl(courseBean.getPictureFile());
        int defaultResId = !"1".equals(type) ? R.drawable.zb_default_course : R.drawable.zb_365_default;
        ImageLoadUtil.loadRoundedImage(holder.coursePhotoRiv, photoUrl, 5, defaultResId);
        // 开课状态
        String courseSubType = courseBean.getCourseSubtype();
        // For OPEN courses, inClassStatus 1 shows the live label with the animated loading view,
        // and 2 shows the ended label. Otherwise a non-blank video file shows the preview label,
        // and if there is none the label is hidden. Each visible branch sets the loading view's
        // visibility explicitly because a recycled holder keeps the previous row's state.
        if ("OPEN".equals(courseSubType)) {
            if (courseBean.getInClassStatus() == 1) {
                holder.courseInfoLl.setVisibility(View.VISIBLE);
                holder.courseInfoLl.setBackgroundResource(R.drawable.zb_img_label_zb);
                holder.loadingViewGiv.setVisibility(View.VISIBLE);
                holder.courseInfoTv.setText("直播中");
            } else if (courseBean.getInClassStatus() == 2) {
                holder.courseInfoLl.setVisibility(View.VISIBLE);
                holder.courseInfoLl.setBackgroundResource(R.drawable.zb_img_label_qt);
                holder.loadingViewGiv.setVisibility(View.GONE);
                holder.courseInfoTv.setText("已结束");
            } else if (!ValidateUtil.isBlank(courseBean.getVideoFile())) {
                holder.courseInfoLl.setVisibility(View.VISIBLE);
                holder.courseInfoLl.setBackgroundResource(R.drawable.zb_img_label_qt);
                holder.loadingViewGiv.setVisibility(View.GONE);
                holder.courseInfoTv.setText("可试看");
            } else {
                holder.courseInfoLl.setVisibility(View.GONE);
            }
        } else if ("COMBO".equals(courseSubType)) {
            holder.courseInfoLl.setVisibility(View.VISIBLE);
            holder.courseInfoLl.setBackgroundResource(R.drawable.zb_img_label_qt);
            holder.loadingViewGiv.setVisibility(View.GONE);
            holder.courseInfoTv.setText("专题");
        } else if ("MULTI".equals(courseSubType)) {
            holder.courseInfoLl.setVisibility(View.VISIBLE);
            holder.courseInfoLl.setBackgroundResource(R.drawable.zb_img_label_qt);
            holder.loadingViewGiv.setVisibility(View.GONE);
            holder.courseInfoTv.setText("套餐");
        } else {
            holder.courseInfoLl.setVisibility(View.GONE);
        }

        // 头像
        if ("OPEN".equals(courseSubType)) {
            holder.avatarRiv.setVisibility(View.VISIBLE);
            IndexPagerEntity.CoursesBean.TeaBean tea = courseBean.getTea();
            String avatarUrl = ZerobookUtil.getUploadFileUrl(tea.getPhotoFile());
            ImageLoadUtil.loadCircleImage(holder.avatarRiv, avatarUrl, R.drawable.zb_default_avatar);
            holder.realnameTv.setVisibility(View.VISIBLE);
            holder.realnameTv.setText(courseBean.getTeaRealName());
            // 讲师等级
            String teacherRank = tea.getTeacherRank();
            holder.rankIv.setVisibility(View.VISIBLE);
            // Any rank other than the two named values, including null, falls through to the third
            // badge.
            if ("GOLD_MEDAL_TEACHER".equals(teacherRank)) {
                holder.rankIv.setImageResource(R.drawable.zb_img_user_js);
            } else if ("SPECIAL_BIGGIE".equals(teacherRank)) {
                holder.rankIv.setImageResource(R.drawable.zb_img_user_dk);
            } else {
                holder.rankIv.setImageResource(R.drawable.zb_img_user_zj);
            }
            // 直播时间
            holder.courseTimeTv.setVisibility(View.VISIBLE);
            holder.courseTimeTv.setText(courseBean.getCourseStatusMsg());
        } else {
            holder.avatarRiv.setVisibility(View.GONE);
            holder.rankIv.setVisibility(View.GONE);
            holder.courseTimeTv.setVisibility(View.GONE);
            // Combo 和 套餐显示时间，用时间代替头像
            if (!"1".equals(type)) {
                long beginTime = courseBean.getBegintime();
                long endTime = courseBean.getEndtime();
                holder.realnameTv.setVisibility(View.VISIBLE);
                holder.realnameTv.setText(DateUtil.long2Str("MM-dd", beginTime) + " ~ " + DateUtil.long2Str("MM-dd", endTime));
            } else {
                // 365课堂 存在 为了填充空间而用
                holder.realnameTv.setVisibility(View.INVISIBLE);
            }
        }
        // 课程名称
        holder.courseNameTv.setText(courseBean.getCourseName());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onClick(View v) {
        // Reads back the boxed position written by onBindViewHolder.
        Integer position = (Integer) v.getTag();
        IndexPagerEntity.CoursesBean course = mDatas.get(position);
        String courseId = String.valueOf(course.getId());
        if (!"1".equals(type)) {
            String courseSubType = course.getCourseSubtype();
            // If the subtype matches none of the three cases, nav and targetUrl stay null and are
            // passed to startActivity as null.
            String targetUrl = null;
            NavEntity nav = null;
            // 单独课程
            if ("OPEN".equals(courseSubType)) {
                nav = NavUtil.getNavBean("/courseDetail.htm");
                // The course id is appended as a courseId query parameter to the page URL built
                // for the detail page.
                targetUrl = UrlUtil.addParams(ZerobookUtil.getPage("/courseDetail.htm"), "courseId=" + courseId);
            } else if ("COMBO".equals(courseSubType)) {
                // Combo课程
                nav = NavUtil.getNavBean("/comboDetail.htm");
                targetUrl = UrlUtil.addParams(ZerobookUtil.getPage("/comboDetail.htm"), "courseId=" + courseId);
            } else if ("MULTI".equals(courseSubType)) {
                // 套餐
                nav = NavUtil.getNavBean("/multiCourseDetail.htm");
                targetUrl = UrlUtil.addParams(ZerobookUtil.getPage("/multiCourseDetail.htm"), "courseId=" + courseId);
            }
            PageUtil.startActivity(v.getContext(), nav, targetUrl);
        } else {
            // 365课堂
            PageUtil.startProduct(v.getContext(), courseId, course.getCourseName());
        }
    }

    /**
     * Looks up each child view once per inflated layout, so binding does no further findViewById
     * calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView coursePhotoRiv;
        LinearLayout courseInfoLl;
        GifImageView loadingViewGiv;
        TextView courseInfoTv;
        RoundedImageView avatarRiv;
        TextView courseNameTv;
        TextView realnameTv;
        ImageView rankIv;
        TextView courseTimeTv;

        MyViewHolder(View itemView) {
            super(itemView);
            coursePhotoRiv = itemView.findViewById(R.id.riv_course_photo);
            courseInfoLl = itemView.findViewById(R.id.ll_course_info);
            loadingViewGiv = itemView.findViewById(R.id.giv_loading_view);
            courseInfoTv = itemView.findViewById(R.id.tv_course_info);
            avatarRiv = itemView.findViewById(R.id.riv_avatar);
            courseNameTv = itemView.findViewById(R.id.tv_course_name);
            realnameTv = itemView.findViewById(R.id.tv_realname);
            rankIv = itemView.findViewById(R.id.iv_rank);
            courseTimeTv = itemView.findViewById(R.id.tv_course_time);
        }
    }

    /**
     * A null or empty list leaves the current data unchanged, while a non-empty list replaces it
     * completely. No notify method is called here, so the screen only updates once the caller
     * notifies the adapter.
     */
    public void setCourses(List<IndexPagerEntity.CoursesBean> courses) {
        if (courses != null) {
            if (courses.size() > 0) {
                mDatas.clear();
                mDatas.addAll(courses);
            }
        }
    }

}
