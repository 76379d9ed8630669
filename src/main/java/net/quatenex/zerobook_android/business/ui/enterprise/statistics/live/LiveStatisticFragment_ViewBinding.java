/*
 * Butter Knife view binding for LiveStatisticFragment: the constructor looks up each view by id
 * inside the source view, stores it in the fragment's fields and wires the range row's click to
 * onViewClicked. unbind clears those fields and the click listener, and calling it a second time
 * throws, so it pairs with exactly one constructor call.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.live;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.view.lineChart.LineChartView;
import net.quatenex.zerobook_android.view.pieChart.PieChartView;

public class LiveStatisticFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private LiveStatisticFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View learnTimeRangeView;

  @UiThread
  public LiveStatisticFragment_ViewBinding(final LiveStatisticFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not the given class; the
    // string names the field in that error.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.statistic_live_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mLearnTimeWeek = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_time_week, "field 'mLearnTimeWeek'", TextView.class);
    target.mLearnTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_time_total, "field 'mLearnTimeTotal'", TextView.class);
    target.mLearnTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_time_range, "field 'mLearnTimeRange'", TextView.class);
    target.mLearnClassWeek = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_week, "field 'mLearnClassWeek'", TextView.class);
    target.mLearnClassTotal = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_total, "field 'mLearnClassTotal'", TextView.class);
    target.mLearnClassWeekOnline = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_week_online, "field 'mLearnClassWeekOnline'", TextView.class);
    target.mLearnClassWeekOffline = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_week_offline, "field 'mLearnClassWeekOffline'", TextView.class);
    target.mLearnClassTotalOnline = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_total_online, "field 'mLearnClassTotalOnline'", TextView.class);
    target.mLearnClassTotalOffline = Utils.findRequiredViewAsType(source, R.id.tv_statistic_learn_class_total_offline, "field 'mLearnClassTotalOffline'", TextView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.m_PieChart, "field 'mPieChart'", PieChartView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.NestedScrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mNoMoreData = Utils.findRequiredViewAsType(source, R.id.m_no_more_data_remind, "field 'mNoMoreData'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.m_LineChart, "field 'mLineChart'", LineChartView.class);
    View view;
    // Only existence is checked for the clickable row, so any View type works; the message names
    // the method it serves.
    view = Utils.findRequiredView(source, R.id.ll_statistic_learn_time_range, "method 'onViewClicked'");
    learnTimeRangeView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks, so onViewClicked runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is cleared before any view is touched, so a second unbind finds null and throws.
    LiveStatisticFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no views from the layout that is going
    // away.
    target.mRefresh = null;
    target.mLearnTimeWeek = null;
    target.mLearnTimeTotal = null;
    target.mLearnTimeRange = null;
    target.mLearnClassWeek = null;
    target.mLearnClassTotal = null;
    target.mLearnClassWeekOnline = null;
    target.mLearnClassWeekOffline = null;
    target.mLearnClassTotalOnline = null;
    target.mLearnClassTotalOffline = null;
    target.mPieChart = null;
    target.mRecyclerView = null;
    target.mScrollView = null;
    target.mNoMoreData = null;
    target.mLineChart = null;

    // Removes the listener so the row no longer holds a reference to the fragment.
    learnTimeRangeView.setOnClickListener(null);
    learnTimeRangeView = null;
  }
}
