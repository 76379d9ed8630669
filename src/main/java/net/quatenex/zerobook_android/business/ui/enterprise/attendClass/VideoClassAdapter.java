/*
 * Binds VideoItemBean rows into a list and turns taps into navigation or playback. convert fills
 * each row with the name, a progress bar and label, an enter button labelled by finishMsg, a
 * required badge and a cover. A row tap opens a detail page chosen by vodType. An enter tap runs
 * verifyVod and then startVideo, which sends mp4 files to PageUtil.startLearningVideo and wrf
 * files through enterWXB to PelbezoUtil. A loading toast created in verifyVod is passed down this
 * chain, and each ending branch dismisses it. timeInterval, set through updataInterval, goes with
 * every mp4 start.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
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
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassEntity.DataBean.VideoItemBean;
import net.quatenex.zerobook_android.util.ImageLoadUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频
 */

public class VideoClassAdapter extends BaseQuickAdapter<VideoItemBean, BaseViewHolder> {

    private boolean isStayOn;

    /**
     * Passed to PageUtil.startLearningVideo on each mp4 start. It stays 0 until updataInterval is
     * called.
     */
    private long timeInterval;

    public VideoClassAdapter(@LayoutRes int layoutResId, final boolean isStayOn) {
        super(layoutResId);
        this.isStayOn = isStayOn;

        // The row and child listeners are registered once in the constructor, so they cover every
        // row without being rebound in convert.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                VideoItemBean item = (VideoItemBean) adapter.getItem(position);

                // A null item ends the tap silently, with no toast.
                if (item == null) {
                    return;
                }

                String vodType = item.getVodType();

                // An empty or null vodType, like any value other than OPEN or CORP below, shows
                // the maintenance toast instead of navigating.
                if (TextUtils.isEmpty(vodType)) {
                    show("课程正在维护，请稍后再试。");
                    return;
                }

                String path;

                String vodId;
                // OPEN and CORP lead to different detail pages. Both use the row's own vodId, not
                // the vodId of the nested video.
                if (vodType.equals("OPEN")) {
                    path = "/openVodDetail.htm";
                    vodId = String.valueOf(item.getVodId());
                } else if (vodType.equals("CORP")) {
                    path = "/classroom/internalVodDetail.htm";
                    vodId = String.valueOf(item.getVodId());
                } else {
                    show("课程正在维护，请稍后再试。");
                    return;
                }

                // The nav entry and the page link are looked up from the same path, so the started
                // page and its URL always match.
                NavEntity navBean = NavUtil.getNavBean(path);

                String link = ZerobookUtil.getPage(path);

                // For vodId 42 this builds vodId=42, which UrlUtil.addParams attaches to the link.
                String param = "vodId=" + vodId;

                String url = UrlUtil.addParams(link, param);

                PageUtil.startActivity(mContext, navBean, url);
            }
        });

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only views registered in convert through addOnClickListener reach this listener,
                // and convert registers only item_video_enter.
                VideoItemBean item = (VideoItemBean) adapter.getItem(position);

                if (item == null) { return; }

                int id = view.getId();
                if (id == R.id.item_video_enter) {
                    VideoItemBean.VideoBean video = item.getVideo();
                    // Without a nested video there is nothing to verify or play, so the
                    // maintenance toast is shown.
                    if (video == null) {
                        show("课程正在维护，请稍后再试。");
                        return;
                    }
                    // The tapped view's context, not mContext, is handed on; the loading toast and
                    // any started screen use it.
                    verifyVod(view.getContext(), item.getVodType(), video);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItemBean item) {

        ImageView ivAlbum = helper.getView(R.id.item_video_iv);
        TextView tvName = helper.getView(R.id.item_video_name);
        TextView tvEnter = helper.getView(R.id.item_video_enter);
        TextView tvProgressTV = helper.getView(R.id.item_video_progress_tv);

        ProgressBar pbProgress = helper.getView(R.id.item_video_progress);

        tvName.setText(item.getVodName());

        // When finishNum reaches or passes learnNum, the bar's max becomes finishNum so it reads
        // full: finish 5, learn 3 gives 5 of 5. Otherwise finish 2, learn 4 gives 2 of 4, which is
        // half full. With both counts 0, the max and the progress are both 0.
        if(item.getFinishNum() >= item.getLearnNum()){
            pbProgress.setMax(item.getFinishNum());
            pbProgress.setProgress(item.getFinishNum());
        }else{
            pbProgress.setMax(item.getLearnNum());
            pbProgress.setProgress(item.getFinishNum());
        }

        // The label always shows finishNum/learnNum, even when the bar was capped above, for
        // example 5/3.
        tvProgressTV.setText("已学习" + item.getFinishNum() + "/" + item.getLearnNum() + "视频");

        int msg = item.getFinishMsg();

        // finishMsg 1 is the only case that shows the progress views, with the continue label. 0
        // and any unknown value show the start label, and 2 shows the study-again label, both with
        // progress hidden.
        switch (msg){
            case 0:
                tvProgressTV.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                tvEnter.setText("开始学习");
                break;
            case 1:
                tvProgressTV.setVisibility(View.VISIBLE);
                pbProgress.setVisibility(View.VISIBLE);
                tvEnter.setText("继续学习");
                break;
            case 2:
                tvProgressTV.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                tvEnter.setText("再学一次");
                break;
            default:
                tvProgressTV.setVisibility(View.GONE);
                pbProgress.setVisibility(View.GONE);
                tvEnter.setText("开始学习");
                break;
        }

        // Rows are recycled, so this registration is repeated on every bind. Without it, taps on
        // the enter button would never reach the child listener set up in the constructor.
        helper.addOnClickListener(R.id.item_video_enter);

        String studyType = item.getStudyType();
        // The isEmpty check runs first so a null studyType is never dereferenced. Only the exact
        // string REQUIRED shows the badge.
        if (!TextUtils.isEmpty(studyType) && studyType.equals("REQUIRED")) {
            helper.getView(R.id.item_video_type).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.item_video_type).setVisibility(View.GONE);
        }

        String vodType = item.getVodType();
        // The fallback drawable starts as zb_default_course. Only CORP swaps it for
        // zb_default_course_unjoin, so empty, OPEN and unrecognised types keep the default.
        int errorId = R.drawable.zb_default_course;

        if (TextUtils.isEmpty(vodType)) {
            errorId = R.drawable.zb_default_course;
        } else if (vodType.equals("OPEN")) {
            errorId = R.drawable.zb_default_course;
        } else if (vodType.equals("CORP")) {
            errorId = R.drawable.zb_default_course_unjoin;
        }

        // pictureFile is turned into a full URL by ZerobookUtil.getUploadFileUrl, and the drawable
        // chosen above goes along with it.
        ImageLoadUtil.loadImage(ivAlbum, ZerobookUtil.getUploadFileUrl(item.getPictureFile()), errorId);
    }


    /**
     * Checks the video with the server, using its vodId and id, before anything plays. The loading
     * toast opened here is dismissed in this method on failure, or handed to startVideo on
     * success.
     */
    private void verifyVod(Context context, String vodType, final VideoItemBean.VideoBean video) {
        final ToastView loading = ToastUtil.loading(context, "正在加载中...");

        HttpUtil.getInstance().getApiService().verifyVod(video.getVodId(), video.getId())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONObject object) {
                        // Each early return first dismisses the loading toast, so it never stays
                        // on screen after a rejection.
                        if (object == null) {
                            loading.dismiss();
                            show("课程正在维护，请稍后再试。");
                            return;
                        }

                        // code is compared as text. optString turns a numeric 200 into "200", and
                        // it returns an empty string for a missing key, which fails the check.
                        String code = object.optString("code");
                        if (TextUtils.isEmpty(code) || !code.equals("200")) {
                            loading.dismiss();
                            String msg = object.optString("msg");

                            // The server's msg is preferred. An empty msg falls back to the
                            // maintenance toast.
                            if (!TextUtils.isEmpty(msg)) {
                                show(msg);
                            } else {
                                show("课程正在维护，请稍后再试。");
                            }
                            return;
                        }
                        // The loading toast is still showing at this point, and startVideo or
                        // enterWXB dismisses it.
                        startVideo(context, vodType, video, loading);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        show("课程正在维护，请稍后再试。");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private void startVideo(Context context, String vodType, VideoItemBean.VideoBean video,
                            ToastView loading) {

        String fileExt = video.getFileExt();

        // Matched with contains, and wrf is tested first, so an extension containing both goes to
        // Pelbezo.
        if (fileExt.contains("wrf")) {
            // The loading toast is not dismissed here because enterWXB keeps it up until its own
            // response arrives.
            enterWXB(video, context, loading);
        } else if (fileExt.contains("mp4")) {
            loading.dismiss();
            // filePathStr, not filePath, becomes the playback URL. The video name and id, the
            // adapter's timeInterval, the vodId and vodType are passed along with it.
            String url = ZerobookUtil.getUploadFileUrl(video.getFilePathStr());

            PageUtil.startLearningVideo(video.getVideoName(),
                    url, context, video.getId(),
                    timeInterval, video.getVodId(), vodType);
        } else {
            // Any other extension ends the chain here, after the loading toast is closed.
            loading.dismiss();
            show("课程正在维护，请稍后再试。");
        }
    }

    /**
     * 通过 Pelbezo 播放 wrf 视频
     *
     * @param video
     */
    private void enterWXB(VideoItemBean.VideoBean video, final Context context, final ToastView loading) {
        // The video id is sent as a string, with a fixed second argument of 0.
        HttpUtil.getInstance().getApiService().getEnterWrfPlayerParams(String.valueOf(video.getId()), 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {}

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Dismissing first means every outcome below, including a successful
                        // start, leaves the loading toast closed.
                        loading.dismiss();
                        if (jsonObject == null) {
                            show("课程正在维护，请稍后再试。");
                            return;
                        }
                        try {
                            // getString throws JSONException when RETURN, or MSG below, is
                            // missing. That lands in the outer catch, which shows the maintenance
                            // toast.
                            String returnStr = jsonObject.getString("RETURN");
                            // Only RETURN equal to "1" starts playback. Any other value shows the
                            // server's MSG text.
                            if (returnStr.equals("1")) {
                                try {
                                    JSONObject obj = JsonUtil.parseJson(jsonObject.toString());
                                    // When operateJson is present, the context is stored in it
                                    // under the key activity before PelbezoUtil.start receives the
                                    // whole object. When it is absent, the object is passed on
                                    // without it.
                                    JSONObject operateJson = obj.optJSONObject("operateJson");
                                    if (operateJson != null) {
                                        operateJson.put("activity", context);
                                    }
                                    // The callback given to PelbezoUtil ignores every key and
                                    // payload it receives.
                                    PelbezoUtil.start(obj, new PelbezoCallBack() {
                                        @Override
                                        public void run(String key, String json) {

                                        }
                                    });
                                } catch (Exception e) {
                                    // Failures while re-parsing or inside PelbezoUtil.start are
                                    // logged, and the user sees the maintenance toast.
                                    LogUtil.error(e.getMessage());
                                    show("课程正在维护，请稍后再试。");
                                }
                            } else {
                                String msg = jsonObject.getString("MSG");
                                show(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            show("课程正在维护，请稍后再试。");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading.dismiss();
                        show("课程正在维护，请稍后再试。");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Affects only mp4 starts made after this call, because startVideo reads the field at the
     * moment of the tap.
     */
    public void updataInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }


    /**
     * Used by every failure path. When mContext is null, the message is silently dropped instead
     * of being shown.
     */
    public void show(String message) {

        if (mContext == null) {
            return;
        }

        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }
}
