/*
 * Declares the presenter and view pair for an inside course list: the presenter fetches a paged
 * course list filtered by a course-sort id and a post id, plus the two sort lists used as filters,
 * and the view receives each result through its own callback.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.inside;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CourseSortEntity;
import net.quatenex.zerobook_android.business.model.entity.PostSortEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.EnrollVideoCourseEntity;

public interface EnrollVideoCourseContract {
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * 获取内部课程内容列表
         */
        void requestData(String coditionsId, String postId, int page);

        /**
         * 获取课程类型列表
         */
        void getInsideCourseSortList();

        /**
         * 获取岗位列表
         */
        void getInsidePostSortList();
    }

    /**
     * In the shown presenter, failures of the two sort-list requests also arrive through the
     * success callbacks, as a null argument.
     */
    interface View extends BaseContract.View {

        /**
         * 数据加载成功
         */
        void loadDataSuccess(EnrollVideoCourseEntity.DataBean datas);

        /**
         * 获取课程类型列表成功
         */
        void getCourseSortListSuccess(CourseSortEntity.DataBean datas);

        /**
         * 获取岗位类型
         */
        void getPostSortListSuccess(PostSortEntity.DataBean datas);


    }
}
