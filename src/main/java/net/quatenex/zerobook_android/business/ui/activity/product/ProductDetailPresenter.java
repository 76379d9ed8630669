/*
 * Sits between the product-detail view and ProductDetailModel. requestData shows loading and asks
 * the model for data. The model reports back through loadDataSuccess or loadDataFailure, and both
 * hide loading before passing the outcome to the view. Each of these methods returns silently
 * while no view is attached.
 */
package net.quatenex.zerobook_android.business.ui.activity.product;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.ProductDetailModel;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailEntity;

class ProductDetailPresenter extends BasePresenter<ProductDetailContract.View>
        implements ProductDetailContract.Presenter, IPresenter<ProductDetailEntity.DataBean> {

    /**
     * The model is given this presenter as its callback, so its results come back through the
     * IPresenter methods below.
     */
    private ProductDetailModel mModel = new ProductDetailModel(this);

    @Override
    public void requestData(long productId) {
        if (mView == null) {
            return;
        }
        mView.showLoading();
        mModel.requestData(productId);
    }

    @Override
    public void loadDataSuccess(ProductDetailEntity.DataBean productDetailDto) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.requestDataSuccess(productDetailDto);
    }

    @Override
    public void loadDataFailure(boolean loadFaild, String errorMsg) {
        if (mView == null) {
            return;
        }
        mView.hideLoading();
        mView.showFaild(loadFaild, errorMsg);
    }
}
