/*
 * Pairs the column list presenter, which fetches one page by number, with the view that receives
 * that page's data or a failure notice.
 */
package net.quatenex.zerobook_android.business.ui.activity.column;

import net.quatenex.zerobook_android.business.base.BaseContract;

public class ColumnListContract {

    interface Presenter extends BaseContract.Presenter<ColumnListContract.View>{
        void requestData(int page);
    }

    interface View extends BaseContract.View{
        void onRequestSuccess(ColumnListEntity.DataBean dataBean);
        void onRequestFaild();
    }
}
