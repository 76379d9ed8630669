/*
 * Loads one page of courses the user has not joined, with a chosen page size, and passes the data
 * part of UnJoinCourseEntity to its presenter. The request runs on the io scheduler and the result
 * arrives on the Android main thread. The page number decides the failure flag, so only a failed
 * first page is reported as a refresh failure.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.UnJoinCourseEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class UnJoinCourseModel {
    private final IPresenter<UnJoinCourseEntity.DataBean> mPresenter;

    public UnJoinCourseModel(IPresenter<UnJoinCourseEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    /**
     * page and pageSize go unchanged to getInternalCourse. page is final so the Observer can read
     * it when the reply arrives.
     */
    public void loaData(final int page, int pageSize) {
        HttpUtil.getInstance().getApiService().getInternalCourse(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UnJoinCourseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UnJoinCourseEntity value) {

                        // Here the code is a String and is compared by text, so only exactly "200"
                        // is success. For example, "200.0" or " 200" counts as failure, and a null
                        // code throws inside onNext.
                        if (!value.getCode().equals("200")) {
                            mPresenter.loadDataFailure(page==1, value.getMsg());
                        } else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors use the same page rule: page 1 gives true and any later page
                        // gives false.
                        mPresenter.loadDataFailure(page==1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
