/*
 * Wires eight settings rows of a SettingActivity to its single onViewClicked handler and removes
 * that wiring on unbind. The constructor finds each row by id under a root view, keeps it in a
 * field, and gives it a debouncing click listener that forwards the clicked view to the activity.
 * unbind clears the target, then each listener and field. unbind may run only once after
 * construction, because a second call finds the target already null and throws.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value marks the bindings as already
   * cleared.
   */
  private SettingActivity target;

  /**
   * Each view field below keeps one clickable row so that unbind can detach its listener later.
   */
  private View view2131297653;

  private View view2131297701;

  private View view2131297536;

  private View view2131297657;

  private View view2131297709;

  private View view2131297599;

  private View view2131297530;

  private View view2131297548;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent under source, and the description string names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.m_modify_password, "method 'onViewClicked'");
    view2131297653 = view;
    // The debouncing listener lets a rapid double tap run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every row shares this one handler, so the clicked view is passed on for the activity to
        // branch on its id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_bind_phone, "method 'onViewClicked'");
    view2131297536 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_third_party, "method 'onViewClicked'");
    view2131297709 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_new_hands_helping, "method 'onViewClicked'");
    view2131297657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_feedback, "method 'onViewClicked'");
    view2131297599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_about, "method 'onViewClicked'");
    view2131297530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_clear_cache, "method 'onViewClicked'");
    view2131297548 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sigout, "method 'onViewClicked'");
    view2131297701 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against a second unbind, which would otherwise dereference the already nulled view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners capture the final target, so detaching them drops those references
    // to the activity.
    view2131297653.setOnClickListener(null);
    view2131297653 = null;
    view2131297536.setOnClickListener(null);
    view2131297536 = null;
    view2131297709.setOnClickListener(null);
    view2131297709 = null;
    view2131297657.setOnClickListener(null);
    view2131297657 = null;
    view2131297599.setOnClickListener(null);
    view2131297599 = null;
    view2131297530.setOnClickListener(null);
    view2131297530 = null;
    view2131297548.setOnClickListener(null);
    view2131297548 = null;
    view2131297701.setOnClickListener(null);
    view2131297701 = null;
  }
}
