/*
 * Pairs the live class list view, which receives the whole page response, with the presenter that
 * requests a page of either ongoing or finished courses.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.LiveCourse;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.EnterpriseClassEntity;

public interface LiveClassContract {
    interface View extends BaseContract.View {
        void loadDataSuccess(EnterpriseClassEntity data);
    }

    interface Presenter extends BaseContract.Presenter<LiveClassContract.View> {
        void requestData(int page, boolean notEnd);
    }
}
