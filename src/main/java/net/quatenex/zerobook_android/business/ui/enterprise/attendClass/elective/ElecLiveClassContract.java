/*
 * Defines the view and presenter roles for the elective live-course list. The presenter's
 * requestData fetches a page, and the view receives the resulting LiveClassEntity.DataBean through
 * loadDataSuccess.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassEntity;

public interface ElecLiveClassContract {
    interface View extends BaseContract.View {

        void loadDataSuccess(LiveClassEntity.DataBean dataBean);


    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, int pageSize, int state, String specialtyType, long courseType);//加载数据
    }
}
