/*
 * Runs a video player screen that streams the URL passed in the launching intent's extras through
 * a VideoView and draws its own controls, time label and overlays. A main-thread Handler carries
 * three messages: a 100 ms tick that keeps rescheduling itself while the video plays and refreshes
 * the seek bar and time text, a delayed control-bar hide, and an end-of-video step. The loading,
 * replay, error and brightness/volume overlays share one backdrop view, and each show method first
 * clears the other three. Touch drags on the activity change media volume, window brightness or
 * playback position. When a related video id is present, finish() first opens a purchase dialog,
 * and only a second call actually closes the screen.
 */
package net.quatenex.zerobook_android.activity.common;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook.common.util.ViewUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.model.HttpUrlModel;
import net.quatenex.zerobook_android.business.model.entity.NavEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;

public class VideoWatchActivity extends AppCompatActivity {
    private static final String TAG = "VideoWatchActivity";

    /**
     * Distinct Handler `what` codes: play_video is the progress tick, hide_menu hides the control
     * bars, and end_video runs the end-of-playback step.
     */
    private static int play_video = 666; // 播放消息
    private static int end_video = 999; // 结束消息
    private static int hide_menu = 888; // 隐藏菜单消息

    /**
     * Position in milliseconds, read from the VideoView on each progress tick.
     */
    private long currentDuration;   // 当前播放的时间
    /**
     * Total length in milliseconds, set once in onPrepared. The seek bar stays disabled until
     * then, so the ratio math that uses this value is not reached from the bar earlier.
     */
    private long timeDuration = 0; // 总播放时间
    /**
     * Preformatted total that the time label shows after the "/".
     */
    private String timeDurationAtr = "00:00";   // 格式化以后的播放时间

    private VideoView videoView;
    /**
     * Backdrop shared by every overlay. Each show method makes it visible, and each remove method
     * hides it.
     */
    private View bgView;

    private LinearLayout videoTop;
    private LinearLayout videoBottom;
    private SeekBar videoProgress;

    private TextView videoTime;
    private TextView videoTitle;


    private ImageView videoPlay;
    private ImageView videoScreenOrientation;

    private LinearLayout loadingView;
    private ImageView loading;

    private TextView videoErrorText;

    private LinearLayout videoReplay;

    private LinearLayout videoError;

    private RelativeLayout videoContent;

    private ConfirmView confirmView;

    /**
     * True while the purchase dialog is open. finish() sets it and the dismiss listener clears it.
     * It decides whether finish() builds the dialog or really closes, and it makes a portrait back
     * press do nothing.
     */
    private boolean isDailogShow;

    /**
     * getLong returns 0 when the extra is absent, so only a positive value turns on the purchase
     * dialog and the automatic exit at the end of playback.
     */
    private long relationId;    //试听的视频关联的视频id，跳转到购买页后退出关闭connfirm

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the tick loop too, because the next tick sees the video is not playing and
        // does not reschedule.
        if (videoView.isPlaying()) videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick, hide and end message, so no delayed callback touches views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen always starts in portrait. changeScreen and onBackPressed compare the
        // requested orientation against portrait to pick a direction.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.zb_common_video_watch);

        // The launching intent must carry extras, because the reads below have no fallback when it
        // has none.
        Bundle extras = getIntent().getExtras();

