package net.quatenex.zerobook_android.business.ui.fragment.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  private View dynamicBtnView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.home_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.home_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.dynamicBtn, "field 'mDynamicBtn' and method 'onDynamicBtnClicked'");
    target.mDynamicBtn = Utils.castView(view, R.id.dynamicBtn, "field 'mDynamicBtn'", ImageButton.class);
    dynamicBtnView = view;
    // The debouncing listener drops repeated taps that arrive while a click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDynamicBtnClicked();
      }
    });
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'mContentLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind call throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mRefreshLayout = null;
    target.mDynamicBtn = null;
    target.mContentLayout = null;

    // Removing the listener breaks the button's reference to the fragment, so the fragment is not
    // kept alive through the view.
    dynamicBtnView.setOnClickListener(null);
    dynamicBtnView = null;
  }
}
