/*
 * Searches learning materials by keyword and shows the results as a paged list. Every request goes
 * through search(page). The keyboard action and the search button call autoRefresh, whose
 * onRefresh asks for page 1, and load-more asks for page + 1. The presenter answers through
 * loadDataSuccess or loadDataFailure. The fields isSearch, page and pendingRefresh are shared by
 * these calls. They keep one request running at a time and track the page last requested, and they
 * replay a new search that was started mid-request once the running one ends.
 */
package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.MaterialBean;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

/**
 * 资料搜索
 */
public class MaterialSearchActivity extends BaseActivity<MaterialSearchPresenter>implements MaterialSearchContract.View {

    @BindView(R.id.material_search)
    EditText mSearchEt;
    @BindView(R.id.material_search_clear)
    FrameLayout mClear;
    @BindView(R.id.material_search_rv)
    RecyclerView mRecycler;
    @BindView(R.id.material_refreshLayout)
    SmartRefreshLayout mRefresh;
    private MaterialSearchAdapter mAdapter;
    private SpecialView mEmptyView;
    /**
     * Set on the first window focus gain, so the keyboard is popped up from there only once.
     */
    private boolean firstIn;
    /**
     * Page of the request last sent; load-more asks for page + 1, and a failed load-more steps it
     * back by one.
     */
    private int page;
    /**
     * Footer shown under the list once the last page is reached; inflated once and reused.
     */
    private View footView;
    /**
     * Cleared by both response callbacks; while it is set, search sends nothing.
     */
    private boolean isSearch;//是否搜索中
    /**
     * Set when a page-1 search is asked for while a request is running; the next response is then
     * dropped and search(1) runs with the current text.
     */
    private boolean pendingRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.zb_material_search_activity;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new MaterialSearchPresenter();
    }

    @Override
    protected void initView() {
        // Only the keyboard's search action is handled; returning true consumes it, and any other
        // action returns false so default handling applies.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so a query of only spaces counts as empty.
                    if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                        show(getResources().getString(R.string.zb_search_null_remind));
                    } else {
                        // autoRefresh fires onRefresh, which requests page 1, so a search from
                        // the keyboard always restarts at the first page.
                        mRefresh.autoRefresh();
                        SoftInputUtil.hideSoftInput(v.getContext(), v);
                    }
                    return true;
                }
                return false;
            }
        });

        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MaterialSearchAdapter(R.layout.zb_personal_material_item_search);
        mEmptyView = new SpecialView(this);
        // The first empty view invites a keyword; an empty page-1 response later swaps its text
        // for the no-results message.
        mEmptyView.showEmpty(null, "请先输入关键字搜索资料哦", null);
        mAdapter.setEmptyView(mEmptyView);
        mRecycler.setAdapter(mAdapter);

        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                search(page + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                search(1);
            }
        });
        // Load-more stays off until a response reports fewer pages seen than the total.
        mRefresh.setEnableLoadMore(false);

        mSearchEt.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear button is visible only while the field holds text.
                if (s.length() > 0) {
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
            }
        });
        //弹出输入键盘
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(mRootView.getContext(), mRootView);
            }
        });

        // Inflated without a parent so it can be attached as a list footer later.
        footView = LayoutInflater.from(this).inflate(R.layout.zb_common_list_foot, null, false);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Because of firstIn, regaining focus after returning from another window does not pop the
        // keyboard again.
        if (hasFocus && !firstIn) {
            mSearchEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtil.showSoftInput(mSearchEt.getContext(), mSearchEt);
                }
            }, 1);
            firstIn = true;
        }
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @OnClick({R.id.material_search_bt, R.id.material_search_cancel, R.id.material_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.material_search_bt:
                if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                    show(getResources().getString(R.string.zb_search_null_remind));
                } else {
                    // Same path as the keyboard search action, except that the keyboard stays
                    // open.
                    mRefresh.autoRefresh();
                }
                break;
            case R.id.material_search_cancel://取消
                finish();
                break;
            case R.id.material_search_clear://清空
                // Clearing refocuses the field and reopens the keyboard so a new keyword can be
                // typed at once.
                mSearchEt.setText("");
                mSearchEt.requestFocus();
                mSearchEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputUtil.showSoftInput(mSearchEt.getContext(), mSearchEt);
                    }
                }, 1);
                break;
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, while the field is still attached.
        SoftInputUtil.hideSoftInput(mSearchEt.getContext(), mSearchEt);
        super.finish();
    }


    /**
     * An empty query or a request already in flight sends nothing at once (a refresh is run when the
     * running request ends), but still stops the refresh and load-more indicators so neither keeps
     * spinning.
     */
    private void search(int page) {
        String search = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(search)) {
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
            show(getResources().getString(R.string.zb_search_null_remind));
            return;
        }
        // Only a page-1 request is remembered; a load-more asked for during a request is dropped.
        // Example: page 2 is loading and the user searches again; pendingRefresh is set, and when
        // page 2 answers its data is discarded and page 1 is fetched.
        if (isSearch) {
            if (page == 1) {
                pendingRefresh = true;
            }
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
        } else {
            isSearch = true;
            // The page is stored only when a request is really sent, so the callbacks know which
            // page they answer.
            this.page = page;
            mPresenter.requestData(search, page);
        }
    }

    @Override
    public void loadDataSuccess(SearchMaterialEntity.DataBean data) {
        isSearch = false;
        // The response belongs to an older request, so it is discarded; search already stopped the
        // indicators when it queued the replay.
        if (pendingRefresh) {
            pendingRefresh = false;
            search(1);
            return;
        }
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
        }
        // Null data on page 1 clears the list and shows no results; on a later page nothing
        // changes and load-more keeps its state.
        if (data == null) {
            if (page == 1) {
                mEmptyView.showEmpty(null, "无搜索结果，请更换关键词重试", null);
                mAdapter.setNewData(null);
                mAdapter.setEmptyView(mEmptyView);
                mRefresh.setEnableLoadMore(false);
            }
            return;
        }
        int currentPage = data.getCurrentPage();
        int totalPage = data.getTotalPage();

        // Example: currentPage 3 of totalPage 3 turns load-more off and shows the footer;
        // currentPage 1 of 3 turns it on and removes the footer.
        if (currentPage >= totalPage) {
            mRefresh.setEnableLoadMore(false);
            // removeAllViews detaches footView first, because adding a view that already has a
            // parent throws.
            if (mAdapter.getFooterLayout() != null) {
                mAdapter.getFooterLayout().removeAllViews();
            }
            mAdapter.addFooterView(footView);
        } else {
            mRefresh.setEnableLoadMore(true);
            mAdapter.removeAllFooterView();
        }
        List<MaterialBean> rows = data.getCourseFiles();
        // Page 1 replaces the list, while later pages append; an empty later page leaves the list
        // as it was.
        if (page == 1) {
            mRefresh.finishRefresh();
            mRefresh.setNoMoreData(currentPage >= totalPage);
            if (rows != null && rows.size() > 0) {
                mAdapter.setNewData(rows);
            } else {
                mAdapter.setNewData(null);
                mEmptyView.showEmpty(null, "无搜索结果，请更换关键词重试", null);
                mAdapter.setEmptyView(mEmptyView);
            }
        } else {
            mRefresh.finishLoadMore();
            if (rows != null && rows.size() > 0) {
                mAdapter.addData(rows);
            }
        }
    }

    @Override
    public void loadDataFailure(String msg) {
        isSearch = false;
        // On failure the page count goes back one, so the next load-more retries the same page.
        // Example: page 3 fails, page becomes 2, and the next load-more asks for 3 again.
        if (page == 1) {
            mRefresh.finishRefresh();
        } else {
            mRefresh.finishLoadMore();
            page--;
        }
        // A queued replay runs instead of showing the error message.
        if (pendingRefresh) {
            pendingRefresh = false;
            search(1);
            return;
        }
        show(msg);
    }
}
