/*
 * Contract for the comment screen. The presenter posts a comment text for a vod id and loads
 * comments by type, video id and vod id. The view receives the loaded DataBean, or the success or
 * failure message of an add.
 */
package net.quatenex.zerobook_android.business.ui.fragment.video.comment;

import net.quatenex.zerobook_android.business.base.BaseContract;
import net.quatenex.zerobook_android.business.model.entity.VideoCommentEntity;

public interface CommentContract {

    interface View extends BaseContract.View {
        void addCommentSuccess();
        void addCommentFail(String message);
        void loadDataSuccess(VideoCommentEntity.DataBean message);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        void addComment(String text, long vodId);
        void requestData(int type, long videoId, long vodId);
    }

}
