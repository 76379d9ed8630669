/*
 * Relays paged product-detail requests from the fragment to a ProductDetailPagerModel and passes
 * the model's results back. Success goes to requestDataSuccess, and failure goes to showFaild with
 * its error flag and message unchanged. Every call is dropped when no view is attached.
 */
package net.quatenex.zerobook_android.business.ui.fragment.product;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.ProductDetailPagerModel;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailPagerEntity;

class ProductDetailPagerPresenter extends BasePresenter<ProductDetailPagerContract.View>
        implements ProductDetailPagerContract.Presenter, IPresenter<ProductDetailPagerEntity.DataBean> {

    private ProductDetailPagerModel mModel = new ProductDetailPagerModel(this);

    @Override
    public void requestData(long productId, String productType, int page) {

        if (mView == null) {
            return;
        }

        // Arguments pass through unchanged; the page number is managed by the fragment.
        mModel.requestData(productId, productType, page);
    }

    @Override
    public void loadDataSuccess(ProductDetailPagerEntity.DataBean result) {

        if (mView == null) {
            return;
        }

        mView.requestDataSuccess(result);
    }

    @Override
    public void loadDataFailure(boolean error, String msg) {

        if (mView == null) {
            return;
        }

        // The error flag is forwarded as is because the fragment uses it to tell a failed refresh
        // from a failed load-more.
        mView.showFaild(error, msg);
    }

}
