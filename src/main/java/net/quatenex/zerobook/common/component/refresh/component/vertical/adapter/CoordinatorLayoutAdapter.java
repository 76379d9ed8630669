package net.quatenex.zerobook.common.component.refresh.component.vertical.adapter;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;

/**
 * The offset is how far the layout's AppBarLayout has collapsed, so 0 means it is fully expanded.
 * Load-more is not offered: there is no bottom to detect and no row to add.
 */
public class CoordinatorLayoutAdapter implements ContentAdapter {
    private CoordinatorLayout view;

    public CoordinatorLayoutAdapter(CoordinatorLayout view) {
        this.view = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getScrollY() {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof AppBarLayout) {
                return -child.getTop();
            }
        }
        return 0;
    }

    @Override
    public boolean hasScrolledBottom(VerticalView verticalView, VertivalContentView contentView) {
        return false;
    }

    @Override
    public void addVerticalLoadView(VerticalLoadView verticalLoadView) {
    }
}
