/*
 * Pairs the attention screen with its loader: the presenter fetches a page by number, and the view
 * receives page data, errors and message counts.
 */
package net.quatenex.zerobook_android.business.ui.activity.notice.attention;

import java.util.List;

public interface NoticeAttentionContract {

    interface View {
        void setAttentionData(int currentpage, int totalpage, List list);

        void setAttentionError(String string);

        void setMassageNumber(int bulltinNum, int messageThemeNum, int messageCollectNum);
    }

    interface Presenter {
        void getAttentionData(int page);
    }
}
