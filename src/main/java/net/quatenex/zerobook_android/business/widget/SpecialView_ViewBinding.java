/*
 * Binds SpecialView's four view fields to children looked up by id in a source view, and routes
 * the operator button's clicks to target.onOperatorBtnClicked. unbind reverses this: it clears the
 * fields and the click listener so that the views no longer refer back to the target.
 */
package net.quatenex.zerobook_android.business.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class SpecialView_ViewBinding implements Unbinder {
  private SpecialView target;

  private View view2131297927;

  @UiThread
  public SpecialView_ViewBinding(SpecialView target) {
    // The target serves as its own lookup root, because SpecialView inflates its children into
    // itself.
    this(target, target);
  }

  @UiThread
  public SpecialView_ViewBinding(final SpecialView target, View source) {
    this.target = target;

    View view;
    // The description strings appear in the exception thrown when an id is missing or the view has
    // a different type.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mImageView'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'mTitleView'", TextView.class);
    target.mSubtitleView = Utils.findRequiredViewAsType(source, R.id.subtitleView, "field 'mSubtitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.operatorBtn, "field 'mOperatorBtn' and method 'onOperatorBtnClicked'");
    target.mOperatorBtn = Utils.castView(view, R.id.operatorBtn, "field 'mOperatorBtn'", Button.class);
    // The button is kept so that unbind can remove its listener later.
    view2131297927 = view;
    // The debouncing listener drops a click that follows another too closely, so one tap cannot
    // trigger onOperatorBtnClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOperatorBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialView target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTitleView = null;
    target.mSubtitleView = null;
    target.mOperatorBtn = null;

    // Clearing the listener drops the button's last reference to the target through the anonymous
    // listener.
    view2131297927.setOnClickListener(null);
    view2131297927 = null;
  }
}
