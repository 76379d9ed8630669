/*
 * Contract between the reply notice screen and its presenter: the presenter loads a page and
 * reports page data, message counts, or an error back to the view.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.reply;

import java.util.List;

public interface ReplyContract {
    interface View {
        void setReplyData(int currentPage, int totalPage, List userMessages);

        void setMassageNumber(int bulletinNum, int messageThemeNum,int messageCollectNum);

        void setReplyError(String msg);
    }

    interface Presenter {
        void getReplyData(int page);
    }
}
