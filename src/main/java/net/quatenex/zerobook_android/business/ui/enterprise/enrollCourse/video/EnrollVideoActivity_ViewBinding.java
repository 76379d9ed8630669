/*
 * Binds the three @BindView fields of EnrollVideoActivity to their layout ids, looking them up
 * under the window's decor view when no source view is given. unbind clears them again.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class EnrollVideoActivity_ViewBinding implements Unbinder {
  private EnrollVideoActivity target;

  @UiThread
  public EnrollVideoActivity_ViewBinding(EnrollVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnrollVideoActivity_ViewBinding(EnrollVideoActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout. The string names the field in
    // that error.
    target.mTopLine = Utils.findRequiredView(source, R.id.enroll_video_line, "field 'mTopLine'");
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.enroll_video_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.enroll_video_viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollVideoActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to views from the bound layout.
    target.mTopLine = null;
    target.mHeaderView = null;
    target.mViewPager = null;
  }
}
