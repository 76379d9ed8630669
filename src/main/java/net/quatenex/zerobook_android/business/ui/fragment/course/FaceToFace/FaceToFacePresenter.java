/*
 * Passes page requests from the fragment to FaceToFaceModel and relays the model's success or
 * failure back to the view. Each entry point returns early while mView is null, so requests and
 * results are dropped when no view is attached.
 */
package net.quatenex.zerobook_android.business.ui.fragment.course.FaceToFace;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.FaceToFaceModel;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.FaceToFaceEntity;

class FaceToFacePresenter extends BasePresenter<FaceToFaceContract.View> implements FaceToFaceContract.Presenter, IPresenter<FaceToFaceEntity.DataBean> {

    private FaceToFaceModel mModel;

    public FaceToFacePresenter() {
        // The model is given this presenter as its callback target, which is how loadDataSuccess
        // and loadDataFailure get called.
        mModel = new FaceToFaceModel(this);
    }

    @Override
    public void requestData(int page, int qrt) {
        if (mView == null)
            return;
        mModel.loaData(page, qrt);
    }

    @Override
    public void loadDataSuccess(FaceToFaceEntity.DataBean data) {
        if (null == mView) {
            return;
        }

        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isLoadData, String msg) {
        if (null == mView) {
            return;
        }

        mView.showFaild(isLoadData, msg);
    }

}
