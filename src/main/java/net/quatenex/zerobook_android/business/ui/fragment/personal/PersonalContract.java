/*
 * Declares the contract for the personal page. The presenter is asked to load the user's personal
 * data and answers through the view's success or failure callbacks. Version switching reports back
 * to the view through its own pair of callbacks.
 */
package net.quatenex.zerobook_android.business.ui.fragment.personal;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.PersonalEntity;
import net.quatenex.zerobook_android.business.model.entity.SignUpEntity;

public interface PersonalContract {

    interface View extends BaseContract.View {

        /**
         * 加载个人数据成功
         * @param dataBean
         */
        void requestDataSuccess(PersonalEntity.DataBean dataBean);

        /**
         * 加载个人数据失败
         */
        void requestDataFail();

        /**
         * 切换版本成功
         * @param dataBean
         */
        void switchVersionSuccess(SignUpEntity.DataBean dataBean);

        /**
         * 切换版本失败
         * @param refresh
         * @param message
         */
        void switchVersionFail(boolean refresh, String message);
    }

    /**
     * Only data loading is declared here; the concrete presenter exposes version switching as an
     * extra public method.
     */
    interface Presenter extends BaseContract.Presenter<View> {

        /**
         * 加载个人数据
         */
        void requestData();
    }


}
