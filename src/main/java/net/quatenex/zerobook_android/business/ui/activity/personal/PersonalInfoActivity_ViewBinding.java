/*
 * Connects six tappable rows of the personal info screen to one handler,
 * PersonalInfoActivity.onViewClicked, which receives the tapped view and so must tell the rows
 * apart by that view. The constructor looks up each row under a root view, wraps the callback in a
 * ButterKnife debouncing listener and keeps the view in a field. unbind later reads those same
 * fields to detach the listeners and drop every reference, so it must run after the constructor
 * and only once.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value here means the bindings have already been cleared.
   */
  private PersonalInfoActivity target;

  private View view2131296395;

  private View view2131297664;

  private View view2131297699;

  private View view2131297538;

  private View view2131297587;

  private View view2131297541;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalInfoActivity_ViewBinding(final PersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent from the root; the
    // quoted text names this binding in that error.
    view = Utils.findRequiredView(source, R.id.avatar_iv_item, "method 'onViewClicked'");
    view2131296395 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap starts at most one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_nick_name_item, "method 'onViewClicked'");
    view2131297664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sex_item, "method 'onViewClicked'");
    view2131297699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_birth_item, "method 'onViewClicked'");
    view2131297538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_education_item, "method 'onViewClicked'");
    view2131297587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_career_item, "method 'onViewClicked'");
    view2131297541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonalInfoActivity target = this.target;
    // A second unbind call fails fast here rather than calling methods on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the views, so the check above catches any later call even if
    // clearing a listener below throws.
    this.target = null;

    view2131296395.setOnClickListener(null);
    view2131296395 = null;
    view2131297664.setOnClickListener(null);
    view2131297664 = null;
    view2131297699.setOnClickListener(null);
    view2131297699 = null;
    view2131297538.setOnClickListener(null);
    view2131297538 = null;
    view2131297587.setOnClickListener(null);
    view2131297587 = null;
    view2131297541.setOnClickListener(null);
    view2131297541 = null;
  }
}
