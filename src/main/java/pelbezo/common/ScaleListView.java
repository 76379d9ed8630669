/*
 * A ListView that can be pinch-zoomed between 1x and 2x and panned sideways with one finger. It
 * also reports at most one swipe direction per gesture to registered SwipeListeners. onTouchEvent
 * rescales touch coordinates for the list, tracks the pan offset and the swipe start, then feeds
 * the ScaleGestureDetector. ScaleListener updates mScaleFactor, the zoom focus and the pan limits.
 * dispatchDraw turns the stored scale and offsets into a canvas transform and a padding adjustment
 * before the children draw. The enabled flag doubles as a pinch marker: a second finger disables
 * the view, and re-enabling it when fingers lift notifies the ScaleListListener.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScaleListView extends ListView implements SwipeListener {
    /**
     * Last size offered by the measure specs, in pixels; onScale derives the pan limits from it.
     */
    private float width, height;
    private List<SwipeListener> actionListeners = new ArrayList<>();
    private ScaleListListener mScaleListListener = null;
    /**
     * Swipe thresholds in pixels, measured from the ACTION_DOWN point to the current point, not
     * per move step.
     */
    private static final int HORIZONTAL_MIN_DISTANCE = 30;
    private static final int VERTICAL_MIN_DISTANCE = 80;

    /**
     * Armed when a gesture starts and cleared when a swipe is reported, so one gesture yields at
     * most one OnAction call.
     */
    private boolean SwipeFlag = false;

    public enum Action {
        LeftToRight,    //左➡右滑动
        RightToLeft,    //右➡左滑动
        TopToBottom,    //上➡下滑动
        BottomToTop,    //下➡上滑动
        None            //停止滑动
    }

    // 保存当前点的x,y坐标
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Content translation in screen pixels, kept between maxWidth/maxHeight (zero or negative) and
     * 0, so zoomed content never leaves a gap at the left or top edge.
     */
    private float mPosX;
    private float mPosY;

    private static final int INVALID_POINTER_ID = -1;

    // The ‘active pointer’ is the one currently moving our object.
    private int mActivePointerId = INVALID_POINTER_ID;

    // 初始化放大或缩小比例变量
    private float mScaleFactor = 1.0F;

    /**
     * Scale last applied in dispatchDraw; a mismatch with mScaleFactor makes dispatchDraw
     * re-anchor the offsets on the zoom focus.
     */
    private float mOldScaleFactor = 1.0F;

    /**
     * Focus of the latest pinch step whose unclamped scale stayed within 1 to 2.
     */
    private PointF mScaleCenterPoint = new PointF(0, 0);

    // maxWidth,maxHeight为图像能移动的最大距离
    private float maxWidth = 0;
    /**
     * Example: width 1000 at scale 1.5 gives maxWidth = 1000 - 1500 = -500, so mPosX may range
     * from -500 to 0.
     */
    private float maxHeight = 0;
    /**
     * Derived from mPosY in dispatchDraw; its bottom value also shifts touch coordinates in
     * onTouchEvent.
     */
    private Rect mPaddingRect = new Rect(0, 0, 0, 0);

    // 定义ScaleGestureDetector类
    private ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

    // 最大放大比例设置为2
    private static final float MAXSCALE = 2.0F;

    /**
     * Gesture start point and latest move point; their difference picks the swipe direction.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    public ScaleListView(Context context) {
        super(context);
    }

    public ScaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float oldWidth = width;
        float oldHeight = height;

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Any size change, including the first measure from 0 by 0, drops zoom and pan so the
        // limits match the new size.
        if (oldWidth != width || oldHeight != height) {
            resetView();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A second finger marks a pinch by disabling the view; while disabled, move events stop
        // changing mPosX.
        if (2 == ev.getPointerCount() && isEnabled()) {
            setEnabled(false);
        }

        // The list gets coordinates shifted by the padding and divided by the scale, so its own
        // hit-testing works in unzoomed content space (x 600 at scale 2 reaches it as 300); both
        // changes are undone right after super.onTouchEvent.
        ev.offsetLocation(0, -mPaddingRect.bottom);
        float x = ev.getX();
        float y = ev.getY();
        ev.setLocation(x / mScaleFactor, y / mScaleFactor);
        super.onTouchEvent(ev);
        ev.setLocation(x, y);
        ev.offsetLocation(0, mPaddingRect.bottom);
        int action = ev.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN: {
                final float x1 = ev.getX();
                final float y1 = ev.getY();

                // Remember where we started
                mLastTouchX = x1;
                mLastTouchY = y1;
                mActivePointerId = ev.getPointerId(0);
                downX = ev.getX();
                downY = ev.getY();
                SwipeFlag = true;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (ev.findPointerIndex(mActivePointerId) < 0) {
                    // No down was seen for this sequence, so the first pointer starts it here.
                    mActivePointerId = ev.getPointerId(0);
                    mLastTouchX = downX = ev.getX(0);
                    mLastTouchY = downY = ev.getY(0);
                    SwipeFlag = true;
                }
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x1 = ev.getX(pointerIndex);
                final float y1 = ev.getY(pointerIndex);

                final float dx = x1 - mLastTouchX;
                final float dy = y1 - mLastTouchY;
                // dx2 is how far the content is panned left, and dx3 how much content lies past
                // the right screen edge, both in unzoomed pixels. Example: measured and screen
                // width 1080 at scale 2 with mPosX -1080 give dx2 540 and dx3 1080 - 540 - 540 =
                // 0.
                float dx2 = Math.abs(mPosX) / mScaleFactor;
                float dx3 = getMeasuredWidth() - Math.abs(mPosX) / mScaleFactor - getResources().getDisplayMetrics().widthPixels / mScaleFactor;
                // Only one-finger moves on an enabled view pan; the clamp below still runs on
                // every move.
                if (ev.getPointerCount() == 1 && isEnabled()){
                    mPosX += dx;
                }

                if (mPosX > 0) {
                    mPosX = 0;
                } else if (mPosX < maxWidth) {
                    mPosX = maxWidth;
                }

                // The last point is updated even when not panning, so the next delta is relative
                // to this event and ending a pinch causes no jump.
                mLastTouchX = x1;
                mLastTouchY = y1;
                invalidate();
                // The swipe end point is read from pointer index 0, not from the active pointer.
                upX = ev.getX();
                upY = ev.getY();
                // Positive moveX means the finger went left. Example: down at 500 and now at 460
                // gives 40, past the 30 px threshold, so RightToLeft is reported if dx3 is below
                // 10.
                float moveX = downX - upX;
                float moveY = downY - upY;
                // Horizontal distance takes precedence; the vertical case is checked only while
                // the horizontal distance is within 30 px.
                if (Math.abs(moveX) > HORIZONTAL_MIN_DISTANCE) {//X轴滑动
                    // A left-to-right swipe is reported only while the content is within 10
                    // unzoomed pixels of its left edge.
                    if (moveX < 0 && SwipeFlag && dx2 < 10) {//双指缩放后，不拦截时间
                        SwipeFlag = false;
                        // 向右滑动
                        OnAction(Action.LeftToRight);
                    } else if (moveX > 0 && SwipeFlag && dx3 < 10) {
                        // Mirror rule: right-to-left only while less than 10 unzoomed pixels
                        // remain past the right edge.
                        SwipeFlag = false;
                        // 向左滑动
                        OnAction(Action.RightToLeft);
                    }
                } else if (Math.abs(moveY) > VERTICAL_MIN_DISTANCE) {//Y轴滑动
                    // Vertical swipes ignore the pan position; a negative moveY means the finger
                    // moved down.
                    if (moveY < 0 && SwipeFlag) {
                        SwipeFlag = false;
                        // 向下滑动
                        OnAction(Action.TopToBottom);
                    } else if (moveY > 0 && SwipeFlag) {
                        SwipeFlag = false;
                        // 向上滑动
                        OnAction(Action.BottomToTop);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                // On ACTION_UP only the last finger remains, so a count of 1 ends the gesture; a
                // view disabled by a pinch is re-enabled and the scale listener is told the pinch
                // ended.
                if (1 == ev.getPointerCount() && !isEnabled()) {
                    setEnabled(true);
                    if (null != mScaleListListener) {
                        mScaleListListener.OnScaleListFinish();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                // Cancel re-enables the view whatever the pointer count.
                if (!isEnabled()) {
                    setEnabled(true);
                    if (null != mScaleListListener) {
                        mScaleListListener.OnScaleListFinish();
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // When the active finger lifts, the other of indices 0 and 1 takes over and
                    // the last point is rebased onto it, so the next delta does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                // A count of 2 on pointer-up means one finger stays down, so the pinch ends here
                // and that finger can pan again.
                if (2 == ev.getPointerCount() && !isEnabled()) {
                    setEnabled(true);
                    if (null != mScaleListListener) {
                        mScaleListListener.OnScaleListFinish();
                    }
                }

                break;
            }
        }// end switch

        // The detector sees the restored screen coordinates and runs after the switch, so pan
        // state is updated before any scale step from the same event.
        mScaleDetector.onTouchEvent(ev);

        // Every event is consumed.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(mPosX, 0);
        canvas.scale(mScaleFactor, mScaleFactor);
        canvas.restore();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // At the base scale the offsets are reset, which also clears any pan left over when zoom
        // returns to 1.
        if (1.0F == this.mScaleFactor) {
            mPosX = 0;
            mPosY = 0;
        }

        if (mOldScaleFactor != mScaleFactor) {
            float pivotX = mScaleCenterPoint.x;
            float pivotY = mScaleCenterPoint.y;
            // Keeps the pinch focus fixed on screen while the scale changes. Example: focus x 500,
            // mPosX 0, scale going from 1 to 1.5 gives 500 - 1.5 * 500 = -250.
            mPosX = pivotX - (mScaleFactor / mOldScaleFactor) * (pivotX - mPosX);
            mPosY = pivotY - (mScaleFactor / mOldScaleFactor) * (pivotY - mPosY);

            if (mPosX > 0) {
                mPosX = 0;
            } else if (mPosX < maxWidth) {
                mPosX = maxWidth;
            }
            if (mPosY > 0) {
                mPosY = 0;
            } else if (mPosY < maxHeight) {
                mPosY = maxHeight;
            }
            mOldScaleFactor = mScaleFactor;
        }
        // Translation comes before scale, so mPosX and mPosY are in screen pixels while children
        // draw in unzoomed units.
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor);

        // 每次translate之后都调整一下listView的paddingtop,paddingbottom
        if (mPaddingRect.bottom != -(int) ((maxHeight - mPosY) / mScaleFactor)
                || mPaddingRect.top != -(int) (mPosY / mScaleFactor)) {
            mPaddingRect.bottom = -(int) ((maxHeight - mPosY) / mScaleFactor);
            mPaddingRect.top = -(int) (mPosY / mScaleFactor);
            setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
        }

        super.dispatchDraw(canvas);

        canvas.restore();
        invalidate();
    }

    public int getRealFirstItem() {
        // Adds to the first visible position the index of the first child whose bottom edge,
        // scaled and shifted by mPosY, is at or below the top edge; if no child qualifies, the
        // first visible position is returned unchanged.
        int nToReturnFirstItem = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view != null) {
                // Example: scale 2 and mPosY -300 with child bottoms 100 and 200 give -100 and
                // 100, so offset 1 is added.
                int nBarLineLeft = (int) (view.getBottom() * mScaleFactor + mPosY);
                if (nBarLineLeft >= 0) {
                    nToReturnFirstItem += i;
                    break;
                }
            }
        }
        return nToReturnFirstItem;
    }

    /**
     * Passes the detected swipe direction on to all registered listeners.
     *
     * @param action 滑动方向
     */
    @Override
    public void OnAction(Action action) {
        // Listeners run in the order they were added; one added twice is called twice.
        Iterator<SwipeListener> it = this.actionListeners.iterator();
        while (it.hasNext()) {
            SwipeListener l = it.next();
            l.OnAction(action);
        }
    }

    public void setOnScaleListListener(ScaleListListener mListener){
        // Only one scale listener is kept; a later call replaces it, and null turns notifications
        // off.
        mScaleListListener = mListener;
    }

    public void addActionListener(SwipeListener listener) {
        this.actionListeners.add(listener);
    }

    public void resetView() {
        // Zeroing maxWidth and maxHeight pins the pan range to 0 until the next pinch step
        // recomputes it.
        mScaleFactor = 1;
        maxWidth = 0;
        maxHeight = 0;
        mPosX = 0;
        mPosY = 0;

        mPaddingRect.set(0, 0, 0, 0);
        setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);

        invalidate();
    }

    /**
     * Multiplies the running scale by each step's factor, clamps it to 1 to 2 and recomputes the
     * pan limits from the measured size; dispatchDraw applies the result on the next draw.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 计算出放大或缩小的比例
            mScaleFactor *= detector.getScaleFactor();

            // Steps that push the product past 1 or 2 keep the previous focus. Example: 1.8 times
            // 1.2 is 2.16, so the focus is kept and the scale is clamped to 2.
            if (1.0F <= mScaleFactor && mScaleFactor <= 2.0F) {
                // 化简后的中心点，用于scale时的参数
                float scX = detector.getFocusX();
                float scY = detector.getFocusY();
                mScaleCenterPoint.set(scX, scY);
            }

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(1.0F, Math.min(mScaleFactor, MAXSCALE));

            // maxWidth,maxHeight为图像能移动的最大距离
            maxWidth = width - width * mScaleFactor;
            maxHeight = height - height * mScaleFactor;

            invalidate();
            return true;
        }
    }

    /**
     * Receives OnScaleListFinish when a pinch ends and the view re-enables itself: on ACTION_UP,
     * on ACTION_CANCEL, or on a pointer-up that leaves one finger down.
     */
    public interface ScaleListListener{
        void OnScaleListFinish();
    }
}
