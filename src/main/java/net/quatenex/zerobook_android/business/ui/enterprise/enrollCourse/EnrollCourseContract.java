/*
 * Declares the view and presenter roles: the presenter's requestData leads to the view's
 * loadDataSuccess with the loaded data bean.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface EnrollCourseContract {
    interface View extends BaseContract.View {
        void loadDataSuccess(EnrollCourseEntity.DataBean dataBean);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData();
    }
}
