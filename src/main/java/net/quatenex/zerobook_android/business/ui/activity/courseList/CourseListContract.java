/*
 * Pairs the course list presenter, which has a single call to request data, with its view. The
 * view receives either the category list data or a failure signal that carries no details.
 */
package net.quatenex.zerobook_android.business.ui.activity.courseList;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;

/**
 *  MVP的契约类
 */
public class CourseListContract {

    interface Presenter extends BaseContract.Presenter<CourseListContract.View> {

        /**
         * 请求数据
         */
        void requestData();
    }

    interface View extends BaseContract.View {

        void requestDataSuccess(CourseSortListEntity.DataBean data);

        void requestDataFaild();
    }
}
