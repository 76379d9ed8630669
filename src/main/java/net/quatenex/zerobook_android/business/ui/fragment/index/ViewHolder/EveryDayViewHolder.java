/*
 * Binds one daily micro-course card, and on tap fetches the video's file path from the API before
 * starting the player. bindData has two modes. When the picture file is the literal text "null",
 * it shows a blank card with the play overlay hidden and a click listener that does nothing.
 * Otherwise it shows a normal card with cover, title, teacher and play overlay. startWeCourseVideo
 * subscribes on the io scheduler and observes on the main thread, so the toast and the page start
 * run on the UI thread. A non-200 code or a request error shows a toast instead of starting
 * playback.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.ViewHolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.bean.WeCourseBean;
import net.quatenex.zerobook_android.bean.WeCoursePathBean;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.widget.RoundImageView;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

/**
 * 每日微课 布局的 Holder
 */
public class EveryDayViewHolder extends RecyclerView.ViewHolder {

    private RoundImageView mImg;
    private TextView mName;
    private TextView mTeacherName;
    private TextView mTime;
    /**
     * Play overlay background and button, shown only on cards for real courses.
     */
    private View palyBg;
    private ImageView palyBt;

    public EveryDayViewHolder(View v) {
        super(v);
        mImg = v.findViewById(R.id.home_every_day_img);
        mName = v.findViewById(R.id.home_every_day_name);
        mTeacherName = v.findViewById(R.id.home_every_day_teacher_name);
        mTime = v.findViewById(R.id.home_every_day_time);
        palyBg = v.findViewById(R.id.home_every_day_paly_bg);
        palyBt = v.findViewById(R.id.home_every_day_paly_bt);
    }

    public void bindData(final WeCourseBean bean) {
        // Only the literal text "null" marks a filler card; a real null path skips this branch and
        // gets the default cover below.
        if("null".equals(bean.getPictureFile())){
            Glide.with(mImg.getContext()).clear(mImg);
            mImg.setImageResource(R.drawable.zb_icon_home_normal);
            mName.setText("");
            mName.setText("");
            mTeacherName.setText("");
            palyBg.setVisibility(View.GONE);
            palyBt.setVisibility(View.GONE);
            // The empty listener replaces any listener from a previous binding, so tapping a
            // filler card does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else{
            // Visibility is set back explicitly, because a filler card may have hidden the overlay
            // on this recycled view.
            palyBg.setVisibility(View.VISIBLE);
            palyBt.setVisibility(View.VISIBLE);
            //微课封面
            if (TextUtils.isEmpty(bean.getPictureFile())) {
                Glide.with(mImg.getContext()).clear(mImg);
                mImg.setImageResource(R.drawable.zb_icon_home_we_course);
            } else {
                // Loads the upload URL, with the course and normal home drawables passed as the
                // two drawable arguments.
                ImageLoadUtil.loadImage(mImg, ZerobookUtil.getUploadFileUrl(bean.getPictureFile()),
                        R.drawable.zb_icon_home_we_course, R.drawable.zb_icon_home_normal);
            }
            mName.setText(bean.getMicroName());
            mName.setText(bean.getMicroName());
            mTeacherName.setText(bean.getTeaRealname());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap passes the id, name and relation id of the bean bound when the
                    // listener was set.
                    startWeCourseVideo(bean.getId(),bean.getMicroName(), bean.getRelationId(), v.getContext());
                }
            });
        }
    }

    /**
     * Requests the playable path for videoId and starts the player with it. videoName and
     * relationId only pass through to PageUtil.startWeCourseVideo, and v is the context used for
     * both toasts and the page start.
     */
    public void startWeCourseVideo(final long videoId, final String videoName, final long relationId, final Context v) {
        HttpUtil.getInstance().getApiService().getWeCourseVideoPath(videoId).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean<WeCoursePathBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean<WeCoursePathBean> bean) {
                // Any code other than 200 counts as failure. The server message is shown when
                // present; otherwise a fixed maintenance message is shown.
                if (bean.getCode() != 200) {
                    String msg = bean.getMsg();
                    if(TextUtils.isEmpty(msg)){
                        showToast(v,"视频正在维护中，请稍后观看");
                    }else{
                        showToast(v,msg);
                    }
                    return;
                }
                // Reached only with code 200; the stored path is made into a full upload URL
                // before playback.
                String videoPath = bean.getData().getVideoFilePath();
                //开始播放视频
                PageUtil.startWeCourseVideo(videoName, ZerobookUtil.getUploadFileUrl(videoPath), relationId,videoId,v);
            }

            @Override
            public void onError(Throwable e) {
                // Network or parsing failures end here and show the same fixed message used when
                // the server message is empty.
                e.printStackTrace();
                showToast(v, "视频正在维护中，请稍后观看");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showToast(Context v , String msg) {
        Toast.makeText(v , msg , Toast.LENGTH_SHORT).show();
    }
}
