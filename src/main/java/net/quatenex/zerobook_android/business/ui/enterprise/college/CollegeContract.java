/*
 * Declares the college screen's view callbacks, one for a loaded CollegeBean.DataBean and one for
 * a failure with its empty flag, and a requestData with no parameters for the presenter.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.college;

import net.quatenex.zerobook_android.business.base.BaseContract;

public class CollegeContract {
    interface View extends BaseContract.View {
        void onSuccess(CollegeBean.DataBean data);

        void onFaild(boolean insertEmpty, String errMsg);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData();
    }
}
