/*
 * Binds LiveClassFragment.ViewHolder to a header view. Each required child is looked up by id and
 * stored in the holder's fields. The head_rl, end_class and close_iv views are wired to the
 * holder's onViewClicked through debouncing click listeners and are kept in fields so that unbind
 * can remove those listeners. unbind nulls every bound field and listener, and it throws if the
 * bindings were already cleared.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.quatenex.zerobook_android.R;

public class LiveClassFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private LiveClassFragment.ViewHolder target;

  private View view2131297150;

  private View view2131296910;

  private View view2131296614;

  @UiThread
  public LiveClassFragment$ViewHolder_ViewBinding(final LiveClassFragment.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups fail with the quoted description when an id is missing or has the
    // wrong type, so the header layout must contain every one of these ids.
    target.headRoot = Utils.findRequiredViewAsType(source, R.id.head_root, "field 'headRoot'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.head_rl, "field 'headRl' and method 'onViewClicked'");
    target.headRl = Utils.castView(view, R.id.head_rl, "field 'headRl'", RelativeLayout.class);
    view2131297150 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap on a header item
    // is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.courseName = Utils.findRequiredViewAsType(source, R.id.course_name, "field 'courseName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_class, "field 'endClass' and method 'onViewClicked'");
    target.endClass = Utils.castView(view, R.id.end_class, "field 'endClass'", TextView.class);
    view2131296910 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close_iv, "field 'close'", ImageView.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tipll = Utils.findRequiredViewAsType(source, R.id.tip_ll, "field 'tipll'", LinearLayout.class);
    target.courseTip = Utils.findRequiredViewAsType(source, R.id.course_tip, "field 'courseTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveClassFragment.ViewHolder target = this.target;
    // target is read and cleared before anything else, so a second unbind throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headRoot = null;
    target.headRl = null;
    target.courseName = null;
    target.endClass = null;
    target.close = null;
    target.tipll = null;
    target.courseTip = null;

    // Removing the listeners drops their references to the holder, so the views no longer keep it
    // reachable.
    view2131297150.setOnClickListener(null);
    view2131297150 = null;
    view2131296910.setOnClickListener(null);
    view2131296910 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
  }
}
