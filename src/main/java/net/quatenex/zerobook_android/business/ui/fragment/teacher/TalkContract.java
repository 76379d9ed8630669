/*
 * Contract for the face-to-face course list: the presenter loads a page by number, and the view
 * receives either the page entity or a failure message.
 */
package net.quatenex.zerobook_android.business.ui.fragment.teacher;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.TalkEntity;

/**
 * 类描述:面对面的Contract类
 */

public interface TalkContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page);
    }

    interface View extends BaseContract.View {
        void requestDataSuccess(TalkEntity entity);

        void requestDataFaild(String message);
    }
}
