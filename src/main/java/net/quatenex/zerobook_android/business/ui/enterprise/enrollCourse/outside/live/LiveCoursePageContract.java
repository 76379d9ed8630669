/*
 * Declares the view and presenter pair for the live course page. The presenter fetches one page of
 * courses by sort number and page index, and the view receives that page.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.enrollCourse.outside.live;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CorpProductDetailPagerEntity;

public interface LiveCoursePageContract {
    interface View extends BaseContract.View
    {
        void loadDataSuccess(CorpProductDetailPagerEntity.DataBean snapshot);
    }
    interface Presenter extends BaseContract.Presenter<View>
    {
        void requestData(String typeId,int pages);
    }
}
