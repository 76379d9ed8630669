/*
 * Loads practice answer details for the bound view: requestData shows a loading indicator, calls
 * the answer-details API off the main thread and delivers the result on the main thread. A
 * response with code 200 passes its data to onSuccess; any other code, or a request error, hides
 * loading and reports onFailure with the toast flag set.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeEntity;

public class PracticePresenter extends BasePresenter<PracticeContract.View> implements PracticeContract.Presenter {

    @Override
    public void requestData(int type, boolean isAnswer, boolean isTimeOut) {
        // Nothing is requested without a bound view.
        if (mView == null) {
            return;
        }
        mView.showLoading();
        // The request runs on the io scheduler, and the callbacks come back on the Android main
        // thread, where the view can be touched.
        HttpUtil.getInstance().getApiService().getAnswerDetails(type, isAnswer)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PracticeEntity entity) {
                        // The view may have been detached while the request ran, so it is checked
                        // again before use.
                        if (mView == null) {
                            return;
                        }
                        mView.hideLoading();
                        // A non-200 code passes the server's own message to the view.
                        if (entity.getCode() != 200) {
                            mView.onFailure(true, entity.getMsg());
                            return;
                        }
                        mView.onSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // Errors get a fixed failed-to-load message instead of the exception text,
                        // which only goes to the stack trace.
                        mView.hideLoading();
                        e.printStackTrace();
                        mView.onFailure(true, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
