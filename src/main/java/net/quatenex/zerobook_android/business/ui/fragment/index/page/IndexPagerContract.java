/*
 * Pairs the course-list presenter, which loads a page by number, filters and live flag, with the
 * view that receives one page or a failure.
 */
package net.quatenex.zerobook_android.business.ui.fragment.index.page;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface IndexPagerContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, String type, String sortNo, boolean isLive);
    }

    interface View extends BaseContract.View {
        void requestDataSuccess(CoursePagerEntity.DataBean dataBean);

        void requestDataFaild();
    }
}
