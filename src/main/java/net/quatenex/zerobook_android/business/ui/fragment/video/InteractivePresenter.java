/*
 * Sends a like request for a video through VideoModel and relays the outcome to the attached view,
 * success to loadDataSuccess and failure to showFaild. Requests and results are dropped whenever
 * no view is attached.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;

public class InteractivePresenter extends BasePresenter<InteractiveContract.View> implements InteractiveContract.Presenter, IPresenter<BaseEntity> {
    private VideoModel mModel;

    public InteractivePresenter() {
        mModel = new VideoModel();
    }

    @Override
    public void loadDataSuccess(BaseEntity data) {
        // Checked again here because the response arrives later and the view may have been
        // detached in the meantime.
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess();
    }

    @Override
    public void loadDataFailure(boolean loadMore, String errMsg) {
        if (mView == null) {
            return;
        }
        mView.showFaild(loadMore, errMsg);
    }

    @Override
    public void requestData(long videoId) {
        if (mView == null) {
            return;
        }
        mModel.addLike(videoId, new ResponseCallback<BaseEntity>() {
            @Override
            public void onFailure(String errMsg, boolean loadMore) {
                // The callback gives the message first and the flag second; loadDataFailure takes
                // them the other way round.
                loadDataFailure(loadMore, errMsg);
            }

            @Override
            public void onSuccess(BaseEntity data) {
                loadDataSuccess(data);
            }
        });
    }
}
