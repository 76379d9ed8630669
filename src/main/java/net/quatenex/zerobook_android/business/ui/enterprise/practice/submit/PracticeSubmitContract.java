/*
 * Defines the save and submit exchange between the answer card and its presenter: the presenter
 * takes the answers as JSON plus the practice id, and reports back with success or with a failure
 * that carries a message and an isRefresh flag.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.practice.submit;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface PracticeSubmitContract {
    interface View extends BaseContract.View{
        void saveSuccess();

        void saveFailure(boolean isRefresh,String msg);

        void submitSuccess();

        void submitFailure(boolean isRefresh,String msg);
    }
    interface Presenter extends BaseContract.Presenter<View>{
        void saveData(String answerJson,int practiceId);

        void submitData(String answerJson,int practiceId);
    }
}
