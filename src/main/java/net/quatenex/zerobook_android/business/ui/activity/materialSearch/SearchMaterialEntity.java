package net.quatenex.zerobook_android.business.ui.activity.materialSearch;

import net.quatenex.zerobook_android.bean.MaterialBean;
import net.quatenex.zerobook_android.business.model.entity.BaseEntity;

import java.util.List;

/**
 * One page of course files found by a search.
 */
public class SearchMaterialEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int currentPage;
        private int totalPage;
        private List<MaterialBean> courseFiles;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<MaterialBean> getCourseFiles() {
            return courseFiles;
        }
    }
}
