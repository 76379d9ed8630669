/*
 * Pairs the meeting list presenter and view: the presenter fetches the pending list and one page
 * of the expired list, and the view gets a success or failure callback for each.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.meet.list;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.MyMeetEntity;

public interface MyMeetContract {

    interface Presenter extends BaseContract.Presenter<View> {

        void getWaitList();
        void getExpireList(int page);
    }

    interface View extends BaseContract.View {

        void onWaitListSuccess(MyMeetEntity.DataBean entity);
        void onExpireListSuccess(MyMeetEntity.DataBean entity);
        /**
         * Each call in MyMeetPresenter passes true for needLogin; msg is the server's message or a
         * fixed text.
         */
        void onWaitListFail(boolean needLogin,String msg);
        void onExpireListFail(boolean needLogin,String msg);
    }
}
