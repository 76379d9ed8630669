/*
 * Shows video course statistics: study time totals, a line chart of own versus colleague average
 * study time, effective class counts, a pie chart of video study states and a paged list of study
 * records. The first lazy load starts a pull-to-refresh, whose handler resets page to 1 and asks
 * the presenter for all five data sets; load more only asks for the next record page. Results
 * arrive through the View callbacks, which fill the bound views. page and timeIndex are shared
 * between the refresh handlers, the date picker and the record callbacks.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.video;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.DatePickBottomDialog;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.VideoPieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnRecordBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoRecordBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.view.lineChart.LineChartParams;
import net.quatenex.zerobook_android.view.lineChart.LineChartView;
import net.quatenex.zerobook_android.view.pieChart.PieChartParams;
import net.quatenex.zerobook_android.view.pieChart.PieChartView;

/**
 * 数据统计-录播课程统计
 */
public class VideoStatisticFragment extends BaseLazyFragment<VideoStatisticPresenter> implements VideoStatisticContract.View, DatePickBottomDialog.OnPickListener {

    /**
     * Takes no arguments; all data is requested later through lazyLoadData.
     */
    public static VideoStatisticFragment newInstance() {
        return new VideoStatisticFragment();
    }

    /**
     * The bound fields below are filled from the layout by the binding class and set to null again
     * on unbind.
     */
    @BindView(R.id.statistic_video_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.tv_statistic_video_learn_time_today)
    TextView mLearnTimeToday;
    @BindView(R.id.tv_statistic_video_learn_time_week)
    TextView mLearnTimeWeek;
    @BindView(R.id.tv_statistic_video_learn_time_total)
    TextView mLearnTimeTotal;
    @BindView(R.id.statistic_video_LineChart)
    LineChartView mLineChart;
    @BindView(R.id.tv_statistic_video_learn_time_range)
    TextView mLearnTimeRange;
    @BindView(R.id.tv_statistic_video_learn_class_today)
    TextView mLearnClassToday;
    @BindView(R.id.tv_statistic_video_learn_class_week)
    TextView mLearnClassWeek;
    @BindView(R.id.tv_statistic_video_learn_class_total)
    TextView mLearnClassTotal;
    @BindView(R.id.statistic_video_PieChart)
    PieChartView mPieChart;
    @BindView(R.id.statistic_video_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.m_no_more_data_remind)
    TextView mNoMoreData;    //没有更多数据提示

    /**
     * Period code sent to getLineChartData; set to 1 in initView and to the picker index plus one
     * after a pick.
     */
    private int timeIndex;  //折线图时间过滤
    /**
     * Record page last requested; refresh resets it to 1, load more raises it, and a failed later
     * page lowers it again.
     */
    private int page;  //页数

    private VideoStatisticAdapter mAdapter;
    private LinearLayout rvEmptyView;  // 空布局
    private DatePickBottomDialog dialog;   //折线图时间选择弹窗

