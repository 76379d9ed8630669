package net.quatenex.zerobook_android.business.ui.activity.enterpriseRegistered;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

/**
 * Binds the views of EnterpriseRegisteredActivity to its fields and routes clicks on 5 views to
 * onViewClicked. findRequired lookups throw if a view is missing or has the wrong type.
 */
public class EnterpriseRegisteredActivity_ViewBinding implements Unbinder {
  private EnterpriseRegisteredActivity target;

  private View viewEnterpriseAgreementFL;

  private View viewEnterpriseIndustryItem;

  private View viewEnterpriseScaleItem;

  private View viewEnterpriseLocationItem;

  private View viewEnterpriseConfirm;

  @UiThread
  public EnterpriseRegisteredActivity_ViewBinding(EnterpriseRegisteredActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnterpriseRegisteredActivity_ViewBinding(final EnterpriseRegisteredActivity target, View source) {
    this.target = target;

    View view;
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.enterprise_registered_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mAgreementTV = Utils.findRequiredViewAsType(source, R.id.read_enterprise_agreement, "field 'mAgreementTV'", TextView.class);
    target.mAgreementCb = Utils.findRequiredViewAsType(source, R.id.enterprise_agreement_cb, "field 'mAgreementCb'", CheckBox.class);
    target.mEnterpriseName = Utils.findRequiredViewAsType(source, R.id.enterprise_name_et, "field 'mEnterpriseName'", EditText.class);
    target.mIndustryTv = Utils.findRequiredViewAsType(source, R.id.enterprise_industry_tv, "field 'mIndustryTv'", TextView.class);
    target.mScaleTv = Utils.findRequiredViewAsType(source, R.id.enterprise_scale_tv, "field 'mScaleTv'", TextView.class);
    target.mLocationTv = Utils.findRequiredViewAsType(source, R.id.enterprise_location_tv, "field 'mLocationTv'", TextView.class);
    target.mContactName = Utils.findRequiredViewAsType(source, R.id.enterprise_contact_name_et, "field 'mContactName'", EditText.class);
    target.mMailbox = Utils.findRequiredViewAsType(source, R.id.enterprise_mailbox_et, "field 'mMailbox'", EditText.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.enterprise_account_et, "field 'mAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.enterprise_agreement_FL, "method 'onViewClicked'");
    viewEnterpriseAgreementFL = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterprise_industry_item, "method 'onViewClicked'");
    viewEnterpriseIndustryItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterprise_scale_item, "method 'onViewClicked'");
    viewEnterpriseScaleItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterprise_location_item, "method 'onViewClicked'");
    viewEnterpriseLocationItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.enterprise_confirm, "method 'onViewClicked'");
    viewEnterpriseConfirm = view;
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
    EnterpriseRegisteredActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mAgreementTV = null;
    target.mAgreementCb = null;
    target.mEnterpriseName = null;
    target.mIndustryTv = null;
    target.mScaleTv = null;
    target.mLocationTv = null;
    target.mContactName = null;
    target.mMailbox = null;
    target.mAccount = null;

    viewEnterpriseAgreementFL.setOnClickListener(null);
    viewEnterpriseAgreementFL = null;
    viewEnterpriseIndustryItem.setOnClickListener(null);
    viewEnterpriseIndustryItem = null;
    viewEnterpriseScaleItem.setOnClickListener(null);
    viewEnterpriseScaleItem = null;
    viewEnterpriseLocationItem.setOnClickListener(null);
    viewEnterpriseLocationItem = null;
    viewEnterpriseConfirm.setOnClickListener(null);
    viewEnterpriseConfirm = null;
  }
}
