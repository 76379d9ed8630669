/*
 * ButterKnife view binding for FaceToFaceFragment. The constructor finds the list and the refresh
 * layout in the inflated view and writes them into the fragment's fields. unbind clears those
 * fields and the stored target.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.FaceToFace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

/**
 * Binds the views of FaceToFaceFragment to its fields. findRequired lookups throw if a view is
 * missing or has the wrong type.
 */
public class FaceToFaceFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks this binding as used up.
   */
  private FaceToFaceFragment target;

  @UiThread
  public FaceToFaceFragment_ViewBinding(FaceToFaceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceToFaceFragment target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references to the views so they are not kept after the fragment's view
    // is gone.
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
