/*
 * Loads one page of items for a course, chosen by id and tag, and passes the data part of
 * ProductDetailPagerEntity to its presenter. The request runs on the io scheduler and the result
 * arrives on the Android main thread. The page number decides the refresh flag on failure, so a
 * failed first page can be told apart from a failed later page.
 */
package net.quatenex.zerobook_android.business.model;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.quatenex.zerobook_android.business.model.entity.ProductDetailPagerEntity;
import net.quatenex.zerobook_android.business.net.HttpUtil;

public class ProductDetailPagerModel {
    private final IPresenter<ProductDetailPagerEntity.DataBean> mPresenter;

    public ProductDetailPagerModel(IPresenter<ProductDetailPagerEntity.DataBean> presenter) {
        mPresenter = presenter;
    }

    /**
     * id, tag and page go unchanged to getProductDetailItem. page is final so the Observer can
     * read it later.
     */
    public void requestData(long id, String tag, final int page) {
        HttpUtil.getInstance().getApiService().getProductDetailItem(id, tag, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ProductDetailPagerEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ProductDetailPagerEntity value) {
                        if (value.getCode() != 200) {

                            // The flag is true only for page 1. For example, code 404 on page 2
                            // gives loadDataFailure(false, msg).
                            mPresenter.loadDataFailure(page == 1, value.getMsg());
                        } else {
                            mPresenter.loadDataSuccess(value.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request errors use the same page rule and pass the exception's message,
                        // which may be null.
                        mPresenter.loadDataFailure(page == 1, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
