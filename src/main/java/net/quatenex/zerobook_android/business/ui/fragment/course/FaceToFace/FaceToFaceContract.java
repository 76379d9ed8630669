/*
 * Pairs the face-to-face course list view, which receives one page of results, with the presenter
 * that requests a page by number and type.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.FaceToFace;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.FaceToFaceEntity;

interface FaceToFaceContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(FaceToFaceEntity.DataBean data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(int page, int type);
    }
}
