/*
 * ButterKnife view binding for LiveClassFragment. It fills three fields, the list, the refresh
 * layout and the root LinearLayout, from the inflated view. unbind sets them back to null. The
 * constructor must run after the layout is inflated, and unbind may run only once per binding.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

/**
 * Binds the views of LiveClassFragment to its fields. findRequired lookups throw if a view is
 * missing or has the wrong type.
 */
public class LiveClassFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so this field tells whether the binding is still live.
   */
  private LiveClassFragment target;

  @UiThread
  public LiveClassFragment_ViewBinding(LiveClassFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    // A rootView in the layout that is not a LinearLayout makes this lookup throw, not merely
    // return null.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveClassFragment target = this.target;
    // Throws on a repeated unbind, which exposes a lifecycle that unbinds twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here as well; a view added to the constructor
    // needs a matching line.
    target.recyclerView = null;
    target.refreshLayout = null;
    target.rootView = null;
  }
}
