/*
 * Shows a paged, pull-to-refresh list of internal video courses that can be filtered by course
 * category (sortNo) and by position (positionCode). Both filters are chosen through one shared
 * two-column PopupWindow. A refresh or load-more passes the current filters and page to the
 * presenter, which answers through loadDataSuccess. The category and position trees are each
 * fetched through the presenter until one non-null answer arrives, and kept in sortList and
 * positionList. selectSort records which of the two trees the popup is showing. Signing up for a
 * course goes through a confirm dialog and then calls EnrollCourseModel directly.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.zerobook.common.component.dialog.ConfirmView;
import net.quatenex.zerobook.common.component.toast.ToastUtil;
import net.quatenex.zerobook.common.component.toast.ToastView;
import net.quatenex.zerobook.common.util.ValidateUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.model.entity.InsideVideoCourseEntity;
import net.quatenex.zerobook_android.business.model.entity.PostSortEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.activity.notice.OperateEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollCourseModel;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseAdapter;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.SelectAdapter;
import net.quatenex.zerobook_android.business.utils.UIUtil;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.RequestUtil;

/**
 * 内部视频课程
 */
public class InsideVideoCourseFragment extends BaseLazyFragment<EnrollVideoCoursePresenter> implements EnrollVideoCourseContract.View {

    @BindView(R.id.enroll_video_course_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.enroll_video_course_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.enroll_video_course_container)
    LinearLayout mLlContainer;
    @BindView(R.id.enroll_video_course_select_item)
    LinearLayout mSelectItem;
    @BindView(R.id.post_select_line)
    View mLine;
    @BindView(R.id.course_select_arrow)
    ImageView mCourseArrow;
    @BindView(R.id.course_select_title)
    TextView mCourseTitle;
    @BindView(R.id.post_select_arrow)
    ImageView mPostArrow;
    @BindView(R.id.post_select_title)
    TextView mPostTitle;
    @BindView(R.id.enroll_video_course_select_index)
    ImageView mSelectIndex;
    /**
     * Empty-state view that the adapter shows when the first page comes back with no courses.
     */
    private SpecialView specialView;
    private EnrollVideoCourseAdapter mAdapter;
    /**
     * Footer that loadDataSuccess adds once the last page has been reached.
     */
    private View footView;
    /**
     * Page number, set to 1 by onRefresh and increased by onLoadMore; loadDataSuccess reads it to
     * choose between replacing and appending the list.
     */
    private int page;

    /**
     * Current filter codes sent with every request; each is set back to "" when the leading "全部"
     * row is chosen for its filter.
     */
    private String sortNo = "";
    private String positionCode = "";

    /**
     * Cleared only after a non-null tree arrives, so lazyLoadData keeps asking for a tree until it
     * has one.
     */
    private boolean canRequestSort = true;
    private boolean canRequestPost = true;

    /**
     * Top-level categories; first-column row i maps to sortList.get(i - 1), because row 0 is the
     * "全部" entry.
     */
    private List<CourseSortEntity.DataBean.SortListBean> sortList = new ArrayList<>();
    /**
     * Label lists shared by both filters and rebuilt each time the popup opens or switches filter,
     * so they never mix category and position labels.
     */
    private List<String> sortLevelOne = new ArrayList<>();
    private List<String> sortLevelTwo = new ArrayList<>();
    private SelectAdapter mSelectOneAdapter;
    private SelectAdapter mSelectTwoAdapter;
    private PopupWindow popupWindow;
    private LinearLayout contentView;
    private long mRequestId = -1;
    /**
     * Top-level positions, indexed like sortList: first-column row i maps to positionList.get(i -
     * 1).
     */
    private List<PostSortEntity.DataBean.PositionListBean> positionList = new ArrayList<>();
    /**
     * Mirrors the adapter's course order so that signUp can turn an adapter position into an
     * entity.
     */
    private List<InsideVideoCourseEntity> courseList = new ArrayList<>();

