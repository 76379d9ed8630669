/*
 * Connects the two bound fields of LiveCoursePageFragment to views in an inflated layout, and
 * releases them again. The constructor looks up the refresh layout and the recycler view by id,
 * and each must exist and have the expected type. unbind nulls the target reference and both
 * fields, and a second call throws IllegalStateException because the target is already null.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class LiveCoursePageFragment_ViewBinding implements Unbinder {
    private LiveCoursePageFragment target;

    @UiThread
    public LiveCoursePageFragment_ViewBinding(LiveCoursePageFragment target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.page_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.page_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LiveCoursePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
