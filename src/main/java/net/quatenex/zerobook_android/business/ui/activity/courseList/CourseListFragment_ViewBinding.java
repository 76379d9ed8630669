/*
 * Binds CourseListFragment's container, title, arrow and divider line from the given root. Clicks
 * on the title, the arrow and the select row are routed to onViewClicked through debouncing
 * listeners. The three clickable views are kept so that unbind can detach their listeners after
 * clearing the fields, and a second unbind throws.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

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

public class CourseListFragment_ViewBinding implements Unbinder {
    private CourseListFragment target;

    /**
     * These hold the clickable views only so unbind can remove their listeners; the select row has
     * no field on the fragment.
     */
    private View view2131296678;
    private View view2131296679;
    private View view2131296680;

    @UiThread
    public CourseListFragment_ViewBinding(final CourseListFragment target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.course_list_container, "field 'mContainer'", LinearLayout.class);
        View view;
        // One lookup serves both the field and the click handler, and the description names both
        // for the error raised if the view is missing.
        view = Utils.findRequiredView(source, R.id.course_list_select_title, "field 'mSelectTitle' and method 'onViewClicked'");
        target.mSelectTitle = Utils.castView(view, R.id.course_list_select_title, "field 'mSelectTitle'", TextView.class);
        view2131296680 = view;
        // The debouncing listener ignores a click that comes before the re-enable posted to the
        // main thread has run. A quick double tap therefore toggles the popup only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.course_list_select_arrow, "field 'mSelectArrow' and method 'onViewClicked'");
        target.mSelectArrow = Utils.castView(view, R.id.course_list_select_arrow, "field 'mSelectArrow'", ImageView.class);
        view2131296678 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mLine = Utils.findRequiredView(source, R.id.course_list_line, "field 'mLine'");
        // This row is looked up only for its click listener.
        view = Utils.findRequiredView(source, R.id.course_list_select_ll, "method 'onViewClicked'");
        view2131296679 = view;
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
        CourseListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContainer = null;
        target.mSelectTitle = null;
        target.mSelectArrow = null;
        target.mLine = null;

        // Removing the listeners drops their reference to the fragment, since each anonymous
        // listener captures target.
        view2131296680.setOnClickListener(null);
        view2131296680 = null;
        view2131296678.setOnClickListener(null);
        view2131296678 = null;
        view2131296679.setOnClickListener(null);
        view2131296679 = null;
    }
}
