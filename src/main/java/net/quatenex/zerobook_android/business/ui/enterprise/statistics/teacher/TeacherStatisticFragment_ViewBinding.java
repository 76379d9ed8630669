/*
 * Binds the fragment's six view fields to views found by id in the given root view, and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, which fails if the id is missing
 * or the view has another type; its message names the field. unbind nulls the target reference
 * first, so a second call throws IllegalStateException, and then nulls each field so the fragment
 * no longer holds the views.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.teacher;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.view.FlowLayout.AutoLayoutView;

public class TeacherStatisticFragment_ViewBinding implements Unbinder {
    private TeacherStatisticFragment target;

    @UiThread
    public TeacherStatisticFragment_ViewBinding(TeacherStatisticFragment target, View source) {
        this.target = target;

        target.mTotalLecturesNum = Utils.findRequiredViewAsType(source, R.id.tv_statistic_teacher_give_lessons_times, "field 'mTotalLecturesNum'", TextView.class);
        target.mTotalLecturesTimeNum = Utils.findRequiredViewAsType(source, R.id.tv_statistic_teacher_give_lessons_time, "field 'mTotalLecturesTimeNum'", TextView.class);
        target.mRefresh = Utils.findRequiredViewAsType(source, R.id.statistic_teacher_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
        target.mHotTagContainer = Utils.findRequiredViewAsType(source, R.id.hot_tag_container, "field 'mHotTagContainer'", AutoLayoutView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.statistic_teacher_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mNoMoreData = Utils.findRequiredViewAsType(source, R.id.m_no_more_data_remind, "field 'mNoMoreData'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TeacherStatisticFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields is what makes any later unbind call fail at the
        // check above.
        this.target = null;

        target.mTotalLecturesNum = null;
        target.mTotalLecturesTimeNum = null;
        target.mRefresh = null;
        target.mHotTagContainer = null;
        target.mRecyclerView = null;
        target.mNoMoreData = null;

    }
}
