/*
 * Turns adapter data into a row of child views laid out in onLayout, with scrollX as the shared
 * scroll position. Adapter changes, through setAdapter or the data observer, only set dataChanged
 * and request layout; the next onLayout rebuilds every child from the adapter. Drags reported by
 * the GestureDetector move the children directly through scrollToX, bounded by the maxScrollX of
 * the last layout. Taps are hit-tested against child bounds to fire the item click listener.
 */
package net.quatenex.zerobook.common.component.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：子项自左向右依次排开，可左右拖动，点击子项回调OnItemClickListener。
 * Every item gets its own view (no recycling), which suits the short lists it is used for.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; scrollToX keeps it between 0 and maxScrollX.
     */
    private int scrollX;
    /**
     * Total child width minus this view's width, never negative. It is 0 until the first layout,
     * so a drag before then moves nothing.
     */
    private int maxScrollX;
    private boolean dataChanged;
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change or an invalidation only marks the data for a rebuild in onLayout.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is needed, or the detector reports none of the later scroll
                // and tap events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises scrollX and moves
                // the content left.
                scrollToX(scrollX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The child index equals the adapter position, because each item gets one child,
                // in order. Event coordinates are relative to this view, as child bounds are.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        OnItemClickListener listener = getOnItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(HorizontalListView.this, child, i, adapter.getItemId(i));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering keeps the old adapter's changes from triggering rebuilds here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Marks the data for a rebuild in the next onLayout.
        dataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            dataChanged = false;
            // All old children are dropped and a new view is made for each item, with no
            // convertView passed.
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Items without params default to content width and full height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
            }
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // Explicit sizes are measured exactly. WRAP_CONTENT and MATCH_PARENT widths are
            // unbounded, and such heights are limited to this view's height.
            int widthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = params.height >= 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            // Each child is placed at its running x minus scrollX, so layout also applies the
            // current scroll. Example: three 100px children with scrollX 50 start at -50, 50 and
            // 150.
            child.layout(x - scrollX, 0, x - scrollX + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Example: children totalling 300px in a 200px view give maxScrollX 100; narrower content
        // gives 0.
        maxScrollX = Math.max(0, x - (right - left));
        // After the data shrinks, the scroll is pulled back so the last child ends at the right
        // edge.
        if (scrollX > maxScrollX) {
            scrollToX(maxScrollX);
        }
    }

    private void scrollToX(int x) {
        // Clamped to 0..maxScrollX. dx is the shift the children need, negative when scrolling
        // further right.
        int target = Math.max(0, Math.min(x, maxScrollX));
        int dx = scrollX - target;
        if (dx != 0) {
            scrollX = target;
            for (int i = 0; i < getChildCount(); i++) {
                // Children are offset in place rather than laid out again, so a drag needs no
                // layout pass.
                getChildAt(i).offsetLeftAndRight(dx);
            }
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // Children get the event first, and the detector always sees it too, so drags also work
        // over clickable children. The event counts as handled if either one used it.
        return gestureDetector.onTouchEvent(ev) || handled;
    }
}
