/*
 * Declares the contract for one page of a product's detail list. The presenter fetches a page for
 * a product id and type, and the view receives the page data. Failures reach the view through the
 * base view.
 */
package net.quatenex.zerobook_android.business.ui.fragment.product;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.ProductDetailPagerEntity;

interface ProductDetailPagerContract {

    interface View extends BaseContract.View {

        /**
         * 加载成功
         * @param result
         */
        void requestDataSuccess(ProductDetailPagerEntity.DataBean result);

    }

    /**
     * page is 1-based as the fragment uses it: 1 reloads the list and higher values append to it.
     */
    interface Presenter extends BaseContract.Presenter<ProductDetailPagerContract.View> {

        /**
         * 请求数据
         * @param productId
         * @param productType
         * @param page
         */
        void requestData(long productId, String productType, int page);
    }

}
