/*
 * Connects the comment view to VideoModel: requestData and addComment forward to the model with
 * callbacks, and each callback passes its result back to the view. Every entry point and callback
 * checks mView first, so work is not started, and results are dropped, when mView is null. For
 * list loads, the failure callback's isOnline flag and error message reach the view as showFaild's
 * isRefresh and code.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.comment;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.fragment.video.VideoModel;

public class CommentPresenter extends BasePresenter<CommentContract.View> implements CommentContract.Presenter, IPresenter<VideoCommentEntity.DataBean> {

    /**
     * Created once in the constructor and reused for every request.
     */
    private VideoModel mModel;

    public CommentPresenter() {
        mModel = new VideoModel();
    }

    @Override
    public void loadDataSuccess(VideoCommentEntity.DataBean data) {
        if (mView == null) {
            return;
        }

        mView.loadDataSuccess(data);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String code) {
        if (mView == null) {
            return;
        }

        mView.showFaild(isRefresh, code);
    }

    @Override
    public void requestData(int page, long videoId,long vodId) {
        if (mView == null) {
            return;
        }

        mModel.getCommentList(page, videoId,vodId, new ResponseCallback<VideoCommentEntity.DataBean>() {
            @Override
            public void onFailure(String errMsg, boolean isOnline) {
                loadDataFailure(isOnline, errMsg);
            }

            @Override
            public void onSuccess(VideoCommentEntity.DataBean response) {
                loadDataSuccess(response);
            }
        });
    }

    @Override
    public void addComment(String des, long videoId) {
        if (mView==null){
            return;
        }
        // The callbacks check mView again because the response arrives later, and mView may be
        // null by then.
        mModel.addComment(des, videoId, new ResponseCallback<BaseEntity>() {
            @Override
            public void onFailure(String errMsg, boolean isOnline) {
                if (mView!=null){
                    mView.addCommentFail(errMsg);
                }
            }

            @Override
            public void onSuccess(BaseEntity response) {
                if (mView!=null){
                    mView.addCommentSuccess();
                }
            }
        });
    }
}
