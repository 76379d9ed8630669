/*
 * Drives the personal page. requestData hands loading to a PersonalModel, which calls back
 * loadDataSuccess or loadDataFailure, and both are forwarded to the view. switchVersion calls the
 * API directly: the request runs on an IO thread, the result is delivered on the main thread, and
 * a loading indicator is shown before and hidden after. Each entry point and callback checks mView
 * first, so results arriving after the view has detached are dropped silently.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.PersonalModel;
import net.quatenex.zerobook_android.business.model.entity.PersonalEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class PersonalPresenter extends BasePresenter<PersonalContract.View> implements
        PersonalContract.Presenter, IPresenter<PersonalEntity.DataBean> {

    /**
     * The model is given this presenter as its callback target, so its results arrive through the
     * IPresenter methods below.
     */
    private PersonalModel mModel = new PersonalModel(this);

    @Override
    public void requestData() {

        if (mView == null) {
            return;
        }

        mModel.loadData();
    }

    @Override
    public void loadDataSuccess(PersonalEntity.DataBean result) {

        if (mView == null) {
            return;
        }

        mView.requestDataSuccess(result);
    }

    @Override
    public void loadDataFailure(boolean error, String msg) {

        if (mView == null) {
            return;
        }
        // The error flag and message are dropped; the view only learns that loading failed.
        mView.requestDataFail();
    }

    public void switchVersion(int productType) {

        if (mView == null) {
            return;
        }

        // showLoading is matched by hideLoading in both onNext and onError. If the view is gone by
        // then, neither of those runs.
        mView.showLoading();

        HttpUtil.getInstance().getApiService().switchVersion(productType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SignUpEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SignUpEntity result) {

                        if (mView == null) {
                            return;
                        }

                        mView.hideLoading();

                        // Any code other than 200 counts as failure, and the server's message is
                        // passed through. For example, a 500 response shows its msg instead of
                        // switching.
                        if (result.getCode() != 200) {
                            mView.switchVersionFail(true, result.getMsg());
                        } else {
                            mView.switchVersionSuccess(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        if (mView == null) {
                            return;
                        }

                        mView.hideLoading();
                        // Transport or parsing errors get a fixed network-error message, because
                        // no server message is available here.
                        mView.switchVersionFail(true, "网络错误");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