        String videoTitleStr = extras.getString("videoTitle");
        String videoUrlStr = extras.getString("videoUrl");
        relationId = extras.getLong("relationId");
        String playType = extras.getString("playType");
        // A play-count request goes out only for the "WeCourse" play type, using the separate
        // WeCourseId extra. The isEmpty check runs first, so equals is never called on null.
        if (!TextUtils.isEmpty(playType) && playType.equals("WeCourse")) {
            long vodId = extras.getLong("WeCourseId");
            recordTimes(vodId);
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        bgView = findViewById(R.id.bg_view);

        videoTop = (LinearLayout) findViewById(R.id.video_top);
        videoBottom = (LinearLayout) findViewById(R.id.video_bottom);
        videoProgress = (SeekBar) findViewById(R.id.video_progress);


        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        videoTime = (TextView) findViewById(R.id.video_time);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoErrorText = (TextView) findViewById(R.id.video_error_text);
        videoError = (LinearLayout) findViewById(R.id.video_error);
        videoReplay = (LinearLayout) findViewById(R.id.video_replay);
        videoContent = (RelativeLayout) findViewById(R.id.video_Content);
        mLightness = (View) findViewById(R.id.video_Lightness);
        mVolume = (View) findViewById(R.id.video_Volume);
        mProgressController = (View) findViewById(R.id.video_progress_controller);
        mLightnessVolume = (LinearLayout) findViewById(R.id.video_lightness_volume);
        mLightnessVolumeIcon = (ImageView) findViewById(R.id.video_lightness_volume_icon);
        mLightnessVolumeProgress = (TextView) findViewById(R.id.video_lightness_volume_progress);

        videoPlay = (ImageView) findViewById(R.id.video_play);
        videoScreenOrientation = (ImageView) findViewById(R.id.video_screen_orientation);
        loading = (ImageView) findViewById(R.id.loading_view_image);
        Glide.with(this)
            .asGif()
            .load(R.drawable.zb_video_loading)
            .into(loading);

        initEvent();


        videoProgress.setEnabled(false);

        videoTitle.setText(videoTitleStr);
        // Preparation is asynchronous. onPrepared later reads the duration, enables the seek bar
        // and starts the tick loop.
        videoView.setVideoURI(Uri.parse(videoUrlStr));
        videoView.start();

        videoReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
            }
        });
    }

    /**
     * Sends the id as the string parameter "vodId" to the play-count endpoint. Both callbacks are
     * empty, so playback goes on whatever the request returns.
     */
    private void recordTimes(long vodId) {
        Map<String, String> map = new HashMap<>();
        map.put("vodId", String.valueOf(vodId));
        HttpUrlModel.getString("/updatePlayNum.htm", map, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFailure(String msg, boolean isFinal) {

            }
        });
    }

    /**
     * Attaches the prepare, error and completion listeners, the seek bar listener and the button
     * handlers. onCreate calls it before setting the URI and starting playback.
     */
    private void initEvent() {
        videoView.setOnPreparedListener(onPreparedListener); // 视频资源准备完成时候执行
        videoView.setOnErrorListener(onErrorListener); // 播放错误时执行
        videoView.setOnCompletionListener(onCompletionListener); // 播放完成执行

        videoProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);  // 进度条移动时监听

        videoPlay.setOnClickListener(new View.OnClickListener() { // 播放、暂停点击事件处理
            @Override
            public void onClick(View v) {
                changePlayStatus();
            }
        });

        videoScreenOrientation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeScreen();
            }
        });
    }

    /**
     * 竖屏/横屏，视频界面适配
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A value of 2 equals Configuration.ORIENTATION_LANDSCAPE. In landscape the video fills
        // the height and wraps its width, and in portrait it fills the width and wraps its height.
        if (newConfig.orientation == 2) { //当前处于横屏状态...
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            linearParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            linearParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoView.setLayoutParams(linearParams);
        } else {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoView.setLayoutParams(linearParams);
        }
    }

    /**
     * 消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == play_video) {
                changrSeekBar();
            } else if (msg.what == hide_menu) { // 清除可见性
                showMenu(false);
            }else if (msg.what == end_video) {
                // Stops the tick loop before the replay overlay appears, so a late tick cannot run
                // its not-playing branch over it. For trial clips, finish() then opens the
                // purchase dialog instead of closing.
                handler.removeMessages(play_video);
                showMenu(true);
                showReplay();
                if(relationId>0){
                    finish();
                }
            }
        }
    };

    /**
     * 改变进度条
     */
    private void changrSeekBar() {
        // Example with a bar max of 100: at 30000 ms of 120000 ms, progress is
        // floor(30000*100/120000) = 25.
        currentDuration = videoView.getCurrentPosition();  // 当前播放时间
        int progress = (int) Math.floor((float) currentDuration * videoProgress.getMax() / timeDuration);

        videoProgress.setProgress(progress);
        // 设置二级进度， 第二条进度
        int secProgress = videoView.getBufferPercentage()*videoProgress.getMax()/100;
        videoProgress.setSecondaryProgress(secProgress);
        // Once the thumb reaches the end of the bar, the backdrop is shown.
        if(progress >= videoProgress.getMax()){
            bgView.setVisibility(View.VISIBLE);
        }
        // This is the loop: each tick queues the next while playing. Once playback stops, the loop
        // ends, the bars are shown and the button shows the play icon. startTimer restarts it.
        if (videoView.isPlaying()) { // 如果在播放则继续设置
            handler.sendEmptyMessageDelayed(play_video, 100);
        } else {
            showMenu(true);
            videoPlay.setImageResource(R.drawable.zb_video_play);
        }
        // The label is "current/total". For "01:05/12:30", indices 0 to 5 are white, the "/" at
        // index 5 keeps the default color, and 6 to the end are grey.
        String currentTime = ZerobookUtil.getVideoTimeStr(currentDuration / 1000);
        SpannableStringBuilder duration = new SpannableStringBuilder(currentTime + "/" + timeDurationAtr);
        duration.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currentTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        duration.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), currentTime.length() + 1, duration.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        videoTime.setText(duration);
    }

    /**
     * 处理各个事件
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The seek-complete listener can only be set on the MediaPlayer, which is first
            // available here. It clears the loading overlay that replay shows.
            mp.setOnSeekCompleteListener(seekCompleteListener);
            removeLoading();
            videoProgress.setEnabled(true);
            // The bars hide automatically one second after preparation.
            handler.sendEmptyMessageDelayed(hide_menu, 1000);
            timeDuration = mp.getDuration(); // 获取视频播放的总时长 ms 转化秒
            timeDurationAtr = ZerobookUtil.getVideoTimeStr(timeDuration / 1000);
            videoTime.setText("00:00/" + timeDurationAtr);
            startTimer();
        }
    };


    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            removeLoading();
        }
    };


    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Below API 19 every error shows the same version message. Above it, only
            // MEDIA_ERROR_SERVER_DIED and MEDIA_ERROR_UNKNOWN show the error overlay, and under
            // UNKNOWN the extra code picks the text.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {// Android4.4 以下
                loadError("Android版本过低，无法播放，可以到PC观看");
            } else {
                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    loadError("网络服务错误");
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                        loadError("网络文件错误");
                    } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                        loadError("网络超时");
                    } else {
                        loadError("播放失败");
                    }
                }
            }
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and does not call the completion listener.
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The end step is deferred by 500 ms through end_video rather than run here.
            handler.sendEmptyMessageDelayed(end_video, 500);
        }
    };


    @Override
    public void finish() {
        // This runs in two phases. The first call for a trial clip builds and shows the dialog and
        // returns without finishing. A later call, from a dialog button or from the end-of-video
        // step while the dialog is up, takes the else branch and closes.
        if (!isDailogShow&&relationId>0) {
            confirmView = new ConfirmView(this);
            confirmView.setContentVisibility(View.GONE);
            confirmView.setTitleMsg("您想要购买完整视频吗？");
            confirmView.setTitleSize(15);
            confirmView.setTitleColor(0xFF333333);
            confirmView.setTitlePadding(
                UIUtil.dip2px(20,this),
                UIUtil.dip2px(20,this),
                UIUtil.dip2px(20,this),
                UIUtil.dip2px(10,this)
                );
            confirmView.setCancelBtnColor(0xFF838282);
            confirmView.setCancelBtnName("狠心离开");
            confirmView.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            confirmView.setOkBtnColor(0xFFEB5757);
            confirmView.setOkBtnName("购买完整课程");
            confirmView.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the detail page URL with a vodId parameter for the related video and
                    // opens it. The following finish() then sees the flag still set and closes
                    // this screen.
                    String vodId = String.valueOf(relationId);
                    NavEntity navBean = NavUtil.getNavBean("/openVodDetail.htm");
                    String page = ZerobookUtil.getPage("/openVodDetail.htm");
                    String filledPage = UrlUtil.addParams(page,"vodId="+vodId);
                    PageUtil.startActivity(v.getContext(), navBean, filledPage);
                    finish();
                }
            });
            // The flag is set before show(), so any finish() called while the dialog is up takes
            // the closing path.
            isDailogShow = true;
            if(videoView!=null&&videoView.isPlaying()){
                videoView.pause();
            }
            confirmView.show();
            // Clearing the flag on any dismissal lets the next finish() show the dialog again.
            confirmView.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDailogShow = false;
                }
            });
        }else {

            if(confirmView!=null&&confirmView.isShowing()){
                confirmView.dismiss();
            }
            if(videoView!=null){
                // Releases the player before the real finish.
                videoView.stopPlayback();
            }
            super.finish();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It goes through finish() so the trial
     * dialog rule still applies.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // In portrait, back closes the screen unless the dialog is open. In landscape, back only
        // returns to portrait, leaves fullscreen and hides the bars after 1.5 s.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
            if(!isDailogShow){
                finish();
            }
        } else {//横屏
            videoScreenOrientation.setImageResource(R.drawable.zb_video_horizontal);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            handler.sendEmptyMessageDelayed(hide_menu, 1500);
        }
    }

    /**
     * 播放暂停的切换
     */
    private void changePlayStatus() {
        // Ignored while the replay overlay is visible. Only the replay button restarts from there.
        if (videoReplay.getVisibility() == View.VISIBLE) return;
        if (!videoView.isPlaying()) {
            videoView.seekTo(videoView.getCurrentPosition());
            videoPlay.setImageResource(R.drawable.zb_video_pause);
            startTimer();
            videoView.start();
        } else {
            // Removing the pending tick first keeps the loop from reacting to the pause by forcing
            // the bars to show.
            pauseTimer();
            videoView.pause();
            videoPlay.setImageResource(R.drawable.zb_video_play);
        }
    }


    /**
     * 重新播放视频
     */
    private void replay() {
        // showWaitting hides the replay overlay and shows the loading view until the seek-complete
        // listener removes it. The loop is queued again because the end step removed it.
        showWaitting();
        videoPlay.setImageResource(R.drawable.zb_video_pause);
        videoView.seekTo(0);
        videoView.start();
        handler.sendEmptyMessageDelayed(play_video, 100);
    }

    /**
     * Gesture baselines, where -1 means unset. The first move of a drag captures the current
     * volume, brightness or progress, and ACTION_UP resets them, so each drag is measured from its
     * starting value.
     */
    private int currentVolume = -1;    // 当前声音
    private float currentBrightness = -1f; //当前亮度
    private int mProgress = -1;

    /**
     * Toggles between portrait and landscape together with the fullscreen flag and swaps the icon.
     * onConfigurationChanged then resizes the video, and the bars hide 1.5 s later.
     */
    private void changeScreen() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            videoScreenOrientation.setImageResource(R.drawable.zb_video_vertical);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            videoScreenOrientation.setImageResource(R.drawable.zb_video_horizontal);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        handler.sendEmptyMessageDelayed(hide_menu, 1500);
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Queues a single tick. changrSeekBar keeps the chain going while playback lasts.
        handler.sendEmptyMessageDelayed(play_video, 100);
    }

    /**
     * 暂停计时
     */
    private void pauseTimer() {
        handler.removeMessages(play_video);
    }


    /**
     * 显示菜单
     *
     * @param isShow 显示或者隐藏
     */
    private void showMenu(boolean isShow) {
        if (isShow) {
            videoTop.setVisibility(View.VISIBLE);
            videoBottom.setVisibility(View.VISIBLE);
        } else {
            videoTop.setVisibility(View.INVISIBLE);
            videoBottom.setVisibility(View.INVISIBLE);
        }
        // The seek bar is disabled whenever any overlay is visible, whether the bars are being
        // shown or hidden.
        if (loadingView.getVisibility() == View.VISIBLE || videoReplay.getVisibility() == View.VISIBLE || mLightnessVolume.getVisibility() == View.VISIBLE || videoError.getVisibility() == View.VISIBLE) {
            videoProgress.setEnabled(false);
        } else {
            videoProgress.setEnabled(true);
        }
    }

    /**
     * 以下是用户反馈结果，显示隐藏效果等
     */
    private void showWaitting() {
        // Each show method clears the other overlays first. Those removals hide the backdrop and
        // enable the bar, so this order lets the method then re-show the backdrop and disable the
        // bar.
        removeRepaly();
        removeError();
        removeLightnessVolume();
        if (loadingView != null && loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setBackgroundColor(Color.BLACK);
        }
        videoProgress.setEnabled(false);
    }

    private void showReplay() {
        removeLoading();
        removeError();
        removeLightnessVolume();
        if (videoReplay != null && videoReplay.getVisibility() != View.VISIBLE) {
            videoReplay.setVisibility(View.VISIBLE);
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setBackgroundColor(Color.BLACK);
        }
        videoProgress.setEnabled(false);
    }

    private void showLightnessVolume() {
        removeLoading();
        removeError();
        removeRepaly();
        if (mLightnessVolume != null && mLightnessVolume.getVisibility() != View.VISIBLE) {
            mLightnessVolume.setVisibility(View.VISIBLE);
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
            // Unlike the black backdrop of the other overlays, this one is translucent black
            // (alpha 0x33), so the video stays visible while adjusting.
            bgView.setBackgroundColor(0x33000000);
        }
        videoProgress.setEnabled(false);
    }

    private void loadError(String msg) {
        removeLoading();
        removeRepaly();
        removeLightnessVolume();
        if (videoError != null && videoError.getVisibility() != View.VISIBLE) {
            videoError.setVisibility(View.VISIBLE);
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setBackgroundColor(Color.BLACK);
        }
        videoErrorText.setText(msg);
        videoProgress.setEnabled(false);
    }

    /**
     * Each remove method hides its own overlay and, without checking other overlays, also hides
     * the backdrop and re-enables the seek bar. A caller that keeps another overlay up must show
     * it afterward.
     */
    private void removeLoading() {
        if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
        if (bgView != null && bgView.getVisibility() != View.INVISIBLE) {
            bgView.setVisibility(View.INVISIBLE);
        }
        videoProgress.setEnabled(true);
    }


    private void removeRepaly() {
        if (videoReplay != null && videoReplay.getVisibility() == View.VISIBLE) {
            videoReplay.setVisibility(View.GONE);
        }
        if (bgView != null && bgView.getVisibility() != View.INVISIBLE) {
            bgView.setVisibility(View.INVISIBLE);
        }
        videoProgress.setEnabled(true);
    }

    private void removeError() {
        if (videoError != null && videoError.getVisibility() == View.VISIBLE) {
            videoError.setVisibility(View.GONE);
        }
        if (bgView != null && bgView.getVisibility() != View.INVISIBLE) {
            bgView.setVisibility(View.INVISIBLE);
        }
        videoProgress.setEnabled(true);
    }

    private void removeLightnessVolume() {
        if (mLightnessVolume != null && mLightnessVolume.getVisibility() == View.VISIBLE) {
            mLightnessVolume.setVisibility(View.GONE);
        }
        if (bgView != null && bgView.getVisibility() != View.INVISIBLE) {
            bgView.setVisibility(View.INVISIBLE);
        }
        videoProgress.setEnabled(true);
    }

    /**
     * 以下是各个监听的具体实现
     */

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {//设置SeekBar拖动事件

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {//停止拖动此方法里实现跳转
            // Maps the thumb to milliseconds. For example, 50 of 100 over 240000 ms seeks to
            // 120000. The loop restarts only if playing, since onStartTrackingTouch paused it.
            int progress = seekBar.getProgress();
            int maxProgress = seekBar.getMax();
            int progressStartTime = (int) ((float) progress / maxProgress * timeDuration);
            videoView.seekTo(progressStartTime);
            if (videoView.isPlaying()) {
                startTimer();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing the loop during a drag stops ticks from moving the thumb under the finger.
            if (videoView.isPlaying()) {
                pauseTimer();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {// 进度发送变化
            // The flag is true only for user drags. The loop's own setProgress calls pass false,
            // so they never trigger a seek. During a drag, every change seeks and relabels.
            if (b) {//拖动过程中
                int p = (int) ((float)progress / seekBar.getMax() * timeDuration);
                videoView.seekTo(p);
                String currentTime = ZerobookUtil.getVideoTimeStr(p / 1000);
                SpannableStringBuilder duration = new SpannableStringBuilder(currentTime + "/" + timeDurationAtr);
                duration.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currentTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                duration.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), currentTime.length() + 1, duration.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                videoTime.setText(duration);
            }
        }
    };


    private LinearLayout mLightnessVolume;

    /**
     * These record which control region the current gesture began in. They are set on ACTION_DOWN
     * and cleared on ACTION_UP.
     */
    boolean changVolume;
    boolean changBrightness;
    boolean changProgress;
    private View mLightness; // 左边的亮度控制View
    private View mVolume; // 右边的声音控制View
    private View mProgressController; // 进度控制View
    private ImageView mLightnessVolumeIcon;
    private TextView mLightnessVolumeProgress;

    float startX = 0;
    float startY = 0;
    /**
     * Starts at 0 and is reset to -1 after each gesture. Either value means undecided until a move
     * picks a type.
     */
    int changType; // 1音量，2亮度，3进度
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so multi-touch variants still match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                changVolume = ViewUtil.inRangeOfView(mVolume, event); // 判断是否在声音View上面滑动
                changBrightness = ViewUtil.inRangeOfView(mLightness, event); // 判断是否在亮度View上面滑动
                changProgress = ViewUtil.inRangeOfView(mProgressController, event); // 判断是否在进度View上面滑动
                break;
            case MotionEvent.ACTION_UP:
                if (changType == 1) {
                    removeLightnessVolume();
                } else if (changType == 2) {
                    removeLightnessVolume();
                } else if (changType == 3) {
                    // timeDuration is a long, so progress*timeDuration cannot overflow int. For
                    // example, 500 * 7200000 = 3.6e9 still fits.
                    int progress = videoProgress.getProgress();
                    int max = videoProgress.getMax();
                    startTimer();
                    videoView.seekTo((int) (progress * timeDuration / max));
                }
                // Resets the baselines and the type, so the next gesture reads fresh starting
                // values.
                mProgress = -1;
                changType = -1;
                currentVolume = -1;
                currentBrightness = -1;
                changVolume = changBrightness = changProgress = false;
                // Lifts on the bars do nothing. Lifts in the video area toggle the bars, and lifts
                // elsewhere only hide visible bars. This also runs at the end of a drag.
                if(ViewUtil.inRangeOfView(videoTop,event)||ViewUtil.inRangeOfView(videoBottom,event)){
                    break;
                }else if(ViewUtil.inRangeOfView(videoContent,event)){
                    showMenu(videoTop.getVisibility() == View.INVISIBLE);
                    break;
                }else if(videoTop.getVisibility()==View.VISIBLE){
                    showMenu(videoTop.getVisibility() == View.INVISIBLE);
                    break;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // Both offsets are measured from the ACTION_DOWN point, not the previous move, so
                // each call sets an absolute value from the baseline. An upward drag gives a
                // negative disY, which is negated so that up means more.
                float dis = x - startX;
                float disY = y - startY;
                if (changType == 1) { // 改变音量
                    changVolume(-disY, mVolume.getHeight());
                } else if (changType == 2) { //改变亮度
                    changBrightness(-disY, mLightness.getHeight());
                } else if (changType == 3) {  // 改变播放进度
                    changVideoProgress(dis);
                } else { // 判断改变类型
                    // A mostly horizontal drag seeks wherever it starts. A mostly vertical drag
                    // counts only inside the volume or brightness region. An equal split, or a
                    // vertical drag elsewhere, stays undecided.
                    if (Math.abs(dis) > Math.abs(disY)) {  // 进度改变
                        changType = 3;
                        pauseTimer();
                        changVideoProgress(dis);
                    } else if (changVolume && Math.abs(dis) < Math.abs(disY)) { // 声音改变
                        changType = 1;
                        changVolume(-disY, mVolume.getHeight());
                    } else if (changBrightness && Math.abs(dis) < Math.abs(disY)) {  // 亮度改变
                        changType = 2;
                        changBrightness(-disY, mLightness.getHeight());
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 改变声音大小
     *
     * @param dis
     * @param hight 整个view的高度，用来判断百分比
     */
    public void changVolume(float dis, int hight) {
        showLightnessVolume();
        AudioManager mAudiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (currentVolume == -1) {  // 第一次滑动
            currentVolume = mAudiomanager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
        }
        int streamMaxVolume = mAudiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A drag across the full region height moves through the whole range. Example: max 15,
        // height 600 and 200 px up adds 5, so 7 becomes 12, shown as 80%. The result is clamped to
        // 0 through max.
        float vol = streamMaxVolume * (dis / hight);
        int endVolume = (int) (currentVolume + vol);
        if (endVolume <= 0) {
            endVolume = 0;
        } else if (endVolume > streamMaxVolume) {
            endVolume = streamMaxVolume;
        }
        mLightnessVolumeIcon.setImageResource(R.drawable.zb_icon_volume);
        mLightnessVolumeProgress.setText((int) (100.00f * endVolume / streamMaxVolume) + "%");
        // FLAG_SHOW_UI also brings up the system volume panel.
        mAudiomanager.setStreamVolume(AudioManager.STREAM_MUSIC, endVolume, AudioManager.FLAG_SHOW_UI);
    }


    public void changBrightness(float dis, int hight) {
        showLightnessVolume();
        float bri = dis / hight;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (currentBrightness == -1) {
            // A negative screenBrightness means the window follows the system setting. In that
            // case the baseline comes from the system value scaled from 0 to 255 into 0 to 1, with
            // 255 as the default if the value is missing.
            currentBrightness = lp.screenBrightness;  // 第一次滑动
            if (currentBrightness < 0) {
                currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
        }
        // A full-height drag spans the whole 0 to 1 range. Example: from 0.5, dragging 150 px up
        // on 600 gives 0.75, shown as 75%. Only this window's brightness changes.
        float endBri = currentBrightness + bri;
        if (endBri <= 0) {
            endBri = 0;
        } else if (endBri > 1) {
            endBri = 1;
        }
        lp.screenBrightness = endBri;
        mLightnessVolumeIcon.setImageResource(R.drawable.zb_icon_brightness);
        mLightnessVolumeProgress.setText((int) (100.00f * endBri / 1) + "%");
        getWindow().setAttributes(lp);
    }

    /**
     * 改变视频进度
     *
     * @param dis
     */
    private void changVideoProgress(float dis) {
        showMenu(true);
        int max = videoProgress.getMax();
        float currentProgress;  // 当前进度
        if (mProgress == -1) {
            mProgress = videoProgress.getProgress();
        }
        currentProgress = mProgress;
        int width = mProgressController.getWidth();
        // A drag across the full control width moves half the bar. Example: max 100, width 800,
        // 400 px right adds 25, so a baseline of 40 becomes 65 and seeks to 65% of the total. The
        // caller has already paused the loop.
        float p = dis / width * max / 2;  // 滑动整个控件宽度改变一半进度
        float result = p + currentProgress;
        if (result <= 0) {
            result = 0;
        } else if (result > max) {
            result = max;
        }
        int endP = (int) (result / max * timeDuration);
        videoView.seekTo(endP);
        String currentTime = ZerobookUtil.getVideoTimeStr(endP / 1000);
        SpannableStringBuilder duration = new SpannableStringBuilder(currentTime + "/" + timeDurationAtr);
        duration.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currentTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        duration.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), currentTime.length() + 1, duration.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        videoTime.setText(duration);
        videoProgress.setProgress((int) result);
    }

}
