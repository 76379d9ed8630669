/*
 * Binds DailyCourseActivity's annotated fields to views looked up by id, and sends clicks on the
 * title, the arrow and the selector layout to onViewClicked. The one-argument constructor searches
 * the window's decor view; the two-argument one searches any given root. The three clickable views
 * are kept in fields so unbind can remove their listeners. unbind also nulls every bound field on
 * the target, and a second call throws IllegalStateException because target was cleared by the
 * first.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;

public class DailyCourseActivity_ViewBinding implements Unbinder {
  private DailyCourseActivity target;

  /**
   * Each of these three holds one clickable view so unbind can detach its listener.
   */
  private View view2131296768;

  private View view2131296766;

  private View view2131296767;

  @UiThread
  public DailyCourseActivity_ViewBinding(DailyCourseActivity target) {
    // The decor view contains the whole window, so every id in the activity's layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DailyCourseActivity_ViewBinding(final DailyCourseActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the id is absent or the view has another type; the description string
    // names the field in that error.
    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.daily_course_headerView, "field 'mHeaderView'", NativeHeaderView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.daily_course_recyclerView, "field 'mRecycler'", RecyclerView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.daily_course_refreshView, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.daily_course_contentLayout, "field 'mContentLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.daily_course_select_title, "field 'mSelectTitle' and method 'onViewClicked'");
    target.mSelectTitle = Utils.castView(view, R.id.daily_course_select_title, "field 'mSelectTitle'", TextView.class);
    view2131296768 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daily_course_select_arrow, "field 'mSelectArrow' and method 'onViewClicked'");
    target.mSelectArrow = Utils.castView(view, R.id.daily_course_select_arrow, "field 'mSelectArrow'", ImageView.class);
    view2131296766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No cast is needed because mLine is declared as a plain View.
    target.mLine = Utils.findRequiredView(source, R.id.daily_course_line, "field 'mLine'");
    view = Utils.findRequiredView(source, R.id.daily_course_select_ll, "field 'dailyCourseSelectLl' and method 'onViewClicked'");
    target.dailyCourseSelectLl = Utils.castView(view, R.id.daily_course_select_ll, "field 'dailyCourseSelectLl'", LinearLayout.class);
    view2131296767 = view;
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
    DailyCourseActivity target = this.target;
    // Guards against a double unbind, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mRecycler = null;
    target.mRefresh = null;
    target.mContentLayout = null;
    target.mSelectTitle = null;
    target.mSelectArrow = null;
    target.mLine = null;
    target.dailyCourseSelectLl = null;

    // Listeners are cleared before the references are dropped, so the views no longer call into
    // the activity.
    view2131296768.setOnClickListener(null);
    view2131296768 = null;
    view2131296766.setOnClickListener(null);
    view2131296766 = null;
    view2131296767.setOnClickListener(null);
    view2131296767 = null;
  }
}
