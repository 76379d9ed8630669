/*
 * Declares the view and presenter pair for the outside video course page. The presenter loads one
 * page of courses by sort number and page index, and the view receives that page.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.video;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;

public interface VideoCoursePageContract {
    interface View extends BaseContract.View
    {
        void loadDataSuccess(EnrollVideoCourseEntity.DataBean snapshot);
    }
    interface Presenter extends BaseContract.Presenter<View>
    {
        void requestData(String typeId,int pages);
    }
}
