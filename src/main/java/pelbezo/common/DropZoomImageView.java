/*
 * Enlarges the image while a touch drags downward and animates it back on release. onTouchMove
 * records the start y and turns the drag distance into extra width, and setZoom resizes the layout
 * params while keeping the aspect ratio. onTouchUp clears the scaling flag and runs a shrink
 * animation back to the base size. The base size is taken from the measured size on the first
 * touch call, so the view should be measured and unzoomed by then.
 */
package pelbezo.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class DropZoomImageView extends ImageView {

    /**
     * Base size captured by the first touch call; zero means not yet captured, and setZoom does
     * nothing until both values are positive.
     */
    private int m_DropZoomViewWidth;
    private int m_DropZoomViewHeight;
    private float m_FirstPosition = 0;
    private Boolean m_Scaling = false;

    public DropZoomImageView(Context context) {
        super(context);
    }

    public DropZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void replyImage() {
        // Extra width still applied, also used as the duration at 0.7 ms per pixel: 461 px
        // measured over a 400 px base gives 61 px and a 42 ms animation.
        final float distance = this.getMeasuredWidth() - m_DropZoomViewWidth;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration((long) (distance * 0.7));
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animator) {
				float cVal = (Float) animator.getAnimatedValue();
				setZoom(distance - cVal * distance);
			}
		});
		anim.start();
    }

    private void setZoom(float zoom) {
        if (m_DropZoomViewHeight > 0 && m_DropZoomViewWidth > 0) {
            ViewGroup.LayoutParams LayoutParams = getLayoutParams();
            LayoutParams.width = (int)(m_DropZoomViewWidth + zoom);
            // Height grows by the same ratio as width: a 400x200 base with zoom 61 gives width 461
            // and height 200*461/400 = 230 after truncation.
            LayoutParams.height = (int)(m_DropZoomViewHeight * ((m_DropZoomViewWidth + zoom) / m_DropZoomViewWidth));
            setLayoutParams(LayoutParams);
        }
    }

    /**
     * 当触点抬起的时候调用该函数，图片执行回弹动画
     */
    public void onTouchUp() {
        if (0 >= m_DropZoomViewWidth || 0 >= m_DropZoomViewHeight) {
			m_DropZoomViewWidth = getMeasuredWidth();
			m_DropZoomViewHeight = getMeasuredHeight();
        }
        m_Scaling = false;
        replyImage();
    }

 
    /**
     * 在Touch的移动事件中调用该函数，图片执行放大效果
     * 
     * @param py
     *            当前触点所处的纵坐标
     * @param pointerCount
     *            触点数量
     * @return 当前触点产生的效果是否触发了放大效果
     */
    public boolean onTouchMove(float py, int pointerCount) {
        if (0 >= m_DropZoomViewWidth || 0 >= m_DropZoomViewHeight) {
			m_DropZoomViewWidth = getMeasuredWidth();
			m_DropZoomViewHeight = getMeasuredHeight();
        }

        // The start point is taken only while not already scaling, so a continuing drag keeps
        // measuring from where it began.
        if (!m_Scaling) {
            if (pointerCount == 0) {
				m_FirstPosition = py;
            } else
				m_FirstPosition = py;
        }
        
        // A 50 px downward drag gives 60; an upward drag is negative and returns false without
        // resizing. The +1 below makes a zero drag still widen the view by one pixel.
        int tempZoom = (int) ( (py - m_FirstPosition) * 1.2);
        if (0 > tempZoom)
            return false;
        m_Scaling = true;
        setZoom(tempZoom + 1);
        return true;
    }

}
