package net.quatenex.zerobook_android.business.ui.fragment.course.VideoCourse;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;

/**
 * Contract for the personal video-course list. notEnd true asks for the courses still valid,
 * false for the expired ones. page starts at 1.
 */
interface VideoCourseContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(VideoCourseEntity.DataBean data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, boolean notEnd);
    }
}
