/*
 * Renders each past micro-course as a grid card and, when a card is tapped, asks the API for the
 * course's video path before opening the player. createItemViewHolder inflates the card layout and
 * bindView passes the item at that position in mData to the holder. The click listener is attached
 * again on every bind, so a recycled holder opens the item it currently shows. startWeCourseVideo
 * runs the request on the IO scheduler and handles the result on the main thread. There it either
 * shows a toast, using the server message or a fixed fallback, or passes the resolved URL to
 * PageUtil.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.bean.WeCoursePathBean;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.RoundImageView;
import net.quatenex.zerobook_android.common.ui.BaseAdapter;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class DailyCourseAdapter extends BaseAdapter<DailyCourseEntity.DataBean.VmListBean> {

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, R.layout.zb_home_item_every_day);
        return new DailyCourseViewHolder(itemView);
    }

    @Override
    public void bindView(@NonNull RecyclerView.ViewHolder holder, int position) {
        DailyCourseViewHolder viewHolder = (DailyCourseViewHolder) holder;
        viewHolder.bindData(mData.get(position));
    }

    class DailyCourseViewHolder extends RecyclerView.ViewHolder {

        RoundImageView mImg;
        TextView mName;
        TextView mTeacherName;
        TextView mTime;

        public DailyCourseViewHolder(View itemView) {
            super(itemView);
            // Adds 10dp of top padding, converted to pixels for the device density, once per
            // holder.
            itemView.setPadding(0, UIUtil.dip2px(10, itemView.getContext()), 0, 0);
            mImg = itemView.findViewById(R.id.home_every_day_img);
            mName = itemView.findViewById(R.id.home_every_day_name);
            mTeacherName = itemView.findViewById(R.id.home_every_day_teacher_name);
            mTime = itemView.findViewById(R.id.home_every_day_time);
        }

        public void bindData(DailyCourseEntity.DataBean.VmListBean bean) {
            // The relative picture path is turned into a full upload URL; the drawable is passed
            // to the image loader as its default image.
            ImageLoadUtil.loadImage(mImg, ZerobookUtil.getUploadFileUrl(bean.getPictureFile()), R.drawable.zb_icon_home_we_course);
            mName.setText(bean.getMicroName());
            mName.setText(bean.getMicroName());
            mTeacherName.setText(bean.getTeaRealname());
            // Replaced on each bind so the captured bean always matches the bound position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getId is the micro id used to look up the video, and getRelationId becomes
                    // the courseId.
                    startWeCourseVideo(bean.getId(),bean.getMicroName(), bean.getRelationId(), view.getContext());
                }
            });
        }
    }

    /**
     * 跳转至微课视频播放页面
     * @param microId 获取视频播放路径使用的微课id
     * @param microName 视频标题
     * @param courseId 微课的关联id
     * @param context 上下文
     */
    public void startWeCourseVideo(long microId, String microName, long courseId, Context context) {
        HttpUtil.getInstance().getApiService()
                .getWeCourseVideoPath(microId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<WeCoursePathBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<WeCoursePathBean> weCoursePathBeanBaseBean) {
                        // Any code other than 200 is a failure. TextUtils.isEmpty treats a null
                        // message like an empty one, so both fall back to the fixed text.
                        if (weCoursePathBeanBaseBean.getCode() != 200) {
                            String msg = weCoursePathBeanBaseBean.getMsg();
                            if (TextUtils.isEmpty(msg)){
                                showToast(context, "视频正在维护中，请稍后观看");
                            }else {
                                showToast(context, msg);
                            }
                            return;
                        }
                        String videoFilePath = weCoursePathBeanBaseBean.getData().getVideoFilePath();
                        // The relative video path is expanded to a full upload URL before the
                        // player is started.
                        PageUtil.startWeCourseVideo(microName, ZerobookUtil.getUploadFileUrl(videoFilePath), courseId, microId, context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors show the same fallback text as an empty
                        // server message.
                        e.printStackTrace();
                        showToast(context, "视频正在维护中，请稍后观看");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Uses the tapped view's context, because the adapter holds none of its own.
     */
    private void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
