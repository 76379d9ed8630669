/*
 * Fetches a video playlist through VideoModel and hands the outcome to the attached
 * CatalogContract.View. requestData returns without making a request when mView is null. Each
 * result path checks mView again, because the callback may arrive after the view is gone, and the
 * result is then dropped.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.catalog;

import net.quatenex.zerobook_android.business.base.BasePresenter;
import net.quatenex.zerobook_android.business.model.IPresenter;
import net.quatenex.zerobook_android.business.model.entity.VideoPlayListEntity;
import net.quatenex.zerobook_android.business.net.ResponseCallback;
import net.quatenex.zerobook_android.business.ui.fragment.video.VideoModel;

public class CatalogPresenter extends BasePresenter<CatalogContract.View> implements CatalogContract.Presenter, IPresenter<VideoPlayListEntity> {

    private VideoModel mModel;

    public CatalogPresenter() {
        mModel = new VideoModel();
    }

    @Override
    public void loadDataSuccess(VideoPlayListEntity message) {
        if (mView == null) {
            return;
        }
        mView.loadDataSuccess(message);
    }

    @Override
    public void loadDataFailure(boolean isRefresh, String message) {
        if (mView == null) {
            return;
        }
        mView.showFaild(isRefresh, message);
    }

    @Override
    public void requestData(long videoId, long vodId) {
        if (mView == null) {
            return;
        }
        mModel.getVideoPlayList(videoId, vodId, new ResponseCallback<VideoPlayListEntity>() {
            @Override
            public void onFailure(String msg, boolean isRefresh) {
                // The callback gives the message first and loadDataFailure takes the flag first,
                // so the two arguments are reordered here.
                loadDataFailure(isRefresh, msg);
            }

            @Override
            public void onSuccess(VideoPlayListEntity entity) {
                loadDataSuccess(entity);
            }
        });
    }
}
