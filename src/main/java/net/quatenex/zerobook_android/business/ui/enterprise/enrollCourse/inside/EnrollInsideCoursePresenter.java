/*
 * Fetches a page of courses or the course sort tree through HttpUtil's API service, running each
 * request on the io scheduler and delivering results on the Android main thread. A response counts
 * as good only when its code is 200. Course-list results go through loadDataSuccess or
 * loadDataFailure, which hide the loading indicator before passing the result on. Sort-tree
 * results go straight to the view, with null standing for any failure. mView, inherited from
 * BasePresenter, is checked before every view call, since a response can arrive after it is
 * cleared.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class EnrollInsideCoursePresenter extends BasePresenter<EnrollInsideCourseContract.View> implements EnrollInsideCourseContract.Presenter, IPresenter<EnrollInsideCourseEntity.DataBean> {


    @Override
    public void loadDataSuccess(EnrollInsideCourseEntity.DataBean dataBean) {

        if (mView == null) {
            return;
        }

        mView.hideLoading();

        mView.loadDataSuccess(dataBean);
    }

    @Override
    public void loadDataFailure(boolean addFooter, String errorMessage) {
        if (mView == null) {
            return;
        }

        mView.hideLoading();

        mView.showFaild(addFooter,errorMessage);
    }


    @Override
    public void requestData(String param,final int page) {

        // Returning here skips both the loading indicator and the request.
        if (mView == null) return;

        mView.showLoading();

        // param becomes the first argument of getInsideCourseList. The fragment in this document
        // passes its current sort number, which is empty when there is no filter.
        HttpUtil.getInstance().getApiService().getInsideCourseList(param,page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EnrollInsideCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EnrollInsideCourseEntity enrollInsideCourseEntity) {
                        if (enrollInsideCourseEntity.getCode() != 200) {
                            // A non-200 code is handled like a network error, and page == 1 tells
                            // the view whether a refresh or a load-more failed.
                            loadDataFailure(page == 1, enrollInsideCourseEntity.getMsg());
                            return;
                        }


                        loadDataSuccess(enrollInsideCourseEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadDataFailure(page == 1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getInsideCourseSortList() {

        if (mView == null) return;

        HttpUtil.getInstance().getApiService().getInsideCourseSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseSortEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CourseSortEntity courseSortEntity) {

                        // These callbacks check mView themselves because they call the view
                        // directly instead of going through loadDataSuccess or loadDataFailure.
                        if(mView == null) return;

                        if(courseSortEntity.getCode() != 200){
                            // Failure is reported as null through the success method; the fragment
                            // ignores null and keeps its picker as it was.
                            mView.getCourseSortListSuccess(null);
                            return;
                        }

                        mView.getCourseSortListSuccess(courseSortEntity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(mView == null) return;

                        mView.getCourseSortListSuccess(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });



    }


}
