/*
 * Loads the course sort list for the outside-course screen and passes the outcome to the attached
 * view. requestData shows loading, runs the request on the io scheduler and observes it on the
 * main thread. A response code of 200 goes to loadDataSuccess; any other code, or an error in the
 * stream, goes to loadDataFailure. Both of those hide loading first, and every step returns early
 * when mView is null.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class EnrollOutsideCoursePresenter extends BasePresenter<EnrollOutsideCourseContract.View>
        implements EnrollOutsideCourseContract.Presenter, IPresenter<CorpProductDetailEntity.DataBean> {

    @Override
    public void loadDataSuccess(CorpProductDetailEntity.DataBean data) {
        // With no view attached, the result is dropped.
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean show, String msg) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(show, msg);
    }

    @Override
    public void requestData() {
        // Without a view, no request is made and no loading indicator is shown.
        if (mView == null) {
            return;
        }
        mView.showLoading();
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // where the view is updated.
        HttpUtil.getInstance().getApiService().getCouseSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CorpProductDetailEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CorpProductDetailEntity entity) {
                        // A non-200 code counts as a failure, and the server's own message is
                        // shown to the user.
                        if (entity.getCode() != 200) {
                            loadDataFailure(true, entity.getMsg());
                            return;
                        }
                        loadDataSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing errors show the exception message, which may be null
                        // for some exceptions.
                        loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
