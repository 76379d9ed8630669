/*
 * Connects the fields of ElecLiveClassFragment.ViewHolder to views found by id under a source
 * view, and sends clicks on five of those views to ViewHolder.onViewClicked. The constructor looks
 * up each required id and casts it to the field's type where one is needed. It also keeps every
 * clickable view in a field of its own, because unbind needs those views later to remove their
 * listeners. unbind clears the holder's fields and the listeners, and it works only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class ElecLiveClassFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind. unbind uses null here to mean that the bindings are
   * already cleared.
   */
  private ElecLiveClassFragment.ViewHolder target;

  /**
   * Each of these View fields holds a view that has a click listener. They are kept only so unbind
   * can detach the listeners. The two *_ll views have no field on target, so this class is the
   * only place that holds them.
   */
  private View headSignUpOutsideView;

  private View headSignUpInsideView;

  private View endClassView;

  private View endClassTitleLlView;

  private View endClassTypeLlView;

  @UiThread
  public ElecLiveClassFragment$ViewHolder_ViewBinding(final ElecLiveClassFragment.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source. The description string names the
    // field and the method, so the error message points to the binding that failed.
    view = Utils.findRequiredView(source, R.id.head_sign_up_outside, "field 'headSignUpOutside' and method 'onViewClicked'");
    // castView checks that the found view really is a LinearLayout before it is assigned to the
    // typed field.
    target.headSignUpOutside = Utils.castView(view, R.id.head_sign_up_outside, "field 'headSignUpOutside'", LinearLayout.class);
    headSignUpOutsideView = view;
    // The ButterKnife debouncing listener drops clicks that come in quick succession, so a fast
    // double tap on a header button reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.head_sign_up_inside, "field 'headSignUpInside' and method 'onViewClicked'");
    target.headSignUpInside = Utils.castView(view, R.id.head_sign_up_inside, "field 'headSignUpInside'", LinearLayout.class);
    headSignUpInsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only read or styled and have no listener, so one findRequiredViewAsType call
    // both finds and casts each of them.
    target.headSignUp = Utils.findRequiredViewAsType(source, R.id.head_sign_up, "field 'headSignUp'", LinearLayout.class);
    target.endClassTitleLine = Utils.findRequiredViewAsType(source, R.id.end_class_title_line, "field 'endClassTitleLine'", ImageView.class);
    target.endClassTitle = Utils.findRequiredViewAsType(source, R.id.end_class_title, "field 'endClassTitle'", TextView.class);
    target.selectArrow = Utils.findRequiredViewAsType(source, R.id.select_arrow, "field 'selectArrow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.end_class, "field 'endClass' and method 'onViewClicked'");
    target.endClass = Utils.castView(view, R.id.end_class, "field 'endClass'", TextView.class);
    endClassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endClassItem = Utils.findRequiredViewAsType(source, R.id.end_class_item, "field 'endClassItem'", LinearLayout.class);
    target.headRoot = Utils.findRequiredViewAsType(source, R.id.head_root, "field 'headRoot'", LinearLayout.class);
    target.headInsideText = Utils.findRequiredViewAsType(source, R.id.head_sign_up_inside_text, "field 'headInsideText'", TextView.class);
    target.headOutsideText = Utils.findRequiredViewAsType(source, R.id.head_sign_up_outside_text, "field 'headOutsideText'", TextView.class);
    target.headInsideText1 = Utils.findRequiredViewAsType(source, R.id.head_sign_up_inside_text1, "field 'headInsideText1'", TextView.class);
    target.headOutsideText1 = Utils.findRequiredViewAsType(source, R.id.head_sign_up_outside_text1, "field 'headOutsideText1'", TextView.class);
    // endClassLine is declared as a plain View, so no cast is applied.
    target.endClassLine = Utils.findRequiredView(source, R.id.end_class_line, "field 'endClassLine'");
    target.mSelectIndex = Utils.findRequiredViewAsType(source, R.id.course_sort_select_index, "field 'mSelectIndex'", ImageView.class);
    target.sortsTitle = Utils.findRequiredViewAsType(source, R.id.end_class_type, "field 'sortsTitle'", TextView.class);
    target.sortsArrow = Utils.findRequiredViewAsType(source, R.id.select_type_arrow, "field 'sortsArrow'", ImageView.class);
    // This view is bound for its click only and has no field on target. Its error description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.end_class_title_ll, "method 'onViewClicked'");
    endClassTitleLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_class_type_ll, "method 'onViewClicked'");
    endClassTypeLlView = view;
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
    // The target is read into a local and then the field is nulled at once, so a second call to
    // unbind hits the null check and throws instead of clearing twice.
    ElecLiveClassFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to views in the header layout.
    target.headSignUpOutside = null;
    target.headSignUpInside = null;
    target.headSignUp = null;
    target.endClassTitleLine = null;
    target.endClassTitle = null;
    target.selectArrow = null;
    target.endClass = null;
    target.endClassItem = null;
    target.headRoot = null;
    target.headInsideText = null;
    target.headOutsideText = null;
    target.headInsideText1 = null;
    target.headOutsideText1 = null;
    target.endClassLine = null;
    target.mSelectIndex = null;
    target.sortsTitle = null;
    target.sortsArrow = null;

    // Removing each listener drops the anonymous listener that captures target, before the stored
    // view reference is itself released.
    headSignUpOutsideView.setOnClickListener(null);
    headSignUpOutsideView = null;
    headSignUpInsideView.setOnClickListener(null);
    headSignUpInsideView = null;
    endClassView.setOnClickListener(null);
    endClassView = null;
    endClassTitleLlView.setOnClickListener(null);
    endClassTitleLlView = null;
    endClassTypeLlView.setOnClickListener(null);
    endClassTypeLlView = null;
  }
}
