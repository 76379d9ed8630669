package net.quatenex.zerobook_android.business.model.entity;

import java.util.List;

/**
 * The company's course sorts, two levels deep.
 */
public class CourseSortEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<SortListBean> sortList;

        public List<SortListBean> getSortList() {
            return sortList;
        }

        public static class SortListBean {

            private String sortNo;
            private String sortName;
            private List<ChildSortBean> childSort;

            public String getSortNo() {
                return sortNo;
            }

            public String getSortName() {
                return sortName;
            }

            public List<ChildSortBean> getChildSort() {
                return childSort;
            }

            public static class ChildSortBean {

                private String sortNo;
                private String sortName;

                public String getSortNo() {
                    return sortNo;
                }

                public String getSortName() {
                    return sortName;
                }
            }
        }
    }
}
