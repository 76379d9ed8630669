/*
 * Wraps a content adapter and appends one footer row after its items. Content positions, view
 * types and bindings pass straight through to the wrapped adapter. Positions at or past the
 * content count go to a single RelativeLayout footer holder that this class keeps. Callers fill
 * that holder's view through getBottomViewHolder. When the list is laid out as a grid, the footer
 * is stretched across the full row.
 */
package net.quatenex.zerobook.common.component.refresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RefreshViewRecyclerWrapAdapter extends RecyclerView.Adapter {

    /**
     * View type reserved for the footer; a content type equal to this value would also be given
     * the footer holder.
     */
    public static final int ITEM_TYPE_BOTTOM = 100102;

    private RecyclerView.Adapter contentAdapter;

    private BottomViewHolder bottomViewHolder;

    /**
     * Number of footer rows added to the content count; the code shown never changes it from 1.
     */
    private int mBottomCount = 1;

    public RefreshViewRecyclerWrapAdapter(RecyclerView.Adapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 content items, positions 0 to 4 map to content types and position 5 maps to the
        // footer.
        if (isBottom(position)) {
            return ITEM_TYPE_BOTTOM;
        } else {
            return contentAdapter.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_BOTTOM) {
            Context context = parent.getContext();
            // The list wants another footer holder while the kept view still has a parent, so a
            // new holder is built and the old view's children move into it.
            if (bottomViewHolder != null && bottomViewHolder.itemView.getParent() != null) {
                RelativeLayout oldView = bottomViewHolder.getView();
                bottomViewHolder = null;
                RelativeLayout bottomView = getBottomViewHolder(context).getView();
                // Each child is removed before it is added, because a view that still has a parent
                // cannot be added to another.
                while (oldView.getChildCount() > 0) {
                    View child = oldView.getChildAt(0);
                    oldView.removeViewAt(0);
                    bottomView.addView(child);
                }
            }
            return getBottomViewHolder(context);
        } else {
            return contentAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is not bound; its children are managed by whoever fills getView.
        if (!isBottom(position)) {
            contentAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return contentAdapter.getItemCount() + mBottomCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Sets a span lookup only for grids, replacing any lookup set earlier: with span count 3,
        // the footer takes 3 spans and each content item takes 1.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isBottom(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    /**
     * One footer holder is kept and reused; a new one replaces it only when the list asks for a
     * footer while the kept one's view is still attached, and the load view moves into the new one.
     * Its view is built with the context of the first call after that.
     */
    public BottomViewHolder getBottomViewHolder(Context context){
        if (bottomViewHolder == null){
            RelativeLayout bottomView = new RelativeLayout(context);
            bottomView.setBackgroundResource(android.R.color.transparent);
            bottomView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            bottomViewHolder = new BottomViewHolder(bottomView);
        }
        return bottomViewHolder;
    }

    /**
     * 是否为底部项
     */
    private boolean isBottom(int position) {
        // Any position from the content count upward counts as the footer, and the check is made
        // again on each call as the content count changes.
        return position >= contentAdapter.getItemCount();
    }

    public static class BottomViewHolder extends RecyclerView.ViewHolder {

        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        public RelativeLayout getView() {
            return (RelativeLayout) itemView;
        }
    }
}
