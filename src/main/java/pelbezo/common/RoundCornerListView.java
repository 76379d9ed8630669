/*
 * Swaps the list selector on each touch-down to match the row pressed, giving the press highlight
 * rounded corners at the list's ends: top corners for the first row, bottom corners for the last,
 * all four for a sole row and none in between. The choice is made in onInterceptTouchEvent before
 * the list handles the press, and setRoundCorner turns it off.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import pelbezo.imeeting.R;

public class RoundCornerListView extends ListView {

    private boolean m_bNeedRoundCorner = true;

    public RoundCornerListView(Context context) {
        super(context);
    }

    public RoundCornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (m_bNeedRoundCorner) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // The index is the row's position in the adapter.
                int itemNum = getItemNum(ev);
                // pointToPosition gives -1 off any row, which keeps the old selector; with 3 rows,
                // 0 takes the top shape, 2 the bottom and 1 the middle.
                if (itemNum != -1) {
                    if (itemNum == 0) {
                        if (itemNum == (getAdapter().getCount() - 1)) {
                            // 当只有一项的时候的背景
                            setSelector(R.drawable.list_corner_round_bg);
                        } else {
                            // 第一项的时候的背景
                            setSelector(R.drawable.list_corner_round_top_bg);
                        }
                    } else if (itemNum == (getAdapter().getCount() - 1)) {
                        // 最后一项的时候的背景
                        setSelector(R.drawable.list_corner_round_bottom_bg);
                    } else {
                        // 中间项的背景
                        setSelector(R.drawable.list_corner_shape_bg);
                    }
                }
            }
        }

        // The event itself goes to ListView unchanged; only the selector is altered.
        return super.onInterceptTouchEvent(ev);
    }

    private int getItemNum(MotionEvent event) {

        float touchY = event.getY();
        int visiblePosition = pointToPosition((int) event.getX(), (int) touchY);
        return visiblePosition;
    }

    public void setRoundCorner(boolean bRoundCorner) {
        m_bNeedRoundCorner = bRoundCorner;
    }
}