    /**
     * First-column tap: row 0 clears the active filter, closes the popup and refreshes; any other
     * row fills the second column with "全部" followed by that entry's children and leaves the popup
     * open.
     */
    private SelectAdapter.OnItemClickListener selectOneListener = new SelectAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            if (selectSort == 0) {
                if (position == 0) {
                    sortNo = "";
                    mCourseTitle.setText("分类：全部");
                    mSelectTwoAdapter.updata(null);
                    popupWindow.dismiss();
                    mRefreshLayout.autoRefresh();
                } else {
                    // Row offset by one for the "全部" entry: tapping row 2 reads sortList.get(1).
                    CourseSortEntity.DataBean.SortListBean sortListBean = sortList.get(position - 1);
                    sortLevelTwo.clear();
                    sortLevelTwo.add("全部");
                    List<CourseSortEntity.DataBean.SortListBean.ChildSortBean> childSort = sortListBean.getChildSort();
                    if (childSort != null && childSort.size() > 0) {
                        for (CourseSortEntity.DataBean.SortListBean.ChildSortBean sortBean : childSort) {
                            sortLevelTwo.add(sortBean.getSortName());
                        }
                    }
                    mSelectTwoAdapter.updata(sortLevelTwo);
                }
            } else if (selectSort == 1) {
                if (position == 0) {
                    positionCode = "";
                    mPostTitle.setText("岗位：全部");
                    popupWindow.dismiss();
                    mRefreshLayout.autoRefresh();
                } else {
                    PostSortEntity.DataBean.PositionListBean positionListBean = positionList.get(position - 1);
                    sortLevelTwo.clear();
                    sortLevelTwo.add("全部");
                    List<PostSortEntity.DataBean.PositionListBean.ChildListBean> childList = positionListBean.getChildList();
                    if (childList != null && childList.size() > 0) {
                        for (PostSortEntity.DataBean.PositionListBean.ChildListBean childListBean : childList) {
                            sortLevelTwo.add(childListBean.getPositionName());
                        }
                    }
                    mSelectTwoAdapter.updata(sortLevelTwo);
                }
            }
        }
    };


    /**
     * Second-column tap: row 0 applies the parent picked in the first column, and row k applies
     * that parent's child k - 1. For example, first-column row 3 with second-column row 0 sets
     * sortNo to sortList.get(2).getSortNo(). This expects the first column's selected row to be
     * above 0, as it is when selectOneListener filled this column.
     */
    private SelectAdapter.OnItemClickListener selectTwoListener = new SelectAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(int position) {
            int selectPosition = mSelectOneAdapter.getSelectPosition();
            if (selectSort == 0) {
                if (position == 0) {
                    sortNo = sortList.get(selectPosition - 1).getSortNo();
                    mCourseTitle.setText("分类：" + sortList.get(selectPosition - 1).getSortName());
                } else {
                    List<CourseSortEntity.DataBean.SortListBean.ChildSortBean> childSort = sortList.get(selectPosition - 1).getChildSort();
                    if (childSort != null && childSort.size() > 0) {
                        sortNo = childSort.get(position - 1).getSortNo();
                        mCourseTitle.setText("分类：" + childSort.get(position - 1).getSortName());
                    }
                }
            } else if (selectSort == 1) {
                if (position == 0) {
                    positionCode = positionList.get(selectPosition - 1).getPositionCode();
                    mPostTitle.setText("岗位：" + positionList.get(selectPosition - 1).getPositionName());
                } else {
                    List<PostSortEntity.DataBean.PositionListBean.ChildListBean> childList = positionList.get(selectPosition - 1).getChildList();
                    if (childList != null && childList.size() > 0) {
                        positionCode = childList.get(position - 1).getPositionCode();
                        mPostTitle.setText("岗位：" + childList.get(position - 1).getPositionName());
                    }
                }
            }
            // selectSort stays -1 until the popup has been shown once, so dismissing and
            // refreshing happen only when a filter is on screen.
            if (selectSort != -1) {
                popupWindow.dismiss();
                mRefreshLayout.autoRefresh();
            }
        }
    };

    public static InsideVideoCourseFragment newInstance() {
        return new InsideVideoCourseFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zb_enterprise_enroll_video_course_fragment;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mLlContainer;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new EnrollVideoCoursePresenter();
    }

    /**
     * Content is blocked while refreshing or loading, so the list cannot be scrolled or tapped
     * while its data is being replaced.
     */
    @Override
    protected void initView() {
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 with the current filters; load-more raises
                // page before it asks for the next page.
                page = 1;
                mPresenter.requestData(sortNo, positionCode, page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                mPresenter.requestData(sortNo, positionCode, page);
            }
        });
        specialView = new SpecialView(getContext());
        specialView.showCustmoise("没有相关课程", R.drawable.zb_icon_empty_state_search);
        // Inflated without a parent; loadDataSuccess attaches it to the adapter footer when
        // needed.
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.zb_common_list_foot, null, false);

        mAdapter = new EnrollVideoCourseAdapter(R.layout.zb_enterprise_enroll_video_course_item, false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mRequestId = RequestUtil.getNewestRequestId(getContext());

        // Must run before lazyLoadData or any header click, because the listeners and
        // onViewClicked use popupWindow and both select adapters.
        initPopupWindow();

        //点击报名
        mAdapter.setBottomClickListener(new EnrollVideoCourseAdapter.OnBottomClickListener() {
            @Override
            public void onItemClick(int position) {
                ConfirmView confirmView = new ConfirmView(getContext());
                confirmView.setContentMsg("你要报名该课程吗？");
                confirmView.setContentVisibility(View.GONE);
                confirmView.setTitleMsg("你要报名该课程吗？");
                confirmView.setTitleSize(16);
                confirmView.setTitleColor(0xFF333333);
                confirmView.setTitlePadding(UIUtil.dip2px(20, getContext()), UIUtil.dip2px(20, getContext()), UIUtil.dip2px(20, getContext()), UIUtil.dip2px(10, getContext()));
                confirmView.setOkBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmView.dismiss();
                        signUp(position);
                    }
                });
                confirmView.show();

            }
        });
    }

    /**
     * Builds the two-column filter popup. The first column uses a grey background with white for
     * its selected row; the second column is white throughout. The popup is not focusable but is
     * outside-touchable, and the transparent background drawable lets a tap outside it dismiss it.
     */
    private void initPopupWindow() {
        contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.zb_enterprise_popup_recycler_multi_level, null, false);
        RecyclerView selectListLevelOne = contentView.findViewById(R.id.select_list_level_one);
        selectListLevelOne.setLayoutManager(new LinearLayoutManager(getContext()));
        mSelectOneAdapter = new SelectAdapter();
        mSelectOneAdapter.setNormalColor(0xff333333);
        mSelectOneAdapter.setNormalBgColor(0xfff8f8f8);
        mSelectOneAdapter.setSelectColor(0xff333333);
        mSelectOneAdapter.setSelectBgColor(Color.WHITE);
        mSelectOneAdapter.setListener(selectOneListener);
        selectListLevelOne.setAdapter(mSelectOneAdapter);

        RecyclerView selectListLevelTwo = contentView.findViewById(R.id.select_list_level_two);
        selectListLevelTwo.setLayoutManager(new LinearLayoutManager(getContext()));
        mSelectTwoAdapter = new SelectAdapter();
        mSelectTwoAdapter.setNormalColor(0xff333333);
        mSelectTwoAdapter.setNormalBgColor(Color.WHITE);
        mSelectTwoAdapter.setSelectColor(0xff333333);
        mSelectTwoAdapter.setSelectBgColor(Color.WHITE);
        mSelectTwoAdapter.setListener(selectTwoListener);
        selectListLevelTwo.setAdapter(mSelectTwoAdapter);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A tap on the content area outside the two lists closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Every dismiss restores the collapsed header look and puts both columns back at row 0.
        // selectSort is not cleared here, so it still names the filter that was last shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                drawArrowStatus(selectSort, false);
                mSelectIndex.setVisibility(View.GONE);
                showSelectedStatus(mCourseTitle, false);
                showSelectedStatus(mPostTitle, false);
                mSelectOneAdapter.setSelectPosition(0);
                mSelectTwoAdapter.setSelectPosition(0);
            }
        });

    }

    /**
     * autoRefresh triggers onRefresh, which requests page 1. The two trees are requested only
     * while no non-null tree has been stored.
     */
    @Override
    protected void lazyLoadData() {
        mRefreshLayout.autoRefresh();
        if (canRequestSort) {
            mPresenter.getInsideCourseSortList();
        }
        if (canRequestPost) {
            mPresenter.getInsidePostSortList();
        }
    }

    /**
     * Load-more is turned off and the footer shown when currentPage >= totalPage. For example,
     * currentPage 3 with totalPage 3 ends paging, while 2 of 3 keeps load-more on and removes the
     * footer.
     */
    @Override
    public void loadDataSuccess(EnrollVideoCourseEntity.DataBean dataBean) {
        if (dataBean.getCurrentPage() >= dataBean.getTotalPage()) {
            mRefreshLayout.setEnableLoadMore(false);
            // Detaches footView from the footer layout before adding it again, since Android
            // refuses to add a view that already has a parent.
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }

        // Page 1 replaces the list and only page 1 can show the empty view; later pages append to
        // both courseList and the adapter, so their indexes stay aligned.
        if (page == 1) {
            mRefreshLayout.finishRefresh();
            if (ValidateUtil.isEmpty(dataBean.getCourseList())) {
                mAdapter.setEmptyView(specialView);
            }
            // A separate copy is taken, with null treated as empty, so later addAll calls work
            // even when the response list is null.
            courseList = dataBean.getCourseList() == null ? new ArrayList<InsideVideoCourseEntity>() : new ArrayList<InsideVideoCourseEntity>(dataBean.getCourseList());
            mAdapter.setNewData(dataBean.getCourseList());
        } else {
            mRefreshLayout.finishLoadMore();
            if (dataBean.getCourseList() != null) {
                courseList.addAll(dataBean.getCourseList());
                mAdapter.addData(dataBean.getCourseList());
            }
        }
    }


    /**
     * Looks up the tapped course in courseList and shows a loading toast while the enroll request
     * runs. On success it marks the adapter item as signed up and redraws the list; on failure it
     * shows the returned message.
     */
    private void signUp(int position) {
        InsideVideoCourseEntity entity = courseList.get(position);
        if (entity == null) return;
        ToastView loading = ToastUtil.loading(getContext(), "正在加载中...");
        new EnrollCourseModel().enrollVideoCourse(entity.getId(), new ResponseCallback<OperateEntity.DataBean>() {
            @Override
            public void onFailure(String msg, boolean isAppErr) {
                loading.dismiss();
                ToastUtil.error(getContext(), msg, null);
            }

            @Override
            public void onSuccess(OperateEntity.DataBean data) {
                loading.dismiss();

                mAdapter.getData().get(position).setSingUp(true);
                mAdapter.notifyDataSetChanged();

                Toast.makeText(getContext(), "报名成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A null answer leaves canRequestSort true, so the next lazyLoadData asks again; otherwise the
     * stored category tree is replaced.
     */
    @Override
    public void getCourseSortListSuccess(CourseSortEntity.DataBean dataBean) {
        if (dataBean == null) return;
        canRequestSort = false;
        sortList = dataBean.getSortList();
    }

    /**
     * Same rule for the position tree: a null answer leaves canRequestPost true, so it is fetched
     * again.
     */
    @Override
    public void getPostSortListSuccess(PostSortEntity.DataBean dataBean) {
        if (dataBean == null) return;
        canRequestPost = false;
        positionList = dataBean.getPositionList();
    }

    /**
     * Moves the index marker under the tapped header (a 65 or 240 dip left margin), colours that
     * header's title, and then opens, switches or closes the popup through showPopupWindow.
     */
    @OnClick({R.id.course_select_item, R.id.post_select_item})
    public void onViewClicked(View view) {
        int id = view.getId();

        if (id == R.id.course_select_item || id == R.id.post_select_item) {
            if (popupWindow == null) return;
            mSelectIndex.setVisibility(View.VISIBLE);
            if (view.getId() == R.id.course_select_item) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectIndex.getLayoutParams();
                layoutParams.leftMargin = UIUtil.dip2px(65);
                mSelectIndex.setLayoutParams(layoutParams);
                showSelectedStatus(mCourseTitle, true);
                showSelectedStatus(mPostTitle, false);
                showPopupWindow(0);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectIndex.getLayoutParams();
                layoutParams.leftMargin = UIUtil.dip2px(240);
                mSelectIndex.setLayoutParams(layoutParams);
                showSelectedStatus(mCourseTitle, false);
                showSelectedStatus(mPostTitle, true);
                showPopupWindow(1);
            }
        }
    }

    /**
     * Colours the text from index 3 to the end, so the three-character prefix "分类：" or "岗位：" keeps
     * its default colour. The text needs at least 3 characters, which every title set in this
     * class has.
     */
    private void showSelectedStatus(TextView textView, boolean isSelected) {
        String text = textView.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(isSelected ? "#FC4A5B" : "#333333"));
        spannableString.setSpan(foregroundColorSpan, 3, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Filter the popup last showed: -1 before the first show, 0 for category and 1 for position.
     */
    private int selectSort = -1;

    /**
     * Three cases. When the popup is closed, it is rebuilt for sort, sized and shown. When it is
     * open on the other filter, it is rebuilt in place and the arrows are swapped. When it is open
     * on the same filter, it is closed.
     */
    private void showPopupWindow(int sort) {

        if (!popupWindow.isShowing()) {
            sortLevelOne.clear();
            sortLevelTwo.clear();
            if (sort == 0) {
                sortLevelOne.add("全部");
                for (CourseSortEntity.DataBean.SortListBean sortListBean : sortList) {
                    sortLevelOne.add(sortListBean.getSortName());
                }
            } else if (sort == 1) {
                sortLevelOne.add("全部");
                for (PostSortEntity.DataBean.PositionListBean positionListBean : positionList) {
                    sortLevelOne.add(positionListBean.getPositionName());
                }
            }
            mSelectOneAdapter.updata(sortLevelOne);
            mSelectTwoAdapter.updata(sortLevelTwo);

            // The popup runs from the bottom of mSelectItem down to the bottom of mLine, or to the
            // screen height if mLine has no height yet. For example, with mSelectItem at y 200 and
            // 100 high, and mLine at y 1800 and 2 high, dob is 1802 and the height is 1802 - 100 -
            // 200 = 1502.
            int[] location = new int[2];
            mSelectItem.getLocationInWindow(location);
            int h = mSelectItem.getHeight();

            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics exists from API 17 and counts the system bars; older versions fall
            // back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }

            int dob = metrics.heightPixels;
            if (mLine != null) {
                int[] loca = new int[2];
                mLine.getLocationInWindow(loca);
                int h1 = mLine.getHeight();
                if (h1 != 0) {
                    dob = h1 + loca[1];
                }
            }

            int wh = dob - h - location[1];
            popupWindow.setHeight(wh);
            popupWindow.showAsDropDown(mSelectItem);
            drawArrowStatus(sort, true);
            selectSort = sort;
        } else {
            // Switches filters without closing the popup: both columns are rebuilt and reset to
            // row 0, the new arrow points up, and the other arrow points down.
            if (selectSort != -1 && selectSort != sort) {
                sortLevelOne.clear();
                sortLevelTwo.clear();
                if (sort == 0) {
                    sortLevelOne.add("全部");
                    for (CourseSortEntity.DataBean.SortListBean sortListBean : sortList) {
                        sortLevelOne.add(sortListBean.getSortName());
                    }
                } else if (sort == 1) {
                    sortLevelOne.add("全部");
                    for (PostSortEntity.DataBean.PositionListBean positionListBean : positionList) {
                        sortLevelOne.add(positionListBean.getPositionName());
                    }
                }
                mSelectOneAdapter.updata(sortLevelOne);
                mSelectTwoAdapter.updata(sortLevelTwo);

                mSelectOneAdapter.setSelectPosition(0);
                mSelectTwoAdapter.setSelectPosition(0);

                drawArrowStatus(sort, true);
                selectSort = sort;
                drawArrowStatus(sort == 0 ? 1 : 0, false);
            } else if (selectSort == sort) {
                popupWindow.dismiss();
                drawArrowStatus(sort, false);
            }
        }

    }

    /**
     * Only 0 and 1 change an arrow, so a call with selectSort still at -1 does nothing.
     */
    private void drawArrowStatus(int sort, boolean select) {
        if (sort == 0) {
            mCourseArrow.setImageResource(select ? R.drawable.zb_icon_arrow_up_red : R.drawable.zb_icon_arrow_down);
        } else if (sort == 1) {
            mPostArrow.setImageResource(select ? R.drawable.zb_icon_arrow_up_red : R.drawable.zb_icon_arrow_down);
        }
    }
}
