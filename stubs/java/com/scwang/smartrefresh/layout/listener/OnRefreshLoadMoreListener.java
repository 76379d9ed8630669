// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout.listener;

/**
 * Both refresh and load-more in one listener.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
