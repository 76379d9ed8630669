// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), written from this project's calls.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the header of a layout that has none of its own.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
