/*
 * Binds the views of an InsideVideoCourseFragment layout onto the fragment's fields and sends
 * clicks on the course and post selector rows to the fragment's onViewClicked. The constructor
 * looks up each required view by id inside the given root view. It also keeps the two clickable
 * views in its own fields so that unbind can later detach their listeners. unbind clears the
 * fragment's fields and those listeners, and can run only once because a null target marks the
 * bindings as cleared.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class InsideVideoCourseFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, and a second unbind detects that and throws.
   */
  private InsideVideoCourseFragment target;

  /**
   * Holds the course selector row so that unbind can remove the click listener set on it.
   */
  private View view2131296698;

  /**
   * Holds the post selector row for the same listener cleanup in unbind.
   */
  private View view2131298006;

  @UiThread
  public InsideVideoCourseFragment_ViewBinding(final InsideVideoCourseFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is missing from the layout or the
    // view has the wrong class, so a layout change shows up here at bind time.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.enroll_video_course_container, "field 'mLlContainer'", LinearLayout.class);
    target.mSelectItem = Utils.findRequiredViewAsType(source, R.id.enroll_video_course_select_item, "field 'mSelectItem'", LinearLayout.class);
    target.mCourseTitle = Utils.findRequiredViewAsType(source, R.id.course_select_title, "field 'mCourseTitle'", TextView.class);
    target.mCourseArrow = Utils.findRequiredViewAsType(source, R.id.course_select_arrow, "field 'mCourseArrow'", ImageView.class);
    target.mPostTitle = Utils.findRequiredViewAsType(source, R.id.post_select_title, "field 'mPostTitle'", TextView.class);
    target.mPostArrow = Utils.findRequiredViewAsType(source, R.id.post_select_arrow, "field 'mPostArrow'", ImageView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.enroll_video_course_refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.enroll_video_course_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // mLine is kept as a plain View, so no type check is made.
    target.mLine = Utils.findRequiredView(source, R.id.post_select_line, "field 'mLine'");
    target.mSelectIndex = Utils.findRequiredViewAsType(source, R.id.enroll_video_course_select_index, "field 'mSelectIndex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.course_select_item, "method 'onViewClicked'");
    view2131296698 = view;
    // The debouncing listener drops a click that comes while an earlier one is still pending, so a
    // quick double tap reaches onViewClicked once; both rows share that handler, which tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.post_select_item, "method 'onViewClicked'");
    view2131298006 = view;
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
    InsideVideoCourseFragment target = this.target;
    // A second call to unbind throws instead of silently doing nothing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlContainer = null;
    target.mSelectItem = null;
    target.mCourseTitle = null;
    target.mCourseArrow = null;
    target.mPostTitle = null;
    target.mPostArrow = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLine = null;
    target.mSelectIndex = null;

    // Removing the listeners drops the anonymous listeners that hold the fragment, so the views no
    // longer keep it reachable.
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
    view2131298006.setOnClickListener(null);
    view2131298006 = null;
  }
}
