/*
 * Defines how the practice list screen and its presenter talk: the presenter fetches a page, and
 * the view receives either the page data or a failure message.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.list;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface PracticeListContract {
    interface View extends BaseContract.View {
        void onSuccess(PracticeListEntity.DataBean dataBean);

        void onFailure(boolean isShowToast, String message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, boolean pending);
    }
}
