// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Told when a pull-down (or autoRefresh) starts a refresh; call finishRefresh when done.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
