/*
 * Loads one month of a teacher's schedule over HTTP and passes the result to the attached view.
 * requestData shows the loading state, runs the call on the io scheduler and delivers it on the
 * main thread. A response with code 200 goes to loadDataSuccess; any other code or a stream error
 * goes to loadDataFailure with a message. Each method returns without effect when no view is
 * attached.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.HttpUtil;

/**
 * @function: 教师课程表 presenter
 */

public class TeacherCurriculumPresenter extends BasePresenter<TeacherCurriculumContract.View> implements TeacherCurriculumContract.Presenter,IPresenter<TeacherCurriculumEntity.DataBean> {

    @Override
    public void loadDataSuccess(TeacherCurriculumEntity.DataBean data) {
        // The view can detach while the request is in flight, so late results are dropped here.
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isVisible, String msg) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(isVisible, msg);
    }

    @Override
    public void requestData(String currentDate) {
        if (mView == null) {
            return;
        }
        mView.showLoading();

        // currentDate is the "yyyy-MM" month string built by the fragment.
        Observable<TeacherCurriculumEntity> observable = HttpUtil.getInstance().getApiService().getTeachScheduleItem(currentDate);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TeacherCurriculumEntity>() {
                    // The Disposable is not kept, so the request cannot be cancelled from here;
                    // the mView checks are what stop late callbacks.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TeacherCurriculumEntity entity) {

                        // A non-200 body counts as a failure and reports its msg without reading
                        // the data.
                        if (entity.getCode() != 200) {
                            loadDataFailure(true, entity.getMsg());
                            return;
                        }
                        loadDataSuccess(entity.getData());


                    }

                    @Override
                    public void onError(Throwable e) {
                        // toString() includes the exception class as well as its message.
                        loadDataFailure(true, e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }


}
