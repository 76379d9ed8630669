// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown above the content while it is pulled down and while it refreshes.
 */
public interface RefreshHeader {
    View getView();

    /** Pulled down; percent reaches 1 where letting go starts a refresh. */
    void onPulling(float percent);

    void onRefreshing();

    void onFinish(boolean success);
}
