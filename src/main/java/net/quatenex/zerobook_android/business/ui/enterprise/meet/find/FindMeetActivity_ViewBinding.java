/*
 * Connects the meeting-search activity's header and code-entry fields to views found by id under a
 * root view, and clears both fields on unbind. Unbinding a second time throws because target is
 * already null.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.find;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.view.VerifyCodeView;

public class FindMeetActivity_ViewBinding implements Unbinder {
  private FindMeetActivity target;

  @UiThread
  public FindMeetActivity_ViewBinding(FindMeetActivity target) {
    // Defaults the root to the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindMeetActivity_ViewBinding(FindMeetActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.find_meet_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    // Throws if the id is absent or the view is not a VerifyCodeView.
    target.mCode = Utils.findRequiredViewAsType(source, R.id.m_Verification_Code, "field 'mCode'", VerifyCodeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindMeetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mCode = null;
  }
}
