/*
 * Plays a course video with a custom control overlay and reports watch time to a presenter, under
 * an InteractiveFragment that holds the video list and comments. An mp4 plays in the VideoView
 * through the prepared, seek, completion and error listeners, while a "wrf" entry stops the
 * VideoView and is handed to PelbezoUtil after a network request. One Handler runs three
 * runnables: progress refresh, menu auto-hide and a periodic duration report. Those runnables and
 * updatePlayDuration share the flags isFromWRF, isRecordTime and mp4IsStarting. Touch gestures on
 * the screen change volume, brightness or position, and finish may first ask the presenter whether
 * a comment is still required.
 */
package net.quatenex.zerobook_android.business.ui.activity.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.DataUtil;
import net.quatenex.zerobook.common.util.JsonUtil;
import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook.common.util.ViewUtil;
import net.quatenex.zerobook.common.util.log.LogUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.VideoEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.fragment.video.InteractiveFragment;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoCallBack;
import net.quatenex.zerobook_android.util.pelbezo.PelbezoUtil;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动课堂视频播放
 */

public class InteractiveVideoActivity extends BaseActivity implements InteractiveVideoContract.View {
    private static final String TAG = "InteractiveVideo";
    private InteractiveFragment interactiveFragment;
    private VideoView videoView;
    private View bgView;
    private TextView wrfRemid;
    private LinearLayout videoTop;
    private LinearLayout videoBottom;
    private LinearLayout loadingView;
    private LinearLayout videoError;
    private TextView videoErrorText;
    private LinearLayout videoReplay;
    private TextView videoTitle;
    private ImageView videoPlay;
    private TextView videoTime;
    private TextView videoTotalTime;
    private SeekBar videoProgress;
    private ImageView videoScreenOrientation;
    /**
     * Length of the current mp4 in milliseconds, taken from the VideoView once it is prepared;
     * until then it is 0, so any seek-bar or gesture seek computes position 0.
     */
    private long timeDuration;
    /**
     * The same length formatted for display; the drag gesture shows it after the slash.
     */
    private String timeDurationAtr = "00:00";
    private RelativeLayout videoContent;
    /**
     * Gates updatePlayDuration: while false, no START, PAUSE, STOP or TIME report is sent. replay
     * clears it, and only the mp4 branch of playOtherVideo sets it back to true.
     */
    private boolean isRecordTime = true;//是否计算观看时长

    /**
     * Set when a wrf entry is chosen and cleared when an mp4 is chosen; it hides the bottom bar,
     * blocks play/pause and silences VideoView errors.
     */
    private boolean isFromWRF;//当前播放是否为wrf文件
    /**
     * True while a wrf launch is pending; the PelbezoUtil callback, a launch exception and onPause
     * clear it, which lets playOtherVideo launch the same wrf entry again.
     */
    private boolean wrfIsStarting;
    /**
     * True from videoView.start() until onPrepared, so play/pause taps are ignored while the
     * stream is still loading.
     */
    private boolean mp4IsStarting;

    private View mVolume, mLightness, mProgressController;
    private LinearLayout mLightnessVolume;
    private ImageView mLightnessVolumeIcon;
    private TextView mLightnessVolumeProgress;
    /**
     * Which touch zone the current finger-down started in; each is reset to false on ACTION_UP.
     */
    boolean changVolume, changBrightness, changProgress;
    /**
     * Gesture chosen for the current touch: 1 volume, 2 brightness, 3 seek; any other value means
     * none chosen yet (0 at start, -1 after each ACTION_UP).
     */
    int changType;
    private boolean isTracking;/*是否正在拖拽进度条*/
    private ImageView loading;

    private long videoId;
    private long vodId;
    private String vodType;
    /**
     * Seconds between periodic TIME reports; initData replaces a missing or zero extra with 10.
     */
    private long interval = 10;
    /**
     * Created on the activity's thread, so every runnable below runs on the UI thread and may
     * touch views.
     */
    private Handler handler = new Handler();

