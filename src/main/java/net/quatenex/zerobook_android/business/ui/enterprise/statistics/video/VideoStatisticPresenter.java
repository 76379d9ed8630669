/*
 * Fetches the video statistics data sets for the enterprise statistics screen and hands each
 * result to the contract view. Every public method follows one pattern: it skips the call when no
 * view is attached, runs the API request on the RxJava io scheduler and delivers the result on the
 * Android main thread. A code-200 response goes to the matching success callback, and any other
 * code or a thrown error goes to a failure callback. The requests share no state, so the view may
 * call them in any order and gets results in the order they complete.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.video;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.bean.BaseBean;
import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.VideoPieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnRecordBean;

/**
 * Holds no state of its own; mView comes from BasePresenter and is read both before each request
 * and again inside every callback.
 */
public class VideoStatisticPresenter extends BasePresenter<VideoStatisticContract.View> implements VideoStatisticContract.Presenter {

    /**
     * The flag is passed straight through to getStatisticData; the presenter does not branch on
     * it.
     */
    @Override
    public void getLearnTime(boolean assistant) {
        // Checked before the request so nothing is fetched when there is no view to show it.
        if (mView == null) {
            return;
        }
        // subscribeOn moves the network call off the main thread, and observeOn brings the
        // callbacks back to it, so the view methods run on the main thread.
        HttpUtil.getInstance().getApiService()
                .getStatisticData(assistant)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LearnTimeBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<LearnTimeBean> baseBean) {
                        // Read again here because the response arrives later, so a view cleared in
                        // the meantime gets no callback.
                        if (mView == null) {
                            return;
                        }
                        // Only code 200 counts as success; a response with, say, code 500 still
                        // reaches onNext and goes to showFaild with the server message instead of
                        // the data.
                        if (baseBean.getCode() != 200) {
                            mView.showFaild(true, baseBean.getMsg());
                            return;
                        }
                        mView.onLearnTimeSuccess(baseBean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // Transport or parsing failures land here, and the exception's toString,
                        // its class name plus message, is the text passed to the view.
                        mView.showFaild(true, e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same flow as getLearnTime: type is forwarded unchanged and a successful result goes to
     * onLineChartDataSuccess.
     */
    @Override
    public void getLineChartData(int type) {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getVideoLineChartData(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<LineChartBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<LineChartBean> baseBean) {
                        if (mView == null) {
                            return;
                        }
                        if (baseBean.getCode() != 200) {
                            mView.showFaild(true, baseBean.getMsg());
                            return;
                        }
                        mView.onLineChartDataSuccess(baseBean.getData());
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

    /**
     * Takes no argument; failures share the same showFaild path as the other chart requests.
     */
    @Override
    public void getLearnClass() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getVideoLearnClass()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<VideoLearnClassBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<VideoLearnClassBean> baseBean) {
                        if (mView == null) {
                            return;
                        }
                        if (baseBean.getCode() != 200) {
                            mView.showFaild(true, baseBean.getMsg());
                            return;
                        }
                        mView.onLearnClassSuccess(baseBean.getData());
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

    /**
     * Unlike the other methods, this observable emits VideoPieChartEntity directly rather than a
     * BaseBean wrapper, yet the same getCode, getMsg and getData checks are applied to it.
     */
    @Override
    public void getPieChartData() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getVideoPieCharData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<VideoPieChartEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(VideoPieChartEntity baseBean) {
                        if (mView == null) {
                            return;
                        }
                        if (baseBean.getCode() != 200) {
                            mView.showFaild(true, baseBean.getMsg());
                            return;
                        }
                        mView.onPieChartDataSuccess(baseBean.getData());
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

    /**
     * pageNumber is forwarded as is; the presenter keeps no paging state, so the caller decides
     * which page to ask for next.
     */
    @Override
    public void getLearnRecord(int pageNumber) {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getVideoLearnRecord(pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<VideoLearnRecordBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseBean<VideoLearnRecordBean> baseBean) {
                        if (mView == null) {
                            return;
                        }
                        if (baseBean.getCode() != 200) {
                            // Record failures, both non-200 codes and thrown errors, go to
                            // onLearnRecordFaild with only the message text, not to showFaild.
                            mView.onLearnRecordFaild(baseBean.getMsg());
                            return;
                        }
                        mView.onLearnRecordSuccess(baseBean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.onLearnRecordFaild(e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
