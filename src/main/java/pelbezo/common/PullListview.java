/*
 * A ListView that lets the user drag past the top or bottom of the list, stretching a header or
 * footer view by a fraction of finger travel and animating it back to zero height on release.
 * onTouchEvent tracks the finger's raw Y in m_LastY and turns each move into height changes
 * through updateHeaderHeight and updateFooterHeight. On release, resetHeaderHeight or
 * resetFooterHeight starts m_Scroller, and computeScroll applies its current value to whichever
 * view m_ScrollBack names. The list registers itself as its own scroll listener to keep the item
 * count used for bottom detection, and forwards those callbacks to a listener set from outside.
 * Touch events can also feed a gesture detector whose taps and long presses are passed to an
 * outside listener, either before dispatch or inside onTouchEvent, depending on m_bParentFirst.
 */
package pelbezo.common;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class PullListview extends ListView implements AbsListView.OnScrollListener {

    private static final int SCROLL_DURATION = 350; // 弹回原位过渡时间

    /**
     * Values for m_ScrollBack, set by whichever reset method last started the scroller;
     * computeScroll uses this value to choose the header or the footer.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * Finger travel is divided by this, so a 90 px drag changes the header or footer height by 50
     * px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 比例

    /**
     * -1 means no finger position is recorded; any action other than down or move restores it, so
     * the next gesture starts fresh.
     */
    private float m_LastY = -1; // 记录上一次手指坐标

    private int m_ScrollBack; // 记录是 Header 还是 Footer 弹回原位

    protected Scroller m_Scroller; // 负责滚动的变量

    /**
     * setOnScrollListener is overridden to store the listener here, so this view stays the
     * framework's real listener.
     */
    private OnScrollListener m_ScrollListener; // 外部设置的滚动监听器，便于回调时使用

    private int m_TotalItemCount; // 记录列表一共有多少个 item , 用来判断是否到达底部

    /**
     * The view whose height is stretched by a downward pull; addHeaderView sets it, and the
     * constructors supply an empty View if none is set.
     */
    protected View m_HeaderView = null;

    private View m_FooterView = null;

    /**
     * When false, setHeaderHeight ignores every request, so the header never stretches or
     * animates.
     */
    protected boolean m_bHeaderScroll = true;

    /**
     * When false, dispatchTouchEvent swallows move events, so the list neither scrolls nor
     * stretches.
     */
    private boolean m_bListCanScroll = true;

    private GestureDetector m_pGestureDetector = null;

    private GestureDetector.SimpleOnGestureListener m_MyOnGestureListener = null;

    /**
     * True feeds the gesture detector from dispatchTouchEvent before children see the event; false
     * feeds it from onTouchEvent, which only sees events that reach the list itself.
     */
    private boolean m_bParentFirst = true;

    // ===========================================================
    // Constructors
    // ===========================================================

    public PullListview(Context p_Context)
    {
        super(p_Context);
        initWithContext(p_Context);
        addDefaultHeader();
        addDefaultFooter();
        // The detector always wraps MyOnGestureListener, which forwards to m_MyOnGestureListener,
        // so that listener may be set later.
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    public PullListview(Context p_Context, AttributeSet p_AttributeSet)
    {
        super(p_Context, p_AttributeSet);
        initWithContext(p_Context);
        addDefaultHeader();
        addDefaultFooter();
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    public PullListview(Context p_Context, AttributeSet p_AttributeSet, int p_nDefStyle)
    {
        super(p_Context, p_AttributeSet, p_nDefStyle);
        initWithContext(p_Context);
        addDefaultHeader();
        addDefaultFooter();
        m_pGestureDetector = new GestureDetector(null, new MyOnGestureListener());
    }

    public void setParentFirst(boolean p_bFlag)
    {
        m_bParentFirst = p_bFlag;
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener p_Listener)
    {
        m_MyOnGestureListener = p_Listener;
    }

    /**
     * Sends a synthetic ACTION_CANCEL stamped with the current time, so the detector drops any
     * pending tap or long-press detection.
     */
    public void cancelGesture()
    {
        MotionEvent p_CancelEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
        if (null != m_pGestureDetector)
        {
            m_pGestureDetector.onTouchEvent(p_CancelEvent);
        }
    }

    /**
     * Returns the caller's adapter: once headers or footers exist, ListView wraps it in a
     * HeaderViewListAdapter, and getAdapter returns that wrapper.
     */
    public ListAdapter getAdapter2()
    {
        if (super.getAdapter() instanceof HeaderViewListAdapter)
        {
            return ((HeaderViewListAdapter) super.getAdapter()).getWrappedAdapter();
        }
        else
        {
            return super.getAdapter();
        }
    }

    /**
     * Plays the click sound and sends the accessibility event whenever a listener is set, but
     * calls the listener only when the id is not -1. It reports the click as handled either way.
     */
    @Override
    public boolean performItemClick(View p_View, int p_nPosition, long p_nId)
    {
        if (null != getOnItemClickListener())
        {
            playSoundEffect(SoundEffectConstants.CLICK);
            if (null != p_View)
            {
                p_View.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
            }
            if (p_nId != -1)
            {
                getOnItemClickListener().onItemClick(this, p_View, p_nPosition, p_nId);
            }
            return true;
        }
        return false;
    }

    private void initWithContext(Context p_Context)
    {
        m_Scroller = new Scroller(p_Context, new DecelerateInterpolator());
        // Calls super directly because the override below only stores the listener; this way
        // onScroll on this class keeps m_TotalItemCount current.
        super.setOnScrollListener(this);
    }

    /**
     * 拖动时调整 Header / Footer 的高度，抬起或取消时弹回原位
     */
    @Override
    public boolean onTouchEvent(MotionEvent p_MotionEvent)
    {
        if (false == m_bParentFirst)
        {
            if (null != m_pGestureDetector && null != m_MyOnGestureListener)
            {
                m_pGestureDetector.onTouchEvent(p_MotionEvent);
            }
        }
        // Covers a move that arrives without a preceding down, so its first offset is zero instead
        // of being measured from -1.
        if (m_LastY == -1)
        {
            m_LastY = p_MotionEvent.getRawY();
        }

        switch (p_MotionEvent.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                m_LastY = p_MotionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down; for example, a previous Y of 400 and a
                // current Y of 436 give 36, which grows the header by 20.
                final float p_Offset = p_MotionEvent.getRawY() - m_LastY;
                m_LastY = p_MotionEvent.getRawY();
                if (p_Offset > 0)
                {
                    if (isReachTopEdge())
                    {
                        updateHeaderHeight(p_Offset / OFFSET_RADIO);
                    }
                    // At the bottom with a stretched footer, moving down shrinks the footer first;
                    // on a short list both edges can be true at once, so both branches may run.
                    if (isReachBottomEdge() && 0 < getFooterHeight())
                    {
                        updateFooterHeight(-p_Offset / OFFSET_RADIO);
                    }
                }
                else if (p_Offset < 0)
                {
                    if (isReachBottomEdge())
                    {
                        updateFooterHeight(-p_Offset / OFFSET_RADIO);
                    }
                    if (isReachTopEdge() && 0 < getHeaderHeight())
                    {
                        updateHeaderHeight(p_Offset / OFFSET_RADIO);
                    }
                }
                break;
            // Up, cancel and any other action end the drag. If the header was stretched and the
            // list is at its top, the header animates back and the footer snaps to 0. Otherwise a
            // stretched footer animates back (replacing any header animation just started) and the
            // header snaps to 0.
            default:
                m_LastY = -1;
                if (resetHeaderHeight())
                {
                    setFooterHeight(0);
                }
                else if (resetFooterHeight())
                {
                    setHeaderHeight(0);
                }
                break;
        }
        // The event is always passed on, so normal scrolling and item clicks still work during a
        // pull.
        return super.onTouchEvent(p_MotionEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent p_MotionEvent)
    {
        // Returning true consumes the move without passing it on, while down and up events still
        // go through.
        if (p_MotionEvent.getAction() == MotionEvent.ACTION_MOVE && !m_bListCanScroll)
            return true;
        if (m_bParentFirst)
        {
            if (null != m_pGestureDetector && null != m_MyOnGestureListener)
            {
                m_pGestureDetector.onTouchEvent(p_MotionEvent);
            }
        }
        return super.dispatchTouchEvent(p_MotionEvent);
    }

    public void setListCanScrooll(boolean p_bFlag)
    {
        m_bListCanScroll = p_bFlag;
        setVerticalScrollBarEnabled(m_bListCanScroll);
    }

    private boolean resetFooterHeight()
    {
        int p_nFooterHeight = getFooterHeight();
        if (p_nFooterHeight > 0)
        {
            m_ScrollBack = SCROLLBACK_FOOTER;
            // The scroller runs from the current height to 0 over 350 ms; each frame,
            // computeScroll copies getCurrY into the footer height.
            m_Scroller.startScroll(0, p_nFooterHeight, 0, -p_nFooterHeight, SCROLL_DURATION);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll()
    {
        // computeScrollOffset stays true while the animation runs, and postInvalidate schedules
        // another frame, so this method keeps applying heights until the animation finishes.
        if (m_Scroller.computeScrollOffset())
        {
            if (m_ScrollBack == SCROLLBACK_HEADER)
            {
                setHeaderHeight(m_Scroller.getCurrY());
            }
            else if (m_ScrollBack == SCROLLBACK_FOOTER)
            {
                setFooterHeight(m_Scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    private void setHeaderHeight(int height)
    {
        if (null == m_HeaderView || false == m_bHeaderScroll)
        {
            return;
        }
        AbsListView.LayoutParams p_HeaderLayoutParams = (AbsListView.LayoutParams) m_HeaderView
                .getLayoutParams();
        // A view without layout params keeps its height unchanged.
        if (null == p_HeaderLayoutParams)
        {
            return;
        }
        p_HeaderLayoutParams.height = height;
        m_HeaderView.setLayoutParams(p_HeaderLayoutParams); // 设置不同的 Header 高度可以造成不同的效果
    }

    private void setFooterHeight(int height)
    {
        if (null == m_FooterView)
        {
            return;
        }
        AbsListView.LayoutParams p_FooterLayoutParams = (AbsListView.LayoutParams) m_FooterView
                .getLayoutParams();
        if (null == p_FooterLayoutParams)
        {
            return;
        }
        p_FooterLayoutParams.height = height;
        m_FooterView.setLayoutParams(p_FooterLayoutParams);
    }

    public int getHeaderHeight()
    {
        if (null == m_HeaderView)
        {
            return 0;
        }
        AbsListView.LayoutParams p_HeaderLayoutParams = (AbsListView.LayoutParams) m_HeaderView
                .getLayoutParams();
        if (null == p_HeaderLayoutParams)
        {
            return 0;
        }
        return p_HeaderLayoutParams.height;
    }

    /**
     * Reads the height from the footer's layout params, returning 0 when there is no footer or no
     * params.
     */
    public int getFooterHeight()
    {
        if (null == m_FooterView)
        {
            return 0;
        }
        AbsListView.LayoutParams p_FooterLayoutParams = (AbsListView.LayoutParams) m_FooterView
                .getLayoutParams();
        if (null == p_FooterLayoutParams)
        {
            return 0;
        }
        return p_FooterLayoutParams.height;
    }

    /**
     * Starts the animation whenever the height is not 0, but returns true only if the list is also
     * at its top.
     */
    private boolean resetHeaderHeight()
    {
        int p_nHeaderHeight = getHeaderHeight();
        if (p_nHeaderHeight == 0)
        {
            return false;
        }
        m_ScrollBack = SCROLLBACK_HEADER;
        m_Scroller.startScroll(0, p_nHeaderHeight, 0, -p_nHeaderHeight, SCROLL_DURATION);
        invalidate();
        return isReachTopEdge();
    }

    /**
     * Each call replaces the stretch target, so the last header added through this method is the
     * one that stretches; addHeaderView2 adds a header without making it the target.
     */
    @Override
    public void addHeaderView(View v)
    {
        m_HeaderView = v;
        super.addHeaderView(m_HeaderView);
    }

    public void addHeaderView2(View v)
    {
        super.addHeaderView(v);
    }

    @Override
    public void addFooterView(View v)
    {
        m_FooterView = v;
        super.addFooterView(m_FooterView);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l)
    {
        // Does not call super, so the framework keeps delivering scroll events to this view, which
        // forwards them.
        m_ScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView p_View, int p_nScrollState)
    {
        if (null != m_ScrollListener)
        {
            m_ScrollListener.onScrollStateChanged(p_View, p_nScrollState);
        }
    }

    @Override
    public void onScroll(AbsListView p_View, int p_nFirstVisibleItem, int p_nVisibleItemCount,
            int p_nTotalItemCount)
    {
        int p_nPrevTotalItemCount = m_TotalItemCount;
        m_TotalItemCount = p_nTotalItemCount;
        if (null != m_ScrollListener)
        {
            m_ScrollListener.onScroll(p_View, p_nFirstVisibleItem, p_nVisibleItemCount,
                    p_nTotalItemCount);
        }
    }

    /**
     * Adds the scaled offset to the current height and clamps only when shrinking, so the height
     * never goes below 0. setSelection(0) keeps the header pinned at the top while it grows.
     */
    private void updateHeaderHeight(float p_fHeight)
    {
        int p_nNewHeight = (int) (getHeaderHeight() + p_fHeight);
        if (p_fHeight < 0)
        {
            // 减小时, 高度不能为负数
            p_nNewHeight = Math.max(p_nNewHeight, 0);
        }
        setHeaderHeight(p_nNewHeight);
        setSelection(0); // scroll to top each time
    }

    /**
     * The bottom margin is the space between the footer's top and the inner bottom edge. A growing
     * footer is at least that tall, and a shrinking one is at most that tall and never below 0.
     * For example, height 800, no padding and footer top 700 give 100, so a footer of 0 plus 20
     * becomes max(20, 100) = 100.
     */
    private void updateFooterHeight(float p_fHeight)
    {
        int p_nBottomMargin = 0;
        if (null != m_FooterView)
        {
            p_nBottomMargin = getHeight2() - m_FooterView.getTop();
        }

        if (p_fHeight > 0)
        {
            // 增大时, 高度不小于底部空白
            int p_nNewHeight = Math.max((int) (getFooterHeight() + p_fHeight), p_nBottomMargin);
            setFooterHeight(p_nNewHeight);
        }
        else
        {
            // 减小时, 高度不超过底部空白, 且不能为负数
            int p_nNewHeight = Math.max(Math.min((int) (getFooterHeight() + p_fHeight),
                    p_nBottomMargin), 0);
            setFooterHeight(p_nNewHeight);
        }

        // scroll to bottom
        if (0 != m_TotalItemCount)
        {
            // Keeps the last item in view while the footer changes; this is skipped before the
            // first onScroll has reported a count.
            setSelection(m_TotalItemCount - 1);
        }
    }

    private void addDefaultHeader()
    {
        // Adds an empty View only when no header is set yet, so a header added earlier is kept.
        if (null == m_HeaderView)
        {
            addHeaderView(new View(getContext()));
        }
    }

    private void addDefaultFooter()
    {
        if (null == m_FooterView)
        {
            addFooterView(new View(getContext()));
        }
    }

    protected boolean isReachTopEdge()
    {
        return getFirstVisiblePosition() == 0;
    }

    protected boolean isReachBottomEdge()
    {
        // Compares against the count from the last onScroll; before any onScroll call the count is
        // 0, so this tests for position -1.
        return getLastVisiblePosition() == m_TotalItemCount - 1;
    }

    private int getHeight2()
    {
        // The y coordinate where the content area ends, used to measure the space below the
        // footer.
        return getHeight() - getPaddingBottom();
    }

    /**
     * Forwards single tap, double tap, confirmed tap and long press to the outside listener when
     * one is set, and returns false from each; other gestures use the default behaviour.
     */
    class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        public boolean onSingleTapUp(MotionEvent p_MotionEvent)
        {
            if (null != m_MyOnGestureListener)
            {
                m_MyOnGestureListener.onSingleTapUp(p_MotionEvent);
            }
            return false;
        }

        public boolean onDoubleTap(MotionEvent p_MotionEvent)
        {
            if (null != m_MyOnGestureListener)
            {
                m_MyOnGestureListener.onDoubleTap(p_MotionEvent);
            }
            return false;
        }

        public boolean onSingleTapConfirmed(MotionEvent p_MotionEvent)
        {
            if (null != m_MyOnGestureListener)
            {
                m_MyOnGestureListener.onSingleTapConfirmed(p_MotionEvent);
            }
            return false;
        }

        public void onLongPress(MotionEvent p_MotionEvent)
        {
            if (null != m_MyOnGestureListener)
            {
                m_MyOnGestureListener.onLongPress(p_MotionEvent);
            }
        }
    }
}
