/*
 * Connects the two bound fields of VideoCoursePageFragment to views in an inflated layout, and
 * releases them again. The constructor finds the refresh layout and the recycler view by id, and
 * each must exist and match its declared type. unbind nulls the target and both fields, and
 * calling it twice throws IllegalStateException because the target reference is already cleared.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class VideoCoursePageFragment_ViewBinding implements Unbinder {
    private VideoCoursePageFragment target;

    @UiThread
    public VideoCoursePageFragment_ViewBinding(VideoCoursePageFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoCoursePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
