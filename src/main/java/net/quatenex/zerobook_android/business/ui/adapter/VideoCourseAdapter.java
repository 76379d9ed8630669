/*
 * Binds video-on-demand course rows and starts playback when a row's enter button is tapped. A tap
 * on the row opens the vod detail page. The enter tap first checks the item's video, then
 * verifyVod asks the server whether playback is allowed. On code "200", startVideo picks a player
 * from the file extension: "wrf" files go through enterWXB, which fetches player parameters and
 * hands them to PelbezoUtil, and "mp4" files open the learning video page with the interval set by
 * updataInterval. One loading toast is created in verifyVod and passed down each path until a
 * branch dismisses it. The notEnd flag, fixed at construction, selects between the active layout
 * and the greyed expired layout.
 */
package net.quatenex.zerobook_android.business.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCourseAdapter extends BaseQuickAdapter<VideoCourseEntity.DataBean.VideoItemBean, BaseViewHolder> {

    /**
     * When false, rows use the expired styling, and taps on the enter view do nothing.
     */
    private boolean notEnd;
    /**
     * Passed unchanged to the mp4 learning page; it stays 0 until updataInterval is called.
     */
    private long timeInterval;

    public VideoCourseAdapter(@LayoutRes int layoutResId, boolean notEnd) {
        super(layoutResId);
        this.notEnd = notEnd;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                VideoCourseEntity.DataBean.VideoItemBean itemBean = (VideoCourseEntity.DataBean.VideoItemBean) adapter.getItem(position);
                if(itemBean == null) return;

                // The vod id is turned into a string and appended as "vodId=…" to the detail page
                // URL, whose nav entry is looked up by the same path.
                String vodIdStr = String.valueOf(itemBean.getVodId());
                NavEntity navBean = NavUtil.getNavBean("/openVodDetail.htm");
                String url = UrlUtil.addParams(
                        ZerobookUtil.getPage("/openVodDetail.htm"),
                        "vodId=" + vodIdStr
                );
                PageUtil.startActivity(view.getContext(), navBean, url);

            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                VideoCourseEntity.DataBean.VideoItemBean itemBean = (VideoCourseEntity.DataBean.VideoItemBean) adapter.getItem(position);
                if(itemBean == null) return;
                int id = view.getId();
                switch (id){
                    case R.id.item_video_enter:
                        // Only the active list reacts; in the expired list convert hides this
                        // view.
                        if(notEnd){
                            VideoCourseEntity.DataBean.VideoItemBean.VideoBean video = itemBean.getVideo();
                            // A missing video shows the maintenance toast instead of calling the
                            // server.
                            if(video == null){
                                show("课程正在维护，请稍后再试。", view);
                                return;
                            }
                            verifyVod(view.getContext(), itemBean.getVodType(), video);
                        }
                        break;
                }
            }
        });
    }


    /**
     * Called only after the server check succeeds, and it takes over the loading toast. The mp4
     * branch and the unknown-extension branch dismiss the toast here, while the wrf branch leaves
     * dismissal to enterWXB's callbacks.
     */
    private void startVideo(Context context, String vodType, VideoCourseEntity.DataBean.VideoItemBean.VideoBean video, ToastView loadingView) {
        String fileExt = video.getFileExt();
        // Matching is by substring and "wrf" is tested first, so an extension containing both
        // would take the wrf path.
        if (fileExt.contains("wrf")) {
            enterWXB(video, context, loadingView);
        } else if (fileExt.contains("mp4")) {
            loadingView.dismiss();
            String uploadFilePath = ZerobookUtil.getUploadFileUrl(video.getFilePathStr());
            PageUtil.startLearningVideo(video.getVideoName(), uploadFilePath, context, video.getId(), timeInterval, video.getVodId(), vodType);
        } else {
            loadingView.dismiss();
            show("课程正在维护，请稍后再试。", context);
        }
    }



    @Override
    protected void convert(BaseViewHolder helper, VideoCourseEntity.DataBean.VideoItemBean item) {
        ImageView  iconImg    = (ImageView)   helper.getView(R.id.item_video_iv);
        TextView   titleTv    = (TextView)    helper.getView(R.id.item_video_name);
        TextView   enterTv    = (TextView)    helper.getView(R.id.item_video_enter);
        TextView   timeTv     = (TextView)    helper.getView(R.id.item_video_progress_tv);
        ProgressBar progressBar = (ProgressBar) helper.getView(R.id.item_video_progress);

        ImageLoadUtil.loadImage(iconImg, ZerobookUtil.getUploadFileUrl(item.getPictureFile()), R.drawable.zb_default_course);
        titleTv.setText(item.getVodName());

        //更新进度条
        if (item.getFinishNum() >= item.getLearnNum()) {
            // When finished count reaches or passes the total, the bar's maximum is set to the
            // finished count so it shows full. With finish 5 and learn 3 the bar is 5/5, but the
            // text still reads "已学习5/3视频". With finish 2 and learn 5 the bar is 2/5.
            progressBar.setMax(item.getFinishNum());
            progressBar.setProgress(item.getFinishNum());
        } else {
            progressBar.setMax(item.getLearnNum());
            progressBar.setProgress(item.getFinishNum());
        }
        timeTv.setText("已学习" + item.getFinishNum() + "/" + item.getLearnNum() + "视频");

        // In the active list the finish state picks the button label: 1 is continue, 2 is learn
        // again and overwrites the progress text with "已学完", and 0 or any other value is start,
        // with the progress views hidden.
        if(notEnd){
            switch (item.getFinishMsg()) {
                case 1:
                    timeTv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    enterTv.setText("继续学习");
                    break;
                case 2:
                    timeTv.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    enterTv.setText("再学一次");
                    timeTv.setText("已学完");
                    break;
                case 0:
                    enterTv.setText("开始学习");

                    timeTv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    enterTv.setText("开始学习");

                    timeTv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
            }

            helper.addOnClickListener(R.id.item_video_enter);
            // The remaining-days note appears only when an expiry is set and 30 or fewer days
            // remain; for example, 12 days shows "剩余12天".
            if(item.getExpireTime() > 0 && item.getValidityDays() <= 30){
                helper.setGone(R.id.item_video_time_remind, true);
                helper.setText(R.id.item_video_time_remind, "剩余" + item.getValidityDays() + "天");
            }else {
                helper.setGone(R.id.item_video_time_remind, false);
            }

        }else {
            // Expired rows always hide the enter view and show the progress text. State 1 keeps
            // the "已学习x/y视频" text set above.
            enterTv.setVisibility(View.GONE);
            timeTv.setVisibility(View.VISIBLE);

            //判断不同状态
            switch (item.getFinishMsg()) {
                case 1:
                    break;
                case 2:
                    timeTv.setText("已学完");
                    break;
                case 0:
                    timeTv.setText("未学习");
                    break;
                default:
                    timeTv.setText("已学完");
            }
            titleTv.setTextColor(Color.DKGRAY);
            // The two-argument getDrawable needs API 21, so older devices use the one-argument
            // form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressDrawable(progressBar.getContext().getResources().getDrawable(R.drawable.zb_course_video_progress_expired, null));
            } else {
                progressBar.setProgressDrawable(progressBar.getContext().getResources().getDrawable(R.drawable.zb_course_video_progress_expired));
            }
            timeTv.setTextColor(0xFF999999);
        }

        //老师不能点击
        if(LoginUtil.isTeacher()){
            // This runs after both branches, so teachers never see the enter view in either list.
            helper.setGone(R.id.item_video_enter, false);
        }



    }

    //视频加载之前校验
    private void verifyVod(final Context context, final String vodType, final VideoCourseEntity.DataBean.VideoItemBean.VideoBean video) {
        // This toast is owned by the request chain from here on. The failure branches below
        // dismiss it, and on success startVideo or enterWXB dismisses it.
        final ToastView loadingView = ToastUtil.loading(context, "正在加载中...");
        // The request runs on the io scheduler, and results are delivered on the main thread, so
        // the toasts and page starts below run on the UI thread.
        HttpUtil.getInstance().getApiService()
                .verifyVod(video.getVodId(), video.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject data) {

                        if(data == null){
                            loadingView.dismiss();
                            show("课程正在维护，请稍后再试。", context);
                            return;
                        }

                        String code = data.optString("code");
                        // A missing code becomes an empty string and counts as failure, like any
                        // value other than "200". The server's msg is shown when present,
                        // otherwise the maintenance text.
                        if(TextUtils.isEmpty(code) || !code.equals("200")){
                            loadingView.dismiss();
                            String msg = data.optString("msg");
                            if(!TextUtils.isEmpty(msg)){
                                show(msg, context);
                            }else {
                                show("课程正在维护，请稍后再试。", context);
                            }
                            return;
                        }
                        // The loading toast is passed on and not dismissed here.
                        startVideo(context, vodType, video, loadingView);

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismiss();
                        show("课程正在维护，请稍后再试。", context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void enterWXB(VideoCourseEntity.DataBean.VideoItemBean.VideoBean video, final Context context, final ToastView loadingView) {
        HttpUtil.getInstance().getApiService()
                .getEnterWrfPlayerParams(
                        String.valueOf(video.getId()),
                        0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Dismissed first, so the toast is gone in every branch of this response
                        // handler.
                        loadingView.dismiss();
                        if (response == null) {
                            show("课程正在维护，请稍后再试。", context);
                            return;
                        }
                        try {
                            // getString throws JSONException when "RETURN" or "MSG" is absent. The
                            // outer catch turns that into the maintenance toast.
                            if (response.getString("RETURN").equals("1")) {
                                try {
                                    JSONObject jsonObject = JsonUtil.parseJson(response.toString());
                                    JSONObject operateJson = jsonObject.optJSONObject("operateJson");
                                    if(operateJson != null){
                                        // The context is stored in operateJson under "activity"
                                        // before PelbezoUtil.start receives the JSON.
                                        operateJson.put("activity", context);
                                    }
                                    // The callback only logs, using the status as the log tag and
                                    // the other value as the message.
                                    PelbezoUtil.start(jsonObject, new PelbezoCallBack() {
                                        @Override
                                        public void run(String status, String other) {
                                            Log.e(status, other);
                                        }
                                    });
                                } catch (Exception e1) {
                                    // A failure while starting the player is logged, and the
                                    // user sees the maintenance toast.
                                    LogUtil.error(e1.getMessage());
                                    show("课程正在维护，请稍后再试。", context);
                                }
                            } else {
                                //异常报错处理
                                String msg = response.getString("MSG");
                                // A non-"1" RETURN shows the server's MSG text as is.
                                show(msg, context);
                            }
                        } catch (JSONException e) {
                            // Parse failures of the response fields end in the same maintenance
                            // toast as a network error.
                            e.printStackTrace();
                            show("课程正在维护，请稍后再试。", context);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismiss();
                        show("课程正在维护，请稍后再试。", context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the interval used by later mp4 starts; rows already started are unaffected.
     */
    public void updataInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }


    /**
     * Both overloads do nothing on a null argument and otherwise show a short toast.
     */
    public void show(String text, View view){
        if(view == null) return;
        Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void show(String text, Context context){
        if(context == null) return;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


}
