/*
 * Declares the view and presenter roles of material search. The presenter's requestData answers
 * through the view's success or failure callback.
 */
package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import net.quatenex.zerobook_android.business.base.BaseContract;

public class MaterialSearchContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(SearchMaterialEntity.DataBean data);

        void loadDataFailure(String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(String search, int page);
    }

}
