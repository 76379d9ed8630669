/*
 * Shows a paged, pull-to-refresh course list filtered by a two-level category picker. The refresh
 * and load-more callbacks ask the presenter for page 1 or the next page, using the current sortNo.
 * The presenter answers through loadDataSuccess or showFaild, which replace or append rows and
 * allow load-more only while pages remain. The first lazy load also fetches the sort tree that
 * fills the picker. A pick in the popup sets sortNo and the title, closes the popup and starts a
 * refresh. The page field is shared by the callbacks and result handlers to tell a first page from
 * a later one.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollCoursePageAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.SelectAdapter;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

public class EnrollLiveCourseFragment extends BaseLazyFragment<EnrollInsideCoursePresenter> implements EnrollInsideCourseContract.View {

    private static final String TAG = "EnrollInsideCourse";

    private EnrollCoursePageAdapter mAdapter;

    /**
     * The page last requested. It is set to 1 on refresh, raised before a load-more and lowered
     * again if that load-more fails, so a retry asks for the same page.
     */
    private int page;

    /**
     * Sort number sent with every course request; the empty string means no category filter.
     */
    private String sortNo = "";

    /**
     * Stays true until the sort fetch returns data, so a failed sort fetch is tried again on the
     * next lazy load.
     */
    private boolean isFristIn = true;

    /**
     * 当前界面可以开启意外情况处理
     */
    private long mRequestId = -1;

    /**
     * Empty-state view given to the adapter when page 1 fails or comes back with no courses.
     */
    private SpecialView specialView;

    /**
     * Footer placed under the list once the last page has loaded.
     */
    private View footView;

    @BindView(R.id.inside_course_refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.inside_course_recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.inside_course_line)
    View mLine;

    private PopupWindow popupWindow;
    private LinearLayout contentView;

    /**
     * Level-one picker adapter. Its selectPosition is read by the level-two listener to find the
     * parent category.
     */
    private SelectAdapter mSelectOneAdapter;

    private SelectAdapter mSelectTwoAdapter;
    /**
     * Sort tree from the last successful fetch. Level-one position n (n ≥ 1) maps to
     * sortList.get(n - 1), because position 0 is the "全部" entry.
     */
    private List<CourseSortEntity.DataBean.SortListBean> sortList;
    /**
     * Labels handed to the two picker adapters. Level one starts with "全部", and level two stays
     * empty until a category is picked.
     */
    private List<String> sortLevelOne;
    private List<String> sortLevelTwo;

    @BindView(R.id.inside_course_select_arrow)
    ImageView selectArrow;

    @BindView(R.id.inside_course_select_title)
    TextView selectTitle;

    public static EnrollLiveCourseFragment newInstance() {

        return new EnrollLiveCourseFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_inside_course;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {

        return (ViewGroup) mRootView;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new EnrollInsideCoursePresenter();
    }

    @Override
    protected void initView() {

        // Content touches are disabled while a refresh or load-more is running, so the list cannot
        // be used while its data is being replaced.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Resetting page before the request makes loadDataSuccess and showFaild treat the
                // answer as a first page.
                page = 1;
                mPresenter.requestData(sortNo, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The pre-increment sends the next page number and keeps it in page; showFaild
                // steps it back if the request fails.
                mPresenter.requestData(sortNo, ++page);
            }
        });

        specialView = new SpecialView(getContext());
        specialView.showCustmoise("没有相关课程", R.drawable.zb_icon_empty_state_search);

        // Inflated with no parent so that it can be attached later as the adapter's footer.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);


        mAdapter = new EnrollCoursePageAdapter(R.layout.zb_enterprise_enroll_course_item,true);

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        //记录请求数据有效的标识
        mRequestId = RequestUtil.getNewestRequestId(getContext());
        // Builds both picker adapters now, so getCourseSortListSuccess has them ready to fill when
        // the sort tree arrives.
        initPopupWindow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            //切换为显示触发
            if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId, getContext())){
                //意外强退重启情况处理
                //保存新的请求id
                mRequestId = RequestUtil.getNewestRequestId(getContext());
                //重置页面数据加载标识
                mIsDataLoaded = false;
            }
        }
        // Runs after the flag reset above, so the base class already sees mIsDataLoaded cleared.
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void lazyLoadData() {
        //懒加载触发
        //请求第一页数据
        mRefreshLayout.autoRefresh();

        // The autoRefresh call above starts the page-1 course request through onRefresh, and the
        // sort-tree request runs alongside it.
        if(isFristIn){
            mPresenter.getInsideCourseSortList();
        }


    }

    @Override
    public void showFaild(boolean isRefresh, String msg) {
        super.showFaild(isRefresh, msg);

        // A refresh failure stops the header, disables load-more and clears the list behind the
        // empty view. A load-more failure stops the footer and steps page back for the retry.
        if (isRefresh) {
            mRefreshLayout.finishRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mAdapter.setEmptyView(specialView);
            mAdapter.setNewData(null);

        } else {
            page--;
            mRefreshLayout.finishLoadMore(false);
        }

    }

    @Override
    public void loadDataSuccess(EnrollInsideCourseEntity.DataBean dataBean) {

        // Last-page test: with currentPage 3 and totalPage 3, load-more is turned off and the
        // footer is shown; with currentPage 2 of 3, load-more stays on and any footer is removed.
        if(dataBean.getCurrentPage() >= dataBean.getTotalPage()){

            mRefreshLayout.setEnableLoadMore(false);
            // Emptying the footer layout first keeps the same footView from being attached twice
            // when several last-page results arrive in a row.
            if(mAdapter.getFooterLayout() != null){
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        }else{
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        // Uses the fragment's own page field, not the response's currentPage, to choose between
        // replacing the rows and appending to them.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            // An empty or null first page gets the "no courses" view before the data is replaced.
            if (ValidateUtil.isEmpty(dataBean.getCourseList())) {
                mAdapter.setEmptyView(specialView);
            }

            mAdapter.setNewData(dataBean.getCourseList());

        } else {
            mRefreshLayout.finishLoadMore();
            // A null course list on a later page leaves the rows already loaded unchanged.
            if(dataBean.getCourseList() != null){
                mAdapter.addData(dataBean.getCourseList());
            }

        }

    }

    private void initPopupWindow() {

        // The popup's content is one inflated layout that holds both level lists.
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zb_enterprise_popup_recycler_multi_level, null, false);

        RecyclerView selectRecyclerView_one = contentView.findViewById(R.id.select_list_level_one);
        selectRecyclerView_one.setLayoutManager(new LinearLayoutManager(getContext()));
        mSelectOneAdapter = new SelectAdapter();
        // Level-one rows differ only in background, grey when normal and white when selected; the
        // text colour is the same for both.
        mSelectOneAdapter.setNormalColor(0xFF333333);
        mSelectOneAdapter.setNormalBgColor(0xFFF8F8F8);
        mSelectOneAdapter.setSelectColor(0xFF333333);
        mSelectOneAdapter.setSelectBgColor(0xFFFFFFFF);
        mSelectOneAdapter.setListener(selectOneListener);
        selectRecyclerView_one.setAdapter(mSelectOneAdapter);

        RecyclerView selectRecyclerView_two = contentView.findViewById(R.id.select_list_level_two);
        selectRecyclerView_two.setLayoutManager(new LinearLayoutManager(getContext()));
        mSelectTwoAdapter = new SelectAdapter();
        // Level two uses the same colours for normal and selected rows, so a chosen child row
        // looks the same as the others.
        mSelectTwoAdapter.setNormalColor(0xFF333333);
        mSelectTwoAdapter.setNormalBgColor(0xFFFFFFFF);
        mSelectTwoAdapter.setSelectColor(0xFF333333);
        mSelectTwoAdapter.setSelectBgColor(0xFFFFFFFF);
        mSelectTwoAdapter.setListener(selectTwoListener);
        selectRecyclerView_two.setAdapter(mSelectTwoAdapter);

        // The last argument makes the popup focusable.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable together with setOutsideTouchable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        // A tap on the content view's own area, outside the rows of either list, closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whichever way it happens, turns the arrow back down.
                drawArrowStatus(false);
            }
        });
    }

    @Override
    public void getCourseSortListSuccess(CourseSortEntity.DataBean dataBean) {

        // On null, from a failed fetch, the picker and isFristIn are left unchanged.
        if(dataBean == null) return;
        isFristIn = false;

        sortList = dataBean.getSortList();
        sortLevelOne = new ArrayList<>();
        sortLevelTwo = new ArrayList<>();
        // Putting "全部" at index 0 shifts every category down by one, which the level-one listener
        // undoes with position - 1.
        sortLevelOne.add("全部");

        for(CourseSortEntity.DataBean.SortListBean bean : sortList){
            sortLevelOne.add(bean.getSortName());
        }

        mSelectOneAdapter.updata(sortLevelOne);

        // Level two is cleared here until a level-one category is picked.
        mSelectTwoAdapter.updata(sortLevelTwo);

    }

    @OnClick({R.id.inside_course_select_arrow, R.id.inside_course_select_ll,R.id.inside_course_select_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.inside_course_select_arrow:
            case R.id.inside_course_select_ll:
            case R.id.inside_course_select_title:
                // A click while the popup is showing, or before it exists, only resets the arrow.
                if (popupWindow == null || popupWindow.isShowing()) {
                    drawArrowStatus(false);
                } else {
                    int[] loc = new int[2];
                    selectTitle.getLocationInWindow(loc);

                    int titleHeight = selectTitle.getHeight();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    // On API 17 and above, getRealMetrics includes the system bars in
                    // heightPixels; older versions fall back to getMetrics.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                    } else {
                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    }
                    int shareHeight = displayMetrics.heightPixels;
                    // Once mLine has been laid out with a non-zero height, its bottom edge
                    // replaces the screen height as the popup's lower limit.
                    if (mLine != null) {
                        int[] location = new int[2];
                        mLine.getLocationInWindow(location);
                        int temp = mLine.getHeight();
                        if (temp != 0) {
                            shareHeight = temp + location[1];
                        }

                    }

                    // The height runs from the bottom of the title down to that limit. Example:
                    // title at y 200, 48 px tall, mLine bottom at 1800 gives 1800 - 48 - 200 =
                    // 1552 px.
                    popupWindow.setHeight(shareHeight - titleHeight - loc[1]);
                    popupWindow.showAsDropDown(selectTitle);
                    drawArrowStatus(true);
                }

                break;
        }
    }

    /**
     * Up arrow while the popup is open, down arrow otherwise.
     */
    private void drawArrowStatus(boolean sel) {
        selectArrow.setImageResource(sel ? R.drawable.zb_icon_arrow_up : R.drawable.zb_icon_arrow_down);
    }

    private SelectAdapter.OnItemClickListener selectOneListener = new SelectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

            // Picking "全部" clears the filter at once. Any other entry only fills level two and
            // leaves the popup open for a second pick.
            if (position == 0) {
                //全部
                sortNo = "";
                selectTitle.setText("分类：全部");

                // Passing null empties level two, so after a "全部" pick no child row can be
                // clicked.
                mSelectTwoAdapter.updata(null);

                popupWindow.dismiss();

                mRefreshLayout.autoRefresh();

            } else {
                //请求二级分类列表
                CourseSortEntity.DataBean.SortListBean sortListBean = sortList.get(position - 1);

                // sortLevelTwo is refilled in place, and updata then copies it into the level-two
                // adapter's own list.
                sortLevelTwo.clear();
                sortLevelTwo.add("全部");

                List<CourseSortEntity.DataBean.SortListBean.ChildSortBean> childSortList = sortListBean.getChildSort();

                if(childSortList != null && childSortList.size() > 0){

                    for(CourseSortEntity.DataBean.SortListBean.ChildSortBean childSortBean : childSortList){
                        sortLevelTwo.add(childSortBean.getSortName());
                    }
                }

                mSelectTwoAdapter.updata(sortLevelTwo);

            }


        }
    };

    private SelectAdapter.OnItemClickListener selectTwoListener = new SelectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {


            // Level two has rows only after a level-one pick other than position 0, so
            // levelOnePosition is at least 1 here and levelOnePosition - 1 indexes sortList.
            int levelOnePosition = mSelectOneAdapter.getSelectPosition();


            // Row 0 ("全部") filters by the whole parent category, and row n picks child n - 1.
            if(position == 0){
                //全部
                sortNo = sortList.get(levelOnePosition - 1).getSortNo();
                CourseSortEntity.DataBean.SortListBean sortListBean = sortList.get(levelOnePosition - 1);
                selectTitle.setText("分类："+sortListBean.getSortName());
            }else{
                List<CourseSortEntity.DataBean.SortListBean.ChildSortBean> childSortList = sortList.get(levelOnePosition - 1).getChildSort();
                // If the parent has no children, sortNo and the title are left as they were, but
                // the popup still closes and the list refreshes.
                if(childSortList != null && childSortList.size() > 0){
                    sortNo = childSortList.get(position - 1).getSortNo();
                    selectTitle.setText("分类："+childSortList.get(position - 1).getSortName());
                }
            }

            popupWindow.dismiss();

            // Starts a page-1 request with the new sortNo through onRefresh.
            mRefreshLayout.autoRefresh();

        }
    };

}