    private ArrayList<PieChartParams> mParams;    //饼图参数
    /**
     * mTitles and mDrawColors are read by the same index, so pie slice i gets title i and color i;
     * both must keep three entries for onPieChartDataSuccess.
     */
    String[] mTitles = {"正在学习", "待学视频", "已学视频"};
    int[] mDrawColors = {0xFFFC8C69, 0xFFFC4A5B, 0xFF4694EF};


    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_statistic_video_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoStatisticPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        // Builds the empty view, list, refresh handlers and date picker once; timeIndex starts at
        // 1 so the first chart request uses period code 1.
        initEmptyView();
        intiRecycler();
        initRefresh();
        initBottomDialog();
        timeIndex = 1;
    }

    /**
     * Builds the no-records view, shown when the first record page is empty or fails. It is a
     * 250dp tall vertical layout holding a message with an image and, 15dp below it, an 80 by 30
     * dp button.
     */
    private void initEmptyView() {
        SpecialView specialView = new SpecialView(getContext());
        String text = "最近有点懒，无学习记录";
        specialView.showCustmoise(text, R.drawable.zb_img_no_data);

        TextView bottom = new TextView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(UIUtil.dip2px(80, getContext()), UIUtil.dip2px(30, getContext()));
        params1.topMargin = UIUtil.dip2px(15, getContext());
        bottom.setLayoutParams(params1);
        bottom.setVisibility(View.VISIBLE);
        bottom.setGravity(Gravity.CENTER);
        bottom.setTextSize(15);
        bottom.setBackgroundResource(R.drawable.shape_rect_red3);
        bottom.setTextColor(Color.WHITE);
        bottom.setText("去学习");
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button opens a center page with type 1 and the video course path.
                PageUtil.startCenterActivity(getContext(), 1, "/course/attendVideo");
            }
        });

        rvEmptyView = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(250, getContext()));
        rvEmptyView.setGravity(Gravity.CENTER);
        rvEmptyView.setOrientation(LinearLayout.VERTICAL);
        rvEmptyView.setLayoutParams(params);
        rvEmptyView.addView(specialView);
        rvEmptyView.addView(bottom);
    }

    private void intiRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // Each row uses the video statistic item layout, and row clicks are handled inside the
        // adapter.
        mAdapter = new VideoStatisticAdapter(R.layout.zb_enterprise_video_statistic_item);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        //让recyclerView焦点离开
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setFocusable(false);

        //添加头布局
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_live_statistic_head, null, false);
        TextView hint = headView.findViewById(R.id.tv_live_statistic_learn_class_remind);
        hint.setText("显示的分钟为已完成的学习时长");
        mAdapter.setHeaderView(headView);
        // Keeping the header with the empty view keeps the hint visible above the no-records view.
        mAdapter.setHeaderAndEmpty(true);
    }

    private void initRefresh() {
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more only fetches the next record page; totals and charts are left as they
                // are.
                page++;
                mPresenter.getLearnRecord(page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh resets paging and requests all five data sets again, keeping the chosen
                // chart period.
                page = 1;
                mPresenter.getLearnTime(true);
                mPresenter.getLineChartData(timeIndex);
                mPresenter.getLearnClass();
                mPresenter.getPieChartData();
                mPresenter.getLearnRecord(page);
            }
        });
    }

    private void initBottomDialog() {
        dialog = new DatePickBottomDialog();
        // The dialog is created once with the fragment manager and reused on each click, and this
        // fragment receives the pick through onClick.
        dialog.createDialog(getFragmentManager());
        dialog.setClickListener(this);
    }

    @Override
    protected void lazyLoadData() {
        // autoRefresh starts the refresh animation, which calls onRefresh and so makes the first
        // full data load.
        mRefresh.autoRefresh();
    }

    @Override
    public void showFaild(boolean refresh, String msg) {

    }

    @OnClick(R.id.ll_statistic_video_learn_time_range)
    public void onViewClicked() {
        // Only opens the period picker; the chart is reloaded after a pick, in onClick.
        dialog.show();
    }

    @Override
    public void onClick(int index, String date) {
        mLearnTimeRange.setText(date);
        // Picker indices start at 0 while period codes start at 1, so index 0 becomes code 1, the
        // same code set in initView.
        timeIndex = index + 1;
        mPresenter.getLineChartData(timeIndex);
    }

    @Override
    public void onLearnTimeSuccess(LearnTimeBean bean) {
        if (bean == null)
            return;
        int today = bean.getTodayVideoHour();
        int week = bean.getSevenVideoHour();
        // Today and week values are integers turned into text, while the total arrives as text and
        // is shown unchanged.
        String total = bean.getTotalVideoHour();
        mLearnTimeToday.setText(String.valueOf(today));
        mLearnTimeWeek.setText(String.valueOf(week));
        mLearnTimeTotal.setText(total);
    }

    @Override
    public void onLineChartDataSuccess(LineChartBean bean) {
        if (bean == null)
            return;
        // The chart params are rebuilt on each result: x axis labels come from the date strings,
        // followed by two series drawn in order, own study time in orange and colleague average in
        // blue.
        LineChartParams params = new LineChartParams();
        params.setyAxis(new LineChartParams.YAxisBean());
        params.setxAxis(new LineChartParams.XAxisBean());
        params.setSeries(new ArrayList<LineChartParams.SeriesBean>());
        LineChartParams.XAxisBean xAxis = params.getxAxis();
        xAxis.setDrawColor(0xFF555555);
        xAxis.setData(new ArrayList<String>());
        xAxis.getData().addAll(bean.getDateArrStr());
        List<LineChartParams.SeriesBean> series = params.getSeries();
        LineChartParams.SeriesBean series1 = new LineChartParams.SeriesBean();
        series1.setDrawColor(0xFFFFB000);
        series1.setName("我的学习时长");
        series1.setData(bean.getMyArrStr());
        LineChartParams.SeriesBean series2 = new LineChartParams.SeriesBean();
        series2.setDrawColor(0xFF3379F8);
        series2.setName("同事平均学习时长");
        series2.setData(bean.getMeanArrStr());
        series.add(series1);
        series.add(series2);
        params.getyAxis().setDrawColor(0xFFcccccc);

        mLineChart.setParams(params);
    }

    @Override
    public void onLearnClassSuccess(VideoLearnClassBean bean) {
        if (bean == null)
            return;
        int today = bean.getTodayEffectiveVideo();
        int week = bean.getSevenEffectiveVideo();
        int total = bean.getTotalEffectiveVideo();
        mLearnClassToday.setText(String.valueOf(today));
        mLearnClassWeek.setText(String.valueOf(week));
        mLearnClassTotal.setText(String.valueOf(total));
    }

    @Override
    public void onPieChartDataSuccess(VideoPieChartEntity.DataBean bean) {
        // A missing bean or record ends the call and leaves the previous pie chart in place.
        if (bean == null || bean.getSeqStudyRecord() == null)
            return;
        VideoPieChartEntity.DataBean.SeqStudyRecordBean record = bean.getSeqStudyRecord();
        // mParams is replaced on each call, so the three slices are rebuilt from mTitles and
        // mDrawColors every time before their scales are set.
        mParams = new ArrayList<>();

        if (mParams.size() == 0) {
            for (int i = 0; i < 3; i++) {
                PieChartParams entity = new PieChartParams();
                entity.setDes(mTitles[i]);
                entity.setDrawColor(mDrawColors[i]);
                mParams.add(entity);
            }
        }
        // Slices 0 to 2 take the studying, to-study and finished counts, matching mTitles; the
        // center text shows the total video count.
        mParams.get(0).setScale(record.getStudyingVideoNum());
        mParams.get(1).setScale(record.getStudyVideoNum());
        mParams.get(2).setScale(record.getFinishedVideoNum());

        mPieChart.setCenterText(String.valueOf(record.getTotalVideoNum()));
        mPieChart.setTitleText("总视频");
        mPieChart.setParams(mParams);
    }

    @Override
    public void onLearnRecordSuccess(VideoLearnRecordBean bean) {
        // page tells which spinner to stop: page 1 came from a refresh, any higher page from load
        // more.
        if (page == 1)
            mRefresh.finishRefresh();
        else
            mRefresh.finishLoadMore();
        int now = bean.getCurrentPage();
        int total = bean.getTotalPage();
        // Load more stays on while the current page is below the total page count; page 3 of 3,
        // for example, turns it off and shows the no-more-data hint.
        mRefresh.setEnableLoadMore(now < total);
        List<VideoRecordBean> list = bean.getStatUserStudyDetails();
        // A first page replaces the list, and an empty or null first page clears it and shows
        // rvEmptyView; later pages are appended.
        if (page == 1) {
            if (list != null && list.size() != 0) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(rvEmptyView);
            }
        } else {
            mAdapter.addData(list);
        }
        mNoMoreData.setVisibility(now < total ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLearnRecordFaild(String msg) {
        // A failed first page clears the list, turns off load more and shows the no-records view.
        // A failed later page stops the spinner and steps the counter back so it is asked for again.
        if (page == 1) {
            mRefresh.finishRefresh();
            mRefresh.setEnableLoadMore(false);
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(rvEmptyView);
        } else {
            page--;
            mRefresh.finishLoadMore();
        }
    }
}
