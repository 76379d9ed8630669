/*
 * Fetches one page of live classes and passes the EnterpriseClassEntity to a presenter. The call
 * runs on the io scheduler and results arrive on the Android main thread. The page number decides
 * the refresh flag on failure, so the presenter can tell a failed first load from a failed load of
 * a later page.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class LiveClassModel {
    /**
     * The presenter is held as a raw IPresenter, so loadDataSuccess takes the entity with no
     * compile-time type check.
     */
    private  IPresenter presenter;
    public LiveClassModel(IPresenter ipresenter) {
        this.presenter = ipresenter;
    }


    /**
     * page is final so the anonymous Observer can read it when the response arrives.
     */
    public void loaData(final int page) {
        HttpUtil.getInstance().getApiService().getLiveClass(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnterpriseClassEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnterpriseClassEntity value) {
                        // A null reply and any status code other than 200 are both treated as
                        // failure. For example, page 1 with code 500 gives loadDataFailure(true,
                        // "data is null"), and page 3 gives loadDataFailure(false, "data is
                        // null").
                        if (value ==null||value.getCode()!=200){
                            if (page==1){
                                presenter.loadDataFailure(true,"data is null");
                            }else {
                                presenter.loadDataFailure(false,"data is null");
                            }
                        }else {
                            presenter.loadDataSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors follow the same rule as bad replies: the flag is true only for
                        // page 1, and the message is the fixed text "onError", not the exception's
                        // own text.
                        if (page==1){
                            presenter.loadDataFailure(true,"onError");
                        }else {
                            presenter.loadDataFailure(false,"onError");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
