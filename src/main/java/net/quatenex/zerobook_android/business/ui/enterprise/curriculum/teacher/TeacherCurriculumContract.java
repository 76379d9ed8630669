/*
 * Pairs the teaching-timetable presenter and view. The presenter's requestData takes a date
 * string, and the view receives loaded data through loadDataSuccess.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.curriculum.teacher;

import net.quatenex.zerobook_android.business.base.BaseContract;

/**
 * @课程:企业授课Contract
 */
public interface TeacherCurriculumContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(String date);
    }

    interface View extends BaseContract.View {
        void loadDataSuccess(TeacherCurriculumEntity.DataBean data);
    }
}
