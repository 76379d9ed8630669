/*
 * Defines the contract for liking a video: the view is told when a like succeeds, and the
 * presenter sends a like for a given video id.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video;

import net.quatenex.zerobook_android.business.base.BaseContract;

public interface InteractiveContract {
    interface View extends BaseContract.View {
        void loadDataSuccess();
    }

    interface Presenter extends BaseContract.Presenter<View>{
        void requestData(long videoId);
    }
}
