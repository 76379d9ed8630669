/*
 * Requests the details of one course by id and passes the data part of ProductDetailEntity to its
 * presenter. The request runs on the io scheduler and the result is delivered on the Android main
 * thread. The status code in the reply, not just a completed request, decides whether the result
 * counts as success.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.ProductDetailEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class ProductDetailModel {
    private final IPresenter<ProductDetailEntity.DataBean> mPresenter;

    public ProductDetailModel(IPresenter<ProductDetailEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    /**
     * courseId goes unchanged to getProductDetail. Each call starts a new request, and an earlier
     * one is not cancelled.
     */
    public void requestData(long courseId) {
        HttpUtil.getInstance().getApiService().getProductDetail(courseId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProductDetailEntity value) {
                        // A code of 200 passes getData() to loadDataSuccess. Any other code passes
                        // the reply's msg as the failure text, flagged true.
                        if (value.getCode() != 200) {
                            mPresenter.loadDataFailure(true, value.getMsg());
                        } else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mPresenter.loadDataFailure(true, e.getMessage());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
