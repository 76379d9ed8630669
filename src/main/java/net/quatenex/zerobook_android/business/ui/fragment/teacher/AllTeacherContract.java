/*
 * Contract for the teacher list screen: the presenter requests a page by number, and the view
 * receives either the page entity or a failure message.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.AllTeacherEntity;

/**
 * 类描述:老师列表页的契约类
 */
public interface AllTeacherContract {
    interface View extends BaseContract.View{
        void requestDataSuccess(AllTeacherEntity entity);

        void requestDataFaild(String message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page);
    }
}
