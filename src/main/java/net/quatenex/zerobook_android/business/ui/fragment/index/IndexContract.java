/*
 * Pairs a presenter exposing requestData with a view called back through onHomeSuccess with a
 * HomeEntity.DataBean, or through onHomeFaild with no payload.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.HomeEntity;

/**
 * @desc:首页
 */
public interface IndexContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestData();
    }
    interface View extends BaseContract.View {
        void onHomeSuccess(HomeEntity.DataBean actionBean);
        void onHomeFaild();
    }
}
