/*
 * Wraps a ListView for the vertical refresh code, estimating the scroll offset from the first
 * child and adding the load view as a list footer.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical.adapter;

import android.view.View;
import android.widget.ListView;

import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;

public class ListViewAdapter implements ContentAdapter {
    private ListView view;

    public ListViewAdapter(ListView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int height = c.getHeight();
        // Assumes every row is as tall as the first visible one: position 3, height 100 and top
        // -40 give 40 + 300 = 340. An empty list has no child and gives 0.
        return -top + firstVisiblePosition * height;
    }

    @Override
    public boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView contentView) {
        if (view.getLastVisiblePosition() < view.getCount() - 1) {
            return false;
        }
        // Checked only once the last item shows: true when the load view's bottom is no more than
        // the load view's own height past the content view's height.
        return verticalView.getVerticalLoadView().getBottom() - contentView.getHeight() <= verticalView.getVerticalLoadView().height;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        view.addFooterView(verticalLoadView);
        view.setFooterDividersEnabled(false);
    }
}
