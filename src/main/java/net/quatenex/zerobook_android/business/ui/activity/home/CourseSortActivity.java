/*
 * Shows every course category in a four-column grid, filled from a presenter request started in
 * initData. initData needs mPresenter from initPresenter, and the success callback needs mAdapter
 * and mSpecialView from initView, so those must run first. The presenter answers through
 * requestDataSuccess or requestDataFaild. A null payload or a failed request shows the base class
 * failure state. An empty list shows the empty view inside the grid instead.
 */
package net.quatenex.zerobook_android.business.ui.activity.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.entity.CourseSortsBean;

/**
 * 描述：全部分类
 */
public class CourseSortActivity extends BaseActivity<CourseSortPresenter> implements CourseSortContract.View {

    @BindView(R.id.course_sort_headerView)
    NativeHeaderView mHeaderView;
    @BindView(R.id.course_sort_recyclerView)
    RecyclerView mRecycler;
    @BindView(R.id.course_sort_container)
    LinearLayout mContainer;

    /**
     * Empty-state view, built once in initView and attached to the adapter only when the returned
     * category list is null or empty.
     */
    private SpecialView mSpecialView;

    private List<CourseSortsBean> courseSorts;

    private CourseSortAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_course_sort_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        // mContainer is handed to the base class as the parent for its special views, including
        // the failure state shown by showFaild.
        return mContainer;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CourseSortPresenter();
    }

    @Override
    protected void initData() {
        mPresenter.requestData();
    }

    @Override
    protected void initView() {
        mHeaderView.createTitle("全部分类");
        mHeaderView.createBottomUnderline();
        mHeaderView.createBack();

        mSpecialView = new SpecialView(this);
        // The empty message is set up front, but the view appears only after requestDataSuccess
        // attaches it to the adapter.
        mSpecialView.showEmpty(null, "暂无分类", null);

        // Four columns; the adapter's margin logic treats positions 0 to 3 as the first row, so
        // changing this count needs a matching change there.
        mRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mRecycler.setHasFixedSize(true);
        mAdapter = new CourseSortAdapter(R.layout.zb_home_item_sort);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void requestDataSuccess(CourseSortListEntity.DataBean data) {
        // A null payload counts as a failure rather than as an empty list.
        if (data == null) {
            showFaild(true, null);
            return;
        }

        courseSorts = data.getCourseSorts();
        // A null or zero-size list takes the else branch: the empty view is attached first, and
        // clearing the data then lets it show.
        if (courseSorts != null && courseSorts.size() > 0) {
            mAdapter.setNewData(courseSorts);
        } else {
            mAdapter.setEmptyView(mSpecialView);
            mAdapter.setNewData(null);
        }
    }

    @Override
    public void requestDataFaild() {
        showFaild(true, null);
    }
}
