package net.quatenex.zerobook_android.view.calendarview.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of month pages. Page CURRENT_DAY_INDEX is the month of today; each page before or after it
 * is one month earlier or later. Without an exact height it is as tall as six rows of cells as
 * wide as a seventh of its width, at most 50dp.
 */
public class MonthPager extends ViewPager {

    public static final int CURRENT_DAY_INDEX = 1000;

    public MonthPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    /**
     * Turns offset pages, e.g. -1 to the month before.
     */
    public void selectOtherMonth(int offset) {
        setCurrentItem(getCurrentItem() + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int maxCell = (int) (50 * getResources().getDisplayMetrics().density);
            int cell = Math.min(width / Calendar.COLUMNS, maxCell);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cell * Calendar.ROWS, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
