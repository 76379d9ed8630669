/*
 * Couples the report screen and its loader: the presenter's requestData loads a practice by id,
 * and the view receives either the report data or a failure message.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.detail;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface PracticeDetailContract {
    interface View extends BaseContract.View {
        void onSuccess(PracticeDetailEntity.DataBean data);
        void onFailure(boolean isShowError, String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int exerActivityId);
    }
}
