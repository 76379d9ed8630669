/*
 * Connects the three view fields of CourseSortActivity to views found by id, and clears them again
 * in unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument form searches any given root.
 */
package net.quatenex.zerobook_android.business.ui.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class CourseSortActivity_ViewBinding implements Unbinder {
  private CourseSortActivity target;

  @UiThread
  public CourseSortActivity_ViewBinding(CourseSortActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseSortActivity_ViewBinding(CourseSortActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a field is never left null.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.course_sort_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.course_sort_recyclerView, "field 'mRecycler'", RecyclerView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.course_sort_container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSortActivity target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mContainer = null;
  }
}
