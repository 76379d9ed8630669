/*
 * Defines the two sides of the followed-list screen: the presenter takes page, follow-state and
 * message-count requests, and the view receives each result or failure through its callbacks,
 * which AttentionActivity implements.
 */
package net.quatenex.zerobook_android.business.ui.activity.personal.attention;

import java.util.List;

public interface AttentionContract {
    interface Presenter{
        /**
         * 获取数据
         */
        void getData(int page);

        /**
         * 设置收藏状态
         */
        void setCollectStatus(long id, int position, boolean isCollect);

        /**
         * 获取消息数量
         */
        void requestMessageNum();
    }

    /**
     * setData receives the page the presenter loaded and the total page count; the activity stores
     * both to decide whether load-more may request another page.
     */
    interface View{
        /**
         * 网络请求成功
         * @param allPages 总页数
         */
        void setData(int currentPage, int allPages, List list);

        /**
         * 网络请求失败
         */
        void setError(String msg);

        /**
         * 网络成功
         */
        void collectSuccess(int position, boolean isCollect);

        /**
         * 网络失败
         */
        void collectFial(String error);

        /**
         * 获取通知消息数
         */
        void requestMessageNumSuccess(int msgNum);
    }
}
