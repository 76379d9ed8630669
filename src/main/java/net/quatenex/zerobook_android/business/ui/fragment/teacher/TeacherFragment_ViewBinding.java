/*
 * Connects TeacherFragment's header and pager fields to the views of its layout. The constructor
 * fills both fields from the source view, and unbind nulls them so the fragment no longer holds
 * those views.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * Binds the views of TeacherFragment to its fields. findRequired lookups throw if a view is
 * missing or has the wrong type.
 */
public class TeacherFragment_ViewBinding implements Unbinder {
  private TeacherFragment target;

  @UiThread
  public TeacherFragment_ViewBinding(TeacherFragment target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes any later unbind hit the check above and throw,
    // so each binding can be released only once.
    this.target = null;

    target.mHeaderView = null;
    target.mViewPager = null;
  }
}
