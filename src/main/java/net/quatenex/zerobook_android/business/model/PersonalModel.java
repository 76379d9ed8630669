/*
 * Fetches the current user's personal details and passes only the data part of the PersonalEntity
 * reply to its presenter. The call runs on the io scheduler and results arrive on the Android main
 * thread. The reply's status code decides between success and failure, and every failure is
 * flagged true.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.PersonalEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PersonalModel {
    private IPresenter<PersonalEntity.DataBean> mPresenter;

    public PersonalModel(IPresenter<PersonalEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    public void loadData() {
        HttpUtil.getInstance().getApiService().getPersonalMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PersonalEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PersonalEntity value) {
                        // A code of 200 means success. Any other code passes the server's own msg
                        // to loadDataFailure. The value is used without a null check.
                        if (value.getCode() != 200) {
                            mPresenter.loadDataFailure(true,value.getMsg());
                        } else {
                            // Only getData() is handed on, so the presenter never sees the code or
                            // msg of a successful reply.
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.loadDataFailure(true,e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
