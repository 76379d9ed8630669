/*
 * Pairs the daily-course view with its presenter. The presenter fetches course pages and the
 * category list, and the view receives each result; a null category result means that request
 * failed.
 */
package net.quatenex.zerobook_android.business.ui.activity.dailyCourse;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;

public class DailyCourseContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(DailyCourseEntity.DataBean data);
        void getCourseSortSuccess(CourseSortListEntity.DataBean data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, String subjectNo);
        void getCourseSortList();
    }
}
