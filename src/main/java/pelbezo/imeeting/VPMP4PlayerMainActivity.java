/*
 * Plays one MP4 or M3U8 stream full screen through Android's MediaPlayer on a SurfaceView, while
 * acting as the app's IMainActivity for the meeting framework. onCreate reads the intent extras
 * through parseParam, which resolves redirects on a background thread and then posts playerInit
 * back to the main thread. playerInit sets the data source and calls prepareAsync, and the
 * prepared callback sizes the surface and starts playback. playerPlay, playerPause and playerStop
 * keep m_bPlayStart, m_bPlayCompletion, the once-a-second progress Timer and the played-time
 * accounting in step. Gestures, control-bar buttons, TV D-pad keys and lifecycle callbacks all
 * feed into those three methods. Apart from getActivity, the interface members at the end do
 * nothing or return a constant.
 */
package pelbezo.imeeting;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.common.BaseActivity;
import pelbezo.common.CustomViewPager;
import pelbezo.common.MyFrameLayout;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.viewcontroller.ChatViewController;
import pelbezo.imeeting.viewcontroller.CustomActionbar;
import pelbezo.imeeting.viewcontroller.DSViewController;
import pelbezo.imeeting.viewcontroller.DocQuickViewController;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.imeeting.viewcontroller.DownToolViewController;
import pelbezo.imeeting.viewcontroller.MTabTeacherViewController;
import pelbezo.imeeting.viewcontroller.MTabViewController;
import pelbezo.imeeting.viewcontroller.TanmuViewController;
import pelbezo.imeeting.viewcontroller.VideoViewController;
import pelbezo.wrfplayer.WrfPlayerCtrlMgr;
import pelbezo.wrfplayer.WrfPlayerMainActivity.ENUM_VIEWTYPE;
import pelbezo.wrfplayer.WrfVideoViewController;

/**
 * onCreate registers this instance as iMeetingApp's m_pMainActivity, and onDestroy clears that
 * reference, so code that reaches the main activity through the app gets this player while it
 * lives.
 */
public class VPMP4PlayerMainActivity extends BaseActivity implements IMainActivity {
    private String m_strTitle = ""; ///String  视频标题
    private String m_strUrlMp4 = ""; ///String MP4视频的URL链接
    private String m_strUrlM3U8 = ""; ///String M3U8视频的URL链接
    private String m_strPlayingReportURL = "";///String 播放上报地址
    /**
     * The URL actually passed to setDataSource. parseParam sets it to the M3U8 link when that link
     * is valid and to the MP4 link otherwise. playerInit and the -10102 branch of onError can
     * switch it to the MP4 link.
     */
    private String m_strFileUrl = ""; ///String 视频的URL
    private PowerManager.WakeLock m_wklk; ///PowerManager.WakeLock  设备电源管理
    /**
     * True while m_wklk is held, so acquire and release stay paired across onCreate, onResume,
     * onPause and onDestroy.
     */
    private boolean m_bWklk = false;
    private CustomActionbar m_actionbar = null;
    private VPMP4PlayerControlBar m_PlayProBar = null;
    /**
     * Time of the last accepted action-bar back click; a click that comes fewer than 1000
     * timeGetTime ticks later is ignored.
     */
    private int m_lastBackTickcount = 0;
    private MyFrameLayout m_MainViewBox = null;
    private SurfaceView m_SurfaceView = null;
    private LinearLayout m_BufferViewBox = null;
    private View m_PlayOverView = null;
    /**
     * Set by showToolBar and cleared by hideToolBar; onButtonViewClicked reads it to decide which
     * of the two to call.
     */
    public boolean m_bShowButtonView = false;				///bool	是否显示操作按钮界面
    /**
     * Set only after MediaPlayer.start() succeeds in playerPlay, and cleared by playerStop. Seeks,
     * pauses, progress updates and the replay and retry branches all test it, because MediaPlayer
     * throws IllegalStateException in states where these calls are not allowed.
     */
    private boolean m_bPlayStart = false;						///bool 播放开始过
    private boolean m_bPlayCompletion = false; ///bool 播放完成过
    private boolean m_bAutoPause = false;					///bool 集合切后台自动暂停
    /**
     * Despite the comment, this holds an int of milliseconds. The timer refreshes it each tick and
     * onPause saves it. onPrepared seeks back to it when it is above zero, and onCompletion resets
     * it to 0 so a replay starts from the beginning.
     */
    private int m_lCurrTime = 0;								///long 当前播放进度（500=0.5秒）
    /**
     * Shared debounce stamp for every overlay button wired through setClickListen, so a click on
     * any of them blocks the others for 1000 ticks too.
     */
    private int m_lastClickTickcount = 0;
    /**
     * Played milliseconds not yet reported; reportPlayTotalTime sends the whole seconds and keeps
     * the remainder here.
     */
    private int m_totalTime = 0;									///long 统计上报时间点的播放时间（毫秒）
    /**
     * Tick at which the current play span began, or 0 when no span is open; setPlayTotalTime
     * closes a span by adding the elapsed time to m_totalTime.
     */
    private int m_startTimestamp = 0;						///long（毫秒）
    /**
     * Tick of the last report, or 0 before the first call; reportPlayTotalTime uses it to send at
     * most once every 2000 ms.
     */
    private int m_lastReportTimestamp = 0;			///long（毫秒）
    private Timer m_playerTimer = null;						///Timer (Object)	播放（进度）定时器
    private MediaPlayer m_MediaPlayer = null;
    /**
     * Holds the reason text from the most recent failing isValidateMediaUrl call or playerInit
     * step. m_playerInitRunnable puts it on the error overlay, so the shown text is whatever
     * failed last.
     */
    private String m_strErrorText = "";

    /**
     * Drives the toolbar auto-hide. showToolBar reschedules m_actionBarHideRunnable 10 s ahead,
     * and hideToolBar and a seek-bar press cancel it.
     */
    Handler m_actionBarHideHandler = new Handler(); ///Handle 控件自动隐藏事件
    Runnable m_actionBarHideRunnable = new Runnable() {///Runnable   控件自动隐藏事件执行体
        @Override
        public void run() {
            hideToolBar();
        }
    };

    /**
     * Hides the seek-time label 1500 ms after it was last shown; each new show removes the pending
     * run and posts it again.
     */
    Handler m_sectionItemClickHandler = new Handler(); ///Handle 手动拖动播放进度事件
    Runnable m_sectionItemClickRunnable = new Runnable() { ///Runnable   手动拖动播放进度事件执行体
        @Override
        public void run() {
            showSectionTimeByPosPercent(false, 0);
        }
    };

    /**
     * Created when the activity object is built on the main thread, so runnables posted here from
     * the parseParam worker thread or from onError run on the main thread, where views and the
     * player may be touched.
     */
    Handler m_playerInitHandler = new Handler(); ///Handler 播放初始化事件
    Runnable m_playerInitRunnable = new Runnable() { ///播放初始化执行体
        @Override
        public void run() {
            // When playerInit fails, the error overlay shows m_strErrorText as left by the check
            // that failed.
            if (!playerInit()) {
                showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
                updatePlayErrText(m_strErrorText);
            }
        }
    };
    /**
     * Cleared for 400 ms after each double tap handled by onButtonViewDoubleClicked, which ignores
     * double taps in that window.
     */
    private boolean m_bCanDoubleClickScreen = true;		///是否允许双击屏幕事件
    /**
     * Pending-layout flag for recalcLayout. A forced call or a change in display size sets it, and
     * the next recalcLayout run clears it.
     */
    private boolean m_bNeedRecalcLayout = false;
    /**
     * Display size seen by the last unforced recalcLayout call; a global-layout event only
     * triggers work when the current size differs from this.
     */
    private int m_screenWidthAfterLastLayout = 0;
    private int m_screenHeightAfterLastLayout = 0;
    public VPMP4PlayerMainActivity() {
    }

