/*
 * Binding class for the two views in TabStatisticFragment. The constructor finds each view in
 * source and assigns it to the target's field. unbind clears both fields and may run only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.CustomViewPager;

public class TabStatisticFragment_ViewBinding implements Unbinder {
  private TabStatisticFragment target;

  @UiThread
  public TabStatisticFragment_ViewBinding(TabStatisticFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another type. The quoted
    // field name is used in that error message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.statistic_tab_viewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.statistic_tab_tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabStatisticFragment target = this.target;
    // The first unbind nulls target, so a second call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
