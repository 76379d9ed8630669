/*
 * Fills the fragment's three @BindView fields by id from the inflated view, and fails at bind time
 * if a view is missing or of the wrong type. unbind sets the same fields to null and can run only
 * once; a second call throws IllegalStateException.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class IndexPagerFragment_ViewBinding implements Unbinder {
  private IndexPagerFragment target;

  @UiThread
  public IndexPagerFragment_ViewBinding(IndexPagerFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.index_page_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.index_page_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.index_page_rootView, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexPagerFragment target = this.target;
    // target is cleared just below, so any later call to unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mRootView = null;
  }
}
