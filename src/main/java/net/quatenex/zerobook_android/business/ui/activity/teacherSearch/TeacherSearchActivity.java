/*
 * Runs the teacher search screen: a text field, a search button, and a list with pull-to-refresh
 * and load-more. Every search goes through the refresh layout. The keyboard search action and the
 * button call autoRefresh, onRefresh resets page to 1 and calls search, and load-more calls search
 * with the next page. search lets only one request run at a time and records the page and query
 * only on a code-200 reply, so a failed request leaves both unchanged. Follow taps from rows
 * arrive through listener. A follow goes straight to concern, while an unfollow first asks for
 * confirmation in a bottom dialog. Every subscription is held in mDisposables and cleared on
 * destroy.
 */
package net.quatenex.zerobook_android.business.ui.activity.teacherSearch;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.quatenex.zerobook.common.util.SoftInputUtil;
import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.bean.TeacherBean;
import net.quatenex.zerobook_android.business.base.BaseActivity;
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.CollectEntity;
import net.quatenex.zerobook_android.business.widget.SpecialView;
import net.quatenex.zerobook_android.util.pelbezo.ToastUtil;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;
import net.quatenex.zerobook_android.wrap.TextWatcherWrap;

public class TeacherSearchActivity extends BaseActivity {

    @BindView(R.id.teacher_search)
    EditText mSearchEt;
    @BindView(R.id.teacher_search_clear)
    FrameLayout mClear;
    @BindView(R.id.teacher_search_cancel)
    TextView mCancel;
    @BindView(R.id.teacher_search_rv)
    RecyclerView mRecycler;
    @BindView(R.id.teacher_refreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.teacher_search_bt)
    ImageView mSearchBt;

