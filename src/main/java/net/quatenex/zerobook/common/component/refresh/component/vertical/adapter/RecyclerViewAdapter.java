/*
 * Wraps a RecyclerView for the vertical refresh code. Each query first finds and caches its
 * LinearLayoutManager, which supplies the item positions for the scroll and bottom checks. The
 * load view goes into the bottom holder of the wrapping adapter.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.quatenex.zerobook.common.component.refresh.RefreshViewRecyclerWrapAdapter;
import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;

public class RecyclerViewAdapter implements ContentAdapter {
    private LinearLayoutManager targetLayoutManager;
    private RecyclerView view;

    public RecyclerViewAdapter(RecyclerView view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        initLayoutManager();
        if (targetLayoutManager != null) {
            int firstVisiblePosition = targetLayoutManager.findFirstVisibleItemPosition();
            if (firstVisiblePosition > 0) {
                // Past the first item the offset is not measured, and a fixed 100 is returned so
                // that callers see a positive value.
                return 100;
            }
            View firstChildView = targetLayoutManager.findViewByPosition(firstVisiblePosition);
            if (firstChildView == null) {
                return 0;
            } else {
                // While the first item shows, the offset is how far its top sits above the list,
                // so a top of -25 gives 25.
                return -firstChildView.getTop();
            }
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasScrolledBottom(VerticalView view, VertivalContentView contentView) {
        initLayoutManager();
        if (targetLayoutManager != null) {
            // Counts as the bottom once the last adapter item is even partly visible, and both
            // view arguments are ignored. With no items both sides are -1, so the result is true.
            return targetLayoutManager.findLastVisibleItemPosition() >= targetLayoutManager.getItemCount() - 1;
        }
        return false;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
        // Only a RefreshViewRecyclerWrapAdapter receives the load view; with any other adapter
        // nothing is attached.
        if (view.getAdapter() instanceof RefreshViewRecyclerWrapAdapter) {
            ((RefreshViewRecyclerWrapAdapter) view.getAdapter()).getBottomViewHolder(view.getContext()).getView().addView(verticalLoadView);
        }
    }

    private void initLayoutManager() {
        if (targetLayoutManager == null) {
            if (view.getLayoutManager() instanceof LinearLayoutManager) {
                targetLayoutManager = (LinearLayoutManager) view.getLayoutManager();
            } else {
                throw new RuntimeException("请补充LayoutManager类型[devuser]");
            }
        }
    }
}
