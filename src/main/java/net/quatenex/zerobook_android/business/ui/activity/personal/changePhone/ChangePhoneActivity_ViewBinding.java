/*
 * ButterKnife binder for ChangePhoneActivity. The constructor finds each annotated view by id
 * inside a source view and assigns it to the matching activity field. unbind nulls those fields
 * again. The activity is held as target between the two calls, so unbind can succeed only once.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.changePhone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // With no explicit source, the window's decor view is searched, so the activity's content view
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has a different type. The
    // quoted field description is used in that exception's message.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.change_phone_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRemind = Utils.findRequiredViewAsType(source, R.id.change_phone_remind, "field 'mRemind'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.m_change_phone, "field 'mPhone'", EditText.class);
    target.mPhoneClear = Utils.findRequiredViewAsType(source, R.id.m_change_phone_clear, "field 'mPhoneClear'", ImageView.class);
    target.mSmsCode = Utils.findRequiredViewAsType(source, R.id.m_change_sms_code, "field 'mSmsCode'", EditText.class);
    target.mGetSmsCode = Utils.findRequiredViewAsType(source, R.id.m_get_change_sms_code, "field 'mGetSmsCode'", TextView.class);
    target.mConfirm = Utils.findRequiredViewAsType(source, R.id.m_confirm, "field 'mConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // The target is read and cleared first, so a second unbind call throws instead of nulling
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRemind = null;
    target.mPhone = null;
    target.mPhoneClear = null;
    target.mSmsCode = null;
    target.mGetSmsCode = null;
    target.mConfirm = null;
  }
}
