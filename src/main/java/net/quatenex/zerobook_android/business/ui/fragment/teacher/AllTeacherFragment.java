/*
 * Shows a paged list of teachers in two groups, followed (userCollects) and not followed (teas),
 * and lets the user follow or unfollow a teacher. Pull-to-refresh and load-more set currentPage
 * and isFirstPage, then ask the presenter for that page. The answer comes back through
 * requestDataSuccess or requestDataFaild, which close the matching refresh or load state and
 * update the adapter. Follow and unfollow go straight to the API service through HttpUtil, with
 * isConcernRequest blocking overlapping calls. The lazy first load and every successful follow
 * change call autoRefresh, so they all pass through onRefresh and start again at page 1.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import net.quatenex.zerobook_android.R;
import net.quatenex.zerobook_android.business.base.BaseLazyFragment;
import net.quatenex.zerobook_android.business.listener.ConcernTeacherListener;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.activity.personal.attention.CollectEntity;
import net.quatenex.zerobook_android.business.ui.adapter.AllTeacherAdapter;
import net.quatenex.zerobook_android.util.pelbezo.ToastUtil;
import net.quatenex.zerobook_android.widget.dialog.BottomDialog;

/**
 * 类描述:老师列表页
 */

public class AllTeacherFragment extends BaseLazyFragment<AllTeacherPresenter> implements AllTeacherContract.View {
    private SmartRefreshLayout mRefreshLayout;
    private AllTeacherAdapter mAdapter;
    private RecyclerView recyclerView;
    private BottomDialog bottomDialog;
    /**
     * currentPage and totalPage are overwritten from each successful response, and onLoadMore
     * compares them to decide whether another page exists.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Records whether the request in flight is a refresh (true) or a load-more (false). That picks
     * the finish call and decides whether the adapter is reset or appended to.
     */
    private boolean isFirstPage;
    /**
     * Set before a follow or unfollow call and cleared in onNext or onError. While it is set,
     * concern returns at once, so only one such request runs at a time.
     */
    private boolean isConcernRequest = false;//防止重复请求


    public static AllTeacherFragment newInstance() {
        AllTeacherFragment fragment = new AllTeacherFragment();
        return fragment;
    }

    @Override
    protected ViewGroup initSpecialViewContainer() {
        return (ViewGroup) mRootView;
    }

