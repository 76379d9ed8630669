/*
 * Binds MaterialSearchActivity's views and click handlers from a root view, and clears them on
 * unbind. The constructor finds each view by id and stores the search field, clear button, list
 * and refresh layout in the activity's fields. It routes clicks on the clear, search and cancel
 * views to onViewClicked. References to those three clickable views are kept so unbind can detach
 * their listeners and then null every field it set.
 */
package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class MaterialSearchActivity_ViewBinding implements Unbinder {
  private MaterialSearchActivity target;

  private View view2131297737;

  private View view2131297739;

  private View view2131297738;

  @UiThread
  public MaterialSearchActivity_ViewBinding(MaterialSearchActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MaterialSearchActivity_ViewBinding(final MaterialSearchActivity target, View source) {
    this.target = target;

    View view;
    // If the id is not found, findRequiredViewAsType throws, naming the field in the message.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.material_search, "field 'mSearchEt'", EditText.class);
    // The clear view is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.material_search_clear, "field 'mClear' and method 'onViewClicked'");
    target.mClear = Utils.castView(view, R.id.material_search_clear, "field 'mClear'", FrameLayout.class);
    view2131297739 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous click's re-enable
    // has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.material_search_rv, "field 'mRecycler'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.material_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.material_search_bt, "method 'onViewClicked'");
    view2131297737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.material_search_cancel, "method 'onViewClicked'");
    view2131297738 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MaterialSearchActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEt = null;
    target.mClear = null;
    target.mRecycler = null;
    target.mRefresh = null;

    // Detaching the listeners stops the views from holding the activity.
    view2131297739.setOnClickListener(null);
    view2131297739 = null;
    view2131297737.setOnClickListener(null);
    view2131297737 = null;
    view2131297738.setOnClickListener(null);
    view2131297738 = null;
  }
}
