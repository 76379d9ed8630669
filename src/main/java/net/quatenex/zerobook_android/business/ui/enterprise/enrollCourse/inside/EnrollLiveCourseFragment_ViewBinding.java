/*
 * Connects an EnrollLiveCourseFragment's view fields and click handling to views found under a
 * source view, and removes that wiring again on unbind. The constructor looks up each required
 * view by id and casts it into the matching fragment field. For the title, the arrow and the
 * select container, it also installs a debouncing listener that forwards to the fragment's
 * onViewClicked. Those three clickable views are kept here so that unbind can detach their
 * listeners, and unbind works only once.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class EnrollLiveCourseFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and a second unbind uses that null to detect that the bindings are
   * already cleared.
   */
  private EnrollLiveCourseFragment target;

  private View selectTitleView;
  private View selectArrowView;
  private View selectLlView;

  @UiThread
  public EnrollLiveCourseFragment_ViewBinding(final EnrollLiveCourseFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method that need this id, and it appears in the
    // error findRequiredView raises when the layout lacks the view.
    view = Utils.findRequiredView(source, R.id.inside_course_select_title, "field 'selectTitle' and method 'onViewClicked'");
    target.selectTitle = Utils.castView(view, R.id.inside_course_select_title, "field 'selectTitle'", TextView.class);
    selectTitleView = view;
    // The debouncing listener drops a click that arrives right after one it has just handled, so a
    // quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inside_course_select_arrow, "field 'selectArrow' and method 'onViewClicked'");
    target.selectArrow = Utils.castView(view, R.id.inside_course_select_arrow, "field 'selectArrow'", ImageView.class);
    selectArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.inside_course_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.inside_course_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLine = Utils.findRequiredView(source, R.id.inside_course_line, "field 'mLine'");
    // The container is bound only for its click handler and has no fragment field, so this holder
    // field is its only reference.
    view = Utils.findRequiredView(source, R.id.inside_course_select_ll, "method 'onViewClicked'");
    selectLlView = view;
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
    EnrollLiveCourseFragment target = this.target;
    // Reading the target into a local first lets the null check and the clearing below act on the
    // same object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectTitle = null;
    target.selectArrow = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLine = null;

    // Detaching the listeners stops these views from keeping the fragment reachable through the
    // anonymous listeners that capture target.
    selectTitleView.setOnClickListener(null);
    selectTitleView = null;
    selectArrowView.setOnClickListener(null);
    selectArrowView = null;
    selectLlView.setOnClickListener(null);
    selectLlView = null;
  }
}