    @Override
    protected void initView() {
        mRefreshLayout = (SmartRefreshLayout) mRootView.findViewById(R.id.refreshView);
        // Together with the next line, blocks touches on the list while a refresh or load-more is
        // running.
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isFirstPage = false;
                // Example: after a response with currentPage 3 and totalPage 3, load-more shows
                // the toast and finishes with no request, and the page stays at 3.
                if (currentPage >= totalPage) {
                    Toast.makeText(getContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
                    mRefreshLayout.finishLoadMore();
                    return;
                }
                // The page is raised before the request. requestDataFaild lowers it again on
                // failure, so the next load-more retries the same page.
                currentPage++;
                getDataFromServer();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isFirstPage = true;
                // A refresh always restarts at page 1. totalPage 1 holds until the response
                // supplies the real total.
                currentPage = 1;
                totalPage = 1;
                getDataFromServer();
            }
        });
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AllTeacherAdapter(getContext(), new ConcernTeacherListener() {
            @Override
            public void concernTeacher(View v, int position, boolean isConcern, long teaID) {
                // A follow request (true) is sent at once, while an unfollow (false) first asks
                // for confirmation in the bottom dialog.
                if (isConcern) {
                    concern(v, isConcern, teaID);
                    return;
                }
                showDialog(v, position, isConcern, teaID);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AllTeacherPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zb_all_teacher_fragment;
    }

    @Override
    protected void lazyLoadData() {
        loadData();
    }

    private void loadData() {
        // autoRefresh fires onRefresh on the listener above, so this resets the page counters and
        // requests page 1.
        mRefreshLayout.autoRefresh();
    }

    private void getDataFromServer() {
        mPresenter.requestData(currentPage);
    }

    @Override
    public void requestDataSuccess(AllTeacherEntity entity) {
        // The refresh layout must be released in the same mode that started the request, or its
        // spinner stays up.
        if (!isFirstPage) {//加载更多
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
        }
        // A null entity shows the empty state and leaves currentPage and totalPage unchanged.
        if (entity == null) {
            mAdapter.showEmpty();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The server's page numbers replace the local counters, so the next onLoadMore check uses
        // the totals the server reported.
        currentPage = entity.getCurrentPage(); //更新当前页数
        totalPage = entity.getTotalPage(); //更新总的页数

        List<AllTeacherEntity.TeasBean> userCollects = entity.getUserCollects(); //关注的老师列表
        List<AllTeacherEntity.TeasBean> teas = entity.getTeas();                 //未关注的老师列表

        // A refresh replaces both groups. A later page only appends unfollowed teachers, and the
        // userCollects of that page is ignored.
        if (isFirstPage) {
            mAdapter.resetConcernData(userCollects);
            mAdapter.resetUnConcernData(teas);
        } else {
            mAdapter.addUnConcernData(teas);
        }
        // The empty state is shown only when both lists are null; empty but non-null lists do not
        // trigger it.
        if (userCollects == null && teas == null) {
            mAdapter.showEmpty();
        }
        mAdapter.notifyDataSetChanged();
        if (isFirstPage) {
            // After a refresh, scrolls back to the top so the reset list starts at its first item.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void requestDataFaild(String message) {
        // Example: a failed load of page 3 (raised from 2) rolls back to 2 and reports a load-more
        // failure; a failure on page 1 keeps the page at 1 and reports a refresh failure.
        boolean firstPage = currentPage == 1;
        if (!firstPage) {
            currentPage--;
        }
        showFaild(firstPage, message);
    }

    @Override
    public void showFaild(boolean isFirstPage, String message) {
        if (!isFirstPage) {//加载更多
            // Passing false finishes the refresh or load state as failed; the base class then
            // handles the rest of the failure display.
            mRefreshLayout.finishLoadMore(false);
        } else {
            mRefreshLayout.finishRefresh(false);
        }
        super.showFaild(isFirstPage);
    }

    /**
     * 关注或者取消关注的弹出框
     */

    private void showDialog(final View v, final int position, final boolean isConcern, final long teaID) {

        // An existing hidden dialog is shown again; otherwise a new one is built, and its buttons
        // are wired in bindView.
        if (bottomDialog != null && bottomDialog.isHidden()) {
            bottomDialog.show();
        } else {
            bottomDialog = BottomDialog.create(getFragmentManager())
                    .setViewListener(new BottomDialog.ViewListener() {
                        @Override
                        public void bindView(View view) {
                            // The buttons are wired when the dialog view is bound, using the view,
                            // flag and teacher id passed into this call.
                            initBottomView(view, v, position, isConcern, teaID);
                        }
                    })
                    .setLayoutRes(R.layout.zb_attention_dialog)
                    .setDimAmount(0.3f)
                    .setTag("BottomDialog").show();
        }
    }

    /**
     * 关注或者取消关注的弹出框 listener
     */

    private void initBottomView(View view, final View v, int position, final boolean isConcern, final long teaId) {
        view.findViewById(R.id.attention_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming sends the request first, then closes the dialog if it is still
                // visible.
                concern(v, isConcern, teaId);
                if (bottomDialog != null && bottomDialog.isVisible()) {
                    bottomDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.attention_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog and sends no request.
                if (bottomDialog != null && bottomDialog.isVisible()) {
                    bottomDialog.dismiss();
                }
            }
        });
    }


    /**
     * @param isConcern true 代表关注，false 代表取消关注
     */
    public void concern(View view, final boolean isConcern, final long teaId) {
        // Returns at once while an earlier follow or unfollow is in flight; the flag is cleared
        // only in onNext or onError.
        if (isConcernRequest)
            return;//防止重复请求
        isConcernRequest = true;
        // The request runs on the io scheduler, and its result is delivered on the main thread so
        // that toasts and list reloads touch views safely.
        HttpUtil.getInstance().getApiService()
                .setCollectStatus(isConcern, teaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectEntity>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CollectEntity collectEntity) {
                        // The flag is cleared before any branch, so every result from the server
                        // allows the next request.
                        isConcernRequest = false;
                        String concernFail = "关注失败";
                        String disconcernFail = "取消关注失败";
                        if (collectEntity == null) {
                            ToastUtil.error(getContext(), isConcern ? concernFail : disconcernFail);
                            return;
                        }
                        // The success code is compared as the string "200". On success the whole
                        // list is reloaded from page 1 so both groups reflect the new follow
                        // state.
                        if (collectEntity.getCode().equals("200")) {
                            loadData();
                        } else {
                            // A non-empty server message is preferred; otherwise the generic
                            // follow or unfollow failure text is used.
                            String msg = collectEntity.getMsg();
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtil.error(getContext(), msg);
                            } else {
                                ToastUtil.error(getContext(), isConcern ? concernFail : disconcernFail);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or parsing error also clears the guard and shows the failure
                        // text for the action that was attempted.
                        isConcernRequest = false;
                        e.printStackTrace();
                        ToastUtil.error(getContext(), isConcern ? "关注失败" : "取消关注失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
}
