/*
 * Declares the view callbacks that receive a page of notices, an error, or three counts, and the
 * presenter's request for one page.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.message;

import java.util.List;

public interface MessageContract {
    interface View {

        void setNoticeData(int currentPage, int totalPage, List noticeData);

        void setNoticeError(String message);

        void setMassageNumber(int notice, int myTheme, int myFavorite);
    }

    interface Presenter {

        void getNoticeData(int page);

    }
}
