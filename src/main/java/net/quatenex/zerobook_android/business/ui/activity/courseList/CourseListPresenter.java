/*
 * Loads the course category list for the course list view. requestData shows loading, runs the API
 * call on the io scheduler and handles the result on the main thread, hiding loading before
 * reporting. A response with code 200 passes its data to requestDataSuccess. A null response, any
 * other code or an error reaches requestDataFaild instead.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

/**
 * 课程列表页面Presenter
 */
public class CourseListPresenter extends BasePresenter<CourseListContract.View> implements CourseListContract.Presenter, IPresenter<CourseSortListEntity.DataBean> {

    @Override
    public void requestData() {
        // Without an attached view, nothing is shown or requested.
        if (mView == null) return;
        mView.showLoading();
        HttpUtil.getInstance().getApiService().getCourseSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseSortListEntity>() {
                    // The Disposable is not kept, so the call runs to completion. The mView checks
                    // in onNext and onError cover a view that detached in the meantime.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CourseSortListEntity entity) {
                        if (mView == null) return;
                        mView.hideLoading();
                        // Only the code is checked here. A 200 response with null data still takes
                        // the success path, where the fragment treats null as a failure.
                        if (entity != null && entity.getCode() == 200) {
                            loadDataSuccess(entity.getData());
                        } else {
                            loadDataFailure(true, "data is null");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) return;
                        mView.hideLoading();
                        loadDataFailure(true, "onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadDataSuccess(CourseSortListEntity.DataBean data) {
        if (mView != null) mView.requestDataSuccess(data);
    }

    /**
     * isNetwork and errorMessage are not passed on; the view only receives a bare failure call.
     */
    @Override
    public void loadDataFailure(boolean isNetwork, String errorMessage) {
        if (mView != null) mView.requestDataFaild();
    }
}
