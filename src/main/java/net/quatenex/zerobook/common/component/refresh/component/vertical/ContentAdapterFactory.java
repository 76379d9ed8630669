/*
 * Chooses a ContentAdapter wrapper by the runtime type of a scrollable view. Because the checks
 * use instanceof, subclasses of ListView, WebView, RecyclerView or CoordinatorLayout also match.
 * The returned adapter wraps the same view instance.
 */
package net.quatenex.zerobook.common.component.refresh.component.vertical;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.ContentAdapter;
import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.CoordinatorLayoutAdapter;
import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.ListViewAdapter;
import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.RecyclerViewAdapter;
import net.quatenex.zerobook.common.component.refresh.component.vertical.adapter.WebViewAdapter;

public class ContentAdapterFactory {

    /**
     * 创建内容适配器
     */
    public static ContentAdapter createAdapter(View view){
        // Checks run in the order written, and the first type that matches decides which adapter
        // is built.
        if (view instanceof ListView) {
            return new ListViewAdapter((ListView) view);
        }
        if (view instanceof WebView) {
            return new WebViewAdapter((WebView) view);
        }
        if (view instanceof RecyclerView) {
            return new RecyclerViewAdapter((RecyclerView) view);
        }
        if (view instanceof CoordinatorLayout) {
            return new CoordinatorLayoutAdapter((CoordinatorLayout) view);
        }
        // Any other kind of view yields null, so callers have to handle a missing adapter.
        return null;
    }
}
