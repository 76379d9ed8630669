/*
 * Loads elective on-demand course pages for an attached view through VideoClassModel. requestData
 * picks ended or current courses from state, and the model answers on the main thread. The replies
 * pass through loadDataSuccess or loadDataFailure, which reach mView only while a view is still
 * attached.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.VideoClassModel;

public class ElecVideoClassPresenter extends BasePresenter<ElecVideoClassContract.View> implements ElecVideoClassContract.Presenter , IPresenter<VideoClassEntity.DataBean> {

    private VideoClassModel mModel;

    public ElecVideoClassPresenter(){
        mModel = new VideoClassModel();
    }

    @Override
    public void requestData(int page, int state, int pageSize, String specialtyType, long courseType) {
        // With no attached view nothing is requested, since nothing could receive the result.
        if (mView == null) {
            return;
        }
        //获取选修课已结束点播课程
        if (state == 1) {
            // state 1 selects ended on-demand courses and any other value calls getVideoCourse.
            // pageSize arrives third in requestData but is passed second to the model.
            mModel.getEndVideoCourse(page,pageSize,specialtyType,courseType, new ResponseCallback<VideoClassEntity.DataBean>() {
                @Override
                public void onFailure(String errMsg, boolean insertEmpty) {
                    // The callback gives the message before the flag, and loadDataFailure takes
                    // the reverse order, so the arguments are swapped here.
                    loadDataFailure(insertEmpty, errMsg);
                }

                @Override
                public void onSuccess(VideoClassEntity.DataBean data) {
                    loadDataSuccess(data);
                }
            });
        } else {
            //获取点播课程
            mModel.getVideoCourse(page, pageSize, specialtyType, courseType, new ResponseCallback<VideoClassEntity.DataBean>() {
                @Override
                public void onFailure(String errMsg, boolean insertEmpty) {
                    loadDataFailure(insertEmpty, errMsg);
                }

                @Override
                public void onSuccess(VideoClassEntity.DataBean data) {
                    loadDataSuccess(data);
                }
            });
        }
        
    }

    @Override
    public void loadDataSuccess(VideoClassEntity.DataBean data) {
        // The view may be detached before the reply arrives, so it is checked again here and in
        // loadDataFailure.
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean insertEmpty, String errMsg) {
        if(mView == null) {
            return;
        }
        mView.showFaild(insertEmpty, errMsg);
    }
}
