/*
 * Links the outside-course view and presenter: the presenter's requestData fetches course sort
 * data and passes the result back through the view's loadDataSuccess.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailEntity;

public interface EnrollOutsideCourseContract {

    interface View extends BaseContract.View {
        /**
         * 加载成功
         */
        void loadDataSuccess(CorpProductDetailEntity.DataBean data);
    }

    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 请求课程分类数据
         */
        void requestData();
    }
}
