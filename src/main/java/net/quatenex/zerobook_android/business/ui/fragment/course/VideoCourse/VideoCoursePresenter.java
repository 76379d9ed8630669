package net.quatenex.zerobook_android.business.ui.fragment.course.VideoCourse;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.VideoCourseModel;
import net.quatenex.zerobook_android.business.model.entity.VideoCourseEntity;

/**
 * Passes model results on to the view. Every entry point returns early while no view is attached.
 */
class VideoCoursePresenter extends BasePresenter<VideoCourseContract.View> implements VideoCourseContract.Presenter, IPresenter<VideoCourseEntity.DataBean> {

    private VideoCourseModel mModel;

    public VideoCoursePresenter() {
        mModel = new VideoCourseModel(this);
    }

    @Override
    public void requestData(int page, boolean notEnd) {
        if (mView == null)
            return;
        // sfExpire: 0 lists the courses still valid, 1 the expired ones.
        mModel.loaData(page, notEnd ? 0 : 1);
    }

    @Override
    public void loadDataSuccess(VideoCourseEntity.DataBean data) {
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
