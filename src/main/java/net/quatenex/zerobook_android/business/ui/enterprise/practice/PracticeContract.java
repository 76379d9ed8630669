/*
 * Defines the view and presenter pair for loading practice answer details: requestData starts a
 * load, and the view receives either the data bean through onSuccess or a message and toast flag
 * through onFailure.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.practice.bean.PracticeEntity;

public interface PracticeContract {

    interface View extends BaseContract.View {
        void onSuccess(PracticeEntity.DataBean dataBean);

        void onFailure(boolean isToast, String msg);
    }

    interface Presenter extends BaseContract.Presenter<PracticeContract.View> {
        void requestData(int index, boolean isAnswer, boolean isTimeOut);
    }
}