    // 获取重定向后的播放的URL.
    private String getRealMediaUrl(String strMediaUrl) {
        // Sends a HEAD request and, on a 301, 302 or 303 reply, takes the Location header as the
        // media URL. Only one hop is read. MalformedURLException and IOException are logged and
        // swallowed, so the input URL comes back unchanged. The call blocks on the network, which
        // is why parseParam runs it on its own thread.
        String RealUrl = "";
        try {
            if (isValidateMediaUrl(strMediaUrl)) {
                URL url = new URL(strMediaUrl);
                HttpURLConnection openConnection = (HttpURLConnection) url
                        .openConnection();
                openConnection.setRequestMethod("HEAD");// 通过HEAD方式快速获取

                // Add Http Heads
                String strDefaultRef = "http://defaultref.example";
                // The Referer header uses the shared player manager's m_strHTTPReferer when that
                // is non-null and non-empty, otherwise a built-in default.
                if (WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer != null &&
                        !WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer.isEmpty())
                    strDefaultRef = WrfPlayerCtrlMgr.getInstance().m_strHTTPReferer;
                openConnection.setRequestProperty("Referer", strDefaultRef);

                try {
                    int ncode = openConnection.getResponseCode();
                    if (ncode == HttpURLConnection.HTTP_MOVED_PERM || ncode == HttpURLConnection.HTTP_MOVED_TEMP || ncode == HttpURLConnection.HTTP_SEE_OTHER) {
                        RealUrl = openConnection.getHeaderField("Location");
                    }
                } finally {
                    // Runs in finally, so the connection is released even when getResponseCode
                    // throws.
                    openConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The redirect target is used only if it passes the same extension check. Otherwise (no
        // redirect, or a Location without an accepted extension) the original URL is returned. The
        // check also overwrites m_strErrorText.
        if (isValidateMediaUrl(RealUrl))
            return RealUrl;
        return strMediaUrl;
    }

    //解析URL参数
    private boolean parseParam() {
        //从Intent中解析参数
        Intent intent = getIntent();
        // parseParam re-reads the four extras on every call, including calls from the replay and
        // retry buttons. It returns true at once, and the real outcome arrives later through
        // m_playerInitRunnable.
        m_strTitle = intent.getStringExtra("Title");
        m_strUrlMp4 = intent.getStringExtra("URLMP4");
        m_strUrlM3U8 = intent.getStringExtra("URLM3U8");
        m_strPlayingReportURL = intent.getStringExtra("PlayingReportURL");

        // Redirect resolution does network I/O, so it runs off the main thread. The worker writes
        // the URL fields and then posts the init runnable, and only that runnable reads them for
        // playback.
        new Thread(new Runnable() { ////创建线程播放
            public void run() {
                if (isValidateMediaUrl(m_strUrlMp4))
                    m_strUrlMp4 = getRealMediaUrl(m_strUrlMp4);

                if (isValidateMediaUrl(m_strUrlM3U8))
                    m_strUrlM3U8 = getRealMediaUrl(m_strUrlM3U8);

                // Worked case: URLMP4 "x/a.mp4" and URLM3U8 "x/b.m3u8" give m_strFileUrl
                // "x/b.m3u8" on KitKat or later. Below KitKat the m3u8 check fails, so "x/a.mp4"
                // is used.
                m_strFileUrl = m_strUrlMp4;
                if (isValidateMediaUrl(m_strUrlM3U8)) {
                    m_strFileUrl = m_strUrlM3U8;
                }
                // Hands off to the main thread. The runnable cannot run before onCreate returns,
                // because onCreate itself occupies the main thread, so the views and m_PlayProBar
                // created below exist by then.
                m_playerInitHandler.postDelayed(m_playerInitRunnable, 0);
            }
        }).start();
        return true;
    }

    /**
     * The order is parseParam, then the layout, then initMediaPlayer and the view setup. The media
     * player and views must exist before the posted init runnable runs, and that runnable waits
     * for this method to finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VPLog.logI(" Start");

        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memClass = am.getMemoryClass();
        int memLargeClass = am.getLargeMemoryClass();
        VPLog.logI(" memClass=%dMB memLargeClass=%dMB", memClass, memLargeClass);

        // Puts the app into MP4-player mode and marks it as in a meeting; onDestroy clears the
        // meeting flag and the main-activity reference.
        iMeetingApp.getInstance().setClientWorkMode(iMeetingApp.ENUM_CLIENT_WORK_MODE.CWM_MP4PLAYER);
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on during playback. It is released in onPause
        // and taken again in onResume.
        m_wklk = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "cn");// 保持屏幕常亮
        //申请设备电源锁
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }

        iMeetingApp.getInstance().setIsInMeeting(true);
        iMeetingApp.getInstance().m_pMainActivity = this;
        parseParam(); ///解析URL参数
        setContentView(R.layout.vpmp4player_main); ///设置主界面

        // 初始化界面与参数
        initMediaPlayer();
        initModuleView();
        initToolBarLayout();
        initPlayOverView();
        initBufferView();

        // The screen starts with the toolbar hidden; a single tap or a touch on the control bar
        // brings it back.
        hideToolBar();  ///隐藏ToolBar

        // Listen for changes in the system UI (navigation bar) - called whenever visibility of the system bars changes
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A system-bar visibility change always forces a relayout, because the usable area
                // changes even if the reported metrics have not caught up.
                recalcLayout(true);
            }
        });
        // Listen for layout changes of the decor view
        if (!VPUtils.isPadDevice()) { // Listen is unnecessary on PAD
            // Global layout events fire often, so recalcLayout(false) does work only when the
            // display size has changed since the last recorded value.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recalcLayout(false);
                }
            });
        }

        VPLog.logI("Done");
    }

    /**
     * Fits the video into the real screen size with equal margins on the SurfaceView, keeping the
     * aspect ratio. For a 1920x1080 screen and a 640x480 video, the scaled width is 1080*640/480 =
     * 1440, giving margins of (1920-1440)/2 = 240 on the left and right. A 1280x720 video scales
     * to 1920 and gets no margin.
     */
    private void adjustMediaPlayerSize() {
        if (m_MediaPlayer == null) return;
        int nVideoWidth = m_MediaPlayer.getVideoWidth();
        int nVideoHeight = m_MediaPlayer.getVideoHeight();
        // Before prepare, or for a stream that reports no video size, the current layout is left
        // untouched; this also keeps the divisions below from using a zero divisor.
        if (nVideoHeight == 0 || nVideoWidth == 0) {
            return;
        }

        int width, height;
        int[] ints = VPUtils.getRealScreenSize(this);
        width = ints[0];
        height = ints[1];

        int nNewWidth = width;
        int nMargin = (nNewWidth - height * nVideoWidth / nVideoHeight) / 2;
        if (nMargin >= 0) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lParams.setMargins(nMargin, 0, nMargin, 0);
            m_SurfaceView.setLayoutParams(lParams);
        } else {
            // Reached when the video is relatively wider than the screen. On a 1080x1920 portrait
            // screen with a 1280x720 video, the first margin is negative (1080 - 1920*1280/720 <
            // 0), so the height becomes 1080*720/1280 = 607 with (1920-607)/2 = 656 above and
            // below.
            nMargin = (height - width * nVideoHeight / nVideoWidth) / 2;
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lParams.setMargins(0, nMargin, 0, nMargin);
            m_SurfaceView.setLayoutParams(lParams);
        }
    }

    /**
     * Creates the single MediaPlayer used for the whole activity. playerStop resets it between
     * attempts, and it is released only in onExit or onDestroy.
     */
    private void initMediaPlayer() {
        m_MediaPlayer = new MediaPlayer();
        if (m_MediaPlayer == null) {
            return;
        }
        // STREAM_MUSIC routes the audio to the media volume.
        m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        final VPMP4PlayerMainActivity pThis = this;

        m_MediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            // Runs after prepareAsync succeeds. It sizes the surface, hides the buffer spinner,
            // shows the duration and starts playback at once, then restores an earlier position if
            // one was saved.
            @Override
            public void onPrepared(MediaPlayer mp) {
                int nVideoWidth = mp.getVideoWidth();
                int nVideoHeight = mp.getVideoHeight();
                VPLog.logI("MediaPlayer onPrepared() OK width=%d height=%d", nVideoWidth, nVideoHeight);

                // A stream that reports no video size, such as audio only, plays without
                // resizing the surface.
                if (nVideoHeight == 0 || nVideoWidth == 0) {
                    VPLog.logI("MediaPlayer onPrepared() no video size");
                }

                pThis.adjustMediaPlayerSize();

                //播放开始，隐藏缓冲框
                showHideBufferView(false);
                // getDuration returns milliseconds, which VPUtils.formatTime turns into the
                // total-time label.
                long nDuration = mp.getDuration();
                m_PlayProBar.setTotalTimeText(VPUtils.formatTime(nDuration));

                playerPlay(); ///播放视频
                // The position is captured before playerPlay's timer overwrites m_lCurrTime with
                // the new near-zero position, so a retried stream resumes where it stopped, for
                // example at 125000 ms.
                final int needToSeek = m_lCurrTime;

                if (needToSeek > 0 && m_bPlayStart) {
                    // The seek is delayed by 100 ms after start. The flags are checked again
                    // because a stop or exit in between would make the seek invalid.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (m_MediaPlayer != null && m_bPlayStart)
                                    m_MediaPlayer.seekTo(needToSeek);
                            } catch (IllegalStateException e) {
                                VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                            }
                        }
                    }, 100);
                }
            }
        });

        m_MediaPlayer.setOnErrorListener(new OnErrorListener() { ///开始播放前出错

            // Returns true for every error. By MediaPlayer's contract this marks the error as
            // handled, so OnCompletion is not called afterwards.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean bErrorAlert = true;
                String strErrTip = "播放失败，可能文件不存在或网络问题！";

                if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) // 100
                {
                    VPLog.logI("MediaPlayer OnErrorListener() 网络服务错误");
                    strErrTip = "哦，网络似乎开小差了～";
                } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) { // 1

                    switch (extra) {
                        case MediaPlayer.MEDIA_ERROR_IO: // -1004
                            VPLog.logI("MediaPlayer OnErrorListener() 网络文件错误");
                            break;
                        case MediaPlayer.MEDIA_ERROR_TIMED_OUT: // -110
                            VPLog.logI("MediaPlayer OnErrorListener() 网络超时");
                            strErrTip = "哦，网络似乎开小差了～";
                            break;
                        default:
                            VPLog.logI("MediaPlayer OnErrorListener() 播放失败");
                            break;
                    }

                } else if (what == -10102) {
                    // If the MP4 link is valid and not already in use, m_strFileUrl is switched
                    // to it and the player is opened again without the error overlay.
                    if (isValidateMediaUrl(m_strUrlMp4) && !m_strUrlMp4.equals(m_strFileUrl)) {
                        m_strFileUrl = m_strUrlMp4;
                        VPLog.logI("MediaPlayer OnErrorListener() what == -10102 change to MP4");
                        bErrorAlert = false;
                        // The posted runnable runs playerInit on a later main-thread turn;
                        // playerInit stops and resets the player before setting the MP4 source.
                        m_playerInitHandler.post(m_playerInitRunnable);
                    } else {
                        VPLog.logI("MediaPlayer OnErrorListener() what == -10102");
                        strErrTip = "播放失败，不支持当前文件的播放！";
                    }
                } else {
                    bErrorAlert = false;
                    VPLog.logI("MediaPlayer OnErrorListener() 异常错误，不应该出现");
                }

                // The overlay is skipped only when playback has both started and completed. The
                // chosen tip replaces the default text, for example the network text for a
                // timeout.
                if (bErrorAlert && (!m_bPlayStart || !m_bPlayCompletion)) {
                    showHideBufferView(false); ///隐藏缓冲UI
                    showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_ERR);
                    updatePlayErrText(strErrTip);
                    // Stopping resets the player to idle, so a later retry can set a data source
                    // again.
                    playerStop();
                }
                return true;
            }
        });

        m_MediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                VPLog.logI("MediaPlayer onCompletion() OK");
                m_bPlayCompletion = true; ///播放完成为真
                playerStop();
                m_PlayProBar.setCurTimeText(VPUtils.formatTime(0));
                m_PlayProBar.setProgress(0);
                // With the saved position cleared, onPrepared does not seek after a replay reload.
                m_lCurrTime = 0;

                showHideBufferView(false);
                showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_END);
            }
        });

        m_MediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() { ///拖动完成
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                showHideBufferView(false);  ///隐藏缓冲UI
            }
        });

        m_MediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() { ///网络缓冲监听
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {

            }
        });
    }

    /**
     * Binds the gesture layer and the video surface. A confirmed single tap toggles the toolbar
     * and a double tap toggles play and pause; SimpleOnGestureListener reports
     * onSingleTapConfirmed only when no second tap follows.
     */
    private void initModuleView() {
        m_MainViewBox = (MyFrameLayout) findViewById(R.id.mainview_box); ///初始化主界面布局
        m_MainViewBox.setMyOnGestureListener(new SimpleOnGestureListener() { ///设置mainview监听事件

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) { ///点击监听，结束时执行onButtonViewClicked()隐藏，显示Action和ControlBar

                onButtonViewClicked();
                return false;
            }

            public boolean onDoubleTap(MotionEvent e) { ///双击监听，结束时执行onButtonViewDoubleClicked()启动或暂停播放

                onButtonViewDoubleClicked();
                return false;
            }
        });

        m_SurfaceView = (SurfaceView) m_MainViewBox.findViewById(R.id.surfaceView); ///初始化SurfaceView

        m_SurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            // Attaches the new surface to the player. While started but paused, it issues a seek
            // to the current position so the paused frame is drawn on the new surface. The try
            // block covers the player not being in a seekable state.
            public void surfaceCreated(SurfaceHolder holder) {
                VPLog.logI("MediaPlayer surfaceCreated() OK");
                if (m_MediaPlayer == null) {
                    return;
                }

                m_MediaPlayer.setDisplay(holder);
                if (m_bPlayStart && !m_MediaPlayer.isPlaying()) {
                    try {
                        m_MediaPlayer.seekTo(m_MediaPlayer.getCurrentPosition());
                    } catch (IllegalStateException e) {
                        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                    }
                }
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            // Detaches the display as the surface goes away, so the player does not keep drawing
            // into a released surface; surfaceCreated attaches the next one.
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (m_MediaPlayer != null) {
                    m_MediaPlayer.setDisplay(null);	///关键策略
                }
                VPLog.logI("MediaPlayer surfaceDestroyed() OK");
            }
        });
    }

    /**
     * Inflates the HD overlay on pads and the normal one elsewhere, then places it in the overlay
     * box. The overlay holds the end, resume and error panels, and it starts hidden.
     */
    private void initPlayOverView() {
        LinearLayout overbox = (LinearLayout) findViewById(R.id.playoverview_box);

        LayoutInflater layoutInflater = getLayoutInflater();
        if (VPUtils.isPadDevice())
            m_PlayOverView = layoutInflater.inflate(R.layout.wrfplayer_overview_hd,
                    overbox, false);
        else
            m_PlayOverView = layoutInflater.inflate(R.layout.wrfplayer_overview,
                    overbox, false);
        overbox.removeAllViews();
        overbox.addView(m_PlayOverView); ///添加播放结束页

        // On TV the retry button gets the play-button background.
        if (VPUtils.isTVDevice()) {
            Button retryButton = (Button) m_PlayOverView.findViewById(R.id.btn_retry);
            retryButton.setBackgroundResource(R.drawable.btn_play_bg);
        }

        // Consuming every touch keeps taps on the overlay from reaching the gesture layer
        // underneath, which would otherwise toggle the toolbar.
        m_PlayOverView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; ///屏蔽覆盖页下边控件监听事件
            }
        });

        // Each of these IDs must exist in both overlay layouts, because setClickListen calls
        // setOnClickListener on the lookup result without a null check.
        setClickListen(R.id.btn_replay, m_PlayOverView);
        setClickListen(R.id.btn_backkehounet, m_PlayOverView);
        setClickListen(R.id.btn_backkehounet2, m_PlayOverView);
        setClickListen(R.id.btn_resumeplay, m_PlayOverView);
        setClickListen(R.id.btn_retry, m_PlayOverView);

        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL); ///隐藏图片覆盖控件
    }

    /**
     * The loading animation is started once and keeps running; only the box's visibility changes
     * afterwards.
     */
    private void initBufferView() {
        m_BufferViewBox = (LinearLayout) findViewById(R.id.bufferview_box);
        LayoutInflater layoutInflater = getLayoutInflater();
        View buffer = layoutInflater.inflate(R.layout.wrfplayer_bufferview, m_BufferViewBox, false);
        ((TextView) buffer.findViewById(R.id.wrfbuffertext)).setTextColor(Color.parseColor("#999999"));
        m_BufferViewBox.removeAllViews();
        m_BufferViewBox.addView(buffer);
        ImageView imgLoading = (ImageView) buffer.findViewById(R.id.buffertipimg);
        // Requires the buffertipimg background to be an AnimationDrawable, otherwise the cast
        // throws.
        AnimationDrawable animationDraw = (AnimationDrawable) imgLoading.getBackground();
        animationDraw.start();

        showHideBufferView(false); ///隐藏缓冲控件
    }

    /**
     * Wires one shared listener for the overlay buttons. Clicks closer than 1000 timeGetTime ticks
     * to the previous accepted one are dropped. Replay and retry either continue the current
     * session or reload through parseParam, depending on m_bPlayStart.
     */
    public void setClickListen(int id, View view) {
        Button btn = (Button) view.findViewById(id); ///按钮id

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { ///监听按钮事件

                if (VPUtils.timeGetTime() - m_lastClickTickcount < 1000)
                    return;
                m_lastClickTickcount = VPUtils.timeGetTime();

                switch (v.getId()) {
                    case R.id.btn_backkehounet:
                    case R.id.btn_backkehounet2: {

                        // Unlike the action-bar back button, this exits at once without the
                        // confirmation dialog.
                        onExit(); ///退出播放
                    }
                    break;
                    case R.id.btn_replay: { ///重新播放

                        // After completion or an error, playerStop has cleared m_bPlayStart, so
                        // this branch applies only while a session is still open; otherwise the
                        // else branch reloads the stream.
                        if (m_bPlayStart && m_MediaPlayer != null) {
                            try {
                                m_MediaPlayer.seekTo(0);	//1.重新播放
                            } catch (IllegalStateException e) {
                                VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                            }
                            playerPlay();
                        } else {
                            parseParam(); //2.重新播放一个视频文件
                        }
                    }
                    break;
                    case R.id.btn_resumeplay: { ///恢复播放
                        playerPlay();
                    }
                    break;
                    case R.id.btn_retry: { ///重试
                        // When the session is still open, play simply resumes; after a failed or
                        // stopped session, the stream is reopened from the intent.
                        if (m_bPlayStart) { ///1.重新播放
                            playerPlay();
                        } else {			///2.重新打开一个视频
                            parseParam();
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the action bar and the control bar and routes their events into the player methods.
     * Touches on the action-bar container are consumed so they do not reach the gesture layer.
     */
    private void initToolBarLayout() {
        String title = m_strTitle;

        m_actionbar = new CustomActionbar(this, null, R.id.actionBarContainer, 3, title);
        m_actionbar.setActionbar(3);
        m_actionbar.setBackGround("#c0000000"); /*设置透明黑色TitleBar背景*/
        ((RelativeLayout) findViewById(R.id.actionBarContainer)).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true; /*屏蔽事件*/
            }
        });
        /*返回按钮*/
        m_actionbar.setBackCtrlListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back clicks are debounced with m_lastBackTickcount and then ask for confirmation
                // through exitMeeting.
                if (VPUtils.timeGetTime() - m_lastBackTickcount < 1000)
                    return;
                m_lastBackTickcount = VPUtils.timeGetTime();

                exitMeeting();
            }
        });

        /*播放器控制条*/
        m_PlayProBar = new VPMP4PlayerControlBar(this, R.id.playproContainer);
        m_PlayProBar.setActionbar();
        iMeetingApp.getInstance().adjustViewHeightOnPad(m_PlayProBar.getPlayCtrlBarView(), R.id.seekbarlayout, R.dimen.vp_seekbar_h_hd);
        m_PlayProBar.setProgress(0);
        // Any press on the control bar restarts the 10 s auto-hide through showToolBar and is
        // consumed.
        m_PlayProBar.setOnListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    showToolBar();
                }
                return true;
            }
        });
        // A press cancels the auto-hide so the bar stays up while the user drags, and the release
        // restarts it. Returning true before playback starts consumes the touch, so the seek bar
        // cannot move then.
        m_PlayProBar.setOnSeekBarListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
                        break;

                    case MotionEvent.ACTION_UP:
                        showToolBar();
                        break;
                }
                return !m_bPlayStart;
            }
        });
        m_PlayProBar.setOnPlayListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playerPlay(); ///播放视频
            }
        });
        m_PlayProBar.setOnPauseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing is allowed only while playing. The true flag also schedules the resume
                // overlay.
                if (m_MediaPlayer == null) {
                    return;
                }
                if (m_MediaPlayer.isPlaying()) {
                    playerPause(true); //true=播放暂停触发器
                }
            }
        });
        m_PlayProBar.setOnSpeedListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // nPosPercent is in thousandths of the duration, from 0 to 1000. The actual seek happens
        // only when bSeek is set and playback has started; the label update runs in every case.
        m_PlayProBar.setOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener(new VPMP4PlayerControlBar.MyOnSeekBarChangeListener.ShowSectionTime() {
            @Override
            public void doShowSectionTime(boolean bShow, int nPosPercent, boolean bSeek) {

                if (m_MediaPlayer == null) {
                    return;
                }

                if (bSeek && m_bPlayStart) {
                    // The long cast prevents int overflow. Worked case: 250 of a 600000 ms
                    // duration gives 150000 ms, whereas 1000 times any duration above 2147483 ms
                    // would overflow an int.
                    int nSeekPos = (int) ((long) nPosPercent * m_MediaPlayer.getDuration() / 1000);

                    // The spinner stays up until onSeekComplete hides it.
                    showHideBufferView(true);
                    try {
                        m_MediaPlayer.seekTo(nSeekPos);
                    } catch (IllegalStateException e) {
                        VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
                    }
                }
                showSectionTimeByPosPercent(bShow, nPosPercent);
            }
        }));
    }

    //显示posPercent位置的拖动播放时间
    private void showSectionTimeByPosPercent(boolean bShow, int nPosPercent) {

        // Converts thousandths to milliseconds in the same way as the seek listener. The label is
        // touched only while playback is started, so m_sectionItemClickRunnable, which passes
        // false, can hide it only in that state.
        if (m_MediaPlayer == null) return;
        if (m_bPlayStart) {
            int nSeekPos = (int) ((long) nPosPercent * m_MediaPlayer.getDuration() / 1000);
            showSectionTimeByPosTime(bShow, nSeekPos);
        }
    }

    //显示time位置的拖动播放时间
    private void showSectionTimeByPosTime(boolean bShow, long time) {

        // time is in milliseconds and is shown in whole seconds. Each show restarts the 1500 ms
        // hide timer, so the label stays up while the position keeps changing.
        RelativeLayout viewSection = (RelativeLayout) findViewById(R.id.sectionseektime);

        if (bShow) {
            String timeText = getSectionTime((int) (time / 1000));
            ((TextView) viewSection.findViewById(R.id.sectionseektimetext)).setText(timeText);
            viewSection.setVisibility(View.VISIBLE);

            m_sectionItemClickHandler.removeCallbacks(m_sectionItemClickRunnable);
            m_sectionItemClickHandler.postDelayed(m_sectionItemClickRunnable, 1500);
        } else {
            // Hiding fades over 200 ms and then sets GONE in a posted runnable. An already hidden
            // label is left alone, which makes playerStop's call cheap.
            if (viewSection.getVisibility() == View.VISIBLE) {
                AlphaAnimation antion = new AlphaAnimation(1, 0);
                antion.setDuration(200);
                antion.setFillAfter(false);
                antion.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        new Handler().post(new Runnable() {
                            public void run() {
                                viewSection.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                viewSection.startAnimation(antion);
            }
        }
    }

    /*转换时间格式*/
    public String getSectionTime(int time) {

        // Formats seconds as "mm:ss", or as "hh:mm:ss" from one hour up; zero or negative input
        // gives "00:00". For example, 3725 gives hour 1, minute 2, second 5, so "01:02:05", and
        // 125 gives "02:05".
        String strTime = "00:00";
        if (time > 0) {
            int hour = time / 3600;
            int minute = (time - hour * 3600) / 60;
            int second = time - hour * 3600 - minute * 60;
            if (hour > 0) {
                strTime = String.format("%02d:%02d:%02d", hour, minute, second);
            } else {
                strTime = String.format("%02d:%02d", minute, second);
            }
        }
        return strTime;
    }

    /**
     * Toggles the toolbar according to m_bShowButtonView.
     */
    public void onButtonViewClicked() {
        if (m_bShowButtonView) {
            hideToolBar();
        } else {
            showToolBar();
        }
    }

    /**
     * Before playback starts, a double tap only arms the 400 ms lockout. Afterwards it pauses if
     * playing (showing the resume overlay) or starts playback.
     */
    public void onButtonViewDoubleClicked() {

        if (m_MediaPlayer == null)
            return;
        if (!m_bCanDoubleClickScreen) // disallow double click for a while
            return;

        if (m_bPlayStart) {
            if (m_MediaPlayer.isPlaying()) {
                playerPause(true);
            } else {
                playerPlay();
            }
        }

        m_bCanDoubleClickScreen = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                m_bCanDoubleClickScreen = true;
            }
        }, 400);
    }

    //显示ToolBar（ActionBar和ControlBar）
    public void showToolBar() {
        // Does nothing while the overlay is visible. The fade-in runs only when the bar was
        // hidden. Each call pushes the auto-hide 10 s into the future.
        if (m_PlayOverView.getVisibility() == View.VISIBLE)
            return;

        m_bShowButtonView = true;
        Animation animation = getAlphaAnimation(0f, 1f, 500);
        RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolBarLayout);
        if (toolBarLayout.getVisibility() != View.VISIBLE) {
            toolBarLayout.startAnimation(animation);
        }
        toolBarLayout.setVisibility(View.VISIBLE);
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
        m_actionBarHideHandler.postDelayed(m_actionBarHideRunnable, 10000);
    }

    //隐藏ToolBar
    private void hideToolBar() {
        // Clears the flag and any pending auto-hide even when the bar is already gone; the
        // fade-out is started only if it was visible.
        m_bShowButtonView = false;
        RelativeLayout toolBarLayout = (RelativeLayout) findViewById(R.id.toolBarLayout);
        Animation animation = getAlphaAnimation(1f, 0f, 500);
        if (toolBarLayout.getVisibility() != View.GONE) {

            toolBarLayout.setVisibility(View.GONE);
            toolBarLayout.startAnimation(animation);
        }
        m_actionBarHideHandler.removeCallbacks(m_actionBarHideRunnable);
    }

    /**
     * Returns a fresh decelerating fade, so callers can start it on different views.
     */
    public Animation getAlphaAnimation(float alphaFrom, float alphaTo, int duration) {

        Animation animation = new AlphaAnimation(alphaFrom, alphaTo);
        animation.setInterpolator(new DecelerateInterpolator()); //decelerate
        animation.setDuration(duration);
        return animation;
    }

    //隐藏或显示主界面的PlayOverView
    private void showHidePlayOverView(boolean bShow, ENUM_VIEWTYPE nViewType) {

        // Showing the overlay also hides the toolbar, except for the TV resume page; hiding it
        // only changes visibility when it is not already GONE.
        if (bShow) {
            if (m_PlayOverView.getVisibility() != View.VISIBLE) {
                m_PlayOverView.setVisibility(View.VISIBLE);
            }

            if (!(VPUtils.isTVDevice() && nViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME)) //TV上显示恢复播放页时不隐藏ToolBar
            {
                hideToolBar();
            }
        } else if (m_PlayOverView.getVisibility() != View.GONE) {
            m_PlayOverView.setVisibility(View.GONE);
        }
    }

    //显示播放错误，或播放结束，或恢复播放图层
    private void showWhichOverView(ENUM_VIEWTYPE nViewType) {//ENUM_VIEWTYPE

        // Shows the overlay and makes exactly one of its three panels visible. EVT_PLAY_END,
        // EVT_PREVIEW_END and EVT_VALIDATION_FAILED share the end panel. Any other value shows the
        // overlay and leaves the panels as they were.
        showHidePlayOverView(true, nViewType);
        RelativeLayout endView = (RelativeLayout) m_PlayOverView.findViewById(R.id.palyendview);
        RelativeLayout resumeView = (RelativeLayout) m_PlayOverView.findViewById(R.id.playresumeview);
        RelativeLayout errView = (RelativeLayout) m_PlayOverView.findViewById(R.id.playneterrview);

        if (nViewType == ENUM_VIEWTYPE.EVT_PLAY_END || nViewType == ENUM_VIEWTYPE.EVT_PREVIEW_END || nViewType == ENUM_VIEWTYPE.EVT_VALIDATION_FAILED) {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_END || EVT_PREVIEW_END || EVT_VALIDATION_FAILED");
            if (endView.getVisibility() != View.VISIBLE)
                endView.setVisibility(View.VISIBLE);
            if (resumeView.getVisibility() == View.VISIBLE)
                resumeView.setVisibility(View.GONE);
            if (errView.getVisibility() == View.VISIBLE)
                errView.setVisibility(View.GONE);
        } else if (nViewType == ENUM_VIEWTYPE.EVT_PLAY_RESUME) {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_RESUME");
            if (resumeView.getVisibility() != View.VISIBLE)
                resumeView.setVisibility(View.VISIBLE);
            if (endView.getVisibility() == View.VISIBLE)
                endView.setVisibility(View.GONE);
            if (errView.getVisibility() == View.VISIBLE)
                errView.setVisibility(View.GONE);
        } else if (nViewType == ENUM_VIEWTYPE.EVT_PLAY_ERR) {
            VPLog.logI("ENUM_VIEWTYPE.EVT_PLAY_ERR");
            if (errView.getVisibility() != View.VISIBLE)
                errView.setVisibility(View.VISIBLE);
            if (resumeView.getVisibility() == View.VISIBLE)
                resumeView.setVisibility(View.GONE);
            if (endView.getVisibility() == View.VISIBLE)
                endView.setVisibility(View.GONE);
        }
    }

    //更新播放结束覆盖页文字
    private void updatePlayOverText(String tex) {
        // Sets the text of the end panel's tip.
        TextView tiptext = (TextView) m_PlayOverView.findViewById(R.id.tiptext);
        tiptext.setText(tex);
    }

    //更新播放错误覆盖页文字
    private void updatePlayErrText(String tex) {
        // Sets the text on the error panel. The init runnable passes m_strErrorText here, and
        // onError passes its chosen tip.
        TextView tiptext2 = (TextView) m_PlayOverView.findViewById(R.id.tiptext2);
        tiptext2.setText(tex);
    }

    //隐藏或显示缓冲框
    private void showHideBufferView(boolean bShow) {

        // Visibility is changed only when it differs from the target, so repeated calls from the
        // callbacks cost nothing.
        if (bShow) {
            if (m_BufferViewBox.getVisibility() != View.VISIBLE)
                m_BufferViewBox.setVisibility(View.VISIBLE);
        } else {
            if (m_BufferViewBox.getVisibility() != View.GONE)
                m_BufferViewBox.setVisibility(View.GONE);
        }
    }

    /*把当前时间点，重新设置为播放时间计算的初始时间点*/
    private void setPlayTotalTime() {

        // Closes the open play span. For example, a start at tick 50000 and a call at 53500 add
        // 3500 ms to m_totalTime. The 0 value marks that no span is open, so a second call adds
        // nothing.
        if (m_startTimestamp > 0)
        {
            m_totalTime += VPUtils.getTickCount() - m_startTimestamp;
            m_startTimestamp = 0;
        }
    }

    //返回上报地址，seconds如"60"
    private String getReportUrl(int seconds) {
        // Appends "&time=" and the seconds to the report URL, so the base URL is expected to carry
        // a query already; 60 gives the base plus "&time=60".
        String secondsString = Integer.toString(seconds);
        return m_strPlayingReportURL + "&time=" + secondsString;
    }

    /*统计累计播放时间*/
    private void reportPlayTotalTime() {

        // Runs on every progress tick and when a started session stops. With no report URL, or one
        // shorter than 5 characters, nothing is sent. The first call only records the timestamp,
        // and later calls return if less than 2000 ms have passed.
        if (m_MediaPlayer == null) {
            return;
        }

        // 上报地址无效时不上报
        if (null == m_strPlayingReportURL || m_strPlayingReportURL.length() < 5)
            return;

        // 初始化时，先记录一个时间点
        if (m_lastReportTimestamp == 0) {
            m_lastReportTimestamp = VPUtils.getTickCount();
        }

        // 距上次上报不足2秒，就忽略此次上报
        if ((VPUtils.getTickCount() - m_lastReportTimestamp) < 2000)
            return;

        // 开始计算并上报累计播放时间
        m_lastReportTimestamp = VPUtils.getTickCount();
        // Closes the current span so m_totalTime includes playback up to now.
        setPlayTotalTime();

        // Reopens a span while still playing, so continued playback is counted toward the next
        // report.
        if (m_MediaPlayer.isPlaying()) {
            m_startTimestamp = VPUtils.getTickCount();
        }

        // Only whole seconds are sent and the remainder is kept. With m_totalTime at 4350 ms, 4 is
        // reported and 350 ms carries over.
        int totalsecond = m_totalTime / 1000;
        m_totalTime = m_totalTime - (totalsecond * 1000);

        if (totalsecond > 0) {
            ///上报网址
            String strFinalReportURL = getReportUrl(totalsecond);
            ///Thread执行HTTP单次上报
            Thread t = new Thread() {
                public void run() {
                    VPUtils.downloadURL(strFinalReportURL, "", "");
                }
            };
            VPLog.logI(strFinalReportURL);
            t.start();
        }
    }

    // 判断视频URL是否有效，格式是否正确，系统是否支持播放
    private boolean isValidateMediaUrl(String strUrl) {

        // Accepts a URL only if the text after its last dot is "mp4" or "m3u8", ignoring case, so
        // "x/a.MP4" passes. A null URL is treated as having no dot. Each failing path writes
        // m_strErrorText as a side effect.
        int ndotpos;
        ndotpos = strUrl == null ? -1 : strUrl.lastIndexOf(".");

        // A dot at index 0 counts as no extension, just like no dot at all.
        if (ndotpos <= 0) {
            m_strErrorText = "视频链接为空";
            VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
            return false;
        }

        String strExtName = strUrl.substring(ndotpos + 1, strUrl.length());

        if (!"m3u8".equalsIgnoreCase(strExtName) && !"mp4".equalsIgnoreCase(strExtName)) {
            m_strErrorText = "不支持此视频格式";
            VPLog.logE("isValidateMediaUrl() error=%s strUrl=%s", m_strErrorText, strUrl);
            return false;
        }

        // M3U8 is refused below KitKat, even when the extension matches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && "m3u8".equalsIgnoreCase(strExtName)) {
            m_strErrorText = "不支持此视频格式";
            return false;
        }

        return true;
    }

    //参数检查、播放初始化操作
    private boolean playerInit() {
        // Starts a fresh attempt: hides the overlay, then calls playerStop so the player is reset
        // to the idle state, where setDataSource is allowed. A false return leaves the reason in
        // m_strErrorText.
        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL); ///ENUM_VIEWTYPE.EVT_NULL=null
        playerStop();

        if (m_MediaPlayer == null) {
            m_strErrorText = "播放器创建失败";
            return false;
        }

        boolean bRet = false;

        // check the chosen file url first
        bRet = isValidateMediaUrl(m_strFileUrl);

        // if it is invalid, fall back to the mp4 file
        if (!bRet) {
            // The MP4 fallback applies only when the MP4 link has at least 5 characters. A shorter
            // link returns false without writing m_strErrorText, so the previous text stays.
            if (null == m_strUrlMp4 || m_strUrlMp4.length() < 5)
                return false;

            m_strFileUrl = m_strUrlMp4;
            bRet = isValidateMediaUrl(m_strFileUrl);
            if (!bRet) {
                return false;
            }
        }

        try {
            // Any exception from setDataSource, such as a bad path or wrong state, ends the
            // attempt with the generic failure text.
            m_MediaPlayer.setDataSource(m_strFileUrl);
        } catch (Exception e) {
            m_strErrorText = "播放失败";
            VPLog.logE("playerInit() m_MediaPlayer.setDataSource() Exception");
            return false;
        }

        try {
            // prepareAsync returns at once. The outcome arrives later in onPrepared or onError.
            m_MediaPlayer.prepareAsync(); ///开始播放
        } catch (IllegalStateException e) {
            m_strErrorText = "播放失败";
            VPLog.logE("playerInit() m_MediaPlayer.prepareAsync() IllegalStateException");
            return false;
        }

        // The spinner stays up until onPrepared, onError or onCompletion hides it.
        showHideBufferView(true);
        m_PlayProBar.setProgress(0);

        return bRet;
    }

    /*播放视频*/
    public boolean playerPlay() {
        // Starts or resumes playback. If already playing, it only syncs the pause button. It
        // returns false when there is no player or when start() throws.
        showHidePlayOverView(false, ENUM_VIEWTYPE.EVT_NULL);

        if (m_MediaPlayer == null)
            return false;

        if (m_MediaPlayer.isPlaying()) {
            m_PlayProBar.showPauseBtn();
            return true;
        }

        try {
            m_MediaPlayer.start(); ///启动ing
        } catch (IllegalStateException e) {
            VPLog.logE("playerPlay() m_MediaPlayer.start() IllegalStateException");
            return false;
        }

        m_PlayProBar.showPauseBtn();

        // One Timer per session; playerStop cancels it and sets it to null, so the next playerPlay
        // creates a new one.
        if (m_playerTimer == null) {
            m_playerTimer = new Timer();
            // The Handler is bound to the calling main thread. The TimerTask runs on the Timer's
            // own thread and only posts message 11, so the player queries and view updates happen
            // on the main thread.
            final Handler timerHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == 11) {
                        if (m_bPlayStart && m_MediaPlayer != null) {
                            int nCurrTime = m_MediaPlayer.getCurrentPosition();
                            m_lCurrTime = nCurrTime;
                            int duration = m_MediaPlayer.getDuration(); ///视频总长度
                            // Clamps the position to the duration before it is shown.
                            if (nCurrTime > duration)
                                nCurrTime = m_MediaPlayer.getDuration();

                            m_PlayProBar.setCurTimeText(VPUtils.formatTime(nCurrTime));
                            // Progress is in thousandths. For example, 90000 ms of 600000 gives
                            // 150. Values above 995 snap to 1000 so the bar reaches the end.
                            int nPosPercent = (int) ((long) nCurrTime * 1000 / duration);
                            if (nPosPercent > 995)
                                nPosPercent = 1000;
                            m_PlayProBar.setProgress(nPosPercent);

                            reportPlayTotalTime();
                        }
                    }
                }
            };

            TimerTask playerTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 11;
                    timerHandler.sendMessage(message);
                }
            };
            // Fires immediately and then every 1000 ms, until playerStop cancels it.
            m_playerTimer.schedule(playerTimerTask, 0, 1000);
        }

        m_bAutoPause = false;
        m_bPlayStart = true;
        m_bPlayCompletion = false;
        m_PlayProBar.setCanSeek(m_bPlayStart);
        // Closes any span still open and then opens a new one at the current tick.
        setPlayTotalTime();
        m_startTimestamp =VPUtils.getTickCount();

        return true;
    }

    //播放暂停操作
    private void playerPause(boolean bUserPause) {

        // A user pause shows the resume overlay after 200 ms. pause() is called only while
        // started, but the play button and the play-time span are updated in every case.
        if (bUserPause) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWhichOverView(ENUM_VIEWTYPE.EVT_PLAY_RESUME);
                }
            }, 200);
        }

        if (m_MediaPlayer == null) {
            return;
        }

        if (m_bPlayStart) {
            try {
                m_MediaPlayer.pause();
            } catch (IllegalStateException e) {
                VPLog.logE("playerPause() m_MediaPlayer.pause() IllegalStateException");
            }
        }

        m_PlayProBar.showPlayBtn();
        setPlayTotalTime();
    }

    //停止视频播放
    private void playerStop() {

        // Ends the session. stop() is called only when playback had started, and a report follows
        // it. reset() always runs, so the player can take a new data source. The timer, progress
        // display and flags return to their initial values.
        showSectionTimeByPosTime(false, 0); ///0=拖动播放时间

        if (m_MediaPlayer == null) {
            return;
        }
        if (m_bPlayStart) {
            try {
                m_MediaPlayer.stop();
            } catch (IllegalStateException e) {
                VPLog.logE("playerStop() m_MediaPlayer.stop() IllegalStateException");
            }
            // The report runs before the flags and timestamps below are cleared, so it still
            // counts the span that just ended, subject to its 2000 ms throttle.
            reportPlayTotalTime(); ///统计累计播放时间
        }
        m_MediaPlayer.reset();

        m_PlayProBar.setCurTimeText(VPUtils.formatTime(0));
        m_PlayProBar.setProgress(0);
        m_PlayProBar.showPlayBtn();
        if (m_playerTimer != null) {
            m_playerTimer.cancel();
            m_playerTimer = null;
        }
        m_bPlayStart = false;
        m_bPlayCompletion = false;
        m_PlayProBar.setCanSeek(m_bPlayStart);
        setPlayTotalTime();
    }

    /**
     * Asks for confirmation before leaving; OK calls onExit and Cancel just closes the dialog.
     */
    public void exitMeeting() {

        new AlertDialog.Builder(this)
                .setTitle("退出")
                .setMessage("是否退出播放？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() { ///确定, 退出播放

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onExit(); ///退出播放
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() { ///取消

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Stops and releases the player and nulls it, so onDestroy finds no player to clean up, then
     * finishes the activity.
     */
    @Override
    public void onExit() {
        playerStop();
        if (m_MediaPlayer != null) {
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }

        finish();
    }

    /**
     * Saves the position and pauses if playing, which also schedules the resume overlay. Releases
     * the wake lock so the screen may sleep while the activity is in the background.
     */
    @Override
    protected void onPause() {

        super.onPause();
        VPLog.logI(" Start");
        ///视频播放中暂停播放
        if (m_MediaPlayer != null && m_bPlayStart) {
            m_lCurrTime = m_MediaPlayer.getCurrentPosition(); ///当前播放进度（500=0.5秒）

            if (m_MediaPlayer.isPlaying()) {
                m_bAutoPause = true;
                playerPause(true); //true=播放暂停触发器
            }
        }

        if (m_bWklk) {
            m_wklk.release();
            m_bWklk = false;
        }
    }

    /**
     * Forces sensor landscape, posts a forced relayout to run after resume completes, and takes
     * the wake lock again if onPause released it.
     */
    @Override
    protected void onResume() {
        VPLog.logI("onResume");
        super.onResume();

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        if (m_SurfaceView.getHolder() == null) {
            VPLog.logI("onResume() m_SurfaceView.getHolder() == null");
        }

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                recalcLayout(true);
            }
        });
        if (!m_bWklk) {
            m_wklk.acquire();
            m_bWklk = true;
        }
    }

    /**
     * Releases the wake lock if it is still held and cleans up the player if onExit did not. The
     * app's main-activity reference is cleared only if it still points here, so an instance that
     * registered later is not unset.
     */
    @Override
    protected void onDestroy() {
        VPLog.logI("Start");
        super.onDestroy();

        if (m_wklk != null) {
            if (m_bWklk) {
                m_wklk.release();
                m_bWklk = false;
            }
            m_wklk = null;
        }

        if (m_MediaPlayer != null) {
            playerStop();
            m_MediaPlayer.release();
            m_MediaPlayer = null;
        }
        iMeetingApp.getInstance().setIsInMeeting(false);
        if (iMeetingApp.getInstance().m_pMainActivity == this)
            iMeetingApp.getInstance().m_pMainActivity = null;

        VPLog.logI("Done");
    }

    /**
     * Every key goes to onKeyDownVP first. Keys it handles never reach the normal dispatch, which
     * includes onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (VPMP4PlayerMainActivity.this.onKeyDownVP(keyCode, event))
            return true;
        else
            return super.dispatchKeyEvent(event);
    }
    /**
     * Acts only on TV devices. While the overlay shows the end or error panel, all keys pass
     * through. Otherwise the five D-pad keys are consumed on both press and release, but only the
     * press triggers an action.
     */
    public boolean onKeyDownVP(int keyCode, KeyEvent event) {
        boolean bRet = false;
        if (!VPUtils.isTVDevice())
            return bRet;

        if (m_PlayOverView.getVisibility() == View.VISIBLE) {
            RelativeLayout resumeView = (RelativeLayout) m_PlayOverView.findViewById(R.id.playresumeview);
            if (resumeView.getVisibility() != View.VISIBLE)
                return bRet;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                bRet = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyLeftDown();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                bRet = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyRightDown();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                bRet = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyUpDown();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                bRet = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyDownDown();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                bRet = true;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onKeyCenterDown();
                }
                break;
            default:
                bRet = false;
                break;
        }

        return bRet;
    }

    /**
     * Shows the toolbar and toggles between pause (with the resume overlay) and play.
     */
    private void onKeyCenterDown() {

        VPLog.logI("");

        if (m_MediaPlayer == null)
            return;

        showToolBar();

        if (m_MediaPlayer.isPlaying()) {
            playerPause(true);
        } else {
            playerPlay();
        }
    }

    /**
     * D-pad left and right step 10 s back or forward through seekFromCurrent.
     */
    private void onKeyLeftDown() {
        VPLog.logI("");
        seekFromCurrent(-10);

    }

    private void onKeyRightDown() {
        VPLog.logI("");
        seekFromCurrent(10);

    }

    private void onKeyUpDown() {
        VPLog.logI("");

    }

    private void onKeyDownDown() {
        VPLog.logI("");

    }

    //手动拖动播放进度, 单位=秒；正值向前，负值向后
    private void seekFromCurrent(int nSecond) {

        // Seeks nSecond seconds from the current position, but only in a started, not completed
        // session, resuming playback first if it was paused. The target is clamped to the range
        // from 0 to duration minus 2000 ms.
        if (m_MediaPlayer == null) return;

        if (!m_bPlayStart || m_bPlayCompletion) {
            return;
        }

        if (!m_MediaPlayer.isPlaying()) {
            playerPlay();
        }

        showToolBar();

        // Worked cases for a 600000 ms stream: from 595000 ms, +10 s gives 605000, clamped to
        // 598000; from 4000 ms, -10 s gives -6000, clamped to 0.
        long positionNew = (long) m_MediaPlayer.getCurrentPosition() + nSecond * 1000;
        if (positionNew > m_MediaPlayer.getDuration() - 2000)
            positionNew = m_MediaPlayer.getDuration() - 2000;
        if (positionNew <= 0)
            positionNew = 0;

        try {
            m_MediaPlayer.seekTo((int) positionNew);
        } catch (IllegalStateException e) {
            VPLog.logE("m_MediaPlayer.seekTo() IllegalStateException");
        }

        // The label shows the clamped target rather than the position the player reports after the
        // seek.
        showSectionTimeByPosTime(true, positionNew);
    }

    /**
     * Back opens the exit confirmation. Every key returns false here, so none is reported as
     * handled by this method.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            exitMeeting();
        }
        return false;
    }

    /**
     * A configuration change always forces the relayout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recalcLayout(true);
    }

    /**
     * Skipped on pads. A forced call always runs. An unforced call runs only when the display
     * metrics differ from the stored size, which it then updates; a forced call leaves the stored
     * size as it was. Portrait shows the system bars with no side padding. Landscape hides them
     * and pads both bars by NOTCH_SIZE dp when a notch is present. Both end by refitting the video
     * surface.
     */
    public void recalcLayout(boolean bForce) {
        if (VPUtils.isPadDevice()) return;

        if (bForce) {
            m_bNeedRecalcLayout = true;
        } else {
            if (!m_bNeedRecalcLayout) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int curw = dm.widthPixels;
                int curh = dm.heightPixels;
                if (m_screenWidthAfterLastLayout != curw || m_screenHeightAfterLastLayout != curh) {
                    m_screenWidthAfterLastLayout = curw;
                    m_screenHeightAfterLastLayout = curh;
                    m_bNeedRecalcLayout = true;
                }
            }
        }
        if (!m_bNeedRecalcLayout)
            return;
        m_bNeedRecalcLayout = false;

        Configuration mConfiguration = getResources().getConfiguration();
        int nOrientation = mConfiguration.orientation;
        if (nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            VPUtils.showHideAllBars(this, true);
            if (m_actionbar != null)
                m_actionbar.setPaddingLeftRight(0);
            if (m_PlayProBar != null)
                m_PlayProBar.setPaddingLeftRight(0);

        } else if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            VPUtils.showHideAllBars(this, false);

            boolean bNotchScreen = VPUtils.isNotchScreenNow(this); // 是否是刘海屏
            int paddingLeft = bNotchScreen ? (int)VPUtils.dip2px(VPUtils.NOTCH_SIZE) : 0; // 刘海屏，左右预留空间
            if (m_actionbar != null) {
                m_actionbar.setPaddingLeftRight(paddingLeft);
            }

            if (m_PlayProBar != null)
                m_PlayProBar.setPaddingLeftRight(paddingLeft);
        }
        // Runs after the bars change, so the surface margins use the current screen size.
        adjustMediaPlayerSize();
    }

    /**
     * None of these interface members keep state in this activity; each does nothing or returns a
     * fixed value.
     */
    @Override
    public void alertWarning(String tip){}
    @Override
    public Object getNeedClearDataVal(String key) { return null; }
    @Override
    public void checkToolViews() {}
    @Override
    public void onLocalVideoSizeChanged() {}
    @Override
    public void onRemoteVideoSizeChanged() {}
    /**
     * This player always reports full-screen mode to callers of the interface.
     */
    @Override
    public boolean isFullScreenMode() {
        return true;
    }
    @Override
    public boolean isUIInVideoMode() { return false; }
    @Override
    public void showOpenDocFileActivity() {}
    @Override
    public void setVideoDocShowMode(VideoDocShowType showType) {}
    @Override
    public void setVideoMode(boolean newVideoMode) {}
    @Override
    public void resetVideoViewSizeIfCornor() {}
    @Override
    public void onDesktopShareStartStop(boolean bLocalStart) {}
    @Override
    public void onDesktopSharePrepareOK(boolean isUserCancel) {}
    @Override
    public void recalcLayoutPost() {}
    @Override
    public void showNotify(int from, Object message) {}
    @Override
    public void switchShowController(int whichCtrl) {}
    @Override
    public void showAppTips(String tips) {}
    /**
     * This activity builds none of the controllers or pagers named by these getters, so each
     * returns null and callers must handle that.
     */
    @Override
    public TanmuViewController getTanmuViewController() {
        return null;
    }
    @Override
    public DocViewController getDocViewController() {
        return null;
    }
    @Override
    public DSViewController getDSViewController() {
        return null;
    }
    @Override
    public DocQuickViewController getDocQuickViewController() {
        return null;
    }
    @Override
    public ChatViewController getChatViewController() {
        return null;
    }
    @Override
    public CustomViewPager getChatCustomViewPager() {
        return null;
    }
    @Override
    public DownToolViewController getDownToolViewController() {
        return null;
    }
    @Override
    public void hideSoftInput() {}
    @Override
    public View getHandsUpViewPager() {
        return null;
    }
    @Override
    public View getChatViewPager() {
        return null;
    }
    @Override
    public View getDocQuickViewPager() {
        return null;
    }
    @Override
    public View getAskViewPager() {
        return null;
    }
    @Override
    public View getUserListViewPager() {
        return null;
    }
    @Override
    public View getVideoModeViewPager() { return null; }
    @Override
    public Handler getLoginResultHandler() {
        return null;
    }
    @Override
    public void kickout(int reason) {

    }

    @Override
    public VideoViewController getVideoViewController() {
        return null;
    }
    @Override
    public MTabViewController getMTabViewController() {
        return null;
    }
    @Override
    public MTabTeacherViewController getMTabTeacherViewController() {
        return null;
    }
    @Override
    public IMainActivity.VideoDocShowType getCurrentVideoDocShowType() {
        return null;
    }
    @Override
    public WrfVideoViewController getWrfVideoViewController() {
        return null;
    }
    @Override
    public void closeShowController(int whichCtrl) {

    }

    @Override
    public void onImageViewOpen(String url, ArrayList<String> listUrl) {

    }

    @Override
    public View getClassTestViewPager() {
        return null;
    }


    @Override
    public void onQExamButtonClicked() {

    }

    @Override
    public void showQExamController() {

    }

    @Override
    public void closeQExamController() {

    }

    @Override
    public void onCTestButtonClicked() {

    }

    @Override
    public void onSAttendeeButtonClicked() {

    }

    @Override
    public void setNeedClearData(String key, Object value) {

    }

    @Override
    public void onTimer(int nIDEvent) {

    }

    /**
     * The tick getters all report 0, as no tests, exams or votes run in this activity.
     */
    @Override
    public int getLastTestTickcount() {
        return 0;
    }

    @Override
    public int getLastQExamTickcount() {
        return 0;
    }

    /**
     * The only interface getter that returns a live object: this activity itself.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showVoteEditPage(int questionType,String voteType) {

    }

    @Override
    public int getLastVoteTickcount() {
        return 0;
    }

    @Override
    public void onVoteButtonClicked() {

    }

    @Override
    public void finishVoteEdit(int resultType, String result) {

    }

}
