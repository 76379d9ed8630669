package net.quatenex.zerobook_android.business.model.entity;

import net.quatenex.zerobook_android.entity.CourseSortsBean;

import java.util.List;

/**
 * The course sorts of a company product.
 */
public class CorpProductDetailEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<CourseSortsBean> sortList;

        public List<CourseSortsBean> getSortList() {
            return sortList;
        }
    }
}
