/*
 * Loads elective live-course pages for an attached view by choosing one of two LiveClassModel
 * requests and relaying the outcome. requestData picks the request from state, and the model calls
 * back on the main thread. The callbacks pass through loadDataSuccess or loadDataFailure, which
 * forward to mView only while a view is still attached.
 */
package net.quatenex.zerobook_android.business.ui.enterprise.attendClass.elective;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassEntity;
import net.quatenex.zerobook_android.business.ui.enterprise.attendClass.LiveClassModel;

public class ElecLiveClassPresenter extends BasePresenter<ElecLiveClassContract.View> implements ElecLiveClassContract.Presenter , IPresenter<LiveClassEntity.DataBean> {

    private LiveClassModel mModel;

    public ElecLiveClassPresenter(){
        mModel = new LiveClassModel();
    }

    public LiveClassModel getmModel() {
        return mModel;
    }

    @Override
    public void requestData(int page, int pageSize, int state, String specialtyType, long courseType) {
        // With no attached view nothing is requested, since nothing could receive the result.
        if (mView == null) {
            return;
        }
        //获取选修课已结束直播课程
        if (state == 1) {
            // state 1 selects ended courses. Every other value, including 0, takes the current
            // elective live list.
            mModel.getEndLiveCourse(page, pageSize, specialtyType, courseType, new ResponseCallback<LiveClassEntity.DataBean>() {
                @Override
                public void onFailure(String errMsg, boolean insertEmpty) {
                    // The callback gives the message first and the flag second, while
                    // loadDataFailure takes them in reverse order, so the arguments are swapped
                    // here to match.
                    loadDataFailure(insertEmpty, errMsg);
                }

                @Override
                public void onSuccess(LiveClassEntity.DataBean data) {
                    loadDataSuccess(data);
                }
            });
        } else {
            //获取选修课直播课程
            mModel.getElecLiveCourse(page, pageSize, specialtyType, courseType, new ResponseCallback<LiveClassEntity.DataBean>() {
                @Override
                public void onFailure(String errMsg, boolean insertEmpty) {
                    loadDataFailure(insertEmpty, errMsg);
                }

                @Override
                public void onSuccess(LiveClassEntity.DataBean data) {
                    loadDataSuccess(data);
                }
            });
        }

    }

    @Override
    public void loadDataSuccess(LiveClassEntity.DataBean data) {
        // The view may be detached while the request is in flight, so it is checked again when the
        // reply arrives.
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean insertEmpty, String errMsg) {
        // Same check on the failure path: a late error after detaching is dropped instead of
        // reaching a missing view.
        if(mView == null) {
            return;
        }
        mView.showFaild(insertEmpty, errMsg);
    }
}
