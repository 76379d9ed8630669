/*
 * Fetches live-learning statistics over HTTP and hands each result to the attached view. Each of
 * the five request methods follows the same path. It checks that a view is attached and runs the
 * request on the IO scheduler. The reply is observed on the main thread and routed by the body's
 * code: 200 calls the matching success callback with the data. Any other code sends the body's
 * message to a failure callback, and a thrown error sends e.toString() there. mView is the only
 * shared state, and it is checked both before the request and again when the reply arrives.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.live;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.LivePieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;

/**
 * Every callback runs on the main thread because of observeOn, so the view methods it calls may
 * touch widgets directly.
 */
public class LiveStatisticPresenter extends BasePresenter<LiveStatisticContract.View> implements LiveStatisticContract.Presenter {

    @Override
    public void getLearnTime(boolean isModify) {
        // With no view attached no request is made at all, so nothing is waiting for a reply.
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance()
                .getApiService()
                .getStatisticData(isModify)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LearnTimeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<LearnTimeBean> entity) {
                        // The view is checked again because the reply can arrive after the view is
                        // gone; in that case the reply is dropped.
                        if (mView == null) {
                            return;
                        }
                        // Only code 200 counts as success, even if the body also carries data; the
                        // body's own message is shown with the toast flag set to true.
                        if (entity.getCode() != 200) {
                            mView.showFaild(true, entity.getMsg());
                            return;
                        }
                        mView.onLearnTimeSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // Network and parsing failures take this path; e.toString() gives the
                        // exception class followed by its message, not a user-facing text.
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getLineChartData(int studyTimeType) {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance()
                .getApiService()
                .getLiveLineChartData(studyTimeType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LineChartBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<LineChartBean> entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            mView.showFaild(true, entity.getMsg());
                            return;
                        }
                        mView.onLineChartDataSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getLearnClass() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getLiveLearnClass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LiveLearnClassBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<LiveLearnClassBean> entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            mView.showFaild(true, entity.getMsg());
                            return;
                        }
                        mView.onLearnClassSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getPieChartData() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getLivePieCharData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LivePieChartEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LivePieChartEntity entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            mView.showFaild(true, entity.getMsg());
                            return;
                        }
                        // Only the seqStudyRecord part of the pie chart data reaches the view; the
                        // rest of the body is not passed on.
                        mView.onPieChartDataSuccess(entity.getData().getSeqStudyRecord());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getLearnRecord(int page) {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getLiveLearnRecord(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LiveLearnRecordBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<LiveLearnRecordBean> entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            // Record failures go to onLearnRecordFaild instead of showFaild. This
                            // lets a paged list undo its own state, such as a page counter or a
                            // load-more indicator.
                            mView.onLearnRecordFaild(entity.getMsg());
                            return;
                        }
                        mView.onLearnRecordSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // A transport error takes the same record-failure callback as a non-200
                        // body, so the view handles both the same way.
                        mView.onLearnRecordFaild(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
