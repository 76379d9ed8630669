/*
 * MVP contract for live statistics: the Presenter is bound to View, each Presenter request has a
 * matching View success callback, and only the learn-record request also has a failure callback.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.live;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.LivePieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LiveLearnRecordBean;

public interface LiveStatisticContract {

    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * The only request that takes the teacher flag; the others take no role input.
         */
        void getLearnTime(boolean isTeacher);

        void getLearnRecord(int page);

        void getLearnClass();

        void getLineChartData(int type);

        void getPieChartData();
    }

    interface View extends BaseContract.View {
        void onLearnTimeSuccess(LearnTimeBean beans);

        void onLearnRecordSuccess(LiveLearnRecordBean beans);

        /**
         * The one error path in View; the other requests declare no failure callback here.
         */
        void onLearnRecordFaild(String errorMessage);

        void onLearnClassSuccess(LiveLearnClassBean beans);

        void onLineChartDataSuccess(LineChartBean beans);

        void onPieChartDataSuccess(LivePieChartEntity.DataBean.SeqStudyRecordBean beans);
    }

}
