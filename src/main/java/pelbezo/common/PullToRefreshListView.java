/*
 * Extends the list with a pull-down header that drives a refresh: touch moves feed a four-state
 * machine (DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING), and changeHeaderViewByState
 * draws each state onto the header. The header is hidden by a negative top padding equal to its
 * measured height, and a drag reveals it at half the finger distance. Releasing past the full
 * height enters REFRESHING and calls the listener. The owner must then call onRefreshComplete,
 * which animates the header away and saves the refresh time in shared preferences for later
 * instances. Pulling is ignored until setOnRefreshListener is called.
 */
package pelbezo.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import pelbezo.imeeting.R;
import pelbezo.imeeting.iMeetingApp;

public class PullToRefreshListView extends PullListview implements AbsListView.OnScrollListener {

    /**
     * Header states; m_State holds one of them and starts at DONE.
     */
    private static final int RELEASE_TO_REFRESH = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    /**
     * Drag distance is divided by this before it moves the header, so a 100-pixel drag reveals 50
     * pixels and arming a refresh takes a drag of twice the header height.
     */
    private static final int RATIO = 2;

    private LayoutInflater inflater;
    private LinearLayout m_HeadView;
    private TextView m_TipsTextview;
    private TextView m_LastUpdatedTextView;
    private ImageView m_ArrowImageView;
    private ProgressBar m_ProgressBar;

    private RotateAnimation m_Animation;
    private RotateAnimation m_ReverseAnimation;

    private boolean m_isRecored; //是否已记录下拉起点
    private boolean m_isRefreshable; //是否设置过刷新事件
    /**
     * Set on reaching RELEASE_TO_REFRESH so that a later drop back to PULL_TO_REFRESH plays the
     * reverse arrow rotation once; cleared by that drop and on ACTION_UP.
     */
    private boolean m_isBack;

    /**
     * Y of the touch where the pull started; only meaningful while m_isRecored is true.
     */
    private int m_StartY;
    private int m_State;
    private int m_HeadContentWidth;
    /**
     * Measured header height, used both as the hiding padding and as the pull threshold.
     */
    private int m_HeadContentHeight;
    /**
     * Null means no refresh is recorded; loaded from preferences in init and replaced in
     * onRefreshComplete.
     */
    private Date m_LastUpdatedTime = null;

    private Context m_Context;

    private OnRefreshListener m_RefreshListener;
    /**
     * Header-collapse animation started on entering DONE; a new drag cancels it so the finger
     * takes over the padding.
     */
    private ValueAnimator m_RefreshFadeAnimator = null;

    public PullToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        m_Context = context;
        inflater = LayoutInflater.from(context);
        m_HeadView = (LinearLayout) inflater.inflate(R.layout.pull_refresh_header, null);

        m_ArrowImageView = (ImageView) m_HeadView.findViewById(R.id.head_arrowImageView);
        m_ArrowImageView.setMinimumWidth(70);
        m_ArrowImageView.setMinimumHeight(50);
        m_ProgressBar = (ProgressBar) m_HeadView.findViewById(R.id.head_progressBar);
        m_TipsTextview = (TextView) m_HeadView.findViewById(R.id.head_tipsTextView);
        m_LastUpdatedTextView = (TextView) m_HeadView.findViewById(R.id.head_lastUpdatedTextView);

        // Measured before layout so the height is known now; the header is then hidden by pushing
        // it up by exactly that height.
        measureView(m_HeadView);
        m_HeadContentHeight = m_HeadView.getMeasuredHeight();
        m_HeadContentWidth = m_HeadView.getMeasuredWidth();

        m_HeadView.setPadding(0, -1 * m_HeadContentHeight, 0, 0);
        m_HeadView.invalidate();

        super.addHeaderView2(m_HeadView);
        adjustHeaderBackground();

        m_bHeaderScroll = false;//先禁止headerView滑动


        getLastUpdateParam();//获取上次更新时间

        // The arrow flips 180 degrees about its centre when the pull passes the threshold;
        // fill-after keeps it flipped until the reverse animation or clearAnimation.
        m_Animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        m_Animation.setInterpolator(new LinearInterpolator());
        m_Animation.setDuration(250);
        m_Animation.setFillAfter(true);

