/*
 * Fetches one practice report and hands the result to the attached view. The request runs on the
 * IO scheduler and its result arrives on the main thread. A response with code 200 goes to
 * onSuccess with its data. Any other code goes to onFailure with the server's message, and a
 * stream error goes to onFailure with fixed text. The loading indicator is shown before the
 * request and hidden on every outcome.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.award;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PracticeAwardPresenter extends BasePresenter<PracticeAwardContract.View> implements PracticeAwardContract.Presenter {

    @Override
    public void requestData(int id) {
        // With no view attached, no request is sent and no loading indicator appears.
        if (mView == null) {
            return;
        }
        mView.showLoading();

        HttpUtil.getInstance()

                .getApiService()
                .getAward(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PracticeAwardEntity>() {
                    // The Disposable is not stored; the mView checks in onNext and onError are
                    // what keep results away from a detached view.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PracticeAwardEntity entity) {
                        if (mView == null) {
                            return;
                        }
                        mView.hideLoading();
                        // Any other code, 500 for example, counts as a failure even though the
                        // call itself succeeded.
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
                        mView.hideLoading();
                        e.printStackTrace();
                        // The fixed text replaces the exception's message.
                        mView.onFailure(true, "获取数据失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
