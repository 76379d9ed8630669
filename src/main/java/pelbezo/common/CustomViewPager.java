/*
 * A ViewPager whose swipe paging can be switched off, either lastingly through setScroll or
 * temporarily through setScrollTemp; every setCurrentItem call lifts the temporary block. While
 * paging is off, the pager neither intercepts nor handles touches, so its children still get them.
 * dispatchTouchEvent also negotiates with the parent: it claims each gesture on press, keeps it
 * while horizontal movement dominates, and hands vertical drags back.
 */
package pelbezo.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private Activity activity = null;
    private boolean m_NoScroll = false;        //no scroll
    private boolean m_NoScrollTemp = false;

    private float m_DownX = 0;
    private float m_DownY = 0;

    public CustomViewPager(Context context) {
        super(context);

        // Outside edit mode the context must be an Activity, or the cast throws
        // ClassCastException.
        if (!isInEditMode())
            activity = (Activity) context;

        // Keeps up to 10 pages on each side of the current one alive instead of recreating them.
        setOffscreenPageLimit(10);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode())
            activity = (Activity) context;
        setOffscreenPageLimit(10);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item){
        // The one-argument form always switches pages without smooth scrolling.
        setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Clears the temporary block before switching, so any programmatic page change turns
        // swiping back on unless setScroll(false) holds.
        setScrollTemp(true);
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so no swipe starts.
        if (m_NoScroll)
            return false;
        if (m_NoScrollTemp)
            return false;

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (m_NoScroll)
            return false;
        if (m_NoScrollTemp)
            return false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:

                m_DownX = ev.getX();
                m_DownY = ev.getY();

                // 保证子View能够接收到Action_move事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                float x = ev.getX();
                float y = ev.getY();

                float disX = Math.abs(x - m_DownX);
                float disY = Math.abs(y - m_DownY);

                // After moving 30 px right and 10 px down the parent stays shut out; equal
                // distances hand the gesture to the parent.
                if (disX > disY) {
                    // 父控件不拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else { // 父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 不再需要父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_CANCEL:
                // 不再需要父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setScroll(boolean isEnable) {     //true->move, false->no
        // Paging works only when both this flag and the temporary one allow it.
        m_NoScroll = !isEnable;
    }

    public void setScrollTemp(boolean isEnable) {     //true->move, false->no
        m_NoScrollTemp = !isEnable;
    }
}
