/*
 * Connects BindThirdAccount to its layout: each annotated field is looked up by id in the source
 * view, and the WeChat and QQ rows get click listeners that call onViewClicked. unbind reverses
 * this by nulling the fields and removing both listeners, and it may run only once.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.CircleImageView;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class BindThirdAccount_ViewBinding implements Unbinder {
  private BindThirdAccount target;

  /**
   * Kept so unbind can remove the click listener from the WeChat row; view2131756204 does the same
   * for the QQ row.
   */
  private View view2131756202;

  private View view2131756204;

  @UiThread
  public BindThirdAccount_ViewBinding(BindThirdAccount target) {
    // With no explicit source view, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindThirdAccount_ViewBinding(final BindThirdAccount target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or the view has another type, and names
    // the field in the message.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.third_account_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.wechatAvatar = Utils.findRequiredViewAsType(source, R.id.wechat_avatar_iv, "field 'wechatAvatar'", CircleImageView.class);
    target.wechatStatus = Utils.findRequiredViewAsType(source, R.id.wechat_status, "field 'wechatStatus'", TextView.class);
    target.qqAvatar = Utils.findRequiredViewAsType(source, R.id.qq_avatar_iv, "field 'qqAvatar'", CircleImageView.class);
    target.qqStatus = Utils.findRequiredViewAsType(source, R.id.qq_status, "field 'qqStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wechat_item, "method 'onViewClicked'");
    view2131756202 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a quick
    // double tap cannot start two logins or two confirmations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_item, "method 'onViewClicked'");
    view2131756204 = view;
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
    BindThirdAccount target = this.target;
    // target is cleared first, so a second unbind throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.wechatAvatar = null;
    target.wechatStatus = null;
    target.qqAvatar = null;
    target.qqStatus = null;

    view2131756202.setOnClickListener(null);
    view2131756202 = null;
    view2131756204.setOnClickListener(null);
    view2131756204 = null;
  }
}
