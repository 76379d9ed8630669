/*
 * Pairs the product-detail view, which receives the loaded product, with its presenter, which
 * starts the load by product id.
 */
package net.quatenex.zerobook_android.business.ui.activity.product;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailEntity;

/**
 * 产品详情页
 */
interface ProductDetailContract {

    interface View extends BaseContract.View {
        /**
         * The argument may be null, and the activity shows that case as a failure.
         */
        void requestDataSuccess(ProductDetailEntity.DataBean productDetailDto);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(long productId);
    }
}