    /**
     * Refreshes the seek bar and time label and reschedules itself to fire at the next whole
     * second of playback. Example: at position 12340 ms it waits 1000 - 340 = 660 ms. Once
     * playback has stopped it shows the controls with the play icon and stops rescheduling.
     */
    private final Runnable mPlayVideo = new Runnable() {
        @Override
        public void run() {
            int position = getProgress();
            if (videoView.isPlaying())
                handler.postDelayed(mPlayVideo, 1000 - (position % 1000));
            else {
                showMenu(true);
                videoPlay.setImageResource(R.drawable.zb_video_play);
            }
        }
    };
    private final Runnable mHideMenu = new Runnable() {
        @Override
        public void run() {
            showMenu(false);
        }
    };
    /**
     * Sends a TIME report and reposts itself every interval seconds until pauseTimer, completion,
     * onPause or finish removes it.
     */
    private final Runnable mRecordVideo = new Runnable() {
        @Override
        public void run() {
            updatePlayDuration(TIME);
            handler.postDelayed(mRecordVideo, interval * 1000);
        }
    };

    /**
     * Runs when the mp4 is ready: it re-enables the seek bar, reads the length, sends START and
     * starts both timers. The seek-complete listener is attached here because that listener
     * belongs to the MediaPlayer, not to the VideoView.
     */
    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp4IsStarting = false;
            mp.setOnSeekCompleteListener(seekCompleteListener);
            removeLoading();
            videoProgress.setEnabled(true);
            handler.postDelayed(mHideMenu, 1000);

