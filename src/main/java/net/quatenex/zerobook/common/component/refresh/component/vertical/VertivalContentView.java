/*
 * Finds the content child through ContentAdapterFactory and caches the adapter together with the
 * child it wraps. The cache holds while that child is still attached here. Once the child is
 * removed, the next getContentAdapter call searches the children again.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.ContentAdapter;

/**
 * 竖直刷新的内容容器：其子view中第一个可适配的(ListView、WebView、RecyclerView、CoordinatorLayout)
 * 为内容，通过ContentAdapter读取滚动位置
 */
public class VertivalContentView extends RelativeLayout {
    private View adaptedView;
    private ContentAdapter contentAdapter;

    public VertivalContentView(Context context) {
        super(context);
    }

    public VertivalContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VertivalContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 内容的适配器；没有可适配的子view时为null
     */
    public ContentAdapter getContentAdapter() {
        // Cache hit only when the remembered child is still a direct child of this view.
        if (adaptedView != null && adaptedView.getParent() == this) {
            return contentAdapter;
        }
        // Cleared first, so when no child matches, null is returned and no stale adapter is kept.
        adaptedView = null;
        contentAdapter = null;
        // Children are tried in index order and the first one with an adapter wins; later matches
        // are ignored.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ContentAdapter adapter = ContentAdapterFactory.createAdapter(child);
            if (adapter != null) {
                adaptedView = child;
                contentAdapter = adapter;
                break;
            }
        }
        return contentAdapter;
    }
}
