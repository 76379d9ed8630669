package net.quatenex.zerobook_android.business.ui.activity.video;

/**
 * Pairs the presenter calls for an interactive video screen with the view callbacks that report
 * their results.
 */
public interface InteractiveVideoContract {

    interface Presenter {

        /**
         * 上传视频播放时长
         * @param livingId          直播Id
         * @param playDuration      播放时长
         * @param resId             资源Id
         */
        void updatePlayDuration(long livingId, int playDuration, String resId);

        /**
         * 判断是否需要进行评论
         * @param resId             资源Id
         */
        void checkHasCommented(long resId);
    }

    /**
     * These callbacks run on the main thread and are skipped once the presenter is destroyed.
     */
    interface View {

        void requestSuccess(String msg);

        void requestFailure(String msg, boolean isLogin);

        /**
         * 已评论
         */
        void hasCommented();

        /**
         * 需要评论
         */
        void mustComment();
    }
}
