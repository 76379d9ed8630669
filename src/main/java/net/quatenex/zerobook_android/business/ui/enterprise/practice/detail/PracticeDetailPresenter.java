/*
 * Fetches one practice report through the shared API service on an IO thread and delivers it to
 * the view on the main thread. The view's loading indicator is shown before the request and hidden
 * on every result. A response code other than 200 and a transport error both end in onFailure;
 * only a 200 reaches onSuccess.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PracticeDetailPresenter extends BasePresenter<PracticeDetailContract.View> implements PracticeDetailContract.Presenter {
    @Override
    public void requestData(int practiceId) {
        // With no view attached, no request is made; each callback repeats this check before
        // touching the view.
        if(mView==null) return;
        mView.showLoading();
        HttpUtil.getInstance().getApiService()
                .getPracticeDetail(practiceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeDetailEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PracticeDetailEntity entity) {
                        if(mView==null) return;
                        mView.hideLoading();
                        // For a non-200 code the server's own message is passed on, while a thrown
                        // error gets a fixed text.
                        if(entity.getCode() != 200){
                            mView.onFailure(true,entity.getMsg());
                            return;
                        }

                        mView.onSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mView==null) return;
                        mView.hideLoading();
                        e.printStackTrace();
                        mView.onFailure(true,"获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
