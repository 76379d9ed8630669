/*
 * Butter Knife binding for ColumnListActivity. It finds the header, list, refresh layout and root
 * view by id in a source view, stores them in the activity's fields, and sets those fields back to
 * null on unbind.
 */
package net.quatenex.zerobook_android.business.ui.activity.column;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class ColumnListActivity_ViewBinding implements Unbinder {
  private ColumnListActivity target;

  @UiThread
  public ColumnListActivity_ViewBinding(ColumnListActivity target) {
    // When no source view is given, the activity window's decor view is searched, which contains
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ColumnListActivity_ViewBinding(ColumnListActivity target, View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type and fails otherwise. The quoted
    // field name is used in that failure message.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.column_list_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.column_list_recyclerView, "field 'mRecycler'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.column_list_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.column_list_rootView, "field 'mRootView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColumnListActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call before the
    // fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mRefresh = null;
    target.mRootView = null;
  }
}
