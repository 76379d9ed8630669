/*
 * Defines the view and presenter roles for the elective on-demand course list. Here requestData
 * takes state before pageSize, unlike the live-course contract, so callers must pass arguments in
 * this order.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassEntity;

public interface ElecVideoClassContract {
    interface View extends BaseContract.View {

        void loadDataSuccess(VideoClassEntity.DataBean dataBean);


    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, int state, int pageSize, String specialtyType, long courseType);//加载数据
    }
}
