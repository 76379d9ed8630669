/*
 * Fetches one page of reply notices through the shared HTTP API service and reports the outcome to
 * the view. The request runs on the IO scheduler and the result is delivered on the Android main
 * thread, so the view callbacks can update UI directly. A response counts as successful only when
 * it is non-null, its code is "200", and its data is non-null. It then sends message counts first
 * and page data second; every other outcome becomes a setReplyError message.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.reply;

import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.net.HttpUtil;

public class ReplyPresenter implements ReplyContract.Presenter {
    private ReplyContract.View mView;

    public ReplyPresenter(ReplyContract.View view) {
        this.mView = view;
    }

    @Override
    public void getReplyData(int page) {
        HttpUtil.getInstance().getApiService().getReplyList(page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReplyEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ReplyEntity holidaysBean) {
                        // With no view attached, the response is dropped.
                        if (mView == null) {
                            return;
                        }
                        if (holidaysBean == null) {
                            mView.setReplyError("空数据");
                            return;
                        }
                        // Any code other than "200" is treated as failure; the server's message is
                        // shown if present, otherwise a generic retry message.
                        if (!holidaysBean.getCode().equals("200")) {
                            if (TextUtils.isEmpty(holidaysBean.getMsg())) {
                                mView.setReplyError("网络错误，请重试");
                            } else {
                                mView.setReplyError(holidaysBean.getMsg());
                            }
                            return;
                        }

                        ReplyEntity.DataBean data = holidaysBean.getData();
                        if (data == null) {
                            mView.setReplyError("空数据");
                            return;
                        }
                        // Counts are reported before page data, because the fragment's
                        // setMassageNumber reads currentPage, which setReplyData then overwrites.
                        mView.setMassageNumber(data.getBulltinNum(),data.getMessageThemeNum(),data.getMessageCollectNum());
                        mView.setReplyData(data.getCurrentPage(), data.getTotalPage(), data.getUserMessages());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Network or parsing failures send the exception text to the view as its
                        // error message.
                        mView.setReplyError(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
