/*
 * Defines how the timetable screen and its presenter talk: the view asks for one week by a
 * week-day key and request type and gets one DataBean back.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.Timetable;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.TimetableEntity;

public interface TimetableContract {

    interface Presenter extends BaseContract.Presenter<TimetableContract.View> {
        /**
         * isInit decides whether the loading indicator is shown; searchWeekDay is null on the
         * first load.
         */
        void requestData(boolean isInit, String searchWeekDay, int requestType);
    }

    interface View extends BaseContract.View {
        void requestDataSuccess(TimetableEntity.DataBean itemData);
    }

}
