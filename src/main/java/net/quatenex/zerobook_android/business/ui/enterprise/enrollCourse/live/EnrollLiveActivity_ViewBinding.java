/*
 * Binds an EnrollLiveActivity's top line, header view and pager to views found by id, and clears
 * them in unbind. The one-argument constructor searches the activity's whole window. unbind throws
 * if it is called a second time.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class EnrollLiveActivity_ViewBinding implements Unbinder {
  private EnrollLiveActivity target;

  @UiThread
  public EnrollLiveActivity_ViewBinding(EnrollLiveActivity target) {
    // The decor view is the root of the window, so every view in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnrollLiveActivity_ViewBinding(EnrollLiveActivity target, View source) {
    this.target = target;

    // mTopLine is later used as the anchor for the guide popup, so it must exist in the layout.
    target.mTopLine = Utils.findRequiredView(source, R.id.enroll_live_line, "field 'mTopLine'");
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.enroll_live_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.enroll_live_viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollLiveActivity target = this.target;
    // A null target means unbind already ran, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopLine = null;
    target.mHeaderView = null;
    target.mViewPager = null;
  }
}
