/*
 * Contract between the catalog screen and its presenter: the presenter fetches a playlist for a
 * video id and a vod id, and the view receives the resulting VideoPlayListEntity.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.catalog;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.VideoPlayListEntity;

public interface CatalogContract {

    interface View extends BaseContract.View {
        void loadDataSuccess(VideoPlayListEntity data);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void requestData(long videoId, long vodId);
    }
}
