/*
 * Pairs the category-list presenter, which starts the request, with the view that receives either
 * the parsed data or a bare failure signal.
 */
package net.quatenex.zerobook_android.business.ui.activity.home;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.CourseSortListEntity;

/**
 * 描述：分类列表
 */
public interface CourseSortContract {

    interface Presenter extends BaseContract.Presenter<View> {
        //请求数据
        void requestData();
    }

    interface View extends BaseContract.View {
        //数据请求成功
        void requestDataSuccess(CourseSortListEntity.DataBean data);

        //数据求数失败
        void requestDataFaild();
    }
}
