/*
 * Fetches the course category list from the API service on an IO thread and hands the result to
 * the attached view on the main thread. A response passes through loadDataSuccess, or through
 * loadDataFailure when it is missing or its code is not 200. Both methods check again that a view
 * is still attached.
 */
package net.quatenex.zerobook_android.business.ui.activity.home;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

/**
 * 描述：分类列表
 */
public class CourseSortPresenter extends BasePresenter<CourseSortContract.View> implements CourseSortContract.Presenter, IPresenter<CourseSortListEntity.DataBean> {

    @Override
    public void requestData() {
        // With no attached view there is nothing to report to, so no request is made.
        if (mView == null) {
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
                    public void onNext(CourseSortListEntity bean) {
                        // The view may have been detached while the request was in flight, so it
                        // is checked again when the response arrives.
                        if (mView == null) {
                            return;
                        }

                        // Only a code of exactly 200 counts as success. For example, a body with
                        // code 500 goes to the failure path even if it carries data.
                        if (bean == null || bean.getCode() != 200) {
                            loadDataFailure(true, "data is null");
                            return;
                        }

                        loadDataSuccess(bean.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parsing errors take the same path as a bad response code;
                        // loadDataFailure ignores the message and only signals the view.
                        loadDataFailure(true, "onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void loadDataSuccess(CourseSortListEntity.DataBean data) {
        if (mView == null) {
            return;
        }

        // The data may still be null here; the activity treats that case as a failure.
        mView.requestDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isError, String message) {
        if (mView == null) {
            return;
        }

        mView.requestDataFaild();
    }
}
