/*
 * Shows past micro-courses in a two-column grid that pages with pull-to-refresh and load-more, and
 * lets the user filter them by a category picked from a drop-down popup. The refresh listener
 * drives paging: refresh resets page to 1 and load-more pre-increments it, and both send the
 * current sortNo to the presenter. The presenter answers through loadDataSuccess or showFaild,
 * which use page to decide whether the refresh or the load-more animation must be finished. The
 * category list is requested at startup, and again if the user taps the filter before it has
 * arrived; isRerequestSort makes the popup open once that retry delivers a non-null list. Picking
 * a category stores its name and number and triggers a refresh, so later requests carry the new
 * filter.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.entity.CourseSortsBean;
import net.quatenex.zerobook_android.widget.popupWindow.CourseSortsPopupWindow;

public class DailyCourseActivity extends BaseActivity<DailyCoursePresenter> implements DailyCourseContract.View {

    @BindView(R.id.daily_course_headerView)
    NativeHeaderView mHeaderView;

    @BindView(R.id.daily_course_recyclerView)
    RecyclerView mRecycler;

    @BindView(R.id.daily_course_refreshView)
    SmartRefreshLayout mRefresh;

    @BindView(R.id.daily_course_contentLayout)
    FrameLayout mContentLayout;

    @BindView(R.id.daily_course_select_title)
    TextView mSelectTitle;

    @BindView(R.id.daily_course_select_arrow)
    ImageView mSelectArrow;

    @BindView(R.id.daily_course_line)
    View mLine;

    @BindView(R.id.daily_course_select_ll)
    LinearLayout dailyCourseSelectLl;


    private DailyCourseAdapter mAdapter;

    /**
     * Page of the last request, where 1 means a refresh. It starts at 0 and is set to 1 by
     * onRefresh before the first request, because initData starts with autoRefresh.
     */
    private int page;

    /**
     * Hands mContentLayout to the base class as the container for its special (status) view.
     */
    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mContentLayout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_daily_course_activity;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DailyCoursePresenter();
    }

    @Override
    protected void initView() {
        mHeaderView.createTitle("往期微课");
        mHeaderView.createBottomUnderline();
        mHeaderView.createBack();
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Pre-increments so the field already holds the requested page when the reply
                // arrives. If that load-more fails, showFaild steps it back.
                mPresenter.requestData(++page, sortNo);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh always restarts from the first page with whatever category is
                // currently selected.
                page = 1;
                mPresenter.requestData(page, sortNo);
            }
        });
        mRecycler.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        mAdapter = new DailyCourseAdapter();
        // The empty view is configured before any data arrives, so a first page with no items
        // shows it.
        specialView = new SpecialView(this);
        specialView.showEmpty(null, "暂无往期微课", null);
        mAdapter.setEmptyView(specialView);
        mAdapter.showNoData(true);
        mAdapter.setNoMoreDataRemind("没有更多数据了");
        mRecycler.setAdapter(mAdapter);
        // Must run before any category reply arrives, because getCourseSortSuccess calls
        // setSortList on sortsPopupWindow without a null check.
        initPopupWindow();
    }

    @Override
    protected void initData() {
        // Category list and first page are requested side by side; autoRefresh fires onRefresh,
        // which sets page to 1.
        mPresenter.getCourseSortList();
        mRefresh.autoRefresh();
    }

    @Override
    public void loadDataSuccess(DailyCourseEntity.DataBean data) {
        // page tells which animation is running: 1 finishes the refresh, any other value finishes
        // load-more.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }
        if (data == null) {
            // Null data goes through showFaild, which for a page after the first also rolls page
            // back.
            showFaild(page == 1, "空数据");
            return;
        }
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();
        List<DailyCourseEntity.DataBean.VmListBean> vmList = data.getVmList();
        if (vmList == null || vmList.size() == 0) {
            // An empty first page empties the adapter and shows the no-data view. An empty later
            // page only shows the no-more footer and keeps the items already loaded.
            if (page == 1) {
                mAdapter.updata(vmList, page == 1);
                mAdapter.showNoData(true);
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.showNoMoreData(true);
            }
            return;
        }
        // The flag is true only for the first page.
        mAdapter.updata(vmList, page == 1);
        // Example: currentPage 3 of totalPage 3 disables load-more and shows the footer;
        // currentPage 2 of 3 keeps load-more enabled.
        if (currentPage >= totalPage) {
            mRefresh.setEnableLoadMore(false);
            mAdapter.showNoMoreData(true);
        } else {
            mRefresh.setEnableLoadMore(true);
            mAdapter.showNoMoreData(false);
        }
    }

    /**
     * Set by onViewClicked when the category list is not loaded yet; getCourseSortSuccess consumes
     * it once to open the popup.
     */
    boolean isRerequestSort = false;

    @Override
    public void getCourseSortSuccess(CourseSortListEntity.DataBean data) {
        // Null arrives when the presenter's request failed. courseSorts then stays unset, so the
        // next tap requests the list again.
        if (data == null) {
            return;
        }
        courseSorts = data.getCourseSorts();
        sortsPopupWindow.setSortList(courseSorts, sortName);
        if (isRerequestSort) {
            isRerequestSort = false;
            showPopupWindow(sortsPopupWindow);
        }
    }

    @Override
    public void showFaild(boolean showSpecialView, String msg) {
        // showSpecialView true means the first page failed, so the refresh is closed as failed.
        // Otherwise a load-more failed and page is stepped back. Example: page 3 fails, page
        // becomes 2, and the next onLoadMore requests ++page, which is 3 again.
        super.showFaild(showSpecialView, msg);
        if (showSpecialView) {
            mRefresh.finishRefresh(false);
        } else {
            page--;
            mRefresh.finishLoadMore(false);
        }
    }

    private CourseSortsPopupWindow sortsPopupWindow;

    /**
     * Both stay null until the user picks a category, so the initial requests send a null sortNo.
     */
    private String sortName;
    private String sortNo;
    private List<CourseSortsBean> courseSorts;

    private void initPopupWindow() {
        sortsPopupWindow = new CourseSortsPopupWindow(this);
        sortsPopupWindow.setOnCourseTypeSeleted(new CourseSortsPopupWindow.OnCourseSortsSeleted() {

            @Override
            public void onDismiss() {
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
            }

            @Override
            public void onCourseSortsSeleted(String name, String sortNo, long sortId) {
                DailyCourseActivity.this.sortName = name;
                // The parameter shadows the field, so the field is set through
                // DailyCourseActivity.this.
                DailyCourseActivity.this.sortNo = sortNo;
                mSelectTitle.setText("分类：" + name);
                mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_down);
                // autoRefresh ends in onRefresh, which resets page to 1 and requests with the new
                // sortNo.
                mRefresh.autoRefresh();
            }
        });
    }

    /**
     * The title, the arrow and their enclosing layout all act as the same toggle.
     */
    @OnClick({R.id.daily_course_select_title, R.id.daily_course_select_arrow, R.id.daily_course_select_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.daily_course_select_title:
            case R.id.daily_course_select_arrow:
            case R.id.daily_course_select_ll:
                // The list is not loaded yet. The presenter hides the loading indicator on both
                // success and error, and isRerequestSort opens the popup when the list arrives.
                if (courseSorts == null) {
                    showLoading();
                    isRerequestSort = true;
                    mPresenter.getCourseSortList();
                    return;
                }
                showPopupWindow(sortsPopupWindow);
                break;
        }
    }

    private void showPopupWindow(CourseSortsPopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        // Opens the popup if it is hidden and dismisses it if it is showing; onDismiss then resets
        // the arrow.
        if (!popupWindow.isShowing()) {
            int[] pLocation = new int[2];
            mSelectTitle.getLocationInWindow(pLocation);
            int pHeight = mSelectTitle.getHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            // From API 17, real metrics include the system bars; older versions fall back to
            // getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DailyCourseActivity.this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                DailyCourseActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            int height = metrics.heightPixels;
            // Once the line has been laid out with a nonzero height, its bottom edge replaces the
            // screen height as the popup's lower bound.
            if (mLine != null) {
                int[] cLocation = new int[2];
                mLine.getLocationInWindow(cLocation);
                int cHeight = mLine.getHeight();
                if (cHeight != 0) {
                    height = cLocation[1] + cHeight;
                }
            }
            // Example: title top at y=200, title height 50, line bottom at 1600 gives a popup
            // height of 1350, which spans from below the title to the bottom of the line.
            sortsPopupWindow.setHeight(height - pHeight - pLocation[1]);
            sortsPopupWindow.showAsDropDown(mSelectTitle);
            mSelectArrow.setImageResource(R.drawable.zb_icon_arrow_up);
        } else {
            popupWindow.dismiss();
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    /**
     * Built in initView and installed as the adapter's empty view.
     */
    private SpecialView specialView;

}
