/*
 * Binds CourseListActivity's header view and view pager by id and clears both fields on unbind.
 * Binding fails with an error naming the field when a view is absent or has the wrong type.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class CourseListActivity_ViewBinding implements Unbinder {
    private CourseListActivity target;

    @UiThread
    public CourseListActivity_ViewBinding(CourseListActivity target) {
        // Without an explicit root, the search starts from the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseListActivity_ViewBinding(CourseListActivity target, View source) {
        this.target = target;

        target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.course_list_headerView, "field 'mHeaderView'", NativeHeaderView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.course_list_viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHeaderView = null;
        target.mViewPager = null;
    }
}
