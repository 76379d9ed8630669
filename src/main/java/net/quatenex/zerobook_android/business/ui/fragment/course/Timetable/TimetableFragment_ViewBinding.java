/*
 * Binds TimetableFragment's views and click handlers from an inflated layout and clears them again
 * on unbind. The constructor fills the three view fields and attaches debouncing click listeners
 * to the previous- and next-week controls. It keeps those two views so unbind can detach the
 * listeners. unbind may run only once; a second call throws IllegalStateException.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.Timetable;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;

public class TimetableFragment_ViewBinding implements Unbinder {
    private TimetableFragment target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View view2131298094;
    private View view2131297880;

    @UiThread
    public TimetableFragment_ViewBinding(final TimetableFragment target, View source) {
        this.target = target;

        View view;
        // A missing view, or one of another type, fails here with an exception that names the
        // field.
        target.mTvCurWeekDay = Utils.findRequiredViewAsType(source, R.id.tv_cur_week_day, "field 'mTvCurWeekDay'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.pre_week_day, "method 'onPreWeekDayClicked'");
        view2131298094 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap moves only one week.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPreWeekDayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.next_week_day, "method 'onNextWeekDayClicked'");
        view2131297880 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onNextWeekDayClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimetableFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first, so a repeated unbind hits the check above.
        this.target = null;

        target.mTvCurWeekDay = null;
        target.mRefreshLayout = null;
        target.mRecyclerView = null;

        view2131298094.setOnClickListener(null);
        view2131298094 = null;
        view2131297880.setOnClickListener(null);
        view2131297880 = null;
    }
}
