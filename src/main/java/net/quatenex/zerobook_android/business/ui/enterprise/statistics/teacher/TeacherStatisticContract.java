/*
 * Contract for the teaching-statistics screen: the presenter loads a summary through requestData,
 * answered by loadDataSuccess. It also loads pages of teaching records through getTeachRecord,
 * answered by onTeachRecordSuccess or onTeachRecordFaild.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.teacher;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.StatisticTeachEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;

public interface TeacherStatisticContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(StatisticTeachEntity.DataBean data);
        void onTeachRecordSuccess(LiveLearnRecordBean data);
        void onTeachRecordFaild(String err);
    }

    interface Presenter extends BaseContract.Presenter<TeacherStatisticContract.View> {
        void requestData();

        /**
         * The fragment passes 1 on refresh and the next page number on load-more.
         */
        void getTeachRecord(int page);
    }
}
