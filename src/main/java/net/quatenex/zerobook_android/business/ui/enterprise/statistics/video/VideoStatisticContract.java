/*
 * Declares the two sides of the video statistics screen. The presenter requests study time, line
 * chart data, class counts, pie chart data and paged study records. Each request has a matching
 * view callback that receives its result, and only study records also declare a failure callback.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.statistics.video;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.VideoPieChartEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LearnTimeBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.LineChartBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnClassBean;
import net.quatenex.zerobook_android.business.ui.enterprise.statistics.bean.VideoLearnRecordBean;

public interface VideoStatisticContract {

    interface Presenter extends BaseContract.Presenter<VideoStatisticContract.View> {

        void getLearnTime(boolean refresh);

        /**
         * timeCode is the period filter for the chart; the fragment passes the picker index plus
         * one.
         */
        void getLineChartData(int timeCode);

        void getLearnClass();

        void getPieChartData();

        /**
         * The fragment sends page 1 on refresh and higher numbers on load more.
         */
        void getLearnRecord(int page);
    }

    interface View extends BaseContract.View {

        void onLearnTimeSuccess(LearnTimeBean bean);

        void onLineChartDataSuccess(LineChartBean bean);

        void onLearnClassSuccess(VideoLearnClassBean bean);

        void onPieChartDataSuccess(VideoPieChartEntity.DataBean bean);

        void onLearnRecordSuccess(VideoLearnRecordBean bean);

        void onLearnRecordFaild(String msg);
    }
}