    private TeacherSearchAdapter mAdapter;
    /**
     * True while a search request is in flight. It is set just before subscribing and cleared in
     * onNext or onError.
     */
    private boolean isSearch;
    /**
     * Result page, counted from 1. Refresh resets it to 1, and a load-more that succeeds adds one.
     */
    private int page;
    private SpecialView mEmptyView;
    /**
     * Same one-at-a-time guard as isSearch, but for follow and unfollow requests.
     */
    private boolean isConcernRequest = false;
    /**
     * Set the first time the window gains focus, so the keyboard is raised by focus only once.
     */
    private boolean firstIn;
    /**
     * Query of the results shown, reused by load-more.
     */
    private String mQuery;
    /**
     * Clearing this in onDestroy disposes pending requests, so their callbacks do not touch the
     * views of a destroyed activity.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.zb_teacher_search_activity;
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        // Returns true for the search action so the keyboard does not handle it again, and false
        // for any other action. A non-empty query starts autoRefresh, which leads to onRefresh and
        // then search(1).
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                        show(getResources().getString(R.string.zb_search_null_remind));
                    } else {
                        mRefresh.autoRefresh();
                        SoftInputUtil.hideSoftInput(v.getContext(), v);
                    }
                    return true;
                }
                return false;
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        // listener is an instance field set at construction, so it is already non-null when the
        // adapter receives it here.
        mAdapter = new TeacherSearchAdapter(listener);
        mEmptyView = new SpecialView(this);
        // This is the prompt shown before any search. A page-1 reply with no results replaces it
        // with the no-results text.
        mEmptyView.showEmpty(null,"请先搜索老师哦",null);
        mAdapter.setEmptyView(mEmptyView);
        mRecycler.setAdapter(mAdapter);
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page only moves forward in onNext after a code-200 reply, so a failed load-more
                // asks for the same page again next time.
                search(page + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                search(page);
            }
        });
        // Load-more stays off until a reply reports a current page that differs from the total
        // page count.
        mRefresh.setEnableLoadMore(false);
        mSearchEt.addTextChangedListener(new TextWatcherWrap() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Shows the clear button only while the field has text. Clearing through the
                // button also hides it again through this listener.
                if (s.length() > 0){
                    mClear.setVisibility(View.VISIBLE);
                } else {
                    mClear.setVisibility(View.GONE);
                }

            }
        });
        // Posting puts the keyboard request on the view's message queue, so it runs after initView
        // returns rather than during setup.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                SoftInputUtil.showSoftInput(mRootView.getContext(),mRootView);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A second keyboard request, delayed by 1 ms, on the first focus gain. Later focus
        // changes, such as coming back from another screen, skip it because firstIn is then true.
        if (hasFocus && !firstIn){
            // 首次获得焦点时弹出键盘
            mSearchEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtil.showSoftInput(mSearchEt.getContext(),mSearchEt);
                }
            },1);
            firstIn = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @OnClick({R.id.teacher_search_bt, R.id.teacher_search_cancel,R.id.teacher_search_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.teacher_search_bt:
                // For an empty query any running refresh or load-more animation is stopped and a
                // reminder is shown. No request is made.
                if (TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                    mRefresh.finishRefresh();
                    mRefresh.finishLoadMore();                    show(getResources().getString(R.string.zb_search_null_remind));

                } else {
                    mRefresh.autoRefresh();
                }
                break;
            case R.id.teacher_search_cancel:
                finish();
                break;
            case R.id.teacher_search_clear:
                mSearchEt.setText("");
                // Focus is put back on the field, and the keyboard request is posted so it runs
                // after the text change has been handled.
                mSearchEt.requestFocus();
                mSearchEt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftInputUtil.showSoftInput(mSearchEt.getContext(),mSearchEt);
                    }
                },1);
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard before closing. This covers both the cancel button and any other call
        // to finish.
        SoftInputUtil.hideSoftInput(mSearchEt.getContext(), mSearchEt);
        super.finish();
    }

    /**
     * 搜索老师
     */
    private void search(final int page) {
        // Load-more reuses the query of the shown results. Blank text is checked again here
        // because the field may have been emptied.
        final String teaName = page == 1 ? mSearchEt.getText().toString().trim() : mQuery;
        // The query can be empty on a refresh if the field is blank, or on a load-more if no
        // search has succeeded yet. Both animations are stopped so the layout does not stay in a
        // loading state.
        if (TextUtils.isEmpty(teaName)) {
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
            show(getResources().getString(R.string.zb_search_null_remind));
            return;
        }
        // A request made while another is in flight is dropped, but its animation is still
        // stopped.
        if (isSearch) {
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
            return;
        }
        isSearch = true;
        // The request runs on the io scheduler and its callbacks run on the main thread, which is
        // why onNext can update views directly.
        HttpUtil.getInstance().getApiService().searchTea(teaName, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SearchTeaEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(SearchTeaEntity searchTeaEntity) {
                        // The flag and the matching animation are reset before any early return,
                        // so null, non-200 and empty replies all end the loading state.
                        isSearch = false;
                        if (page == 1){
                            mRefresh.finishRefresh();
                        } else {
                            mRefresh.finishLoadMore();
                        }
                        if (searchTeaEntity == null) return;

                        if (searchTeaEntity.getCode() != 200) return;
                        // page and query are committed only after a code-200 reply. For example, a
                        // successful load-more for page 3 sets page to 3, so the next load-more
                        // asks for page 4 with the same query.
                        TeacherSearchActivity.this.page = page;
                        mQuery = teaName;

                        SearchTeaEntity.DataBean data = searchTeaEntity.getData();
                        // With no data, page 1 clears the list and shows the no-results text,
                        // while later pages keep what is already shown. Load-more settings are
                        // left unchanged in this case.
                        if (data == null){
                            if (page == 1) {
                                mEmptyView.showEmpty(null,"未搜索到相关老师",null);
                                mAdapter.showNoMoreData(false);
                                mAdapter.updata(null, page == 1);
                            }
                            return;
                        }
                        // When the current page equals the total, the list shows no more data and
                        // load-more is turned off. With current 2 and total 5 it stays on.
                        if (data.getCurrentPage() == data.getTotalPage()){
                            mAdapter.showNoMoreData(true);
                            mRefresh.setEnableLoadMore(false);
                        } else {
                            mAdapter.showNoMoreData(false);
                            mRefresh.setEnableLoadMore(true);
                        }
                        List<TeacherBean> list = data.getTeacherList();
                        // An empty list only clears the view on page 1. The load-more state set
                        // above still applies.
                        if (list == null || list.size() == 0){
                            if (page == 1) {
                                mEmptyView.showEmpty(null,"未搜索到相关老师",null);
                                mAdapter.updata(null, page == 1);
                            }
                            return;
                        }

                        // The second argument is true only for page 1.
                        mAdapter.updata(list, page == 1);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the flag and the animation are reset. The list, page and
                        // mQuery keep their values.
                        isSearch = false;
                        if (page == 1){
                            mRefresh.finishRefresh();
                        } else {
                            mRefresh.finishLoadMore();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private BottomDialog bottomDialog;
    private ConcernTeacherListener listener = new ConcernTeacherListener() {
        @Override
        public void concernTeacher(View tagView,int position, boolean isConcern, long teaID) {
            if (isConcern) {
                concern(tagView,isConcern, teaID, position);
            } else {
                showDialog(tagView,position, isConcern, teaID);
            }
        }
    };

    private void showDialog(final View tagView,final int position, final boolean isConcern, final long teaID) {
        // An existing dialog is shown again only if it is hidden. Otherwise a new one is created,
        // and its bindView wires the buttons to this row's values.
        if (bottomDialog != null && bottomDialog.isHidden()) {
            bottomDialog.show();
        } else {
            bottomDialog = BottomDialog.create(getSupportFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View v) {
                            initBottomView(v,tagView, position, isConcern, teaID);
                        }
                    })
                    .setLayoutRes(R.layout.zb_attention_dialog)
                    .setDimAmount(0.3f)
                    .setTag("BottomDialog")
                    .show();
        }
    }

    private void initBottomView(View view,final View tagView,final int position,final boolean isConcern,final long teaID){
        View yes = view.findViewById(R.id.attention_yes);
        View cancel = view.findViewById(R.id.attention_cancel);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first, and the dialog is dismissed only if it is currently
                // visible.
                concern(tagView,isConcern, teaID, position);
                if (bottomDialog != null && bottomDialog.isVisible()){
                    bottomDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog != null && bottomDialog.isVisible()){
                    bottomDialog.dismiss();
                }
            }
        });
    }

    /**
     * 关注或者取消关注
     */
    public void concern(final View view, final boolean isConcern, long teaId, int position) {
        // A tap while a follow request is in flight is ignored without any message.
        if (isConcernRequest) {
            return;
        }
        isConcernRequest = true;
        HttpUtil.getInstance().getApiService().setCollectStatus(isConcern,teaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);

                    }

                    @Override
                    public void onNext(CollectEntity entity) {
                        isConcernRequest = false;
                        if (entity == null){
                            ToastUtil.error(view.getContext(),isConcern ? "关注失败":"取消关注失败");
                            return;
                        }
                        // The code is compared as the string "200" here, whereas the search reply
                        // uses an int. Only on success is the row at position changed through the
                        // adapter, because the item view does not update itself.
                        if (entity.getCode().equals("200")){
                            mAdapter.changeStstus(position);
                        } else {
                            // The server's message is shown when it has one. Otherwise the failure
                            // text is picked by isConcern.
                            String msg = entity.getMsg();
                            if (!TextUtils.isEmpty(msg)){
                                ToastUtil.error(view.getContext(),msg);
                            } else {
                                ToastUtil.error(view.getContext(),isConcern ? "关注失败":"取消关注失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a network error the guard is released so the user can tap again, and
                        // a failure toast is shown.
                        isConcernRequest = false;
                        e.printStackTrace();
                        ToastUtil.error(view.getContext(),isConcern ? "关注失败":"取消关注失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }




}
