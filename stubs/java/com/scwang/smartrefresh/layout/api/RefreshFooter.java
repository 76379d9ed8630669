// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown below the content while it is pulled up and while more is loading.
 */
public interface RefreshFooter {
    View getView();

    /** Pulled up; percent reaches 1 where letting go starts loading. */
    void onPulling(float percent);

    void onLoading();

    void onFinish(boolean success);

    /** Shows that there is nothing more to load. */
    void setNoMoreData(boolean noMoreData);
}
