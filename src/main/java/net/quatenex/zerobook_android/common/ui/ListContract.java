/*
 * Paged-list contract: the presenter loads a page by index, and the view receives that page with
 * the page count, or an error.
 */
package net.quatenex.zerobook_android.common.ui;

import java.util.List;

public interface ListContract {

    /** 展示信息的回调 */
    public interface View{

        public void setData(int pageIndex, int pageCount, List mList);

        public void setError(String msg);

    }

    public interface Presenter{

        public void getData(int pageIndex);

    }

}