        m_ReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        m_ReverseAnimation.setInterpolator(new LinearInterpolator());
        m_ReverseAnimation.setDuration(200);
        m_ReverseAnimation.setFillAfter(true);

        m_State = DONE;
        m_isRefreshable = false;
    }

    /**
     * Dark theme: panel colour from resources for the list and the header, grey text for both
     * header labels, and the header's separator line hidden.
     */
    public void setToBlackColorMode() {
        final iMeetingApp app = iMeetingApp.getInstance();
        int backColor = app.getColor(R.color.vp_bg_panel_t);
        this.setBackgroundColor(backColor);
        m_HeadView.setBackgroundColor(backColor);
        int textColor = Color.argb(0xFF, 0x67, 0x67, 0x67);
        m_TipsTextview.setTextColor(textColor);
        m_LastUpdatedTextView.setTextColor(textColor);

        setSegLineVisibility(false);
    }

    private void setSegLineVisibility(boolean bShow) {
        View viewLine = m_HeadView.findViewById(R.id.segmentingline);
        if (bShow) {
            if (viewLine.getVisibility() != View.VISIBLE) {
                viewLine.setVisibility(VISIBLE);
            }
        } else {
            if (viewLine.getVisibility() != View.GONE) {
                viewLine.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a listener the list behaves as a plain list and no pull state is tracked.
        if (!m_isRefreshable) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the start only at the list's top edge, so a touch mid-list does not
                // begin a pull.
                if (isReachTopEdge() && !m_isRecored) {
                    m_isRecored = true;
                    m_StartY = (int) event.getY();
                }
                break;

            case MotionEvent.ACTION_UP:

                // A release below the threshold just collapses the header, and a release past it
                // starts the refresh; a release during REFRESHING leaves the header open.
                if (m_State != REFRESHING) {
                    if (m_State == PULL_TO_REFRESH) {
                        m_State = DONE;
                        changeHeaderViewByState();
                    }

                    if (m_State == RELEASE_TO_REFRESH) {
                        m_State = REFRESHING;
                        changeHeaderViewByState();
                        onRefresh();
                    }
                }

                // Reset so the next gesture must find the top edge again.
                m_isRecored = false;
                m_isBack = false;

                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if (m_RefreshFadeAnimator != null && m_RefreshFadeAnimator.isRunning()) {
                    m_RefreshFadeAnimator.cancel();
                    m_RefreshFadeAnimator = null;
                }

                int tempY = (int) event.getY();

                // Lets a drag that began mid-list start pulling once the list reaches its top,
                // taking the start point from this move.
                if (!m_isRecored && isReachTopEdge()) {
                    m_isRecored = true;
                    m_StartY = tempY;
                }

                // The state checks run in sequence, so one move can pass more than one; DONE with
                // a positive drag becomes PULL_TO_REFRESH and gets its padding further down in the
                // same event.
                if (m_State != REFRESHING && m_isRecored) {
                    if (m_State == RELEASE_TO_REFRESH) {
                        // Keeps the list pinned to its first row while the header is being
                        // dragged.
                        setSelection(0);

                        // With a 50-pixel header, easing back to an 80-pixel drag gives 40 < 50
                        // and drops to pulling; a drag at or above the start point collapses the
                        // header.
                        if (((tempY - m_StartY) / RATIO < m_HeadContentHeight) && (tempY - m_StartY) > 0) {
                            m_State = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        } else if (tempY - m_StartY <= 0) {
                            m_State = DONE;
                            changeHeaderViewByState();
                        }
                    }

                    if (m_State == PULL_TO_REFRESH) {
                        setSelection(0);

                        // With a 50-pixel header, a 100-pixel drag gives 50 >= 50 and arms the
                        // refresh.
                        if ((tempY - m_StartY) / RATIO >= m_HeadContentHeight) {
                            m_State = RELEASE_TO_REFRESH;
                            m_isBack = true;
                            changeHeaderViewByState();
                        } else if (tempY - m_StartY <= 0) {
                            m_State = DONE;
                            changeHeaderViewByState();
                        }
                    }

                    if (m_State == DONE) {
                        if (tempY - m_StartY > 0) {
                            m_State = PULL_TO_REFRESH;
                            changeHeaderViewByState();
                        }
                    }

                    if (m_State == PULL_TO_REFRESH) {
                        // Padding rises from minus the height toward zero as the drag grows: a
                        // 60-pixel drag on a 50-pixel header gives -50 + 30 = -20.
                        m_HeadView.setPadding(0, -1 * m_HeadContentHeight + (tempY - m_StartY) / RATIO, 0, 0);
                    }

                    if (m_State == RELEASE_TO_REFRESH) {
                        // Past the threshold the padding turns positive and the header drops below
                        // its natural place: a 120-pixel drag gives 60 - 50 = 10.
                        m_HeadView.setPadding(0, (tempY - m_StartY) / RATIO - m_HeadContentHeight, 0, 0);
                    }
                }
                break;
        }

        // The event is always passed on, so the list still scrolls and handles taps.
        return super.onTouchEvent(event);
    }

    /**
     * Callers set m_State first and then call this to redraw the header.
     */
    private void changeHeaderViewByState() {
        switch (m_State) {
            case RELEASE_TO_REFRESH:
                m_ArrowImageView.setVisibility(View.VISIBLE);
                m_ProgressBar.setVisibility(View.GONE);
                m_TipsTextview.setVisibility(View.VISIBLE);
                m_LastUpdatedTextView.setVisibility(View.VISIBLE);
                m_ArrowImageView.clearAnimation();
                m_ArrowImageView.startAnimation(m_Animation);

                m_TipsTextview.setText("松开立即刷新");
                break;

            case PULL_TO_REFRESH:
                m_ProgressBar.setVisibility(View.GONE);
                m_TipsTextview.setVisibility(View.VISIBLE);
                m_LastUpdatedTextView.setVisibility(View.VISIBLE);
                m_ArrowImageView.clearAnimation();
                m_ArrowImageView.setVisibility(View.VISIBLE);

                if (m_isBack) {
                    m_isBack = false;
                    m_ArrowImageView.clearAnimation();
                    m_ArrowImageView.startAnimation(m_ReverseAnimation);
                    m_TipsTextview.setText("下拉可以刷新");
                } else {
                    m_TipsTextview.setText("下拉可以刷新");
                }
                break;

            case REFRESHING:
                // Zero padding shows the whole header while the refresh runs, whatever the drag
                // left.
                m_HeadView.setPadding(0, 0, 0, 0);
                m_ProgressBar.setVisibility(View.VISIBLE);
                m_ArrowImageView.clearAnimation();
                m_ArrowImageView.setVisibility(View.GONE);
                m_TipsTextview.setText("正在刷新数据中...");
                m_LastUpdatedTextView.setVisibility(View.VISIBLE);
                break;

            case DONE:
                // With a zero height there is no distance to animate and the duration would divide
                // by zero, so the header is reset at once.
                if(m_HeadContentHeight == 0) {
                    doDone();
                } else {
                    int currValue = m_HeadView.getPaddingTop();
                    // Animates the negated padding from its current value up to the full height,
                    // so the header slides from where it is to hidden.
                    m_RefreshFadeAnimator = ValueAnimator.ofInt(-currValue, m_HeadContentHeight);
                    m_RefreshFadeAnimator.setInterpolator(new LinearInterpolator());
                    m_RefreshFadeAnimator.setRepeatCount(0);
                    // Duration scales with the distance left: from padding 0 it is 250 ms, and
                    // from padding -20 on a 50-pixel header it is 250 * 30 / 50 = 150 ms.
                    int duration = (int) (250 * (m_HeadContentHeight + currValue) / ((double) m_HeadContentHeight));
                    m_RefreshFadeAnimator.setDuration(duration);
                    m_RefreshFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            m_HeadView.setPadding(0, (Integer) animator.getAnimatedValue() * -1, 0, 0);
                        }
                    });
                    m_RefreshFadeAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Only a completed animation resets the header; a cancelled one leaves
                            // it to the new drag.
                            doDone();
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    m_RefreshFadeAnimator.start();
                }
                break;
        }
    }

    /**
     * Hidden layout: header fully above the list, progress hidden, and the arrow's rotation and
     * image resource reset.
     */
    private void doDone() {
        m_HeadView.setPadding(0, -1 * m_HeadContentHeight, 0, 0);
        m_ProgressBar.setVisibility(View.GONE);
        m_ArrowImageView.clearAnimation();
        m_ArrowImageView.setImageResource(R.drawable.img_refresh_arrow);
        m_TipsTextview.setText("下拉可以刷新");
        m_LastUpdatedTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Registering a listener is what enables pulling in onTouchEvent.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        m_RefreshListener = refreshListener;
        m_isRefreshable = true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The owner calls this when its refresh finishes; it stamps and saves the current time, then
     * collapses the header through the DONE animation.
     */
    public void onRefreshComplete() {
        m_State = DONE;
        m_LastUpdatedTime = new Date();
        m_LastUpdatedTextView.setText("最后刷新：" + getTimeFormatText());
        setLastUpdateParam();
        changeHeaderViewByState();
    }

    private void onRefresh() {
        if (m_RefreshListener != null) {
            m_RefreshListener.onRefresh();
        }
    }

    // “估计”headView的width以及height
    private void measureView(View child) {

        // A header inflated without a parent may have no layout params, so match-parent width and
        // wrap-content height are assumed.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a zero, unspecified parent spec, a fixed pixel width is measured exactly and match
        // or wrap widths are measured without a limit.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int heightSpec;

        // A positive fixed height is measured exactly; wrap or match heights are measured
        // unbounded so the content sets the height.
        if (lpHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        child.measure(widthSpec, heightSpec);
    }

    public void setAdapter(BaseAdapter adapter) {

        // Fills the last-updated line before the list shows, using the time loaded in init.
        m_LastUpdatedTextView.setText("最后刷新：" + getTimeFormatText());

        super.setAdapter(adapter);
    }

    private String getTimeFormatText() {
        if (m_LastUpdatedTime == null) {
            return " 无记录";
        }

        Date tempDate = new Date();
        SimpleDateFormat dataformat;

        // Another year shows the full date; the same month and day shows only the time after a
        // today label; anything else shows month and day.
        if (tempDate.getYear() != m_LastUpdatedTime.getYear()) {
            //不是同一年
            dataformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        } else if (tempDate.getMonth() == m_LastUpdatedTime.getMonth() && tempDate.getDate() == m_LastUpdatedTime.getDate()) {
            //在同一天
            dataformat = new SimpleDateFormat("今天 HH:mm");
        } else {
            dataformat = new SimpleDateFormat("MM-dd HH:mm");
        }

        return dataformat.format(m_LastUpdatedTime);
    }

    private void getLastUpdateParam() {
        SharedPreferences prefs = m_Context.getSharedPreferences("UpdateClassInfo",
                Context.MODE_PRIVATE);
        // A stored 0, or no entry, leaves the time null, which shows as no record.
        long millisec = prefs.getLong("UpdateClassMillisec", 0);
        if (millisec != 0) {
            m_LastUpdatedTime = new Date(millisec);
        }
    }

    private void setLastUpdateParam() {
        SharedPreferences prefs = m_Context.getSharedPreferences("UpdateClassInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // A null time is saved as 0 so the next load reads it as no record.
        long millisec = 0;
        if (m_LastUpdatedTime != null) {
            millisec = m_LastUpdatedTime.getTime();
        }
        editor.putLong("UpdateClassMillisec", millisec);
        // commit writes synchronously, so the time is stored before the header collapses.
        editor.commit();
    }

    private void adjustHeaderBackground() {
        //重设背景颜色
        if (m_HeaderView == null)
            return;

        int textColor = Color.rgb(0xF8, 0xF8, 0xF8);
        m_HeaderView.setBackgroundColor(textColor);
    }
}
