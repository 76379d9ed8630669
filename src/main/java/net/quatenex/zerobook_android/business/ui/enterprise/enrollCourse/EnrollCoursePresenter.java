/*
 * Loads the corporate list for the view: requestData fetches it on the io scheduler, receives the
 * reply on the main thread, and routes it to loadDataSuccess or loadDataFailure, which forward it
 * to mView.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class EnrollCoursePresenter extends BasePresenter<EnrollCourseContract.View> implements EnrollCourseContract.Presenter, IPresenter<EnrollCourseEntity.DataBean> {


    @Override
    public void loadDataSuccess(EnrollCourseEntity.DataBean data) {
        // Drops the result when no view is held, since the reply can arrive at any time after the
        // request.
        if (mView == null)
            return;
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean showFailView, String message) {
        if (mView == null)
            return;
        mView.showFaild(showFailView, message);
    }

    @Override
    public void requestData() {
        HttpUtil.getInstance().getApiService().getCorpList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnrollCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnrollCourseEntity value) {
                        // A non-200 code shows the fail view with the server's msg; 200 passes
                        // getData on, even if it is null.
                        if (value.getCode() != 200) {
                            loadDataFailure(true, value.getMsg());
                        } else {
                            loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failure; the exception message, which may be null,
                        // is shown as it is.
                        loadDataFailure(true, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
