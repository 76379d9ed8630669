/*
 * Fetches course pages and the category list through the shared API service, running each request
 * on the IO scheduler and reporting on the main thread. Each callback checks mView again, because
 * the view can detach while a request is in flight. Page replies with code 200 go to
 * loadDataSuccess. Other codes and network errors go to showFaild, where page == 1 selects the
 * full-screen failure. Category replies, while the view is attached, first hide the loading
 * indicator and then report either the data or null.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class DailyCoursePresenter extends BasePresenter<DailyCourseContract.View> implements DailyCourseContract.Presenter {

    @Override
    public void requestData(int page, String subjectNo) {
        // Without an attached view no request is made.
        if (mView == null) {
            return;
        }

        HttpUtil.getInstance().getApiService()
                .getWeCourseData(page, subjectNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DailyCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DailyCourseEntity entity) {
                        if (mView == null) {
                            return;
                        }
                        if (entity.getCode() != 200) {
                            // For page 1 the view shows its special view; for a later page it
                            // rolls its page counter back.
                            mView.showFaild(page == 1, entity.getMsg());
                            return;
                        }
                        mView.loadDataSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mView == null) {
                            return;
                        }
                        // page == 1 again separates a failed refresh from a failed load-more.
                        mView.showFaild(page == 1, "网络错误");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void getCourseSortList() {
        if (mView == null){
            return;
        }
        HttpUtil.getInstance().getApiService()
                .getCourseSortList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CourseSortListEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CourseSortListEntity entity) {
                        if (mView == null){
                            return;
                        }
                        // Hides the indicator that the activity's tap handler may have shown,
                        // whatever the outcome.
                        mView.hideLoading();
                        // A null entity or a non-200 code is reported as null, so the view keeps
                        // no list and retries on the next tap.
                        if (entity == null || entity.getCode() != 200){
                            mView.getCourseSortSuccess(null);
                            return;
                        }
                        mView.getCourseSortSuccess(entity.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null){
                            return;
                        }
                        mView.hideLoading();
                        // Errors take the same null path as a bad reply.
                        mView.getCourseSortSuccess(null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
