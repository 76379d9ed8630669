/*
 * Shows a teacher's teaching statistics: two totals, a flow of tag labels and a paged list of
 * teaching records under a header. The lazy load starts autoRefresh, whose onRefresh sets page to
 * 1 and fires both presenter requests. onLoadMore raises page and asks for the next one. Replies
 * come back through the view callbacks: loadDataSuccess fills the totals and tags, and the record
 * callbacks replace or append rows. The page field is the state they share: it decides whether a
 * reply replaces or appends the list, and whether the refresh or load-more indicator is finished.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.teacher;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.StatisticTeachEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveRecordBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.live.LiveStatisticAdapter;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.view.FlowLayout.AutoLayoutView;

public class TeacherStatisticFragment extends BaseLazyFragment<TeacherStatisticPresenter> implements TeacherStatisticContract.View {

    @BindView(R.id.tv_statistic_teacher_give_lessons_times)
    TextView mTotalLecturesNum;
    @BindView(R.id.tv_statistic_teacher_give_lessons_time)
    TextView mTotalLecturesTimeNum;
    @BindView(R.id.statistic_teacher_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.hot_tag_container)
    AutoLayoutView mHotTagContainer;

    @BindView(R.id.statistic_teacher_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.m_no_more_data_remind)
    TextView mNoMoreData;

    /**
     * The same adapter class as the live statistics list, created here with true as its second
     * argument.
     */
    private LiveStatisticAdapter mAdapter;
    /**
     * Last page number requested, starting at 1 on refresh; it is 0 before the first refresh.
     */
    private int page;

    /**
     * Placeholder for the tag container, built once and re-added whenever the tag list comes back
     * empty.
     */
    private LinearLayout hotTagEmptyView;
    /**
     * Placeholder for the record list, built once and handed to the adapter each time the first
     * page is empty.
     */
    private LinearLayout rvEmptyView;

    public static TeacherStatisticFragment newInstance() {
        TeacherStatisticFragment fragment = new TeacherStatisticFragment();
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new TeacherStatisticPresenter();
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_statistic_teacher_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void lazyLoadData() {
        // The first load goes through the same onRefresh listener as a pull-to-refresh, so both
        // requests start together.
        mRefresh.autoRefresh();
    }

    @Override
    protected void initView() {
        // initEmptyView must run before initRecycler, because initRecycler passes rvEmptyView to
        // setEmptyView; in the other order the adapter would get null.
        initEmptyView();
        initRecycler();
        initRefresh();
    }

    private void initEmptyView() {
        SpecialView specialView = new SpecialView(getContext());
        // The tag placeholder is a SpecialView centred in a full-width row with 15dp padding above
        // and below.
        specialView.showCustmoise("暂无学员评价，快去开课吧", R.drawable.zb_icon_empty_statistic_teacher);
        hotTagEmptyView = new LinearLayout(getContext());
        ViewGroup.MarginLayoutParams lp3 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotTagEmptyView.setLayoutParams(lp3);

        hotTagEmptyView.setPadding(0, UIUtil.dip2px(15, getContext()), 0, UIUtil.dip2px(15, getContext()));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hotTagEmptyView.setGravity(Gravity.CENTER);
        specialView.setLayoutParams(lp);
        hotTagEmptyView.addView(specialView);
        // Adding it now means the tag area shows the placeholder until the first summary arrives.
        mHotTagContainer.addView(hotTagEmptyView);


        SpecialView specialView2 = new SpecialView(getContext());
        specialView2.showCustmoise("最近有点懒，无授课记录", R.drawable.zb_img_no_data);
        rvEmptyView = new LinearLayout(getContext());
        // The list placeholder has a fixed height of 250dp, so the empty state keeps a steady size
        // under the header.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtil.dip2px(250, getContext()));
        rvEmptyView.setGravity(Gravity.CENTER);
        rvEmptyView.setLayoutParams(lp2);
        rvEmptyView.addView(specialView2);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LiveStatisticAdapter(R.layout.zb_enterprise_live_statistic_item,true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        // This replaces the earlier setHasFixedSize(true), and the later value is the one that
        // stays; rows are appended page by page, so the size does change.
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setFocusable(false);
        View headr = LayoutInflater.from(getActivity()).inflate(R.layout.zb_enterprise_live_statistic_head, null, false);
        // The header layout is shared with the live statistics screen, so the class reminder is
        // hidden and the title text is replaced for teaching records.
        headr.findViewById(R.id.tv_live_statistic_learn_class_remind).setVisibility(View.GONE);
        TextView text = (TextView) headr.findViewById(R.id.tv_live_statistic_learn_record);
        text.setText("详细授课记录");
        mAdapter.setHeaderView(headr);
        // This keeps the header visible while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true);
        // The list starts with no rows, so the empty view shows until the first page arrives.
        mAdapter.setNewData(null);
        mAdapter.setEmptyView(rvEmptyView);
    }

    private void initRefresh() {
        mRefresh.setEnableLoadMore(true);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The pre-increment makes page hold the page just requested. For example, with
                // page 2 this asks for page 3, and a failure brings page back to 2.
                mPresenter.getTeachRecord(++page);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                 // page is reset before the request so that the reply is read as a first page and
                 // replaces the list instead of appending to it.
                 page = 1;
                 mPresenter.requestData();
                 mPresenter.getTeachRecord(page);
            }
        });
    }

    /**
     * Failures from requestData arrive here; nothing is shown and no indicator is touched.
     */
    @Override
    public void showFaild(boolean isShowToast, String msg) {

    }

    @Override
    public void loadDataSuccess(StatisticTeachEntity.DataBean data) {
        // The refresh is finished before the null check, so the indicator stops even when the
        // summary has no data.
        mRefresh.finishRefresh();
        if (data == null) {
            return;
        }
        mTotalLecturesNum.setText(String.valueOf(data.getCourseTimeNum()));
        mTotalLecturesTimeNum.setText(data.getCourseDuration());
        List<String> tags = data.getTagNames();
        // A null tag list is treated as empty, which leads to the placeholder below.
        if (tags == null){
            tags = new ArrayList<>();
        }
        // Clearing first stops repeated refreshes from stacking tags. It also removes the
        // placeholder, which is added back only when no tags came.
        mHotTagContainer.removeAllViews();
        if (tags.size() == 0) {
            mHotTagContainer.addView(hotTagEmptyView);
            return;
        }
        for (String tagName: tags){
            // Each tag is a 25dp-high chip with 5dp margins on all sides and 5dp side padding.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtil.dip2px(25, getContext()));
            lp.leftMargin = UIUtil.dip2px(5, getContext());
            lp.rightMargin = UIUtil.dip2px(5, getContext());
            lp.topMargin = UIUtil.dip2px(5, getContext());
            lp.bottomMargin = UIUtil.dip2px(5, getContext());
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(lp);
            textView.setBackgroundResource(R.drawable.zb_bg_hot_tags);
            textView.setPadding(UIUtil.dip2px(5, getContext()), 0, UIUtil.dip2px(5, getContext()), 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(0xff555555);
            textView.setTextSize(14);
            textView.setSingleLine(true);
            // Long tag names are kept to one line and cut off at the end.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(tagName);
            mHotTagContainer.addView(textView);
        }

    }

    @Override
    public void onTeachRecordSuccess(LiveLearnRecordBean data) {
        // page 1 means the reply answers a refresh; any other value means it answers a load-more,
        // so the matching indicator is finished.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }
        int currentPage = data.getCurrentPage();
        int totol = data.getTotalPage();
        // Load-more stays on only while currentPage is below totalPage. For example, page 3 of 3
        // turns it off.
        mRefresh.setEnableLoadMore(currentPage < totol);
        List<LiveRecordBean> recordBeans = data.getStatUserStudyDetails();
        if (page == 1) {
            // An empty first page clears the rows and sets the placeholder again so the empty
            // state shows.
            if (recordBeans == null || recordBeans.size() == 0) {
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(rvEmptyView);
            } else {
                mAdapter.setNewData(recordBeans);
            }
        } else {
            // Later pages are appended after the rows already loaded.
            mAdapter.addData(recordBeans);
        }
        // The no-more label shows once the last page is reached. It also shows when a first page
        // reports currentPage 1 with totalPage 0.
        mNoMoreData.setVisibility(currentPage < totol ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onTeachRecordFaild(String err) {
        // When the first page fails, the list is cleared to the empty view and load-more is
        // switched off. When a later page fails, the load-more indicator stops, page goes back by
        // one so the next load-more asks for the same page again, and the loaded rows stay.
        if (page == 1) {
            mRefresh.finishRefresh();
            mRefresh.setEnableLoadMore(false);
            mAdapter.setNewData(null);
            mAdapter.setEmptyView(rvEmptyView);
        } else {
            mRefresh.finishLoadMore();
            page--;
        }
    }
}
