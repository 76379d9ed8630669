/*
 * Binds the sort selector row, its title and arrow, the course container and the divider line onto
 * an EnrollOutsideCourseFragment, and sends clicks on the first three to its onViewClicked. Each
 * clickable view is stored both in the fragment's field and in a field here, so that unbind can
 * detach its listener. unbind clears everything once and throws if it is called again.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class EnrollOutsideCourseFragment_ViewBinding implements Unbinder {
  private EnrollOutsideCourseFragment target;

  private View view2131296699;

  private View view2131296700;

  private View view2131296697;

  @UiThread
  public EnrollOutsideCourseFragment_ViewBinding(final EnrollOutsideCourseFragment target,
      View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener; castView fails with an exception if the
    // view is not of the expected class.
    view = Utils.findRequiredView(source, R.id.course_select_ll, "field 'mSelectLL' and method 'onViewClicked'");
    target.mSelectLL = Utils.castView(view, R.id.course_select_ll, "field 'mSelectLL'", LinearLayout.class);
    view2131296699 = view;
    // Debouncing matters here because onViewClicked toggles the popup: without it, a quick double
    // tap could open it and close it again at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_select_title, "field 'mSelectTitle' and method 'onViewClicked'");
    target.mSelectTitle = Utils.castView(view, R.id.course_select_title, "field 'mSelectTitle'", TextView.class);
    view2131296700 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.course_select_arrow, "field 'mSelectArrow' and method 'onViewClicked'");
    target.mSelectArrow = Utils.castView(view, R.id.course_select_arrow, "field 'mSelectArrow'", ImageView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The container and the line are not clickable, so they only need plain required lookups.
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.enroll_outside_course_container, "field 'mContainer'", FrameLayout.class);
    target.mLine = Utils.findRequiredView(source, R.id.outside_course_line, "field 'mLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EnrollOutsideCourseFragment target = this.target;
    // A null target means unbind already ran, so a second call fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectLL = null;
    target.mSelectTitle = null;
    target.mSelectArrow = null;
    target.mContainer = null;
    target.mLine = null;

    // Detaching the three listeners drops their reference to the fragment.
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
  }
}
