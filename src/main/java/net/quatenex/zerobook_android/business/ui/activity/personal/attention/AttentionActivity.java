/*
 * Shows a paged, pull-to-refresh list of the lecturers the user follows, with a message badge in
 * the header, and lets the user open a lecturer's page or change the follow state. initView builds
 * the header and list, creates the presenter and triggers autoRefresh, whose listener asks the
 * presenter for page 1. Results come back through the AttentionContract.View callbacks.
 * currentPage and totalPages are shared by the refresh listener and those callbacks: load-more
 * advances currentPage before requesting, setData overwrites both with the presenter's values, and
 * setError steps currentPage back. Unfollowing goes through a bottom confirmation dialog,
 * following does not.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook.common.util.UrlUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.ui.activity.notice.NoticeActivity;
import net.quatenex.zerobook_android.business.utils.LoginUtil;
import net.quatenex.zerobook_android.business.widget.NativeHeaderView;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.NavUtil;
import net.quatenex.zerobook_android.util.PageUtil;
import net.quatenex.zerobook_android.util.ZerobookUtil;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;

public class AttentionActivity extends BaseActivity implements AttentionAdapter.onItemClickListener, AttentionContract.View {

    private static final String TAG = "AttentionActivity";

    private ImageButton rightImgBtn;

    private TextView mMessageNumTipView;

    private RecyclerView mRecycler;

    private AttentionAdapter mAdapter;

    private SpecialView mEmptyView;

    private String emptyRemind = "暂无关注的讲师";

    private SmartRefreshLayout refreshView;

    private NativeHeaderView mHeaderView;

    private AttentionPresenter presenter;

    /**
     * Page counters are 1-based; onRefresh resets both to 1, and setData replaces them with the
     * values the presenter reports.
     */
    public int totalPages;

    public int currentPage;

    /**
     * Created on first use in showDialog; the collect result callbacks dismiss it.
     */
    private BottomDialog bottomDialog;

    @Override
    protected ImmersionBar initImmersionBar() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.zb_web_nav_color_white)
                .fitsSystemWindows(true);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeaderView = findViewById(R.id.headerView);
        mHeaderView.createTitle("我的关注");
        mHeaderView.createBack();
        mHeaderView.createBottomUnderline();
        rightImgBtn = mHeaderView.createRightImgBtn(R.drawable.zb_button_message_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转通知
                Intent intent = new Intent(AttentionActivity.this, NoticeActivity.class);
                startActivity(intent);
            }
        });
        // The button gets this id before createNumTip is passed the same id, which ties the badge
        // to the button. The badge stays hidden until requestMessageNumSuccess reports a positive
        // count.
        rightImgBtn.setId(R.id.zb_header_right_btn);
        mMessageNumTipView = mHeaderView.createNumTip(R.id.zb_header_right_btn, 0);
        mMessageNumTipView.setVisibility(View.GONE);

        refreshView = findViewById(R.id.attention_refresh);
        mRecycler = (RecyclerView) findViewById(R.id.attention_list_rv);
        mRecycler.setHasFixedSize(true);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));

        // The presenter must exist before autoRefresh below, because the refresh listener calls
        // presenter.getData.
        presenter = new AttentionPresenter(this);
        mAdapter = new AttentionAdapter();
        mAdapter.setListener(this);
        mRecycler.setAdapter(mAdapter);

        mEmptyView = new SpecialView(this);
        mEmptyView.setSpecialViewListener(specialViewListener);
        // The adapter reuses this SpecialView for its placeholder row, so taps on the
        // placeholder's button reach specialViewListener.
        mAdapter.setEmptyView(mEmptyView);

        refreshView.setOnRefreshLoadMoreListener(refreshListener);
        // autoRefresh drives onRefresh, which loads page 1; nothing else in this screen starts the
        // first data load.
        refreshView.autoRefresh();

        presenter.requestMessageNum();
    }

    /**
     * Acts only when the user is not logged in: it opens login, redraws the placeholder and starts
     * another refresh. When the user is logged in, the tap does nothing.
     */
    private SpecialView.SpecialViewListener specialViewListener = new SpecialView.SpecialViewListener() {
        @Override
        public void onOperatorBtnClicked() {
            if (!LoginUtil.isLogin()) {
                PageUtil.startLogin(AttentionActivity.this, false);
                mAdapter.showEmpty(emptyRemind, true);
                refreshView.autoRefresh();
            }
        }
    };

    private OnRefreshLoadMoreListener refreshListener = new OnRefreshLoadMoreListener() {
        // When currentPage equals totalPages, the spinners stop and no request is sent; for
        // example, 3 of 3 ends here. With currentPage 2 of 3, the counter moves to 3 and page 3 is
        // requested.
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            //是否是最后一页
            if (currentPage == totalPages) {
                refreshView.finishRefresh();
                refreshView.finishLoadMore();
                return;
            }
            if (presenter != null) {
                currentPage++;
                presenter.getData(currentPage);
            } else {
                Log.e(TAG, "Presenter is null");
            }
        }

        // Starts over from page 1 and re-enables load more. Because setData passes currentPage ==
        // 1 as the adapter's clear flag, page 1 replaces the old rows.
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            currentPage = 1;
            totalPages = 1;
            if (presenter != null) {
                presenter.getData(currentPage);
            }
            refreshView.setEnableLoadMore(true);
        }
    };

    @Override
    public void onItemClick(int collectId) {
        // Opens the lecturer home page with the collect id appended as the teaId query parameter.
        String addParams = UrlUtil.addParams(ZerobookUtil.getPage("/tea/teaHomePage.htm"), "teaId=" + collectId);
        PageUtil.startActivity(this, NavUtil.getNavBean("/tea/teaHomePage.htm"), addParams);
    }

    @Override
    public void onAttentionClick(int collectId, int position, boolean notAttention) {
        // The flag is the row's notAttention state when it was tapped. A lecturer not yet followed
        // is followed at once, while one already followed first needs confirmation in the bottom
        // dialog.
        if (notAttention) {
            presenter.setCollectStatus(collectId, position, notAttention);
        } else {
            showDialog(collectId, position, notAttention);
        }
    }

    private void showDialog(long collectId, int position, boolean notAttention) {

        // A dialog that exists but is hidden is shown again as it is; otherwise a new one is
        // created, and initBottomView binds its layout with these arguments.
        if (bottomDialog != null && bottomDialog.isHidden()) {
            bottomDialog.show();
        } else {
            bottomDialog =
                    BottomDialog
                            .create(getSupportFragmentManager())
                            .setViewListener(new BottomDialog.ViewListener() {
                                @Override
                                public void bindView(View view) {
                                    initBottomView(view, collectId, position, notAttention);
                                }
                            })
                            .setLayoutRes(R.layout.zb_attention_dialog)
                            .setDimAmount(0.3f)
                            .setTag("BottomDialog")
                            .show();
        }
    }

    private void initBottomView(View view, long collectId, int position, boolean notAttention) {
        // Confirming only sends the collect request; collectSuccess or collectFial closes the
        // dialog once the result arrives.
        view.findViewById(R.id.attention_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setCollectStatus(collectId, position, notAttention);
            }
        });

        view.findViewById(R.id.attention_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling just closes the dialog; no request is sent.
                bottomDialog.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_attention;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void setData(int currentPage, int totalPages, List list) {
        // Both spinners are stopped because the same callback answers both refresh and load more.
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        this.currentPage = currentPage;
        this.totalPages = totalPages;
        if (mAdapter != null) {
            // An empty page goes to showEmptyView: on page 1 it replaces the list with the
            // placeholder, and on later pages it only shows a short message.
            if (list == null || list.size() == 0) {
                showEmptyView();
            } else {
                // A page numbered 1 replaces the rows; later pages are appended.
                mAdapter.updata(list, (currentPage == 1));
            }
        } else {
            Log.e(TAG, "adapter is null");
        }
    }

    @Override
    public void setError(String msg) {
        refreshView.finishRefresh();
        refreshView.finishLoadMore();
        if (mAdapter != null) {
            showEmptyView();
        } else {
            Log.e(TAG, "adapter is null");
        }
        // Undoes the increment made in onLoadMore, so the next load-more asks for the same page
        // again; for example, a failed request for page 3 leaves currentPage at 2. The counter
        // never goes below 1.
        if (currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void collectSuccess(int position, boolean isCollect) {
        // The dialog is dismissed only while it is showing, so a follow sent without the dialog
        // leaves it untouched.
        if (bottomDialog != null && bottomDialog.isVisible()) {
            bottomDialog.dismiss();
        }
        // Writes the new flag into the row's notAttention field and redraws the whole list.
        mAdapter.updata(position, isCollect);
    }

    @Override
    public void collectFial(String error) {
        if (bottomDialog != null && bottomDialog.isVisible()) {
            bottomDialog.dismiss();
        }
        show(error);
    }

    private void showEmptyView() {
        // currentPage == 1 selects the retry mode of showEmpty, which clears the list. On later
        // pages the existing rows stay and only a message appears.
        mAdapter.showEmpty(emptyRemind, (currentPage == 1));
    }

    @Override
    public void requestMessageNumSuccess(int msgNum) {
        // A count at or below zero hides the badge. Larger counts are capped at 99, so 150 shows
        // as "99" and 7 as "7".
        if (msgNum <= 0) {
            mMessageNumTipView.setVisibility(View.GONE);
        } else {
            int temp = (msgNum > 99 ? 99 : msgNum);
            mMessageNumTipView.setVisibility(View.VISIBLE);
            mMessageNumTipView.setText(String.valueOf(temp));
        }
    }
}
