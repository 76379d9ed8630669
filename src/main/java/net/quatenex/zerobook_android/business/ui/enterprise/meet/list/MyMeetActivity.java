/*
 * Shows the user's meetings as a pull-to-refresh list of pending and expired sections, fed by
 * MyMeetPresenter through the MyMeetContract.View callbacks. A refresh sets page to 1 and requests
 * both lists, while load-more requests only the next page of expired meetings. Success callbacks
 * push data into MeetAdapter. checkEmpty waits until both page-1 requests have answered, by
 * success or failure, before ending the refresh and choosing between the empty view and the list.
 * The header's right button either opens a dimming popup with create and find entries or opens the
 * find page directly, depending on AppTempData's getCanCreateMeeting.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.list;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.common.AppTempData;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.RequestUtil;

public class MyMeetActivity extends BaseActivity<MyMeetPresenter> implements MyMeetContract.View {

    private final static String TAG = "MyMeet";

    /**
     * -1 until initView stores the newest id from RequestUtil; onResume reloads only when it is
     * set and validateRequestId accepts it.
     */
    private long mRequestId = -1;
    private FrameLayout mRoot;
    private NativeHeaderView mHeaderView;
    private ImageButton rightBtn;
    private SmartRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private MeetAdapter mAdapter;
    private SpecialView mSpecialView;

    private Boolean canCreateMeeting;
    private PopupWindow popupWindow;

    /**
     * loadTimes counts answers to the two page-1 requests of a refresh; isEmpty stays true unless
     * one of them brought items. checkEmpty resets both once the count reaches 2.
     */
    private int loadTimes = 0;
    private boolean isEmpty = true;
    /**
     * Page of expired meetings last requested, overwritten by the server's currentPage on success;
     * reset to 1 by each refresh.
     */
    private int page;

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return mRoot;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_meet_list;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        mHeaderView = findViewById(R.id.meet_headerView);
        mHeaderView.createBack();
        mHeaderView.createTitle("内部会议");

        canCreateMeeting = AppTempData.getInstance().getCanCreateMeeting();
        // Users allowed to create meetings get the popup; others go straight to the find page.
        if (canCreateMeeting) {
            rightBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_create_meet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dims the window to half opacity; the popup's dismiss listener restores 1.0.
                    MyMeetActivity.this.backgroundAlpha(0.5f);
                    // Before Android N the popup drops below the button at its MATCH_PARENT
                    // height; from N on its height is first cut to the space below the button.
                    // Example: screen height 1920, button top 60 in the window and button height
                    // 120 give 1740.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        popupWindow.showAsDropDown(rightBtn);
                    } else {
                        int[] location = new int[2];
                        rightBtn.getLocationInWindow(location);
                        int offsetY = rightBtn.getHeight();
                        DisplayMetrics dm = new DisplayMetrics();
                        MyMeetActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenHeight = dm.heightPixels;
                        popupWindow.setHeight(screenHeight - offsetY - location[1]);
                        popupWindow.showAsDropDown(rightBtn);
                    }
                }
            });
            // Builds popupWindow at once, so it exists before the click handler above can run.
            initPopupWindow();
        } else {
            rightBtn = mHeaderView.createRightImgBtn(R.drawable.zb_icon_find_meet, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageUtil.findMeet(v.getContext());
                }
            });
        }

        mRoot = findViewById(R.id.meet_rootView);
        mRefresh = findViewById(R.id.meet_refreshLayout);
        mRecycler = findViewById(R.id.meet_recyclerView);

        mSpecialView = new SpecialView(this);
        mSpecialView.showCustmoise("暂无可参加会议",R.drawable.zb_icon_empty_meet_list);

        mAdapter = new MeetAdapter();
        mAdapter.setEmptyView(mSpecialView);

        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mRecycler.setAdapter(mAdapter);

        // Content is blocked during refresh and load-more; load-more starts disabled and
        // onExpireListSuccess enables it while pages remain.
        mRefresh.setDisableContentWhenRefresh(true);
        mRefresh.setDisableContentWhenLoading(true);
        mRefresh.setEnableFooterFollowWhenLoadFinished(true);
        mRefresh.setEnableLoadMore(false);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh restarts paging and asks for both sections, so checkEmpty expects two
                // answers.
                page = 1;
                mPresenter.getWaitList();
                mPresenter.getExpireList(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Only the expired list is paged; onExpireListFail steps page back if this request
                // fails.
                page++;
                mPresenter.getExpireList(page);
            }
        });

        mRequestId = RequestUtil.getNewestRequestId(this);
    }

    /**
     * 初始化popup
     */
    private void initPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.zb_popup_create_meet, null, false);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Taps on the popup's background close it; the two entries have their own listeners that
        // navigate and then close it.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.popup_create_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.createMeet(v.getContext());
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.popup_find_meet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageUtil.findMeet(v.getContext());
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                MyMeetActivity.this.backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * popup遮罩效果
     */
    private void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MyMeetPresenter();
    }

    @Override
    protected void initData() {
        // autoRefresh goes through the refresh listener, so onRefresh issues the requests.
        mRefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The newest id is stored before reloading, so the next resume compares against it.
        if (mRequestId != -1 && RequestUtil.validateRequestId(mRequestId,this)) {
            mRequestId = RequestUtil.getNewestRequestId(this);
            initData();
        }
    }

    @Override
    public void onWaitListSuccess(MyMeetEntity.DataBean entity) {
        if (mRefresh == null) return;
        // Replaces the pending section and tells checkEmpty whether it had items.
        List<MyMeetEntity.CourseBean> couponList = entity.getCouponList();
        mAdapter.updataWait(couponList);
        checkEmpty(couponList != null && couponList.size() > 0);
    }

    @Override
    public void onExpireListSuccess(MyMeetEntity.DataBean entity) {
        if (mRefresh == null) return;
        // A load-more answer ends the footer's loading state; page-1 answers are ended in
        // checkEmpty.
        if (page != 1) mRefresh.finishLoadMore();
        int currentPage = entity.getCurrentPage();
        int totalPage = entity.getTotalPage();
        // Load-more is switched off on the last page, e.g. currentPage 3 of totalPage 3 disables
        // it.
        page = currentPage;
        if (page == totalPage) {
            mRefresh.setEnableLoadMore(false);
        } else {
            mRefresh.setEnableLoadMore(true);
        }
        List<MyMeetEntity.CourseBean> couponList = entity.getCouponList();
        // Page 1 replaces the expired section and hides the no-data state; later pages append
        // through addData, whose null pending argument leaves the pending section alone.
        if (page == 1) {
            mAdapter.showNoData(false);
            mAdapter.updataExpire(couponList);
        } else {
            mAdapter.addData(null, couponList);
        }
        checkEmpty(couponList != null && couponList.size() > 0);
    }

    /**
     * Only page-1 answers count. After the second one the refresh ends, and if neither list
     * brought items the adapter is cleared to show no-data. Example: pending returns 0 items and
     * expired fails, so loadTimes reaches 2 with isEmpty true and the empty view shows.
     */
    public void checkEmpty(boolean isLoadData) {
        if (page != 1) {
            return;
        }
        loadTimes++;
        if (isLoadData) {
            isEmpty = false;
        }
        if (loadTimes == 2) {
            mRefresh.finishRefresh();
            if (isEmpty) {
                mAdapter.showNoData(true);
                mAdapter.updata(null, null);
            } else {
                mAdapter.showNoData(false);
            }
            loadTimes = 0;
            isEmpty = true;
        }
    }

    @Override
    public void onWaitListFail(boolean needLogin,String msg) {
        // Runs before the mRefresh check so a failure still counts as one of the two answers
        // checkEmpty waits for.
        checkEmpty(false);
        if (mRefresh == null) return;
        show(msg);
    }

    @Override
    public void onExpireListFail(boolean needLogin,String msg) {
        checkEmpty(false);
        if (mRefresh == null) return;
        // On a failed load-more, close the footer as failed and undo onLoadMore's increment so the
        // next load-more retries the same page.
        if (page != 1) {
            mRefresh.finishLoadMore(false);
            page--;
        }
        show(msg);
    }
}
