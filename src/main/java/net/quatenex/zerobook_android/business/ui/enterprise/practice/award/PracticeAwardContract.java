/*
 * Pairs the report screen's callbacks with a presenter that fetches a report by id and answers
 * through onSuccess or onFailure.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.award;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface PracticeAwardContract {

    interface View extends BaseContract.View {
        void onSuccess(PracticeAwardEntity.DataBean dataBean);

        void onFailure(boolean request, String msg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int endId);
    }
}
