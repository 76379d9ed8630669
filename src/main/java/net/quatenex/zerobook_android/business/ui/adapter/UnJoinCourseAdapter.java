/*
 * Binds the list of courses the user has not joined and routes taps on them. Each row shows a
 * cover image, a live-status badge picked from inClassMark, the title, a time message, a replay
 * label and an "enter live" button. A tap on the row opens the training detail page for that
 * course id. A tap on the button enters the live course through PelbezoUtil, but only when the
 * item allows entry.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.UnJoinCourseEntity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import pl.droidsonroids.gif.GifImageView;

public class UnJoinCourseAdapter extends BaseQuickAdapter<UnJoinCourseEntity.DataBean.CoursesBean, BaseViewHolder> {

    private boolean clicked;
    /**
     * Read once when the adapter is built, so a later change of login role does not alter rows
     * bound by this instance.
     */
    private boolean isTeacher = LoginUtil.isTeacher();

    public UnJoinCourseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                UnJoinCourseEntity.DataBean.CoursesBean itemBean = getItem(position);
                if (itemBean == null) return;

                // The nav entry and the page URL come from the same path, and the course id is
                // appended as a parameter; for id 42 the URL gains "courseId=42".
                NavEntity navBean = NavUtil.getNavBean("/classroom/internalTrainDetail.htm");
                String url = UrlUtil.addParams(
                        ZerobookUtil.getPage("/classroom/internalTrainDetail.htm"),
                        "courseId=" + itemBean.getId()
                );
                PageUtil.startActivity(mContext, navBean, url);
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UnJoinCourseEntity.DataBean.CoursesBean itemBean = (UnJoinCourseEntity.DataBean.CoursesBean) adapter.getItem(position);
                if (itemBean == null) return;
                int id = view.getId();
                switch (id) {
                    case R.id.course_btn:
                        // Taps are ignored unless the item allows entry, which matches convert
                        // hiding the button in that case.
                        if (!itemBean.isEnterPlay()) {
                            return;
                        }
                        ToastView loadingView = ToastUtil.loading(mContext, "正在加载中...");
                        PelbezoUtil.enterCourse(mContext, itemBean.getId(), 0L);
                        // The loading toast is dismissed as soon as enterCourse returns, so it
                        // stays on screen only while that call runs.
                        loadingView.dismiss();
                        break;
                }
            }
        });

    }

    @Override
    protected void convert(BaseViewHolder holder, UnJoinCourseEntity.DataBean.CoursesBean item) {

        ImageLoadUtil.loadImage((ImageView) holder.getView(R.id.course_iv), ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course_unjoin);

        //直播状态
        int inClassMark = item.getInClassMark();
        // Mark 1 shows the badge with the animated icon and "直播中", mark 3 shows the badge without
        // the icon and "今日直播", and any other value hides both the badge and the icon.
        if (inClassMark == 1) {
            holder.setVisible(R.id.status_ll, true);
            holder.setVisible(R.id.living_iv, true);
            ((GifImageView) holder.getView(R.id.living_iv)).setImageResource(R.drawable.zb_playing_white);
            holder.setText(R.id.status_tv, "直播中");
        } else if (inClassMark == 3) {
            holder.setVisible(R.id.status_ll, true);
            holder.getView(R.id.living_iv).setVisibility(View.GONE);
            holder.setText(R.id.status_tv, "今日直播");
        } else {
            holder.setVisible(R.id.status_ll, false);
            holder.getView(R.id.living_iv).setVisibility(View.GONE);
        }

        //标题
        holder.setText(R.id.course_title, item.getCourseName());

        //时间
        holder.setText(R.id.course_time, item.getCourseStatusMsg());

        //是否有回放
        if (isTeacher) {
            // Teachers never see the replay label; for other users it reads "有回放" only when the
            // item has playback.
            holder.setText(R.id.course_replay, "");
        } else {
            holder.setText(R.id.course_replay, item.isPlayBack() ? "有回放" : "");
        }

        // setGone with true shows the button labelled "进入直播", and with false hides it and clears
        // its text.
        if (item.isEnterPlay()) {
            holder.setGone(R.id.course_btn, true);
            holder.setText(R.id.course_btn, "进入直播");
        } else {
            holder.setGone(R.id.course_btn, false);
            holder.setText(R.id.course_btn, "");
        }
        // Registering the button here routes its clicks to the child click listener set in the
        // constructor; this runs on every bind, even when the button is hidden.
        holder.addOnClickListener(R.id.course_btn);
    }

}
