/*
 * Sends a sign-up request for a course and passes the data part of SignUpEntity to its presenter.
 * The request runs on the io scheduler and the result arrives on the Android main thread. A reply
 * code of 200 means success, and any other code or a request error means failure.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class SignUpModel {
    private IPresenter<SignUpEntity.DataBean> mPresenter;

    public SignUpModel(IPresenter<SignUpEntity.DataBean> presenter) {
        this.mPresenter = presenter;
    }

    /**
     * courseId goes unchanged to signUp. Calling this twice sends two separate requests, since
     * nothing here stops a repeat.
     */
    public void loadData(long courseId) {
        HttpUtil.getInstance().getApiService().signUp(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SignUpEntity value) {
                        // A code other than 200 passes the server's msg to loadDataFailure with
                        // true. On 200 only getData() reaches the presenter, and it may itself be
                        // null.
                        if (value.getCode() != 200) {
                            mPresenter.loadDataFailure(true, value.getMsg());
                        } else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
