/*
 * Runs the inside course list requests through HttpUtil's API service and passes results to the
 * attached view. Each request subscribes on the io scheduler and observes on the Android main
 * thread, so callbacks that touch mView run on the UI thread. requestData shows a loading
 * indicator and sends both outcomes through loadDataSuccess or loadDataFailure, which hide it
 * again. The two sort-list requests show no loader and report every failure as null passed to the
 * success callback. Callbacks recheck mView, directly or through those two methods, because the
 * view can go away while a request is in flight.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.model.entity.PostSortEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;

/**
 * It also implements IPresenter, whose loadDataSuccess and loadDataFailure serve as the common
 * exit for requestData results.
 */
public class EnrollVideoCoursePresenter extends BasePresenter<EnrollVideoCourseContract.View> implements EnrollVideoCourseContract.Presenter, IPresenter<EnrollVideoCourseEntity.DataBean> {


    @Override
    public void loadDataSuccess(EnrollVideoCourseEntity.DataBean data) {
        // mView is null when no view is attached, and returning here keeps a late response from
        // touching a released view.
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isAddUI, String msg) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(isAddUI, msg);
    }

    @Override
    public void requestData(String courseSortId, String postSortId, int page) {
        // With no view, the method sends no request and shows no loader, so there is nothing to
        // hide later.
        if (mView == null) {
            return;
        }
        // Every outcome below passes through a method that calls hideLoading, so the indicator is
        // not left showing while a view is attached.
        mView.showLoading();
        HttpUtil.getInstance()
                .getApiService()
                .getInsideVideoCourseList(courseSortId, postSortId, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnrollVideoCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnrollVideoCourseEntity data) {
                        // Any code other than 200 means the call completed but the server reported
                        // failure, and its msg is shown. For example, page 3 with code 500 gives
                        // showFaild(false, msg).
                        if (data.getCode() != 200) {
                            // A body-level failure passes isAddUI true only on page 1.
                            loadDataFailure(page == 1, data.getMsg());
                            return;
                        }
                        loadDataSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors report the throwable's message, which can be
                        // null, with the same page-1 rule as body failures.
                        loadDataFailure(page == 1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getInsideCourseSortList() {
        if (mView == null) {
            return;
        }
        // No loader is shown for this request, so no hideLoading is needed on its outcomes.
        HttpUtil.getInstance()
                .getApiService()
                .getInsideCourseSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseSortEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CourseSortEntity data) {
                        if (mView == null) {
                            return;
                        }
                        if (data.getCode() != 200) {
                            // A null argument tells the view the sort list could not be loaded. A
                            // non-200 body and a network error both look the same to the view.
                            mView.getCourseSortListSuccess(null);
                            return;
                        }
                        mView.getCourseSortListSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // Transport errors end the same way as non-200 bodies, with null passed to
                        // the success callback.
                        mView.getCourseSortListSuccess(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getInsidePostSortList() {
        if (mView == null) {
            return;
        }
        HttpUtil.getInstance()
                .getApiService()
                .getInsidePostSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PostSortEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PostSortEntity data) {
                        if (mView == null) {
                            return;
                        }
                        if (data.getCode() != 200) {
                            // Like the course-sort request, a non-200 body becomes a null
                            // post-sort list for the view.
                            mView.getPostSortListSuccess(null);
                            return;
                        }
                        mView.getPostSortListSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // A failed post-sort request also ends by passing null, after the same
                        // detached-view check.
                        mView.getPostSortListSuccess(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
