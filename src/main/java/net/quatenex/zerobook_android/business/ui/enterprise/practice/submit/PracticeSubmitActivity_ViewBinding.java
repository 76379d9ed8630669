/*
 * Connects PracticeSubmitActivity to its layout by looking up the header, grid and button bar by
 * id into the activity's fields. It also routes clicks on the save and submit buttons to
 * onViewClicked through debouncing listeners, and unbind undoes all of this once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.submit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class PracticeSubmitActivity_ViewBinding implements Unbinder {
  private PracticeSubmitActivity target;

  private View view2131298085;

  private View view2131298081;

  @UiThread
  public PracticeSubmitActivity_ViewBinding(PracticeSubmitActivity target) {
    // With no explicit root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeSubmitActivity_ViewBinding(final PracticeSubmitActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has another type.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.practice_submit_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.practice_submit_recyclerview, "field 'mRecycler'", RecyclerView.class);
    target.mPracticeSubmit = Utils.findRequiredViewAsType(source, R.id.practice_submit_ll, "field 'mPracticeSubmit'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.practice_submit_save_bt, "method 'onViewClicked'");
    view2131298085 = view;
    // Debouncing drops rapid repeat clicks, so a double tap does not start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.practice_submit_bt, "method 'onViewClicked'");
    view2131298081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeSubmitActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mPracticeSubmit = null;

    // The listeners are removed so the buttons no longer hold references back to the activity.
    view2131298085.setOnClickListener(null);
    view2131298085 = null;
    view2131298081.setOnClickListener(null);
    view2131298081 = null;
  }
}
