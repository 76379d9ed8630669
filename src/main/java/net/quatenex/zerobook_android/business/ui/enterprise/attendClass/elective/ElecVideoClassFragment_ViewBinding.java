/*
 * Binds ElecVideoClassFragment's refresh layout and recycler view fields to views found by id in a
 * source view, and clears them again on unbind.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class ElecVideoClassFragment_ViewBinding implements Unbinder {
  private ElecVideoClassFragment target;

  @UiThread
  public ElecVideoClassFragment_ViewBinding(ElecVideoClassFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain both elec_video ids.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.elec_video_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.elec_video_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElecVideoClassFragment target = this.target;
    // A second unbind throws, because the first call nulls target. The fields are then cleared so
    // the fragment no longer holds the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
