/*
 * Binds CreateMeetActivity's header, input and text fields to their layout ids. It also attaches
 * click listeners to three item rows, and each listener calls the activity's single onViewClicked
 * method with the clicked view. unbind undoes both steps: it nulls the activity fields, removes
 * each listener and drops the stored row views. It may run only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.create;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class CreateMeetActivity_ViewBinding implements Unbinder {
  private CreateMeetActivity target;

  /**
   * The three row views are kept so that unbind can remove their listeners later.
   */
  private View view2131296731;

  private View view2131296723;

  private View view2131296714;

  @UiThread
  public CreateMeetActivity_ViewBinding(CreateMeetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateMeetActivity_ViewBinding(final CreateMeetActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.create_meet_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.creteMeetRemind = Utils.findRequiredViewAsType(source, R.id.crete_meet_remind, "field 'creteMeetRemind'", TextView.class);
    target.mMeetEt = Utils.findRequiredViewAsType(source, R.id.crete_meet_et, "field 'mMeetEt'", EditText.class);
    // The field is looked up as a TextView, so any TextView subclass at that id, an EditText
    // included, passes the type check.
    target.mMeetHostEt = Utils.findRequiredViewAsType(source, R.id.crete_meet_host_et, "field 'mMeetHostEt'", TextView.class);
    target.mMeetTime = Utils.findRequiredViewAsType(source, R.id.crete_meet_time_tv, "field 'mMeetTime'", TextView.class);
    target.mMeetDuration = Utils.findRequiredViewAsType(source, R.id.crete_meet_duration_tv, "field 'mMeetDuration'", TextView.class);
    target.mCoupon = Utils.findRequiredViewAsType(source, R.id.crete_coupon_tv, "field 'mCoupon'", TextView.class);
    target.mCouponRemind = Utils.findRequiredViewAsType(source, R.id.crete_coupon_remind, "field 'mCouponRemind'", LinearLayout.class);
    target.mCouponRemindTV = Utils.findRequiredViewAsType(source, R.id.crete_coupon_remind_tv, "field 'mCouponRemindTV'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.meet_container, "field 'mContainer'", LinearLayout.class);
    // Throws if the row id is missing from the layout. The string names the method being bound,
    // for the error message.
    view2131296731 = Utils.findRequiredView(source, R.id.crete_meet_time_item, "method 'onViewClicked'");
    // The debouncing listener ignores clicks that follow one another before the main thread resets
    // it, so a fast double tap reaches onViewClicked once.
    view2131296731.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2131296723 = Utils.findRequiredView(source, R.id.crete_meet_duration_item, "method 'onViewClicked'");
    view2131296723.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2131296714 = Utils.findRequiredView(source, R.id.crete_coupon_item, "method 'onViewClicked'");
    view2131296714.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateMeetActivity target = this.target;
    // Throws on a second call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.creteMeetRemind = null;
    target.mMeetEt = null;
    target.mMeetHostEt = null;
    target.mMeetTime = null;
    target.mMeetDuration = null;
    target.mCoupon = null;
    target.mCouponRemind = null;
    target.mCouponRemindTV = null;
    target.mContainer = null;

    // Each listener is cleared before its row reference is dropped, so the rows no longer hold the
    // anonymous listeners that capture target.
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296723.setOnClickListener(null);
    view2131296723 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
  }
}
