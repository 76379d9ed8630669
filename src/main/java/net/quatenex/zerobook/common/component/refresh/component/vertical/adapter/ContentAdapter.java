/*
 * Lets the vertical refresh code treat different scrolling widgets alike: expose the widget,
 * report its vertical offset, tell whether the end is reached, and attach the load view.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical.adapter;

import android.view.View;

import net.quatenex.zerobook.common.component.refresh.component.VerticalView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VerticalLoadView;
import net.quatenex.zerobook.common.component.refresh.component.vertical.VertivalContentView;

public interface ContentAdapter {

    View getView();

    int getScrollY();

    boolean hasScrolledBottom(VerticalView view, VertivalContentView contentView);

    void addVerticalLoadView(VerticalLoadView verticalLoadView);
}
