package net.quatenex.zerobook_android.business.ui.activity.column;

import net.quatenex.zerobook_android.bean.IndexColumnBean;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of home-page columns.
 */
public class ColumnListEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<IndexColumnBean> indexColumnList;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<IndexColumnBean> getIndexColumnList() {
            return indexColumnList;
        }
    }
}