            // Example: a duration of 185000 ms becomes 185 seconds before formatting.
            timeDuration = videoView.getDuration();
            timeDurationAtr = ZerobookUtil.getVideoTimeStr(timeDuration / 1000);
            videoTime.setText("00:00");
            videoTotalTime.setText(timeDurationAtr);
            videoPlay.setImageResource(R.drawable.zb_video_pause);
            // START is sent before startTimer so the first TIME report comes after it.
            updatePlayDuration(START);
            startTimer();
        }
    };

    /**
     * Returning true marks the error as handled, so VideoView does not go on to call the
     * completion listener. While a wrf entry is active, VideoView errors are ignored with no
     * message shown.
     */
    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (isFromWRF) {
                return true;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                loadError("Android版本过低，无法播放，可以到PC观看");
                return true;
            }
            // Only what codes 100 and 1 produce error text; any other code shows no error view but
            // still clears the Handler below.
            if (what == 100) {
                loadError(String.format("网络服务错误(错误码%d：%d)", what, extra));
            } else if (what == 1) {
                if (extra == -1004) {
                    loadError(String.format("网络文件错误(错误码%d：%d)", what, extra));
                } else if (extra == -110) {
                    loadError(String.format("网络超时(错误码%d：%d)", what, extra));
                } else {
                    loadError(String.format("播放失败(错误码%d：%d)", what, extra));
                }
            }
            // Drops every pending runnable, including the auto-hide and the duration report, so
            // nothing keeps updating a failed player.
            handler.removeCallbacksAndMessages(null);
            return true;
        }
    };

    /**
     * Hides the loading overlay after any seek; the auto-hide is skipped while the user still
     * holds the seek bar so the controls stay up during a drag.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            removeLoading();
            if (!isTracking) {
                handler.postDelayed(mHideMenu, 1000);
            }
        }
    };

    /**
     * The STOP report comes first, while the position still reads the end of the video, and then
     * both timers are removed. The next entry comes from the video list fragment, where a null
     * result or id -1 means there is none.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            updatePlayDuration(STOP);
            handler.removeCallbacks(mPlayVideo);
            handler.removeCallbacks(mRecordVideo);
            showMenu(true);
            videoView.pause();
            final VideoEntity videoEntity = interactiveFragment.getVideoFragment().getNextVideo();
            if (videoEntity == null || videoEntity.getId() == -1) {
                show("全部课程已播放完成");
                showReplay();
            } else {
                final ConfirmView confirmView = new ConfirmView(InteractiveVideoActivity.this);
                confirmView.setTitleMsg("温馨提示");
                confirmView.setContentMsg("重新播放即再次观看该视频\n继续学习即播放下一个视频");
                confirmView.setCancelBtnName("重新播放");
                confirmView.setOkBtnName("继续学习");
                confirmView.setCancelBtnColor(0xff333333);
                confirmView.setGravityMsg(Gravity.CENTER);
                confirmView.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmView.cancel();
                        // isResume is true here because STOP was already sent at the top of this
                        // listener, so playOtherVideo does not send a second one.
                        videoView.resume();
                        playOtherVideo(videoEntity, true);
                    }
                });
                confirmView.setCancelBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmView.cancel();
                        replay();
                    }
                });
                confirmView.show();
            }
        }
    };

    /**
     * The bar's max is set to 1000 in initView, so progress is in thousandths of timeDuration.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Example: progress 250 of 1000 on a 200000 ms video seeks to 50000 ms and shows
                // 50 seconds.
                int time = (int) (timeDuration * (progress / (float) seekBar.getMax()));
                videoView.seekTo(time);
                String current = ZerobookUtil.getVideoTimeStr(time / 1000);
                videoTime.setText(current);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (videoView.isPlaying()) {
                updatePlayDuration(PAUSE);
                pauseTimer();
            }
            handler.removeCallbacks(mHideMenu);
            showMenu(true);
            isTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once more to the final thumb position, then resumes reporting and timers only
            // if the player is still playing.
            int time = (int) (timeDuration * (seekBar.getProgress() / (float) seekBar.getMax()));
            videoView.seekTo(time);
            if (videoView.isPlaying()) {
                updatePlayDuration(START);
                startTimer();
            }
            isTracking = false;
            handler.postDelayed(mHideMenu, 1500);
        }
    };
    /**
     * Report types passed to presenter.updatePlayDuration by updatePlayDuration.
     */
    private static String START = "server_start";
    private static String PAUSE = "server_pause";
    private static String STOP = "server_stop";
    private static String TIME = "server_time";
    /**
     * Set in initData only when vodType is "CORP"; finish then checks for a required comment.
     */
    private boolean needComment;
    private InteractiveVideoPresenter presenter;
    private Toast toast;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_common_video_watch_interactive;
    }

    /**
     * Views are looked up before initEvent attaches listeners to them, and the bar's max of 1000
     * must be set before any progress is derived from it.
     */
    @Override
    protected void initView() {
        videoView = findViewById(R.id.interactive_video_view);
        bgView = findViewById(R.id.interactive_bg_view);
        videoTop = findViewById(R.id.interactive_video_top);
        videoBottom = findViewById(R.id.interactive_video_bottom);
        wrfRemid = findViewById(R.id.interactive_videoreplay_wrf);
        loadingView = findViewById(R.id.interactive_loading_view);
        loading = findViewById(R.id.interactive_loading_view_image);
        videoError = findViewById(R.id.interactive_video_error);
        videoErrorText = findViewById(R.id.interactive_video_error_text);
        videoReplay = findViewById(R.id.interactive_video_replay);
        videoTitle = findViewById(R.id.interactive_video_title);
        videoPlay = findViewById(R.id.interactive_video_play);
        videoTime = findViewById(R.id.interactive_video_time);
        videoProgress = findViewById(R.id.interactive_video_progress);
        videoTotalTime = findViewById(R.id.interactive_video_total_time);
        videoScreenOrientation = findViewById(R.id.interactive_video_screen_orientation);
        videoContent = findViewById(R.id.interactive_video_content);
        mLightness = findViewById(R.id.video_Lightness);
        mVolume = findViewById(R.id.video_Volume);
        mProgressController = findViewById(R.id.video_progress_controller);
        mLightnessVolume = findViewById(R.id.video_lightness_volume);
        mLightnessVolumeIcon = findViewById(R.id.video_lightness_volume_icon);
        mLightnessVolumeProgress = findViewById(R.id.video_lightness_volume_progress);

        //竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new InteractiveVideoPresenter(this);
        videoProgress.setMax(1000);
        initEvent();
    }

    /**
     * Reads the launch extras, which must be present because getExtras() is dereferenced directly.
     * The video URI is set before the fragment receives the same ids.
     */
    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        String videoTitle = bundle.getString("videoTitle");
        String videoPath = bundle.getString("videoUrl");
        videoId = bundle.getLong("VideoId");
        vodId = bundle.getLong("vodId");
        long timeInterval = bundle.getLong("TimeInterval");
        vodType = bundle.getString("vodType");
        needComment = false;
        // Only the exact value "CORP" turns on the comment check; a null or empty vodType leaves
        // it off.
        if(!TextUtils.isEmpty(vodType)&&vodType.equals("CORP")){
            needComment = true;
        }
        interval = timeInterval;
        if (interval == 0) {
            interval = 10;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        interactiveFragment = InteractiveFragment.newInstance(videoId, vodId);
        transaction.add(R.id.internal_container, interactiveFragment,
                "interactiveFragment");
        transaction.commit();

        //加载Gif动画
        Glide.with(this)
                .asGif()
                .load(R.drawable.zb_video_loading)
                .into(loading);

        // The bar stays disabled until onPrepared, because timeDuration is still 0.
        videoProgress.setEnabled(false);
        this.videoTitle.setText(videoTitle);
        videoView.setVideoURI(Uri.parse(videoPath));
        // Starting before preparation is allowed by VideoView, which begins playback once
        // prepared; mp4IsStarting blocks play/pause in the meantime.
        videoView.start();
        mp4IsStarting = true;
        showWaitting();
        // One Toast instance is reused by requestFailure and cancelled in onPause, doFinish and
        // onDestroy.
        if (toast == null)
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    }

    private void initEvent() {
        videoView.setOnPreparedListener(onPreparedListener);
        videoView.setOnErrorListener(onErrorListener);
        videoView.setOnCompletionListener(onCompletionListener);
        videoProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

        videoPlay.setOnClickListener(new View.OnClickListener() {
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
        videoReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replay();
            }
        });
    }

    //重新播放
    private void replay() {
        showWaitting();
        videoPlay.setImageResource(R.drawable.zb_video_pause);
        isRecordTime = false;//刚重新播放不记录播放时长
        videoView.seekTo(0);
        videoView.start();
        handler.postDelayed(mPlayVideo, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFromWRF) {
            wrfIsStarting = false;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            updatePlayDuration(PAUSE);
        }
        handler.removeCallbacks(mRecordVideo);
        if (toast != null)
            toast.cancel();
        // 暂停的时候变为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            videoScreenOrientation.setImageResource(R.drawable.zb_video_horizontal);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showMenu(true);
        }
    }

    @Override
    protected void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Wrf文件播放成功
        if (isFromWRF) {
            //隐藏控制面板
            showMenu(false);
            removeError();
            removeLoading();
            removeRepaly();
            //显示文案
            wrfRemid.setVisibility(View.VISIBLE);
        } else {
            wrfRemid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Switches to another entry from the list. Both timers are removed first, so that no stale
     * progress or report runs against the old video. Null and id -1 only show a message. fileExt
     * must not be null, since it is searched without a check.
     */
    public void playOtherVideo(VideoEntity videoEntity, boolean isResume) {
        wrfRemid.setVisibility(View.INVISIBLE);
        handler.removeCallbacks(mPlayVideo);
        handler.removeCallbacks(mRecordVideo);
        if (videoEntity == null) {
            show("播放异常，请返回重试。");
            return;
        } else if (videoEntity.getId() == -1) {
            show("没有下一个视频");
            return;
        }
        long id = videoEntity.getId();
        long vodId = videoEntity.getVodId();
        // The current mp4, or a wrf whose launch is still pending, is left untouched. For example,
        // tapping the same wrf entry after onPause cleared wrfIsStarting launches it again.
        if (id == videoId && vodId == this.vodId && (!isFromWRF || wrfIsStarting)) // 当前视频，不做改变
            return;

        // Sends STOP for the video being left, unless the caller already sent it (isResume) or
        // nothing was playing.
        if (!isResume && videoView.isPlaying()) {
            updatePlayDuration(STOP);
        }

        String fileExt = videoEntity.getFileExt();
        if (fileExt.contains("wrf")) { //WRF视频
            videoTitle.setText("");
            videoView.stopPlayback();
            isFromWRF = true;
            wrfIsStarting = true;
            // For wrf, videoId and vodId are updated only inside the launch callback, after a
            // successful start.
            enterWXB(videoEntity, this, videoEntity);
        } else if (fileExt.contains("mp4")) {
            // The ids are updated before the fragments refresh so both fragments receive the new
            // pair; duration reports are re-enabled for the new mp4.
            isFromWRF = false;
            videoId = videoEntity.getId();
            this.vodId = videoEntity.getVodId();
            interactiveFragment.updataVideoType("mp4");
            interactiveFragment.getVideoFragment().refreshData(videoId, this.vodId);
            interactiveFragment.getCommentFragment().notifyDataSetChanged(videoId, this.vodId);
            videoView.stopPlayback();
            String videoPath = ZerobookUtil.getUploadFileUrl(videoEntity.getFilePathStr());
            videoTitle.setText(videoEntity.getVideoName());
            videoView.setVideoURI(Uri.parse(videoPath));
            videoView.start();
            mp4IsStarting = true;
            isRecordTime = true;
            showWaitting();
        } else {
            videoView.pause();
            show("没有下一个视频。");
        }
    }

    /** Seeks to the position in seconds (the last one the server kept); before the prepare, the prepare seeks. */
    public void seekTo(int seconds) {
        // Converts seconds to the milliseconds VideoView expects, e.g. 75 becomes 75000.
        videoView.seekTo(seconds * 1000);
    }

    //获取进度
    private int getProgress() {
        if (videoView == null) return 0;
        int progress = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (videoView != null) {
            if (duration > 0) {
                long pos = 1000L * progress / duration;
                videoProgress.setProgress((int) pos);
            }
            int percent = videoView.getBufferPercentage();
            videoProgress.setSecondaryProgress(percent * 10);
        }
        String current = ZerobookUtil.getVideoTimeStr(progress / 1000);
        videoTime.setText(current);
        return progress;
    }

    //点击图标
    public void back(View view) {
        onBackClick();
    }

    //点击硬件返回键
    @Override
    public void onBackPressed() {
        onBackClick();
    }

    //退出
    private void onBackClick() {
        if (videoView != null) {
            SoftInputUtil.hideSoftInput(videoView.getContext(), videoView);
        }
        //横竖屏判断
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            finish();
        } else {
            videoScreenOrientation.setImageResource(R.drawable.zb_video_horizontal);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            handler.postDelayed(mHideMenu, 1000);
        }
    }

    @Override
    public void finish() {
        if(DataUtil.getBoolean("is_Enterprise_Version")&&needComment){
            showLoading();
            presenter.checkHasCommented(vodId);
        }else{
            doFinish();
        }
    }

    /**
     * STOP is sent before callbacks are cleared so the last position is reported; super.finish()
     * skips the comment check above.
     */
    public void doFinish(){
        updatePlayDuration(STOP);
        handler.removeCallbacks(mRecordVideo);
        handler.removeCallbacksAndMessages(null);
        if(toast!=null){
            toast.cancel();
            toast = null;
        }
        super.finish();
    }

    //改变播放/暂停状态
    private void changePlayStatus() {
        if (isFromWRF) {
            show("请点击视频列表选择视频");
            return;
        }
        if (mp4IsStarting) return;
        if (videoReplay.getVisibility() == View.VISIBLE) return;

        if (!videoView.isPlaying()) {
            videoPlay.setImageResource(R.drawable.zb_video_pause);
            updatePlayDuration(START);
            startTimer();
            videoView.start();
        } else {
            updatePlayDuration(PAUSE);
            pauseTimer();
            videoView.pause();
            videoPlay.setImageResource(R.drawable.zb_video_play);
        }
    }

    /**
     * The first progress refresh comes after 100 ms, and the first TIME report after a full
     * interval.
     */
    private void startTimer() {
        handler.postDelayed(mPlayVideo, 100);
        handler.postDelayed(mRecordVideo, interval * 1000);
    }

    private void pauseTimer() {
        handler.removeCallbacks(mPlayVideo);
        handler.removeCallbacks(mRecordVideo);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams videoContentLP = (LinearLayout.LayoutParams) videoContent.getLayoutParams();
            videoContentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContentLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContent.setLayoutParams(videoContentLP);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            LinearLayout.LayoutParams videoContentLP = (LinearLayout.LayoutParams) videoContent.getLayoutParams();
            videoContentLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videoContentLP.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            videoContent.setLayoutParams(videoContentLP);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Toggles the requested orientation and fullscreen flag; the layout itself is resized in
     * onConfigurationChanged.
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
        handler.postDelayed(mHideMenu, 1000);
    }

    /**
     * The show and remove helpers below share bgView. Each show hides the other overlays, then
     * shows its own overlay over bgView and disables the seek bar.
     */
    private void showWaitting() {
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

    /**
     * Uses a translucent background instead of black so the video stays visible while volume or
     * brightness is adjusted.
     */
    private void showLightnessVolume() {
        removeLoading();
        removeError();
        removeRepaly();
        if (mLightnessVolume != null && mLightnessVolume.getVisibility() != View.VISIBLE) {
            mLightnessVolume.setVisibility(View.VISIBLE);
        }
        if (bgView != null && bgView.getVisibility() != View.VISIBLE) {
            bgView.setVisibility(View.VISIBLE);
            bgView.setBackgroundColor(0x33000000);
        }
        videoProgress.setEnabled(false);
    }

    private void loadError(String errMsg) {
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
        videoErrorText.setText(errMsg);
        videoProgress.setEnabled(false);
    }

    /**
     * Each remove helper hides bgView and enables the seek bar whatever other overlay is up, which
     * is why every show calls the other removes first.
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
     * A wrf entry never shows the bottom bar. The seek bar is enabled only when no loading,
     * replay, volume/brightness or error overlay is visible.
     */
    private void showMenu(boolean isShow) {
        if (isShow) {
            videoTop.setVisibility(View.VISIBLE);
            if (!isFromWRF) {
                videoBottom.setVisibility(View.VISIBLE);
            } else {
                videoBottom.setVisibility(View.INVISIBLE);
            }

        } else {
            videoTop.setVisibility(View.INVISIBLE);
            videoBottom.setVisibility(View.INVISIBLE);
        }
        if (loadingView.getVisibility() == View.VISIBLE
                || videoReplay.getVisibility() == View.VISIBLE
                || mLightnessVolume.getVisibility() == View.VISIBLE
                || videoError.getVisibility() == View.VISIBLE) {
            videoProgress.setEnabled(false);
        } else {
            videoProgress.setEnabled(true);
        }
    }

    //监听屏幕的动作
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                changVolume = ViewUtil.inRangeOfView(mVolume, event);
                changBrightness = ViewUtil.inRangeOfView(mLightness, event);
                changProgress = ViewUtil.inRangeOfView(mProgressController, event);
                break;
            case MotionEvent.ACTION_MOVE:
                float endX = event.getX();
                float endY = event.getY();
                float detlaX = endX - startX;
                float detlaY = endY - startY;

                // Deltas are measured from the down point, not the previous move, so each helper
                // adds the total drag to the baseline it captured once.
                if (changType == 1) {
                    changVolume(-detlaY, mVolume.getHeight());
                } else if (changType == 2) {
                    changBrightness(-detlaY, mLightness.getHeight());
                } else if (changType == 3) {
                    changVideoProgress(detlaX);
                } else {
                    // A mainly horizontal move picks seeking wherever the touch began; vertical
                    // moves need the volume or brightness zone. Equal deltas pick nothing yet.
                    if (Math.abs(detlaX) > Math.abs(detlaY)) {
                        changType = 3;
                        pauseTimer();
                        changVideoProgress(detlaX);
                    } else if (changVolume && Math.abs(detlaX) < Math.abs(detlaY)) {
                        changType = 1;
                        changVolume(-detlaY, mVolume.getHeight());
                    } else if (changBrightness && Math.abs(detlaX) < Math.abs(detlaY)) {
                        changType = 2;
                        changBrightness(-detlaY, mLightness.getHeight());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (changType == 1) {
                    removeLightnessVolume();
                } else if (changType == 2) {
                    removeLightnessVolume();
                } else if (changType == 3) {
                    // Example: progress 500 of 1000 on a 240000 ms video seeks to 120000 ms.
                    // Timers restart only if playback is running.
                    int pro = videoProgress.getProgress();
                    int max = videoProgress.getMax();
                    int threeTime = (int) (pro * timeDuration / max);
                    if (videoView.isPlaying()) {
                        startTimer();
                    }
                    videoView.seekTo(threeTime);
                }
                // Resetting the baselines to -1 makes the next gesture read fresh volume,
                // brightness and progress.
                mProgress = -1;
                changType = -1;
                currentVolume = -1;
                currentBrightness = -1;
                changVolume = false;
                changBrightness = false;
                changProgress = false;
                // Taps on the control bars leave the menu alone; taps on the video toggle it, and
                // when it appears it auto-hides after 3.5 s.
                if (ViewUtil.inRangeOfView(videoTop, event) || ViewUtil.inRangeOfView(videoBottom, event)) {
                    // 点击在控制栏上，不切换菜单
                } else if (ViewUtil.inRangeOfView(videoContent, event)) {
                    if (videoTop.getVisibility() == View.INVISIBLE) {
                        handler.removeCallbacks(mHideMenu);
                        showMenu(true);
                        handler.postDelayed(mHideMenu, 3500);
                    } else {
                        showMenu(false);
                    }
                } else {
                    // Outside the video area a visible menu is hidden.
                    if (videoTop.getVisibility() == View.VISIBLE) {
                        showMenu(videoTop.getVisibility() == View.INVISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    float startX = 0;
    float startY = 0;

    private int currentVolume = -1;    // 当前声音
    private float currentBrightness = -1;// 当前亮度

    //根据上下滑动改变(设置)音量： + << total >>   -
    public void changVolume(float moveY, int total) {
        showLightnessVolume();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (currentVolume == -1) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = (int) (currentVolume + (moveY / total) * maxVolume);
        if (volume <= 0) {
            volume = 0;
        } else if (volume > maxVolume) {
            volume = maxVolume;
        }

        mLightnessVolumeIcon.setImageResource(R.drawable.zb_icon_volume);
        mLightnessVolumeProgress.setText((int) (volume * 100.0f / maxVolume) + "%");
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
    }

    //根据上下滑动改变(设置)亮度: + << total >>   -
    public void changBrightness(float moveY, int total) {
        showLightnessVolume();
        float percent = moveY / total;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (currentBrightness == -1) {
            currentBrightness = lp.screenBrightness;
            if (currentBrightness < 0) {
                currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
            }
        }
        float brightness = currentBrightness + percent;
        if (brightness <= 0) {
            brightness = 0;
        } else if (brightness > 1) {
            brightness = 1;
        }
        lp.screenBrightness = brightness;
        mLightnessVolumeIcon.setImageResource(R.drawable.zb_icon_brightness);
        mLightnessVolumeProgress.setText((int) (brightness * 100.0f / 1) + "%");
        getWindow().setAttributes(lp);
    }

    /**
     * Bar position when the seek gesture began; -1 means not captured yet.
     */
    private int mProgress = -1;

    /**
     * A drag across the whole controller width moves half the bar. Example: width 1000 px, a 200
     * px drag and max 1000 add 100, so 300 becomes 400, which on a 200000 ms video seeks to 80000
     * ms. It seeks on every move, not only on release.
     */
    private void changVideoProgress(float moveX) {
        showMenu(true);
        int max = videoProgress.getMax();
        if (mProgress == -1) {
            mProgress = videoProgress.getProgress();
        }
        float position = mProgress + moveX / (mProgressController.getWidth()) * max / 2;
        if (position <= 0) {
            position = 0;
        } else if (position > max) {
            position = max;
        }
        int threeTime = (int) (position / max * timeDuration);
        videoView.seekTo(threeTime);
        String threePos = ZerobookUtil.getVideoTimeStr(threeTime / 1000);

        // The target time is white and the total after the slash is grey; the slash itself keeps
        // the default colour.
        SpannableStringBuilder style = new SpannableStringBuilder(threePos + "/" + timeDurationAtr);
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, threePos.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), threePos.length() + 1, style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        videoTime.setText(style);
        videoProgress.setProgress((int) position);
    }

    //进入wrf视频播放
    private void enterWXB(final VideoEntity videoEntity, final Context context, final VideoEntity nextVideo) {
        final ToastView loadingView = ToastUtil.loading(context, "正在进入中...");
        HttpUtil.getInstance().getApiService()
                .getEnterWrfPlayerParams(String.valueOf(videoEntity.getId()), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObj) {
                        loadingView.dismiss();
                        if (jsonObj == null) {
                            show("课程正在维护，请稍后再试。");
                            return;
                        }
                        try {
                            // getString throws JSONException when RETURN or MSG is missing; that
                            // case is caught below and shows the maintenance message.
                            if (jsonObj.getString("RETURN").equals("1")) {
                                try {
                                    JSONObject jo = JsonUtil.parseJson(jsonObj.toString());
                                    JSONObject operateJson = jo.optJSONObject("operateJson");
                                    if (operateJson != null)
                                        operateJson.put("activity", context);
                                    PelbezoUtil.start(jo, new PelbezoCallBack() {
                                        @Override
                                        public void run(String errCode, String errMsg) {
                                            // Cleared first, on failure as well as success, so the
                                            // entry can be launched again.
                                            wrfIsStarting = false;
                                            if (!TextUtils.isEmpty(errCode) && errCode.equals("fail")) {
                                                return;
                                            }
                                            if (!TextUtils.isEmpty(errMsg) && errMsg.equals("error_business")) {
                                                return;
                                            }
                                            videoId = nextVideo.getId();
                                            vodId = nextVideo.getVodId();
                                            interactiveFragment.updataVideoType("wrf");
                                            interactiveFragment.getVideoFragment().refreshData(videoId, vodId);
                                            interactiveFragment.getCommentFragment().notifyDataSetChanged(videoId, vodId);
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.error(e.getMessage());
                                    wrfIsStarting = false;
                                    show("课程正在维护，请稍后再试。");
                                }
                            } else {
                                String msg = jsonObj.getString("MSG");
                                show(msg);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            show("课程正在维护，请稍后再试。");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.dismiss();
                        show("课程正在维护，请稍后再试。");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reports whole seconds of the current position, e.g. 65800 ms becomes 65. Nothing is sent
     * while isRecordTime is false.
     */
    private void updatePlayDuration(String type) {
        if (videoView == null || !isRecordTime) return;
        int time = videoView.getCurrentPosition() / 1000;
        presenter.updatePlayDuration(videoId, time, type);
    }

    @Override
    public void requestSuccess(String message) {

    }

    @Override
    public void requestFailure(String message, boolean isNetError) {
        if (message.equals("mistake_data")) return;
        if (toast != null) {
            toast.setText(message);
            toast.show();
        }
    }

    private BottomDialog mBottomDialog;
    @Override
    public void mustComment() {
        hideLoading();
        mBottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(viewBiding)
                .setDimAmount(0.5f)
                .setLayoutRes(R.layout.zb_bottom_dialog_comment)
                .setTag("BottomDialog")
                .show();
    }

    private BottomDialog.ViewListener viewBiding = new BottomDialog.ViewListener() {
        @Override
        public void bindView(View v) {
            v.findViewById(R.id.rl_comment_all).setOnClickListener(dailogListener);
            v.findViewById(R.id.tv_go_comment).setOnClickListener(dailogListener);
            v.findViewById(R.id.tv_refuse_comment).setOnClickListener(dailogListener);
            v.findViewById(R.id.tv_comment_cancel).setOnClickListener(dailogListener);
        }
    };
    private View.OnClickListener dailogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The outer area and cancel only close the dialog and stay on the page. Refusing
            // finishes without commenting. Going to comment opens the web page and then finishes.
            switch (v.getId()){
                case R.id.rl_comment_all:
                case R.id.tv_comment_cancel:
                    mBottomDialog.dismiss();
                    break;
                case R.id.tv_refuse_comment:
                    doFinish();
                    break;
                case R.id.tv_go_comment:
                    // Example: vodId 42 gives "vodId=42&formPlayer=true".
                    String params = "vodId=" + vodId;
                    params += "&formPlayer=true";
                    PageUtil.startWebActivity(v.getContext(), "/classroom/corpVodComment.htm", params);
                    doFinish();
                    break;
            }
        }
    };

    @Override
    public void hasCommented() {
        hideLoading();
        doFinish();
    }
}
