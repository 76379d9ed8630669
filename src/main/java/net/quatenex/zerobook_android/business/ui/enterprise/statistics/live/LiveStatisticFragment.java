/*
 * Fragment that shows a learner's live-course statistics: study hours, a line chart of own hours
 * against a second "mean" series over a picked range, class counts split online and offline, a pie
 * chart of class outcomes, and a paged list of learning records. A pull-to-refresh, fired
 * automatically on lazy load, resets page to 1 and asks the presenter for all five data sets,
 * while load-more asks only for the next page of records. The presenter answers through the
 * contract callbacks, each of which fills only its own views. The page field is shared between the
 * refresh listener and the record callbacks, which read it to choose between ending a refresh or a
 * load-more and between replacing or appending rows. timeIndex is written by the date dialog and
 * reused by every later refresh.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.live;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.LivePieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveRecordBean;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.view.lineChart.LineChartParams;
import net.quatenex.zerobook_android.view.lineChart.LineChartView;
import net.quatenex.zerobook_android.view.pieChart.PieChartParams;
import net.quatenex.zerobook_android.view.pieChart.PieChartView;

public class LiveStatisticFragment extends BaseLazyFragment<LiveStatisticPresenter> implements LiveStatisticContract.View, DatePickBottomDialog.OnPickListener {

    @BindView(R.id.statistic_live_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.tv_statistic_learn_time_week)
    TextView mLearnTimeWeek;
    @BindView(R.id.tv_statistic_learn_time_total)
    TextView mLearnTimeTotal;
    @BindView(R.id.tv_statistic_learn_time_range)
    TextView mLearnTimeRange;
    @BindView(R.id.tv_statistic_learn_class_week)
    TextView mLearnClassWeek;
    @BindView(R.id.tv_statistic_learn_class_total)
    TextView mLearnClassTotal;
    @BindView(R.id.tv_statistic_learn_class_week_online)
    TextView mLearnClassWeekOnline;
    @BindView(R.id.tv_statistic_learn_class_week_offline)
    TextView mLearnClassWeekOffline;
    @BindView(R.id.tv_statistic_learn_class_total_online)
    TextView mLearnClassTotalOnline;
    @BindView(R.id.tv_statistic_learn_class_total_offline)
    TextView mLearnClassTotalOffline;
    @BindView(R.id.m_PieChart)
    PieChartView mPieChart;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.NestedScrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.m_no_more_data_remind)
    TextView mNoMoreData;


    private LiveStatisticAdapter mAdapter;
    @BindView(R.id.m_LineChart)
    LineChartView mLineChart;


    /**
     * Parallel to mDrawColors: index i gives the label and colour of pie slice i, and
     * onPieChartDataSuccess assigns the scales in this same order, so reordering one array means
     * reordering the other and the setScale calls too.
     */
    String[] mTitles = {"线上已学习课次", "线下已学习课次", "待学习课次", "不认真课次", "缺勤课次"};
    int[] mDrawColors = {0xFFFC8C69, 0xFF71D4A5, 0xFFFED273, 0xFFFC4A5B, 0xFF4694EF};
    private ArrayList<PieChartParams> mParams;
    private LinearLayout rvEmptyView;
    /**
     * One-based number of the record page last requested; pre-incremented for load-more, reset to
     * 1 on refresh and stepped back when a later page fails.
     */
    private int page;
    private DatePickBottomDialog dialog;
    /**
     * Range value sent to getLineChartData; it is the dialog position plus one, so position 0
     * gives 1.
     */
    private int timeIndex;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // The root view is cast, so the fragment layout's root must be a ViewGroup.
        return (ViewGroup) mRootView;
    }

    public static LiveStatisticFragment newInstance() {
        return new LiveStatisticFragment();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LiveStatisticPresenter();
    }

    @Override
    protected void lazyLoadData() {
        // Starting the refresh animation calls onRefresh in initRefresh, so the first load takes
        // the same path as a user pull.
        mRefresh.autoRefresh();
    }


    @Override
    protected void initView() {
        initEmptyView();
        initRecycler();
        initRefresh();
        initBottomDialog();
        // The refresh listener reads timeIndex only when it fires, so setting it after the
        // listener is attached still gives the first refresh range 1.
        timeIndex = 1;
    }

    /**
     * Builds the empty view once and keeps it in rvEmptyView; both the empty-first-page case and
     * the failed-first-page case reuse this same instance. Sizes are given in dp and converted by
     * dip2px: an 80 by 30 button, 15 below the message, inside a full-width box 250 tall.
     */
    private void initEmptyView() {
        SpecialView specialView = new SpecialView(getContext());
        specialView.showCustmoise("最近有点懒，无学习记录", R.drawable.zb_img_no_data);
        TextView goButton = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtil.dip2px(80, getContext()), UIUtil.dip2px(30, getContext()));
        params.topMargin = UIUtil.dip2px(15, getContext());
        goButton.setLayoutParams(params);
        goButton.setVisibility(View.VISIBLE);
        goButton.setGravity(Gravity.CENTER);
        goButton.setTextSize(15);
        goButton.setBackgroundResource(R.drawable.shape_rect_red3);
        goButton.setTextColor(Color.WHITE);
        goButton.setText("去学习");
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.startCenterActivity(getContext(), 1, "/course/attendCourse.htm");
            }
        });

        rvEmptyView = new LinearLayout(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(250, getContext()));
        rvEmptyView.setGravity(Gravity.CENTER);
        rvEmptyView.setOrientation(LinearLayout.VERTICAL);
        rvEmptyView.setLayoutParams(params1);
        rvEmptyView.addView(specialView);
        rvEmptyView.addView(goButton);
    }

    /**
     * Nested scrolling is turned off so the list moves with the enclosing scroll view instead of
     * scrolling by itself, and the later setHasFixedSize(false) replaces the earlier true. The
     * header is inflated without a parent, and setHeaderAndEmpty(true) keeps it shown together
     * with the empty view.
     */
    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LiveStatisticAdapter(R.layout.zb_enterprise_live_statistic_item);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setFocusable(false);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_live_statistic_head, null, false);
        mAdapter.setHeaderView(view);
        mAdapter.setHeaderAndEmpty(true);
    }

    /**
     * The dialog is created once with the fragment manager and this fragment registered as its
     * listener, so each pick arrives in onClick(int, String).
     */
    private void initBottomDialog() {
        dialog = new DatePickBottomDialog();
        dialog.createDialog(getFragmentManager());
        dialog.setClickListener(this);
    }

    private void initRefresh() {
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Pre-increment: with page 1 this requests page 2 and leaves page at 2, which the
                // record callbacks then read to end the load-more.
                mPresenter.getLearnRecord(++page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page is reset before the requests go out so onLearnRecordSuccess sees 1 and
                // replaces the rows rather than appending them.
                page = 1;
                mPresenter.getLearnTime(false);
                mPresenter.getLineChartData(timeIndex);
                mPresenter.getLearnClass();
                mPresenter.getPieChartData();
                mPresenter.getLearnRecord(page);
            }
        });
    }


    @OnClick(value = {R.id.ll_statistic_learn_time_range})
    public void onViewClicked() {
        // Shows the dialog built in initBottomDialog; the pick comes back through onClick(int,
        // String).
        dialog.show();
    }


    @Override
    public void onClick(int position, String date) {
        mLearnTimeRange.setText(date);
        // Example: position 2 gives timeIndex 3; only the line chart is reloaded now, and later
        // refreshes keep using this range.
        timeIndex = position + 1;
        mPresenter.getLineChartData(timeIndex);
    }

    @Override
    public void showFaild(boolean flag, String msg) {

    }


    /**
     * Joins preText and finText and applies bold, an absolute size in dp (the true flag) and the
     * colour only from preText.length() to the end, so the prefix keeps the TextView's own style.
     * For a three-character prefix and "5" the spans cover index 3 to 4.
     */
    private void setSpannable(TextView textView, String preText, String finText, @ColorInt int finTextColor, int finTextSize) {
        SpannableString spannableString = new SpannableString(preText + finText);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), preText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //粗体
        spannableString.setSpan(new AbsoluteSizeSpan(finTextSize, true), preText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(finTextColor), preText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    @Override
    public void onLearnTimeSuccess(LearnTimeBean data) {
        // A null result leaves the hours from the previous load on screen.
        if (data == null) {
            return;
        }
        int sevenSeqHour = data.getSevenSeqHour();
        mLearnTimeWeek.setText(String.valueOf(sevenSeqHour));
        mLearnTimeTotal.setText(data.getTotalSeqHour());

    }

    @Override
    public void onLineChartDataSuccess(LineChartBean bean) {
        // Builds fresh chart params on each call: the x-axis labels are copied into a new list
        // from getDateArrStr, and the two series are added in order, own hours first and the mean
        // second.
        LineChartParams params = new LineChartParams();
        params.setyAxis(new LineChartParams.YAxisBean());
        params.setxAxis(new LineChartParams.XAxisBean());
        params.setSeries(new ArrayList<>());

        LineChartParams.XAxisBean xAxisBean = params.getxAxis();
        xAxisBean.setDrawColor(0xFF555555);
        xAxisBean.setData(new ArrayList<>());
        xAxisBean.getData().addAll(bean.getDateArrStr());

        List<LineChartParams.SeriesBean> series = params.getSeries();
        LineChartParams.SeriesBean mySeries = new LineChartParams.SeriesBean();
        mySeries.setDrawColor(0xFFFFB000);
        mySeries.setName("我的学习时长");
        mySeries.setData(bean.getMyArrStr());

        LineChartParams.SeriesBean meanSeries = new LineChartParams.SeriesBean();
        meanSeries.setDrawColor(0xFF3379F8);
        meanSeries.setName("同事平均学习时长");
        meanSeries.setData(bean.getMeanArrStr());

        series.add(mySeries);
        series.add(meanSeries);

        params.getyAxis().setDrawColor(0xFFCCCCCC);
        mLineChart.setParams(params);


    }

    @Override
    public void onLearnClassSuccess(LiveLearnClassBean data) {
        if (data == null) {
            return;
        }

        // Each headline count is drawn at 18 dp in the accent colour, and its online and offline
        // sub-counts at 14 dp in dark grey.
        setSpannable(mLearnClassWeek, "本周学习课次 ", String.valueOf(data.getSevenSeq()), Color.parseColor("#FC4A5B"), 18);
        setSpannable(mLearnClassWeekOnline, "线上 ", String.valueOf(data.getSevenOnLineSeq()), Color.parseColor("#252525"), 14);
        setSpannable(mLearnClassWeekOffline, "线下 ", String.valueOf(data.getSevenDownLineSeq()), Color.parseColor("#252525"), 14);

        setSpannable(mLearnClassTotal, "总学习课次 ", String.valueOf(data.getAllSeq()), Color.parseColor("#FC4A5B"), 18);
        setSpannable(mLearnClassTotalOnline, "线上 ", String.valueOf(data.getAllOnLineSeq()), Color.parseColor("#252525"), 14);
        setSpannable(mLearnClassTotalOffline, "线下 ", String.valueOf(data.getAllDownLineSeq()), Color.parseColor("#252525"), 14);
    }

    @Override
    public void onPieChartDataSuccess(LivePieChartEntity.DataBean.SeqStudyRecordBean bean) {
        if (bean == null) {
            return;
        }
        //饼状图数据
        mParams = new ArrayList<>();
        // The list is recreated just above, so this loop runs on every call and builds one entry
        // per title in mTitles order; indexes 0 to 4 below depend on that order.
        if (mParams.size() == 0) {
            for (int i = 0; i < mTitles.length; i++) {
                PieChartParams params = new PieChartParams();
                params.setDes(mTitles[i]);
                params.setDrawColor(mDrawColors[i]);
                mParams.add(params);
            }
        }

        mParams.get(0).setScale(bean.getOnLineFinishedSeqNum());
        mParams.get(1).setScale(bean.getFinishedSeqNum());
        mParams.get(2).setScale(bean.getStudySeqNum());
        mParams.get(3).setScale(bean.getNoSeriousSeqNum());
        mParams.get(4).setScale(bean.getFaildSeqNum());

        // The centre shows the bean's own total, not a sum of the five scales.
        mPieChart.setCenterText(String.valueOf(bean.getTotalSeqNum()));
        mPieChart.setTitleText("总课次");
        mPieChart.setParams(mParams);
    }

    @Override
    public void onLearnRecordSuccess(LiveLearnRecordBean data) {
        // Page tells whether this answer ends a refresh or a load-more.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();
        // Load-more stays on only while pages remain: page 2 of 3 keeps it on, page 3 of 3 turns
        // it off and shows the no-more-data text below.
        mRefresh.setEnableLoadMore(currentPage < totalPage);

        List<LiveRecordBean> statUserStudyDetails = data.getStatUserStudyDetails();
        if (page == 1) {
            // An empty or missing first page clears the rows and shows the shared empty view;
            // later pages are appended as returned.
            if (statUserStudyDetails == null || statUserStudyDetails.size() == 0) {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(rvEmptyView);
            } else {
                mAdapter.setNewData(statUserStudyDetails);
            }
        } else {
            mAdapter.addData(statUserStudyDetails);
        }
        // Hidden while more pages remain, so the hint shows only when the last page has been
        // reached.
        mNoMoreData.setVisibility(currentPage < totalPage ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onLearnRecordFaild(String msg) {
        // A failed first page clears the list and disables paging. A failed later page stops the
        // load-more animation, steps page back so it is asked for again, and keeps the rows shown.
        if (page == 1) {
            mRefresh.finishRefresh();
            mRefresh.setEnableLoadMore(false);
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(rvEmptyView);
        } else {
            // Page was raised in onLoadMore before this request, so stepping it back makes the
            // next load-more ask for the same page again.
            page--;
            mRefresh.finishLoadMore();
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment; it must contain every id bound with @BindView
        // above.
        return R.layout.zb_enterprise_statistic_live_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }
}
