/*
 * Connects VideoStatisticFragment to its layout. The constructor looks up each view by id in
 * source, casts it to the field's type and stores it on the fragment. It then attaches a debounced
 * click listener to the time range row that calls onViewClicked. unbind reverses this by clearing
 * the fragment's fields and the listener, and may run only once; a second call throws
 * IllegalStateException.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.video;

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
import net.quatenex.zerobook_android.view.lineChart.LineChartView;
import net.quatenex.zerobook_android.view.pieChart.PieChartView;

public class VideoStatisticFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  private VideoStatisticFragment target;

  /**
   * Keeps the clickable row so unbind can remove its listener.
   */
  private View view2131297490;

  @UiThread
  public VideoStatisticFragment_ViewBinding(final VideoStatisticFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup must find its view; the description string names the field it fills and appears
    // in the error raised when the view is absent or of another type.
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.statistic_video_refreshLayout, "field 'mRefresh'", SmartRefreshLayout.class);
    target.mLearnTimeToday = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_time_today, "field 'mLearnTimeToday'", TextView.class);
    target.mLearnTimeWeek = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_time_week, "field 'mLearnTimeWeek'", TextView.class);
    target.mLearnTimeTotal = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_time_total, "field 'mLearnTimeTotal'", TextView.class);
    target.mLineChart = Utils.findRequiredViewAsType(source, R.id.statistic_video_LineChart, "field 'mLineChart'", LineChartView.class);
    target.mLearnTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_time_range, "field 'mLearnTimeRange'", TextView.class);
    target.mLearnClassToday = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_class_today, "field 'mLearnClassToday'", TextView.class);
    target.mLearnClassWeek = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_class_week, "field 'mLearnClassWeek'", TextView.class);
    target.mLearnClassTotal = Utils.findRequiredViewAsType(source, R.id.tv_statistic_video_learn_class_total, "field 'mLearnClassTotal'", TextView.class);
    target.mPieChart = Utils.findRequiredViewAsType(source, R.id.statistic_video_PieChart, "field 'mPieChart'", PieChartView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.statistic_video_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mNoMoreData = Utils.findRequiredViewAsType(source, R.id.m_no_more_data_remind, "field 'mNoMoreData'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_statistic_video_learn_time_range, "method 'onViewClicked'");
    view2131297490 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap opens the picker
    // once.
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
    VideoStatisticFragment target = this.target;
    // Clearing target first makes any later unbind fail at once instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefresh = null;
    target.mLearnTimeToday = null;
    target.mLearnTimeWeek = null;
    target.mLearnTimeTotal = null;
    target.mLineChart = null;
    target.mLearnTimeRange = null;
    target.mLearnClassToday = null;
    target.mLearnClassWeek = null;
    target.mLearnClassTotal = null;
    target.mPieChart = null;
    target.mRecyclerView = null;
    target.mNoMoreData = null;

    // Removing the listener drops the listener's reference to the fragment.
    view2131297490.setOnClickListener(null);
    view2131297490 = null;
  }
}
