/*
 * Pairs the view and presenter for a paged course list. The presenter fetches a course page for a
 * sort parameter and page number, or the sort tree, and the view receives each result; null sort
 * data means the fetch failed.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;

public interface EnrollInsideCourseContract  {

    interface View extends BaseContract.View{

        void loadDataSuccess(EnrollInsideCourseEntity.DataBean dataBean);

        void getCourseSortListSuccess(CourseSortEntity.DataBean dataBean);

    }

    interface Presenter extends BaseContract.Presenter<View>{

        void requestData(String param,int page);

        void getInsideCourseSortList();
    }

}
